/*
 * Checks the loot layer piece by piece: validation messages, the TOML codec, the definition
 * store's upgrade, fallback, migration and undo history, the generator's enchantment modes and the
 * chance figures. Most tests boot the game first; the codec and chance tests work on a file or a
 * pool alone.
 */
package com.example.lootbag.loot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.lootbag.GameTest;
import com.example.lootbag.LootPools;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The rules that the bag files, the loot store, the generator and the chances rest on. */
public class LootRulesTest extends GameTest {

    /**
     * Builds an entry with the given mode. Each exact enchantment is written name=level and must
     * contain the =.
     */
    private static LootEntryDefinition entry(String item, EnchantmentMode mode, String... exact) {
        LootEntryDefinition entry = new LootEntryDefinition();
        entry.item = item;
        entry.enchantmentMode = mode;
        for (String enchantment : exact) {
            entry.exactEnchantments.put(enchantment.split("=")[0], Integer.parseInt(enchantment.split("=")[1]));
        }
        return entry;
    }

    @Test
    public void validationReportsEachFault() throws Exception {
        start();
        // Rolls 2 to 1 with no entries and no duplicates trip four checks, expected in this exact
        // order. The third holds because 1 stack exceeds 0 outcomes.
        assertEquals(Arrays.asList("Reward-stack range must be between 1 and 64, and minimum cannot exceed maximum.",
                "The loot pool must contain at least one item.",
                "Maximum reward stacks cannot exceed the number of outcomes when duplicates are disabled.",
                "The loot pool's total weight must be greater than zero."),
                LootValidation.validate(LootPools.of(2, 1, false)));
        // Entries are numbered from 1 in the messages, so index 3 is Entry 4. The first entry, of
        // weight 0, carries two faults of its own.
        LootPoolDefinition pool = LootPools.of(1, 1, true, 0);
        pool.entries.get(0).metadata = -1;
        pool.entries.get(0).nbt = "{oops";
        pool.entries.add(null);
        pool.entries.add(entry("Not An Id!", EnchantmentMode.NONE));
        // On this one sword: sharpness 6 is out of range, smite with sharpness is incompatible,
        // and the unknown id is reported. The maxCount of 2 then breaks the sword's limit of 1.
        pool.entries.add(entry("minecraft:diamond_sword", EnchantmentMode.EXACT, "sharpness=6", "smite=1", "minecraft:nope=1"));
        pool.entries.get(3).maxCount = 2;
        pool.entries.add(entry("minecraft:diamond", EnchantmentMode.EXACT, "mending=1"));
        pool.entries.add(entry("minecraft:book", EnchantmentMode.RANDOM));
        pool.entries.get(5).maxEnchantPower = 101;
        pool.entries.add(entry("minecraft:coal", null));
        String errors = String.join("\n", LootValidation.validate(pool));
        for (String expected : new String[] {"Entry 1 metadata must be from 0 to 32767.", "Entry 1 has invalid NBT.",
                "Entry 2 is missing.", "Entry 3 has an unknown item: Not An Id!",
                "Entry 4 has an invalid quantity range (maximum for this item is 1).",
                "Entry 4 has an invalid level for sharpness.",
                "Entry 4 combines incompatible enchantments: minecraft:smite and minecraft:sharpness.",
                "Entry 4 has an unknown enchantment: minecraft:nope", "mending cannot be applied to entry 5.",
                "Entry 6 random enchantment power must be from 1 to 100.", "Entry 7 has no enchantment mode."}) {
            assertTrue(expected + " in\n" + errors, errors.contains(expected));
        }
    }

