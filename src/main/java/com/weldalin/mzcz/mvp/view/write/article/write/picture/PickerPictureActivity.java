/*
 * Lets the user pick pictures from the device's media albums and hands their content URIs back to
 * the calling activity as an activity result. An AlbumCollection fills the album panel, and
 * opening an album (the remembered one when albums arrive, or a tapped one) creates an
 * AlbumMediaCollection that fills the four-column picture grid. A SelectedItemCollection holds the
 * picks; it is shared with the grid binder and passed to and from the preview screen, and
 * onCheckChange turns changes into button labels and the original-size text. Confirming, or taking
 * a camera photo once permission is granted, returns the URIs under DATA_SELECTION and, when the
 * original toggle exists, its state under DATA_ORIGINAL, then closes the screen.
 */
package com.weldalin.mzcz.mvp.view.write.article.write.picture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.Logger;
import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.binder.AlbumBinder;
import com.weldalin.mzcz.data.binder.PickerPictureBinder;
import com.weldalin.mzcz.picker.PickerSource;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyContract;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyPresenterImpl;
import com.weldalin.mzcz.mvp.view.common.lock.LockActivity;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.VipLevelChecker;
import com.weldalin.mzcz.utils.WebRouter;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.weldalin.mzcz.widget.decoration.GridSpacingDecoration;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker_extension.MimeType;
import com.qingmei2.rximagepicker_extension.entity.Album;
import com.qingmei2.rximagepicker_extension.entity.Item;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;
import com.qingmei2.rximagepicker_extension.model.AlbumCollection;
import com.qingmei2.rximagepicker_extension.model.AlbumMediaCollection;
import com.qingmei2.rximagepicker_extension.model.SelectedItemCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PickerPictureActivity extends BaseActivity<EmptyContract.EmptyView, EmptyContract.EmptyPresenter,
        Object> implements AlbumCollection.AlbumCallbacks, AlbumMediaCollection.AlbumMediaCallbacks,
        ConfirmDialog.ConfirmListener, View.OnClickListener, PickerPictureView, EmptyContract.EmptyView {
    /**
     * Intent flag read only in append mode, where it defaults to true. When true, the
     * original-size toggle is shown and its state is returned under DATA_ORIGINAL.
     */
    public static final String EXTRA_ORIGINAL = "EXTRA_ENABLE_ORIGINAL";
    /**
     * Intent flag choosing the append button (true) or the add button (false, also the value used
     * when the extra is absent).
     */
    public static final String EXTRA_APPEND = "EXTRA_APPEND";
    /**
     * Result key for a boolean telling whether the original toggle was selected; it is present
     * only when the toggle was shown.
     */
    public static final String DATA_ORIGINAL = "DATA_ORIGINAL";
    /**
     * Result key for an ArrayList of picked content URIs.
     */
    public static final String DATA_SELECTION = "DATA_SELECTION";
    /**
     * Request code for the preview screen, matched in onActivityResult to take back the selection
     * edited there.
     */
    private static final int REQUEST_PREVIEW = 10;
    /**
     * Decides which of addButton or appendButton gets set up; the other stays null.
     */
    private boolean appendMode;
    /**
     * originalButton stays null unless append mode is on and EXTRA_ORIGINAL is true. Each use is
     * guarded by a null check or reached only when it exists.
     */
    private TextView
            originalButton,
            appendButton,
            addButton,
            albumButton,
            previewButton;
    private RecyclerView albumRecycler;
    private RecyclerView pictureRecycler;
    private MultiTypeListAdapter<Album> albumAdapter;
    private MultiTypeListAdapter<Item> pictureAdapter;
    private PickerPictureBinder pictureBinder;
    /**
     * Replaced by a new instance on each album switch in showAlbum, and destroyed once its cursor
     * has been read.
     */
    private AlbumMediaCollection mediaLoader;
    /**
     * Holds the picked items. It is shared with the grid binder and sent to and taken back from
     * the preview screen as a Bundle.
     */
    private SelectedItemCollection selectionManager;
    private View emptyView;
    /**
     * Loads the album list and keeps the current album row across recreation.
     */
    private AlbumCollection imagePicker;

    /**
     * Starts without extras, so the add button is used and no original toggle appears.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PickerPictureActivity.class), requestCode);
    }

    /**
     * Append mode with the original toggle enabled.
     */
    public static void start(Activity activity, int requestCode, boolean append) {
        start(activity, requestCode, append, true);
    }

    /**
     * The caller reads DATA_SELECTION and DATA_ORIGINAL in its onActivityResult for this request
     * code.
     */
    public static void start(Activity activity, int requestCode, boolean append, boolean original) {
        Intent intent = new Intent(activity, PickerPictureActivity.class)
                .putExtra(EXTRA_APPEND, append)
                .putExtra(EXTRA_ORIGINAL, original);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spec supplies the MIME types, the capture flag and the maximum count used later.
        // Without it the screen shows an error and closes before any collection is created.
        if (SelectionSpec.Companion.getInstance() == null) {
            ToastUtils.show(this, "图片初始化失败");
            finish();
            return;
        }
        imagePicker = new AlbumCollection();
        imagePicker.onCreate(this, this);
        // Restores the current album row, so the same album is reopened after recreation.
        imagePicker.onRestoreInstanceState(savedInstanceState);

        selectionManager = new SelectedItemCollection(this);
        // After recreation the picked items come back from the saved state.
        selectionManager.onCreate(savedInstanceState);
        // initViews reads this to choose between the add and append buttons, so it must be set
        // before the views are set up.
        appendMode = getIntent().getBooleanExtra(EXTRA_APPEND, false);

        setContentView(R.layout.activity_picker_picture);
        // Albums arrive in onAlbumLoad.
        imagePicker.loadAlbums();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current album row and the picked items so that onCreate can restore them.
        imagePicker.onSaveInstanceState(outState);
        selectionManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imagePicker is null when onCreate returned early because SelectionSpec was missing.
        if (imagePicker != null) {
            imagePicker.onDestroy();
        }
        // mediaLoader is null until the first album is shown.
        if (mediaLoader != null) {
            mediaLoader.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview returns its edited selection as a Bundle. Loading it into
            // selectionManager takes over the removals done there.
            selectionManager.onCreate(data.getBundleExtra(PickerPicturePreviewActivity.PARAM_PICTURE));
            // -1 means the preview had no original toggle; otherwise 1 selects the toggle here and
            // 0 clears it.
            int original = data.getIntExtra(PickerPicturePreviewActivity.PARAM_ORIGINAL, -1);
            if (original > -1) {
                setOriginalSelected(original > 0);
            }
            // Redraws the grid check marks to match the selection that came back.
            pictureBinder.notifyCheckChanged();
        }
    }

    @Override
    protected void initViews() {
        // Add mode never shows the original toggle. The append button starts disabled until
        // something is picked.
        if (!appendMode) {
            addButton = findViewById(R.id.add);
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        } else {
            appendButton = findViewById(R.id.append);
            appendButton.setVisibility(View.VISIBLE);
            appendButton.setOnClickListener(this);
            appendButton.setEnabled(false);

            if (getIntent().getBooleanExtra(EXTRA_ORIGINAL, true)) {
                originalButton = findViewById(R.id.original);
                originalButton.setVisibility(View.VISIBLE);
                originalButton.setOnClickListener(this);
            }
        }

        findViewById(R.id.cancel).setOnClickListener(this);
        albumButton = findViewById(R.id.album);
        albumButton.setOnClickListener(this);
        previewButton = findViewById(R.id.preview);
        previewButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty);
        View albumRecyclerShadow = findViewById(R.id.albumRVShadow);
        // Tapping the shade next to the album list closes the panel; onClick handles it together
        // with the album button.
        albumRecyclerShadow.setOnClickListener(this);
        albumRecycler = findViewById(R.id.albumRV);
        albumRecycler.setLayoutManager(new FixLinearLayoutManager(this));
        albumRecycler.addItemDecoration(new DividerDecoration(this));
        albumAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        albumAdapter.register(Album.class, new AlbumBinder(this));
        albumRecycler.setAdapter(albumAdapter);
        pictureRecycler = findViewById(R.id.pictureRV);
        pictureRecycler.setLayoutManager(new FixGridLayoutManager(this, 4));
        pictureRecycler.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp3, true));
        pictureAdapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // The binder is handed selectionManager, the same collection the buttons count and confirm
        // returns.
        pictureBinder = new PickerPictureBinder(this, selectionManager);
        pictureAdapter.register(Item.class, pictureBinder);
        pictureRecycler.setAdapter(pictureAdapter);

        // 打开后强制更新一下
        onCheckChange();
    }

    @Override
    public void onAlbumReset() {

    }

    @Override
    public void onAlbumLoad(@NonNull Cursor cursor) {
        // The adapter's own list is refilled in place and then refreshed.
        List<Album> items = albumAdapter.getItems();
        Album defaultAlbum = null;
        // When the cursor has no rows, the previous album list is kept as it is.
        if (cursor.moveToFirst()) {
            items.clear();
            do {
                // A row that fails to convert is skipped, and the loop goes on with the next row.
                try {
                    Album album = Album.Companion.valueOf(cursor);
                    // The album whose cursor row equals the current selection becomes the one shown
                    // first. If no row matches, no album is opened.
                    if (cursor.getPosition() == imagePicker.getCurrentSelection()) {
                        defaultAlbum = album;
                    }
                    items.add(album);
                } catch (Exception ignored) {
                }
            } while (cursor.moveToNext());
        }
        albumAdapter.notifyDataChanged();

        if (defaultAlbum != null) {
            // Scrolls the album list so that the current album row is visible.
            albumRecycler.scrollToPosition(imagePicker.getCurrentSelection());
            // The all-pictures album has its count raised through addCaptureCount before being
            // shown, as onSelectAlbum also does.
            if (defaultAlbum.isAll()) {
                defaultAlbum.addCaptureCount();
            }
            showAlbum(defaultAlbum);
        }

        // onDestroy is called on the album collection right after this first load; the activity's
        // onDestroy calls it again.
        imagePicker.onDestroy();
    }

    @Override
    public void onAlbumMediaReset() {

    }

    @Override
    public void onAlbumMediaLoad(@NonNull Cursor cursor) {
        List<Item> items = pictureAdapter.getItems();
        // As with albums, an empty cursor leaves the old grid contents in place.
        if (cursor.moveToFirst()) {
            items.clear();
            Set<MimeType> supportMimeType = SelectionSpec.Companion.getInstance().getMimeTypeSet();
            do {
                try {
                    Item item = Item.Companion.valueOf(cursor);
                    // An ordinary item is kept only when its MIME type string equals one in the
                    // spec's set. For example, with a set holding only JPEG and PNG, a GIF row
                    // matches nothing and is dropped.
                    if (!item.isCapture()) {
                        for (MimeType mimeType : supportMimeType) {
                            if (mimeType.toString().equals(item.getMimeType())) {
                                items.add(item);
                                break;
                            }
                        }
                    } else {
                        // The capture entry is kept only when the spec enables capture.
                        if (SelectionSpec.Companion.getInstance().getCapture()) {
                            items.add(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        pictureAdapter.notifyDataChanged();
        // Each loader serves one album; showAlbum makes a fresh one for the next switch.
        mediaLoader.onDestroy();
    }

    @Override
    public void onSelectAlbum(int position, Album album) {
        // like click
        albumButton.callOnClick();
        // Stored so that onAlbumLoad scrolls to this album and reopens it after recreation.
        imagePicker.setStateCurrentSelection(position);
        if (album.isAll()) {
            album.addCaptureCount();
        }
        showAlbum(album);
    }

    /**
     * 切换类目
     * <p>
     * 这可能是一个工具方法操作，并不只是点击类目进行切换
     */
    private void showAlbum(Album album) {
        albumButton.setText(album.getDisplayName(this));

        // An empty all-pictures album shows the empty view and starts no loader. Any other album,
        // even an empty one, is loaded into the grid.
        if (album.isAll() && album.isEmpty()) {
            pictureRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            pictureRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new loader is made per switch; onAlbumMediaLoad destroys it once its cursor
            // arrives.
            mediaLoader = new AlbumMediaCollection();
            mediaLoader.onCreate(this, this);
            mediaLoader.load(album, true);
        }
    }

    @Override
    public void onCheckChange() {
        // Example: with 3 picked and a maximum of 9, the add label becomes 下一步(3/9) and the append
        // label becomes 完成(3/9).
        int count = selectionManager.count();
        previewButton.setEnabled(count > 0);

        // With nothing picked, the add button stays usable with its zero-count label and
        // unselected look, while the append button is disabled instead.
        if (!appendMode) {
            if (count == 0) {
                addButton.setText("直接进入");
                addButton.setSelected(false);
            } else {
                addButton.setText(String.format(Locale.CHINA, "下一步(%d/%d)", count,
                        SelectionSpec.Companion.getInstance().getMaxSelectable()));
                addButton.setSelected(true);
            }
        } else {
            appendButton.setText(String.format(Locale.CHINA, "完成(%d/%d)", count,
                    SelectionSpec.Companion.getInstance().getMaxSelectable()));
            appendButton.setEnabled(count > 0);
        }

        // 原图
        if (originalButton != null && originalButton.isSelected()) {
            // The size text is recomputed only while the original toggle is on; otherwise it keeps
            // its plain label.
            updateOriginalSize();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps that come in quick succession are ignored.
        if (ViewUtils2.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.cancel: {
                onBackPressed();
            }
            break;
            case R.id.album:
            case R.id.albumRVShadow: {
                // The album list and its shade share one parent, so toggling that parent opens or
                // closes the whole panel.
                ViewGroup parent = (ViewGroup) albumRecycler.getParent();
                if (parent.getVisibility() == View.VISIBLE) {
                    parent.setVisibility(View.GONE);
                } else {
                    parent.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.preview: {
                // -1 tells the preview to hide its original toggle; 1 or 0 passes the current
                // state. The edited result returns in onActivityResult.
                int original = -1;
                if (originalButton != null) {
                    original = originalButton.isSelected() ? 1 : 0;
                }


                PickerPicturePreviewActivity.start(this, REQUEST_PREVIEW, original, selectionManager.getDataWithBundle());
            }
            break;
            case R.id.original: {
                setOriginalSelected(!originalButton.isSelected());
            }
            break;
            // Both buttons finish the same way, and only one of them is ever shown.
            case R.id.add:
            case R.id.append:
                confirm();
                break;
        }
    }

    /**
     * 使用原图
     */
    private void setOriginalSelected(boolean selected) {
        if (selected) {
            originalButton.setSelected(true);
            updateOriginalSize();
        } else {
            originalButton.setSelected(false);
            originalButton.setText("原图");
        }
    }

    /**
     * 这里仅计算大小
     */
    private void updateOriginalSize() {
        // Example: picks of 1,500,000 and 500,000 bytes sum to 2,000,000, which
        // FileUtils.formatSize turns into the label text.
        long size = 0;
        for (Item i : selectionManager.asList()) {
            size += i.getSize();
        }
        originalButton.setText(String.format("原图(%s)", FileUtils.formatSize(size)));
    }

    @Override
    public void grantedPermission(String group) {
        // "camera" is the group named in openCamera's permission request.
        if (group.equals("camera")) {
            LockActivity.ignoreNext();
            // The camera photo becomes a one-item selection, returned in the same extras as
            // confirm and leaving out any grid picks.
            RxImagePicker.create(PickerSource.class).openCamera(this).subscribe(new BackgroundTask.TaskCallback<Result>() {
                @Override
                public void success(Result in) {
                    Logger.log("pickerdev", "result:" + in.getUri());
                    ArrayList<Uri> selected = new ArrayList<>(1);
                    selected.add(in.getUri());
                    Intent intent = PickerPictureActivity.this.getIntent();
                    if (PickerPictureActivity.this.originalButton != null) {
                        intent.putExtra(DATA_ORIGINAL, PickerPictureActivity.this.originalButton.isSelected());
                    }
                    PickerPictureActivity.this.setResult(RESULT_OK, intent.putParcelableArrayListExtra(PickerPictureActivity.DATA_SELECTION, selected));
                    onBackPressed();
                }

                @Override
                public void fail(Throwable t) {
                    // On failure the screen stays open and shows the error message.
                    SnackbarUtils.showError(PickerPictureActivity.this, t.getMessage());
                }
            });
        }
    }

    @Override
    public void openCamera() {
        // A granted permission comes back through grantedPermission with the group "camera".
        requestPermission("需要拍照权限", "请授予云笔拍照权限", "camera",
                true, Manifest.permission.CAMERA);
    }

    @Override
    public boolean addGif() {
        // Returns true when level 4 is reachable, allowing the GIF. Otherwise it shows a
        // two-button dialog, whose choice reaches onConfirm, and returns false.
        if (VipLevelChecker.canAccessLevel(4)) return true;

        ConfirmDialog.newInstanceWithButtons("提示", "等级不足，请先升至4级或开通会员即可上传GIF图噢~", "开通会员", "任务升级")
                .show(getSupportFragmentManager());
        return false;
    }

    @Override
    public void tips(String msg) {
        // Only these two messages produce a warning, both the same one; any other text is ignored.
        if ("Unsupported file type".equals(msg) || "Can't select images and videos at the same time".equals(msg)) {
            showWarning("不支持的文件类型");
        }
    }

    @Override
    public void onConfirm(boolean accept, Bundle bundle) {
        // Accepting opens VipActivity, and declining opens the level page route.
        if (accept) {
            VipActivity.start(this);
        } else {
            WebRouter.openRoute(this, "/personal/level");
        }
    }

    private void confirm() {
        // With nothing picked, the result is RESULT_OK with no data, so the caller receives a null
        // Intent.
        if (selectionManager.count() > 0) {
            // The cast requires asListOfUri to return an ArrayList.
            ArrayList<Uri> selected = (ArrayList<Uri>) selectionManager.asListOfUri();
            // The extras are added to the launching Intent, which is then returned as the result.
            Intent intent = this.getIntent();
            if (originalButton != null) {
                intent.putExtra(DATA_ORIGINAL, originalButton.isSelected());
            }
            setResult(RESULT_OK, intent.putParcelableArrayListExtra(DATA_SELECTION, selected));
        } else {
            setResult(RESULT_OK);
        }
        onBackPressed();
    }
}
