/*
 * Pop-up menu that offers two sort orders and reports the user's pick to a listener, then closes
 * itself. The constructor places the selection marker next to the current choice. The listener is
 * cleared on dismissal, so any click after that no longer calls back.
 */
package com.weldalin.mzcz.mvp.view.write.article;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import razerdp.basepopup.BasePopupWindow;

public class ArticleSortPopup extends BasePopupWindow implements View.OnClickListener {
    public interface ArticleSortListener {
        void onSortByUpdate();
        void onSortByTitle();
    }

    private ArticleSortListener listener;

    public ArticleSortPopup(Context context, boolean sortUpdate, ArticleSortListener listener) {
        super(context);
        this.listener = listener;
        setOutSideDismiss(true);
        setPopupGravity(Gravity.LEFT | Gravity.BOTTOM);
        ViewGroup contentView = (ViewGroup) getContentView();
        contentView.findViewById(R.id.sortUpdate).setOnClickListener(this);
        contentView.findViewById(R.id.sortTitle).setOnClickListener(this);

        // 滑块初始位置
        View select = contentView.findViewById(R.id.select);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) select.getLayoutParams();
        // The marker's top is aligned with the row matching the current sort: true selects the
        // update row, and false selects the title row.
        lp.addRule(RelativeLayout.ALIGN_TOP, sortUpdate ? R.id.sortUpdate : R.id.sortTitle);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_article_home_sort);
    }

    @Override
    public boolean onBeforeDismiss() {
        // Dropping the listener here stops late clicks from calling back, and the popup stops
        // holding the caller.
        listener = null;
        return super.onBeforeDismiss();
    }

    @Override
    public void onClick(View v) {
        // A fast repeat click is ignored completely, without dismissing the popup; any other click
        // dispatches the choice and then always dismisses.
        if (ViewUtils2.isFastClick(v)) return;
        if (listener != null) {
            switch (v.getId()) {
                case R.id.sortUpdate:
                    listener.onSortByUpdate();
                    break;
                case R.id.sortTitle:
                    listener.onSortByTitle();
                    break;
            }
        }
        dismiss();
    }
}
