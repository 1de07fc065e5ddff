/*
 * Runs the screen for one qualifying spelling room: a header showing the room's state, a players
 * panel, a chat history, and an input bar with emoji and voice panels. onCreate checks that a
 * qualifying game is running and asks the presenter to build the room. The presenter then calls
 * setup, which stores the room, listens to it, builds the players fragment, applies the room
 * status and loads the first chat page. Room and match events arrive through the listener methods
 * and redraw the header or start countdowns. The chat adapter keeps a ChatSpace at index 0, puts
 * new messages at index 1 and appends older pages at the end.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.qualifying;

import android.Manifest;
import android.annotation.SuppressLint;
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
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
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
import com.weldalin.mzcz.data.binder.ChatImageBinder5;
import com.weldalin.mzcz.data.binder.ChatImageSelfBinder3;
import com.weldalin.mzcz.data.binder.ChatSpaceBinder;
import com.weldalin.mzcz.data.binder.ChatSystemBinder;
import com.weldalin.mzcz.data.binder.ChatTextBinder;
import com.weldalin.mzcz.data.binder.ChatTextBinder2;
import com.weldalin.mzcz.data.binder.ChatTimeBinder;
import com.weldalin.mzcz.data.binder.KeyHolder;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.qualifying.QualifyingListener;
import com.weldalin.mzcz.lib.spelling.qualifying.SpellingQualifyingRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.RouteHelper;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.PlayerCardDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingRoomCloseDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayerGridFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayersView;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.QualifyingPlayersFragment;
import com.weldalin.mzcz.chat.room.presenter.ChatRoomPresenter;
import com.weldalin.mzcz.chat.room.presenter.QualifyingRoomContract;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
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

/**
 * 拼字排位赛房间
 */
