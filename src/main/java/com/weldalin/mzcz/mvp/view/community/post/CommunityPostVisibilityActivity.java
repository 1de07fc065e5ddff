/*
 * Lets the user pick a post's visibility, using the two values documented on the visibility field.
 * start passes the current value as an extra, and onCreate reads it with 1 as the default.
 * initViews marks the matching option, and taps on either option store the new value and move the
 * check mark. ok returns the value as a RESULT_OK extra, while cancel closes without setting a
 * result here.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.presenter.post.CommentContract;
import com.weldalin.mzcz.presenter.post.CommentPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;

public class CommunityPostVisibilityActivity extends BaseActivity<CommentContract.CommentView, CommentContract.CommentPresenter, Object>
        implements CommentContract.CommentView, View.OnClickListener {
    public static final String EXTRA_POST_VISIBILITY = "EXTRA_POST_VISIBILITY";

    // 1: 公开, 2: 粉丝可见
    private int visibility;
    private TextView okButton;
    private ImageView visibilityIcon, publicCheck, fansCheck;

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(this);

        findViewById(R.id.visibilityPublic).setOnClickListener(this);
        findViewById(R.id.visibilityFans).setOnClickListener(this);
        publicCheck = findViewById(R.id.selectPublic);
        fansCheck = findViewById(R.id.selectFans);

        // The initial check mark follows the value passed in. Any value other than 1 or 2 leaves
        // both check views as the layout defines them.
        updateSelection();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.cancel: onBackPressed(); break;
            case R.id.ok: ok(); break;

            case R.id.visibilityPublic:
                // The confirm button is enabled only once an option is tapped. Its starting
                // enabled state is not set in this class.
                okButton.setEnabled(true);
                visibility = 1;
                updateSelection();
                break;
            case R.id.visibilityFans:
                okButton.setEnabled(true);
                visibility = 2;
                updateSelection();
                break;
        }
    }

    private void updateSelection() {
        switch (visibility) {
            case 1:
                publicCheck.setVisibility(View.VISIBLE);
                fansCheck.setVisibility(View.GONE);
                break;
            case 2:
                publicCheck.setVisibility(View.GONE);
                fansCheck.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visibility = getIntent().getIntExtra(EXTRA_POST_VISIBILITY, 1);
        setContentView(R.layout.activity_community_post_visibility);
    }

    private void ok() {
        // The launch intent already carries the extra, so putExtra overwrites it with the chosen
        // value before it is returned as the result.
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_POST_VISIBILITY, visibility));
        onBackPressed();
    }

    public static void start(Activity activity, int requestCode, int visibility) {
        Intent intent = new Intent(activity, CommunityPostVisibilityActivity.class)
                .putExtra(EXTRA_POST_VISIBILITY, visibility);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected CommentContract.CommentPresenter initPresenter() {
        return new CommentPresenterImpl();
    }
}
