/*
 * Lets the user pick a book category from three grids (male, female and custom) and returns the
 * choice to the caller with RESULT_OK. All three adapters share one type registry and one
 * BookCategoryBinder, so the selection is held in a single place whichever grid it comes from.
 * Clicks from any other binder open a name dialog, and the presenter creates the category and
 * reports back through create. The custom view opens BookCategoryDeleteActivity with the custom
 * categories, and its result removes the deleted ones from the custom grid. Category lists arrive
 * from the presenter through showBookCategory after loadCategories.
 */
package com.weldalin.mzcz.mvp.view.home.book.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.ItemListAdapter;
import com.weldalin.mzcz.data.bean.vo.BookCategoryListVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.binder.BookCategoryBinder;
import com.weldalin.mzcz.data.binder.BookCategoryCustomBinder;
import com.weldalin.mzcz.data.binder.OnBinderItemClickListener;
import com.weldalin.mzcz.mvp.presenter.home.book.category.BookCategoryContract;
import com.weldalin.mzcz.mvp.presenter.home.book.category.BookCategoryPresenter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DimenUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.dialog.InputDialog;

import java.util.ArrayList;

import me.a.a.e_2;
import me.a.a.j;

/**
 * 分类选择
 */
public class BookCategoryActivity extends BaseActivity implements View.OnClickListener, OnBinderItemClickListener<BookCategoryVo>, BookCategoryContract.View {
    /**
     * The same key carries the current category in the start intent and the chosen category in the
     * result intent.
     */
    public static final String BOOK_CATEGORY = "BOOK_CATEGORY";
    /**
     * This request code is matched in onActivityResult to pick out the result of the delete
     * screen.
     */
    public static final int REQ_BOOK_CATEGORY_DELETE = 10;
    private ItemListAdapter<BookCategoryVo> maleAdapter;
    private ItemListAdapter<BookCategoryVo> femaleAdapter;
    private ItemListAdapter<BookCategoryVo> customAdapter;
    private InputDialog dialog;
    
    /**
     * There is one instance for all three grids, so setSelected and getSelected give a single
     * selection across them.
     */
    private BookCategoryBinder selectedBinder;
    
    private TitleBar titleBar;
    private TextView saveButton;
    private RecyclerView maleRecyclerView, femaleRecyclerView, customRecyclerView;
    
