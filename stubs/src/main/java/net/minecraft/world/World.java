// Stand-in for Minecraft 1.12.2: one dimension of the game, with one biome throughout.
package net.minecraft.world;

import java.io.File;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.storage.ISaveHandler;

public abstract class World {
    public final boolean field_72995_K;
    public Random field_73012_v = new Random();
    public final int dimension;
    private final GameRules gameRules = new GameRules();
    private final Biome biome;
    private final File directory;

    protected World(boolean remote, int dimension, Biome biome, File directory) {
        this.field_72995_K = remote;
        this.dimension = dimension;
        this.biome = biome;
        this.directory = directory;
    }

    public GameRules func_82736_K() {
        return gameRules;
    }

    /**
     * Ignores pos and gives the single biome, where Minecraft looks it up by position.
     */
    public Biome func_180494_b(BlockPos pos) {
        return biome;
    }

    public ISaveHandler func_72860_G() {
        return () -> directory;
    }
}
