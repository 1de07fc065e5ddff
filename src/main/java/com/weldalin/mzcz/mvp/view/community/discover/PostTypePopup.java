/*
 * Popup that lets the user pick a post type and reports the choice as the string "article" or
 * "allDynamic". The constructor wires clicks on the first two children of the inflated layout and
 * pins the select marker to the current type. A click reports through the listener and then
 * dismisses the popup.
 */
package com.weldalin.mzcz.mvp.view.community.discover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.popup2.AnimatedBasePopup;

public class PostTypePopup extends AnimatedBasePopup implements View.OnClickListener {
    /**
     * Cleared in onBeforeDismiss, so a click that arrives after dismissal reports nothing.
     */
    private OnTypeSelectListener listener;

    public PostTypePopup(Context context, String postType, OnTypeSelectListener listener) {
        super(context);
        this.listener = listener;
        setOutSideDismiss(true);
        setPopupGravity(Gravity.LEFT | Gravity.BOTTOM);

        ConstraintLayout parent = (ConstraintLayout) getContentView();
        parent.getChildAt(0).setOnClickListener(this);
        parent.getChildAt(1).setOnClickListener(this);

        // "allDynamic" puts the marker on the all option; any other value, null included, puts it
        // on article.
        boolean isAll = "allDynamic".equals(postType);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        // 0 is View.VISIBLE. The set is cloned from the inflated layout, so only the marker's
        // visibility and top edge change.
        constraintSet.setVisibility(R.id.select, 0);
        constraintSet.connect(R.id.select, ConstraintSet.TOP, isAll ? R.id.all : R.id.article, ConstraintSet.TOP);
        constraintSet.applyTo(parent);
    }

    @Override
    public boolean onBeforeDismiss() {
        listener = null;
        return super.onBeforeDismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_warm_post_type_popup);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        if (listener != null) {
            switch (v.getId()) {
                case R.id.article:
                    listener.onTypeSelected("article");
                    break;
                case R.id.all:
                    listener.onTypeSelected("allDynamic");
                    break;
            }
        }

        // Reached on every click that passes the fast-click check, even when the view id matches
        // neither option.
        dismiss();
    }

    public interface OnTypeSelectListener {

        void onTypeSelected(String postType);
    }
}
