/*
 * Builds minimal pools for the tests: one entry per weight given, taking diamond, emerald, coal
 * and iron ingot in that order, with the rolls and duplicates setting as passed.
 */
package com.example.lootbag;

import com.example.lootbag.loot.LootEntryDefinition;
import com.example.lootbag.loot.LootPoolDefinition;

/** Pools for tests. */
public final class LootPools {
    private LootPools() {
    }

    /** A pool of diamond, emerald, ... entries with the weights given. */
    public static LootPoolDefinition of(int minRolls, int maxRolls, boolean duplicates, int... weights) {
        String[] items = {"minecraft:diamond", "minecraft:emerald", "minecraft:coal", "minecraft:iron_ingot"};
        LootPoolDefinition pool = new LootPoolDefinition();
        pool.minRolls = minRolls;
        pool.maxRolls = maxRolls;
        pool.allowDuplicates = duplicates;
        // No weights gives an empty pool, and more than four weights would run past the item
        // names.
        for (int index = 0; index < weights.length; index++) {
            LootEntryDefinition entry = new LootEntryDefinition();
            entry.item = items[index];
            entry.weight = weights[index];
            pool.entries.add(entry);
        }
        return pool;
    }
}
