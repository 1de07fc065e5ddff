/*
 * Hosts a book's chapter management screen: a header with the book's name and word count, loaded
 * through the BookStat presenter, and three tabs (chapter list, outline list, trash) whose
 * fragments share one container and are shown or hidden rather than replaced. The create and order
 * buttons change with the selected tab, and the more dialog leads to chapter sort, volume
 * management and sync. Results from launched screens, refreshAll and the public recover and trash
 * hooks reload the header and the lists that exist. Most of these paths also set this activity's
 * result to OK, so the caller knows the book changed.
 */
package com.weldalin.mzcz.mvp.view.write.book.chapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.h.analytics.StatisticsManager;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.data.bean.vo.BookStatVo;
import com.weldalin.mzcz.mvp.model.biz.CurrentUserHolder;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.mvp.view.write.book.outline.BookOutlineListFragment;
import com.weldalin.mzcz.mvp.view.write.book.volume.BookVolumeListActivity;
import com.weldalin.mzcz.book.manage.BookStatContract;
import com.weldalin.mzcz.book.manage.BookStatPresenterImpl;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.BookChapterManagerDialog;
import com.weldalin.mzcz.widget.dialog.ConfirmDialog;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BookChapterOutlineActivity
    extends BaseActivity<BookStatContract.BookStatView, BookStatContract.BookStatPresenter, Object>
    implements BookStatContract.BookStatView, View.OnClickListener, BookChapterManagerDialog.ChapterManagerListener
{
    /**
     * Intent extra key for the book id; both start overloads set it, and onCreate stops through
     * finishWhenEmpty when it comes back empty.
     */
    public static final String BOOK_ID = "BOOK_ID";
    
    /**
     * Request codes for screens launched from here; onActivityResult chooses what to refresh by
     * these codes, and only for RESULT_OK.
     */
    private static final int REQUEST_WRITE = 10;
    private static final int REQUEST_SORT = 20;
    private static final int REQUEST_VOLUME = 30;
    
    private String bookId;
    
    private TextView nameView, wordsView;
    private TextView createButton;
    private TextView orderButton;
    
    /**
     * Each tab's fragment is created on its first show and then kept, so switching tabs keeps each
     * list's state; a null field means that tab has not been opened yet.
     */
    private ChapterTrashFragment chapterListFragment;
    private BookOutlineListFragment outlineListFragment;
    private OutlineTrashFragment trashListFragment;
    
    private String[] tabTitles;
    /**
     * Drives the indicator's selected state by hand; title clicks call handlePageSelected after
     * swapping fragments, since no pager is attached.
     */
    private FragmentContainerHelper tabNavigator;
    
    /**
     * Both overloads launch for a result, so the caller learns through RESULT_OK whether chapters,
     * outlines or stats changed.
     */
    public static void start(BaseActivity activity, int responseCode, String bookId)
    {
        activity.startActivityForResult(new Intent(activity, BookChapterOutlineActivity.class)
            .putExtra(BOOK_ID, bookId), responseCode);
    }
    
    public static void start(Fragment fragment, int responseCode, String bookId)
    {
        fragment.startActivityForResult(new Intent(fragment.getContext(), BookChapterOutlineActivity.class)
            .putExtra(BOOK_ID, bookId), responseCode);
    }
    
    @Override
    protected BookStatContract.BookStatPresenter initPresenter()
    {
        return new BookStatPresenterImpl();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 检查参数
        bookId = getIntent().getStringExtra(BOOK_ID);
        // Without a book id nothing can be loaded, so setup stops here.
        if (finishWhenEmpty(bookId)) return;
        // 回复界面
        if (savedInstanceState != null) {
            // The lookups use the same class-name tags the show*Tab methods add fragments with, so
            // after recreation the existing fragments are reused instead of a second copy being
            // added to the container.
            FragmentManager fm = getSupportFragmentManager();
            chapterListFragment = (ChapterTrashFragment) fm.findFragmentByTag(ChapterTrashFragment.class.getName());
            outlineListFragment = (BookOutlineListFragment) fm.findFragmentByTag(BookOutlineListFragment.class.getName());
            trashListFragment = (OutlineTrashFragment) fm.findFragmentByTag(OutlineTrashFragment.class.getName());
        }
        // 初始化
        setContentView(R.layout.activity_book_chapter_manager, -1);
        // Asks the presenter for the header stats; the answer arrives in showBookStat.
        refresh();
        StatisticsManager.getInstance().trackButtonClick(this, "书架页", "纲章管理");
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Reapplied on every resume, so an orientation setting changed on another screen takes
        // effect when the user comes back.
        onLandscape();
    }
    
    public void onLandscape()
    {
        setRequestedOrientation(SyncManager.getInstance().getSetup().isLandscape() ?
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected void initViews()
    {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        orderButton = (TextView) findViewById(R.id.order);
        orderButton.setOnClickListener(this);
        // Restores the saved sort direction; the same key is written each time the order button is
        // toggled.
        orderButton.setSelected((Boolean) MMKVHelper.get("SP_CHAPTER_LIST_ORDER_DESC", false));
        nameView = (TextView) findViewById(R.id.name);
        wordsView = (TextView) findViewById(R.id.words);
        createButton = (TextView) findViewById(R.id.create);
        createButton.setOnClickListener(this);
        
        // Index order here must match the switch in the title click listener: 0 chapters, 1
        // outlines, 2 trash.
        tabTitles = new String[]{"章节列表", "大纲列表", "纲章回收站"};
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        tabNavigator = new FragmentContainerHelper(magicIndicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return tabTitles.length;
            }
    
            @Override
            public IPagerTitleView getTitleView(Context context, int index)
            {
                ColorTransitionPagerTitleView simplePagerTitleView =
                    new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabTitles[index]);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.grey_B0));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.black_2A));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    
                simplePagerTitleView.setOnClickListener(v -> {
                    switch (index) {
                        case 0:
                            showChapterTab();
                            break;
                        case 1:
                            showOutlineTab();
                            break;
                        case 2:
                            showTrashTab();
                            break;
                    }
                    tabNavigator.handlePageSelected(index);
                });
                simplePagerTitleView.setTextSize(14);
                return simplePagerTitleView;
            }
    
            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setRoundRadius(DisplayUtils.dp3);
                indicator.setLineWidth(DisplayUtils.dpToPx(14.0F));
                indicator.setColors(ContextCompat.getColor(context, R.color.blue));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // 显示默认页
        showChapterTab();
    }
    
    /**
     * The create button's tag true makes onClick open a new chapter, and the order button is shown
     * only on this tab because it acts on the chapter list. The other two fragments are hidden,
     * not removed, in the same transaction.
     */
    private void showChapterTab()
    {
        createButton.setText("新增章节");
        createButton.setTag(true);
        ViewUtils2.setVisible(createButton, orderButton);
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (outlineListFragment != null) ft.hide(outlineListFragment);
        if (trashListFragment != null) ft.hide(trashListFragment);
        if (chapterListFragment == null) {
            chapterListFragment = ChapterTrashFragment.newInstance(bookId);
            ft.add(R.id.container, chapterListFragment, ChapterTrashFragment.class.getName());
        } else {
            ft.show(chapterListFragment);
        }
        ft.commit();
    }
    
    /**
     * Tag false makes the create button open a new outline; ordering is hidden because it only
     * reverses the chapter list.
     */
    private void showOutlineTab()
    {
        createButton.setText("新增大纲");
        createButton.setTag(false);
        ViewUtils2.setVisible(createButton);
        ViewUtils2.setGone(orderButton);
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (chapterListFragment != null) ft.hide(chapterListFragment);
        if (trashListFragment != null) ft.hide(trashListFragment);
        if (outlineListFragment == null) {
            outlineListFragment = BookOutlineListFragment.newInstance(bookId);
            ft.add(R.id.container, outlineListFragment, BookOutlineListFragment.class.getName());
        } else {
            ft.show(outlineListFragment);
        }
        ft.commit();
    }
    
    private void showTrashTab()
    {
        // The trash tab has no create or order action, so both buttons go; createButton's last tag
        // is not read while the button is gone.
        ViewUtils2.setGone(createButton, orderButton);
    
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (chapterListFragment != null) ft.hide(chapterListFragment);
        if (outlineListFragment != null) ft.hide(outlineListFragment);
        if (trashListFragment == null) {
            trashListFragment = OutlineTrashFragment.newInstance(bookId);
            ft.add(R.id.container, trashListFragment, OutlineTrashFragment.class.getName());
        } else {
            ft.show(trashListFragment);
        }
        ft.commit();
    }
    
    private void setResultOk()
    {
        // Returns the launch intent, still holding BOOK_ID, as the result data.
        setResult(Activity.RESULT_OK, getIntent());
    }
    
    @Override
    public void onClick(View v)
    {
        // Drops repeated rapid taps, so a double tap does not open two screens or toggle the order
        // twice.
        if (ViewUtils2.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
                BookChapterManagerDialog.newInstance().show(getSupportFragmentManager());
                break;
            case R.id.order:
                // Toggle, save, then have the chapter fragment reverse its list; for example an
                // unselected button becomes selected and true is stored for the next visit.
                orderButton.setSelected(!orderButton.isSelected());
                MMKVHelper.put("SP_CHAPTER_LIST_ORDER_DESC", orderButton.isSelected());
                chapterListFragment.reverseChapters();   // 排序
                break;
            case R.id.create:
                // The tag set by the tab methods chooses between a new chapter and a new outline;
                // both come back under REQUEST_WRITE.
                if ((boolean) createButton.getTag()) WriteBookActivity.start(this, REQUEST_WRITE, bookId);
                else WriteBookActivity.startOutline(this, REQUEST_WRITE, bookId);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result refreshes anything, and after the matching lists are refreshed it is
        // passed on as this screen's own OK result; cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // 更新相关列表
            switch (requestCode) {
                case REQUEST_WRITE:
                    refreshAll();
                    break;
                case REQUEST_SORT:
                    showSuccess("排序成功");
                    if (chapterListFragment != null) chapterListFragment.refreshList();
                    break;
                case REQUEST_VOLUME:
                    if (chapterListFragment != null) chapterListFragment.refreshList();
                    break;
            }
            setResultOk();
        }
    }
    
    @Override
    public void onChapterSort()
    {
        // 进入排序界面
        BookChapterSortActivity.start(this, REQUEST_SORT, bookId);
    }
    
    @Override
    public void onVolumeManager()
    {
        // 进入分卷管理
        BookVolumeListActivity.start(this, REQUEST_VOLUME, bookId);
    }
    
    @Override
    public void onSync()
    {
        // Three branches in order: when a current user is held, only a snackbar built from that
        // user's id is shown; otherwise a VIP session asks the presenter to reload; anyone else
        // gets a prompt whose confirm button opens the VIP screen.
        if (CurrentUserHolder.hasCurrentUser()) {
            SnackbarUtils.showDefault(this, CurrentUserHolder.getUserId());
        } else if (SessionManager.getSelf().isVip()) {
            presenter.reload();
        } else {
            ConfirmDialog.newInstanceWithButtons("温馨提示", "云同步为会员功能，请开通会员后使用", "开通", "取消")
                .setListener((confirmed, payload) -> {
                    if (confirmed) { VipActivity.start(this); }
                })
                .show(getSupportFragmentManager());
        }
    }
    
    /**
     * Reloads only the header stats; the lists are not touched.
     */
    public void refresh() { presenter.loadBookStat(bookId); }
    @Override
    public void refreshAll() {
        // Only fragments that have already been created are reloaded, and the trash list is not
        // among them.
        refresh();
        if (chapterListFragment != null) chapterListFragment.refreshList();
        if (outlineListFragment != null) outlineListFragment.refreshList();
    }
    /**
     * Only the outline list is reloaded; unlike chapter recovery, the header stats and the
     * activity result stay as they are.
     */
    public void onOutlineRecover() {
        if (outlineListFragment != null) outlineListFragment.refreshList();
    }
    public void onChapterRecover() {
        if (chapterListFragment != null) chapterListFragment.refreshList();
        refresh();
        setResultOk();
    }
    /**
     * Reloads the header stats and marks the result OK; the chapter list itself is not reloaded
     * here.
     */
    public void onChapterTrash(String trashId) {
        refresh();
        setResultOk();
    }
    
    
    @Override
    public void showBookStat(BookStatVo vo, String msg)
    {
        // Stops when showError(msg) returns true, leaving the header as it was.
        if (showError(msg)) return;
        nameView.setText(vo.name);
        wordsView.setText(vo.totalWords);
    }
    
    @Override
    public void showProgress()
    {
        SnackbarUtils.createWarningSnackbar(this, "正在同步", -2).show();
    }
    
    @Override
    public void hideProgress(String message)
    {
        // A null message means the sync finished; any other text is appended to the failure notice
        // after 同步失败，.
        if (message == null) {
            SnackbarUtils.showSuccess(this, "已同步");
        } else {
            SnackbarUtils.showErrorLong(this, "同步失败，" + message);
        }
    }
}
