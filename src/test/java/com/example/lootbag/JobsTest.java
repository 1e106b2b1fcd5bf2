/*
 * Runs each job of the mod as a user would. Most tests write or edit files in the temporary game
 * folder, boot with start, drive the game through console lines passed to game.run, and check the
 * text that comes back or the files the mod wrote. Edits made after start are followed by
 * "/bountybags reload" before they are checked.
 */
package com.example.lootbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.lootbag.CustomLootGenerator.LootEntry;
import com.example.lootbag.loot.BagNames;
import com.example.lootbag.loot.BagStackSizes;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootChances;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootPoolDefinition;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

import net.minecraft.item.EnumRarity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.junit.Test;

/** One test for each job of the mod, run as a user runs it. */
public class JobsTest extends GameTest {

    @Test
    public void buildMakesTheModJar() throws Exception {
        // Needs the packaged jar, so the build must have run before this test.
        try (JarFile jar = new JarFile("target/bountybags-6.1.0.jar")) {
            for (String entry : new String[] {"com/example/lootbag/LootBagMod.class", "mcmod.info",
                    "com/example/lootbag/internal/nightconfig/toml/TomlParser.class", "assets/bountybags/lang/en_us.lang",
                    "assets/bountybags/models/item/rare_loot_bag.json", "assets/bountybags/textures/items/rare_loot_bag.png",
                    "assets/bountybags/loot_tables/items/wither.json"}) {
                assertNotNull(entry, jar.getEntry(entry));
            }
            // No class under net, org, com.google or com.electronwill may be packed. This keeps
            // the game's libraries out of the jar and puts the TOML parser only under the mod's
            // internal package.
            assertTrue(jar.stream().map(entry -> entry.getName()).noneMatch(name -> name.startsWith("net/")
                    || name.startsWith("com/google/") || name.startsWith("org/") || name.startsWith("com/electronwill/")));
        }
    }

