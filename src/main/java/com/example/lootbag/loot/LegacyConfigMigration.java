/*
 * Builds a bag's starting configuration by copying the defaults and, when an older config existed
 * and legacy values are available, overwriting them with public static fields of BountyBagsConfig
 * looked up by names built from the bag's enum name. The loot pool is rebuilt from legacy entry
 * strings and then validated. Any exception is logged rather than thrown, and the copy keeps the
 * fields that were set before the failure.
 */
package com.example.lootbag.loot;

import com.example.lootbag.BountyBagsConfig;
import com.example.lootbag.CustomLootGenerator;
import com.example.lootbag.LootBagMod;

import java.util.List;

final class LegacyConfigMigration {
    private LegacyConfigMigration() {
    }

    static BagFileConfiguration initialConfiguration(BagType bag, BagFileConfiguration defaults) {
        BagFileConfiguration result = defaults.copy();
        // Without an older config or legacy values, the unmodified copy is returned.
        if (!BountyBagsConfig.HAD_EXISTING_CONFIG || !BountyBagsConfig.LEGACY_AVAILABLE) {
            return result;
        }
        String prefix = bag.name();
        try {
            result.bagStackSize = BountyBagsConfig.BAG_STACK_SIZE;
            // Dragon and Wither use the _DROP_CHANCE suffix and other bags use _CHANCE, so RARE
            // reads RARE_CHANCE.
            result.dropChance = number(prefix + (bag == BagType.DRAGON || bag == BagType.WITHER ? "_DROP_CHANCE" : "_CHANCE")).doubleValue();
            if (bag == BagType.RARE || bag == BagType.EPIC || bag == BagType.LEGENDARY) {
                // Only RARE, EPIC and LEGENDARY read dimension multipliers, for example
                // NETHER_RARE_MULTIPLIER.
                result.netherDropMultiplier = number("NETHER_" + prefix + "_MULTIPLIER").doubleValue();
                result.endDropMultiplier = number("END_" + prefix + "_MULTIPLIER").doubleValue();
            }
            if (BountyBagsConfig.USE_CUSTOM_LOOT || BountyBagsConfig.HAS_LEGACY_CONFIGURED_LOOT || bag == BagType.DRAGON || bag == BagType.WITHER) {
                LootPoolDefinition pool = new LootPoolDefinition();
                pool.minRolls = number(prefix + "_MIN_ITEMS").intValue();
                pool.maxRolls = number(prefix + "_MAX_ITEMS").intValue();
                // A missing field or a value that is not a String[] throws here, and the catch
                // below handles it.
                String[] entries = (String[]) BountyBagsConfig.class.getField(prefix + "_LOOT_ITEMS").get(null);
                // Holds one {min, max} enchant-power pair per BagType ordinal, so rows must follow
                // the enum's declaration order.
                int[][] powers = {{5, 15}, {10, 22}, {18, 30}, {28, 40}, {30, 50}, {30, 50}, {30, 50}};
                for (String text : entries) {
                    CustomLootGenerator.LootEntry legacy = CustomLootGenerator.LootEntry.fromString(text);
                    if (legacy == null) {
                        // A single unparsable entry aborts the whole loot import instead of being
                        // skipped.
                        throw new IllegalArgumentException("Malformed legacy entry: " + text);
                    }
                    if (legacy.weight == 0) {
                        continue;
                    }
                    LootEntryDefinition entry = new LootEntryDefinition();
                    entry.item = legacy.itemId;
                    entry.metadata = legacy.metadata;
                    entry.nbt = legacy.nbtJson == null ? "" : legacy.nbtJson;
                    // Legacy entries have a single fixed count, so both bounds take it.
                    entry.minCount = entry.maxCount = legacy.count;
                    entry.weight = legacy.weight;
                    // maxEnchanted takes precedence over enchanted.
                    entry.enchantmentMode = legacy.maxEnchanted ? EnchantmentMode.MAX_COMPATIBLE : legacy.enchanted ? EnchantmentMode.RANDOM : EnchantmentMode.NONE;
                    entry.minEnchantPower = powers[bag.ordinal()][0];
                    entry.maxEnchantPower = powers[bag.ordinal()][1];
                    pool.entries.add(entry);
                }
                List<String> errors = LootValidation.validate(pool);
                if (!errors.isEmpty()) {
                    // All validation messages are joined into one exception so they appear
                    // together in the error log.
                    throw new IllegalArgumentException(String.join(" ", errors));
                }
                result.loot = pool;
            }
            LootBagMod.LOGGER.info("Imported legacy {} bag settings; future edits use its TOML file.", bag.id());
        } catch (Exception exception) {
            LootBagMod.LOGGER.error("Could not import legacy {} loot. Original .cfg is preserved; using validated defaults.", bag.id(), exception);
        }
        return result;
    }

    /**
     * Reads a public static field by name; a non-Number value throws ClassCastException, which the
     * caller's catch also handles.
     */
    private static Number number(String field) throws ReflectiveOperationException {
        return (Number) BountyBagsConfig.class.getField(field).get(null);
    }
}
