/*
 * Turns user text into a ResourceLocation, or into null when the text is not a valid id.
 */
package com.example.lootbag.loot;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

public final class RegistryIds {
    private RegistryIds() {
    }

    /** The id of "namespace:path", or of "path" in minecraft; null for a blank or invalid id. */
    @Nullable
    public static ResourceLocation parse(String text) {
        String value = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        // Limit -1 keeps empty parts, so "a:" gives an empty path that fails the pattern; " Stone
        // " becomes minecraft:stone after trimming and lowercasing.
        String[] parts = value.split(":", -1);
        if (value.isEmpty() || parts.length > 2) {
            return null;
        }
        String namespace = parts.length == 2 ? parts[0] : "minecraft";
        String path = parts[parts.length - 1];
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new ResourceLocation(namespace, path);
    }
}
