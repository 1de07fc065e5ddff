/*
 * Lets the user edit their own nickname in a group and hands the new value back to the screen that
 * opened it. start() puts the group code, user id and current nickname into the intent and opens
 * this screen for a result. initViews() reads those extras back and pre-fills the input. Tapping
 * the title bar's right text sends an update through the presenter and remembers the nickname it
 * sent in sentNickName. When updateGroupMemberInfoResult succeeds, it returns that remembered
 * value with RESULT_OK and closes the screen.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateConfigDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupUpdateMemberConfigParams;
import com.weldalin.mzcz.group.notice.GroupMemberConfigContract;
import com.weldalin.mzcz.group.notice.GroupMemberConfigPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;

public class GroupNickNameEditActivity extends BaseActivity<GroupMemberConfigContract.View2, GroupMemberConfigContract.Presenter, Object>
        implements GroupMemberConfigContract.View2, View.OnClickListener {

    // 输入框原始值
    public static final String PARAMS_GROUP_NICK_NAME = "PARAMS_GROUP_NICK_NAME";
    // 群组ID
    private static final String PARAMS_GROUP_CODE = "PARAMS_GROUP_CODE";
    // 用户ID
    private static final String PARAMS_GROUP_UUID = "PARAMS_GROUP_UUID";

    // 输入框
    private EditText editNickName;
    private String groupCode;
    private String userUuid;
    /**
     * Holds the nickname as it was sent. The result callback returns this value rather than
     * rereading the input, so typing done after the tap is not reported. It stays null until the
     * first tap.
     */
    private String sentNickName;

    /**
     * The caller gets the outcome in its onActivityResult under requestCode, with RESULT_OK only
     * after a successful update.
     */
    public static void start(Activity activity, String groupCode, String userUuid, String groupNickName, int requestCode) {
        Intent intent = new Intent(activity, GroupNickNameEditActivity.class)
                .putExtra(PARAMS_GROUP_CODE, groupCode)
                .putExtra(PARAMS_GROUP_UUID, userUuid)
                .putExtra(PARAMS_GROUP_NICK_NAME, groupNickName);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        { // titleBar
            TitleBar titleBar = findViewById(R.id.titleBar);
            // This activity is the click listener, and onClick handles the click under the id
            // R.id.titleRight.
            titleBar.addRightText("完成").setOnClickListener(this);
        }

        TextLengthTipsView textLengthTips = findViewById(R.id.textLengthTips);
        editNickName = findViewById(R.id.editGroupNickName);
        textLengthTips.bind(editNickName, 10, null);

        groupCode = getIntent().getStringExtra(PARAMS_GROUP_CODE);

        userUuid = getIntent().getStringExtra(PARAMS_GROUP_UUID);

        String groupNickName = getIntent().getStringExtra(PARAMS_GROUP_NICK_NAME);

        editNickName.setText(groupNickName);
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void onClick(View v) {
        // When isFastClick returns true the tap is dropped, so a quick double tap does not send
        // the update twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.titleRight: {
                // 昵称请求参数
                String nickName = editNickName.getText().toString().trim();
                GroupUpdateMemberConfigParams params = new GroupUpdateMemberConfigParams();
                params.groupCode = groupCode;
                params.userUuid = userUuid;
                params.nickName = nickName;
                // The value is stored before the request starts, so the callback always returns
                // the same text that was sent.
                sentNickName = nickName;
                presenter.updateMemberConfig(params);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_nick_name_update);
    }

    @Override
    protected GroupMemberConfigPresenterImpl initPresenter() {
        // The presenter field used in onClick is created here.
        return new GroupMemberConfigPresenterImpl();
    }

    @Override
    public void updateGroupMemberInfoResult(GroupUpdateConfigDto data, String t) {
        // When showError reports an error, the screen stays open and no result is set.
        if (showError(t)) return;
        // The nickname is carried over from the click, as it was sent.
        String nickName = sentNickName;

        // The launching intent is reused as the result, so the group code and user id extras go
        // back to the caller as well, and the nickname extra is overwritten.
        Intent intent = getIntent();
        intent.putExtra(PARAMS_GROUP_NICK_NAME, nickName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