    @Override
    protected com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return newPresenter();
    }
    
    public static void start(Activity context, int requestCode, BookCategoryVo category) {
        context.startActivityForResult(new Intent(context, BookCategoryActivity.class)
                .putExtra(BOOK_CATEGORY, category), requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_category);
    
        // The caller's current category is passed to the binder before the lists load, so that
        // category starts out selected.
        BookCategoryVo bean = getIntent().getParcelableExtra(BOOK_CATEGORY);
        selectedBinder.setSelected(bean);
    
        ((BookCategoryContract.Presenter) presenter).loadCategories();
    }
    
    @Override
    protected void initViews() {
        titleBar = findViewById(R.id.titleBar);
        maleRecyclerView = findViewById(R.id.maleRV);
        femaleRecyclerView = findViewById(R.id.femaleRV);
        customRecyclerView = findViewById(R.id.customRV);
        
        titleBar.setTitle("选择分类");
        saveButton = titleBar.addRightButton("保存");
        saveButton.setOnClickListener(this);
        
        findViewById(R.id.custom).setOnClickListener(this);
        
        // 数据视图
        j types = new j();
        selectedBinder = new BookCategoryBinder(this);
        types.a(BookCategoryVo.class, selectedBinder, (position, item) -> 0);
        // Male
        maleAdapter = new ItemListAdapter<>();
        maleAdapter.setTypes(types);
        // Each grid lays its categories out in three columns.
        maleRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        com.a.a.c_2.a(this).b(DimenUtils.DIVIDER_SIZE).a().b().c().a(maleRecyclerView);
        maleRecyclerView.setAdapter(maleAdapter);
        // Female
        femaleAdapter = new ItemListAdapter<>();
        femaleAdapter.setTypes(types);
        femaleRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        com.a.a.c_2.a(this).b(DimenUtils.DIVIDER_SIZE).a().b().c().a(femaleRecyclerView);
        femaleRecyclerView.setAdapter(femaleAdapter);
        // Custom
        customAdapter = new ItemListAdapter<>();
        customAdapter.setTypes(types);
        // Only the custom grid registers BookCategoryCustomBinder, so only that grid can hold the
        // extra non-category entry whose click opens the name dialog.
        customAdapter.register(BookCategoryCustomBinder.Bean.class, new BookCategoryCustomBinder(this));
        customRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        com.a.a.c_2.a(this).b(DimenUtils.DIVIDER_SIZE).a().b().c().a(customRecyclerView);
        customRecyclerView.setAdapter(customAdapter);
    }
    
    protected BookCategoryContract.Presenter newPresenter() {
        return new BookCategoryPresenter();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titleRight) {
            // The result is whatever the shared binder currently holds as selected.
            setResult(RESULT_OK, new Intent().putExtra(BOOK_CATEGORY, selectedBinder.getSelected()));
            onBackPressed();
        } else if (id == R.id.custom) {
            // Only BookCategoryVo items with a positive id are passed on, which skips the custom
            // binder's entry. For example, the items [category id 5, category id 0, custom entry]
            // give [category id 5].
            ArrayList<BookCategoryVo> list = new ArrayList<>(customAdapter.size());
            for (Object item : customAdapter.getItems()) {
                if (item instanceof BookCategoryVo) {
                    BookCategoryVo c = (BookCategoryVo) item;
                    if (c.id > 0) {
                        list.add(c);
                    }
                }
            }
            BookCategoryDeleteActivity.start(this, REQ_BOOK_CATEGORY_DELETE, list);
        }
    }
    
    public void onItemClick(e_2 binder, BookCategoryVo item) {
        // A click from the shared binder may move the selection from one grid to another, so all
        // three adapters are refreshed to redraw the old and new states.
        if (binder == selectedBinder) {
            selectedBinder.setSelected(item);
            maleAdapter.notifyDataSetChanged();
            femaleAdapter.notifyDataSetChanged();
            customAdapter.notifyDataSetChanged();
            saveButton.setEnabled(true);
        } else {
            // The dialog is kept in a field so that create can close it once the presenter reports
            // success.
            dialog = InputDialog.newInstance()
                      .setOnNameConfirmListener((name) -> {
                          ((BookCategoryContract.Presenter) presenter).createCategory(name);
                      });
            dialog.show(getSupportFragmentManager());
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQ_BOOK_CATEGORY_DELETE) {
            // removeAll matches by BookCategoryVo.equals, so the returned items must compare equal
            // to the ones in the custom list to be removed.
            ArrayList<BookCategoryVo> result = data.getParcelableArrayListExtra(BookCategoryDeleteActivity.BOOK_CATEGORY_LIST);
            if (CollectionUtils.isNotEmpty(result)) {
                customAdapter.getItems().removeAll(result);
                customAdapter.notifyDataSetChanged();
            }
        }
    }
    
    // ------------------------------------- 业务 -------------------------------------
    
    @Override
    public void showBookCategory(BookCategoryListVo result, String error) {
        if (error != null) {
            ToastUtils.show(this, error);
        } else {
            // On success each grid gets its list, and an insert range from 0 covering the list
            // size is announced.
            maleAdapter.setItems(result.maleCategoryList);
            maleAdapter.notifyItemRangeInserted(0, result.maleCategoryList.size());
            // 女生
            femaleAdapter.setItems(result.femaleCategoryList);
            femaleAdapter.notifyItemRangeInserted(0, result.femaleCategoryList.size());
            // 自定义
            customAdapter.setItems(result.customCategoryList);
            customAdapter.notifyItemRangeInserted(0, result.customCategoryList.size());
        }
    }
    
    @Override
    public void create(BookCategoryVo item, String error) {
        if (error != null) {
            ToastUtils.show(this, error);
        } else {
            // The dialog stays open on error, so the user can correct the name.
            if (dialog != null) {
                dialog.close();
            }
            // The new category goes in at size - 1, so the last item stays at the end. For
            // example, with 4 items it goes in at index 3 and the old last item moves to index 4.
            customAdapter.getItems().add(customAdapter.size() - 1, item);
            customAdapter.notifyDataSetChanged();
        }
    }
    
    // ------------------------------------- 业务 -------------------------------------
    
    @Override
    protected String getPageTitle() {
        return "书籍分类";
    }
}
