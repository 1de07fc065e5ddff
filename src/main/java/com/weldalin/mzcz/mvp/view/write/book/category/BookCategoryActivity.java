/*
 * Lets the user pick one book category from three grids (male, female and custom) and returns the
 * pick to the calling activity as its result. The presenter loads the lists and answers through
 * showBookCategory, which fills the three adapters. All three adapters share one
 * BookCategorySelectBinder through a single MultiTypePool, so that binder holds the one current
 * selection for every grid. New custom categories flow from CategoryCreateDialog through
 * onCreate(String) to the presenter and back into create(). Deletions happen in
 * BookCategoryDeleteActivity, and onActivityResult applies them to the custom grid.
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
import com.weldalin.mzcz.data.bean.vo.BookCategoryCustomVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryListVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.binder.BookCategoryCustomBinder;
import com.weldalin.mzcz.data.binder.BookCategorySelectBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.bookcategory.BookCategoryContract;
import com.weldalin.mzcz.bookcategory.BookCategoryPresenter;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.FixGridLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.decoration.GridSpacingDecoration;
import com.weldalin.mzcz.widget.dialog.CategoryCreateDialog;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypePool;

/**
 * 类别选择
 */
public class BookCategoryActivity extends BaseActivity<BookCategoryContract.BookCategoryView,
        BookCategoryContract.BookCategoryBasePresenter, Object>
        implements BookCategoryContract.BookCategoryView, CategoryCreateDialog.CategoryNameListener,
        View.OnClickListener, OnItemClickListener<BookCategoryVo> {

    public static final String BOOK_CATEGORY = "BOOK_CATEGORY";
    /**
     * Request code for BookCategoryDeleteActivity, matched again in onActivityResult.
     */
    public static final int REQ_BOOK_CATEGORY_DELETE = 10;

    private TitleBar titleBar;
    private RecyclerView maleRecyclerView;
    private RecyclerView femaleRecyclerView;
    private RecyclerView customRecyclerView;
    private MultiTypeListAdapter<BookCategoryVo> maleAdapter;
    private MultiTypeListAdapter<BookCategoryVo> femaleAdapter;
    private MultiTypeListAdapter<BookCategoryVo> customAdapter;
    private TextView saveButton;
    /**
     * Shared by all three adapters, so it holds the single current selection across the male,
     * female and custom grids.
     */
    private BookCategorySelectBinder selectedBinder;

    private CategoryCreateDialog createDialog;

    public static void start(Activity activity, int requestCode, BookCategoryVo selectedCategory) {
        Intent intent = new Intent(activity, BookCategoryActivity.class);
        intent.putExtra(BOOK_CATEGORY, selectedCategory);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);
        // selectedBinder is only created in initViews, so initViews must already have run by this
        // line. The extra may be absent, which leaves the selection null.
        selectedBinder.setSelectedCategory((BookCategoryVo) getIntent().getParcelableExtra(BOOK_CATEGORY));
        presenter.loadBookCategories();
    }

    @Override
    protected BookCategoryContract.BookCategoryBasePresenter initPresenter() {
        return new BookCategoryPresenter();
    }

    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        maleRecyclerView = findViewById(R.id.maleRV);
        femaleRecyclerView = findViewById(R.id.femaleRV);
        customRecyclerView = findViewById(R.id.customRV);

        titleBar.setTitleText("选择分类");
        saveButton = (TextView) titleBar.setRightText("保存");
        saveButton.setOnClickListener(this);
        findViewById(R.id.custom).setOnClickListener(this);

        MultiTypePool pool = new MultiTypePool();
        selectedBinder = new BookCategorySelectBinder(this);
        // The linker always returns 0, so every BookCategoryVo in any grid is drawn by the one
        // shared selectedBinder.
        pool.register(BookCategoryVo.class, selectedBinder, (position, item) -> 0);
        maleAdapter = new MultiTypeListAdapter<>();
        maleAdapter.setTypePool(pool);
        maleRecyclerView.setLayoutManager(new FixGridLayoutManager(this, 3));
        maleRecyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp10));
        maleRecyclerView.setAdapter(maleAdapter);
        femaleAdapter = new MultiTypeListAdapter<>();
        femaleAdapter.setTypePool(pool);
        femaleRecyclerView.setLayoutManager(new FixGridLayoutManager(this, 3));
        femaleRecyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp10));
        femaleRecyclerView.setAdapter(femaleAdapter);
        customAdapter = new MultiTypeListAdapter<>();
        customAdapter.setTypePool(pool);
        // Only the custom grid registers BookCategoryCustomVo, so only that grid can show the item
        // that opens the create dialog.
        customAdapter.register(BookCategoryCustomVo.class, new BookCategoryCustomBinder(this));
        customRecyclerView.setLayoutManager(new FixGridLayoutManager(this, 3));
        customRecyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp10));
        customRecyclerView.setAdapter(customAdapter);
    }

    @Override
    public void showBookCategory(BookCategoryListVo categoryList, String error) {
        // On error the grids are left untouched and only the message is shown.
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }
        // Each replace is followed by an insert notice covering the whole new list, from index 0
        // to its size. An empty list gives a zero-length insert.
        maleAdapter.replaceItems(categoryList.maleCategoryList);
        maleAdapter.notifyItemRangeInserted(0, categoryList.maleCategoryList.size());
        femaleAdapter.replaceItems(categoryList.femaleCategoryList);
        femaleAdapter.notifyItemRangeInserted(0, categoryList.femaleCategoryList.size());
        customAdapter.replaceItems(categoryList.customCategoryList);
        customAdapter.notifyItemRangeInserted(0, categoryList.customCategoryList.size());
    }

    @Override
    public void onClick(View v) {
        // ViewUtils2.isFastClick decides whether a click is dropped as a rapid repeat.
        if (ViewUtils2.isFastClick(v)) return;

        switch (v.getId()) {
            case R.id.custom:
                // Only BookCategoryVo entries with id above 0 are passed on. Other item types and
                // categories with id 0 or below are left out.
                ArrayList<BookCategoryVo> customList = new ArrayList<>(customAdapter.getSize());
                for (Object item : customAdapter.getItems()) {
                    if (item instanceof BookCategoryVo) {
                        BookCategoryVo category = (BookCategoryVo) item;
                        if (category.id > 0) customList.add(category);
                    }
                }
                BookCategoryDeleteActivity.start(this, REQ_BOOK_CATEGORY_DELETE, customList);
                break;
            case R.id.titleRight:
                // The returned selection can be null, for example after the selected category was
                // deleted.
                setResult(RESULT_OK, new Intent().putExtra(BOOK_CATEGORY, selectedBinder.getSelectedCategory()));
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(me.drakeet.multitype.ItemViewBinder binder, BookCategoryVo baseBean) {
        // Clicks are told apart by which binder reported them. Any binder other than
        // selectedBinder is treated as a request to create a new category.
        if (binder == selectedBinder) {
            selectedBinder.setSelectedCategory(baseBean);
            // All three grids are refreshed because the previous selection may sit in a different
            // grid from the new one.
            maleAdapter.notifyDataSetChanged();
            femaleAdapter.notifyDataSetChanged();
            customAdapter.notifyDataSetChanged();
            saveButton.setEnabled(true);
        } else {
            createDialog = CategoryCreateDialog.newInstance();
            // The dialog's answer arrives in onCreate(String), not in the activity's onCreate.
            createDialog.show(getSupportFragmentManager()); // 返回在onCreate
        }
    }

    @Override
    public void onCreate(String name) {
        presenter.createBookCategory(name);
    }

    @Override
    public void create(BookCategoryVo category, String msg) {
        if (msg != null) {
            SnackbarUtils.showError(this, msg);
            return;
        }
        // The dialog is dismissed only on success, so after an error the user stays in it and can
        // edit the name.
        if (createDialog != null) {
            createDialog.dismiss();
        }
        // Inserts at size - 1, which keeps the current last item at the end. With four items the
        // new category goes to index 3.
        customAdapter.getItems().add(customAdapter.getSize() - 1, category);
        customAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_BOOK_CATEGORY_DELETE:
                    ArrayList<BookCategoryVo> deletedCategories = data.getParcelableArrayListExtra(BookCategoryDeleteActivity.BOOK_CATEGORY_LIST);
                    if (CollectionUtils.isCollectionNotEmpty(deletedCategories)) {
                        BookCategoryVo selectedCategory = selectedBinder.getSelectedCategory();
                        // The selection is cleared if it was deleted, so Save cannot return a
                        // removed category.
                        if (selectedCategory != null&&deletedCategories.contains(selectedCategory)) {
                            selectedBinder.setSelectedCategory(null);
                        }
                        customAdapter.getItems().removeAll(deletedCategories);
                        customAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
