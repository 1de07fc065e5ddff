package com.weldalin.mzcz.mvp.view.write.book.outline;

/**
 * 大纲列表能进行的操作
 */
public interface OutlineListActions {
    /**
     * 打开大纲
     */
    void editOutline(String id);

    /**
     * 删除大纲
     */
    void delete(String id);
}
