/*
 * Checks the rules under the drops, the luck upgrade, the client's fragment joining and the
 * command permissions. kill pins the random roll in all three worlds and reads the dropped bag's
 * name from the console text, so each drop check pairs a roll value with the bag it should give.
 */
package com.example.lootbag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.lootbag.editor.LootEditorNetwork;
import com.example.lootbag.editor.LootEditorNetwork.Fragment;

import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.launcher.Console;
import net.minecraftforge.server.permission.DefaultPermissionLevel;
import net.minecraftforge.server.permission.IPermissionHandler;
import net.minecraftforge.server.permission.PermissionAPI;

import org.junit.Test;

/** The rules that the drops, the luck upgrade, the client sync and the command rest on. */
public class RulesTest extends GameTest {

    /** The bag that a kill dropped, or "" for none. */
    private String kill(String line, double roll) {
        // These are the overworld, nether and end ids, so the roll holds whichever world the kill
        // line names.
        for (int dimension : new int[] {0, -1, 1}) {
            game.server.func_71218_a(dimension).field_73012_v = fixed(roll);
        }
        String shown = game.run("kill " + line);
        int start = shown.indexOf("bountybags:");
        // 11 is the length of bountybags:, so this cuts out the bag name, e.g. rare from
        // bountybags:rare_loot_bag. Only the first bag in the text is read.
        return start < 0 ? "" : shown.substring(start + 11, shown.indexOf("_loot_bag", start));
    }

