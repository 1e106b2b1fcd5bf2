// Stand-in for Minecraft 1.12.2: a stack of an item with its count, metadata and NBT tag.
// Enchantments live in the tag ("ench", or "StoredEnchantments" on an enchanted book), by registry name.
package net.minecraft.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null, 0, 0);

    private final Item item;
    private final int metadata;
    private int count;
    @Nullable
    private NBTTagCompound tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int metadata) {
        this.item = item;
        this.count = count;
        this.metadata = metadata;
    }

    public Item func_77973_b() {
        // For a stack whose count is zero or below, this stub still returns its item, while
        // Minecraft returns air for any empty stack.
        return item == null ? Items.AIR : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int count) {
        this.count = count;
    }

    public void func_190918_g(int amount) {
        count -= amount;
    }

    public boolean func_190926_b() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, count, metadata);
        copy.tag = tag == null ? null : tag.func_74737_b();
        return copy;
    }

    public String func_82833_r() {
        Object display = tag == null ? null : tag.get("display");
        if (display instanceof NBTTagCompound && ((NBTTagCompound) display).get("Name") instanceof String) {
            return (String) ((NBTTagCompound) display).get("Name");
        }
        return func_77973_b().func_77653_i(this);
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public boolean func_77956_u() {
        return func_77973_b().enchantability > 0 && !func_77948_v();
    }

    public boolean func_77948_v() {
        return tag != null && tag.get("ench") instanceof java.util.List && !tag.list("ench").isEmpty();
    }

    public void func_77966_a(Enchantment enchantment, int level) {
        if (tag == null) {
            tag = new NBTTagCompound();
        }
        NBTTagCompound entry = new NBTTagCompound();
        // The id is stored here as the registry name; Minecraft 1.12.2 stores the enchantment's
        // numeric id as a short.
        entry.set("id", String.valueOf(enchantment.getRegistryName()));
        entry.set("lvl", (short) level);
        tag.list("ench").add(entry);
    }

    public void func_77982_d(@Nullable NBTTagCompound tag) {
        this.tag = tag;
    }

    @Nullable
    public NBTTagCompound func_77978_p() {
        return tag;
    }

    /** The enchantments on the stack, or stored in the book, by registry name. */
    public Map<String, Integer> enchantments() {
        Map<String, Integer> result = new LinkedHashMap<>();
        for (String key : new String[] {"ench", "StoredEnchantments"}) {
            if (tag != null && tag.get(key) instanceof java.util.List) {
                for (Object element : tag.list(key)) {
                    NBTTagCompound entry = (NBTTagCompound) element;
                    result.put((String) entry.get("id"), ((Number) entry.get("lvl")).intValue());
                }
            }
        }
        return result;
    }

    /** Whether the other stack holds the same item, metadata and tag. */
    public boolean stacksWith(ItemStack other) {
        return func_77973_b() == other.func_77973_b() && metadata == other.metadata && Objects.equals(tag, other.tag);
    }

    @Override
    public String toString() {
        // Minecraft's own text is instead the count, "x", the item's translation key, "@" and the
        // metadata.
        return func_190916_E() + " x " + func_77973_b() + (metadata != 0 ? ":" + metadata : "") + (tag != null ? " " + tag : "");
    }
}
