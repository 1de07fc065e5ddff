/*
 * Lets the user pick one of four font scales. The choice is written to MMKV at once and the
 * activity sets RESULT_OK, which the caller receives under REQUEST_RESTART. OPTIONS and SCALES are
 * parallel arrays, so index i links a radio button to its scale.
 */
package com.weldalin.mzcz.mvp.view.common.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.ui.presenter.feature.user.BlankContract;
import com.weldalin.mzcz.ui.presenter.feature.user.BlankPresenterImpl;
import com.weldalin.mzcz.widget.TitleBar;

/**
 * 字体大小：选中的缩放比存于 MMKV app_font_size，AppInitializer 在下次启动时交给 AutoSize，
 * 因此以 SetupActivity 的"重启生效"请求码返回 RESULT_OK。
 */
public class FontSizeActivity extends BaseActivity<BlankContract.BlankView, BlankContract.BlankPresenter, Object> implements BlankContract.BlankView {
    /**
     * SetupActivity's REQUEST_CODE_RESTART: a result under it tells the user the change applies on
     * the next start.
     */
    private static final int REQUEST_RESTART = 30;
    private static final int[] OPTIONS = {R.id.fontSmall, R.id.fontNormal, R.id.fontLarge, R.id.fontHuge};
    /**
     * Matched by index with OPTIONS: fontSmall stores 0.9 and fontLarge stores 1.15.
     */
    private static final float[] SCALES = {0.9F, 1.0F, 1.15F, 1.3F};

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FontSizeActivity.class), REQUEST_RESTART);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);
    }

    @Override
    protected BlankContract.BlankPresenter initPresenter() {
        return new BlankPresenterImpl();
    }

    @Override
    protected void initViews() {
        ((TitleBar) findViewById(R.id.titleBar)).setTitle("字体大小");
        RadioGroup group = findViewById(R.id.group);
        // 0 (never set) shows as the standard size.
        float current = (Float) MMKVHelper.get("app_font_size", 0.0F);
        int checked = R.id.fontNormal;
        for (int i = 0; i < SCALES.length; i++) {
            // Exact float comparison works because only these constants are stored here. A stored
            // 1.15 checks fontLarge, and any value not in the list falls back to fontNormal.
            if (SCALES[i] == current) checked = OPTIONS[i];
        }
        // The saved choice is checked before the listener is attached, so showing it neither
        // writes the value nor sets a result.
        group.check(checked);
        group.setOnCheckedChangeListener((g, id) -> {
            for (int i = 0; i < OPTIONS.length; i++) {
                if (OPTIONS[i] == id) MMKVHelper.put("app_font_size", SCALES[i]);
            }
            // Any change sets the result, even choosing again the size that was saved.
            setResult(RESULT_OK);
        });
    }
}
