/*
 * Shows the "profile" tab of a user homepage: nickname, M number, age, constellation, registration
 * date, self-description, guild, gifts and a horizontal list of circles. The data comes from the
 * enclosing HomepageHost, which is pulled in refreshProfile; showCircles receives the circle list
 * separately. Clicks open bind-phone, description-edit, guild, circle-list or gift screens, and
 * some actions are allowed only when the profile is the viewer's own. Results from those screens
 * come back through onActivityResult and are written into the views and the cached profile.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hzn.lib.EasyTransitionOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.UserProfileVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.gift.GiftVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.circle.DynamicPresenter;
import com.weldalin.mzcz.circle.PostContract;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleListUserActivity;
import com.weldalin.mzcz.mvp.view.community.circle.binder.RecommendItemBinder;
import com.weldalin.mzcz.mvp.view.community.gift.UserGiftActivity;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.self.profile.ProfileUserDescActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildBaseInfoActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildHomeDetailActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/***
 * 个人主页详情
 */
public class UserProfileFragment extends BaseBannerFragment implements View.OnClickListener, SimpleItemClickListener {
    /**
     * These three request codes tie each started screen to its case in onActivityResult.
     */
    private static final int BIND_PHONE_REQUEST = 10;
    private static final int EDIT_DESC_REQUEST = 1322;
    private static final int CIRCLE_MORE_REQUEST = 231;
    private UserProfileVo userProfile;
    private TextView emptyView, nicknameView, mzNoView, ageView, constellationView, registerTimeView,
            descView, titleDescView;
    private View moreGiftView, giftMoreView;
    /**
     * The current self-description, kept so the edit screen opens with the latest text, including
     * text changed by a previous edit.
     */
    private String descText;
    private LinearLayout giftListLayout, guildInfoLayout, circleMoreLayout;
    private TextView guildRoleView, guildNameView;
    private ImageView guildIconView;
    private View guildTitleView;
    private RecyclerView circleRecycler;
    private MultiTypeListAdapter<CircleHomeItemVo> circleAdapter;
    /**
     * Taken from the parent fragment if it is a HomepageHost, otherwise from the activity;
     * refreshProfile and the circle-more result both call it.
     */
    private HomepageHost host;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_profile;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        registerTimeView = view.findViewById(R.id.textUserRegisterTime);
        mzNoView = view.findViewById(R.id.textUserMzNo);
        mzNoView.setOnClickListener(this);
        nicknameView = view.findViewById(R.id.textNickName);
        constellationView = view.findViewById(R.id.textUserConstellation);
        ageView = view.findViewById(R.id.textUserAge);
        titleDescView = view.findViewById(R.id.textTitleDesc);
        titleDescView.setOnClickListener(this);
        descView = view.findViewById(R.id.textUserDesc);
        descView.setOnClickListener(this);
        circleMoreLayout = view.findViewById(R.id.linearCircleMore);
        circleMoreLayout.setOnClickListener(this);
        circleRecycler = view.findViewById(R.id.recyclerViewCircle);
        setupCircleList();
        giftMoreView = view.findViewById(R.id.linearGiftMore);
        moreGiftView = view.findViewById(R.id.textMoreGift);
        giftMoreView.setOnClickListener(this);
        giftListLayout = view.findViewById(R.id.linearGiftList);
        guildInfoLayout = view.findViewById(R.id.linearGuildInfo);
        guildInfoLayout.setOnClickListener(this);
        guildTitleView = view.findViewById(R.id.textGuildTitle);
        guildTitleView.setOnClickListener(this);
        guildNameView = view.findViewById(R.id.textGuildName);
        guildRoleView = view.findViewById(R.id.textGuildRole);
        guildIconView = view.findViewById(R.id.imageGuildIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BIND_PHONE_REQUEST: {
                    if (data == null) {
                        return;
                    }
                    String phone = data.getStringExtra("PHONE");
                    String mz = data.getStringExtra("MZ");
                    // A non-empty phone extra means binding succeeded; the new M number is stored
                    // in the profile so later clicks copy it instead of opening binding again.
                    if (!TextUtils.isEmpty(phone)) {
                        userProfile.mz = mz;
                        mzNoView.setText(StringUtils2.formatWith("M号：%s", mz));
                        showToast("手机号绑定成功");
                    } else {
                        // Any other result shows the screen's "ERROR" extra.
                        showError(data.getStringExtra("ERROR"));
                    }
                    break;
                }
                case EDIT_DESC_REQUEST: {
                    if (data == null) {
                        return;
                    }
                    descText = data.getStringExtra("DESC");
                    descView.setText(StringUtils2.replaceLineBreaks(descText));
                    break;
                }
                case CIRCLE_MORE_REQUEST: {
                    // The host is told to reload circles only when the profile is the viewer's
                    // own.
                    if (userProfile.self) {
                        host.notifyCircle();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomepageHost) {
            host = (HomepageHost) parentFragment;
        } else if (context instanceof HomepageHost) {
            host = (HomepageHost) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // All clicks are ignored until refreshProfile has loaded a profile.
        if (userProfile == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.textUserMzNo:
                // An empty M number opens phone binding, but only on the viewer's own profile; a
                // non-empty one is copied to the clipboard.
                if (TextUtils.isEmpty(userProfile.mz)) {
                    if (userProfile.self) {
                        BindPhoneActivity.start(this, BIND_PHONE_REQUEST);
                    }
                } else {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb != null) {
                        cmb.setPrimaryClip(ClipData.newPlainText("Quillmark", userProfile.mz));
                        showToast("复制成功");
                    } else {
                        showToast("复制失败");
                    }
                }
                break;
            case R.id.textGuildTitle:
            case R.id.linearGuildInfo: {
                // The profile owner being the logged-in user opens the guild home screen; anyone
                // else gets the read-only guild info screen.
                if (SessionManager.isCurrentUser(userProfile.uid)) {
                    GuildHomeDetailActivity.start(requireActivity(), userProfile.guildCode);
                } else {
                    // 查看工会详情
                    GuildBaseInfoActivity.start(requireActivity(), userProfile.guildCode, false);
                }
                break;
            }
            case R.id.linearCircleMore: {
                CircleListUserActivity.start(this, userProfile.uid, "EXTRA_FROM_HOMEPAGE", CIRCLE_MORE_REQUEST);
                break;
            }
            case R.id.textUserDesc:
            case R.id.textTitleDesc: {
                // Only the owner may edit the description; the current text is passed in as the
                // starting value.
                if (userProfile.self) {
                    ProfileUserDescActivity.start(this, EDIT_DESC_REQUEST, descText);
                }
                break;
            }
            case R.id.linearGiftMore:
                // For other users' profiles refreshProfile disables this view, and a disabled view
                // does not deliver clicks.
                UserGiftActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opens the tapped circle's details with a shared-element transition from its cover image.
        CircleHomeItemVo item = circleAdapter.getItemAt(position);
        int id = item.id;
        String url = item.circleUrl;
        boolean faced = item.facusStatus;
        EasyTransitionOptions options = EasyTransitionOptions.makeTransitionOptions(getActivity(), v.findViewById(R.id.imageCircleCover));
        CircleDetailsActivity.start(getContext(), id, url, faced, options);
    }


    @Override
    public PostContract.Presenter initPresenter() {
        return new DynamicPresenter();
    }


    /**
     * 礼品列表
     */
    private void showGifts(List<GiftVo> giftVos) {
        // An empty or null list leaves the gift section in whatever state it already had.
        if (CollectionUtils.isCollectionEmpty(giftVos)) {
            return;
        }
        giftMoreView.setVisibility(View.VISIBLE);
        giftListLayout.setVisibility(View.VISIBLE);
        giftListLayout.removeAllViews();
        int count = giftVos.size();
        // Always builds exactly five equal-weight slots; for example, three gifts show three icons
        // and two slots with hidden images, and gifts past the fifth are not shown.
        for (int i = 0; i < 5; i++) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.binder_home_page_gift, null);
            ImageView imageGift = layout.findViewById(R.id.imageGift);
            if (i < count) {
                GiftVo giftVo = giftVos.get(i);
                GlideImageLoader2.loadPicture(getContext(), imageGift, giftVo.giftIcon);
            } else {
                imageGift.setVisibility(View.GONE);
            }
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            giftListLayout.addView(layout);
        }
    }

