// Stand-in for the app's backend (test and local-run only): the tables the server keeps in memory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Tables of rows (JSON objects), named ignoring case. Every insert, update and delete stamps
 * updatedAt from {@link Dates#nextStamp()} and raises version; a delete only marks the row
 * deleted=true, as the sync protocol needs to hand deletions to incremental pulls. Tables whose
 * name starts with "_" hold the server's own bookkeeping (accounts, requests) and are not served.
 */
final class DataStore {

    /** Table names the app uses for one table (the class picker reads "Inventory" rows pulled as "common"). */
    private static final Map<String, String> ALIASES = new LinkedHashMap<>();

    static {
        ALIASES.put("inventory", "common");
    }

    private final Map<String, String> names = new LinkedHashMap<>();
    private final Map<String, LinkedHashMap<String, JsonObject>> tables = new LinkedHashMap<>();
    private long versions;

    static String canonical(String table) {
        String lower = table.toLowerCase(Locale.ROOT);
        String alias = ALIASES.get(lower);
        return alias != null ? alias : lower;
    }

    synchronized String displayName(String table) {
        String name = names.get(canonical(table));
        return name != null ? name : table;
    }

    private LinkedHashMap<String, JsonObject> table(String table) {
        String key = canonical(table);
        LinkedHashMap<String, JsonObject> rows = tables.get(key);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            tables.put(key, rows);
            names.put(key, table);
        }
        return rows;
    }

    synchronized List<String> tableNames() {
        return new ArrayList<>(names.values());
    }

    /** The live rows of a table, deleted ones included. */
    synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    /** The live rows that are not marked deleted. */
    synchronized List<JsonObject> liveRows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table).values()) {
            if (!Rows.deleted(row)) {
                out.add(row);
            }
        }
        return out;
    }

    synchronized JsonObject find(String table, String id) {
        if (id == null) {
            return null;
        }
        LinkedHashMap<String, JsonObject> rows = table(table);
        JsonObject row = rows.get(id);
        if (row != null) {
            return row;
        }
        for (Map.Entry<String, JsonObject> e : rows.entrySet()) {
            if (e.getKey().equalsIgnoreCase(id)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Stores a new row: id (a UUID) when absent, createdAt, updatedAt, version, deleted=false. */
    synchronized JsonObject insert(String table, JsonObject row) {
        JsonObject stored = row.deepCopy();
        String id = Rows.str(stored, "id");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        Rows.put(stored, "id", id);
        String now = Dates.nowText();
        String created = Rows.str(stored, "createdAt");
        Rows.put(stored, "createdAt", created == null ? now : Dates.normalize(created));
        Rows.put(stored, "updatedAt", now);
        Rows.put(stored, "version", nextVersion());
        if (Rows.key(stored, "deleted") == null) {
            Rows.put(stored, "deleted", false);
        }
        // isActive is a column of every synced table; rows are active unless they say otherwise.
        if (Rows.key(stored, "isActive") == null) {
            Rows.put(stored, "isActive", true);
        }
        normalizeDates(stored);
        table(table).put(id, stored);
        return stored;
    }

    /**
     * Merges the given fields into the row (the row keeps its id), then stamps updatedAt and
     * version. Null when there is no such row.
     */
    synchronized JsonObject update(String table, String id, JsonObject changes) {
        JsonObject row = find(table, id);
        if (row == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            String k = e.getKey();
            if (k.equalsIgnoreCase("id") || k.equalsIgnoreCase("updatedAt") || k.equalsIgnoreCase("version")
                    || k.equalsIgnoreCase("createdAt")) {
                continue;
            }
            Rows.put(row, k, e.getValue() == null ? null : e.getValue().deepCopy());
        }
        normalizeDates(row);
        touch(row);
        return row;
    }

    /** Marks the row deleted. Null when there is no such row. */
    synchronized JsonObject delete(String table, String id) {
        JsonObject row = find(table, id);
        if (row == null) {
            return null;
        }
        Rows.put(row, "deleted", true);
        touch(row);
        return row;
    }

    /** Stamps a row changed in place (a new updatedAt and version). */
    synchronized void touch(JsonObject row) {
        Rows.put(row, "updatedAt", Dates.nowText());
        Rows.put(row, "version", nextVersion());
    }

    /** Loads seed rows as they are written (ids kept), filling what the sync columns need. */
    synchronized void seed(String table, JsonArray rows) {
        for (JsonElement e : rows) {
            if (e.isJsonObject()) {
                insert(table, e.getAsJsonObject());
            }
        }
    }

    private String nextVersion() {
        versions++;
        return Long.toString(versions);
    }

    /** Dates given in another ISO form are stored in the wire form, so that text order is time order. */
    private static void normalizeDates(JsonObject row) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            JsonElement v = e.getValue();
            if (v != null && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                String text = v.getAsString();
                if (text.length() >= 19 && text.length() <= 35 && text.charAt(4) == '-' && text.charAt(10) == 'T') {
                    String normal = Dates.normalize(text);
                    if (!normal.equals(text)) {
                        e.setValue(new JsonPrimitive(normal));
                    }
                }
            }
        }
    }
}
