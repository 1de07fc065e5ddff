/*
 * Stand-in for LitePal (org.litepal, not served by a registry): a query built by chaining
 * select / where / order / limit / offset, then run by find / findFirst / count / sum.
 */
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    String[] columns;
    String[] conditions;
    String orderBy;
    Integer limit;
    Integer offset;

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    /**
     * The first string is the where clause and the rest are its arguments, passed on unchecked.
     * LitePal itself checks that the count of ? placeholders matches the arguments and throws if
     * not; this stub makes no such check.
     */
    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String[] cols = columns;
        if (cols != null && !Arrays.asList(cols).contains("id")) {
            List<String> withId = new ArrayList<>(Arrays.asList(cols));
            withId.add("id");
            cols = withId.toArray(new String[0]);
        }
        String limitClause = limit == null ? null : (offset == null ? "" : offset + ",") + limit;
        try (Cursor c = LitePalDB.getDatabase().query(LitePalDB.table(modelClass).name, cols, where(),
                LitePalSupport.args(conditions), null, null, orderBy, limitClause)) {
            return LitePalDB.rows(modelClass, c);
        }
    }

    public <T> T findFirst(Class<T> modelClass) {
        Integer old = limit;
        limit = 1;
        List<T> list = find(modelClass);
        limit = old;
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return aggregate(modelClass, "count(1)", int.class);
    }

    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return aggregate(modelClass, "sum(" + columnName + ")", columnType);
    }

    @SuppressWarnings("unchecked")
    private <T> T aggregate(Class<?> modelClass, String expression, Class<T> type) {
        try (Cursor c = LitePalDB.getDatabase().query(LitePalDB.table(modelClass).name, new String[]{expression},
                where(), LitePalSupport.args(conditions), null, null, null)) {
            c.moveToFirst();
            Object v = LitePalDB.read(c, 0, type);
            if (v != null) return (T) v;
            if (type == long.class || type == Long.class) return (T) Long.valueOf(0);
            if (type == float.class || type == Float.class) return (T) Float.valueOf(0);
            if (type == double.class || type == Double.class) return (T) Double.valueOf(0);
            return (T) Integer.valueOf(0);
        }
    }

    private String where() {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }
}
