// Stand-in for Minecraft 1.12.2: an item. Its kind, durability and enchantability stand for what the
// vanilla item classes (ItemSword, ItemArmor, ...) know.
package net.minecraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Item extends IForgeRegistryEntry.Impl<Item> {
    /** sword, axe, pickaxe, shovel, hoe, helmet, chestplate, leggings, boots, bow, fishing_rod, book, or "". */
    public String kind = "";
    /**
     * Public here, whereas Minecraft's Item keeps max damage private behind its getter and setter.
     */
    public int maxDamage;
    /**
     * Minecraft's Item has no such field; its enchantability method gives 0 unless a subclass
     * overrides it.
     */
    public int enchantability;
    protected int maxStackSize = 64;
    private String unlocalizedName = "";
    private CreativeTabs tab;

    public Item func_77655_b(String name) {
        unlocalizedName = name;
        return this;
    }

    public Item func_77637_a(CreativeTabs tab) {
        this.tab = tab;
        return this;
    }

    public CreativeTabs func_77640_w() {
        return tab;
    }

    public Item func_77625_d(int size) {
        maxStackSize = size;
        return this;
    }

    public int getItemStackLimit(ItemStack stack) {
        return maxStackSize;
    }

    public EnumRarity func_77613_e(ItemStack stack) {
        return stack.func_77948_v() ? EnumRarity.RARE : EnumRarity.COMMON;
    }

    public String func_77657_g(ItemStack stack) {
        return "item." + unlocalizedName;
    }

    public String func_77653_i(ItemStack stack) {
        return I18n.func_74838_a(func_77657_g(stack) + ".name").trim();
    }

    @SideOnly(Side.CLIENT)
    public void func_77624_a(ItemStack stack, @Nullable World world, List<String> tooltip, ITooltipFlag flag) {
    }

    public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
        return new ActionResult<>(EnumActionResult.PASS, player.func_184586_b(hand));
    }

    @Override
    public String toString() {
        return String.valueOf(getRegistryName());
    }
}
