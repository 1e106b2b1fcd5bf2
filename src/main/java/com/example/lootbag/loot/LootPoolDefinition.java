/*
 * Holds one bag's loot pool as read from JSON: a roll range, a duplicates flag and weighted
 * entries. totalWeight adds the weights of the non-null entries. copy builds a new list from each
 * entry's copy(), keeping null slots and turning a null list into an empty one.
 */
package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.List;

public class LootPoolDefinition {
    public int minRolls = 1;
    public int maxRolls = 1;
    public boolean allowDuplicates = true;
    public List<LootEntryDefinition> entries = new ArrayList<>();

    public int totalWeight() {
        int total = 0;
        for (LootEntryDefinition entry : entries) {
            if (entry != null) {
                total += entry.weight;
            }
        }
        return total;
    }

    public LootPoolDefinition copy() {
        LootPoolDefinition copy = new LootPoolDefinition();
        copy.minRolls = minRolls;
        copy.maxRolls = maxRolls;
        copy.allowDuplicates = allowDuplicates;
        copy.entries = new ArrayList<>();
        if (entries != null) {
            for (LootEntryDefinition entry : entries) {
                copy.entries.add(entry == null ? null : entry.copy());
            }
        }
        return copy;
    }
}
