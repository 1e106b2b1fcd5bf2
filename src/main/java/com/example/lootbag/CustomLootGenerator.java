/*
 * Rolls the contents of a loot bag from config strings. generateLoot matches the bag item against
 * ItemRegistry instances to choose a tier, an item count range and an entry list from
 * BountyBagsConfig, parses each string with LootEntry.fromString, then draws weighted entries
 * using the world's Random. createItemStacks turns each drawn entry into one or more stacks,
 * applying BossLootGenerator enchantments, optional NBT and random tier-level enchanting. An
 * unknown bag yields an empty list, while a bag with no usable entries or no produced stacks
 * yields a single Items.field_151044_h stack.
 */
package com.example.lootbag;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CustomLootGenerator {

    private static final Logger LOGGER = LogManager.getLogger();

    private CustomLootGenerator() {
    }

    /**
     * Each tier is an inclusive range of enchanting levels for entries marked enchanted; dragon
     * and wither bags both use BOSS.
     */
    private enum LootTier {
        UNCOMMON(5, 15),
        RARE(10, 22),
        EPIC(18, 30),
        LEGENDARY(28, 40),
        BOSS(30, 50);

        private final int minEnchantLevel;
        private final int maxEnchantLevel;

        LootTier(int minEnchantLevel, int maxEnchantLevel) {
            this.minEnchantLevel = minEnchantLevel;
            this.maxEnchantLevel = maxEnchantLevel;
        }
    }

    /**
     * Holds one parsed config line; entries with weight 0 parse successfully but generateLoot
     * drops them.
     */
    public static class LootEntry {
        public final String itemId;
        public final int metadata;
        public final int count;
        public final int weight;
        public final boolean enchanted;
        public final boolean maxEnchanted;
        @Nullable
        public final String nbtJson;

        public LootEntry(String itemId, int metadata, int count, int weight, boolean enchanted, boolean maxEnchanted, @Nullable String nbtJson) {
            this.itemId = itemId;
            this.metadata = metadata;
            this.count = count;
            this.weight = weight;
            this.enchanted = enchanted;
            this.maxEnchanted = maxEnchanted;
            this.nbtJson = nbtJson;
        }

        /**
         * Accepts namespace:path:count:weight or namespace:path:meta:count:weight, optionally
         * ending in :enchanted or :max_enchanted (case-insensitive) and followed by |nbt= JSON;
         * any other shape or a bad number logs a warning and returns null.
         */
        public static LootEntry fromString(String entry) {
            try {
                // The split limit of 2 keeps any further | characters inside the NBT text.
                String[] nbtSplit = entry.split("\\|", 2);
                String baseEntry = nbtSplit[0].trim();

                String nbtJson = null;
                if (nbtSplit.length > 1) {
                    nbtJson = nbtSplit[1].trim();
                    // The nbt= prefix is optional, so "|{...}" also works, and an empty remainder
                    // counts as no NBT.
                    if (nbtJson.startsWith("nbt=")) {
                        nbtJson = nbtJson.substring(4).trim();
                    }
                    if (nbtJson.isEmpty()) {
                        nbtJson = null;
                    }
                }

                // Every colon splits, so parts[0] and parts[1] are always taken as the id and the
                // id itself must have exactly one colon.
                String[] parts = baseEntry.split(":");
                if (parts.length < 4) {
                    LOGGER.warn("Invalid loot entry format: {}", entry);
                    return null;
                }

                String itemId = parts[0] + ":" + parts[1];
                int lastIndex = parts.length - 1;
                // Only the last part is checked for a flag; a flag anywhere else reaches
                // Integer.parseInt, throws, and the entry is rejected.
                boolean enchanted = "enchanted".equalsIgnoreCase(parts[lastIndex]);
                boolean maxEnchanted = "max_enchanted".equalsIgnoreCase(parts[lastIndex]);
                if (enchanted || maxEnchanted) {
                    lastIndex--;
                }

                // For minecraft:stone:3:10:enchanted, lastIndex drops from 4 to 3 and valueCount
                // is 2, giving count 3 and weight 10.
                int valueCount = lastIndex - 1;
                if (valueCount != 2 && valueCount != 3) {
                    LOGGER.warn("Invalid loot entry format: {}", entry);
                    return null;
                }

                int metadata = 0;
                int countIndex;
                int weightIndex;
                if (valueCount == 3) {
                    // Negative metadata is clamped to 0.
                    metadata = Math.max(0, Integer.parseInt(parts[2]));
                    countIndex = 3;
                    weightIndex = 4;
                } else {
                    countIndex = 2;
                    weightIndex = 3;
                }

                // Count is raised to at least 1 and weight to at least 0, so a count of -5 becomes
                // 1.
                int count = Math.max(1, Integer.parseInt(parts[countIndex]));
                int weight = Math.max(0, Integer.parseInt(parts[weightIndex]));
                return new LootEntry(itemId, metadata, count, weight, enchanted, maxEnchanted, nbtJson);
            } catch (Exception e) {
                LOGGER.warn("Failed to parse loot entry {}: {}", entry, e.getMessage());
                return null;
            }
        }
    }

    /**
     * The bag is matched by identity, and a new list is returned on every call.
     */
    public static List<ItemStack> generateLoot(World world, Item bagType) {
        List<ItemStack> loot = new ArrayList<>();
        Random random = world.field_73012_v;

        LootTier tier;
        int minItems;
        int maxItems;
        String[] lootItems;

        if (bagType == ItemRegistry.UNCOMMON_LOOT_BAG) {
            tier = LootTier.UNCOMMON;
            minItems = BountyBagsConfig.UNCOMMON_MIN_ITEMS;
            maxItems = BountyBagsConfig.UNCOMMON_MAX_ITEMS;
            lootItems = BountyBagsConfig.UNCOMMON_LOOT_ITEMS;
        } else if (bagType == ItemRegistry.RARE_LOOT_BAG) {
            tier = LootTier.RARE;
            minItems = BountyBagsConfig.RARE_MIN_ITEMS;
            maxItems = BountyBagsConfig.RARE_MAX_ITEMS;
            lootItems = BountyBagsConfig.RARE_LOOT_ITEMS;
        } else if (bagType == ItemRegistry.EPIC_LOOT_BAG) {
            tier = LootTier.EPIC;
            minItems = BountyBagsConfig.EPIC_MIN_ITEMS;
            maxItems = BountyBagsConfig.EPIC_MAX_ITEMS;
            lootItems = BountyBagsConfig.EPIC_LOOT_ITEMS;
        } else if (bagType == ItemRegistry.LEGENDARY_LOOT_BAG) {
            tier = LootTier.LEGENDARY;
            minItems = BountyBagsConfig.LEGENDARY_MIN_ITEMS;
            maxItems = BountyBagsConfig.LEGENDARY_MAX_ITEMS;
            lootItems = BountyBagsConfig.LEGENDARY_LOOT_ITEMS;
        } else if (bagType == ItemRegistry.DRAGON_LOOT_BAG) {
            tier = LootTier.BOSS;
            minItems = BountyBagsConfig.DRAGON_MIN_ITEMS;
            maxItems = BountyBagsConfig.DRAGON_MAX_ITEMS;
            lootItems = BountyBagsConfig.DRAGON_LOOT_ITEMS;
        } else if (bagType == ItemRegistry.WITHER_LOOT_BAG) {
            tier = LootTier.BOSS;
            minItems = BountyBagsConfig.WITHER_MIN_ITEMS;
            maxItems = BountyBagsConfig.WITHER_MAX_ITEMS;
            lootItems = BountyBagsConfig.WITHER_LOOT_ITEMS;
        } else {
            // A bag that is not one of the six known items gets an empty list and no fallback
            // stack.
            return loot;
        }

        List<LootEntry> entries = new ArrayList<>();
        int totalWeight = 0;
        // The config strings are parsed again on every call, so edits to the BountyBagsConfig
        // arrays apply to the next roll, and a bad line warns again each time.
        for (String itemString : lootItems) {
            LootEntry entry = LootEntry.fromString(itemString);
            if (entry != null && entry.weight > 0) {
                entries.add(entry);
                totalWeight += entry.weight;
            }
        }

        if (entries.isEmpty() || totalWeight <= 0) {
            loot.add(new ItemStack(Items.field_151044_h, 1));
            return loot;
        }

        // With min 2 and max 5, nextInt(4) adds 0 to 3 for 2 to 5 draws; if max is not above min,
        // exactly minItems draws happen, and a negative minItems means none.
        int itemCount = minItems;
        if (maxItems > minItems) {
            itemCount += random.nextInt(maxItems - minItems + 1);
        }

        for (int i = 0; i < itemCount; i++) {
            // With weights 3 and 1, totalWeight is 4, so rolls 0 to 2 pick the first entry and
            // roll 3 picks the second.
            int roll = random.nextInt(totalWeight);
            int runningWeight = 0;
            for (LootEntry entry : entries) {
                runningWeight += entry.weight;
                if (roll < runningWeight) {
                    List<ItemStack> stacks = createItemStacks(entry, random, tier);
                    if (!stacks.isEmpty()) {
                        loot.addAll(stacks);
                    }
                    break;
                }
            }
        }

        // The fallback also covers draws whose entries all produced no stacks, and an item count
        // of 0.
        if (loot.isEmpty()) {
            loot.add(new ItemStack(Items.field_151044_h, 1));
        }
        return loot;
    }

    /**
     * An unknown item id or invalid NBT gives an empty list, so that draw adds nothing to the bag.
     */
    private static List<ItemStack> createItemStacks(LootEntry entry, Random random, LootTier tier) {
        List<ItemStack> stacks = new ArrayList<>();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.itemId));
        if (item == null) {
            LOGGER.warn("Unknown item ID in config: {}", entry.itemId);
            return stacks;
        }

        // max_enchanted builds the template through BossLootGenerator; otherwise it is a plain
        // count-1 stack with the entry's metadata.
        ItemStack template = entry.maxEnchanted
                ? BossLootGenerator.buildMaxEnchanted(item, entry.metadata)
                : new ItemStack(item, 1, entry.metadata);

        if (entry.nbtJson != null) {
            try {
                NBTTagCompound tag = JsonToNBT.func_180713_a(entry.nbtJson);
                // If the template already has a compound, for example from max enchanting, the
                // parsed tag goes to func_179237_a on it; otherwise func_77982_d receives it.
                if (template.func_77978_p() != null) {
                    template.func_77978_p().func_179237_a(tag);
                } else {
                    template.func_77982_d(tag);
                }
            } catch (NBTException exception) {
                LOGGER.warn("Invalid NBT in loot entry {}|{}: {}", entry.itemId, entry.nbtJson, exception.getMessage());
                return stacks;
            }
        }

        // The count is split into chunks no larger than the stack limit, so count 100 with a limit
        // of 64 gives stacks of 64 and 36; the floor of 1 keeps a zero limit from looping forever.
        int maxStackSize = Math.max(1, template.func_77976_d());
        int remainingCount = entry.count;
        while (remainingCount > 0) {
            int stackCount = Math.min(remainingCount, maxStackSize);
            ItemStack stack = template.func_77946_l();
            stack.func_190920_e(stackCount);

            // Random enchanting runs once per chunk, so split stacks can get different
            // enchantments, and max_enchanted takes priority over enchanted.
            if (!entry.maxEnchanted && entry.enchanted && stack.func_77956_u()) {
                int minLevel = tier.minEnchantLevel;
                int maxLevel = tier.maxEnchantLevel;
                // For EPIC the level is 18 + nextInt(13), which gives 18 to 30 inclusive.
                stack = EnchantmentHelper.func_77504_a(random, stack, minLevel + random.nextInt(maxLevel - minLevel + 1), true);
            }

            stacks.add(stack);
            remainingCount -= stackCount;
        }

        return stacks;
    }
}
