/*
 * Lets the user edit the list of home-page background images in a four-column grid and save it
 * through PhotoUploadPresenter. onCreate reads the allowed photo count from the
 * "homepage_background" privilege for the user's type, adds one at level 10 or above, and closes
 * when the privilege is missing. The grid holds one UserPhotoVo per passed URL plus an empty add
 * slot. Tapping a cell opens a bottom menu whose choices lead to the preview viewer, a list edit,
 * or the camera or gallery and then ImageCropActivity, whose result replaces a cell or fills the
 * add slot. Saving uploads every non-empty URL and returns the list as "EXTRA_FROM_BANNER";
 * leaving with unsaved changes asks whether to save first.
 */
package com.weldalin.mzcz.mvp.view.community.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.circle.PhotoUploadContract;
import com.weldalin.mzcz.circle.PhotoUploadPresenter;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.user.UserPhotoVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.common.ImageCropActivity;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.homepage.binder.UserPhotoBinder;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ChineseNumberUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页背景图管理
 */
public class UserHomePhotoManagerActivity extends BaseActivity<PhotoUploadContract.PhotoUploadContractView, PhotoUploadContract.PhotoUploadContractPresenter, Object>
        implements PhotoUploadContract.PhotoUploadContractView,
        SimpleItemClickListener, BottomMenuDialog.OnMenuItemClickListener, View.OnClickListener
{
    /**
     * Adapter items are the working list: an item whose imgUrl is empty is the add slot, and the
     * other items are the photos in display order.
     */
    private MultiTypeListAdapter<UserPhotoVo> photoAdapter;
    /**
     * Per-user limit on background photos; it stays 1 until onCreate reads the privilege.
     */
    private int maxPhotoCount = 1;
    /**
     * Labels of the bottom menu currently shown; onMenuItemClick maps the menu position back
     * through this list, so it must match the open dialog.
     */
    private ArrayList<SimpleOptionVo> optionList = new ArrayList<>();
    /** 已保存 */
    private boolean submitted;
    /**
     * Index of the last tapped filled photo, used by view, delete and crop replacement; tapping
     * the add slot does not change it.
     */
    private int clickedPosition;
    /** 替换最后一张 */
    private boolean replacingLast;
    /** 传入的背景图列表 */
    private ArrayList<String> bannerUrls;
    /**
     * Kept so showPhotoPreview can find the on-screen image views of the cells.
     */
    private RecyclerView photoRecyclerView;

    /**
     * initViews calls size() on the passed list, so pass a list, possibly empty, rather than null.
     */
    public static void start(Activity context, ArrayList<String> bannerList, int requestCode) {
        Intent intent = new Intent(context, UserHomePhotoManagerActivity.class);
        intent.putStringArrayListExtra("bannerList", bannerList);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PhotoUploadPresenter initPresenter() {
        return new PhotoUploadPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取获取首页背景图总数
        UserPrivilege privilege = UserPrivilegeManager.getInstance().getPrivilege("homepage_background");
        if (privilege == null) {
            ToastUtils.show(this, "配置缺失,请在APP设置里清除缓存后重试");
            finish();
            return;
        }
        // Example: if the privilege allows 4 for this user type and the user's level parses to 10
        // or more, the limit becomes 5.
        maxPhotoCount = privilege.getPrivilegeValue(SessionManager.getSelf().userType);
        if (ChineseNumberUtils.parseInt(SessionManager.getSelf().level) >= 10) {
            maxPhotoCount += 1;
        }
        setContentView(R.layout.activity_user_photo_manager);
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.showRightButton();
        TextView textView = (TextView) titleBar.getRightButton();
        textView.setOnClickListener(this);
        textView.setText("保存");
        photoRecyclerView = findViewById(R.id.recyclerView);
        // Four columns, matching the span count of the gallery picker.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        photoAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        photoAdapter.register(UserPhotoVo.class, new UserPhotoBinder(this));
        // 顶部显示的图片文件啊 填加 横线的文件啊
        bannerUrls = getIntent().getStringArrayListExtra("bannerList");
        int fileSize = bannerUrls.size();
        for (int i = 0; i < fileSize; i++) {
            photoAdapter.add(new UserPhotoVo(bannerUrls.get(i)));
        }
        // 最后+横线
        if (fileSize < 10) {
            photoAdapter.add(new UserPhotoVo());
        }
        photoRecyclerView.setAdapter(photoAdapter);
    }

    @Override
    public void onMenuItemClick(int position) {
        // The action is chosen by label rather than position because the menu's contents vary with
        // the tapped cell and the counts.
        switch (optionList.get(position).optionName) {
            case "查看":
                showPhotoPreview();
                break;
            case "删除":
                // 删除其中一个照片 移除 其中一个
                List<UserPhotoVo> dataList = photoAdapter.getItems();
                // Removes the photo that was tapped before the menu opened.
                dataList.remove(clickedPosition);
                // 没有空的 加一个空的
                boolean hasEmpty = false;
                // Deleting from a list with no add slot, such as 10 photos, leaves no way to add;
                // a slot is appended in that case.
                for (int i = 0; i < dataList.size(); i++) {
                    if (TextUtils.isEmpty(dataList.get(i).imgUrl)) {
                        hasEmpty = true;
                        break;
                    }
                }
                if (!hasEmpty) {
                    dataList.add(new UserPhotoVo());
                }
                photoAdapter.refresh();
                break;
            case "拍摄照片":
                // 拍照
                requestCameraPermission();
                break;
            case "相册选择":
                openGallery();
                break;
        }
    }

    private void requestCameraPermission () {
        // A granted permission opens the camera, and the captured image goes to the crop screen
        // under request code 30 at a 16:9 ratio. A denied permission shows the permission prompt
        // instead.
        new RxPermissions(this)
                .request("android.permission.CAMERA")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        if (result) {
                            RxImagePicker.create(PickerSource.class)
                                    .openCamera(mContext)
                                    .subscribe(new BackgroundTask.TaskCallback<Result>() {
                                        @Override
                                        public void success(Result result) {
                                            Uri uri = result.getUri();
                                            Logger.log("camera", "result:" + uri.toString());
                                            // Only a non-empty URI is sent on to the crop screen.
                                            if (!TextUtils.isEmpty(uri.toString())) {
                                                ImageCropActivity.start(mActivity, 30, result.getUri(), 16f / 9f);
                                            }
                                        }
                                        @Override
                                        public void fail(Throwable t) {
                                            SnackbarUtils.showError(mActivity, t.getMessage());
                                        }
                                    });
                        }
                        else {
                            needPermission("需要拍照权限", "请授予本应用拍照权限", "camera", true);
                        }
                    }
                });
    }

    private void openGallery() {
        // Sets up the picker's shared SelectionSpec instance for a single JPEG or PNG pick, then
        // opens PickerPictureActivity under request code 10, which onActivityResult handles.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec spec =
                com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        spec.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        spec.setMaxSelectable(1);
        spec.setCountable(true);
        spec.setSpanCount(4);
        // 设置主题
        spec.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(spec);
        PickerPictureActivity.start(this, 10, true);
    }

    /**
     * Collects the URLs and matching on-screen image views of the filled cells and finds the
     * tapped photo's index by URL. It then opens the Diooto viewer at that index, where a long
     * press on an image offers PictureSaveDialog.
     */
    private void showPhotoPreview () {
        UserPhotoVo clickedPhoto = photoAdapter.getItems().get(clickedPosition);
        List<UserPhotoVo> photoList = photoAdapter.getItems();
        int count = photoList.size();
        List<String> photoUrlList = new ArrayList<>(count);
        List<View> photoImageViewList = new ArrayList<>(count);
        // Walks the RecyclerView's attached child views and pairs child i with adapter item i.
        int childCount = photoRecyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            UserPhotoVo photo = photoList.get(index);
            if (!TextUtils.isEmpty(photo.imgUrl)) {
                View photoView = photoRecyclerView.getChildAt(index).findViewById(R.id.imagePhoto);
                if (photoView != null) {
                    photoImageViewList.add(photoView);
                }
                photoUrlList.add(photo.imgUrl);
            }
        }
        View[] photoViews = new View[photoImageViewList.size()];
        int currentIndex = 0;
        for (int j = 0; j < photoUrlList.size(); j++) {
            String photoUrl = photoUrlList.get(j);
            photoViews[j] = photoImageViewList.get(j);
            // If the same URL appears more than once, the last match becomes the starting index.
            if (clickedPhoto.imgUrl.equals(photoUrl)) {
                currentIndex = j;
            }
        }
        new net.moyokoo.diooto.Diooto(mContext, -DisplayUtils.getStatusBarHeight())
                .immersive(true)
                .position(currentIndex)
                .views(photoViews)
                .urls(CollectionUtils.toStringArray(photoUrlList))
                .loadPhotoBeforeShowBigImage((imageView, position) -> {
                    imageView.displayImage(photoUrlList.get(position));
                    imageView.setOnLongClickListener(v -> {
                        Context context = v.getContext();
                        if (context instanceof AppCompatActivity) {
                            PictureSaveDialog dialog = PictureSaveDialog.newInstance(photoUrlList.get(position));
                            dialog.show(((AppCompatActivity) context).getSupportFragmentManager());
                        }
                        return true;
                    });
                })
                .start();
    }

    @Override
    public void uploadPhotoListResult (ArrayList<String> array, String msg) {
        // When showError does not handle the message, the uploaded list goes back in the launch
        // intent. submitted is set before onBackPressed so the unsaved-changes prompt is skipped.
        if (showError(msg)) return;
        Intent intent = getIntent();
        intent.putStringArrayListExtra("EXTRA_FROM_BANNER", array);
        setResult(RESULT_OK, intent);
        submitted = true;
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 10: {
                // 相册
                if (data != null) {
                    ArrayList<Uri> select = data.getParcelableArrayListExtra("DATA_SELECTION");
                    if (CollectionUtils.isCollectionNotEmpty(select)) {
                        // 1.7777778f is 16/9, the same ratio the camera path uses, and the crop
                        // result returns under request code 30.
                        ImageCropActivity.start(mActivity, 30, select.get(0), 1.7777778f);
                    }
                }
                break;
            }
            case 30: {
                // The cropped image's path becomes a new photo item.
                String path = data.getStringExtra("IMAGE_PATH");
                UserPhotoVo photo = new UserPhotoVo(path);
                // replacingLast is set when the add slot was tapped. Example: 3 photos plus a slot
                // is 4 items; the slot is removed, the photo appended (4 items), and a new slot
                // added because 4 is under 10.
                if (replacingLast) {
                    photoAdapter.getItems().remove(photoAdapter.getCount() - 1);
                    photoAdapter.add(photo);
                    if (photoAdapter.getCount() < 10) {
                        photoAdapter.add(new UserPhotoVo());
                    }
                }
                else {
                    // Otherwise the cropped image replaces the filled photo that was tapped.
                    photoAdapter.getItems().set(clickedPosition, photo);
                }
                photoAdapter.refresh();
                break;
            }
        }
    }

    @Override
    public void onBackPressed () {
        // After a successful upload the screen leaves without asking.
        if (submitted) {
            super.onBackPressed();
        }
        else {
            if (hasUnsavedChanges()) {
                // Choosing save starts the upload, and the screen closes only once
                // uploadPhotoListResult reports success; choosing exit leaves without a result.
                ConfirmDialog.newInstanceWithButtons("提示", "你修改的背景图还没有保存，是否保存修改？", "保存", "退出").setListener((confirm, args) -> {
                    if (confirm) {
                        savePhotos();
                    }
                    else {
                        super.onBackPressed();
                    }
                }).show(getSupportFragmentManager());
            }
            else {
                super.onBackPressed();
            }
        }
    }

    // 判断 显示的图片和 从详情进入的 idString 是否一致
    private boolean hasUnsavedChanges () {
        // Counts the photos in the adapter by discounting the add slot. With 10 items, the slot
        // is subtracted only if one is present. In every other case one item is
        // always subtracted. E.g. 3 banners shown as 3 photos plus the add slot gives 3, and the
        // per-index check runs.
        int bannerIdSize = bannerUrls.size();
        int photoSize = photoAdapter.getCount();
        if (photoSize == 10) {
            // 有空位时不计入
            List<UserPhotoVo> userPhotoVoList = photoAdapter.getItems();
            for (UserPhotoVo userPhotoVo : userPhotoVoList) {
                if (TextUtils.isEmpty(userPhotoVo.imgUrl)) {
                    photoSize -= 1;
                    break;
                }
            }
        } else {
            photoSize -= 1;
        }
        // 数量不同即有改变
        if(photoSize != bannerIdSize) {
            return true;
        }
        // 每个的id不一样
        for (int i = 0; i < bannerIdSize; i++) {
            // Comparing by index catches both a replaced photo and a changed order; [a, c, slot]
            // against [a, b] returns true at index 1.
            if( !bannerUrls.get(i).equals(photoAdapter.getItem(i).imgUrl) ) {
                // 证明顺序变了
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick (View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // The save button uploads only when the grid differs from the passed banners; otherwise it
        // closes without setting a result.
        if (hasUnsavedChanges()) {
            savePhotos();
        }
        else {
            finish();
        }
    }

    private void savePhotos () {
        // Empty add slots are skipped; maxPhotoCount only sizes the list and does not cap it.
        int size = photoAdapter.getCount();
        ArrayList<String> photoUrls = new ArrayList<>(maxPhotoCount);
        for (int i = 0; i < size; i++) {
            UserPhotoVo photo = photoAdapter.getItem(i);
            if (!TextUtils.isEmpty(photo.imgUrl)) {
                photoUrls.add(photo.imgUrl);
            }
        }
        presenter.uploadPhotos(photoUrls);
    }

    private void showPhotoOptions(boolean isNetWorkPhoto) {
        // The menu is rebuilt on every tap so it reflects the current counts.
        optionList.clear();
        if (isNetWorkPhoto) {
            optionList.add(new SimpleOptionVo("查看"));
            // Delete needs more than two items. Example: 1 photo plus the slot is 2 items, so that
            // photo can be replaced but not deleted.
            if (photoAdapter.getCount() > 2) {
                optionList.add(new SimpleOptionVo(R.color.color_ff8d87, "删除"));
            }
        }
        // Camera and gallery appear when the limit is 10, or when items minus one is at most the
        // limit. Example: limit 2 with [a, b, slot] gives 2 <= 2, so a filled photo can still be
        // replaced.
        if (maxPhotoCount == 10 || photoAdapter.getCount() - 1 <= maxPhotoCount) {
            optionList.add(new SimpleOptionVo("拍摄照片"));
            optionList.add(new SimpleOptionVo("相册选择"));
        }
        BottomMenuDialog.newInstance(optionList).show(getSupportFragmentManager());
    }

    /**
     * Confirm opens the VIP purchase route; the other button only closes the dialog.
     */
    private void showBuyVipDialog(String str, String btStr) {
        ConfirmDialog.newInstanceWithButtons("提示", str, btStr, "知道了").setListener((confirm, args) -> {
            if (confirm) {
                WebRouter.openRoute(mContext, "/personal/buyVip");
            }
        }).show(getSupportFragmentManager());
    }
    /**
     * Confirm opens the VIP purchase route, and the other button opens the level route.
     */
    private void showUpgradeDialog(String str, String btStr) {
        ConfirmDialog.newInstanceWithButtons("提示", str, btStr, "任务升级").setListener((confirm, args) -> {
            if (confirm) {
                WebRouter.openRoute(mContext, "/personal/buyVip");
            }
            else  {
                WebRouter.openRoute(mContext, "/personal/level");
            }
        }).show(getSupportFragmentManager());
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (ViewUtils2.isFastClick(itemView)) {
            return;
        }
        UserPhotoVo clickedPhoto = photoAdapter.getItem(position);
        switch (itemView.getId()) {
            case R.id.relativeImagePhoto: {
                // 空位点击且已达规定图片数时 弹窗提示 有 升级 购买会员 两种
                if (TextUtils.isEmpty(clickedPhoto.imgUrl) && photoAdapter.getCount() - 1 >= maxPhotoCount) {
                    // 目前 点击时 根据 里面图片数量判断并弹窗
                    switch (maxPhotoCount) {
                        // These cases run only when the add slot is tapped and the photo count has
                        // reached the limit. Limits 3, 6, 7, 8 and any others show no dialog, yet
                        // the tap still returns here without opening the menu.
                        case 1:
                            showUpgradeDialog("当前支持上传" + maxPhotoCount + "张背景图，请升级至10级或开通会员即可上传更多噢", "开通会员");
                            break;
                        case 2:
                            showBuyVipDialog("当前支持上传" + maxPhotoCount + "张背景图，开通会员即可上传更多噢", "开通会员");
                            break;
                        case 3:
                            break;
                        case 4:
                            showUpgradeDialog("当前支持上传" + maxPhotoCount + "张背景图，请升级至10级或开通年费会员即可上传更多噢", "开通年费");
                            break;
                        case 5:
                            showBuyVipDialog("当前支持上传" + maxPhotoCount + "张背景图，请开通年费会员即可上传更多噢", "开通年费");
                            break;
                        case 6:
                            break;
                        case 7:
                            break;
                        case 8:
                            break;
                        case 9:
                            ConfirmDialog.newInstanceWithButtons("提示", "当前支持上传" + maxPhotoCount + "张背景图，请升级至10级即可上传更多噢", "任务升级", "知道了").setListener((confirm, args) -> {
                                if (confirm) {
                                    WebRouter.openRoute(mContext, "/personal/level");
                                }
                            }).show(getSupportFragmentManager());
                            break;
                        default:
                            break;
                    }
                    return;
                }
                // This repeats the outer id check, so only photo cells reach the menu.
                switch (itemView.getId()) {
                    case R.id.relativeImagePhoto:
                        /* 点下 空白处或图片进入, 根据是图片还是可操作 点不同内容 */
                        boolean isNetWorkPhoto = !TextUtils.isEmpty(clickedPhoto.imgUrl);
                        if (!isNetWorkPhoto) {
                            // 选择图片
                            showPhotoOptions(false);
                            // Set after the menu opens, before any image can return, so the crop
                            // result fills the add slot rather than replacing clickedPosition.
                            replacingLast = true;
                        } else {
                            // Only taps on filled photos record their position, which the view,
                            // delete and replace actions read later.
                            clickedPosition = position;
                            if (isNetWorkPhoto) {
                                showPhotoOptions(true);
                                replacingLast = false;
                            }
                        }
                        break;
                }
            }
            break;
        }
    }
}
