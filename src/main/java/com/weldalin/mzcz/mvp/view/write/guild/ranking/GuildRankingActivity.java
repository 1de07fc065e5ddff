/*
 * Hosts the two guild rankings as fragments in one container and switches between them with two
 * tabs. Each fragment is created on first selection and added with its class name as tag; after
 * that it is only shown or hidden, so its loaded list and page survive tab changes. onCreate looks
 * up the same tags after recreation. initViews selects the active tab at start and shows the
 * create button only when no guildCode extra was passed; a successful return from guild creation
 * hides that button again.
 */
package com.weldalin.mzcz.mvp.view.write.guild.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.mvp.view.write.guild.GuildSearchActivity;
import com.weldalin.mzcz.mvp.view.write.guild.create.GuildCreateActivity;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;

public class GuildRankingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for GuildCreateActivity; onActivityResult hides the create button when this
     * request returns RESULT_OK.
     */
    private static final int REQUEST_CREATE_GUILD = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuildRankingActivity.class));
    }

    /**
     * A non-empty guildCode keeps the create button from being made visible in initViews.
     */
    public static void start(Context context, String guildCode) {
        context.startActivity(new Intent(context, GuildRankingActivity.class).putExtra("guildCode", guildCode));
    }

    private FragmentManager fragmentManager;
    private TextView tabGuildActive;
    private TextView tabGuildIntegral;

    /**
     * Null until its tab is first chosen or it is found after recreation; action uses null to
     * decide between adding and showing.
     */
    private GuildActiveFragment activeFragment;
    private GuildIntegralFragment integralFragment;

    private View titleBg;

    private View createView;

    @Override
    protected void initViews() {
        findViewById(R.id.imageBack).setOnClickListener(this);
        findViewById(R.id.imageSearchGuild).setOnClickListener(this);

        createView = findViewById(R.id.imageClickCreate);
        // The create button is shown and given a listener only when guildCode is missing or empty;
        // otherwise it keeps its layout visibility and gets no listener.
        if (StringUtils3.isEmpty(getIntent().getStringExtra("guildCode"))) {
            createView.setVisibility(View.VISIBLE);
            createView.setOnClickListener(this);
        }

        ViewUtils2.clearFocuses(findViewById(R.id.relative));

        tabGuildActive = findViewById(R.id.tabGuildActive);
        tabGuildActive.setOnClickListener(this);
        tabGuildIntegral = findViewById(R.id.tabGuildIntegral);
        tabGuildIntegral.setOnClickListener(this);

        titleBg = findViewById(R.id.imageTitleBg);

        fragmentManager = getSupportFragmentManager();
        // Runs the active tab's click path, which adds the first fragment; fragmentManager is set
        // on the line above, before this call needs it.
        tabGuildActive.callOnClick();
    }

    @Override
    protected FDPresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is in place when the base class's onCreate
        // runs.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guild_ranking, -1);

        // The framework restores the fragments on recreation; picking them up by the tags used in
        // action keeps a later tab switch from adding a second copy.
        if (savedInstanceState != null) {
            fragmentManager = getSupportFragmentManager();
            activeFragment = (GuildActiveFragment)fragmentManager.findFragmentByTag(GuildActiveFragment.class.getName());
            integralFragment = (GuildIntegralFragment)fragmentManager.findFragmentByTag(GuildIntegralFragment.class.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for the create request hides the button.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CREATE_GUILD) {
                // 已创建后不能发起
                createView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                finish();
                break;
            case R.id.imageSearchGuild:
                GuildSearchActivity.start(mContext);
                break;
            case R.id.imageClickCreate:
                // When checkEmptyMzNumber returns true, VerifyPhoneDialog opens instead of guild
                // creation.
                if (SessionManager.getSelf().checkEmptyMzNumber()) {
                    VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getSupportFragmentManager());
                } else {
                    // 创建新公会
                    GuildCreateActivity.start(mActivity, REQUEST_CREATE_GUILD);
                }
                break;
            case R.id.tabGuildActive:
                showActiveTab();
                break;
            case R.id.tabGuildIntegral:
                showIntegralTab();
                break;
        }
    }

    private void showActiveTab() {
        // Tab already showing: returning early skips a needless transaction and restyling.
        if (activeFragment != null && activeFragment.isVisible()) return;
        action(true);
        titleBg.setBackgroundColor(ResourceUtils.getColor(R.color.color_c0bcf2));
        ViewUtils.setDrawableBottom(tabGuildActive, R.drawable.icon_divider_white);
        ViewUtils.setDrawableBottom(tabGuildIntegral, R.drawable.transparent);
    }

    private void showIntegralTab() {
        if (integralFragment != null && integralFragment.isVisible()) return;
        action(false);
        titleBg.setBackgroundColor(ResourceUtils.getColor(R.color.color_8ccbed));
        ViewUtils.setDrawableBottom(tabGuildActive, R.drawable.transparent);
        ViewUtils.setDrawableBottom(tabGuildIntegral, R.drawable.icon_divider_white);
    }

    /**
     * Marks the chosen tab as selected, adds its fragment on first use or shows it otherwise, and
     * hides the other fragment if it exists, all in one transaction.
     */
    private void action(boolean active) {
        tabGuildActive.setSelected(active);
        tabGuildIntegral.setSelected(!active);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (active) {
            if (activeFragment == null) {
                activeFragment = GuildActiveFragment.newInstance();
                transaction.add(R.id.guildRankContainer, activeFragment, GuildActiveFragment.class.getName());
            } else {
                transaction.show(activeFragment);
            }
            if (integralFragment != null) transaction.hide(integralFragment);
        } else {
            if (integralFragment == null) {
                integralFragment = GuildIntegralFragment.newInstance();
                transaction.add(R.id.guildRankContainer, integralFragment, GuildIntegralFragment.class.getName());
            } else {
                transaction.show(integralFragment);
            }
            if (activeFragment != null) transaction.hide(activeFragment);
        }

        // commitAllowingStateLoss does not throw if state was already saved, but a change
        // committed then can be lost on recreation.
        transaction.commitAllowingStateLoss();
    }
}
