/*
 * Shows a small popup offering three comment orderings and highlights the one in use. It reports
 * the tapped choice to a listener, then closes itself. The constructor wires the three rows to
 * onClick, which maps the row id to the matching listener method.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 评论选项列表
 */
public class CommentSortPopup extends BasePopupWindow implements View.OnClickListener {
    public interface SortListener {
        void onHotSelected();
        void onEarliestSelected();
        void onLatestSelected();
    }

    private SortListener listener;

    /**
     * sortType picks which row starts highlighted. The findViewById calls assume that, once
     * super(context) returns, the layout from onCreateContentView already exists.
     */
    public CommentSortPopup(Context context, int sortType, SortListener listener) {
        super(context);
        this.listener = listener;

        setBackgroundColor(0);
        setPopupGravity(Gravity.BOTTOM | Gravity.RIGHT);
        setBackPressEnable(true);

        TextView hot = (TextView) findViewById(R.id.hot);
        hot.setOnClickListener(this);
        TextView earliest = (TextView) findViewById(R.id.earliest);
        earliest.setOnClickListener(this);
        TextView latest = (TextView) findViewById(R.id.latest);
        latest.setOnClickListener(this);

        // Codes map as 1 to latest, 2 to hot and 3 to earliest; any other value leaves all three
        // rows unselected.
        switch (sortType) {
            case 1:
                latest.setSelected(true);
                break;
            case 2:
                hot.setSelected(true);
                break;
            case 3:
                earliest.setSelected(true);
                break;
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.activity_post_detail_comment_sort_popup);
    }

    @Override
    public void onClick(View v) {
        // When listener is null the tap only closes the popup.
        switch (v.getId()) {
            // 最热
            case R.id.hot:
                if (listener != null) {
                    listener.onHotSelected();
                }
                break;
            // 最早
            case R.id.earliest:
                if (listener != null) {
                    listener.onEarliestSelected();
                }
                break;
            // 最新
            case R.id.latest:
                if (listener != null) {
                    listener.onLatestSelected();
                }
                break;
        }
        // Runs after every click routed here, so the popup closes whether or not a listener
        // received the choice.
        dismiss();// 自动销毁
    }

}
