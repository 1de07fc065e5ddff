/*
 * Runs the screen of one spelling room: a header with the room's number, mode, alternating rule
 * values and a single action button, a players panel, a group-chat banner and a chat list with
 * text, voice, image and emoji input. The presenter hands over a RegularSpellingRoom through
 * setup(); every later view method reads that shared room, so setup() must come before any other
 * use. Room events such as place changes, countdowns, finish, abort and kick-out arrive through
 * the listener callbacks and redraw the header, while chat traffic flows out through the presenter
 * and back through showChat, showChats and the status-update methods. One CountDownTimer field is
 * shared by the urge cooldown, the abort countdown and the post-finish auto-close, so starting any
 * of them cancels the one before.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.regular;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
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
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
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
import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.spelling.SpellingActivity;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutSpelling;
import com.weldalin.mzcz.lib.spelling.knockout.KnockoutTimeListener;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingListener;
import com.weldalin.mzcz.lib.spelling.regular.RegularSpellingRoom;
import com.weldalin.mzcz.lib.spelling.room.SpellingTeamRoom;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.spelling.room.SpellingRoomContract;
import com.weldalin.mzcz.spelling.room.SpellingRoomPresenterImpl;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.mvp.model.biz.RouteHelper;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupApplyJoinActivity;
import com.weldalin.mzcz.mvp.view.community.chatroom.main.GroupDetailActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingBinderGroupActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.SpellingRankingActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.PlayerCardDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.SpellingRoomCloseDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.dialog.UpdateInfoListener;
import com.weldalin.mzcz.mvp.view.write.spelling.invitation.SpellingInvitationActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayerGridFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayerTeamFragment;
import com.weldalin.mzcz.mvp.view.write.spelling.room2.PlayersView;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingRoomKnockoutDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingRoomRegularDialog;
import com.weldalin.mzcz.mvp.view.write.spelling.room3.SpellingRoomTeamDialog;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;
import com.weldalin.mzcz.widget.discuss.DiscussType;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMMessage;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import com.weldalin.mzcz.utils.ToastUtils;
import common.helper.app.util.Logger;

/**
 * 普通拼字房间
 */
public class SpellingRegularRoomActivity extends BaseActivity<SpellingRoomContract.SpellingRoomView, SpellingRoomContract.SpellingRoomPresenter, Object> implements SpellingRoomContract.SpellingRoomView, SpellingRegularRoomView, PlayerGridFragment.RoomHost, PlayerTeamFragment.Listener, ConfirmBadlyDialog.ConfirmListener, View.OnClickListener, TipsDialog.OkListener, RegularSpellingListener, OnRefreshListener, SpellingActivity, KeyboardLayout.KeyboardCallback, FaceInputHost, View.OnTouchListener, UpdateInfoListener , KnockoutTimeListener{
    /**
     * Tag of the players fragment, used both to replace it in setupPlayersFragment and to find and
     * drop a restored copy in onCreate.
     */
    private static final String PLAYER_LIST_TAG = "player_list";
    /**
     * Request codes for the image picker, binding a group and joining a group; onActivityResult
     * branches on them.
     */
    private static final int REQUEST_PICK_IMAGE = 30;
    /**
     * Values stored in panelType to tell onPanelToggle which bottom panel to show when the
     * keyboard area switches to panel mode.
     */
    private static final int PANEL_EMOTION = 1;
    private static final int PANEL_AUDIO = 2;
    private static final int REQUEST_BIND_GROUP = 3;
    private static final int REQUEST_JOIN_GROUP = 4;

    private MZRefresh refreshLayout;
    private DiscussEditText inputEdit;
    private TextView sendButton;
    private ImageView pictureButton;
    private ImageView audioButton;
    private ImageView emotionButton;

    /**
     * Shared by three countdowns (urge cooldown, abort countdown, ten-minute close after finish);
     * each new one cancels whatever timer is running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set when the match finishes or an abort with a delay begins; onDestroy then calls
     * spellingRoom.onRoomEnd().
     */
    private boolean roomFinished;
    private FacePanelFragment emotionPanel;
    private SingleChatAudioFragment audioPanel;
    private RegularSpellingRoom spellingRoom;
    private AudioPlayer audioPlayer;
    /**
     * The voice message being played; the player's callbacks look up its row by indexOf to refresh
     * it, and completion, cancel and error reset it to null.
     */
    private ChatAudio currentAudio;
    /**
     * Carries the repeating blink runnable; onDestroy clears all of its callbacks.
     */
    private Handler handler;
    private Runnable statusRunnable;
    private ValueAnimator blinkAnimator;

    /**
     * Non-null only while the close menu is open, so onSpellingCountdown can dismiss it; its
     * dismiss listener sets it back to null.
     */
    private SpellingRoomCloseDialog popupMenu; // 关闭菜单弹窗

    // 参与者
    private PlayersView playersFragment;
    private View linearAddGroup;
    private View linearGroupInfo;
    private TextView textGroupName;
    /**
     * Built lazily on the first tap of the group menu and reused afterwards; index 0 is change
     * group, index 1 is remove group.
     */
    private ArrayList<SimpleOptionVo> menuOptions;
    private ImageView imageGroupIcon;
    private ImageView imageClickMenu;
    private TextView textClickGroup;
    private TextView textClickAddGroup;

    /**
     * Chosen just before keyboardLayout.switchToPanel() so onPanelToggle knows whether to show the
     * emoji or the audio panel.
     */
    private int panelType;
    private ViewGroup valueWrapper; // 显示限定、保底等数值的位置
    private TextView roomNoText; // 房间号
    private TextView modeText; // 拼字模式
    private TextView managerButton; // 开始拼字、准备、取消、退出、弃权
    private TextView countdownText; // 倒计时
    private TextView valueText1; // 数值名称
    private TextView valueText2; // 数值
    private TextView closeTimeText; //关闭时间
    private ViewGroup urgeWrapper;
    private ImageView quitButton; // 关闭、返回
    private ImageView setupButton; //设置
    private ImageView rankingButton; // 排名
    private RecyclerView chatRecycler;
    private MultiTypeListAdapter<Chat> chatAdapter;
    private KeyboardLayout keyboardLayout;

