/*
 * Browses folders on external storage to import a TXT file as a chapter or to export a chapter as
 * a TXT file; it is in export mode when a ChapterExportVo arrives as an extra and in import mode
 * otherwise. Every folder change goes through loadDirectory, which marks loading, remembers the
 * previous folder and asks the presenter for the listing; showDirectoryList then applies the diff
 * or restores the previous folder on error. Button clicks are refused while loading. Folder
 * creation and export refresh the current folder; a successful import returns the chapter to the
 * caller and closes the screen. Going up stops at storageRoot.
 */
package com.weldalin.mzcz.mvp.view.write.book.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ChapterExportVo;
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.bean.vo.StorageTxt;
import com.weldalin.mzcz.data.binder.StorageChapterBinder;
import com.weldalin.mzcz.data.binder.StorageDirectoryBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.mvp.view.write.book.storage.ChapterStorageContract.ChapterStoragePresenter;
import com.weldalin.mzcz.mvp.view.write.book.storage.ChapterStorageContract.ChapterStorageView;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.FilePathUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.CreateFolderDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

import skin.support.content.res.SkinCompatResources;

import java.io.File;
import java.util.Objects;

import skin.support.annotation.Skinable;

@Skinable
public class ChapterBackupActivity extends BaseActivity<ChapterStorageView, ChapterStoragePresenter, Object>
        implements ChapterStorageView, CreateFolderDialog.OnCreateListener, ConfirmBadlyDialog.ConfirmListener, View.OnClickListener {
    /**
     * Extra key for the chapter passed in to export and for the imported chapter returned as the
     * result.
     */
    public static final String CHAPTER_EXPORT = "CHAPTER_EXPORT";
    // UI
    private TextView pathView;
    private TextView upButton;
    private MultiTypeListAdapter<StorageFile> chapterAdapter;

    private ChapterExportVo exportVo;    // 导出的章节数据, null表示导入模式
    /**
     * Set when a directory load starts and cleared when the load finishes or fails; clicks are
     * refused while it is set.
     */
    private boolean loading;
    /**
     * The folder in view; moved back to previousDir when a load fails.
     */
    private File currentDir;
    /**
     * The folder before the last loadDirectory call, kept only to undo a failed load.
     */
    private File previousDir;
    /**
     * Highest folder the up button can reach, computed in onCreate.
     */
    private File storageRoot;

    /**
     * Starts in import mode; on success the result carries the imported chapter under
     * CHAPTER_EXPORT.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChapterBackupActivity.class), requestCode);
    }

    public static void start(Activity activity, int requestCode, ChapterExportVo vo) {
        activity.startActivityForResult(new Intent(activity, ChapterBackupActivity.class).putExtra(CHAPTER_EXPORT, vo), requestCode);
    }

    /**
     * loadDirectory sets previousDir to currentDir here, so a failed reload keeps the same folder
     * in view.
     */
    private void refresh() {
        loadDirectory(currentDir);
    }

    @Override
    protected ChapterStoragePresenter initPresenter() {
        return new StoragePresenter();
    }

    @Override
    protected void initViews() {
        chapterAdapter = new MultiTypeListAdapter<>();
        // In export mode tapping a TXT file does nothing; only folders respond.
        chapterAdapter.register(StorageTxt.class, new StorageChapterBinder((position, file) -> {
            // 导入章节
            if (exportVo == null) {
                presenter.importChapter(file.file);
            }
        }));
        chapterAdapter.register(StorageDirectory.class, new StorageDirectoryBinder((position, content) -> {
            loadDirectory(content.file);
        }));


        TitleBar titleBar = findViewById(R.id.titleBar);

        TextView exportView = findViewById(R.id.export);
        View dividerView = findViewById(R.id.divider);
        // The export button gets a listener only in export mode and is hidden in import mode, so
        // the export branch of onClick only runs when exportVo is set.
        if (exportVo != null) {
            titleBar.setTitle("导出TXT文件");
            // 创建文件夹
            titleBar.setRightIcon(R.drawable.icon_chapter_create_directory).setOnClickListener(this);

            // 导出位置说明
            titleBar.setRightSecondIcon(R.drawable.selector_help, this);

            exportView.setOnClickListener(this);
        } else {
            titleBar.setTitle("导入章节");
            ViewUtils.hide(exportView, dividerView);
        }
        pathView = findViewById(R.id.path);

        upButton = findViewById(R.id.up);
        upButton.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        // requireNonNull makes startup fail at once if the skin cannot supply the divider
        // drawable.
        itemDecoration.setDrawable(Objects.requireNonNull(SkinCompatResources.getDrawable(this, R.drawable.divider_line)));
        rv.addItemDecoration(itemDecoration);
        rv.setAdapter(chapterAdapter);
    }

    @Override
    public void initStatusBar() {
        // Day mode uses the base status bar setup; night mode takes the skin's background color
        // with light status icons.
        if (!CoreActivity.isNightMode()) {
            super.initStatusBar();
            return;
        }
        ImmersionBar.with(this)
                .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // Checked for every button here, including create-folder and help, so none acts during a
        // load.
        if (loading) {
            SnackbarUtils.showDefault(this, "目录加载中...");
            return;
        }
        switch (v.getId()) {
            case R.id.up:
                // The up button is disabled while storageRoot is shown, so this does not go above
                // it.
                loadDirectory(currentDir.getParentFile());
                break;
            case R.id.export: {
                // 检查是否存在同名文件
                for (Object it : chapterAdapter.getItems()) {
                    // Compares with the chapter name plus ".txt": for a chapter named "Ch1", an
                    // existing "Ch1.txt" opens the overwrite dialog and the export waits for
                    // onConfirmBadly.
                    if (it instanceof StorageTxt && ((StorageTxt) it).name.equals(exportVo.name + ".txt")) {
                        ConfirmBadlyDialog.newInstanceWithDefaultButtons("已存在同名章节文件", "是否覆盖已有的章节文件")
                                .show(getSupportFragmentManager());
                        return;
                    }
                }
                // No name clash, so the export starts at once into the folder in view.
                presenter.exportChapter(currentDir, exportVo);
                break;
            }
            case R.id.titleRight: {
                CreateFolderDialog.newInstance().show(getSupportFragmentManager());
                break;
            }
            case R.id.titleRightSecond:
                // 提示章节导出的位置
                TipsDialog.newInstanceDefault("导出位置", "请直接在文件管理器中查找“示例应用”文件夹，前置为系统路径，不显示在文件夹中。")
                        .show(getSupportFragmentManager());
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // initViews branches on this value, so it must be set before the views are set up.
        exportVo = intent.getParcelableExtra(CHAPTER_EXPORT);
        setContentView(R.layout.activity_chapter_storage);

        // 展示章节
        currentDir = AppStorage.getBookDir();
        // If the book folder cannot be written, the screen shows a toast and closes without
        // loading anything.
        if (!AppStorage.ensureWritableDir(currentDir)) {
            ToastUtils.showLong(getApplication(), getString(R.string.storage_unavailable));
            finish();
            return;
        }
        File root = Environment.getExternalStorageDirectory();
        // 不允许目录树上升到system
        storageRoot = currentDir;
        // Climbs at least one level from the book folder and stops at the external storage root or
        // at the top of the file system; for a book folder two levels below the storage root, the
        // loop runs twice and ends on that root.
        do {
            storageRoot = storageRoot.getParentFile();
        } while (!storageRoot.equals(root) && storageRoot.getParent() != null);

        loadDirectory(currentDir);
    }

    /**
     * 加载文件列表
     */
    private void loadDirectory(File dir) {
        loading = true;
        // Saved before currentDir changes so showDirectoryList can go back on error.
        previousDir = currentDir;
        currentDir = dir;
        // Passes the adapter's current items with the folder; the answer comes back as a Diffs in
        // showDirectoryList.
        presenter.loadDirectory(dir, chapterAdapter.getItems());
        // Path and up button change at once, before the listing arrives; showDirectoryList reverts
        // both on failure.
        pathView.setText(FilePathUtils.toFlatName(currentDir));
        upButton.setEnabled(!storageRoot.equals(dir));
    }

    @Override
    public void showDirectoryList(Diffs<StorageFile> diffs, String errorMessage) {
        // On error the list is left untouched and the previous directory is restored.
        if (showError(errorMessage)) {
            loading = false;
            if (previousDir != null) {
                currentDir = previousDir;
                pathView.setText(FilePathUtils.toFlatName(currentDir));
                upButton.setEnabled(!storageRoot.equals(currentDir));
            }
            return;
        }
        // loading stays set until the diff has been applied to the adapter.
        diffs.submitList(chapterAdapter);
        loading = false;
    }

    /**
     * Answer to presenter.createDirectory; on success the folder is reloaded so the new subfolder
     * shows.
     */
    @Override
    public void createDirectory(String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
        } else {
            refresh();
        }
    }

    /**
     * Called by CreateFolderDialog with the entered name; the folder is created inside the one in
     * view.
     */
    @Override
    public void onCreate(String folderName) {
        presenter.createDirectory(currentDir, folderName);
    }

    @Override
    public void exportChapter(StorageFile file, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
        } else {
            SnackbarUtils.showSuccess(this, "章节导出成功");
            // Reloads so the exported file shows in the listing.
            refresh();
        }
    }

    @Override
    public void importChapter(ChapterExportVo result, String errorMessage) {
        if (errorMessage != null) {
            SnackbarUtils.showError(this, errorMessage);
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra(CHAPTER_EXPORT, result));
            // Leaves through the back handler after the result is set, so the caller receives the
            // chapter.
            onBackPressed();
        }
    }

    /**
     * Answer from the overwrite dialog; on confirm the export runs with the same arguments as when
     * there is no clash, and declining does nothing.
     */
    @Override
    public void onConfirmBadly(boolean confirm, Bundle bundle) {
        if (confirm) {
            presenter.exportChapter(currentDir, exportVo);
        }
    }
}
