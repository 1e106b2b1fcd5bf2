// Stand-in for Forge 1.12.2: the types of each biome.
package net.minecraftforge.common;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.biome.Biome;

public final class BiomeDictionary {
    private static final Map<Biome, Set<Type>> TYPES = new HashMap<>();

    private BiomeDictionary() {
    }

    public static synchronized void addTypes(Biome biome, Type... types) {
        TYPES.computeIfAbsent(biome, key -> EnumSet.noneOf(Type.class)).addAll(Arrays.asList(types));
    }

    public static synchronized boolean hasType(Biome biome, Type type) {
        return TYPES.getOrDefault(biome, EnumSet.noneOf(Type.class)).contains(type);
    }

    /**
     * An enum of two types here; Forge's Type is a class with many more.
     */
    public enum Type {
        NETHER,
        END
    }
}
