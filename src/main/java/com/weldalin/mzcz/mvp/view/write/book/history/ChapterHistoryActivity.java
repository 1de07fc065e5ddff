/*
 * Lists the current chapter together with its saved versions, and opens a diff between the current
 * chapter and a tapped entry. onCreate derives how many versions to request from the
 * chapter_history privilege, then asks the presenter for the list; showChapterHistoryList receives
 * it with the current chapter first. Each item's index picks its binder, and a footer shows a
 * limit notice that depends on the user type. When the diff screen returns RESULT_OK, its data is
 * passed on to this screen's caller and this screen closes.
 */
package com.weldalin.mzcz.mvp.view.write.book.history;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.doo.UserPrivilege;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.data.binder.ChapterHistoryBinder;
import com.weldalin.mzcz.data.binder.ChapterHistoryEndBinder;
import com.weldalin.mzcz.data.binder.LimitFooterBinder;
import com.weldalin.mzcz.data.binder.OnItemClickListener;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;

import skin.support.content.res.SkinCompatResources;

import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ClassLinker;
import skin.support.annotation.Skinable;

@Skinable
public class ChapterHistoryActivity extends BaseActivity<ChapterHistoryContract.View2, ChapterHistoryContract.Presenter, Object> implements ChapterHistoryContract.View2, OnItemClickListener<ChapterHistoryVo>, View.OnClickListener {
    public static final String BOOK_CHAPTER_ID = "BOOK_CHAPTER_ID";
    /**
     * Appears only in the footer text for user type 2.
     */
    public static final int HISTORY_MAX_LIMIT = 10;// 历史限制上限

    /**
     * Request code for ChapterDiffActivity; only RESULT_OK with this code is forwarded in
     * onActivityResult.
     */
    private static final int REQUEST_CHAPTER_DIFF = 10;

    private LRecyclerView recyclerView;
    private MultiTypeListAdapter<ChapterHistoryVo> adapter;
    /**
     * Kept so showChapterHistoryList can tell it whether any saved version came back.
     */
    private LimitFooterBinder limitBinder;
    private String chapterId;
    /**
     * Number of versions requested and shown in the footer text; onCreate sets it before the
     * layout, because addLimitFooter reads it.
     */
    private int historyLimit;

    private TextView tipsView;

    /**
     * First list entry, the current chapter; every diff is computed against it.
     */
    private ChapterHistoryVo currentChapter;

    public static void start(Activity activity, int requestCode, String chapterId) {
        activity.startActivityForResult(new Intent(activity, ChapterHistoryActivity.class)
                .putExtra(BOOK_CHAPTER_ID, chapterId), requestCode);
    }

    @Override
    protected void initViews() {
        adapter = new MultiTypeListAdapter<>();
        limitBinder = new LimitFooterBinder(this);
        // All items share one class, so the ClassLinker picks the binder from item.index: 0 is the
        // current chapter added by the presenter, 1 is a saved version, and any other value (2
        // marks the oldest version) goes to the end binder.
        adapter.register(ChapterHistoryVo.class)
                .to(new ChapterHistoryBinder(this),
                        limitBinder,
                        new ChapterHistoryEndBinder(this))
                .withClassLinker((ClassLinker<ChapterHistoryVo>) (position, item) -> {
                    switch (item.index) {
                        case 0:
                            return LimitFooterBinder.class;
                        case 1:
                            return ChapterHistoryBinder.class;
                    }
                    return ChapterHistoryEndBinder.class;
                });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        // addLimitFooter runs after recyclerView is assigned, because the footer is inflated
        // against it.
        recyclerView.setAdapter(addLimitFooter(new LRecyclerViewAdapter(adapter)));
        recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void initStatusBar() {
        if (CoreActivity.isNightMode()) {
            ImmersionBar.with(this)
                    .statusBarColorInt(SkinCompatResources.getColor(this, R.color.bg))
                    .statusBarDarkFont(false)
                    .init();
        }
        else {
            super.initStatusBar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with this code means a version was made current in the diff screen; data
        // carries it under ChapterDiffActivity.DST.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHAPTER_DIFF) {
            // 子页面发生了覆盖版本，需要将新版本返回给调用者
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }

        // The tips view only gets this listener for user type 0.
        if (v.getId() == R.id.tips) {
            // 点击开通会员/购买升级
            VipActivity.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.chapterId = getIntent().getStringExtra(BOOK_CHAPTER_ID);
        // Without a chapter id nothing can be loaded, so the screen closes at once.
        if (TextUtils.isEmpty(this.chapterId)) {
            finish();
            return;
        }
        // 历史限制
        UserPrivilege privilege = UserPrivilegeManager.getInstance().getPrivilege("chapter_history");
        // With no privilege entry the limit defaults to 5; otherwise it depends on the signed-in
        // user's type.
        historyLimit = privilege == null ? 5 : privilege.getPrivilegeValue(SessionManager.getSelf().userType);

        setContentView(R.layout.activity_chapter_history);
        presenter.loadChapterHistory(chapterId, historyLimit);
    }

    @Override
    public void showChapterHistoryList(List<ChapterHistoryVo> list, String error) {
        if (error != null) {
            SnackbarUtils.showError(this, error);
            return;
        }

        // The presenter puts the current chapter first in every list, so a size above one means at
        // least one saved version exists.
        limitBinder.setHasHistory(list.size() > 1);

        // Stored before the adapter refresh, so item clicks diff against the current chapter.
        currentChapter = list.get(0);
        adapter.replaceItems(list);
        adapter.refresh();
    }

    @Override
    protected ChapterHistoryContract.Presenter initPresenter() {
        return new ChapterHistoryPresenter();
    }

    @Override
    public void onItemClick(me.drakeet.multitype.ItemViewBinder holder, ChapterHistoryVo item) {
        // The tapped version is the target; a result returns in onActivityResult under
        // REQUEST_CHAPTER_DIFF.
        ChapterDiffActivity.start(this, REQUEST_CHAPTER_DIFF, currentChapter, item);
    }

    private LRecyclerViewAdapter addLimitFooter(LRecyclerViewAdapter headerAdapter) {
        // Inflated against recyclerView for layout params but not attached, since addFooterView
        // adds it.
        View footer = getLayoutInflater().inflate(R.layout.binder_chapter_history_limit, recyclerView, false);
        headerAdapter.addFooterView(footer);
        tipsView = footer.findViewById(R.id.tips);

        // 修改提示
        int userType = SessionManager.getSelf().userType;
        // User type 0 gets a notice whose 开通会员 part is blue and clickable; with historyLimit 5
        // that word starts at index 13, so the span covers 13 to 17.
        if (userType == 0) {
            String tips = "当前最多保存" + historyLimit + "个历史版本\n开通会员 查看更多";
            SpannableString s = new SpannableString(tips);
            s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)), tips.indexOf("开通会员"), tips.indexOf("开通会员") + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setText(s);
            tipsView.setOnClickListener(this);
        }
        else if (userType == 3) {
            // User type 3 sees the limit with no link and type 2 sees HISTORY_MAX_LIMIT; any other
            // type keeps the text as inflated.
            tipsView.setText(String.format(Locale.CHINA, "当前最多保存%d个历史版本\n年费会员可查看更多", historyLimit));
        }
        else if (userType == 2) {
            tipsView.setText("尊贵的年费会员\n您可查看全部" + HISTORY_MAX_LIMIT + "条历史版本");
        }
        return headerAdapter;
    }
}
