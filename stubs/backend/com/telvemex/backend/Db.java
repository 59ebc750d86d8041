/*
 * The server replacement's state: named tables of JSON rows, held in memory and seeded from
 * stubs/backend/data/<table>.json (each file one JSON array of rows).
 */
package com.telvemex.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    Db(File dir) throws IOException {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder: " + dir.getAbsolutePath());
        }
        for (File f : files) {
            try {
                JSONArray rows = new JSONArray(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                List<JSONObject> list = table(f.getName().replace(".json", ""));
                for (int i = 0; i < rows.length(); i++) {
                    list.add(rows.getJSONObject(i));
                }
            } catch (JSONException e) {
                throw new IOException(f + ": " + e.getMessage(), e);
            }
        }
    }

    /** The rows of a table, in order; a table no file seeds starts empty. */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose field holds the value (compared as text). */
    public List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.optString(field).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field holds the value, or null. */
    public JSONObject find(String table, String field, Object value) {
        List<JSONObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first row whose two fields hold the two values, or null. */
    public JSONObject find(String table, String field, Object value, String field2, Object value2) {
        for (JSONObject row : where(table, field, value)) {
            if (row.optString(field2).equals(String.valueOf(value2))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row; without an "id" it gets the next free number of the table. */
    public JSONObject insert(String table, JSONObject row) {
        try {
            if (!row.has("id")) {
                long max = 0;
                for (JSONObject r : table(table)) {
                    max = Math.max(max, r.optLong("id"));
                }
                row.put("id", String.valueOf(max + 1));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        table(table).add(row);
        return row;
    }

    public boolean delete(String table, JSONObject row) {
        return table(table).remove(row);
    }

    /** Rows of one page (numbered from 1) of the given size. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<T>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    public static JSONArray array(List<JSONObject> rows) {
        return new JSONArray(rows);
    }
}
