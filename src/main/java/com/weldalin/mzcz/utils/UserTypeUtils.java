/*
 * Maps a user type code to a member badge drawable and uses that mapping to show badges, colour
 * nicknames and decide membership. Badges given as URLs are loaded with Glide instead. Every view
 * setter ignores a null view and hides a view that has nothing to show. The homepage background
 * limit combines a privilege from UserPrivilegeManager with the user's level, and failed requests
 * become error toasts through ToastUtils. The alias methods at the end only delegate, and some
 * drop a Context they never use.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;

import java.util.List;

/**
 * Shows a user's type (member level), badges and nickname. User types: 0 ordinary, 3 bronze,
 * 1 silver, 2 gold (year) member; members' nicknames are coloured.
 * The members below the first block are the other names the callers reach the same things by.
 */
public class UserTypeUtils {

    /** The member badge of a user type; 0 for an ordinary user. */
    public static int getUserTypeIcon(Integer userType) {
        // A null type is treated like an ordinary user and gets no badge.
        if (userType == null) return 0;
        // The codes are not in level order: 3 maps to vip1, 1 to vip2 and 2 to vip3. Any other
        // code has no badge.
        switch (userType) {
            case 3: return R.drawable.icon_vip1;
            case 1: return R.drawable.icon_vip2;
            case 2: return R.drawable.icon_vip3;
            default: return 0;
        }
    }

    /**
     * Membership means having a badge, so only codes 1, 2 and 3 count. Adding a case to the switch
     * also makes that type a member.
     */
    public static boolean isMember(Integer userType) {
        return getUserTypeIcon(userType) != 0;
    }

    /** The member badge, or the view hidden for an ordinary user. */
    public static void setUserTypeIcon(Integer userType, ImageView view) {
        if (view == null) return;
        int icon = getUserTypeIcon(userType);
        if (icon == 0) {
            ViewUtils.hide(view);
        } else {
            view.setImageResource(icon);
            ViewUtils.show(view);
        }
    }

