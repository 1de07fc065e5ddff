package com.weldalin.mzcz.tmpcheck;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InflateAllTest {
    StringBuilder fails = new StringBuilder();
    void check(String name, int id) {
        try {
            ContextThemeWrapper c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            LayoutInflater.from(c).inflate(id, new FrameLayout(c), false);
        } catch (Throwable t) {
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            fails.append(name).append(": ").append(r).append("\n");
        }
    }
    @Test
    public void inflate() {
        skin.support.SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
        check("activity_about", com.weldalin.mzcz.R.layout.activity_about);
        check("activity_account_binding", com.weldalin.mzcz.R.layout.activity_account_binding);
        check("activity_account_safe", com.weldalin.mzcz.R.layout.activity_account_safe);
        check("activity_alipay_binding", com.weldalin.mzcz.R.layout.activity_alipay_binding);
        check("activity_alipay_modify", com.weldalin.mzcz.R.layout.activity_alipay_modify);
        check("activity_area", com.weldalin.mzcz.R.layout.activity_area);
        check("activity_black_list", com.weldalin.mzcz.R.layout.activity_black_list);
        check("activity_certification", com.weldalin.mzcz.R.layout.activity_certification);
        check("activity_change_phone", com.weldalin.mzcz.R.layout.activity_change_phone);
        check("activity_dev", com.weldalin.mzcz.R.layout.activity_dev);
        check("activity_dev_account", com.weldalin.mzcz.R.layout.activity_dev_account);
        check("activity_email_backup", com.weldalin.mzcz.R.layout.activity_email_backup);
        check("activity_feedback", com.weldalin.mzcz.R.layout.activity_feedback);
        check("activity_font_size", com.weldalin.mzcz.R.layout.activity_font_size);
        check("activity_friend_shield_list", com.weldalin.mzcz.R.layout.activity_friend_shield_list);
        check("activity_friend_verify_setup", com.weldalin.mzcz.R.layout.activity_friend_verify_setup);
        check("activity_image_crop", com.weldalin.mzcz.R.layout.activity_image_crop);
        check("activity_loading", com.weldalin.mzcz.R.layout.activity_loading);
        check("activity_local_backup", com.weldalin.mzcz.R.layout.activity_local_backup);
        check("activity_lock", com.weldalin.mzcz.R.layout.activity_lock);
        check("activity_login", com.weldalin.mzcz.R.layout.activity_login);
        check("activity_login_verify", com.weldalin.mzcz.R.layout.activity_login_verify);
        check("activity_message", com.weldalin.mzcz.R.layout.activity_message);
        check("activity_mz", com.weldalin.mzcz.R.layout.activity_mz);
        check("activity_mz_convert_mb", com.weldalin.mzcz.R.layout.activity_mz_convert_mb);
        check("activity_network_detection", com.weldalin.mzcz.R.layout.activity_network_detection);
        check("activity_notice_remind", com.weldalin.mzcz.R.layout.activity_notice_remind);
        check("activity_password", com.weldalin.mzcz.R.layout.activity_password);
        check("activity_privacy_setup", com.weldalin.mzcz.R.layout.activity_privacy_setup);
        check("activity_profile", com.weldalin.mzcz.R.layout.activity_profile);
        check("activity_profile_birthday", com.weldalin.mzcz.R.layout.activity_profile_birthday);
        check("activity_profile_birthday_time", com.weldalin.mzcz.R.layout.activity_profile_birthday_time);
        check("activity_profile_desc", com.weldalin.mzcz.R.layout.activity_profile_desc);
        check("activity_profile_sign", com.weldalin.mzcz.R.layout.activity_profile_sign);
        check("activity_register", com.weldalin.mzcz.R.layout.activity_register);
        check("activity_remind", com.weldalin.mzcz.R.layout.activity_remind);
        check("activity_rich_content", com.weldalin.mzcz.R.layout.activity_rich_content);
        check("activity_setup", com.weldalin.mzcz.R.layout.activity_setup);
        check("activity_spelling_my_m_currency", com.weldalin.mzcz.R.layout.activity_spelling_my_m_currency);
        check("activity_spelling_setup", com.weldalin.mzcz.R.layout.activity_spelling_setup);
        check("activity_test", com.weldalin.mzcz.R.layout.activity_test);
        check("activity_verify_code", com.weldalin.mzcz.R.layout.activity_verify_code);
        check("activity_vip", com.weldalin.mzcz.R.layout.activity_vip);
        check("activity_vip_buy", com.weldalin.mzcz.R.layout.activity_vip_buy);
        check("activity_vip_order", com.weldalin.mzcz.R.layout.activity_vip_order);
        check("activity_wallet", com.weldalin.mzcz.R.layout.activity_wallet);
        check("activity_wallet_mb", com.weldalin.mzcz.R.layout.activity_wallet_mb);
        check("activity_wallet_ms", com.weldalin.mzcz.R.layout.activity_wallet_ms);
        check("activity_wallet_mz", com.weldalin.mzcz.R.layout.activity_wallet_mz);
        check("activity_web", com.weldalin.mzcz.R.layout.activity_web);
        check("activity_welcome_page", com.weldalin.mzcz.R.layout.activity_welcome_page);
        check("activity_withdraw_apply", com.weldalin.mzcz.R.layout.activity_withdraw_apply);
        check("activity_withdraw_record", com.weldalin.mzcz.R.layout.activity_withdraw_record);
        check("activity_withdraw_result", com.weldalin.mzcz.R.layout.activity_withdraw_result);
        check("activity_write_setup", com.weldalin.mzcz.R.layout.activity_write_setup);
        check("binder_black", com.weldalin.mzcz.R.layout.binder_black);
        check("binder_friends_shield", com.weldalin.mzcz.R.layout.binder_friends_shield);
        check("binder_mb_convert_ms", com.weldalin.mzcz.R.layout.binder_mb_convert_ms);
        check("binder_mb_convert_mz", com.weldalin.mzcz.R.layout.binder_mb_convert_mz);
        check("binder_mb_recharge", com.weldalin.mzcz.R.layout.binder_mb_recharge);
        check("binder_withdraw_account", com.weldalin.mzcz.R.layout.binder_withdraw_account);
        check("binder_withdraw_record", com.weldalin.mzcz.R.layout.binder_withdraw_record);
        check("dialog_local_backup_about_sync", com.weldalin.mzcz.R.layout.dialog_local_backup_about_sync);
        check("dialog_picture_preview_more", com.weldalin.mzcz.R.layout.dialog_picture_preview_more);
        check("dialog_reward", com.weldalin.mzcz.R.layout.dialog_reward);
        check("dialog_vip_buy", com.weldalin.mzcz.R.layout.dialog_vip_buy);
        check("dialog_web_more", com.weldalin.mzcz.R.layout.dialog_web_more);
        check("fingerprint_dialog", com.weldalin.mzcz.R.layout.fingerprint_dialog);
        check("fragment_event", com.weldalin.mzcz.R.layout.fragment_event);
        check("fragment_face", com.weldalin.mzcz.R.layout.fragment_face);
        check("fragment_face_page", com.weldalin.mzcz.R.layout.fragment_face_page);
        check("fragment_face_page_level", com.weldalin.mzcz.R.layout.fragment_face_page_level);
        check("fragment_m_convert", com.weldalin.mzcz.R.layout.fragment_m_convert);
        check("fragment_m_recharhe", com.weldalin.mzcz.R.layout.fragment_m_recharhe);
        check("fragment_placeholder", com.weldalin.mzcz.R.layout.fragment_placeholder);
        check("fragment_refresh_list", com.weldalin.mzcz.R.layout.fragment_refresh_list);
        check("layout_certification_info", com.weldalin.mzcz.R.layout.layout_certification_info);
        check("layout_certification_submit", com.weldalin.mzcz.R.layout.layout_certification_submit);
        check("layout_picture_watermark", com.weldalin.mzcz.R.layout.layout_picture_watermark);
        check("loading_empty_friend_shield", com.weldalin.mzcz.R.layout.loading_empty_friend_shield);
        check("popup_vip_more", com.weldalin.mzcz.R.layout.popup_vip_more);
        check("view_service_down", com.weldalin.mzcz.R.layout.view_service_down);
        System.out.println("INFLATE-RESULT\n" + fails + "END");
    }
}
