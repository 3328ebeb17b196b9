/*
 * Stand-in for the host's database tables: one in-memory table of records, shared by the
 * in-memory stores in stubs/ (ConfigDatabase, LocalStore, PosConnection). Each database name
 * holds its own tables and counters; a database starts from the seed file stubs/seed.tsv.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class MemoryTable {

    private static final Map<String, Map<String, MemoryTable>> DATABASES = new HashMap<>();
    private static final Map<String, Map<String, Integer>> COUNTERS = new HashMap<>();

    private final String keyField;
    private final Map<Integer, ProductRecord> rows = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private int lastId = 0;

    private MemoryTable(String keyField) {
        this.keyField = keyField;
    }

    /**
     * The table of this name in the named database, made with the given key field when it is
     * not there yet.
     */
    public static synchronized MemoryTable of(String database, String table, String keyField) {
        return tables(database).computeIfAbsent(table, name -> new MemoryTable(keyField));
    }

    /**
     * The value of a named counter, made with 0.
     */
    public static synchronized int counter(String database, String name) {
        tables(database);
        return COUNTERS.get(database).getOrDefault(name, 0);
    }

    public static synchronized void setCounter(String database, String name, int value) {
        tables(database);
        COUNTERS.get(database).put(name, value);
    }

    /**
     * Adds one to a named counter and returns its new value.
     */
    public static synchronized int increment(String database, String name) {
        setCounter(database, name, counter(database, name) + 1);
        return counter(database, name);
    }

    private static Map<String, MemoryTable> tables(String database) {
        Map<String, MemoryTable> tables = DATABASES.get(database);
        if (tables == null) {
            tables = new LinkedHashMap<>();
            DATABASES.put(database, tables);
            COUNTERS.put(database, new HashMap<>());
            seed(tables);
        }
        return tables;
    }

    /**
     * Reads the seed file: "table NAME KEYFIELD" opens a table, each later line is one row of
     * field=value pairs; fields are separated by tabs.
     */
    private static void seed(Map<String, MemoryTable> tables) {
        InputStream in = MemoryTable.class.getResourceAsStream("/seed.tsv");
        if (in == null) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            MemoryTable table = null;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] parts = line.split("\t");
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                if (parts[0].equals("table")) {
                    table = new MemoryTable(parts[2]);
                    tables.put(parts[1], table);
                    continue;
                }
                ProductRecord row = new ProductRecord();
                for (String part : parts) {
                    int eq = part.indexOf('=');
                    row.getFields().put(part.substring(0, eq), parse(part.substring(eq + 1)));
                }
                table.save(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.tsv cannot be read", e);
        }
    }

    private static Object parse(String text) {
        if (text.equals("true") || text.equals("false")) {
            return Boolean.valueOf(text);
        }
        if (text.matches("-?\\d{1,9}")) {
            return Integer.valueOf(text);
        }
        if (text.matches("-?\\d+\\.\\d+")) {
            return new BigDecimal(text);
        }
        return text;
    }

    public String getKeyField() {
        return keyField;
    }

    /**
     * Stores a copy of the row. A row without a key gets the next one. Returns the stored copy.
     */
    public ProductRecord save(ProductRecord row) {
        ProductRecord copy = new ProductRecord(row.getFields());
        synchronized (this) {
            int id = copy.has(keyField) ? copy.getInt(keyField) : 0;
            if (id <= 0) {
                id = lastId + 1;
            }
            lastId = Math.max(lastId, id);
            copy.getFields().put(keyField, id);
            rows.put(id, copy);
        }
        changed();
        return new ProductRecord(copy.getFields());
    }

    public synchronized ProductRecord get(int id) {
        ProductRecord row = rows.get(id);
        return row == null ? null : new ProductRecord(row.getFields());
    }

    public boolean delete(int id) {
        boolean removed;
        synchronized (this) {
            removed = rows.remove(id) != null;
        }
        if (removed) {
            changed();
        }
        return removed;
    }

    public synchronized List<ProductRecord> find(Predicate<ProductRecord> filter) {
        List<ProductRecord> found = new ArrayList<>();
        for (ProductRecord row : rows.values()) {
            if (filter.test(row)) {
                found.add(new ProductRecord(row.getFields()));
            }
        }
        return found;
    }

    public List<ProductRecord> all() {
        return find(row -> true);
    }

    /**
     * The rows whose field has this value, compared as text.
     */
    public List<ProductRecord> where(String field, Object value) {
        return find(row -> Objects.equals(row.getString(field), value == null ? null : value.toString()));
    }

    public ProductRecord first(String field, Object value) {
        List<ProductRecord> found = where(field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Runs the listener after each save and delete.
     */
    public synchronized void addListener(Runnable listener) {
        listeners.add(listener);
    }

    private void changed() {
        List<Runnable> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        current.forEach(Runnable::run);
    }
}
