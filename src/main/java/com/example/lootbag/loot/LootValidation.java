/*
 * Checks a loot pool definition and its entries, collecting readable error messages instead of
 * throwing; an empty result means no check failed. validate applies the pool-wide limits: roll
 * range, outcome count, the duplicate rule, total weight and serialized size. It passes each
 * non-null entry to validateEntry, which validateSingleEntry also reuses for a single row.
 * validateEntry resolves the item through RegistryIds and the Forge item registry, builds a
 * one-item template stack carrying any parsed NBT, and checks quantity, weight and enchantment
 * settings against it. EXACT mode then continues in validateExactEnchantments, and row numbers in
 * messages are one-based.
 */
package com.example.lootbag.loot;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.item.Item;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class LootValidation {
    private LootValidation() {
    }

    /**
     * Reports as many problems as it can in one pass; it returns early only where later checks
     * cannot run, such as a null pool, a null outcome list or more than 512 outcomes.
     */
    public static List<String> validate(LootPoolDefinition pool) {
        List<String> errors = new ArrayList<String>();
        if (pool == null) {
            errors.add("Loot pool is missing.");
            return errors;
        }
        // A range such as 0..3, 1..65 or 3..2 is rejected, while 1..1 and 1..64 pass.
        if (pool.minRolls < 1 || pool.maxRolls > 64 || pool.minRolls > pool.maxRolls) {
            errors.add("Reward-stack range must be between 1 and 64, and minimum cannot exceed maximum.");
        }
        if (pool.entries == null) {
            errors.add("The loot outcome list is missing.");
            return errors;
        }
        if (pool.entries.isEmpty()) {
            errors.add("The loot pool must contain at least one item.");
        }
        // Returning here avoids validating every entry of an oversized pool.
        if (pool.entries.size() > 512) {
            errors.add("A loot pool cannot contain more than 512 outcomes.");
            return errors;
        }
        // Without duplicates the generator removes each drawn entry, so three outcomes can fill at
        // most three rolls and a maximum of 4 would be rejected.
        if (!pool.allowDuplicates && pool.maxRolls > pool.entries.size()) {
            errors.add("Maximum reward stacks cannot exceed the number of outcomes when duplicates are disabled.");
        }
        for (int index = 0; index < pool.entries.size(); index++) {
            LootEntryDefinition entry = pool.entries.get(index);
            if (entry == null) {
                errors.add("Entry " + (index + 1) + " is missing.");
                continue;
            }
            validateEntry(entry, index + 1, errors);
        }
        if (pool.totalWeight() <= 0) {
            errors.add("The loot pool's total weight must be greater than zero.");
        }
        // The pool is serialized with the store's Gson and measured in UTF-8 bytes, so multi-byte
        // characters in names or NBT count more than once toward the limit.
        String json = LootDefinitionStore.gson().toJson(pool);
        if (json.getBytes(StandardCharsets.UTF_8).length > 250000) {
            errors.add("A loot pool cannot exceed 250,000 bytes including item NBT.");
        }
        return errors;
    }

    /**
     * Runs the same per-entry checks as validate but skips the pool-wide ones; row is the
     * one-based label used in the messages.
     */
    public static List<String> validateSingleEntry(LootEntryDefinition entry, int row) {
        List<String> errors = new ArrayList<String>();
        if (entry == null) {
            errors.add("Entry " + row + " is missing.");
            return errors;
        }
        validateEntry(entry, row, errors);
        return errors;
    }

    private static void validateEntry(LootEntryDefinition entry, int row, List<String> errors) {
        ResourceLocation id = entry.item == null ? null : RegistryIds.parse(entry.item);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        // An unknown or air item ends this entry's checks, because every later check needs a real
        // item to build the template stack.
        if (item == null || id == null || !ForgeRegistries.ITEMS.containsKey(id)
                || "minecraft:air".equals(id.toString())) {
            errors.add("Entry " + row + " has an unknown item: " + entry.item);
            return;
        }
        if (entry.metadata < 0 || entry.metadata > Short.MAX_VALUE) {
            errors.add("Entry " + row + " metadata must be from 0 to 32767.");
        }
        ItemStack template = new ItemStack(item, 1, entry.metadata);
        if (entry.nbt != null && !entry.nbt.isEmpty()) {
            // The limit counts characters, not bytes, and an oversized string is not parsed at
            // all.
            if (entry.nbt.length() > 4096) {
                errors.add("Entry " + row + " NBT exceeds 4096 characters.");
                return;
            }
            try {
                template.func_77982_d(JsonToNBT.func_180713_a(entry.nbt));
            } catch (NBTException exception) {
                errors.add("Entry " + row + " has invalid NBT.");
                return;
            }
        }
        // The value is raised to at least 1 and the cap is at most 64; if it returns 16, a
        // maxCount of 20 fails and the message reports 16.
        int maxStack = Math.max(1, template.func_77976_d());
        if (entry.minCount < 1 || entry.maxCount > Math.min(64, maxStack) || entry.minCount > entry.maxCount) {
            errors.add("Entry " + row + " has an invalid quantity range (maximum for this item is "
                    + Math.min(64, maxStack) + ").");
        }
        // With at most 512 outcomes of weight up to 1,000,000, the largest total is 512,000,000,
        // which still fits in the int sum the generator uses when selecting.
        if (entry.weight < 1 || entry.weight > 1_000_000) {
            errors.add("Entry " + row + " weight must be from 1 to 1,000,000.");
        }
        // Both early returns stop the checks below from dereferencing a null mode or map.
        if (entry.enchantmentMode == null) {
            errors.add("Entry " + row + " has no enchantment mode.");
            return;
        }
        if (entry.exactEnchantments == null || entry.exactEnchantments.size() > 256) {
            errors.add("Entry " + row + " must have an enchantment map with at most 256 entries.");
            return;
        }
        // The power range is checked only in RANDOM mode; other modes ignore these fields.
        if (entry.enchantmentMode == EnchantmentMode.RANDOM
                && (entry.minEnchantPower < 1 || entry.maxEnchantPower > 100
                || entry.minEnchantPower > entry.maxEnchantPower)) {
            errors.add("Entry " + row + " random enchantment power must be from 1 to 100.");
        }
        if (entry.enchantmentMode == EnchantmentMode.EXACT
                && entry.exactEnchantments == null) {
            errors.add("Entry " + row + " has no exact enchantment list.");
            return;
        }
        if (entry.enchantmentMode == EnchantmentMode.EXACT) {
            validateExactEnchantments(entry, template, row, errors);
        }
    }

    private static void validateExactEnchantments(LootEntryDefinition entry, ItemStack stack,
                                                  int row, List<String> errors) {
        Item item = stack.func_77973_b();
        // Each enchantment is compared only with those accepted before it, so an incompatible pair
        // is reported once, when its later member is reached.
        List<Enchantment> seen = new ArrayList<Enchantment>();
        for (Map.Entry<String, Integer> configured : entry.exactEnchantments.entrySet()) {
            ResourceLocation id = RegistryIds.parse(configured.getKey());
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment == null) {
                errors.add("Entry " + row + " has an unknown enchantment: " + configured.getKey());
                continue;
            }
            // A level passes only if it is non-null and from 1 up to the value func_77325_b
            // returns for that enchantment.
            if (configured.getValue() == null || configured.getValue() < 1
                    || configured.getValue() > enchantment.func_77325_b()) {
                errors.add("Entry " + row + " has an invalid level for " + configured.getKey() + ".");
            }
            // Enchanted books accept any enchantment
            if (!(item instanceof ItemEnchantedBook)
                    && !enchantment.func_92089_a(stack)) {
                errors.add(configured.getKey() + " cannot be applied to entry " + row + ".");
            }
            for (Enchantment previous : seen) {
                if (!enchantment.func_191560_c(previous)) {
                    errors.add("Entry " + row + " combines incompatible enchantments: "
                            + id + " and " + previous.getRegistryName() + ".");
                }
            }
            seen.add(enchantment);
        }
    }
}
