// Stand-in for Minecraft 1.12.2: the server with the overworld, the Nether and the End, its players and commands.
package net.minecraft.server;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.fml.launcher.Console;

public class MinecraftServer implements ICommandSender {
    private final Map<Integer, WorldServer> worlds = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Map<String, ICommand> commands = new TreeMap<>();

    public MinecraftServer(File worldDirectory) {
        Biome hell = new Biome("hell");
        Biome sky = new Biome("sky");
        BiomeDictionary.addTypes(hell, BiomeDictionary.Type.NETHER);
        BiomeDictionary.addTypes(sky, BiomeDictionary.Type.END);
        worlds.put(0, new WorldServer(this, 0, new Biome("plains"), worldDirectory));
        worlds.put(-1, new WorldServer(this, -1, hell, worldDirectory));
        worlds.put(1, new WorldServer(this, 1, sky, worldDirectory));
    }

    public WorldServer func_71218_a(int dimension) {
        // Any other dimension gives the overworld in this stub; Forge instead tries to load the
        // dimension asked for.
        return worlds.getOrDefault(dimension, worlds.get(0));
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public void registerCommand(ICommand command) {
        commands.put(command.func_71517_b(), command);
    }

    public Map<String, ICommand> getCommands() {
        return commands;
    }

    /** Runs a command line (without its slash) as the sender; errors go back to the sender as chat. */
    public void executeCommand(ICommandSender sender, String line) {
        String[] words = line.trim().split(" ");
        ICommand command = commands.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Unknown command. Try /help for a list of commands"));
        } else if (!command.func_184882_a(this, sender)) {
            sender.func_145747_a(new TextComponentString(TextFormatting.RED + "You do not have permission to use this command."));
        } else {
            // Only command exceptions reach the sender here, and others propagate; Minecraft's
            // command handler also reports any other exception to the sender as an error message.
            try {
                command.func_184881_a(this, sender, args);
            } catch (WrongUsageException exception) {
                sender.func_145747_a(new TextComponentString(TextFormatting.RED + "Usage: "
                        + new TextComponentTranslation(exception.getMessage(), exception.func_74844_a()).func_150260_c()));
            } catch (CommandException exception) {
                sender.func_145747_a(new TextComponentString(TextFormatting.RED
                        + new TextComponentTranslation(exception.getMessage(), exception.func_74844_a()).func_150260_c()));
            }
        }
    }

    @Override
    public String func_70005_c_() {
        return "Server";
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        Console.println("[Server] " + message.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int level, String command) {
        return true;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return this;
    }
}
