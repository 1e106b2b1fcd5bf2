// Stand-in for Minecraft 1.12.2: a compound NBT tag. Values are compounds, lists (java.util.List),
// strings and numbers (Byte, Short, Integer, Long, Float, Double).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NBTTagCompound {
    /**
     * Holds plain Java values in insertion order, where Minecraft holds NBTBase tags in a HashMap,
     * so toString keeps insertion order here.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean func_74767_n(String key) {
        Object value = values.get(key);
        return value instanceof Number && ((Number) value).byteValue() != 0;
    }

    public void func_74757_a(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /** The list under the key, created when missing. */
    @SuppressWarnings("unchecked")
    public List<Object> list(String key) {
        Object value = values.get(key);
        if (!(value instanceof List)) {
            value = new ArrayList<>();
            values.put(key, value);
        }
        return (List<Object>) value;
    }

    /** merge: copies in the other tag's values; a compound under a key both hold is merged in turn. */
    public void func_179237_a(NBTTagCompound other) {
        other.values.forEach((key, value) -> {
            if (value instanceof NBTTagCompound && values.get(key) instanceof NBTTagCompound) {
                ((NBTTagCompound) values.get(key)).func_179237_a((NBTTagCompound) value);
            } else {
                values.put(key, copyOf(value));
            }
        });
    }

    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        values.forEach((key, value) -> copy.values.put(key, copyOf(value)));
        return copy;
    }

    private static Object copyOf(Object value) {
        if (value instanceof NBTTagCompound) {
            return ((NBTTagCompound) value).func_74737_b();
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object element : (List<?>) value) {
                copy.add(copyOf(element));
            }
            return copy;
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTTagCompound && values.equals(((NBTTagCompound) other).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        // Keys are never quoted here; Minecraft quotes keys with characters outside letters,
        // digits and ._+-.
        values.forEach((key, value) -> text.append(text.length() > 1 ? "," : "").append(key).append(':').append(text(value)));
        return text.append('}').toString();
    }

    private static String text(Object value) {
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        if (value instanceof List) {
            StringBuilder text = new StringBuilder("[");
            for (Object element : (List<?>) value) {
                text.append(text.length() > 1 ? "," : "").append(text(element));
            }
            return text.append(']').toString();
        }
        String suffix = value instanceof Byte ? "b" : value instanceof Short ? "s" : value instanceof Long ? "L"
                : value instanceof Float ? "f" : value instanceof Double ? "d" : "";
        return value + suffix;
    }
}
