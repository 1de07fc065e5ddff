/*
 * Settings screen with a single shake toggle for inspiration notes, stored in MMKV under
 * SP_INSPIRATION_SHAKE with a default of false. Tapping the wrapper row writes the inverse of the
 * switch's shown state, redraws the switch from storage and asks BaseApp to apply the setting.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.ui.presenter.feature.user.ForgetPasswordContract;
import com.weldalin.mzcz.ui.presenter.feature.user.ForgetPasswordPresenterImpl;
import com.weldalin.mzcz.storage.MMKVHelper;

/**
 * 灵感便签设置
 */

public class InspirationSetupActivity extends BaseActivity implements View.OnClickListener {

    private Switch shakeSwitch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InspirationSetupActivity.class));
    }

    @Override
    protected ForgetPasswordContract.ForgetPasswordPresenter initPresenter() {
        return new ForgetPasswordPresenterImpl();
    }

    @Override
    protected void initViews() {
        shakeSwitch = (Switch) findViewById(R.id.shake);
        // Only the wrapper row gets a click listener; refreshShakeSwitch redraws the switch from
        // storage.
        findViewById(R.id.shakeWrapper).setOnClickListener(this);

        refreshShakeSwitch();
    }

    private void refreshShakeSwitch() {
        shakeSwitch.setChecked((boolean) MMKVHelper.get("SP_INSPIRATION_SHAKE", false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspiration_setup);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shakeWrapper) {
            // Storage is written first, so the refresh reads back the new value before BaseApp is
            // told to apply it.
            MMKVHelper.put("SP_INSPIRATION_SHAKE", !shakeSwitch.isChecked());
            refreshShakeSwitch();
            BaseApp.getInstance().applyInspirationShakeSetting();
        }
    }
}
