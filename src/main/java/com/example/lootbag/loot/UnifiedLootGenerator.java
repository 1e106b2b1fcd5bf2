package com.example.lootbag.loot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import net.minecraft.enchantment.Enchantment;
import net.minecraft.enchantment.EnchantmentData;
import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemEnchantedBook;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class UnifiedLootGenerator {
    private UnifiedLootGenerator() {
    }

    /**
     * Looks up the pool for this bag in the definition store bound to the given server.
     */
    public static List<ItemStack> generate(MinecraftServer server, BagType bag, Random random) {
        return generate(LootDefinitionStore.get(server).pool(bag), random);
    }

    public static List<ItemStack> generate(LootPoolDefinition pool, Random random) {
        List<ItemStack> result = new ArrayList<ItemStack>();
        // Draws come from a separate list, so removing drawn entries never shrinks pool.entries
        // itself.
        List<LootEntryDefinition> available = pool.entries.stream()
                .map(LootEntryDefinition::copy)
                .collect(Collectors.toCollection(ArrayList::new));
        int rolls = randomBetween(random, pool.minRolls, pool.maxRolls);
        for (int roll = 0; roll < rolls && !available.isEmpty(); roll++) {
            LootEntryDefinition selected = select(available, random);
            // select returns null once every remaining weight is zero or less, which ends the
            // rolls early.
            if (selected == null) {
                break;
            }
            ItemStack stack = createStack(selected, random);
            // An empty stack still uses up its roll, and without duplicates its entry is still
            // removed.
            if (!stack.func_190926_b()) {
                result.add(stack);
            }
            if (!pool.allowDuplicates) {
                available.remove(selected);
            }
        }
        return result;
    }

    public static ItemStack createStack(LootEntryDefinition entry, Random random) {
        ResourceLocation id = RegistryIds.parse(entry.item);
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            return ItemStack.field_190927_a;
        }
        ItemStack stack = new ItemStack(item,
                randomBetween(random, entry.minCount, entry.maxCount), entry.metadata);
        if (entry.nbt != null && !entry.nbt.isEmpty()) {
            try {
                stack.func_77982_d(JsonToNBT.func_180713_a(entry.nbt));
            } catch (NBTException e) {
                // validate reports the same parse failure as an error, but this method throws an
                // unchecked exception instead.
                throw new IllegalArgumentException("Invalid item NBT", e);
            }
        }
        // A null mode makes this switch throw a NullPointerException; validation reports a null
        // mode as an error.
        switch (entry.enchantmentMode) {
            case RANDOM:
                int power = randomBetween(random, entry.minEnchantPower, entry.maxEnchantPower);
                // Enchanted books are rolled as plain books, which the helper turns into enchanted books
                if (stack.func_77973_b() instanceof ItemEnchantedBook) {
                    ItemStack book = new ItemStack(Items.field_151122_aG, stack.func_190916_E());
                    book.func_77982_d(stack.func_77978_p());
                    stack = book;
                }
                // The power comes from the entry's inclusive range, and allowTreasure is passed
                // through to the helper.
                stack = EnchantmentHelper.func_77504_a(random, stack, power, entry.allowTreasure);
                break;
            case EXACT:
                applyExact(stack, entry.exactEnchantments);
                break;
            case MAX_COMPATIBLE:
                applyMaxCompatible(stack);
                break;
            default:
                break;
        }
        return stack;
    }

    private static LootEntryDefinition select(List<LootEntryDefinition> entries, Random random) {
        // Negative weights count as zero; with weights 3, 0 and 2 the total is 5, targets 0 to 2
        // pick the first entry, 3 and 4 pick the third, and the zero-weight entry is never chosen.
        int total = entries.stream().mapToInt(entry -> Math.max(0, entry.weight)).sum();
        if (total <= 0) {
            return null;
        }
        int target = random.nextInt(total);
        int current = 0;
        for (LootEntryDefinition entry : entries) {
            current += Math.max(0, entry.weight);
            if (target < current) {
                return entry;
            }
        }
        return null;
    }

    private static void applyExact(ItemStack stack, Map<String, Integer> configured) {
        for (Map.Entry<String, Integer> entry : configured.entrySet()) {
            ResourceLocation id = RegistryIds.parse(entry.getKey());
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                // Configured levels are lowered to the enchantment's func_77325_b value, so a
                // configured 10 against a cap of 5 applies 5; unknown ids are skipped.
                apply(stack, enchantment, Math.min(entry.getValue(), enchantment.func_77325_b()));
            }
        }
    }

    private static void applyMaxCompatible(ItemStack stack) {
        List<Enchantment> selected = new ArrayList<Enchantment>();
        // Enchantments are visited by preference index and then by registry name, so
        // earlier-preferred ones are kept when a later one fails the compatibility check.
        ForgeRegistries.ENCHANTMENTS.getValues().stream()
                .sorted(Comparator.comparingInt(UnifiedLootGenerator::priority)
                        .thenComparing(enchantment -> String.valueOf(enchantment.getRegistryName())))
                .filter(enchantment -> !enchantment.func_190936_d())
                .filter(enchantment -> stack.func_77973_b() instanceof ItemEnchantedBook
                        || enchantment.func_92089_a(stack))
                .forEach(enchantment -> {
                    // A candidate is kept only if the func_191560_c check passes against every
                    // enchantment already picked, and each kept one is applied at its func_77325_b
                    // level.
                    if (selected.stream().allMatch(enchantment::func_191560_c)) {
                        selected.add(enchantment);
                        apply(stack, enchantment, enchantment.func_77325_b());
                    }
                });
    }

    private static final List<String> PREFERRED = Arrays.asList(
            "minecraft:sharpness", "minecraft:power", "minecraft:protection", "minecraft:efficiency",
            "minecraft:unbreaking", "minecraft:mending", "minecraft:fortune", "minecraft:looting",
            "minecraft:fire_aspect", "minecraft:sweeping", "minecraft:knockback", "minecraft:punch",
            "minecraft:flame", "minecraft:thorns", "minecraft:respiration", "minecraft:aqua_affinity",
            "minecraft:feather_falling", "minecraft:depth_strider", "minecraft:frost_walker");

    private static int priority(Enchantment enchantment) {
        int index = PREFERRED.indexOf(String.valueOf(enchantment.getRegistryName()));
        // Listed ids rank by position, sharpness at 0 and frost_walker at 18, while every unlisted
        // id gets 19 and sorts after them.
        return index < 0 ? PREFERRED.size() : index;
    }

    private static void apply(ItemStack stack, Enchantment enchantment, int level) {
        // Books store enchantments through ItemEnchantedBook's static method, while other items
        // are enchanted through the stack itself.
        if (stack.func_77973_b() instanceof ItemEnchantedBook) {
            ItemEnchantedBook.func_92115_a(stack, new EnchantmentData(enchantment, level));
        } else {
            stack.func_77966_a(enchantment, level);
        }
    }

    /**
     * Both bounds are inclusive and may come in either order: arguments 5 and 2 give 2 plus
     * nextInt(4), a value from 2 to 5, and equal bounds always return that value.
     */
    private static int randomBetween(Random random, int minimum, int maximum) {
        int min = Math.min(minimum, maximum);
        int max = Math.max(minimum, maximum);
        return min + random.nextInt(max - min + 1);
    }
}
