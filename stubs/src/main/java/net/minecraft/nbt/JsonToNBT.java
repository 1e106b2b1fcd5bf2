// Stand-in for Minecraft 1.12.2: reads NBT text such as {display:{Name:"Bob"},Unbreakable:1b}.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class JsonToNBT {
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private final String text;
    private int position;

    private JsonToNBT(String text) {
        this.text = text;
    }

    public static NBTTagCompound func_180713_a(String text) throws NBTException {
        JsonToNBT parser = new JsonToNBT(text);
        NBTTagCompound compound = parser.compound();
        parser.skipSpace();
        if (parser.position != text.length()) {
            throw parser.error("Trailing data found");
        }
        return compound;
    }

    private NBTTagCompound compound() throws NBTException {
        expect('{');
        NBTTagCompound compound = new NBTTagCompound();
        skipSpace();
        while (peek() != '}') {
            String key = peek() == '"' || peek() == '\'' ? quoted() : token();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            compound.set(key, value());
            if (!comma('}')) {
                break;
            }
        }
        expect('}');
        return compound;
    }

    private Object value() throws NBTException {
        skipSpace();
        char next = peek();
        if (next == '{') {
            return compound();
        }
        if (next == '[') {
            return list();
        }
        if (next == '"' || next == '\'') {
            return quoted();
        }
        String token = token();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return primitive(token);
    }

    private List<Object> list() throws NBTException {
        expect('[');
        // The B;, I; or L; prefix is only skipped, so a typed array becomes a plain list here;
        // Minecraft builds a byte, int or long array tag.
        if (position + 1 < text.length() && text.charAt(position + 1) == ';' && "BIL".indexOf(peek()) >= 0) {
            position += 2;
        }
        List<Object> list = new ArrayList<>();
        skipSpace();
        while (peek() != ']') {
            list.add(value());
            if (!comma(']')) {
                break;
            }
        }
        expect(']');
        return list;
    }

    private static Object primitive(String token) {
        String body = token.substring(0, token.length() - 1);
        char suffix = Character.toLowerCase(token.charAt(token.length() - 1));
        if (INTEGER.matcher(body).matches() && "bsl".indexOf(suffix) >= 0) {
            long value = Long.parseLong(body);
            // An out-of-range value wraps here, so 300b gives 44; Minecraft's parser keeps a token
            // that fails to parse as a string.
            return suffix == 'b' ? (Object) (byte) value : suffix == 's' ? (Object) (short) value : (Object) value;
        }
        if (DECIMAL.matcher(body).matches() && (suffix == 'f' || suffix == 'd')) {
            return suffix == 'f' ? (Object) Float.parseFloat(body) : (Object) Double.parseDouble(body);
        }
        if (INTEGER.matcher(token).matches()) {
            // An int overflow throws NumberFormatException here instead of an NBTException;
            // Minecraft keeps such a token as a string.
            return Integer.parseInt(token);
        }
        if (DECIMAL.matcher(token).matches()) {
            return Double.parseDouble(token);
        }
        if ("true".equalsIgnoreCase(token) || "false".equalsIgnoreCase(token)) {
            return (byte) ("true".equalsIgnoreCase(token) ? 1 : 0);
        }
        return token;
    }

    private String quoted() throws NBTException {
        char quote = text.charAt(position++);
        StringBuilder value = new StringBuilder();
        while (position < text.length()) {
            char next = text.charAt(position++);
            if (next == quote) {
                return value.toString();
            }
            if (next == '\\' && position < text.length()) {
                next = text.charAt(position++);
            }
            value.append(next);
        }
        throw error("Unterminated string");
    }

    private String token() {
        skipSpace();
        int start = position;
        while (position < text.length() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            position++;
        }
        return text.substring(start, position);
    }

    private boolean comma(char end) throws NBTException {
        skipSpace();
        if (peek() == ',') {
            position++;
            skipSpace();
            return true;
        }
        if (peek() != end) {
            throw error("Expected '" + end + "'");
        }
        return false;
    }

    private void expect(char expected) throws NBTException {
        skipSpace();
        if (peek() != expected) {
            throw error("Expected '" + expected + "'");
        }
        position++;
    }

    private char peek() {
        return position < text.length() ? text.charAt(position) : '\0';
    }

    private void skipSpace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
    }

    private NBTException error(String message) {
        return new NBTException(message, text, position);
    }
}
