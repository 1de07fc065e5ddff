/*
 * Container screen that swaps child fragments in one slot: the outline group list by default, and
 * a card detail page when a card event arrives. It serves as the OutlineCardCallback for the
 * nested list, so list events come back here. onActivityCreated takes the child fragment manager
 * and at once calls onDismiss to show the list. Both onDismiss and onCardUpdated need that manager
 * to be set first. No presenter is used.
 */
package com.weldalin.mzcz.mvp.view.write.book.outline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sellarel.fdroid.mvp.FDPresenter;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;

public class BookOutlineHomeFragment extends BasePermissionFragment implements OutlineCardCallback {
    private static final String EXTRA_BOOK_ID = "BOOK_ID";

    public static BookOutlineHomeFragment newInstance(String bookId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_BOOK_ID, bookId);

        BookOutlineHomeFragment fragment = new BookOutlineHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set in onActivityCreated; onDismiss and onCardUpdated both depend on it being set before
     * they run.
     */
    private FragmentManager childFragmentManager;

    private String bookId;
    /**
     * Built once and reused, so returning to the list puts back the same instance instead of
     * creating a new one.
     */
    private BookOutlineGroupFragment groupFragment;

    @Override
    public FDPresenter initPresenter() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_write_book_setting_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        childFragmentManager = getChildFragmentManager();
        onDismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so bookId is ready before onActivityCreated calls onDismiss, which passes it
        // to the list.
        if (getArguments() != null) {
            bookId = getArguments().getString(EXTRA_BOOK_ID);
        }
    }

    @Override
    public void onDismiss() {
        if (groupFragment == null) {
            groupFragment = BookOutlineGroupFragment.newInstance(bookId);
        }
        // 显示分组列表
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // Not added to the back stack, so Back never undoes showing the list.
        transaction.replace(R.id.container, groupFragment);
        transaction.commit();
    }

    @Override
    public void onCardUpdated(BookOutlineCardVo card) {
        // 打开卡片详情
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // The first two animations apply when the detail opens and the last two when the back
        // stack pops it.
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.replace(R.id.container, BookOutlineDetailFragment.newInstance(card.id));
        // Being on the back stack lets Back pop the detail and bring the list back.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
