/*
 * Shows a one-to-one chat. ChatPresenter loads the peer's card, the chat status and the messages,
 * then calls back into the ChatView methods here, which insert, update or remove items in a
 * reverse-laid-out RecyclerView whose position 0 is a fixed ChatSpace spacer. Each message type is
 * registered with two binders and a linker that picks one by comparing the item's sender with the
 * peer's sender, so userCard must be set before any message is bound. A KeyboardLayout switches
 * between the soft keyboard and three lazily created panels (faces, audio recording, toolbox),
 * chosen through panelType, while init enables or disables the input row by status. Uploads,
 * picked or captured images, audio playback, red packets, gifts, spelling-room invitations and the
 * temporary group-chat mute toggle all go through the presenter and report back through the same
 * callbacks.
 */
package com.weldalin.mzcz.mvp.view.community.chat;

import me.drakeet.multitype.ClassLinker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.app.util.Logger;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.chat.ChatLuckyMoneyOpenInfoDto;
import com.weldalin.mzcz.data.bean.dto.group.GroupTempChatDto;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatEnd;
import com.weldalin.mzcz.data.bean.vo.ChatHint;
import com.weldalin.mzcz.data.bean.vo.ChatHintLuckyMoney;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatLinkActivity;
import com.weldalin.mzcz.data.bean.vo.ChatLinkArticle;
import com.weldalin.mzcz.data.bean.vo.ChatLinkCircle;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGroup;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGuild;
import com.weldalin.mzcz.data.bean.vo.ChatLinkPost;
import com.weldalin.mzcz.data.bean.vo.ChatLinkTeam;
import com.weldalin.mzcz.data.bean.vo.ChatLinkUser;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.ChatSpace;
import com.weldalin.mzcz.data.bean.vo.ChatSystem;
import com.weldalin.mzcz.data.bean.vo.ChatTempShieldHint;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgGift;
import com.weldalin.mzcz.data.bean.vo.chat.ChatMsgLuckyMoney;
import com.weldalin.mzcz.data.bean.vo.chat.ChatRedPacketInfoVo;
import com.weldalin.mzcz.data.binder.ChatAudioBinder;
import com.weldalin.mzcz.data.binder.ChatAudioSelfBinder;
import com.weldalin.mzcz.data.binder.ChatGiftBinder;
import com.weldalin.mzcz.data.binder.ChatTextSingleBinder;
import com.weldalin.mzcz.data.binder.ChatEndBinder;
import com.weldalin.mzcz.data.binder.ChatGiftSelfBinder;
import com.weldalin.mzcz.data.binder.ChatTextSelfBinder;
import com.weldalin.mzcz.data.binder.ChatImageBinder3;
import com.weldalin.mzcz.data.binder.ChatImageSelfBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkActivityBinder3;
import com.weldalin.mzcz.data.binder.ChatHintBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkActivityBinder4;
import com.weldalin.mzcz.data.binder.ChatHintBinder3;
import com.weldalin.mzcz.data.binder.ChatLinkArticleBinder2;
import com.weldalin.mzcz.data.binder.ChatSpaceBinder;
import com.weldalin.mzcz.data.binder.ChatLinkArticleBinder3;
import com.weldalin.mzcz.data.binder.ChatSystemBinder;
import com.weldalin.mzcz.data.binder.ChatTempShieldHintBinder;
import com.weldalin.mzcz.data.binder.ChatLinkCircleBinder3;
import com.weldalin.mzcz.data.binder.ChatTimeBinder;
import com.weldalin.mzcz.data.binder.ChatLinkCircleBinder4;
import com.weldalin.mzcz.data.binder.ChatLinkGroupBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkGroupBinder3;
import com.weldalin.mzcz.data.binder.ChatLinkGuildBinder3;
import com.weldalin.mzcz.data.binder.KeyHolder;
import com.weldalin.mzcz.data.binder.ChatLinkGuildBinder4;
import com.weldalin.mzcz.data.binder.ChatLinkPostBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkPostSelfBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkTeamBinder;
import com.weldalin.mzcz.data.binder.ChatLinkTeamSingleBinder;
import com.weldalin.mzcz.data.binder.ChatLinkUserBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkUserSelfBinder;
import com.weldalin.mzcz.data.binder.ChatLuckyMoneyBinder;
import com.weldalin.mzcz.data.binder.ChatLuckyMoneySelfBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.chat.presenter.ChatContract;
import com.weldalin.mzcz.chat.presenter.ChatPresenter;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.GiftAnimDialog;
import com.weldalin.mzcz.mvp.view.community.chat.dialog.RedPacketOpenDialog;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.gift.ChatSendGiftActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.FollowUserActivity;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.post.SingleChatMoreDialog;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.self.certification.CertificationActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.VipLevelChecker;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.SimpleAlertDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.umeng.socialize.UMShareAPI;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一对一聊天
 */
