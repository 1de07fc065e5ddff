/*
 * Lets the user write a new group notice or edit an existing one: text of up to 100 characters,
 * two on/off switches sent as topStatus and pushNewMember, and up to three images. initViews fills
 * the form from the optional NOTICE_INFO extra and builds the image grid, whose trailing empty
 * UserPhotoVo acts as the add cell while there is room. A tap on a cell opens a bottom menu, and
 * the chosen action deletes, previews, or adds or replaces an image from the camera or album.
 * isAddingPhoto and selectedPhotoIndex carry the tapped cell from the click to the picker result.
 * Confirm sends a GroupEditNoticeParams to the presenter, and a successful save makes
 * onBackPressed return the text to the caller.
 */
package com.weldalin.mzcz.mvp.view.community.chatroom.main;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.group.notice.GroupNoticeContract;
import com.weldalin.mzcz.group.notice.GroupNoticePresenter;
import com.weldalin.mzcz.data.bean.dto.group.GroupNoticeDto;
import com.weldalin.mzcz.data.bean.params.GroupEditNoticeParams;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.data.bean.vo.user.UserPhotoVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.picker.GlidePickerLoader;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.lib.tencent_im.presenter.GroupHelper;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.view.common.PictureSaveDialog;
import com.weldalin.mzcz.mvp.view.community.group.adapter.GroupNoticeImageBinder;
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

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeEditActivity extends BaseActivity<GroupNoticeContract.View2, GroupNoticeContract.Presenter, Object>
        implements View.OnClickListener, GroupNoticeContract.View2, SimpleItemClickListener,
        BottomMenuDialog.OnMenuItemClickListener {
    /**
     * Limit on grid cells: an empty add cell is appended only while fewer than this many cells are
     * present, so three images leave no add cell.
     */
    private static final int MAX_PHOTO_COUNT = 3;

    /**
     * Intent extra key for the group code, read back in initViews.
     */
    public static final String GROUP_ID = "groupId";
    /**
     * Extra key used both ways: it carries the incoming GroupNoticeDto and, on the way back, the
     * saved announcement string.
     */
    public static final String NOTICE_INFO = "NOTICE_INFO";
    private MultiTypeListAdapter<UserPhotoVo> photoAdapter;
    private RecyclerView photoRecycler;
    private EditText noticeEditText;
    private TextView confirmButton;
    private Switch topSwitch;
    private Switch autoPushSwitch;
    /**
     * Null when the screen was opened to create a notice; buildNoticeParams and hasImageChanged
     * branch on this.
     */
    private GroupNoticeDto existingNotice;
    private String groupCode;
    /**
     * Stays 0 when no notice was passed in, and is sent as params.id either way.
     */
    private int noticeId;
    /**
     * Set in onItemClick: true means a picked image is appended in place of the add cell, false
     * means it overwrites the cell at selectedPhotoIndex.
     */
    private boolean isAddingPhoto;
    private int selectedPhotoIndex;
    /**
     * Set only after a successful save; onBackPressed sets an OK result only when it is true.
     */
    private boolean noticeChanged;

    /**
     * Opens the editor for an existing notice, with the form prefilled from noticeInfo.
     */
    public static void start(Activity activity, int requestCode, String groupId, GroupNoticeDto noticeInfo) {
        activity.startActivityForResult(new Intent(activity, GroupNoticeEditActivity.class)
                .putExtra(GROUP_ID, groupId)
                .putExtra(NOTICE_INFO, noticeInfo), requestCode);
    }

    /**
     * Opens the editor empty, so a new notice is created.
     */
    public static void start(Activity activity, int requestCode, String groupId) {
        activity.startActivityForResult(new Intent(activity, GroupNoticeEditActivity.class)
                .putExtra(GROUP_ID, groupId), requestCode);
    }

    @Override
    protected GroupNoticePresenter initPresenter() {
        return new GroupNoticePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice_edit);
    }

    @Override
    protected void initViews() {
        groupCode = getIntent().getStringExtra(GROUP_ID);
        existingNotice = getIntent().getParcelableExtra(NOTICE_INFO);
        noticeEditText = findViewById(R.id.editGroupNotice);
        TitleBar bar = findViewById(R.id.titleBar);
        bar.setTitle("");
        // The confirm button; onLengthValid below toggles whether it is enabled.
        confirmButton = (TextView) bar.addRightText("");
        confirmButton.setOnClickListener(this);
        confirmButton.setTextColor(androidx.core.content.ContextCompat.getColorStateList(mContext, R.color.selector_right_txt_btn));
        TextLengthTipsView lengthTipsView = findViewById(R.id.textLengthTips);
        // Limits the text to 100 characters and keeps the confirm button enabled only while the
        // length is valid.
        lengthTipsView.bindEditText(noticeEditText, 100, new TextLengthTipsView.LengthValidListener() {
            @Override
            public void onLengthValid(boolean validLength) {
                confirmButton.setEnabled(validLength);
            }
        });
        // 公告置顶
        findViewById(R.id.linearNoticeTop).setOnClickListener(this);
        topSwitch = findViewById(R.id.switchNoticeTop);
        // 自动推送
        findViewById(R.id.linearAutoPush).setOnClickListener(this);
        autoPushSwitch = findViewById(R.id.switchAutoPush);
        // 图片
        initPhotoGrid();
        // Number of preloaded images, used below to decide whether the add cell still fits.
        int photoCount = 0;
        // 编辑公告时初始化数据
        if (existingNotice != null) {
            noticeId = existingNotice.id;
            noticeEditText.setText(existingNotice.announcement);
            topSwitch.setChecked(existingNotice.topStatus);
            autoPushSwitch.setChecked(existingNotice.pushNewMember);
            List<String> noticeImages = existingNotice.getImgList();
            if (CollectionUtils.isCollectionNotEmpty(noticeImages)) {
                int count = noticeImages.size();
                for (int i = 0; i < count; i++) {
                    photoAdapter.addItem(new UserPhotoVo(noticeImages.get(i)));
                }
                photoCount = count;
            }
        }
        // 最后添加一个添加图片按钮
        if (photoCount < MAX_PHOTO_COUNT) {
            photoAdapter.addItem(new UserPhotoVo());
        }
        photoRecycler.setAdapter(photoAdapter);
    }

    /**
     * Compares the grid with existingNotice's image list by count and by URL at each position, so
     * a reorder counts as a change. It dereferences existingNotice and is called only after
     * buildNoticeParams has checked it for null.
     */
    private boolean hasImageChanged() {
        List<String> originalUrls = existingNotice.getImgList();
        int originalSize = originalUrls.size();
        int adapterSize = photoAdapter.getDataCount();
        // 移除尾部+后的集合长度
        int actualSize = adapterSize;
        // With 3 cells the grid is either [a, b, add] or [a, b, c], so one is subtracted only if
        // an empty URL is found. With fewer cells the add cell is present and last, so it is
        // always subtracted. For example, [a, add] gives 1.
        if (adapterSize == 3) {
            // 满3项时只有存在加号才减去
            for (UserPhotoVo item : photoAdapter.getItems()) {
                if (TextUtils.isEmpty(item.imgUrl)) {
                    actualSize--;
                    break;
                }
            }
        } else {
            actualSize--;
        }
        
        if (actualSize != originalSize) {
            return true;
        }
        
        // 检查每个位置的URL是否相同
        for (int i = 0; i < originalSize; i++) {
            UserPhotoVo adapterItem = photoAdapter.getItemAt(i);
            if (!originalUrls.get(i).equals(adapterItem.imgUrl)) {
                return true;
            }
        }
        
        // 所有URL都相同
        return false;
    }
    
    /**
     * Returns the URLs of every cell with a non-empty URL, in grid order, leaving out the add
     * cell.
     */
    private ArrayList<String> collectImageUrls() {
        int itemCount = photoAdapter.getDataCount();
        ArrayList<String> imgList = new ArrayList<>(3);
        for (int i = 0; i < itemCount; i++) {
            UserPhotoVo vo = photoAdapter.getItemAt(i);
            if (!TextUtils.isEmpty(vo.imgUrl)) {
                imgList.add(vo.imgUrl);
            }
        }
        return imgList;
    }

    @Override
    public void onClick(View v) {
        // Debounces repeated taps on the same view.
        if (ViewUtils2.isFastClick(v)) return;
        int resId = v.getId();
        // Tapping either row toggles its switch, so the whole row acts as the touch target.
        if (resId == R.id.linearNoticeTop) {
            topSwitch.setChecked(!topSwitch.isChecked());
        } else if (resId == R.id.linearAutoPush) {
            autoPushSwitch.setChecked(!autoPushSwitch.isChecked());
        } else if (resId == R.id.titleRight) {
            String announcement = noticeEditText.getText().toString();
            // Empty text shows an error and sends nothing to the presenter.
            if (TextUtils.isEmpty(announcement)) {
                showError("请输入公告内容");
            } else {
                presenter.editGroupNotice(buildNoticeParams(announcement));
            }
        }
    }

    /**
     * The two switch states and the id are always sent. The announcement and imgList are filled
     * only when creating, or when the text or the images differ from the loaded notice. For
     * example, editing only a switch sends an unchanged notice without them, so those fields keep
     * their defaults.
     */
    private GroupEditNoticeParams buildNoticeParams(String announcement) {
        GroupEditNoticeParams params = new GroupEditNoticeParams();
        params.groupCode = groupCode;
        params.pushNewMember = autoPushSwitch.isChecked();
        params.topStatus = topSwitch.isChecked();
        params.id = noticeId;
        // The short-circuit order matters: hasImageChanged is reached only when existingNotice is
        // non-null.
        boolean needUpdate = existingNotice == null || !existingNotice.announcement.equals(announcement) || hasImageChanged();
        if (needUpdate) {
            params.announcement = announcement;
            params.imgList = collectImageUrls();
        }
        return params;
    }

    /**
     * Builds the adapter but does not attach it. initViews attaches it after the cells are added.
     */
    private void initPhotoGrid() {
        photoRecycler = findViewById(R.id.recyclerGroupNotice);
        photoRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
        List<UserPhotoVo> photoList = new ArrayList<>();
        photoAdapter = new MultiTypeListAdapter<>(photoList);
        // The binder receives this activity, which implements SimpleItemClickListener and so gets
        // cell taps in onItemClick.
        photoAdapter.register(UserPhotoVo.class, new GroupNoticeImageBinder(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) return;
        UserPhotoVo photoVo = photoAdapter.getItemAt(position);
        int id = view.getId();
        // Only taps on the image view are handled. An empty URL marks the add cell, so the short
        // menu opens and a pick will append.
        if (id == R.id.imagePhoto) {
            if (TextUtils.isEmpty(photoVo.imgUrl)) {
                showOptionMenu(false);
                isAddingPhoto = true;
            } else {
                // A tap on a real image remembers its position for delete, preview or replace, and
                // opens the longer menu.
                selectedPhotoIndex = position;
                if (!TextUtils.isEmpty(photoVo.imgUrl)) {
                    showOptionMenu(true);
                    isAddingPhoto = false;
                }
            }
        }
    }

    /**
     * Kept as a field because onMenuItemClick reads the name at the clicked position. It is
     * rebuilt on every showOptionMenu call.
     */
    private ArrayList<SimpleOptionVo> menuOptions = new ArrayList<>();
    /**
     * Builds 4 entries for an existing image (two extra leading ones) or 2 for the add cell.
     * Positions therefore shift between the two menus, which is why the handler matches names, not
     * positions.
     */
    private void showOptionMenu(boolean editPhoto) {
        menuOptions.clear();
        if (editPhoto) {
            menuOptions.add(new SimpleOptionVo(""));
            menuOptions.add(new SimpleOptionVo(""));
        }
        menuOptions.add(new SimpleOptionVo(""));
        menuOptions.add(new SimpleOptionVo(""));
        BottomMenuDialog.newInstance(menuOptions).show(getSupportFragmentManager());
    }

    @Override
    public void onMenuItemClick(int position) {
        // Maps the option name to an action code: 0 preview, 1 delete, 2 camera, 3 album. An
        // unmatched name leaves -1, and the switch below then does nothing.
        int action = -1;
        String optionName = menuOptions.get(position).optionName;
        if ("拍摄照片".equals(optionName)) {
            action = 2;
        } else if ("相册选择".equals(optionName)) {
            action = 3;
        } else if ("查看".equals(optionName)) {
            action = 0;
        } else if ("删除".equals(optionName)) {
            action = 1;
        }
        switch (action) {
            case 1:
                // Deletes straight from the adapter's backing list, then re-adds an add cell if
                // none is left. For example, [a, b, c] minus b gives [a, c, add], while [a, b,
                // add] minus a gives [b, add] with nothing appended.
                List<UserPhotoVo> items = photoAdapter.getItems();
                items.remove(selectedPhotoIndex);
                boolean hasPlusItem = false;
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    UserPhotoVo photoVo = items.get(i);
                    if (TextUtils.isEmpty(photoVo.imgUrl)) {
                        hasPlusItem = true;
                        break;
                    }
                }
                if (!hasPlusItem) {
                    items.add(new UserPhotoVo());
                }
                photoAdapter.notifyDataSetChangedSafely();
                break;
            case 2:
                openCamera();
                break;
            case 3:
                openAlbumPicker();
                break;
            case 0:
                previewPhotos();
                break;
        }
    }

    /**
     * Collects the URL and image view of each real photo among the attached grid children and
     * opens the Diooto viewer at the selected photo.
     */
    private void previewPhotos() {
        UserPhotoVo selectedPhoto = photoAdapter.getItems().get(selectedPhotoIndex);
        List<UserPhotoVo> items = photoAdapter.getItems();
        int count = items.size();
        List<String> urlList = new ArrayList<>(count);
        List<View> viewList = new ArrayList<>(count);
        // Walks only the children currently attached to the RecyclerView, pairing child i with
        // adapter item i.
        int visibleItemCount = photoRecycler.getChildCount();
        for (int i = 0; i < visibleItemCount; i++) {
            UserPhotoVo photoVo = items.get(i);
            if (TextUtils.isEmpty(photoVo.imgUrl)) continue;
            View visibleChild = photoRecycler.getChildAt(i);
            View photoChild = visibleChild.findViewById(R.id.imagePhoto);
            if (photoChild != null) {
                viewList.add(photoChild);
            }
            urlList.add(photoVo.imgUrl);
        }
        View[] views = new View[viewList.size()];
        int location = 0;
        // location is the last index whose URL equals the selected one, and stays 0 if none
        // matches.
        for (int j = 0; j < urlList.size(); j++) {
            String url = urlList.get(j);
            View view = viewList.get(j);
            views[j] = view;
            if (selectedPhoto.imgUrl.equals(url)) {
                location = j;
            }
        }
        // Offsets the viewer by the negative status bar height and runs it immersive.
        new net.moyokoo.diooto.Diooto(mContext, -DisplayUtils.getStatusBarHeight()).immersive(true).position(location).views(views).urls(CollectionUtils.toStringArray(urlList))
                .loadPhotoBeforeShowBigImage((view, index) -> {
                    view.displayImage(urlList.get(index));
                    view.setOnLongClickListener(v -> {
                        Context context = v.getContext();
                        if (context instanceof AppCompatActivity) {
                            PictureSaveDialog.newInstance(urlList.get(index)).show(((AppCompatActivity) context).getSupportFragmentManager());
                        }
                        return true;
                    });
                }).start();
    }

    /**
     * Configures and installs the global SelectionSpec before launching the picker with request
     * code 10. The selection comes back in onActivityResult.
     */
    private void openAlbumPicker() {
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec imagePickerOptions =
                com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.getNewCleanInstance(new GlidePickerLoader());
        imagePickerOptions.setMimeTypeSet(MimeType.INSTANCE.of(MimeType.JPEG, MimeType.PNG));
        // The +1 offsets the add cell counted in getDataCount. For example, [a, add] allows 3 - 2
        // + 1 = 2 more images.
        imagePickerOptions.setMaxSelectable(MAX_PHOTO_COUNT - photoAdapter.getDataCount() + 1);
        imagePickerOptions.setCountable(true);
        imagePickerOptions.setSpanCount(4);
        imagePickerOptions.setThemeId(R.style.Zhihu_Normal);
        com.qingmei2.rximagepicker_extension.entity.SelectionSpec.Companion.setInstance(imagePickerOptions);
        PickerPictureActivity.start(this, 10, true);
    }

    private void openCamera() {
        // The permission request is unsubscribed on DESTROY. When it is granted, the camera opens;
        // when it is denied, needPermission is shown instead.
        new com.tbruyelle.rxpermissions2.RxPermissions(this).request("android.permission.CAMERA")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BackgroundTask.TaskCallback<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        if (aBoolean) {
                            RxImagePicker.create(PickerSource.class).openCamera(mContext).subscribe(new BackgroundTask.TaskCallback<Result>() {
                                @Override
                                public void success(Result result) {
                                    Uri resultUri = result.getUri();
                                    Logger.log("dev_user", "result:" + resultUri.toString());
                                    // The captured photo goes through the same append-or-replace
                                    // path as album picks, then the grid is refreshed.
                                    if (!TextUtils.isEmpty(resultUri.toString())) {
                                        handlePickedUri(resultUri);
                                        photoAdapter.notifyDataSetChangedSafely();
                                    }
                                }

                                @Override
                                public void fail(Throwable t) {
                                    SnackbarUtils.showError(mActivity, t.getMessage());
                                }
                            });
                        } else {
                            needPermission("需要拍照权限", "", "camera", true);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 10 matches the launch in openAlbumPicker.
            if (requestCode == 10 && data != null) {
                List<Uri> resultUris = data.getParcelableArrayListExtra("DATA_SELECTION");
                if (CollectionUtils.isCollectionNotEmpty(resultUris)) {
                    // URIs are handled one by one, with a single refresh at the end. For example,
                    // from [add] two picks give [x, add] and then [x, y, add].
                    for (Uri resultUri : resultUris) {
                        handlePickedUri(resultUri);
                    }
                    photoAdapter.notifyDataSetChangedSafely();
                }
            }
        }
    }

    /**
     * Turns the URI into a file path stored as the cell's imgUrl. In add mode it relies on the
     * last cell being the add cell, which it removes before appending.
     */
    private void handlePickedUri(Uri imgUri) {
        String path = com.zxy.tiny.common.UriUtil.getRealPathFromUri(imgUri);
        UserPhotoVo photoVo = new UserPhotoVo(path);
        if (isAddingPhoto) {
            // 移除加号图标
            photoAdapter.getItems().remove(photoAdapter.getDataCount()-1);
            photoAdapter.addItem(photoVo);
            // The add cell comes back only while fewer than 3 cells remain. For example, [a, b]
            // after the append gets no new add cell.
            if (photoAdapter.getDataCount() < MAX_PHOTO_COUNT) {
                photoAdapter.addItem(new UserPhotoVo());
            }
        } else {
            // 替换原图
            photoAdapter.getItems().set(selectedPhotoIndex, photoVo);
        }
    }

    @Override
    public String getGroupCode() {
        return groupCode;
    }

    /**
     * A true return from showError ends handling. Otherwise the notice is marked changed, the new
     * text is passed to GroupHelper for this group, and the screen closes through onBackPressed so
     * the result is set.
     */
    @Override
    public void createGroupNoticeResult(String announcement, String msg) {
        if (showError(msg)) return;
        noticeChanged = true;
        GroupHelper.updateGroupNotice(groupCode, announcement);
        onBackPressed();
    }

    @Override
    public void getGroupNoticeDetailResult(GroupNoticeDto noticeDto, String msg) {

    }

    @Override
    public void deleteGroupNoticeResult(String msg) {
    }

    @Override
    public void onBackPressed() {
        // Returns the current text on the launching intent under NOTICE_INFO. Backing out without
        // a save sets no result.
        if (noticeChanged) {
            String announcement = noticeEditText.getText().toString();
            setResult(RESULT_OK, getIntent().putExtra(NOTICE_INFO, announcement));
        }
        super.onBackPressed();
    }
}
