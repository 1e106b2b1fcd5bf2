// Stand-in for Minecraft 1.12.2: a dimension on the server; what would be seen in it is reported on the console.
package net.minecraft.world;

import java.io.File;
import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.fml.launcher.Console;

public class WorldServer extends World {
    private final MinecraftServer server;

    public WorldServer(MinecraftServer server, int dimension, Biome biome, File directory) {
        super(false, dimension, biome, directory);
        this.server = server;
    }

    public MinecraftServer func_73046_m() {
        return server;
    }

    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed, int... arguments) {
        Console.println(String.format(Locale.ROOT, "Particles: %d %s at %.1f %.1f %.1f", count, type, x, y, z));
    }

    /** An item entity appears in the world. */
    public void dropItem(ItemStack stack, String from) {
        Console.println("Dropped " + stack + " \"" + stack.func_82833_r() + "\" from " + from);
    }
}