public class SingleChatActivity extends BaseActivity<ChatContract.ChatView, ChatContract.ChatPresenter, Integer> implements ChatContract.ChatView,
        View.OnClickListener, OnRefreshListener,
        KeyboardLayout.KeyboardCallback,
        TipsDialog.OkListener,
        ChatActionListener,
        FaceInputHost,
        View.OnTouchListener,
        VerifyPhoneDialog.VerifyPhoneListener {
    /**
     * Request codes for activities started for a result; REQ_HOME_PAGE is public and is used both
     * by the more-menu homepage entry and by jumpHomePage, and onActivityResult reacts to a follow
     * status carried back under it.
     */
    public static final int REQ_HOME_PAGE = 5;
    private static final int REQ_FOLLOW_USER = 4;
    private static final int REQ_LUCKY_MONEY = 6;
    private static final int REQ_GIFT = 7;

    /**
     * Passed to SelectFriendActivity by sendCard; the result carries either a user id or a group
     * code to share as a link message.
     */
    private static final int REQ_SELECT_FRIEND = 10;

    /**
     * Passed to PickerPictureActivity by openPicturePicker; the result holds the picked Uris under
     * "DATA_SELECTION".
     */
    private static final int REQ_PICK_PICTURE = 20;

    /**
     * The value is stored in panelType and read by onPanelToggle to choose which fragment to show,
     * so it must be set before keyboardLayout.switchToPanel().
     */
    private static final int PANEL_FACE = 1;
    /**
     * PANEL_AUDIO is only set in grantedPermission, so the recording panel opens only after the
     * record-audio permission has been granted; PANEL_KIT is set directly by the kit button.
     */
    private static final int PANEL_AUDIO = 2;
    private static final int PANEL_KIT = 3;

    /**
     * Intent extra keys. PARAM_UID is read through getUid from the current intent on every call,
     * so setIntent in onNewIntent changes which peer the presenter sees. PARAM_USER_CARD is only
     * put by the Fragment start overload, and PARAM_GROUP_CODE only by the temporary-chat
     * overload, read back by getGroupId.
     */
    public static final String PARAM_UID = "p_u";
    private static final String PARAM_USER_CARD = "p_u_c";
    private static final String PARAM_GROUP_CODE = "PARAM_GROUP_CODE";

    /**
     * Logger tag shared by the playback listener in playAudio and by sendAudio.
     */
    private static final String LOG_TAG = "audio_debug";

    /**
     * chatNameView holds the shortened peer name from refreshTitle; groupNameView shows the source
     * group only when groupTempChat is non-null at init.
     */
    private TextView chatNameView;
    private TextView groupNameView;
    /**
     * Assigned only in the STATUS_TEMP_CHAT branch of init; updateMuteState writes its label when
     * the change concerns the logged-in user.
     */
    private TextView muteButton;
    /**
     * Non-null marks a temporary chat started from a group. It is set by the presenter through
     * getGroupTempChatInfo and setUserGroupConversationResult, and showChat rewrites its two
     * status fields when a mute-change hint arrives.
     */
    private GroupTempChatDto groupTempChat;

    private MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Index 0 always holds a ChatSpace (set in initViews and onNewIntent); showChat inserts new
     * messages at index 1 and showChats appends older history at the end.
     */
    private MultiTypeListAdapter<Chat> adapter;

    /**
     * keyboardLayout reports changes back through onKeyboardToggle and onPanelToggle.
     */
    private KeyboardLayout keyboardLayout;
    private ImageView audioButton;
    private ImageView emotionButton;
    private ImageView kitButton;
    /**
     * sendButton and kitButton take turns in one slot: the text watcher shows one and hides the
     * other depending on whether the input is empty.
     */
    private TextView sendButton;
    private EditText inputView;

    /**
     * Each panel fragment is created on the first onPanelToggle that asks for it and is then only
     * shown or hidden inside R.id.panel, so it keeps its state between openings.
     */
    private FacePanelFragment emotionFragment;
    private SingleChatAudioFragment audioPanelFragment;
    private ChatToolboxFragment kitPanelFragment;

    /**
     * Holds one of the PANEL_ values; before any panel button is used it is 0, and onPanelToggle
     * then matches no case and shows no fragment.
     */
    private int panelType;
    /**
     * The peer's card. It comes from the intent only when started from a Fragment; otherwise it
     * stays null until the presenter calls setUserCard or refreshUserCard. onClick ignores every
     * click while it is null, and every class linker dereferences it when an item is bound.
     */
    private UserCard userCard;
    /**
     * When non-null, friend.named() is shown in the title in place of the card's nickname.
     */
    private Friend friend;
    /**
     * Created on the first playAudio call and reused for later clips.
     */
    private AudioPlayer audioPlayer;
    /**
     * The audio item whose playback events drive the row animation; set in playAudio and reset to
     * null on completion, cancel or error.
     */
    private ChatAudio playingAudio;
    /**
     * Page size passed to loadHistory, and the threshold showChats uses to decide whether an empty
     * page means the start of the history was reached.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog opened here stays up until the presenter calls init, which hides it
        // on both the success and the error path.
        super.onCreate(savedInstanceState);
        userCard = getIntent().getParcelableExtra(PARAM_USER_CARD);
        getWindow().getDecorView().setBackgroundResource(R.drawable.bg_single_chat);
        setContentView(R.layout.activity_single_chat);
        showLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and dropped only if it is still playing when the screen is
        // destroyed.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        groupNameView = findViewById(R.id.textGroupName);
        chatNameView = findViewById(R.id.textChatName);
        findViewById(R.id.titleRight).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // Shows the name at once when userCard came with the intent; with no card and no friend it
        // returns without setting text.
        refreshTitle();

        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Only the pull-down gesture is used; it calls onRefresh, which asks for a page of older
        // history, while newer messages arrive through showChat.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        // A colour value of 0 is fully transparent in Android's ARGB int format, so the refresh
        // header draws no background.
        refreshLayout.setPrimaryColors(0);

        // The list starts with a single ChatSpace spacer, which stays at index 0 because new
        // messages are inserted after it.
        List<Chat> items = new ArrayList<>();
        items.add(new ChatSpace());
        adapter = new MultiTypeListAdapter<>(items);
        adapter.register(ChatEnd.class, new ChatEndBinder());
        adapter.register(ChatSpace.class, new ChatSpaceBinder());
        adapter.register(ChatTime.class, new ChatTimeBinder());
        adapter.register(ChatSystem.class, new ChatSystemBinder());
        adapter.register(ChatHint.class, new ChatHintBinder2(this));
        adapter.register(ChatTempShieldHint.class, new ChatTempShieldHintBinder());
        // Messages whose sender equals the peer's sender get the first binder, all others (the
        // user's own) the second. For example, a ChatText from the peer is drawn by
        // ChatTextSingleBinder and one typed here by ChatTextSelfBinder.
        adapter.register(ChatText.class)
                .to(new ChatTextSingleBinder(this), new ChatTextSelfBinder(this))
                .withClassLinker((ClassLinker<ChatText>) (index, item) -> {
                    if (userCard.getSender().equals(item.sender)) {
                        return ChatTextSingleBinder.class;
                    } else {
                        return ChatTextSelfBinder.class;
                    }
                });
        // Same rule for voice messages: the peer's clips use ChatAudioBinder, the user's own
        // ChatAudioSelfBinder; both get this activity to call playAudio, stopAudio and
        // isCurrentAudio.
        adapter.register(ChatAudio.class)
                .to(new ChatAudioBinder(this), new ChatAudioSelfBinder(this))
                .withClassLinker((ClassLinker<ChatAudio>) (index, item) -> {
                    if (userCard.getSender().equals(item.sender)) {
                        return ChatAudioBinder.class;
                    } else {
                        return ChatAudioSelfBinder.class;
                    }
                });
        adapter.register(ChatImage.class)
                .to(new ChatImageBinder3(this), new ChatImageSelfBinder2(this))
                .withClassLinker((ClassLinker<ChatImage>) (index, item) -> {
                    if (userCard.getSender().equals(item.sender)) {
                        return ChatImageBinder3.class;
                    } else {
                        return ChatImageSelfBinder2.class;
                    }
                });
        adapter.register(ChatHintLuckyMoney.class, new ChatHintBinder3());
        // Same rule for red packets; their clicks come back through openLuckyMoney, and
        // updateRedPacketStatus refreshes their state.
        adapter.register(ChatMsgLuckyMoney.class)
                .to(new ChatLuckyMoneyBinder(this), new ChatLuckyMoneySelfBinder(this))
                .withClassLinker((ClassLinker<ChatMsgLuckyMoney>) (index, item) -> {
                    if (userCard.getSender().equals(item.sender)) {
                        return ChatLuckyMoneyBinder.class;
                    } else {
                        return ChatLuckyMoneySelfBinder.class;
                    }
                });
        // Same rule for gifts; a tap on either binder reaches clickGift.
        adapter.register(ChatMsgGift.class)
                .to(new ChatGiftBinder(this), new ChatGiftSelfBinder(this))
                .withClassLinker((ClassLinker<ChatMsgGift>) (index, item) -> {
                    if (userCard.getSender().equals(item.sender)) {
                        return ChatGiftBinder.class;
                    } else {
                        return ChatGiftSelfBinder.class;
                    }
                });

        // 资源分享
        bindLinkViews();

        recyclerView = findViewById(R.id.rv);
        // Without an item animator, the payload updates from updateItem and playAudio redraw rows
        // in place with no change animation.
        recyclerView.setItemAnimator(null); // 取消动画
        // The tag is read back in showChat as the argument to canScrollVertically, where only its
        // sign matters: a positive value asks whether the list can still scroll down.
        recyclerView.setTag(DisplayUtils.dp30);
        LinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        // With reverse layout and stack-from-end, adapter position 0 is drawn at the bottom, so
        // index 1 (the newest message) sits just above the spacer and appended history appears at
        // the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting to drag the list closes the keyboard or any open panel.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    keyboardLayout.handleBackPress(); // 拖动列表时关闭面板
                }
            }
        });

        audioButton = findViewById(R.id.audio);
        emotionButton = findViewById(R.id.emotion);
        kitButton = findViewById(R.id.kit);
        sendButton = findViewById(R.id.send);
        inputView = findViewById(R.id.input);
        inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty input swaps the kit button for the send button; clearing the text
                // swaps them back.
                if (s.length() > 0) { // 有输入显示发送按钮
                    ViewUtils.show(sendButton);
                    ViewUtils.makeInvisible(kitButton);
                } else {
                    ViewUtils.show(kitButton);
                    ViewUtils.hide(sendButton);
                }
                // Typing while the audio or kit panel is selected replays that button's click,
                // which goes through onClick with its fast-click and null-card guards; for audio
                // the click passes through requestPermission and grantedPermission, which
                // deselects it and shows the keyboard.
                if (audioButton.isSelected()) {
                    audioButton.callOnClick();
                }
                if (kitButton.isSelected()) {
                    kitButton.callOnClick();
                }
            }
        });
        // The input row stays disabled until init picks a status; the listeners are attached
        // already so they work once the views are enabled.
        ViewUtils.disable(inputView, audioButton, emotionButton, kitButton);
        audioButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        kitButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputView.setOnTouchListener(this);
    }

    @Override
    protected ChatContract.ChatPresenter initPresenter() {
        return new ChatPresenter();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching up on the input switches from any panel to the keyboard; returning false lets
        // the EditText still handle the touch, so focus and cursor placement work as usual.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }

    @Override
    public void init(@Nullable Integer type, @Nullable Throwable e) {
        // Called by the presenter with a chat status. On success it refreshes the title and
        // triggers the first history load through onRefresh before applying the status.
        hideLoadingDialog();
        if (e == null) {
            refreshTitle();
            onRefresh(refreshLayout);
            // The temporary-chat menu is hidden first and shown again only by the STATUS_SPELLING
            // and STATUS_TEMP_CHAT cases.
            findViewById(R.id.linearTempMenu).setVisibility(View.GONE);
            if (groupTempChat != null) {
                groupNameView.setVisibility(View.VISIBLE);
                groupNameView.setText(StringUtils2.formatWith("来自群聊：%s群", groupTempChat.groupName));
            } else {
                groupNameView.setVisibility(View.GONE);
            }
            // When the user's level is too low, showLevelHint overlays the input and the status
            // switch is skipped, so the input stays disabled from initViews.
            if (showLevelHint()) return;
            switch (type) {
                // The banned, blacked and no-number cases all disable the row and clear the text,
                // leaving the reason in the hint.
                case ChatPresenter.STATUS_BANNED:
                    ViewUtils.disable(audioButton, emotionButton, kitButton, inputView);
                    inputView.setText(null);
                    inputView.setHint("聊天功能已被禁止");
                    break;
                case ChatPresenter.STATUS_BLACKED:
                    ViewUtils.disable(audioButton, emotionButton, kitButton, inputView);
                    inputView.setText(null);
                    inputView.setHint("不存在好友关系，无法聊天");
                    break;
                // In this case the menu offers removing the relation and adding a friend; the mute
                // button is hidden and muteButton stays unassigned.
                case ChatPresenter.STATUS_SPELLING:
                    ViewUtils.enable(audioButton, emotionButton, kitButton, inputView);
                    findViewById(R.id.linearTempMenu).setVisibility(View.VISIBLE);
                    findViewById(R.id.textDeleteRelation).setOnClickListener(this);
                    findViewById(R.id.textDeleteRelation).setVisibility(View.VISIBLE);
                    findViewById(R.id.textPingBi).setVisibility(View.GONE);
                    findViewById(R.id.textAddFriend).setOnClickListener(this);
                    break;
                // The row is enabled first, then updateMuteState(true) sets the mute label and may
                // disable the row again based on groupTempChat; if groupTempChat is null the row
                // stays enabled.
                case ChatPresenter.STATUS_TEMP_CHAT:
                    ViewUtils.enable(audioButton, emotionButton, kitButton, inputView);
                    findViewById(R.id.linearTempMenu).setVisibility(View.VISIBLE);
                    muteButton = findViewById(R.id.textPingBi);
                    muteButton.setOnClickListener(this);
                    findViewById(R.id.textAddFriend).setOnClickListener(this);
                    updateMuteState(true);
                    break;
                case ChatPresenter.STATUS_NO_MZ_NUMBER:
                    ViewUtils.disable(audioButton, emotionButton, kitButton, inputView);
                    inputView.setText(null);
                    inputView.setHint("获取M号以开启聊天");
                    // The dialog's confirm action comes back through onVerifyPhoneGo.
                    VerifyPhoneDialog.newInstance("　　获取M号以开启聊天").show(getSupportFragmentManager());
                    break;
                case ChatPresenter.STATUS_OK:
                    ViewUtils.enable(audioButton, emotionButton, kitButton, inputView);
                    inputView.setText(null);
                    inputView.setHint("");
                    break;
                default:
                    break;
            }
        } else {
            // The dialog can't be dismissed, and its "init" tag makes onOk close the screen when
            // it is confirmed.
            TipsDialog.newInstanceDefault("温馨提示", e.getMessage())
                    .cancelable(false)
                    .show(getSupportFragmentManager(), "init");
        }
    }

    @Override
    public void refreshUserCard(UserCard userCard, @Nullable Friend friend) {
        // Unlike setUserCard, this also redraws the title.
        this.userCard = userCard;
        this.friend = friend;
        refreshTitle();
    }

    @Override
    public void sendingChat(Chat chat) {
        // The chat is located with indexOf, so by equals; if it is no longer in the list nothing
        // happens, otherwise it is marked as sending and repainted with the status payload.
        List<Chat> items = adapter.getItems();
        int index = items.indexOf(chat);
        if (index != -1) {
            items.get(index).sending();
            updateItem(index);
        }
    }

    @Override
    public void updateChatStatus(String id, TIMMessage msg) {
        List<Chat> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (id.equals(chat.id)) {
                chat.bindStatus(msg);
                presenter.sendChat(chat);
                updateItem(i);
                break;
            }
        }
    }

    @Override
    public void loadChatAudioSuccess(String id, String file) {
        // Called after a voice upload. The scan stops at the first null item or the first id
        // match, and a match that isn't a ChatAudio is left unchanged.
        if (!isActive()) return; // Activity对象已销毁消息无需处理
        List<Chat> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (chat == null) return;
            if (id.equals(chat.id)) {
                if (chat instanceof ChatAudio) {
                    // The status is set to success first and overwritten to failure when no file
                    // came back; with a file, the local path is replaced by the returned one and
                    // the message is sent.
                    chat.status = Chat.STATUS_SUCCESS;
                    if (TextUtils.isEmpty(file)) { // 上传语音失败
                        chat.attachStatus = Chat.ATTACH_STATUS_FAIL;
                        chat.status = Chat.STATUS_FAIL;
                    } else { // 上传语音成功，替换发送路径，发送腾讯云消息
                        ((ChatAudio) chat).file = file;
                        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
                        presenter.sendChat(chat);
                    }
                    updateItem(i);
                }
                break;
            }
        }
    }

    @Override
    public void loadChatImageSuccess(String id, String file, int w, int h) {
        // Same flow as loadChatAudioSuccess for images, except that a successful upload also
        // stores the returned width and height before sending.
        if (!isActive()) return; // Activity对象已销毁消息无需处理
        List<Chat> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (chat == null) return;
            if (id.equals(chat.id)) {
                if (chat instanceof ChatImage) {
                    if (TextUtils.isEmpty(file)) { // 上传图片失败
                        chat.attachStatus = Chat.ATTACH_STATUS_FAIL;
                        chat.status = Chat.STATUS_FAIL;
                    } else { // 上传图片成功，替换发送路径，发送腾讯云消息
                        ((ChatImage) chat).file = file;
                        ((ChatImage) chat).width = w;
                        ((ChatImage) chat).height = h;
                        chat.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
                        presenter.sendChat(chat);
                    }
                    updateItem(i);
                }
                break;
            }
        }
    }

    @Override
    public void updateRedPacketStatus(ChatRedPacketInfoVo info) {
        // Only the first ChatMsgLuckyMoney whose luckyMoneyId equals the packet id is updated, and
        // it is rebound in full because no payload is passed.
        List<Chat> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat data = adapter.getItem(i);
            if (data instanceof ChatMsgLuckyMoney) {
                ChatMsgLuckyMoney msgLuckyMoney = (ChatMsgLuckyMoney) data;
                if (msgLuckyMoney.luckyMoneyId.equals(info.redPacketId)) {
                    msgLuckyMoney.luckyMoneyStatus = info.status;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void showChat(Chat chat, boolean scrollToBottom) {
        // A chat already in the list (by equals) is dropped, so repeated deliveries of one message
        // appear once.
        if (containsChat(chat)) return;
        if (chat instanceof ChatTempShieldHint) { // 屏蔽状态变更
            ChatTempShieldHint tempShield = (ChatTempShieldHint) chat;
            // The hint's sender is compared with the logged-in user's uuid to decide which of the
            // two status fields changes.
            boolean isSelf = chat.messageWithFail.getSender().equals(SessionManager.getSelf().uuid);
            if (groupTempChat != null) {
                // Per the existing comments, 1106 means mute and any other type means unmute; the
                // matching side's status becomes 0 or 1, and these state updates run only in a
                // temporary chat.
                if (tempShield.msgType == 1106) { // 屏蔽
                    if (isSelf) {
                        groupTempChat.loginUserStatus = 0;
                    } else {
                        groupTempChat.receiveUserStatus = 0;
                    }
                } else { // 解除屏蔽
                    if (isSelf) {
                        groupTempChat.loginUserStatus = 1;
                    } else {
                        groupTempChat.receiveUserStatus = 1;
                    }
                }
                // The mute label is refreshed only when the logged-in user made the change; the
                // row's enabled state is refreshed either way.
                updateMuteState(isSelf);
            }
        }
        // Inserting at 1 keeps the spacer at index 0, which reverse layout draws at the very
        // bottom.
        adapter.insertItem(1, chat);
        adapter.notifyItemInserted(1);
        // The list jumps to the newest message when asked, or when it cannot scroll further down,
        // meaning the user was already at the bottom; otherwise the reading position is kept.
        if (scrollToBottom || !recyclerView.canScrollVertically((Integer) recyclerView.getTag())) {
            scrollToTop();
        }
    }

    @Override
    public void showChats(List<Chat> chats) {
        // The refresh is finished first, so the spinner stops even when the batch is null or
        // dropped.
        refreshLayout.finishRefresh(true);
        // If any message in the batch is already shown, the whole batch is dropped.
        if (chats == null || containsAnyChat(chats)) return;
        int beforeSize = adapter.getDataCount();

        boolean empty = chats.isEmpty();
        // An empty page after at least pageSize items marks the end: with pageSize 20 and 25 items
        // present, a ChatEnd is added and notifyItemRangeInserted(25, 1) follows. A short history
        // below 20 items gets no marker.
        if (empty && beforeSize >= pageSize) {
            chats.add(new ChatEnd());
        }

        // A 1 ms rebound lets the header snap back at once; 320 ms later the normal 250 ms is
        // restored, and pull-to-refresh is turned off for good when this page was empty.
        refreshLayout.setReboundDuration(1);
        refreshLayout.postDelayed(() -> {
            refreshLayout.setReboundDuration(250);
            // 恢复上拉
            refreshLayout.setEnableRefresh(!empty);
        }, 320L);
        // 逻辑上的增加列表条目
        adapter.appendItems(chats);
        // 界面显示上的增加列表条目
        adapter.notifyItemRangeInserted(beforeSize, chats.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the sharing SDK before the result code is checked, so it sees
        // cancelled results too.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_HOME_PAGE:
                    // A follow status of 1 from the homepage enables the input row the same way as
                    // STATUS_OK.
                    if (data.getIntExtra("RESULT_FOLLOW_STATUS", 0) == 1) {
                        // 关注可以聊天
                        ViewUtils.enable(audioButton, emotionButton, kitButton, inputView);
                        inputView.setText(null);
                        inputView.setHint("");
                    }
                    break;
                case REQ_PICK_PICTURE:
                    if (data != null) {
                        final ArrayList<Uri> resultList = data.getParcelableArrayListExtra("DATA_SELECTION");
                        if (CollectionUtils.isCollectionNotEmpty(resultList)) {
                            // The picker's original flag decides whether files are sent as they
                            // are or compressed first.
                            boolean original = data.getBooleanExtra("DATA_ORIGINAL", false);
                            // Each Uri is turned into a file path; any file over 5242880 bytes (5
                            // × 1024 × 1024) stops the whole batch with an error, so nothing is
                            // sent.
                            if (original) {
                                String[] files = new String[resultList.size()];
                                for (int i = 0; i < resultList.size(); i++) {
                                    files[i] = UriUtil.getRealPathFromUri(resultList.get(i));
                                    if (FileUtils.getFileLength(files[i]) > 5242880L) {
                                        showError("图片不能超过5M");
                                        return;
                                    }
                                }
                                sendImageFiles(files);
                            } else {
                                // The Uris are copied into an array because compressImages takes
                                // one.
                                Uri[] uris = new Uri[resultList.size()];
                                for (int i = 0; i < resultList.size(); i++) {
                                    uris[i] = resultList.get(i);
                                }
                                compressImages(uris);
                            }
                        }
                    }
                    break;
                case REQ_SELECT_FRIEND:
                    String uid = data.getStringExtra("uid");
                    // A result carrying "uid" goes to sendUserLink. Otherwise the "group_code" extra
                    // is read and passed to sendGroupLink.
                    if (uid != null) {
                        presenter.sendUserLink(uid);
                    } else {
                        uid = data.getStringExtra("group_code");
                        presenter.sendGroupLink(uid);
                    }
                    break;
                case REQ_FOLLOW_USER:
                    // When adding the friend still needs verification, the screen is left as it
                    // is; otherwise init runs its full success path again, reloading history and
                    // rechecking the level as if the status were STATUS_OK.
                    if (data.getBooleanExtra("param_friend_add_verify", false)) {
                        return;
                    }
                    init(ChatPresenter.STATUS_OK, null);
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks, and any click before the peer's card has loaded, are ignored.
        if (ViewUtils2.isFastClick(v)) {//防抖处理
            return;
        }
        if (userCard == null) {// 数据未加载时，不允许点击
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.titleRight:
                // The more-menu dialog opens the peer's homepage (result under REQ_HOME_PAGE) or
                // the report screen.
                SingleChatMoreDialog.newInstance()
                        .setListener((View.OnClickListener) v1 -> {
                            switch (v1.getId()) {
                                case R.id.homepage:
                                    HomepageActivity.startFromChat(mActivity, userCard.uid, REQ_HOME_PAGE);
                                    break;
                                case R.id.report:
                                    ReportActivity.start(mContext, new ReportInfo(userCard));
                                    break;
                                default: break;
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.audio:
                // The audio panel is not toggled here; grantedPermission does it once the "audio"
                // token comes back.
                requestPermission("需要录音权限", "请授予文苑录音权限", "audio", true,
                        Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.emotion:
                // The other two panel buttons are deselected first, so at most one is selected.
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }
                if (kitButton.isSelected()) {
                    kitButton.setSelected(false);
                }
                // A second tap closes the face panel: with text in the input it goes back to the
                // keyboard, otherwise everything is closed. A first tap sets panelType before
                // switchToPanel, because onPanelToggle reads it.
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                    if (sendButton.getVisibility() == View.VISIBLE) { // 输入法及附加面板——>输入法
                        // 编辑框获取焦点，并显示软件盘
                        keyboardLayout.showKeyboard();
                        inputView.requestFocus();
                    } else { // 附加面板——>无键盘
                        keyboardLayout.handleBackPress();
                    }
                } else { // 键盘——>附加面板显示
                    emotionButton.setSelected(true);
                    panelType = PANEL_FACE;
                    keyboardLayout.switchToPanel();
                    // 编辑框失去焦点
                    clearInputFocus();
                }
                break;
            case R.id.kit:
                // The kit button follows the same toggle pattern as the face button, with
                // PANEL_KIT.
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                }
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }
                if (kitButton.isSelected()) {
                    kitButton.setSelected(false);
                    if (sendButton.getVisibility() == View.VISIBLE) { // 输入法及附加面板——>输入法
                        // 编辑框获取焦点，并显示软件盘
                        keyboardLayout.showKeyboard();
                        inputView.requestFocus();
                    } else { // 附加面板——>无键盘
                        keyboardLayout.handleBackPress();
                    }
                } else {
                    kitButton.setSelected(true);
                    panelType = PANEL_KIT;
                    keyboardLayout.switchToPanel();
                    // 编辑框失去焦点
                    clearInputFocus();
                }
                break;
            case R.id.textAddFriend://添加好友
                // The outcome comes back in onActivityResult under REQ_FOLLOW_USER.
                FollowUserActivity.start(mActivity, REQ_FOLLOW_USER, userCard.uid);
                break;
            case R.id.send:
                // The text is sent as typed and then cleared; the clear triggers the text watcher,
                // which swaps the send button back for the kit button.
                presenter.sendText(inputView.getText().toString());
                clearInput();
                break;
            case R.id.textPingBi://屏蔽群或者群会话
                // The current loginUserStatus is passed so the presenter can flip it; the answer
                // comes back through setUserGroupConversationResult.
                presenter.setUserGroupConversation(groupTempChat.groupCode, userCard.uid, groupTempChat.loginUserStatus);
                break;
            case R.id.textDeleteRelation://删除好友关系
                // Only a confirm makes the presenter remove the relation, and its answer arrives
                // in deleteRelation(String).
                ConfirmDialog.newInstanceWithButtons("提示", "解除关系后，你将不再是对方的单向好友，并从对方好友列表中移除，是否仍要解除？", "解除", "取消")
                        .setListener((operator, o) -> {
                            if (operator) {
                                presenter.deleteRelation(userCard.uid);
                            }
                        }).show(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open keyboard or panel is closed first, and the screen is left only on a later back
        // press.
        if (keyboardLayout.isKeyboardOrPanelVisible()) {
            // 收起键盘
            keyboardLayout.handleBackPress();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onKeyboardToggle(boolean open) {
        // On keyboard open the face and audio buttons are deselected and the list jumps to the
        // newest message.
        if (open) { // 软键盘获取焦点（打开）
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
            }
            scrollToTop();
        }
    }

    @Override
    public void onPanelToggle(boolean open) {
        // All fragment changes for one toggle go into a single transaction, committed at the end.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (open) { // 附加面板获取焦点（打开）
            // The chosen panel is created and added on first use with its class name as tag, or
            // simply shown, while the other two are hidden.
            switch (panelType) {
                case PANEL_AUDIO:
                    if (emotionFragment != null) {
                        transaction.hide(emotionFragment);
                    }
                    if (kitPanelFragment != null) {
                        transaction.hide(kitPanelFragment);
                    }
                    if (audioPanelFragment == null) {
                        audioPanelFragment = SingleChatAudioFragment.newInstance();
                        transaction.add(R.id.panel, audioPanelFragment, SingleChatAudioFragment.class.getName());
                    } else {
                        transaction.show(audioPanelFragment);
                    }
                    break;
                case PANEL_FACE:
                    if (audioPanelFragment != null) {
                        transaction.hide(audioPanelFragment);
                    }
                    if (kitPanelFragment != null) {
                        transaction.hide(kitPanelFragment);
                    }
                    if (emotionFragment == null) {
                        emotionFragment = FacePanelFragment.newInstance();
                        transaction.add(R.id.panel, emotionFragment, FacePanelFragment.class.getName());
                    } else {
                        transaction.show(emotionFragment);
                    }
                    break;
                case PANEL_KIT:
                    if (emotionFragment != null) {
                        transaction.hide(emotionFragment);
                    }
                    if (audioPanelFragment != null) {
                        transaction.hide(audioPanelFragment);
                    }
                    if (kitPanelFragment == null) {
                        kitPanelFragment = ChatToolboxFragment.newInstance();
                        transaction.add(R.id.panel, kitPanelFragment, ChatToolboxFragment.class.getName());
                    } else {
                        transaction.show(kitPanelFragment);
                    }
                    break;
            }

            // After a panel opens, the list jumps to the newest message.
            scrollToTop();
        } else { // 附加面板失去焦点（关闭）
            // On close every existing panel is hidden and its button deselected.
            if (emotionFragment != null) {
                transaction.hide(emotionFragment);
                emotionButton.setSelected(false);
            }
            if (audioPanelFragment != null) {
                transaction.hide(audioPanelFragment);
                audioButton.setSelected(false);
            }
            if (kitPanelFragment != null) {
                transaction.hide(kitPanelFragment);
                kitButton.setSelected(false);
            }
        }
        // commitAllowingStateLoss still commits after the activity's state has been saved, at the
        // cost of this change being lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getUid and getGroupId read the new extras; the list is reset to the
        // spacer alone before the presenter loads the new conversation.
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            // 重置数据
            List<Chat> items = adapter.getItems();
            items.clear();
            adapter.addItem(new ChatSpace());
            adapter.notifyDataSetChanged();
            // 重新加载消息
            presenter.loadMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter clears the unread count each time the screen leaves the foreground.
        presenter.clearUnread();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every refresh asks for pageSize older messages with 0L as the first argument; init also
        // calls this for the first page.
        presenter.loadHistory(0L, pageSize);
    }

    @Override
    public void onOk(String tag) {
        // Only the dialog from init's error path closes the screen; other TipsDialog tags are
        // ignored.
        if ("init".equals(tag)) {
            leave();
        }
    }

    /**
     * 等级不足时显示开通提示并禁用输入
     */
    private boolean showLevelHint() {
        // When level 2 is not reached, a hint view is inflated over the input and true is
        // returned.
        if (VipLevelChecker.canAccessLevel(2)) return false;
        ConstraintLayout parent = (ConstraintLayout) inputView.getParent();
        TextView hint = (TextView) getLayoutInflater().inflate(R.layout.activity_single_chat_level, parent, false);
        SpannableStringBuilder builder = new SpannableStringBuilder("Lv.02即可开启私聊，或充值会员");
        // The span range 13 to 17 covers the four characters "充值会员" at the end of the text, which
        // are underlined and coloured; a tap anywhere on the hint opens VipActivity.
        builder.setSpan(new UnderlineSpan(), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#47C4FE")), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setText(builder);
        hint.setOnClickListener(v -> VipActivity.start(this));
        // Zero width with left and right tied to the input means match-constraints, and tying top
        // and bottom as well centres the 45 dp hint on the input, covering it.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, DisplayUtils.dpToPx(45.0F));
        lp.leftToLeft = inputView.getId();
        lp.rightToRight = inputView.getId();
        lp.topToTop = inputView.getId();
        lp.bottomToBottom = inputView.getId();
        parent.addView(hint, 2, lp);
        // inputView is not disabled here; it is still disabled from initViews.
        ViewUtils.disable(audioButton, emotionButton, kitButton);
        return true;
    }

    /**
     * 跳过面板判断直接返回
     */
    private void leave() {
        // Calls the superclass directly, skipping this class's onBackPressed and its panel check.
        super.onBackPressed();
    }

    /**
     * 在指定位置，更新条目数据
     */
    private void updateItem(int i) {
        // The KeyHolder("STATUS") payload asks the binder for a partial rebind instead of a full
        // one.
        adapter.notifyItemChanged(i, new KeyHolder("STATUS"));
    }

    /**
     * 滚动至列表首项
     */
    private void scrollToTop() {
        // Position 0 is the spacer at the bottom of the reversed list, so this brings the newest
        // messages into view.
        recyclerView.scrollToPosition(0);
    }

    /**
     * 清空输入文字
     */
    private void clearInput() {
        inputView.setText(null);
    }

    /**
     * 编辑框失去焦点
     */
    private void clearInputFocus() {
        // Called whenever a panel or the picker opens, so the input loses focus.
        inputView.clearFocus();
    }

    /**
     * 打开图片选择器
     */
    private void openPicturePicker() {
        // A fresh selection spec allows JPEG and PNG, one image at a time, without an in-picker
        // camera, in four columns; setInstance installs it before the picker activity starts.
        final com.qingmei2.rximagepicker_extension.entity.SelectionSpec pickerBuilder =
                com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        pickerBuilder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        pickerBuilder.setMaxSelectable(1);
        pickerBuilder.setCountable(true);
        pickerBuilder.setCapture(false);
        pickerBuilder.setSpanCount(4);
        pickerBuilder.setThemeId(R.style.Zhihu_Normal);

        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(pickerBuilder);

        // With at most one selection, sendImageFiles sending only the first file covers every
        // pick.
        PickerPictureActivity.start(this, REQ_PICK_PICTURE, true);
        clearInputFocus();
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        LockActivity.ignoreNext();
        // The camera result Uri is compressed and sent; a failure shows the error message.
        RxImagePicker.create(PickerSource.class)
                .openCamera(this)
                .subscribe(new BackgroundTask.TaskCallback<Result>() {
                    @Override
                    public void success(Result data) {
                        compressImages(new Uri[]{data.getUri()});
                    }

                    @Override
                    public void fail(Throwable t) {
                        showError(t.getMessage());
                    }
                });
    }

    private void refreshTitle() {
        String name;
        // The friend's name takes priority over the card's nickname; with neither present the
        // title is left as it is.
        if (friend != null) {
            name = friend.named();
        } else {
            if (userCard == null) return;
            name = userCard.nickname;
        }
        // 10个字后面加三个点
        chatNameView.setText(StringUtils3.ellipsize(name, 10, "..."));
    }

    @Override
    public EditText getFaceInput(FaceItem faceItem) {
        // Faces are always inserted into the chat input, whatever item was picked.
        return inputView;
    }

    @Override
    public void getGroupTempChatInfo(GroupTempChatDto groupTempChatDto) {
        // Only stores the info; init and updateMuteState apply it to the screen later.
        groupTempChat = groupTempChatDto;
    }

    @Override
    public void setUserGroupConversationResult(GroupTempChatDto groupTempChatDto, String errorMsg) {
        // When the presenter reports an error it is shown and the old state kept; otherwise the
        // returned state replaces it.
        if (showError(errorMsg)) return;
        groupTempChat = groupTempChatDto;
    }

    @Override
    public void onVerifyPhoneGo() {
        // The phone-binding screen opens and this chat closes.
        BindPhoneActivity.start(mActivity, 0);
        finish();
    }


    /**
     * 链接视图
     */
    private void bindLinkViews() {
        // Called from initViews before the adapter is attached, so every link type is registered
        // before the first bind.
        adapter.register(ChatLinkActivity.class).to(new ChatLinkActivityBinder3(this),
                new ChatLinkActivityBinder4(this))
                .withClassLinker((ClassLinker<ChatLinkActivity>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkActivityBinder3.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkActivityBinder4.class;
                            }
                        }
                );

        adapter.register(ChatLinkCircle.class).to(new ChatLinkCircleBinder3(this),
                new ChatLinkCircleBinder4(this))
                .withClassLinker((ClassLinker<ChatLinkCircle>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkCircleBinder3.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkCircleBinder4.class;
                            }
                        }
                );

        adapter.register(ChatLinkPost.class).to(new ChatLinkPostBinder2(this),
                new ChatLinkPostSelfBinder2(this))
                .withClassLinker((ClassLinker<ChatLinkPost>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkPostBinder2.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkPostSelfBinder2.class;
                            }
                        }
                );
        adapter.register(ChatLinkArticle.class).to(new ChatLinkArticleBinder2(this),
                new ChatLinkArticleBinder3(this))
                .withClassLinker((ClassLinker<ChatLinkArticle>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkArticleBinder2.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkArticleBinder3.class;
                            }
                        }
                );

        adapter.register(ChatLinkUser.class).to(new ChatLinkUserBinder2(this),
                new ChatLinkUserSelfBinder(this))
                .withClassLinker((ClassLinker<ChatLinkUser>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkUserBinder2.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkUserSelfBinder.class;
                            }
                        }
                );
        adapter.register(ChatLinkGroup.class).to(new ChatLinkGroupBinder2(this),
                new ChatLinkGroupBinder3(this))
                .withClassLinker((ClassLinker<ChatLinkGroup>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkGroupBinder2.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkGroupBinder3.class;
                            }
                        }
                );

        adapter.register(ChatLinkGuild.class).to(new ChatLinkGuildBinder3(this),
                new ChatLinkGuildBinder4(this))
                .withClassLinker((ClassLinker<ChatLinkGuild>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkGuildBinder3.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkGuildBinder4.class;
                            }
                        }
                );
        adapter.register(ChatLinkTeam.class).to(new ChatLinkTeamBinder(this),
                new ChatLinkTeamSingleBinder(this))
                .withClassLinker((ClassLinker<ChatLinkTeam>) (index, item) -> {
                            if (userCard.getSender().equals(item.sender)) {
                                // 左聊天
                                return ChatLinkTeamBinder.class;
                            } else {
                                // 右侧聊天
                                return ChatLinkTeamSingleBinder.class;
                            }
                        }
                );
    }
    // ChatActionListener

    @Override
    public void delete(ChatMessage msg, String errorMsg) {
        // On error the message is shown and the item kept; otherwise the item is found with
        // indexOfItem and removed.
        if (showError(errorMsg)) return;
        int index = adapter.indexOfItem(msg);
        if (index > -1) {
            adapter.getItems().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    @Override
    public void deleteRelation(String errorMsg) {
        if (showError(errorMsg)) return;
        // The local Tencent IM one-to-one conversation with the peer's uid is deleted before the
        // screen closes.
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, userCard.uid);
        finish();
    }

    @Override
    public void copy(ChatText chatText) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // A missing clipboard service is reported as a failed copy instead of throwing.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("文苑", chatText.content);
            clipboard.setPrimaryClip(clip);
            showSuccess("复制成功");
        } else {
            showSuccess("复制失败");
        }
    }

    @Override
    public void resend(Chat chat) {
        // Retrying is left entirely to the presenter.
        presenter.resendChat(chat);
    }

    @Override
    public void playAudio(ChatAudio chatAudio) {
        // The listener reads playingAudio at each event and looks it up with indexOf, so the right
        // row is repainted even after inserts have shifted positions.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {
                @Override
                public void onStart() {
                    Logger.log(LOG_TAG, "onPrepared:" + playingAudio);
                    // 播放器准备就绪，开始播放，设置播放动画
                    int i = adapter.getItems().indexOf(playingAudio);
                    if (i != -1) {
                        adapter.notifyItemChanged(i, 10);
                    }
                }

                @Override
                public void onSuccess() {
                    Logger.log(LOG_TAG, "onCompletion:" + playingAudio);
                    // 播放结束，关闭动画
                    int i = adapter.getItems().indexOf(playingAudio);
                    if (i != -1) {
                        adapter.notifyItemChanged(i, 11);
                    }
                    // Clearing playingAudio makes isCurrentAudio false for every item once
                    // playback ends.
                    playingAudio = null;
                }

                @Override
                public void onCancel() {
                    Logger.log(LOG_TAG, "onInterrupt:" + playingAudio);
                    // 播放中断，关闭动画
                    int i = adapter.getItems().indexOf(playingAudio);
                    if (i != -1) {
                        adapter.notifyItemChanged(i, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onError(String error) {
                    Logger.log(LOG_TAG, "onError:" + playingAudio + " error:" + error);
                    // 播放错误，关闭动画
                    int i = adapter.getItems().indexOf(playingAudio);
                    if (i != -1) {
                        adapter.notifyItemChanged(i, 11);
                    }
                    playingAudio = null;
                }

                @Override
                public void onProgress(long curPosition) {
                    Logger.log(LOG_TAG, "onPlaying:" + playingAudio + " curPosition:" + curPosition);
                    // 正在播放，显示动画
                    int i = adapter.getItems().indexOf(playingAudio);
                    if (i != -1) {
                        adapter.notifyItemChanged(i, 12);
                    }
                }
            });
        } else if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        // An item with no file shows an error and leaves playingAudio unchanged.
        if (!TextUtils.isEmpty(chatAudio.file)) {
            playingAudio = chatAudio;
            audioPlayer.setSource(playingAudio.file);
            audioPlayer.play(AudioManager.STREAM_MUSIC);
            // An unread voice message is passed to presenter.revokeChat once playback has been
            // started.
            if (chatAudio.status == Chat.STATUS_UNREAD) {
                presenter.revokeChat(chatAudio);
            }
        } else {
            SnackbarUtils.showError(this, "无法播放语音");
        }
    }

    @Override
    public void stopAudio() {
        // Stops the player directly; the listener's callbacks then repaint the row.
        audioPlayer.stop();
    }

    @Override
    public boolean isCurrentAudio(ChatAudio chatAudio) {
        // With nothing playing, playingAudio is null and the result is false.
        return chatAudio.equals(playingAudio);
    }

    @Override
    public void grantedPermission(String token) {
        // The audio token toggles the recording panel like the face button does, except that
        // closing it always brings back the keyboard; the photo token opens the camera.
        if (token.equals("audio")) {
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (kitButton.isSelected()) {
                kitButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
                keyboardLayout.showKeyboard();
                inputView.requestFocus();
            } else {
                audioButton.setSelected(true);
                panelType = PANEL_AUDIO;
                keyboardLayout.switchToPanel();
                clearInputFocus();
            }
        } else if (token.equals("photo")) {
            openCamera();
        }
    }

    @Override
    public void acceptSpelling(boolean sameRoom, String error) {
        // After a successful accept, the user rejoins the current room or the room activity is
        // started fresh.
        if (showError(error)) return;
        if (sameRoom) {
            SpellingRoomManager.rejoinRoom(this);
        } else {
            SpellingRoomManager.startRoomActivity(this, 0);
        }
    }

    @Override
    public void intoSpellingInvitation(String roomId, String inviteCode, String inviteInfo) {
        // If a spelling game is running, only an invitation to that same room is opened; any other
        // room is refused with a warning. With no game running, the presenter accepts and answers
        // through acceptSpelling.
        if (SpellingController.getInstance().isStarted()) {
            if (SpellingController.getInstance().getGame().getRoomId().equals(roomId)) {
                SpellingRoomManager.startRoomActivity(this, 0);
            } else {
                showWarning("您已在拼字房间内，无法加入其它房间");
            }
        } else {
            presenter.acceptSpelling(roomId, inviteCode);
        }
    }

    @Override
    public void jumpHomePage(String uid) {
        HomepageActivity.startFromChat(mActivity, uid, REQ_HOME_PAGE);
    }

    @Override
    public void clickGift(Long id, String giftUrl) {
        // Only the gift's URL is used to play its animation dialog.
        GiftAnimDialog.newInstance(giftUrl)
                .show(getSupportFragmentManager());
    }

    @Override
    public void openLuckyMoney(Long id, int redPacketStatus, Sender sender) {
        // Without real-name certification, a dialog offers to open CertificationActivity and the
        // packet is not opened.
        if (!SessionManager.getSelf().isCertification) {
            SimpleAlertDialog.newInstance("尚未实名认证", "您尚未进行实名认证，无法使用墨石红包相关功能，请实名认证通过后再进行操作", "前往认证")
                    .setListener((SimpleAlertDialog.OnConfirmListener) v -> CertificationActivity.start(mActivity, 0))
                    .show(getSupportFragmentManager());
        } else {
            // Packets the user sent always open the detail screen.
            if (sender.uid.equals(SessionManager.getSelf().uuid)) {
                openRedPacketDetail(id, sender);
            } else {
                // For packets from the peer, status 1 or 3 asks the presenter for open info, which
                // returns through onLuckyMoneyInfo, and status 2 opens the detail; any other value
                // does nothing.
                switch (redPacketStatus) {
                    case 1:
                        presenter.loadLuckyMoneyInfo(id, sender);
                        break;
                    case 2:
                        openRedPacketDetail(id, sender);
                        break;
                    case 3:
                        presenter.loadLuckyMoneyInfo(id, sender);
                        break;
                }
            }
        }
    }

    /**
     * 查看红包详情
     */
    private void openRedPacketDetail(Long id, Sender sender) {
        // The detail screen gets the packet id and the sender's name, avatar and uid.
        ChatRedPacketDetailActivity.start(mContext, id, sender.nickname, sender.avatar, sender.uid);
    }

    @Override
    public void onLuckyMoneyInfo(ChatLuckyMoneyOpenInfoDto dto, String userAvatar) {
        // Shows the open-packet dialog built from the returned info.
        RedPacketOpenDialog.newInstance(dto).show(getSupportFragmentManager());
    }

    private void updateMuteState(boolean isSelf) {
        // Does nothing outside a temporary chat.
        if (groupTempChat == null) {
            return;
        }
        if (isSelf) {
            // A loginUserStatus of 0 sets the label to "取消屏蔽" (unmute), any other value to "屏蔽会话"
            // (mute).
            if (groupTempChat.loginUserStatus == 0) {
                muteButton.setText("取消屏蔽");
            } else {
                muteButton.setText("屏蔽会话");
            }
        }
        // getSendStatus decides whether sending is allowed; when it isn't, the row is disabled and
        // the text cleared.
        if (groupTempChat.getSendStatus()) {
            ViewUtils.enable(audioButton, emotionButton, kitButton, inputView);
            inputView.setHint(null);
        } else {
            ViewUtils.disable(audioButton, emotionButton, kitButton, inputView);
            inputView.setText(null);
            // The user's own mute takes precedence in the hint; if neither status is 0, the hint
            // is left as it was.
            if (groupTempChat.loginUserStatus == 0) {
                inputView.setHint("已屏蔽当前会话");
            } else if (groupTempChat.receiveUserStatus == 0) {
                inputView.setHint("临时会话已被屏蔽");
            }
        }
    }

    @Override
    public void setUserCard(UserCard userCard, @Nullable Friend friend) {
        // Stores the card and friend without redrawing the title, unlike refreshUserCard.
        this.userCard = userCard;
        this.friend = friend;
    }

    @Override
    public void delete(ChatMessage msg) {
        // The presenter deletes the message and answers through delete(ChatMessage, String).
        presenter.deleteMessage(msg);
    }

    @Override
    public void showDraft(String draft) {
    }

    @Override
    public void atUser(Sender sender) {
    }

    @Override
    public void sendAudio(File cache, long duration) {
        // Called by the audio panel with the recorded file and its duration, which both go
        // straight to the presenter.
        Logger.log(LOG_TAG, "录制成功：" + cache + " duration:" + duration);
        presenter.sendVoice(cache, duration);
    }

    @Override
    public void sendGift() {
        // Opens the gift screen for the peer's uid, nickname and avatar.
        ChatSendGiftActivity.start(mActivity, userCard.uid, userCard.nickname, userCard.avatar, REQ_GIFT);
    }

    @Override
    public void sendLuckyMoney() {
        // Opens the red-packet screen for the peer's uid.
        ChatLuckyMoneyActivity.start(mActivity, userCard.uid, REQ_LUCKY_MONEY);
    }

    @Override
    public void sendPhoto() {
        // The camera opens from grantedPermission once the "photo" token comes back.
        requestPermission("需要拍照权限", "请授予文苑拍照权限", "photo", true, Manifest.permission.CAMERA);
    }

    @Override
    public void sendPicture() {
        openPicturePicker();
    }

    @Override
    public void sendCard() {
        // The chosen contact or group comes back under REQ_SELECT_FRIEND.
        SelectFriendActivity.start(this, REQ_SELECT_FRIEND, "选择联系人", true);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public long getAudioDuration() {
        // Reads the duration from the current player.
        return audioPlayer.getDuration();
    }

    @Override
    public String getUid() {
        return getIntent().getStringExtra(PARAM_UID);
    }

    @Override
    public void report(ChatMessage msg) {
        // The report is built from the peer's card, not from the given message.
        ReportActivity.start(this, new ReportInfo(userCard));
    }

    @Override
    public String getGroupId() {
        return getIntent().getStringExtra(PARAM_GROUP_CODE);
    }

    private boolean containsChat(Chat item) {
        // contains uses equals, matching how showChat and showChats detect duplicates.
        return adapter.getItems().contains(item);
    }

    private boolean containsAnyChat(List<Chat> items) {
        // Returns true on the first batch item that is already shown.
        for (Chat chat : items) {
            if (adapter.getItems().contains(chat)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 压缩图片
     *
     * @param uris 原图
     */
    private void compressImages(Uri[] uris) {
        // Default file-compression options are used; on success the compressed files go to
        // sendImageFiles, and on failure an error snackbar is shown.
        Tiny.FileCompressOptions builder = new Tiny.FileCompressOptions();
        Tiny.getInstance()
                .source(uris)
                .batchAsFile()
                .withOptions(builder)
                .batchCompress((success, files, t) -> {
                    if (success) {
                        sendImageFiles(files);
                    } else {
                        SnackbarUtils.showError(this, "图片处理出错");
                    }
                });
    }

    private void sendImageFiles(String[] files) {
        // Only the first file is sent, which matches the one-image picker limit and the single
        // camera result.
        presenter.sendImage(new File(files[0]));
    }

    /**
     * This is the only overload that passes a UserCard, so the title and binders have the peer's
     * card before the presenter loads it.
     */
    public static void start(Fragment fragment, int requestCode, UserCard userCard) {
        Intent intent = new Intent(fragment.getContext(), SingleChatActivity.class)
                .putExtra(PARAM_USER_CARD, userCard)
                .putExtra(PARAM_UID, userCard.uid);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, SingleChatActivity.class)
                .putExtra(PARAM_UID, uid);
        context.startActivity(intent);
    }

    public static void start(Activity activity, int requestCode, String uid) {
        Intent intent = new Intent(activity, SingleChatActivity.class)
                .putExtra(PARAM_UID, uid);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 临时会话
     */
    public static void start(Activity activity, int requestCode, String groupCode, String uid) {
        Intent intent = new Intent(activity, SingleChatActivity.class)
                .putExtra(PARAM_UID, uid)
                .putExtra(PARAM_GROUP_CODE, groupCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
