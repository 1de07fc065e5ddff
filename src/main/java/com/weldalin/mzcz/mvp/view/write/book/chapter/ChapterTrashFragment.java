/*
 * Shows a book's volumes with expandable chapter rows, either for editing or, once a select
 * listener is set, for picking a chapter. refreshList asks the presenter to load volumes. The
 * result comes back through showChapterDiffs and is submitted to the adapter, while getOldList
 * exposes the current rows. In edit mode, chapter rows get a swipe delete button. It opens a
 * dialog whose answer goes to presenter.deleteChapter, and onChapterDeleted reloads the list and
 * tells the host activity. Returning from the chapter editor with RESULT_OK also reloads the list
 * and refreshes the host's outline.
 */
package com.weldalin.mzcz.mvp.view.write.book.chapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.book.manage.ChapterListContract;
import com.weldalin.mzcz.book.manage.ChapterListPresenterImpl;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.data.binder.BookVolumeCardBinder2;
import com.weldalin.mzcz.data.binder.BookChapterCardBinder2;
import com.weldalin.mzcz.data.binder.BookChapterCreateBinder;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.model.biz.Refreshable;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 章节列表
 **/
public class ChapterTrashFragment extends BaseBannerFragment<ChapterListContract.ChapterListView, ChapterListContract.ChapterListPresenter, Object>
        implements ChapterListContract.ChapterListView, ConfirmBadlyDialog.ConfirmListener, ChapterCardListener, Refreshable {

    /**
     * Request codes for opening the chapter editor. onActivityResult reacts to RESULT_OK whichever
     * of the two codes was used.
     */
    private static final int REQUEST_CREATE_CHAPTER = 10;
    private static final int REQUEST_EDIT_CHAPTER = 20;
    private static final String ARG_BOOK_ID = "BOOK_ID";

    private SwipeRecyclerView recyclerView;
    private MultiTypeListAdapter<BizMarker> adapter;
    private String bookId;
    private ChapterSelectListener selectListener;

    public static ChapterTrashFragment newInstance(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BOOK_ID, bookId);

        ChapterTrashFragment fragment = new ChapterTrashFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 大纲刷新
     */
    private void notifyOutlineRefresh() {
        // The outline refresh only happens when the host is a BookChapterOutlineActivity; any
        // other host is left alone.
        FragmentActivity activity = getActivity();
        if (activity instanceof BookChapterOutlineActivity) {
            ((BookChapterOutlineActivity) activity).refresh();
        }
    }

    @Override
    protected String getTitle() {
        return "章节列表";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_chapter_outline_trash_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookId = getArguments().getString(ARG_BOOK_ID);
        }
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        adapter = new MultiTypeListAdapter<>(new Items());
        adapter.registerBinder(BookVolumeCardVo.class,
                new BookVolumeCardBinder2((v, vo, position) -> {
                    // The expand and collapse toggle matches the one in the sort screen. Any
                    // exception is printed and reported to analytics instead of crashing the list.
                    try {
                        if (vo.isExpand) {
                            vo.isExpand = false;
                            v.setSelected(false);
                            adapter.getItems().removeAll(vo.chapters);
                            adapter.notifyItemRangeRemoved(position + 1, vo.chapters.size());
                        } else {
                            vo.isExpand = true;
                            v.setSelected(true);
                            adapter.getItems().addAll(position + 1, vo.chapters);
                            adapter.notifyItemRangeInserted(position + 1, vo.chapters.size());
                            // There is no empty-volume check here, so even a volume with no
                            // chapters can trigger the scroll to position + 1.
                            if (!recyclerView.canScrollVertically(DisplayUtils.dpToPx(60.0F))) {
                                recyclerView.scrollToPosition(position + 1);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        MobclickAgent.reportError(getContext(),e);
                    }
                })
        );
        adapter.registerBinder(BookChapterCardVo.class,
                new BookChapterCardBinder2(this)
        );
        adapter.registerBinder(BookChapterCreateBinder.BookChapterCreateVo.class,
                new BookChapterCreateBinder(this)
        );

        recyclerView = view.findViewById(R.id.rv);
        // The mode is fixed when the view is built: the swipe delete menu is only installed if no
        // select listener was set before initView.
        if (isEditMode()) {
            recyclerView.setSwipeMenuCreator((leftMenu, ldMenu, pos) -> {
                // Only chapter rows get the delete item; headers and create rows have no swipe
                // menu.
                if (adapter.getItemAt(pos) instanceof BookChapterCardVo) {
                    SwipeMenuItem delete = new SwipeMenuItem(getContext());
                    delete.setBackgroundColorResource(R.color.error);
                    delete.setWidth(DisplayUtils.dpToPx(60.0F));
                    // -1 is MATCH_PARENT in Android layout params, so the button spans the full
                    // row height.
                    delete.setHeight(-1);
                    delete.setText("删除");
                    delete.setTextSize(14);
                    delete.setTextColor(Color.WHITE);
                    ldMenu.addMenuItem(delete);
                }
            });
            recyclerView.setOnItemMenuClickListener((bridge, pos) -> {
                // The cast holds because only chapter rows have a menu item to click. The dialog
                // is posted so it opens after the menu has closed.
                BookChapterCardVo vo = (BookChapterCardVo) adapter.getItemAt(pos);
                bridge.closeMenu();
                recyclerView.post(() -> showDeleteDialog(vo.id));
            });
        }
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful return from the editor, for either request code, reloads the chapter list
        // and asks the host to refresh its outline.
        if (resultCode == Activity.RESULT_OK) {
            refreshList();
            notifyOutlineRefresh();
        }
    }

    @Override
    public synchronized void showChapterDiffs(Diffs<BizMarker> diffs, String error) {
        // When showError reports an error, the current rows are left unchanged.
        if (showError(error)) {
            return;
        }
        diffs.submitList(adapter);
    }

    /**
     * 显示删除对话框
     * @param chapterId 章节id
     */
    private void showDeleteDialog(String chapterId) {
        // The chapter id travels in the dialog bundle and comes back in onConfirmBadly.
        Bundle bundle = new Bundle();
        bundle.putString("chapterId", chapterId);
        ConfirmBadlyDialog.newInstance("温馨提示", "确定要删除该章节吗？",
                "取消", "删除", bundle)
                .show(getChildFragmentManager());
    }

    /**
     * 倒序显示章节
     */
    public void reverseChapters() {
        // Builds the reversed list off the main thread by walking the current rows from the end
        // and keeping only volume headers, so the volume order is reversed. Inside each volume,
        // every chapter except the last is reversed and the last stays at the end. For example,
        // [a, b, c, d] becomes [c, b, a, d]. This changes volume.chapters itself. Chapters are
        // re-added after their header only for expanded volumes.
        new BackgroundTask<List<BizMarker>>(){
            @Override
            public List<BizMarker> task() {
                List<BizMarker> tmpList = new ArrayList<>();
                for (int index = adapter.getItems().size() - 1; index >= 0; index--) {
                    Object vo = adapter.getItems().get(index);

                    if (vo instanceof BookVolumeCardVo) {
                        BookVolumeCardVo volume = (BookVolumeCardVo)vo;
                        if (!volume.chapters.isEmpty()) {
                            BookChapterCardVo lastChapter = volume.chapters.get(volume.chapters.size() - 1);
                            volume.chapters.remove(volume.chapters.size() - 1);
                            Collections.reverse(volume.chapters);
                            volume.chapters.add(lastChapter);
                        }
                        tmpList.add(volume);
                        //展开
                        if (volume.isExpand){
                            tmpList.addAll(volume.chapters);
                        }
                    }
                }
                return tmpList;
            }
        }.runCalc(new BackgroundTask.TaskCallback<List<BizMarker>>() {
            @Override
            public void success(List<BizMarker> tmpList) {
                    // Replaces all rows at once on the callback, which is why a full data-set
                    // change is reported instead of single-row events.
                    adapter.replaceItems(tmpList);
                    adapter.notifyDataSetChanged();
                }
        });
    }

    /* ---------------------------------------------------------- 弹框回调 ------------------------------------------------------------------- */

    @Override
    public void onConfirmBadly(boolean confirm, Bundle bundle) {
        // Deletion is requested only when confirm is false, following this dialog's callback
        // convention. It has Cancel as the first button and Delete as the second.
        if (!confirm) {
            presenter.deleteChapter(bundle.getString("chapterId"));
        }
    }

    /* ---------------------------------------------------------- 章节项回调 ------------------------------------------------------------------- */
    @Override
    public void onVisibilityChanged(boolean delete) {
        // In edit mode the list reloads only when the flag is true; in select mode every
        // visibility change reloads it.
        if (isEditMode()) {
            if (delete) {
                refreshList();
            }
        } else {
            refreshList();
        }
    }

    @Override
    public List<BizMarker> getOldList() {
        return adapter.getItems();
    }

    @Override
    public boolean isEditMode() {
        // Edit mode is simply the absence of a select listener, so calling setSelectListener
        // switches the fragment to selection.
        return selectListener == null;
    }

    @Override
    public void refresh() {
        refreshList();
    }

    @Override
    public void onChapterClick(BookChapterCardVo vo) {
        if (selectListener != null) {
            selectListener.onChapterSelected(vo.id);
        } else {
            WriteBookActivity.start(this, REQUEST_EDIT_CHAPTER, bookId, vo.id);
        }
    }

    @Override
    public void onChapterCreateClick(BookChapterCreateBinder.BookChapterCreateVo vo) {
        // Passes the create row's volume id as an extra so the editor can put the new chapter in
        // that volume.
        WriteBookActivity.start(this, REQUEST_CREATE_CHAPTER, bookId, new Intent().putExtra("EXPECT_VOLUME_ID", vo.volume.id));
    }

    @Override
    public void refreshList() {
        // Before initView has built the adapter, a refresh request does nothing.
        if (adapter != null) {
            presenter.loadVolumes(bookId);
        }
    }

    @Override
    public void scrollTo(int position) {
        // Posted so the scroll runs after any pending layout of newly submitted rows.
        recyclerView.post(() -> recyclerView.scrollToPosition(position));
    }

    @Override
    public void onChapterDeleted(String chapterId, String error) {
        if(showError(error)){
            return;
        }
        // After a delete, the list reloads from the presenter and the host activity is told which
        // chapter went to trash.
        SnackbarUtils.showSuccess(getActivity(), "删除成功");
        refreshList();

        FragmentActivity activity = getActivity();
        if(activity instanceof BookChapterOutlineActivity){
            ((BookChapterOutlineActivity) activity).onChapterTrash(chapterId);
        }
    }
    @Override
    public ChapterListContract.ChapterListPresenter initPresenter() {
        return new ChapterListPresenterImpl();
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        recyclerView.postDelayed(runnable, delay);
    }

    /**
     * Returns this so it can be chained after newInstance. It must run before the view is built
     * for the mode to take effect.
     */
    public ChapterTrashFragment setSelectListener(ChapterSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * 章节选择监听器
     * - 用于章节选择业务
     */
    public interface ChapterSelectListener {

        void onChapterSelected(String chapterId);
    }
}
