/*
 * Screen with five switches that control who may send the user invitations, each set first from
 * the cached SelfInfo. A tap on a row sends the presenter a DTO built from all five switches, with
 * the tapped flag flipped, and stores that flipped value in requested[type]. The presenter answers
 * through toggle(type, error). Only then is the switch set to the stored value and the cached
 * profile updated and saved. Users without an M number are sent to the phone-verification dialog
 * and no request goes out.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.SpellingSetupDto;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.presenter.settings.SpellingSetupContract;
import com.weldalin.mzcz.presenter.settings.SpellingSetupPresenter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

/**
 * 接龙设置
 */
public class SpellingSetupActivity extends BaseActivity<SpellingSetupContract.SpellingSetupView, SpellingSetupContract.BaseSpellingSetupPresenter, Object>
        implements SpellingSetupContract.SpellingSetupView, View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SpellingSetupActivity.class));
    }

    private Switch allowFollowSwitch;
    private Switch allowFansSwitch;
    private Switch allowStrangerSwitch;
    private Switch allowGuildSwitch;
    private Switch allowGuildSpellingSwitch;

    /** Value last sent for each type 1–5, applied to its switch when the update returns. */
    private final boolean[] requested = new boolean[6];

    /**
     * Takes a snapshot of all five switches in constructor order. onClick flips only one field of
     * it, so each request carries the current values of the other four unchanged.
     */
    private SpellingSetupDto buildDto() {
        return new SpellingSetupDto(allowFollowSwitch.isChecked(),
                allowFansSwitch.isChecked(),
                allowStrangerSwitch.isChecked(),
                allowGuildSwitch.isChecked(),
                allowGuildSpellingSwitch.isChecked());
    }

    @Override
    protected void initViews() {
        // Clicks are taken on the wrapper rows, not on the switches, and onClick tells the rows
        // apart by view id.
        findViewById(R.id.allowFollowWrapper).setOnClickListener(this);
        findViewById(R.id.allowFansWrapper).setOnClickListener(this);
        findViewById(R.id.allowStrangerWrapper).setOnClickListener(this);
        findViewById(R.id.allowGuildWrapper).setOnClickListener(this);
        allowFollowSwitch = findViewById(R.id.allowFollow);
        allowFansSwitch = findViewById(R.id.allowFans);
        allowStrangerSwitch = findViewById(R.id.allowStranger);
        allowGuildSwitch = findViewById(R.id.allowGuild);
        allowGuildSpellingSwitch = findViewById(R.id.allowGuildSpelling);

        // The same cached SelfInfo that toggle writes back to after a confirmed change.
        SelfInfo self = SessionManager.getSelf();
        allowFollowSwitch.setChecked(self.spellingAllowFollow);
        allowFansSwitch.setChecked(self.spellingAllowFans);
        allowStrangerSwitch.setChecked(self.spellingAllowStranger);
        allowGuildSwitch.setChecked(self.spellingAllowGuild);
        allowGuildSpellingSwitch.setChecked(self.spellingAllowGuildSpelling);

        // 控件暂不启用
        allowGuildSpellingSwitch.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set here, because the findViewById calls in initViews only find views
        // once it is in place.
        setContentView(R.layout.activity_spelling_setup);
    }

    @Override
    protected SpellingSetupContract.BaseSpellingSetupPresenter initPresenter() {
        return new SpellingSetupPresenter();
    }

    /**
     * Presenter callback after an update. On error the switch is left as it was. Otherwise the
     * switch for type 1–5 is set to the value sent and the cached profile is updated to match. Any other type
     * changes nothing.
     */
    @Override
    public void toggle(int type, String error) {
        // On error the value in requested is simply never applied, so the switch keeps its old
        // state.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // Stays null for any type outside 1–5, which skips both the switch update and the cache
        // save.
        Switch switchBox = null;
        switch (type) {
            case 1:
                switchBox = allowFollowSwitch;
                break;
            case 2:
                switchBox = allowFansSwitch;
                break;
            case 3:
                switchBox = allowStrangerSwitch;
                break;
            case 4:
                switchBox = allowGuildSwitch;
                break;
            case 5:
                switchBox = allowGuildSpellingSwitch;
                break;
        }
        if (switchBox != null) {
            // The switch changes only here, after the request returns, so the screen never shows a
            // value the update has not confirmed.
            switchBox.setChecked(requested[type]);
            // 更新缓存
            SelfInfo self = SessionManager.getSelf();
            // The cache field is copied from the switch that was just set. Example: with fans off,
            // a tap stores requested[2]=true, toggle(2, null) checks the fans switch, sets
            // spellingAllowFans to true and saves.
            switch (type) {
                case 1:
                    self.spellingAllowFollow = switchBox.isChecked();
                    break;
                case 2:
                    self.spellingAllowFans = allowFansSwitch.isChecked();
                    break;
                case 3:
                    self.spellingAllowStranger = switchBox.isChecked();
                    break;
                case 4:
                    self.spellingAllowGuild = switchBox.isChecked();
                    break;
                case 5:
                    self.spellingAllowGuildSpelling = switchBox.isChecked();
                    break;
            }
            // Persists the changed profile so the next visit starts from the confirmed value.
            self.save();
        }
    }

    @Override
    public void onClick(View v) {
        // 未绑定M号无法设置
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            // No request is sent and no switch or cache value changes.
            VerifyPhoneDialog.newInstance("　　只有绑定了M号之后才能够修改邀请设置").show(getSupportFragmentManager());
            return;
        }
        // Built from the switch states, which only change in toggle, so the flipped field is the
        // opposite of the last confirmed value.
        SpellingSetupDto data = buildDto();
        switch (v.getId()) {
            case R.id.allowFollowWrapper:
                // Example: with follow on, the flag becomes false, requested[1]=false and type 1
                // is sent. The switch stays on until toggle(1, null) arrives.
                data.focus_invitation = !data.focus_invitation;
                // Stored before the request goes out, so the value is in place when the presenter
                // calls toggle.
                requested[1] = data.focus_invitation;
                presenter.toggleSpelling(1, data);
                break;
            case R.id.allowFansWrapper:
                data.fan_invitation = !data.fan_invitation;
                requested[2] = data.fan_invitation;
                presenter.toggleSpelling(2, data);
                break;
            case R.id.allowStrangerWrapper:
                data.strange_invitation = !data.strange_invitation;
                requested[3] = data.strange_invitation;
                presenter.toggleSpelling(3, data);
                break;
            case R.id.allowGuildWrapper:
                data.union_members_invitation = !data.union_members_invitation;
                requested[4] = data.union_members_invitation;
                presenter.toggleSpelling(4, data);
                break;
            case R.id.allowGuildSpellingWrapper:
                data.union_game_invitation = !data.union_game_invitation;
                requested[5] = data.union_game_invitation;
                presenter.toggleSpelling(5, data);
                break;
        }
    }

}