public class SpellingQualifyingRoomActivity extends BaseActivity<QualifyingRoomContract.QualifyingRoomView, QualifyingRoomContract.QualifyingRoomPresenter, Object>
        implements QualifyingRoomContract.QualifyingRoomView, SpellingRegularRoomView, PlayerGridFragment.RoomHost, QualifyingPlayersFragment.QualifyingPlayersListener,
        ConfirmBadlyDialog.ConfirmListener, View.OnClickListener, TipsDialog.OkListener, QualifyingListener, OnRefreshListener, SpellingActivity,
        KeyboardLayout.KeyboardCallback, FaceInputHost, View.OnTouchListener {

    /**
     * 开始匹配
     */
    private static final int REQUEST_CODE_MATCH = 10;

    /**
     * Request code for the image picker. onActivityResult only acts on a result that carries this
     * code, RESULT_OK and non-null data.
     */
    private static final int REQUEST_CODE_PICTURE = 20;

    /**
     * Tag under which setupPlayersFragment places the players fragment into R.id.container.
     */
    private static final String PLAYER_LIST_TAG = "player_list";

    // 面板类型
    private static final int PANEL_EMOTION = 1;
    /**
     * Value for panelType. onPanelToggle reads panelType to choose which fragment to show in
     * R.id.panel, so it must be set before keyboardLayout.switchToPanel() is called.
     */
    private static final int PANEL_AUDIO = 2;

    //---------------------------------- view ----------------------------------

    private TextView roomNoView;
    private TextView modeView;
    private TextView playerCountView;
    private TextView timeTitleView;
    private TextView timeView;
    private TextView infoView;
    private TextView managerButton;
    private ImageView quitButton;
    private ImageView rankingButton;
    private ViewGroup urgeWrapper;
    private RecyclerView chatList;
    private MZRefresh refreshLayout;
    /**
     * Assigned only in setupPlayersFragment. onBackPressed, onKeyboardToggle, refreshRoomState and
     * the player callbacks dereference it, so they expect setup to have run.
     */
    private PlayersView playersFragment; //（参会者）列表

    /** 输入框 */
    private DiscussEditText inputEdit;
    /** 表情 */
    private ImageView emotionButton;
    /** 录音按钮 */
    private ImageView audioButton;
    /** 图片按钮 */
    private ImageView pictureButton;
    /** 发送 */
    private TextView sendButton;

    //---------------------------------- data ----------------------------------

    private KeyboardLayout keyboardLayout;
    /**
     * Both panel fragments are created the first time their panel opens. After that they are only
     * hidden and shown, never replaced.
     */
    private FacePanelFragment emotionFragment;
    private SingleChatAudioFragment audioFragment;

    /**
     * Serves two purposes: the 60-second urge cooldown while players prepare, and the ten-minute
     * countdown after the game finishes. Each user cancels the previous timer before starting a
     * new one.
     */
    private CountDownTimer urgeTimer;
    /**
     * Drives the elapsed-time ticker started for status 4. It is disposed when spelling finishes
     * and in onDestroy.
     */
    private Disposable timerDisposable;
    /**
     * A Boolean object that stays null until onSpellingFinish. onDestroy tests it against null to
     * decide whether to call room.endRoom().
     */
    private Boolean spellingFinished; // 拼字完成后为 true
    private int panelType; // 面板类型

    /**
     * Holds the quit popup while it is shown. The popup's dismiss listener sets it back to null.
     */
    private SpellingRoomCloseDialog quitPopup;

    private SpellingQualifyingRoom room;
    private MultiTypeListAdapter<Chat> chatAdapter;
    /**
     * Number of messages requested per history page. showChats also uses it as the minimum list
     * size before it appends a ChatEnd marker.
     */
    private int pageSize = 20;

    //---------------------------------- audio play ----------------------------------

    private AudioPlayer audioPlayer;
    /**
     * Each player callback finds this audio with indexOf, so ChatAudio.equals decides which row
     * gets the payload. The stop, finish and error callbacks set it back to null.
     */
    private ChatAudio playingAudio; // 当前播放的音频

    private Handler handler;

    //---------------------------------- private ----------------------------------

    private void scrollChatToTop() {
        // The code treats index 0 as the newest end of the reversed list, since new chats go in at
        // index 1.
        chatList.scrollToPosition(0); // 更新到顶部
    }

    /**
     * 弹出键盘时调用。
     */
    private void resetPanels() {
        // The keyboard has just appeared, so both panel buttons are deselected to match, and the
        // list jumps to the newest messages.
        if (emotionButton.isSelected())
            emotionButton.setSelected(false);
        if (audioButton.isSelected())
            audioButton.setSelected(false);
        scrollChatToTop();
    }

    /**
     * 重置聊天内容，但会保留顶部提示条。
     */
    private void resetChats() {
        // Expects index 0 to hold the ChatSpace that initChatList seeded. An empty list or a
        // different first item would throw here.
        final List<Chat> chats = chatAdapter.getItems();
        final ChatSpace space = (ChatSpace) chats.get(0);
        chats.clear();
        chats.add(space);
        chatAdapter.notifyDataSetChangedSafely();
    }

    private void clearInput() {
        // Setting null empties the field. The text watcher then hides the send button and shows
        // the picture button again.
        inputEdit.setText(null);
    }

    /** 清除输入框焦点 */
    private void clearInputFocus() {
        inputEdit.clearFocus();
    }

    private void refreshRoomState() {
        // Status codes handled: 0 means not initialised and closes the screen; 1 is preparing; 2
        // and 3 are matching; 4 is spelling; 5 is finished. Any other value leaves the views
        // unchanged.
        final int state = room.getStatus();
        switch (state) {
            case 0:
                ToastUtils.show(this, "拼字房间未初始化");
                finish();
                break;
            case 1:
                refreshPrepareManagerView();
                // Before matching there is no ranking and no timer, so the ranking button and the
                // row around timeView are hidden, and the row holding the manager button is shown.
                ViewUtils.hide(rankingButton, (View) timeView.getParent());
                ViewUtils.show((View) managerButton.getParent());
                break;
            // 匹配
            case 2:
            case 3:
                refreshPrepareManagerView();
                // 匹配页面下隐藏
                ViewUtils.hide(rankingButton, (View) timeView.getParent(), (View) managerButton.getParent());
                // Opens SpellingQualifyingMatchActivity with REQUEST_CODE_MATCH. This happens on
                // every refresh that finds status 2 or 3.
                startMatch();
                break;
            // 拼字中
            case 4:
                quitButton.setImageResource(R.drawable.icon_spelling_room_back);
                ((TextView) findViewById(R.id.quitWord)).setText("返回");
                ViewUtils.hide(urgeWrapper, (View) managerButton.getParent());
                ViewUtils.show(rankingButton);
                // Runs after setupPlayersFragment in setup, which is why the fragment must exist
                // before refreshRoomState.
                playersFragment.fillEmptySeats();

                timeTitleView.setText("已用时");
                // Whole seconds since room.getBeginTime(), clamped to 0 if the begin time is in
                // the future. For example, a begin time 90,500 ms ago gives 90.
                final int startDuration = (int) Math.max((System.currentTimeMillis() - room.getBeginTime()) / 1000, 0);
                // interval emits tick 0 immediately and then one tick per second. With a start of
                // 90 seconds, the value passed to formatMs is 90, 91, 92 and so on. observeOn
                // moves each update onto the main thread so the TextView can be touched.
                timerDisposable = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Long>) tick -> {
                            // The time row is made visible inside the tick, so it first appears
                            // together with a value.
                            ViewUtils.show((View) timeView.getParent());
                            timeView.setText(DurationUtils.formatMs(startDuration + tick.intValue()));
                        });
                break;
            // 比赛结束
            case 5:
                // Once the game is over, the back icon and label change to quit, the header texts
                // are dimmed to half opacity, and the timer title becomes the remaining room time
                // that onSpellingFinish counts down.
                quitButton.setImageResource(R.drawable.icon_spelling_room_quit);
                ((TextView) findViewById(R.id.quitWord)).setText("退出");
                ViewUtils.hide(urgeWrapper, (View) managerButton.getParent());
                ViewUtils.show(rankingButton, (View) timeView.getParent());
                playerCountView.setAlpha(0.5f);
                infoView.setAlpha(0.5f);
                roomNoView.setAlpha(0.5f);
                modeView.setAlpha(0.5f);
                timeTitleView.setText("房间剩余");
                break;
        }
    }

    /** 刷新催促按钮-防重复操作 */
    private void refreshUrgeState() {
        // Seconds since the stored urge time. With no stored value the default 0L gives a very
        // large number, so the button is offered. A negative result, from a clock set backwards,
        // also offers it. Stored 25 s ago gives 25, which falls inside the cooldown.
        final int duration = (int) ((System.currentTimeMillis() - CacheStore.getInstance().getLong("SPELLING_ROOM_URGE_TIME", 0L)) / 1000);
        if (duration < 0 || duration >= 60) {
            // The urge layout is addressed by child index. Child 0 is the action, and children 2
            // and 3 are shown during the cooldown, 3 holding the countdown text. Child 1 is never
            // touched, so the child order in R.id.urge must stay as it is.
            View actionView = urgeWrapper.getChildAt(0);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(v -> presenter.urgePlay()); // 催促按钮

            urgeWrapper.getChildAt(2).setVisibility(View.GONE);
            urgeWrapper.getChildAt(3).setVisibility(View.GONE);
        } else {
            urgeWrapper.getChildAt(0).setVisibility(View.GONE);

            urgeWrapper.getChildAt(2).setVisibility(View.VISIBLE);
            final TextView timerView = (TextView) urgeWrapper.getChildAt(3);
            timerView.setVisibility(View.VISIBLE);

            // The old timer is cancelled first so two timers never write into the same countdown
            // text.
            if (urgeTimer != null)
                urgeTimer.cancel();
            // Counts down the rest of the 60 seconds. For example, a duration of 25 gives (60 -
            // 25) * 1000 = 35,000 ms, ticking once per second.
            urgeTimer = new CountDownTimer((60 - duration) * 1000L, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    timerView.setText(DateTimeUtils.formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // The stored time is removed before calling again. The next call then reads
                    // the 0L default, sees a very large duration and shows the urge button.
                    CacheStore.getInstance().remove2("SPELLING_ROOM_URGE_TIME");
                    refreshUrgeState();
                }
            }.start();
        }
    }

    private void initChatList() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling is used only to load older history, through onRefresh(RefreshLayout), so
        // load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setPrimaryColors(Color.TRANSPARENT);
        refreshLayout.setOnRefreshListener(this);

        final ArrayList<Chat> chats = new ArrayList<>();
        // This ChatSpace at index 0 is kept by resetChats. When no history has been loaded yet, it
        // is also the last item whose timestamp onRefresh sends.
        chats.add(new ChatSpace());
        chatAdapter = new MultiTypeListAdapter<>(chats);
        // end
        chatAdapter.register(ChatEnd.class, new ChatEndBinder());
        // space
        chatAdapter.register(ChatSpace.class, new ChatSpaceBinder());
        // time
        chatAdapter.register(ChatTime.class, new ChatTimeBinder());
        // event
        chatAdapter.register(ChatEvent.class, new ChatEventBinder(this));
        // system
        chatAdapter.register(ChatSystem.class, new ChatSystemBinder());
        // user
        chatAdapter.register(ChatText.class)
                .to(new ChatTextBinder(this), new ChatTextBinder2(this))
                .withClassLinker((ClassLinker<ChatText>) (position, item) -> room != null && room.isSelf(item.getSender(Player.class)) ? ChatTextBinder2.class : ChatTextBinder.class);

        chatAdapter.register(ChatAudio.class)
                .to(new ChatAudioSpellingBinder(this), new ChatAudioSpellingSelfBinder(this))
                .withClassLinker((ClassLinker<ChatAudio>) (position, item) -> room != null && room.isSelf(item.getSender(Player.class)) ? ChatAudioSpellingSelfBinder.class : ChatAudioSpellingBinder.class);

        chatAdapter.register(ChatImage.class)
                .to(new ChatImageBinder5(this), new ChatImageSelfBinder3(this))
                .withClassLinker((ClassLinker<ChatImage>) (position, item) -> room != null && room.isSelf(item.getSender(Player.class)) ? ChatImageSelfBinder3.class : ChatImageBinder5.class);

        chatList = findViewById(R.id.chatRV);
        // With the animator removed, inserts and payload refreshes redraw without item animations.
        chatList.setItemAnimator(null);
        // The tag is read back in showChat as the direction argument of canScrollVertically. Only
        // its sign counts there, and a positive value checks scrolling toward the end the view
        // draws last.
        chatList.setTag(DisplayUtils.dp30);
        final FixLinearLayoutManager fix = new FixLinearLayoutManager(this);
        // The manager uses a reversed layout with stack-from-end. The rest of the class depends on
        // index 0 being the newest end.
        fix.setReverseLayout(true);
        fix.setStackFromEnd(true);
        chatList.setLayoutManager(fix);
        chatList.setAdapter(chatAdapter);
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting to drag the list closes any open keyboard or panel through the same
                // path as the back key.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if ((keyboardLayout.isKeyboardOrPanelVisible())) {
                        keyboardLayout.handleBackPress();
                    }
                }
            }
        });
    }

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

        inputEdit = findViewById(R.id.input);
        // onTouch returns false, so the EditText still handles the touch after the keyboard mode
        // is switched.
        inputEdit.setOnTouchListener(this);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // sendButton is assigned a few lines below. The watcher only runs on later text
                // changes, by which time the field is set. Non-empty text shows the send button
                // and hides the picture button, and empty text does the reverse.
                sendButton.setEnabled(s.length() > 0);
                ViewUtils.setVisible(sendButton, sendButton.isEnabled());
                ViewUtils.setVisible(pictureButton, !sendButton.isEnabled());
            }
        });
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
    }

    private void setupPlayersFragment() {
        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // Players already in the room get the grid fragment with the qualifying layout. Anyone
        // else gets QualifyingPlayersFragment.
        if (room.isInRoom()) {
            playersFragment = PlayerGridFragment.newInstance(R.layout.layout_spelling_room_players_content_qualifying);
        } else {
            playersFragment = QualifyingPlayersFragment.newInstance();
        }
        t.replace(R.id.container, (Fragment) playersFragment, PLAYER_LIST_TAG);
        // setup is called from the presenter, possibly after the activity state has been saved.
        // commitAllowingStateLoss avoids the IllegalStateException that commit would throw in that
        // case.
        t.commitAllowingStateLoss();
    }

    private void showRoomInfo() {
        // Registers this activity for room events. onDestroy unregisters it.
        room.addListener(this);

        modeView.setText(String.format("规模：%s", room.getModeName()));
        infoView.setText(room.getWordCountText());
    }

    private void pickPicture() {
        // Builds a fresh picker configuration: Glide loading, JPEG and PNG only, a single
        // selection, no camera capture, and four columns. setInstance installs it as the shared
        // instance before the picker screen opens.
        final com.qingmei2.rximagepicker_extension.entity.SelectionSpec config = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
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

    private void startMatch() {
        SpellingQualifyingMatchActivity.start(this, REQUEST_CODE_MATCH);
    }

    @Nullable
    private Player findPlayer(String uid) {
        // Returns null after showing an error when the uid is no longer in a camp, so callers must
        // check for null.
        final Player player = room.findCampPlayer(uid);
        if (player == null) {
            showError("该用户已不在房间内");
        }
        return player;
    }

    // --------------------------------

    @Override
    public boolean getActionable() {
        return true;
    }

    @Override
    public void sendingChat(Chat chat) {
        // The chat is looked up with equals. The list's own copy is marked as sending and redrawn
        // with the status payload, and a chat not in the list is ignored.
        final List<Chat> chats = chatAdapter.getItems();
        final int index = chats.indexOf(chat);
        if (index != -1) {
            final Chat local = chats.get(index);
            local.sending();

            refreshChatItem(index);
        }
    }

    @Override
    public void showChat(Chat chat, boolean fromLocal) {
        // A chat already present (by equals) is dropped, which keeps repeated deliveries from
        // showing twice.
        if (containsChat(chat)) {
            return;
        }
        if (fromLocal) {
            // Messages sent locally go in at index 1, just after the ChatSpace, and the list
            // always jumps to them.
            chatAdapter.insertItem(1, chat);
            chatAdapter.notifyInsertedSafely(1);
            scrollChatToTop();
        } else {
            chatAdapter.insertItem(1, chat);
            chatAdapter.notifyInsertedSafely(1);

            // 显示滚动
            //noinspection ConstantConditions
            if (!chatList.canScrollVertically((int) chatList.getTag())) {
                scrollChatToTop();
            }
        }
    }

    @Override
    public void updateChatStatus(String localChatId, TIMMessage message) {
        final List<Chat> chats = chatAdapter.getItems();
        // Matches on the local id and updates only the first hit. An unknown id changes nothing.
        for (int i = 0; i < chats.size(); i++) {
            final Chat item = chats.get(i);
            if (localChatId.equals(item.id)) {
                item.bindStatus(message); // 更新状态
                refreshChatItem(i);
                break;
            }
        }
    }

    @Override
    public void loadChatAudioSuccess(String chatId, String newFile) {
        final List<Chat> chats = chatAdapter.getItems();
        for (int i = 0; i < chats.size(); i++) {
            final Chat item = chats.get(i);
            // Stops at the first id match even if that item is not audio. status becomes 1, and
            // attachStatus becomes 3 when no file came back or 2 once the new path is stored.
            if (chatId.equals(item.id)) {
                if (item instanceof ChatAudio) {
                    item.status = 1;
                    if (TextUtils.isEmpty(newFile)) {
                        item.attachStatus = 3;
                    } else {
                        ((ChatAudio) item).file = newFile; // 更新file
                        item.attachStatus = 2;
                    }

                    refreshChatItem(i);
                }
                break;
            }
        }
    }

    @Override
    public void loadChatImageSuccess(String chatId, String newFile, int width, int height) {
        final List<Chat> chats = chatAdapter.getItems();
        for (int i = 0; i < chats.size(); i++) {
            final Chat item = chats.get(i);
            // Same rules as the audio version, with the returned width and height also stored on
            // the image.
            if (chatId.equals(item.id)) {
                if (item instanceof ChatImage) {
                    item.status = 1;
                    if (TextUtils.isEmpty(newFile)) {
                        item.attachStatus = 3;
                    } else {
                        // 更新file与尺寸
                        ChatImage image = (ChatImage) item;
                        image.file = newFile;
                        image.width = width;
                        image.height = height;
                        item.attachStatus = 2;
                    }

                    refreshChatItem(i);
                }
                break;
            }
        }
    }

    private void refreshChatItem(int i) {
        // Redraws one row with a STATUS KeyHolder payload instead of rebinding it fully.
        chatAdapter.notifyChangedWithPayloadSafely(i, new KeyHolder("STATUS"));
    }

    private boolean containsChat(Chat chat) {
        // A linear scan that uses Chat.equals.
        return chatAdapter.getItems().contains(chat);
    }

    //
    // Event.
    //

    @Override
    public void grantedPermission(String tag) {
        // Called after requestPermission succeeds for the "audio" tag sent from onClick. Other
        // tags are ignored.
        switch (tag) {
            case "audio":
                // 关闭表情面板
                if (emotionButton.isSelected()) emotionButton.setSelected(false);
                // 开关语音面板
                if (audioButton.isSelected()) {
                    // A second tap on an open voice panel returns to the keyboard and focuses the
                    // input.
                    audioButton.setSelected(false);

                    keyboardLayout.showKeyboard();
                    inputEdit.requestFocus();
                } else {
                    audioButton.setSelected(true);
                    // 显示语音面板
                    panelType = PANEL_AUDIO;
                    keyboardLayout.switchToPanel();
                    clearInputFocus();
                }
                break;
        }
    }

    @Override
    public EditText getFaceInput(FaceItem faceItem) {
        // The same input field is returned for every face item.
        return inputEdit;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting a finger on the input always returns to keyboard mode, replacing any open
            // panel.
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.audio:
                // The "audio" tag routes the granted result to grantedPermission.
                requestPermission("需要录音权限", "请授予墨者录音权限", "audio", true, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.emotion:
                // 关闭语音面板
                if (audioButton.isSelected()) audioButton.setSelected(false);

                // 开关表情面板
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    // With text present (the send button is visible), closing the emoji panel goes
                    // back to the keyboard. Otherwise the panel is simply collapsed.
                    if (sendButton.getVisibility() == View.VISIBLE) {
                        keyboardLayout.showKeyboard();
                        inputEdit.requestFocus();
                    } else {
                        keyboardLayout.handleBackPress();
                    }
                } else {
                    emotionButton.setSelected(true);
                    // 显示表情面板
                    panelType = PANEL_EMOTION;
                    keyboardLayout.switchToPanel();
                    clearInputFocus();
                }
                break;
            case R.id.picture:
                pickPicture();
                break;
            case R.id.send:
                final Editable editable = inputEdit.getText();
                if (editable != null) {
                    // Sending requires an IM login. Without it an error is shown and the typed
                    // text stays in place.
                    if (IMLoginManager.getInstance().isLoggedIn()) {
                        sendMessage(editable.toString());
                    } else {
                        SnackbarUtils.showError(this, getString(R.string.spelling_not_ok));
                    }
                }
                break;
            case R.id.ranking:
                SpellingRankingActivity.start(this, room.getTitle(), SpellingPatternParam.QUALIFY, room.getStatus());
                break;
            case R.id.manager:
                // The owner starts play when everyone is prepared and otherwise refreshes the
                // member lists. Other players send setReady(true) from the "准备" state and
                // setReady(false) from the "取消" (spectator) state.
                if (room.isOwner()) {
                    if (room.isAllPrepared()) {
                        presenter.startPlay();
                    } else {
                        // 成员管理
                        playersFragment.refreshAdapters();
                    }
                } else {
                    // 非管理-准备/取消
                    presenter.setReady(!room.isSpectator());
                }
                break;
            case R.id.quit:
                // Players in the room get a confirmation popup. Anyone else leaves at once.
                if (room.isInRoom()) {
                    showQuitPopup(v);
                } else {
                    leave();
                }
                break;
        }
    }

    private void sendMessage(String content) {
        final List<DiscussType> types = inputEdit.getDiscussTypes();
        List<UserAt> ats = null;
        // Collects every @-mention in the input. When there are none, ats stays null rather than
        // an empty list.
        for (DiscussType type : types) {
            if (type instanceof UserAt) {
                if (ats == null) {
                    ats = new ArrayList<>();
                }
                ats.add(((UserAt) type));
            }
        }
        presenter.sendText(content, ats);
        // 清空消息
        clearInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICTURE && data != null) {
            // Original images are sent from their real file paths. Anything else goes through
            // compression first.
            final ArrayList<Uri> selection = data.getParcelableArrayListExtra("DATA_SELECTION");
            if (CollectionUtils.isNotEmpty(selection)) {
                if (data.getBooleanExtra("DATA_ORIGINAL", false)) {
                    // 原图直接发送
                    final String[] paths = new String[selection.size()];
                    for (int i = 0; i < selection.size(); i++) {
                        // Turns each selected Uri into a file path for sending the image
                        // uncompressed.
                        paths[i] = UriUtil.getRealPathFromUri(selection.get(i));
                    }
                    sendPicture(paths);
                } else {
                    final Uri[] uris = new Uri[selection.size()];
                    for (int i = 0; i < selection.size(); i++) {
                        uris[i] = selection.get(i);
                    }
                    compressAndSend(uris);
                }
            }
        }
    }

    private void compressAndSend(Uri[] uris) {
        final Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Tiny compresses the selection to files with default options. On success the output paths
        // are sent, and on failure an error is shown.
        Tiny.getInstance().source(uris).batchAsFile().withOptions(options).batchCompress((success, paths, error) -> {
            if (success) {
                sendPicture(paths);
            } else {
                SnackbarUtils.showError(this, "图片处理出错");
            }
        });
    }

    private void sendPicture(String[] paths) {
        // Only the first path is sent. The picker is set to allow a single selection.
        final String path = paths[0];
        Logger.log("devlog", "发送图片：" + path);
        presenter.sendFile(new File(path));
    }

    // ------------------------------------- im -------------------------------------

    @Override
    public void playAudio(ChatAudio audio) {
        // The player and its listener are created once. Each callback finds playingAudio in the
        // list and redraws that row with an int payload: 10 on start, 12 on progress, and 11 on
        // completion, cancel or error.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {

                @Override
                public void onStart() {
                    Logger.log("devlog", "onPrepared:" + playingAudio);
                    final int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 10);
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.log("devlog", "onCompletion:" + playingAudio);
                    int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onCancel() {
                    Logger.log("devlog", "onInterrupt:" + playingAudio);
                    final int firstIndex = chatAdapter.getItems().indexOf(playingAudio);
                    if (firstIndex != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(firstIndex, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onProgress(long curPosition) {
                    Logger.log("devlog", "onPlaying:" + playingAudio + " curPosition:" + curPosition);
                    final int index = chatAdapter.getItems().indexOf(playingAudio);
                    if (index != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(index, 12);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    Logger.log("devlog", "onError:" + playingAudio + " error:" + errorMsg);
                    final int firstIndex = chatAdapter.getItems().indexOf(playingAudio);
                    if (firstIndex != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(firstIndex, 11);
                    }
                    playingAudio = null;
                }
            });
        } else if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }

        // With no local file, an error is shown and playingAudio is left as it was.
        if (!TextUtils.isEmpty(audio.file)) {
            playingAudio = audio;
            audioPlayer.setSource(playingAudio.file);
            audioPlayer.play(AudioManager.STREAM_MUSIC);
        } else {
            SnackbarUtils.showError(this, "无法播放语音");
        }
    }

    @Override
    public void stopAudio() {
        // audioPlayer is only created in playAudio, so this method and getAudioDuration expect
        // playAudio to have been called first.
        audioPlayer.stop();
    }

    @Override
    public boolean isCurrentAudio(ChatAudio chatAudio) {
        return chatAudio.equals(playingAudio);
    }

    @Override
    public void resend(Chat chat) {
        presenter.resend(chat);
    }

    @Override
    public long getAudioDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    public void onOk(String tag) {
        // The guide, urge and audio dialogs only close. Every other tag, including the abort,
        // overtime, kitOut and dissolve dialogs from leaveTips, leaves the room.
        if ((tag.equals("guide")) || (tag.equals("urge_play")) || (tag.equals("audio"))) {
            return;
        }
        leave();
    }

    @Override
    public void onBackPressed() {
        // The back key first collapses an expanded players list, then closes the keyboard or
        // panel, and only then leaves.
        if (playersFragment.collapseIfExpanded()) { // 隐藏参赛者
            return;
        }
        if (keyboardLayout.isKeyboardOrPanelVisible()) {
            keyboardLayout.handleBackPress();
        } else {
            leave();
        }
    }

    @Override
    public void onKeyboardToggle(boolean isVisible) {
        if (isVisible) {
            // 等待参赛者列表收起
            if (playersFragment.collapseIfExpanded()) {
                keyboardLayout.postDelayed(this::resetPanels, 500);
            } else {
                resetPanels();
            }
        }
    }

    @Override
    public void onKeyboardLayoutHide() {
        keyboardLayout.handleBackPress();
    }

    @Override
    public void onPanelToggle(boolean isVisible) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isVisible) {
            // The chosen panel's fragment is shown and the other one hidden. A fragment is added
            // to R.id.panel only the first time it is needed.
            switch (panelType) {
                case PANEL_EMOTION:
                    if (audioFragment != null) {
                        ft.hide(audioFragment);
                    }
                    if (emotionFragment == null) {
                        emotionFragment = FacePanelFragment.newInstance();
                        ft.add(R.id.panel, emotionFragment, FacePanelFragment.class.getName());
                    } else {
                        ft.show(emotionFragment);
                    }
                    break;
                case PANEL_AUDIO:
                    if (emotionFragment != null) {
                        ft.hide(emotionFragment);
                    }
                    if (audioFragment == null) {
                        audioFragment = SingleChatAudioFragment.newInstance();
                        ft.add(R.id.panel, audioFragment, SingleChatAudioFragment.class.getName());
                    } else {
                        ft.show(audioFragment);
                    }
                    break;
            }

            scrollChatToTop();
        } else {
            // When the panel area closes, both fragments are hidden and their buttons deselected.
            if (emotionFragment != null) {
                ft.hide(emotionFragment);
                emotionButton.setSelected(false);
            }
            if (audioFragment != null) {
                ft.hide(audioFragment);
                audioButton.setSelected(false);
            }
        }
        ft.commitAllowingStateLoss();
    }

    private void showQuitPopup(View v) {
        quitPopup = new SpellingRoomCloseDialog(this, this);
        quitPopup.setOnBeforeShowCallback((anchorView, contentView, type) -> {
            // The quit button turns 90 degrees while the popup is open and back to 0 when it is
            // dismissed.
            quitButton.animate().rotation(90);
            return true;
        })
                .setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        quitButton.animate().rotation(0);
                        quitPopup = null;
                    }
                }).showPopupWindow(v);
    }

    // ------------------------------ Net. ------------------------------

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        final List<Chat> chats = chatAdapter.getItems();
        // Older pages are requested before the timestamp of the last item, which is the oldest
        // loaded message. When nothing has loaded yet, the last item is the seeded ChatSpace.
        // setup uses this method for the first page.
        presenter.loadMessages(chats.get(chats.size() - 1).timestamp, pageSize);
    }

    @Override
    public void showChats(boolean empty, List<Chat> chats) {
        refreshLayout.finishRefresh(true);
        // The refresh indicator is finished first, so it stops even for a null or rejected batch.
        if (chats == null) {
            return;
        }
        // If any incoming chat is already shown, the whole batch is dropped.
        if (containsAnyChat(chats)) {
            return;
        }
        final int oldSize = chatAdapter.getSize();
        // The end of history is reached when the batch is empty and the presenter reports empty.
        // The marker is only added to a list that already fills a page. For example, oldSize 21
        // (the ChatSpace plus 20 messages) with an empty final batch appends one ChatEnd.
        final boolean end = chats.isEmpty() && empty;
        if (end && oldSize >= pageSize) {
            chats.add(new ChatEnd());
        }
        chatAdapter.addAllItems(chats);
        chatAdapter.notifyRangeInsertedSafely(oldSize, chats.size());

        // The rebound time is set to 1 ms so the list does not bounce. It is restored to 250 ms
        // after 320 ms, and pull-to-refresh is disabled once the end has been reached.
        refreshLayout.setReboundDuration(1);
        refreshLayout.postDelayed(() -> {
            refreshLayout.setReboundDuration(250);
            refreshLayout.setEnableRefresh(!end);
        }, 320);
    }

    private boolean containsAnyChat(List<Chat> chats) {
        for (Chat chat : chats) {
            if (containsChat(chat)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Skipped after destroy or before the presenter and room exist. The history is cut back to
        // the ChatSpace before the presenter rebuilds the room, so messages loaded afterwards
        // start from an empty list.
        if (isDestroyed() || presenter == null || room == null)
            return;
        resetChats();
        presenter.setupRoom(false);
    }

    /**
     * room must be set first because every helper below reads it. The players fragment is created
     * before refreshRoomState, since state 4 calls playersFragment.fillEmptySeats(). The first page of
     * chats is requested last.
     */
    @Override
    public void setup(SpellingQualifyingRoom room) {
        this.room = room;
        showRoomInfo();
        setupPlayersFragment();
        refreshRoomState();
        onRefresh(refreshLayout);
    }

    @Override
    public void refreshPrepareManagerView() {
        // The owner's button reads "开始匹配" and is enabled only when everyone is prepared, and the
        // owner never sees the urge row. For other players the urge row appears once everyone is
        // prepared, and the button toggles between ready and cancel.
        final boolean allReady = room.isAllPrepared();
        if (room.isOwner()) {
            ViewUtils.hide(urgeWrapper);
            managerButton.setText("开始匹配");
            managerButton.setSelected(false);
            managerButton.setEnabled(allReady);
        } else {
            ViewUtils.setVisible(urgeWrapper, allReady);
            managerButton.setText(room.isSpectator() ? "取消" : "准备");
            managerButton.setSelected(room.isSpectator());
            managerButton.setEnabled(true);

            refreshUrgeState();
        }
    }

    @Override
    public void leaveTips(String title, String content, String tag) {
        // The dialog cannot be cancelled, so confirming it is the only way out, and onOk then
        // receives its tag.
        TipsDialog dialog = TipsDialog.newInstanceDefault(title, content);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), tag);
    }

    // ------------------------------ other ------------------------------

    @Override
    public void sendAudio(File file, long duration) {
        presenter.sendVoice(file, duration);
    }

    // ------------------------------ delete ------------------------------

    // 删除玩家
    @Override
    public void deletePlayer(Player player) {
        // The bundle records the action and uid for onConfirmBadly. In the message, "是否确认踢出用户 " is
        // 9 characters, so {9, content.length()} covers exactly the nickname.
        final Bundle bundle = new Bundle();
        bundle.putString("type", "delete");
        bundle.putString("uid", player.uid);
        final String content = String.format("是否确认踢出用户 %s", player.nickname);
        ConfirmBadlyDialog.newInstance("踢出房间", content, "算了", "踢了", ContextCompat.getColor(this, R.color.blue), new int[]{9, content.length()}, bundle)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onConfirmBadly(boolean left, @Nullable Bundle bundle) {
        // Only a non-left choice acts. "quit" asks the presenter to leave the room, and "delete"
        // kicks the stored uid.
        if (bundle == null) {
            return;
        }
        final String type = bundle.getString("type", "");
        switch (type) {
            case "quit":
                if (!left) {
                    presenter.quitRoom();
                }
                break;
            case "delete":
                if (!left) {
                    String uid = bundle.getString("uid");
                    if (uid != null) {
                        presenter.kickPlayer(uid);
                    }
                }
                break;
        }
    }

    @Override
    public void atUser(Sender player) {
        // findPlayer already shows the error for a missing user. The current player cannot mention
        // themselves.
        Player by = findPlayer(player.uid);
        if (by == null) {
            return;
        }
        if (room.isSelf(by)) {
            return;
        }
        inputEdit.setDiscussType(new UserAt(by.uid, by.nickname));
    }

    @Override
    public boolean isSelf(@NonNull Player player) {
        return room.isSelf(player);
    }

    @Override
    public void invitePlayer() {
        ToastUtils.show(this, "邀请拼字·排位");
    }

    @Override
    public String getPlayerCountDesc() {
        return room.getPlayerCountText();
    }

    @Override
    public Integer getRoomPlayerMax() {
        return room.getMaxPlayer();
    }

    @Override
    public List<Player> getPlayers() {
        return room.getPlayers();
    }

    @Override
    public void prepare(boolean prepare) {
        playersFragment.onPanelStateChanged(prepare);
    }

    @Override
    public void showPlayerCardDialog(String uid) {
        // 排除自己
        if (!uid.equals(SessionManager.getSelf().uuid))
            if (NetworkUtils.isNetworkAvailable()) {
                PlayerCardDialog.newInstance(uid).show(getSupportFragmentManager());
            } else {
                SnackbarUtils.showDefault(this, getString(R.string.network_unavailable));
            }
    }

    @Override
    public boolean canLeaveSpelling() {
        return true;
    }

    @Override
    public boolean getManageable() {
        return room.isOwner();
    }

    @Override
    public void leave() {
        // Calls the base back behaviour directly, skipping the players-list and keyboard checks in
        // this class's onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void leaveSpelling() {
        // Confirming this dialog reaches onConfirmBadly with type "quit".
        Bundle bundle = new Bundle();
        bundle.putString("type", "quit");
        ConfirmBadlyDialog.newInstance("温馨提示", "确定退出房间吗？", "取消", "退出", bundle)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarDarkMode = false;
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);
        // The room is built only when a qualifying game is running. Otherwise the screen closes at
        // once. The argument tells the presenter whether this is a restored instance.
        if (SpellingController.getInstance().isStarted()
                && SpellingController.getInstance().getPlayType() == SpellingPatternParam.QUALIFY) {
            setContentView(R.layout.activity_spelling_qualifying_room);
            presenter.setupRoom(savedInstanceState != null);
            return;
        }
        finish();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        ViewUtils2.addTopPadding(findViewById(R.id.quitWrapper));
        handler = new Handler();

        quitButton = findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        rankingButton = findViewById(R.id.ranking);
        rankingButton.setOnClickListener(this);
        roomNoView = findViewById(R.id.roomNo);
        modeView = findViewById(R.id.mode);
        managerButton = findViewById(R.id.manager);
        managerButton.setOnClickListener(this);

        final ViewGroup countWrapper = findViewById(R.id.valueWrapper);
        // Child 0 of valueWrapper is the player count and child 1 is the info text.
        playerCountView = (TextView) countWrapper.getChildAt(0); // 参与人数
        infoView = (TextView) countWrapper.getChildAt(1);
        timeTitleView = findViewById(R.id.timeTitle);
        timeView = findViewById(R.id.time);
        urgeWrapper = findViewById(R.id.urge);
        initChatList();
        initInputViews();
    }

    @Override
    protected QualifyingRoomContract.QualifyingRoomPresenter initPresenter() {
        return new ChatRoomPresenter();
    }

    @Override
    public void onUrgePlay() {
        // At most one urge dialog exists at a time, found by its tag. onOk ignores its
        // confirmation.
        if (getSupportFragmentManager().findFragmentByTag("urge_play") == null) {
            TipsDialog dialog = TipsDialog.newInstance("催促开赛", "房内成员催促您尽快开赛，请确认无误后开始拼字", "朕知道了");
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "urge_play");
        }
    }

    @Override
    public void onPlaceChange(int place, Player player) {
        // The header is only re-evaluated when the players fragment reports a change: the owner's
        // start button, or the urge row for other players.
        if (playersFragment.onPlaceChange(place, player)) {
            if (room.isOwner()) {
                managerButton.setEnabled(room.isAllPrepared());
            } else {
                urgeWrapper.setVisibility(room.isAllPrepared() ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onSpellingFinish() {
        // Setting this flag makes onDestroy call endRoom.
        spellingFinished = true;
        refreshRoomState();
        // The elapsed-time ticker stops, and urgeTimer is reused for a 10 * 60 * 1000 = 600,000 ms
        // countdown in timeView that leaves the room when it ends.
        RxUtils.dispose(timerDisposable);
        if (urgeTimer != null)
            urgeTimer.cancel();
        final int ten = 10 * 60 * 1000;
        urgeTimer = new CountDownTimer(ten, 1000) { // 10分钟
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(DateTimeUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                leave();
            }
        }.start();
    }

    @Override
    public void onSpellingAbort(int cause, String message) {
        // The input is emptied and disabled while the abort dialog is shown. Its "abort" tag makes
        // onOk leave.
        inputEdit.setText(null);
        inputEdit.setEnabled(false);
        inputEdit.setHint("房间将关闭，禁止发消息");
        leaveTips("房间强制关闭", message, "abort");
    }

    @Override
    public void onSpellingOvertime() {
        leaveTips("拼字超时", "本局比赛已被系统关闭", "overtime");
    }

    @Override
    public void onSpellingKitOut() {
        leaveTips("您已被踢出房间", "点击确定后将退出当前房间", "kitOut");
    }

    @Override
    public void onSpellingDissolve() {
        // The owner does not get the dissolve dialog.
        if (!room.getSelfPlayer().owner) {
            leaveTips("房间解散", "因房主退出，本拼字房间即将解散，点击确定后将退出当前房间", "dissolve");
        }
    }

    @Override
    public void onSpellingBegin() {
        RouteHelper.openUrl(this, "interest?tab=book");
    }

    @Override
    protected void onDestroy() {
        // Releases the handler callbacks, the timers, the audio player and the ticker. The room
        // listener is then removed, and endRoom runs only after a finished game.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (urgeTimer != null) {
            urgeTimer.cancel();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        RxUtils.dispose(timerDisposable);
        if (room != null) {
            room.removeListener(this);
            if (spellingFinished != null) {
                room.endRoom();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (room != null) {
            // The room's event count is reset whenever the screen stops while a room exists.
            room.resetEventCount();
        }
    }

    @Override
    public void onMatchAction(boolean rob, String reason) {
        // rob reopens matching. Otherwise the manager row is shown again.
        if (rob) {
            startMatch();
        } else {
            ViewUtils.show((View) managerButton.getParent());
        }
    }

    @Override
    public void onMatchConfirm(boolean reset, String reason) {
    }

    @Override
    public void onMatchConfirmResult(boolean discard, String reason) {
    }

    @Override
    public void onMatchKickout() {
        // Being kicked out of matching closes the screen without a dialog.
        finish();
    }

    @Override
    public void onMatchResult(boolean success, String reason) {
        if (success) {
            // A successful match hides the urge row and the manager row.
            ViewUtils.hide(urgeWrapper, (View) managerButton.getParent());
        }
    }

    @Override
    public void urgePlay() {
        // The event is added as a remote chat, so it only scrolls when the list is at the newest
        // end. The stored time starts the 60-second cooldown that refreshUrgeState displays.
        showChat(ChatEvent.urgePlay(), false);
        // 缓存更新
        CacheStore.getInstance().putLong2("SPELLING_ROOM_URGE_TIME", System.currentTimeMillis());
        refreshUrgeState();
    }

    @Override
    public void waiver() {
        // Giving up leaves through the base back behaviour, without any confirmation.
        leave();
    }
}
