/*
 * Lets the user write or edit a group notice made of text, a top flag and up to three photos, then
 * sends it through the presenter. initViews reads the group id and an optional existing notice
 * from the launching intent, fills the form, and builds a photo grid whose last cell is an empty
 * UserPhotoVo acting as an add slot while fewer than MAX_PHOTO_COUNT photos exist. Tapping a cell
 * opens a bottom menu whose choice leads to preview, delete, camera capture or album picking.
 * Captured or picked URIs go through addPhoto, which depends on addingPhoto and selectedPhotoIndex
 * being set by that earlier tap. A successful publish result marks the notice changed, so
 * onBackPressed returns RESULT_OK with the text to the caller.
 */
package com.weldalin.mzcz.mvp.view.write.guild.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.user.UserPhotoVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.group.notice.GroupNoticeContract;
import com.weldalin.mzcz.group.notice.GroupNoticePresenter;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupNoticeImageBinder;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.TextLengthTipsView;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.BottomMenuDialog;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import net.moyokoo.diooto.Diooto;

/**
 * 编辑公会频道公告
 */
public class GuildChannelNoticeEditActivity extends BaseActivity<GroupNoticeContract.View2, GroupNoticeContract.Presenter, Object> implements View.OnClickListener, GroupNoticeContract.View2, SimpleItemClickListener, BottomMenuDialog.OnMenuItemClickListener {

    /**
     * Intent extra key for the group code, which getGroupCode also hands to the presenter.
     */
    public static final String GROUP_ID = "groupId";
    /**
     * Intent extra key that carries a GroupNoticeDto in, and carries the edited text string back
     * in the result intent.
     */
    public static final String NOTICE_INFO = "NOTICE_INFO";
    /**
     * Photo cap; once three real photos are present, the empty add slot is left out.
     */
    private static final int MAX_PHOTO_COUNT = 3;

    private String groupId;
    private GroupNoticeDto notice;
    private EditText editContent;
    private Switch topSwitch;
    private MultiTypeListAdapter<UserPhotoVo> photoAdapter;

