/*
 * Registers inventory models for the six loot bag items on the client when Forge fires
 * ModelRegistryEvent.
 */
package com.example.lootbag;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

/**
 * The annotation subscribes the static methods to the event bus automatically, and only on the
 * client side.
 */
@Mod.EventBusSubscriber(modid = "bountybags", value = Side.CLIENT)
public class CreativeTabHandler {

    @SubscribeEvent
    public static void registerModels(ModelRegistryEvent event) {
        registerModel(ItemRegistry.UNCOMMON_LOOT_BAG);
        registerModel(ItemRegistry.RARE_LOOT_BAG);
        registerModel(ItemRegistry.EPIC_LOOT_BAG);
        registerModel(ItemRegistry.LEGENDARY_LOOT_BAG);
        registerModel(ItemRegistry.DRAGON_LOOT_BAG);
        registerModel(ItemRegistry.WITHER_LOOT_BAG);
    }

    /**
     * Only metadata 0 is bound, to the model at the item's registry name with the inventory
     * variant; other metadata values get no model here.
     */
    private static void registerModel(Item item) {
        ModelLoader.setCustomModelResourceLocation(
                item,
                0,
                new ModelResourceLocation(item.getRegistryName(), "inventory")
        );
    }
}
