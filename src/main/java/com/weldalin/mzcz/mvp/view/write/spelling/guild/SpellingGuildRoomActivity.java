/*
 * Runs the screen for a guild spelling room: a header with room details and a manager button, a
 * player area, and a reversed chat list with text, emoji, voice and picture input. It opens only
 * while the spelling controller has a guild game started. It asks RoomPresenter to set the room up
 * and then receives the SpellingGuildRoom through setup, which registers the activity as the
 * room's listener. Room callbacks (dissolve, kick, match, finish, abort) drive refreshRoomState
 * and the exit dialogs, while the presenter feeds chats back through showChats, showChat and the
 * status update methods. Timers, the audio player and the room listener are released in onDestroy.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.guild;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatEnd;
import com.weldalin.mzcz.data.bean.vo.ChatEvent;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatSpace;
import com.weldalin.mzcz.data.bean.vo.ChatSystem;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.Player;
import com.weldalin.mzcz.data.binder.ChatAudioSpellingBinder;
import com.weldalin.mzcz.data.binder.ChatAudioSpellingSelfBinder;
import com.weldalin.mzcz.data.binder.ChatEndBinder;
import com.weldalin.mzcz.data.binder.ChatEventBinder;
import com.weldalin.mzcz.data.binder.ChatImageSpellingBinder;
import com.weldalin.mzcz.data.binder.ChatImageSpellingSelfBinder;
import com.weldalin.mzcz.data.binder.ChatSpaceBinder;
import com.weldalin.mzcz.data.binder.ChatSystemBinder;
import com.weldalin.mzcz.data.binder.ChatTextSpellingBinder;
import com.weldalin.mzcz.data.binder.ChatTextSpellingSelfBinder;
import com.weldalin.mzcz.data.binder.ChatTimeBinder;
import com.weldalin.mzcz.data.binder.KeyHolder;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.guild.GuildListener;
import com.weldalin.mzcz.lib.spelling.guild.SpellingGuildRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.RouteHelper;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.guild.member.GuildMemberSpellingInviteActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.PlayerCardDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingRoomCloseDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayerGridFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayerPanelFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayersView;
import com.weldalin.mzcz.chat.room.RoomContract;
import com.weldalin.mzcz.chat.room.RoomPresenter;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DurationUtils;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;
import com.weldalin.mzcz.widget.discuss.DiscussType;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMMessage;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.UriUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import me.drakeet.multitype.ClassLinker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.weldalin.mzcz.utils.ToastUtils;
import common.helper.app.util.Logger;

// 拼字房间
public class SpellingGuildRoomActivity extends BaseActivity<RoomContract.RoomView, RoomContract.AbstractRoomPresenter, Object>
        implements RoomContract.RoomView, SpellingRegularRoomView, PlayerGridFragment.RoomHost, PlayerPanelFragment.Listener,
        ConfirmBadlyDialog.ConfirmListener, View.OnClickListener, TipsDialog.OkListener, GuildListener, OnRefreshListener, SpellingActivity,
        KeyboardLayout.KeyboardCallback, FaceInputHost, View.OnTouchListener {
    /**
     * Request code passed to the guild match screen by startGuildMatch.
     */
    private static final int REQUEST_CODE_MATCH = 10;

    /**
     * Request code for the picture picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_PICTURE = 20;
    /**
     * Values of panelType; onPanelToggle reads them to decide which input fragment to show.
     */
    private static final int PANEL_EMOTION = 1;
    private static final int PANEL_AUDIO = 2;

    /**
     * Tag under which initPlayerFragment places the player grid or list in R.id.container.
     */
    private static final String PLAYER_LIST_TAG = "player_list";

    private Handler handler;
    private SpellingGuildRoom room;
    private SpellingRoomCloseDialog quitMenu;
    /**
     * Stays null until onSpellingFinish sets it to true, and onDestroy only tests it against null.
     */
    private Boolean roomFinished;
    /**
     * Shared by the urge cooldown and the ten-minute closing countdown; each place that starts a
     * new timer cancels the previous one first, so only one ticks.
     */
    private CountDownTimer countDownTimer;
    /**
     * Per-second subscription that drives the elapsed-time label while the match runs; disposed on
     * finish and in onDestroy.
     */
    private Disposable releaseTimer;
    /**
     * Either a PlayerGridFragment or a PlayerPanelFragment, chosen in initPlayerFragment; it stays
     * null until setup runs.
     */
    private PlayersView playerListFragment;
    private AudioPlayer audioPlayer;
    /**
     * The voice chat currently loaded into audioPlayer; cleared when playback completes, is
     * cancelled or fails, and compared by equals in isCurrentAudio.
     */
    private ChatAudio playingAudio;
    /**
     * 面板类型，PANEL_EMOTION 或 PANEL_AUDIO
     * 用于Panel显示的处理
     */
    private int panelType;

    private ImageView quitButton;
    private ImageView rankingButton;
    private TextView roomNoView;
    private TextView modeView;
    private TextView valueView1;
    private TextView valueView2;
    private TextView timeTitleView;
    private TextView timeView;
    private TextView managerButton;
    private ViewGroup urgeLayout;

    private RecyclerView chatRecyclerView;
    /**
     * Index 0 always holds a ChatSpace, and newer chats sit at lower indexes because the layout is
     * reversed.
     */
    private MultiTypeListAdapter<Chat> chatAdapter;

    private KeyboardLayout keyboardLayout;
    private MZRefresh refreshLayout;
    private DiscussEditText inputEditText;
    private FacePanelFragment emotionPanel;
    private SingleChatAudioFragment chatPanel;
    private ImageView audioButton;
    private ImageView emotionButton;
    private ImageView pictureButton;
    private TextView sendButton;

    /**
     * Number of chats requested per history load; showChats also uses it to decide whether to
     * append the end marker.
     */
    private int pageSize = 20;

    /**
     * Binds the header views and click handlers, then builds the chat list and the input bar;
     * room-dependent content is filled in later by setup.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        ViewUtils2.addTopMargin(findViewById(R.id.quitWrapper));

        handler = new Handler();
        // 顶部栏
        quitButton = findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        rankingButton = findViewById(R.id.ranking);
        rankingButton.setOnClickListener(this);
        // 房间信息
        roomNoView = findViewById(R.id.roomNo);
        modeView = findViewById(R.id.mode);
        managerButton = findViewById(R.id.manager);
        managerButton.setOnClickListener(this);
        ViewGroup valueWrapper = findViewById(R.id.valueWrapper);
        // The two value labels are taken by child position, so they must remain the first two
        // children of valueWrapper in the layout.
        valueView1 = (TextView) valueWrapper.getChildAt(0);
        valueView2 = (TextView) valueWrapper.getChildAt(1);
        timeTitleView = findViewById(R.id.timeTitle);
        timeView = findViewById(R.id.time);
        urgeLayout = findViewById(R.id.urge);
        // 聊天
        initChatList();
        initInputViews();
    }

    /**
     * In the reversed layout position 0 is the ChatSpace at the bottom, so scrolling there brings
     * the newest chat into view.
     */
    private void scrollToLatest() {
        chatRecyclerView.scrollToPosition(0);
    }

    /**
     * Runs after the keyboard appears: deselects the emotion and audio buttons, then shows the
     * latest chat.
     */
    private void resetInputPanels() {
        if (emotionButton.isSelected()) {
            emotionButton.setSelected(false);
        }
        if (audioButton.isSelected()) {
            audioButton.setSelected(false);
        }
        scrollToLatest();
    }

    /**
     * Drops every chat but keeps the ChatSpace at index 0; the cast relies on that first item
     * always being a ChatSpace.
     */
    private void resetChatList() {
        List<Chat> items = chatAdapter.getItems();
        ChatSpace chatSpace = (ChatSpace) items.get(0);
        items.clear();
        items.add(chatSpace);
        chatAdapter.notifyDataSetChangedSafely();
    }

    private void clearInput() {
        inputEditText.setText(null);
    }

    private void clearInputFocus() {
        inputEditText.clearFocus();
    }

    /**
     * Maps room status to header state: 0 closes the screen, 1 shows the prepare controls, 2 hides
     * them and opens the match screen, 3 starts the elapsed clock, and 4 dims the room info for
     * the closing countdown. Any other value changes nothing.
     */
    private void refreshRoomState() {
        switch (room.getStatus()) {
            case 0:
                // 出错了，关闭界面
                ToastUtils.show(this, "拼字房间未初始化");
                finish();
                break;
            case 1:
                // 未开赛
                refreshPrepareManagerView();
                // The ranking button and time row stay hidden until the match starts.
                ViewUtils.hide(rankingButton, (View) timeView.getParent());
                ViewUtils.show((View) managerButton.getParent());
                break;
            case 2:
                // 匹配
                refreshPrepareManagerView();
                ViewUtils.hide(rankingButton, (View) timeView.getParent(), (View) managerButton.getParent());
                startGuildMatch();
                break;
            case 3:
                // 比赛中
                quitButton.setImageResource(R.drawable.icon_spelling_room_back);
                ((TextView) findViewById(R.id.quitWord)).setText("返回");
                ViewUtils.hide(urgeLayout, (View) managerButton.getParent());
                ViewUtils.show(rankingButton);
                playerListFragment.fillEmptySeats();
                timeTitleView.setText("已用时");
                // Seconds elapsed since the room's last update, clamped to 0 if that time lies
                // ahead of the device clock; for an update 75000 ms ago this gives 75.
                int second = (int) Math.max((System.currentTimeMillis() - room.getUpdateTime()) / 1000L, 0L);
                // Any earlier clock is disposed first, so reaching this state again does not leave
                // two subscriptions writing the label.
                RxUtils.dispose(releaseTimer);
                // The interval emits 0 at once and then one more each second, so the label reads
                // second, second + 1, and so on; with the example above it shows 75, 76, 77.
                releaseTimer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Long>) seconds -> {
                            ViewUtils.show((View) timeView.getParent());
                            timeView.setText(DurationUtils.formatMs(second + seconds.intValue()));
                        });
                break;
            case 4:
                // 已结束
                quitButton.setImageResource(R.drawable.icon_spelling_room_quit);
                ((TextView) findViewById(R.id.quitWord)).setText("退出");
                ViewUtils.hide(urgeLayout, (View) managerButton.getParent());
                ViewUtils.show(rankingButton, (View) timeView.getParent());
                // Halves the opacity of the room details to mark the room as closed, while the
                // time label switches to the remaining time that onSpellingFinish counts down.
                valueView2.setAlpha(0.5f);
                valueView1.setAlpha(0.5f);
                roomNoView.setAlpha(0.5f);
                modeView.setAlpha(0.5f);
                timeTitleView.setText("房间剩余");
                break;
        }
    }

    // 刷新催促状态
    private void refreshUrgeState() {
        // Seconds since the last urge stored in CacheStore. With no stored time, the default 0
        // makes this the whole epoch in seconds, far past 60, so the button shows.
        int status = (int) ((System.currentTimeMillis() - CacheStore.getInstance().getLong("SPELLING_ROOM_URGE_TIME", 0L)) / 1000);
        // A negative value (stored time ahead of the clock) or 60 seconds or more lets the user
        // urge again.
        if (status < 0 || status >= 60) {
            // 可以催促，显示催促按钮
            View tempView = urgeLayout.getChildAt(0);
            tempView.setVisibility(View.VISIBLE);
            tempView.setOnClickListener(v -> presenter.urgePlay());

            urgeLayout.getChildAt(2).setVisibility(View.GONE);
            urgeLayout.getChildAt(3).setVisibility(View.GONE);
        } else {
            // 不可以催促，显示剩余秒数
            urgeLayout.getChildAt(0).setVisibility(View.GONE);

            View tempView = urgeLayout.getChildAt(2);
            tempView.setVisibility(View.VISIBLE);

            TextView tempTextView = (TextView) urgeLayout.getChildAt(3);
            tempTextView.setVisibility(View.VISIBLE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Counts down what is left of the 60 second cooldown; an urge 20 seconds ago gives a
            // 40000 ms timer that ticks each second.
            countDownTimer = new CountDownTimer((60 - status) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tempTextView.setText(DateTimeUtils.formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // The stored time is removed before re-checking, so the next call reads the
                    // default and shows the button again.
                    CacheStore.getInstance().remove2("SPELLING_ROOM_URGE_TIME");
                    refreshUrgeState();
                }
            }.start();
        }
    }

    /**
     * Builds the chat list. Pull-to-refresh loads older history (load-more is off), and each chat
     * class is bound by its own binder.
     */
    private void initChatList() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setPrimaryColors(Color.TRANSPARENT);
        refreshLayout.setOnRefreshListener(this);

        // RecyclerView
        List<Chat> items = new ArrayList<>();
        // Placeholder that stays at index 0; new chats are inserted directly after it.
        items.add(new ChatSpace());
        chatAdapter = new MultiTypeListAdapter<>(items);
        chatAdapter.register(ChatEnd.class, new ChatEndBinder());
        chatAdapter.register(ChatSpace.class, new ChatSpaceBinder());
        chatAdapter.register(ChatTime.class, new ChatTimeBinder());
        chatAdapter.register(ChatEvent.class, new ChatEventBinder(this));
        chatAdapter.register(ChatSystem.class, new ChatSystemBinder());
        // Text, voice and picture chats each pick the self or the other-sender binder by whether
        // the sender is the current player; before setup, room is null and every chat uses the
        // other-sender binder.
        chatAdapter.register(ChatText.class)
                .to(new ChatTextSpellingBinder(this), new ChatTextSpellingSelfBinder(this))
                .withClassLinker((ClassLinker<ChatText>) (position, item) -> (room != null && room.isSelf(item.getSender(Player.class))) ? ChatTextSpellingSelfBinder.class : ChatTextSpellingBinder.class);
        chatAdapter.register(ChatAudio.class)
                .to(new ChatAudioSpellingBinder(this), new ChatAudioSpellingSelfBinder(this))
                .withClassLinker((ClassLinker<ChatAudio>) (position, item) -> (room != null && room.isSelf(item.getSender(Player.class))) ? ChatAudioSpellingSelfBinder.class : ChatAudioSpellingBinder.class);
        chatAdapter.register(ChatImage.class)
                .to(new ChatImageSpellingBinder(this), new ChatImageSpellingSelfBinder(this))
                .withClassLinker((ClassLinker<ChatImage>) (position, item) -> (room != null && room.isSelf(item.getSender(Player.class))) ? ChatImageSpellingSelfBinder.class : ChatImageSpellingBinder.class);
        chatRecyclerView = findViewById(R.id.chatRV);
        // Without an item animator, the status payload updates redraw rows in place with no change
        // animation.
        chatRecyclerView.setItemAnimator(null);
        // The tag holds the value that showChat later passes to canScrollVertically.
        chatRecyclerView.setTag(DisplayUtils.dp30);
        LinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        // With reverse layout and stack-from-end, index 0 sits at the bottom next to the input bar
        // and older pages extend upward.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setAdapter(chatAdapter);
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag on the list closes any open keyboard or input panel.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && keyboardLayout.isKeyboardOrPanelVisible()) {
                    keyboardLayout.handleBackPress();
                }
            }
        });
    }

    /**
     * Wires the input bar; touching the text field switches the keyboard layout to the keyboard
     * through onTouch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputViews() {
        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);

        audioButton = findViewById(R.id.audio);
        emotionButton = findViewById(R.id.emotion);
        pictureButton = findViewById(R.id.picture);
        audioButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);

        inputEditText = findViewById(R.id.input);
        inputEditText.setOnTouchListener(this);
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while the field has text, and the picture button
                // takes its place when the field is empty.
                sendButton.setEnabled(s.length() > 0);
                ViewUtils.setVisible(sendButton, sendButton.isEnabled());
                ViewUtils.setVisible(pictureButton, !sendButton.isEnabled());
            }
        });

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected RoomContract.AbstractRoomPresenter initPresenter() {
        return new RoomPresenter();
    }

    /**
     * Players in the room get the seat grid and others get the panel list. Using replace with a
     * fixed tag keeps a single player fragment in the container.
     */
    private void initPlayerFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (room.isInRoom()) {
            // 格子
            playerListFragment = PlayerGridFragment.newInstance(R.layout.layout_spelling_room_players_content_guild);
        } else {
            // 列表
            playerListFragment = PlayerPanelFragment.newInstance();
        }
        transaction.replace(R.id.container, (Fragment) playerListFragment, PLAYER_LIST_TAG);
        // commitAllowingStateLoss does not throw if the activity state has already been saved when
        // the room arrives.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Registers this activity for room callbacks and fills the scale and condition labels.
     */
    private void refreshRoomInfo() {
        room.addListener(this);
        modeView.setText(String.format("规模：%s", room.getScaleText()));
        valueView2.setText(room.getConditionText());
    }

    // 加载图片第一步
    private void pickPictures() {
        // The picker reads its options from a shared SelectionSpec instance, so a fresh one is
        // built and installed before each launch: JPEG or PNG, a single image, no camera, four
        // columns.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec config =
                com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        config.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        config.setMaxSelectable(1);
        config.setCountable(false);
        config.setCapture(false);
        config.setSpanCount(4);
        config.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(config);
        PickerPictureActivity.start(this, REQUEST_CODE_PICTURE, true, false);
        clearInputFocus();
    }

    private void startGuildMatch() {
        SpellingGuildMatchActivity.start(this, REQUEST_CODE_MATCH);
    }

    @Override
    public EditText getFaceInput(FaceItem item) {
        return inputEditText;
    }

    /**
     * Turns a tap on a chat sender into an @ mention in the input, unless the sender is no longer
     * in the room or is the current player.
     */
    @Override
    public void atUser(Sender sender) {
        Player player = findPlayer(sender.uid);
        if (player != null && !room.isSelf(player)) {
            inputEditText.setDiscussType(new UserAt(player.uid, player.nickname));
        }
    }

    /**
     * Looks up a player still in the room and shows an error when none matches; callers must
     * handle the null result.
     */
    @Nullable
    private Player findPlayer(String uid) {
        Player player = room.getRoomPlayer(uid);
        if (player == null) {
            showError("该用户已不在房间内");
        }
        return player;
    }

    @Override
    public boolean isSelf(@NonNull Player player) {
        return room.isSelf(player);
    }

    @Override
    public boolean getActionable() {
        return true;
    }

    @Override
    public boolean canLeaveSpelling() {
        return true;
    }

    @Override
    public void setup(SpellingGuildRoom room) {
        this.room = room;
        // The order matters. The listener is registered and the player fragment created before
        // refreshRoomState, because the in-progress branch calls
        // playerListFragment.fillEmptySeats(). The first chat page loads last, once room is set.
        refreshRoomInfo();
        initPlayerFragment();
        refreshRoomState();
        onRefresh(refreshLayout);
    }

    /**
     * Only players who are not the owner get the dissolve notice, and its OK button closes the
     * screen through onOk.
     */
    @Override
    public void onSpellingDissolve() {
        if (!room.getSelfPlayer().owner) {
            leaveTips("房间解散",
                    "因房主退出，本拼字房间即将解散，点击确定后将退出当前房间",
                    "dissolve");
        }
    }

    /**
     * The kitOut tag is not one that onOk ignores, so confirming the dialog closes the screen.
     */
    @Override
    public void onSpellingKitOut() {
        leaveTips("您已被踢出房间",
                "点击确定后将退出当前房间",
                "kitOut");
    }

    /**
     * When the match begins, the screen routes to the interest page on its book tab.
     */
    @Override
    public void onSpellingBegin() {
        RouteHelper.openUrl(this, "interest?tab=book");
    }

    @Override
    public void prepare(boolean prepare) {
        playerListFragment.onPanelStateChanged(prepare);
    }

    /**
     * Reacts only when the player fragment reports the seat change as applied. The owner's start
     * button then follows whether everyone is ready, while for other players the urge row appears
     * once all are ready.
     */
    @Override
    public void onPlaceChange(int place, Player player) {
        if (playerListFragment.onPlaceChange(place, player)) {
            if (room.isOwner()) {
                managerButton.setEnabled(room.isAllPrepared());
            } else {
                urgeLayout.setVisibility(room.isAllPrepared() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The owner sees a start-match button that is enabled only when all players are ready. Other
     * players get an always-enabled prepare toggle labelled by their own state, plus the urge row
     * and its cooldown once everyone is ready.
     */
    @Override
    public void refreshPrepareManagerView() {
        final boolean prepared = room.isAllPrepared();
        if (room.isOwner()) {
            ViewUtils.hide(urgeLayout);
            managerButton.setText("开始匹配");
            managerButton.setSelected(false);
            managerButton.setEnabled(prepared);
        } else {
            ViewUtils.setVisible(urgeLayout, prepared);
            managerButton.setText(room.isPrepared() ? "取消" : "准备");
            managerButton.setSelected(room.isPrepared());
            managerButton.setEnabled(true);

            refreshUrgeState();
        }
    }

    @Override
    public boolean getManageable() {
        return room.isOwner();
    }

    @Override
    public Integer getRoomPlayerMax() {
        return room.getPlayerLimit();
    }

    @Override
    public String getPlayerCountDesc() {
        return room.getPlayerCountText();
    }

    @Override
    public List<Player> getPlayers() {
        return room.getMyPlayers();
    }

    /**
     * Taps on the current user's own card are ignored; the card opens only with network access,
     * and otherwise a snackbar explains why.
     */
    @Override
    public void showPlayerCardDialog(String uuid) {
        if (uuid.equals(SessionManager.getSelf().uuid)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            PlayerCardDialog.newInstance(uuid)
                    .show(getSupportFragmentManager());
        } else {
            SnackbarUtils.showDefault(this, getString(R.string.network_unavailable));
        }
    }

    /**
     * Shows a non-cancelable tips dialog. showNow commits at once, and the tag passed here is what
     * onOk later receives.
     */
    @Override
    public void leaveTips(String title, String message, String tag) {
        TipsDialog dialog = TipsDialog.newInstanceDefault(title, message);
        dialog.setCancelable(false);
        dialog.showNow(getSupportFragmentManager(), tag);
    }

    @Override
    public void onSpellingOvertime() {
        leaveTips("拼字超时", "本局比赛已被系统关闭", "overtime");
    }

    /**
     * Clears and disables the input before showing the abort dialog, so nothing more can be sent
     * while the room closes.
     */
    @Override
    public void onSpellingAbort(int code, String reason) {
        inputEditText.setText(null);
        inputEditText.setEnabled(false);
        inputEditText.setHint("房间将关闭，禁止发消息");
        leaveTips("房间强制关闭", reason, "abort");
    }

    /**
     * 结束了，切换到倒计时状态
     */
    @Override
    public void onSpellingFinish() {
        // A non-null roomFinished is what makes onDestroy call room.leaveRoom(). Before this
        // callback it stays null, and leaving keeps the room alive.
        roomFinished = true;
        refreshRoomState();
        // Stops the elapsed-time clock and any urge countdown, then reuses countDownTimer for a
        // 600000 ms (ten-minute) countdown that leaves the screen when it ends.
        RxUtils.dispose(releaseTimer);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(600000L, 1000) {
            @Override
            public void onTick(long ms) {
                timeView.setText(DateTimeUtils.formatDuration(ms));
            }

            @Override
            public void onFinish() {
                leave();
            }
        }.start();
    }

    @Override
    public void invitePlayer() {
        GuildMemberSpellingInviteActivity.start(this, room.getMyGuild().getGroupCode());
    }

    /**
     * Cancels the timers and the subscription, stops playback and unregisters the room listener,
     * so no callbacks reach the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        RxUtils.dispose(releaseTimer);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
        if (room != null) {
            room.removeListener(this);
            if (roomFinished != null) {
                room.leaveRoom();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful picture pick that carries result data.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_PICTURE && data != null) {
            ArrayList<Uri> resultList = data.getParcelableArrayListExtra("DATA_SELECTION");
            if (CollectionUtils.isNotEmpty(resultList)) {
                // Original images are sent from their real file paths as they are; otherwise the
                // URIs go through compression first.
                boolean isOriginal = data.getBooleanExtra("DATA_ORIGINAL", false);
                if (isOriginal) {
                    String[] fileList = new String[resultList.size()];
                    for (int i = 0; i < resultList.size(); i++) {
                        fileList[i] = UriUtil.getRealPathFromUri(resultList.get(i));
                    }
                    sendImageFiles(fileList);
                } else {
                    Uri[] pictureUris = new Uri[resultList.size()];
                    for (int i = 0; i < resultList.size(); i++) {
                        pictureUris[i] = resultList.get(i);
                    }
                    sendImageUris(pictureUris);
                }
            }
        }
    }

    /**
     * Finds the chat by id and marks it sent. Its attachment becomes failed (3) when the URL is
     * empty, or loaded (2) with its file and size set. The search stops at the first id match even
     * if that chat is not a picture.
     */
    @Override
    public void loadChatImageSuccess(String chatId, String url, int width, int height) {
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat item = items.get(i);
            if (chatId.equals(item.id)) {
                if (item instanceof ChatImage) {
                    item.status = 1;
                    if (TextUtils.isEmpty(url)) {
                        item.attachStatus = 3;
                    } else {
                        ((ChatImage) item).file = url;
                        ((ChatImage) item).width = width;
                        ((ChatImage) item).height = height;
                        item.attachStatus = 2;
                    }
                    notifyChatChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Same flow as for pictures: an empty URL marks the voice attachment failed (3), and otherwise
     * it stores the file and marks it loaded (2).
     */
    @Override
    public void loadChatAudioSuccess(String chatId, String fileUrl) {
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat item = items.get(i);
            if (chatId.equals(item.id)) {
                if (item instanceof ChatAudio) {
                    item.status = 1;
                    if (TextUtils.isEmpty(fileUrl)) {
                        item.attachStatus = 3;
                    } else {
                        ((ChatAudio) item).file = fileUrl;
                        item.attachStatus = 2;
                    }
                    notifyChatChanged(i);
                }
                break;
            }
        }
    }

    /**
     * Copies the IM message's status onto the chat with the same id and redraws only its status.
     */
    @Override
    public void updateChatStatus(String id, TIMMessage message) {
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat item = items.get(i);
            if (id.equals(item.id)) {
                item.bindStatus(message);
                notifyChatChanged(i);
                break;
            }
        }
    }

    /**
     * indexOf matches by equals, so the passed chat must equal an item already listed; otherwise
     * nothing happens.
     */
    @Override
    public void sendingChat(Chat chat) {
        List<Chat> items = chatAdapter.getItems();
        int index = items.indexOf(chat);
        if (index != -1) {
            items.get(index).sending();
            notifyChatChanged(index);
        }
    }

    /**
     * The KeyHolder payload lets the binders rebind only the status part instead of the whole row.
     */
    private void notifyChatChanged(int index) {
        chatAdapter.notifyChangedWithPayloadSafely(index, new KeyHolder("STATUS"));
    }

    /**
     * Full reload: clears history down to the ChatSpace and asks the presenter to set the room up
     * again. It is skipped once the activity is destroyed or before the presenter and room exist.
     */
    @Override
    public void onRefresh() {
        if (!isDestroyed() && presenter != null && room != null) {
            resetChatList();
            presenter.setupRoom(false);
        }
    }

    /**
     * Loads the page older than the last item, which is the oldest chat in the reversed order;
     * with only the ChatSpace left, its own timestamp is used.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        List<Chat> chats = chatAdapter.getItems();
        presenter.loadChats(chats.get(chats.size() - 1).timestamp, pageSize);
    }

    /**
     * Appends older chats at the end of the list. A page that overlaps any chat already shown is
     * dropped whole.
     */
    @Override
    public void showChats(boolean isLoadMore, List<Chat> items) {
        refreshLayout.finishRefresh(true);
        if (items == null || containsAnyChat(items)) {
            return;
        }
        int size = chatAdapter.getSize();
        // An empty load-more page marks the end. The marker is added only when the list already
        // holds at least pageSize items, counting the ChatSpace; for example, 20 means the
        // ChatSpace plus 19 chats.
        boolean finalPage = items.isEmpty() && isLoadMore;
        if (finalPage && size >= pageSize) {
            // 插入“没有更多的消息”显示
            items.add(new ChatEnd());
        }
        chatAdapter.addAllItems(items);
        chatAdapter.notifyAppendedSafely(size, items.size());
        // Rebound is cut to 1 ms while the new rows appear and restored to 250 ms after 320 ms,
        // when refresh is also switched off for good if this was the last page.
        refreshLayout.setReboundDuration(1);
        refreshLayout.postDelayed(() -> {
            refreshLayout.setReboundDuration(250);
            refreshLayout.setEnableRefresh(!finalPage);
        }, 320);
    }

    /**
     * Adds one new chat just above the ChatSpace, skipping it if an equal chat is already listed.
     */
    @Override
    public void showChat(Chat chat, boolean forceScroll) {
        if (containsChat(chat)) return;
        // 新消息插在 ChatSpace 后面
        chatAdapter.insertItem(1, chat);
        chatAdapter.notifyInsertedSafely(1);
        // Only the sign of the tag value matters to canScrollVertically: a positive value asks
        // whether the list can still move toward the bottom. So the view follows the new chat when
        // forced, or when the user is already at the newest chat.
        if (forceScroll || !chatRecyclerView.canScrollVertically((Integer) chatRecyclerView.getTag())) {
            scrollToLatest();
        }
    }

    private boolean containsChat(Chat chat) {
        return chatAdapter.getItems().contains(chat);
    }

    /**
     * Returns true as soon as any incoming chat is already present; each check is a linear
     * contains over the whole list.
     */
    private boolean containsAnyChat(@NonNull List<Chat> chats) {
        for (Chat chat : chats) {
            if (chatAdapter.getItems().contains(chat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The screen opens only while a guild spelling game is running; otherwise it finishes at once
     * without setting a layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        if (SpellingController.getInstance().isStarted()
                && SpellingController.getInstance().getPlayType() == SpellingPatternParam.GUILD) {
            setContentView(R.layout.activity_spelling_guild_room);

            // Tells the presenter whether the activity is being restored from saved state.
            presenter.setupRoom(savedInstanceState != null);
        } else {
            finish();
        }
    }

    /**
     * Back first collapses an expanded player panel, then closes the keyboard or input panel, and
     * only then leaves.
     */
    @Override
    public void onBackPressed() {
        if (playerListFragment.collapseIfExpanded()) {
            return;
        }
        if (keyboardLayout.isKeyboardOrPanelVisible()) {
            keyboardLayout.handleBackPress();
        } else {
            leave();
        }
    }

    /**
     * Calls the base back behaviour directly, skipping the checks in onBackPressed; timers,
     * dialogs and waiver use it to close the screen.
     */
    @Override
    public void leave() {
        super.onBackPressed();
    }

    @Override
    public void waiver() {
        leave();
    }

    @Override
    public void onClick(View v) {
        // For every button, repeated taps within the fast-click window are ignored.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.quit:
                // Players in the room get the quit menu; anyone else leaves at once.
                if (room.isInRoom()) {
                    showQuitMenu(v);
                } else {
                    leave();
                }
                break;
            case R.id.ranking:
                SpellingRankingActivity.start(this, room.getRoomId(), SpellingPatternParam.GUILD, room.getStatus());
                break;
            case R.id.manager:
                // The owner starts matching when everyone is ready and otherwise only refreshes
                // the player views. Other players toggle their own ready state.
                if (room.isOwner()) {
                    if (room.isAllPrepared()) {
                        // 开始匹配
                        presenter.sendReady();
                    } else {
                        playerListFragment.refreshAdapters();
                    }
                } else {
                    // 切换准备状态
                    presenter.prepareRoom(!room.isPrepared());
                }
                break;
            case R.id.audio:
                // The audio panel opens only after the permission is granted, in grantedPermission
                // with the audio tag.
                requestPermission("需要录音权限", "请授予云笺录音权限", "audio", true, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.emotion:
                // Audio is deselected first, so only one panel button stays active.
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }
                // A second tap closes the emoji panel: it returns to the keyboard if text is
                // pending (send button visible), or closes entirely otherwise.
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    if (sendButton.getVisibility() == View.VISIBLE) {
                        keyboardLayout.showKeyboard();
                        inputEditText.requestFocus();
                    } else {
                        keyboardLayout.handleBackPress();
                    }
                } else {
                    emotionButton.setSelected(true);
                    // panelType is set before switching, so onPanelToggle picks the emoji fragment
                    // when the panel shows.
                    panelType = PANEL_EMOTION;
                    keyboardLayout.switchToPanel();
                    clearInputFocus();
                }
                break;
            case R.id.picture:
                pickPictures();
                break;
            case R.id.send:
                Editable text = inputEditText.getText();
                if (text != null) {
                    // Text is sent only while the IM login is active; otherwise an error snackbar
                    // shows and the input is kept.
                    if (IMLoginManager.getInstance().isLoggedIn()) {
                        sendText(text.toString());
                    } else {
                        SnackbarUtils.showError(this, getString(R.string.spelling_not_ok));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rotates the quit icon 90 degrees while the popup is open and back on dismiss; the dismiss
     * listener also clears quitMenu.
     */
    private void showQuitMenu(View anchor) {
        quitMenu = new SpellingRoomCloseDialog(this, this);
        quitMenu.setOnBeforeShowCallback((popupView, anchorView, hasAnimation) -> {
            quitButton.animate().rotation(90);
            return true;
        })
                .setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        quitButton.animate().rotation(0);
                        quitMenu = null;
                    }
                })
                .showPopupWindow(anchor);
    }

    /**
     * Asks for confirmation with type quit; onConfirmBadly calls presenter.leaveRoom only when
     * confirm is false.
     */
    @Override
    public void leaveSpelling() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "quit");
        ConfirmBadlyDialog.newInstance("温馨提示", "确定退出房间吗？",
                "取消", "退出", bundle)
                .show(getSupportFragmentManager());
    }

    /**
     * Adds a local urge event, records the time that the 60 second cooldown is measured from, and
     * turns the urge row into its countdown.
     */
    @Override
    public void urgePlay() {
        showChat(ChatEvent.urgePlay(), false);
        CacheStore.getInstance().putLong2("SPELLING_ROOM_URGE_TIME", System.currentTimeMillis());
        refreshUrgeState();
    }

    @Override
    public void onUrgePlay() {
        // The urge_play tag keeps a second dialog from stacking if another urge arrives while one
        // is open; onOk ignores this tag.
        if (getSupportFragmentManager().findFragmentByTag("urge_play") == null) {
            TipsDialog dialog = TipsDialog.newInstance("催促开赛",
                    "房内成员催促您尽快开赛，请确认无误后开始拼字",
                    "朕知道了");
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "urge_play");
        }
    }

    /**
     * Collects the @ mentions held by the input, or passes null when there are none, then clears
     * the field.
     */
    private void sendText(String text) {
        List<UserAt> userList = null;
        for (DiscussType t : inputEditText.getDiscussTypes()) {
            if (t instanceof UserAt) {
                if (userList == null) userList = new ArrayList<>();
                userList.add(((UserAt) t));
            }
        }
        presenter.sendText(text, userList);
        clearInput();
    }

    /**
     * Compresses the picked URIs to files with default options, then sends the result or shows an
     * error snackbar.
     */
    private void sendImageUris(Uri[] uris) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(uris)
                .batchAsFile()
                .withOptions(options)
                .batchCompress((isSuccess, outfile, t) -> {
                    if (isSuccess) {
                        sendImageFiles(outfile);
                    } else {
                        SnackbarUtils.showError(this, "图片处理出错");
                    }
                });
    }

    /**
     * Sends only the first path, matching the single image the picker allows.
     */
    private void sendImageFiles(String[] outfile) {
        String file = outfile[0];
        Logger.log("tester", "发送图片：" + file);
        presenter.sendImage(new File(file));
    }

    /**
     * When the keyboard opens while the player panel was expanded, the panel is collapsed and the
     * input reset waits 500 ms.
     */
    @Override
    public void onKeyboardToggle(boolean show) {
        if (show) {
            if (playerListFragment.collapseIfExpanded()) {
                keyboardLayout.postDelayed(this::resetInputPanels, 500);
            } else {
                resetInputPanels();
            }
        }
    }

    @Override
    public void onKeyboardLayoutHide() {
        keyboardLayout.handleBackPress();
    }

    /**
     * Shows the fragment matching panelType, hiding the other one and adding each lazily under its
     * class name. Hiding the panel hides both fragments and deselects their buttons.
     */
    @Override
    public void onPanelToggle(boolean show) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            switch (panelType) {
                case PANEL_EMOTION:
                    if (chatPanel != null) {
                        transaction.hide(chatPanel);
                    }
                    if (emotionPanel == null) {
                        emotionPanel = FacePanelFragment.newInstance();
                        transaction.add(R.id.panel, emotionPanel, FacePanelFragment.class.getName());
                    } else {
                        transaction.show(emotionPanel);
                    }
                    break;
                case PANEL_AUDIO:
                    if (emotionPanel != null) {
                        transaction.hide(emotionPanel);
                    }
                    if (chatPanel == null) {
                        chatPanel = SingleChatAudioFragment.newInstance();
                        transaction.add(R.id.panel, chatPanel, SingleChatAudioFragment.class.getName());
                    } else {
                        transaction.show(chatPanel);
                    }
                    break;
            }
            scrollToLatest();
        } else {
            if (emotionPanel != null) {
                transaction.hide(emotionPanel);
                emotionButton.setSelected(false);
            }
            if (chatPanel != null) {
                transaction.hide(chatPanel);
                audioButton.setSelected(false);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isCurrentAudio(ChatAudio chat) {
        return chat.equals(playingAudio);
    }

    /**
     * Creates the player once, with a listener that repaints the playing row with payload 10 on
     * start, 12 on progress and 11 on completion, cancel or error; the last three also clear
     * playingAudio.
     */
    @Override
    public void playAudio(ChatAudio chat) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {
                @Override
                public void onStart() {
                    Logger.log("tester", "onPrepared:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 10);
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.log("tester", "onCompletion:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onCancel() {
                    Logger.log("tester", "onInterrupt:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onError(String msg) {
                    Logger.log("tester", "onError:" + playingAudio + " error:" + msg);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onProgress(long curPosition) {
                    Logger.log("tester", "onPlaying:" + playingAudio + " curPosition:" + curPosition);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 12);
                    }
                }
            });
        } else {
            // A reused player stops any clip still playing before the new one starts.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
        // A chat with an empty file is refused with a snackbar instead of being played.
        if (!TextUtils.isEmpty(chat.file)) {
            playingAudio = chat;
            audioPlayer.setSource(playingAudio.file);
            audioPlayer.play(AudioManager.STREAM_MUSIC);
        } else {
            SnackbarUtils.showError(this, "无法播放语音");
        }
    }

    /**
     * Both this and stopAudio rely on audioPlayer having been created by an earlier playAudio
     * call.
     */
    @Override
    public long getAudioDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    public void stopAudio() {
        audioPlayer.stop();
    }

    @Override
    public void sendAudio(File file, long duration) {
        presenter.sendAudio(file, duration);
    }

    @Override
    public void resend(Chat chat) {
        presenter.resend(chat);
    }

    /**
     * Handles the audio tag only, toggling the audio panel the way the emotion button toggles the
     * emoji panel and returning to the keyboard when the panel was already open.
     */
    @Override
    public void grantedPermission(String tag) {
        if (tag.equals("audio")) {
            // 录音权限
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
                keyboardLayout.showKeyboard();
                inputEditText.requestFocus();
            } else {
                audioButton.setSelected(true);
                panelType = PANEL_AUDIO;
                keyboardLayout.switchToPanel();
                clearInputFocus();
            }
        }
    }

    /**
     * Tags from informational dialogs are ignored; every other tag, such as dissolve, kitOut,
     * overtime and abort, closes the screen.
     */
    @Override
    public void onOk(String tag) {
        switch (tag) {
            case "guide":
            case "urge_play":
            case "audio":
                break;
            default:
                leave();
        }
    }

    /**
     * Both the delete and the quit dialog act only when confirm is false; a missing bundle or an
     * unknown type does nothing.
     */
    @Override
    public void onConfirmBadly(boolean confirm, @Nullable Bundle bundle) {
        if (bundle == null) return;
        String type = bundle.getString("type", "");
        switch (type) {
            case "delete":
                if (!confirm) {
                    // 踢人
                    String uid = bundle.getString("uid");
                    if (uid != null) {
                        presenter.kickPlayer(uid);
                    }
                }
                break;
            case "quit":
                if (!confirm) {
                    // 退出房间
                    presenter.leaveRoom();
                }
                break;
        }
    }

    /**
     * The range from 9 to the content length colours the nickname, since the fixed prefix before
     * it is 8 characters plus a space. For the nickname Ann the content has 12 characters, so
     * 9..12 is coloured.
     */
    @Override
    public void deletePlayer(Player player) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "delete");
        bundle.putString("uid", player.uid);
        String content = String.format("是否确认踢出用户 %s", player.nickname);
        ConfirmBadlyDialog.newInstance("踢出房间", content,
                "算了", "踢了",
                ContextCompat.getColor(this, R.color.blue), new int[]{9, content.length()}, bundle)
                .show(getSupportFragmentManager());
    }

    /**
     * On finger up the layout switches to the keyboard; returning false still lets the EditText
     * handle the touch itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                keyboardLayout.switchToKeyboard();
                break;
        }
        return false;
    }

    /**
     * The room's event count is reset each time the screen stops, once a room has been set.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (room != null) {
            room.resetEventCount();
        }
    }

    /**
     * A successful match hides the urge row and the manager button; a failure leaves the view as
     * it is.
     */
    @Override
    public void onMatchResult(boolean isSuccess, String message) {
        if (isSuccess) {
            ViewUtils.hide(urgeLayout, (View) managerButton.getParent());
        }
    }

    /**
     * A start opens the match screen, and a stop brings the manager button back.
     */
    @Override
    public void onMatchAction(boolean start) {
        if (start) {
            startGuildMatch();
        } else {
            ViewUtils.show((View) managerButton.getParent());
        }
    }
}
