/*
 * Names how a loot entry's item gets enchanted when generated.
 */
package com.example.lootbag.loot;

public enum EnchantmentMode {
    NONE,
    RANDOM,
    EXACT,
    MAX_COMPATIBLE
}
