// Stand-in for Minecraft 1.12.2: an entity of a registered type, in a world.
package net.minecraft.entity;

import net.minecraft.command.ICommandSender;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class Entity implements ICommandSender {
    public World field_70170_p;
    public int field_71093_bK;
    public double field_70165_t;
    public double field_70163_u = 64;
    public double field_70161_v;
    final ResourceLocation type;
    private final NBTTagCompound entityData = new NBTTagCompound();

    public Entity(World world, ResourceLocation type) {
        this.field_70170_p = world;
        this.field_71093_bK = world.dimension;
        this.type = type;
    }

    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    @Override
    public MinecraftServer func_184102_h() {
        return field_70170_p instanceof WorldServer ? ((WorldServer) field_70170_p).func_73046_m() : null;
    }

    @Override
    public String func_70005_c_() {
        return type.func_110623_a();
    }

    @Override
    public void func_145747_a(ITextComponent message) {
    }

    @Override
    public boolean func_70003_b(int level, String command) {
        return false;
    }

    /**
     * Hands the stack and the type name to WorldServer.dropItem and ignores offsetY, whereas
     * vanilla spawns an item entity above the entity.
     */
    public void func_70099_a(ItemStack stack, float offsetY) {
        ((WorldServer) field_70170_p).dropItem(stack, type.toString());
    }

    public NBTTagCompound getEntityData() {
        return entityData;
    }
}
