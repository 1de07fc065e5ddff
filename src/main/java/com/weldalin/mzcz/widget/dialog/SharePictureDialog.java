/*
 * A dialog that slides in from the bottom, previews an image file and offers several ways to send
 * it: social platforms through ShareBoardHelper, a copy into the public picture folder, the system
 * share chooser, or a direct image message to a friend through the presenter. The presenter loads
 * recent contacts for the direct send once the context is ready, and they are shown in a
 * horizontal list. Platform shares leave the dialog open until the helper's callbacks report a
 * result, an error or a cancel; the other actions dismiss at once or after the presenter reports
 * success.
 */
package com.weldalin.mzcz.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.data.binder.CommunityShareUserBinder2;
import com.weldalin.mzcz.data.binder.ShareUserMoreBinder;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareImage;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import me.panpf.sketch.SketchImageView;

public class SharePictureDialog extends BaseDialog<ShareContract2.ShareView, ShareContract2.SharePresenter, Object>
        implements ShareContract2.ShareView, View.OnClickListener, CommunityShareView, ShareBoardHelper.ShareCallback {
    /**
     * Request code matched in onActivityResult to recognise the friend picker's result.
     */
    private static final int REQUEST_CODE_SELECT_FRIEND = 10;

    private String title;
    private String desc;
    private File file;

    private MultiTypeListAdapter<BizMarker> adapter;
    /**
     * Created lazily on the first platform share and reused for later ones; released in onDestroy.
     */
    private ShareBoardHelper shareHelper;

    /**
     * The single place in this class where the dialog is dismissed; every closing path goes
     * through it.
     */
    private void dismissSafely() {
        dismiss();
    }


    /** 保存到本地 */
    private void saveToLocal() {
        try {
            File dir = AppStorage.getPublicPictureDir();
            // 使用原文件名
            File f = new File(dir, file.getName());
            // The copy keeps the source file name, and the media scan that follows makes the new
            // file visible to apps reading the media store; any exception in this block shows only
            // the failure toast.
            FileUtils.copyFileChannel(file.getAbsolutePath(), f.getAbsolutePath());
            MediaScannerConnection.scanFile(requireContext(), new String[]{f.getAbsolutePath()}, null, null);
            ToastUtils.show(getContext(), "保存位置:" + f);
        } catch (Exception e) {
            ToastUtils.show(getContext(), "保存失败");
        }
    }

    private void shareMore() {
        FragmentActivity activity = requireActivity();
        // Hands the file to the system chooser as a URI built for the image MIME type, with desc
        // as the text content and title attached.
        new gdut.bsx.share2.Share2.Builder(activity)
                .setContentType("image/*")
                .setShareFileUri(gdut.bsx.share2.FileUtil.getFileUri(activity, "image/*", file))
                .setTextContent(desc)
                .setTitle(title)
                .build()
                .shareBySystem();
    }

    public static SharePictureDialog newInstance(String title, String desc, File file) {
        //创建弹窗
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("DESC", desc);
        // The File goes in as a Serializable and is cast back in onCreate; the preview and every
        // share path call methods on it, so it must not be null.
        args.putSerializable("FILE", file);

        SharePictureDialog dialog = new SharePictureDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_picture;
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            title = b.getString("TITLE");
            desc = b.getString("DESC");
            file = (File) b.getSerializable("FILE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    @Override
    public ShareContract2.SharePresenter initPresenter() {
        return new SharePresenterImpl();
    }

    @Override
    public void onViewReady(Context context, View v) {
        SketchImageView imageView = v.findViewById(R.id.preview);
        imageView.setZoomEnabled(true);
        me.panpf.sketch.zoom.ImageZoomer zoomer = imageView.getZoomer();
        zoomer.setReadMode(true);
        imageView.displayImage(file.getAbsolutePath());
        // 初始化共享人的列表
        adapter = new MultiTypeListAdapter<>();
        // Recent users and the trailing more entry are different item classes, each with its own
        // binder, and both binders receive this dialog as their callback.
        adapter.register(CommunityShareUserVo.class, new CommunityShareUserBinder2(this));
        adapter.register(CommunityShareUserMoreVo.class, new ShareUserMoreBinder(this));
        RecyclerView shareList = v.findViewById(R.id.rv);
        shareList.setItemAnimator(null);
        shareList.setHasFixedSize(true);
        shareList.addItemDecoration(new DividerDecoration(DisplayUtils.dp20, 0).setOrientation(RecyclerView.HORIZONTAL));
        shareList.setLayoutManager(new FixLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        shareList.setAdapter(adapter);
        // 初始化分享
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.qzone).setOnClickListener(this);
        v.findViewById(R.id.wx).setOnClickListener(this);
        v.findViewById(R.id.wxzone).setOnClickListener(this);
        v.findViewById(R.id.weibo).setOnClickListener(this);
        v.findViewById(R.id.local).setOnClickListener(this);
        v.findViewById(R.id.more).setOnClickListener(this);

        v.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    protected void onContextReady(Context context) {
        // Loading only once the adapter exists ensures showShareUsers has a list to fill; the
        // adapter is created in onViewReady.
        if (adapter != null) {
            presenter.loadRecentContacts();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // Platform buttons return without dismissing because their outcome arrives later through
        // onResult, onError or onCancel; local, more and any other id, such as close, fall through
        // to the dismiss below.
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

            case R.id.local:
                saveToLocal();
                break;

            case R.id.more:
                shareMore();
                break;
        }
        dismissSafely();
    }

    @Override
    public void shareUser(CommunityShareUserVo shareUserVo) {
        sendToFriend(shareUserVo.uid);
    }

    @Override
    public void shareGroup(CommunityShareGroupVo groupVo) {
    }

    @Override
    public void onShareToFriend(Friend user, String error) {
        // On error the dialog stays open and shows an error toast; on success it closes and, when
        // the host is a BaseActivity, shows a success message there.
        if (error != null) {
            ToastUtils.showError(requireContext(), error);
        } else {
            dismissSafely();
            FragmentActivity activity = requireActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showSuccess("分享成功");
            }
        }
    }

    @Override
    public void onShareFinish() {
        // Opens the friend picker for a result; the chosen uid comes back in onActivityResult.
        SelectFriendActivity.start(this, REQUEST_CODE_SELECT_FRIEND, "发送给", false);
    }

    @Override
    public void onShareCancel() {
        // nothing
    }

    @Override
    public void onStart(SHARE_MEDIA s) {
        // nothing
    }

    @Override
    public void onResult(SHARE_MEDIA s) {
        SnackbarUtils.showSuccess(getActivity(), "分享成功");
        dismissSafely();
    }

    @Override
    public void onError(SHARE_MEDIA s, Throwable throwable) {
        // Messages that contain either of the two code strings are replaced by fixed texts; any
        // other message, or the fallback text when there is no message, is shown as it is.
        String msg = throwable.getMessage();
        if (msg == null) {
            msg = "分享失败";
        }
        if (msg.contains("2008")) {
            msg = "没有安装该应用";
        } else if (msg.contains("2004")) {
            msg = "该应用唤起失败";
        }
        ToastUtils.showError(getContext(), msg);
        dismissSafely();
    }

    @Override
    public void onCancel(SHARE_MEDIA s) {
        dismissSafely();
    }

    @Override
    public void showShareUsers(List<BizMarker> data, String error) {
        if (error != null) {
            ToastUtils.show(requireContext(), error);
        } else {
            // The presenter's list is already capped and may end with the more marker, so it is
            // shown as it stands.
            adapter.replaceItems(data);
            adapter.notifyDataSetChangedSafely();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only a successful pick for this request code sends the file, using the uid extra the
            // picker returns.
            if (requestCode == REQUEST_CODE_SELECT_FRIEND) {
                sendToFriend(data.getStringExtra("uid"));
            }
        }
    }

    /** 发送图片给好友 */
    private void sendToFriend(String uid) {
        presenter.sendFile(file, uid);
    }

    private void shareTo(SHARE_MEDIA platform) {
        if (shareHelper == null) {
            // The helper is built once from the title and file, so later platform clicks reuse the
            // same ShareImage.
            ShareImage image = new ShareImage(title, file);
            shareHelper = new ShareBoardHelper(getActivity(), image, this);
        }
        shareHelper.shareTo(platform);
    }
}
