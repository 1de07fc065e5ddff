/*
 * Bottom sheet that shows a spelling result image under the user's avatar, nickname and M number,
 * and shares it. onViewReady loads the image at shotUrl and sizes it to that image's aspect ratio.
 * It also asks the presenter for recent contacts and, after 500 ms, captures the whole scroll view
 * into a JPEG stored in shotFile. The platform and system shares read shotFile, and so do sends to
 * friends. ShareBoardHelper callbacks close the dialog after platform shares. Friend sends go
 * through the presenter to onShareToFriend, either from a contact tap or from the picker that
 * onShareFinish opens, whose choice returns through onActivityResult.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.doo.Friend;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareGroupVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserMoreVo;
import com.weldalin.mzcz.data.bean.vo.CommunityShareUserVo;
import com.weldalin.mzcz.data.binder.CommunityShareUserBinder2;
import com.weldalin.mzcz.data.binder.ShareUserMoreBinder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.lib.share.ShareBoardHelper;
import com.weldalin.mzcz.lib.share.ShareImage;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.community.friend.SelectFriendActivity;
import com.weldalin.mzcz.mvp.view.community.post.CommunityShareView;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.weldalin.mzcz.widget.dialog.ShareContract2;
import com.weldalin.mzcz.widget.dialog.SharePresenterImpl;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

/**
 * 拼字战绩分享
 */
