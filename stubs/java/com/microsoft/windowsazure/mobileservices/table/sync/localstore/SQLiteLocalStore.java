/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.table.sync.localstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.microsoft.windowsazure.mobileservices.internal.Iso8601;
import com.microsoft.windowsazure.mobileservices.table.query.ExecutableQuery;
import com.microsoft.windowsazure.mobileservices.table.query.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The local store in one SQLite database file of the app (context.getDatabasePath(dbName)).
 * Each defined table becomes a real SQLite table with "id" as primary key; columns defined later
 * are added on the next initialize. Table and column names match without regard to case, as
 * SQLite does. Values are parameters of the SQL, never part of its text.
 */
public class SQLiteLocalStore implements MobileServiceLocalStore {

    private final Context context;
    private final String dbName;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;

    /** Tables by lower-case name. */
    private final Map<String, TableDefinition> tables = new LinkedHashMap<>();
    private SQLiteDatabase db;

    public SQLiteLocalStore(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.dbName = dbName;
        this.factory = factory;
        this.version = version;
    }

    @Override
    public synchronized void defineTable(String tableName, Map<String, ColumnDataType> columns)
            throws MobileServiceLocalStoreException {
        if (tableName == null || tableName.trim().isEmpty()) {
            throw new MobileServiceLocalStoreException("A table needs a name");
        }
        TableDefinition table = new TableDefinition(tableName);
        table.add("id", ColumnDataType.String);
        for (Map.Entry<String, ColumnDataType> column : columns.entrySet()) {
            table.add(column.getKey(), column.getValue());
        }
        tables.put(key(tableName), table);
        if (db != null) {
            createOrExtend(table);
        }
    }

