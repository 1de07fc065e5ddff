/* Stand-in for Tencent Cloud IM SDK 4.x (com.tencent.imsdk), which is not served here and needs Tencent's servers:
 * this device only; conversations, groups and messages are kept in memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A conversation's unsent draft: its elements and when it was saved. */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();

    public void setElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }
}
