// Stand-in for Minecraft 1.12.2: a world's game rules.
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    private final Map<String, String> rules = new HashMap<>();

    /**
     * Sets only doMobLoot, where Minecraft's constructor sets every default rule.
     */
    public GameRules() {
        rules.put("doMobLoot", "true");
    }

    public boolean func_82766_b(String name) {
        return "true".equals(rules.get(name));
    }

    public void func_82764_b(String name, String value) {
        rules.put(name, value);
    }
}
