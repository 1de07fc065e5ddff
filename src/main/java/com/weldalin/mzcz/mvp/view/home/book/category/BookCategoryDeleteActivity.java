/*
 * Shows the custom categories it was started with and lets the user mark any of them for deletion,
 * then returns the deleted ones to the caller. Each item click takes the item out of the displayed
 * list and adds it to deletedList. Save sends deletedList to the presenter, which answers through
 * delete. On success, the returned list goes back under BOOK_CATEGORY_LIST with RESULT_OK. An
 * empty or missing input list ends the screen before its layout is set.
 */
package com.weldalin.mzcz.mvp.view.home.book.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.ItemListAdapter;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.data.binder.BookCategoryDeleteBinder;
import com.weldalin.mzcz.data.binder.OnItemViewClickListener;
import com.weldalin.mzcz.mvp.presenter.home.book.category.BookCategoryDeleteContract;
import com.weldalin.mzcz.mvp.presenter.home.book.category.BookCategoryDeletePresenter;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分类删除
 */
public class BookCategoryDeleteActivity extends BaseActivity implements View.OnClickListener, OnItemViewClickListener<BookCategoryVo>, BookCategoryDeleteContract.View {
    public static final String BOOK_CATEGORY_LIST = "BOOK_CATEGORY_LIST";
    /**
     * This stays null until the first item click. Save is enabled only when it is created, so the
     * presenter receives it only after at least one click.
     */
    private ArrayList<BookCategoryVo> deletedList;
    private List<BookCategoryVo> categoryList;
    private ItemListAdapter<BookCategoryVo> adapter;
    
    private TextView saveButton;
    private RecyclerView recyclerView;
    
    @Override
    protected FDPresenter initPresenter() {
        return newPresenter();
    }
    
    public static void start(Activity context, int requestCode, ArrayList<BookCategoryVo> list) {
        context.startActivityForResult(new Intent(context, BookCategoryDeleteActivity.class)
                .putParcelableArrayListExtra(BOOK_CATEGORY_LIST, list), requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key is used for the input list and for the result list that
        // BookCategoryActivity reads.
        categoryList = getIntent().getParcelableArrayListExtra(BOOK_CATEGORY_LIST);
        if (CollectionUtils.isEmpty(categoryList)) {
            finish(); // 自定义分类为空不应该进来
            return;
        }
        setContentView(R.layout.activity_book_category_delete);
    }
    
    @Override
    protected void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("自定义分类");
        saveButton = titleBar.addRightButton("保存");
        // Save starts disabled because nothing has been marked for deletion yet.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);
    
        recyclerView = findViewById(R.id.rv);
        
        // The adapter is built on categoryList, and onItemViewClick removes items from
        // categoryList before notifying the adapter at the clicked position.
        adapter = new ItemListAdapter<>(categoryList);
        adapter.register(BookCategoryVo.class, new BookCategoryDeleteBinder(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
    
    protected BookCategoryDeleteContract.Presenter newPresenter() {
        return new BookCategoryDeletePresenter();
    }
    
    public void onItemViewClick(View view, BookCategoryVo item, int position) {
        // The first click creates the list and enables save, and it happens once per screen.
        if (deletedList == null) {
            deletedList = new ArrayList<>();
            saveButton.setEnabled(true);
        }
        // remove returns false for an item that is already gone, so a repeated click neither
        // notifies the adapter nor adds the item to deletedList twice.
        if (categoryList.remove(item)) {
            adapter.notifyItemRemoved(position);
            deletedList.add(item);
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titleRight) {
            ((BookCategoryDeleteContract.Presenter) presenter).deleteCategories(deletedList);
        }
    }
    
    @Override
    public void delete(ArrayList<BookCategoryVo> result, String error) {
        if (error != null) {
            ToastUtils.show(this, error);
        } else {
            // The list the presenter reports is returned, not deletedList, so the caller removes
            // exactly what the presenter confirms.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(BOOK_CATEGORY_LIST, result));
            onBackPressed();
        }
    }
    
    @Override
    protected String getPageTitle() {
        return "自定义分类";
    }
}
