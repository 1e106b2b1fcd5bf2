// Stand-in for Forge 1.12.2: records each item's model, and logs an error when its model file is missing.
package net.minecraftforge.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.item.Item;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ModelLoader {
    private static final Logger LOGGER = LogManager.getLogger("ModelLoader");
    public static final Map<Item, ModelResourceLocation> MODELS = new LinkedHashMap<>();

    private ModelLoader() {
    }

    public static void setCustomModelResourceLocation(Item item, int metadata, ModelResourceLocation location) {
        // Metadata is ignored, so a later call replaces the item's model; Forge keeps one per item
        // and metadata.
        MODELS.put(item, location);
        String file = "assets/" + location.func_110624_b() + "/models/item/" + location.func_110623_a() + ".json";
        if (item.getClass().getClassLoader().getResource(file) == null) {
            LOGGER.error("Model for {} not found: {}", item.getRegistryName(), file);
        } else {
            LOGGER.info("Model for {}: {}", item.getRegistryName(), location);
        }
    }
}
