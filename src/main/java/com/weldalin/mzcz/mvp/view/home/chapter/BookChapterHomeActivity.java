/*
 * Hosts a book's chapter management screen: it reads a book id from the launching intent, asks the
 * presenter for the book's name and word count, and switches one container between a chapter list
 * fragment and a trash fragment through two selectable tabs. Both fragments are created lazily and
 * tagged with their class simple names, so they can be found again after the activity is
 * recreated. currentFragment records whichever fragment was last shown. A more menu starts a sync,
 * volume management or chapter sorting, and results from those screens reload the affected
 * fragments. A successful result from any of them, or a trashed or recovered chapter, sets this
 * activity's own result to OK so its caller can refresh.
 */
package com.weldalin.mzcz.mvp.view.home.chapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookStatVo;
import com.weldalin.mzcz.mvp.presenter.home.chapter.ChapterManagerContract;
import com.weldalin.mzcz.mvp.presenter.home.chapter.ChapterManagerPresenter;
import com.weldalin.mzcz.mvp.view.home.volume.BookVolumeListActivity;
import com.weldalin.mzcz.mvp.view.write.WriteActivity;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.MoreMenuDialog;

public class BookChapterHomeActivity extends BaseActivity implements View.OnClickListener, ChapterManagerContract.ChapterManagerView, MoreMenuDialog.MoreMenuListener {
    
    /**
     * Intent extra key for the book id, written by start and read back in onCreate.
     */
    private static final String EXTRA_BOOK_ID = "BOOK_ID";
    /**
     * Request codes that onActivityResult uses to tell apart the write, chapter sort and volume
     * list screens this activity launches.
     */
    private static final int REQUEST_WRITE = 10;
    private static final int REQUEST_SORT_CHAPTER = 20;
    private static final int REQUEST_VOLUME_LIST = 30;

    private FragmentManager fragmentManager;
    private ChapterListFragment chapterListFragment;
    private ChapterTrashFragment chapterTrashFragment;
    /**
     * The fragment most recently given to a transaction by showChapterList or showTrashList. It
     * stays null after a recreation until one of them runs, which is why showChapterList falls
     * back to the restored trash fragment.
     */
    private Fragment currentFragment;

    private ImageView moreButton;
    private TextView nameView, wordsView, chapterListView, trashListView;

    private String bookId;
    
    /**
     * Launches this screen for a result from a fragment, with the book id under EXTRA_BOOK_ID;
     * onCreate finishes at once if that id is null or empty.
     */
    public static void start(Fragment fragment, int requestCode, String bookId) {
        Intent intent = new Intent(fragment.r(), BookChapterHomeActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager still holds the fragments that were added earlier,
        // so they are looked up by the same simple-name tags that showChapterList and
        // showTrashList used; without this lookup, a field left null would cause a second instance
        // to be added to the container.
        if (savedInstanceState != null) {
            // 从保存的状态中恢复Fragment
            chapterListFragment = (ChapterListFragment) getSupportFragmentManager().findFragmentByTag(ChapterListFragment.class.getSimpleName());
            chapterTrashFragment = (ChapterTrashFragment) getSupportFragmentManager().findFragmentByTag(ChapterTrashFragment.class.getSimpleName());
        }
        // The id is checked before any layout is set, so a missing id finishes the activity
        // without inflating anything.
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_book_chapter_manager);
        // refresh loads the header stats, and callOnClick runs onClick for the chapter tab, which
        // makes the chapter list the first page; this relies on chapterListView having been bound
        // in initViews by this point.
        refresh();
        chapterListView.callOnClick();
    }

    @Override
    protected void initViews() {
        fragmentManager = getSupportFragmentManager();
        
        // setRightImage returns the right-hand image view, and onClick matches it by
        // R.id.titleRight to open the more menu.
        moreButton = ((TitleBar) findViewById(R.id.titleBar)).setRightImage(R.drawable.selector_more);
        moreButton.setOnClickListener(this);
        
        nameView = findViewById(R.id.name);
        wordsView = findViewById(R.id.words);
        chapterListView = findViewById(R.id.chapterList);
        chapterListView.setOnClickListener(this);
        trashListView = findViewById(R.id.trashList);
        trashListView.setOnClickListener(this);
        findViewById(R.id.create).setOnClickListener(this);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        onPageRestart();
    }
    
    /**
     * A subclass can override this to supply a different presenter; refresh and onSync cast the
     * presenter field back to this contract, so any replacement must implement it.
     */
    protected ChapterManagerContract.ChapterManagerPresenterContract newPresenter() {
        return new ChapterManagerPresenter();
    }

