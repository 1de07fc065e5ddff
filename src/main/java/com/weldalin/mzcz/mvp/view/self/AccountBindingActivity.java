/*
 * Shows whether the account is linked to QQ and to WeChat, and lets the user link or unlink each
 * one. Taps are routed to the presenter's bind or unbind, and the presenter answers through this
 * activity's bind and unbind callbacks. Those callbacks toast the outcome and re-read the link
 * state from AccountManager. The selected flag of each status TextView doubles as the "bound"
 * marker that onClick tests. Activity results are forwarded to UMShareAPI so the third-party
 * authorization flow can complete.
 */
package com.weldalin.mzcz.mvp.view.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.type.ThirdPartyType;
import com.weldalin.mzcz.lib.AccountManager;
import com.weldalin.mzcz.mvp.contract.self.AccountBindingContract;
import com.weldalin.mzcz.mvp.contract.self.AccountBindingPresenter;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog2;
import com.umeng.socialize.UMShareAPI;

public class AccountBindingActivity extends BaseActivity implements View.OnClickListener, AccountBindingContract.View2 {
    private TextView qqText;
    private TextView wxText;

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountBindingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_binding);
    }

    protected AccountBindingContract.Presenter newPresenter() {
        return new AccountBindingPresenter();
    }

    @Override
    protected void initViews() {
        qqText = (TextView) findViewById(R.id.qq);
        wxText = (TextView) findViewById(R.id.wx);
        findViewById(R.id.qqWrapper).setOnClickListener(this);
        findViewById(R.id.wxWrapper).setOnClickListener(this);
        refreshBindState();
    }

    /**
     * Re-reads SelfInfo on each call, treating a null or empty open id as unbound. Mirroring that
     * into setSelected is what lets onClick choose between the bind and unbind paths without
     * another lookup.
     */
    private void refreshBindState() {
        SelfInfo selfInfo = AccountManager.getInstance().getSelfInfo();
        qqText.setText(TextUtils.isEmpty(selfInfo.qqOpenId) ? "尚未绑定" : "已绑定");
        qqText.setSelected(!TextUtils.isEmpty(selfInfo.qqOpenId));
        wxText.setText(TextUtils.isEmpty(selfInfo.wxOpenId) ? "尚未绑定" : "已绑定");
        wxText.setSelected(!TextUtils.isEmpty(selfInfo.wxOpenId));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qqWrapper:
                if (qqText.isSelected()) {
                    // A bound entry goes to the confirm-unbind path; an unbound one asks the
                    // presenter to bind, passing null as the second argument.
                    showUnbindDialog("qq");
                } else {
                    ((AccountBindingContract.Presenter) presenter).bind("qq", null);
                }
                break;
            case R.id.wxWrapper:
                if (wxText.isSelected()) {
                    showUnbindDialog("wechat");
                } else {
                    ((AccountBindingContract.Presenter) presenter).bind("wechat", null);
                }
                break;
        }
    }

    /**
     * 是否可以解绑
     */
    private void showUnbindDialog(@ThirdPartyType String type) {
        SelfInfo selfInfo = AccountManager.getInstance().getSelfInfo();
        // The count ends as the number of non-empty login methods among phone, QQ and WeChat. For
        // example, no phone, QQ bound and WeChat empty gives 2 - 1 = 1; phone plus both open ids
        // gives 3.
        int count = TextUtils.isEmpty(selfInfo.phone) ? 2 : 3;
        if (TextUtils.isEmpty(selfInfo.qqOpenId)) count--;
        if (TextUtils.isEmpty(selfInfo.wxOpenId)) count--;
        // With fewer than two methods, removing this one would leave none. Instead of opening a
        // dialog, it calls this activity's own unbind callback with an error text, which only
        // shows an error toast.
        if (count < 2) {
            switch (type) {
                case "qq":
                    unbind(type, "QQ注册账号，不能解绑");
                    break;
                case "wechat":
                    unbind(type, "微信注册账号，不能解绑");
                    break;
            }
            return;
        }

        String typeStr;
        switch (type) {
            case "qq":
                typeStr = "QQ";
                break;
            case "wechat":
                typeStr = "微信";
                break;
            // An unrecognized type shows no dialog at all.
            default:
                return;
        }

        // Only a confirmed answer reaches the presenter; its result comes back through unbind
        // below.
        ConfirmDialog2.create("温馨提示", "您确定要解绑" + typeStr + "吗？")
                .setConfirmListener((ConfirmDialog2.OnConfirmListener) confirmed -> {
                    if (confirmed) {
                        ((AccountBindingContract.Presenter) presenter).unbind(type);
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void bind(String type, String error) {
        // On error the bind state is left as it was and only the message is shown.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }

        switch (type) {
            case "qq":
                ToastUtils.show(this, "已成功绑定QQ");
                break;
            case "wechat":
                ToastUtils.show(this, "已成功绑定微信");
                break;
        }
        // Runs for any successful type, including one with no matching toast, so the labels always
        // reflect the latest SelfInfo.
        refreshBindState();
    }

    @Override
    public void unbind(String type, String error) {
        // Besides presenter results, this path also receives the blocking message from
        // showUnbindDialog.
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }

        switch (type) {
            case "qq":
                ToastUtils.show(this, "已成功解绑QQ");
                break;
            case "wechat":
                ToastUtils.show(this, "已成功解绑微信");
                break;
        }
        refreshBindState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, authorization flows that return through an activity result
        // would never finish for the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageTitle() {
        return "账号绑定";
    }
}
