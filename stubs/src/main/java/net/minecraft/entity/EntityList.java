// Stand-in for Minecraft 1.12.2: entity types by registry name.
package net.minecraft.entity;

import java.util.Arrays;
import java.util.List;

import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public final class EntityList {
    private static final List<String> HOSTILE = Arrays.asList("zombie", "skeleton", "creeper", "spider", "cave_spider",
            "enderman", "blaze", "ghast", "witch", "vindicator", "evoker", "husk", "stray", "zombie_pigman",
            "wither_skeleton", "guardian", "elder_guardian", "shulker", "vex", "slime", "magma_cube", "wither");

    private EntityList() {
    }

    public static ResourceLocation func_191301_a(Entity entity) {
        return entity.type;
    }

    /** A new living entity of the type: the dragon, a hostile mob, or another creature. */
    public static EntityLivingBase create(ResourceLocation type, World world) {
        if ("minecraft:ender_dragon".equals(type.toString())) {
            return new EntityDragon(world);
        }
        // Any other name, even one that is not registered, yields a plain living entity here,
        // whereas vanilla's lookup by name gives null for an unknown type.
        boolean hostile = "minecraft".equals(type.func_110624_b()) && HOSTILE.contains(type.func_110623_a());
        return hostile ? new EntityMob(world, type) : new EntityLivingBase(world, type);
    }
}
