// Stand-in for Minecraft 1.12.2: a hostile mob.
package net.minecraft.entity.monster;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

/**
 * Concrete and directly under EntityLivingBase here, unlike Minecraft's abstract EntityMob.
 */
public class EntityMob extends EntityLivingBase implements IMob {
    public EntityMob(World world, ResourceLocation type) {
        super(world, type);
    }
}
