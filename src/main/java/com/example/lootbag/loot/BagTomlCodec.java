/*
 * Reads and writes one bag's TOML file as a BagFileConfiguration. read parses with TomlParser and
 * fills each field through the typed helpers text, integer, decimal and bool, which return the
 * fallback when a key is absent and throw IllegalArgumentException for a wrong type; readItem
 * turns each [[items]] table into a loot entry. write emits every key by hand and stamps
 * CURRENT_VERSION, so writing back a configuration read from an older file updates its version and
 * adds missing keys.
 */
package com.example.lootbag.loot;

import com.example.lootbag.internal.nightconfig.core.Config;
import com.example.lootbag.internal.nightconfig.core.UnmodifiableConfig;
import com.example.lootbag.internal.nightconfig.toml.TomlParser;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BagTomlCodec {
    private BagTomlCodec() {}

    static BagFileConfiguration read(Path file) throws Exception {
        Config root;
        try (Reader reader = Files.newBufferedReader(file)) {
            root = new TomlParser().parse(reader);
        }
        BagFileConfiguration result = new BagFileConfiguration();
        // A file without version counts as version 1; anything outside 1 to CURRENT_VERSION is
        // rejected before other keys are read.
        result.version = integer(root, "version", 1);
        if (result.version < 1 || result.version > BagFileConfiguration.CURRENT_VERSION) {
            throw new IllegalArgumentException("Unsupported bag configuration version");
        }
        // Only an older version or an absent bagStackSize, display_name or drop_from key flags a
        // rewrite; other absent keys just take fallbacks.
        result.rewriteRequired = result.version < BagFileConfiguration.CURRENT_VERSION
                || !root.contains("bagStackSize") || !root.contains("display_name") || !root.contains("drop_from");
        result.enabled = bool(root, "enabled", true);
        result.dropChance = decimal(root, "drop_chance", 0);
        result.netherDropMultiplier = decimal(root, "nether_drop_multiplier", 1);
        result.endDropMultiplier = decimal(root, "end_drop_multiplier", 1);
        result.bagStackSize = integer(root, "bagStackSize", 16);
        result.displayName = text(root, "display_name", "").trim();
        // An absent drop_from leaves dropFrom null, while drop_from = [] gives an empty list;
        // write outputs both as [].
        Object rawDropFrom = root.getRaw("drop_from");
        if (rawDropFrom != null) {
            if (!(rawDropFrom instanceof List)) throw new IllegalArgumentException("drop_from must be a list");
            result.dropFrom = new ArrayList<>();
            for (Object mobId : (List<?>) rawDropFrom) {
                if (!(mobId instanceof String)) throw new IllegalArgumentException("drop_from entries must be text");
                // Ids are trimmed and lowercased, blank ones dropped, and a bare id gains the
                // minecraft: namespace, so " Ender_Dragon " becomes "minecraft:ender_dragon" while
                // "other:boss" stays as is.
                String id = ((String) mobId).trim().toLowerCase(Locale.ROOT);
                if (!id.isEmpty()) result.dropFrom.add(id.indexOf(':') < 0 ? "minecraft:" + id : id);
            }
        }
        result.loot.minRolls = integer(root, "minimum_loot_amount", 1);
        result.loot.maxRolls = integer(root, "maximum_loot_amount", 1);
        result.loot.allowDuplicates = bool(root, "allow_duplicate_items", true);
        // Clears whatever the new pool holds so only the file's items remain, in file order.
        result.loot.entries.clear();
        Object rawItems = root.getRaw("items");
        // An absent or non-list items value is skipped, leaving no entries; a list element that is
        // not a table fails the whole read.
        if (rawItems instanceof List) {
            for (Object rawItem : (List<?>) rawItems) {
                if (!(rawItem instanceof UnmodifiableConfig)) {
                    throw new IllegalArgumentException("Each item must be a [[items]] table");
                }
                result.loot.entries.add(readItem((UnmodifiableConfig) rawItem));
            }
        }
        return result;
    }

    private static LootEntryDefinition readItem(UnmodifiableConfig value) {
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = text(value, "item", "minecraft:stone");
        entry.metadata = integer(value, "metadata", 0);
        entry.nbt = text(value, "nbt", "");
        entry.minCount = integer(value, "minimum_quantity", 1);
        entry.maxCount = integer(value, "maximum_quantity", 1);
        entry.weight = integer(value, "weight", 1);
        String rawMode = text(value, "enchantment_mode", EnchantmentMode.NONE.name());
        // Mode names match ignoring case, so "random" gives RANDOM; an unknown name becomes null
        // instead of failing, and write outputs null as NONE.
        try {
            entry.enchantmentMode = EnchantmentMode.valueOf(rawMode.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            entry.enchantmentMode = null;
        }
        entry.minEnchantPower = integer(value, "minimum_enchantment_power", 15);
        entry.maxEnchantPower = integer(value, "maximum_enchantment_power", 30);
        entry.allowTreasure = bool(value, "allow_treasure_enchantments", true);
        entry.exactEnchantments.clear();
        Object rawEnchants = value.getRaw("exact_enchantments");
        if (rawEnchants != null && !(rawEnchants instanceof List)) {
            throw new IllegalArgumentException("exact_enchantments must be a list");
        }
        if (rawEnchants instanceof List) {
            for (Object rawEnchant : (List<?>) rawEnchants) {
                if (!(rawEnchant instanceof String)) throw new IllegalArgumentException("Enchantment must be a string");
                String line = (String) rawEnchant;
                // Splitting on the last '=' lets the id itself contain '='; no '=', a line
                // starting with '=' or nothing after it is rejected. "minecraft:sharpness = 5"
                // gives key "minecraft:sharpness" and level 5; a repeated id keeps the later
                // level.
                int separator = line.lastIndexOf('=');
                if (separator <= 0 || separator == line.length() - 1) {
                    throw new IllegalArgumentException("Enchantment must use id=level");
                }
                try {
                    entry.exactEnchantments.put(line.substring(0, separator).trim(),
                            Integer.parseInt(line.substring(separator + 1).trim()));
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Invalid enchantment level", ex);
                }
            }
        }
        return entry;
    }

    /**
     * Creates or truncates the file, writes a header naming the bag, the top-level keys, then one
     * [[items]] table per entry in list order. Null displayName, nbt and dropFrom become empty
     * values so each key still gets a value read accepts.
     */
    static void write(Path file, BagType type, BagFileConfiguration configuration) throws Exception {
        try (Writer writer = Files.newBufferedWriter(file)) {
            writer.write("# Bounty Bags - " + type.displayName() + " Bag\n");
            writer.write("# Drop chance uses 0.0 to 1.0 (0% to 100%).\n");
            writer.write("# Item chance is controlled by weight relative to the total weight of all items.\n\n");
            writer.write("version = " + BagFileConfiguration.CURRENT_VERSION + '\n');
            writer.write("enabled = " + configuration.enabled + '\n');
            writer.write("drop_chance = " + decimalText(configuration.dropChance) + '\n');
            writer.write("nether_drop_multiplier = " + decimalText(configuration.netherDropMultiplier) + '\n');
            writer.write("end_drop_multiplier = " + decimalText(configuration.endDropMultiplier) + '\n');
            writer.write("bagStackSize = " + configuration.bagStackSize + '\n');
            writer.write("# Custom item name for this bag (supports & colour codes). Leave empty for the default name.\n");
            writer.write("display_name = " + quote(configuration.displayName == null ? "" : configuration.displayName) + '\n');
            writer.write("# Mobs that drop this bag, e.g. [\"minecraft:ender_dragon\"]. drop_chance applies per kill.\n");
            writer.write("# Empty list = regular behaviour (any hostile mob allowed in bountybags.cfg).\n");
            List<String> quotedMobs = new ArrayList<>();
            if (configuration.dropFrom != null) for (String mob : configuration.dropFrom) quotedMobs.add(quote(mob));
            writer.write("drop_from = [" + String.join(", ", quotedMobs) + "]\n");
            writer.write("minimum_loot_amount = " + configuration.loot.minRolls + '\n');
            writer.write("maximum_loot_amount = " + configuration.loot.maxRolls + '\n');
            writer.write("allow_duplicate_items = " + configuration.loot.allowDuplicates + '\n');
            for (LootEntryDefinition entry : configuration.loot.entries) {
                writer.write("\n[[items]]\n");
                writer.write("item = " + quote(entry.item) + '\n');
                writer.write("metadata = " + entry.metadata + '\n');
                writer.write("nbt = " + quote(entry.nbt == null ? "" : entry.nbt) + '\n');
                writer.write("minimum_quantity = " + entry.minCount + '\n');
                writer.write("maximum_quantity = " + entry.maxCount + '\n');
                writer.write("weight = " + entry.weight + '\n');
                writer.write("enchantment_mode = " + quote(entry.enchantmentMode == null ? EnchantmentMode.NONE.name() : entry.enchantmentMode.name()) + '\n');
                writer.write("minimum_enchantment_power = " + entry.minEnchantPower + '\n');
                writer.write("maximum_enchantment_power = " + entry.maxEnchantPower + '\n');
                writer.write("allow_treasure_enchantments = " + entry.allowTreasure + '\n');
                writer.write("exact_enchantments = " + enchantmentList(entry.exactEnchantments) + '\n');
            }
        }
    }

    /**
     * Entries follow the map's iteration order as quoted id=level strings that readItem splits
     * again: sharpness mapped to 5 becomes ["sharpness=5"].
     */
    private static String enchantmentList(Map<String, Integer> values) {
        List<String> result = new ArrayList<>();
        values.forEach((id, level) -> result.add(quote(id + "=" + level)));
        return "[" + String.join(", ", result) + "]";
    }

    /**
     * Backslashes are doubled first so the backslashes added for quotes and line breaks are not
     * doubled again: a"b becomes "a\"b".
     */
    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    /**
     * Locale.ROOT keeps a dot separator; eight fixed decimals are formatted, trailing zeros
     * stripped and .0 restored if only the dot is left: 0.06 gives 0.06000000 then 0.06, and 1.0
     * gives 1.00000000, 1. then 1.0. Digits past the eighth decimal are rounded away.
     */
    private static String decimalText(double value) {
        return String.format(Locale.ROOT, "%.8f", value).replaceAll("0+$", "").replaceAll("\\.$", ".0");
    }

    private static String text(UnmodifiableConfig value, String key, String fallback) {
        Object raw = value.getRaw(key);
        if (raw == null) return fallback;
        if (!(raw instanceof String)) throw new IllegalArgumentException(key + " must be text");
        return (String) raw;
    }

    private static int integer(UnmodifiableConfig value, String key, int fallback) {
        Object raw = value.getRaw(key);
        if (raw == null) return fallback;
        // Accepts any Number whose double value equals its int value, so 3 and 3.0 give 3, while
        // 3.5 or a value an int cannot hold is rejected.
        if (raw instanceof Number && ((Number) raw).doubleValue() == ((Number) raw).intValue()) {
            return ((Number) raw).intValue();
        }
        throw new IllegalArgumentException(key + " must be an integer");
    }

    private static double decimal(UnmodifiableConfig value, String key, double fallback) {
        Object raw = value.getRaw(key);
        if (raw == null) return fallback;
        // Integers are accepted and widened, so drop_chance = 1 reads as 1.0.
        if (!(raw instanceof Number)) throw new IllegalArgumentException(key + " must be a number");
        return ((Number) raw).doubleValue();
    }

    private static boolean bool(UnmodifiableConfig value, String key, boolean fallback) {
        Object raw = value.getRaw(key);
        if (raw == null) return fallback;
        if (!(raw instanceof Boolean)) throw new IllegalArgumentException(key + " must be true or false");
        return (Boolean) raw;
    }
}
