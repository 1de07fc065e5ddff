/*
 * Lets the user browse folders to either import a book file or export one book into a chosen
 * folder. The screen is in export mode when a BookBackupVo arrives under BOOK_BACKUP, and in
 * import mode otherwise. openDirectory records currentDir and asks the presenter for its contents.
 * The presenter answers through showDirectoryList, showDirectory, bookImport and bookExport, each
 * of which patches the shared adapter list. The loading flag is raised by openDirectory and
 * lowered by showDirectoryList, and onClick refuses taps while it is set. A successful import
 * returns RESULT_OK and closes the screen, while a successful export keeps it open and updates the
 * list in place.
 */
package com.weldalin.mzcz.mvp.view.home.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.MultiTypeAdapter;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.data.bean.vo.StorageBook;
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.binder.DirectoryItemBinder;
import com.weldalin.mzcz.data.binder.StorageBookBinder;
import com.weldalin.mzcz.lib.FileStorage;
import com.weldalin.mzcz.utils.PathUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.DirectoryPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookBackupActivity extends BaseActivity implements View.OnClickListener, BookBackupContract.BackupView {
    /**
     * Intent extra key for the book to export; when it is absent the screen runs in import mode.
     */
    public static final String BOOK_BACKUP = "BOOK_BACKUP";

    private BookBackupVo backupBook;

    private TextView pathView;
    private TextView upView;
    private TextView exportView;
    private MultiTypeAdapter<Object> adapter;

    /**
     * This is the upper limit for the Up button: upView is disabled exactly when currentDir equals
     * this folder.
     */
    private File rootDir; // 根目录
    private File currentDir; // 当前目录
    private boolean loading; // 是否正在加载列表

    /*============================================ start ============================================*/


    protected BookBackupContract.BackupPresenter initPresenter() {
        return new BookBackupPresenter();
    }

    /**
     * Import-mode entry point. No book extra is sent, so a successful import comes back to the
     * fragment's onActivityResult as RESULT_OK.
     */
    public static void start(Fragment startFragment, int requestCode) {
        startFragment.startActivityForResult(new Intent(startFragment.t(), BookBackupActivity.class), requestCode);
    }

    /**
     * Export-mode entry point. It is started without a request code, so export outcomes are shown
     * only as toasts on this screen.
     */
    public static void start(Context context, BookBackupVo backupBook) {
        context.startActivity(new Intent(context, BookBackupActivity.class)
                .putExtra(BOOK_BACKUP, backupBook));
    }

    /*========================================== create/init ==========================================*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the screen is opened through the fragment entry point, and that
        // switches every branch below into import mode.
        backupBook = getIntent().getParcelableExtra(BOOK_BACKUP);
        setContentView(R.layout.activity_chapter_storage);

        currentDir = FileStorage.getStorageDir();
        // Browsing starts in the storage folder, but the Up button stops two levels above it; for
        // a storage folder /x/y/z the root becomes /x.
        rootDir = currentDir.getParentFile().getParentFile();
        // openDirectory writes to pathView and upView, which are assigned only in initViews, so
        // those views must already exist once setContentView returns.
        openDirectory(currentDir);
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeAdapter<>(new ArrayList<>());
        // Tapping a book file imports it only in import mode; in export mode a file row does
        // nothing.
        adapter.register(StorageBook.class, new StorageBookBinder((view, vo) -> {
            if (backupBook == null) {
                ((BookBackupContract.BackupPresenter) presenter).importBook(vo.file);
            }
            // else ignore
        }));
        // Tapping a folder row navigates into it, and the list is replaced once the presenter
        // answers.
        adapter.register(StorageDirectory.class, new DirectoryItemBinder((view, vo) -> openDirectory(vo.file)));

        TitleBar titleBar = findViewById(R.id.titleBar);
        exportView = findViewById(R.id.export);
        View divider = findViewById(R.id.divider);
        // Only export mode gets the create-folder icon and the export button; import mode hides
        // the export view together with its divider.
        if (backupBook != null) {
            titleBar.setTitle("导出书籍");
            titleBar.setRightIcon(R.drawable.icon_chapter_create_directory).setOnClickListener(this);
            exportView.setOnClickListener(this);
        } else {
            titleBar.setTitle("导入书籍");
            // 隐藏
            ViewUtils.hide(exportView, divider);
        }
        pathView = findViewById(R.id.path);
        upView = findViewById(R.id.up);
        upView.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider_line = ContextCompat.getDrawable(this, R.drawable.divider_line);
        itemDecoration.setDrawable(divider_line);
        rv.addItemDecoration(itemDecoration);
        rv.setAdapter(adapter);
    }

    /*========================================= method ==========================================*/

    @Override
    public void onClick(View v) {
        // This guard covers every button, so navigation, folder creation and export cannot run
        // against a folder whose listing has not arrived yet.
        if (loading) {
            ToastUtils.showInfo(this, "目录加载中...");
            return;
        }

        switch (v.getId()) {
            case R.id.titleRight: // 创建文件夹
                // The new folder is created inside currentDir, and the presenter reports it
                // through showDirectory, which inserts it without reloading the list.
                DirectoryPickerDialog.newInstance()
                        .setListener(fileName -> ((BookBackupContract.BackupPresenter) presenter).createDirectory(currentDir, fileName))
                        .show(getSupportFragmentManager());
                break;

            case R.id.up: // 上一级
                // upView is disabled at rootDir, so this only climbs while currentDir is below the
                // root.
                openDirectory(currentDir.getParentFile());
                break;

            case R.id.export: // 导出
                boolean exists = false;
                // Only the rows of the current folder are scanned. A book counts as a clash when
                // its name begins with the export name, so exporting "Tale" also matches any file
                // named "Tale" plus a suffix. The first clash opens the overwrite dialog and stops
                // the scan, and the export then runs only if the user confirms.
                for (Object item : adapter.getItems()) {
                    if (item instanceof StorageBook) {
                        StorageBook book = (StorageBook) item;
                        if (book.name.startsWith(backupBook.name)) {
                            ConfirmDialog.newInstance("已存在同名书籍文件", "是否覆盖已有的书籍文件")
                                    .setListener((ConfirmDialog.ConfirmListener) sure -> {
                                        if (sure) {
                                            ((BookBackupContract.BackupPresenter) presenter).exportBook(currentDir, backupBook);
                                        }
                                    }).show(getSupportFragmentManager());
                            exists = true;
                            break;
                        }
                    }
                }
                // When no row clashes, the export runs at once without a dialog.
                if (exists == false) {
                    ((BookBackupContract.BackupPresenter) presenter).exportBook(currentDir, backupBook);
                }
                break;
        }
    }

    /**
     * loading is set before the request and cleared when showDirectoryList answers.
     */
    private void openDirectory(File dir) {
        loading = true;
        currentDir = dir;
        ((BookBackupContract.BackupPresenter) presenter).loadDirectory(currentDir);

        pathView.setText(PathUtils.getDisplayPath(currentDir));
        // Up is enabled for every folder except rootDir; the comparison uses File.equals, which
        // compares paths.
        upView.setEnabled(rootDir.equals(currentDir) == false);
    }

    /* -------------------------------------- callback -------------------------------------- */

    @Override
    public void showDirectoryList(List<StorageFile> items, String errorTip) {
        // On error the previous list stays on screen, but loading is still cleared below so the
        // buttons respond again.
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        loading = false;
    }

    @Override
    public void showDirectory(StorageFile item, String errorTip) {
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else {
            // This keeps folders in ascending name order: the new folder goes before the first
            // folder whose name sorts after it, so folders a and c plus a new b give a, b, c.
            // Non-folder rows are skipped, and if no folder sorts after the new one it is appended
            // at the very end of the list.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object cloud = adapter.getItems().get(i);
                if (cloud instanceof StorageDirectory) {
                    StorageDirectory direction = (StorageDirectory) cloud;
                    if (direction.name.compareTo(item.name) > 0) {
                        adapter.getItems().add(i, item);
                        adapter.notifyItemInserted(i);
                        return;
                    }
                }
            }
            adapter.getItems().add(item);
            adapter.notifyItemInserted(adapter.getItems().size() - 1);
        }
    }

    @Override
    public void bookImport(String errorTip) {
        // On an import failure the picker stays open so another file can be chosen.
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else {
            // On success RESULT_OK is handed back to the fragment that started this screen, and
            // the screen closes.
            setResult(RESULT_OK);
            onBackPressed();
        }
    }

    @Override
    public void bookExport(StorageBook item, String errorTip) {
        if (errorTip != null) {
            ToastUtils.showError(this, errorTip);
        } else {
            // Only book rows are walked. A row with the same name is replaced in place; otherwise
            // the book goes before the first book whose name sorts lower, which keeps book rows in
            // descending name order. For example, with rows c, a and an exported b, c compares
            // greater and is passed, a compares lower, so b lands between them.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object n = adapter.getItems().get(i);
                if (n instanceof StorageBook) {
                    StorageBook v = (StorageBook) n;
                    int r = v.name.compareTo(item.name);
                    if (r == 0) { // 覆盖
                        adapter.getItems().set(i, item);
                        adapter.notifyItemChanged(i);
                        showExportSuccess();
                        return;
                    } else if (r < 0) { // 插入
                        adapter.getItems().add(i, item);
                        adapter.notifyItemInserted(i);
                        showExportSuccess();
                        return;
                    }
                }
            }
            // 到最后
            adapter.getItems().add(item);
            // This is reached when no book row sorts lower, including when the folder holds no
            // books; the book then goes after every row.
            adapter.notifyItemInserted(adapter.getItems().size() - 1);
            showExportSuccess();
        }
    }

    private void showExportSuccess() {
        ToastUtils.showSuccess(this, "书籍导出成功");
    }

    /*============================================ end ============================================*/

    @Override
    protected String getPageTitle() {
        return "书籍备份";
    }

}
