/*
 * Shows a bottom-sliding action sheet for one reply to a comment: delete for the user's own reply,
 * report otherwise, plus a copy button wired for every reply. The reply is read from the arguments
 * in onCreate, and the listener is resolved in onAttach, both before onViewReady uses them.
 * Deleting needs a confirmation dialog, and only a non-negative answer calls ReplyDeleteListener
 * and closes the sheet.
 */
package com.weldalin.mzcz.mvp.view.community.post.comment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;

/**
 * 回复操作弹窗
 */
public class ReplyOperateDialog extends BaseDialog implements View.OnClickListener, ConfirmBadlyDialog.ConfirmListener {
    /**
     * Bundle key shared by newInstance and onCreate for the reply.
     */
    private static final String ARG_POST_COMMENT_REPLY = "EXTRA_POST_COMMENT_REPLY";

    private PostCommentReplyVo reply;
    private ReplyDeleteListener listener;

    @Override
    public void onViewReady(Context context, View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Exactly one of delete and report is shown, depending on whether the reply's uid is the
        // signed-in user.
        if (SessionManager.isCurrentUser(reply.uid)) {
            TextView delete = view.findViewById(R.id.delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        } else {
            TextView report = view.findViewById(R.id.report);
            report.setVisibility(View.VISIBLE);
            report.setOnClickListener(this);
        }
        // Unlike the comment sheet, copy gets a click listener for every reply; its visibility is
        // left to the layout.
        view.findViewById(R.id.copy).setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    private void copyContent() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Copies the reply text as plain text. When the clipboard service is unavailable,
            // nothing happens and no message shows.
            ClipData clipData = ClipData.newPlainText("ExampleApp", reply.content);
            clipboard.setPrimaryClip(clipData);
            SnackbarUtils.showSuccess(getActivity(), "已复制到剪切板");
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Without a listener no action runs, yet the sheet still closes; cancel falls through to
        // dismiss.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.copy:
                    copyContent();
                    break;
                case R.id.delete:
                    ConfirmBadlyDialog.newInstance("删除评论", "确定删除评论吗？删除操作不可恢复。", "取消", "删除")
                            .show(getChildFragmentManager());
                    // Keeps the sheet open while its child confirmation dialog is shown; the
                    // answer arrives through onConfirmBadly.
                    return;
                case R.id.report:
                    ReportActivity.start(getContext(), new ReportInfo(reply));
                    break;
            }
        }
        dismiss();
    }

    @Override
    public void onConfirmBadly(boolean negative, @Nullable Bundle args) {
        // A negative answer leaves the sheet open; otherwise the reply is passed to the listener
        // and the sheet closes.
        if (!negative) {
            listener.postCommentReplyDelete(reply);
            dismiss();
        }
    }

    /**
     * The reply is stored in the arguments so it is available again after the fragment is
     * recreated.
     */
    public static ReplyOperateDialog newInstance(PostCommentReplyVo reply) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_POST_COMMENT_REPLY, reply);
        ReplyOperateDialog dialog = new ReplyOperateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void onContextReady(Context context) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_post_comment_reply_operate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            reply = args.getParcelable(ARG_POST_COMMENT_REPLY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Prefers the parent fragment over the activity; listener stays null if neither implements
        // ReplyDeleteListener.
        Fragment fragment = getParentFragment();
        if (fragment instanceof ReplyDeleteListener) {
            listener = (ReplyDeleteListener) fragment;
        } else if (context instanceof ReplyDeleteListener) {
            listener = (ReplyDeleteListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destruction, clicks skip every action because listener is null.
        listener = null;
    }


    /**
     * Receives the reply the user confirmed for deletion.
     */
    public interface ReplyDeleteListener {
        void postCommentReplyDelete(PostCommentReplyVo reply);
    }

}
