/*
 * Privacy settings screen that toggles hidden browsing, shows the blacklist count and links to the
 * notice, friend-verification, shield-list and blacklist screens. initViews asks the presenter for
 * the blacklist count, which arrives in getBlackListNum and is stored on blackNumText as its tag.
 * A tap never flips the hidden-browse switch itself: the presenter is asked for the opposite
 * state, and setHide then reloads the stored setting from SetupRepository. Users below level 16
 * without a yearly VIP get a ConfirmDialog instead, and onConfirm routes its two answers to the
 * buy-VIP or level pages.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.mvp.view.community.self.setup.NoticeRemindActivity;
import com.weldalin.mzcz.presenter.social.PrivacyContract;
import com.weldalin.mzcz.presenter.social.PrivacyPresenterImpl;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import java.util.Locale;

public class PrivacySetupActivity extends BaseActivity<PrivacyContract.PrivacyView, PrivacyContract.PrivacyPresenter, Object>
        implements PrivacyContract.PrivacyView, ConfirmDialog.ConfirmListener, View.OnClickListener {

    //请求码
    private static final int REQUEST_CODE_NOTICE = 100;         //通知管理
    private static final int REQUEST_CODE_BLACK_LIST = 101;     //黑名单
    /**
     * Extra key under which onActivityResult reads the count returned by the blacklist screen.
     */
    public static final String PARAMS_BLACK_NUM = "params_black_num";

    //隐身浏览
    private Switch hideBrowseSwitch;

    /**
     * 黑名单总数
     */
    private TextView blackNumText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacySetupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setup);
    }

    @Override
    protected void initViews() {
        noticeText = findViewById(R.id.notice);
        hideBrowseSwitch = findViewById(R.id.hideBrowse);
        findViewById(R.id.hideBrowseWrapper).setOnClickListener(this);
        findViewById(R.id.noticeWrapper).setOnClickListener(this);

        blackNumText = findViewById(R.id.textBlackNum);

        findViewById(R.id.textFriendVerifySet).setOnClickListener(this);
        findViewById(R.id.textFriendsShield).setOnClickListener(this);
        findViewById(R.id.relativeBlackList).setOnClickListener(this);

        presenter.loadBlacklistCount();
    }

    @Override
    protected PrivacyPresenterImpl initPresenter() {
        return new PrivacyPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.hideBrowseWrapper: {
                SelfInfo self = SessionManager.getSelf();
                // Hidden browsing needs level 16 or a yearly VIP; anyone else gets the dialog and
                // no request is sent.
                if (self.checkLevel(16) || self.isYearVip()) {
                    // Requests the inverse of the switch's current state; the switch only changes
                    // once setHide reports success.
                    presenter.setHideBrowse(AppSetup.not(AppSetup.status(hideBrowseSwitch.isChecked())));     //改变状态
                }
                else {
                    ConfirmDialog.newInstanceWithButtons("", "等级不足，请先升至16级或开通年费会员即可隐身浏览噢", "", "")
                            .show(getSupportFragmentManager());
                }
                break;
            }
            case R.id.noticeWrapper: {
                NoticeRemindActivity.start(this, REQUEST_CODE_NOTICE);
                break;
            }
            case R.id.relativeBlackList: {
                // Before a count has loaded, or after its load failed, the tag is null and 0 is
                // passed on.
                int num = blackNumText.getTag() != null ? (int) blackNumText.getTag() : 0;
                BlackListActivity.start(mActivity, REQUEST_CODE_BLACK_LIST, num);
                break;
            }
            case R.id.textFriendVerifySet:
                FriendVerifySetupActivity.start(mContext);
                break;
            case R.id.textFriendsShield:
                FriendsShieldListActivity.start(mContext);
                break;
        }
    }

    private TextView noticeText;
    @Override
    public void setHide(String message, String error) {
      // On error the switch is left untouched; the message argument is not used.
      if (!showError(error)) updateHideBrowseSwitch();
    }

    private void updateHideBrowseSwitch() {
        hideBrowseSwitch.setChecked(AppSetup.isEnable(SetupRepository.loadAppSetup().hideBrowseCircle));
    }

    @Override
    public void getBlackListNum(int num, String error) {
        if (showError(error)) return;
        showBlackListNum(num);
    }

    private void showBlackListNum(int num) {
        // Kept as a tag so onClick can hand the count to BlackListActivity without parsing the
        // text.
        blackNumText.setTag(num);        //记录总数
        blackNumText.setText(String.format(Locale.CHINA, "", num));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the shown count as it is; only the blacklist request is handled
        // below.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_BLACK_LIST: {
                showBlackListNum(data.getIntExtra(PARAMS_BLACK_NUM, 0));
                break;
            }
        }
    }

    @Override
    public void onConfirm(boolean confirmed, Bundle args) {
        if (confirmed) {
            WebRouter.openRoute(this, "/personal/buyVip");        //购买会员
        }
        else {
            WebRouter.openRoute(this, "/personal/level");          //去升级
        }
    }
}
