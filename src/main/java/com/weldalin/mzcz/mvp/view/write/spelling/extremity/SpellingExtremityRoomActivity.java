/*
 * Runs the screen for one spelling room: the room header, a grid of players, a chat list with
 * text, voice and image messages, and the owner's start control or a member's ready and urge
 * controls. onCreate asks the presenter to enter the room, and setup(ExtremityRoom) is the entry
 * point that stores the room, builds the header and player grid, applies the room status and loads
 * the first chat page. From then on the room reports status and player changes through the
 * listener callbacks, and the presenter delivers chat pages, single messages and send-status
 * updates. Chat items are kept newest-first behind a fixed ChatSpace at index 0 and drawn in a
 * reversed layout, so index 0 sits at the bottom. Timers, the Rx interval and the audio player are
 * owned here and released in onDestroy.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.SpellingRoomDto;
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
import com.weldalin.mzcz.data.bean.vo.PlayerExtremity;
import com.weldalin.mzcz.data.bean.vo.group.GroupBinderSpellingVo;
import com.weldalin.mzcz.data.binder.ChatAudioSpellingBinder;
import com.weldalin.mzcz.data.binder.ChatAudioSpellingSelfBinder;
import com.weldalin.mzcz.data.binder.ChatEndBinder;
import com.weldalin.mzcz.data.binder.ChatEventBinder;
import com.weldalin.mzcz.data.binder.ChatImageBinder5;
import com.weldalin.mzcz.data.binder.ChatImageSelfBinder3;
import com.weldalin.mzcz.data.binder.ChatSpaceBinder;
import com.weldalin.mzcz.data.binder.ChatSystemBinder;
import com.weldalin.mzcz.data.binder.ChatTextBinder;
import com.weldalin.mzcz.data.binder.ChatTextBinder2;
import com.weldalin.mzcz.data.binder.ChatTimeBinder;
import com.weldalin.mzcz.data.binder.KeyHolder;
import com.weldalin.mzcz.data.binder.PlayerBinder;
import com.weldalin.mzcz.data.binder.PlayerExtremityBinder;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.extremity.ExtremityRoom;
import com.weldalin.mzcz.lib.spelling.extremity.SpellingExtremityListener;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.spelling.room2.SpellingChatContract;
import com.weldalin.mzcz.spelling.room2.SpellingChatPresenterImpl;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.RouteHelper;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.PlayerCardDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingRoomCloseDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.DurationUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.RxUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.StackLayout;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;
import com.weldalin.mzcz.widget.discuss.DiscussType;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMMessage;
import com.umeng.analytics.MobclickAgent;
import com.zxy.tiny.Tiny;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import me.drakeet.multitype.ClassLinker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 拼字房间界面
 */
