/*
 * Holds a version number and bag pools keyed by bag id, in insertion order.
 */
package com.example.lootbag.loot;

import java.util.LinkedHashMap;
import java.util.Map;

public class LootDefinitions {
    public int version = 1;
    public Map<String, LootPoolDefinition> bags = new LinkedHashMap<>();

    /**
     * Deep-copies each pool through its own copy method.
     */
    public LootDefinitions copy() {
        LootDefinitions copy = new LootDefinitions();
        copy.version = version;
        bags.forEach((id, pool) -> copy.bags.put(id, pool.copy()));
        return copy;
    }
}
