/*
 * Post editor variant for a post that starts from an article. It shows the article's word count,
 * adds a save button that returns to the caller with a save flag, and checks word counts before
 * publishing. It swaps in its own article binder and layout over CommunityPostActivity, turns
 * drafts off after the parent's onCreate, and handles its own confirm dialog in onConfirm after
 * passing the call to the parent.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.PostArticle;
import com.weldalin.mzcz.data.binder.PostArticleBinder2;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.utils.VipLevelChecker;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import java.util.Locale;

public class CommunityPostFromArticleActivity extends CommunityPostActivity implements ConfirmDialog.ConfirmListener {

    /**
     * Boolean result flag set to true when the user leaves through the save button.
     */
    public static final String RESULT_SAVE = "r_s";

    private ImageView saveButton;
    private TextView wordCountView;

    /**
     * Content and article travel as extras under the keys EXTRA_CONTENT and EXTRA_ARTICLE.
     */
    public static void start(Activity activity, int request, String content, PostArticle article) {
        activity.startActivityForResult(new Intent(activity, CommunityPostFromArticleActivity.class)
                .putExtra("EXTRA_CONTENT", content)
                .putExtra("EXTRA_ARTICLE", article), request);
    }

    @Override
    protected void setArticle(PostArticle article) {
        super.setArticle(article);
        // Shows the count with the 字 suffix, for example 1200 words becomes "1200字".
        wordCountView.setText(String.format(Locale.CHINA, "%d字", article.words));
    }

    @Override
    protected void initViews() {
        super.initViews();

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);

        wordCountView = findViewById(R.id.words);
    }

    @Override
    protected void tryPublish() {
        // Users with level-6 access need at least 500 words, others at least 1000. For example,
        // 800 words publishes with level-6 access, and otherwise opens the upgrade dialog.
        if (VipLevelChecker.canAccessLevel(6)) {
            if (article.words < 500) {
                showWarning("短文字数不能少于500噢~");
            } else {
                super.tryPublish();
            }
            return;
        }
        if (article.words < 1000) {
            // The "words" key marks this dialog, so onConfirm can tell it apart from other confirm
            // dialogs.
            Bundle args = new Bundle();
            args.putBoolean("words", true);
            ConfirmDialog.newInstanceFull("提示", "短文字数不能少于1000，如需降低发布字数门槛，请升至6级或开通会员噢", "开通会员", "任务升级", args)
                    .show(getSupportFragmentManager());
        } else {
            super.tryPublish();
        }
    }

    @Override
    protected void registerArticleBinder() {
        adapter.register(PostArticle.class, new PostArticleBinder2(this, R.layout.binder_community_post_article_from_article));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_post_from_article;
    }

    @Override
    public void onClick(View v) {
        // Save is matched by view instance; every other click goes to the parent.
        if (v == saveButton) {
            setResult(RESULT_OK, getIntent().putExtra(RESULT_SAVE, true));
            close();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onConfirm(boolean isConfirm, Bundle args) {
        super.onConfirm(isConfirm, args);
        // For this dialog, confirming opens VipActivity and declining opens the level page route.
        if (args.containsKey("words")) {
            if (isConfirm) {
                VipActivity.start(this);
            } else {
                WebRouter.openRoute(this, "/personal/level");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drafts are turned off for this screen, set once the parent's onCreate has run.
        draftEnabled = false;
    }
}
