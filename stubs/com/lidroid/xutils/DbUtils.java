// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps entity classes to SQLite tables: table from @Table(name) or the simple class name, one column per
 * field (@Column(column) or the field name) except @Transient/static/final ones. The field "id" or "_id"
 * is the primary key, INTEGER AUTOINCREMENT for int/long unless @NoAutoIncrement. Values are always bound.
 */
public class DbUtils {
    private final SQLiteDatabase db;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(table(type))).append(" (");
        Field id = id(type);
        for (Field f : columns(type)) {
            sql.append(q(column(f))).append(' ');
            if (!f.equals(id)) sql.append(sqlType(f.getType()));
            else if (autoId(f)) sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            else sql.append(sqlType(f.getType())).append(" PRIMARY KEY");
            sql.append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        exec(sql.toString());
    }

    public void dropTable(Class<?> type) throws DbException {
        exec("DROP TABLE IF EXISTS " + q(table(type)));
    }

    public void save(Object entity) throws DbException {
        saveAll(Arrays.asList(entity));
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        begin();
        try {
            createTableIfNotExist(entities.get(0).getClass());
            for (Object entity : entities) {
                Class<?> type = entity.getClass();
                Field id = id(type);
                boolean auto = id != null && autoId(id);
                long row = db.insertOrThrow(q(table(type)), null, values(entity, auto ? id : null, null));
                // The generated row id is written back into the entity on every save here, while
                // xUtils leaves the id untouched in save and saveAll and binds it only in
                // saveBindingId.
                if (auto) id.set(entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) row : row);
            }
            commit();
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        Class<?> type = entity.getClass();
        Field id = requireId(type);
        begin();
        try {
            // A missing table makes this update fail with a DbException here, while xUtils returns
            // without doing anything when the table does not exist.
            db.update(q(table(type)), values(entity, id, updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames)),
                    q(column(id)) + "=?", new String[]{String.valueOf(id.get(entity))});
            commit();
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        begin();
        try {
            for (Object entity : entities) {
                Class<?> type = entity.getClass();
                Field id = requireId(type);
                // A missing table makes this delete fail with a DbException here, while xUtils
                // returns without doing anything when the table does not exist.
                db.delete(q(table(type)), q(column(id)) + "=?", new String[]{String.valueOf(id.get(entity))});
            }
            commit();
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Returns null when the table does not exist. */
    public <T> List<T> findAll(Class<T> type) throws DbException {
        try {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{table(type)});
            boolean exists;
            try {
                exists = c.moveToFirst() && c.getInt(0) > 0;
            } finally {
                c.close();
            }
            if (!exists) return null;
            List<Field> fields = columns(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<>();
            c = db.rawQuery("SELECT * FROM " + q(table(type)), null);
            try {
                while (c.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field f : fields) {
                        int i = c.getColumnIndex(column(f));
                        if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
                    }
                    list.add(entity);
                }
            } finally {
                c.close();
            }
            return list;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private void begin() {
        if (allowTransaction) db.beginTransaction();
    }

    private void commit() {
        if (allowTransaction) db.setTransactionSuccessful();
    }

    private void end() {
        if (allowTransaction) db.endTransaction();
    }

    private void exec(String sql) throws DbException {
        if (debug) LogUtils.d(sql);
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static String q(String name) {
        return "\"" + name + "\"";
    }

    private static String table(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        return t != null && t.name().length() > 0 ? t.name() : type.getSimpleName();
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null && c.column().length() > 0 ? c.column() : f.getName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of types other than String, int, long, boolean, float and double, such as
                // Date or byte[], are left out of the table here, while xUtils stores such types
                // through its column converters.
                if (Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic()
                        || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field id(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getName().equals("id") || f.getName().equals("_id")) return f;
        }
        return null;
    }

    private static Field requireId(Class<?> type) throws DbException {
        Field id = id(type);
        if (id == null) throw new DbException(type.getName() + " has no id field");
        return id;
    }

    private static boolean autoId(Field id) {
        Class<?> t = id.getType();
        return !id.isAnnotationPresent(NoAutoIncrement.class)
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    /** Column values of entity; skip is left out, and only the named columns are taken when only is set. */
    private static ContentValues values(Object entity, Field skip, List<String> only) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            String name = column(f);
            if (f.equals(skip) || only != null && !only.contains(name)) continue;
            Object v = f.get(entity);
            String key = q(name);
            if (v == null) cv.putNull(key);
            else if (v instanceof String) cv.put(key, (String) v);
            else if (v instanceof Boolean) cv.put(key, (Boolean) v ? 1 : 0);
            else if (v instanceof Integer) cv.put(key, (Integer) v);
            else if (v instanceof Long) cv.put(key, (Long) v);
            else if (v instanceof Float) cv.put(key, (Float) v);
            else cv.put(key, (Double) v);
        }
        return cv;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
