/* Stand-in for XPopup (com.lxj.xpopup), which is not served: a plain own version (the popup view is laid over the
 * activity with a dimmed shade; a tap on the shade or the back key dismisses it). */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The given popup, to show. */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
