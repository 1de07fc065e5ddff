/*
 * Stand-in for LitePal (org.litepal, not served by a registry): the SQLite side. Opens the
 * database named in assets/litepal.xml, creates a table per mapped class (and adds the columns a
 * class gained), and maps fields to lower-case columns and back. Table = lower-case simple class
 * name, plus an "id integer primary key autoincrement" column that a field named id mirrors.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * LitePal's own LitePalDB only holds a database's name, version and mapped class names for
 * LitePal.use. This class does more than that: it opens the database, creates the tables and maps
 * rows to objects itself.
 */
public final class LitePalDB {
    static Context context;
    private static SQLiteDatabase database;
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private LitePalDB() {
    }

    /** A mapped class: its table name, its stored fields by column, and its id field if any. */
    public static final class Table {
        public final String name;
        public final Map<String, Field> columns = new LinkedHashMap<>();
        public Field idField;

        Table(Class<?> cls) {
            name = cls.getSimpleName().toLowerCase();
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Fields of other types are skipped, including other model classes and
                    // collections. LitePal instead stores such fields as associations, through
                    // foreign-key columns or join tables.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) continue;
                    Column column = f.getAnnotation(Column.class);
                    // Only ignore is honoured. The nullable, unique and defaultValue settings,
                    // which LitePal writes into the column definition, are not applied here.
                    if (column != null && column.ignore()) continue;
                    f.setAccessible(true);
                    String col = f.getName().toLowerCase();
                    if (col.equals("id") || col.equals("_id")) {
                        if (f.getType() != String.class) idField = f;
                        continue;
                    }
                    columns.put(col, f);
                }
            }
        }
    }

    public static Table table(Class<?> cls) {
        Table t = TABLES.get(cls);
        if (t == null) {
            t = new Table(cls);
            TABLES.put(cls, t);
        }
        return t;
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class
                || type == Date.class) return "integer";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "real";
        if (type == byte[].class) return "blob";
        return null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
            Config config = readConfig(context);
            database = new SQLiteOpenHelper(context, config.dbName, null, config.version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // A higher version runs nothing here. ensureTable only adds missing columns, so a
                // removed field keeps its column and a changed type is not applied. LitePal's
                // upgrade, by contrast, drops and alters columns to match the classes.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            for (String className : config.classes) {
                try {
                    // A mapped class that is missing from the build is only logged and skipped.
                    // LitePal raises a DatabaseGenerateException for it instead.
                    ensureTable(database, table(Class.forName(className)));
                } catch (ClassNotFoundException e) {
                    // A build without that entity never queries its table.
                    android.util.Log.w("LitePal", "litepal.xml maps a class that is not in the build: " + className);
                }
            }
        }
        return database;
    }

    private static void ensureTable(SQLiteDatabase db, Table t) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name)
                .append(" (id integer primary key autoincrement");
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + t.name + ")", null)) {
            while (c.moveToNext()) existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
        }
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            if (!existing.contains(e.getKey())) {
                db.execSQL("ALTER TABLE " + t.name + " ADD COLUMN " + e.getKey() + ' ' + sqlType(e.getValue().getType()));
            }
        }
    }

    private static final class Config {
        String dbName = "litepal.db";
        int version = 1;
        final List<String> classes = new ArrayList<>();
    }

    private static Config readConfig(Context context) {
        Config config = new Config();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) continue;
                String value = parser.getAttributeValue(null, "value");
                // Only the dbname, version and mapping tags are read; the cases and storage tags
                // that LitePal also honours have no effect here.
                switch (parser.getName()) {
                    case "dbname":
                        config.dbName = value.endsWith(".db") ? value : value + ".db";
                        break;
                    case "version":
                        config.version = Integer.parseInt(value);
                        break;
                    case "mapping":
                        config.classes.add(parser.getAttributeValue(null, "class"));
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        return config;
    }

    // region rows

    /** Puts a field value under its column (Date as milliseconds); null clears the column. */
    public static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Date) values.put(column, ((Date) value).getTime());
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof Long) values.put(column, (Long) value);
        else if (value instanceof Short) values.put(column, (Short) value);
        else if (value instanceof Float) values.put(column, (Float) value);
        else if (value instanceof Double) values.put(column, (Double) value);
        else if (value instanceof byte[]) values.put(column, (byte[]) value);
        else values.put(column, value.toString());
    }

    public static Object get(Object obj, Field f) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object obj, Field f, Object value) {
        try {
            if (value == null && f.getType().isPrimitive()) return;
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The id column value as the type of the entity's own id field. */
    public static Object idValue(Field idField, long id) {
        Class<?> t = idField.getType();
        if (t == int.class || t == Integer.class) return (int) id;
        return id;
    }

    /** A NULL column reads as null text, date or bytes; numbers and booleans read it as 0 and false, as the cursor's getters give it. */
    static Object read(Cursor c, int i, Class<?> type) {
        if (c.isNull(i) && (type == String.class || type == Date.class || type == byte[].class)) return null;
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        if (type == double.class || type == Double.class) return c.getDouble(i);
        if (type == Date.class) return new Date(c.getLong(i));
        if (type == byte[].class) return c.getBlob(i);
        return null;
    }

    /** Builds one object per row; the columns a query did not select keep their initial values. */
    static <T> List<T> rows(Class<T> cls, Cursor c) {
        Table t = table(cls);
        List<T> list = new ArrayList<>(c.getCount());
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            T obj = newInstance(cls);
            for (int i = 0; i < names.length; i++) {
                String col = names[i].toLowerCase();
                if (col.equals("id")) {
                    long id = c.getLong(i);
                    if (obj instanceof LitePalSupport) LitePalSupport.assignBaseObjId((LitePalSupport) obj, id);
                    if (t.idField != null) set(obj, t.idField, idValue(t.idField, id));
                } else {
                    Field f = t.columns.get(col);
                    if (f != null) set(obj, f, read(c, i, f.getType()));
                }
            }
            list.add(obj);
        }
        return list;
    }

    /** A new object by its no-argument constructor, or else the shortest one given default values. */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> cls) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> ctor : cls.getDeclaredConstructors()) {
                if (best == null || ctor.getParameterTypes().length < best.getParameterTypes().length) best = ctor;
            }
            best.setAccessible(true);
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> p = types[i];
                if (p == boolean.class) args[i] = false;
                else if (p == char.class) args[i] = (char) 0;
                else if (p == long.class) args[i] = 0L;
                else if (p == float.class) args[i] = 0f;
                else if (p == double.class) args[i] = 0d;
                else if (p == byte.class) args[i] = (byte) 0;
                else if (p == short.class) args[i] = (short) 0;
                else if (p == int.class) args[i] = 0;
            }
            return (T) best.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }

    // endregion
}
