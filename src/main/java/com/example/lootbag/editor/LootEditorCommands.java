/*
 * Runs the /bountybags server command, which shows and edits the loot of each bag, for senders
 * that LootEditorAccess.canEdit accepts. Execution lowercases the first argument and fetches the
 * server's LootDefinitionStore. reload rereads the config and the store's files, then resends
 * stack sizes to the online players. The other subcommands resolve a bag id and then show,
 * replace, undo or reset that bag's pool through the store. Results go back to the sender as chat
 * lines, and failures as CommandExceptions.
 */
package com.example.lootbag.editor;

import com.example.lootbag.BountyBagsConfig;
import com.example.lootbag.loot.BagType;
import com.example.lootbag.loot.LootChances;
import com.example.lootbag.loot.LootDefinitionStore;
import com.example.lootbag.loot.LootEntryDefinition;
import com.example.lootbag.loot.LootPoolDefinition;
import com.google.gson.JsonParseException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;

public class LootEditorCommands extends CommandBase {
    /**
     * Subcommands that need a bag id as the second argument; reload takes none and is handled
     * before this list is consulted.
     */
    private static final List<String> BAG_COMMANDS = Arrays.asList("show", "set", "undo", "reset");

    @Override
    public String func_71517_b() {
        return "bountybags";
    }

    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/bountybags reload | show <bag> | set <bag> <pool JSON> | undo <bag> | reset <bag>";
    }

    @Override
    public boolean func_184882_a(MinecraftServer server, ICommandSender sender) {
        return LootEditorAccess.canEdit(sender);
    }

    @Override
    public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
        // With no arguments the subcommand is empty and ends in the usage error below; Locale.ROOT
        // keeps the lowercasing independent of the server's locale.
        String subCommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        LootDefinitionStore store = LootDefinitionStore.get(server);
        if ("reload".equals(subCommand)) {
            BountyBagsConfig.reload();
            store.reloadFromDisk();
            // Sends the reloaded stack sizes to each online player so their clients match the new
            // files.
            for (EntityPlayerMP player : server.func_184103_al().func_181057_v()) {
                LootEditorNetwork.sendBagStackSizes(player);
            }
            reply(sender, "Reloaded bountybags.cfg and the bag files.");
            return;
        }
        // && binds tighter than ||, so this rejects an unknown subcommand, a missing bag id, or
        // set without JSON: "set X" (2 args) fails while "set X {}" (3 args) passes.
        if (!BAG_COMMANDS.contains(subCommand) || args.length < 2 || "set".equals(subCommand) && args.length < 3) {
            throw new WrongUsageException(func_71518_a(sender));
        }
        BagType bag = BagType.byId(args[1]);
        if (bag == null) {
            throw new CommandException("Unknown bag '" + args[1] + "'. Bags: " + String.join(", ", BagType.ids()));
        }
        if ("show".equals(subCommand)) {
            show(sender, bag, store.pool(bag));
        } else if ("set".equals(subCommand)) {
            set(sender, store, bag, String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
        } else if ("undo".equals(subCommand)) {
            // undo gives false when the store holds no earlier pool for the bag, and that becomes
            // a command error.
            if (!store.undo(bag)) {
                throw new CommandException("Nothing to undo for the " + bag.id() + " bag.");
            }
            reply(sender, "Restored the previous " + bag.id() + " loot.");
        } else {
            // Only reset is left here, since the subcommand was already checked against
            // BAG_COMMANDS.
            store.restoreDefault(bag);
            reply(sender, "Reset the " + bag.id() + " loot to its defaults.");
        }
    }

    /**
     * Prints a header with the roll range and duplicate rule, then one line per entry.
     * LootChances' minimum and maximum arrays are indexed like pool.entries and hold fractions
     * that are multiplied by 100, so 0.125 and 0.2 print as "12.50%-20.00%".
     */
    private static void show(ICommandSender sender, BagType bag, LootPoolDefinition pool) {
        LootChances chances = new LootChances(pool);
        reply(sender, bag.displayName() + " bag: " + pool.minRolls + "-" + pool.maxRolls + " stacks, duplicates "
                + (pool.allowDuplicates ? "allowed" : "not allowed") + (chances.approximate ? " (chances estimated)" : ""));
        for (int index = 0; index < pool.entries.size(); index++) {
            LootEntryDefinition entry = pool.entries.get(index);
            reply(sender, String.format(Locale.ROOT, "%d. %s:%d x%d-%d weight %d: %.2f%%-%.2f%%", index + 1, entry.item,
                    entry.metadata, entry.minCount, entry.maxCount, entry.weight,
                    chances.minimum[index] * 100, chances.maximum[index] * 100));
        }
    }

    /**
     * Takes the JSON rejoined from the third argument onward with single spaces and parses it with
     * the store's Gson. store.update then checks it and returns error texts, and an empty list
     * means the pool was taken, as the final reply states.
     */
    private static void set(ICommandSender sender, LootDefinitionStore store, BagType bag, String json) throws CommandException {
        LootPoolDefinition pool;
        try {
            pool = LootDefinitionStore.gson().fromJson(json, LootPoolDefinition.class);
        } catch (JsonParseException exception) {
            // Malformed JSON is reported with Gson's message before the store is consulted.
            throw new CommandException("Invalid pool JSON: " + exception.getMessage());
        }
        List<String> errors = store.update(bag, pool);
        // Each error goes out as its own red line before the exception, so the sender sees every
        // problem from one attempt.
        for (String error : errors) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + error));
        }
        if (!errors.isEmpty()) {
            throw new CommandException("The " + bag.id() + " loot was not changed.");
        }
        reply(sender, "Saved the " + bag.id() + " loot (" + pool.entries.size() + " entries).");
    }

    /**
     * Plain, unformatted chat line to the sender.
     */
    private static void reply(ICommandSender sender, String text) {
        sender.func_145747_a(new TextComponentString(text));
    }
}
