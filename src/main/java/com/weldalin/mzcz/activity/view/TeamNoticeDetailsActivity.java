/*
 * Shows one group's notice and lets only the group owner edit or delete it. initViews reads the
 * group id, works out once whether the current user is the owner, and asks the presenter for the
 * notice. The reply arrives in getGroupNoticeDetailResult, which fills the text and date and
 * reveals the overflow button for the owner. That button opens a two-item menu that either
 * launches the edit screen for a result or asks the presenter to delete the notice. A successful
 * edit or delete sets noticeDeleted, so a later back press returns RESULT_OK to the caller.
 */
package com.weldalin.mzcz.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.activity.bean.db.TeamMemberManager;
import com.weldalin.mzcz.activity.bean.dto.TeamNotifyDto;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.team.presenter.GroupNoticeContract.GroupNoticeBasePresenter;
import com.weldalin.mzcz.team.presenter.GroupNoticeContract.GroupNoticeView;
import com.weldalin.mzcz.team.presenter.GroupNoticePresenter;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;

import java.util.ArrayList;

/**
 * 群公告预览
 */
public class TeamNoticeDetailsActivity extends BaseActivity<GroupNoticeView, GroupNoticeBasePresenter, Object> implements View.OnClickListener, GroupNoticeView {
    /**
     * Extra key written by start and read back in initViews.
     */
    public static final String GROUP_ID = "groupId";
    private TextView noticeTextView;
    private TextView dateTextView;
    private View rightButton;
    private ArrayList<SimpleOptionVo> options = new ArrayList<>();
    private String groupCode;
    /**
     * Set after a successful edit return or a delete, despite the name; it is only read on back
     * press to choose the result code.
     */
    private boolean noticeDeleted;
    /**
     * Null until the first detail result; the edit item can be reached only after that, because
     * the menu button stays hidden until then.
     */
    private TeamNotifyDto notifyDto;
    /**
     * The same value is passed to the edit screen and checked in onActivityResult, so the two must
     * stay equal.
     */
    private int editRequestCode = 0x27C;
    private boolean isOwner;//是否群主

    /**
     * Started for a result so the caller can learn, through RESULT_OK, that the notice changed.
     */
    public static void start(Activity activity, int requestCode, String groupId) {
        activity.startActivityForResult(new Intent(activity, TeamNoticeDetailsActivity.class)
                .putExtra(GROUP_ID, groupId), requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_team_notice_detail);
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }

    @Override
    protected void initViews() {
        // Created hidden so that a non-owner, or anyone before the notice loads, cannot open the
        // menu.
        rightButton = ((TitleBar) findViewById(R.id.titleBar)).addRightImage(R.drawable.icon_more);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        noticeTextView = (TextView) findViewById(R.id.textGroupNotice);
        dateTextView = (TextView) findViewById(R.id.textNoticeDate);
        // The order matters: index 0 is edit and index 1 is delete, matching the switch in
        // onClick.
        options.add(new SimpleOptionVo("编辑通知"));
        options.add(new SimpleOptionVo("删除通知"));

        groupCode = getIntent().getStringExtra(GROUP_ID);
        // Ownership is computed once here and not rechecked when the notice is reloaded.
        isOwner = SessionManager.isCurrentUser(TeamMemberManager.getInstance().getOwner(groupCode).uid);
        // The result comes back asynchronously in getGroupNoticeDetailResult.
        presenter.getGroupNoticeDetail(groupCode);
    }

    @Override
    public void getGroupNoticeDetailResult(TeamNotifyDto notify, String error) {
        // On error the screen keeps its empty text and the menu button stays hidden.
        if (showError(error)) {
            return;
        }
        notifyDto = notify;
        noticeTextView.setText(notify.notifyContent);
        dateTextView.setText(String.format("-%s", DateUtils2.formatMillis(notify.publishTime)));//发布时间
        if(isOwner){ //群主才显示编辑删除菜单
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK return from the edit screen that carries data reloads the notice; a dismissed
        // editor changes nothing.
        if (resultCode == RESULT_OK && requestCode == editRequestCode && data != null) {
            presenter.getGroupNoticeDetail(groupCode);
            noticeDeleted = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Without the flag, Activity's default result RESULT_CANCELED is returned.
        if (noticeDeleted) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so the menu is not opened twice.
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.titleRight: {
                BottomMenuDialog.newInstance(options)
                        .setListener(i -> {
                            switch (i) {
                                case 0:
                                    // Passes the current text so the editor opens prefilled, and
                                    // editRequestCode so its result reaches onActivityResult.
                                    TeamNoticeEditActivity.start(mActivity, editRequestCode, groupCode, notifyDto.notifyContent);
                                    break;
                                case 1:
                                    // The outcome arrives in deleteGroupNoticeResult.
                                    presenter.deleteGroupNotice(groupCode);
                                    break;
                            }
                        })
                        .show(getSupportFragmentManager());
            }
            break;
        }
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    @Override
    public void createGroupNoticeResult(String notice, String error) {
    }

    @Override
    public void deleteGroupNoticeResult(String error) {
        if (showError(error)) {
            return;
        }
        // 删除成功
        noticeDeleted = true;
        // Goes through onBackPressed rather than finish so that the flag just set turns into
        // RESULT_OK.
        onBackPressed();
    }
}
