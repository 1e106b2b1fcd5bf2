// Stand-in for Minecraft 1.12.2: an enchantment with the facts of the vanilla ones (maximum level, the item
// kinds it applies to, treasure, curse, and the group of enchantments it excludes).
package net.minecraft.enchantment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistryEntry;

/**
 * Vanilla enchantments also carry a rarity, an item type and per-level enchantability bounds; this
 * stub keeps only the maximum level, item kind words, the treasure and curse flags and one
 * exclusion group.
 */
public class Enchantment extends IForgeRegistryEntry.Impl<Enchantment> {
    private static final String ARMOR = "helmet chestplate leggings boots";
    private static final String DIGGER = "pickaxe axe shovel";
    private static final String BREAKABLE = "breakable";
    private static final List<Enchantment> VANILLA = new ArrayList<>();

    static {
        vanilla("protection", 4, ARMOR, false, false, "protection");
        vanilla("fire_protection", 4, ARMOR, false, false, "protection");
        vanilla("blast_protection", 4, ARMOR, false, false, "protection");
        vanilla("projectile_protection", 4, ARMOR, false, false, "protection");
        vanilla("feather_falling", 4, "boots", false, false, null);
        vanilla("respiration", 3, "helmet", false, false, null);
        vanilla("aqua_affinity", 1, "helmet", false, false, null);
        vanilla("thorns", 3, ARMOR, false, false, null);
        vanilla("depth_strider", 3, "boots", false, false, "strider");
        vanilla("frost_walker", 2, "boots", true, false, "strider");
        vanilla("binding_curse", 1, ARMOR, true, true, null);
        vanilla("sharpness", 5, "sword axe", false, false, "damage");
        vanilla("smite", 5, "sword axe", false, false, "damage");
        vanilla("bane_of_arthropods", 5, "sword axe", false, false, "damage");
        vanilla("knockback", 2, "sword", false, false, null);
        vanilla("fire_aspect", 2, "sword", false, false, null);
        vanilla("looting", 3, "sword", false, false, null);
        vanilla("sweeping", 3, "sword", false, false, null);
        vanilla("efficiency", 5, DIGGER, false, false, null);
        vanilla("silk_touch", 1, DIGGER, false, false, "silk_touch");
        vanilla("fortune", 3, DIGGER, false, false, "silk_touch");
        vanilla("unbreaking", 3, BREAKABLE, false, false, null);
        vanilla("mending", 1, BREAKABLE, true, false, "mending");
        vanilla("vanishing_curse", 1, BREAKABLE, true, true, null);
        vanilla("power", 5, "bow", false, false, null);
        vanilla("punch", 2, "bow", false, false, null);
        vanilla("flame", 1, "bow", false, false, null);
        vanilla("infinity", 1, "bow", false, false, "mending");
        vanilla("luck_of_the_sea", 3, "fishing_rod", false, false, null);
        vanilla("lure", 3, "fishing_rod", false, false, null);
    }

    private final int maxLevel;
    private final List<String> kinds;
    private final boolean treasure;
    private final boolean curse;
    private final String exclusionGroup;

    public Enchantment(int maxLevel, String kinds, boolean treasure, boolean curse, String exclusionGroup) {
        this.maxLevel = maxLevel;
        this.kinds = Arrays.asList(kinds.split(" "));
        this.treasure = treasure;
        this.curse = curse;
        this.exclusionGroup = exclusionGroup;
    }

    /** The vanilla enchantments, for the enchantment registry. */
    public static List<Enchantment> vanilla() {
        return Collections.unmodifiableList(VANILLA);
    }

    private static void vanilla(String name, int maxLevel, String kinds, boolean treasure, boolean curse, String group) {
        VANILLA.add(new Enchantment(maxLevel, kinds, treasure, curse, group).setRegistryName(new ResourceLocation("minecraft", name)));
    }

    public int func_77325_b() {
        return maxLevel;
    }

    public boolean func_92089_a(ItemStack stack) {
        Item item = stack.func_77973_b();
        return kinds.contains(item.kind) || kinds.contains(BREAKABLE) && item.maxDamage > 0;
    }

    public boolean func_191560_c(Enchantment other) {
        return this != other && (exclusionGroup == null || !exclusionGroup.equals(other.exclusionGroup));
    }

    public boolean func_190936_d() {
        return curse;
    }

    public boolean func_185261_e() {
        return treasure;
    }
}
