/*
 * Drives the other-settings panel: switches for night mode, keep-screen-on, autoSensitive and
 * landscape, plus a money row that opens EditMoneyDialog. The host activity is used as a
 * WriteBookView, from the cast in onAttach. On every bind the panel reads the shared WriteSetup
 * and asks the host whether the target is an outline, which hides the money row, and what the
 * money value is. Switch changes are saved into the setup and, except for autoSensitive, reported
 * to the host. A money value of -1 means there is nothing to show: the text is left as it is and
 * the edit dialog is not opened.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.backup.filebackup.SimpleContract;
import com.weldalin.mzcz.backup.filebackup.SimpleStubPresenter;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.EditMoneyDialog;

/**
 * 创作其它设置
 */
public class OtherToolFragment extends BaseBannerFragment<SimpleContract.SimpleView,
        SimpleContract.SimplePresenter, Object> implements SimpleContract.SimpleView,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        EditMoneyDialog.OnMoneyChangeListener {

    private Switch nightSwitch;
    private Switch wakeySwitch;
    private Switch autoSensitiveSwitch;
    private Switch landscapeSwitch;
    private TextView moneyText;

    /**
     * Null until the first bind. onCheckedChanged ignores any events that arrive before then.
     */
    private WriteSetup setup;
    // 其他工具条回调（控制）
    private WriteBookView listener;

    public static OtherToolFragment newInstance() {
        Bundle args = new Bundle();

        OtherToolFragment fragment = new OtherToolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write_tools_other;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        nightSwitch = view.findViewById(R.id.night);
        // Listeners are attached before any bind, so bindSetup's setChecked calls go through
        // onCheckedChanged. A value that differs from the switch's current state is written back
        // and reported.
        nightSwitch.setOnCheckedChangeListener(this);
        wakeySwitch = view.findViewById(R.id.wakey);
        wakeySwitch.setOnCheckedChangeListener(this);
        autoSensitiveSwitch = view.findViewById(R.id.autoSensitive);
        autoSensitiveSwitch.setOnCheckedChangeListener(this);
        landscapeSwitch = view.findViewById(R.id.landscape);
        landscapeSwitch.setOnCheckedChangeListener(this);
        View moneyWrapper = view.findViewById(R.id.moneyWrapper);
        moneyWrapper.setOnClickListener(this);
        moneyText = view.findViewById(R.id.money);
    }

    @Override
    public void onVisibilityChanged(boolean currVisible) {
        // Rebinds on every visibility change, whether the panel is being shown or hidden.
        bindSetup();
    }

    void bindSetup() {
        setup = SyncManager.getInstance().getSetup();
        nightSwitch.setChecked(setup.isNight());
        wakeySwitch.setChecked(setup.isWakey());
        autoSensitiveSwitch.setChecked(setup.isAutoSensitive());
        landscapeSwitch.setChecked(setup.isLandscape());
        // The money row is the text's parent, so hiding it removes the label as well as the value.
        if (listener.targetIsOutline()) {
            // 大纲没有总字数
            ViewUtils2.setGone((View) moneyText.getParent());
        } else {
            ViewUtils2.setVisible((View) moneyText.getParent());
            showMoney(listener.getMoney());
        }
    }

    /**
     * Shared by bindSetup and onMoneyChanged, so both honour the -1 rule.
     */
    private void showMoney(float money) {
        // -1 时不更新
        if (money == -1) {
            return;
        }
        // The float is formatted into a string resource, so its layout depends on that resource.
        moneyText.setText(getString(R.string.write_setup_other_money, money));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof WriteBookView) {
            this.listener = (WriteBookView) context;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (setup == null) {
            return;
        }
        // Switches are matched by identity. The setup is updated first, and the host is told only
        // if still attached.
        if (buttonView == nightSwitch) {
            setup.setNight(isChecked);
            if (listener != null) {
                listener.onNight(isChecked);
            }
        } else if (buttonView == wakeySwitch) {
            setup.setWakey(isChecked);
            if (listener != null) {
                listener.onWakey(isChecked);
            }
        } else if (buttonView == autoSensitiveSwitch) {
            // Stored in the setup only, with no host callback.
            setup.setAutoSensitive(isChecked);
        } else if (buttonView == landscapeSwitch) {
            setup.setLandscape(isChecked);
            if (listener != null) {
                listener.onLandscape(isChecked);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.moneyWrapper:
                // -1 from the host means no value, so nothing opens.
                float money = listener.getMoney();
                if (money == -1) {
                    return;
                }
                // Shown with the child fragment manager, so the dialog belongs to this fragment.
                EditMoneyDialog.newInstance(money).show(getChildFragmentManager());
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the guarded switch callbacks no longer reach the host.
        listener = null;
    }

    @Override
    public SimpleContract.SimplePresenter initPresenter() {
        return new SimpleStubPresenter();
    }

    @Override
    public void onMoneyChanged(float money) {
        // Updates the label, which is skipped for -1, then hands the new value to the host.
        showMoney(money);
        listener.onMoney(money);
    }

    // 写作箱其它设置回调（控制）
    public interface OtherListener {
        /**
         * 夜间模式回调
         * @param night true夜间模式，否则正常模式
         */
        void onNight(boolean night);
        /**
         * 保持常亮回调
         * @param wakey true保持常亮，否则普通
         */
        void onWakey(boolean wakey);
        /**
         * 横屏回调
         * @param landscape true横屏，否则不横屏
         */
        void onLandscape(boolean landscape);
        /**
         * 总字数回调
         */
        void onMoney(float money);
        /**
         * This fragment treats a -1 result as no value to show or edit.
         */
        float getMoney();
    }
}
