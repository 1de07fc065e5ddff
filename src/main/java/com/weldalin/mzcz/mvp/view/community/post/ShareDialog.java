/*
 * Shows a bottom dialog that shares one piece of content (a post, article, user card, circle,
 * group, guild or a ready-made ShareInfo) to social platforms, the system share sheet, the
 * clipboard, the report screen, or in-app contacts and groups. A newInstance factory parks the
 * content in the BundleManage singleton under PARAM_KEY, and onCreate reads it back into at most
 * one typed field; every later action branches on which field is non-null. For logged-in users the
 * presenter loads recent contacts after onContextReady, a contact pick goes through sendTo to the
 * presenter, and the outcome comes back in showShareResult. Platform shares build the payload in
 * shareTo and hand it to ShareBoardHelper, whose onResult, onError and onCancel callbacks close
 * the dialog.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import com.sellarel.fdroid.mvp.model.bundle.BundleManage;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.activity.bean.vo.TeamCardVo;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.PostForward;
import com.weldalin.mzcz.data.bean.doo.ReportInfo;
import com.weldalin.mzcz.data.bean.vo.ArticleDetailVo;
import com.weldalin.mzcz.data.bean.vo.CircleCardVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareForwardVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.data.bean.vo.GroupCardVo;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildCardVo;
import com.weldalin.mzcz.data.binder.CommunityShareForwardBinder;
import com.weldalin.mzcz.data.binder.CommunityShareGroupBinder;
import com.weldalin.mzcz.data.binder.CommunityShareUserBinder2;
import com.weldalin.mzcz.data.binder.ShareUserMoreBinder;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareInfo;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.post.presenter.ShareContract;
import com.weldalin.mzcz.post.presenter.ShareToImPresenter;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.UserCard;
import com.weldalin.mzcz.mvp.view.auth.LoginActivity;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.report.ReportActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.ClipboardUtils;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, as the CommunityShareView callback for the list binders, as the
 * click listener for its own buttons and as the ShareBoardHelper callback.
 */