    @Test
    public void codecReadsDefaultsAndRejectsWrongTypesAndVersions() throws Exception {
        // The first item sets only an id and exact enchantments; the second has no item and an
        // unknown mode.
        write("bag.toml", "[[items]]\nitem = \"minecraft:diamond\"\nenchantment_mode = \"exact\"\n"
                + "exact_enchantments = [\"minecraft:unbreaking=2\"]\n[[items]]\nenchantment_mode = \"odd\"\n");
        BagFileConfiguration read = BagTomlCodec.read(file("bag.toml"));
        // A file without a version reads as version 1 and is marked for rewrite. Enabled, a zero
        // drop chance and stack 16 are the defaults.
        assertTrue(read.version == 1 && read.rewriteRequired && read.enabled && read.dropChance == 0 && read.bagStackSize == 16);
        assertEquals(2, read.loot.entries.size());
        assertEquals(Integer.valueOf(2), read.loot.entries.get(0).exactEnchantments.get("minecraft:unbreaking"));
        assertEquals(EnchantmentMode.EXACT, read.loot.entries.get(0).enchantmentMode);
        // A missing item becomes minecraft:stone, and an unknown mode becomes null, which
        // validation reports as no enchantment mode.
        assertEquals("minecraft:stone", read.loot.entries.get(1).item);
        assertNull(read.loot.entries.get(1).enchantmentMode);
        for (String wrong : new String[] {"version = 3", "drop_chance = \"high\"", "bagStackSize = 1.5", "drop_from = \"cow\"",
                "[[items]]\nexact_enchantments = [\"sharpness\"]", "items = [1]"}) {
            write("bag.toml", wrong + "\n");
            try {
                BagTomlCodec.read(file("bag.toml"));
                throw new AssertionError("Read " + wrong);
            } catch (IllegalArgumentException expected) {
                // The store falls back to the defaults.
            }
        }
    }

    @Test
    public void storeUpgradesOldFilesAndFallsBackFromInvalidOnes() throws Exception {
        start();
        // Four faulty or old files: uncommon is an old version to upgrade in place, rare has a
        // drop chance of 7.0, epic has a wrong type, and legendary has an unknown item.
        write("config/bountybags/uncommon_bag.toml", "version = 1\ndrop_chance = 0.2\n[[items]]\nitem = \"minecraft:diamond\"\n");
        write("config/bountybags/rare_bag.toml", "drop_chance = 7.0\n");
        write("config/bountybags/epic_bag.toml", "enabled = \"yes\"\n");
        write("config/bountybags/legendary_bag.toml", "[[items]]\nitem = \"minecraft:nope\"\n");
        game.run("/bountybags reload");
        LootDefinitionStore store = LootDefinitionStore.get(game.server);
        String upgraded = read("config/bountybags/uncommon_bag.toml");
        assertTrue(upgraded, upgraded.contains("version = 2\n") && upgraded.contains("drop_chance = 0.2\n")
                && upgraded.contains("bagStackSize = 16\n") && upgraded.contains("item = \"minecraft:diamond\""));
        // Rejected files fall back to the bundled defaults: the rare chance of 0.02 and pools of
        // 12 and 13 entries. The rejected rare file is left as written.
        assertEquals(0.02, store.dropChance(BagType.RARE), 0);
        assertEquals(12, store.pool(BagType.EPIC).entries.size());
        assertEquals(13, store.pool(BagType.LEGENDARY).entries.size());
        assertEquals("drop_chance = 7.0\n", read("config/bountybags/rare_bag.toml"));
    }

    @Test
    public void storeMigratesOldJsonFilesAndArchivesThem() throws Exception {
        // The old JSON holds a valid rare pool and an epic pool with an unknown item. Rare is
        // taken over, epic keeps its default sword, and the file is moved into backups.
        write("config/BountyBags.json", "{\"bags\":{\"rare\":{\"entries\":[{\"item\":\"minecraft:emerald\"}]},"
                + "\"epic\":{\"entries\":[{\"item\":\"minecraft:nope\"}]}}}");
        start();
        assertTrue(read("config/bountybags/rare_bag.toml").contains("minecraft:emerald"));
        assertTrue(read("config/bountybags/epic_bag.toml").contains("minecraft:diamond_sword"));
        assertTrue(Files.exists(file("config/bountybags/backups/BountyBags.migrated.json")));
        assertFalse(Files.exists(file("config/BountyBags.json")));

        // With every bag file deleted, the next boot migrates again, now from a wither JSON under
        // the world's serverconfig. maxRolls becomes maximum_loot_amount, and duplicates default
        // to true.
        for (BagType bag : BagType.values()) {
            Files.delete(file("config/bountybags/" + bag.configFileName()));
        }
        write("world/serverconfig/bountybags/bags/wither.json", "{\"maxRolls\":2,\"entries\":[{\"item\":\"minecraft:coal\"}]}");
        start();
        assertTrue(read("config/bountybags/wither_bag.toml").contains("maximum_loot_amount = 2\nallow_duplicate_items = true\n\n"
                + "[[items]]\nitem = \"minecraft:coal\""));
    }