public class SpellingExtremityRoomActivity extends BaseActivity<SpellingChatContract.ChatView, SpellingChatContract.ChatPresenter, Object> implements
        SpellingChatContract.ChatView,
        SpellingExtremityView,
        SpellingRegularRoomView,
        ConfirmBadlyDialog.ConfirmListener,
        View.OnClickListener,
        TipsDialog.OkListener,
        SpellingExtremityListener,
        OnRefreshListener,
        SpellingActivity,
        KeyboardLayout.KeyboardCallback,
        FaceInputHost,
        View.OnTouchListener,
        PlayerBinder.Callback {

    /**
     * 选取图片请求Id
     */
    private static final int REQUEST_PICK_PICTURE = 20;
    /**
     * 扩展面板
     */
    private static final int PANEL_EMOTION = 1;
    /**
     * Values stored in panelMode; onPanelToggle reads them to decide which fragment to show in
     * R.id.panel, and 0 means no panel has been chosen yet.
     */
    private static final int PANEL_AUDIO = 2;

    /**
     * 表情
     */
    private ImageView emotionButton;
    /**
     * 语音
     */
    private ImageView audioButton;
    /**
     * 图片
     */
    private ImageView pictureButton;
    /**
     * 拼字房间
     */
    private ExtremityRoom spellingRoom;
    /**
     * 表情面板
     */
    private FacePanelFragment emotionPanel;
    /**
     * 语音面板
     */
    private SingleChatAudioFragment audioPanel;
    /**
     * 音频播放器
     */
    private AudioPlayer audioPlayer;
    /**
     * 播放中的语音
     */
    private ChatAudio playingAudio;
    /**
     * Created in initViews; nothing shown here posts to it, but onDestroy still clears its
     * callbacks so nothing it holds can outlive the activity.
     */
    private Handler handler;
    /**
     * 退出弹窗
     */
    private SpellingRoomCloseDialog quitPopup;
    /**
     * 选手列表
     */
    private RecyclerView playerRecyclerView;
    /**
     * 选手列表适配器
     */
    private MultiTypeListAdapter<PlayerExtremity> playerAdapter;

    /**
     * 当前展开的扩展面板，默认没展开
     */
    private int panelMode;
    /**
     * 催促冷却倒计时，房间结束后为房间剩余时间倒计时
     */
    private CountDownTimer countDownTimer;
    /**
     * Subscription to the one-second interval that drives the elapsed-time display in status 2;
     * disposed when the room finishes and again in onDestroy.
     */
    private Disposable countdownDisposable;
    /**
     * 房间结束
     */
    private Boolean finished;

    /**
     * Header views, looked up once in initViews and later filled or dimmed by initRoomInfo and
     * refreshRoomState.
     */
    private TextView roomNoView;
    private TextView modeView;
    private TextView managerView;
    private TextView valueView1;
    private TextView valueView2;
    private TextView timeTitleView;
    private TextView timeView;
    private ImageView quitButton;
    /**
     * 催促
     */
    private ViewGroup urgeWrapper;
    /**
     * Chat list and its adapter; the adapter's item list always keeps a ChatSpace at index 0, and
     * newer messages sit at lower indexes.
     */
    private RecyclerView chatRecyclerView;
    private MultiTypeListAdapter<Chat> chatAdapter;
    private MZRefresh refreshLayout;

    /**
     * Input area: keyboardLayout switches between the soft keyboard and the extension panels, and
     * its top margin is set from the room pattern in initPlayerList.
     */
    private KeyboardLayout keyboardLayout;
    private DiscussEditText inputEditText;
    private TextView sendButton;

    /**
     * 每页聊天内容共20条
     */
    private int pageSize = 20;

    /**
     * 将聊天列表位置重置（滚动到底部）
     */
    private void scrollChatToBottom() {
        // The layout is reversed, so position 0 (the ChatSpace just below the newest message) is
        // drawn at the bottom; scrolling to 0 therefore shows the latest chat.
        chatRecyclerView.scrollToPosition( 0 );
    }

    /**
     * 收起输入面板
     */
    private void resetInputPanels() {
        // 收起表情
        if (emotionButton.isSelected()) {
            // Only the button states are reset here; the panel fragments themselves are hidden in
            // onPanelToggle when the layout reports the panel closed.
            emotionButton.setSelected(false);
        }
        // 收起语音
        if (audioButton.isSelected()) {
            audioButton.setSelected(false);
        }
        // Called when the keyboard opens, so the newest message stays visible above it.
        scrollChatToBottom();
    }

    /**
     * 重置聊天列表
     */
    private void resetChatList() {
        // Assumes index 0 holds the ChatSpace added in initChatList; the cast fails if any other
        // item is ever placed there.
        List<Chat> chatList = chatAdapter.getItems();
        ChatSpace space = (ChatSpace) chatList.get(0);
        chatList.clear();
        // Re-adding the same ChatSpace instance keeps the invariant that new messages are inserted
        // at index 1.
        chatList.add(space);
        chatAdapter.notifyDataSetChangedSafely();
    }

    private void clearInputText() {
        // Clearing the text also fires the text watcher, which disables and hides the send button
        // and shows the picture button again.
        inputEditText.setText(null);
    }

    private void clearInputFocus() {
        inputEditText.clearFocus();
    }

    /**
     * Applies the room status to the header: 0 closes the screen, 1 shows the prepare controls, 2
     * shows an elapsed timer, 3 dims the header and switches the time row to the remaining-time
     * label that onSpellingFinish fills.
     */
    private void refreshRoomState() {
        // 房间管理器 & 拼字模式视图
        switch (spellingRoom.getStatus()) {
            case 0: {
                ToastUtils.show(this, "拼字房间未初始化");
                finish();
                break;
            }
            case 1: {
                // Status 1 is also the only status for which getActionable returns true.
                refreshPrepareManagerView();
                // 准备阶段不显示计时
                ViewUtils.hide((View) timeView.getParent());
                ViewUtils.show((View) managerView.getParent());
                break;
            }
            case 2: {
                // 隐藏催促和管理按钮
                ViewUtils.hide(urgeWrapper, (View) managerView.getParent());
                // 计时 - 已开启多久了
                quitButton.setImageResource(R.drawable.icon_spelling_room_back); // 退出改成返回
                ((TextView) findViewById(R.id.quitWord)).setText("返回");
                timeTitleView.setText("已用时");
                // Seconds since the room's start time, clamped at zero so a start time ahead of
                // the device clock never shows a negative value.
                int timeSecond = (int) Math.max((System.currentTimeMillis() - spellingRoom.getStartTime()) / 1000L, 0L);// 拼字开始到当前的秒数
                // Emits 0, 1, 2, ... starting immediately, so the first tick shows timeSecond and
                // each later tick adds one; for a room started 90 s ago the display goes 90, 91,
                // 92 seconds. The disposable is kept so onSpellingFinish and onDestroy can stop
                // it.
                countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Long>) aLong -> {
                            // The time row is made visible on the first tick rather than up front,
                            // so it appears together with its first value.
                            ViewUtils.show((View) timeView.getParent());
                            // 拼字开始到当前的秒数 + 页面初始化到当前的秒数
                            timeView.setText(DurationUtils.formatMs(timeSecond + aLong.intValue()));
                        });
                break;
            }
            case 3: {
                quitButton.setImageResource(R.drawable.icon_spelling_room_quit);// 返回改成退出
                ((TextView) findViewById(R.id.quitWord)).setText("退出");
                // 隐藏催促和管理按钮
                ViewUtils.hide(urgeWrapper, (View) managerView.getParent());
                // 显示房间剩余时间
                ViewUtils.show( (View) timeView.getParent());
                // Halving the alpha of the header texts marks the room as finished while leaving
                // them readable.
                valueView1.setAlpha(0.5F);
                valueView2.setAlpha(0.5F);
                roomNoView.setAlpha(0.5F);
                modeView.setAlpha(0.5F);
                timeTitleView.setText("房间剩余");
                break;
            }
            default: {
                break;
            }
        }
    }

    private void refreshUrgeView() {
        // Seconds since the last successful urge, read from the cache key written by urgePlay;
        // with no stored value the default 0 gives a huge or overflowed value that falls outside
        // 0..59, so the urge button is shown.
        int seconds = (int) ((System.currentTimeMillis() - CacheStore.getInstance().getLong("SPELLING_ROOM_URGE_TIME", 0L)) / 1000L);
        // Within the 60-second cooldown the button (child 0) is hidden and children 2 and 3 show
        // the wait; child 3 is the countdown text.
        if (seconds < 60 && seconds >= 0) {
            urgeWrapper.getChildAt(0).setVisibility(View.GONE);
            urgeWrapper.getChildAt(2).setVisibility(View.VISIBLE);
            TextView timerText = (TextView) urgeWrapper.getChildAt(3);
            timerText.setVisibility(View.VISIBLE);
            // 催促后60秒内不能再次催促，显示剩余时间
            if (countDownTimer != null) {countDownTimer.cancel();}
            // Counts down only the rest of the cooldown: an urge 15 s ago gives (60 - 15) * 1000 =
            // 45000 ms, ticking each second.
            countDownTimer = new CountDownTimer((60 - seconds) * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    // Removing the cache key before recursing makes the next pass take the else
                    // branch and show the urge button again.
                    CacheStore.getInstance().remove2("SPELLING_ROOM_URGE_TIME");
                    refreshUrgeView();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    timerText.setText(DateTimeUtils.formatDuration(millisUntilFinished));
                }
            }.start();
        } else {
            View view = urgeWrapper.getChildAt(0);
            view.setVisibility(View.VISIBLE);
            // The click goes to the presenter; the cooldown starts only when the presenter reports
            // success through urgePlay.
            view.setOnClickListener(v -> presenter.urgePlay());
            urgeWrapper.getChildAt(2).setVisibility(View.GONE);
            urgeWrapper.getChildAt(3).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up pull-to-refresh for older history (load-more is off because older pages are fetched
     * by the refresh gesture) and registers one binder per chat type.
     */
    private void initChatList() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setPrimaryColors(Color.TRANSPARENT);
        refreshLayout.setOnRefreshListener(this);

        List<Chat> items = new ArrayList<>();
        // The leading ChatSpace is the fixed item at index 0 that resetChatList keeps and showChat
        // inserts after.
        items.add(new ChatSpace());
        chatAdapter = new MultiTypeListAdapter<>(items);

        chatAdapter.register(ChatEnd.class, new ChatEndBinder());
        chatAdapter.register(ChatSpace.class, new ChatSpaceBinder());
        chatAdapter.register(ChatTime.class, new ChatTimeBinder());
        chatAdapter.register(ChatEvent.class, new ChatEventBinder(this));

        // Text, audio and image chats each get two binders; the class linker picks the self style
        // when the sender is the local player.
        chatAdapter.register(ChatSystem.class, new ChatSystemBinder());
        // 自己发送的消息使用 Self 样式
        chatAdapter.register(ChatText.class)
                .to(new ChatTextBinder(this), new ChatTextBinder2(this))
                .withClassLinker((ClassLinker<ChatText>) (position, chat) -> {
                    RegularSpellingRoom room = spellingRoom;
                    // Before setup assigns the room, spellingRoom is null and every message falls
                    // back to the other-user binder.
                    return (room != null && room.isSelf(chat.getSender(Player.class))) ? ChatTextBinder2.class : ChatTextBinder.class;
                });
        chatAdapter.register(ChatAudio.class)
                .to(new ChatAudioSpellingBinder(this), new ChatAudioSpellingSelfBinder(this))
                .withClassLinker((ClassLinker<ChatAudio>) (position, chat) -> {
                    RegularSpellingRoom room = spellingRoom;
                    return (room != null && room.isSelf(chat.getSender(Player.class))) ? ChatAudioSpellingSelfBinder.class : ChatAudioSpellingBinder.class;
                });
        chatAdapter.register(ChatImage.class)
                .to(new ChatImageBinder5(this), new ChatImageSelfBinder3(this))
                .withClassLinker((ClassLinker<ChatImage>) (position, chat) -> {
                    RegularSpellingRoom room = spellingRoom;
                    return (room != null && room.isSelf(chat.getSender(Player.class))) ? ChatImageSelfBinder3.class : ChatImageBinder5.class;
                });

        chatRecyclerView = findViewById(R.id.chatRV);
        // Item animations are off so the frequent payload refreshes of a single item do not flash.
        chatRecyclerView.setItemAnimator(null);
        // 滚动方向，用于判断是否已在底部
        chatRecyclerView.setTag(DisplayUtils.dp30);
        LinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        // Reverse layout plus stack-from-end draws index 0 at the bottom, which is why new chats
        // go in at index 1 and older pages are appended at the end.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setAdapter(chatAdapter);
        // 用户拖动聊天列表时收起键盘
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // 拖拽时
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && keyboardLayout.isKeyboardOrPanelVisible()) {
                    keyboardLayout.handleBackPress();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initInputViews() {
        // Wires the keyboard layout callbacks, the three extension buttons and the input field.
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
        // The watcher reads sendButton only when the text changes, so it can be assigned below;
        // send and picture swap places: any text shows send, empty text shows picture.
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setEnabled(s.length() > 0);
                ViewUtils.setVisible(sendButton, sendButton.isEnabled());
                ViewUtils.setVisible(pictureButton, !sendButton.isEnabled());
            }
        });

        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
    }

    private void initPlayerList() {
        // 输入区域上边距
        ((RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams()).topMargin = DisplayUtils.dpToPx(spellingRoom.getPatternParam() == SpellingPatternParam.SURVIVAL ? 180 : 280);

        // The adapter is given the room's own players (its team, by entry time), and
        // handlePlayerChange looks the room's instances up in that list.
        playerAdapter = new MultiTypeListAdapter<>(spellingRoom.pauseService());
        playerAdapter.register(PlayerExtremity.class, new PlayerExtremityBinder(this));

        playerRecyclerView = findViewById(R.id.playerRV);
        // Players are laid out six per row.
        playerRecyclerView.setLayoutManager(new FixGridLayoutManager(this, 6));
        playerRecyclerView.setAdapter(playerAdapter);
    }

    /**
     * 刷新准备管理视图
     */
    private void refreshPrepareManagerView() {
        // Owner: the button starts the match and is enabled only once everyone is prepared, and
        // urging is hidden. Other members: the button toggles ready, and the urge area is shown
        // only once everyone is prepared.
        boolean allReady = spellingRoom.isAllPrepared();
        if (spellingRoom.isOwner()) {
            ViewUtils.hide(urgeWrapper);
            managerView.setText((spellingRoom.isSurvival() ? "开启生存战" : "开始PK"));
            managerView.setSelected(false);
            // 启用: 是否都准备了
            managerView.setEnabled(allReady);
        } else {
            ViewUtils.setVisible(urgeWrapper, allReady);

            // 准备按钮
            managerView.setText(spellingRoom.isSpectator() ? "取消" : "准备");
            // isSpectator drives both the label and the selected state; the manager click sends
            // setReady with the opposite value, so each click flips it.
            managerView.setSelected(spellingRoom.isSpectator());
            // 启用：始终都能准备
            managerView.setEnabled(true);

            // Restarts or clears the urge cooldown display for members each time the prepare view
            // is refreshed.
            refreshUrgeView();
        }
    }

    /**
     * 设置房间标题等信息
     */
    private void initRoomInfo() {
        // Registers this activity for room callbacks; onDestroy removes it again.
        spellingRoom.addListener(this);

        // 房间号
        roomNoView.setText(spellingRoom.getRoomNum());

        // 模式
        ViewGroup parent = findViewById(R.id.container);
        // Survival mode inserts the survival header at index 1 of the container and fills its word
        // range; other modes insert the PK header with the own team's data.
        if (spellingRoom.isSurvival()) {
            modeView.setText("时长生存");
            View itemView = getLayoutInflater().inflate(R.layout.activity_spelling_survival_room_survival, parent, false);
            parent.addView(itemView, 1);
            onWordsRange();
        } else {
            modeView.setText(String.format("时长%s", "PK"));
            View itemView = getLayoutInflater().inflate(R.layout.activity_spelling_survival_room_pk, parent, false);
            parent.addView(itemView, 1);

            ImageView imageView = itemView.findViewById(R.id.image);
            SpellingRoomDto.TeamInfo info = spellingRoom.getOwnTeam();
            GlideImageLoader2.loadRounded(this, imageView, info.teamImg, DisplayUtils.dpToPx(3));

            ((TextView) itemView.findViewById(R.id.name)).setText(info.teamName);

            StackLayout stackLayout = itemView.findViewById(R.id.stack);
            stackLayout.setRightAppend(false);
            stackLayout.setParallax(15);
            // Builds each avatar slot of the stack: a 34 dp white circle with 1 dp padding as a
            // border.
            stackLayout.setImageCreater(context -> {
                int size = DisplayUtils.dpToPx(34);
                ImageView imageView1 = new ImageView(mContext);
                imageView1.setBackgroundResource(R.drawable.shape_circle_white);
                imageView1.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
                int padding = DisplayUtils.dp1;
                imageView1.setPadding(padding, padding, padding, padding);
                return imageView1;
            });
            List<String> list = new ArrayList<>(5);
            // Collects one avatar URL per member of the own team, in member order.
            for (SpellingRoomDto.MemberInfo memberInfo : spellingRoom.getOwnTeam().members) {
                list.add(memberInfo.imageUrl);
            }
            stackLayout.setPictures(list);

            TextView attackWinText = itemView.findViewById(R.id.attack);
            // A zero attack count shows a fixed placeholder instead of the win-rate text, and the
            // defense line below follows the same rule.
            attackWinText.setText(info.attackNum == 0 ? "进攻胜率：暂未发起进攻" : info.attackWinRate);
            // One rounded translucent background drawable is built and set on both the attack and
            // defense labels.
            Drawable drawable1 = new DrawableCreator.DrawableBuilder()
                    .setShape(DrawableCreator.Shape.Rectangle)
                    .setSolidColor(Color.parseColor("#19FFFFFF"))
                    .setCornersRadius((float) DisplayUtils.dp10)
                    .build();
            attackWinText.setBackground(drawable1);

            TextView defenseWinText = itemView.findViewById(R.id.defence);
            defenseWinText.setText(info.defenseNum == 0 ? "防守胜率：暂无人挑战" : info.defenseWinRate);
            defenseWinText.setBackground(drawable1);
        }

        // The second value label shows the room's condition text in every mode.
        valueView2.setText( spellingRoom.getConditionLabel() );
    }

    private void openPicturePicker() {
        // Configures the picker for a single JPEG or PNG image with no camera capture and four
        // columns, and installs it as the shared instance before the picker activity is opened.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec configBuilder = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());

        configBuilder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        configBuilder.setMaxSelectable(1);
        configBuilder.setCountable(false);
        configBuilder.setCapture(false);
        configBuilder.setSpanCount(4);
        configBuilder.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(configBuilder);

        // The result comes back through onActivityResult under REQUEST_PICK_PICTURE.
        PickerPictureActivity.start(this, REQUEST_PICK_PICTURE, true, false);

        // Drops input focus so the keyboard does not reopen over the picker.
        clearInputFocus();
    }

    @Override
    public void atUser(Sender sender) {
        // findPlayer already shows an error when the sender has left, so this only needs to
        // return; mentioning oneself is ignored.
        Player player = findPlayer(sender.uid);
        if (player == null || spellingRoom.isSelf(player)) {
            return;
        }
        // Hands the input a UserAt built from the player's uid and nickname; sendText later
        // collects these from the input.
        inputEditText.setDiscussType(new UserAt(player.uid, player.nickname));
    }

    /**
     * 处理召唤操作的处理结果
     */
    @Override
    public void convenePlayer(PlayerExtremity player, String error) {
        // When showError reports an error the operation stops here; otherwise the player's grid
        // cell is refreshed with payload 20 after the room blocks that user id.
        if (showError(error)) {
            return;
        }
        int position = playerAdapter.getPosition(player);
        // A player no longer in the adapter list is skipped, and the room is not updated for it.
        if (position > -1) {
            spellingRoom.blockPlayer(player.userId);
            playerAdapter.notifyChangedWithPayloadSafely(position, 20);
        }
    }

    /**
     * 处理删除操作
     */
    @Override
    public void deletePlayer(Player player) {
        Bundle args = new Bundle();
        args.putString("type", "delete");
        args.putString("uid", player.uid);
        // The prefix plus its trailing space is 9 characters, so {9, text.length()} spans the
        // nickname: for nickname "Ann" the pair is {9, 12}, passed together with the blue color.
        String text = String.format("是否确认踢出用户 %s", player.nickname);
        // The Bundle carries type "delete" and the uid so onConfirmBadly can act on the answer.
        ConfirmBadlyDialog.newInstance("踢出房间", text, "算了", "踢了",
                ContextCompat.getColor(this, R.color.blue),
                new int[] {9, text.length()}, args).show(getSupportFragmentManager());
    }

    @Override
    public boolean getActionable() {
        // Player actions are allowed only in status 1, the prepare stage of refreshRoomState.
        return spellingRoom.getStatus() == 1;
    }

    @Override
    public long getAudioDuration() {
        // Assumes playAudio has already created the player; it throws if called earlier.
        return audioPlayer.getDuration();
    }

    @Override
    public EditText getFaceInput(FaceItem item) {
        return inputEditText;
    }

    @Override
    public boolean getManageable() {
        return spellingRoom.isOwner();
    }

    @Override
    public ExtremityRoom getSpelling() {
        return spellingRoom;
    }

    @Override
    public void grantedPermission(String tag) {
        // Runs after the audio permission requested by the audio button is granted; it toggles
        // between the audio panel and the keyboard.
        switch (tag) {
            case "audio":
                // 收起表情
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                }
                // 切换音频
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                    // Second tap on the audio button: go back to the keyboard with focus in the
                    // input.
                    keyboardLayout.showKeyboard();
                    inputEditText.requestFocus();
                } else {
                    audioButton.setSelected(true);
                    // panelMode must be set before switchToPanel so onPanelToggle shows the audio
                    // fragment.
                    panelMode = PANEL_AUDIO;
                    keyboardLayout.switchToPanel();
                    clearInputFocus();
                }
                break;
        }
    }

    @Override
    public boolean isCurrentAudio(ChatAudio chat) {
        // Compares with equals against the currently playing item; with nothing playing,
        // playingAudio is null and the result is false for any non-null chat.
        return chat.equals(playingAudio);
    }

    @Override
    public void leave() {
        // Calls the framework back handling directly, skipping this class's onBackPressed, which
        // would only close the keyboard or panel first.
        super.onBackPressed();
    }

    @Override
    public void leaveSpelling() {
        Bundle args = new Bundle();
        args.putString("type", "quit");
        // The type "quit" tag routes the answer in onConfirmBadly to presenter.leaveRoom.
        ConfirmBadlyDialog.newInstance("温馨提示", "确定退出房间吗？", "取消", "退出", args).show(getSupportFragmentManager());
    }

    @Override
    public void leaveTips(String title, String message, String tag) {
        // The dialog cannot be cancelled, so the user has to press OK; onOk then leaves for every
        // tag it does not list.
        TipsDialog dialog = TipsDialog.newInstanceDefault(title, message);
        dialog.setCancelable(false);
        dialog.showNow(getSupportFragmentManager(), tag);
    }

    @Override
    public void loadChatAudioSuccess(String chatId, String uri) {
        // Finds the first chat whose id matches and stops there even if it is not audio; an empty
        // uri marks the attachment as failed (3), a non-empty one stores the file and marks it
        // loaded (2).
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (!chatId.equals(chat.id)) {
                continue;
            }
            if (chat instanceof ChatAudio) {
                chat.status = 1;
                if (TextUtils.isEmpty(uri)) {
                    chat.attachStatus = 3;
                } else {
                    ((ChatAudio) chat).file = uri;
                    chat.attachStatus = 2;
                }
                refreshChatAt(i);
            }
            break;
        }
    }

    @Override
    public void loadChatImageSuccess(String chatPhotoId, String url, int width, int height) {
        // Same lookup as for audio; on success the image also gets its width and height, and only
        // the status payload is refreshed.
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (!chatPhotoId.equals(chat.id)) {
                continue;
            }
            if (chat instanceof ChatImage) {
                chat.status = 1;
                if (TextUtils.isEmpty(url)) {
                    chat.attachStatus = 3;
                } else {
                    ChatImage image = (ChatImage) chat;
                    image.file = url;
                    image.width = width;
                    image.height = height;
                    chat.attachStatus = 2;
                }
                refreshChatAt(i);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the values are already in place when the base class's
        // onCreate runs.
        statusBarDarkMode = false;
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        // Without a started spelling controller there is no room to show, so the screen closes
        // before any layout is set.
        if (!SpellingController.getInstance().isStarted()) {
            finish();
        } else {
            setContentView(R.layout.activity_spelling_extremity_room);
            // Passes true when the activity is being recreated from saved state, false on a fresh
            // start.
            presenter.enterRoom(savedInstanceState != null);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops every timer, the interval and audio before the views go away, so no tick or player
        // callback touches a destroyed screen.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        RxUtils.dispose(countdownDisposable);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        RegularSpellingRoom room = spellingRoom;
        if (room != null) {
            room.removeListener(this);
            // finished is only ever set to true, in onSpellingFinish, so non-null here means the
            // room finished while this screen was open.
            if (finished != null) {
                spellingRoom.onRoomEnd();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyboard or extension panel, and only a second back leaves the
        // room.
        if (keyboardLayout.isKeyboardOrPanelVisible()) {
            keyboardLayout.handleBackPress();
        } else {
            leave();
        }
    }

    @Override
    protected void initViews() {
        // Clears focus inside the quit area when the views are set up.
        ViewUtils2.clearFocuses(findViewById(R.id.quitWrapper));

        handler = new Handler();

        quitButton = findViewById(R.id.quit);
        quitButton.setOnClickListener(this);

        roomNoView = findViewById(R.id.roomNo);
        modeView = findViewById(R.id.mode);
        managerView = findViewById(R.id.manager);
        managerView.setOnClickListener(this);

        ViewGroup valueWrapper = findViewById(R.id.valueWrapper);
        // The value wrapper's first two children are the two value labels; valueView2 is filled in
        // initRoomInfo.
        valueView1 = (TextView) valueWrapper.getChildAt(0);
        valueView2 = (TextView) valueWrapper.getChildAt(1);

        timeTitleView = findViewById(R.id.timeTitle);
        timeView = findViewById(R.id.time);
        urgeWrapper = findViewById(R.id.urge);

        initChatList();
        // 输入框处理
        initInputViews();
    }

    @Override
    public void onConfirmBadly(boolean position, @Nullable Bundle args) {
        if (args != null) {
            // Dispatches on the type stored when the dialog was created; a false position is the
            // confirm answer in both cases, and an unknown type does nothing.
            switch (args.getString("type", "")) {
                case "quit":
                    if (!position) {
                        presenter.leaveRoom();
                    }
                    break;
                case "delete":
                    if (!position) {
                        String uid = args.getString("uid");
                        // The uid was stored by deletePlayer; a missing uid skips the request.
                        if (uid != null) presenter.sendNotice(uid);
                    }
                    break;
            }
        }
    }

    @Override
    public void onKeyboardToggle(boolean open) {
        // Only the opening of the keyboard is handled; closing needs no change.
        if (open) {
            resetInputPanels();
        }
    }

    @Override
    public void onOk(String tag) {
        // Tags of purely informational dialogs keep the user in the room; any other tag (abort,
        // dissolve, kitOut, overtime and others) leaves.
        switch (tag) {
            case "guide":
            case "urge_play":
            case "audio":
                break;
            default:
                leave();
                break;
        }
    }

    @Override
    public void onPanelToggle(boolean open) {
        // All show and hide changes go into one transaction, committed with state loss allowed so
        // a toggle after onSaveInstanceState does not throw.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (open) {
            switch (panelMode) {
                case PANEL_EMOTION: {
                    if (audioPanel != null) {
                        fragmentTransaction.hide(audioPanel);
                    }

                    // Each panel fragment is created and added once, on first use, and later only
                    // shown or hidden.
                    if (emotionPanel == null) {
                        emotionPanel = FacePanelFragment.newInstance();
                        fragmentTransaction.add(R.id.panel, emotionPanel, FacePanelFragment.class.getName());
                    } else {
                        fragmentTransaction.show(emotionPanel);
                    }
                    break;
                }
                case PANEL_AUDIO: {
                    if (emotionPanel != null) {
                        fragmentTransaction.hide(emotionPanel);
                    }

                    if (audioPanel == null) {
                        audioPanel = SingleChatAudioFragment.newInstance();
                        fragmentTransaction.add(R.id.panel, audioPanel, SingleChatAudioFragment.class.getName());
                    } else {
                        fragmentTransaction.show(audioPanel);
                    }
                    break;
                }
            }
            // Opening a panel pushes the chat to the newest message, as opening the keyboard does.
            scrollChatToBottom();
        } else {
            // When the panel area closes, both fragments are hidden and both buttons deselected,
            // whichever was open.
            if (emotionPanel != null) {
                fragmentTransaction.hide(emotionPanel);
                emotionButton.setSelected(false);
            }
            if (audioPanel != null) {
                fragmentTransaction.hide(audioPanel);
                audioButton.setSelected(false);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onPlaceChange(int type, Player player) {
        // Maps the room's Player to the PlayerExtremity that the grid holds, then updates the
        // owner's start button or the members' urge area when the change was applied.
        PlayerExtremity playerBox = spellingRoom.findExtremity(player);
        if (handlePlayerChange(type, playerBox)) {
            if (spellingRoom.isOwner()) {
                managerView.setEnabled(spellingRoom.isAllPrepared());
            } else {
                urgeWrapper.setVisibility(spellingRoom.isAllPrepared() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private boolean handlePlayerChange(int type, PlayerExtremity playerBox) {
        // Returns true only when the grid was updated, so onPlaceChange skips the prepare refresh
        // otherwise.
        try {
            List<PlayerExtremity> items = playerAdapter.getItems();

            switch (type) {
                case -1:
                case 1:
                case 2: {
                    // Types -1, 1 and 2 all report an insert at the player's current index; a
                    // player not in the list means nothing is updated.
                    int position = items.indexOf(playerBox);
                    if (position > -1) {
                        playerAdapter.notifyInsertedSafely(position);
                        refreshPrepareManagerView();
                    } else {
                        return false;
                    }
                    break;
                }
                case 3: /*更新*/ {
                    int position = items.indexOf(playerBox);
                    if (position > -1) {
                        // Puts the room's instance back at that index and refreshes only its cell
                        // with payload 10; a change to the local player also refreshes the prepare
                        // controls.
                        items.set(position, playerBox);
                        playerAdapter.notifyChangedWithPayloadSafely(position, 10);
                        // 本人更新
                        if (spellingRoom.isSelf(playerBox.wrapper)) {
                            refreshPrepareManagerView();
                        }
                    } else {
                        return false;
                    }
                    break;
                }
                case 0: {
                    // Type 0 redraws the whole grid.
                    playerAdapter.notifyDataSetChangedSafely();
                    refreshPrepareManagerView();
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception from the adapter is reported through the analytics error API and
            // treated as not applied.
            MobclickAgent.reportError(BaseApp.getInstance(), e);
            return false;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touching the input switches the layout from any open panel to the keyboard;
            // returning false lets the EditText still handle the touch itself.
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Reloads the room from scratch: the chat list is cut back to its ChatSpace and the
        // presenter enters the room again.
        if (!isDestroyed() && presenter != null && spellingRoom != null) {
            resetChatList();
            presenter.enterRoom(false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        List<Chat> items = chatAdapter.getItems();
        // The last item is the oldest one, drawn at the top of the reversed list; its timestamp is
        // the cursor for the next older page of pageSize chats.
        Chat current = items.get(items.size() - 1);// 列表最顶部的item
        presenter.loadChats(current.timestamp, pageSize);
    }

    @Override
    public void onSpellingAbort(int code, String message) {
        // Clears and disables the input so no more messages can be sent before the forced-close
        // tip sends the user out.
        inputEditText.setText(null);
        inputEditText.setEnabled(false);
        inputEditText.setHint("房间将关闭，禁止发消息");
        leaveTips("房间强制关闭", message, "abort");
    }

    @Override
    public void onSpellingBegin() {
        // Opens an in-app route through RouteHelper when the room reports that spelling has begun.
        RouteHelper.openUrl(this, "interest?tab=book");
    }

    @Override
    public void onSpellingDissolve() {
        // Only non-owners get the dissolve tip; the local owner sees nothing here.
        if (!spellingRoom.getSelfPlayer().owner) {
            leaveTips("房间解散", "因房主退出，本拼字房间即将解散，点击确定后将退出当前房间", "dissolve");
        }
    }

    @Override
    public void onSpellingFinish() {
        // Marks the finish for onDestroy, then lets refreshRoomState apply the room's status to
        // the header before the timers change.
        finished = true;
        refreshRoomState();

        // Stops the elapsed-time interval so it no longer writes to timeView, which now shows the
        // remaining time.
        RxUtils.dispose(countdownDisposable);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 拼字结束后房间保留10分钟，到时自动退出
        countDownTimer = new CountDownTimer(600000L, 1000L) {
            @Override
            public void onFinish() {
                leave();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText( DateTimeUtils.formatDuration(millisUntilFinished) );
            }
        }.start();
    }

    @Override
    public void onSpellingKitOut() {
        leaveTips("您已被踢出房间", "点击确定后将退出当前房间", "kitOut");
    }

    @Override
    public void onSpellingOvertime() {
        leaveTips("拼字超时", "本局比赛已被系统关闭", "overtime");
    }

    @Override
    public void onSpellingCountdown(int second) {
    }

    @Override
    public void onSpellingInfoChange() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        RegularSpellingRoom room = spellingRoom;
        if (room != null) {
            // Resets the room's event count whenever the screen stops being visible.
            room.resetEventCount();
        }
    }

    @Override
    public void onUrgePlay() {
        // Checks for an existing dialog under the same tag so repeated urges show only one; its OK
        // is among the tags onOk ignores.
        if (getSupportFragmentManager().findFragmentByTag("urge_play") == null) {
            TipsDialog dialog = TipsDialog.newInstance("催促开赛", "房内成员催促您尽快开赛，请确认无误后开始拼字", "朕知道了");
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "urge_play");
        }
    }

    /**
     * 显示合格字数范围
     */
    @Override
    public void onWordsRange() {
        // For min 100 and max 500 the text is "100字 ≤ 合格字数 ≤ 500字", and the two spans color index
        // 0..3 and the index of "500" to its end; indexOf finds the first occurrence of each
        // value.
        String min = spellingRoom.getWinRange().winMinRange.toString();
        String max = spellingRoom.getWinRange().winMaxRange.toString();
        String text = String.format(Locale.CHINA, "%s字 ≤ 合格字数 ≤ %s字", min, max);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = Color.parseColor("#FFEA00");
        int start = text.indexOf(min);
        int end = start + min.length();
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = text.indexOf(max);
        end = start + max.length();
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.range)).setText(builder);
    }

    @Override
    public void playAudio(ChatAudio chat) {
        // The player and its listener are created on first use; every callback finds the playing
        // item by the playingAudio field, so that field must be set before play starts.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {
                @Override
                public void onStart() {
                    Logger.log("chatdebug","onPrepared:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        // Payload 10 marks the item as playing; 11 is sent for end, interruption
                        // and error, and 12 on each progress report.
                        chatAdapter.notifyChangedWithPayloadSafely(index, 10);// 播放中
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.log("chatdebug","onCompletion:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);// 播放结束
                    }
                    // Clearing the field after an end, cancel or error makes isCurrentAudio false
                    // for every item.
                    playingAudio = null;// 重置播放中的音频
                }

                @Override
                public void onCancel() {
                    Logger.log("chatdebug","onInterrupt:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);// 播放打断
                    }
                    playingAudio = null;
                }

                @Override
                public void onError(String error) {
                    Logger.log("chatdebug","onError:" + playingAudio + " error:" + error);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);// 播放错误
                    }
                    playingAudio = null;
                }

                @Override
                public void onProgress(long curPosition) {
                    Logger.log("chatdebug","onPlaying:" + playingAudio + " curPosition:" + curPosition);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 12);
                    }
                }
            });
        } else if (audioPlayer.isPlaying()) {
            // A second play request first stops the current playback.
            audioPlayer.stop();
        }

        // An item whose file has not been loaded yet cannot play, and an error snackbar is shown
        // instead.
        if (!TextUtils.isEmpty(chat.file)) {
            // 记录当前播放的音频对象
            playingAudio = chat;
            audioPlayer.setSource(playingAudio.file);
            // 使用媒体音频流播放
            audioPlayer.play(AudioManager.STREAM_MUSIC);
        } else {
            SnackbarUtils.showError(this, "无法播放语音");
        }
    }

    @Override
    public void resend(Chat chat) {
        presenter.resend(chat);
    }

    @Override
    public void sendAudio(File file, long duration) {
        presenter.sendAudio(file, duration);
    }

    @Override
    public void sendingChat(Chat chat) {
        List<Chat> chatList = chatAdapter.getItems();
        // Looks the chat up by equals and marks the adapter's own instance as sending before
        // refreshing its status.
        int index = chatList.indexOf(chat);
        if (index != -1) {
            Chat newChat = chatList.get(index);
            newChat.sending();
            refreshChatAt(index);
        }
    }

    @Override
    public void setup(ExtremityRoom spellingRoom) {
        // The room must be assigned first: the class linkers, initRoomInfo, initPlayerList and
        // refreshRoomState all read spellingRoom, and the last call loads the first history page.
        this.spellingRoom = spellingRoom;
        initRoomInfo();
        initPlayerList();
        refreshRoomState();
        onRefresh(refreshLayout);
    }

    @Override
    protected SpellingChatContract.ChatPresenter initPresenter() {
        return new SpellingChatPresenterImpl();
    }

    @Override
    public void showChat(Chat chat, boolean isAutoScroll) {
        // Messages fetched by the presenter and those arriving through IM callbacks can overlap,
        // so a chat already in the list is dropped.
        if (containsChat(chat)) {
            return;
        }
        // 主动获取的消息和IM SDK回调的消息可能重复，需要去重
        chatAdapter.insertItem(1, chat);
        // Index 1 is just above the ChatSpace, the bottom of the reversed list.
        chatAdapter.notifyInsertedSafely(1);
        // 非主动滚动时，只有已在底部才滚动到最新消息

        if (isAutoScroll || !chatRecyclerView.canScrollVertically((Integer) chatRecyclerView.getTag())) {
            scrollChatToBottom();
        }
    }

    @Override
    public void showChats(boolean hasNext, List<Chat> chatList) {
        // The refresh indicator is finished even when the page is null or overlaps, and only then
        // is the page dropped.
        refreshLayout.finishRefresh(true);
        if (chatList != null && !containsAnyChat(chatList)) {
            int size = chatAdapter.getSize();
            // With 21 items in the adapter, an empty page with hasNext true appends a ChatEnd
            // marker and, 320 ms later, turns the pull-to-refresh off; with fewer than pageSize
            // items the marker is not added.
            boolean noMoreData = chatList.isEmpty() && hasNext;
            if (noMoreData && size >= pageSize) {
                chatList.add(new ChatEnd());
            }
            chatAdapter.addAllItems(chatList);
            chatAdapter.notifyAppendedSafely(size, chatList.size());
            // A 1 ms rebound makes the header snap back at once after the append, and the delayed
            // block restores the normal 250 ms.
            refreshLayout.setReboundDuration(1);

            final boolean finalNoMoreData = noMoreData;
            refreshLayout.postDelayed(() ->{
                refreshLayout.setReboundDuration(250);
                refreshLayout.setEnableRefresh(!finalNoMoreData);
            },320L);
        }
    }

    @Override
    public void showPlayerCardDialog(String uid) {
        // No card is shown for the signed-in user's own uid, and none without a network
        // connection.
        if (uid.equals(SessionManager.getSelf().uuid)) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable()) {
            PlayerCardDialog dialog = PlayerCardDialog.newInstance(uid);
            dialog.show(getSupportFragmentManager());
        } else {
            SnackbarUtils.showDefault(this, getString(R.string.network_unavailable));
        }
    }

    @Override
    public void updateChatStatus(String chatId, TIMMessage timMessage) {
        // Binds the IM message's send result to the first chat with that id and refreshes only its
        // status.
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (chatId.equals(chat.id)) {
                chat.bindStatus(timMessage);
                refreshChatAt(i);
                break;
            }
        }
    }

    /**
     * 催促成功，开始冷却计时
     */
    @Override
    public void urgePlay() {
        // Adds the urge event as a chat without forcing a scroll, then stores the time that
        // refreshUrgeView uses to start its 60-second cooldown.
        showChat(ChatEvent.urgePlay(), false);
        CacheStore.getInstance().putLong2("SPELLING_ROOM_URGE_TIME", System.currentTimeMillis());
        refreshUrgeView();
    }

    @Override
    public void waiver() {
        leave();
    }

    @Override
    public void statusRunning() {
        // 开赛
        SpellingExtremityBeginActivity.start(this);
    }

    @Override
    public void stopAudio() {
        // Assumes the player already exists from an earlier playAudio call.
        audioPlayer.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_PICTURE: {
                    if (data != null) {
                        // The picker returns the chosen URIs and an original flag: originals are
                        // sent from their real file paths, everything else is compressed first.
                        ArrayList<Uri> uris = data.getParcelableArrayListExtra("DATA_SELECTION");
                        if (CollectionUtils.isNotEmpty(uris)) {
                            if (data.getBooleanExtra("DATA_ORIGINAL", false)) {
                                // 原图
                                String[] paths = new String[uris.size()];
                                for (int i = 0; i < uris.size(); i++) {
                                    paths[i] = com.zxy.tiny.common.UriUtil.getRealPathFromUri(uris.get(i));
                                }
                                sendPictureFiles(paths);
                            } else {
                                // 压缩图
                                Uri[] array = new Uri[uris.size()];
                                for (int i = 0; i < uris.size(); i++) {
                                    array[i] = uris.get(i);
                                }
                                sendPictureUris(array);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void showQuitPopup(View anchor) {
        // The quit button turns 90 degrees while the popup is open and back on dismiss, and the
        // field is cleared so a new popup is built on each tap.
        quitPopup = new SpellingRoomCloseDialog(this, this);
        quitPopup.setOnBeforeShowCallback((dialog, a, isOutSide) -> {
                    quitButton.animate().rotation(90);
                    return true;
                })
                .setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        quitButton.animate().rotation(0);
                        quitPopup = null;
                    }
                })
                .showPopupWindow(anchor);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view within the fast-click window are ignored.
        if (ViewUtils2.isFastClick(v)) {
            // 避免重复点击
            return;
        }
        switch (v.getId()) {
            case R.id.quit: {
                // Inside the room the quit button opens the close popup; outside it, the screen
                // simply closes.
                if (spellingRoom.isInRoom()) {
                    showQuitPopup(v);
                } else {
                    leave();
                }
                break;
            }
            case R.id.manager: {
                if (spellingRoom.isOwner()) {// 本人为管理者
                    // An owner's tap before everyone is ready only redraws the grid, because the
                    // start request is sent only when all players are prepared.
                    if (spellingRoom.isAllPrepared()) {
                        presenter.joinTeam();
                    } else {
                        playerAdapter.notifyDataSetChangedSafely();
                    }
                } else {// 其他用户点击准备/取消
                    presenter.setReady(!spellingRoom.isSpectator());
                }
                break;
            }
            case R.id.audio: {
                // The audio panel opens only through grantedPermission, after the record
                // permission is granted.
                requestPermission("需要录音权限", "请授予青笺录音权限", "audio", true, Manifest.permission.RECORD_AUDIO);
                break;
            }
            case R.id.emotion: {
                // 收起语音
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }
                // 切换表情
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    // Closing the emoji panel returns to the keyboard when there is text (send
                    // visible) and closes the input area when the field is empty.
                    if (sendButton.getVisibility() == View.VISIBLE) {
                        keyboardLayout.showKeyboard();
                        inputEditText.requestFocus();
                    } else {
                        keyboardLayout.handleBackPress();
                    }
                } else {
                    emotionButton.setSelected(true);
                    panelMode = PANEL_EMOTION;
                    keyboardLayout.switchToPanel();
                    // 取消输入焦点，否则当收起表情时，底部输入框又将重新获得输入焦点
                    clearInputFocus();
                }
                break;
            }
            case R.id.picture: {
                openPicturePicker();
                break;
            }
            case R.id.send: {
                Editable editable = inputEditText.getText();
                if (editable != null) {
                    // Text is sent only while logged in to IM; otherwise an error is shown and the
                    // typed text stays.
                    if (IMLoginManager.getInstance().isLoggedIn()) {
                        sendText(editable.toString());
                    } else {
                        SnackbarUtils.showError(this, getString(R.string.spelling_not_ok));
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean canLeaveSpelling() {
        // Leaving is always allowed from this screen.
        return true;
    }

    @Override
    public void invitePlayer() {

    }

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo spelling, String referenceUuid) {

    }

    @Override
    public void prepare(boolean isPrepare) {

    }

    @Override
    public void convenePlayer(PlayerExtremity player) {
        // Forwards the summon request to the presenter; the result comes back through
        // convenePlayer(player, error).
        presenter.invitePlayer(player);
    }

    /**
     * 刷新指定位置消息的状态
     */
    private void refreshChatAt(int index) {
        // The KeyHolder("STATUS") payload lets binders update only the status part of the item
        // instead of rebinding it.
        chatAdapter.notifyChangedWithPayloadSafely(index, new KeyHolder("STATUS"));
    }


    private boolean containsChat(Chat chat) {
        List<Chat> chatList = chatAdapter.getItems();
        // Relies on Chat.equals, so a chat counts as present when any item equal to it is already
        // listed.
        return chatList.contains(chat);
    }

    /**
     * One duplicate is enough to reject the whole incoming page in showChats.
     */
    private boolean containsAnyChat(List<Chat> chatList) {
        List<Chat> allChatList = chatAdapter.getItems();
        for (Chat chat : chatList) {
            if (allChatList.contains(chat)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private Player findPlayer(String uid) {
        // Returns null for a uid not in the room and shows an error for it, so callers only check
        // for null.
        Player player = spellingRoom.getPlayerById(uid);
        if (player == null) {
            showError("该用户已不在房间内");
        }
        return player;
    }

    private void sendText(String text) {
        // Collects the UserAt mentions from the input; when there are none, null rather than an
        // empty list is passed to the presenter.
        List<UserAt> userAts = null;
        List<DiscussType> discussTypes = inputEditText.getDiscussTypes();
        for (DiscussType discussType : discussTypes) {
            if (discussType instanceof UserAt) {
                if (userAts == null) {
                    userAts = new ArrayList<>();
                }
                userAts.add((UserAt) discussType);
            }
        }
        presenter.sendText(text, userAts);
        // The input is cleared right after the send request, before the presenter reports any
        // result.
        clearInputText();
    }

    private void sendPictureUris(Uri[] uris) {
        Tiny.FileCompressOptions o = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(uris)
                .batchAsFile().withOptions(o).batchCompress((isSuccess, paths, t) -> {
            if (isSuccess) {
                sendPictureFiles(paths);
            } else {
                SnackbarUtils.showError(this, "图片处理出错");
            }
        });
    }

    private void sendPictureFiles(String[] paths) {
        String imgUrl;
        // 只发送第一张图片
        imgUrl = paths[0];
        Logger.log("chatdebug", "发送图片：" + imgUrl);
        presenter.sendImage(new File(imgUrl));
    }

}