public class ShareDialog extends BaseDialog<ShareContract.View2, ShareContract.Presenter,Object>
        implements ShareContract.View2, CommunityShareView, View.OnClickListener, ShareBoardHelper.ShareCallback {

    /**
     * Request code for SelectFriendActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_SELECT_FRIEND = 10;

    /** 分享一条帖子 */
    public static ShareDialog newInstance(PostVo info) {
        // Content goes into the BundleManage singleton rather than fragment arguments, and
        // onCreate reads it from there, so a later factory call under the same key may replace it
        // before this dialog is created.
        BundleManage.getInstance().put(PARAM_KEY, info);
        return new ShareDialog();
    }

    /** 分享一篇文章 */
    public static ShareDialog newInstance(ArticleDetailVo data) {
        BundleManage.getInstance().put(PARAM_KEY, data);
        return new ShareDialog();
    }

    /** 分享用户 */
    public static ShareDialog newInstance(UserCard data) {
        BundleManage.getInstance().put(PARAM_KEY, data);
        return new ShareDialog();
    }

    /** 分享圈子 */
    public static ShareDialog newInstance(CircleCardVo data) {
        BundleManage.getInstance().put(PARAM_KEY, data);
        return new ShareDialog();
    }

    /** 分享群聊 */
    public static ShareDialog newInstance(GroupCardVo data) {
        BundleManage.getInstance().put(PARAM_KEY, data);
        return new ShareDialog();
    }

    /** 分享公会 */
    public static ShareDialog newInstance(GuildCardVo data) {
        BundleManage.getInstance().put(PARAM_KEY, data);
        return new ShareDialog();
    }

    /** 分享团 */
    public static ShareDialog newInstance(TeamCardVo data) {
        BundleManage.getInstance().put(PARAM_KEY, data);
        return new ShareDialog();
    }

    /** 分享互动内容 */
    public static ShareDialog newInstance(ShareInfo info) {
        BundleManage.getInstance().put(PARAM_KEY, info);
        return new ShareDialog();
    }

    /** 其他界面必须调用，处理回调 */
    public static void onShareActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Platform results reach the host Activity's onActivityResult, so the host must pass them
        // on here for the share callbacks in this class to run.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Single key shared by every factory and by onCreate.
     */
    private static final String PARAM_KEY = "PARAM_SHARE";

    /**
     * onCreate sets at most one of these content fields; sendTo, reportContent, getShareUrl and
     * shareTo each test them in their own fixed order.
     */
    private ShareInfo shareInfo;
    private PostVo post;
    private ArticleDetailVo article;
    private UserCard userCard;
    private CircleCardVo circleCard;
    private GroupCardVo groupCard;
    private GuildCardVo guildCard;

    /**
     * Created only for logged-in users; stays null otherwise, and onContextReady uses that to skip
     * loading contacts.
     */
    private MultiTypeListAdapter<BizMarker> adapter;
    /**
     * Optional listener set through setShareCallback; it gets the platform after a platform share
     * succeeds and null after an in-app send succeeds.
     */
    private ShareCallback shareCallback;
    private RecyclerView recyclerView;
    /**
     * Built on the first platform click and then kept, which blocks further platform shares from
     * this dialog; released in onDestroy.
     */
    private ShareBoardHelper shareAction;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_community_share;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    protected ShareContract.Presenter initPresenter() {
        return new ShareToImPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content fields are never written into the Bundle, so a dialog restored by the system
        // has nothing to share and is dismissed.
        if (savedInstanceState == null) {
            Object info = BundleManage.getInstance().get(PARAM_KEY);
            if (info instanceof ShareInfo) {
                shareInfo = (ShareInfo) info;
            } else if (info instanceof PostVo) {
                post = (PostVo) info;
            } else if (info instanceof ArticleDetailVo) {
                article = (ArticleDetailVo) info;
            } else if (info instanceof UserCard) {
                userCard = (UserCard) info;
            } else if (info instanceof CircleCardVo) {
                circleCard = (CircleCardVo) info;
            } else if (info instanceof TeamCardVo) {
                guildCard = (GuildCardVo) info;
            } else if (info instanceof GuildCardVo) {
                guildCard = (GuildCardVo) info;
            } else if (info instanceof GroupCardVo) {
                groupCard = (GroupCardVo) info;
            } else {
                // Missing or unknown content type leaves nothing to share.
                dismiss();// 这不应该
            }
        } else {
            dismiss();// 系统通过Activity重新创建了UI，直接关了Dialog
        }
    }

    @Override
    public void onViewReady(Context context, View view) {
        if (SessionManager.isLoggedIn()) {
            view.findViewById(R.id.title).setVisibility(View.VISIBLE);
            // The list starts with the forward entry only when the content is a post that allows
            // forwarding; showRecentContacts appends contacts later.
            List items = new ArrayList<>();
            if (post != null && post.canForward()) {
                items.add(new CommunityShareForwardVo()); // 转发
            }
            adapter = new MultiTypeListAdapter<>(items);
            // Each binder gets this dialog as its CommunityShareView, so item taps come back
            // through shareUser, shareGroup, onShareCancel or onShareFinish.
            adapter.register(CommunityShareForwardVo.class, new CommunityShareForwardBinder(this));
            adapter.register(CommunityShareUserVo.class, new CommunityShareUserBinder2(this));
            adapter.register(CommunityShareGroupVo.class, new CommunityShareGroupBinder(this));
            adapter.register(CommunityShareUserMoreVo.class, new ShareUserMoreBinder(this));

            recyclerView = view.findViewById(R.id.rv);
            // No item animator, so refilling the list in showRecentContacts is not animated.
            recyclerView.setItemAnimator(null);
            recyclerView.setHasFixedSize(true);
            recyclerView.addItemDecoration(new DividerDecoration(DisplayUtils.dp20, 0).setOrientation(RecyclerView.HORIZONTAL));
            recyclerView.setLayoutManager(new FixLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            //未登录的状态只能使用分享功能
            view.findViewById(R.id.info).setVisibility(View.VISIBLE);
            view.findViewById(R.id.login).setVisibility(View.VISIBLE);
            view.findViewById(R.id.login).setOnClickListener(this);
        }
        // Close and platform buttons are wired in both states.
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.wxzone).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        TextView copyView = view.findViewById(R.id.copy);
        copyView.setOnClickListener(this);
        // ShareInfo content hides the copy button and never shows report; for every other type
        // report is shown.
        if (shareInfo != null) { //互动内容没有举报操作
            copyView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.report).setVisibility(View.VISIBLE);
            view.findViewById(R.id.report).setOnClickListener(this);
            if (userCard != null) {
                // For a user card, copy puts mzOpenId on the clipboard, so the button is hidden
                // when that id is empty and gets a different icon otherwise.
                if (StringUtils3.isEmpty(userCard.mzOpenId)) {
                    copyView.setVisibility(View.GONE);
                } else {
                    copyView.setText("");
                    copyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_copy_mz, 0, 0);
                }
            }
        }
    }

    @Override
    protected void onContextReady(Context context) {
        // Contacts are requested only when the list exists; the presenter answers through
        // showRecentContacts.
        if (adapter != null) {
            presenter.loadRecentContacts(); // 加载最近联系人
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shareAction exists only if a platform button was pressed.
        if (shareAction != null) {
            shareAction.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are dropped.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            // Platform cases return without dismissing, so the dialog stays open until a share
            // callback calls closeDialog; every other case, including close and unmatched ids,
            // ends at dismiss.
            case R.id.qq:
                shareTo(SHARE_MEDIA.QQ);
                return;
            case R.id.qzone:
                shareTo(SHARE_MEDIA.QZONE);
                return;
            case R.id.wx:
                shareTo(SHARE_MEDIA.WEIXIN);
                return;
            case R.id.wxzone:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                return;
            case R.id.weibo:
                shareTo(SHARE_MEDIA.SINA);
                return;
            case R.id.more:// 系统分享
                // A null platform gives the URL without a type parameter; an empty URL skips the
                // system sheet, but the dialog is still dismissed.
                String url = getShareUrl(null);
                if (StringUtils3.isNotEmpty(url)) {
                    new gdut.bsx.share2.Share2.Builder(requireActivity()).setContentType("text/plain").setTextContent(url).setTitle("").build().shareBySystem();
                }
                break;
            case R.id.report:
                reportContent();
                break;
            case R.id.copy:
                copyShareLink();
                break;
            case R.id.login:
                LoginActivity.start(requireContext());
                break;
        }
        dismiss();
    }

    // <editor-fold desc="官方分享回调">
    @Override
    public void onStart(SHARE_MEDIA platform) {}

    @Override
    public void onResult(SHARE_MEDIA platform) {
        String msg;
        // The system-share platform gets a snackbar only; every other platform is also recorded
        // through recordShare.
        if (platform == SHARE_MEDIA.MORE) {
            msg = "";
            SnackbarUtils.showDefault(getActivity(), msg);
        } else {
            msg = "";
            SnackbarUtils.showDefault(getActivity(), msg);
            recordShare(platform);
        }
        closeDialog();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // A null message becomes empty so the contains checks cannot fail; messages holding either
        // code substring get replacement text.
        String msg = t.getMessage() == null ? "" : t.getMessage();
        if (msg.contains("2008")) {
            msg = "";
        } else if (msg.contains("2004")) {
            msg = "";
        }
        ToastUtils.show(getContext(), msg);
        closeDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        closeDialog();
    }
    // </editor-fold>

    /** 拷贝分享链接到剪贴板 */
    private void copyShareLink() {
        String text;
        // A user card copies its mzOpenId rather than a link; other content copies the
        // platform-neutral share URL.
        if (userCard != null) {
            text = userCard.mzOpenId;
        } else {
            text = getShareUrl(null);
        }
        ClipboardUtils.copyToClipboard(requireContext(), "", text);
        ToastUtils.show(requireContext(), "已复制到剪切板");
    }

    /** 关闭分享窗口 */
    private void closeDialog() {
        dismiss();
    }

    /** 举报分享的内容 */
    private void reportContent() {
        // No branch for ShareInfo, since report is hidden for that content in onViewReady.
        if (post != null) {
            ReportActivity.start(requireContext(), new ReportInfo(post));
        } else if (article != null) {
            ReportActivity.start(requireContext(), new ReportInfo(article));
        } else if (userCard != null) {
            ReportActivity.start(requireContext(), new ReportInfo(userCard));
        } else if (circleCard != null) {
            ReportActivity.start(requireContext(), new ReportInfo(circleCard));
        } else if (groupCard != null) {
            ReportActivity.start(requireContext(), new ReportInfo(groupCard));
        } else if (guildCard != null) {
            ReportActivity.start(requireContext(), new ReportInfo(guildCard));
        }
    }

    /** 分享成功后调用，记录分享平台 */
    private void recordShare(SHARE_MEDIA platform) {
        // Maps the platform to a numeric target: QQ and QZONE give 1, WEIXIN and WEIXIN_CIRCLE
        // give 2, SINA gives 3, and anything else, such as the system-share platform, keeps 4.
        int shareTo = 4;
        switch (platform) {
            case QQ:
            case QZONE:
                shareTo = 1;
                break;
            case WEIXIN:
            case WEIXIN_CIRCLE:
                shareTo = 2;
                break;
            case SINA:
                shareTo = 3;
                break;
        }
        if (post != null) {
            // Only posts are reported to the server, fire-and-forget on the io scheduler; failures
            // are only printed.
            MzczApiService.getInstance().shareDynamic(shareTo, post.postId, post.uid).subscribeOn(Schedulers.io()).subscribe(done -> {}, Throwable::printStackTrace);
        }
        if (shareCallback != null) {
            shareCallback.onShare(platform);
        }
    }

    @Override
    public void shareUser(CommunityShareUserVo user) {
        // A user pick fills only toUid and a group pick fills only toGroupCode; the presenter
        // answers through showShareResult.
        sendTo(user.uid, null);
    }

    @Override
    public void shareGroup(CommunityShareGroupVo group) {
        sendTo(null, group.groupCode);
    }

    /** 发送给用户或群聊 */
    private void sendTo(String toUid, String toGroupCode) {
        // ShareInfo is checked first; each presenter call gets the content plus whichever target
        // was given.
        if (shareInfo != null) {
            presenter.shareInfo(shareInfo, toUid, toGroupCode);
        } else if (post != null) {
            presenter.sharePost(post, toUid, toGroupCode);
        } else if (article != null) {
            presenter.shareArticle(article, toUid, toGroupCode);
        } else if (userCard != null) {
            presenter.shareUserCard(userCard, toUid, toGroupCode);
        } else if (circleCard != null) {
            presenter.shareCircle(circleCard, toUid, toGroupCode);
        } else if (groupCard != null) {
            presenter.shareGroup(groupCard, toUid, toGroupCode);
        } else if (guildCard != null) {
            presenter.shareGuild(guildCard, toUid, toGroupCode);
        }
    }

    @Override
    public void showShareResult(String errorMSg) {
        // A non-null error is toasted and the dialog stays open; null means success: close, show
        // the host's success banner when it is a BaseActivity, and notify the listener with a null
        // platform.
        if (errorMSg != null) {
            ToastUtils.show(requireContext(), errorMSg);
        } else {
            closeDialog();
            FragmentActivity activity = requireActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showSuccess("");
            }
            if (shareCallback != null) {
                shareCallback.onShare(null);
            }
        }
    }

    @Override
    public void showRecentContacts(List<BizMarker> data, String errorMsg) {
        // On success the contacts are appended after any forward entry, and the list is hidden
        // when it ends up with no items at all.
        if (errorMsg != null) {
            ToastUtils.showError(requireContext(), errorMsg);
        } else {
            adapter.addAllItems(data);
            adapter.notifyDataSetChangedSafely();
            ViewUtils.setVisible(recyclerView, !adapter.isItemsEmpty());
        }
    }

    @Override
    public void onShareCancel() {
        // Opens the post composer with the post as a forward; for other content this only
        // dismisses.
        if (post != null) { // 转发帖子
            CommunityPostActivity.start(getContext(), new PostForward(post));
        }
        dismiss();
    }

    /** 跳转到选择好友界面 */
    @Override
    public void onShareFinish() {
        // Started from this fragment so the picked friend or group returns to onActivityResult
        // below; the dialog is not dismissed here so that it can receive it.
        SelectFriendActivity.start(this, REQUEST_SELECT_FRIEND, "", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the friend picker is handled; a uid extra wins, otherwise the
        // group_code extra is sent, which may be null if neither extra is present.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_FRIEND) {
                String uid = data.getStringExtra("uid");
                if (uid != null) {
                    sendTo(uid, null);
                } else {
                    // 这里走群聊分享
                    String groupCode = data.getStringExtra("group_code");
                    sendTo(null, groupCode);
                }
            }
        }
    }

    /**
     * ShareInfo yields its own URL only when it is a ShareWeb, else an empty string. Other content
     * gets a query prefix chosen by platform, then one id parameter: a post with postId 42 on
     * WEIXIN becomes the dynamic base plus "?type=wechat&dynamicId=42", and with a null platform
     * plus "?dynamicId=42".
     */
    private String getShareUrl(SHARE_MEDIA platform) {
        if (shareInfo != null) {
            if (shareInfo instanceof ShareWeb) {
                return ((ShareWeb) shareInfo).url;
            }
            return "";
        }
        StringBuilder shareUrlBuild = new StringBuilder("https://share.example/dynamic/");
        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            shareUrlBuild.append("?type=").append("qq").append("&");
        } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareUrlBuild.append("?type=").append("wechat").append("&");
        } else {
            shareUrlBuild.append("?");
        }
        if (post != null) {
            shareUrlBuild.append("dynamicId=").append(post.postId);
        } else if (article != null) {
            shareUrlBuild.append("articleId=").append(article.postId);
        } else if (circleCard != null) {
            shareUrlBuild.append("circleId=").append(circleCard.id);
        } else if (userCard != null) {
            shareUrlBuild.append("uuid=").append(userCard.uid);
        } else if (groupCard != null) {
            // Groups and guilds skip the prefix and use a separate path keyed by groupCode.
            return "https://share.example/groupShare/?code=" + groupCard.groupCode;
        } else if (guildCard != null) {
            return "https://share.example/groupShare/?code=" + guildCard.groupCode;
        }
        // With no content field set, only the base URL and the prefix are returned.
        return shareUrlBuild.toString();
    }

    /** 分享到第三方平台 */
    private void shareTo(SHARE_MEDIA platform) {
        // Only the first platform click builds and starts a share; later taps while the dialog is
        // open do nothing.
        if (shareAction == null) {
            // A ready-made ShareInfo is passed through unchanged; otherwise a ShareWeb is filled
            // from the content field that is set.
            ShareInfo share = shareInfo;
            if (share == null) {
                ShareWeb shareWeb = new ShareWeb();
                share = shareWeb;
                shareWeb.url = getShareUrl(platform);
                if (post != null) {
                    // SINA gets its own title wording; every other platform shares the second
                    // form.
                    if (platform == SHARE_MEDIA.SINA) {
                        share.title = String.format("%s在墨者发布了新动态，戳右边链接，一起加入围观叭~", post.nickname);
                    } else {
                        share.title = String.format("%s在墨者发布了新动态，快看看叭~", post.nickname);
                    }
                    shareWeb.description = post.content;
                    // Uses the first picture thumbnail, falling back to the bundled logo.
                    if (CollectionUtils.isCollectionNotEmpty(post.pictureThumbnails)) {
                        shareWeb.thumbUrl = post.pictureThumbnails.get(0);
                    } else {
                        shareWeb.thumbResId = R.drawable.icon_logo;
                    }
                    String contentType = "";
                    // viewType values outside the listed cases leave the analytics content type
                    // empty.
                    switch (post.viewType) {
                        case 1:
                            contentType = "";
                            break;
                        case 2:
                        case 3:
                        case 4:
                            contentType = "";
                            break;
                        case 5:
                            contentType = "";
                            break;
                        case 6:
                        case 7:
                            contentType = "";
                            break;
                    }
                    // Collects the names of the post's circles for the analytics event, in list
                    // order.
                    String[] arr = new String[post.circles.size()];
                    for (int i = 0; i < post.circles.size(); i++) {
                        arr[i] = post.circles.get(i).name;
                    }
                    String shareTo = "";
                    switch (platform) {
                        case QQ:
                            shareTo = "";
                            break;
                        case QZONE:
                            shareTo = "";
                            break;
                        case WEIXIN:
                            shareTo = "";
                            break;
                        case WEIXIN_CIRCLE:
                            shareTo = "";
                            break;
                        case SINA:
                            shareTo = "";
                            break;
                    }
                    // The share event is tracked only for posts and is sent when the share starts,
                    // not after it succeeds.
                    Map<String, Object> map = new HashMap<>();
                    map.put("content_id", post.postId);// 内容ID
                    map.put("type", contentType);// 内容类型
                    map.put("uid", post.uid); // 发布者UID
                    map.put("circles", arr);// 所属圈子
                    map.put("share_to", shareTo);// 分享目标
                    StatisticsManager.getInstance().trackEvent(requireContext(), "share", map);
                } else if (article != null) {
                    if (platform == SHARE_MEDIA.SINA) {
                        share.title = String.format("安利%s的“%s”！戳右边链接，来墨者一起看文叭~", article.nickname, article.title);
                    } else {
                        share.title = String.format("安利%s的“%s”！快来墨者一起看文吧~", article.nickname, article.title);
                    }
                    shareWeb.description = article.summary;
                    if (StringUtils3.isNotEmpty(article.coverUrl)) {
                        shareWeb.thumbUrl = article.coverUrl;
                    } else {
                        shareWeb.thumbResId = R.drawable.icon_logo;
                    }
                } else if (circleCard != null) {
                    if (platform == SHARE_MEDIA.SINA) {
                        share.title = String.format("嘘，我发现了关于“%s”同好圈，戳右边链接，一起入坑叭~", circleCard.name);
                    } else {
                        share.title = String.format("看！我发现了一个“%s”同好圈，快来入坑叭！", circleCard.name);
                    }
                    // The description is built from the circle's online user count followed by
                    // fixed text.
                    shareWeb.description = circleCard.onlineUserCnt + "名成员正在圈内扩列交流ヽ(ﾟ∀ﾟ)ﾒ(ﾟ∀ﾟ)ﾉ ";
                    shareWeb.thumbUrl = circleCard.image;
                } else if (userCard != null) {
                    if (platform == SHARE_MEDIA.SINA) {
                        share.title = String.format("", userCard.nickname);
                    } else {
                        share.title = String.format("", userCard.nickname);
                    }
                    shareWeb.description = userCard.signature;
                    shareWeb.thumbResId = R.drawable.icon_logo;
                } else if (groupCard != null) {
                    share.title = groupCard.name;
                    shareWeb.description = "快来一起玩叭~";
                    shareWeb.thumbUrl = groupCard.avatar;
                } else if (guildCard != null) {
                    share.title = guildCard.name;
                    shareWeb.description = "快来一起玩叭~";
                    shareWeb.thumbUrl = guildCard.avatar;
                } else {
                    // Without content no helper is stored, so a later click runs this branch
                    // again.
                    return;
                }
            }
            // The helper is stored before it shares, so onDestroy can release it even if no
            // callback arrives.
            shareAction = new ShareBoardHelper(requireActivity(), share, this);
            shareAction.shareTo(platform);
        }
    }

    /**
     * Returns this so it can be chained onto a newInstance call.
     */
    public ShareDialog setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    /**
     * Called with the platform after a successful platform share, or with null after a successful
     * in-app send.
     */
    public interface ShareCallback {
        void onShare(SHARE_MEDIA platform);
    }
}
