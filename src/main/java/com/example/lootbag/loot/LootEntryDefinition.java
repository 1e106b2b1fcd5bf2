/*
 * Describes one loot item: what is given, how many, how likely it is to be picked and how it is
 * enchanted; by default it gives one plain stone.
 */
package com.example.lootbag.loot;

import java.util.LinkedHashMap;
import java.util.Map;

public class LootEntryDefinition {
    public String item = "minecraft:stone";
    public int metadata;
    public String nbt = "";
    public int minCount = 1;
    public int maxCount = 1;
    public int weight = 1;
    public EnchantmentMode enchantmentMode = EnchantmentMode.NONE;
    public int minEnchantPower = 15;
    public int maxEnchantPower = 30;
    public boolean allowTreasure = true;
    public Map<String, Integer> exactEnchantments = new LinkedHashMap<>();

    /**
     * Copies every field. Strings and the enum value are shared because they are immutable, while
     * the enchantment map is rebuilt so edits to the copy stay separate, and a null map becomes
     * empty.
     */
    public LootEntryDefinition copy() {
        LootEntryDefinition copy = new LootEntryDefinition();
        copy.item = item;
        copy.metadata = metadata;
        copy.nbt = nbt;
        copy.minCount = minCount;
        copy.maxCount = maxCount;
        copy.weight = weight;
        copy.enchantmentMode = enchantmentMode;
        copy.minEnchantPower = minEnchantPower;
        copy.maxEnchantPower = maxEnchantPower;
        copy.allowTreasure = allowTreasure;
        copy.exactEnchantments = exactEnchantments == null ? new LinkedHashMap<>() : new LinkedHashMap<>(exactEnchantments);
        return copy;
    }
}
