// Stand-in for Minecraft 1.12.2: the vanilla items that the mod and its loot tables name.
package net.minecraft.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.util.ResourceLocation;

public final class Items {
    private static final List<Item> ALL = new ArrayList<>();

    public static final Item AIR = plain("air");
    public static final Item STONE = plain("stone");
    public static final Item field_151044_h = plain("coal");
    public static final Item field_151122_aG = register("book", new Item(), "book", 0, 1);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new ItemEnchantedBook(), "", 0, 0);
    public static final Item field_151031_f = single("bow", "bow", 384, 1);
    public static final Item field_185159_cQ = single("shield", "", 336, 0);

    public static final Item field_151048_u = single("diamond_sword", "sword", 1561, 10);
    public static final Item field_151040_l = single("iron_sword", "sword", 250, 14);
    public static final Item field_151052_q = single("stone_sword", "sword", 131, 5);
    public static final Item field_151041_m = single("wooden_sword", "sword", 59, 15);
    public static final Item field_151010_B = single("golden_sword", "sword", 32, 22);
    public static final Item field_151056_x = single("diamond_axe", "axe", 1561, 10);
    public static final Item field_151036_c = single("iron_axe", "axe", 250, 14);
    public static final Item field_151049_t = single("stone_axe", "axe", 131, 5);
    public static final Item field_151053_p = single("wooden_axe", "axe", 59, 15);
    public static final Item field_151006_E = single("golden_axe", "axe", 32, 22);
    public static final Item field_151046_w = single("diamond_pickaxe", "pickaxe", 1561, 10);
    public static final Item field_151035_b = single("iron_pickaxe", "pickaxe", 250, 14);
    public static final Item field_151050_s = single("stone_pickaxe", "pickaxe", 131, 5);
    public static final Item field_151039_o = single("wooden_pickaxe", "pickaxe", 59, 15);
    public static final Item field_151005_D = single("golden_pickaxe", "pickaxe", 32, 22);
    public static final Item field_151047_v = single("diamond_shovel", "shovel", 1561, 10);
    public static final Item field_151037_a = single("iron_shovel", "shovel", 250, 14);
    public static final Item field_151051_r = single("stone_shovel", "shovel", 131, 5);
    public static final Item field_151038_n = single("wooden_shovel", "shovel", 59, 15);
    public static final Item field_151011_C = single("golden_shovel", "shovel", 32, 22);
    public static final Item field_151161_ac = single("diamond_helmet", "helmet", 363, 10);
    public static final Item field_151028_Y = single("iron_helmet", "helmet", 165, 9);
    public static final Item field_151020_U = single("chainmail_helmet", "helmet", 165, 12);
    public static final Item field_151024_Q = single("leather_helmet", "helmet", 55, 15);
    public static final Item field_151169_ag = single("golden_helmet", "helmet", 77, 25);
    public static final Item field_151163_ad = single("diamond_chestplate", "chestplate", 528, 10);
    public static final Item field_151030_Z = single("iron_chestplate", "chestplate", 240, 9);
    public static final Item field_151023_V = single("chainmail_chestplate", "chestplate", 240, 12);
    public static final Item field_151027_R = single("leather_chestplate", "chestplate", 80, 15);
    public static final Item field_151171_ah = single("golden_chestplate", "chestplate", 112, 25);
    public static final Item field_151173_ae = single("diamond_leggings", "leggings", 495, 10);
    public static final Item field_151165_aa = single("iron_leggings", "leggings", 225, 9);
    public static final Item field_151022_W = single("chainmail_leggings", "leggings", 225, 12);
    public static final Item field_151026_S = single("leather_leggings", "leggings", 75, 15);
    public static final Item field_151149_ai = single("golden_leggings", "leggings", 105, 25);
    public static final Item field_151175_af = single("diamond_boots", "boots", 429, 10);
    public static final Item field_151167_ab = single("iron_boots", "boots", 195, 9);
    public static final Item field_151029_X = single("chainmail_boots", "boots", 195, 12);
    public static final Item field_151021_T = single("leather_boots", "boots", 65, 15);
    public static final Item field_151151_aj = single("golden_boots", "boots", 91, 25);

    static {
        for (String material : new String[] {"diamond", "iron", "stone", "wooden", "golden"}) {
            // Every hoe here gets durability 250, whereas vanilla hoes take theirs from the
            // material, such as 1561 for diamond and 59 for wood.
            single(material + "_hoe", "hoe", 250, 10);
        }
        single("fishing_rod", "fishing_rod", 64, 1);
        single("elytra", "", 432, 0);
        single("totem_of_undying", "", 0, 0);
        for (String name : new String[] {"iron_ingot", "gold_ingot", "diamond", "emerald", "cooked_beef", "golden_apple",
                "ender_chest", "nether_star", "beacon", "dragon_egg", "dragon_breath", "end_crystal", "skull", "experience_bottle"}) {
            plain(name);
        }
    }

    private Items() {
    }

    /** Every vanilla item here, for the item registry. */
    public static List<Item> all() {
        return Collections.unmodifiableList(ALL);
    }

    private static Item plain(String name) {
        return register(name, new Item(), "", 0, 0);
    }

    private static Item single(String name, String kind, int durability, int enchantability) {
        return register(name, new Item().func_77625_d(1), kind, durability, enchantability);
    }

    /**
     * Vanilla Items only looks up items already in the item registry; this stub creates each one,
     * names it after its bare registry path and stores kind, durability and enchantability in
     * plain fields.
     */
    private static Item register(String name, Item item, String kind, int durability, int enchantability) {
        item.setRegistryName(new ResourceLocation("minecraft", name));
        item.func_77655_b(name);
        item.kind = kind;
        item.maxDamage = durability;
        item.enchantability = enchantability;
        ALL.add(item);
        return item;
    }
}
