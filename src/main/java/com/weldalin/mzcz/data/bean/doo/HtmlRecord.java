package com.weldalin.mzcz.data.bean.doo;

import java.util.Collections;
import java.util.List;

/**
 * 静态文件包记录
 */
public class HtmlRecord {
    /**
     * 工程（Project）。
     */
    public String project;

    /**
     * 版本（Version）。
     */
    public String version;

    /**
     * 发布（Release）。资源包发布时的时间戳。
     */
    public long release;

    /**
     * 总大小（Size）。
     */
    public long size;

    /**
     * 文件列表。
     */
    public List<HtmlRes> fileList;

    /**
     * A new record gets the current time as release, version "1.0", and an immutable empty file
     * list.
     */
    public static HtmlRecord createNew() {
        HtmlRecord record = new HtmlRecord();
        record.release = System.currentTimeMillis();
        record.version = "1.0";
        record.fileList = Collections.emptyList();
        return record;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof HtmlRecord))
            return false;

        HtmlRecord that = (HtmlRecord) o;
        // Records with the same release timestamp count as equal without checking their files.
        // Otherwise they are equal when their file md5s match one by one after sorting.
        if (release == that.release)
            return true;

        if (fileList.size() != that.fileList.size())
            return false;

        // 排序后逐个比较文件的 md5
        Collections.sort(fileList);
        // Sorting reorders both records' fileList in place and needs HtmlRes to be Comparable.
        Collections.sort(that.fileList);
        for (int i = 0; i < fileList.size(); i++) {
            HtmlRes thiz = fileList.get(i);
            HtmlRes thaz = that.fileList.get(i);
            if (!thiz.md5.equals(thaz.md5))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Records count as equal either by release or by file md5s, so no field can be hashed
        // consistently; all records share one hash.
        return 0;
    }
}
