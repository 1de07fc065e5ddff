/*
 * Shows a group's detail and settings screen and lets the user change its intro, join, search and
 * invite options. initViews resolves groupInfo from the string passed to start and fills the
 * header, settings rows and a short horizontal member strip. Row taps open editor screens under
 * distinct request codes, and onActivityResult writes the returned labels back into the rows. The
 * allow-invite toggle goes through the presenter: onClick records the state it sends in
 * sentInvitedStatus, and updateGroupSetUp applies it to the switch only when no error comes back.
 * The switch change then shows or hides the invite-type row through onCheckedChanged, and
 * addTypeCode decides which switch appears and whether the row is clickable.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.GroupMember;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.group.UpdateGroupParams;
import com.weldalin.mzcz.data.binder.ChatroomDetailUserBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.group.GroupInfoRepository;
import com.weldalin.mzcz.data.group.GroupMemberCache;
import com.weldalin.mzcz.group.GroupInviteContract;
import com.weldalin.mzcz.group.GroupInvitePresenter;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupIntroUpdateActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupInviteSettingActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberActivity;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.ShareDialog;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 群详情设置页面
 */
public class CreateGroupDetailActivity
        extends BaseActivity<GroupInviteContract.GroupInviteView, GroupInviteContract.GroupInvitePresenterBase, Object>
        implements GroupInviteContract.GroupInviteView, GroupDetailCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Key shared by start, which writes the group string, and initViews, which reads it back.
     */
    private static final String EXTRA_GROUP_INFO = "GroupInfoDto";

    /**
     * Request codes for the editor screens; onActivityResult tells results apart by these values,
     * so they must stay distinct.
     */
    private static final int REQUEST_SELECT_FRIEND = 10;
    private static final int REQUEST_EDIT_INTRO = 12;
    private static final int REQUEST_JOIN_TYPE = 13;
    private static final int REQUEST_SEARCH_TYPE = 14;
    private static final int REQUEST_INVITE_TYPE = 15;


    /**
     * Share-menu labels, added in initViews; index 0 is share and 1 is report, matching the which
     * values checked in the menu listener.
     */
    private ArrayList<SimpleOptionVo> options=new ArrayList<>();

    /**
     * Assigned in initViews; every other method reads it, so none of them may run before
     * initViews.
     */
    private GroupInfo groupInfo;//群详情

    private TextView introView;//群介绍

    private TextView joinView;//加入群验证
    private TextView searchView;//搜索方式
    private TextView inviteView;//邀请方式
    private Switch allowInviteSwitch;
    /**
     * Holds the value sent to saveGroupSetUp until updateGroupSetUp applies it to the switch.
     */
    private int sentInvitedStatus;//最后提交的邀请状态
    /**
     * Shown in place of allowInviteSwitch when the join type code is 4.
     */
    private Switch allowInviteDisableSwitch;
    private View allowInviteWrapper;

    /**
     * 启动页
     */
    public static void start(Activity activity,String groupInfo) {
        // The group is passed as a plain string extra, which initViews hands to
        // GroupInfoRepository.findOrFetch.
        activity.startActivity(new Intent(activity, CreateGroupDetailActivity.class)
                .putExtra(EXTRA_GROUP_INFO, groupInfo));
    }

    /**
     * 根据加群方式刷新是否允许成员邀请好友的开关
     */
    private void updateAllowInviteState() {
        // For example, code 3 shows the normal switch unchecked with the row disabled, code 4
        // shows the alternate switch checked with the row disabled, and any other code such as 0
        // shows the normal switch with the row enabled.
        allowInviteWrapper.setEnabled(false); // 仅在其他加群方式时可点击
        if (groupInfo.addTypeCode == 3) {
            allowInviteDisableSwitch.setVisibility(View.GONE);
            allowInviteSwitch.setVisibility(View.VISIBLE);
            // Unchecking fires onCheckedChanged, which also hides the invite-type row.
            allowInviteSwitch.setChecked(false);
        } else if (groupInfo.addTypeCode == 4) {
            allowInviteDisableSwitch.setVisibility(View.VISIBLE);
            allowInviteSwitch.setVisibility(View.GONE);
            allowInviteDisableSwitch.setChecked(true);
        } else {
            allowInviteDisableSwitch.setVisibility(View.GONE);
            allowInviteSwitch.setVisibility(View.VISIBLE);
            allowInviteWrapper.setEnabled(true);
        }
    }

    private void initMemberList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        List<GroupMember> memberList = GroupMemberCache.getInstance().findMembersByGroup(groupInfo.groupCode);
        // With six cached members only the first four are kept, so the strip ends up with five
        // entries once the blank one is added.
        if (memberList.size() > 4) memberList = memberList.subList(0, 4);
        memberList.add(new GroupMember()); // 末尾追加一个空成员项

        MultiTypeAdapter items = new MultiTypeListAdapter<>(memberList);
        ChatroomDetailUserBinder binder = new ChatroomDetailUserBinder(this);

        items.register(GroupMember.class,binder);
        recyclerView.setAdapter(items);

        TextView countView = findViewById(R.id.count);
        // The count comes from groupInfo.memberCnt, not from the list size; 37 gives "37人".
        countView.setText(String.format(Locale.CHINA, "%d人", groupInfo.memberCnt));
        countView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        View backView = findViewById(R.id.back);
        View shareView = findViewById(R.id.share);
        ViewUtils2.addTopMarginToViews(new View[]{backView, shareView, findViewById(R.id.title)});
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        String dto = getIntent().getStringExtra(EXTRA_GROUP_INFO);
        // groupInfo must be set here, before any of the following lines read its fields.
        groupInfo = GroupInfoRepository.getInstance().findOrFetch(dto);

        ImageView bgView = findViewById(R.id.imageGroupBg);
        GlideImageLoader2.loadBlurred(mContext,bgView,groupInfo.groupImg);

        ImageView avatarView = findViewById(R.id.avatar);
        GlideImageLoader2.loadImage(mContext,avatarView,groupInfo.groupImg);

        TextView nameView = findViewById(R.id.name);
        nameView.setText(groupInfo.groupName);

        TextView categoryView = findViewById(R.id.category);
        categoryView.setText(groupInfo.groupType);

        introView = findViewById(R.id.intro);
        introView.setOnClickListener(this);
        TextLengthTipsView textTipView= findViewById(R.id.textLengthTips);
        textTipView.attach(introView, 80, null);

        joinView = findViewById(R.id.join);
        joinView.setText(groupInfo.addGroupType);
        findViewById(R.id.joinWrapper).setOnClickListener(this);

        searchView = findViewById(R.id.search);
        searchView.setText(groupInfo.searchGroupType);
        findViewById(R.id.searchWrapper).setOnClickListener(this);

        findViewById(R.id.inviteWrapper).setOnClickListener(this);
        inviteView=findViewById(R.id.invite);
        inviteView.setText(groupInfo.invitedType);



        allowInviteWrapper = findViewById(R.id.allowInviteWrapper);
        allowInviteWrapper.setOnClickListener(this);
        allowInviteSwitch = findViewById(R.id.allowInvite);
        // The listener is attached before setChecked, so the initial value also runs
        // onCheckedChanged and sets the invite row's visibility; an invitedStatus of 1 means
        // checked.
        allowInviteSwitch.setOnCheckedChangeListener(this);
        allowInviteSwitch.setChecked(groupInfo.invitedStatus==1? true:false);
        allowInviteDisableSwitch = findViewById(R.id.allowInviteDisable);
        // Runs only after both switches have been looked up, because it touches each of them.
        updateAllowInviteState();

        initMemberList();

        // The order of these two labels is what maps menu index 0 to sharing and 1 to reporting.
        options.add(new SimpleOptionVo("分享群"));
        options.add(new SimpleOptionVo("举报群"));
    }


    @Override
    protected GroupInviteContract.GroupInvitePresenterBase initPresenter() {
        return new GroupInvitePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate so they are already set when the base class's
        // onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_chatroom_detail);
    }




    /**
     * 邀请
     */
    @Override
    public void inviteUser() {
        SelectFriendActivity.startMulti(this, REQUEST_SELECT_FRIEND,"邀请新成员",null);
    }

    @Override
    public void showUserHomepage(String userId) {
        HomepageActivity.start(this,userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI before the null check, so share results still reach
        // it when no data Intent is returned.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Without a data Intent, every case is skipped, even a RESULT_OK.
        if (data == null) return;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_FRIEND: // 邀请用户
                    ArrayList<String> uids = data.getStringArrayListExtra("uid_multi");
                    // The selected ids come from the "uid_multi" extra; the outcome arrives later
                    // in inviteUser(String).
                    presenter.inviteMembers(groupInfo.groupCode, uids);
                    break;
                case REQUEST_EDIT_INTRO:
                    String intro = data.getStringExtra("PARAMS_GROUP_INTRO");
                    introView.setText(intro);
                    break;
                case REQUEST_JOIN_TYPE:
                    String joinType= data.getStringExtra("params_join_type");
                    joinView.setText(joinType);
                    // A missing extra gives 0, which falls to the last branch of
                    // updateAllowInviteState and enables the row.
                    groupInfo.addTypeCode=data.getIntExtra("params_join_type_code", 0);
                    updateAllowInviteState();
                    break;
                case REQUEST_SEARCH_TYPE:
                    String searchType=data.getStringExtra("params_search_type");
                    // Only the label changes; groupInfo.searchGroupType is not updated.
                    searchView.setText(searchType);
                    break;
                case REQUEST_INVITE_TYPE:
                    String invite=data.getStringExtra("invite");
                    // Only the label changes; groupInfo.invitedType keeps its old value.
                    inviteView.setText(invite);
                    break;


                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The invite row is looked up on each change instead of being kept in a field.
        View inviteWrapper = findViewById(R.id.inviteWrapper);
        inviteWrapper.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Any tap that ViewUtils2.isFastClick reports as fast is ignored for every button on this
        // screen.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.count:
                GroupMemberActivity.start(mActivity, 0, groupInfo.groupCode);
                break;
            case R.id.allowInviteWrapper:
                UpdateGroupParams params = new UpdateGroupParams();
                params.groupCode = groupInfo.groupCode;
                // For example, a checked switch sends 0. The switch itself only changes when
                // updateGroupSetUp reports success.
                params.invitedStatus = sentInvitedStatus = allowInviteSwitch.isChecked() ? 0 : 1; // 提交与当前开关相反的状态
                presenter.saveGroupSetUp(params);
                break;
            case R.id.intro:
                String intro=introView.getText().toString();
                GroupIntroUpdateActivity.start(this,groupInfo.groupCode,intro,REQUEST_EDIT_INTRO);
                break;
            case R.id.joinWrapper:
                CreateChatroomJoinActivity.start(this,REQUEST_JOIN_TYPE,groupInfo.groupCode);
                break;
            case R.id.searchWrapper:
                CreateChatroomSearchActivity.start(this,REQUEST_SEARCH_TYPE,groupInfo.groupCode);
                break;
            case R.id.inviteWrapper:
                GroupInviteSettingActivity.start(this,REQUEST_INVITE_TYPE, groupInfo.groupCode);
                break;
            case R.id.share:
                BottomMenuDialog.newInstance(options)
                        .setListener(which -> {
                            // The group card is fetched at tap time, so it reflects the
                            // repository's current data for this group.
                            GroupCardVo info = GroupInfoRepository.getInstance().getGroupCard(groupInfo.groupCode);
                            if (which == 0) {
                                ShareDialog.newInstance(info).show(getSupportFragmentManager());
                            } else if (which == 1) {
                                ReportActivity.start(this,  new ReportInfo(info));
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    public void updateGroupSetUp(String message) {
        // When showError returns true, the switch keeps its old state and sentInvitedStatus is
        // simply overwritten by the next tap.
        if (showError(message)) {
            return;
        }
        // Setting the switch to the value sent also runs onCheckedChanged, which shows or hides
        // the invite-type row.
        allowInviteSwitch.setChecked(sentInvitedStatus == 1); // 保存成功后切换开关
    }

    @Override
    public void inviteUser(String message) {
        // An error message stops here; otherwise a success prompt confirms the invitation.
        if (showError(message)) return;
        showSuccess("已发出邀请");
    }
}
