// Stand-in for Forge 1.12.2: one setting of a .cfg file, a value or a list of values.
package net.minecraftforge.common.config;

public class Property {
    final String name;
    final char type;
    String value;
    String[] values;
    String comment;

    Property(String name, char type, String value, String[] values) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.values = values == null ? null : values.clone();
    }

    /**
     * Unlike Forge, setting a value here marks nothing as changed.
     */
    public void setValue(boolean newValue) {
        value = String.valueOf(newValue);
    }

    public void setValue(double newValue) {
        value = Double.toString(newValue);
    }

    public void setValues(String[] newValues) {
        values = newValues.clone();
    }

    public double getDouble(double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException exception) {
            return defaultValue;
        }
    }

    public String[] getStringList() {
        return values == null ? new String[0] : values.clone();
    }
}
