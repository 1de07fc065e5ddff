/*
 * Lets the user browse folders under external storage and either import a book file or export one.
 * It runs in import mode when started without a BookBackupVo extra, and in export mode when one is
 * given. Each folder change goes through loadDirectory, which asks the presenter for the listing.
 * The presenter answers through the StorageView callbacks (showDirectoryList, createDirectory,
 * bookImport, bookExport), and those update the adapter or report errors. The loading flag is set
 * before each listing request and cleared in showDirectoryList, and onClick refuses to act while
 * it is set.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.data.bean.vo.StorageBook;
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.bean.vo.StorageTxt;
import com.weldalin.mzcz.data.binder.StorageBookBinder;
import com.weldalin.mzcz.data.binder.StorageChapterBinder;
import com.weldalin.mzcz.data.binder.StorageDirectoryBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.backup.filebackup.BookBackupPresenter;
import com.weldalin.mzcz.backup.filebackup.StorageContract;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.FilePathUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.weldalin.mzcz.widget.dialog.CreateFolderDialog;
import com.weldalin.mzcz.widget.dialog.TipsDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own StorageView, folder-name listener, overwrite-confirm listener and click
 * listener, so every dialog and presenter result comes back to the methods below.
 */
public class BookBackupActivity extends BaseActivity<StorageContract.StorageView, StorageContract.StoragePresenter, Object> implements StorageContract.StorageView, CreateFolderDialog.OnCreateListener, ConfirmBadlyDialog.ConfirmListener, View.OnClickListener {
    public static final String BOOK_BACKUP = "BOOK_BACKUP";
    /**
     * Holds the current folder's entries, which are of three kinds (text file, book file,
     * directory), each with its own binder.
     */
    private MultiTypeListAdapter<StorageFile> adapter;
    private TextView exportView;        // 导出按钮
    /**
     * Upper bound for navigation: the up button is disabled when the current folder equals this
     * one.
     */
    private File rootDirectory;         // 根目录
    private File currentDirectory;         // 当前目录
    private TextView pathView;          // 标题文件路径
    private TextView upView;            // 返回上一级文件目录
    private BookBackupVo backupVo;
    /**
     * True from a listing request until its result or error arrives in showDirectoryList.
     */
    private boolean loading;            // 加载中

    /**
     * Import mode: no BOOK_BACKUP extra is attached, so backupVo stays null and the caller can
     * read the result code set in bookImport.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BookBackupActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Export mode: the given book is passed in the intent and read back in onCreate.
     */
    public static void start(Context context, BookBackupVo bookBackupVo) {
        Intent intent = new Intent(context, BookBackupActivity.class);
        intent.putExtra(BOOK_BACKUP, bookBackupVo);
        context.startActivity(intent);
    }

    @Override
    protected StorageContract.StoragePresenter initPresenter() {
        return new BookBackupPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.backupVo = getIntent().getParcelableExtra(BOOK_BACKUP);
        setContentView(R.layout.activity_chapter_storage);
        this.currentDirectory = AppStorage.getBookDir();
        // Without a writable book folder, nothing can be listed or exported, so the activity shows
        // a message and closes before touching the list.
        if (!AppStorage.ensureWritableDir(this.currentDirectory)) {
            ToastUtils.show(getApplication(), getString(R.string.storage_unavailable));
            finish();
            return;
        }
        File sdRoot = Environment.getExternalStorageDirectory();
        File previous = this.currentDirectory;
        // Walks up at least one level, stopping at the external storage root or at a directory
        // with no parent. For example, starting in sdRoot/A/B, the loop steps to sdRoot/A and then
        // to sdRoot, and stops there.
        do {
            previous = previous.getParentFile();
        } while (!previous.equals(sdRoot) && previous.getParent() != null);
        this.rootDirectory = previous;
        refresh();
    }

