// Stand-in for Minecraft 1.12.2: a living entity, and who last hurt it.
package net.minecraft.entity;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class EntityLivingBase extends Entity {
    private EntityLivingBase revengeTarget;

    public EntityLivingBase(World world, ResourceLocation type) {
        super(world, type);
    }

    public EntityLivingBase func_70643_av() {
        return revengeTarget;
    }

    public void func_70604_c(EntityLivingBase target) {
        revengeTarget = target;
    }
}
