// Stand-in for Minecraft 1.12.2: server-side translation.
package net.minecraft.util.text.translation;

public final class I18n {
    private I18n() {
    }

    public static String func_74838_a(String key) {
        return LanguageMap.format(key);
    }
}
