// Replacement for Realm (which cannot run off-device): the shared state of one Realm file. Each
// class is a table, kept in the file as a JSON array of its records' fields; a table is turned
// into objects when the app first asks for its class.
package io.realm;

import io.realm.annotations.PrimaryKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    private final File file;
    final ReentrantLock writeLock = new ReentrantLock();
    private long version;
    private String committed;
    private Map<String, Table> tables;

    private static final class Table {
        JSONArray raw = new JSONArray();
        List<RealmObject> rows;
    }

    private RealmStore(File file) {
        this.file = file;
    }

    static synchronized RealmStore open(RealmConfiguration config) {
        String key = config.file.getAbsolutePath();
        RealmStore store = OPEN.get(key);
        if (store == null) {
            store = new RealmStore(config.file);
            store.version = config.schemaVersion;
            store.load(store.read());
            if (store.committed != null && store.version < config.schemaVersion) {
                if (config.migration == null) {
                    throw new IllegalStateException("Migration is required: " + store.version + " -> " + config.schemaVersion);
                }
                config.migration.migrate(new DynamicRealm(store), store.version, config.schemaVersion);
                store.version = config.schemaVersion;
                synchronized (store) {
                    store.save();
                }
            }
            OPEN.put(key, store);
        }
        return store;
    }

    static synchronized void closeAll() {
        OPEN.clear();
    }

    private String read() {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private synchronized void load(String text) {
        committed = text;
        tables = new LinkedHashMap<>();
        if (text == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(text);
            version = root.getLong("schemaVersion");
            JSONObject saved = root.getJSONObject("tables");
            for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                String name = it.next();
                Table table = new Table();
                table.raw = saved.getJSONArray(name);
                tables.put(name, table);
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private void save() {
        try {
            JSONObject saved = new JSONObject();
            for (Map.Entry<String, Table> entry : tables.entrySet()) {
                Table table = entry.getValue();
                JSONArray array = table.raw;
                if (table.rows != null) {
                    array = new JSONArray();
                    for (RealmObject row : table.rows) {
                        array.put(toJson(row));
                    }
                }
                saved.put(entry.getKey(), array);
            }
            JSONObject root = new JSONObject();
            root.put("schemaVersion", version);
            root.put("tables", saved);
            String text = root.toString();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot replace " + file);
            }
            committed = text;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    // ---- transactions

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("A write transaction is open on this thread already");
        }
        writeLock.lock();
    }

    void commit() {
        checkInTransaction();
        try {
            synchronized (this) {
                save();
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** Drops what the open transaction changed by reading the last commit again. */
    void cancel() {
        checkInTransaction();
        try {
            load(committed);
        } finally {
            writeLock.unlock();
        }
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Stored objects change only inside a write transaction");
        }
    }

    // ---- tables

    synchronized boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    synchronized void createTable(String name) {
        if (!tables.containsKey(name)) {
            tables.put(name, new Table());
        }
    }

    /** Used by migrations, which run before any table is turned into objects. */
    synchronized void addField(String tableName, String fieldName, Class<?> type) {
        JSONArray raw = tables.get(tableName).raw;
        Object initial = type == boolean.class ? Boolean.FALSE : type.isPrimitive() ? (Object) 0 : JSONObject.NULL;
        try {
            for (int i = 0; i < raw.length(); i++) {
                if (!raw.getJSONObject(i).has(fieldName)) {
                    raw.getJSONObject(i).put(fieldName, initial);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<RealmObject> rows(Class<?> clazz) {
        Table table = tables.get(clazz.getSimpleName());
        if (table == null) {
            table = new Table();
            tables.put(clazz.getSimpleName(), table);
        }
        if (table.rows == null) {
            List<RealmObject> rows = new ArrayList<>();
            try {
                for (int i = 0; i < table.raw.length(); i++) {
                    RealmObject row = (RealmObject) newInstance(clazz);
                    fromJson(row, table.raw.getJSONObject(i));
                    row.store = this;
                    rows.add(row);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            table.rows = rows;
            table.raw = null;
        }
        return table.rows;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> snapshot(Class<E> clazz) {
        return new ArrayList<>((List<E>) rows(clazz));
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> rows = rows(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                return;
            }
        }
    }

    private synchronized <E extends RealmObject> E add(E object) {
        rows(object.getClass()).add(object);
        object.store = this;
        return object;
    }

    private <E extends RealmObject> E findByKey(Class<E> clazz, Field key, Object value) {
        for (E row : snapshot(clazz)) {
            if (same(value(row, key.getName()), value)) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> E copy(E object, boolean update) {
        checkInTransaction();
        if (object.store == this) {
            return object;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        Field key = primaryKey(clazz);
        if (update && key == null) {
            throw new IllegalArgumentException("No @PrimaryKey field to match stored records by: " + clazz);
        }
        E existing = key == null ? null : findByKey(clazz, key, value(object, key.getName()));
        if (existing != null && !update) {
            throw new IllegalArgumentException("A record with this primary key is stored already: " + value(object, key.getName()));
        }
        E target = existing != null ? existing : newInstance(clazz);
        try {
            for (Field field : fields(clazz).values()) {
                field.set(target, field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return existing != null ? existing : add(target);
    }

    <E extends RealmObject> E createOrUpdate(Class<E> clazz, JSONObject json) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException("No @PrimaryKey field to match stored records by: " + clazz);
        }
        try {
            E created = newInstance(clazz);
            fromJson(created, json);
            E existing = findByKey(clazz, key, value(created, key.getName()));
            if (existing == null) {
                return add(created);
            }
            fromJson(existing, json);
            return existing;
        } catch (JSONException e) {
            throw new IllegalArgumentException("The JSON does not fit " + clazz.getSimpleName(), e);
        }
    }

    // ---- model classes

    /** The stored fields: those declared below RealmObject, of primitive, boxed or String type. */
    static synchronized Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new LinkedHashMap<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Class<?> type = field.getType();
                    boolean simple = type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                            || type == Boolean.class || type == Double.class || type == Float.class;
                    if (simple && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                            && !fields.containsKey(field.getName())) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The value of a stored field, or of the getter of that name where no field has it. */
    static Object value(Object object, String name) {
        try {
            Field field = fields(object.getClass()).get(name);
            if (field != null) {
                return field.get(object);
            }
            String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (String prefix : new String[]{"get", "is"}) {
                try {
                    Method getter = object.getClass().getMethod(prefix + suffix);
                    return getter.invoke(object);
                } catch (NoSuchMethodException ignored) {
                    // try the next form
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + object.getClass().getSimpleName());
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? ((Number) a).longValue() == ((Number) b).longValue()
                    : ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A stored class needs a constructor without arguments: " + clazz, e);
        }
    }

    private static JSONObject toJson(Object object) throws JSONException {
        JSONObject json = new JSONObject();
        try {
            for (Field field : fields(object.getClass()).values()) {
                Object value = field.get(object);
                json.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Sets each stored field that the JSON names; other keys are ignored. */
    private static void fromJson(Object object, JSONObject json) throws JSONException {
        try {
            for (Field field : fields(object.getClass()).values()) {
                String name = field.getName();
                Class<?> type = field.getType();
                if (!json.has(name)) {
                    continue;
                }
                if (json.isNull(name)) {
                    if (!type.isPrimitive()) {
                        field.set(object, null);
                    }
                } else if (type == String.class) {
                    field.set(object, json.getString(name));
                } else if (type == int.class || type == Integer.class) {
                    field.set(object, json.getInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(object, json.getLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(object, json.getBoolean(name));
                } else if (type == double.class || type == Double.class) {
                    field.set(object, json.getDouble(name));
                } else if (type == float.class || type == Float.class) {
                    field.set(object, (float) json.getDouble(name));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
