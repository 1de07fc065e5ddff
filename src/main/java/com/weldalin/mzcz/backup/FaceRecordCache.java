/*
 * Stores named text records in a LitePal table as a simple keyed cache. Saving replaces any row
 * with the same name, reads return the newest rows by id, and deletes work either by name or on
 * the whole table. Rows have no userId filter and no modify flag.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.data.bean.po.FaceRecord;
import com.weldalin.mzcz.utils.StringUtils;

import java.util.List;

import org.litepal.LitePal;

public class FaceRecordCache {
    private FaceRecordCache() {}

    public static FaceRecordCache getInstance() {
        return SingletonHolder.INSTANCE;
    }
    
    private static class SingletonHolder {
        private static final FaceRecordCache INSTANCE = new FaceRecordCache();
    }

    /**
     * 保存/更新记录
     *
     * @param name 标识名称
     * @param data 数据内容
     */
    public void saveRecord(String name, String data) {
        // 新增之前，清除之前的数据
        deleteByName(name);
        // Delete-then-insert gives the record a new id after the existing ones, so a re-saved name
        // moves to the front of findRecentRecords.
        new FaceRecord(name, data).save();
    }

    /**
     * 按id逆序查询27条
     */
    public List<FaceRecord> findRecentRecords() {
        return LitePal.order("id desc").limit(27).find(FaceRecord.class);
    }

    /**
     * 删除指定名称的记录
     */
    public void deleteByName(String name) {
        // Removes every row with this name.
        LitePal.deleteAll(FaceRecord.class, "name = ?", StringUtils.nullToText(name));
    }

    public void deleteAllRecords() {
        // Clears the table for all names.
        LitePal.deleteAll(FaceRecord.class);
    }
}
