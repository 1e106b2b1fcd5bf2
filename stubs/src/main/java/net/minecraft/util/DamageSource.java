// Stand-in for Minecraft 1.12.2: what killed an entity, and who caused it.
package net.minecraft.util;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;

public class DamageSource {
    public final String type;
    @Nullable
    private final Entity trueSource;

    public DamageSource(String type, @Nullable Entity trueSource) {
        this.type = type;
        this.trueSource = trueSource;
    }

    @Nullable
    public Entity func_76346_g() {
        return trueSource;
    }
}
