/*
 * Stand-in for LitePal (org.litepal, not served by a registry): the static entry points the app
 * calls. Rows really live in SQLite; see LitePalDB for the schema and FluentQuery for queries.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        LitePalDB.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SQLiteDatabase getDatabase() {
        return LitePalDB.getDatabase();
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().order("id asc").findFirst(modelClass);
    }

    /** All rows, or only those with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        FluentQuery query = new FluentQuery().order("id asc");
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder();
            for (long id : ids) in.append(in.length() == 0 ? "" : ",").append(id);
            query.where("id in (" + in + ")");
        }
        return query.find(modelClass);
    }

    /** The first string is the SQL, the rest its arguments. */
    public static Cursor findBySQL(String... sql) {
        return getDatabase().rawQuery(sql[0], LitePalSupport.args(sql));
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return new FluentQuery().where(conditions).count(modelClass) > 0;
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return getDatabase().update(LitePalDB.table(modelClass).name, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(LitePalDB.table(modelClass).name, values,
                conditions == null || conditions.length == 0 ? null : conditions[0], LitePalSupport.args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(LitePalDB.table(modelClass).name,
                conditions == null || conditions.length == 0 ? null : conditions[0], LitePalSupport.args(conditions));
    }

    /** Saves every object in one transaction; false (and nothing stored) if one fails. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T t : collection) {
                if (!t.save()) return false;
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
