/*
 * PK challenge screen for one activity id. The presenter loads the list of teams into
 * showSpellingPkList, and a separate count drives a row of three heart icons. Tapping a team's PK
 * action reaches startPK, and confirming the resulting TipsDialog through onOk opens
 * JoinRoomDialog for that team. Rows call refresh through SpellingPkCallback to reload the list,
 * optionally scrolling back to the top.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;
import com.weldalin.mzcz.data.binder.SpellingPKBinder;
import com.weldalin.mzcz.data.binder.SpellingPkRefreshBinder;
import com.weldalin.mzcz.spelling.room2.SpellingPKContract;
import com.weldalin.mzcz.spelling.room2.SpellingPKPresenterImpl;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.mvp.view.common.web.WebActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.JoinRoomDialog;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

import java.util.List;

/**
 * Description: PK界面
 */
public class SpellingPKHomeActivity extends BaseActivity<SpellingPKContract.PKView, SpellingPKContract.PKPresenter, Object>
        implements SpellingPKContract.PKView, TipsDialog.OkListener, SpellingPkCallback, View.OnClickListener {

    public static void start(Context context, long activityId) {
        context.startActivity(new Intent(context, SpellingPKHomeActivity.class)
                .putExtra("activityId", activityId));
    }

    /**
     * Read from the launch intent with 0 as the default, then passed to loadPkList and
     * JoinRoomDialog.
     */
    private Long activityId;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<SpellingPKVo> pkAdapter;
    /**
     * Set by startPK and read by onOk, so the join dialog uses the team from the last PK tap.
     */
    private SpellingPKVo selectedPk;

    /**
     * The hearts and text view are looked up the first time a visible count arrives and reused
     * afterwards.
     */
    private ImageView[] heartIcons;
    private TextView weaknessText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        activityId = getIntent().getLongExtra("activityId", 0L);
        setContentView(R.layout.activity_spelling_pk_home);
        // Because scroll is false, recyclerView is not touched here; the list arrives later in
        // showSpellingPkList.
        refresh(false);
    }


    @Override
    protected void initViews() {
        ViewUtils2.addTopMargin(findViewById(R.id.back)).setOnClickListener(this);
        findViewById(R.id.rule).setOnClickListener(this);
        pkAdapter = new MultiTypeListAdapter<>();
        pkAdapter.register(SpellingPKVo.class, new SpellingPKBinder(this));
        // Normal team rows and the Refresh row use separate binders, and both receive this
        // activity as their callback.
        pkAdapter.register(SpellingPKVo.Refresh.class, new SpellingPkRefreshBinder(this));
        recyclerView = findViewById(R.id.rv);
        // With the item animator off, replacing the whole list does not animate every row.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(pkAdapter);
    }

    @Override
    public void showSpellingPkList(List<SpellingPKVo> pkList, String error) {
        // On error the list already shown is kept.
        if (showError(error)) return;
        pkAdapter.replaceItems(pkList);
        pkAdapter.notifyChanged();
    }

    @Override
    protected SpellingPKContract.PKPresenter initPresenter() {
        return new SpellingPKPresenterImpl();
    }

    @Override
    public void startPK(SpellingPKVo spellingPKVo) {
        selectedPk = spellingPKVo;
        // Status 1 shows the confirm dialog with the team name and status 3 shows the daily-limit
        // warning; other statuses show nothing, though selectedPk is still updated.
        if (spellingPKVo.challengeStatus == 1) {
            TipsDialog.newInstance("发起PK赛", String.format("发起挑战%s战队，PK内容为码字1小时，比拼字数，若确认PK请召集队友", spellingPKVo.name), "召集队友")
                    .show(getSupportFragmentManager());
        } else if (spellingPKVo.challengeStatus == 3) {
            showWarning("今日PK次数已用尽，请明日再来");
        }
    }

    @Override
    public void showSpellingPKWeakness(int weaknessCount) {
        // The count follows these rules: -2 hides the row, -1 shows three fail hearts, and 0 to 3
        // makes that many hearts red; for example, 2 gives red, red, white with the "win 3"
        // message, and 3 gives the cleared message.
        if (weaknessCount != -2) {
            // 显示队伍虚弱
            ViewGroup group;
            // On the first visible call the row gets its background, child 0 becomes the text and
            // children 1 to 3 the hearts; later calls find the row through the text's parent.
            if (weaknessText == null) {
                group = findViewById(R.id.weakness);
                group.setBackground(new DrawableCreator.DrawableBuilder()
                        .setCornersRadius(DisplayUtils.dp20)
                        .setSolidColor(Color.parseColor("#33FFFFFF"))
                        .build());
                weaknessText = (TextView)group.getChildAt(0);
                heartIcons = new ImageView[3];
                heartIcons[0] = (ImageView)group.getChildAt(1);
                heartIcons[1] = (ImageView)group.getChildAt(2);
                heartIcons[2] = (ImageView)group.getChildAt(3);
            } else {
                group = (ViewGroup)weaknessText.getParent();
            }
            ViewUtils2.setVisible(group);
            if (weaknessCount != -1) {
                if (weaknessCount == 3) {
                    weaknessText.setText("队伍虚弱状态已清除");
                } else {
                    weaknessText.setText("队伍虚弱中，累计获胜3场清除虚弱状态");
                }
                for (int i = 0; i < heartIcons.length; i++) {
                    heartIcons[i].setImageResource(i < weaknessCount ? R.drawable.icon_spelling_extremity_heart_red : R.drawable.icon_spelling_extremity_heart_white);
                }
            } else {
                weaknessText.setText("清除机会已用尽，无法清除虚弱");
                for (int i = 0; i < heartIcons.length; i++) {
                    heartIcons[i].setImageResource(R.drawable.icon_spelling_extremity_heart_fail);
                }
            }
        } else {
            // 隐藏队伍虚弱
            if (weaknessText != null) {
                // The row is only hidden if it was built by an earlier visible call.
                ViewUtils2.setGone((ViewGroup)weaknessText.getParent());
            }
        }
    }

    @Override
    public void onOk(String content) {
        // Opens JoinRoomDialog for the selected team with the activity id and the PK play type.
        if (selectedPk != null) {
            JoinRoomDialog.newInstance(activityId, SpellingPatternParam.PK.getPlayType(), selectedPk.teamCode)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void refresh(boolean scroll) {
        if (scroll) {
            // Scrolls back to the top before reloading when the caller asks for it.
            recyclerView.scrollToPosition(0);
        }
        presenter.loadPkList(activityId);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back: // 返回
                // The on-screen back button behaves like the system back key.
                onBackPressed();
                break;
            case R.id.rule: // 更多>
                // The rules page opens in WebActivity.
                WebActivity.start(this, "https://share.app.example/challenge/rules/");
                break;
        }
    }
}
