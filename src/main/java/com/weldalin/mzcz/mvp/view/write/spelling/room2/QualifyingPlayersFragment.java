/*
 * Shows the two camps of the current spelling qualifying room as two-column player grids, each
 * with a count, and expands or collapses them from a toggle button. The room comes from
 * SpellingController in onCreate and the listener from onAttach. initView uses both to build the
 * lists, so that order is required. Unlike the guild panel, the left grid holds the opponent camp
 * and the right grid the own camp. The toggle's selected flag holds the expanded state:
 * toggleExpanded reads it to switch height and background, flips it, and lets the grids scroll
 * only while expanded.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room2;

import android.content.Context;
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
import com.weldalin.mzcz.data.binder.PlayerBinder2;
import com.weldalin.mzcz.data.binder.PlayerGuildBinder2;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;

import java.util.List;
import java.util.Locale;

/**
 * 对战匹配-房间-玩家列表
 */
public class QualifyingPlayersFragment extends BaseBannerFragment implements PlayersView, View.OnClickListener {
    
    /**
     * Set only when the host implements QualifyingPlayersListener; both binders receive it and
     * toggleExpanded calls it first.
     */
    private QualifyingPlayersListener listener;
    /**
     * Cast from SpellingController's current game in onCreate; any other game type there throws
     * ClassCastException.
     */
    private SpellingQualifyingRoom qualifyingController;
    
    private ImageView backgroundImage;
    private FrameLayout rootLayout;
    private ImageView toggleButton;
    
    private MultiTypeListAdapter<Player> leftAdapter;
    private MultiTypeListAdapter<Player> rightAdapter;
    private FixGridLayoutManager leftLayoutManager;
    private FixGridLayoutManager rightLayoutManager;
    
    /**
     * 已展开时收起玩家列表, 返回是否已处理
     */
    @Override
    public boolean collapseIfExpanded() {
        // A selected toggle marks the expanded state, so true comes back exactly when this call
        // collapsed the list.
        boolean expanded = toggleButton.isSelected();
        if (expanded) {
            toggleExpanded();
        }
        return expanded;
    }
    
    /**
     * 刷新玩家列表适配器
     */
    @Override
    public void refreshAdapters() {
        // Only notifies both adapters; no new items are passed in.
        leftAdapter.notifyDataSetChangedSafely();
        rightAdapter.notifyDataSetChangedSafely();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spelling_qualifying_players;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        rootLayout = (FrameLayout) view;
        backgroundImage = rootLayout.findViewById(R.id.bg);
        toggleButton = view.findViewById(R.id.toggle);
        toggleButton.setOnClickListener(this);
        initLeftList(rootLayout);
        initRightList(rootLayout);
    }

    private void initLeftList(View view) {
        // The left side is the opponent camp here, and its count shows the list size twice, e.g.
        // "4/4" for four players.
        List<Player> leftPlayers = qualifyingController.getOpponentCampPlayers();
        int leftPlayerSize = leftPlayers.size();
        ((TextView) view.findViewById(R.id.numLeft)).setText(String.format(Locale.CHINA,"%d/%d", leftPlayerSize, leftPlayerSize));

        leftAdapter = new MultiTypeListAdapter<>();
        leftAdapter.replaceItems(leftPlayers);
        leftAdapter.register(Player.class, new PlayerGuildBinder2(listener));

        RecyclerView leftRecyclerView = view.findViewById(R.id.rvLeft);
        leftRecyclerView.setLayoutManager(leftLayoutManager = new FixGridLayoutManager(getContext(), 2));
        leftRecyclerView.setAdapter(leftAdapter);
        // Scrolling starts disabled, matching the collapsed state of the unselected toggle.
        leftLayoutManager.setScrollEnabled(false);
    }

    private void initRightList(View view) {
        // The right side is the own camp.
        List<Player> rightPlayers = qualifyingController.getOwnCampPlayers();
        int rightPlayerSize = rightPlayers.size();
        ((TextView) view.findViewById(R.id.numRight)).setText(String.format(Locale.CHINA,"%d/%d", rightPlayerSize, rightPlayerSize));

        rightAdapter = new MultiTypeListAdapter<>();
        rightAdapter.replaceItems(rightPlayers);
        rightAdapter.register(Player.class, new PlayerGuildBinder2(listener));

        RecyclerView rightRecyclerView = view.findViewById(R.id.rvRight);
        rightRecyclerView.setLayoutManager(rightLayoutManager = new FixGridLayoutManager(getContext(), 2));
        rightRecyclerView.setAdapter(rightAdapter);
        rightLayoutManager.setScrollEnabled(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach precedes onCreate and the building of the view, so the listener exists before
        // the binders are made.
        if (context instanceof QualifyingPlayersListener) {
            listener = (QualifyingPlayersListener) context;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qualifyingController = (SpellingQualifyingRoom) SpellingController.getInstance().getGame();
    }

    public static QualifyingPlayersFragment newInstance() {
        return new QualifyingPlayersFragment();
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps that ViewUtils2.isFastClick flags are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.toggle:
                toggleExpanded();
                break;
        }
    }
    
    private void toggleExpanded() {
        listener.onKeyboardLayoutHide();
        // Only the root height is changed here, in place, and it is applied by the requestLayout
        // at the end; list sizes and margins keep their layout values.
        ViewGroup.LayoutParams lpRoot = rootLayout.getLayoutParams();
        // Selected means expanded, so this branch collapses to 216dp with the first background;
        // otherwise the root fills its parent and shows the second background.
        if (toggleButton.isSelected()) {
            lpRoot.height = DisplayUtils.dpToPx(216.0F);
            backgroundImage.setImageResource(R.drawable.icon_spelling_qualifying_room_bg_1);
        } else {
            lpRoot.height = ViewGroup.LayoutParams.MATCH_PARENT;
            backgroundImage.setImageResource(R.drawable.icon_spelling_qualifying_room_bg_2);
        }
        // Flipped before the label, rotation and scroll settings read it, so all of them follow
        // the new state.
        toggleButton.setSelected(!toggleButton.isSelected());
        ((TextView) rootLayout.findViewById(R.id.toggleWord)).setText(toggleButton.isSelected() ? "收起" : "展开");
        toggleButton.setRotation(toggleButton.isSelected() ? 180 : 0);
        // 展开时才允许滚动, 并滚动到最顶部
        leftLayoutManager.setScrollEnabled(toggleButton.isSelected());
        // Both grids return to the first item each time the state changes.
        leftLayoutManager.scrollToItem(0);
        rightLayoutManager.setScrollEnabled(toggleButton.isSelected());
        rightLayoutManager.scrollToItem(0);
        rootLayout.requestLayout();
    }

    @Override
    public boolean onPlaceChange(int reason, Player player) {
        // false: this list does not handle place changes.
        return false;
    }

    /**
     * Invites, panel state and empty seats need nothing here, so these three methods do nothing.
     */
    @Override
    public void invite(int count) {
        
    }
    
    @Override
    public void onPanelStateChanged(boolean show) {
    
    }
    
    @Override
    public void fillEmptySeats() {
    
    }
    
    /**
     * Callbacks for the binders, plus onKeyboardLayoutHide, which toggleExpanded calls before
     * resizing.
     */
    public interface QualifyingPlayersListener extends PlayerBinder2.PlayerCallback {

        @Override
        boolean getActionable();
        
        /**
         * 是否为自己
         */
        boolean isSelf(@NonNull Player player);

        /**
         * 隐藏键盘布局
         */
        void onKeyboardLayoutHide();
    }
    
    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }
}
