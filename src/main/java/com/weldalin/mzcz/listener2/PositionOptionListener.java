/*
 * Callback fired when an option is checked at a given list position.
 */
package com.weldalin.mzcz.listener2;

import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;

public interface PositionOptionListener {
    void onOptionChecked(int position, SimpleOptionVo option);
}
