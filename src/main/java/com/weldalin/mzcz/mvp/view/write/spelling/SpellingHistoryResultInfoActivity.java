/*
 * Shows the detail of one past room, loaded by the roomCode passed in the intent. initViews
 * registers three row binders on one adapter, then fetches the detail directly from
 * MzczApiService. onSuccess adds the room record row. For game types 5 and 6 it then splits the
 * scores into two sides with their own rankings and word totals, and puts the user's side first
 * under a title row. For other types it numbers the scores in the order received. scoreAdapter,
 * which draws score rows, receives the game type and the user's identity. The share icon saves a
 * capture of the list to a JPEG and opens a share dialog for it.
 */
package com.weldalin.mzcz.mvp.view.write.spelling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.spelling.FindRoomRecordDetailDto;
import com.weldalin.mzcz.data.bean.dto.spelling.GuildSpellingInfoDto;
import com.weldalin.mzcz.data.bean.vo.spelling.SpellingResultTitleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.RecordMemberBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.ResultTitleBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.RoomRecordBinder;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingResultShareDialog;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import common.helper.app.util.Logger;

/**
 * 描述: 战绩详情
 */

public class SpellingHistoryResultInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Holds rows of three types: the room record, section titles and score rows.
     */
    private MultiTypeListAdapter<Object> adapter;
    /**
     * Kept so onSuccess can pass the game type and the user's side to the binder that draws score
     * rows.
     */
    private RecordMemberBinder scoreAdapter;
    /**
     * Read from the intent and reused to name the shared image file.
     */
    private String roomCode;

    public static void start(Activity activity, String roomCode) {
        activity.startActivity(new Intent(activity, SpellingHistoryResultInfoActivity.class).putExtra("roomCode", roomCode));
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.init();
        titleBar.setRightIcon(R.drawable.icon_share).setOnClickListener(this);
        roomCode = getIntent().getStringExtra("roomCode");
        recyclerView = findViewById(R.id.recyclerview_spelling_result);
        initAdapter();
        // Must run after initAdapter, because onSuccess adds rows to the adapter.
        loadDetail(roomCode);
    }

    private void initAdapter() {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(FindRoomRecordDetailDto.UserRoomRecordBean.class, new RoomRecordBinder());
        adapter.register(SpellingResultTitleVo.class, new ResultTitleBinder());
        adapter.register(FindRoomRecordDetailDto.ScoreListBean.class, (scoreAdapter = new RecordMemberBinder()));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The lint check is suppressed because the value returned by subscribe is not kept.
     */
    @SuppressLint ("CheckResult")
    private void loadDetail(String roomCode) {
        MzczApiService.getInstance().findRoomRecordDetail(roomCode)
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<FindRoomRecordDetailDto>() {
                    @Override
                    public void start() {
                        showLoadingDialog();
                    }

                    @Override
                    public void stop() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(FindRoomRecordDetailDto data) {
                        // If the activity is no longer active, the result is dropped.
                        if (!isActive()) return;
                        FindRoomRecordDetailDto.UserRoomRecordBean roomRecord = data.getUserRoomRecord();
                        // The room record is always the first row.
                        adapter.addItem(roomRecord);
                        // Set before any score rows are drawn, so each row can be shown for this
                        // game type.
                        scoreAdapter.setGameType(roomRecord.gameType);
                        if (roomRecord.gameType == 5 || roomRecord.gameType == 6) {
                            // 团战处理
                            List<FindRoomRecordDetailDto.ScoreListBean> scoresList = data.getScoreList();
                            List<FindRoomRecordDetailDto.ScoreListBean> leftMembers = new ArrayList<>();// 蓝色方
                            List<FindRoomRecordDetailDto.ScoreListBean> righteMembers = new ArrayList<>();// 红色方
                            int leftRank = 0;
                            int rightRank = 0;
                            long leftTotal = 0;// 蓝色方总字数
                            long rightTotal = 0;// 红色方总字数
                            // Defaults to 1: if the user's uuid is not in the score list, the user
                            // is placed on the identity-1 side.
                            int identity = 1;
                            for (FindRoomRecordDetailDto.ScoreListBean item : scoresList) {
                                if (item.userUuid.equals(SessionManager.getSelf().uuid)) {
                                    identity = item.identity;
                                    // Tells the score binder which side is the user's.
                                    scoreAdapter.setSelectedIdentity(identity);
                                }
                                // Identity 1 goes to the left side and every other value goes to
                                // the right. Rankings count up per side in server order, so
                                // identities [1, 2, 1] get rankings 1, 1, 2.
                                if (item.identity == 1) {
                                    item.ranking = ++leftRank;
                                    leftMembers.add(item);
                                    // Scores are summed into long totals, which are shown in the
                                    // title descriptions.
                                    leftTotal += item.score;
                                } else {
                                    item.ranking = ++rightRank;
                                    righteMembers.add(item);
                                    rightTotal += item.score;
                                }
                            }
                            SpellingResultTitleVo title1 = new SpellingResultTitleVo();// 自己
                            SpellingResultTitleVo title2 = new SpellingResultTitleVo();// 敌人
                            int left;
                            int right = 0;
                            // Each side's win status is read from its first member. If either side
                            // is empty, get(0) throws and the result is left = 1, right = 0,
                            // because the right assignment never completes.
                            try {
                                left = leftMembers.get(0).winStatus;
                                right = righteMembers.get(0).winStatus;
                            } catch (Exception e) {
                                e.printStackTrace();
                                left = 1;
                            }

                            GuildSpellingInfoDto leftUnion = data.blueUnion;
                            GuildSpellingInfoDto rightUnion = data.redUnion;
                            // The user's side always becomes title1 and is listed first, whether
                            // it is the left or the right side.
                            if (identity == 1) {
                                // 自己为蓝色方
                                title1.winStatus = left;
                                title1.desc = "总字数：" + leftTotal;
                                if (leftUnion != null) {
                                    // 设置了帮派
                                    title1.guildIcon = leftUnion.groupImgUrl;
                                    title1.guildName = leftUnion.groupName;
                                    title1.guildIntegral = leftUnion.integral;
                                }

                                title2.winStatus = right;
                                title2.desc = "总字数：" + rightTotal;
                                if (rightUnion != null) {
                                    // 设置了帮派
                                    title2.guildIcon = rightUnion.groupImgUrl;
                                    title2.guildName = rightUnion.groupName;
                                    title2.guildIntegral = rightUnion.integral;
                                }

                                // Title names follow the user's side status: 0 gives a loss, 1 a
                                // win and 2 a draw for both. Any other value leaves the names
                                // unset.
                                setTitleNames(left, title1, title2);
                                adapter.addItem(title1);// title1
                                adapter.addAllRaw(leftMembers);
                                adapter.addItem(title2);// title2
                                adapter.addAllRaw(righteMembers);
                            } else {
                                // 自己为红色方
                                title1.winStatus = right;
                                title1.desc = "总字数：" + rightTotal;
                                if (rightUnion != null) {
                                    // 设置了帮派
                                    title1.guildIcon = rightUnion.groupImgUrl;
                                    title1.guildName = rightUnion.groupName;
                                    title1.guildIntegral = rightUnion.integral;
                                }

                                title2.winStatus = left;
                                title2.desc = "总字数：" + leftTotal;
                                if (leftUnion != null) {
                                    // 设置了帮派
                                    title2.guildIcon = leftUnion.groupImgUrl;
                                    title2.guildName = leftUnion.groupName;
                                    title2.guildIntegral = leftUnion.integral;
                                }

                                // Same as the blue branch, but keyed on the right side's status,
                                // with the right members listed first.
                                setTitleNames(right, title1, title2);
                                adapter.addItem(title1);// title1
                                adapter.addAllRaw(righteMembers);
                                adapter.addItem(title2);// title2
                                adapter.addAllRaw(leftMembers);
                            }
                        } else {
                            // Outside the team types, the ranking is list position plus one: the
                            // first score gets 1, the second 2.
                            List<FindRoomRecordDetailDto.ScoreListBean> scoresList = new ArrayList<>();
                            for (int i = 0; i < data.getScoreList().size(); i++) {
                                FindRoomRecordDetailDto.ScoreListBean bean = data.getScoreList().get(i);
                                bean.ranking = i + 1;
                                scoresList.add(bean);
                            }
                            adapter.addAllRaw(scoresList);
                        }

                        // One full refresh after all rows have been added.
                        adapter.notifyDataSetChangedSafely();
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        showError(errorMsg);
                    }
                }));
    }

    /**
     * The first argument is the win status of the user's own side, not always the left side.
     */
    private void setTitleNames(int left, SpellingResultTitleVo title1, SpellingResultTitleVo title2) {
        switch (left) {
            case 0:
                title1.titleName = "我方失败";
                title2.titleName = "敌方胜利";
                break;
            case 1:
                title1.titleName = "我方胜利";
                title2.titleName = "敌方失败";
                break;
            case 2:
                title1.titleName = "双方平局";
                title2.titleName = "双方平局";
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelling_history_result_info);
    }

    @Override
    public void onClick(View view) {
        if (ViewUtils2.isFastClick(view)) return;
        if (view.getId() == R.id.titleRight) {
            // Captures the list view as a bitmap, so the image shows what the RecyclerView
            // currently renders.
            Bitmap bitmap = ViewUtils.captureView(recyclerView);
            // The name is built from roomCode, so the same room always maps to the same path in
            // the picture folder.
            File file = new File(AppStorage.getPictureDir(), roomCode + "_示例战绩_result.jpg");
            Logger.debug("File:" + file.getAbsolutePath());
            BitmapUtils.saveToFile(bitmap, file);
            // The dialog receives the saved file path and the room code.
            SpellingResultShareDialog.newInstance(file.getAbsolutePath(), roomCode).show(getSupportFragmentManager());
        }
    }

    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        // No presenter is used; loadDetail calls the API service directly.
        return null;
    }
}
