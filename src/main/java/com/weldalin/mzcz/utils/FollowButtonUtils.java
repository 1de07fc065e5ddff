package com.weldalin.mzcz.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.type.FollowStatus;
import com.weldalin.mzcz.data.type.FriendStatus;

public class FollowButtonUtils {

    @Deprecated
    public static void setFollowText(TextView v, @FollowStatus int status) {
        // Only -1 to 2 are handled, and any other status leaves visibility, text and selection
        // unchanged. Only the actionable "+关注" state is selected.
        switch (status) {
            case FollowStatus.HIDE:
                ViewUtils.gone(v);
                break;
            case FollowStatus.FOLLOW:
                ViewUtils.visible(v);
                v.setText("+关注");
                v.setSelected(true);
                break;
            case FollowStatus.FOLLOWED:
                ViewUtils.visible(v);
                v.setText("已关注");
                v.setSelected(false);
                break;
            case FollowStatus.FOLLOWED_EACH:
                ViewUtils.visible(v);
                v.setText("互相关注");
                v.setSelected(false);
                break;
        }
    }
    
    public static void applyFriendStatusButton(TextView v, @FollowStatus int status) {
        // Takes a @FollowStatus but also handles 3, shown as pending. Statuses 1 and 2 both count
        // as added. Values outside -1 to 3 leave the view unchanged.
        switch (status) {
            case FollowStatus.HIDE:
                ViewUtils.gone(v);
                break;
            case FollowStatus.FOLLOW:
                ViewUtils.visible(v);
                v.setText("+好友");
                v.setEnabled(true);
                v.setSelected(false);
                break;
            case FollowStatus.FOLLOWED:
            case FollowStatus.FOLLOWED_EACH:
                ViewUtils.visible(v);
                v.setText("已添加");
                v.setEnabled(false);
                v.setSelected(false);
                break;
            case FollowStatus.VERIFYING:
                ViewUtils.visible(v);
                v.setText("待验证");
                v.setEnabled(false);
                v.setSelected(true);
                break;
        }
    }

    public static void applyFollowAndFriendStatus(TextView tvFollow, @FollowStatus int followStatus, @FriendStatus int friendStatus) {
        // Defaults set before the switch: visible, disabled, white text, no background and empty
        // text. An unlisted status therefore shows a blank button that cannot be clicked.
        tvFollow.setEnabled(false);
        tvFollow.setVisibility(View.VISIBLE);
        Drawable bg = null;
        String text = "";
        int textColor = ResourceUtils.getColor(R.color.white);
        switch (followStatus) {
            case FollowStatus.HIDE:
                tvFollow.setVisibility(View.GONE);
                break;
            case FollowStatus.FOLLOW: // 未关注
                // Any non-zero friendStatus counts as an application already sent.
                if (friendStatus == FriendStatus.FRIEND_STRANGE) {
                    // 未添加
                    tvFollow.setEnabled(true);
                    bg = ResourceUtils.getDrawable(R.drawable.shape_radius13dp_bgcolor_2dbcff);
                    text = "+好友";
                } else {
                    // 已发送申请
                    textColor = ResourceUtils.getColor(R.color.color_98A2AB);
                    bg = ResourceUtils.getDrawable(R.drawable.shape_radius13dp_bgcolor_f9fcff);
                    text = "待验证";
                }
                break;
            // No drawable is assigned, so setBackground(null) clears any previous background.
            case FollowStatus.FOLLOWED: // 已关注
            case FollowStatus.FOLLOWED_EACH: // 互相关注
                textColor = ResourceUtils.getColor(R.color.color_d0d8df);
                text = "已添加";
                break;
        }
        tvFollow.setText(text);
        tvFollow.setTextColor(textColor);
        tvFollow.setBackground(bg);
    }
    
    public static void applyVerifyHint(TextView tvFollow, int followStatus, int friendStatus) {
        // Stays hidden unless a branch below shows it. With followStatus 0, only friendStatus 1
        // shows a hint.
        tvFollow.setVisibility(View.GONE);
        String text = "";
        switch (followStatus) {
            case FollowStatus.HIDE:
                break;
            case FollowStatus.FOLLOW: // 未关注
                if (friendStatus == FriendStatus.FRIEND_NEED_VERIFY) {
                    // 已发送申请
                    tvFollow.setVisibility(View.VISIBLE);
                    text = "已发送验证消息";
                }
                break;
            case FollowStatus.FOLLOWED: // 已关注
            case FollowStatus.FOLLOWED_EACH: // 互相关注
                tvFollow.setVisibility(View.VISIBLE);
                text = "已添加TA为好友";
                break;
        }
        tvFollow.setText(text);
    }

    public static void applyFriendRequestButton(TextView tvAdd, boolean friendStatus, @FriendStatus int curDialogType) {
        // Same defaults as applyFollowAndFriendStatus: visible, disabled, empty text and no background. An
        // unlisted type shows a blank button that cannot be clicked.
        tvAdd.setEnabled(false);
        String text = "";
        int textColor = ResourceUtils.getColor(R.color.white);
        tvAdd.setVisibility(View.VISIBLE);
        Drawable bg = null;
        switch (curDialogType){
            case FriendStatus.FRIEND_STRANGE:
                // 默认不展示
                tvAdd.setVisibility(View.GONE);
                break;
            case FriendStatus.FRIEND_NEED_VERIFY:
                // The boolean alone chooses between the enabled "同意" look and the disabled "待验证"
                // look.
                tvAdd.setEnabled(friendStatus);
                if (tvAdd.isEnabled()) {
                    // 同意
                    bg = ResourceUtils.getDrawable(R.drawable.shape_radius13dp_bgcolor_2dbcff);
                    text = "同意";
                } else {
                    // 待验证
                    textColor = ResourceUtils.getColor(R.color.color_98A2AB);
                    bg = ResourceUtils.getDrawable(R.drawable.shape_radius13dp_bgcolor_f9fcff);
                    text = "待验证";
                }
                break;
            case FriendStatus.FRIEND: // 已同意
                textColor = ResourceUtils.getColor(R.color.color_d0d8df);
                text = "已同意";
                break;
            case FriendStatus.FRIEND_APPLY_REJECT: // 已拒绝
                textColor = ResourceUtils.getColor(R.color.color_d0d8df);
                text = "已拒绝";
                break;
            case FriendStatus.FRIEND_APPLY:
                tvAdd.setEnabled(true);
                if (tvAdd.isEnabled()) {
                    bg = ResourceUtils.getDrawable(R.drawable.shape_radius13dp_bgcolor_2dbcff);
                    text = "+好友";
                }
                break;
            case FriendStatus.FRIEND_APPLY_PASS:
                textColor = ResourceUtils.getColor(R.color.color_d0d8df);
                text = "已添加";
                break;
            case FriendStatus.FRIEND_DELETE_RELATION:
                textColor = ResourceUtils.getColor(R.color.color_d0d8df);
                text = "已解除";
                break;
        }
        tvAdd.setText(text);
        tvAdd.setTextColor(textColor);
        tvAdd.setBackground(bg);
    }

}
