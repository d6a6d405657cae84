// Replacement of the xUtils database layer the app calls (no registry serves it), over
// android.database.sqlite: one table per bean class (named after the class), made on the first
// save, with a column per non-static field (String TEXT, int/long/boolean INTEGER) and an int
// `id` INTEGER PRIMARY KEY AUTOINCREMENT. Values always go in as SQL parameters.
package lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import lidroid.xutils.db.sqlite.Selector;
import lidroid.xutils.db.sqlite.WhereBuilder;
import lidroid.xutils.db.table.DbModel;
import lidroid.xutils.exception.DbException;

public class DbUtils {
    // one database per Application
    private static final Map<Context, DbUtils> DBS = new WeakHashMap<Context, DbUtils>();

    private final SQLiteDatabase db;

    private DbUtils(Context app) {
        // This stub names its database beikang.db, whereas xUtils' create(context) opens its
        // default xUtils.db.
        db = app.openOrCreateDatabase("beikang.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext();
        DbUtils utils = DBS.get(app);
        if (utils == null) {
            utils = new DbUtils(app);
            DBS.put(app, utils);
        }
        return utils;
    }

    public boolean tableIsExist(Class<?> type) throws DbException {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{type.getSimpleName()});
            return c.moveToFirst();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Inserts the bean as a new row; the row gets a new id (the bean's own id is not used). */
    public void save(Object entity) throws DbException {
        try {
            // Tables take the simple class name here, whereas xUtils, for a class without a Table
            // annotation, uses the full class name with dots turned to underscores.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(entity.getClass().getSimpleName()).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(entity.getClass())) {
                if (!f.getName().equals("id")) {
                    sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
            db.insertOrThrow(entity.getClass().getSimpleName(), null, values(entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            save(entity);
        }
    }

    /** The first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> rows = query(selector, true, false);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    /** The matching rows; an empty list when none (or no table yet). */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, false, false);
    }

    public List<DbModel> findDbModelAll(Selector selector) throws DbException {
        List<DbModel> models = new ArrayList<DbModel>();
        for (Object row : query(selector, false, true)) {
            models.add((DbModel) row);
        }
        return models;
    }

    /**
     * Writes the bean's values into the rows that match: only the named columns, or every column
     * but id when none is named.
     */
    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        try {
            ContentValues values = values(entity);
            if (columns.length > 0) {
                ContentValues named = new ContentValues();
                for (String column : columns) {
                    if (!values.containsKey(column)) {
                        throw new DbException("no column " + column);
                    }
                    named.putObject(column, values.get(column));
                }
                values = named;
            }
            db.update(entity.getClass().getSimpleName(), values, where.toString(), where.getArgs());
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        delete(type, where.toString(), where.getArgs());
    }

    /** Deletes the rows of these beans, by their id. */
    public void deleteAll(List<?> entities) throws DbException {
        try {
            for (Object entity : entities) {
                Field id = entity.getClass().getDeclaredField("id");
                id.setAccessible(true);
                deleteById(entity.getClass(), id.get(entity));
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null, null);
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        delete(type, "id = ?", new String[]{String.valueOf(id)});
    }

    private void delete(Class<?> type, String where, String[] args) throws DbException {
        if (tableIsExist(type)) {
            try {
                db.delete(type.getSimpleName(), where, args);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
        }
    }

    private List<Object> query(Selector selector, boolean first, boolean models) throws DbException {
        List<Object> rows = new ArrayList<Object>();
        if (!tableIsExist(selector.getType())) {
            return rows;
        }
        Cursor c = null;
        try {
            c = db.rawQuery(selector.toSql(first), selector.getArgs());
            while (c.moveToNext()) {
                rows.add(models ? new DbModel(c) : read(selector.getType(), c));
            }
            return rows;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static Object read(Class<?> type, Cursor c) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Field f : columns(type)) {
            int i = c.getColumnIndex(f.getName());
            Class<?> t = f.getType();
            if (i < 0) {
                continue;
            } else if (t == String.class) {
                f.set(entity, c.getString(i));
            } else if (t == int.class) {
                f.setInt(entity, c.getInt(i));
            } else if (t == boolean.class) {
                f.setBoolean(entity, c.getInt(i) != 0);
            } else {
                f.setLong(entity, c.getLong(i));
            }
        }
        return entity;
    }

    /** The bean's values by column name, id left out. */
    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object v = f.get(entity);
            String name = f.getName();
            if (name.equals("id")) {
                continue;
            } else if (v == null) {
                values.putNull(name);
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else {
                values.put(name, ((Number) v).longValue());
            }
        }
        return values;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        // Other field types, such as double, float or Date, get no column here and are neither
        // stored nor read back, whereas xUtils stores those types too.
        return t == int.class || t == long.class || t == boolean.class ? "INTEGER" : null;
    }
}
