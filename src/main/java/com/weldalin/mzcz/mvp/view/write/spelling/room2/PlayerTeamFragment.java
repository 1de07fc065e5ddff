/*
 * Shows the two teams of a spelling room as two 2-column grids of seats, with a header that
 * expands or collapses the panel, switches team and invites friends. The room data comes from the
 * SpellingTeamRoom set by setController, which must happen before initView; room events arrive
 * through onPlaceChange as numeric commands that edit the adapters' lists in place and notify only
 * the changed rows. The host activity becomes the Listener in onAttach and is used by the seat
 * binders, the expand animation and the seat updates. Whether the panel is expanded is kept in the
 * toggle button's selected flag, and the arrow's next rotation is kept in the icon's tag.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.binder.PlayerBinder;
import com.weldalin.mzcz.data.binder.PlayerBinder2;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.spelling.room.SpellingTeamRoom;
import com.weldalin.mzcz.mvp.view.write.spelling.invitation.SpellingInvitationActivity;
import com.weldalin.mzcz.spelling.presenter.LoadContract;
import com.weldalin.mzcz.spelling.presenter.SpellingSessionPresenter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.NotchUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛选手操作窗口
 */
public class PlayerTeamFragment extends BaseBannerFragment<LoadContract.View2, LoadContract.Presenter, Object>
        implements PlayersView, View.OnClickListener, LoadContract.View2 {
    /**
     * Must be set through setController before the view is created. initView, updateCounts and
     * invite dereference it without a null check.
     */
    private SpellingTeamRoom controller;

    /**
     * The panel whose height toggleExpanded animates between 190dp and the full screen height.
     */
    private View teamContainer;
    private TextView leftCount;
    private TextView rightCount;

    // 头部两按钮自定义样式
    private ViewGroup toggleButton;
    /**
     * Its tag holds the angle of the next rotation, starting at -180 and negated after each
     * toggle, so the arrow turns one way and then back.
     */
    private ImageView toggleIcon;
    private TextView switchTeamText;
    private TextView inviteText;

    // 主体列表
    private MultiTypeListAdapter<Player> leftAdapter;
    private MultiTypeListAdapter<Player> rightAdapter;
    private FixGridLayoutManager leftLayoutManager;
    private FixGridLayoutManager rightLayoutManager;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;

    /**
     * The target height of the panel when it expands, read once in initView.
     */
    private int screenHeight;
    /**
     * Built on the first invite that needs a menu and reused after that.
     */
    private ArrayList<SimpleOptionVo> menuOptions;
    /**
     * Read from the controller in padWithEmptySeats; placeSeat and commands 108 and 109 compare
     * list sizes with it, so they depend on padWithEmptySeats having run first.
     */
    private Integer maxPlayers;

    private Listener listener;
    /**
     * The delayed hide of the header links after a collapse, kept so that expanding again within
     * 450 ms can cancel it.
     */
    private Runnable collapseReset;

    public static PlayerTeamFragment newInstance() {
        return new PlayerTeamFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // The order below matters: both adapters exist before padWithEmptySeats fills them, the
        // counts are taken after the empty seats are added, and the invite link's state is set
        // last.
        teamContainer = view.findViewById(R.id.layoutTeamPlayers);
        screenHeight = NotchUtils.getRealScreenHeight(getActivity());

        // 头部：自定义按钮和状态
        toggleButton = view.findViewById(R.id.playerToggle);
        toggleButton.setOnClickListener(this);
        toggleIcon = toggleButton.findViewById(R.id.imageToggle);
        // The first toggle therefore rotates the arrow by -180 and leaves 180 for the next one.
        toggleIcon.setTag(-180);

        switchTeamText = view.findViewById(R.id.textClickSwitchTeam);
        switchTeamText.setOnClickListener(this);
        switchTeamText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        switchTeamText.getPaint().setAntiAlias(true);

        inviteText = view.findViewById(R.id.textClickInvite);
        inviteText.setOnClickListener(this);
        inviteText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        inviteText.getPaint().setAntiAlias(true);

        // 数据和背景
        leftCount = view.findViewById(R.id.textLeftTeamNum);
        rightCount = view.findViewById(R.id.textRightTeamNum);
        ImageView imageTeamBg = view.findViewById(R.id.imageTeamBg);
        GlideImageLoader2.loadBlurred(getContext(), imageTeamBg, R.drawable.pic_group_bg);

        // 选手列表
        initLeftList(view);
        initRightList(view);
        // 上座
        padWithEmptySeats();
        // 更新人数
        updateCounts();
        // 首次需要手动更新一次状态
        onPanelStateChanged(controller.isSpectator());
        // 默认邀请是否可用
        fillEmptySeats();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_spelling_room_players_content_team;
    }

    @Override
    public void onClick(View v) {
        // Switching team is requested by reloading through the presenter; invite has the same
        // action in its menu.
        switch (v.getId()) {
            case R.id.playerToggle:
                toggleExpanded();
                break;
            case R.id.textClickSwitchTeam:
                presenter.loadData();
                break;
            case R.id.textClickInvite:
                SpellingInvitationActivity.start(getContext());
                break;
        }
    }

    // 操作面板收起时先收起操作窗口
    @Override
    public boolean collapseIfExpanded() {
        // Returns true only when a collapse was started, so the caller can tell whether this press
        // was used here.
        boolean expanded = toggleButton.isSelected();
        if (expanded) {
            toggleExpanded();
        }
        return expanded;
    }

    @Override
    public SpellingSessionPresenter initPresenter() {
        return new SpellingSessionPresenter();
    }

    public void setController(SpellingTeamRoom controller) {
        this.controller = controller;
    }

    private void initLeftList(View view) {
        leftRecycler = view.findViewById(R.id.recyclerTeamLeft);
        leftAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder gets the host's Listener as it stood after onAttach, which is null if the
        // host does not implement Listener.
        PlayerBinder binder = new PlayerBinder(listener);
        leftAdapter.register(Player.class, binder);
        // 1：左侧队伍
        binder.setHostAndPosition(this, 1);
        // Both grids start in the collapsed layout; toggleExpanded switches them.
        leftRecycler.setLayoutManager(leftLayoutManager = new FixGridLayoutManager(getContext(), 2));
        leftRecycler.setAdapter(leftAdapter);
        leftLayoutManager.setExpanded(Boolean.valueOf(false));
    }

    private void initRightList(View view) {
        rightRecycler = view.findViewById(R.id.recyclerTeamRight);
        rightAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        PlayerBinder binder = new PlayerBinder(listener);
        rightAdapter.register(Player.class, binder);
        // 2：右侧队伍
        binder.setHostAndPosition(this, 2);
        rightRecycler.setLayoutManager(rightLayoutManager = new FixGridLayoutManager(getContext(), 2));
        rightRecycler.setAdapter(rightAdapter);
        rightLayoutManager.setExpanded(Boolean.valueOf(false));
    }

    @Override
    public void invite(int max) {
        // max is compared with 1 and 2, the same numbers the binders get as their team position.
        // Tapping a seat of one's own team, or being a spectator who is not the owner, opens the
        // invitation screen directly. Anyone else, such as a left-team member tapping a right-team
        // seat (max 2) or the owner, gets a menu to invite or switch team.
        if (controller.isSelfInLeftTeam() && max == 1
                || controller.isSelfInRightTeam() && max == 2) {
            SpellingInvitationActivity.start(getContext());
            return;
        } else if (controller.isSpectator() && !controller.isOwner()) {
            SpellingInvitationActivity.start(getContext());
            return;
        }

        if (menuOptions == null) {
            menuOptions = new ArrayList<>(2);
            menuOptions.add(new SimpleOptionVo("邀请好友拼字"));
            menuOptions.add(new SimpleOptionVo("切换队伍"));
        }
        BottomMenuDialog.newInstance(menuOptions)
                .setListener(i -> {
                    // Option 0 invites; any other index switches team.
                    if (i == 0) {   // 邀请好友拼字
                        SpellingInvitationActivity.start(getContext());
                    } else {        // 切换队伍
                        presenter.loadData();
                    }
                })
                .show(getChildFragmentManager());
    }

    /**
     * 填充空缺
     */
    private void padWithEmptySeats() {
        // Adds one Player.empty to each team's list while it has fewer than maxPlayers entries, so
        // a free seat tile shows. For example, with maxPlayers 4, three left players become [A, B,
        // C, empty], while four stay as they are with no free seat.
        if (controller == null) return;
        maxPlayers = controller.getMaxPlayer();

        // 上座
        List<Player> list = controller.getLeftPlayers();
        if (list.size() < maxPlayers) list.add(Player.empty);
        leftAdapter.replaceItems(list);
        leftAdapter.notifyDataSetChangedSafely();

        list = controller.getRightPlayers();
        if (list.size() < maxPlayers) list.add(Player.empty);
        rightAdapter.replaceItems(list);
        rightAdapter.notifyDataSetChangedSafely();
    }

    private void placeSeat(List<Player> listA, MultiTypeListAdapter<Player> adapter, Player p) {
        // If the list already has maxPlayers entries, the empty seat is the last free place and p
        // replaces it: with max 4, [A, B, C, empty] becomes [A, B, C, p]. Otherwise p goes in
        // front of the empty seat, [A, empty] becoming [A, p, empty], or, when there is no empty
        // seat, p and a new empty seat are appended.
        int i = listA.indexOf(Player.empty);
        if (listA.size() == maxPlayers) {
            listA.set(i, p);
            adapter.notifyChangedSafely(i);
        } else {
            if (i == -1) {
                listA.add(p);
                listA.add(Player.empty);
                adapter.notifyDataSetChangedSafely();
            } else {
                listA.add(i, p);
                adapter.notifyInsertedSafely(i);
            }
        }
    }

    // region //////////////////////// 动画效果 ////////////////////////

    private void toggleExpanded() {
        ViewGroup.LayoutParams layoutParamsLeft = leftRecycler.getLayoutParams();
        ViewGroup.LayoutParams layoutParamsRight = rightRecycler.getLayoutParams();

        final int start, end;
        // Collapsing animates from the current height down to 190dp. 450 ms later, just before the
        // 500 ms animation ends, the header links are hidden and both grids are set back to 85dp.
        if (toggleButton.isSelected()) {
            start = teamContainer.getHeight();
            end = DisplayUtils.dpToPx(190);

            // 延迟隐藏
            collapseReset = () -> {
                switchTeamText.setVisibility(View.GONE);
                inviteText.setVisibility(View.GONE);
                // 复位
                layoutParamsLeft.height = DisplayUtils.dpToPx(85);
                layoutParamsRight.height = DisplayUtils.dpToPx(85);
            };
            toggleButton.postDelayed(collapseReset, 450);

        } else {
            // Expanding cancels any pending reset from a recent collapse, so it cannot hide the
            // links or shrink the grids after they have been shown again.
            start = teamContainer.getHeight();
            end = screenHeight;

            toggleButton.removeCallbacks(collapseReset);
            switchTeamText.setVisibility(View.VISIBLE);
            inviteText.setVisibility(View.VISIBLE);
            layoutParamsLeft.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParamsRight.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // 隐藏键盘
        listener.onKeyboardLayoutHide();
        // 切换布局
        leftLayoutManager.setExpanded(Boolean.valueOf(!toggleButton.isSelected()));
        rightLayoutManager.setExpanded(Boolean.valueOf(!toggleButton.isSelected()));

        // 以0.5秒的时常完成父布局的动画
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(500);
        // Each frame gives the container new FrameLayout params carrying the animated height.
        valueAnimator.addUpdateListener(animation -> teamContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (Integer) animation.getAnimatedValue())));

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Selection is flipped when the animation starts, and from then on it marks the
                // target state; the toggle's second child is the label.
                toggleButton.setSelected(!toggleButton.isSelected());
                ((TextView) toggleButton.getChildAt(1)).setText(toggleButton.isSelected() ? "收起" : "展开");
                int angle = (int) toggleIcon.getTag();
                toggleIcon.animate().setDuration(500).rotationBy(angle).start();
                toggleIcon.setTag(-angle);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onPanelStateChanged(boolean openPanel) {
        if (controller == null) return; // 容错

        // The owner can always switch team; anyone else only while the panel is closed. initView
        // makes the first call with isSpectator as that flag.
        if (controller.isOwner()) {
            switchTeamText.setEnabled(true);
        } else {
            switchTeamText.setEnabled(!openPanel);
        }
    }

    @Override
    public boolean onPlaceChange(int cmd, Player p) {
        // Commands: 0 refreshes everything; 100 and 101 seat p on the left or right; 108 moves p
        // from right to left and 109 from left to right; 102 and 103 remove p from the left or
        // right; 104 and 105 update p with payload 1, and 106 and 107 with payload 2. The return
        // value tells the caller whether the counts changed, and it is false for unknown commands,
        // for players not found, and always for 106 and 107.
        List<Player> listA = leftAdapter.getItems();
        List<Player> listB = rightAdapter.getItems();
        boolean shouldUpdateCount = true;
        // 左右列表更新
        switch (cmd) {
            case 0:
                leftAdapter.notifyDataSetChangedSafely();
                rightAdapter.notifyDataSetChangedSafely();
                listener.refreshPrepareManagerView();
                break;
            case 100:
                placeSeat(listA, leftAdapter, p);
                break;
            case 101:
                placeSeat(listB, rightAdapter, p);
                break;
            case 108:
                placeSeat(listA, leftAdapter, p);
                // After p is seated on the left, it leaves the right list, which gets an empty
                // seat back if it has none and is under the limit. With max 3, [p, B, C] becomes
                // [B, C] and then [B, C, empty].
                int iA = listB.indexOf(p);
                listB.remove(iA);
                rightAdapter.notifyRemovedSafely(iA);
                if ((listB.size() < maxPlayers) && (listB.indexOf(Player.empty) == -1)) {
                    listB.add(Player.empty);
                    rightAdapter.notifyInsertedSafely(listB.size() - 1);
                }
                break;
            case 109:
                placeSeat(listB, rightAdapter, p);
                iA = listA.indexOf(p);
                listA.remove(iA);
                leftAdapter.notifyRemovedSafely(iA);
                if ((listA.size() < maxPlayers) && (listA.indexOf(Player.empty) == -1)) {
                    listA.add(Player.empty);
                    leftAdapter.notifyInsertedSafely(listA.size() - 1);
                }
                break;
            case 102:
                int i = listA.indexOf(p);
                // A removal always leaves the list below its full size, so here an empty seat is
                // appended whenever none is present, with no check against maxPlayers.
                if (i > -1) { // 存在则移除并插入空元素
                    listA.remove(i);
                    leftAdapter.notifyRemovedSafely(i);
                    if (listA.indexOf(Player.empty) == -1) {
                        listA.add(Player.empty);
                        leftAdapter.notifyInsertedSafely(listA.size() - 1);
                    }
                } else {
                    shouldUpdateCount = false;
                }
                break;
            case 103:
                i = listB.indexOf(p);
                if (i > -1) {
                    listB.remove(i);
                    rightAdapter.notifyRemovedSafely(i);
                    if (listB.indexOf(Player.empty) == -1) {
                        listB.add(Player.empty);
                        rightAdapter.notifyInsertedSafely(listB.size() - 1);
                    }
                } else {
                    shouldUpdateCount = false;
                }
                break;
            case 104:
                i = listA.indexOf(p);
                if (i > -1) { // 替换对应状态
                    listA.set(i, p);
                    leftAdapter.notifyChangedWithPayloadSafely(i, 1);

                    // Only a change to the user's own player refreshes the preparation controls.
                    if (controller.isSelf(p)) {
                        listener.refreshPrepareManagerView();
                    }
                } else shouldUpdateCount = false;
                break;
            case 105:
                i = listB.indexOf(p);
                if (i > -1) {
                    listB.set(i, p);
                    rightAdapter.notifyChangedWithPayloadSafely(i, 1);

                    if (controller.isSelf(p)) {
                        listener.refreshPrepareManagerView();
                    }
                } else shouldUpdateCount = false;
                break;
            case 106:
                i = listA.indexOf(p);
                if (i > -1) {
                    listA.set(i, p);
                    leftAdapter.notifyChangedWithPayloadSafely(i, 2);
                }
                shouldUpdateCount = false;
                break;
            case 107:
                i = listB.indexOf(p);
                if (i > -1) {
                    listB.set(i, p);
                    rightAdapter.notifyChangedWithPayloadSafely(i, 2);
                }
                shouldUpdateCount = false;
                break;
            default:
                shouldUpdateCount = false;
        }
        // The count labels are refreshed for every command, even when false is returned.
        updateCounts();
        return shouldUpdateCount;
    }

    @Override
    public void fillEmptySeats() {
        // Does nothing before initView has found the link. The invite link is enabled only while
        // the room's status equals 1.
        if (inviteText == null) {
            return;
        }
        if (controller.getStatus() == 1) {
            inviteText.setEnabled(true);
        } else {
            inviteText.setEnabled(false);
        }
    }

    @Override
    public void showText(String text) {
        showError(text);
    }

    @Override
    public void refreshAdapters() {
        leftAdapter.notifyDataSetChangedSafely();
        rightAdapter.notifyDataSetChangedSafely();
    }

    /**
     * While expanded, only the labels change. Otherwise the toggle is disabled and its arrow
     * hidden when neither grid has more than 2 items, which is one row of the 2-column grid; the
     * empty seat counts as an item, so [A, empty] and [B] still allow no expansion.
     */
    private void updateCounts() {
        leftCount.setText(controller.getLeftCountText());
        rightCount.setText(controller.getRightCountText());

        if (toggleButton.isSelected()) {
            return;
        }

        if (Math.max(leftAdapter.getSize(), rightAdapter.getSize()) <= 2) {
            // 如果无法展开，收起
            toggleButton.setEnabled(false);
            ViewUtils2.setGone(toggleIcon);
        } else {
            toggleButton.setEnabled(true);
            ViewUtils2.setVisible(toggleIcon);
        }
    }

    // endregion //////////////////////// 动画效果 ////////////////////////

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // listener stays null when the host does not implement Listener, and toggleExpanded and
        // commands 0, 104 and 105 call it without a null check.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    /**
     * The host's callbacks. It extends the binders' PlayerCallback, so the same object serves the
     * seat binders and this fragment.
     */
    public interface Listener extends PlayerBinder2.PlayerCallback {

        @Override
        boolean getActionable();

        boolean isSelf(@NonNull Player player);

        void refreshPrepareManagerView();

        void onKeyboardLayoutHide();

    }
}