public class SpellingResultShareDialog extends BaseDialog<ShareContract2.ShareView, ShareContract2.SharePresenter, Object>
        implements ShareContract2.ShareView, View.OnClickListener, ShareBoardHelper.ShareCallback, CommunityShareView {

    /**
     * Request code for the friend picker started in onShareFinish and checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 10;

    private String shotUrl; // 战绩图路径
    private String roomCode; // 标识
    /**
     * This stays null until the delayed capture has saved successfully; until then shareTo returns
     * without sharing.
     */
    private File shotFile = null;
    private ScrollView resultScrollView;
    /**
     * Built on the first platform share and reused for later ones, bound to the shotFile that
     * existed at that time.
     */
    private ShareBoardHelper shareHelper;
    private MultiTypeListAdapter<BizMarker> adapter;

    public SpellingResultShareDialog() {
        super(Gravity.BOTTOM, true, false);
    }

    /**
     * shotUrl is used to load and size the image and is deleted in onDestroy; roomCode only names
     * the captured file.
     */
    public static SpellingResultShareDialog newInstance(String shotUrl, String roomCode) {
        Bundle arg = new Bundle();
        arg.putString("shotUrl", shotUrl);
        arg.putString("roomCode", roomCode);
        SpellingResultShareDialog dialog = new SpellingResultShareDialog();
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_spelling_result_share;
    }

    @Override
    public void onViewReady(Context context, View view) {
        resultScrollView = view.findViewById(R.id.scorll_result_shot);

        SelfInfo self = SessionManager.getSelf();
        ImageView avatar = view.findViewById(R.id.avatar);
        GlideImageLoader2.loadObject(getContext(), avatar, self.avatar);
        ((TextView)view.findViewById(R.id.nickname)).setText(self.nickname);
        ((TextView)view.findViewById(R.id.mz)).setText(String.format("M号：%s", self.mz));

        ImageView imgResultShot = view.findViewById(R.id.image_result_shot);
        GlideImageLoader2.loadImage(getContext(), imgResultShot, shotUrl);

        // 适配分享图片显示区域大小
        int[] wh = BitmapUtils.getImageSize(shotUrl);
        ViewGroup.LayoutParams params = imgResultShot.getLayoutParams();
        int w = DisplayUtils.dpToPx(330);
        params.width = w;
        // Height keeps the image's ratio at a fixed 330dp width. For example, a 1080x1920 image
        // with a width of 990 px gives 1920 × (990 / 1080) = 1760 px.
        params.height = (int) ((double)wh[1] * ((double)w / (double)wh[0]));

        // 加载分享用户列表
        adapter = new MultiTypeListAdapter<>();
        // Both binders receive this dialog as their CommunityShareView, so taps on contacts come
        // back to shareUser.
        adapter.register(CommunityShareUserVo.class, new CommunityShareUserBinder2(this));
        adapter.register(CommunityShareUserMoreVo.class, new ShareUserMoreBinder(this));

        RecyclerView recyclerView = view.findViewById(R.id.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerDecoration(DisplayUtils.dp20, 0)
                .setOrientation(RecyclerView.HORIZONTAL));
        recyclerView.setLayoutManager(new FixLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.qq).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        view.findViewById(R.id.wx).setOnClickListener(this);
        view.findViewById(R.id.wxzone).setOnClickListener(this);
        view.findViewById(R.id.weibo).setOnClickListener(this);
        view.findViewById(R.id.local).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        // 生成图片
        recyclerView.postDelayed(() -> {
                    try {
                        File file = new File(AppStorage.getPublicPictureDir(), "青竹战绩_share_" + this.roomCode + ".jpg");
                        Logger.debug("File:" + file.getAbsolutePath());
                        Bitmap bitmap = ViewUtils.captureScrollView(resultScrollView);
                        BitmapUtils.saveToFile(bitmap, file);
                        // shotFile is set only after saveToFile returns, so a failed save never
                        // exposes a partial file.
                        shotFile = file;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                , 500
                );

        // The results arrive in showShareUsers.
        presenter.loadRecentContacts(); // 分享用户
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            shotUrl = arg.getString("shotUrl");
            roomCode = arg.getString("roomCode");
        }

    }

    // 删除战绩图文件
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the image passed in as shotUrl is deleted. The captured shotFile stays in the
        // picture folder, which the local button relies on.
        File file = new File(shotUrl);
        FileUtils.deleteFile(file);
    }

    /**
     * Taps before the capture is ready do nothing.
     */
    private void shareTo(SHARE_MEDIA target) {
        if (shotFile == null) {
            return;
        }
        if (shareHelper == null) {
            shareHelper = new ShareBoardHelper(getActivity(), new ShareImage("历史战绩", shotFile), this);
        }
        shareHelper.shareTo(target);
    }

    /**
     * The presenter reports the outcome in onShareToFriend.
     */
    private void sendTo(String userUid) {
        presenter.sendFile(shotFile, userUid);
    }

    @Override
    public ShareContract2.SharePresenter initPresenter() {
        return new SharePresenterImpl();
    }

    @Override
    public void onClick(View v) {
        // Platform shares keep the dialog open until onResult, onError or onCancel closes it.
        // Local and more close it right away; before the capture has set shotFile, more (like
        // the platform shares) does nothing and leaves the dialog open.
        boolean dismiss = true;
        switch (v.getId()) {
            case R.id.qq:
                shareTo(SHARE_MEDIA.QQ);
                dismiss = false;
                break;

            case R.id.qzone:
                shareTo(SHARE_MEDIA.QZONE);
                dismiss = false;
                break;

            case R.id.wx:
                shareTo(SHARE_MEDIA.WEIXIN);
                dismiss = false;
                break;

            case R.id.wxzone:
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                dismiss = false;
                break;

            case R.id.weibo:
                shareTo(SHARE_MEDIA.SINA);
                dismiss = false;
                break;

            case R.id.local:
                // The file was already written by the capture, so this only reports its path.
                if (shotFile != null && shotFile.exists()) {
                    ToastUtils.show(BaseApp.getInstance(), "已保存至：" + shotFile);
                }
                break;

            case R.id.more:
                if (shotFile == null) return;
                FragmentActivity actiivty = getActivity();
                final String mine = "image/*";
                new gdut.bsx.share2.Share2.Builder(actiivty)
                        .setContentType(mine)
                        .setShareFileUri(gdut.bsx.share2.FileUtil.getFileUri(actiivty, mine, shotFile))
                        .setTitle("分享历史战绩")
                        .setTextContent("历史战绩")
                        .build()
                        .shareBySystem();
                break;

        }
        if (dismiss) {
            dismiss();
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onStart(SHARE_MEDIA media) { }

    @Override
    public void onResult(SHARE_MEDIA media) {
        // A success snackbar is shown on the activity, and then the dialog closes.
        SnackbarUtils.showSuccess(getActivity(), "分享成功");
        dismiss();
    }

    @Override
    public void onError(SHARE_MEDIA media, Throwable throwable) {
        // A null message falls back to the generic failure text. Messages containing "2008" become
        // "app not installed", messages containing "2004" become "app failed to launch", and any
        // other message is shown as is.
        String message = throwable.getMessage() == null ? "分享失败" : throwable.getMessage();
        if (message.contains("2008")) {
            message = "没有安装该应用";
        } else if (message.contains("2004")) {
            message = "该应用唤起失败";
        }
        ToastUtils.showError(getContext(), message);
        dismiss();
    }

    @Override
    public void onCancel(SHARE_MEDIA media) {
        // A cancelled share closes the dialog without a message.
        dismiss();
    }

    @Override
    public void onShareFinish() {
        // Opens the friend picker; the chosen uid comes back through onActivityResult.
        SelectFriendActivity.start(this, REQUEST_CODE, "发送给", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to this dialog's request sends; the chosen uid is read from the
        // "uid" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            sendTo(data.getStringExtra("uid"));
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void shareUser(CommunityShareUserVo value) {
        // Tapping a recent contact sends the captured image straight to that user.
        sendTo(value.uid);
    }

    @Override
    public void shareGroup(CommunityShareGroupVo value) { }

    @Override
    public void onShareToFriend(Friend friend, String errorMsg) {
        // On error the dialog stays open with a toast. On success it closes, and the host shows
        // the message if it is a BaseActivity.
        if (errorMsg != null) {
            ToastUtils.showError(requireContext(), errorMsg);
        } else {
            dismiss();
            Activity activity = requireActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showSuccess("分享成功");
            }
        }
    }

    @Override
    public void onShareCancel() { }

    @Override
    public void showShareUsers(List<BizMarker> values, String errorMsg) {
        // On error the current list is kept; otherwise the list is replaced with the loaded
        // contacts.
        if (errorMsg != null) {
            ToastUtils.show(requireContext(), errorMsg);
        } else {
            adapter.replaceItems(values);
            adapter.notifyDataSetChangedSafely();
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
}
