/*
 * Shows the custom categories it receives and lets the user remove them one by one. The removed
 * categories are then sent to the presenter in a single batch. Each tap removes the tapped
 * category from the shown list and adds it to deletedCategories. Save hands that list to the
 * presenter. delete() returns the presenter's list to the caller under BOOK_CATEGORY_LIST.
 */
package com.weldalin.mzcz.mvp.view.write.book.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.binder.BookCategoryDeleteBinder;
import com.weldalin.mzcz.data.binder.OnItemViewClickListener;
import com.weldalin.mzcz.bookcategory.DeleteBookCategoryContract;
import com.weldalin.mzcz.bookcategory.DeleteBookCategoryPresenter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除自定义类别
 */
public class BookCategoryDeleteActivity extends BaseActivity<DeleteBookCategoryContract.DeleteBookCategoryView,
        DeleteBookCategoryContract.DeleteBookCategoryBasePresenter, Object>
        implements DeleteBookCategoryContract.DeleteBookCategoryView
        , View.OnClickListener, OnItemViewClickListener<BookCategoryVo> {

    public static final String BOOK_CATEGORY_LIST = "BOOK_CATEGORY_LIST";

    private TextView saveButton;
    private RecyclerView recyclerView;
    private MultiTypeListAdapter<BookCategoryVo> adapter;
    private List<BookCategoryVo> categories;
    /**
     * Stays null until the first tap. While it is null the Save button remains disabled.
     */
    private ArrayList<BookCategoryVo> deletedCategories;

    public static void start(Activity activity, int requestCode, ArrayList<BookCategoryVo> customList) {
        Intent intent = new Intent(activity, BookCategoryDeleteActivity.class);
        intent.putParcelableArrayListExtra(BOOK_CATEGORY_LIST, customList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categories = getIntent().getParcelableArrayListExtra(BOOK_CATEGORY_LIST);
        // A null or empty list finishes the activity at once, before any layout is set.
        if (CollectionUtils.isCollectionEmpty(categories)) {
            finish();
        } else {
            setContentView(R.layout.activity_book_category_delete);
        }
    }

    @Override
    protected DeleteBookCategoryContract.DeleteBookCategoryBasePresenter initPresenter() {
        return new DeleteBookCategoryPresenter();
    }

    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("自定义分类");
        saveButton = (TextView) titleBar.setRightText("保存");
        // Save stays disabled until a category has been tapped, so deletedCategories is non-null
        // whenever Save runs.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv);
        // The adapter is built on the same list that onItemViewClick removes from, so a removal
        // only needs a notifyItemRemoved.
        adapter = new MultiTypeListAdapter<>(categories);
        adapter.register(BookCategoryVo.class, new BookCategoryDeleteBinder(this));
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        if (v.getId() == R.id.titleRight) {
            presenter.deleteBookCategories(deletedCategories);
        }
    }

    @Override
    public void onItemViewClick(View view, BookCategoryVo baseBean, int position) {
        // The list is created on the first tap, and Save is enabled at that point.
        if (deletedCategories == null) {
            deletedCategories = new ArrayList<>();
            saveButton.setEnabled(true);
        }
        // A category is added only if it was actually removed, so a repeated tap on the same item
        // cannot add it twice.
        if (categories.remove(baseBean)) {
            adapter.notifyItemRemoved(position);
            deletedCategories.add(baseBean);
        }
    }

    @Override
    public void delete(ArrayList<BookCategoryVo> categoryList, String msg) {
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
            return;
        }
        // The result carries the list handed back by the presenter, not deletedCategories
        // directly.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(BOOK_CATEGORY_LIST, categoryList));
        onBackPressed();
    }
}
