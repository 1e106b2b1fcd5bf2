// Stand-in for Minecraft 1.12.2: the ender dragon, which dies over 200 ticks.
package net.minecraft.entity.boss;

import net.minecraft.entity.monster.EntityMob;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class EntityDragon extends EntityMob {
    public int field_70995_bG;

    public EntityDragon(World world) {
        super(world, new ResourceLocation("minecraft", "ender_dragon"));
    }
}
