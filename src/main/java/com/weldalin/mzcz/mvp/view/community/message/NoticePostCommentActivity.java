/*
 * Posts a reply to one comment that a notice points at. start packs the post id, comment id,
 * target uid and nickname into the Intent, and initViews uses the nickname as the input hint. send
 * builds a minimal PostCommentVo from the ids and passes it, with the trimmed text, to
 * PostCommentPresenter.replyComment. The presenter answers through reply, which either shows the
 * error or returns RESULT_OK to the calling fragment under the request code that fragment passed.
 */
package com.weldalin.mzcz.mvp.view.community.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.PostCommentReplyVo;
import com.weldalin.mzcz.data.bean.vo.PostCommentVo;
import com.weldalin.mzcz.post.presenter.PostCommentContract;
import com.weldalin.mzcz.post.presenter.PostCommentPresenter;

import java.util.List;

/**
 * Replies to the comment a notice is about; finishes with RESULT_OK once the reply is posted.
 */
public class NoticePostCommentActivity extends BaseActivity<PostCommentContract.View2, PostCommentContract.Presenter, Object>
        implements PostCommentContract.View2 {
    /**
     * These keys are shared by start, which writes the extras, and by initViews and send, which
     * read them back.
     */
    private static final String EXTRA_POST_ID = "EXTRA_POST_ID";
    private static final String EXTRA_COMMENT_ID = "EXTRA_COMMENT_ID";
    private static final String EXTRA_UID = "EXTRA_UID";
    private static final String EXTRA_NICKNAME = "EXTRA_NICKNAME";

    private EditText input;

    /**
     * Null ids are stored as 0, so both extras are always ints, and send reads them back with the
     * same 0 default.
     */
    public static void start(Fragment fragment, int requestCode, Integer postId, Integer postCommentId, String uid, String nickname) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), NoticePostCommentActivity.class)
                .putExtra(EXTRA_POST_ID, postId == null ? 0 : postId)
                .putExtra(EXTRA_COMMENT_ID, postCommentId == null ? 0 : postCommentId)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_NICKNAME, nickname), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_post_comment, -1);
    }

    @Override
    protected PostCommentContract.Presenter initPresenter() {
        return new PostCommentPresenter();
    }

    @Override
    protected void initViews() {
        input = findViewById(R.id.input);
        input.setHint("回复 " + getIntent().getStringExtra(EXTRA_NICKNAME));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.send).setOnClickListener(v -> send());
    }

    private void send() {
        // Trimming makes whitespace-only input count as empty, so it gets the warning and no
        // request is sent.
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            showWarning("请输入回复内容");
            return;
        }
        // Only postId and postCommentId are set; every other field of the comment keeps its
        // default.
        PostCommentVo comment = new PostCommentVo();
        comment.postId = getIntent().getIntExtra(EXTRA_POST_ID, 0);
        comment.postCommentId = getIntent().getIntExtra(EXTRA_COMMENT_ID, 0);
        // The last three arguments are null; this screen supplies only the target uid and the
        // text.
        presenter.replyComment(comment, getIntent().getStringExtra(EXTRA_UID), content, null, null, null);
    }

    @Override
    public void reply(String errorMsg) {
        // When showError reports an error, the screen stays open for another try; otherwise the
        // caller receives RESULT_OK.
        if (showError(errorMsg)) return;
        setResult(RESULT_OK);
        finish();
    }

    // The callbacks below belong to the comment detail page; this screen only replies.
    @Override
    public void likeComment(PostCommentVo comment, boolean like, String errorMsg) {
    }

    @Override
    public void showPostComment(PostCommentVo comment, String errorMsg, String apiErrorMsg) {
    }

    @Override
    public void showPostCommentReplies(List<Object> bizMarkers, String errorMsg) {
    }

    @Override
    public void deleteComment(PostCommentVo comment, String errorMsg) {
    }

    @Override
    public void deleteReply(PostCommentReplyVo reply, String errorMsg) {
    }
}
