// Stand-in for Minecraft 1.12.2: client-side translation.
package net.minecraft.client.resources;

import net.minecraft.util.text.translation.LanguageMap;

public final class I18n {
    private I18n() {
    }

    public static String func_135052_a(String key, Object... args) {
        return LanguageMap.format(key, args);
    }
}
