// Replacement for LitePal's DataSupport (org.litepal, not served): the calls the app makes, over Android's
// SQLite. A model's table is named after its class and has an integer primary key "id" plus one column per
// field of a plain type (text, integer, real); it is made on first use. A where clause is passed to SQLite as
// given, with its values as parameters. As in LitePal, save() writes every field, while update and updateAll
// write only the fields that hold other than their default value (null, 0, false).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static final Set<String> tables = new HashSet<>();
    private static SQLiteDatabase tablesDb;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(modelClass.getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(modelClass.getSimpleName(), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    public boolean save() {
        long id = db(getClass()).insert(getClass().getSimpleName(), null, values(this, true));
        Field idField = idField(getClass());
        if (id != -1 && idField != null) set(this, idField, id);
        return id != -1;
    }

    public int update(long id) {
        return db(getClass()).update(getClass().getSimpleName(), values(this, false), "id = ?", new String[]{String.valueOf(id)});
    }

    public int updateAll(String... conditions) {
        return db(getClass()).update(getClass().getSimpleName(), values(this, false), clause(conditions), args(conditions));
    }

    static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db(modelClass).query(modelClass.getSimpleName(), null, clause(conditions), args(conditions), null, null, "id");
        try {
            List<Field> fields = fields(modelClass);
            Field idField = idField(modelClass);
            if (idField != null) fields.add(idField);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) continue;
                    String type = columnType(field.getType());
                    if ("text".equals(type)) set(model, field, cursor.getString(index));
                    else if ("real".equals(type)) set(model, field, cursor.getDouble(index));
                    else set(model, field, cursor.getLong(index));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (tables) {
            if (db != tablesDb) {
                tables.clear();
                tablesDb = db;
            }
            if (tables.add(modelClass.getName())) {
                StringBuilder sql = new StringBuilder("create table if not exists ").append(modelClass.getSimpleName())
                        .append(" (id integer primary key autoincrement");
                for (Field field : fields(modelClass)) {
                    sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return db;
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The stored fields of a model, its "id" field left out. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || columnType(field.getType()) == null
                        || field.getName().equalsIgnoreCase("id")) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equalsIgnoreCase("id") && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) return "real";
        if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == Boolean.class) return "integer";
        return null;
    }

    private static ContentValues values(Object model, boolean withDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                Object value = field.get(model);
                boolean isDefault = value == null || Boolean.FALSE.equals(value)
                        || (value instanceof Number && ((Number) value).doubleValue() == 0);
                if (isDefault && !withDefaults) continue;
                if (value == null) values.putNull(field.getName());
                else if (value instanceof String) values.put(field.getName(), (String) value);
                else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double) values.put(field.getName(), ((Number) value).doubleValue());
                else values.put(field.getName(), ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void set(Object model, Field field, Object value) {
        try {
            Class<?> type = field.getType();
            if (value instanceof Number) {
                Number n = (Number) value;
                if (type == int.class || type == Integer.class) value = n.intValue();
                else if (type == long.class || type == Long.class) value = n.longValue();
                else if (type == short.class || type == Short.class) value = n.shortValue();
                else if (type == byte.class || type == Byte.class) value = n.byteValue();
                else if (type == float.class || type == Float.class) value = n.floatValue();
                else if (type == boolean.class || type == Boolean.class) value = n.longValue() != 0;
            }
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
