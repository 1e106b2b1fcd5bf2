/*
 * Keeps one stack size per BagType, indexed by ordinal and starting at 16; get and apply share the
 * class lock.
 */
package com.example.lootbag.loot;

import java.util.Arrays;

/** Thread-safe snapshot of the per-bag stack size — readable from any thread. */
public final class BagStackSizes {
    private BagStackSizes() {}

    private static final int[] VALUES = new int[BagType.values().length];

    static {
        Arrays.fill(VALUES, 16);
    }

    public static synchronized int get(BagType bag) {
        return bag == null ? 16 : VALUES[bag.ordinal()];
    }

    public static synchronized void apply(int[] values) {
        for (int index = 0; index < VALUES.length; index++) {
            // For example, apply({0, 100}) stores 1 and 64, while a null array, or bags past its
            // end, get 16.
            int value = values == null || index >= values.length ? 16 : values[index];
            VALUES[index] = Math.max(1, Math.min(64, value));
        }
    }
}
