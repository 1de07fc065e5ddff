/*
 * Shows the action menu for one post notice and forwards the chosen item (report, reply or post
 * detail) to a NoticePostMenuListener, then dismisses itself. The type decides whether reply is
 * offered. The disabled flag greys out reply and detail, but report always stays active. After
 * dismissal the listener is cleared.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.type.NoticePostType;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.popup2.AnimatedBasePopup;

/**
 * 帖子消息操作菜单
 *
 */
public class NoticePostPopup extends AnimatedBasePopup implements View.OnClickListener {
    private NoticePostMenuListener listener;
    
    public NoticePostPopup(Context context, @NoticePostType String type, boolean disabled, NoticePostMenuListener listener) {
        super(context);
        this.listener = listener;
    
        // A color value of 0 is fully transparent, so nothing behind the menu is dimmed.
        setBackgroundColor(0);
        // Moves the menu 40 dp down from its top-centre gravity position.
        setOffsetY(DisplayUtils.dpToPx(40.0F));
        setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    
        TextView replyView = (TextView) findViewById(R.id.reply);
        TextView postDetailView = (TextView) findViewById(R.id.postDetail);
        postDetailView.setOnClickListener(this); // 任何时候都允许
        findViewById(R.id.report).setOnClickListener(this); // 任何时候都允许
        // Only "comment" notices can be replied to. For other types the reply item is hidden and
        // never gets a click listener.
        if (type.equals("comment")) {
            replyView.setOnClickListener(this);
        } else {
            replyView.setVisibility(View.GONE);
        }
        
        // Report is left out here, so it stays usable while reply and detail drop to 40 percent
        // opacity and are disabled.
        if (disabled) {
            // 回复和帖子详情不允许操作
            replyView.setAlpha(0.4f);
            postDetailView.setAlpha(0.4f);
            ViewUtils.disable(replyView, postDetailView);
        }
    }
    
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.fragment_notice_post_list_operate_popup);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.report:
                if (listener != null) {
                    listener.onReport();
                }
                break;
            case R.id.reply:
                if (listener != null) {
                    listener.onReply();
                }
                break;
            case R.id.postDetail:
                if (listener != null) {
                    listener.onPostDetail();
                }
                break;
        }
        // Runs after every click, so the menu closes even when no listener is set.
        dismiss();
    }
    
    @Override
    public void onDismiss() {
        super.onDismiss();

        listener = null;
    }
    
    public interface NoticePostMenuListener {
        /**
         * 举报
         */
        void onReport();
        /**
         * 回复
         */
        void onReply();
        /**
         * 查看帖子详情
         */
        void onPostDetail();
    }
}
