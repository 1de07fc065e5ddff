/*
 * Declares two callbacks: a dismissal, and an update carrying the changed card.
 */
package com.weldalin.mzcz.mvp.view.write.book.outline;

import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;

public interface OutlineCardCallback {
    void onDismiss();


    void onCardUpdated(BookOutlineCardVo card);
}
