/*
 * Shows a layout in which tapping the userInfo view asks the "app" component, through CC, for its
 * "self" action and shows the returned "self" item in a snackbar after a nickname label. No
 * presenter is used and immersive mode is off.
 */
package com.weldalin.mzcz.spelling;

import android.os.Bundle;
import android.view.View;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;

/**
 * 咒语
 */
public class SpellingActivity extends CoreActivity implements View.OnClickListener {

    @Override protected FDPresenter initPresenter() {
        return null;
    }

    @Override protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override protected void initViews() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.spelling_activity_spelling);
        this.findViewById(R.id.userInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes a String item; a null one is shown as "null" by the concatenation.
        String value = (String) com.billy.cc.core.component.CC.obtainBuilder("app").setActionName("self").build().call().getDataItem("self");
        SnackbarUtils.showDefault(this, "昵称：" + value);
    }
}
