/*
 * Holds one volume of a book for a backup, with its chapters nested in bookChapterList.
 */
package com.weldalin.mzcz.data.bean.doo;

import java.util.List;

public class BackupBookVolume {
    public String volumeUuid;
    public String bookUuid;

    public String volumeTitle;
    public String brief;

    /**
     * 创建时间
     */
    public long createTime;

    public int status;

    public int type;

    public int sort;


    public List<BackupBookChapter> bookChapterList;

}
