// Stand-in for Minecraft 1.12.2: the enchanted book, which stores its enchantments.
package net.minecraft.item;

import java.util.List;

import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.nbt.NBTTagCompound;

public class ItemEnchantedBook extends Item {
    public ItemEnchantedBook() {
        func_77625_d(1);
    }

    public static void func_92115_a(ItemStack stack, EnchantmentData data) {
        if (stack.func_77978_p() == null) {
            stack.func_77982_d(new NBTTagCompound());
        }
        List<Object> stored = stack.func_77978_p().list("StoredEnchantments");
        // The id is stored as the registry name, whereas vanilla stores the enchantment's numeric
        // id as a short.
        String id = String.valueOf(data.enchantment.getRegistryName());
        for (Object element : stored) {
            NBTTagCompound existing = (NBTTagCompound) element;
            if (id.equals(existing.get("id"))) {
                existing.set("lvl", (short) Math.max(((Number) existing.get("lvl")).intValue(), data.level));
                return;
            }
        }
        NBTTagCompound entry = new NBTTagCompound();
        entry.set("id", id);
        entry.set("lvl", (short) data.level);
        stored.add(entry);
    }
}