    /** An image given by URL (verified "V" badge, authentication badge), or the view hidden without one. */
    public static void setUserTypeIcon(String url, ImageView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(url)) {
            ViewUtils.hide(view);
        } else {
            ViewUtils.show(view);
            // Glide.with(view) ties the load to the view's host, and into(view) replaces any
            // earlier load on the same view.
            Glide.with(view).load(url).into(view);
        }
    }

    /**
     * The context is not used; the load goes through the view.
     */
    public static void setUserTypeIcon(Context context, String url, ImageView view) {
        setUserTypeIcon(url, view);
    }

    /** The nickname, in the member colour for members and the view's own colour otherwise. */
    public static void setNickname(Integer userType, TextView view, CharSequence name) {
        if (view == null) return;
        // The view's first text colour is kept in a tag so that a member colour never becomes the
        // baseline. For example, a grey name set to the member colour and later reused for an
        // ordinary user goes back to grey. Without the tag, getCurrentTextColor would return the
        // member colour.
        Object tag = view.getTag(R.id.tag_text_color);
        int normal;
        if (tag instanceof Integer) {
            normal = (Integer) tag;
        } else {
            normal = view.getCurrentTextColor();
            view.setTag(R.id.tag_text_color, normal);
        }
        view.setText(name);
        view.setTextColor(isMember(userType) ? ContextCompat.getColor(view.getContext(), R.color.vip_name) : normal);
    }

    public static void setNickname(Integer userType, TextView view, CharSequence name, int normalColorRes, int memberColorRes) {
        if (view == null) return;
        view.setText(name);
        // Both arguments are colour resource ids, resolved with the view's context; no colour is
        // cached here.
        view.setTextColor(ContextCompat.getColor(view.getContext(), isMember(userType) ? memberColorRes : normalColorRes));
    }

    /** The user's mz (writer) number, or the view hidden without one. */
    public static void setMz(String mz, TextView view) {
        if (view == null) return;
        if (TextUtils.isEmpty(mz)) {
            ViewUtils.hide(view);
        } else {
            view.setText(mz);
            ViewUtils.show(view);
        }
    }

    /**
     * How many homepage background images a user shows: the privilege's value for the user type,
     * one more from level 10 up, never more than there are images. Without the privilege only the
     * first image shows.
     */
    public static int getBgImageLimit(List<String> urls, Integer userType, String userLevel) {
        // The privilege is looked up on every call, and a null result keeps the limit at one
        // image.
        UserPrivilege privilege = UserPrivilegeManager.getInstance().getPrivilege("homepage_background");
        int limit = 1;
        if (privilege != null) {
            // A null type is read as 0, the ordinary user.
            limit = privilege.getPrivilegeValue(userType == null ? 0 : userType);
            // For example, a privilege value of 2 and a level parsed as 12 give 3.
            if (ChineseNumberUtils.parseInt(userLevel) >= 10) limit += 1;
        }
        // The result is capped by the number of URLs and floored at 0. With 2 URLs the example
        // above gives 2, and an empty list gives 0. urls must not be null.
        return Math.max(0, Math.min(limit, urls.size()));
    }

    /** A failed request's message, shown as an error. */
    public static void handleError(int code, String message, Context context) {
        // An empty message is replaced by a fallback text that carries the code.
        ToastUtils.showError(context, TextUtils.isEmpty(message) ? "请求失败(" + code + ")" : message);
    }

    // ---- other names ----

    public static void setUserType(Integer userType, ImageView view) { setUserTypeIcon(userType, view); }
    /**
     * These aliases only delegate. The Integer versions go to the badge-by-type setter and the
     * String versions go to the URL setter.
     */
    public static void showUserType(Integer userType, ImageView view) { setUserTypeIcon(userType, view); }
    public static void showUserTypeImage(Integer userType, ImageView view) { setUserTypeIcon(userType, view); }
    public static void showUserIcon(Integer userType, ImageView view) { setUserTypeIcon(userType, view); }
    public static void showUserIcon(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void showBadge(Integer userType, ImageView view) { setUserTypeIcon(userType, view); }
    public static void showBadge(String url, ImageView view) { setUserTypeIcon(url, view); }

    public static void setUserVIcon(String url, ImageView view) { setUserTypeIcon(url, view); }
    /**
     * The Context arguments in these overloads are ignored.
     */
    public static void setUserVIcon(Context context, String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setUserV(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void showUserV(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void showUserV(Context context, String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setVIcon(Context context, String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setVerifiedIcon(Context context, String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setVerifiedImage(Context context, String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setAuthIcon(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setAuthImage(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void setAuthenticationIcon(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void showAuthImage(String url, ImageView view) { setUserTypeIcon(url, view); }
    public static void showAuthImage(Context context, String url, ImageView view) { setUserTypeIcon(url, view); }

    /**
     * These nickname aliases keep the colour tag behaviour of setNickname.
     */
    public static void setNickName(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void setNicknameWithType(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void setNicknameStyle(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void setUserTypeText(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void setUserTypeName(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void setUserTypeAndName(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void showNickname(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void showNickName(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    public static void showName(Integer userType, TextView view, CharSequence name) { setNickname(userType, view, name); }
    /**
     * The two colour arguments are resource ids, not colour values.
     */
    public static void setUserTypeNameColors(Integer userType, TextView view, CharSequence name, int normalColorRes, int memberColorRes) {
        setNickname(userType, view, name, normalColorRes, memberColorRes);
    }

    /**
     * All three set the text of a TextView; none of them sets an image.
     */
    public static void showMz(String mz, TextView view) { setMz(mz, view); }
    public static void setMzText(String mz, TextView view) { setMz(mz, view); }
    public static void setMzIcon(String mz, TextView view) { setMz(mz, view); }

    /**
     * Both delegate to handleError with the same arguments.
     */
    public static void handleErrorCode(int code, String message, Context context) { handleError(code, message, context); }
    public static void handleHttpError(int code, String message, Context context) { handleError(code, message, context); }
}