    @Override
    public synchronized void initialize() throws MobileServiceLocalStoreException {
        try {
            if (db == null || !db.isOpen()) {
                // This stub opens the file itself and only records the new version number, so
                // nothing runs on a version change; the library's SQLiteLocalStore extends
                // SQLiteOpenHelper, which calls onCreate or onUpgrade when the stored version
                // differs.
                db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, factory);
                if (db.getVersion() != version) {
                    db.setVersion(version);
                }
            }
            for (TableDefinition table : tables.values()) {
                createOrExtend(table);
            }
        } catch (RuntimeException e) {
            throw new MobileServiceLocalStoreException("Could not open the local store " + dbName + ": " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized JsonArray read(Query query) throws MobileServiceLocalStoreException {
        ExecutableQuery<?> q = (ExecutableQuery<?>) query;
        TableDefinition table = table(q.getTableName());

        List<Column> selected = new ArrayList<>();
        List<String> fields = q.getSelectedFields();
        if (fields == null || fields.isEmpty()) {
            selected.addAll(table.columns.values());
        } else {
            for (String field : fields) {
                Column column = table.columns.get(key(field));
                if (column == null) {
                    throw new MobileServiceLocalStoreException("Table " + table.name + " has no column " + field);
                }
                selected.add(column);
            }
        }

        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < selected.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(selected.get(i).name));
        }
        sql.append(" FROM ").append(quote(table.name));
        List<String> args = new ArrayList<>();
        String where = q.getSqlWhere(args);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        String orderBy = q.getSqlOrderBy();
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        Integer top = q.getTop();
        Integer skip = q.getSkip();
        if (top != null || skip != null) {
            sql.append(" LIMIT ").append(top == null ? -1 : Math.max(0, top));
            if (skip != null && skip > 0) {
                sql.append(" OFFSET ").append(skip);
            }
        }

        JsonArray rows = new JsonArray();
        try (Cursor cursor = database().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < selected.size(); i++) {
                    Column column = selected.get(i);
                    row.add(column.name, readValue(cursor, i, column.type));
                }
                rows.add(row);
            }
        } catch (RuntimeException e) {
            throw new MobileServiceLocalStoreException("Reading " + table.name + " failed: " + e.getMessage(), e);
        }
        return rows;
    }

    @Override
    public synchronized JsonObject lookup(String tableName, String itemId) throws MobileServiceLocalStoreException {
        if (itemId == null) {
            return null;
        }
        ExecutableQuery<Object> query = new ExecutableQuery<>().tableName(tableName);
        query.field("id").eq(itemId);
        JsonArray rows = read(query);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    @Override
    public synchronized void upsert(String tableName, JsonObject item) throws MobileServiceLocalStoreException {
        TableDefinition table = table(tableName);
        Map<String, JsonElement> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
            values.put(key(entry.getKey()), entry.getValue());
        }
        JsonElement id = values.get("id");
        if (id == null || id.isJsonNull()) {
            throw new MobileServiceLocalStoreException("A row of " + table.name + " needs an id");
        }

        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(quote(table.name)).append(" (");
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        for (Column column : table.columns.values()) {
            if (!args.isEmpty()) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(quote(column.name));
            marks.append('?');
            args.add(toSqlValue(values.get(key(column.name)), column.type));
        }
        sql.append(") VALUES (").append(marks).append(')');
        try {
            database().execSQL(sql.toString(), args.toArray());
        } catch (RuntimeException e) {
            throw new MobileServiceLocalStoreException("Writing " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public synchronized void delete(String tableName, String itemId) throws MobileServiceLocalStoreException {
        ExecutableQuery<Object> query = new ExecutableQuery<>().tableName(tableName);
        query.field("id").eq(itemId);
        delete(query);
    }

    @Override
    public synchronized void delete(Query query) throws MobileServiceLocalStoreException {
        ExecutableQuery<?> q = (ExecutableQuery<?>) query;
        TableDefinition table = table(q.getTableName());
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.name));
        List<String> args = new ArrayList<>();
        String where = q.getSqlWhere(args);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        try {
            database().execSQL(sql.toString(), args.toArray());
        } catch (RuntimeException e) {
            throw new MobileServiceLocalStoreException("Deleting from " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    // ----- schema -----

    private void createOrExtend(TableDefinition table) throws MobileServiceLocalStoreException {
        try {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            boolean first = true;
            for (Column column : table.columns.values()) {
                sql.append(first ? "" : ", ").append(quote(column.name)).append(' ').append(sqlType(column.type));
                if (column.name.equalsIgnoreCase("id")) {
                    sql.append(" PRIMARY KEY");
                }
                first = false;
            }
            sql.append(')');
            db.execSQL(sql.toString());

            Set<String> existing = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(table.name) + ")", null)) {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                while (cursor.moveToNext()) {
                    existing.add(key(cursor.getString(nameIndex)));
                }
            }
            for (Column column : table.columns.values()) {
                if (!existing.contains(key(column.name))) {
                    db.execSQL("ALTER TABLE " + quote(table.name) + " ADD COLUMN " + quote(column.name) + " " + sqlType(column.type));
                }
            }
        } catch (RuntimeException e) {
            throw new MobileServiceLocalStoreException("Creating table " + table.name + " failed: " + e.getMessage(), e);
        }
    }

    private static String sqlType(ColumnDataType type) {
        switch (type) {
            case Boolean:
            case Integer:
                return "INTEGER";
            case Real:
                return "REAL";
            default:
                return "TEXT";
        }
    }

    private SQLiteDatabase database() throws MobileServiceLocalStoreException {
        if (db == null || !db.isOpen()) {
            throw new MobileServiceLocalStoreException("The local store " + dbName + " is not initialized");
        }
        return db;
    }

    private TableDefinition table(String tableName) throws MobileServiceLocalStoreException {
        TableDefinition table = tableName == null ? null : tables.get(key(tableName));
        if (table == null) {
            throw new MobileServiceLocalStoreException("Table " + tableName + " is not defined in the local store");
        }
        return table;
    }

    // ----- values -----

    /** A JSON value as the column stores it: Long, Double, String or null. */
    private static Object toSqlValue(JsonElement value, ColumnDataType type) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (type == ColumnDataType.Other) {
            return value.toString();
        }
        if (!value.isJsonPrimitive()) {
            return type == ColumnDataType.String ? value.toString() : null;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        switch (type) {
            case Boolean:
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean() ? 1L : 0L;
                }
                if (primitive.isNumber()) {
                    return primitive.getAsDouble() != 0 ? 1L : 0L;
                }
                return Boolean.parseBoolean(primitive.getAsString().trim()) ? 1L : 0L;
            case Integer:
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean() ? 1L : 0L;
                }
                try {
                    return primitive.getAsBigDecimal().longValue();
                } catch (NumberFormatException e) {
                    return null;
                }
            case Real:
                if (primitive.isBoolean()) {
                    return primitive.getAsBoolean() ? 1d : 0d;
                }
                try {
                    return primitive.getAsDouble();
                } catch (NumberFormatException e) {
                    return null;
                }
            case Date:
                if (primitive.isNumber()) {
                    return Iso8601.format(new java.util.Date(primitive.getAsLong()));
                }
                return Iso8601.normalize(primitive.getAsString());
            default:
                return primitive.getAsString();
        }
    }

    private static JsonElement readValue(Cursor cursor, int index, ColumnDataType type) {
        if (cursor.isNull(index)) {
            return JsonNull.INSTANCE;
        }
        switch (type) {
            case Boolean:
                return new JsonPrimitive(cursor.getLong(index) != 0);
            case Integer:
                return new JsonPrimitive(cursor.getLong(index));
            case Real:
                return new JsonPrimitive(cursor.getDouble(index));
            case Other:
                String text = cursor.getString(index);
                try {
                    return JsonParser.parseString(text);
                } catch (RuntimeException notJson) {
                    return new JsonPrimitive(text);
                }
            default:
                return new JsonPrimitive(cursor.getString(index));
        }
    }

    private static String key(String name) {
        String bare = name.trim();
        if (bare.length() >= 2 && bare.startsWith("\"") && bare.endsWith("\"")) {
            bare = bare.substring(1, bare.length() - 1);
        }
        return bare.toLowerCase(Locale.ROOT);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static final class Column {
        final String name;
        final ColumnDataType type;

        Column(String name, ColumnDataType type) {
            this.name = name;
            this.type = type;
        }
    }

    private static final class TableDefinition {
        final String name;
        final Map<String, Column> columns = new LinkedHashMap<>();

        TableDefinition(String name) {
            this.name = name;
        }

        void add(String columnName, ColumnDataType type) {
            // A later definition of the same column (any case) wins, as with the map it came from.
            columns.put(key(columnName), new Column(key(columnName).equals("id") ? "id" : columnName, type));
        }
    }
}
