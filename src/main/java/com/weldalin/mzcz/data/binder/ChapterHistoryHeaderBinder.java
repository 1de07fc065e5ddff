package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;

/**
 * Header row of the chapter history list (the current chapter): {@link LimitFooterBinder}.
 */
public class ChapterHistoryHeaderBinder extends LimitFooterBinder {

    public ChapterHistoryHeaderBinder(ItemClickListener<ChapterHistoryVo> listener) {
        super(listener::onItemClick);
    }
}
