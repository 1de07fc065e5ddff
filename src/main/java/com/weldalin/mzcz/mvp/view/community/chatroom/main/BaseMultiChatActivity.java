/*
 * Base screen for a group chat: the subclass supplies the concrete view and presenter types, and
 * the presenter calls back into the view methods here (showChat, showChats, updateChatStatus, the
 * load*Success callbacks, changeStatus). Those callbacks all change one MultiTypeListAdapter list.
 * The list is drawn in reverse layout, so index 0 is a blank ChatSpace at the bottom, new messages
 * go in at index 1, and older pages are appended at the end, which appears at the top. The bottom
 * bar switches among the keyboard and three lazily created panel fragments through KeyboardLayout
 * callbacks, and panelType is chosen before each switch. Picked images, contact cards,
 * invitations, @-mentions and spelling-room passwords come back through onActivityResult keyed by
 * request code, and voice messages play through one shared AudioPlayer tracked by currentAudio.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.activity.bean.vo.ChatTeamHint;
import com.weldalin.mzcz.activity.view.team.ChatTeamHintBinder;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.FaceItem;
import com.weldalin.mzcz.data.bean.doo.GroupSender;
import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeInfoDto;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.data.bean.vo.ChatEnd;
import com.weldalin.mzcz.data.bean.vo.ChatGuildHint;
import com.weldalin.mzcz.data.bean.vo.ChatHint;
import com.weldalin.mzcz.data.bean.vo.ChatImage;
import com.weldalin.mzcz.data.bean.vo.ChatLinkActivity;
import com.weldalin.mzcz.data.bean.vo.ChatLinkArticle;
import com.weldalin.mzcz.data.bean.vo.ChatLinkCircle;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGroup;
import com.weldalin.mzcz.data.bean.vo.ChatLinkGuild;
import com.weldalin.mzcz.data.bean.vo.ChatLinkPost;
import com.weldalin.mzcz.data.bean.vo.ChatLinkSpellingInvitation;
import com.weldalin.mzcz.data.bean.vo.ChatLinkTeam;
import com.weldalin.mzcz.data.bean.vo.ChatLinkUser;
import com.weldalin.mzcz.data.bean.vo.ChatMessage;
import com.weldalin.mzcz.data.bean.vo.ChatSpace;
import com.weldalin.mzcz.data.bean.vo.ChatSystem;
import com.weldalin.mzcz.data.bean.vo.ChatText;
import com.weldalin.mzcz.data.bean.vo.ChatTime;
import com.weldalin.mzcz.data.bean.vo.GroupBannedHint;
import com.weldalin.mzcz.data.bean.vo.GroupChatHint;
import com.weldalin.mzcz.data.bean.vo.GroupNoticeMessage;
import com.weldalin.mzcz.data.binder.ChatAudioSelfBinder2;
import com.weldalin.mzcz.data.binder.ChatEndBinder;
import com.weldalin.mzcz.data.binder.ChatHintBinder;
import com.weldalin.mzcz.data.binder.ChatHintBinder2;
import com.weldalin.mzcz.data.binder.ChatImageSelfBinder;
import com.weldalin.mzcz.data.binder.ChatLinkActivityBinder;
import com.weldalin.mzcz.data.binder.ChatLinkActivityBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkArticleBinder;
import com.weldalin.mzcz.data.binder.ChatLinkArticleSelfBinder;
import com.weldalin.mzcz.data.binder.ChatLinkCircleBinder;
import com.weldalin.mzcz.data.binder.ChatLinkCircleBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkGroupBinder;
import com.weldalin.mzcz.data.binder.ChatLinkGroupSelfBinder;
import com.weldalin.mzcz.data.binder.ChatLinkGuildBinder;
import com.weldalin.mzcz.data.binder.ChatLinkGuildBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkPostBinder;
import com.weldalin.mzcz.data.binder.ChatLinkPostSelfBinder;
import com.weldalin.mzcz.data.binder.ChatLinkTeamBinder2;
import com.weldalin.mzcz.data.binder.ChatLinkTeamGroupBinder;
import com.weldalin.mzcz.data.binder.ChatLinkUserBinder;
import com.weldalin.mzcz.data.binder.ChatSpaceBinder;
import com.weldalin.mzcz.data.binder.ChatSpellingInvitationBinder2;
import com.weldalin.mzcz.data.binder.ChatSystemBinder;
import com.weldalin.mzcz.data.binder.ChatTextBinder3;
import com.weldalin.mzcz.data.binder.ChatTextSelfBinder2;
import com.weldalin.mzcz.data.binder.ChatTimeBinder;
import com.weldalin.mzcz.data.binder.GroupBannedHintBinder;
import com.weldalin.mzcz.data.binder.GroupChatAudioBinder;
import com.weldalin.mzcz.data.binder.GroupChatHintBinder;
import com.weldalin.mzcz.data.binder.GroupChatImageBinder;
import com.weldalin.mzcz.data.binder.GroupChatLinkUserBinder;
import com.weldalin.mzcz.data.binder.GroupNoticeBinder;
import com.weldalin.mzcz.data.binder.GroupNoticeBinder2;
import com.weldalin.mzcz.data.binder.KeyHolder;
import com.weldalin.mzcz.data.binder.SpellingInvitationGroupSelfBinder;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.k.im.IMLoginManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.text.RichTextHelper;
import com.weldalin.mzcz.lib.spelling.core.SpellingController;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.lib.tencent_im.utils.AudioPlayer;
import com.weldalin.mzcz.lib.tencent_im.utils.ImSession;
import com.weldalin.mzcz.lib.tencent_im.utils.UploadListener;
import com.weldalin.mzcz.chat.presenter.GroupChatContract;
import com.weldalin.mzcz.chat.presenter.GroupChatPresenter;
import com.weldalin.mzcz.mvp.view.common.face.FaceInputHost;
import com.weldalin.mzcz.mvp.view.common.face.FacePanelFragment;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;
import com.weldalin.mzcz.mvp.view.community.chatroom.member.GroupMemberAtActivity;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.dialog.GroupNoticeDialog;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.self.BindPhoneActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.mvp.view.write.spelling.RoomInfoPwdSetActivity;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.utils.SimpleTextWatcher;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.VipLevelChecker;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.KeyboardLayout;
import com.weldalin.mzcz.widget.MZRefresh;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;
import com.weldalin.mzcz.widget.dialog.VerifyPhoneDialog;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;
import com.weldalin.mzcz.widget.discuss.DiscussType;
import com.weldalin.mzcz.widget.discuss.UserAt;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMMessage;
import com.umeng.socialize.UMShareAPI;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ClassLinker;

/**
 * Implements the presenter's view contract plus the click, refresh, keyboard, dialog, face-input
 * and touch callbacks, so this activity is passed as the listener almost everywhere. Subclasses
 * can override refreshGroupInfo, jumpGroupNotice, report and shareGroup, which do nothing here.
 */
