/*
 * Shows a read-only profile of a group from the local GroupInfoRepository: avatar, name, number,
 * intro, creation time, category, member count and a horizontal member list. initViews loads the
 * GroupInfo for the code passed as "groupId" and fills the views, then initMemberList builds the
 * list from GroupMemberCache. onClick handles three views: back closes, the number copies itself
 * to the clipboard, and share opens ReportActivity with the group's card. Member taps reach
 * showUserHomepage through the binder. The presenter's result callback does nothing.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.group.notice.GroupInfoContract;
import com.weldalin.mzcz.group.notice.GroupInfoPresenter;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupMemberBinder;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.Locale;

/** 群资料 页面*/
public class GroupMoreDataActivity extends BaseActivity<GroupInfoContract.View2, GroupInfoContract.Presenter, Object> implements GroupInfoContract.View2, UserHomepageListener, View.OnClickListener {

    /**
     * Loaded once in initViews and read by every later method, so clicks, getGroupCode and the
     * member callback all depend on initViews having run.
     */
    private GroupInfo groupInfo;

    /**
     * Needs groupInfo already set, which is why initViews calls it last.
     */
    private void initMemberList() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Items are drawn without change animations and the list's size is treated as independent
        // of its contents.
        rv.setItemAnimator(null);
        rv.setHasFixedSize(true);
        MultiTypeListAdapter adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(GroupMember.class, new GroupMemberBinder(this));
        // Members are read from the cache once, when the list is built; later cache changes do not
        // reach this adapter.
        adapter.addAllItems(GroupMemberCache.getInstance().findMembersByGroup(groupInfo.groupCode));
        rv.setAdapter(adapter);

        TextView memberCount = findViewById(R.id.count);
        memberCount.setOnClickListener(this);
        // The label uses the stored memberCnt rather than the list size; for example, a memberCnt
        // of 12 shows "12人".
        memberCount.setText(String.format(Locale.CHINA, "%d人", groupInfo.memberCnt));
    }

    public static void start(Activity act, String groupId) {
        act.startActivity(new Intent(act, GroupMoreDataActivity.class)
                .putExtra("groupId", groupId));
    }

    @Override
    protected void initViews() {
        View back = findViewById(R.id.back);
        View share = findViewById(R.id.share);
        back.setOnClickListener(this);
        share.setOnClickListener(this);

        String groupId = getIntent().getStringExtra("groupId");
        // The "groupId" extra is looked up as a group code, so callers must pass the code.
        groupInfo = GroupInfoRepository.getInstance().getByCode(groupId);

        ImageView avatar = findViewById(R.id.avatar);
        GlideImageLoader2.loadObject(mContext, avatar, groupInfo.groupImg);

        TextView name = findViewById(R.id.name);
        name.setText(groupInfo.groupName);

        TextView no = findViewById(R.id.no);
        no.setText(String.format("群号：%s", groupInfo.groupNum));
        no.setOnClickListener(this);

        TextView intro = findViewById(R.id.intro);
        intro.setText(groupInfo.groupIntro);

        TextView time = findViewById(R.id.time);
        time.setText(groupInfo.createTime);

        TextView category = findViewById(R.id.category);
        category.setText(groupInfo.groupType);

        initMemberList();
    }

    @Override
    public String getGroupCode() {
        return groupInfo.groupCode;
    }

    @Override
    protected GroupInfoPresenter initPresenter() {
        return new GroupInfoPresenter();
    }

   @Override
    public void getGroupInfoResult(GroupInfo info, String errorMsg) {

    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.no) {
            // The clipboard service comes from the application instance; when it is unavailable,
            // the failure text is shown instead.
            ClipboardManager clipboardManager = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // Only groupNum is copied; the clip label is a fixed string.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("示例应用", groupInfo.groupNum));
                showSuccess("复制成功");
            } else {
                showSuccess("复制失败");
            }
        } else if (id == R.id.share) {
            // The card is built by the repository from the group code and wrapped in a ReportInfo
            // for the report screen.
            GroupCardVo vo = GroupInfoRepository.getInstance().getGroupCard(groupInfo.groupCode);
            ReportActivity.start(this, new ReportInfo(vo));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_more_data);
    }

    @Override
    public void showUserHomepage(String id) {
        // UserHomepageListener callback: the member id is passed together with this group's code
        // so the homepage opens in group-chat context.
        HomepageActivity.groupChatStart(this, groupInfo.groupCode,id);
    }
}
