// Stand-in for Minecraft 1.12.2: a player with an inventory and luck.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.entity.EntityLivingBase;

public class EntityPlayer extends EntityLivingBase {
    public final InventoryPlayer field_71071_by = new InventoryPlayer();
    public float luck;
    private final String name;
    private ItemStack offHand = ItemStack.field_190927_a;

    public EntityPlayer(World world, String name) {
        super(world, new ResourceLocation("minecraft", "player"));
        this.name = name;
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? field_71071_by.field_70462_a.get(field_71071_by.field_70461_c) : offHand;
    }

    public void func_71019_a(ItemStack stack, boolean traceItem) {
        ((WorldServer) field_70170_p).dropItem(stack, name);
    }

    /**
     * Returns a plain field, whereas vanilla reads the player's luck attribute.
     */
    public float func_184817_da() {
        return luck;
    }
}