    @Override
    protected void initViews() {
        this.adapter = new MultiTypeListAdapter<>(new ArrayList());
        // Row taps import only in import mode; in export mode they do nothing. Code 1 is passed
        // for text-file rows and 2 for book rows.
        this.adapter.register(StorageTxt.class, new StorageChapterBinder((v, item) -> {
            if (this.backupVo == null) {
                this.presenter.importBook(1, item.file);
            }
        }));
        this.adapter.register(StorageBook.class, new StorageBookBinder((v, item) -> {
            if (this.backupVo == null) {
                this.presenter.importBook(2, item.file);
            }
        }));
        // Tapping a directory row opens it in place, in either mode.
        this.adapter.register(StorageDirectory.class, new StorageDirectoryBinder((v, item) -> {
            loadDirectory(item.file);
        }));
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        this.exportView = (TextView) findViewById(R.id.export);
        View divider = findViewById(R.id.divider);
        // Only export mode gets the create-folder icon, the help icon and the export button;
        // import mode hides the export button and its divider.
        if (this.backupVo != null) {
            titleBar.setTitleText("导出书籍");
            titleBar.setRightIcon(R.drawable.icon_chapter_create_directory).setOnClickListener(this);
            titleBar.setRightSecondIcon(R.drawable.selector_help, this);
            this.exportView.setOnClickListener(this);
        } else {
            titleBar.setTitleText("导入书籍");
            ViewUtils.hide(new View[]{this.exportView, divider});
        }
        this.pathView = (TextView) findViewById(R.id.path);
        this.upView = (TextView) findViewById(R.id.up);
        this.upView.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws the divider line between
        // stacked rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_line);
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected Dialog createLoadingDialog(String message) {
        // Feature 1 is Window.FEATURE_NO_TITLE. The dialog cannot be dismissed by a tap or by
        // back, so it stays until the base class hides it.
        Dialog dialog = new Dialog(this, R.style.DialogTransparent);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_book_backup_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private void refresh() {
        loadDirectory(this.currentDirectory);
    }

    // 加载目录文件
    private void loadDirectory(File directory) {
        this.loading = true;
        this.currentDirectory = directory;
        this.presenter.showFiles(directory, this.adapter.getItems());
        this.pathView.setText(FilePathUtils.toFlatName(this.currentDirectory));
        this.upView.setEnabled(!this.rootDirectory.equals(directory));
    }

    @Override
    public void onCreate(String name) {
        // Creates the folder inside whichever directory is open; the result comes back through
        // createDirectory(String).
        this.presenter.createDirectory(this.currentDirectory, name);
    }

    @Override
    public void onConfirmBadly(boolean confirmed, Bundle data) {
        // Reached from the same-name prompt in onClick. The backup runs only when overwriting is
        // confirmed.
        if (confirmed) {
            // A declined confirmation leaves the existing file untouched and does nothing.
            this.presenter.backupBook(this.currentDirectory, this.backupVo);
        }
    }

    @Override
    public void onClick(View v) {
        // Double taps are dropped, and taps during a listing are refused, so the export name check
        // below never runs against a list that is out of date.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (this.loading) {
            SnackbarUtils.showDefault(this, "目录加载中...");
            return;
        }
        switch (v.getId()) {
            case R.id.export:
                // Compares each listed entry's simple name with the book name. On the first match
                // it asks before overwriting, and the backup then continues in onConfirmBadly.
                for (StorageFile file : this.adapter.getItems()) {
                    if (file.getSimpleName().equals(this.backupVo.name)) {
                        ConfirmBadlyDialog.newInstanceWithDefaultButtons("已存在同名书籍文件", "是否覆盖已有的书籍文件").show(getSupportFragmentManager());
                        return;
                    }
                }
                this.presenter.backupBook(this.currentDirectory, this.backupVo);
                return;
            case R.id.titleRight:
                CreateFolderDialog.newInstance().show(getSupportFragmentManager());
                return;
            case R.id.titleRightSecond:
                TipsDialog.newInstanceDefault("导出位置", "请直接在文件管理器中查找“青木”文件夹，前置为系统路径，不显示在文件夹中。").show(getSupportFragmentManager());
                return;
            case R.id.up:
                // The up button is disabled at rootDirectory, so this never goes above it.
                loadDirectory(this.currentDirectory.getParentFile());
                return;
            default:
                return;
        }
    }

    @Override
    public void createDirectory(String err) {
        if (err != null) {
            SnackbarUtils.showError(this, err);
        } else {
            refresh();
        }
    }

    @Override
    public void showDirectoryList(Diffs<StorageFile> list, String err) {
        // The loading flag is cleared on both paths; otherwise every later click would be refused.
        if (err != null) {
            SnackbarUtils.showError(this, err);
            this.loading = false;
            return;
        }
        list.submitList(this.adapter);
        this.loading = false;
    }

    @Override
    public void bookImport(String err) {
        if (err != null) {
            SnackbarUtils.showError(this, err);
            return;
        }
        // -1 is Activity.RESULT_OK, which tells the caller that started this activity for a result
        // that a book was imported.
        setResult(-1);
        onBackPressed();
    }

    @Override
    public void bookExport(StorageBook book, StorageTxt txt, String err) {
        if (err != null) {
            SnackbarUtils.showError(this, err);
            return;
        }
        // After the export, the current folder is reloaded so the new file shows up in the list.
        SnackbarUtils.showSuccess(this, "书籍导出成功");
        refresh();
    }

}