    @Test
    public void dropRulesFollowTheKillerTheWorldAndTheSettings() throws Exception {
        start();
        assertEquals("uncommon", kill("minecraft:zombie", 0.05));
        // Without a player killer the zombie drops nothing, while the wither below still drops at
        // 0.1.
        assertEquals("", kill("minecraft:zombie overworld noplayer", 0.05));
        assertEquals("rare", kill("minecraft:zombie nether", 0.05));
        // A lower roll reaches a rarer bag. At 0.035 the zombie and the creeper give different
        // bags, so the cut-off depends on the mob.
        assertEquals("rare", kill("minecraft:zombie", 0.03));
        assertEquals("epic", kill("minecraft:zombie end", 0.03));
        assertEquals("uncommon", kill("minecraft:zombie", 0.035));
        assertEquals("rare", kill("minecraft:creeper", 0.035));
        assertEquals("wither", kill("minecraft:wither overworld noplayer", 0.1));
        assertEquals("", kill("minecraft:wither", 0.3));
        // doMobLoot off stops the bags; it is turned back on for the checks that follow.
        game.run("gamerule doMobLoot false");
        assertEquals("", kill("minecraft:zombie", 0.05));
        game.run("gamerule doMobLoot true");

        EntityLivingBase zombie = EntityList.create(new ResourceLocation("minecraft:zombie"), game.server.func_71218_a(0));
        Console.take();
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, new DamageSource("player", game.player)));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, new DamageSource("player", game.player)));
        // split keeps the empty piece before the first match but drops trailing ones, so length 2
        // means one Dropped: the same zombie's death posted twice drops one bag.
        assertEquals(2, Console.take().split("Dropped").length);

        // drop_from limits the uncommon bag to cows, and chance 1.0 makes the cow drop at any
        // roll, while the zombie loses its uncommon drop.
        edit("config/bountybags/uncommon_bag.toml", "drop_from = \\[\\]", "drop_from = [\"cow\"]");
        edit("config/bountybags/uncommon_bag.toml", "drop_chance = [0-9.]+", "drop_chance = 1.0");
        game.run("/bountybags reload");
        assertEquals("uncommon", kill("minecraft:cow", 0.5));
        assertEquals("", kill("minecraft:zombie", 0.05));
        edit("config/bountybags.cfg", "B:enableDrops=true", "B:enableDrops=false");
        game.run("/bountybags reload");
        assertEquals("", kill("minecraft:cow", 0.5));
    }

    @Test
    public void luckUpgradesTheBagOnlyToAnEnabledBag() throws Exception {
        // Upgrade chance 1.0 makes any luck above zero upgrade the bag. The rare pool then becomes
        // one diamond, so the upgraded loot is recognisable.
        write("config/bountybags.cfg", "luck_effects {\n    D:luckTierUpgradeChance=1.0\n}\n");
        start();
        game.run("/bountybags set rare {\"entries\":[{\"item\":\"minecraft:diamond\"}]}");
        game.run("luck 1");
        String opened = game.run("use bountybags:uncommon_loot_bag");
        assertTrue(opened, opened.contains("[Chat] Your luck upgraded the bag to Rare Bounty Bag!")
                && opened.contains("Received 1 x minecraft:diamond\n"));
        // With the rare bag disabled, the uncommon bag is no longer upgraded; at luck 0, no bag
        // mentions luck.
        edit("config/bountybags/rare_bag.toml", "enabled = true", "enabled = false");
        game.run("/bountybags reload");
        assertFalse(game.run("use bountybags:uncommon_loot_bag").contains("luck"));
        game.run("luck 0");
        assertFalse(game.run("use bountybags:epic_loot_bag").contains("luck"));
    }

    private static Fragment fragment(int index, int count, String data) {
        Fragment fragment = new Fragment();
        fragment.index = index;
        fragment.count = count;
        fragment.data = data;
        return fragment;
    }

    @Test
    public void fragmentsAreJoinedOnceAllHaveArrived() {
        LootEditorNetwork.resetClient();
        // Fragments arrive as 0, 2, an out-of-range 3, then 1. Each gives null until all three
        // indices of the count are in.
        assertNull(LootEditorNetwork.receiveClient(fragment(0, 3, "{\"kind\":\"si")));
        assertNull(LootEditorNetwork.receiveClient(fragment(2, 3, ",\"names\":[\"a\"]}")));
        assertNull(LootEditorNetwork.receiveClient(fragment(3, 3, "x")));
        // Joined in index order, the pieces read {"kind":"sizes","values":[1,2],"names":["a"]}.
        // The stray x would break that JSON, so index 3 must be ignored.
        LootEditorNetwork.Message message = LootEditorNetwork.receiveClient(fragment(1, 3, "zes\",\"values\":[1,2]"));
        assertEquals("sizes", message.kind);
        assertArrayEquals(new int[] {1, 2}, message.values);
        assertArrayEquals(new String[] {"a"}, message.names);
        // resetClient drops the half-received message, so fragment 1 of 2 alone gives null.
        LootEditorNetwork.receiveClient(fragment(0, 2, "{"));
        LootEditorNetwork.resetClient();
        assertNull(LootEditorNetwork.receiveClient(fragment(1, 2, "}")));
    }

    @Test
    public void commandNeedsTheOpLevelOrThePermissionNodeAndExplainsErrors() throws Exception {
        start();
        assertTrue(game.run("/bountybags").contains("Usage: /bountybags reload"));
        assertTrue(game.run("/bountybags fly rare").contains("Usage:"));
        assertTrue(game.run("/bountybags show nope").contains("Unknown bag 'nope'. Bags: uncommon, rare, epic"));
        assertTrue(game.run("/bountybags set rare {oops").contains("Invalid pool JSON"));
        String empty = game.run("/bountybags set rare {\"entries\":[]}");
        assertTrue(empty.contains("at least one item") && empty.contains("The rare loot was not changed."));
        assertTrue(game.run("/bountybags undo rare").contains("Nothing to undo for the rare bag."));
        // Op level 2 may show but level 1 may not, and the server console may as well.
        game.run("op 2");
        assertTrue(game.run("/bountybags show rare").contains("Rare bag:"));
        game.run("op 1");
        assertTrue(game.run("/bountybags show rare").contains("You do not have permission"));
        game.server.executeCommand(game.server, "bountybags show rare");
        assertTrue(Console.take().contains("[Server] Rare bag:"));
        game.run("op 4");
        // Once a handler is installed, it decides alone. It grants only the bountybags.editor
        // node, and only to players with luck above 0, so op 4 without luck is refused and op 0
        // with luck is allowed.
        PermissionAPI.setPermissionHandler(new IPermissionHandler() {
            @Override
            public void registerNode(String node, DefaultPermissionLevel level, String description) {
            }

            @Override
            public boolean hasPermission(EntityPlayer player, String node) {
                return "bountybags.editor".equals(node) && player.luck > 0;
            }
        });
        assertTrue(game.run("/bountybags show rare").contains("You do not have permission"));
        game.run("op 0");
        game.run("luck 1");
        assertTrue(game.run("/bountybags show rare").contains("Rare bag:"));
    }
}
