/*
 * Rolls bounty-bag drops when mobs die and sends bag stack sizes to players as they log in.
 * Ordinary deaths arrive through the death event, and the ender dragon is caught on its first
 * death-animation tick; both paths pass processDeath the entity and whether a player killed it.
 * processDeath passes the mob through config, gamerule, registry-name and player-kill gates, then
 * marks it in its persistent NBT so it is never rolled twice. It then rolls mob-specific bags
 * independently, followed by one cumulative roll across the generic tiers, and spawns every bag
 * that won.
 */
package com.example.lootbag;

import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class EventHandler {

    /**
     * LOWEST priority makes this run after handlers subscribed at higher priorities.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onMobDeath(LivingDeathEvent event) {
        // The kill counts as a player kill only when the damage source's responsible entity is a
        // player, so a player's arrow still qualifies.
        processDeath(event.getEntity(), event.getSource().func_76346_g() instanceof EntityPlayer);
    }

    // The dragon is rolled on the first tick of its death animation.
    @SubscribeEvent
    public void onDragonUpdate(LivingEvent.LivingUpdateEvent event) {
        Entity entity = event.getEntity();
        // Only the server side acts, and only when the dragon's counter equals exactly 1, so later
        // ticks of the animation do not roll again.
        if (entity instanceof EntityDragon && !entity.field_70170_p.field_72995_K
                && ((EntityDragon) entity).field_70995_bG == 1) {
            // A missing attacker fails the instanceof test and counts as a non-player kill, though
            // a dragon listed as a boss still bypasses the player-kill requirement.
            EntityLivingBase attacker = ((EntityDragon) entity).func_70643_av();
            processDeath(entity, attacker instanceof EntityPlayer);
        }
    }

    private void processDeath(Entity entity, boolean killedByPlayer) {
        if (!BountyBagsConfig.ENABLE_DROPS) {
            return;
        }
        // The bb_bag_roll flag is set further down, so a second call for the same mob returns
        // here, for example when both the dragon tick and the death event fire.
        if (entity.field_70170_p.field_72995_K || entity.getEntityData().func_74767_n("bb_bag_roll")) {
            return;
        }
        if (!entity.field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {
            return;
        }

        ResourceLocation entityRegistryName = EntityList.func_191301_a(entity);
        // Without a registry ID the mob cannot be matched against any configured list, so it gets
        // no roll.
        if (entityRegistryName == null) {
            return;
        }

        String entityId = entityRegistryName.toString();
        boolean isBoss = contains(BountyBagsConfig.getEffectiveBossMobTypes(), entityId);

        // Bosses bypass the player-kill requirement, so a boss that dies some other way can still
        // drop.
        if (BountyBagsConfig.REQUIRE_PLAYER_KILL && !killedByPlayer && !isBoss) {
            return;
        }

        // The flag is set only after every gate has passed, so a mob rejected above is left
        // unmarked.
        entity.getEntityData().func_74757_a("bb_bag_roll", true); // ensure only one roll per mob

        LootDefinitionStore store = LootDefinitionStore.get(entity.func_184102_h());
        // Each bonus applies when either the dimension ID or the biome's dictionary type matches,
        // and both multipliers can stack on one roll.
        boolean isInNether = BountyBagsConfig.ENABLE_NETHER_BONUS
                && (entity.field_71093_bK == -1 || BiomeDictionary.hasType(
                        entity.field_70170_p.func_180494_b(entity.func_180425_c()),
                        BiomeDictionary.Type.NETHER));
        boolean isInEnd = BountyBagsConfig.ENABLE_END_BONUS
                && (entity.field_71093_bK == 1 || BiomeDictionary.hasType(
                        entity.field_70170_p.func_180494_b(entity.func_180425_c()),
                        BiomeDictionary.Type.END));

        List<ItemStack> drops = new ArrayList<>();
        boolean bossHandled = false;

        // First pass: each bag type whose dropFrom list names this mob rolls on its own, so
        // several bags can drop at once. A matching DRAGON or WITHER bag sets bossHandled even
        // when its roll fails.
        for (BagType bag : BagType.values()) {
            boolean boss = bag == BagType.DRAGON || bag == BagType.WITHER;
            if (boss && !BountyBagsConfig.ENABLE_BOSS_SPECIAL_RATES) continue;
            if (!store.enabled(bag) || !store.dropFrom(bag).contains(entityId)) continue;
            bossHandled |= boss;

            // Example: a chance of 0.1 with a nether multiplier of 2 becomes 0.2, so a nextDouble
            // of 0.15 drops the bag.
            double chance = store.dropChance(bag);
            if (isInNether) chance *= store.netherDropMultiplier(bag);
            if (isInEnd) chance *= store.endDropMultiplier(bag);

            if (entity.field_70170_p.field_73012_v.nextDouble() < chance) {
                drops.add(new ItemStack(bag.item()));
            }
        }

        // This decides which mobs take part in the generic tiered roll. Configured bosses always
        // take part.
        boolean canDrop = BountyBagsConfig.USE_ALL_AGGRESSIVE_MOBS
                ? entity instanceof IMob || isBoss
                : contains(BountyBagsConfig.ALLOWED_MOB_TYPES, entityId) || isBoss;

        // The generic roll is skipped once a boss bag has claimed this mob.
        if (canDrop && !bossHandled) {
            // One roll is shared across cumulative thresholds, highest tier first, so at most one
            // generic tier drops. Tiers with a non-empty dropFrom list are left out. Example:
            // chances of 0.01, 0.04, 0.1 and 0.2 give thresholds of 0.01, 0.05, 0.15 and 0.35; a
            // roll of 0.12 drops RARE, and a roll of 0.5 drops nothing.
            double roll = entity.field_70170_p.field_73012_v.nextDouble();
            double threshold = 0.0D;
            BagType[] tiers = {BagType.LEGENDARY, BagType.EPIC, BagType.RARE, BagType.UNCOMMON};
            for (BagType tier : tiers) {
                if (!store.enabled(tier) || !store.dropFrom(tier).isEmpty()) continue;

                double chance = store.dropChance(tier) * getIndividualMobMultiplier(entityId);
                if (isInNether) chance *= store.netherDropMultiplier(tier);
                if (isInEnd) chance *= store.endDropMultiplier(tier);
                threshold += chance;
                if (roll < threshold) {
                    drops.add(new ItemStack(tier.item()));
                    break;
                }
            }
        }

        // Each drop spawns at the mob with no vertical offset. The debug setting swaps the info
        // log line for a more detailed debug line.
        for (ItemStack drop : drops) {
            if (BountyBagsConfig.ENABLE_DEBUG_LOGGING) {
                LootBagMod.LOGGER.debug("Dropping {} at {} in dimension {} from mob type: {}",
                        drop.func_82833_r(), entity.func_180425_c(), entity.field_71093_bK, entityId);
            } else {
                LootBagMod.LOGGER.info("Dropped {} from {} at {}",
                        drop.func_82833_r(), entityId, entity.func_180425_c());
            }
            entity.func_70099_a(drop, 0.0F);
        }
    }

    private static boolean contains(String[] values, String target) {
        return Arrays.asList(values).contains(target);
    }

    /**
     * Only server-side players receive the sizes; LootBagItem.getItemStackLimit reads them through
     * BagStackSizes.
     */
    @SubscribeEvent
    public void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.player instanceof EntityPlayerMP) {
            LootEditorNetwork.sendBagStackSizes((EntityPlayerMP) event.player);
        }
    }

    /**
     * Matching is on the exact registry ID. Both spider IDs share one multiplier, and any other
     * mob gets 1.0, leaving the tier chances unchanged.
     */
    private static double getIndividualMobMultiplier(String entityId) {
        if ("minecraft:zombie".equals(entityId)) return BountyBagsConfig.ZOMBIE_DROP_MULTIPLIER;
        if ("minecraft:skeleton".equals(entityId)) return BountyBagsConfig.SKELETON_DROP_MULTIPLIER;
        if ("minecraft:creeper".equals(entityId)) return BountyBagsConfig.CREEPER_DROP_MULTIPLIER;
        if ("minecraft:spider".equals(entityId) || "minecraft:cave_spider".equals(entityId)) {
            return BountyBagsConfig.SPIDER_DROP_MULTIPLIER;
        }
        if ("minecraft:enderman".equals(entityId)) {
            return BountyBagsConfig.ENDERMAN_DROP_MULTIPLIER;
        }
        return 1.0D;
    }
}