    // 是否为新增图片（否则替换选中图片）
    private boolean addingPhoto;
    /**
     * Adapter position of the last tapped cell that holds an image; delete, preview and replace
     * all read it, and it only changes when a filled cell is tapped.
     */
    private int selectedPhotoIndex;
    /**
     * Labels of the currently shown bottom menu; showPhotoMenu rebuilds the list and
     * onMenuItemClick reads it back by position, so both must see the same contents.
     */
    private ArrayList<SimpleOptionVo> menuOptions = new ArrayList<>();
    private RecyclerView photoRecyclerView;
    // 公告标识
    private int noticeId;
    // 公告内容是否已变化
    private boolean noticeChanged;
    private TextView publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_channel_notice_edit);
    }

    @Override
    protected void initViews() {
        // When no notice extra is present, the screen creates a new notice and noticeId stays 0.
        groupId = getIntent().getStringExtra(GROUP_ID);
        notice = getIntent().getParcelableExtra(NOTICE_INFO);
        editContent = findViewById(R.id.editGroupNotice);
        TitleBar titleBar = findViewById(R.id.titleBar);
        publishButton = (TextView) titleBar.addRightButton("发布");
        publishButton.setOnClickListener(this);
        publishButton.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_right_txt_btn));
        TextLengthTipsView textLengthTipsView = findViewById(R.id.textLengthTips);
        // The length helper enforces 100 characters and its callback enables or disables the
        // publish button.
        textLengthTipsView.init(editContent, 100, on -> publishButton.setEnabled(on));

        findViewById(R.id.linearNoticeTop).setOnClickListener(this);
        topSwitch = findViewById(R.id.switchNoticeTop);

        // Must run before notice photos are added, because it creates photoAdapter.
        initPhotoList();

        // Counts existing photos to decide on the add slot; a notice with 2 images gives 2 photos
        // plus a slot, and one with 3 images gives no slot.
        int imgNum = 0;
        if (notice != null) {
            noticeId = notice.id;
            editContent.setText(notice.announcement);
            topSwitch.setChecked(notice.topStatus);
            List<String> imgList = notice.getImgList();
            if (CollectionUtils.isCollectionNotEmpty(imgList)) {
                imgNum = imgList.size();
                for (int i = 0; i < imgNum; i++) {
                    UserPhotoVo vo = new UserPhotoVo(imgList.get(i));
                    photoAdapter.addItem(vo);
                }
            }
        }
        if (imgNum < MAX_PHOTO_COUNT) {
            photoAdapter.addItem(new UserPhotoVo());
        }
        photoRecyclerView.setAdapter(photoAdapter);
    }

    private void initPhotoList() {
        photoRecyclerView = findViewById(R.id.recyclerGroupNotice);
        // Five columns, so the grid of at most three cells stays on one row.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        photoAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder gets this activity as its listener, so cell taps arrive in onItemClick.
        photoAdapter.register(UserPhotoVo.class, new GroupNoticeImageBinder(this));
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }

    @Override
    public void getGroupNoticeDetailResult(GroupNoticeDto vo, String error) {}

    @Override
    public void createGroupNoticeResult(String announcement, String error) {
        // When showError reports an error, the notice is not marked changed and the screen stays
        // open.
        if (showError(error)) {
            return;
        }
        noticeChanged = true;
        // 更新腾讯云IM/SDK群公告
        GroupHelper.updateGroupNotice(groupId, announcement);
        // noticeChanged is already true here, so onBackPressed sets RESULT_OK before closing.
        onBackPressed();
    }

    @Override
    public String getGroupCode() {
        return groupId;
    }

    @Override
    public void deleteGroupNoticeResult(String error) {}

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            // 发布
            case R.id.titleRight: {
                String content = editContent.getText().toString();
                // Empty text blocks publishing; photos alone are not enough.
                if (TextUtils.isEmpty(content)) {
                    showError("请输入公告内容");
                    return;
                }
                GroupEditNoticeParams params = buildEditParams(content);
                presenter.editGroupNotice(params);
                break;
            }
            // 置顶开关
            case R.id.linearNoticeTop: {
                // The whole row toggles the switch, not only the switch itself.
                topSwitch.setChecked(!topSwitch.isChecked());
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) {
            return;
        }
        UserPhotoVo vo = photoAdapter.getItemAt(position);
        switch (view.getId()) {
            case R.id.imagePhoto: {
                // 图片点击
                if (TextUtils.isEmpty(vo.imgUrl)) {
                    showPhotoMenu(false);
                    addingPhoto = true;
                } else {
                    // A filled cell records its position so the menu actions can act on this
                    // photo.
                    selectedPhotoIndex = position;
                    if (!TextUtils.isEmpty(vo.imgUrl)) {
                        showPhotoMenu(true);
                        addingPhoto = false;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onMenuItemClick(int position) {
        int action = -1;
        // Menu positions shift with the cell type (four entries for a photo, two for the add
        // slot), so the tapped label is mapped back to an action. The labels must match those in
        // showPhotoMenu; an unmatched label leaves -1 and does nothing.
        SimpleOptionVo selected = menuOptions.get(position);
        switch (selected.optionName) {
            case "查看": action = 0; break;
            case "删除": action = 1; break;
            case "拍摄照片": action = 2; break;
            case "相册选择": action = 3; break;
        }
        switch (action) {
            case 0: {
                showPhotoPreview();
                break;
            }
            case 1: {
                // Removes the selected photo, then appends an empty slot only if none is left.
                // Three photos become two plus a slot; two photos plus a slot become one photo
                // plus that same slot.
                List<UserPhotoVo> photoList = photoAdapter.getItems();
                photoList.remove(selectedPhotoIndex);
                boolean exist = false;
                for (int i = 0; i < photoList.size(); i++) {
                    if (TextUtils.isEmpty(photoList.get(i).imgUrl)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    photoList.add(new UserPhotoVo());
                }
                photoAdapter.notifyDataSetChangedSafely();
                break;
            }
            case 2: {
                // 拍摄照片
                takePhoto();
                break;
            }
            case 3: {
                // 打开相册
                openPicker();
                break;
            }
        }
    }

    private void showPhotoMenu(boolean hasImage) {
        menuOptions.clear();
        if (hasImage) {
            menuOptions.add(new SimpleOptionVo("查看"));
            menuOptions.add(new SimpleOptionVo("删除"));
        }
        menuOptions.add(new SimpleOptionVo("拍摄照片"));
        menuOptions.add(new SimpleOptionVo("相册选择"));
        BottomMenuDialog.newInstance(menuOptions).show(getSupportFragmentManager());
    }

    /**
     * Compares the adapter's photos with the notice's original image list; it is only reached when
     * notice is not null, because of the short-circuit in buildEditParams.
     */
    private boolean hasImageChanged() {
        List<String> list = notice.getImgList();
        int size2 = list.size();

        // Turns the item count into a count of real photos. With three items, one is subtracted
        // only if one of them is an empty slot; fewer items always include the slot, so 2 photos
        // plus a slot gives 2.
        int size1 = this.photoAdapter.getSize();
        if (size1 == MAX_PHOTO_COUNT) {
            boolean hasEmptySlot = false;
            List<UserPhotoVo> dataList = this.photoAdapter.getItems();
            for (UserPhotoVo photoVo : dataList) {
                if (TextUtils.isEmpty(photoVo.imgUrl)) {
                    hasEmptySlot = true;
                    break;
                }
            }
            if (hasEmptySlot) {
                size1 = size1 - 1;
            }
        } else {
            size1 = size1 - 1;
        }
        if (size1 != size2) {
            // 图片数量变化
            return true;
        }
        // 没变，继续判断图片是否有改动
        for (int i = 0; i < size2; i++) {
            // With equal counts, the slot sits last, so the first size2 positions hold real photos
            // and are compared URL by URL.
            if (!list.get(i).equals(photoAdapter.getItemAt(i).imgUrl)){
                return true;
            }
        }
        return false;
    }

    private void showPhotoPreview() {
        UserPhotoVo item = photoAdapter.getItems().get(selectedPhotoIndex);
        List<UserPhotoVo> dataList = photoAdapter.getItems();
        List<String> imgUrlList = new ArrayList<>(dataList.size());
        List<View> imageViewList = new ArrayList<>(dataList.size());
        // Pairs attached child view i with adapter item i, collecting the image view and URL of
        // each filled cell for the viewer's transition.
        int childCount = photoRecyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            UserPhotoVo vo = dataList.get(i);
            if (TextUtils.isEmpty(vo.imgUrl)) {
                continue;
            }
            View itemView = this.photoRecyclerView.getChildAt(i);
            View imageView = itemView.findViewById(R.id.imagePhoto);
            if (imageView != null) {
                imageViewList.add(imageView);
            }
            imgUrlList.add(vo.imgUrl);
        }
        View[] viewArr = new View[imageViewList.size()];
        int initPage = 0;
        // Finds the viewer's start page by matching the selected URL; if the second filled photo
        // was tapped, initPage is 1.
        for (int j = 0; j < imgUrlList.size(); j++) {
            String url = imgUrlList.get(j);
            viewArr[j] = imageViewList.get(j);
            if (item.imgUrl.equals(url)) {
                initPage = j;
            }
        }

        Diooto build = new Diooto(mContext, -DisplayUtils.getStatusBarHeight());
        build.immersive(true)
                .position(initPage)
                .views(viewArr)
                .urls(CollectionUtils.toStringArray(imgUrlList))
                .loadPhotoBeforeShowBigImage((iv, path) -> {
                    iv.displayImage(imgUrlList.get(path));
                    iv.setOnLongClickListener(v -> {
                        Context context = v.getContext();
                        if (context instanceof AppCompatActivity) {
                            PictureSaveDialog dialog = PictureSaveDialog.newInstance(imgUrlList.get(path));
                            dialog.show(((AppCompatActivity) context).getSupportFragmentManager());
                        }
                        return true;
                    });
                })
                .start();
    }

    private void openPicker() {
        // Starts from a fresh selection spec with a Glide loader, limited to JPEG and PNG.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec builder = com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        builder.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        // When adding, the add slot counts in getSize, so one is added back. For example, 1 photo
        // plus the slot gives 3 - 2 + 1 = 2 more photos allowed. Replacing allows one photo.
        builder.setMaxSelectable(addingPhoto ? MAX_PHOTO_COUNT - photoAdapter.getSize() + 1 : 1);
        builder.setCountable(true);
        builder.setSpanCount(4);
        builder.setThemeId(R.style.Zhihu_Normal);
        // The spec is installed as the shared instance that the picker screen reads, so it must be
        // set before the start call.
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(builder);
        // Request code 10 matches the check in onActivityResult.
        PickerPictureActivity.start(this,10,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10 && data != null) {
                // The picker returns its URIs under "DATA_SELECTION"; each is added through
                // addPhoto and the grid is refreshed once at the end.
                List<Uri> uris = data.getParcelableArrayListExtra("DATA_SELECTION");
                if (CollectionUtils.isCollectionNotEmpty(uris)) {
                    for (Uri uri : uris) {
                        addPhoto(uri);
                    }
                    photoAdapter.notifyDataSetChangedSafely();
                }
            }
        }
    }

    private void takePhoto() {
        // Asks for the camera permission first; the subscription ends when the activity is
        // destroyed.
        new com.tbruyelle.rxpermissions2.RxPermissions(this)
                .request("android.permission.CAMERA")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        if (aBoolean) {
                            // With the permission granted, the camera opens and a non-empty result
                            // URI is added like a picked photo.
                            RxImagePicker.INSTANCE.create(PickerSource.class)
                                    .openCamera(mContext)
                                    .subscribe(new BackgroundTask.TaskCallback<Result>() {
                                        @Override
                                        public void success(Result result) {
                                            //这里是获取Picker返回的Uri资源.
                                            Uri uri = result.getUri();
                                            Logger.log("jdoe","result:"+uri.toString());

                                            if (!TextUtils.isEmpty(uri.toString())){
                                                //拍摄成功
                                                addPhoto(uri);
                                                photoAdapter.notifyDataSetChangedSafely();
                                            }
                                        }

                                        @Override
                                        public void fail(Throwable tr) {
                                            SnackbarUtils.showError(mActivity, tr.getMessage());
                                        }
                                    });

                        } else {
                            // When the permission is refused, the user is told the camera
                            // permission is needed.
                            needPermission("需要拍照权限", "请授予字林拍照权限", "camera", true);
                        }
                    }
                });
    }

    /**
     * 添加图片
     */
    private void addPhoto(Uri uri) {
        // Stores a file path in imgUrl, so local picks and remote URLs from an existing notice
        // share the same field.
        String filePath = com.zxy.tiny.common.UriUtil.getRealPathFromUri(uri);
        UserPhotoVo vo = new UserPhotoVo(filePath);
        if (addingPhoto) {
            // 隐藏添加按钮
            photoAdapter.getItems().remove(photoAdapter.getSize() - 1);
            photoAdapter.addItem(vo);
            if (photoAdapter.getSize() < MAX_PHOTO_COUNT) {
                photoAdapter.addItem(new UserPhotoVo());
            }
        } else {
            // 替换图片
            photoAdapter.getItems().set(selectedPhotoIndex, vo);
        }
    }

    /**
     * 构建请求参数
     */
    private GroupEditNoticeParams buildEditParams(String content) {
        GroupEditNoticeParams params = new GroupEditNoticeParams();
        params.groupCode = groupId;
        // New members are never pushed this notice, and the top flag always comes from the switch.
        params.pushNewMember = false;
        params.topStatus = topSwitch.isChecked();

        params.id = noticeId;
        // A new notice always sends its text and images. An edit sends them only when the text
        // differs or hasImageChanged is true; otherwise only id, group and flags are sent.
        if (null == notice || !notice.announcement.equals(content) || hasImageChanged()) {
            // 如果内容或者图片都没有改变不需要传入
            params.announcement = content;
            params.imgList = getImgUrls();
        }
        return params;
    }

    private ArrayList<String> getImgUrls() {
        // Collects only filled cells, so the empty add slot never reaches the request.
        int size = photoAdapter.getSize();
        ArrayList<String> list = new ArrayList<>(MAX_PHOTO_COUNT);
        for (int i = 0; i < size; i++) {
            UserPhotoVo vo = photoAdapter.getItemAt(i);
            if (!TextUtils.isEmpty(vo.imgUrl)) {
                list.add(vo.imgUrl);
            }
        }
        return list;
    }

    /**
     * Opens the screen in create mode, with no notice extra.
     */
    public static void start(Activity activity, int requestCode, String groupId) {
        activity.startActivityForResult(new Intent(activity, GuildChannelNoticeEditActivity.class)
                .putExtra(GROUP_ID, groupId), requestCode);
    }

    /**
     * Opens the screen in edit mode, with the existing notice prefilled.
     */
    public static void start(Activity activity, int requestCode, String groupId, GroupNoticeDto notice) {
        activity.startActivityForResult(new Intent(activity, GuildChannelNoticeEditActivity.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(NOTICE_INFO, notice), requestCode);
    }

    @Override
    public void onBackPressed() {
        // Only after a successful publish does the caller get RESULT_OK, with the current text
        // under NOTICE_INFO; otherwise the screen closes with no result set.
        if (noticeChanged) {
            // 公告数据变化
            final String content = editContent.getText().toString();
            setResult(RESULT_OK, getIntent().putExtra(NOTICE_INFO, content));
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

}
