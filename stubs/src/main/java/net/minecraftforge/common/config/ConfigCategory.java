// Stand-in for Forge 1.12.2: a category of a .cfg file, its properties in order.
package net.minecraftforge.common.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigCategory {
    final String name;
    /**
     * Insertion order here; Forge keeps properties in a TreeMap sorted by name, which decides
     * where unordered ones land.
     */
    final Map<String, Property> properties = new LinkedHashMap<>();
    List<String> order = new ArrayList<>();

    ConfigCategory(String name) {
        this.name = name;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public Property get(String key) {
        return properties.get(key);
    }

    public Property remove(String key) {
        return properties.remove(key);
    }

    /** The properties, those named in the property order first. */
    List<Property> ordered() {
        List<Property> result = new ArrayList<>();
        for (String key : order) {
            if (properties.containsKey(key)) {
                result.add(properties.get(key));
            }
        }
        for (Property property : properties.values()) {
            if (!result.contains(property)) {
                result.add(property);
            }
        }
        return result;
    }
}
