/*
 * Lists a book's setting groups and sends each group action either to another screen or to the
 * presenter. The book id comes from the fragment arguments in onCreate. The list is requested
 * again whenever the fragment becomes visible or a launched screen returns RESULT_OK, and the
 * adapter's current items go along with that request. showGroupDiffs applies the returned diffs to
 * the same adapter and then updates the create button and the count label. Deleting a group first
 * opens a dialog, whose onDelete callback asks the presenter to delete, and a successful delete
 * result reloads the list.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.data.binder.BookSettingGroupBinder;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.booksetting.BookSettingGroupEditContract;
import com.weldalin.mzcz.booksetting.BookSettingGroupEditPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.dialog.BookSettingDialog;

import java.util.ArrayList;

/**
 * 码字_书籍设定列表
 */
public class BookSettingHomeFragment extends BaseBannerFragment<BookSettingGroupEditContract.BookSettingGroupEditView, BookSettingGroupEditContract.BookSettingGroupEditPresenter, Object> implements BookSettingGroupEditContract.BookSettingGroupEditView, BookSettingDialog.OnBookSettingListener, View.OnClickListener, BookSettingGroupActionListener {

    /**
     * Request codes for the screens this fragment starts; onActivityResult uses them only to
     * decide on the toast, and it reloads on any RESULT_OK.
     */
    private static final int REQUEST_CREATE = 10;
    private static final int REQUEST_RENAME = 20;
    private static final int REQUEST_SETTINGS = 30;
    private static final int REQUEST_SORT = 40;
    /**
     * Argument key that newInstance writes the book id under and onCreate reads it back from.
     */
    private static final String BOOK_ID_ARG = "BOOK_ID";

    public static BookSettingHomeFragment newInstance(String bookId) {
        Bundle args = new Bundle();
        BookSettingHomeFragment fragment = new BookSettingHomeFragment();
        args.putString(BOOK_ID_ARG, bookId);
        fragment.setArguments(args);
        return fragment;
    }

    private TextView countView;
    private TextView createButton;
    private MultiTypeListAdapter<BookSettingGroupCardVo> adapter;

    private String bookId;

    //========================================定义成员方法========================================

    private void updateCount() {
        // Shows the number of cards the adapter holds now, so it has to run after the diffs have
        // been applied.
        countView.setText(getString(R.string.book_setting_group_total_count, adapter.getSize()));
    }

    private void refreshList() {
        // The book id and the adapter's current items go to the presenter; the list itself only
        // changes in showGroupDiffs, which applies diffs to this same adapter.
        presenter.refreshBookSettingGroups(bookId, adapter.getItems());
    }

    /**
     * 打开排序界面
     */
    public void openSort() {
        BookSettingGroupSortActivity.start(this, REQUEST_SORT, bookId);
    }

    //========================================初始化等========================================

    @Override
    protected void initView(View v, @Nullable Bundle savedInstanceState) {
        // The binder receives this fragment as its BookSettingGroupActionListener, so taps on a
        // card reach openGroup, rename and delete below.
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(BookSettingGroupCardVo.class, new BookSettingGroupBinder(this));
        countView = v.findViewById(R.id.count);
        createButton = v.findViewById(R.id.create);
        RecyclerView rv = v.findViewById(R.id.rv);

        createButton.setOnClickListener(this);
        rv.setLayoutManager(new FixLinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @Override
    public BookSettingGroupEditContract.BookSettingGroupEditPresenter initPresenter() {
        return new BookSettingGroupEditPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_setting_home;
    }

    @Override
    protected String getTitle() {
        return "书籍设定列表";
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        // The list is requested again each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            refreshList();
        }
    }

    //========================================监听回调========================================

    @Override
    public void showGroupDiffs(Diffs<BookSettingGroupCardVo> diffs, String error) {
        // When showError returns true the diffs are ignored, and the list and count stay as they
        // were.
        if (showError(error)) return ;
        // The create button is enabled and the count updated only when submitList returns true.
        if (diffs.submitList(adapter)) {
            createButton.setEnabled(true);
            updateCount();
        }
    }

    @Override
    public void delete(String groupId, String error) {
        // This is the presenter's answer to deleteBookSettingGroup; on success the whole list is
        // reloaded instead of the card being removed locally.
        if (error != null) {
            SnackbarUtils.showError(requireActivity(), error);
        } else {
            refreshList();
        }
    }

    //========================================其他事件========================================

    @Override
    public void onClick(View v) {
        // Taps that ViewUtils2 counts as too fast are dropped, so one press does not open the
        // create screen twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.create:
                // 进入新建设定
                CreateSettingGroupActivity.start(this, REQUEST_CREATE, bookId);
                break;
        }
    }

    @Override
    public void openGroup(BookSettingGroupCardVo group) {
        // 打开分组列表
        BookSettingListActivity.start(this, REQUEST_SETTINGS, group.id);
    }

    @Override
    public void rename(String groupId) {
        CreateSettingGroupActivity.start(this, REQUEST_RENAME, bookId, groupId);
    }

    @Override
    public void delete(String groupId) {
        // Nothing is deleted here; the dialog passes the same group id back through onDelete,
        // which then calls the presenter.
        BookSettingDialog.newInstance(groupId).show(getChildFragmentManager());
    }

    @Override
    public void onDelete(String groupId) {
        presenter.deleteBookSettingGroup(groupId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 新建成功、修改保存成功
        if (resultCode == Activity.RESULT_OK) {
            // Any of the four request codes shows the toast, but the list is reloaded on RESULT_OK
            // whatever the request code.
            if (requestCode == REQUEST_CREATE || requestCode == REQUEST_RENAME || requestCode == REQUEST_SETTINGS || requestCode == REQUEST_SORT) {
                showToast("保存成功");
            }
            refreshList();
        }
    }

    //========================================生命周期========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, which relies on the fragment having been
        // built through newInstance.
        bookId = getArguments().getString(BOOK_ID_ARG);
    }
}
