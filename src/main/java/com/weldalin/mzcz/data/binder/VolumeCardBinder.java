package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;

/**
 * A volume row of the chapter sort list: {@link BookVolumeCardBinder3}.
 */
public class VolumeCardBinder extends BookVolumeCardBinder3 {

    public VolumeCardBinder(OnItemViewClickListener<BookVolumeCardVo> listener) {
        super(listener);
    }
}
