package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;

/**
 * Last row of the chapter history list: {@link ChapterHistoryEndBinder}.
 */
public class ChapterHistoryFooterBinder extends ChapterHistoryEndBinder {

    public ChapterHistoryFooterBinder(ItemClickListener<ChapterHistoryVo> listener) {
        super(listener);
    }
}
