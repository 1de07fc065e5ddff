/* Stand-in for BasePopup 2.x (razerdp.basepopup), which is not served: a plain own version on android.widget.PopupWindow
 * (a full-window mask with the content placed by gravity, on the window or against an anchor). */
package razerdp.basepopup;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

/** Settings of a QuickPopup: gravity, offsets, outside touch, and click listeners by view id. */
public class QuickPopupConfig {
    int gravity = Gravity.CENTER;
    int offsetX;
    int offsetY;
    boolean outSideDismiss = true;
    final SparseArray<View.OnClickListener> clicks = new SparseArray<>();
    final SparseArray<Boolean> dismissOnClick = new SparseArray<>();

    public QuickPopupConfig gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QuickPopupConfig offsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public QuickPopupConfig offsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public QuickPopupConfig dismissOnOutSideTouch(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public QuickPopupConfig withClick(int viewId, View.OnClickListener listener, boolean dismissWhenClick) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, dismissWhenClick);
        return this;
    }
}
