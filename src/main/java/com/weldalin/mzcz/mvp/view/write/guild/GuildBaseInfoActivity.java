/*
 * Shows a guild's profile: a blurred and a sharp icon, name, notice, manifesto, stats and up to
 * five members in a six-column grid. initViews reads the guild id and guildFrom flag from the
 * intent and asks the presenter for the guild info. getGuildInfoResult fills the views and keeps
 * the result in guildInfo. When guildFrom is true it also shows apply and report controls. An
 * apply click calls addGroupMember, and addGroupMemberResult updates the apply button; the report
 * click builds a card from guildInfo.
 */
package com.weldalin.mzcz.mvp.view.write.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.dto.group.GroupResultDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildInfoDto;
import com.weldalin.mzcz.data.bean.dto.guild.GuildMemberDto;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.group.GuildCache;
import com.weldalin.mzcz.group.presenter.GuildMemberContract;
import com.weldalin.mzcz.group.presenter.GuildMemberPresenterImpl;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildMemberBinder;
import com.weldalin.mzcz.mvp.view.write.guild.callback.GuildMemberCallback;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 公会基础信息
 *
 */
public class GuildBaseInfoActivity extends BaseActivity<GuildMemberContract.View2, GuildMemberContract.Presenter, Object>
        implements GuildMemberContract.View2, View.OnClickListener, GuildMemberCallback {
    
    /**
     * Intent extra keys written by both start overloads and read in initViews.
     */
    private static final String PARAM_GUILD_ID = "params_guild_id";
    private static final String PARAM_GUILD_FROM = "params_guild_from";

    private String guildId;
    /**
     * When true, the apply and report controls are shown. The one-argument start passes true; a
     * missing extra reads as false.
     */
    private boolean guildFrom;
    /**
     * Looked up only when guildFrom is true; addGroupMemberResult uses it, and that is reached
     * only through the apply button shown in that case.
     */
    private TextView applyButton;

    /**
     * Built on the first report click from guildInfo and reused after that.
     */
    private GuildCardVo guildCard;
    private ArrayList<SimpleOptionVo> reportOptions;

    private ImageView iconBackground;
    private ImageView iconView;
    private TextView nameView;
    private TextView memberCountView;
    private TextView manifestoView;
    private TextView createTimeView;
    private TextView roundCountView;
    private TextView winRateView;
    private TextView integralView;
    private TextView notifyView;
    private MultiTypeListAdapter<GuildMemberDto> memberAdapter;

    private GuildInfoDto guildInfo;
    
    /**
     * Same as the three-argument start with guildFrom set to true.
     */
    public static void start(Context context, String guildId) {
        context.startActivity(new Intent(context, GuildBaseInfoActivity.class)
                .putExtra(PARAM_GUILD_ID, guildId)
                .putExtra(PARAM_GUILD_FROM, true));
    }
    
    public static void start(Context context, String guildId, boolean guildFrom) {
        context.startActivity(new Intent(context, GuildBaseInfoActivity.class)
                .putExtra(PARAM_GUILD_ID, guildId)
                .putExtra(PARAM_GUILD_FROM, guildFrom));
    }

    @Override
    protected void initViews() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        ViewUtils2.clearFocuses(back);
        // The extras must be read before loadGuildInfo below uses guildId.
        guildId = getIntent().getStringExtra(PARAM_GUILD_ID);
        guildFrom = getIntent().getBooleanExtra(PARAM_GUILD_FROM, false);
        notifyView = findViewById(R.id.textGuildNotify);
        notifyView.setOnClickListener(this);
        iconBackground = findViewById(R.id.imageGuildIconBg);
        iconView = findViewById(R.id.imageGuildIcon);
        nameView = findViewById(R.id.textGuildName);
        manifestoView = findViewById(R.id.textGuildManifesto);
        createTimeView = findViewById(R.id.textGuildCreateTime);
        roundCountView = findViewById(R.id.textGuildTotalRound);
        winRateView = findViewById(R.id.textGuildWinOdds);
        integralView = findViewById(R.id.textGuildIntegral);
        initMemberList();
        // Called after the member adapter exists, because the result fills it.
        presenter.loadGuildInfo(guildId);
    }

    private void initMemberList() {
        RecyclerView recyclerView = findViewById(R.id.rv);
        // Six columns while at most five members are added, so the grid holds a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        memberAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        memberAdapter.register(GuildMemberDto.class, new GuildMemberBinder(this));
        recyclerView.setAdapter(memberAdapter);
        memberCountView = findViewById(R.id.count);
        memberCountView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the values are already in place when the base onCreate
        // runs.
        statusBarDarkMode = false;
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_base_info);
    }

    @Override
    protected GuildMemberPresenterImpl initPresenter() {
        return new GuildMemberPresenterImpl();
    }

    // --------------------------- Implements GuildMemberContract.View2 ---------------------------

    @Override
    public void getGuildInfoResult(GuildInfoDto data, String message) {
        // On an error message the screen is left as it is.
        if (showError(message)) {
            return;
        }
        guildInfo = data;
        // A null result with no error message still counts as a failure.
        if (guildInfo == null) {
            showError("群资料获取失败");
            return;
        }
        
        // The same image fills both the blurred background and the sharp icon.
        GlideImageLoader2.loadBlurred(mContext, iconBackground, (Object) guildInfo.groupImg);
        GlideImageLoader2.loadObject(mContext, iconView, (Object) guildInfo.groupImg);
        nameView.setText(guildInfo.groupName);
        if (TextUtils.isEmpty(guildInfo.unionNotify)) {
            notifyView.setText("会长尚未发布公告");
        } else {
            notifyView.setText(guildInfo.unionNotify);
        }
        createTimeView.setText(data.createTime);
        integralView.setText(StringUtils2.formatChineseInt("%d分", guildInfo.weekScore));
        roundCountView.setText(StringUtils2.formatChineseInt("%d次", guildInfo.gameCount));
        winRateView.setText(StringUtils2.formatWith("%s%%", guildInfo.gameWinRate));
        // Locale.CHINA keeps the digits ASCII; a memberCnt of 12 shows as "12人".
        memberCountView.setText(String.format(Locale.CHINA, "%d人", guildInfo.memberCnt));
        if (TextUtils.isEmpty(data.groupIntro)) {
            manifestoView.setText("会长尚未添加宣言");
        } else {
            manifestoView.setText(data.groupIntro);
        }
        // getMembers must return a non-null list, or size() below throws.
        java.util.List<GuildMemberDto> members = guildInfo.getMembers();
        
        memberAdapter.clear();
        // Shows at most the first five members: 8 members show 5, and 3 members show all 3.
        memberAdapter.addAll(members.size() > 5 ? members.subList(0, 5) : members);
        memberAdapter.notifyDataSetChanged();
        
        if (guildFrom) {
            applyButton = findViewById(R.id.imageClickApply);
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setOnClickListener(this);
            // userAddStatus 0 enables the apply button, 1 disables it, and any other value hides
            // it.
            if (guildInfo.userAddStatus == 0) {
                applyButton.setEnabled(true);
            } else if (guildInfo.userAddStatus == 1) {
                applyButton.setEnabled(false);
            } else {
                applyButton.setVisibility(View.GONE);
            }

            // The report entry appears only for guildFrom, after guildInfo has loaded, so
            // guildInfo is non-null when it is clicked.
            View reportView = findViewById(R.id.imageClickReport);
            ViewUtils2.clearFocuses(reportView);
            reportView.setOnClickListener(this);
            reportView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addGroupMemberResult(GroupResultDto result, String message) {
        if (showError(message)) {
            return;
        }
        // resultCode 1 means the request waits for review, so the button is disabled; any other
        // code is taken as joined, and the button is hidden.
        if (result.resultCode == 1) {
            showSuccess("申请成功，等待审核");
            applyButton.setEnabled(false);
        } else {
            showSuccess("成功加入公会");
            applyButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ViewUtils2 treats as too fast are ignored.
        if (ViewUtils2.isFastClick(v))
            return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.imageClickReport:// 举报公会
                if (reportOptions == null) {
                    reportOptions = new ArrayList<>(1);
                    reportOptions.add(new SimpleOptionVo("举报公会"));
                    guildCard = GuildCache.getInstance().toCardVo(guildInfo);
                }
                // The single option's position is not checked; picking it starts the report with
                // the cached card.
                BottomMenuDialog.newInstance(reportOptions).setListener(position -> {
                    ReportActivity.start(mContext, new ReportInfo(guildCard));
                }).show(getSupportFragmentManager());
                break;
            case R.id.imageClickApply:
                // Applying before the info has loaded is ignored.
                if (guildInfo == null)
                    return;
                presenter.addGroupMember(guildId);
                break;
            default:
                break;
        }
    }
    
    // --------------------------- Implements GuildMemberCallback ---------------------------

    @Override
    public void showUserHomepage(String userId) {
    }

    @Override
    public void inviteUser() {
    }
}
