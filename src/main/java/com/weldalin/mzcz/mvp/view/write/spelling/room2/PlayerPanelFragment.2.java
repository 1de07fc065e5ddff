/*
 * Shows the room's players in a six-column grid that starts collapsed to one row and expands or
 * collapses with an animated height change when the toggle is tapped. The hosting context
 * implements PlayerPanelListener; onAttach captures it, and initView and the later handlers rely
 * on it for the players, the room limit, the count text and refresh callbacks. onPlaceChange
 * applies incremental list edits chosen by a reason code, keeps a Player.empty placeholder in the
 * list, and then recomputes whether the toggle is usable. Shared state lives in view properties:
 * the container's selected flag marks the expanded state, the list's tag caches the maximum
 * height, and the arrow's tag holds the next rotation.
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
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.binder.PlayerBinder2;
import com.weldalin.mzcz.data.binder.PlayerBinder3;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.MaxHeightRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlayerPanelFragment extends BaseBannerFragment 
        implements PlayersView
        , View.OnClickListener {
    
    /**
     * Set only in onAttach when the context implements the interface; initView, togglePlayerList
     * and onPlaceChange use it without a null check.
     */
    private PlayerPanelListener listener;
    /**
     * Rows can mix real players with Player.empty placeholders, so getSize counts both.
     */
    private MultiTypeListAdapter<Player> playerAdapter;
    private FixGridLayoutManager layoutManager;
    
    private MaxHeightRecyclerView playerList;
    private ViewGroup toggleContainer;
    private ImageView arrowImage;
    private TextView countText;
    
    /**
     * 已展开时收起玩家列表, 返回是否已处理
     */
    @Override
    public boolean collapseIfExpanded() {
        // The selected flag is flipped at the start of each toggle animation, so it already reads
        // true while the list is expanding.
        boolean expanded = toggleContainer.isSelected();
        if (expanded) {
            togglePlayerList();
        }
        return expanded;
    }
    
    /**
     * 补齐占位符, 使列表总是占六个格子, 方便布局
     */
    @Override
    public void fillEmptySeats() {
        MultiTypeListAdapter<Player> adapter = this.playerAdapter;
        if (adapter == null) {
            return;
        }
        // Example: with 4 items, two placeholders are appended to fill a row of six; with 6 or
        // more, List.remove drops only the first placeholder found.
        int emptyCount = 6 - adapter.getSize();
        if (emptyCount > 0) {
            for (int index = 0; index < emptyCount; index++) {
                playerAdapter.addItem(Player.empty);
            }
        } else {
            playerAdapter.getItems().remove(Player.empty);
        }
        playerAdapter.notifyDataSetChangedSafely();
    }
    
    @Override
    public void refreshAdapters() {
        playerAdapter.notifyDataSetChangedSafely();
    }

    @Override
    protected int getLayoutId() {
        // The id is read from the argument that newInstance stores, so the fragment must be
        // created through that factory.
        Bundle args = getArguments();
        assert args != null;
        return args.getInt("layoutResId");
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        playerAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        playerAdapter.register(Player.class, new PlayerBinder3(listener));
        playerList = view.findViewById(R.id.playerRV);
        // Six spans match the six-item row size that fillEmptySeats and updateToggleState assume;
        // scrolling stays off while collapsed.
        playerList.setLayoutManager(layoutManager = new FixGridLayoutManager(getContext(), 6));
        playerList.setAdapter(playerAdapter);
        layoutManager.setScrollEnabled(false);
        initToggle(view);
        // The list from the listener is edited in place. Example: 5 players with a limit of 8
        // gives 6 items including one placeholder, but 8 players with a limit of 8 get none.
        List<Player> players = listener.getPlayers();
        if (players.size() < listener.getRoomPlayerMax()) {
            players.add(Player.empty);
        }
        playerAdapter.replaceItems(players);
        playerAdapter.notifyDataSetChangedSafely();
        updateToggleState();
    }
    
    private void initToggle(View view) {
        toggleContainer = view.findViewById(R.id.playerToggle);
        toggleContainer.setOnClickListener(this);
        arrowImage = (ImageView) toggleContainer.getChildAt(0);
        // The first toggle rotates the arrow by -180 degrees, and onAnimationStart negates the tag
        // each time, so rotations alternate between -180 and 180.
        arrowImage.setTag(-180);
        countText = (TextView) toggleContainer.getChildAt(1);
    }
    
    private void togglePlayerList() {
        Integer heightMax = (Integer) playerList.getTag();
        if (heightMax == null) {
            // 缓存可展开的最大高度
            heightMax = DisplayUtils.screenHeight - playerList.getTop() - toggleContainer.getHeight();
            playerList.setTag(heightMax);
        }
        int minHeight;
        int maxHeight;
        if (!toggleContainer.isSelected()) {
            listener.onKeyboardLayoutHide();
            // 展开
            float rows = 6F;
            // Rows needed are the item count divided by 6, rounded up. Example: 13 items gives 3
            // rows, so with a 100 px minimum height the target is 300 px, capped at the cached
            // maximum.
            double itemCount = Math.ceil(playerAdapter.getSize() / rows);
            minHeight = playerList.getMinimumHeight();
            maxHeight = (int) Math.min(itemCount * minHeight, heightMax);
            layoutManager.setScrollEnabled(true);
            // 展开500ms+100ms后才出现滚动条
            playerList.postDelayed(() -> {
                playerList.setMaxHeightValue((Integer) playerList.getTag()); // 现在才放开
            }, 500L + 100L);
        } else {
            // 收缩
            minHeight = playerList.getMinimumHeight();
            maxHeight = minHeight;
            layoutManager.setScrollEnabled(false);
            // 收缩前滚动到最顶部
            layoutManager.scrollToItem(0);
        }
        // Animates from the current height to the target, setting the list's maximum height on
        // each frame.
        ValueAnimator animator = ValueAnimator.ofInt(playerList.getHeight(), maxHeight);
        animator.setDuration(500);
        animator.addUpdateListener(animation -> {
            Integer value = (Integer) animation.getAnimatedValue();
            playerList.setMaxHeight(value);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Flipping at the start rather than the end means collapseIfExpanded, or a second
                // tap during the animation, already sees the new state.
                toggleContainer.setSelected(!toggleContainer.isSelected());
                int rotateAngle = (int) arrowImage.getTag();
                arrowImage.animate().setDuration(500).rotationBy(rotateAngle).start();
                arrowImage.setTag(-rotateAngle); // switch angle to next time
            }
        });
        animator.start();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof PlayerPanelListener) {
            listener = (PlayerPanelListener) context;
        }
    }

    /**
     * Creates the fragment with the layout resource that getLayoutId later reads.
     */
    public static PlayerPanelFragment newInstance(@LayoutRes int layoutResId) {
        Bundle arguments = new Bundle();
        arguments.putInt("layoutResId", layoutResId);
        PlayerPanelFragment fragment = new PlayerPanelFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playerToggle:
                togglePlayerList();
                break;
        }
    }

    /**
     * 处理玩家位置变更
     * @return
     *      是否已处理
     */
    @Override
    public boolean onPlaceChange(int reason, Player player) {
        // Exceptions from the edits or listener calls are reported through MobclickAgent, and the
        // method then returns false.
        try {
            List<Player> playerArray = playerAdapter.getItems();
            boolean handled = true;
            boolean update = false;
            int index;
            switch (reason) {
                case -1:
                    // Reason -1 rebinds one existing row and refreshes the manager view; it
                    // returns false if the player is not in the list.
                    index = playerArray.indexOf(player);
                    if (index > -1) {
                        playerAdapter.notifyChanged(index);
                        listener.refreshPrepareManagerView();
                    } else {
                        handled = false;
                    }
                    break;

                case 0:
                    playerAdapter.notifyDataSetChangedSafely();
                    listener.refreshPrepareManagerView();
                    break;
                case 2:
                    index = playerArray.indexOf(player);
                    if (index > -1) {
                        // 移除玩家
                        playerArray.remove(index);
                        playerAdapter.notifyRemoved(index);
                        // If removal left no placeholder, one is appended so an empty seat always
                        // remains; otherwise only the toggle state is recomputed.
                        if (playerArray.indexOf(Player.empty) == -1) {
                            // 无占位符,最低保持占位符
                            playerArray.add(Player.empty);
                            playerAdapter.notifyInserted(playerArray.size() - 1);
                        } else {
                            update = true;
                        }
                    } else {
                        handled = false;
                    }
                    break;

                case 1:
                    index = playerArray.indexOf(Player.empty);  // 占位位置
                    // At the limit the placeholder's slot takes the player, so the size stays at
                    // the limit. Example: with limit 8 and 7 players plus a placeholder, the
                    // placeholder at index 7 becomes the player.
                    if (playerArray.size() == listener.getRoomPlayerMax()) {
                        // 房间人数已经到达上限，替换占位符
                        playerArray.set(index, player);
                        playerAdapter.notifyChanged(index);
                    }  else {
                        // 添加玩家
                        if (index == -1) {
                            // 无占位符时, 添加玩家后补一个占位符
                            playerArray.add(player);
                            playerArray.add(Player.empty);
                            playerAdapter.notifyDataSetChangedSafely();
                        } else {
                            // 插入到占位位置
                            playerArray.add(index, player);
                            playerAdapter.notifyInserted(index);
                        }
                        update = true;
                    }
                    break;
                case 3:
                    index = playerArray.indexOf(player);
                    if (index > -1) {
                        // 刷新玩家状态
                        playerArray.set(index, player);
                        // Rebinds the row with a second argument of 1, where reason 4 passes 2;
                        // the manager view refreshes only when the updated player is the user's
                        // own.
                        playerAdapter.notifyChanged(index, 1);
                        if (listener.isSelf(player)) {
                            listener.refreshPrepareManagerView();
                        }
                    } else {
                        handled = false;
                    }
                    break;
                case 4:
                    index = playerArray.indexOf(player);
                    if (index > -1) {
                        playerArray.set(index, player);
                        playerAdapter.notifyChanged(index, 2);
                    }
                    // Reason 4 returns false even after updating a row it found.
                    handled = false;
                    break;
                default:
                    handled = false;
                    break;
            }
            // The toggle is recomputed only after a removal that kept an existing placeholder, or
            // after an addition below the room limit.
            if (update) {
                updateToggleState();
            }
            return handled;
        } catch (Exception e) {
            MobclickAgent.reportError(BaseApp.getInstance(), e);
            return false;
        }
    }
    
    
    /**
     * 修改切换状态
     */
    private void updateToggleState() {
        // Six or fewer items fit in the single collapsed row, so the toggle is disabled and the
        // arrow and count are hidden; with 7 items it is enabled and shows the listener's count
        // text.
        if (playerAdapter.getSize() <= 6) {
            toggleContainer.setEnabled(false);
            ViewUtils2.setGone(arrowImage, countText);
        } else {
            toggleContainer.setEnabled(true);
            ViewUtils2.setVisible(arrowImage, countText);
            countText.setText(listener.getPlayerCountDesc());
        }
    }
    
    @Override
    public void onPlayerCountChanged(int count) {
        
    }
    
    @Override
    public void onPanelStateChanged(boolean show) {
    
    }
    
    /**
     * Host callbacks that supply the players, the room limit and the count text, and that react to
     * refresh and keyboard events.
     */
    public interface PlayerPanelListener extends PlayerBinder2.PlayerCallback {

        @Override
        boolean getActionable();
    
        /**
         * 获取房间限制玩家数量
         */
        Integer getRoomPlayerMax();
        
        /**
         * 获取房间玩家列表
         */
        List<Player> getPlayers();
        
        /**
         * 获取玩家数据状态文本
         */
        String getPlayerCountDesc();
        
        /**
         * 是否为自己
         */
        boolean isSelf(@NonNull Player player);
    
        /**
         * 刷新房间管理控制界面
         */
        void refreshPrepareManagerView();
    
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
