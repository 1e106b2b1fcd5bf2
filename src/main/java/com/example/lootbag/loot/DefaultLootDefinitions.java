/*
 * Builds the default loot pool for every bag type from JSON loot tables. load prefers a per-bag
 * override file, otherwise the table bundled on the classpath, and falls back stage by stage on
 * any exception. read accepts only what the editable model can hold: exactly one pool, plain item
 * entries without conditions, and the set_count, set_data, set_nbt and enchant_with_levels
 * functions; anything else throws IllegalArgumentException.
 */
package com.example.lootbag.loot;

import com.example.lootbag.LootBagMod;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public final class DefaultLootDefinitions {
    private DefaultLootDefinitions() {}

    public static LootDefinitions load(MinecraftServer server) {
        LootDefinitions definitions = new LootDefinitions();
        for (BagType bag : BagType.values()) {
            // The override is data/loot_tables/bountybags/items/<id>.json under the path reached
            // through the server call chain, e.g. .../items/rare.json.
            Path override = server.func_71218_a(0).func_72860_G().func_75765_b().toPath()
                    .resolve("data/loot_tables/bountybags/items/" + bag.id() + ".json");
            LootPoolDefinition pool;
            try {
                pool = Files.exists(override)
                        ? read(Files.newBufferedReader(override, StandardCharsets.UTF_8))
                        : bundled(bag);
            } catch (Exception ex) {
                LootBagMod.LOGGER.error("Could not load {} defaults; trying bundled table", bag.id(), ex);
                try {
                    pool = bundled(bag);
                } catch (Exception fallback) {
                    // Last resort: one LootEntryDefinition with its own defaults, so every bag
                    // still gets a pool.
                    pool = new LootPoolDefinition();
                    pool.entries.add(new LootEntryDefinition());
                }
            }
            definitions.bags.put(bag.id(), pool);
        }
        return definitions;
    }

    static LootPoolDefinition bundled(BagType bag) throws IOException {
        InputStream input = DefaultLootDefinitions.class.getResourceAsStream(
                "/assets/bountybags/loot_tables/items/" + bag.id() + ".json");
        // A missing resource comes back as null and is turned into an IOException so load's
        // fallback applies.
        if (input == null) throw new IOException("Missing bundled table " + bag.id());
        return read(new InputStreamReader(input, StandardCharsets.UTF_8));
    }

    private static LootPoolDefinition read(Reader reader) throws IOException {
        // Closes the given reader whether parsing succeeds or not.
        try (Reader input = reader) {
            JsonObject root = new JsonParser().parse(input).getAsJsonObject();
            JsonArray pools = root.getAsJsonArray("pools");
            if (pools.size() != 1) {
                throw new IllegalArgumentException("Editable defaults require exactly one weighted pool");
            }
            JsonObject source = pools.get(0).getAsJsonObject();
            LootPoolDefinition pool = new LootPoolDefinition();
            int[] rolls = range(source.get("rolls"));
            pool.minRolls = rolls[0];
            pool.maxRolls = rolls[1];
            for (JsonElement element : source.getAsJsonArray("entries")) {
                JsonObject value = element.getAsJsonObject();
                // Both "item" and "minecraft:item" pass; function names are normalised the same
                // way.
                if (!"item".equals(value.get("type").getAsString().replace("minecraft:", ""))) {
                    throw new IllegalArgumentException("Editable defaults require item entries");
                }
                LootEntryDefinition entry = new LootEntryDefinition();
                entry.item = value.get("name").getAsString();
                // Keys left out keep whatever a new LootEntryDefinition starts with.
                if (value.has("weight")) entry.weight = value.get("weight").getAsInt();
                if (value.has("conditions")) {
                    throw new IllegalArgumentException("Conditional entries cannot be represented in the editor");
                }
                if (value.has("functions")) {
                    for (JsonElement functionValue : value.getAsJsonArray("functions")) {
                        JsonObject function = functionValue.getAsJsonObject();
                        String name = function.get("function").getAsString().replace("minecraft:", "");
                        if ("set_count".equals(name)) {
                            int[] count = range(function.get("count"));
                            entry.minCount = count[0];
                            entry.maxCount = count[1];
                        } else if ("set_data".equals(name)) {
                            entry.metadata = function.get("data").getAsInt();
                        } else if ("set_nbt".equals(name)) {
                            entry.nbt = function.get("tag").getAsString();
                        } else if ("enchant_with_levels".equals(name)) {
                            // Any enchant_with_levels switches the entry to RANDOM; treasure
                            // counts only when present and true.
                            entry.enchantmentMode = EnchantmentMode.RANDOM;
                            int[] levels = range(function.get("levels"));
                            entry.minEnchantPower = levels[0];
                            entry.maxEnchantPower = levels[1];
                            entry.allowTreasure = function.has("treasure") && function.get("treasure").getAsBoolean();
                        } else {
                            throw new IllegalArgumentException("Unsupported editable default function: " + name);
                        }
                    }
                }
                pool.entries.add(entry);
            }
            return pool;
        }
    }

    /**
     * Turns a JSON count into {min, max}: absent gives {1, 1}, the number 3 gives {3, 3}, and
     * {"min": 1, "max": 4} gives {1, 4}.
     */
    private static int[] range(JsonElement element) {
        if (element == null) return new int[] {1, 1};
        if (element.isJsonPrimitive()) {
            return new int[] {element.getAsInt(), element.getAsInt()};
        }
        JsonObject object = element.getAsJsonObject();
        return new int[] {object.get("min").getAsInt(), object.get("max").getAsInt()};
    }
}
