/*
 * Lets the user share either an image file or a web link, switching between the two with a pair of
 * tabs. The share can go to social platforms, to the system chooser, or to an in-app friend.
 * Title, description, link and file come from the arguments in onCreate, and switchMode(false) in
 * onViewReady starts in image mode with a zoomable preview. Platform taps go through a
 * ShareBoardHelper built for the current mode. Friend sharing goes through the ShareContract
 * presenter, which fills the friend list via showFriends and reports sends via showShareResult.
 */
package com.weldalin.mzcz.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.data.binder.CommunityShareUserBinder2;
import com.weldalin.mzcz.data.binder.ShareUserMoreBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareImage;
import com.weldalin.mzcz.lib.share.ShareInfo;
import com.weldalin.mzcz.lib.share.ShareWeb;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import me.panpf.sketch.SketchImageView;

public class ShareImageLinkDialog extends BaseDialog<ShareContract.View2, ShareContract.Presenter, Object>
    implements ShareContract.View2,
        View.OnClickListener,
        CommunityShareView,
        ShareBoardHelper.ShareCallback {

    /**
     * Matched in onActivityResult when the friend picker returns.
     */
    private static final int REQUEST_SELECT_FRIEND = 10; // 选择好友

    private SketchImageView previewImage;
    /**
     * Mixes CommunityShareUserVo rows and CommunityShareUserMoreVo rows. Each type has its own
     * binder, and both binders are given this dialog to call back.
     */
    private MultiTypeListAdapter<BizMarker> adapter;
    /**
     * Tied to the mode it was built in. switchMode releases it when the mode changes.
     */
    private ShareBoardHelper shareHelper;
    /**
     * Read by shareTo and shareWithSystem to decide whether the link or the image is shared.
     */
    private boolean isLinkMode = false; // 链接还是图片模式
    private TextView linkTab;
    private TextView imageTab;

    private String shareTitle;
    private String shareDesc;
    private String shareLink;
    /**
     * Must be non-null, because image mode is the default and switchMode loads its path at once.
     * It is also what every friend share sends, even in link mode.
     */
    private File shareFile;

    public static ShareImageLinkDialog newInstance(String title, String desc, String link, File imageFile) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putString("DESC", desc);
        bundle.putString("LINK", link);
        bundle.putSerializable("FILE", imageFile);
        ShareImageLinkDialog dialog = new ShareImageLinkDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View v) {
        previewImage = v.findViewById(R.id.preview);
        previewImage.setZoomEnabled(true);
        previewImage.getZoomer().setReadMode(true);

        adapter = new MultiTypeListAdapter<>();
        adapter.register(CommunityShareUserVo.class, new CommunityShareUserBinder2(this));
        adapter.register(CommunityShareUserMoreVo.class, new ShareUserMoreBinder(this));

        RecyclerView list = v.findViewById(R.id.rv);
        // Item animations are off, so a refresh from showFriends redraws the list without change
        // animations.
        list.setItemAnimator(null);
        list.setHasFixedSize(true);
        // Adds dp20 of horizontal spacing between friend items.
        list.addItemDecoration(new DividerDecoration(DisplayUtils.dp20, 0).setOrientation(RecyclerView.HORIZONTAL));
        list.setLayoutManager(new FixLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);

        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        v.findViewById(R.id.wx).setOnClickListener(this);
        v.findViewById(R.id.wxzone).setOnClickListener(this);
        v.findViewById(R.id.weibo).setOnClickListener(this);
        // The local button is hidden and gets no listener.
        v.findViewById(R.id.local).setVisibility(View.GONE);
        v.findViewById(R.id.more).setOnClickListener(this);
        v.findViewById(R.id.close).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        linkTab = v.findViewById(R.id.link);
        linkTab.setOnClickListener(this);
        imageTab = v.findViewById(R.id.image);
        imageTab.setOnClickListener(this);
        // Must run after the preview and both tabs are found, because switchMode shows the preview
        // and styles both tabs.
        switchMode(false); // 默认切到图片模式
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Platform and tab taps return early and keep the dialog open. More, close, cancel and any
        // other id fall through to dismiss.
        switch (v.getId()) {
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
            case R.id.link:
                switchMode(true);
                return;
            case R.id.image:
                switchMode(false);
                return;
            case R.id.more: // 系统选择
                shareWithSystem();
                break;
        }
        dismiss();
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_image_link;
    }

    @Override
    protected void onContextReady(Context context) {
        // Runs only once onViewReady has created the adapter, so the list exists to receive what
        // the presenter returns.
        if(adapter != null) {
            presenter.reset();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            shareTitle = b.getString("TITLE");
            shareDesc = b.getString("DESC");
            shareLink = b.getString("LINK");
            // Cast back to File from the Serializable stored by newInstance.
            shareFile = (File) b.getSerializable("FILE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A helper built in either mode is released here.
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Every platform success shows the same message and closes the dialog.
        SnackbarUtils.showSuccess(getActivity(), "分享成功");
        dismissDialog();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        String error = "分享失败";
        // Maps errors the same way as ShareDialog: the throwable message is used if present, and
        // the 2008 and 2004 substrings are swapped for fixed texts. The result is shown as a
        // toast.
        if (throwable.getMessage() != null) {
            error = throwable.getMessage();
        }
        if (error.contains("2008")) {
            error = "没有安装该应用";
        } else if (error.contains("2004")) {
            error = "该应用唤起失败";
        }
        ToastUtils.showError(getContext(), error);
        dismissDialog();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissDialog();
    }

    /**
     * The helper and its ShareInfo are built from the mode active at the platform tap, and reused
     * for later taps until the mode changes.
     */
    private void shareTo(SHARE_MEDIA media) {
        if (shareHelper == null) {
            ShareInfo shareInfo;
            // The helper's content depends on the current mode. In image mode it is built with
            // ShareImage(title, file). After the link tab is tapped, the old helper has been
            // released, so the next platform tap builds a ShareWeb with the logo icon and the
            // link.
            if (isLinkMode) {
                shareInfo = new ShareWeb(shareTitle, shareDesc, R.drawable.icon_logo, shareLink);
            } else {
                shareInfo = new ShareImage(shareTitle, shareFile);
            }
            shareHelper = new ShareBoardHelper(getActivity(), shareInfo, this);
        }
        shareHelper.shareTo(media);
    }

    /**
     * Bypasses shareHelper and hands the content to the Share2 system chooser. onClick dismisses
     * the dialog right after this returns.
     */
    private void shareWithSystem() {
        // 打开系统分享选择器
        FragmentActivity activity = requireActivity();
        gdut.bsx.share2.Share2.Builder builder = new gdut.bsx.share2.Share2.Builder(activity);
        if (!isLinkMode) {
            builder.setContentType("image/*")
                    .setShareFileUri(gdut.bsx.share2.FileUtil.getFileUri(activity, "image/*", shareFile))
                    .setTextContent(shareDesc)
                    .setTitle(shareTitle);
        } else {
            builder.setContentType("text/plain")
                    .setTextContent(shareLink)
                    .setTitle(shareTitle);
        }
        builder.build().shareBySystem();
    }

    /**
     * The preview and the tab styling change here, and a helper built for the other mode is
     * released. shareFile is reloaded into the preview each time image mode is chosen.
     */
    private void switchMode(boolean linkMode) {
        // The helper is released only on a real mode change, so tapping the tab that is already
        // selected keeps the existing helper.
        if (shareHelper != null && linkMode != isLinkMode) {
            shareHelper.release();
            shareHelper = null;
        }
        this.isLinkMode = linkMode;
        if (isLinkMode) {
            previewImage.setVisibility(View.GONE);
        } else {
            previewImage.setVisibility(View.VISIBLE);
            // The file is reloaded on every switch to image mode, including the first call from
            // onViewReady.
            previewImage.displayImage(shareFile.getAbsolutePath());
        }
        TextView selected = isLinkMode ? linkTab : imageTab;
        TextView unselected = isLinkMode ? imageTab : linkTab;
        {
            // The selected tab is a LayerDrawable: a pale shape with two of its four radii set to
            // dp15, under a blue shape rounded by dp15. In link mode the pale radii are (dp15, 0,
            // dp15, 0), and in image mode they are (0, dp15, 0, dp15).
            Drawable baseShape = new DrawableCreator.DrawableBuilder()
                    .setShape(DrawableCreator.Shape.Rectangle)
                    .setSolidColor(Color.parseColor("#EFF5FB"))
                    .setCornersRadius(isLinkMode ? DisplayUtils.dp15 : 0, isLinkMode ? 0 : DisplayUtils.dp15,
                            isLinkMode ? DisplayUtils.dp15 : 0, isLinkMode ? 0 : DisplayUtils.dp15)
                    .build();
            Drawable selectedShape = new DrawableCreator.DrawableBuilder()
                    .setShape(DrawableCreator.Shape.Rectangle)
                    .setSolidColor(Color.parseColor("#2DBCFF"))
                    .setCornersRadius(DisplayUtils.dp15)
                    .build();
            selected.setBackground(new LayerDrawable(new Drawable[]{baseShape, selectedShape}));
            selected.setTextColor(Color.WHITE);
        }
        {
            // The unselected tab uses the opposite radii to the pale base. For example, in link
            // mode it gets (0, dp15, 0, dp15) against the selected tab's (dp15, 0, dp15, 0).
            unselected.setBackground(new DrawableCreator.DrawableBuilder()
                    .setShape(DrawableCreator.Shape.Rectangle)
                    .setSolidColor(Color.parseColor("#EFF5FB"))
                    .setCornersRadius(isLinkMode ? 0 : DisplayUtils.dp15, isLinkMode ? DisplayUtils.dp15 : 0,
                            isLinkMode ? 0 : DisplayUtils.dp15, isLinkMode ? DisplayUtils.dp15 : 0)
                    .build());
            unselected.setTextColor(Color.parseColor("#98A2AB"));
        }
    }

    /**
     * Single exit point used by the ShareBoardHelper callbacks.
     */
    private void dismissDialog() {
        dismiss();
    }

    @Override
    public ShareContract.Presenter initPresenter() {
        // The presenter that serves the friend list and the file send to a uid.
        return new ChatSharePresenter();
    }

    @Override
    public void shareUser(CommunityShareUserVo item) {
        // Tapping a friend row sends the image file to that uid straight away.
        shareToFriend(item.uid);
    }

    @Override
    public void shareGroup(CommunityShareGroupVo item) {

    }

    @Override
    public void onShareFinish() {
        boolean multiple = false;
        String title = "发送给";
        SelectFriendActivity.start(this, REQUEST_SELECT_FRIEND, title, multiple);
    }

    @Override
    public void onShareCancel() {

    }

    private void shareToFriend(String toUid) {
        presenter.shareFile(shareFile, toUid);
    }

    @Override
    public void showFriends(List<BizMarker> bizMarkers, String errorMessage) {
        // A non-null errorMessage is toasted and the list is left unchanged. Otherwise the
        // adapter's items are replaced and refreshed.
        if (errorMessage != null) {
            ToastUtils.show(requireContext(), errorMessage);
        } else {
            adapter.setItems(bizMarkers);
            adapter.refresh();
        }
    }

    @Override
    public void showShareResult(String errorMessage) {
        // On failure the dialog stays open so the user can try again. On success it closes and, if
        // the host is a BaseActivity, shows a success message there.
        if (errorMessage != null) {
            ToastUtils.showError(requireContext(), errorMessage);
        } else {
            dismiss();
            FragmentActivity activity = requireActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showSuccess("分享成功");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is handled. The chosen uid is read from the "uid" extra and sent
        // the same way as a friend-row tap.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SELECT_FRIEND:
                    shareToFriend(data.getStringExtra("uid"));
                    break;
            }
        }
    }
}
