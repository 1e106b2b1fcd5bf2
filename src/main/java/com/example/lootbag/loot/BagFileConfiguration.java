/*
 * Holds one bag file's settings as mutable public fields that BagTomlCodec fills and writes; copy
 * duplicates every field into a new instance.
 */
package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.List;

public final class BagFileConfiguration {
    public static final int CURRENT_VERSION = 2;
    public int version = CURRENT_VERSION;
    public boolean enabled = true;
    public double dropChance;
    public double netherDropMultiplier = 1.0D;
    public double endDropMultiplier = 1.0D;
    public int bagStackSize = 16;
    /** Optional custom item name (plain text, supports & colour codes). */
    public String displayName = "";
    /** Optional list of mob ids—e.g. "minecraft:ender_dragon". null/empty → regular mob droplist. */
    public List<String> dropFrom;
    public LootPoolDefinition loot = new LootPoolDefinition();
    /**
     * Set by BagTomlCodec.read when the file is outdated or lacks a newer key.
     */
    boolean rewriteRequired;

    public BagFileConfiguration copy() {
        BagFileConfiguration copy = new BagFileConfiguration();
        copy.version = version;
        copy.enabled = enabled;
        copy.dropChance = dropChance;
        copy.netherDropMultiplier = netherDropMultiplier;
        copy.endDropMultiplier = endDropMultiplier;
        copy.bagStackSize = bagStackSize;
        copy.displayName = displayName;
        // A new list keeps additions to the copy's dropFrom out of the original; null stays null.
        copy.dropFrom = dropFrom == null ? null : new ArrayList<>(dropFrom);
        copy.loot = loot.copy();
        copy.rewriteRequired = rewriteRequired;
        return copy;
    }
}
