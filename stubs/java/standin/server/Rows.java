// Stand-in for the app's backend (test and local-run only): field access on rows, ignoring case.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are JSON objects. Callers spell field names in more than one case ("Deleted" and "deleted"),
 * so every lookup matches the name ignoring case, and a write replaces the field under the
 * spelling the row already has.
 */
final class Rows {

    private Rows() {
    }

    /** The row's own spelling of the field, or null when the row has no such field. */
    static String key(JsonObject row, String field) {
        if (row == null || field == null) {
            return null;
        }
        if (row.has(field)) {
            return field;
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getKey().equalsIgnoreCase(field)) {
                return e.getKey();
            }
        }
        // Azure system columns may be asked for with the "__" prefix.
        if (field.startsWith("__")) {
            return key(row, field.substring(2));
        }
        return null;
    }

    static JsonElement get(JsonObject row, String field) {
        String k = key(row, field);
        return k == null ? JsonNull.INSTANCE : row.get(k);
    }

    static String str(JsonObject row, String field) {
        JsonElement e = get(row, field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    static boolean bool(JsonObject row, String field) {
        JsonElement e = get(row, field);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        return "true".equalsIgnoreCase(p.getAsString());
    }

    static void put(JsonObject row, String field, JsonElement value) {
        String k = key(row, field);
        row.add(k == null ? field : k, value == null ? JsonNull.INSTANCE : value);
    }

    static void put(JsonObject row, String field, String value) {
        put(row, field, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    static void put(JsonObject row, String field, boolean value) {
        put(row, field, new JsonPrimitive(value));
    }

    static void put(JsonObject row, String field, Number value) {
        put(row, field, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    /** True when the field equals the text (ignoring case for ids, which are UUIDs). */
    static boolean is(JsonObject row, String field, String value) {
        String v = str(row, field);
        return v != null && value != null && v.equalsIgnoreCase(value);
    }

    /**
     * The ids an array-like column holds: a JSON array of strings, or a text with a JSON array or
     * comma-separated ids (the store keeps "Other" columns as text).
     */
    static List<String> ids(JsonObject row, String field) {
        List<String> out = new ArrayList<>();
        JsonElement e = get(row, field);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonPrimitive()) {
            String text = e.getAsString().trim();
            if (text.startsWith("[")) {
                try {
                    e = com.google.gson.JsonParser.parseString(text);
                } catch (RuntimeException ex) {
                    return out;
                }
            } else {
                for (String part : text.split(",")) {
                    if (!part.trim().isEmpty()) {
                        out.add(part.trim());
                    }
                }
                return out;
            }
        }
        if (e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (item.isJsonPrimitive()) {
                    out.add(item.getAsString());
                } else if (item.isJsonObject()) {
                    String id = str(item.getAsJsonObject(), "id");
                    if (id != null) {
                        out.add(id);
                    }
                }
            }
        }
        return out;
    }

    static boolean deleted(JsonObject row) {
        return bool(row, "deleted");
    }
}
