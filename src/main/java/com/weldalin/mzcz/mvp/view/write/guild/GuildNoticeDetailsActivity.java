/*
 * Shows one guild notice, loaded by group id, with its author's name, date and avatar, and for
 * role 1 a more menu to edit or delete it. initViews reads groupId from the intent and asks the
 * presenter for the details, and getGroupNoticeDetailResult stores them in notice and fills the
 * views. A successful edit reloads the notice, and an edit or a delete sets hasChanged so that
 * leaving reports RESULT_OK to the guild home screen, which then reloads.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.group.presenter.GroupNoticeContract;
import com.weldalin.mzcz.group.presenter.GroupNoticePresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;

import java.util.ArrayList;

/**
 * name：公会公告详情
 */

public class GuildNoticeDetailsActivity extends BaseActivity<GroupNoticeContract.View2, GroupNoticeContract.Presenter, Object>
        implements View.OnClickListener, GroupNoticeContract.View2
{
    /**
     * Intent extra key for the group id, which getGroupCode also returns.
     */
    public static final String GROUP_ID = "groupId";

    private TextView noticeText;
    private TextView managerNameText;
    private TextView noticeDateText;

    private ImageView avatarView;
    private View moreButton;

    private String groupId;

    /**
     * The menu can only be reached after a load has made moreButton visible, so notice is set when
     * the edit action reads it.
     */
    private GroupNoticeDto notice;

    /**
     * Once set, it stays true until the screen closes.
     */
    private boolean hasChanged;//是否有改变 是否返回时需要上一个页面刷新公告

    private ArrayList<SimpleOptionVo> optionList = new ArrayList<>();

    /**
     * Request code for the editor opened from this screen; onActivityResult ignores every other
     * code.
     */
    private int requestCode = 636;

    public static void start(Activity activity, int requestCode, String groupId) {
        activity.startActivityForResult(new Intent(activity, GuildNoticeDetailsActivity.class)
                .putExtra(GROUP_ID, groupId), requestCode);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("公会公告");
        moreButton = titleBar.addRightIcon(R.drawable.icon_more);
        // Hidden until the loaded notice reports role 1.
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(this);

        avatarView = findViewById(R.id.imageAvatar);
        noticeText = findViewById(R.id.textGroupNotice);
        managerNameText = findViewById(R.id.textGroupManagerName);
        noticeDateText = findViewById(R.id.textNoticeDate);

        optionList.add(new SimpleOptionVo("编辑公告"));
        optionList.add(new SimpleOptionVo("删除公告"));

        groupId = getIntent().getStringExtra(GROUP_ID);
        presenter.getNoticeDetail(groupId);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (v.getId() == R.id.titleRight) {
            BottomMenuDialog.newInstance(optionList)
                    .setListener(index -> {
                        switch (index) {
                            case 0:// 编辑公告
                                GuildNoticeEditActivity.start(mActivity, requestCode, groupId, notice.announcement);
                                break;
                            case 1:// 删除公告
                               presenter.deleteNotice(groupId);
                                break;
                        }
                    }).show(getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_channel_notice_detail);
    }

    @Override
    public void getGroupNoticeDetailResult(GroupNoticeDto data, String error) {
        if (showError(error)) return;
        notice = data;
        noticeText.setText(data.announcement);
        managerNameText.setText(data.nickName);
        noticeDateText.setText(data.createTime);
        GlideImageLoader2.loadObject(mContext, avatarView, (Object) data.imageUrl);
        // Only ever made visible; a reload with another role does not hide it again.
        if (data.role == 1) {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || requestCode != this.requestCode) return;
        // Needs a data intent as well as RESULT_OK; an edit that returns no intent neither reloads
        // nor marks a change.
        if (data != null) {
            presenter.getNoticeDetail(groupId);
            hasChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (hasChanged) {
            // No data intent is attached; the guild home screen reloads on RESULT_OK for its
            // notice request code whether or not data is present.
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }

    @Override
    public void deleteGroupNoticeResult(String error) {
        if (showError(error)) return;
        // Goes through onBackPressed so that RESULT_OK is set before the screen finishes.
        hasChanged = true;
        onBackPressed();
    }

    @Override
    public void createGroupNoticeResult(String groupId, String error) {

    }

    @Override
    public String getGroupCode() {
        return groupId;
    }
}