    /**
     * 圈子列表
     *
     * @param circleNumberStatus 圈子个数状态
     */
    void showCircles(List<CircleHomeItemVo> data, boolean circleNumberStatus) {
        // The section hides only when there is no data and the status flag is false; with the flag
        // true and no data it stays visible with an empty list, so the "more" entry is still
        // reachable.
        if (CollectionUtils.isCollectionEmpty(data) && !circleNumberStatus) {
            ViewUtils.hide(circleMoreLayout);
            ViewUtils.hide(circleRecycler);
        } else {
            ViewUtils.show(circleMoreLayout);
            ViewUtils.show(circleRecycler);
            circleAdapter.clearItems();
            circleAdapter.addAllItems(data);
            circleAdapter.notifyDataSetChangedSafely();
        }
    }

    /**
     * 刷新资料
     */
    void refreshProfile() {
        // The profile is fetched from the host on each call, so changes there show up on the next
        // refresh.
        userProfile = host.getUserProfile();
        if (userProfile == null) {
            return;
        }
        // 公会信息
        if (StringUtils3.isNotEmpty(userProfile.guildCode)) {
            guildInfoLayout.setVisibility(View.VISIBLE);
            guildTitleView.setVisibility(View.VISIBLE);
            guildNameView.setText(userProfile.guildName);
            // Role 1 shows "会长" and enables the role view; any other value, for example 2, shows
            // "会员" with the view disabled.
            if (userProfile.guildRole == 1) {
                guildRoleView.setText("会长");
            } else {
                guildRoleView.setText("会员");
            }
            guildRoleView.setEnabled(userProfile.guildRole == 1);
            GlideImageLoader2.loadObject(getContext(), guildIconView, userProfile.guildImg);
        }
        // 礼品列表
        showGifts(userProfile.giftVos);

        // 自述
        descText = userProfile.userDescription;
        if (TextUtils.isEmpty(descText)) {
            descView.setText("介绍下自己叭ヾ(◍°∇°◍)ﾉﾞ");
        } else {
            descView.setText(StringUtils2.replaceLineBreaks(descText));
        }
        // 昵称
        nicknameView.setText(String.format("昵称：%s", userProfile.nickname));
        // M号
        if (userProfile.self) {
            // The owner sees a prompt to bind a phone when there is no M number; other viewers see
            // "未获取" instead.
            mzNoView.setText(StringUtils2.formatWith("M号：%s", TextUtils.isEmpty(userProfile.mz) ? "绑定手机获取M号" : userProfile.mz));
            ViewUtils.setDrawableRight(getContext(), titleDescView, R.drawable.icon_see_more);
        } else {
            // On someone else's profile the gift "more" entry is hidden and disabled, and an empty
            // description hides both the text and its title.
            ViewUtils.hide(moreGiftView);
            giftMoreView.setEnabled(false);
            if (TextUtils.isEmpty(descText)) {
                descView.setVisibility(View.GONE);
                titleDescView.setVisibility(View.GONE);
            }
            mzNoView.setText(StringUtils2.formatWith("M号：%s", TextUtils.isEmpty(userProfile.mz) ? "未获取" : userProfile.mz));
        }
        // 年龄
        ageView.setText(StringUtils2.formatChineseInt("年龄：%d", userProfile.age));
        // 星座
        constellationView.setText(StringUtils2.formatWith("星座：%s", TextUtils.isEmpty(userProfile.constellation) ? "无" : userProfile.constellation));
        // 注册时间
        registerTimeView.setText(StringUtils2.formatWith("注册时间：%s", DateUtils2.formatDay((Long) userProfile.registerTime)));
    }

    private void setupCircleList() {
        // Called from initView, so the adapter exists before showCircles or onItemClick can use
        // it.
        circleAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder gets this fragment as its item click listener, which routes taps to
        // onItemClick.
        circleAdapter.register(CircleHomeItemVo.class, new RecommendItemBinder(this));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        circleRecycler.setLayoutManager(manager);
        circleRecycler.setAdapter(circleAdapter);
    }

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    protected String getTitle() {
        return "个人主页-资料";
    }
}
