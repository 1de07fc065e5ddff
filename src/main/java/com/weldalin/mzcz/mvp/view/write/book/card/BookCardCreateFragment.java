/*
 * Shows a single card whose create button asks the hosting book list to start a new book. A tap
 * does nothing when ViewUtils2 flags it as a fast repeat or when no host was found on attach.
 * Otherwise it goes on only after ensureLogin returns true.
 */
package com.weldalin.mzcz.mvp.view.write.book.card;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.jessyan.autosize.AutoSize;

/**
 * 新建书籍一键入口的卡片
 */
public class BookCardCreateFragment extends BaseBannerFragment implements View.OnClickListener {
    public static BookCardCreateFragment newInstance() {
        return new BookCardCreateFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_card_create;
    }

    @Override
    protected String getTitle() {
        return "创建书籍卡片";
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        root.findViewById(R.id.create).setOnClickListener(this);
    }

    private BookListView callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity before AutoSize adjusts density, so this card expects to
        // be attached through an Activity context.
        AutoSize.autoConvertDensityOfGlobal((Activity) context);
        // The parent fragment is checked before the activity, so a BookListView parent wins when
        // both implement it.
        Fragment parent = getParentFragment();
        if (parent instanceof BookListView) {
            callback = (BookListView) parent;
        } else if (context instanceof BookListView) {
            callback = (BookListView) context;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        if (callback == null) return;

        // ensureLogin receives the view's context, and onBookCreate is called only when it returns
        // true.
        if (SessionManager.getInstance().ensureLogin(v.getContext())) {
            callback.onBookCreate();
        }
    }

    @Override
    public FDPresenter initPresenter() {
        // No presenter is created, because this card only forwards clicks to its host.
        return null;
    }
}
