/*
 * Shows a room's players as a six-column grid that collapses to one row and can be expanded with
 * an animated toggle. The hosting context, as RoomHost, supplies the player list, seat limit and
 * count text. It also receives prepare-view refreshes and keyboard-hide requests. While the room
 * is below its limit, a Player.empty placeholder sits after the players as the open seat.
 * onPlaceChange applies join, leave and update events to the adapter's list in place, and
 * updateCountState enables the toggle only when the grid holds more than six items.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.binder.PlayerBinder2;
import com.weldalin.mzcz.data.binder.PlayerBinder3;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.MaxHeightRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayerGridFragment extends BaseBannerFragment implements PlayersView, View.OnClickListener {
    private MultiTypeListAdapter<Player> adapter;
    /**
     * Set in onAttach only when the context implements RoomHost; initView and the callbacks use it
     * unchecked, so the host must implement it.
     */
    private RoomHost host;
    private FixGridLayoutManager layoutManager;
    private MaxHeightRecyclerView playerList;
    private ViewGroup toggleView;
    private ImageView arrowView;
    private TextView countView;

    /**
     * The layout id travels in the arguments so getLayoutId can read it after recreation; creating
     * the fragment without this factory leaves the arguments unset.
     */
    public static PlayerGridFragment newInstance(@LayoutRes int layoutResId) {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutResId", layoutResId);
        PlayerGridFragment fragment = new PlayerGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return getArguments().getInt("layoutResId");
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof RoomHost) {
            host = (RoomHost) context;
        }
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(Player.class, new PlayerBinder3(host));
        playerList = view.findViewById(R.id.playerRV);
        // Six columns; scrolling stays off until the grid is expanded, so the collapsed one-row
        // view cannot scroll to hidden rows.
        playerList.setLayoutManager(layoutManager = new FixGridLayoutManager(getContext(), 6));
        playerList.setAdapter(adapter);
        layoutManager.setScrollEnabled(false);

        bindViews(view);
        List<Player> players = host.getPlayers();
        // Adds a placeholder seat when the room is not full, so an open seat shows after the real
        // players.
        if (players.size() < host.getRoomPlayerMax()) {
            players.add(Player.empty);
        }
        adapter.replaceItems(players);
        adapter.notifyDataSetChangedSafely();
        updateCountState();
    }

    @Override
    public void onPanelStateChanged(boolean interactive) {
        // 不处理
    }

    @Override
    public void refreshAdapters() {
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void fillEmptySeats() {
        if (adapter == null) return;

        // Pads the grid to six cells, e.g. four items get two placeholders; with six or more
        // items, List.remove(Object) drops only the first Player.empty instead.
        int slotCount = 6 - adapter.getSize();
        if (slotCount > 0) {
            for (int i = 0; i < slotCount; i++) {
                adapter.addItem(Player.empty);
            }
        } else {
            adapter.getItems().remove(Player.empty);
        }
        adapter.notifyDataSetChangedSafely();
    }

    @Override
    public void invite(int state) {
        // 不处理
    }

    /**
     * Applies a seat change and reports whether it was applied: -1 redraws one player, 0 redraws
     * all, 1 adds, 2 removes, 3 and 4 replace an entry with partial-update payloads 1 and 2.
     * indexOf relies on Player's equality to find the existing entry. Any exception is sent to
     * analytics and returns false.
     */
    @Override
    public boolean onPlaceChange(int state, Player player) {
        try {
            boolean result = true;
            List<Player> list = adapter.getItems();
            switch (state) {
                case -1: {
                    int index = list.indexOf(player);
                    if (index > -1) {
                        adapter.notifyChangedSafely(index);
                        host.refreshPrepareManagerView();
                    } else {
                        result = false;
                    }
                    break;
                }
                case 0: {
                    adapter.notifyDataSetChangedSafely();
                    host.refreshPrepareManagerView();
                    break;
                }
                case 1: {
                    int index = list.indexOf(Player.empty);
                    // At the seat limit the placeholder is the last free cell, so the joining
                    // player takes its place and no new placeholder is added; e.g. max 8 with
                    // seven players plus the placeholder ends as eight players.
                    if (list.size() == host.getRoomPlayerMax()) {
                        list.set(index, player);
                        adapter.notifyChangedSafely(index);
                    } else {
                        // Without a placeholder the player is appended and a fresh placeholder
                        // follows. Otherwise, inserting at the placeholder's index pushes it one
                        // cell back, keeping it last: [A, B, empty] becomes [A, B, C, empty].
                        if (index == -1) {
                            list.add(player);
                            list.add(Player.empty);
                            adapter.notifyDataSetChangedSafely();
                        } else {
                            list.add(index, player);
                            adapter.notifyInsertedSafely(index);
                        }
                    }
                    break;
                }
                case 2: {
                    int index = list.indexOf(player);
                    if (index > -1) {
                        list.remove(index);
                        adapter.notifyRemovedSafely(index);
                        // 填充一个空的
                        if (list.indexOf(Player.empty) == -1) {
                            list.add(Player.empty);
                            adapter.notifyInsertedSafely(list.size() - 1);
                        }
                    } else {
                        result = false;
                    }
                    break;
                }
                case 3: {
                    int index = list.indexOf(player);
                    if (index > -1) {
                        list.set(index, player);
                        adapter.notifyChangedWithPayloadSafely(index, 1);

                        // Only the local player's own changes affect the prepare controls.
                        if (host.isSelf(player)) {
                            host.refreshPrepareManagerView();
                        }
                    } else {
                        result = false;
                    }
                    break;
                }
                case 4: {
                    int index = list.indexOf(player);
                    if (index > -1) {
                        list.set(index, player);
                        adapter.notifyChangedWithPayloadSafely(index, 2);
                    }
                    // falls through: this change is always reported as false
                }
                default:
                    result = false;
            }
            // The toggle is rechecked after every handled state, since the item count may cross
            // six.
            updateCountState();
            return result;
        } catch (Exception e) {
            MobclickAgent.reportError(BaseApp.getInstance(), e);
            return false;
        }
    }

    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playerToggle) {
            toggleExpand();
        }
    }

    @Override
    public boolean collapseIfExpanded() {
        // Selected means expanded; toggleExpand flips the flag when its animation starts.
        boolean collapse = toggleView.isSelected();
        if (collapse) {
            toggleExpand();
        }
        return collapse;
    }

    private void toggleExpand() {
        // The expanded height limit is computed on the first toggle and cached in the list's tag.
        // It is the screen height less the list's top and the toggle's height.
        Integer maxHeight = (Integer) playerList.getTag();
        if (maxHeight == null) {
            maxHeight = DisplayUtils.screenHeight - playerList.getTop() - toggleView.getHeight();
            playerList.setTag(maxHeight);
        }

        int targetHeight;
        if (!toggleView.isSelected()) {
            host.onKeyboardLayoutHide();
            // Expanded height is whole rows times the one-row minimum height, capped at the limit;
            // e.g. 14 items give ceil(14/6) = 3 rows, so three times the minimum height.
            targetHeight = (int) Math.min(Math.ceil(adapter.getSize() / 6f) * playerList.getMinimumHeight(), maxHeight);
            // The delayed reset below runs at 600 ms, after the 500 ms height animation has
            // finished.
            layoutManager.setScrollEnabled(true);
            // 动画结束后恢复最大高度
            playerList.postDelayed(() -> playerList.setMaxHeightValue((Integer) playerList.getTag()), 600);
        } else {
            // Collapsing returns to one row, turns scrolling off and jumps to the first item so
            // the top row stays visible.
            targetHeight = playerList.getMinimumHeight();
            layoutManager.setScrollEnabled(false);
            layoutManager.scrollToItem(0);
        }
        ValueAnimator animator = ValueAnimator.ofInt(playerList.getHeight(), targetHeight);
        animator.setDuration(500);
        // Animating the maximum height from the current height lets the list grow or shrink
        // smoothly.
        animator.addUpdateListener(animation -> playerList.setMaxHeight((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                toggleView.setSelected(!toggleView.isSelected());
                // 箭头每次按相反方向旋转
                int rotation = (int) arrowView.getTag();
                arrowView.animate().setDuration(500).rotationBy(rotation).start();
                arrowView.setTag(-rotation);
            }
        });
        animator.start();
    }

    private void bindViews(View view) {
        toggleView = view.findViewById(R.id.playerToggle);
        toggleView.setOnClickListener(this);
        // Assumes the toggle's first child is the arrow and its second the count text; the arrow's
        // tag holds the next rotation, starting at -180.
        arrowView = (ImageView) toggleView.getChildAt(0);
        arrowView.setTag(-180);
        countView = (TextView) toggleView.getChildAt(1);
    }

    private void updateCountState() {
        // Six items or fewer fit in the collapsed row, so the toggle is disabled and its arrow and
        // count hidden; the placeholder counts as an item here.
        if (adapter.getSize() <= 6) {
            toggleView.setEnabled(false);
            ViewUtils2.setGone(arrowView, countView);
        } else {
            toggleView.setEnabled(true);
            ViewUtils2.setVisible(arrowView, countView);
            countView.setText(host.getPlayerCountDesc());
        }
    }

    /**
     * Callbacks the hosting context must provide; getRoomPlayerMax is unboxed when compared with
     * list sizes, so it must not return null.
     */
    public interface RoomHost extends PlayerBinder2.PlayerCallback {
        @Override
        boolean getActionable();

        String getPlayerCountDesc();

        List<Player> getPlayers();

        Integer getRoomPlayerMax();

        boolean isSelf(@NonNull Player player);

        void refreshPrepareManagerView();

        void onKeyboardLayoutHide();
    }
}
