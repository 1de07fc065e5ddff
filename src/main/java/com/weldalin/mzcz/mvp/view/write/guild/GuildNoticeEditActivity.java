/*
 * Lets the user edit a group notice, prefilled from the launching intent, and publish it through
 * the presenter. The title bar's publish text and the back key both lead to
 * presenter.createNotice. A length tips view with a limit of 100 turns the publish button on or
 * off. When createGroupNoticeResult reports no error, it marks the notice as published, passes the
 * returned notice code to GroupHelper, and re-enters onBackPressed, which then returns the edited
 * text under NOTICE_INFO with RESULT_OK. Leaving with unchanged text sets no result, and changed
 * text brings up a publish-or-discard dialog.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.group.presenter.GroupNoticeContract;
import com.weldalin.mzcz.group.presenter.GroupNoticePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 * 意图：发布公会公告
 */
public class GuildNoticeEditActivity extends BaseActivity<GroupNoticeContract.View2,
        GroupNoticeContract.Presenter, Object> implements View.OnClickListener,
        GroupNoticeContract.View2 {
    /**
     * Intent extra keys. NOTICE_INFO carries the starting text in and the published text back out.
     */
    public static final String GROUP_ID = "groupId";
    public static final String NOTICE_INFO = "NOTICE_INFO";

    private String groupCode;
    private EditText noticeEdit;
    private TextView publishButton;

    /**
     * Text present at launch; onBackPressed compares against it to decide whether the user made
     * edits.
     */
    private String originalNotice;
    /**
     * Set only after a create call succeeds; it switches onBackPressed to the path that returns a
     * result.
     */
    private boolean noticePublished;

    /**
     * Launches for a result. On RESULT_OK the caller finds the new text under NOTICE_INFO.
     */
    public static void start(Activity activity, int requestCode, String groupId, String noticeInfo) {
        Intent intent = new Intent(activity, GuildNoticeEditActivity.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(NOTICE_INFO, noticeInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This screen only creates notices, so the detail and delete callbacks do nothing.
     */
    @Override
    public void getGroupNoticeDetailResult(GroupNoticeDto result, String error) {
    }

    @Override
    public void createGroupNoticeResult(String groupNoticeCode, String error) {
        // Proceeds only when showError reports that there was no error to show.
        if (!showError(error)) {
            noticePublished = true;
            GroupHelper.updateGroupNotice(groupCode, groupNoticeCode);
            // With noticePublished now true, this call takes the published branch, which sets
            // RESULT_OK with the current text and then finishes.
            onBackPressed();
        }
    }

    @Override
    public void deleteGroupNoticeResult(String error) {
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(GROUP_ID);
        originalNotice = getIntent().getStringExtra(NOTICE_INFO);

        noticeEdit = findViewById(R.id.editGroupNotice);
        noticeEdit.setText(originalNotice);

        TitleBar titleBar = findViewById(R.id.titleBar);
        // Clicks reach onClick, which acts only on a view whose id is R.id.titleRight.
        publishButton = (TextView) titleBar.addRightText("发布");
        publishButton.setOnClickListener(this);
        publishButton.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_right_txt_btn));

        TextLengthTipsView tipsView = findViewById(R.id.textLengthTips);
        // The listener mirrors length validity onto the publish button, and the back dialog also
        // checks that enabled state before it publishes.
        tipsView.bind(noticeEdit, 100, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean valid) {
                publishButton.setEnabled(valid);
            }
        });
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void onBackPressed() {
        // Read once before branching, so the dialog lambda publishes exactly this snapshot of the
        // text.
        String noticeText = noticeEdit.getText().toString();
        if (noticePublished) {
            setResult(RESULT_OK, getIntent().putExtra(NOTICE_INFO, noticeText));
            super.onBackPressed();
        } else {
            // TextUtils.equals treats two nulls as equal. Unchanged text leaves without setting
            // any result.
            if (TextUtils.equals(noticeText, originalNotice)) {
                super.onBackPressed();
            } else {
                ConfirmDialog.newInstanceWithButtons("提示",
                        "本次修改内容是否发布？若不发布将清除修改内容，公告不变",
                        "发布", "不发布")
                        .setListener((valid, value) -> {
                            if (valid) {
                                // Empty text only shows an error. Over-length text (button
                                // disabled) neither publishes nor leaves, so the user stays on the
                                // screen.
                                if (TextUtils.isEmpty(noticeText)) {
                                    showError("请输入公告内容");
                                } else if (publishButton.isEnabled()) {
                                    presenter.createNotice(buildNoticeParams(noticeText));
                                }
                            } else {
                                // Calls the superclass directly so this override and its dialog
                                // are skipped. The edits are discarded and no result is set.
                                super.onBackPressed();
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so one notice is not created twice.
        if (ViewUtils2.isFastClick(v)) return;
        int id = v.getId();
        if (id == R.id.titleRight) {
            String noticeText = noticeEdit.getText().toString();
            // No length check is needed here, because a disabled button delivers no clicks.
            if (TextUtils.isEmpty(noticeText)) {
                showError("请输入公告内容");
            } else {
                presenter.createNotice(buildNoticeParams(noticeText));
            }
        }
    }

    /**
     * Every notice is sent with pushNewMember false and topStatus true, and the text goes into
     * unionNotify.
     */
    private GroupEditNoticeParams buildNoticeParams(String noticeText) {
        GroupEditNoticeParams params = new GroupEditNoticeParams();
        params.groupCode = groupCode;
        params.pushNewMember = false;
        params.topStatus = true;
        params.unionNotify = noticeText;
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_notice_edit);
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }
}
