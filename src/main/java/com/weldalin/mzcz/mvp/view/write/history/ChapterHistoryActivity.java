/*
 * Lists the saved versions of one chapter and opens a comparison for the one the user taps.
 * onCreate needs a non-empty chapter id, then asks the presenter for the list.
 * showChapterHistoryList fills the adapter and remembers the first entry as the comparison base. A
 * tap starts ChapterDiffActivity with that base as src and the tapped entry as dst. A RESULT_OK
 * coming back from it is passed on to this screen's caller before closing.
 */
package com.weldalin.mzcz.mvp.view.write.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ToastUtils;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.adapter.TypedAdapter;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.data.binder.ChapterHistoryFooterBinder;
import com.weldalin.mzcz.data.binder.ChapterHistoryHeaderBinder;
import com.weldalin.mzcz.data.binder.ChapterHistoryItemBinder;
import com.weldalin.mzcz.data.binder.ItemClickListener;

import java.util.List;

/**
 * 历史版本列表界面
 */
public class ChapterHistoryActivity extends BaseActivity implements ItemClickListener<ChapterHistoryVo>,
        ChapterHistoryContract.ChapterHistoryView {
    /**
     * Holds the same string as ChapterInfoActivity's key, so both screens read the chapter id
     * under one name.
     */
    public static final String BOOK_CHAPTER_ID = "BOOK_CHAPTER_ID";

    /**
     * Matched in onActivityResult to recognise results from the diff screen.
     */
    private static final int REQUEST_DIFF = 10;

    public static void start(Activity activity, int requestCode, String bookChapterId) {
        activity.startActivityForResult(new Intent(activity, ChapterHistoryActivity.class)
                .putExtra(BOOK_CHAPTER_ID, bookChapterId), requestCode);
    }

    private RecyclerView rv;
    private TypedAdapter<ChapterHistoryVo> adapter;
    /**
     * Kept as a field so showChapterHistoryList can tell it whether more than one version exists.
     */
    private ChapterHistoryHeaderBinder headerBinder;

    private ChapterHistoryVo latestVo;

    private String bookChapterId;

    @Override
    protected FDPresenter initPresenter() {
        return createHistoryPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNight(true);
        super.onCreate(savedInstanceState);
        bookChapterId = getIntent().getStringExtra(BOOK_CHAPTER_ID);
        // TextUtils.isEmpty covers both a missing extra and an empty string; either one closes the
        // screen.
        if (TextUtils.isEmpty(bookChapterId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chapter_history);
        ((ChapterHistoryContract.ChapterHistoryPresenter) presenter).loadChapterHistoryList(bookChapterId);
    }

    @Override
    protected String getPageTitle() {
        return "历史版本";
    }

    @Override
    protected void initViews() {
        adapter = new TypedAdapter<>();
        headerBinder = new ChapterHistoryHeaderBinder(this);
        adapter.a(ChapterHistoryVo.class)
                .a(new ChapterHistoryItemBinder(this),
                        headerBinder,
                        new ChapterHistoryFooterBinder(this))
                .a((me.a.a.b_2<ChapterHistoryVo>) (position, item) -> {
                    // The binder class is chosen from item.index: index 0 uses the header binder,
                    // 1 the item binder, and every other index the footer binder.
                    switch (item.index) {
                        case 0: return ChapterHistoryHeaderBinder.class;
                        case 1: return ChapterHistoryItemBinder.class;
                        default: return ChapterHistoryFooterBinder.class;
                    }
                });

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    protected ChapterHistoryContract.ChapterHistoryPresenter createHistoryPresenter() {
        return new ChapterHistoryPresenterImpl();
    }

    @Override
    public void onItemClick(me.a.a.e_2 holder, ChapterHistoryVo data) {
        // Before the list has loaded, latestVo is null, and ChapterDiffActivity then finishes at
        // once because its src is missing.
        ChapterDiffActivity.start(this, REQUEST_DIFF, latestVo, data);
    }

    @Override
    public void showChapterHistoryList(List<ChapterHistoryVo> list, String error) {
        if (error != null) {
            ToastUtils.showError(this, error);
            return;
        }
        // A single entry means only the current version exists, so the header is told there is no
        // history.
        headerBinder.setHasHistory(list.size() > 1);
        // The first element is taken as the latest version and becomes src in every comparison
        // started from this list.
        latestVo = list.get(0);
        adapter.a(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as RESULT_CANCELED from backing out of the diff screen,
        // leaves this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DIFF:
                    // Forwards the diff screen's Intent, which carries the chosen version under
                    // ChapterDiffActivity.DST, then closes this screen too.
                    setResult(RESULT_OK, data);
                    onBackPressed();
                    break;
            }
        }
    }
}
