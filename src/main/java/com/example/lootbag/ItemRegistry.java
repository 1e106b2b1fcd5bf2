/*
 * Creates the six bag items and registers them when Forge fires the item registry event. When
 * recycling is enabled, it also registers three shapeless recipes, each turning a configured
 * number of bags of one tier into one bag of the next tier. The recipe ratios come from
 * BountyBagsConfig at registration time, so that config has to be loaded before the registry
 * events fire.
 */
package com.example.lootbag;

import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

public class ItemRegistry {

    /**
     * These single instances are compared by identity in LootBagItem. The legendary, dragon and
     * wither bags share EPIC rarity, which gives their names the light-purple prefix.
     */
    public static final Item UNCOMMON_LOOT_BAG = new LootBagItem("uncommon_loot_bag", EnumRarity.UNCOMMON);
    public static final Item RARE_LOOT_BAG = new LootBagItem("rare_loot_bag", EnumRarity.RARE);
    public static final Item EPIC_LOOT_BAG = new LootBagItem("epic_loot_bag", EnumRarity.EPIC);
    public static final Item LEGENDARY_LOOT_BAG = new LootBagItem("legendary_loot_bag", EnumRarity.EPIC);
    public static final Item DRAGON_LOOT_BAG = new LootBagItem("dragon_loot_bag", EnumRarity.EPIC);
    public static final Item WITHER_LOOT_BAG = new LootBagItem("wither_loot_bag", EnumRarity.EPIC);

    @SubscribeEvent
    public void registerItems(RegistryEvent.Register<Item> event) {
        event.getRegistry().registerAll(
            UNCOMMON_LOOT_BAG,
            RARE_LOOT_BAG,
            EPIC_LOOT_BAG,
            LEGENDARY_LOOT_BAG,
            DRAGON_LOOT_BAG,
            WITHER_LOOT_BAG
        );
    }

    @SubscribeEvent
    public void registerRecipes(RegistryEvent.Register<IRecipe> event) {
        // With recycling off, no upgrade recipes are registered.
        if (!BountyBagsConfig.ENABLE_BAG_RECYCLING) {
            return;
        }
        addUpgrade(event, "uncommon_to_rare_recycling", UNCOMMON_LOOT_BAG, BountyBagsConfig.UNCOMMON_TO_RARE_RATIO, RARE_LOOT_BAG);
        addUpgrade(event, "rare_to_epic_recycling", RARE_LOOT_BAG, BountyBagsConfig.RARE_TO_EPIC_RATIO, EPIC_LOOT_BAG);
        addUpgrade(event, "epic_to_legendary_recycling", EPIC_LOOT_BAG, BountyBagsConfig.EPIC_TO_LEGENDARY_RATIO, LEGENDARY_LOOT_BAG);
        LootBagMod.LOGGER.info("Registered 3 bag upgrade recipes ({}/{}/{} bags each).", BountyBagsConfig.UNCOMMON_TO_RARE_RATIO, BountyBagsConfig.RARE_TO_EPIC_RATIO, BountyBagsConfig.EPIC_TO_LEGENDARY_RATIO);
    }

    // Shapeless recipe needing between 1 and 9 input bags for one output bag.
    private static void addUpgrade(RegistryEvent.Register<IRecipe> event, String name, Item input, int count, Item output) {
        NonNullList<Ingredient> ingredients = NonNullList.func_191196_a();
        // The bag count is clamped to the nine crafting slots: a ratio of 0 gives 1 input bag, 4
        // gives 4, and 12 gives 9.
        for (int i = 0; i < Math.max(1, Math.min(9, count)); i++) {
            ingredients.add(Ingredient.func_193369_a(new ItemStack(input)));
        }
        // All three recipes share one recipe-book group, while each gets its own registry name
        // from the name argument.
        ShapelessRecipes recipe = new ShapelessRecipes("bountybags:recycling", new ItemStack(output), ingredients);
        recipe.setRegistryName(new ResourceLocation("bountybags", name));
        event.getRegistry().register(recipe);
    }
}
