/*
 * Shows one group notification, received as a Parcelable extra, and lets the user agree to it or
 * refuse it. For messageType 4, the notification's own fields fill an inviter block and
 * beInviteUser fills the main user card. For other types, the notification's fields fill the user
 * card. Agree and refuse go through the presenter. On success the activity returns RESULT_OK with
 * a boolean flag added to the intent that started it, and GroupNotifyEventListActivity reads that
 * flag to update the item.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyBeInviteDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupNotifyListDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.group.notice.GroupMessageContract;
import com.weldalin.mzcz.group.notice.GroupMessagePresenterImpl;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

public class GroupNotifyVerifyActivity extends BaseActivity<GroupMessageContract.View2, GroupMessageContract.Presenter, Object>
        implements View.OnClickListener, GroupMessageContract.View2 {

    /**
     * Extra keys: the notification passed in, and the agree flag passed back (true for agree,
     * false for refuse).
     */
    public static final String PARAM_MSG_INFO = "PARAM_MSG_INFO";
    public static final String PARAMS_AGREEMENT_STATUS = "params_agreement_status";

    public static void start(CoreActivity activity, int requestCode, GroupNotifyListDto notifyListDto){
        activity.startActivityForResult(new Intent(activity, GroupNotifyVerifyActivity.class)
                .putExtra(PARAM_MSG_INFO, notifyListDto),requestCode);
    }

    private GroupNotifyListDto notifyDto;

    @Override
    protected void initViews() {
        // The extra is read with no fallback, so the screen has to be started through start() with
        // a non-null notification.
        notifyDto = getIntent().getParcelableExtra(PARAM_MSG_INFO);
        TextView title = findViewById(R.id.text_activity_title);
        findViewById(R.id.textTitleCancel).setOnClickListener(this);
        findViewById(R.id.textReject).setOnClickListener(this);
        findViewById(R.id.textPass).setOnClickListener(this);

        // messageType 4 gets the invite-review title and shows the inviter block. For other types
        // the title stays as the layout sets it.
        if (notifyDto.messageType == 4) {
            title.setText("邀请进群审核");
            bindInviteInfo();
            GroupNotifyBeInviteDto inviteUser = notifyDto.beInviteUser;
            bindUserInfo(inviteUser.imgUrl, inviteUser.nickName, inviteUser.mzOpenId);
        } else {
            bindUserInfo(notifyDto.messageImgUrl, notifyDto.nickName, notifyDto.mzOpenId);
        }
        // The agree and refuse buttons stay visible only when operationStatus is 1. In every other
        // state the screen is read-only.
        if (notifyDto.operationStatus != 1) {
            findViewById(R.id.linearButton).setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.textVerifyMsg)).setText(notifyDto.verificationInfo);
    }

    private void bindUserInfo(String imageUrl, String userName, String mzOpenId) {
        ImageView imageView = findViewById(R.id.imageUserHead);
        GlideImageLoader2.loadObject(mContext, imageView, imageUrl);

        ((TextView)findViewById(R.id.textUserName)).setText(userName);

        // The M-number line is set only when an id exists. Otherwise it keeps the text from the
        // layout.
        if (StringUtils3.isNotEmpty(mzOpenId)) {
            ((TextView)findViewById(R.id.textUserMzNo)).setText(StringUtils2.formatWith("M号：%s", mzOpenId));
        }
    }

    private void bindInviteInfo() {
        findViewById(R.id.relativeInviteInfo).setVisibility(View.VISIBLE);
        findViewById(R.id.textBeInvitePeople).setVisibility(View.VISIBLE);
        ImageView imageView = findViewById(R.id.imageInviteHead);
        GlideImageLoader2.loadObject(mContext, imageView, notifyDto.messageImgUrl);

        ((TextView)findViewById(R.id.textInviteName)).setText(notifyDto.nickName);

        if (StringUtils3.isNotEmpty(notifyDto.mzOpenId)) {
            ((TextView)findViewById(R.id.textInviteMzNo)).setText(StringUtils2.formatWith("M号：%s", notifyDto.mzOpenId));
        }
    }

    @Override
    public void groupApplyAgreement(GroupResultDto dto, String error) {
        // On error the screen stays open so the user can try again. On success it closes with
        // true.
        if (showError(error)) return;
        finishWithResult(true);
    }

    @Override
    public void groupApplyRefuse(String error) {
        // On error the screen stays open. On success it closes with false.
        if (showError(error)) return;
        finishWithResult(false);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped, so a double tap does not send two requests.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.textTitleCancel){
            finish();
        } else {
            switch (v.getId()) {
                case R.id.textPass:
                    // Both agree and refuse send the notification's msgId and messageType.
                    presenter.agreeGroupApply(MzczApiService.getInstance().agreeGroupMember(notifyDto.msgId, notifyDto.messageType));
                    break;
                case R.id.textReject:
                    presenter.refuseGroupApply(MzczApiService.getInstance().refuseGroupMember(notifyDto.msgId, notifyDto.messageType));
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_apply_verify);
    }

    @Override
    public GroupMessagePresenterImpl initPresenter() {
        return new GroupMessagePresenterImpl();
    }

    @Override
    public void getGroupMessageList(List<GroupNotifyListDto> result, String error){
    }

    private void finishWithResult(boolean status) {
        // The starting intent is reused as the result, so the caller also gets PARAM_MSG_INFO back
        // along with the flag.
        Intent intent = getIntent();
        intent.putExtra(PARAMS_AGREEMENT_STATUS, status);
        setResult(RESULT_OK, intent);
        finish();
    }
}
