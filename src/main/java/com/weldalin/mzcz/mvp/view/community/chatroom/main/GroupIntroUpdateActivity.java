/*
 * Lets the user edit a group's intro and hands the saved text back to the screen that opened it.
 * start opens it for a result, with the group code and current intro as extras. initViews fills
 * the field and caps its length. The title bar's right view sends an update through the presenter,
 * and updateGroupData runs when the presenter answers. On success, the text sent at click time
 * goes to GroupHelper and back to the caller as RESULT_OK data, and the screen closes. On failure
 * it stays open.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.group.CreateGroupPresenter;
import com.weldalin.mzcz.group.GroupCreateContract;
import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupInfoDto;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.List;

/** 更改群简介 页面*/
public class GroupIntroUpdateActivity extends BaseActivity<GroupCreateContract.GroupCreateView, GroupCreateContract.GroupCreatePresenter, Object> implements GroupCreateContract.GroupCreateView, View.OnClickListener {
    /**
     * Extra key shared with callers: it carries the current intro in and the saved intro back out
     * in the result.
     */
    public static final String PARAMS_GROUP_INTRO = "PARAMS_GROUP_INTRO";
    private static final String GROUP_CODE_KEY = "PARAMS_GROUP_CODE";

    private EditText introEdit;
    private String groupCode;
    /**
     * Intro from the last accepted click, kept so the result callback reports exactly what was
     * sent even if the field changed while the request was pending.
     */
    private String sentIntro;

    public static void start(Activity activity, String groupCode, String groupIntro, int request) {
        activity.startActivityForResult(new Intent(activity, GroupIntroUpdateActivity.class).putExtra(GROUP_CODE_KEY, groupCode).putExtra(PARAMS_GROUP_INTRO, groupIntro), request);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setRightText("完成")
                .setOnClickListener(this);
        TextLengthTipsView lengthTipsView = findViewById(R.id.textLengthTips);
        introEdit = findViewById(R.id.intro);
        // The tips view is bound to the field with a length limit of 80.
        lengthTipsView.bindEditText(introEdit, 80, null);
        groupCode = getIntent().getStringExtra(GROUP_CODE_KEY);
        String groupIntro = getIntent().getStringExtra(PARAMS_GROUP_INTRO);
        introEdit.setText(groupIntro);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }


    @Override
    protected GroupCreateContract.GroupCreatePresenter initPresenter() {
        return new CreateGroupPresenter();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // Unlike the name screen, the text is not trimmed here, so a value of "   " passes the
        // empty check and is sent as three spaces.
        if (v.getId() == R.id.titleRight) {
            String intro = introEdit.getText().toString();
            if (TextUtils.isEmpty(intro)) {
                showError("请输入简介");
                return;
            }
            UpdateGroupParams params = new UpdateGroupParams();
            params.groupIntro = intro;
            sentIntro = intro;
            params.groupCode = groupCode;
            presenter.updateGroup(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chatroom_intro);
    }

    @Override
    public void create(GroupInfoDto infoDto, String errorMsg) {

    }

    @Override
    public void getGroupConfigResult(List<GroupConfigDto> data, String errorMsg) {

    }

    @Override
    public void updateGroupData(String groupCode, String errorMsg) {
        // If showError reports an error, nothing is saved and no result is set, so the user can
        // correct the text and tap again.
        if (showError(errorMsg)) return;

        // The intro is carried over from the click, not read again from the field.
        String intro = sentIntro;
        GroupHelper.updateGroupIntro(this.groupCode, intro);

        // The launching intent is reused as result data, so the caller gets back the group code
        // extra it sent plus the updated intro under PARAMS_GROUP_INTRO.
        Intent data = getIntent();
        data.putExtra(PARAMS_GROUP_INTRO, intro);
        setResult(RESULT_OK, data);
        finish();
    }
}