public abstract class BaseMultiChatActivity<V extends GroupChatContract.ChatView, P extends GroupChatContract.ChatPresenter<V>>
        extends BaseActivity<V, P, Object>
        implements GroupChatContract.ChatView, GroupChatKitActions,
        View.OnClickListener, OnRefreshListener, KeyboardLayout.KeyboardCallback,
        TipsDialog.OkListener, FaceInputHost, View.OnTouchListener, VerifyPhoneDialog.VerifyPhoneListener {
    /**
     * Request codes routed in onActivityResult; they must stay distinct from each other and from
     * the literal 4 used for the spelling-room password screen.
     */
    protected static final int REQUEST_CARD = 10;

    protected static final int REQUEST_PICTURE = 20;
    protected static final int REQUEST_GROUP_INFO = 30;
    // 邀请群聊成员
    protected static final int REQUEST_INVITE = 40;

    protected static final int REQUEST_AT_MEMBER = 50;

    /**
     * Values for panelType, read by onPanelToggle to pick which panel fragment to show.
     */
    protected static final int PANEL_EMOTION = 1;
    protected static final int PANEL_AUDIO = 2;
    protected static final int PANEL_KIT = 3;
    protected static final int PANEL_NONE = 4;

    /**
     * 群聊ID
     */
    public static final String PARAM_GROUP_ID = "groupId";

    /**
     * Result extra from the group info screen; its int value is handled in onActivityResult under
     * REQUEST_GROUP_INFO.
     */
    public static final String PARAMS_GROUP_RESULT = "params_group_result";

    /**
     * Page size passed to presenter.loadChats; showChats also compares the list size with it to
     * decide whether an empty page earns a ChatEnd marker.
     */
    private int pageSize = 20;
    // DATA
    protected int panelType;
    protected TitleBar titleBar;
    private KeyboardLayout keyboardLayout;
    protected MZRefresh refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Single backing list for every chat row; index 0 holds the ChatSpace spacer, set up in
     * initViews and restored whenever the list is cleared.
     */
    private MultiTypeListAdapter<Chat> chatAdapter;
    private ImageView audioButton;
    private ImageView emotionButton;
    private ImageView kitButton;
    private TextView sendButton;
    private DiscussEditText inputEditText;
    private FacePanelFragment emotionPanel;
    private SingleChatAudioFragment audioPanel;
    private GroupChatKitFragment kitPanel;
    /**
     * Expanded @-me detail panel last added to the wrapper; sendTextMessage removes it after a
     * message is sent.
     */
    private ViewGroup atMeDetailView;
    /**
     * 当前播放的语音
     *
     * @see #playAudio(ChatAudio)
     * @see #stopAudio()
     */
    private ChatAudio currentAudio;

    /**
     * Created on the first playAudio call; stopAudio and getAudioDuration expect it to exist
     * already.
     */
    private AudioPlayer audioPlayer;
    private Sender mySender;//用于判断是否属于自己
    // 点击拼字邀请时暂存的房间标识，进入房间时传给 presenter
    private String pendingRoomNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundResource(R.drawable.bg_single_chat);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // Registers the current group id with ImSession; onNewIntent registers it again and
        // onDestroy clears it to null.
        ImSession.setUserId(getGroupId());
        // 顶部栏
        titleBar = findViewById(R.id.titleBar);
        // The more button in the title bar reports to this activity's onClick.
        titleBar.addRightImage(R.drawable.selector_more).setOnClickListener(this);
        // 键盘与面板
        keyboardLayout = findViewById(R.id.keyboardLayout);
        keyboardLayout.setOnKeyboardCallback(this);
        // 刷新布局
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used, and it loads older history rather than reloading the
        // newest page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setPrimaryColors(Color.TRANSPARENT);
        // 列表内容
        List<Chat> items = new ArrayList<>();
        // The list starts with a ChatSpace spacer at index 0, which the reversed layout shows at
        // the bottom; showChat inserts after it.
        items.add(new ChatSpace());
        chatAdapter = new MultiTypeListAdapter<>(items);
        // 加载更多
        chatAdapter.register(ChatEnd.class, new ChatEndBinder());
        chatAdapter.register(ChatSpace.class, new ChatSpaceBinder());
        // 时间
        chatAdapter.register(ChatTime.class, new ChatTimeBinder());
        // 系统通知
        chatAdapter.register(ChatSystem.class, new ChatSystemBinder());
        // 群聊提示语
        chatAdapter.register(GroupChatHint.class, new GroupChatHintBinder());
        chatAdapter.register(GroupBannedHint.class, new GroupBannedHintBinder(this));
        // mySender must be set before any row is bound, because every class linker below compares
        // it with item.sender to pick a binder. A message whose sender equals mySender uses the
        // second binder of each to(...) pair; any other message uses the first.
        mySender = IMLoginManager.getInstance().getSender();
        // 文本
        chatAdapter.register(ChatText.class)
                .to(new ChatTextBinder3(this), new ChatTextSelfBinder2(this))
                .withClassLinker((ClassLinker<ChatText>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatTextBinder3.class
                        : ChatTextSelfBinder2.class);
        // 语音
        chatAdapter.register(ChatAudio.class)
                .to(new GroupChatAudioBinder(this), new ChatAudioSelfBinder2(this))
                .withClassLinker((ClassLinker<ChatAudio>) (position, item) -> !mySender.equals(item.sender)
                        ? GroupChatAudioBinder.class
                        : ChatAudioSelfBinder2.class);
        // 图片
        chatAdapter.register(ChatImage.class)
                .to(new GroupChatImageBinder(this), new ChatImageSelfBinder(this))
                .withClassLinker((ClassLinker<ChatImage>) (position, item) -> !mySender.equals(item.sender)
                        ? GroupChatImageBinder.class
                        : ChatImageSelfBinder.class);
        // 群公告
        chatAdapter.register(GroupNoticeMessage.class)
                .to(new GroupNoticeBinder(this), new GroupNoticeBinder2(this))
                .withClassLinker((ClassLinker<GroupNoticeMessage>) (position, item) -> !mySender.equals(item.sender)
                        ? GroupNoticeBinder.class
                        : GroupNoticeBinder2.class);
        // Link and card types are registered in a separate method, after mySender has been read.
        registerMultiTypes();
        // 聊天提示语
        ChatHintBinder2 hintBinder = new ChatHintBinder2(this);
        // The hint binders take this activity as their listener, so taps on hints reach the view
        // contract methods.
        hintBinder.setChatRoomListener(this);
        chatAdapter.register(ChatHint.class, hintBinder);
        // 公会提示
        ChatHintBinder hintBinder2 = new ChatHintBinder(this);
        hintBinder2.setChatRoomView(this);
        chatAdapter.register(ChatGuildHint.class, hintBinder2);
        // 拼字房提示
        ChatTeamHintBinder hintBinder3 = new ChatTeamHintBinder(this);
        hintBinder3.setChatRoomListener(this);
        chatAdapter.register(ChatTeamHint.class, hintBinder3);
        recyclerView = findViewById(R.id.rv);
        // With no item animator, the frequent notifyItemChanged calls from refreshItem and audio
        // playback redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        // The tag holds DisplayUtils.dp30 and is later passed to canScrollVertically in showChat
        // as the direction argument, where only its sign counts.
        recyclerView.setTag(DisplayUtils.dp30);
        LinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        // Reverse layout puts adapter position 0 at the bottom. The newest message therefore sits
        // at index 1 just above the spacer, and scrolling to the newest message means scrolling to
        // position 0.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(chatAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Starting a drag on the list closes the keyboard or open panel through the same
                // path as the back key.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    keyboardLayout.handleBackPress();
                }
            }
        });

        // 底部输入
        audioButton = findViewById(R.id.audio);
        emotionButton = findViewById(R.id.emotion);
        kitButton = findViewById(R.id.kit);
        sendButton = findViewById(R.id.send);

        inputEditText = findViewById(R.id.input);
        // Typing swaps the kit button for the send button and back. An open audio or kit panel is
        // closed by replaying its button click, which runs through onClick; for audio it also goes
        // through the permission request into grantedPermission.
        inputEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ViewUtils.show(sendButton);
                    ViewUtils.makeInvisible(kitButton);
                } else {
                    ViewUtils.show(kitButton);
                    ViewUtils.hide(sendButton);
                }
                if (audioButton.isSelected()) {
                    audioButton.callOnClick();
                }
                if (kitButton.isSelected()) {
                    kitButton.callOnClick();
                }
            }
        });
        // When the edit text reports the keyword "@", the member picker opens; its result comes
        // back as REQUEST_AT_MEMBER.
        inputEditText.setTextWatcher(new DiscussEditText.KeywordListener("@") {
            @Override
            public void onKeywordDeleted(String keyword) {
                if ("@".equals(keyword)) {
                    openAtMemberPage();
                }
            }
        });
        // 初始禁用输入，由 changeStatus 启用
        ViewUtils.disable(inputEditText, audioButton, emotionButton, kitButton);
        // 点击监听
        audioButton.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        kitButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // 触摸输入框时切换到键盘
        inputEditText.setOnTouchListener(this);
    }

    /**
     * Registers each shared-link and card type with an incoming binder and a self binder, using
     * the same sender comparison as initViews. It must run after mySender is set, since the
     * linkers read it at bind time.
     */
    private void registerMultiTypes() {
        // 拼字邀请
        chatAdapter.register(ChatLinkSpellingInvitation.class)
                .to(new ChatSpellingInvitationBinder2(this)
                        , new SpellingInvitationGroupSelfBinder(this)
                )
                .withClassLinker((ClassLinker<ChatLinkSpellingInvitation>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatSpellingInvitationBinder2.class
                        : SpellingInvitationGroupSelfBinder.class);
        // 活动链接
        chatAdapter.register(ChatLinkActivity.class)
                .to(new ChatLinkActivityBinder(this)
                        , new ChatLinkActivityBinder2(this)
                )
                .withClassLinker((ClassLinker<ChatLinkActivity>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatLinkActivityBinder.class
                        : ChatLinkActivityBinder2.class);
        // 圈子链接
        chatAdapter.register(ChatLinkCircle.class)
                .to(new ChatLinkCircleBinder(this)
                        , new ChatLinkCircleBinder2(this)
                )
                .withClassLinker((ClassLinker<ChatLinkCircle>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatLinkCircleBinder.class
                        : ChatLinkCircleBinder2.class);


        // 帖子链接
        chatAdapter.register(ChatLinkPost.class)
                .to(new ChatLinkPostBinder(this)
                        , new ChatLinkPostSelfBinder(this)
                )
                .withClassLinker((ClassLinker<ChatLinkPost>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatLinkPostBinder.class
                        : ChatLinkPostSelfBinder.class);

        // 文章链接
        chatAdapter.register(ChatLinkArticle.class)
                .to(new ChatLinkArticleBinder(this)
                        , new ChatLinkArticleSelfBinder(this)
                )
                .withClassLinker((ClassLinker<ChatLinkArticle>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatLinkArticleBinder.class
                        : ChatLinkArticleSelfBinder.class);
        // 用户名片
        chatAdapter.register(ChatLinkUser.class)
                .to(new GroupChatLinkUserBinder(this)
                        , new ChatLinkUserBinder(this)
                )
                .withClassLinker((ClassLinker<ChatLinkUser>) (position, item) -> !mySender.equals(item.sender)
                        ? GroupChatLinkUserBinder.class
                        : ChatLinkUserBinder.class);

        // 群聊名片
        chatAdapter.register(ChatLinkGroup.class).to(new ChatLinkGroupBinder(this)
                , new ChatLinkGroupSelfBinder(this))
                .withClassLinker((ClassLinker<ChatLinkGroup>) (position, item) -> !mySender.equals(item.sender)
                        ? ChatLinkGroupBinder.class : ChatLinkGroupSelfBinder.class);
        // 公会
        chatAdapter.register(ChatLinkGuild.class).to(new ChatLinkGuildBinder(this)
                        , new ChatLinkGuildBinder2(this))
                .withClassLinker((ClassLinker<ChatLinkGuild>) (position, item) -> {
                    return !mySender.equals(item.sender) ? ChatLinkGuildBinder.class
                            : ChatLinkGuildBinder2.class;
                });

        chatAdapter.register(ChatLinkGuild.class).to(new ChatLinkGuildBinder(this)
                        , new ChatLinkGuildBinder2(this))
                .withClassLinker((ClassLinker<ChatLinkGuild>) (position, item) -> {
                    return !mySender.equals(item.sender) ? ChatLinkGuildBinder.class
                            : ChatLinkGuildBinder2.class;
                });
        // 拼字房
        chatAdapter.register(ChatLinkTeam.class).to(new ChatLinkTeamGroupBinder(this)
                        , new ChatLinkTeamBinder2(this))
                .withClassLinker((ClassLinker<ChatLinkTeam>) (position, item) -> {
                    return !mySender.equals(item.sender) ? ChatLinkTeamGroupBinder.class
                            : ChatLinkTeamBinder2.class;
                });

    }


    /**
     * Reuses this activity for another group. The new intent replaces the old one, so getGroupId,
     * ImSession and presenter.load all see the new id, and the list is reset to just the spacer
     * before the reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent is ignored entirely and the current chat stays as it is.
        if (intent != null) {
            setIntent(intent);
            ImSession.setUserId(getGroupId());
            chatAdapter.getItems().clear();
            chatAdapter.appendItem(new ChatSpace());
            chatAdapter.notifyDataSetChanged();
            // 重新初始化
            presenter.load();
        }
    }

    /**
     * Read from the current intent on each call, so it follows setIntent in onNewIntent; it
     * returns null if the extra is missing.
     */
    @Override
    public String getGroupId() {
        return getIntent().getStringExtra(PARAM_GROUP_ID);
    }
    // Chat


    @Override
    public boolean isCurrentAudio(ChatAudio audio) {
        // Uses equals on the passed audio, so it returns false whenever nothing is playing and
        // currentAudio is null.
        return audio.equals(currentAudio);
    }

    /**
     * Hook run after a successful init and when the group info screen asks for a refresh; it is
     * empty here.
     */
    protected void refreshGroupInfo() {

    }


    /**
     * Opens the contact picker; the chosen user or group comes back under REQUEST_CARD and is sent
     * as a link.
     */
    @Override
    public void sendCard() {
        SelectFriendActivity.start(this, REQUEST_CARD, "选择联系人", true);
    }

    @Override
    public void sendPhoto() {
        // The "photo" tag comes back in grantedPermission, which then opens the camera.
        requestPermission("需要拍照权限", "请授予笔阁拍照权限", "photo", true, Manifest.permission.CAMERA);
    }
    @Override
    public void sendPicture() {
        openPicturePicker();
    }

    @Override
    public EditText getFaceInput(FaceItem item) {
        return inputEditText;
    }

    @Override
    public void sendAudio(File file, long duration) {
        Logger.log("devtag", "录制成功：" + file + " duration:" + duration);
        // Hands the recorded file and its duration to the presenter, which sends the voice
        // message.
        presenter.sendVoice(file, duration);
    }

    @Override
    public void copy(ChatText chat) {
        // The clip carries only the message content. Success and failure are both reported through
        // showSuccess, with different text.
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("笔阁", chat.content));
            showSuccess("复制成功");
        } else {
            showSuccess("复制失败");
        }

    }

    @Override
    public void report(ChatMessage o) {

    }
    @Override
    public void inviteUser() {
        // Multi-select friend picker; the chosen ids come back under REQUEST_INVITE in the
        // uid_multi extra.
        SelectFriendActivity.startMulti(this, REQUEST_INVITE, "邀请好友", null);
    }

    @Override
    public void delete(ChatMessage message) {
        // Asks the presenter to delete; delete(ChatMessage, String) later removes the row or shows
        // the error.
        presenter.deleteMessage(message);
    }

    /**
     * Configures the picker's global SelectionSpec instance before starting the picker: JPEG and
     * PNG only, one selection, no in-picker capture, four columns. The chosen Uris come back under
     * REQUEST_PICTURE to handlePictureResult.
     */
    private void openPicturePicker() {
        SelectionSpec spec = SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        spec.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        spec.setMaxSelectable(1);
        spec.setCountable(true);
        spec.setCapture(false);
        spec.setSpanCount(4);
        spec.setThemeId(R.style.Zhihu_Normal);
        SelectionSpec.Companion.setInstance(spec);
        PickerPictureActivity.start(this, REQUEST_PICTURE, true);
        hideKeyboard();
    }

    private void openCamera() {
        LockActivity.ignoreNext();
        // The captured image Uri is compressed like a non-original gallery pick and then sent; on
        // failure the exception message is shown.
        RxImagePicker.create(PickerSource.class).openCamera(this)
                .subscribe(new BackgroundTask.TaskCallback<Result>() {
                    @Override
                    public void success(Result result) {
                        compressPictures(new Uri[]{result.getUri()});
                    }

                    @Override
                    public void fail(Throwable t) {
                        showError(t.getMessage());
                    }
                });
    }


    @Override
    public void inviteUser(String error) {
        // When showError reports an error by returning true, the success message is skipped.
        if (showError(error)) {
            return;
        }
        showSuccess("已发出邀请");
    }
    @Override
     public void showAtMe(ChatText chat) {
        // Posted so the check runs after the list has laid out. If the @-me message is already on
        // screen nothing is shown; otherwise any earlier banner with id atMe is replaced by a new
        // one showing the sender's avatar and nickname.
        recyclerView.post(() -> {
            // 判断当前聊天界面是否有@我的文本
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Visible positions are inclusive, hence lastVisible + 1 for subList; for positions 0
            // to 5 this checks six items, spacer included.
            List<Chat> visibleItem = chatAdapter.getItems().subList(firstVisible, lastVisible + 1);
            for (Chat item : visibleItem) {
                if (chat.equals(item)) {
                    return;
                }
            }

            FrameLayout wrapper = findViewById(R.id.wrapper);

            View old = wrapper.findViewById(R.id.atMe);
            if (old != null) {
                wrapper.removeView(old);
            }
            LinearLayout atMeView = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_group_chat_at_me, wrapper, false);
            GlideImageLoader2.loadObject(this, atMeView.findViewById(R.id.avatar), chat.sender.avatar);
            ((TextView) atMeView.findViewById(R.id.nickname)).setText(chat.sender.nickname);
            // Tapping the banner swaps it for the full detail panel; the close icon only removes
            // the banner.
            atMeView.setOnClickListener(v -> {
                wrapper.removeView(atMeView);
                showAtMeDetail(chat);
            });
            atMeView.findViewById(R.id.close).setOnClickListener(v -> wrapper.removeView(atMeView));
            wrapper.addView(atMeView);
        });

    }
    @Override
    public void atUser(Sender sender) {
        // Adds a UserAt for the sender to the input, so the mention goes out with the next text.
        inputEditText.setDiscussType(new UserAt(sender.uid, sender.nickname));
    }
    @Override
    public void showChat(Chat chat, boolean keepPosition) {
        // Rows already in the list, matched by equals, are dropped, so a message reported twice
        // shows once.
        if (containsChat(chat)) {
            return;
        }
        int index = 1;//第一个元素为空白
        // Inserted at index 1, just above the spacer, which the reversed layout shows as the
        // newest row.
        chatAdapter.insertItem(index, chat);
        chatAdapter.notifyItemInserted(index);
        // The list scrolls to the newest message when keepPosition is true or when it cannot
        // scroll further toward the newest end. It stays put only when keepPosition is false and
        // the user has scrolled back into history.
        if (!keepPosition && recyclerView.canScrollVertically((Integer) recyclerView.getTag())) {
            // 列表已向上滚动，收到新消息不通知滚动
        } else {
            scrollToBottom();
        }
    }

    @Override
    public void showChats(List<Chat> chats) {
        // The refresh indicator is closed first, so it stops even when the page is then dropped.
        refreshLayout.finishRefresh(true);
        // A null page, or one sharing any message with the list, is dropped whole.
        if (chats == null || containsAnyChat(chats)) {
            return;
        }

        int oldSize = chatAdapter.getItemCount();
        // An empty page means the history is used up. For example, with 21 rows (spacer plus 20
        // messages) and pageSize 20, a ChatEnd marker is appended to the passed list; with 5 rows
        // no marker is added, but refresh is still disabled below.
        boolean noMoreData = chats.isEmpty();
        if (noMoreData) {
            if (oldSize >= pageSize) {
                // 如果无数据表示到底了
                chats.add(new ChatEnd());
            }
        }
        // The rebound duration is cut to 1 while the new rows land and restored to 250 after 320
        // ms (32 * 10). At that point pull-to-refresh is switched off if the page was empty.
        refreshLayout.setReboundDuration(1);
        refreshLayout.postDelayed(() -> {
            refreshLayout.setReboundDuration(250);
            refreshLayout.setEnableRefresh(!noMoreData);
        }, 32 * 10);
        // Appended at the end of the list, which the reversed layout shows at the top, so older
        // history grows upward; the inserted range starts at the old count.
        chatAdapter.appendItems(chats);
        chatAdapter.notifyItemRangeInserted(oldSize, chats.size());
    }
    @Override
    public void getBannedUserTime(int time) {
        // Stores the mute time on the input's tag. changeStatus reads it for STATE_MUTED, so this
        // must be called first and the tag must hold an Integer.
        inputEditText.setTag(time);
    }

    @Override
    public void updateChatStatus(String msgId, TIMMessage message) {
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat item = items.get(i);
            // Only the first row whose id matches is updated; with no match nothing happens.
            if (msgId.equals(item.id)) {
                item.bindStatus(message);
                refreshItem(i);
                return;
            }
        }
    }

    @Override
    public void loadChatAudioSuccess(String chatId, String audio) {
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            // The loop stops at the first id match, and if that row is not a ChatAudio it is left
            // unchanged. The status becomes success either way, and an empty path marks the
            // attachment as failed instead of being stored.
            if (!chatId.equals(chat.id)) {
                continue;
            }
            if (chat instanceof ChatAudio) {
                ChatAudio item = ((ChatAudio) chat);
                chat.status = Chat.STATUS_SUCCESS;
                if (TextUtils.isEmpty(audio)) {
                    chat.attachStatus = Chat.ATTACH_STATUS_FAIL;
                } else {
                    item.file = audio;
                    item.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
                }
                refreshItem(i);
            }
            return;
        }
    }

    @Override
    public void loadChatImageSuccess(String chatId, String image, int width, int height) {
        List<Chat> items = chatAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            Chat chat = items.get(i);
            if (!chatId.equals(chat.id)) {
                continue;
            }
            // Same lookup as loadChatAudioSuccess; on a non-empty path the file, width and height
            // are stored together before the row is redrawn.
            if (chat instanceof ChatImage) {
                ChatImage item = ((ChatImage) chat);
                chat.status = Chat.STATUS_SUCCESS;
                if (TextUtils.isEmpty(image)) {
                    chat.attachStatus = Chat.ATTACH_STATUS_FAIL;
                } else {
                    item.file = image;
                    item.width = width;
                    item.height = height;
                    item.attachStatus = Chat.ATTACH_STATUS_TRANSFERRED;
                }
                refreshItem(i);
            }
            return;
        }
    }

    @Override
    public void enterSpellingRoom(boolean showDialog, String error) {
        // On error nothing else runs. Otherwise showDialog chooses rejoinRoom over opening the
        // room activity directly with 0.
        if (showError(error)) {
            return;
        }
        if (showDialog) {
            SpellingRoomManager.rejoinRoom(this);
        } else {
            SpellingRoomManager.startRoomActivity(this, 0);
        }
    }

    @Override
    public void intoSpellingInvitation(String roomNo, String roomUuid, String roomPwd) {
        // Users for whom checkEmptyMzNumber is true are stopped by the verify-phone dialog before
        // any room logic runs; its go button leads to onVerifyPhoneGo.
        if (SessionManager.getSelf().checkEmptyMzNumber()) {
            VerifyPhoneDialog.newInstance(ResourceUtils.getString(R.string.get_mz_txt)).show(getSupportFragmentManager());
            return;
        }
        // 暂存房间标识，进入房间时使用
        pendingRoomNo = roomUuid;
        // 是否已在房间内
        if (SpellingController.getInstance().isStarted()) {
            // 判断是否是当前所在的房间
            if (SpellingController.getInstance().getGame().getRoomNum().equals(roomNo)) {
                // Tapping an invitation to the room that is already running reopens it; any other
                // room is refused while one is active.
                SpellingRoomManager.startRoomActivity(this, 0);
            } else {
                showWarning("您已在拼字房间内，无法加入其它房间");
            }
        } else {
            // Not yet in any room, so the presenter checks the room by roomNo and roomPwd.
            presenter.enterRoomByUuid(roomNo, roomPwd);
        }
    }

    @Override
    public void enterRoomUuidCheckHasBlacklist(boolean show, String roomNo, String roomPwd, String center) {
        if (showError(center)) return;
        // show true means blacklisted users are in the room, so the user must confirm first. Both
        // paths end in enterSpellingGroupRoom with pendingRoomNo as the second argument and null
        // as the third.
        if (show) {// 提示被拉黑用户存在
            ConfirmDialog.newInstanceWithButtons("提示", "该拼字房间内有被拉黑用户存在，是否仍要进入？", "进入", "取消")
                    .setListener((confirm, result) -> {
                        if (confirm) presenter.enterSpellingGroupRoom(roomNo, pendingRoomNo, null, roomPwd);
                    })
                    .show(getSupportFragmentManager());
        } else {
            presenter.enterSpellingGroupRoom(roomNo, pendingRoomNo, null, roomPwd);
        }
    }

    @Override
    public void enterSpellingRoomNeedPwd(String roomNo) {
        Bundle bundle = new Bundle();
        // Opens the password screen with fromType 2 and request code 4. onActivityResult case 4
        // reads currentCode, roomPwd and roomNo back and joins the room with pendingRoomNo.
        bundle.putInt("fromType", 2);
        bundle.putString("roomNo", roomNo);
        RoomInfoPwdSetActivity.startActivityForResult(this, bundle, 4);
    }

    @Override
    public void grantedPermission(String permission) {
        // The tags match those given to requestPermission in onClick ("audio") and sendPhoto
        // ("photo"). For audio the other two buttons are cleared first. An already selected audio
        // button returns to the keyboard; otherwise panelType becomes PANEL_AUDIO before
        // switchToPanel, so onPanelToggle shows the recording fragment.
        if (permission.equals("audio")) {
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (kitButton.isSelected()) {
                kitButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
                keyboardLayout.showKeyboard();
                inputEditText.requestFocus();
            } else {
                // 切换
                audioButton.setSelected(true);
                panelType = PANEL_AUDIO;
                keyboardLayout.switchToPanel();
                hideKeyboard();
            }
        } else if (permission.equals("photo")) {
            openCamera();
        }


    }

    @Override
    public void init(@Nullable Object result, @Nullable Throwable error) {
        // The result must be an Integer state when error is null. History loads first, then the
        // level check runs, and if showLevelHint shows its hint, changeStatus is skipped and the
        // input stays disabled from initViews. On error a non-cancelable dialog tagged init is
        // shown, and onOk with that tag leaves the screen.
        hideLoadingDialog();
        if (error == null) {
            int state = (Integer) result;
            // 初始化
            refreshGroupInfo();
            // 刷新
            onRefresh(refreshLayout);
            if (!showLevelHint()) {
                changeStatus(state);
            }
        } else {
            TipsDialog.newInstanceDefault("温馨提示", error.getMessage())
                    .cancelable(false)
                    .show(getSupportFragmentManager(), "init");
        }
    }

    /**
     * 等级不足时在输入框上方显示提示并禁用输入按钮
     *
     * @return 是否显示了提示
     */
    private boolean showLevelHint() {
        // Users who can access level 2 skip the hint and keep the normal status flow.
        if (VipLevelChecker.canAccessLevel(2)) {
            return false;
        }

        // The input's parent must be a ConstraintLayout. The hint is added at child index 2 with
        // width 0 and all four edges tied to the input, so it matches the input's width and is 45
        // dp tall, centered on it.
        ConstraintLayout wrapperView = (ConstraintLayout) inputEditText.getParent();
        TextView hintView = (TextView) getLayoutInflater().inflate(R.layout.activity_single_chat_level, wrapperView, false);
        SpannableStringBuilder text = new SpannableStringBuilder("Lv.02即可开启私聊，或充值会员");
        // Indices 13 to 17 are the last four characters of the 17-character string; they are
        // underlined and colored, and a tap anywhere on the hint opens VipActivity.
        text.setSpan(new UnderlineSpan(), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#47C4FE")), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(text);
        hintView.setOnClickListener(v -> VipActivity.start(this));

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, DisplayUtils.dpToPx(45.0F));
        params.leftToLeft = inputEditText.getId();
        params.rightToRight = inputEditText.getId();
        params.topToTop = inputEditText.getId();
        params.bottomToBottom = inputEditText.getId();
        wrapperView.addView(hintView, 2, params);

        // The input itself stays disabled from initViews, since changeStatus is not run in this
        // case.
        ViewUtils.disable(audioButton, emotionButton, kitButton);
        return true;
    }

    @Override
    public void changeStatus(int switchState) {
        // Every state except normal disables the input and all three buttons, clears any draft and
        // shows the reason as the hint; an unknown state changes nothing.
        switch (switchState) {
            case GroupChatPresenter.STATE_NORMAL:
                ViewUtils.enable(audioButton, emotionButton, kitButton, inputEditText);
                inputEditText.setHint(" ");
                inputEditText.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case GroupChatPresenter.STATE_BANNED:
                ViewUtils.disable(audioButton, emotionButton, kitButton, inputEditText);
                inputEditText.setText(null);
                inputEditText.setHint("该群已被封禁");
                break;
            case GroupChatPresenter.STATE_NO_PERMISSION:
                ViewUtils.disable(audioButton, emotionButton, kitButton, inputEditText);
                inputEditText.setText(null);
                inputEditText.setHint("全体禁言中");
                inputEditText.setGravity(Gravity.CENTER);
                break;
            case GroupChatPresenter.STATE_MUTED:
                ViewUtils.disable(audioButton, emotionButton, kitButton, inputEditText);
                inputEditText.setText(null);
                // Reads the remaining mute time stored by getBannedUserTime; the tag must already
                // hold an Integer.
                inputEditText.setHint(DateUtils2.formatMuteRemaining((Integer) inputEditText.getTag()));
                inputEditText.setGravity(Gravity.CENTER);
                break;
            case GroupChatPresenter.STATE_BLACKLISTED:
                ViewUtils.disable(audioButton, emotionButton, kitButton, inputEditText);
                inputEditText.setText(null);
                inputEditText.setHint("聊天功能已被禁止");
                break;
            case GroupChatPresenter.STATE_NO_MZ_NUMBER:
                ViewUtils.disable(audioButton, emotionButton, kitButton, inputEditText);
                inputEditText.setText(null);
                inputEditText.setHint("获取M号以开启聊天");
                // Besides the hint, the verify-phone dialog opens, and its go button leads to
                // onVerifyPhoneGo.
                VerifyPhoneDialog.newInstance("\u3000\u3000获取M号以开启聊天").show(getSupportFragmentManager());
                break;
        }

    }

    private void clearInput() {
        inputEditText.setText(null);
    }
    private void hideKeyboard() {
        inputEditText.clearFocus();//用于失去[输入文本]的焦点
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the decor view's window token, so it works whichever view
        // in the window had focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    @Override
    public void getNotifyInfo(GroupNoticeInfoDto notifyInfoDto) {
        GroupNoticeDialog.newInstance(notifyInfoDto).show(getSupportFragmentManager());
    }

    @Override
    public void jumpGroupNotice(int type) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Switches to the keyboard when a touch on the input ends. Returning false lets the edit
        // text still handle the touch for focus and cursor placement.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            keyboardLayout.switchToKeyboard();
        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2.isFastClick flags are ignored.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.audio:
                // The audio panel is toggled only after the RECORD_AUDIO grant, in
                // grantedPermission.
                requestPermission("需要录音权限", "请授予笔阁录音权限", "audio", true, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.emotion:
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }
                if (kitButton.isSelected()) {
                    kitButton.setSelected(false);
                }
                // Emotion and kit use the same toggle. A tap on the selected button closes its
                // panel: it returns to the keyboard when there is draft text (send visible) and
                // closes everything otherwise. A tap on an unselected button sets panelType before
                // switchToPanel and hides the keyboard.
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
                    panelType = PANEL_EMOTION;
                    keyboardLayout.switchToPanel();
                    hideKeyboard();
                }
                break;
            case R.id.kit:
                if (emotionButton.isSelected()) {
                    emotionButton.setSelected(false);
                }
                if (audioButton.isSelected()) {
                    audioButton.setSelected(false);
                }
                if (kitButton.isSelected()) {
                    kitButton.setSelected(false);
                    if (sendButton.getVisibility() == View.VISIBLE) {
                        keyboardLayout.showKeyboard();
                        inputEditText.requestFocus();
                    } else {
                        keyboardLayout.handleBackPress();
                    }
                } else {
                    kitButton.setSelected(true);
                    panelType = PANEL_KIT;
                    keyboardLayout.switchToPanel();
                    hideKeyboard();
                }
                break;
            case R.id.send:
                // Sends whatever the input holds; the send button is only visible while the text
                // is non-empty.
                sendTextMessage(inputEditText.getText().toString());
                break;
        }
    }

    private void sendTextMessage(String text) {
        if (atMeDetailView != null) {//发送后如果还有@我的消息，关闭掉
            FrameLayout wrapper = findViewById(R.id.wrapper);
            wrapper.removeView(atMeDetailView);
        }
        // atList stays null when the draft has no user mentions, so the presenter receives null
        // rather than an empty list. Only the UserAt entries among the input's discuss types are
        // kept.
        List<UserAt> atList = null;
        for (DiscussType discuss : inputEditText.getDiscussTypes()) {//list包含了各种@
            if (discuss instanceof UserAt) {
                if (atList == null) {
                    atList = new ArrayList<>();
                }
                atList.add(((UserAt) discuss));
            }
        }
        presenter.sendText(text, atList);
        // The input is cleared as soon as the text and mentions are handed to the presenter.
        clearInput();
    }

    @Override
    public void delete(ChatMessage message, String error) {
        if (showError(error)) {
            return;
        }
        // Found by the adapter's index lookup; a message no longer in the list is ignored.
        int position = chatAdapter.indexOfItem(message);
        if (position > -1) {
            chatAdapter.getItems().remove(position);
            chatAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void onKeyboardToggle(boolean shown) {
        // When the keyboard appears, the emotion and audio selections are cleared and the list
        // jumps to the newest message; the kit selection is left as is.
        if (shown) {
            if (emotionButton.isSelected()) {
                emotionButton.setSelected(false);
            }
            if (audioButton.isSelected()) {
                audioButton.setSelected(false);
            }
            scrollToBottom();
        }
    }
    @Override
    public void onPanelToggle(boolean panel) {
        // One fragment transaction runs per toggle. Showing the panel area hides the other two
        // fragments and shows the one named by panelType, creating it and adding it into
        // R.id.panel the first time. Hiding the area hides every fragment created so far and
        // deselects its button.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        if (panel) {
            switch (panelType) {
                case PANEL_EMOTION: {
                    if (audioPanel != null) transaction.hide(audioPanel);
                    if (kitPanel != null) transaction.hide(kitPanel);
                    if (emotionPanel == null) {
                        emotionPanel = FacePanelFragment.newInstance();
                        transaction.add(R.id.panel, emotionPanel, FacePanelFragment.class.getName());
                    } else {
                        transaction.show(emotionPanel);
                    }
                    break;
                }
                case PANEL_AUDIO: {
                    if (emotionPanel != null) transaction.hide(emotionPanel);
                    if (kitPanel != null) transaction.hide(kitPanel);
                    if (audioPanel == null) {
                        audioPanel = SingleChatAudioFragment.newInstance();
                        transaction.add(R.id.panel, audioPanel, SingleChatAudioFragment.class.getName());
                    } else {
                        transaction.show(audioPanel);
                    }
                    break;
                }
                case PANEL_KIT: {
                    if (emotionPanel != null) transaction.hide(emotionPanel);
                    if (audioPanel != null) transaction.hide(audioPanel);
                    if (kitPanel == null) {
                        kitPanel = GroupChatKitFragment.newInstance();
                        transaction.add(R.id.panel, kitPanel, GroupChatKitFragment.class.getName());
                    } else {
                        transaction.show(kitPanel);
                    }
                    break;
                }
            }
            scrollToBottom();
        } else {
            if (emotionPanel != null) {
                transaction.hide(emotionPanel);
                emotionButton.setSelected(false);
            }
            if (audioPanel != null) {
                transaction.hide(audioPanel);
                audioButton.setSelected(false);
            }
            if (kitPanel != null) {
                transaction.hide(kitPanel);
                kitButton.setSelected(false);
            }
        }
        // commitAllowingStateLoss lets the toggle commit even after the activity state has been
        // saved; such a change is not restored with that state.
        transaction.commitAllowingStateLoss();
    }

    private void showAtMeDetail(ChatText chat) {
        FrameLayout wrapper = findViewById(R.id.wrapper);
        // Kept in atMeDetailView so sendTextMessage can remove it; the panel shows the message
        // time, avatar, role, nickname, user-type icon and rich text.
        atMeDetailView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_group_chat_at_me_detail, wrapper, false);
        atMeDetailView.findViewById(R.id.close).setOnClickListener(v -> wrapper.removeView(atMeDetailView));
        TextView time = atMeDetailView.findViewById(R.id.time);
        time.setText(DateUtils2.formatMillis(chat.timestamp, "yyyy/MM/dd HH:mm"));
        GlideImageLoader2.loadObject(this, atMeDetailView.findViewById(R.id.avatar), chat.sender.avatar);
        // 角色
        TextView role = atMeDetailView.findViewById(R.id.role);
        // Assumes the sender is a GroupSender. Role 1 shows the owner badge, 2 the manager badge
        // and 3 hides the badge; any other value leaves the inflated layout's default.
        GroupSender sender = chat.getSender(GroupSender.class);
        switch (sender.role) {
            case 1:
                ViewUtils.show(role);
                role.setText("群主");
                role.setBackgroundResource(R.drawable.shape_group_member_type_owner);
                break;
            case 2:
                ViewUtils.show(role);
                role.setText("管理");
                role.setBackgroundResource(R.drawable.shape_group_member_type_manager);
                break;
            case 3:
                ViewUtils.hide(role);
                break;
        }
        // 昵称
        TextView nickname = atMeDetailView.findViewById(R.id.nickname);
        UserTypeUtils.setNickname(chat.sender.userType, nickname, chat.sender.nickname);
        // 用户类型
        ImageView userType = atMeDetailView.findViewById(R.id.userType);
        UserTypeUtils.setUserTypeIcon(chat.sender.userType, userType);
        // 文本
        TextView text = atMeDetailView.findViewById(R.id.text);
        RichTextHelper.getInstance().setRichTextFull(text, chat.id, chat.content, null, null, false);

        wrapper.addView(atMeDetailView);
        // The draft is cleared and replaced with a mention of the sender, ready for a reply.
        inputEditText.setText(null);
        inputEditText.setDiscussType(new UserAt(chat.sender.uid, chat.sender.nickname));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Any non-OK result stops here; a cancelled member pick also removes the "@" that opened
        // the picker.
        if (resultCode != RESULT_OK) {
            if (requestCode == REQUEST_AT_MEMBER) {
                inputEditText.removeTypesIn("@");
            }
            return;
        }
        switch (requestCode) {
            case 4:
                if (null != data) {
                    String roomNo = data.getStringExtra("currentCode");
                    String roomPwd = data.getStringExtra("roomPwd");
                    String inroomNo = data.getStringExtra("roomNo");
                    // Here the third argument is the entered password and the fourth the returned
                    // roomNo, while the blacklist path passes null third and the password fourth.
                    presenter.enterSpellingGroupRoom(roomNo, pendingRoomNo, roomPwd, inroomNo);
                }
                break;
            case REQUEST_CARD: {
                // A card result carries either uid for a user card or, when uid is absent,
                // group_code for a group card.
                String uid = data.getStringExtra("uid");
                if (uid != null) {
                    presenter.sendUserLink(uid);
                } else {
                    String code = data.getStringExtra("group_code");
                    presenter.sendGroupLink(code);
                }
                break;
            }
            case REQUEST_PICTURE: {
                handlePictureResult(data);
                break;
            }
            case REQUEST_GROUP_INFO: {
                // PARAMS_REFRESH_GROUP_INFO is checked by presence only; its value is not read.
                if (data.hasExtra("PARAMS_REFRESH_GROUP_INFO")) {
                    refreshGroupInfo();
                }
                if (data.hasExtra(PARAMS_GROUP_RESULT)) {// 1、2：关闭界面，3：清空了聊天记录
                    int groupResult = data.getIntExtra(PARAMS_GROUP_RESULT, 0);
                    if (groupResult == 1 || groupResult == 2) {
                        finish();
                    } else if (groupResult == 3) {
                        // Result 3 resets the list to the spacer alone and loads history again.
                        chatAdapter.getItems().clear();
                        chatAdapter.appendItem(new ChatSpace());
                        chatAdapter.notifyDataSetChanged();
                        onRefresh(refreshLayout);
                    }
                }
                break;
            }
            case REQUEST_INVITE: {
                if (data == null) return;
                // The selected friend ids are invited to the current group.
                ArrayList<String> friendIds = data.getStringArrayListExtra("uid_multi");
                presenter.inviteUsers(getGroupId(), friendIds);
                break;
            }
            case REQUEST_AT_MEMBER: {
                // The picked member arrives as a parcelable UserAt and is added as a mention.
                UserAt result = data.getParcelableExtra("at_target");
                if (result != null) {
                    inputEditText.setDiscussType(result);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyboard or panel; the activity closes only when neither is open.
        if (keyboardLayout.isKeyboardOrPanelVisible()) {
            keyboardLayout.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onOk(String tag) {
        // Only the init error dialog leads to leaving the screen.
        if ("init".equals(tag)) {
            leave();
        }
    }

    @Override
    public void onVerifyPhoneGo() {
        // Opens phone binding and closes this chat.
        BindPhoneActivity.start(mActivity, 0);
        finish();
    }

    @Override
    public void close() {
        finish();
    }

    private void leave() {
        // Calls the superclass back handling directly, skipping this class's keyboard and panel
        // check.
        super.onBackPressed();
    }

    @Override
    public void jumpHomePage(String uuid) {
        HomepageActivity.groupChatStart(mActivity, getGroupId(), uuid);
    }

    @Override
    public void sendingChat(Chat chat) {
        List<Chat> items = chatAdapter.getItems();
        // Found by equals; the row's sending() state is applied and redrawn with the status
        // payload.
        int i = items.indexOf(chat);
        if (i != -1) {
            Chat item = items.get(i);
            item.sending();
            refreshItem(i);
        }
    }

    @Override
    public void resend(Chat chat) {
        presenter.resendChat(chat);
    }

    /**
     * 播放语音
     *
     * @see Chat#attachStatus
     */
    @Override
    public void playAudio(ChatAudio audio) {
        // The player and its listener are created once, and later calls stop any playback first.
        // Each listener callback looks up currentAudio at that moment and notifies its row with a
        // payload: 10 on start, 12 on progress, and 11 on completion, cancel or error, which also
        // clear currentAudio.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
            audioPlayer.setListener(new UploadListener() {
                @Override
                public void onStart() {
                    Logger.log("devtag", "onPrepared:" + currentAudio);
                    int index = chatAdapter.getItems().indexOf(currentAudio);
                    if (index != -1)
                        chatAdapter.notifyItemChanged(index, 10);
                }
                @Override
                public void onSuccess() {
                    Logger.log("devtag", "onCompletion:" + currentAudio);
                    int index = chatAdapter.getItems().indexOf(currentAudio);
                    if (index != -1)
                        chatAdapter.notifyItemChanged(index, 11);
                    currentAudio = null;
                }
                @Override
                public void onCancel() {
                    Logger.log("devtag", "onInterrupt:" + currentAudio);
                    int index = chatAdapter.getItems().indexOf(currentAudio);
                    if (index != -1)
                        chatAdapter.notifyItemChanged(index, 11);
                    currentAudio = null;
                }
                @Override
                public void onError(String msg) {
                    Logger.log("devtag", "onError:" + currentAudio + " error:" + msg);
                    int index = chatAdapter.getItems().indexOf(currentAudio);
                    if (index != -1)
                        chatAdapter.notifyItemChanged(index, 11);
                    currentAudio = null;
                }
                @Override
                public void onProgress(long duration) {
                    Logger.log("devtag", "onPlaying:" + currentAudio + " curPosition:" + duration);
                    int index = chatAdapter.getItems().indexOf(currentAudio);
                    if (index != -1)
                        chatAdapter.notifyItemChanged(index, 12);
                }
            });
        } else if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        // Only an audio with a non-empty file can play; otherwise an error snackbar shows and
        // currentAudio keeps its old value.
        if (!TextUtils.isEmpty(audio.file)) {
            currentAudio = audio;
            audioPlayer.setSource(currentAudio.file);
            audioPlayer.play(AudioManager.STREAM_MUSIC);
            // After play is requested, an unread voice message is also passed to
            // presenter.sendChat.
            if (audio.status==Chat.STATUS_UNREAD){
                presenter.sendChat(audio);
            }
        }  else {
            SnackbarUtils.showError(this, "无法播放语音");
        }
    }
    @Override
    public void stopAudio() {
        // Requires playAudio to have created the player.
        audioPlayer.stop();
    }

    @Override
    public long getAudioDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter is released on every pause, not only when the activity is destroyed.
        presenter.release();
    }

    @Override
    protected void onDestroy() {
        // Clears the group id set in initViews and onNewIntent.
        ImSession.setUserId(null);
        super.onDestroy();
        // The player is stopped and dropped only if it is still playing.
        if(null!=audioPlayer&& audioPlayer.isPlaying()){
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    /**
     * 滚动到最新消息
     */
    private void scrollToBottom() {
        // Position 0 is the bottom spacer in the reversed list, so this shows the newest messages.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Also called directly from init and after the chat history is cleared.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The chat manager pages back from the oldest message already loaded; a time of 0 only runs the load hook again.
        presenter.loadChats(0L, pageSize);
    }
    private void refreshItem(int position) {
        // Passing a payload lets rows update in place instead of being fully rebound; the
        // KeyHolder carries the STATUS key.
        chatAdapter.notifyItemChanged(position, new KeyHolder("STATUS"));
    }

    private void openAtMemberPage() {
        // The picked member comes back under REQUEST_AT_MEMBER.
        GroupMemberAtActivity.start(this, REQUEST_AT_MEMBER, getGroupId());
    }

    /**
     * 选中图片回调
     *
     * @param data 图片列表
     */
    private void handlePictureResult(Intent data) {
        // Uris arrive in DATA_SELECTION. With DATA_ORIGINAL true, each Uri is resolved to a file
        // path and checked against 5242880 bytes, and one oversized file aborts the whole send
        // with an error. Otherwise the Uris go to compressPictures.
        ArrayList<Uri> uris = data.getParcelableArrayListExtra("DATA_SELECTION");
        if (CollectionUtils.isNotEmpty(uris)) {
            boolean isOriginal = data.getBooleanExtra("DATA_ORIGINAL", false);
            if (isOriginal) {
                String[] files = new String[uris.size()];
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    String path = com.zxy.tiny.common.UriUtil.getRealPathFromUri(uri);
                    long length = FileUtils.getFileLength(path);
                    if (length > 5242880L) {
                        showError("图片不能超过5M");
                        return;
                    }
                    files[i] = path;
                }
                sendImageFiles(files);
            } else {
                Uri[] files = new Uri[uris.size()];
                for (int i = 0; i < uris.size(); i++) {
                    Uri uri = uris.get(i);
                    files[i] = uri;
                }
                compressPictures(files);
            }
        }
    }

    /**
     * 判断是否为重复添加
     *
     * @see #showChat(Chat, boolean)
     */
    private boolean containsChat(Chat chat) {
        // Uses the list's contains, so a match follows the Chat classes' equals.
        return chatAdapter.getItems().contains(chat);
    }

    /**
     * 判断是否为重复添加
     *
     * @see #showChats(List)
     */
    private boolean containsAnyChat(List<Chat> chats) {
        // Returns on the first overlap, so one repeated message rejects the whole page in
        // showChats.
        for (Chat chat : chats) {
            if (chatAdapter.getItems().contains(chat)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 压缩图片
     *
     * @param files 原始图片文件
     */
    private void compressPictures(Uri[] files) {
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Compression runs with default FileCompressOptions; on success the output paths go to
        // sendImageFiles, otherwise an error snackbar appears.
        Tiny.getInstance().source(files).batchAsFile().withOptions(options).batchCompress((success, outfiles, t) -> {
            if (success) {
                sendImageFiles(outfiles);
            } else {
                SnackbarUtils.showError(this, "图片处理出错");
            }
        });
    }

    /**
     * 请求发送文件
     *
     * @param files 压缩后的图片文件
     */
    private void sendImageFiles(String[] files) {
        // Only the first path is sent; the picker is set to one selection and the camera passes
        // one Uri.
        String file = files[0];
        presenter.sendImage(new File(file));
    }

    @Override
    public void shareGroup() {
    }


}
