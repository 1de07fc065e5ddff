/*
 * Shows a centred card for one user, loaded in the background from UserCardCache using the
 * "mUserId" argument. onCreate reads that id, onContextReady starts the load, and bindUserCard
 * fills the views or toasts the failure message. The follow button's look follows
 * userCard.followStatus. Tapping it opens FollowUserActivity for a result, and onActivityResult
 * patches followStatus in place and redraws the button without reloading the card. The report
 * button opens ReportActivity for the same card.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

public class PlayerCardDialog extends BaseDialog implements LifecycleView, View.OnClickListener {

    /**
     * onActivityResult matches the FollowUserActivity result against this request code.
     */
    private static final int REQUEST_CODE_ADD_FRIEND = 10; // 添加好友

    /**
     * Set from the arguments in onCreate and used for the lookup in onContextReady.
     */
    private String userId;

    /**
     * Null until the card loads. onClick and updateFollowButton do nothing while it is null, and
     * onActivityResult changes its followStatus directly.
     */
    private UserCard userCard; // 个人信息

    private ImageView backgroundImage; // 背景
    private ImageView avatarImage; // 头像
    private ImageView genderImage; // 性别
    private ImageView medalImage;
    private TextView nicknameText; // 昵称
    private TextView levelText; // 等级
    private TextView mzNoText; // Mz号
    private TextView hotCountText; // 热度
    private TextView fansCountText; // 粉丝
    private TextView followButton; // 关注
    private TextView guildText; // 公会标识
    private TextView nameText; // 公会

    public PlayerCardDialog() {
        super(Gravity.CENTER_HORIZONTAL, false, true);
    }

    public static PlayerCardDialog newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("mUserId", userId);
        PlayerCardDialog dialog = new PlayerCardDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * A blacklisted card hides the button whatever its status. Otherwise -1 hides it, 0 shows an
     * enabled blue add button, 1 and 2 both show a disabled grey added label, and 3 shows a
     * disabled pending label. Any other value leaves the button exactly as it was.
     */
    private void updateFollowButton() {
        if (userCard == null) return;

        if (userCard.hasBlacklist) {
            ViewUtils.hide(followButton);
        } else {
            switch (userCard.followStatus) {
                case -1:
                    ViewUtils.hide(followButton);
                    break;
                case 0: // 未关注
                    ViewUtils.show(followButton);
                    followButton.setText("添加好友");
                    followButton.setEnabled(true);
                    followButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue));
                    break;
                case 1:
                case 2:
                    ViewUtils.show(followButton);
                    followButton.setText("已添加");
                    followButton.setEnabled(false);
                    followButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_98));
                    break;
                case 3: // 等待验证
                    ViewUtils.show(followButton);
                    followButton.setText("待验证");
                    followButton.setEnabled(false);
                    followButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_d0d8df));
                    break;
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_player_card;
    }

    @Override
    public void onViewReady(Context context, View view) {
        backgroundImage = view.findViewById(R.id.background);
        view.findViewById(R.id.report).setOnClickListener(this);
        avatarImage = view.findViewById(R.id.avatar);
        genderImage = view.findViewById(R.id.gender);
        medalImage = view.findViewById(R.id.medal);
        nicknameText = view.findViewById(R.id.nickname);
        mzNoText = view.findViewById(R.id.mz);
        levelText = view.findViewById(R.id.level);
        hotCountText = view.findViewById(R.id.userHotCnt);
        fansCountText = view.findViewById(R.id.fansCnt);
        followButton = view.findViewById(R.id.follow);
        followButton.setOnClickListener(this);
        guildText = view.findViewById(R.id.guild);
        nameText = view.findViewById(R.id.name);
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped, and clicks before the card has loaded do nothing because
        // both actions need userCard.
        if (ViewUtils2.isFastClick(v)) return;
        if (userCard == null) return;

        int id = v.getId();
        if (id == R.id.follow) { // 关注
            // Started from this dialog with REQUEST_CODE_ADD_FRIEND so that the result comes back
            // to onActivityResult here.
            FollowUserActivity.start(this, REQUEST_CODE_ADD_FRIEND, userCard.uid);
        } else if (id == R.id.report) { // 举报
            ReportActivity.start(getContext(), new ReportInfo(userCard));
        }
    }

    private void bindUserCard(UserCard userCard, String error) {
        Context context = getContext();
        // On failure only a toast appears; userCard stays null and the views keep their layout
        // defaults.
        if (error != null) {
            ToastUtils.show(context, error);
            return;
        }
        this.userCard = userCard;
        GlideImageLoader2.loadImage(getContext(), backgroundImage, this.userCard.background);
        // 加载头像
        GlideImageLoader2.loadObject(context, avatarImage, this.userCard.avatar);
        // 性别
        switch (this.userCard.gender) {
            // Gender 0 and 1 choose the male and female icons; any other value hides the icon.
            case 0:
                genderImage.setImageResource(R.drawable.icon_male);
                break;
            case 1:
                genderImage.setImageResource(R.drawable.icon_female);
                break;
            default:
                genderImage.setVisibility(View.GONE);
                break;
        }
        //用户名
        UserTypeUtils.setNicknameStyle(this.userCard.userType, nicknameText, this.userCard.nickname);
        //会员勋章
        GlideImageLoader2.setVipIcon(this.userCard.userType, medalImage);
        // M号
        mzNoText.setText(String.format("M号:%s", userCard.mzOpenId));
        // 等级
        levelText.setText(String.format(Locale.CHINA, "Lv.%s", this.userCard.level));
        //用户热度
        String userHotStr;
        // Values below 100000 are shown in full, so 99999 stays 99999. Larger values are
        // integer-divided by 10000 and given the ten-thousand unit, so 123456 becomes 12 followed
        // by that unit.
        if (this.userCard.userHot < 100000) {
            userHotStr = String.format(Locale.CHINA, "%s", this.userCard.userHot);
        } else {
            userHotStr = String.format(Locale.CHINA, "%d%s", this.userCard.userHot / 10000, "万");
        }
        hotCountText.setText(userHotStr);
        //粉丝数量
        fansCountText.setText(String.valueOf(this.userCard.fansCnt));
        // 关注状态
        updateFollowButton();
        // 公会
        if (userCard.hasGuild()) {
            // guildRole 1 counts as chairman and gets the gold colour set; every other role gets
            // the blue-grey set. When hasGuild is false, the guild views are left at their layout
            // visibility.
            boolean chairman = userCard.guildRole == 1;
            Drawable guildBackground = new DrawableCreator.Builder()
                    .setSolidColor(Color.parseColor(chairman ? "#FFFBF0" : "#F6F7FF"))
                    .setCornersRadius((float) DisplayUtils.dpToPx(15.0F))
                    .build();
            guildText.setVisibility(View.VISIBLE);
            guildText.setText(chairman ? "会长" : "会员");
            guildText.setBackground(guildBackground);
            guildText.setTextColor(Color.parseColor(chairman ? "#FFB400" : "#8E9EFF"));
            // 公会名称
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(userCard.guildName);
            nameText.setTextColor(Color.parseColor(chairman ? "#ECB739" : "#9EA4C7"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no user to load, so the dialog dismisses itself.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("mUserId");
        } else {
            dismiss();
        }
    }

    @Override
    protected void onContextReady(Context context) {
        // Loading waits until a context exists and uses the userId stored in onCreate.
        loadUserCard(userId);
    }

    /**
     * 加载个人信息
     */
    protected void loadUserCard(String userId) {
        BackgroundTask<UserCard> task = new BackgroundTask<UserCard>() {
            @Override
            public UserCard task() throws Exception {
                // A null card is turned into an error carrying a message, so fail passes that
                // message on to the toast.
                UserCard userCard = UserCardCache.INSTANCE.getCardRefreshable(userId, false);
                if (userCard != null) {
                    return userCard;
                }
                throw error("个人信息获取失败");
            }
        };

        task.runIO(new BackgroundTask.TaskCallback<UserCard>() {
            @Override
            public void success(UserCard data) {
                // Both callbacks check isCreated so that the views and context are not touched
                // after the dialog is gone.
                if (isCreated()) {
                    bindUserCard(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isCreated()) {
                    bindUserCard(null, e.getMessage());
                }
            }
        }, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the add-friend request with data changes anything. If verification
        // is required the status becomes 3 (pending), otherwise 1 (added), and the button is
        // redrawn from it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_FRIEND && data != null) {
            // 刷新关注状态
            if (userCard != null) {
                boolean isFriendAddVerify = data.getBooleanExtra("param_friend_add_verify", false);
                userCard.followStatus = isFriendAddVerify ? 3 : 1;
                updateFollowButton();
            }
        }
    }
}