    @Test
    public void startRegistersTheModWithTheHost() throws Exception {
        start();
        assertTrue(Files.isRegularFile(file("config/bountybags.cfg")));
        for (BagType bag : BagType.values()) {
            assertTrue(bag.id(), Files.isRegularFile(file("config/bountybags/" + bag.configFileName())));
        }
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("bountybags:dragon_loot_bag")));
        assertEquals(3, ForgeRegistries.RECIPES.getValues().size());
        assertEquals("bountybags:wither_loot_bag#inventory", ModelLoader.MODELS.get(ItemRegistry.WITHER_LOOT_BAG).toString());
        assertTrue(game.server.getCommands().containsKey("bountybags"));
        // The store is fetched before stop and again after. Stopping the server must therefore
        // discard it, and the next get must give a different instance.
        LootDefinitionStore store = LootDefinitionStore.get(game.server);
        assertTrue(game.run("stop").contains("Server stopped"));
        assertFalse(store == LootDefinitionStore.get(game.server));
    }

    @Test
    public void oldSettingsFileIsImportedOnceIntoTheBagFiles() throws Exception {
        // Legacy settings, with a type letter before each key and a list in angle brackets; no bag
        // files exist yet when this first boot imports them.
        write("config/bountybags.cfg", "general {\n    I:bagStackSize=32\n    D:rareChance=0.5\n"
                + "    S:uncommonLootItems <\n        minecraft:diamond:2:10\n     >\n}\n");
        start();
        // The old global stack size lands in the uncommon bag file, and the old rareChance becomes
        // the rare bag's drop_chance.
        String uncommon = read("config/bountybags/uncommon_bag.toml");
        assertTrue(uncommon.contains("bagStackSize = 32") && uncommon.contains("item = \"minecraft:diamond\""));
        assertTrue(read("config/bountybags/rare_bag.toml").contains("drop_chance = 0.5"));
        game.run("stop");
        // The second boot reads the rewritten settings: the imported keys are gone, and the
        // sections come out in the order general, mob_types, luck_effects.
        start();
        String settings = read("config/bountybags.cfg");
        assertFalse(settings.contains("bagStackSize") || settings.contains("uncommon_loot"));
        assertTrue(settings.indexOf("general {") < settings.indexOf("mob_types {")
                && settings.indexOf("mob_types {") < settings.indexOf("luck_effects {"));
    }

    @Test
    public void editedBagFileTakesEffectOnReloadSkippingAnInvalidItem() throws Exception {
        start();
        String rare = "config/bountybags/rare_bag.toml";
        // After reload, the & colour code in the file is shown as the section-sign colour code in
        // the item name.
        edit(rare, "display_name = \"\"", "display_name = \"&6Shiny\"");
        edit(rare, "bagStackSize = 16", "bagStackSize = 8");
        // Breaking one item id must drop only that entry. The name and stack size edits still
        // apply, and show lists exactly eleven entries with no iron sword.
        edit(rare, "minecraft:iron_sword", "minecraft:no_such_item");
        game.run("/bountybags reload");
        assertEquals(8, new ItemStack(ItemRegistry.RARE_LOOT_BAG).func_77976_d());
        assertEquals("\u00a76Shiny", new ItemStack(ItemRegistry.RARE_LOOT_BAG).func_82833_r());
        String shown = game.run("/bountybags show rare");
        assertTrue(shown.contains("11. ") && !shown.contains("12. ") && !shown.contains("iron_sword"));
    }

    @Test
    public void worldLootTableReplacesTheBundledDefaults() throws Exception {
        // A loot table in the world's data folder replaces the bundled table for the epic bag
        // only. Its set_count range of 2 to 5 becomes the entry's minimum and maximum quantity.
        write("world/data/loot_tables/bountybags/items/epic.json", "{\"pools\":[{\"rolls\":1,\"entries\":[{\"type\":\"minecraft:item\","
                + "\"name\":\"minecraft:emerald\",\"functions\":[{\"function\":\"set_count\",\"count\":{\"min\":2,\"max\":5}}]}]}]}");
        start();
        assertTrue(read("config/bountybags/epic_bag.toml").contains("item = \"minecraft:emerald\"\nmetadata = 0\nnbt = \"\"\n"
                + "minimum_quantity = 2\nmaximum_quantity = 5"));
        assertTrue(read("config/bountybags/rare_bag.toml").contains("item = \"minecraft:iron_sword\""));
    }

    @Test
    public void bagItemsShowTheirNameRarityTabAndTooltip() throws Exception {
        start();
        ItemStack rare = new ItemStack(ItemRegistry.RARE_LOOT_BAG);
        assertEquals(EnumRarity.RARE, rare.func_77973_b().func_77613_e(rare));
        assertSame(BountyBagsCreativeTab.BOUNTY_BAGS, ItemRegistry.RARE_LOOT_BAG.func_77640_w());
        assertEquals(16, rare.func_77976_d());
        game.run("give bountybags:legendary_loot_bag");
        String inventory = game.run("inv");
        // The legendary name carries the section-sign d colour code, and the tooltip line appears
        // in the inventory text.
        assertTrue(inventory, inventory.contains("\"\u00a7dLegendary Bounty Bag\"") && inventory.contains("Right click to open"));
    }

    @Test
    public void recyclingRecipesFollowTheRatiosAndCanBeTurnedOff() throws Exception {
        // Only one ratio is set, yet the file still yields all three recycling recipes; the
        // rare-to-epic one takes four rare bags.
        write("config/bountybags.cfg", "recycling {\n    I:rareToEpicRatio=4\n}\n");
        start();
        String recipes = game.run("recipes");
        assertEquals(3, recipes.split("\n").length);
        assertTrue(recipes.contains("rare_to_epic_recycling: " + String.join(" + ",
                Collections.nCopies(4, "bountybags:rare_loot_bag")) + " -> 1 x bountybags:epic_loot_bag"));
        // Overwrites the whole settings file, so the second boot registers no recipes at all.
        write("config/bountybags.cfg", "recycling {\n    B:enableBagRecycling=false\n}\n");
        start();
        assertEquals("", game.run("recipes"));
    }

    @Test
    public void killedMobsDropBagsByTheRules() throws Exception {
        start();
        // With the overworld's roll fixed at 0.05, a zombie drops an uncommon bag and a cow drops
        // nothing.
        game.server.func_71218_a(0).field_73012_v = fixed(0.05);
        assertTrue(game.run("kill minecraft:zombie").contains("Dropped 1 x bountybags:uncommon_loot_bag"));
        assertTrue(game.run("kill minecraft:cow").contains("Nothing dropped"));
        // Dimension 1's roll is fixed for the dragon, which is killed in the end.
        game.server.func_71218_a(1).field_73012_v = fixed(0.3);
        String dragon = game.run("kill minecraft:ender_dragon end");
        // Splitting with limit -1 keeps a trailing empty piece, so pieces minus one counts the
        // matches: one dragon bag gives two pieces, and the count is 1.
        assertEquals(dragon, 1, dragon.split("Dropped 1 x bountybags:dragon_loot_bag", -1).length - 1);
    }

    @Test
    public void openingABagGivesItsPoolsLootIntoTheInventory() throws Exception {
        start();
        // Replaces the uncommon pool with one golden apple entry: metadata 1, a fixed count of 3
        // and a display-name tag, so the opened loot is certain.
        game.run("/bountybags set uncommon {\"entries\":[{\"item\":\"minecraft:golden_apple\",\"metadata\":1,"
                + "\"minCount\":3,\"maxCount\":3,\"nbt\":\"{display:{Name:\\\"Bob\\\"}}\"}]}");
        String opened = game.run("use bountybags:uncommon_loot_bag");
        assertTrue(opened, opened.contains("Received 3 x minecraft:golden_apple:1 {display:{Name:\"Bob\"}}"));
        assertTrue(opened.contains("Particles: 10 VILLAGER_HAPPY"));
        assertFalse(game.run("inv").contains("uncommon_loot_bag"));
    }

    @Test
    public void clientGetsStackSizesAndNamesAtLoginAndDropsThemOnDisconnect() throws Exception {
        start();
        // The edits reach the server through reload. The disconnect event then clears the client
        // copies back to 16 and an empty name, and only a relog sends 5 and Loot again.
        edit("config/bountybags/epic_bag.toml", "bagStackSize = 16", "bagStackSize = 5");
        edit("config/bountybags/epic_bag.toml", "display_name = \"\"", "display_name = \"Loot\"");
        game.run("/bountybags reload");
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        assertEquals(16, BagStackSizes.get(BagType.EPIC));
        assertEquals("", BagNames.get(BagType.EPIC));
        game.run("relog");
        assertEquals(5, BagStackSizes.get(BagType.EPIC));
        assertEquals("Loot", BagNames.get(BagType.EPIC));
    }

    @Test
    public void commandShowsSetsUndoesAndResetsAPool() throws Exception {
        start();
        // Diamond holds weight 1 of 4, so one roll gives 25%, and two rolls give 1 - 0.75 squared
        // = 43.75%.
        assertTrue(game.run("/bountybags set wither {\"maxRolls\":2,\"entries\":[{\"item\":\"minecraft:diamond\"},"
                + "{\"item\":\"minecraft:emerald\",\"weight\":3}]}").contains("Saved the wither loot"));
        assertTrue(game.run("/bountybags show wither").contains("1. minecraft:diamond:0 x1-1 weight 1: 25.00%-43.75%"));
        // Undo and reset each bring back the bundled wither pool, which is recognised by its
        // nether star.
        assertTrue(game.run("/bountybags undo wither").contains("Restored"));
        assertTrue(game.run("/bountybags show wither").contains("minecraft:nether_star"));
        game.run("/bountybags set wither {\"entries\":[{\"item\":\"minecraft:diamond\"}]}");
        assertTrue(game.run("/bountybags reset wither").contains("Reset"));
        assertTrue(game.run("/bountybags show wither").contains("minecraft:nether_star"));
        game.run("op 1");
        assertTrue(game.run("/bountybags reload").contains("You do not have permission"));
    }

    @Test
    public void legacyEntriesParseAndGenerateLootRollsFromTheLegacyLists() throws Exception {
        // The fields after the id are metadata 1, count 2, weight 7 and the enchanted flag,
        // followed by the NBT after |nbt=. The id's own colon counts as a separator, so coal with
        // one number gives null.
        LootEntry entry = LootEntry.fromString("minecraft:golden_apple:1:2:7:enchanted|nbt={Unbreakable:1b}");
        assertEquals("minecraft:golden_apple 1 2 7 true {Unbreakable:1b}", entry.itemId + " " + entry.metadata + " "
                + entry.count + " " + entry.weight + " " + entry.enchanted + " " + entry.nbtJson);
        assertNull(LootEntry.fromString("minecraft:coal:16"));
        // Legacy lists: two uncommon stacks from a max_enchanted diamond sword, which comes out
        // with seven enchantments, and one rare stack from an enchanted book, which becomes an
        // enchanted_book item.
        write("config/bountybags.cfg", "uncommon_loot {\n    I:minItems=2\n    I:maxItems=2\n"
                + "    S:items <\n        minecraft:diamond_sword:1:1:max_enchanted\n     >\n}\nrare_loot {\n    I:minItems=1\n"
                + "    I:maxItems=1\n    S:items <\n        minecraft:book:1:1:enchanted\n     >\n}\n");
        start();
        List<ItemStack> loot = CustomLootGenerator.generateLoot(game.server.func_71218_a(0), ItemRegistry.UNCOMMON_LOOT_BAG);
        assertEquals(2, loot.size());
        assertEquals(7, loot.get(0).enchantments().size());
        ItemStack book = CustomLootGenerator.generateLoot(game.server.func_71218_a(0), ItemRegistry.RARE_LOOT_BAG).get(0);
        assertEquals("minecraft:enchanted_book", book.func_77973_b().toString());
        assertFalse(book.enchantments().isEmpty());
    }

    @Test
    public void lootChancesGiveEachEntrysLeastAndGreatestChance() {
        // Weights 1 and 3 over 1 to 3 rolls with duplicates. Diamond's share is 0.25, so its
        // chance is at least 0.25 and at most 1 - 0.75^3 = 0.578; emerald's greatest is 1 - 0.25^3
        // = 0.984.
        LootPoolDefinition pool = LootPools.of(1, 3, true, 1, 3);
        LootChances chances = new LootChances(pool);
        assertEquals(0.25, chances.minimum[0], 1e-9);
        assertEquals(1 - Math.pow(0.75, 3), chances.maximum[0], 1e-9);
        assertEquals(1 - Math.pow(0.25, 3), chances.maximum[1], 1e-9);
    }
}
