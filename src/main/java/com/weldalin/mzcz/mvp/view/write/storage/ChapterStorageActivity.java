/*
 * Lets the user browse folders of chapter files, either to pick a chapter to import or to export
 * one as a TXT file, depending on whether the start intent carries a ChapterExportVo. Each
 * navigation goes through loadDirectory, which sets the loading flag and asks the presenter for a
 * listing. The presenter answers through the StorageContract.View callbacks (showDirectoryList,
 * showDirectory, importChapter, exportChapter), which update the shared adapter list in place.
 * While a listing is pending, button clicks in onClick only show a "loading" toast.
 */
package com.weldalin.mzcz.mvp.view.write.storage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.weldalin.mzcz.data.bean.vo.ChapterExportVo;
import com.weldalin.mzcz.data.bean.vo.StorageChapter;
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.binder.ChapterItemBinder;
import com.weldalin.mzcz.data.binder.DirectoryItemBinder;
import com.weldalin.mzcz.lib.FileStorage;
import com.weldalin.mzcz.utils.PathUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;
import com.weldalin.mzcz.widget.dialog.DirectoryPickerDialog;

import java.io.File;
import java.util.List;

public class ChapterStorageActivity extends BaseActivity implements View.OnClickListener, StorageContract.View {
    /** 导出章节 */
    public static final String CHAPTER_EXPORT = "CHAPTER_EXPORT";
    
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChapterStorageActivity.class), requestCode);
    }
    
    /**
     * Starts the page in export mode: the value object is passed under CHAPTER_EXPORT and read
     * back in onCreate.
     */
    public static void start(Activity activity, int requestCode, ChapterExportVo vo) {
        activity.startActivityForResult(new Intent(activity, ChapterStorageActivity.class)
                .putExtra(CHAPTER_EXPORT, vo), requestCode);
    }
    
    /**
     * Null means import mode and non-null means export mode; initViews and onClick branch on this.
     */
    private ChapterExportVo exportVo;
    private MultiTypeAdapter<Object> adapter;
    // tools
    private File rootDirectory;
    private File currentDirectory;
    /**
     * Set by loadDirectory and cleared by showDirectoryList; onClick refuses to act while it is
     * true.
     */
    private boolean loading;
    // view
    private TextView pathView;
    private TextView upView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        // Read before setContentView, so the mode is known when the views are configured.
        exportVo = getIntent().getParcelableExtra(CHAPTER_EXPORT);
        setContentView(R.layout.activity_chapter_storage);
        currentDirectory = FileStorage.getChapterDirectory();
        // The browsing root is two levels above the default chapter directory; the up button is
        // disabled once that root is reached.
        rootDirectory = currentDirectory.getParentFile().getParentFile();
        // 加载初始目录
        loadDirectory(currentDirectory);
    }
    
    @Override
    protected void initViews() {
        adapter = new MultiTypeAdapter<>();
        // 章节列表
        adapter.register(StorageChapter.class, new ChapterItemBinder((v, data) -> {
            // In export mode, tapping a chapter does nothing; in import mode, the presenter reads
            // the file and reports back through importChapter.
            if (exportVo == null) {
                ((StorageContract.Presenter) presenter).readChapter(data.file);
            }
        }));
        // 目录列表
        adapter.register(StorageDirectory.class, new DirectoryItemBinder((v, data) -> {
            // Tapping a directory opens it, which resets the list through a new listing.
            loadDirectory(data.file);
        }));

        // content view =================
        // title bar
        TitleBar titleBar = findViewById(R.id.titleBar);
        TextView exportView = findViewById(R.id.export);
        View divider = findViewById(R.id.divider);
        // Only export mode shows the create-directory icon and the export button; import mode
        // hides the export button and its divider.
        if (exportVo != null) { // 导出章节
            titleBar.setTitle("导出TXT文件");
            titleBar.addRightIcon(R.drawable.icon_chapter_create_directory).setOnClickListener(this);
            exportView.setOnClickListener(this);
        } else { // 导入章节
            titleBar.setTitle("导入章节");
            ViewUtils.gone(exportView, divider);
        }
        pathView = findViewById(R.id.path);
        upView = findViewById(R.id.up);
        upView.setOnClickListener(this);
        // list
        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider2 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        //noinspection ConstantConditions
        divider2.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_line));
        recyclerView.addItemDecoration(divider2);
        recyclerView.setAdapter(adapter);
    }
    
    @Override
    protected String getPageTitle() {
        return "章节导入/导出";
    }
    
    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }
    
    /**
     * Protected hook, so a subclass can supply a different StorageContract.Presenter; callers cast
     * presenter to that interface.
     */
    protected StorageContract.Presenter newPresenter() {
        return new StoragePresenter();
    }
    
    @Override
    public void showDirectoryList(List<StorageFile> list, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        // The click lock from loadDirectory is released once a listing result arrives.
        loading = false;
    }
    
    @Override
    public void onClick(View v) {
        // 目录加载中禁止任何操作
        if (loading) {
            ToastUtils.showInfo(this, "目录加载中...");
            return;
        }
        switch (v.getId()) {
            case R.id.up:
                // Goes one level up; the button is disabled at rootDirectory, so this does not
                // climb above the root.
                loadDirectory(currentDirectory.getParentFile());
                break;
            // The right title icon, which is added only in export mode; the new directory comes
            // back through showDirectory.
            case R.id.titleRight:
                // 创建目录
                DirectoryPickerDialog.newInstance()
                        .setListener(directoryName -> ((StorageContract.Presenter) presenter).createDirectory(currentDirectory, directoryName))
                        .show(getSupportFragmentManager());
                break;
            case R.id.export:
                // 导出章节
                for (Object datum : adapter.getItems()) {
                    if (datum instanceof StorageChapter) {
                        StorageChapter chapter = (StorageChapter) datum;
                        if (chapter.name.startsWith(exportVo.name)) {
                            ConfirmDialog.newInstance("已存在同名章节文件", "是否覆盖已有的章节文件")
                                    .setListener((ConfirmDialog.ConfirmListener) confirm -> {
                                        if (confirm) {
                                            ((StorageContract.Presenter) presenter).writeChapter(currentDirectory, exportVo);
                                        }
                                    })
                                    .show(getSupportFragmentManager());
                            // Returns so that the write happens only from the dialog's confirm
                            // branch, not twice.
                            return;
                        }
                    }
                }
                ((StorageContract.Presenter) presenter).writeChapter(currentDirectory, exportVo);
                break;
        }
    }
    
    @Override
    public void showDirectory(StorageFile sf, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
        } else {
            // Inserts the new directory before the first directory whose name sorts after it. For
            // example, with "a" and "c" listed, "b" goes before "c".
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object data = adapter.getItems().get(i);
                if (data instanceof StorageDirectory && ((StorageDirectory) data).name.compareTo(sf.name) > 0) {
                    adapter.getItems().add(i, sf);
                    adapter.notifyItemInserted(i);
                    return;
                }
            }
            // No later-sorting directory was found, so the entry is appended at the end.
            adapter.getItems().add(sf);
            adapter.notifyItemInserted(adapter.getLastPosition());
        }
    }
    
    /**
     * 导入章节结果
     */
    @Override
    public void importChapter(ChapterExportVo data, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
        } else {
            // Returns the imported chapter under the same CHAPTER_EXPORT key to the activity that
            // started this page.
            setResult(RESULT_OK, new Intent().putExtra(CHAPTER_EXPORT, data));
            onBackPressed();
        }
    }
    
    /**
     * 导出章节结果
     */
    @Override
    public void exportChapter(StorageFile sf, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
        } else {
            // Chapter entries are kept in descending name order. An equal name replaces the entry
            // (an overwrite), and otherwise the new file goes before the first smaller name. For
            // example, with "c" and "a" listed, "b" is inserted before "a".
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object data = adapter.getItems().get(i);
                if (data instanceof StorageChapter) {
                    int compare = ((StorageChapter) data).name.compareTo(sf.name);
                    if (compare == 0) {
                        // 更新数据
                        adapter.getItems().set(i, sf);
                        adapter.notifyItemChanged(i);
                        // 导出成功
                        showExportSuccess();
                        return;
                    } else if (compare < 0) {
                        adapter.getItems().add(i, sf);
                        adapter.notifyItemInserted(i);
                        // 导出成功
                        showExportSuccess();
                        return;
                    }
                }
            }
            // Every chapter sorted after the new name, or there were no chapters, so the file is
            // appended.
            adapter.getItems().add(sf);
            adapter.notifyItemInserted(adapter.getLastPosition());
            showExportSuccess();
        }
    }
    
    private void showExportSuccess() {
        ToastUtils.showSuccess(this, "章节导出成功");
    }
    
    
    /**
     * 加载目录
     */
    private void loadDirectory(File path) {
        this.loading = true;
        // Updated before the listing returns, so "up", "create directory" and "export" all act on
        // this path.
        this.currentDirectory = path;
        // 加载路径文件列表
        ((StorageContract.Presenter) presenter).listDirectory(path);
        pathView.setText(PathUtils.getDisplayPath(currentDirectory));
        // File.equals compares abstract paths, so "up" stays enabled everywhere except at the
        // exact root path.
        upView.setEnabled(!rootDirectory.equals(path));
    }
}
