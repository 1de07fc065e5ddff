/*
 * Stand-in for LitePal (org.litepal, not served by a registry): the base of the stored entities.
 * save() inserts a new object with its non-null fields, or writes the non-null fields of a saved
 * one back to its row; update(id) and updateAll(..) write only the fields that differ from a
 * freshly constructed object, plus the ones named by setToDefault(..).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalDB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LitePalSupport {
    /** The row id once the object is stored, else 0. */
    protected long baseObjId;
    private transient List<String> fieldsToSetToDefault;

    public static void assignBaseObjId(LitePalSupport obj, long id) {
        obj.baseObjId = id;
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void clearSavedState() {
        baseObjId = 0;
    }

    /** The field is written as its initial value by the next update(..) or updateAll(..). */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) fieldsToSetToDefault = new ArrayList<>();
        fieldsToSetToDefault.add(fieldName.toLowerCase());
    }

    public boolean save() {
        try {
            LitePalDB.Table t = LitePalDB.table(getClass());
            ContentValues values = new ContentValues();
            for (Map.Entry<String, Field> e : t.columns.entrySet()) {
                Object v = LitePalDB.get(this, e.getValue());
                if (v != null) LitePalDB.put(values, e.getKey(), v);
            }
            SQLiteDatabase db = LitePalDB.getDatabase();
            if (isSaved()) {
                if (values.size() > 0) {
                    db.update(t.name, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                }
            } else {
                long id = db.insertOrThrow(t.name, "id", values);
                baseObjId = id;
                if (t.idField != null) LitePalDB.set(this, t.idField, LitePalDB.idValue(t.idField, id));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Updates the rows that match, or saves this object as a new row when none does. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) return save();
        LitePalDB.Table t = LitePalDB.table(getClass());
        List<Long> ids = new ArrayList<>();
        try (Cursor c = LitePalDB.getDatabase().query(t.name, new String[]{"id"}, conditions[0],
                args(conditions), null, null, null)) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        if (ids.isEmpty()) return save();
        for (long id : ids) {
            baseObjId = id;
            if (!save()) return false;
        }
        return true;
    }

    public int update(long id) {
        ContentValues values = changedValues();
        if (values.size() == 0) return 0;
        return LitePalDB.getDatabase().update(LitePalDB.table(getClass()).name, values, "id = ?",
                new String[]{String.valueOf(id)});
    }

    public int updateAll(String... conditions) {
        ContentValues values = changedValues();
        if (values.size() == 0) return 0;
        return LitePalDB.getDatabase().update(LitePalDB.table(getClass()).name, values,
                conditions.length > 0 ? conditions[0] : null, args(conditions));
    }

    public int delete() {
        if (!isSaved()) return 0;
        int rows = LitePalDB.getDatabase().delete(LitePalDB.table(getClass()).name, "id = ?",
                new String[]{String.valueOf(baseObjId)});
        clearSavedState();
        return rows;
    }

    private ContentValues changedValues() {
        LitePalDB.Table t = LitePalDB.table(getClass());
        Object empty = LitePalDB.newInstance(getClass());
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : t.columns.entrySet()) {
            Object v = LitePalDB.get(this, e.getValue());
            Object initial = LitePalDB.get(empty, e.getValue());
            boolean toDefault = fieldsToSetToDefault != null && fieldsToSetToDefault.contains(e.getKey());
            if (toDefault) LitePalDB.put(values, e.getKey(), initial);
            else if (v != null && (initial == null || !v.toString().equals(initial.toString()))) {
                LitePalDB.put(values, e.getKey(), v);
            }
        }
        if (fieldsToSetToDefault != null) fieldsToSetToDefault.clear();
        return values;
    }

    /** The arguments that follow the where clause of LitePal's conditions. */
    public static String[] args(String... conditions) {
        return conditions == null || conditions.length <= 1 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
