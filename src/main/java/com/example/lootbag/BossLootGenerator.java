/*
 * Builds one item stack carrying a fixed set of vanilla enchantments for boss loot.
 * buildMaxEnchanted asks getEnchantmentsFor which of ten name arrays fits the item, looks each
 * name up in the Forge enchantment registry under the minecraft namespace, and applies it at the
 * level that func_77325_b gives. Names the registry does not resolve are logged and skipped, so a
 * stack can end up with fewer enchantments than its array lists. Items outside every group get an
 * empty array and come back as a plain count-1 stack.
 */
package com.example.lootbag;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class BossLootGenerator {

    private static final Logger LOGGER = LogManager.getLogger(BossLootGenerator.class);

    /**
     * getEnchantmentsFor returns these arrays by reference, so writing into one would change it
     * for every later call.
     */
    private static final String[] SWORD_ENCHANTS = {"sharpness", "looting", "unbreaking", "mending", "fire_aspect", "sweeping", "knockback"};
    private static final String[] AXE_ENCHANTS = {"sharpness", "efficiency", "unbreaking", "mending", "fortune", "silk_touch"};
    private static final String[] PICKAXE_ENCHANTS = {"efficiency", "fortune", "unbreaking", "mending", "silk_touch"};
    private static final String[] SHOVEL_ENCHANTS = {"efficiency", "unbreaking", "mending", "silk_touch", "fortune"};
    private static final String[] BOW_ENCHANTS = {"power", "punch", "flame", "infinity", "unbreaking", "mending"};
    private static final String[] HELMET_ENCHANTS = {"protection", "blast_protection", "unbreaking", "mending", "aqua_affinity", "respiration", "thorns"};
    private static final String[] CHEST_ENCHANTS = {"protection", "blast_protection", "unbreaking", "mending", "thorns"};
    private static final String[] LEGS_ENCHANTS = {"protection", "blast_protection", "unbreaking", "mending", "thorns"};
    private static final String[] BOOTS_ENCHANTS = {"protection", "blast_protection", "unbreaking", "mending", "thorns", "feather_falling", "depth_strider", "frost_walker"};
    private static final String[] SHIELD_ENCHANTS = {"unbreaking", "mending"};

    private BossLootGenerator() {
    }

    /**
     * The stack always has count 1 and the given metadata; for an item in the sword group it tries
     * all seven sword names in array order.
     */
    public static ItemStack buildMaxEnchanted(Item item, int metadata) {
        ItemStack stack = new ItemStack(item, 1, metadata);
        for (String enchId : getEnchantmentsFor(item)) {
            // Each array entry is only a path, so "sharpness" becomes the location
            // minecraft:sharpness.
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("minecraft", enchId));
            // A missing enchantment only skips that one name; the remaining names are still
            // applied.
            if (enchantment == null) {
                LOGGER.warn("Missing enchantment {} while building boss loot", enchId);
                continue;
            }
            // The level comes from the enchantment's own func_77325_b rather than a fixed number,
            // so each enchantment gets its own value.
            stack.func_77966_a(enchantment, enchantment.func_77325_b());
        }
        return stack;
    }

    /**
     * Matching is by == against Items fields, so only those exact instances match and the first
     * matching group wins; any other item, including one with a similar role, falls through to the
     * empty array.
     */
    private static String[] getEnchantmentsFor(Item item) {
        // Five items share the sword list; the axe, pickaxe, shovel and armour groups also list
        // five items each.
        if (item == Items.field_151048_u || item == Items.field_151040_l || item == Items.field_151052_q || item == Items.field_151041_m || item == Items.field_151010_B) {
            return SWORD_ENCHANTS;
        }
        if (item == Items.field_151056_x || item == Items.field_151036_c || item == Items.field_151049_t || item == Items.field_151053_p || item == Items.field_151006_E) {
            return AXE_ENCHANTS;
        }
        if (item == Items.field_151046_w || item == Items.field_151035_b || item == Items.field_151050_s || item == Items.field_151039_o || item == Items.field_151005_D) {
            return PICKAXE_ENCHANTS;
        }
        if (item == Items.field_151047_v || item == Items.field_151037_a || item == Items.field_151051_r || item == Items.field_151038_n || item == Items.field_151011_C) {
            return SHOVEL_ENCHANTS;
        }
        // Only one item maps to each of the bow and shield lists.
        if (item == Items.field_151031_f) {
            return BOW_ENCHANTS;
        }
        if (item == Items.field_151161_ac || item == Items.field_151028_Y || item == Items.field_151020_U || item == Items.field_151024_Q || item == Items.field_151169_ag) {
            return HELMET_ENCHANTS;
        }
        if (item == Items.field_151163_ad || item == Items.field_151030_Z || item == Items.field_151023_V || item == Items.field_151027_R || item == Items.field_151171_ah) {
            return CHEST_ENCHANTS;
        }
        if (item == Items.field_151173_ae || item == Items.field_151165_aa || item == Items.field_151022_W || item == Items.field_151026_S || item == Items.field_151149_ai) {
            return LEGS_ENCHANTS;
        }
        if (item == Items.field_151175_af || item == Items.field_151167_ab || item == Items.field_151029_X || item == Items.field_151021_T || item == Items.field_151151_aj) {
            return BOOTS_ENCHANTS;
        }
        if (item == Items.field_185159_cQ) {
            return SHIELD_ENCHANTS;
        }
        // An empty array leaves the loop in buildMaxEnchanted with nothing to do, so the stack
        // stays unenchanted.
        return new String[0];
    }
}