    @Test
    public void storeUpdatesUndoesAndRestoresWithBackups() throws Exception {
        start();
        LootDefinitionStore store = LootDefinitionStore.get(game.server);
        // An empty pool returns errors and saves nothing. A valid one returns none and first
        // copies the old file, which holds coal, into backups.
        assertFalse(store.update(BagType.UNCOMMON, LootPools.of(1, 1, true)).isEmpty());
        assertTrue(store.update(BagType.UNCOMMON, LootPools.of(1, 1, true, 5)).isEmpty());
        assertTrue(read("config/bountybags/backups/uncommon_bag.toml").contains("minecraft:coal"));
        assertTrue(read("config/bountybags/uncommon_bag.toml").contains("minecraft:diamond"));
        // Each undo reverses one step: the restore goes back to diamond, then the update goes back
        // to coal, and a third undo finds nothing. Reloading from disk clears the history.
        store.restoreDefault(BagType.UNCOMMON);
        assertEquals("minecraft:coal", store.pool(BagType.UNCOMMON).entries.get(0).item);
        assertTrue(store.undo(BagType.UNCOMMON));
        assertEquals("minecraft:diamond", store.pool(BagType.UNCOMMON).entries.get(0).item);
        assertTrue(store.undo(BagType.UNCOMMON));
        assertEquals("minecraft:coal", store.pool(BagType.UNCOMMON).entries.get(0).item);
        assertFalse(store.undo(BagType.UNCOMMON));
        store.update(BagType.UNCOMMON, LootPools.of(1, 1, true, 5));
        store.reloadFromDisk();
        assertFalse(store.undo(BagType.UNCOMMON));
    }

    @Test
    public void generatorAppliesEnchantmentModesAndTheDuplicatesRule() throws Exception {
        start();
        Random random = new Random(7);
        assertEquals("{minecraft:sharpness=3}", UnifiedLootGenerator.createStack(
                entry("minecraft:diamond_sword", EnchantmentMode.EXACT, "sharpness=3"), random).enchantments().toString());
        // MAX_COMPATIBLE takes top levels of compatible enchantments, here sharpness 5, mending
        // and looting 3. It leaves out smite, which clashes with sharpness, and any curse.
        String best = UnifiedLootGenerator.createStack(entry("minecraft:diamond_sword", EnchantmentMode.MAX_COMPATIBLE), random)
                .enchantments().toString();
        assertTrue(best, best.contains("minecraft:sharpness=5") && best.contains("minecraft:mending=1")
                && best.contains("minecraft:looting=3") && !best.contains("smite") && !best.contains("curse"));
        ItemStack book = UnifiedLootGenerator.createStack(entry("minecraft:enchanted_book", EnchantmentMode.RANDOM), random);
        assertEquals("minecraft:enchanted_book", book.func_77973_b().toString());
        assertFalse(book.enchantments().isEmpty());
        // Three rolls without duplicates over three entries must take each entry once, however
        // large the 1000 weight.
        List<ItemStack> loot = UnifiedLootGenerator.generate(LootPools.of(3, 3, false, 1000, 1, 1), random);
        assertEquals(3, loot.stream().map(stack -> stack.func_77973_b()).distinct().count());
    }

    @Test
    public void chancesWithoutDuplicatesAreSimulated() {
        // Weights 1, 1, 2 over 1 to 2 rolls without duplicates: one roll gives diamond 1/4. A
        // second draw adds 1/4 times 1/3 after emerald and 1/2 times 1/2 after coal, about 0.583
        // in all.
        LootChances chances = new LootChances(LootPools.of(1, 2, false, 1, 1, 2));
        assertTrue(chances.approximate);
        assertEquals(0.25, chances.minimum[0], 0.02);
        assertEquals(0.25 + 0.25 / 3 + 0.25, chances.maximum[0], 0.02);
        // Two rolls over two entries without duplicates take both, so the result is exact and
        // certain.
        LootChances all = new LootChances(LootPools.of(2, 2, false, 1, 3));
        assertFalse(all.approximate);
        assertEquals(1.0, all.minimum[0], 0);
        assertEquals(1.0, all.maximum[0], 0);
    }
}