    @Override
    protected String getPageTitle() {
        return "章节管理";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:
                MoreMenuDialog.newInstance()
                        .setListener(this)
                        .show(getSupportFragmentManager());
                break;
            case R.id.chapterList:
                showChapterList();
                break;
            case R.id.trashList:
                showTrashList();
                break;
            case R.id.create:
                WriteActivity.start(this, REQUEST_WRITE, bookId);
                break;
        }
    }
    
    /**
     * When error is non-null only a toast is shown, and the previous name and word count stay on
     * screen.
     */
    @Override
    public void showBookStat(BookStatVo book, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        nameView.setText(book.name);
        wordsView.setText(book.totalWords);
    }

    /**
     * Reloads the header and every fragment created so far; a fragment that has never been shown
     * is still null and is skipped.
     */
    @Override
    public void refreshAll() {
        refresh();
        if (chapterListFragment != null) {
            chapterListFragment.reload();
        }
        if (chapterTrashFragment != null) {
            chapterTrashFragment.reload();
        }
    }

    @Override
    public void showProgress() {
        ToastUtils.make(this, "正在同步", -2).show();
    }

    /**
     * The toast depends only on whether error is null; a failure appends the presenter's message
     * to the failure text.
     */
    @Override
    public void hideProgress(String error) {
        if (error == null) {
            ToastUtils.showSuccess(this, "已同步");
        } else {
            ToastUtils.showError(this, "同步失败，" + error);
        }
    }

    private void showChapterList() {
        // Clicking the tab that is already selected does nothing, so a repeated click builds no
        // new transaction.
        if (chapterListView.isSelected()) {
            return;
        }
        chapterListView.setSelected(true);
        trashListView.setSelected(false);
        
        // The visible fragment is passed to b before the list fragment is added or passed to c.
        // When currentFragment is null but a trash fragment was restored, that fragment takes its
        // place, so after recreation it is handled the same way as a page shown earlier.
        FragmentTransaction transaction = fragmentManager.a();
        if (currentFragment != null) {
            transaction.b(currentFragment);
        } else if (chapterTrashFragment != null) {
            transaction.b(chapterTrashFragment);
        }
        // The list fragment is created at most once per activity instance and is added under its
        // class simple name, which is the tag onCreate searches for on recreation.
        if (chapterListFragment == null) {
            chapterListFragment = ChapterListFragment.newInstance(bookId);
            transaction.a(R.id.container, chapterListFragment, ChapterListFragment.class.getSimpleName());
        } else {
            transaction.c(chapterListFragment);
        }
        // Set before transaction.i() runs, so the next tab switch hands this fragment to b.
        currentFragment = chapterListFragment;
        transaction.i();
    }

    /**
     * Mirrors showChapterList for the trash fragment, but when currentFragment is null nothing is
     * passed to b.
     */
    private void showTrashList() {
        if (trashListView.isSelected()) {
            return;
        }
        trashListView.setSelected(true);
        chapterListView.setSelected(false);
        
        FragmentTransaction transaction = fragmentManager.a();
        if (currentFragment != null) {
            transaction.b(currentFragment);
        }
        if (chapterTrashFragment == null) {
            chapterTrashFragment = ChapterTrashFragment.newInstance(bookId);
            transaction.a(R.id.container, chapterTrashFragment, ChapterTrashFragment.class.getSimpleName());
        } else {
            transaction.c(chapterTrashFragment);
        }
        currentFragment = chapterTrashFragment;
        transaction.i();
    }

    /**
     * Menu callback from MoreMenuDialog that starts a sync through the presenter.
     */
    @Override
    public void onSync() {
        ((ChapterManagerContract.ChapterManagerPresenterContract) presenter).sync();
    }

    @Override
    public void onVolumeManager() {
        BookVolumeListActivity.start(this, REQUEST_VOLUME_LIST, bookId);
    }

    @Override
    public void onChapterSort() {
        BookChapterSortActivity.start(this, REQUEST_SORT_CHAPTER, bookId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; after the switch, any request code, including an
        // unrecognised one, sets this activity's result to OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_WRITE:
                    // A write result reloads the chapter list only when the returned intent
                    // carries a BOOK_CHAPTER_ID extra.
                    if (chapterListFragment != null && data.getStringExtra("BOOK_CHAPTER_ID") != null) {
                        chapterListFragment.reload();
                    }
                    break;
                case REQUEST_SORT_CHAPTER:
                    ToastUtils.showSuccess(this, "排序成功");
                    if (chapterListFragment != null) {
                        chapterListFragment.reload();
                    }
                    break;
                case REQUEST_VOLUME_LIST:
                    // Changes to volumes trigger refreshAll, which reloads the header and both
                    // fragments.
                    refreshAll();
                    break;
            }
            setResultOk();
        }
    }

    /**
     * Loads the header stats for bookId through the presenter; called from onCreate, refreshAll
     * and the chapter trash and recover callbacks.
     */
    public void refresh() {
        ((ChapterManagerContract.ChapterManagerPresenterContract) presenter).loadBook(bookId);
    }

    /**
     * Trashing a chapter changes the book's stats, so the header is reloaded and the result set to
     * OK.
     */
    public void onChapterTrash(String chapterId) {
        refresh();
        setResultOk();
    }

    /**
     * Recovery reloads the chapter list fragment, if it exists, and the header stats, then sets
     * the result to OK.
     */
    public void onChapterRecover(String chapterId) {
        if (chapterListFragment != null) {
            chapterListFragment.reload();
        }
        refresh();
        setResultOk();
    }
    
    /**
     * RESULT_OK with no data intent: the caller learns only that something changed, not what.
     */
    private void setResultOk() {
        setResult(Activity.RESULT_OK);
    }
}
