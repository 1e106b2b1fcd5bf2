// Stand-in for Forge 1.12.2: a registry kept in registration order.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

/**
 * Has no numeric IDs or freezing, unlike Forge's registry.
 */
public class ForgeRegistry<V extends IForgeRegistryEntry<V>> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    @Override
    public synchronized void register(V value) {
        if (value.getRegistryName() == null) {
            throw new IllegalArgumentException("Registry entry without a registry name: " + value);
        }
        // A reused name silently replaces the old entry here; Forge throws.
        entries.put(value.getRegistryName(), value);
    }

    @Override
    @SafeVarargs
    public final void registerAll(V... values) {
        for (V value : values) {
            register(value);
        }
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        return entries.get(key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return entries.containsKey(key);
    }

    @Override
    public synchronized List<V> getValues() {
        return new ArrayList<>(entries.values());
    }

    /** Empties the registry before a new game start. */
    public synchronized void clear() {
        entries.clear();
    }
}
