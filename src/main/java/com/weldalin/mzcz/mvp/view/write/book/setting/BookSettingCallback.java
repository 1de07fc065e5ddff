package com.weldalin.mzcz.mvp.view.write.book.setting;

import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

/**
 * Implemented by the parent fragment or host activity to receive selections from setting lists.
 */
public interface BookSettingCallback {

    /**
     * 查看设定内容
     * @param cart 设定
     */
    void onSettingSelected(BookSettingCardVo cart);

    /**
     * 查看设定组内容
     * @param cardVo 设定组
     */
    void onGroupSelected(BookSettingGroupCardVo cardVo);

    /**
     * 请求创建新设定
     */
    void onCreateRequested();

}
