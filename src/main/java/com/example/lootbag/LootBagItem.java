/*
 * Implements every bounty-bag tier as one item class that differs only by registry name and
 * rarity. On the server, right-clicking may first upgrade the bag's tier through the player's luck
 * attribute. It then asks UnifiedLootGenerator for rewards for the resulting bag type, puts them
 * in the inventory, drops any overflow, consumes one bag and shows particles. The display name
 * comes from a custom name, then a translation, then a fixed fallback, and the stack limit comes
 * from BagStackSizes, both keyed by BagType.byItem.
 */
package com.example.lootbag;

import com.example.lootbag.loot.BagNames;
import com.example.lootbag.loot.BagStackSizes;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.UnifiedLootGenerator;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LootBagItem extends Item {

    private static final Logger LOGGER = LogManager.getLogger();
    private final EnumRarity rarity;

    public LootBagItem(String name, EnumRarity rarity) {
        this.rarity = rarity;
        setRegistryName(LootBagMod.MODID, name);
        func_77655_b("bountybags." + name);
        func_77637_a(BountyBagsCreativeTab.BOUNTY_BAGS);
        // This fixed limit of 16 is overridden per stack by getItemStackLimit below.
        func_77625_d(16);
    }

    @Override
    public int getItemStackLimit(ItemStack stack) {
        // The limit is looked up on every call, so changed stack sizes apply to existing stacks.
        return BagStackSizes.get(BagType.byItem(this));
    }

    @Override
    public EnumRarity func_77613_e(ItemStack stack) {
        return rarity;
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        String custom = BagNames.get(BagType.byItem(this));
        // A non-empty custom name wins, and ampersands become section-sign formatting codes, so
        // "&6Bag" renders as colour code 6 followed by "Bag".
        if (!custom.isEmpty()) return applyRarityFormatting(custom.replace('&', '\u00a7'));
        String translationKey = func_77657_g(stack) + ".name";
        String translatedName = I18n.func_74838_a(translationKey);
        // I18n hands back the key itself when no translation exists, so equality here means the
        // translation is missing.
        if (!translationKey.equals(translatedName)) {
            return applyRarityFormatting(translatedName);
        }
        return applyRarityFormatting(getFallbackDisplayName(stack.func_77973_b(), translationKey));
    }

    @SideOnly(Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<String> tooltip, ITooltipFlag flagIn) {
        tooltip.add(TextFormatting.GRAY
                + net.minecraft.client.resources.I18n.func_135052_a("tooltip.bountybags.right_click_to_open"));
    }

    @Override
    public ActionResult<ItemStack> func_77659_a(World worldIn, EntityPlayer playerIn, EnumHand handIn) {
        ItemStack bagStack = playerIn.func_184586_b(handIn);

        // The client reports success without changing anything; all generation and item changes
        // happen on the server.
        if (worldIn.field_72995_K) {
            return new ActionResult<>(EnumActionResult.SUCCESS, bagStack);
        }

        EntityPlayerMP serverPlayer = (EntityPlayerMP) playerIn;
        // The upgraded tier only chooses which loot is generated; the bag consumed below is still
        // the one in hand.
        Item effectiveBag = applyLuckUpgrades(serverPlayer, bagStack.func_77973_b());

        List<ItemStack> generatedItems = generateRewards((WorldServer) worldIn, serverPlayer, effectiveBag);

        LOGGER.info("Player {} opened {} and received {} items",
            serverPlayer.func_70005_c_(),
            effectiveBag.getRegistryName(),
            generatedItems.size());

        if (BountyBagsConfig.ENABLE_DEBUG_LOGGING) {
            for (ItemStack reward : generatedItems) {
                LOGGER.debug("  - {} x{}", reward.func_82833_r(), reward.func_190916_E());
            }
        }

        for (ItemStack reward : generatedItems) {
            // Each reward is copied before insertion, which shrinks the copy by whatever fit; the
            // rest drops at the player.
            ItemStack remaining = reward.func_77946_l();
            serverPlayer.field_71071_by.func_70441_a(remaining);
            if (!remaining.func_190926_b()) {
                serverPlayer.func_71019_a(remaining, false);
            }
        }

        // One bag is used up only after all rewards have been handed out.
        bagStack.func_190918_g(1);

        ((WorldServer) worldIn).func_175739_a(EnumParticleTypes.VILLAGER_HAPPY,
            playerIn.field_70165_t, playerIn.field_70163_u + 0.5, playerIn.field_70161_v,
            10, 0.25, 0.25, 0.25, 0.01);

        return new ActionResult<>(EnumActionResult.SUCCESS, bagStack);
    }

    private Item applyLuckUpgrades(EntityPlayerMP player, Item startingBag) {
        if (!BountyBagsConfig.ENABLE_LUCK_TIER_UPGRADE) {
            return startingBag;
        }

        // The luck attribute is truncated, so 2.7 luck gives 2 attempts; zero or negative luck, or
        // a zero chance, skips upgrading entirely.
        int luck = (int) player.func_184817_da();
        if (luck <= 0 || BountyBagsConfig.LUCK_TIER_UPGRADE_CHANCE <= 0.0) {
            return startingBag;
        }

        Item effectiveBag = startingBag;
        int upgradesApplied = 0;
        // Every luck point is one attempt, and attempts stop once LUCK_MAX_TIER_UPGRADES upgrades
        // have succeeded.
        for (int i = 0; i < luck && upgradesApplied < BountyBagsConfig.LUCK_MAX_TIER_UPGRADES; i++) {
            double currentChance = BountyBagsConfig.LUCK_TIER_UPGRADE_CHANCE;
            if (BountyBagsConfig.ENABLE_LUCK_DIMINISHING_RETURNS) {
                // Example: a base chance of 0.5 with diminishing returns of 0.2 gives 0.5 for the
                // first upgrade, 0.4 after one success and 0.32 after two.
                currentChance *= Math.pow(1.0 - BountyBagsConfig.LUCK_DIMINISHING_RETURNS, upgradesApplied);
            }
            // A failed roll still uses up that luck point.
            if (currentChance <= 0.0 || player.field_70170_p.field_73012_v.nextDouble() >= currentChance) {
                continue;
            }

            Item upgraded = getUpgradedBagItem(effectiveBag);
            BagType upgradedType = BagType.byItem(upgraded);
            // The upgrade is kept only when the tier actually changes and the target type is
            // enabled in the store. Legendary and boss bags map to themselves, so further attempts
            // just roll without effect.
            if (upgraded != effectiveBag
                    && upgradedType != null
                    && LootDefinitionStore.get(player.func_184102_h()).enabled(upgradedType)) {
                effectiveBag = upgraded;
                upgradesApplied++;
            }
        }

        // The player is only told when the final tier differs from the starting bag.
        if (effectiveBag != startingBag) {
            LOGGER.info("Player {} upgraded a bag from {} to {} using luck",
                player.func_70005_c_(),
                startingBag.getRegistryName(),
                effectiveBag.getRegistryName());
            player.func_145747_a(new TextComponentTranslation("message.bountybags.luck_upgrade",
                    new TextComponentString(new ItemStack(effectiveBag).func_82833_r())));
        }

        return effectiveBag;
    }

    private List<ItemStack> generateRewards(WorldServer world, EntityPlayerMP player, Item bagItem) {
        return UnifiedLootGenerator.generate(player.func_184102_h(), BagType.byItem(bagItem), world.field_73012_v);
    }

    /**
     * Upgrades step from uncommon to rare to epic to legendary; any other bag returns unchanged.
     */
    private Item getUpgradedBagItem(Item currentItem) {
        if (currentItem == ItemRegistry.UNCOMMON_LOOT_BAG) return ItemRegistry.RARE_LOOT_BAG;
        if (currentItem == ItemRegistry.RARE_LOOT_BAG) return ItemRegistry.EPIC_LOOT_BAG;
        if (currentItem == ItemRegistry.EPIC_LOOT_BAG) return ItemRegistry.LEGENDARY_LOOT_BAG;
        return currentItem;
    }

    private String applyRarityFormatting(String displayName) {
        if (rarity == EnumRarity.EPIC) {
            return TextFormatting.LIGHT_PURPLE + displayName;
        }
        return displayName;
    }

    private String getFallbackDisplayName(Item item, String translationKey) {
        if (item == ItemRegistry.UNCOMMON_LOOT_BAG) return "Uncommon Bounty Bag";
        if (item == ItemRegistry.RARE_LOOT_BAG) return "Rare Bounty Bag";
        if (item == ItemRegistry.EPIC_LOOT_BAG) return "Epic Bounty Bag";
        if (item == ItemRegistry.LEGENDARY_LOOT_BAG) return "Legendary Bounty Bag";
        if (item == ItemRegistry.DRAGON_LOOT_BAG) return "Dragon Bounty Bag";
        if (item == ItemRegistry.WITHER_LOOT_BAG) return "Wither Bounty Bag";
        // An unknown item shows its raw translation key.
        return translationKey;
    }

}
