// Stand-in for Forge 1.12.2: a .cfg settings file. Categories open with "name {" at column 0 and close with "}";
// properties read B:key=true, I:key=2, D:key=0.5, and lists S:key < ... >; "# ..." lines are comments.
// A getter adds its property with the default when missing and keeps the value it returns within its range.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Configuration {
    private static final String NEW_LINE = System.lineSeparator();
    private final File file;
    private final Map<String, ConfigCategory> categories = new TreeMap<>();

    public Configuration(File file) {
        this.file = file;
        load();
    }

    public File getConfigFile() {
        return file;
    }

    public void load() {
        categories.clear();
        if (!file.isFile()) {
            return;
        }
        try {
            ConfigCategory category = null;
            Property list = null;
            List<String> listValues = new ArrayList<>();
            for (String rawLine : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String line = rawLine.trim();
                if (list != null) {
                    if (">".equals(line)) {
                        list.values = listValues.toArray(new String[0]);
                        list = null;
                    } else {
                        listValues.add(line);
                    }
                } else if (line.endsWith("{") && !line.startsWith("#")) {
                    // Categories do not nest here: a new header replaces the current category and
                    // any "}" ends it, whereas Forge reads nested ones as child categories.
                    category = getCategory(line.substring(0, line.length() - 1).trim().replace("\"", ""));
                } else if ("}".equals(line)) {
                    category = null;
                } else if (category != null && line.length() > 2 && line.charAt(1) == ':' && !line.startsWith("#")) {
                    if (line.endsWith("<")) {
                        list = new Property(line.substring(2, line.length() - 1).trim(), line.charAt(0), null, new String[0]);
                        listValues.clear();
                        category.properties.put(list.name, list);
                    } else if (line.indexOf('=') > 2) {
                        int separator = line.indexOf('=');
                        Property property = new Property(line.substring(2, separator).trim(), line.charAt(0), line.substring(separator + 1), null);
                        category.properties.put(property.name, property);
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void save() {
        StringBuilder text = new StringBuilder("# Configuration file").append(NEW_LINE).append(NEW_LINE);
        for (ConfigCategory category : categories.values()) {
            text.append(category.name).append(" {").append(NEW_LINE);
            String separator = "";
            for (Property property : category.ordered()) {
                text.append(separator);
                separator = NEW_LINE;
                if (property.comment != null) {
                    text.append("    # ").append(property.comment).append(NEW_LINE);
                }
                text.append("    ").append(property.type).append(':').append(property.name);
                if (property.values != null) {
                    text.append(" <").append(NEW_LINE);
                    for (String value : property.values) {
                        text.append("        ").append(value).append(NEW_LINE);
                    }
                    text.append("     >").append(NEW_LINE);
                } else {
                    text.append('=').append(property.value).append(NEW_LINE);
                }
            }
            text.append("}").append(NEW_LINE).append(NEW_LINE).append(NEW_LINE);
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public boolean hasCategory(String name) {
        return categories.containsKey(name);
    }

    public ConfigCategory getCategory(String name) {
        return categories.computeIfAbsent(name, ConfigCategory::new);
    }

    public void removeCategory(ConfigCategory category) {
        categories.remove(category.name);
    }

    public void setCategoryPropertyOrder(String category, List<String> order) {
        getCategory(category).order = new ArrayList<>(order);
    }

    public boolean getBoolean(String key, String category, boolean defaultValue, String comment) {
        Property property = property(category, key, 'B', String.valueOf(defaultValue), null,
                comment + " [default: " + defaultValue + "]");
        String value = property.value == null ? "" : property.value.trim();
        return "true".equalsIgnoreCase(value) || !"false".equalsIgnoreCase(value) && defaultValue;
    }

    public int getInt(String key, String category, int defaultValue, int minValue, int maxValue, String comment) {
        Property property = property(category, key, 'I', String.valueOf(defaultValue), null,
                comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]");
        // The text is read as a double and truncated, so 2.7 gives 2; Forge parses it as an int
        // and gives the default for 2.7.
        int value = (int) property.getDouble(defaultValue);
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public float getFloat(String key, String category, float defaultValue, float minValue, float maxValue, String comment) {
        Property property = property(category, key, 'D', String.valueOf(defaultValue), null,
                comment + " [range: " + minValue + " ~ " + maxValue + ", default: " + defaultValue + "]");
        float value = (float) property.getDouble(defaultValue);
        return Math.max(minValue, Math.min(maxValue, value));
    }

    public String[] getStringList(String key, String category, String[] defaultValue, String comment) {
        return property(category, key, 'S', null, defaultValue, comment).getStringList();
    }

    private Property property(String category, String key, char type, String defaultValue, String[] defaultValues, String comment) {
        ConfigCategory owner = getCategory(category);
        Property property = owner.get(key);
        if (property == null) {
            property = new Property(key, type, defaultValue, defaultValues);
            owner.properties.put(key, property);
        }
        property.comment = comment;
        return property;
    }
}
