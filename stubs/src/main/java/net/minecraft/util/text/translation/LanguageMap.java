// Stand-in for Minecraft 1.12.2: the en_us translations that the loaded mods' lang files give.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class LanguageMap {
    private static final Map<String, String> ENTRIES = new HashMap<>();

    private LanguageMap() {
    }

    public static synchronized void inject(InputStream input) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int separator = line.indexOf('=');
                if (!line.startsWith("#") && separator > 0) {
                    ENTRIES.put(line.substring(0, separator).trim(), line.substring(separator + 1));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The translation of the key, formatted with the arguments; a missing key stays as it is. */
    public static synchronized String format(String key, Object... args) {
        String value = ENTRIES.get(key);
        if (value == null) {
            return key;
        }
        try {
            return String.format(value, args);
        } catch (IllegalFormatException exception) {
            // Minecraft returns the pattern prefixed with "Format error: " here; this stub returns
            // it bare.
            return value;
        }
    }
}
