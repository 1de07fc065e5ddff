/*
 * Shows a full-screen, swipeable pager of the pictures inserted into the editor. From there the
 * user can step between them, caption them or delete them. The list comes from the intent, or from
 * saved state after recreation, and the adapter shares that same list. Edits and deletions
 * therefore change the list that goes back to the caller. The scroll listener and the button
 * handlers both call onPageSelected, which keeps currentIndex, the title and the button states in
 * step. Each change calls returnResult so the caller's result holds the latest list.
 */
package com.weldalin.mzcz.mvp.view.write.article.write.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.EditorPicture;
import com.weldalin.mzcz.data.binder.ArticlePictureBinder;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyContract;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyPresenterImpl;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * description: 编辑器--预览插入的图片
 */
public class ArticlePicturePreviewActivity extends BaseActivity implements EmptyContract.EmptyView, View.OnClickListener, PictureClickListener {
    public static final String EXTRA_PICTURE = "EXTRA_PICTURE";
    private static final int REQUEST_INTRO = 10;

    private View headerView;
    private View footerView;
    private TextView titleView;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView introButton;
    private ImageView deleteButton;

    private RecyclerView recyclerView;
    private ArrayList<EditorPicture> pictures;
    private MultiTypeListAdapter<EditorPicture> adapter;

    /**
     * 用户滑动到时才赋值当前索引
     */
    private int currentIndex = -1;

    public static void start(Activity context, int requestCode, ArrayList<EditorPicture> pictures) {
        context.startActivityForResult(new Intent(context, ArticlePicturePreviewActivity.class)
                .putParcelableArrayListExtra(EXTRA_PICTURE, pictures), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field is set before super.onCreate, so its value is already there while the base
        // class's onCreate runs.
        statusBarColor = Color.TRANSPARENT;

        super.onCreate(savedInstanceState);
        // Saved state wins over the intent, so after recreation the edited list is restored, not
        // the list first passed in.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState == null) {
            finish();
            return;
        }
        pictures = savedInstanceState.getParcelableArrayList(EXTRA_PICTURE);
        setContentView(R.layout.activity_article_picture_preview);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list with its captions and deletions so that onCreate can restore it.
        outState.putParcelableArrayList(EXTRA_PICTURE, pictures);
    }

    @Override
    protected EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    protected void initViews() {
        headerView = ViewUtils2.addTopMargin(findViewById(R.id.headerWrapper));
        footerView = findViewById(R.id.footerWrapper);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        titleView = findViewById(R.id.title);
        previousButton = findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        introButton = findViewById(R.id.intro);
        introButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.vp);
        FixLinearLayoutManager linearLayoutManager = new FixLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MultiTypeListAdapter<>(pictures);
        adapter.register(EditorPicture.class, new ArticlePictureBinder(this));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 计算当前是哪一页
                int index = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (index == -1) {
                    // 无
                    return;
                }
                onPageSelected(index);
            }
        });
        // 处理居中
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // Opens on the first picture marked current; if none is marked, the pager stays at
        // position 0.
        for (int i = 0; i < pictures.size(); ++i) {
            EditorPicture picture = pictures.get(i);
            if (picture.current) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    private void toggleBars() {
        // The header's visibility serves as the state of the toggle; the header and footer are
        // always hidden or shown together.
        if (headerView.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(headerView, footerView);
            fullscreen(true);
        } else {
            ViewUtils.show(headerView, footerView);
            fullscreen(false);
        }
    }

    private void returnResult() {
        // Reuses the launching intent as the result and replaces the extra with the current list.
        // The caller gets the latest edits however the screen is closed.
        setResult(RESULT_OK, getIntent().putExtra(EXTRA_PICTURE, pictures));
    }

    private void onPageSelected(int position) {
        currentIndex = position;
        previousButton.setEnabled(currentIndex > 0);
        // With 5 pictures at position 0, previous is disabled, next is enabled and the title reads
        // "图片 (1/5)".
        nextButton.setEnabled(currentIndex < pictures.size() - 1);
        titleView.setText(String.format(Locale.CHINA, "图片 (%d/%d)", currentIndex + 1, pictures.size()));
        EditorPicture current = (EditorPicture) adapter.getItems().get(currentIndex);
        // The intro button is shown as selected when the current picture already has a caption.
        introButton.setSelected(!TextUtils.isEmpty(current.desc));
    }

    @Override
    public void clickPicture() {
        toggleBars();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK && data != null) {
            // The returned picture is a separate object read back from the intent, so its caption
            // is copied into the matching list item by uuid.
            EditorPicture result = data.getParcelableExtra(ArticlePictureIntroActivity.EXTRA_PICTURE);
            for (EditorPicture image : pictures) {
                if (image.uuid == result.uuid) {
                    image.desc = result.desc;
                    // Refreshes the intro button's selected state for the page now shown.
                    onPageSelected(currentIndex);
                    returnResult();
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the bars are hidden, back only brings them back; a second back leaves the screen.
        if (headerView.getVisibility() == View.GONE) {
            toggleBars();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.previous: {
                // Previous is disabled at index 0 and next at the last index, so these targets
                // stay within the list.
                int index = currentIndex - 1;
                recyclerView.smoothScrollToPosition(index);
                break;
            }

            case R.id.next: {
                int index = currentIndex + 1;
                recyclerView.smoothScrollToPosition(index);
                break;
            }

            case R.id.intro:
                ArticlePictureIntroActivity.start(this, REQUEST_INTRO, (EditorPicture) adapter.getItems().get(currentIndex));
                break;

            case R.id.delete:
                // 如果不是最后一张删除，移除后未选中会向后移
                boolean notLast = currentIndex < adapter.getSize() - 1;
                adapter.getItems().remove(currentIndex);
                adapter.notifyRemovedSafely(currentIndex);
                if (notLast) {
                    onPageSelected(currentIndex);
                }
                returnResult();
                // Once every picture has been deleted, the empty list has already been set as the
                // result before the screen closes.
                if (adapter.getItems().isEmpty()) {
                    onBackPressed();
                }
                break;
        }
    }
}
