/*
 * Receives the open, rename and delete actions of a setting group card, given the group object or
 * its id.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

/**
 * 设定组操作
 */
public interface BookSettingGroupActionListener {
    void openGroup(BookSettingGroupCardVo group); // 打开
    void rename(String groupId); // 重命名
    void delete(String groupId); // 删除
}
