package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;

/**
 * Middle row of the chapter history list: {@link ChapterHistoryBinder}.
 */
public class ChapterHistoryItemBinder extends ChapterHistoryBinder {

    public ChapterHistoryItemBinder(ItemClickListener<ChapterHistoryVo> listener) {
        super(listener::onItemClick);
    }
}
