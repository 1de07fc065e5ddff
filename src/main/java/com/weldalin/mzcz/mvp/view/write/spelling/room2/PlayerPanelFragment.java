/*
 * Shows the two guilds of the current spelling guild room side by side, each as a two-column
 * player grid with a count, a shortened group name and the group image, and lets the user expand
 * or collapse the panel. onAttach captures the host Listener and onCreate fetches the room from
 * SpellingController. initView then builds both lists from them, so both must exist before the
 * view is built. The toggle button's selected flag alone holds the expanded state:
 * togglePlayerList reads it to choose heights, margins, padding and background, then flips it. The
 * host drives refresh and collapse through PlayersView.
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
import com.weldalin.mzcz.data.binder.PlayerGuildBinder;
import com.weldalin.mzcz.data.binder.PlayerBinder2;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.guild.GuildState;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.spelling.presenter.LoadContract;
import com.weldalin.mzcz.spelling.presenter.SpellingSessionPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextViewDrawableUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixGridLayoutManager;

import java.util.Locale;

/**
 * initPresenter supplies a SpellingSessionPresenter, and the empty showText satisfies
 * LoadContract.View2.
 */
public class PlayerPanelFragment extends BaseBannerFragment<LoadContract.View2, LoadContract.Presenter, Object>
        implements View.OnClickListener, LoadContract.View2, PlayersView {

    /**
     * The left side holds the own guild's players and the right side the opponent's; items are set
     * once in initView and afterwards only redrawn through refreshAdapters.
     */
    private MultiTypeListAdapter<Player> leftAdapter;
    private MultiTypeListAdapter<Player> rightAdapter;
    /**
     * Kept as fields so togglePlayerList can switch their expanded mode and send them back to the
     * first position.
     */
    private FixGridLayoutManager leftLayoutManager;
    private FixGridLayoutManager rightLayoutManager;

    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private FrameLayout rootLayout;
    private ImageView backgroundImage;
    private ImageView toggleButton;
    private TextView leftCount;
    private TextView rightCount;
    private TextView leftName;
    private TextView rightName;
    private ImageView leftNameBg;
    private ImageView rightNameBg;

    /**
     * Source of both guilds' names, images and player lists, read while the lists are built.
     */
    private SpellingGuildRoom guildRoom;

    /**
     * Stays null when the host context does not implement Listener; it is handed to both binders
     * and called at the start of every toggle.
     */
    private Listener listener;

    public static PlayerPanelFragment newInstance() {
        return new PlayerPanelFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_spelling_guild_players;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        rootLayout = (FrameLayout) view;
        backgroundImage = rootLayout.findViewById(R.id.bg);
        // 头部：自定义按钮和状态
        toggleButton = view.findViewById(R.id.toggle);
        toggleButton.setOnClickListener(this);
        // 选手列表
        initLeftList(rootLayout);
        initRightList(rootLayout);
    }

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags are dropped, so a quick double tap cannot toggle
        // twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.toggle) {
            togglePlayerList();
        }
    }

    // 操作面板收起时先收起操作窗口
    @Override
    public boolean collapseIfExpanded() {
        // A selected toggle means expanded, so the caller gets true only when this call collapsed
        // the panel, and false when nothing changed.
        boolean expanded = toggleButton.isSelected();
        if (expanded) {
            togglePlayerList();
        }
        return expanded;
    }

    @Override
    public void refreshAdapters() {
        // Only notifies both adapters; no new items are handed to them.
        leftAdapter.notifyDataSetChangedSafely();
        rightAdapter.notifyDataSetChangedSafely();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate and before the view is built, so the listener is in place
        // when initView passes it to the binders.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current game is cast to the guild room; any other game type there throws
        // ClassCastException.
        guildRoom = (SpellingGuildRoom) SpellingController.getInstance().getGame();
    }

    @Override
    public SpellingSessionPresenter initPresenter() {
        return new SpellingSessionPresenter();
    }

    private void initLeftList(View view) {
        GuildState own = guildRoom.getMyGuild();
        // Both numbers of the count come from the player map's size, so a guild of 5 shows "5/5",
        // while the adapter below shows getPlayerList.
        int num = own.getPlayerMap().size();
        leftCount = view.findViewById(R.id.numLeft);
        leftCount.setText(String.format(Locale.CHINA, "%d/%d", num, num));

        leftNameBg = view.findViewById(R.id.nameBgLeft);
        leftName = view.findViewById(R.id.nameLeft);
        // The name goes through StringUtils3.ellipsize with limit 7 and a "..." suffix, and the
        // group image becomes a 14dp left drawable.
        leftName.setText(StringUtils3.ellipsize(own.getGroupName(), 7, "..."));
        TextViewDrawableUtils.setLeftDrawable(leftName, own.getGroupImage(), DisplayUtils.dpToPx(14));
        leftAdapter = new MultiTypeListAdapter<>();
        leftAdapter.replaceItems(own.getPlayerList());
        PlayerGuildBinder pb = new PlayerGuildBinder(listener);
        leftAdapter.register(Player.class, pb);

        leftRecycler = view.findViewById(R.id.rvLeft);
        // Two columns; the manager starts non-expanded to match the toggle's initial unselected
        // state.
        leftRecycler.setLayoutManager(leftLayoutManager = new FixGridLayoutManager(getContext(), 2));
        leftRecycler.setAdapter(leftAdapter);
        leftLayoutManager.setExpanded(false);
    }

    private void initRightList(View view) {
        // Mirrors initLeftList for the opponent guild, with its image as a right drawable and the
        // right-hand views.
        GuildState other = guildRoom.getOpponentGuild();
        int num = other.getPlayerMap().size();
        rightCount = view.findViewById(R.id.numRight);
        rightCount.setText(String.format(Locale.CHINA, "%d/%d", num, num));

        rightNameBg = view.findViewById(R.id.nameBgRight);
        rightName = view.findViewById(R.id.nameRight);
        rightName.setText(StringUtils3.ellipsize(other.getGroupName(), 7, "..."));
        TextViewDrawableUtils.setRightDrawable(rightName, other.getGroupImage(), DisplayUtils.dpToPx(14));
        rightAdapter = new MultiTypeListAdapter<>();
        rightAdapter.replaceItems(other.getPlayerList());
        PlayerGuildBinder pb = new PlayerGuildBinder(listener);
        rightAdapter.register(Player.class, pb);

        rightRecycler = view.findViewById(R.id.rvRight);
        rightRecycler.setLayoutManager(rightLayoutManager = new FixGridLayoutManager(getContext(), 2));
        rightRecycler.setAdapter(rightAdapter);
        rightLayoutManager.setExpanded(false);
    }

    private void togglePlayerList() {
        // Hides the keyboard layout through the host before resizing.
        listener.onKeyboardLayoutHide();

        // These params are edited in place, and the changes only take effect through the
        // requestLayout at the end.
        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        // These casts, and the margin casts below, need each view to sit directly in a
        // FrameLayout; any other parent type throws ClassCastException.
        FrameLayout.LayoutParams leftLayoutParams = (FrameLayout.LayoutParams) leftRecycler.getLayoutParams();
        FrameLayout.LayoutParams rightLayoutParams = (FrameLayout.LayoutParams) rightRecycler.getLayoutParams();

        // Margin A lifts the background container, the counts and the toggle; margin B lifts the
        // names and their backgrounds; in each state exactly one of them is nonzero.
        int marginBottomA;  // 大
        int marginBottomB;  // 小
        int padding = DisplayUtils.dpToPx(50);
        // Selected means currently expanded, so this branch collapses: root 216dp, each list 85dp
        // with no padding, first background, A = 25dp, B = 0.
        if (toggleButton.isSelected()) { // 收起
            marginBottomA = DisplayUtils.dpToPx(25);
            marginBottomB = 0;

            rootLayoutParams.height = DisplayUtils.dpToPx(216);
            leftLayoutParams.height = DisplayUtils.dpToPx(85);
            leftRecycler.setPadding(0, 0, 0, 0);
            rightLayoutParams.height = DisplayUtils.dpToPx(85);
            rightRecycler.setPadding(0, 0, 0, 0);

            backgroundImage.setImageResource(R.drawable.icon_guild_room_bg_1);
        } else { // 展开
            // Expanding: the root fills its parent, the lists wrap their content with 50dp bottom
            // padding, second background, A = 0, B = 26dp.
            marginBottomA = 0;
            marginBottomB = DisplayUtils.dpToPx(26);

            rootLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            leftLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            leftRecycler.setPadding(0, 0, 0, padding);
            rightLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rightRecycler.setPadding(0, 0, 0, padding);

            backgroundImage.setImageResource(R.drawable.icon_guild_room_bg_2);
        }

        // 文字/背景/背景内布局
        ((FrameLayout.LayoutParams) ((View) backgroundImage.getParent()).getLayoutParams()).bottomMargin = marginBottomA;
        // 人数统计 和 收起按钮
        ((FrameLayout.LayoutParams) leftCount.getLayoutParams()).bottomMargin = marginBottomA;
        ((FrameLayout.LayoutParams) rightCount.getLayoutParams()).bottomMargin = marginBottomA;
        ((FrameLayout.LayoutParams) toggleButton.getLayoutParams()).bottomMargin = marginBottomA;
        // 昵称和背景
        ((FrameLayout.LayoutParams) leftName.getLayoutParams()).bottomMargin = marginBottomB;
        ((FrameLayout.LayoutParams) rightName.getLayoutParams()).bottomMargin = marginBottomB;
        ((FrameLayout.LayoutParams) leftNameBg.getLayoutParams()).bottomMargin = marginBottomB;
        ((FrameLayout.LayoutParams) rightNameBg.getLayoutParams()).bottomMargin = marginBottomB;

        // 按钮选中状态
        toggleButton.setSelected(!toggleButton.isSelected());
        ((TextView) rootLayout.findViewById(R.id.toggleWord)).setText(toggleButton.isSelected() ? "收起" : "展开");
        // The flag was flipped just above, so label, rotation and managers follow the new state:
        // when expanded the label reads "收起" and the toggle turns 180 degrees.
        toggleButton.setRotation(toggleButton.isSelected() ? 180 : 0);

        // 切换布局
        leftLayoutManager.setExpanded(toggleButton.isSelected());
        // Both managers get the new mode and are sent to position 0, so neither grid keeps its old
        // scroll offset.
        leftLayoutManager.jumpToPosition(0);
        rightLayoutManager.setExpanded(toggleButton.isSelected());
        rightLayoutManager.jumpToPosition(0);

        // 立即布局
        rootLayout.requestLayout();
    }

    /**
     * 忽略
     */
    @Override
    public void invite( int max) {
    }

    /**
     * 忽略
     */
    @Override
    public void onPanelStateChanged( boolean openPanel) {
    }

    /**
     * 忽略
     */
    @Override
    public void fillEmptySeats() {
    }

    /**
     * 不支持
     */
    @Override
    public boolean onPlaceChange( int cmd,  Player p) {
        // false tells the caller this panel did not handle the place change.
        return false;
    }

    @Override
    public void showText(String text) {
    }

    /**
     * Host callbacks: PlayerCallback for the binders, a redeclared getActionable, isSelf on a
     * non-null Player, and onKeyboardLayoutHide, which runs on every toggle.
     */
    public interface Listener extends PlayerBinder2.PlayerCallback {

        @Override
        boolean getActionable();

        boolean isSelf(@NonNull Player player);

        void onKeyboardLayoutHide();
    }
}
