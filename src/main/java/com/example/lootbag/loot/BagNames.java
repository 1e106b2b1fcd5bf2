/*
 * Holds one display name per bag type, indexed by ordinal and starting as empty strings;
 * synchronized get and apply guard the shared array.
 */
package com.example.lootbag.loot;

import java.util.Arrays;

/** Thread-safe snapshot of the per-bag custom item name — readable from any thread. */
public final class BagNames {
    private BagNames() {}

    private static final String[] VALUES = new String[BagType.values().length];

    static {
        Arrays.fill(VALUES, "");
    }

    public static synchronized String get(BagType bag) {
        return bag == null ? "" : VALUES[bag.ordinal()];
    }

    public static synchronized void apply(String[] values) {
        for (int index = 0; index < VALUES.length; index++) {
            // Null or short input, or a null element, yields ""; longer names are cut to 64 chars,
            // so a 70-char name keeps its first 64.
            String value = values == null || index >= values.length || values[index] == null ? "" : values[index];
            VALUES[index] = value.length() > 64 ? value.substring(0, 64) : value;
        }
    }
}
