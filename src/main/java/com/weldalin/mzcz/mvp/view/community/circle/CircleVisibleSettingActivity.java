/*
 * A settings screen with one switch that controls whether the user's circles are visible.
 * initViews sets the switch from the locally stored AppSetup and sends each user toggle to the
 * presenter. changeCircleVisible either flips the switch back when the request failed or stores
 * the reported value in AppSetup. The reverting flag keeps that programmatic flip from being sent
 * to the presenter again.
 */
package com.weldalin.mzcz.mvp.view.community.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.mvp.model.biz.SetupRepository;
import com.weldalin.mzcz.circle.CircleVisibleContract;
import com.weldalin.mzcz.circle.CircleVisiblePresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

public class CircleVisibleSettingActivity extends BaseActivity<CircleVisibleContract.View2, CircleVisibleContract.Presenter, Object>
        implements CircleVisibleContract.View2 {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleVisibleSettingActivity.class));
    }

    private Switch visibleSwitch;
    /**
     * True only while changeCircleVisible sets the switch itself, so the change listener skips the
     * change.
     */
    private boolean reverting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_visible_setting);
    }

    @Override
    protected CircleVisiblePresenter initPresenter() {
        return new CircleVisiblePresenter();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.enableBack();

        visibleSwitch = findViewById(R.id.switchCircleVisible);
        // 设置是否有权限查看个人圈子内容
        AppSetup appSetup = SetupRepository.loadAppSetup();
        String circleVisible = appSetup.circleVisible;
        // The switch is checked only when the stored value is exactly "on"; null or any other
        // value leaves it unchecked.
        visibleSwitch.setChecked("on".equals(circleVisible));
        visibleSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Skips programmatic reverts and taps that come too fast.
            if(reverting || ViewUtils2.isFastClick(compoundButton)) {
                return;
            }
            presenter.setCircleVisible(isChecked);
        });
    }

    /*--------------------------------------------- MVP 回调 ------------------------------------------------*/
    /**
     * 收到圈子更改可见性
     */
    @Override
    public void changeCircleVisible(String visible, String error) {
        // On error the switch is set to the opposite of the reported value, with reverting set
        // around the call so the listener sends nothing.
        if (showError(error)) {
            // 修改不成功
            reverting = true;
            visibleSwitch.setChecked(!"on".equals(visible));
            reverting = false;
        } else {
            // 本地保存一份数据
            AppSetup appSetup = SetupRepository.loadAppSetup();
            appSetup.circleVisible = visible;
            SetupRepository.saveAppSetup(appSetup);
        }
    }
}
