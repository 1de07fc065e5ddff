/*
 * Discover tab page showing the user's avatar and V badge, plus entries for settings, VIP, chat,
 * contacts and community, each with a reminder dot. Every time the page becomes visible it reloads
 * the user info and the reminder dots. Settings, avatar and community respond without a login
 * check: the avatar opens the side menu of the parent CommunityHost. Chat, contacts and VIP go
 * through handleOptionClick, which requires a login first.
 */
package com.weldalin.mzcz.mvp.view.community.discover;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.lib.tencent_im.utils.ChatMessageHelper;
import com.weldalin.mzcz.mvp.view.common.setup.SetupActivity;
import com.weldalin.mzcz.mvp.view.community.CommunityActivity;
import com.weldalin.mzcz.mvp.view.community.CommunityHost;
import com.weldalin.mzcz.mvp.view.community.chat.ConversationActivity;
import com.weldalin.mzcz.mvp.view.community.friend.FriendActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.NoticeUtils;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

public class DiscoverFragment extends BaseBannerFragment implements View.OnClickListener {
    private ImageView userVBadge;
    private ImageView avatarView;

    private View communityRemindView;
    private View chatRemindView;
    private View contactRemindView;

    /**
     * Set only when the parent fragment implements CommunityHost. The avatar click calls it with
     * no null check, so this fragment must sit inside such a parent.
     */
    private CommunityHost menuListener;

    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    /**
     * 刷新各种通知的数量显示，有则显示。
     */
    public void refreshRemindCounts() {
        // 1. 聊天
        int count = ChatMessageHelper.getUnreadCount();
        // The chat dot adds the IM unread count to the group notice count. For example, 0 unread
        // messages and 2 group notices give 2, so the dot shows.
        count += NoticeUtils.getGroupCount();
        // Each dot is shown only when its count is above zero, and hidden otherwise.
        ViewUtils2.setViewShown(chatRemindView, count > 0);
        // 2. 联系人
        count = NoticeUtils.getFollowCount();
        ViewUtils2.setViewShown(contactRemindView, count > 0);
        // 3. 圈子
        count = NoticeUtils.getPersonalCount();
        ViewUtils2.setViewShown(communityRemindView, count > 0);
    }

    /**
     * 刷新用户信息（头像、用户Vip）
     */
    public void refreshUserInfo() {
        // A logged-in user gets their own avatar and V badge. Otherwise the default avatar shows
        // and the badge is hidden.
        if (SessionManager.isLoggedIn()) {
            SelfInfo user = SessionManager.getSelf();
            GlideImageLoader2.loadObject(getContext(),avatarView, user.avatar);
            UserTypeUtils.showUserV(user.userVImage,userVBadge);
        } else {
            avatarView.setImageResource(R.drawable.avatar);
            userVBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(@NonNull View wrapFrame, @Nullable Bundle savedInstanceState) {
        ViewUtils2.addTopPadding(wrapFrame.findViewById(R.id.container));
        wrapFrame.findViewById(R.id.setup).setOnClickListener(this);
        userVBadge = wrapFrame.findViewById(R.id.userV);
        avatarView = wrapFrame.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);

        TextView vipText = wrapFrame.findViewById(R.id.vip);
        vipText.setOnClickListener(this);
        // The VIP label's rounded background is built in code, with a solid fill and a 12dp corner
        // radius.
        vipText.setBackground(new DrawableCreator.DrawableBuilder()
                .setShape(DrawableCreator.Shape.Rectangle)
                .setSolidColor(Color.parseColor("#FFECCF"))
                .setCornersRadius((float) DisplayUtils.dpToPx(12))
                .build()
        );

        chatRemindView = wrapFrame.findViewById(R.id.chatRemind);
        wrapFrame.findViewById(R.id.chat).setOnClickListener(this);
        contactRemindView = wrapFrame.findViewById(R.id.contactRemind);
        wrapFrame.findViewById(R.id.contact).setOnClickListener(this);
        communityRemindView = wrapFrame.findViewById(R.id.communityRemind);
        wrapFrame.findViewById(R.id.community).setOnClickListener(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Refreshes only on becoming visible, so the data is current every time the tab is shown
        // again.
        if (visible) {
            refreshUserInfo();
            refreshRemindCounts();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment instanceof CommunityHost) {
            menuListener = (CommunityHost) fragment;
        }
    }

    @Override
    public void onClick(View v) {
        // These three cases act without a login check. Every other clicked id falls through to
        // handleOptionClick.
        switch (v.getId()) {
            case R.id.setup:
                // 设置
                SetupActivity.start(requireContext());
                break;
            case R.id.avatar:
                // 打开侧滑菜单
                menuListener.openMenu();
                break;
            case R.id.community:
                // 社区
                CommunityActivity.start(requireContext());
                break;
            default:
                // The chat, contact and VIP views reach this branch, since their listeners are set
                // in initView.
                handleOptionClick(getContext(), v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void handleOptionClick(Context ctx, @NonNull View v) {
        // 1. 未登录则返回
        if (SessionManager.ensureLogin(ctx) == false) return;
        // 2. 跳转相关操作
        switch (v.getId()) {
            case R.id.contact:
                FriendActivity.start(this, 0);
                break;
            case R.id.chat:
                // 去聊天界面
                ConversationActivity.start(requireContext());
                break;
            case R.id.vip:
                VipActivity.start(requireContext());
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected String getTitle() {
        return "发现";
    }

    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        // No presenter is created for this page.
        return null;
    }
}
