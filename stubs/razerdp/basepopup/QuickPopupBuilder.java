/* Stand-in for BasePopup 2.x (razerdp.basepopup), which is not served: a plain own version on android.widget.PopupWindow
 * (a full-window mask with the content placed by gravity, on the window or against an anchor). */
package razerdp.basepopup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Builds a popup from a layout and a QuickPopupConfig, without a subclass. */
public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private QuickPopupConfig config = new QuickPopupConfig();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder with(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder width(int width) {
        this.width = width;
        return this;
    }

    public QuickPopupBuilder config(QuickPopupConfig config) {
        this.config = config;
        return this;
    }

    public QuickPopup build() {
        return new QuickPopup(context, layoutId, width, config);
    }

    public QuickPopup show(View anchorView) {
        QuickPopup popup = build();
        popup.showPopupWindow(anchorView);
        return popup;
    }

    public static class QuickPopup extends BasePopupWindow {
        private static int pendingLayout;

        QuickPopup(Context context, int layoutId, int width, QuickPopupConfig config) {
            super(contextWithLayout(context, layoutId));
            setWidth(width);
            setPopupGravity(config.gravity);
            setOffsetX(config.offsetX);
            setOffsetY(config.offsetY);
            setOutSideDismiss(config.outSideDismiss);
            for (int i = 0; i < config.clicks.size(); i++) {
                int id = config.clicks.keyAt(i);
                View v = findViewById(id);
                if (v == null) continue;
                View.OnClickListener l = config.clicks.valueAt(i);
                boolean dismiss = Boolean.TRUE.equals(config.dismissOnClick.get(id));
                v.setOnClickListener(view -> {
                    if (l != null) l.onClick(view);
                    if (dismiss) dismiss();
                });
            }
        }

        private static Context contextWithLayout(Context context, int layoutId) {
            pendingLayout = layoutId;
            return context;
        }

        @Override
        public View onCreateContentView() {
            return createPopupById(pendingLayout);
        }
    }
}