    /**
     * Page size for loading chat history; showChats also uses it to decide whether to append the
     * end marker.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar settings are assigned before super.onCreate so they are already in place
        // while the base activity runs its own onCreate.
        statusBarDarkMode = false;
        statusBarColor = 0;
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the old players fragment, but
        // playersFragment is set only in setupPlayersFragment, so the restored copy would have no
        // room; it is removed and built again once setup() runs.
        if (savedInstanceState != null) {
            // 移除恢复出来的旧玩家列表
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PLAYER_LIST_TAG);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        setContentView(R.layout.activity_spelling_room);
        // True tells the presenter the activity is being rebuilt from saved state; the presenter
        // later answers with setup(room).
        presenter.setupRoom(savedInstanceState != null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // Shifts the quit row down by the status bar height so it is not drawn beneath it.
        ViewUtils2.addTopPadding(findViewById(R.id.quitWrapper));
        handler = new Handler();

        // 基础信息视图
        quitButton = findViewById(R.id.quit);
        quitButton.setOnClickListener(this);
        urgeWrapper = findViewById(R.id.urge);
        roomNoText = findViewById(R.id.roomNo);
        modeText = findViewById(R.id.mode);
        managerButton = findViewById(R.id.manager);
        managerButton.setOnClickListener(this);
        rankingButton = findViewById(R.id.ranking);
        rankingButton.setOnClickListener(this);
        setupButton = findViewById(R.id.setup);
        setupButton.setOnClickListener(this);
        countdownText = findViewById(R.id.countdown);
        valueWrapper = findViewById(R.id.valueWrapper);
        valueText1 = (TextView) valueWrapper.getChildAt(0);
        valueText2 = (TextView) valueWrapper.getChildAt(1);
        closeTimeText = findViewById(R.id.closeTime);

        initGroupViews();
        initInputViews();
        initChatList();
    }

    private void initGroupViews() {
        linearAddGroup = findViewById(R.id.linearAddGroup);
        textClickGroup = findViewById(R.id.textClickGroup);
        textClickGroup.setOnClickListener(this);
        linearGroupInfo = findViewById(R.id.linearGroupInfo);
        textClickAddGroup = findViewById(R.id.textClickAddGroup);
        textClickAddGroup.setOnClickListener(this);
        imageClickMenu = findViewById(R.id.imageClickMenu);
        imageClickMenu.setOnClickListener(this);
        imageGroupIcon = findViewById(R.id.imageGroupIcon);
        imageGroupIcon.setOnClickListener(this);
        textGroupName = findViewById(R.id.textGroupName);
        textGroupName.setOnClickListener(this);
    }

    /**
     * Wires the keyboard/panel layout, the three panel buttons, the text field and the send
     * button; the send and picture buttons share one place and are swapped on text changes.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputViews() {
        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);
        // Half a second after start the layout is asked to collapse, so the screen opens with no
        // keyboard or panel showing.
        keyboardLayout.postDelayed(() -> keyboardLayout.handleBackPress(), 500);
        audioButton = findViewById(R.id.audio);
        emotionButton = findViewById(R.id.emotion);
        pictureButton = findViewById(R.id.picture);
        audioButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        inputEdit = findViewById(R.id.input);
        inputEdit.setOnTouchListener(this);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled and shown only while the field has text, and the picture button
                // is shown only while it is empty, so exactly one of the two is visible.
                sendButton.setEnabled(s.length() > 0);
                ViewUtils.setVisible(sendButton, sendButton.isEnabled());
                ViewUtils.setVisible(pictureButton, !sendButton.isEnabled());
            }
        });
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
    }

    private void initChatList() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used: with the reversed list, pulling at the top edge loads the
        // next page of older messages through onRefresh(RefreshLayout).
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setPrimaryColors(Color.TRANSPARENT);
        refreshLayout.setOnRefreshListener(this);

        // Index 0 always holds a ChatSpace: new chats go in at index 1, older pages are appended
        // at the end, and onRefresh() casts item 0 back to ChatSpace when it resets the list.
        List<Chat> chatList = new ArrayList<>();
        chatList.add(new ChatSpace());
        chatAdapter = new MultiTypeListAdapter<>(chatList);
        chatAdapter.register(ChatEnd.class, new ChatEndBinder());
        chatAdapter.register(ChatSpace.class, new ChatSpaceBinder());
        chatAdapter.register(ChatTime.class, new ChatTimeBinder());
        chatAdapter.register(ChatEvent.class, new ChatEventBinder(this));
        chatAdapter.register(ChatSystem.class, new ChatSystemBinder());
        // Text, audio and image chats each have two binders; the linker picks the self variant
        // when the sender is the local player, and falls back to the other-player binder while
        // spellingRoom is still null.
        chatAdapter.register(ChatText.class)
                .to(new ChatTextBinder(this), new ChatTextBinder2(this))
                .withClassLinker((ClassLinker<ChatText>) (position, chatText) -> spellingRoom != null && spellingRoom.isSelf(chatText.getSender(Player.class)) ? ChatTextBinder2.class : ChatTextBinder.class);
        chatAdapter.register(ChatAudio.class)
                .to(new ChatAudioSpellingBinder(this), new ChatAudioSpellingSelfBinder(this))
                .withClassLinker((ClassLinker<ChatAudio>) (position, chatAudio) -> spellingRoom != null && spellingRoom.isSelf(chatAudio.getSender(Player.class)) ? ChatAudioSpellingSelfBinder.class : ChatAudioSpellingBinder.class);
        chatAdapter.register(ChatImage.class)
                .to(new ChatImageBinder5(this), new ChatImageSelfBinder3(this))
                .withClassLinker((ClassLinker<ChatImage>) (position, image) -> spellingRoom != null && spellingRoom.isSelf(image.getSender(Player.class)) ? ChatImageSelfBinder3.class : ChatImageBinder5.class);

        chatRecycler = findViewById(R.id.chatRV);
        // No item animator, so the frequent payload refreshes of status and voice-playback rows do
        // not flash.
        chatRecycler.setItemAnimator(null);
        // The tag holds the direction that showChat passes to canScrollVertically to decide
        // whether to auto-scroll.
        chatRecycler.setTag(DisplayUtils.scrollOffset);
        LinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        // A reversed layout stacked from the end puts index 0 at the bottom, so the newest message
        // sits next to the input bar and appended history goes on top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        chatRecycler.setAdapter(chatAdapter);
        chatRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING: a finger drag on the list hides
                // the keyboard or panel.
                if (1 == newState && keyboardLayout.isKeyboardOrPanelVisible()) keyboardLayout.handleBackPress();
            }
        });
    }

    /**
     * Builds the players panel for the room's pattern: REGULAR and KNOCKOUT use the grid fragment,
     * TEAM uses the team fragment. For TEAM the room is cast to SpellingTeamRoom and passed in as
     * controller, so a TEAM room has to be that type. Any other pattern value leaves
     * playersFragment unset.
     */
    private void setupPlayersFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //noinspection ConstantConditions
        switch (spellingRoom.getPatternParam()) {
            case REGULAR:
            case KNOCKOUT:
                playersFragment = PlayerGridFragment.newInstance(R.layout.layout_spelling_room_players_content);
                transaction.replace(R.id.frameContent, (Fragment) playersFragment, PLAYER_LIST_TAG);
                break;
            case TEAM:
                playersFragment = PlayerTeamFragment.newInstance();
                transaction.replace(R.id.frameContent, (Fragment) playersFragment, PLAYER_LIST_TAG);
                ((PlayerTeamFragment) playersFragment).setController((SpellingTeamRoom)spellingRoom);
                break;
        }
        // State loss is allowed because setup() can be called by the presenter at any time,
        // including after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void grantedPermission(String permission) {
        if (permission.equals("audio")) {
            // Only one panel button may be selected at a time, so opening the audio panel
            // deselects emoji.
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
                keyboardLayout.showKeyboard();
                inputEdit.requestFocus();
            } else {
                audioButton.setSelected(true);
                panelType = PANEL_AUDIO;
                keyboardLayout.switchToPanel();
                clearInputFocus();
            }
        }
    }

    /**
     * 置空输入框
     */
    private void clearInput() {
        inputEdit.setText(null);
    }

    /**
     * 输入框失去焦点
     */
    private void clearInputFocus() {
        inputEdit.clearFocus();
    }

    /**
     * 准备管理视图
     */
    @Override
    public void refreshPrepareManagerView() {
        boolean ok;
        //noinspection ConstantConditions
        switch (spellingRoom.getPatternParam()) {
            case TEAM:
                SpellingTeamRoom teamRoom = (SpellingTeamRoom)spellingRoom;
                ok = teamRoom.isAllPrepared();
                break;
            default:
                ok = spellingRoom.isAllPrepared();
                break;
        }
        if (spellingRoom.isOwner()) {
            ViewUtils.hide(urgeWrapper);
            ViewUtils.show(setupButton);
            managerButton.setText("开始拼字");
            managerButton.setSelected(false);
            // 所有人准备后房主才可以点击开始
            managerButton.setEnabled(ok);
        } else {
            ViewUtils.hide(setupButton);
            // Other players may urge the owner only once everyone is prepared.
            ViewUtils.setVisible(urgeWrapper, ok);
            // A non-owner sees "取消" and a selected button while isSpectator() is true, otherwise
            // "准备"; joinRoom in onClick sends the inverse of that same flag.
            managerButton.setText(spellingRoom.isSpectator() ? "取消" : "准备");
            managerButton.setSelected(spellingRoom.isSpectator());
            managerButton.setEnabled(true);
            // Redraws the urge button or its cooldown, since the wrapper may have just been made
            // visible.
            refreshUrgeButton();
        }
    }

    /**
     * 显示房间基本信息
     */
    private void refreshRoomInfo() {
        // Called first so the room can close the activities it tracks once the match has started.
        spellingRoom.closeActivitiesIfStarted();
        if(spellingRoom.getPatternParam() == SpellingPatternParam.KNOCKOUT) ((KnockoutSpelling)spellingRoom).addKnockoutListener(this);
        else spellingRoom.addListener(this);
        roomNoText.setText(spellingRoom.getTitle());
        modeText.setText(spellingRoom.getModeLabel());
        ViewUtils.show(valueWrapper);
        // True shows the value set that the tag in valueText1 marks as next, starting with the
        // condition set on first use.
        updateValueLabels(true);
    }

    /**
     * 启动图册选择
     */
    private void openPicturePicker() {
        SelectionSpec builder = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        builder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        builder.setMaxSelectable(1);
        builder.setCountable(false);
        builder.setCapture(false);
        builder.setSpanCount(4);
        builder.setThemeId(R.style.Zhihu_Normal);
        // SelectionSpec is a shared instance read by the picker screen, so it must be installed
        // before start() is called.
        SelectionSpec.Companion.setInstance(builder);

        PickerPictureActivity.start(this, REQUEST_PICK_IMAGE, true, false);
        clearInputFocus();
    }

    /**
     * 表情选项
     */
    private void toggleEmotion() {
        if (audioButton.isSelected()) {
            audioButton.setSelected(false);
        }
        if (emotionButton.isSelected()) {
            emotionButton.setSelected(false);
            if (sendButton.getVisibility() == View.VISIBLE) {
                keyboardLayout.showKeyboard();
                inputEdit.requestFocus();
            } else {
                keyboardLayout.handleBackPress();
            }
        } else {
            emotionButton.setSelected(true);
            panelType = PANEL_EMOTION;
            keyboardLayout.switchToPanel();
            clearInputFocus();
        }
    }

    /**
     * 房间设置
     */
    private void showSetupDialog() {
        int mode = spellingRoom.getMode();
        boolean unlocked = !spellingRoom.isCustomRule();
        int duration = spellingRoom.getWordCount();
        String intervalTime = spellingRoom.getRoomPassword();
        switch (spellingRoom.getPatternParam()) {
            case KNOCKOUT:
                SpellingRoomKnockoutDialog.newInstance(mode, true, duration, intervalTime).show(getSupportFragmentManager());
                break;
            case REGULAR:
                SpellingRoomRegularDialog.newInstance(mode, unlocked, duration, intervalTime).show(getSupportFragmentManager());
                break;
            case TEAM:
                SpellingRoomTeamDialog.newInstance(mode, true, duration, intervalTime).show(getSupportFragmentManager());
                break;
        }
    }

    /**
     * 房主首次进入时的房间说明
     */
    private void showOwnerGuide() {
        // The flag defaults to true and is cleared before the dialog opens, so each install shows
        // the guide to an owner only once.
        if (spellingRoom.isOwner() && CacheStore.getInstance().getBoolean("SPELLING_ROOM_OWNER_GUIDE", true)) {
            CacheStore.getInstance().putBoolean2("SPELLING_ROOM_OWNER_GUIDE", false);
            TipsDialog.newInstanceDefault("房间说明",
                    "未开赛房间最多保留1小时，若1小时内未开始拼字则强制关闭房间。若关闭房间时所有人已准备，则强制开始拼字。强制关闭房间不扣除墨石。")
                    .cancelable(false).showIfAbsent(getSupportFragmentManager(), "guide");
        }
    }

    /**
     * Redraws the header for the room status: 0 closes the screen with a toast, 1 shows the
     * prepare controls, 2 is the running match and 3 shows the close-time row with dimmed labels.
     * Other values change nothing.
     */
    private void refreshRoomState() {
        switch (spellingRoom.getStatus()) {
            case 0:
                ToastUtils.show(this, "拼字房间未初始化");
                finish();
                break;
            case 1:
                ViewUtils.hide(rankingButton, (View) countdownText.getParent(), (View) closeTimeText.getParent());
                ViewUtils.show((View) managerButton.getParent());
                refreshPrepareManagerView();
                break;
            case 2:
                // 拼字中
                quitButton.setImageResource(R.drawable.icon_spelling_room_back);
                ((TextView) findViewById(R.id.quitWord)).setText("返回");
                ViewUtils.hide(setupButton, urgeWrapper, (View) countdownText.getParent(), (View) closeTimeText.getParent());
                ViewUtils.show(rankingButton, (View) managerButton.getParent());
                // Knockout rooms label the button "退出", other patterns "弃权"; onClick at status 2
                // then either gives up at once or asks to confirm the forfeit.
                if (spellingRoom.getPatternParam() == SpellingPatternParam.KNOCKOUT) managerButton.setText("退出");
                else managerButton.setText("弃权");

                managerButton.setSelected(true);
                // All three patterns ask the players panel to fill its empty seats, which is why
                // setup() must build playersFragment before calling refreshRoomState.
                switch (spellingRoom.getPatternParam()) {
                    case REGULAR:
                    case KNOCKOUT:
                    case TEAM:
                        playersFragment.fillEmptySeats();
                        break;
                }
                break;
            case 3:
                quitButton.setImageResource(R.drawable.icon_spelling_room_quit);
                ((TextView) findViewById(R.id.quitWord)).setText("退出");
                ViewUtils.hide(setupButton, urgeWrapper, (View) countdownText.getParent(), (View) managerButton.getParent());
                ViewUtils.show(rankingButton, (View) closeTimeText.getParent());
                // The header labels are dimmed to half opacity once the room is at status 3.
                valueText2.setAlpha(0.5f);
                valueText1.setAlpha(0.5f);
                roomNoText.setAlpha(0.5f);
                modeText.setAlpha(0.5f);
                break;
        }
    }

    /**
     * 更新Value视图，两套数据交替显示，用tag标记下次显示哪套
     * @param initShow true 时按标记显示，否则切换到另一套
     */
    void updateValueLabels(boolean initShow) {
        // Returns early before setup, and while the room reports its controller as inactive.
        if (spellingRoom == null || !spellingRoom.isControllerActive()) return;

        Boolean lastShow = (Boolean) valueText1.getTag();
        if (lastShow == null) lastShow = false;
        boolean show = initShow ? lastShow : !lastShow;

        if (show) {
            valueText1.setText("保底");
            //noinspection ConstantConditions
            valueText2.setText(spellingRoom != null ? spellingRoom.getPassiveWordsLabel() : "加载中");
            valueText2.setTextColor(Color.parseColor("#1EEDC4"));
            valueText1.setTag(false);
        } else {
            // The label for the condition value depends on the pattern: limit for REGULAR,
            // elimination interval for KNOCKOUT, target for TEAM.
            switch (spellingRoom.getPatternParam()) {
                case REGULAR:
                    valueText1.setText("限定");
                    break;
                case KNOCKOUT:
                    valueText1.setText("淘汰间隔");
                    break;
                case TEAM:
                    valueText1.setText("目标");
                    break;
            }
            //noinspection ConstantConditions
            valueText2.setText(spellingRoom != null ? spellingRoom.getConditionLabel() : "加载中");
            valueText2.setTextColor(Color.parseColor("#00D2FF"));
            valueText1.setTag(true);
        }
    }

    /**
     * 显示群组信息
     */
    private void bindGroupInfo(GroupBinderSpellingVo binderGroupInfo, String error) {
        if(showError(error))return;

        //noinspection ConstantConditions
        switch (spellingRoom.getPatternParam()) {
            case REGULAR:
            case TEAM:
            case KNOCKOUT:
                if(binderGroupInfo == null) {
                    linearAddGroup.setVisibility(View.VISIBLE);
                    linearGroupInfo.setVisibility(View.GONE);
                    TextView textAddGroupDesc = findViewById(R.id.textAddGroupDesc);
                    if(spellingRoom.isOwner()) {
                        textClickGroup.setVisibility(View.VISIBLE);
                        textAddGroupDesc.setText("好拼友，一起走，谁不加群谁是狗");
                    } else {
                        textClickGroup.setVisibility(View.GONE);
                        textAddGroupDesc.setText("房主没有关联群聊呢，快喊他去加一个吧");
                    }
                } else {
                    linearAddGroup.setVisibility(View.GONE);
                    linearGroupInfo.setVisibility(View.VISIBLE);
                    // loadObject takes the icon object as given, so the icon field is not resolved
                    // here.
                    GlideImageLoader2.loadObject(mContext, imageGroupIcon, binderGroupInfo.groupIcon);
                    textGroupName.setText(binderGroupInfo.groupName);
                    updateGroupJoinStatus(binderGroupInfo.userAddStatus);
                }
                break;
        }
    }

    /**
     * 更新群聊的按钮显示
     */
    private void updateGroupJoinStatus(int userAddStatus) {
        imageClickMenu.setVisibility(View.GONE);
        textClickAddGroup.setVisibility(View.VISIBLE);
        switch (userAddStatus) {
            case 0:
                textClickAddGroup.setText("申请加群");
                break;
            case 1:
                textClickAddGroup.setText("已申请");
                break;
            case 2:
                if(spellingRoom.isOwner()) {
                    imageClickMenu.setVisibility(View.VISIBLE);
                    textClickAddGroup.setVisibility(View.GONE);
                } else {    //成员显示已经加入
                    textClickAddGroup.setText("已加入");
                }
                break;
        }
        textClickAddGroup.setEnabled(userAddStatus == 0);
    }

    @Override
    public boolean isSelf(@NonNull Player player) {
        return spellingRoom.isSelf(player);
    }

    @Override
    public void atUser(Sender user) {
        Player player = findPlayer(user.uid);
        if (player != null && !spellingRoom.isSelf(player)) {
            inputEdit.setDiscussType(new UserAt(player.uid, player.nickname));
        }
    }

    @Override
    public void invitePlayer() { // 邀请
        // Team rooms never open the invitation screen.
        if (spellingRoom.getPatternParam() != SpellingPatternParam.TEAM) {
            SpellingInvitationActivity.start(this);
        }
    }

    @Override
    public void deletePlayer(Player player) { // 删除用户
        Bundle args = new Bundle();
        args.putString("type", "delete");
        args.putString("uid", player.uid);
        String text = String.format("是否确认踢出用户 %s", player.nickname);
        // The pair 9 and text.length() is the character range of the nickname: the fixed prefix
        // "是否确认踢出用户 " is 9 characters long, so index 9 is where the name starts.
        ConfirmBadlyDialog.newInstance("踢出房间", text, "算了", "踢了",
                ContextCompat.getColor(this, R.color.blue), new int[] {9, text.length()}, args)
                .show(getSupportFragmentManager());
    }

    @Override
    public void leaveSpelling() {
        if (!spellingRoom.isInRoom()) return;

        Bundle args = new Bundle();
        if (spellingRoom.isOwner()) {
            int playerCount;
            //noinspection ConstantConditions
            switch (spellingRoom.getPatternParam()) {
                case TEAM:
                    SpellingTeamRoom teamRoom = (SpellingTeamRoom) spellingRoom;
                    playerCount = teamRoom.getRoomPlayerCount();
                    break;
                default:
                    playerCount = spellingRoom.getRoomPlayerCount();
                    break;
            }
            // With other players present the owner's exit uses the plain "quit" type; leaving
            // alone uses "ownerQuit", which onConfirmBadly checks again before it leaves.
            if (playerCount > 1) { // 有多个用户
                args.putString("type", "quit");
                ConfirmBadlyDialog.newInstance("退出房间",
                        "您是房主，退出房间将扣除10墨石，同时房间将解散，是否仍要退出", "取消", "退出",
                        Color.parseColor("#FFBA15"), new int[] {12, 16}, args)
                        .show(getSupportFragmentManager());
            } else {
                args.putString("type", "ownerQuit");
                ConfirmBadlyDialog.newInstance("退出房间",
                        "因房间内没有用户，房间解散无惩罚，但已扣墨石不会返还，是否仍要退出", "取消", "退出", args)
                        .show(getSupportFragmentManager());
            }
        } else {
            args.putString("type", "quit");
            ConfirmBadlyDialog.newInstance("温馨提示", "确定退出房间吗？",
                    "取消", "退出", args)
                    .show(getSupportFragmentManager());
        }
    }

    @Override
    public void showPlayerCardDialog(String uid) {
        // The user's own card is never opened, and without a network only a snackbar is shown.
        if(uid.equals(SessionManager.getSelf().uuid)) return;
        if(NetworkUtils.isNetworkAvailable()) PlayerCardDialog.newInstance(uid).show(getSupportFragmentManager());
        else SnackbarUtils.showDefault(this, getString(R.string.network_unavailable));
    }

    @Override
    public String getPlayerCountDesc() {
        return spellingRoom.getMemberCountLabel();
    }

    @Override
    public Integer getRoomPlayerMax() {
        return spellingRoom.getMaxPlayer();
    }

    @Override
    public List<Player> getPlayers() {
        return spellingRoom.getPlayers();
    }

    @Override
    public boolean getManageable() {
        return spellingRoom.isOwner();
    }

    @Override
    public boolean getActionable() {
        // Player actions in the panel are allowed only at status 1, before the match.
        return spellingRoom.getStatus() == 1;
    }

    @Override
    public void prepare(boolean ready) {
        playersFragment.onPanelStateChanged(ready);
    }

    @Override
    public void leave() {
        // Calls the framework back handling directly, skipping this class's onBackPressed, which
        // would collapse panels first.
        super.onBackPressed();
    }

    @Override
    public void urgePlay() {
        showChat(ChatEvent.urgePlay(), false);
        CacheStore.getInstance().putLong2("SPELLING_ROOM_URGE_TIME", System.currentTimeMillis());
        refreshUrgeButton();
    }

    @Override
    public void leaveTips(String title, String message, String type) {
        stopStatusBlink();
        TipsDialog tips = TipsDialog.newInstanceDefault(title, message);
        tips.cancelable(false);
        tips.show(getSupportFragmentManager(), type);
    }

    @Override
    public void waiver() {
        leave();
    }

    @Override
    public void stopAudio() {
        audioPlayer.stop();
    }

    @Override
    public boolean canLeaveSpelling() {
        return spellingRoom != null && spellingRoom.isInRoom();
    }

    @Override
    public boolean isCurrentAudio(ChatAudio info) {
        // Comparing against a null currentAudio returns false, so no row looks as if it is playing
        // once playback ends.
        return info.equals(currentAudio);
    }

    @Override
    public void resend(Chat msg) {
        presenter.resendChat(msg);
    }

    @Override
    public long getAudioDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    public void sendAudio(File file, long durationSeconds) {
        presenter.sendAudio(file, durationSeconds);
    }

    @Override
    public void playAudio(ChatAudio data) {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {
                @Override
                public void onStart() {
                    Logger.log("spelling_room", "onPrepared:" + currentAudio);
                    int position = chatAdapter.getItems().indexOf(currentAudio);
                    if (position != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(position, 10);
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.log("spelling_room", "onCompletion:" + currentAudio);
                    int position = chatAdapter.getItems().indexOf(currentAudio);
                    if (position != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(position, 11);
                    }
                    currentAudio = null;
                }

                @Override
                public void onCancel() {
                    Logger.log("spelling_room", "onInterrupt:" + currentAudio);
                    int position = chatAdapter.getItems().indexOf(currentAudio);
                    if (position != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(position, 11);
                    }
                    currentAudio = null;
                }

                @Override
                public void onError(String s) {
                    Logger.log("spelling_room", "onError:" + currentAudio + " error:" + s);
                    int position = chatAdapter.getItems().indexOf(currentAudio);
                    if (position != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(position, 11);
                    }
                    currentAudio = null;
                }

                @Override
                public void onProgress(long curPosition) {
                    Logger.log("spelling_room", "onPlaying:" + currentAudio + " curPosition:" + curPosition);
                    int position = chatAdapter.getItems().indexOf(currentAudio);
                    if (position != -1) {
                        chatAdapter.notifyChangedWithPayloadSafely(position, 12);
                    }
                }
            });
        } else {
            // A message already playing is stopped before the new source is set.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
        if (TextUtils.isEmpty(data.file)) {
            SnackbarUtils.showError(this, "无法播放语音");
        } else {
            currentAudio = data;
            audioPlayer.setSource(currentAudio.file);
            audioPlayer.play(3);
        }
    }

    @Override
    public void updateChatStatus(String msgId, TIMMessage message) {
        List<Chat> msgInfos = chatAdapter.getItems();
        for (int i = 0; i < msgInfos.size(); i++) {
            Chat msgInfo = msgInfos.get(i);
            if (msgId.equals(msgInfo.id)) {
                msgInfo.bindStatus(message);
                refreshChatItem(i);
                break;
            }
        }
    }

    /**
     * 催促后1分钟内显示倒计时，之后才可再次催促
     */
    private void refreshUrgeButton() {
        long urgeTime = CacheStore.getInstance().getLong("SPELLING_ROOM_URGE_TIME", 0L);
        int diff = (int) ((System.currentTimeMillis() - urgeTime) / 1000);
        if (diff < 0 || diff >= 60) {
            View button = urgeWrapper.getChildAt(0);
            button.setVisibility(View.VISIBLE);
            // The click only asks the presenter; the cooldown starts when urgePlay() is called
            // back.
            button.setOnClickListener(v -> presenter.urgePlay());
            urgeWrapper.getChildAt(2).setVisibility(View.GONE);
            urgeWrapper.getChildAt(3).setVisibility(View.GONE);
        } else {
            urgeWrapper.getChildAt(0).setVisibility(View.GONE);
            urgeWrapper.getChildAt(2).setVisibility(View.VISIBLE);
            TextView timeText = (TextView) urgeWrapper.getChildAt(3);
            timeText.setVisibility(View.VISIBLE);

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer((60 - diff) * 1000, 1000) {

                @Override
                public void onFinish() {
                    // Clearing the stored time makes the next check show the button again.
                    CacheStore.getInstance().remove2("SPELLING_ROOM_URGE_TIME");
                    refreshUrgeButton();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(DateTimeUtils.formatDuration(millisUntilFinished));
                }
            }.start();
        }
    }

    private void refreshChatItem(int position) {
        // The STATUS key payload lets the binder redraw just the sending state instead of the
        // whole row.
        chatAdapter.notifyChangedWithPayloadSafely(position, new KeyHolder("STATUS"));
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps on the same view are ignored.
        if (ViewUtils2.isFastClick(view)) return;
        switch (view.getId()) {
            case R.id.audio:
                // The audio panel opens only after the permission is granted, through
                // grantedPermission with the "audio" key.
                requestPermission("需要录音权限", "请授予青文录音权限", "audio", true,
                        "android.permission.RECORD_AUDIO");
                break;
            case R.id.emotion:
                toggleEmotion();
                break;
            case R.id.imageClickMenu:
                if (menuOptions == null) {
                    menuOptions = new ArrayList<>(2);
                    menuOptions.add(new SimpleOptionVo("更换群聊"));
                    menuOptions.add(new SimpleOptionVo("去除群聊"));
                }
                BottomMenuDialog.newInstance(menuOptions).setListener((BottomMenuDialog.OnMenuItemClickListener) position -> {
                    if (position == 0) {
                        SpellingBinderGroupActivity.start(mActivity, true, REQUEST_BIND_GROUP);
                    } else {
                        presenter.unbindGroup();
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.imageGroupIcon:
            case R.id.textGroupName: {
                int userAddStatus = spellingRoom.getGroupBinderVo().userAddStatus;
                // 0 and 1 (not applied, applied) open the apply screen, and 2 (joined) opens the
                // group details. getGroupBinderVo() must not be null here.
                if (userAddStatus == 0 || userAddStatus == 1) {
                    GroupApplyJoinActivity.start(mActivity, spellingRoom.getBindGroupCode(), REQUEST_JOIN_GROUP);
                } else if (userAddStatus == 2) {
                    GroupDetailActivity.start(mActivity, spellingRoom.getBindGroupCode());
                }
                break;
            }
            // At status 1 the owner starts the match only when all are prepared; otherwise the
            // players panel is refreshed. A non-owner flips between joining and cancelling. At
            // status 2 a player already knocked out gives up at once, others must confirm the
            // forfeit. Other statuses do nothing.
            case R.id.manager: {
                int status = spellingRoom.getStatus();
                if (status == 1) {
                    if (spellingRoom.isOwner()) {
                        boolean ok;
                        switch (spellingRoom.getPatternParam()) {
                            case TEAM:
                                ok = ((SpellingTeamRoom) spellingRoom).isAllPrepared();
                                break;
                            default:
                                ok = spellingRoom.isAllPrepared();
                                break;
                        }
                        if (ok) {
                            presenter.freezeRoom();
                        } else {
                            playersFragment.refreshAdapters();
                        }
                    } else {
                        presenter.joinRoom(!spellingRoom.isSpectator());
                    }
                } else if (status == 2) {
                    // getSelfPlayer() is dereferenced, so the local player has to be in the room
                    // at this point.
                    if (spellingRoom.getSelfPlayer().knockout) {
                        stopPresenterFlow();
                    } else {
                        Bundle args = new Bundle();
                        args.putString("type", "waiver");
                        ConfirmBadlyDialog.newInstance("弃权退出",
                                "拼字进行中弃权将扣除10墨石，是否确定弃权", "取消", "弃权",
                                Color.parseColor("#FFBA15"), new int[] {10, 13}, args)
                                .show(getSupportFragmentManager());
                    }
                }
                break;
            }
            case R.id.picture:
                openPicturePicker();
                break;
            case R.id.quit:
                // Inside the room the quit button opens the close menu; otherwise it leaves
                // directly.
                if (spellingRoom.isInRoom()) {
                    showCloseMenu(view);
                } else {
                    leave();
                }
                break;
            case R.id.ranking:
                SpellingRankingActivity.start(this, spellingRoom.getRoomId(), spellingRoom.getPatternParam(), spellingRoom.getStatus());
                break;
            case R.id.send: {
                Editable text = inputEdit.getText();
                // Text is sent only while the IM login is active; otherwise an error is shown and
                // the input is kept.
                if (text != null) {
                    if (IMLoginManager.getInstance().isLoggedIn()) {
                        sendText(text.toString());
                    } else {
                        SnackbarUtils.showError(this, getString(R.string.spelling_not_ok));
                    }
                }
                break;
            }
            case R.id.setup:
                showSetupDialog();
                break;
            case R.id.textClickAddGroup:
                GroupApplyJoinActivity.start(mActivity, spellingRoom.getBindGroupCode(), REQUEST_JOIN_GROUP);
                break;
            case R.id.textClickGroup:
                SpellingBinderGroupActivity.start(mActivity, false, REQUEST_BIND_GROUP);
                break;
        }
    }

    /**
     * 退出菜单
     */
    private void showCloseMenu(View view) {
        popupMenu = new SpellingRoomCloseDialog(this, this);
        popupMenu.setOnBeforeShowCallback((anchor, item, checked) -> {
            quitButton.animate().rotation(90.0f);
            return true;
        }).setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                quitButton.animate().rotation(0.0f);
                popupMenu = null;
            }
        }).showPopupWindow(view);
    }

    @Override
    public void showChat(Chat chat, boolean forceScroll) {
        if(containsChat(chat)) return;

        chatAdapter.insertItem(1, chat);
        chatAdapter.notifyInsertedSafely(1);
        if (!forceScroll && chatRecycler.canScrollVertically((Integer) chatRecycler.getTag())) {
            return;
        }
        scrollToBottom();
    }

    @Override
    public void showChats(boolean end, List<Chat> list) {
        // The refresh spinner is finished first, so it stops even when the page is then dropped.
        refreshLayout.finishRefresh(true);
        if(list == null || containsAnyChat(list)) return;
        int oldSize = chatAdapter.getSize();
        // 判定最后一页的条件：返回空集合 && isEnd，且消息个数不少于 pageSize
        boolean finishMark = list.isEmpty() && end;
        if(finishMark && oldSize >= pageSize) list.add(new ChatEnd());
        // 在最后添加！
        chatAdapter.addAllItems(list);
        chatAdapter.notifyAppendedSafely(oldSize, list.size());
        // The rebound time is cut to 1 ms so the header snaps back at once after the append, then
        // put back to 250 ms after 320 ms, when refresh is also switched off for the last page.
        refreshLayout.setReboundDuration(1);
        refreshLayout.postDelayed(() -> {
            refreshLayout.setReboundDuration(250);
            refreshLayout.setEnableRefresh(!finishMark);
        }, 320);
    }

    @Override
    public void sendingChat(Chat chat) {
        List<Chat> chatList = chatAdapter.getItems();
        int index = chatList.indexOf(chat);
        if (index != -1) {
            ((Chat) chatList.get(index)).sending();
            refreshChatItem(index);
        }
    }

    @Override
    public void loadChatImageSuccess(String chatId, String image, int width, int height) {
        List<Chat> chatList = chatAdapter.getItems();
        for (int i = 0; i < chatList.size(); i++) {
            Chat chat = chatList.get(i);
            if (chatId.equals(chat.id)) {
                if (chat instanceof ChatImage) {
                    chat.status = 1;
                    if (TextUtils.isEmpty(image)) {
                        chat.attachStatus = 3;
                    } else {
                        ((ChatImage) chat).file = image;
                        ((ChatImage) chat).width = width;
                        ((ChatImage) chat).height = height;
                        chat.attachStatus = 2;
                    }
                    refreshChatItem(i);
                }
                break;
            }
        }
    }

    @Override
    public void loadChatAudioSuccess(String chatId, String audio) {
        List<Chat> chatList = chatAdapter.getItems();
        for (int i = 0; i < chatList.size(); i++) {
            Chat chat = chatList.get(i);
            if (chatId.equals(chat.id)) {
                if (chat instanceof ChatAudio) {
                    chat.status = 1;
                    if (TextUtils.isEmpty(audio)) {
                        chat.attachStatus = 3;
                    } else {
                        ((ChatAudio) chat).file = audio;
                        chat.attachStatus = 2;
                    }
                    refreshChatItem(i);
                }
                break;
            }
        }
    }

    @Override
    public void statusRunning() {
        refreshRoomState();
    }

    @Override
    public void setup(RegularSpellingRoom room) {
        spellingRoom = room;
        refreshRoomInfo();
        setupPlayersFragment();
        refreshRoomState();
        // On first load the list holds only the ChatSpace, so its timestamp is the cursor for the
        // first page.
        onRefresh(refreshLayout); //加载第一页数据
        showOwnerGuide();
        presenter.loadGroupInfo(); //加载房间群聊信息
    }

    /**
     * 进行修改
     */
    @Override
    public void onUpdateInfo(@SpellingMode int mode, boolean save, String time, String intervalTime) {
        // time must be a decimal integer string, or Integer.valueOf throws NumberFormatException.
        // save is passed inverted, and the last argument is whether intervalTime is non-empty.
        presenter.updateRoomSetting(Integer.valueOf(time), !save, intervalTime, StringUtils3.isNotEmpty(intervalTime));
    }

    @Override
    public void onKnockoutTimeUpdate() {
    }

    @Override
    public void onPlaceChange(int place, Player player) {
        if(playersFragment.onPlaceChange(place, player)) {
           updateValueLabels(false);
            boolean ok;
            //noinspection ConstantConditions
            switch (spellingRoom.getPatternParam()){
                case TEAM:
                    ok = ((SpellingTeamRoom)spellingRoom).isAllPrepared();
                    break;
                default:
                    ok = spellingRoom.isAllPrepared();
                    break;
            }
            if(spellingRoom.isOwner()) {
                managerButton.setEnabled(ok);
            }else{
                urgeWrapper.setVisibility(ok ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onSpellingInfoChange() {
        updateValueLabels(false);
    }

    @Override
    public void onUrgePlay() {
        // Skipped while a dialog tagged urge_play is on screen, so repeated urges give only one
        // prompt.
        if (getSupportFragmentManager().findFragmentByTag("urge_play") == null) {
            TipsDialog tips = TipsDialog.newInstance("催促开赛", "房内成员催促您尽快开赛，请确认无误后开始拼字", "朕知道了");
            tips.cancelable(false);
            tips.showIfAbsent(getSupportFragmentManager(), "urge_play");
        }
    }

    @Override
    public void onSpellingDissolve() {
        if (!spellingRoom.getSelfPlayer().owner) {
            String message = "因房主退出，本拼字房间即将解散，点击确定后将退出当前房间";
            leaveTips("房间解散", message, "dissolve");
        }
    }

    @Override
    public void onSpellingKitOut() {
        String message = "点击确定后将退出当前房间";
        leaveTips("您已被踢出房间", message, "kitOut");
    }

    @Override
    public void onSpellingOvertime() {
        String message = "本局比赛已被系统关闭";
        leaveTips("拼字超时", message, "overtime");
    }

    @Override
    public void onSpellingAbort(int seconds, String message) {
        if (seconds > 0) roomFinished = true;
        inputEdit.setText(null);
        inputEdit.setEnabled(false);
        inputEdit.setHint("房间将关闭，禁止发消息");
        if (seconds <= 0) {
            leaveTips("房间强制关闭", message, "abort");
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Replaces any urge or finish timer, since all three share countDownTimer.
            countDownTimer = new CountDownTimer(seconds * 1000, 1000) {

                @Override
                public void onFinish() {
                    leaveTips("房间强制关闭", message, "abort");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    onSpellingCountdown((int) (millisUntilFinished / 1000));
                }
            }.start();
        }
    }

    @Override
    public void onSpellingCountdown(int seconds) {
        if (popupMenu != null) popupMenu.dismiss();

        if (((View) countdownText.getParent()).getVisibility() == View.GONE) {
            ViewUtils.hide(setupButton, urgeWrapper, rankingButton, (View) managerButton.getParent(), (View) closeTimeText.getParent());
            ViewUtils.show((View) countdownText.getParent());
        }

        countdownText.setText(String.valueOf(seconds));
    }

    @Override
    public void onSpellingBegin() {
        RouteHelper.openUrl(this, "interest?tab=book");
    }

    @Override
    public void onSpellingFinish() {
        // 比赛结束
        roomFinished = true;
        refreshRoomState();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(10 * 60 * 1000, 1000) {

            @Override
            public void onFinish() {
                // 自动关闭
                leave();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                closeTimeText.setText(DateTimeUtils.formatDuration(millisUntilFinished));
            }
        }.start();
    }

    @Override
    public void onConfirmBadly(boolean one, @Nullable Bundle args) {
        if (args == null) return;

        switch (args.getString("type", "")) {
            case "quit":
                if (!one) presenter.leaveRoom();
                break;
            case "ownerQuit":
                int playerCount;
                //noinspection ConstantConditions
                switch (spellingRoom.getPatternParam()) {
                    case TEAM:
                        playerCount = ((SpellingTeamRoom)spellingRoom).getRoomPlayerCount();
                        break;
                    default:
                        playerCount = spellingRoom.getRoomPlayerCount();
                        break;
                }
                if (!one && playerCount <= 1) {
                    presenter.leaveRoom();
                }
                break;
            case "waiver":
                if (!one) {
                    stopPresenterFlow();
                }
                break;
            case "delete":
                if (!one) {
                    String uid = args.getString("uid");
                    if (uid != null) {
                        presenter.updateRoomName(uid);
                    }
                }
                break;
        }
    }

    @Override
    public void onOk(String type) {
        switch (type) {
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
    public void unBinderGroup(String groupId) {
        bindGroupInfo(null, null);
    }

    private void sendText(String text) {
        // Collects the @mention spans from the field; atList stays null when there are none, and
        // the field is cleared after handing off to the presenter.
        List<UserAt> atList = null;
        for (DiscussType discussType : inputEdit.getDiscussTypes()) {
            if (discussType instanceof UserAt) {
                if (atList == null) atList = new ArrayList<>();
                atList.add((UserAt) discussType);
            }
        }
        presenter.sendText(text, atList);
        clearInput();
    }

    /**
     * 发送图片
     * @param paths 图片路径，只发送第一张
     */
    private void sendImages(String[] paths) {
        // Only the first path is sent; an empty array would throw here, but onActivityResult
        // passes at least one entry.
        String path = paths[0];
        Logger.log("spelling_room","发送图片：" + path);
        presenter.sendImage(new File(path));
    }

    /**
     * 压缩
     */
    private void compressAndSend(Uri[] albumFiles) {
        // Compresses the chosen images to files with default options, then sends the first result,
        // or shows an error if compression fails.
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny
                .getInstance()
                .source(albumFiles)
                .batchAsFile()
                .withOptions(options)
                .batchCompress((isSuccess, paths, t) -> {
                    if (isSuccess) {
                        sendImages(paths);
                    } else {
                        SnackbarUtils.showError(this, "图片处理出错");
                    }
                });
    }

    @Override
    public void onKeyboardToggle(boolean show) {
        if (show) {
            if(playersFragment.collapseIfExpanded()) {
                keyboardLayout.postDelayed(this::resetPanelSelection, 500);
            }else {
                resetPanelSelection();
            }
        }
    }

    private void resetPanelSelection() {
        if (emotionButton.isSelected()) {
            emotionButton.setSelected(false);
        }
        if (audioButton.isSelected()) {
            audioButton.setSelected(false);
        }
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Position 0 is the bottom of the reversed list, where the newest chat sits.
        chatRecycler.scrollToPosition(0);
    }

    @Override
    public void onKeyboardLayoutHide() {
        keyboardLayout.handleBackPress();
    }

    @Override
    public void onPanelToggle(boolean show) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (show) {
            switch (panelType) {
                case PANEL_EMOTION:
                    if (audioPanel != null) {
                        transaction.hide(audioPanel);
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
                    if (audioPanel == null) {
                        audioPanel = SingleChatAudioFragment.newInstance();
                        transaction.add(R.id.panel, audioPanel, SingleChatAudioFragment.class.getName());
                    } else {
                        transaction.show(audioPanel);
                    }
                    break;
            }
            scrollToBottom();
        } else {
            if (emotionPanel != null) {
                transaction.hide(emotionPanel);
                // Tab的图标需要重置
                emotionButton.setSelected(false);
            }
            if (audioPanel != null) {
                transaction.hide(audioPanel);
                audioButton.setSelected(false);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A picked image is sent as is when the original flag is
        // set, otherwise compressed first. A bound group is drawn from the returned vo, and a join
        // result updates the button, with -1 when the extra is missing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (data != null) {
                        ArrayList<Uri> albumFiles = data.getParcelableArrayListExtra("DATA_SELECTION");
                        if (CollectionUtils.isCollectionNotEmpty(albumFiles)) {
                            boolean isOriginal = data.getBooleanExtra("DATA_ORIGINAL", false);
                            if (isOriginal) {
                                String[] paths = new String[albumFiles.size()];
                                for (int i = 0; i < albumFiles.size(); i++) {
                                    // The original images are sent from their file system paths,
                                    // resolved from the content URIs.
                                    paths[i] = com.zxy.tiny.common.UriUtil.getRealPathFromUri(albumFiles.get(i));
                                }
                                sendImages(paths);
                            } else {
                                Uri[] uris = new Uri[albumFiles.size()];
                                for (int i = 0; i < albumFiles.size(); i++) {
                                    uris[i] = albumFiles.get(i);
                                }
                                compressAndSend(uris);
                            }
                        }
                    }
                    break;
                case REQUEST_BIND_GROUP:
                    linearGroupInfo.setVisibility(View.VISIBLE);
                    linearAddGroup.setVisibility(View.GONE);
                    // The bind result is read from data without a null check, so the binding
                    // screen must return an intent with OK.
                    GroupBinderSpellingVo groupBinderSpellingVo = data.getParcelableExtra("result_binder_group_info");
                    textGroupName.setText(groupBinderSpellingVo.groupName);
                    GlideImageLoader2.loadObject(mContext,imageGroupIcon, groupBinderSpellingVo.groupIcon);
                    textGroupName.setText(groupBinderSpellingVo.groupName);
                    break;
                case REQUEST_JOIN_GROUP:
                    updateGroupJoinStatus(data.getIntExtra("result_join_status", -1));
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        if(isDestroyed()) return;
        if(presenter != null && spellingRoom != null) {
            List<Chat> chatList = chatAdapter.getItems();
            ChatSpace first = (ChatSpace) chatList.get(0);
            chatList.clear();
            chatList.add(first);
            presenter.setupRoom(false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // The oldest loaded chat's timestamp, taken from the last item, is the cursor for the next
        // older page.
        List<Chat> chatList = chatAdapter.getItems();
        presenter.loadChats(chatList.get(chatList.size() - 1).timestamp, pageSize);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopStatusBlink();
        if(spellingRoom != null) spellingRoom.resetEventCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the header blink, which onStop stops again.
        startStatusBlink();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        if (spellingRoom != null) {
            spellingRoom.removeListener(this);
            if (roomFinished) {
                spellingRoom.onRoomEnd();
            }
        }
        super.onDestroy();
    }

    private void stopStatusBlink() {
        // Removing the runnable breaks its self-reposting chain, and an animation in progress is
        // cancelled.
        handler.removeCallbacks(statusRunnable);
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.cancel();
        }
    }

    /**
     * 放弃拼字
     */
    private void stopPresenterFlow() {
        presenter.giveUp();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //触摸输入框时监听
        if (event.getAction() == MotionEvent.ACTION_UP) {
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }

    @Override
    public EditText getFaceInput(FaceItem child) {
        return inputEdit;
    }

    /**
     * Every 3 s the runnable fades the two value labels from 1 to 0 and back, 800 ms each way
     * because of one REVERSE repeat, then posts itself again. The animator is built once; a blink
     * still running is cancelled and restarted, and nothing animates while the value row is
     * hidden.
     */
    private void startStatusBlink() {
        if (statusRunnable == null) {
            statusRunnable = () -> {
                if (ViewUtils.isVisible(valueWrapper)) {
                    if (blinkAnimator == null) {
                        // 数值闪烁
                        blinkAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                        blinkAnimator.setDuration(800);
                        blinkAnimator.setRepeatCount(1);
                        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
                        blinkAnimator.setInterpolator(new LinearInterpolator());
                        blinkAnimator.addListener(new SpellingRoomAnimatorListener(this));
                        blinkAnimator.addUpdateListener(animator -> {
                            float value = (float) animator.getAnimatedValue();
                            valueText1.setAlpha(value);
                            valueText2.setAlpha(value);
                        });
                    } else if (blinkAnimator.isRunning()) {
                        blinkAnimator.cancel();
                    }
                    blinkAnimator.start();
                }
                handler.postDelayed(statusRunnable, 3000);
            };
        }
        handler.postDelayed(statusRunnable, 3000);
    }

    @Override
    protected SpellingRoomContract.SpellingRoomPresenter initPresenter() {
        return new SpellingRoomPresenterImpl();
    }

    @Override
    public void onBindGroupInfo(GroupBinderSpellingVo binderGroupInfo, String error) {
        bindGroupInfo(binderGroupInfo, error);
    }

    @Override
    public void onBackPressed() {
        if(playersFragment.collapseIfExpanded()) return;
        if (keyboardLayout.isKeyboardOrPanelVisible()) keyboardLayout.handleBackPress();
        else leave();
    }

    @Nullable
    private Player findPlayer(String uid) {
        Player player = spellingRoom.getPlayerById(uid);
        if (player == null) {
            showError("该用户已不在房间内");
        }
        return player;
    }

    private boolean containsChat(Chat chat) {
        // Uses the Chat's equals, the same check showChat and showChats use to skip duplicates.
        return chatAdapter.getItems().contains(chat);
    }

    private boolean containsAnyChat(List<Chat> chatList) {
        // True as soon as one chat in the page is already shown, which makes showChats drop the
        // whole page.
        for (Chat chat : chatList) {
            if (containsChat(chat)) {
                return true;
            }
        }
        return false;
    }

}
