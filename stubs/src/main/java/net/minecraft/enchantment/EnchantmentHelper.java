// Stand-in for Minecraft 1.12.2: random enchanting as at an enchanting table, from a given power.
package net.minecraft.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.init.Items;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static ItemStack func_77504_a(Random random, ItemStack stack, int level, boolean allowTreasure) {
        boolean book = stack.func_77973_b() == Items.field_151122_aG;
        List<EnchantmentData> chosen = choose(random, stack, level, allowTreasure, book);
        ItemStack result = book && !chosen.isEmpty() ? new ItemStack(Items.ENCHANTED_BOOK) : stack;
        for (EnchantmentData data : chosen) {
            if (book) {
                ItemEnchantedBook.func_92115_a(result, data);
            } else {
                result.func_77966_a(data.enchantment, data.level);
            }
        }
        return result;
    }

    /** Picks applicable, mutually compatible enchantments; each further pick is less likely. */
    private static List<EnchantmentData> choose(Random random, ItemStack stack, int level, boolean allowTreasure, boolean book) {
        List<EnchantmentData> chosen = new ArrayList<>();
        int enchantability = stack.func_77973_b().enchantability;
        if (enchantability <= 0) {
            return chosen;
        }
        int power = level + 1 + random.nextInt(enchantability / 4 + 1) + random.nextInt(enchantability / 4 + 1);
        power = Math.max(1, Math.round(power + power * (random.nextFloat() + random.nextFloat() - 1.0F) * 0.15F));
        List<Enchantment> candidates = new ArrayList<>();
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if ((allowTreasure || !enchantment.func_185261_e()) && (book || enchantment.func_92089_a(stack))) {
                candidates.add(enchantment);
            }
        }
        // Vanilla keeps only enchantments whose enchantability bounds hold the power, takes the
        // highest such level and picks by rarity weight; this stub picks uniformly among all
        // applicable ones and sets the level to power times maximum over 30.
        while (!candidates.isEmpty()) {
            Enchantment picked = candidates.get(random.nextInt(candidates.size()));
            int max = picked.func_77325_b();
            chosen.add(new EnchantmentData(picked, Math.max(1, Math.min(max, power * max / 30))));
            candidates.removeIf(candidate -> !candidate.func_191560_c(picked));
            if (random.nextInt(50) > power) {
                break;
            }
            power /= 2;
        }
        return chosen;
    }
}
