/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which is not served: a plain own version of the time
 * picker (one wheel per shown field, within the given range; the picked date goes to the listeners). */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Shows a picker: in a dialog, or laid over the given container (the activity's content by default). */
public abstract class BasePickerView {
    protected final Context context;
    protected final FrameLayout rootView;
    protected final ViewGroup contentContainer;
    private final boolean isDialog;
    private final ViewGroup decorView;
    private Dialog dialog;

    protected BasePickerView(Context context, boolean isDialog, ViewGroup decorView) {
        this.context = context;
        this.isDialog = isDialog;
        rootView = new FrameLayout(context);
        contentContainer = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        rootView.addView(contentContainer, lp);
        if (!isDialog) {
            rootView.setBackgroundColor(decorView == null ? 0x60000000 : 0);
            if (decorView == null) rootView.setOnClickListener(v -> dismiss());
            contentContainer.setClickable(true);
        }
        this.decorView = decorView != null ? decorView
                : context instanceof Activity ? (ViewGroup) ((Activity) context).getWindow().getDecorView() : null;
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
        }
    }

    public void show() {
        show(true);
    }

    public void show(boolean withAnim) {
        if (isShowing()) return;
        if (dialog != null) {
            dialog.show();
        } else if (decorView != null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        else if (rootView.getParent() instanceof ViewGroup) ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    /** The dialog when shown as one, else null. */
    public Dialog getDialog() {
        return isDialog ? dialog : null;
    }

    /** The picker's own view, inside the dialog or the container. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
