/*
 * Lets the user edit and republish a group notice, prefilled with the text passed in NOTICE_INFO.
 * A length-tips view limits the text to 100 characters by toggling the publish button's enabled
 * state. Publishing happens either from the title button or from the confirm dialog shown when
 * backing out with unpublished changes. Both paths call presenter.createGroupNotice. On success,
 * createGroupNoticeResult sets published and re-enters onBackPressed, which returns RESULT_OK with
 * the published text.
 */
package com.weldalin.mzcz.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.team.presenter.GroupNoticeContract.GroupNoticeBasePresenter;
import com.weldalin.mzcz.team.presenter.GroupNoticeContract.GroupNoticeView;
import com.weldalin.mzcz.team.presenter.GroupNoticePresenter;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

/**
 * 群公告编辑
 */
public class TeamNoticeEditActivity extends BaseActivity<GroupNoticeView, GroupNoticeBasePresenter, Object> implements View.OnClickListener, GroupNoticeView {
    public static final String GROUP_ID = "groupId";
    /**
     * The same key carries the incoming text and the published text returned to the caller.
     */
    public static final String NOTICE_INFO = "NOTICE_INFO";
    private TextView publishButton;
    private EditText contentEdit;
    private String groupCode;
    /**
     * Baseline for the back-press check; when the current text still equals it, the screen closes
     * without prompting.
     */
    private String originalNotice;
    /**
     * Becomes true only after the server accepts a publish; it makes back press return the result
     * instead of prompting.
     */
    private boolean published;

    public static void start(Activity activity, int requestCode, String groupId, String info) {
        activity.startActivityForResult(new Intent(activity, TeamNoticeEditActivity.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(NOTICE_INFO, info), requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_team_notice_edit);
    }

    @Override
    public void getGroupNoticeDetailResult(TeamNotifyDto groupNotice, String error) {

    }

    @Override
    public void createGroupNoticeResult(String notice, String error) {
        // On error the screen stays open with the edited text, so the user can retry.
        if (showError(error)) {
            return;
        }
        // 发布成功, 修改本地最新通知
        published = true;
        GroupHelper.updateGroupNotice(groupCode, notice);
        onBackPressed();
    }

    @Override
    public void deleteGroupNoticeResult(String error) {

    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(GROUP_ID);
        originalNotice = getIntent().getStringExtra(NOTICE_INFO);

        contentEdit = (EditText) findViewById(R.id.editGroupNotice);
        // Prefilling makes the untouched text equal originalNotice, so backing out straight away
        // does not prompt.
        contentEdit.setText(originalNotice);

        publishButton = (TextView) ((TitleBar) findViewById(R.id.titleBar)).addRightText("发布");
        publishButton.setOnClickListener(this);
        publishButton.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_right_txt_btn));
        ((TextLengthTipsView) findViewById(R.id.textLengthTips)).bindEditText(
                contentEdit,
                100,
                new TextLengthTipsView.LengthValidListener() {
                    @Override
                    public void onLengthValid(boolean valid) {
                        // The enabled state doubles as the length check: a disabled button
                        // receives no clicks, and the back-press dialog publishes only while it is
                        // enabled.
                        publishButton.setEnabled(valid);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Blocks double taps that would send two publish requests.
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.titleRight: {
                // Only emptiness is checked here; length is already enforced because the button is
                // disabled when the text is invalid.
                String notice = contentEdit.getText().toString();
                if (TextUtils.isEmpty(notice)) {
                    showError("请输入公告内容");
                    return;
                }
                // The reply arrives in createGroupNoticeResult.
                presenter.createGroupNotice(groupCode, notice);
                break;
            }
        }
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void onBackPressed() {
        // Captured once so the dialog callback later publishes exactly the text seen at the moment
        // back was pressed.
        String notice = contentEdit.getText().toString();
        if (published) {
            // Reuses the launch intent as the result, so it also carries GROUP_ID; the details
            // screen needs this data to be non-null before it reloads.
            setResult(RESULT_OK, getIntent().putExtra(NOTICE_INFO, notice));
            super.onBackPressed();
        } else {
            // 未发布
            if (TextUtils.equals(notice, originalNotice)) {
                // 没修改
                super.onBackPressed();
            } else {
                // 提示用户是否发布
                ConfirmDialog.newInstanceWithButtons(
                        "提示",
                        "本次修改内容是否发布？若不发布将清除修改内容，公告不变",
                        "发布",
                        "不发布")
                        .setListener((right, data) -> {
                            // Publishing from the dialog follows the title button's rules; empty
                            // or over-length text leaves the screen open, and it closes only when
                            // createGroupNoticeResult succeeds.
                            if (right) {
                                if (TextUtils.isEmpty(notice)) {
                                    showError("请输入公告内容");
                                } else if (publishButton.isEnabled()) {
                                    presenter.createGroupNotice(groupCode, notice);
                                }
                            } else {
                                // Inside the lambda, super refers to the activity's superclass, so
                                // this skips the override and closes without a prompt or result,
                                // which discards the edits.
                                super.onBackPressed();
                            }
                        }).show(getSupportFragmentManager());
            }
        }
    }
}
