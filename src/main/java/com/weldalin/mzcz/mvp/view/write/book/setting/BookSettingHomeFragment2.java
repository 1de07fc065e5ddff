/*
 * Hosts the book-setting pages as child fragments in one container. On first creation it places a
 * cached group-list page for the book id into the container without a back-stack entry. The
 * callback methods, called by the child pages, replace the container with a setting-detail page or
 * a group's setting list and push each onto the child back stack, so back returns to the page
 * beneath. The child fragment manager is set in onActivityCreated and must exist before any
 * callback or onCreateRequested runs.
 */
package com.weldalin.mzcz.mvp.view.write.book.setting;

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
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

/**
 * Description: 设定Fragment
 * 提供二级页面导航, 以及避免重建 {@link SettingGroupListFragment}
 */
public class BookSettingHomeFragment2 extends BasePermissionFragment implements BookSettingCallback {
    /**
     * Bundle key written by newInstance and read back in onCreate; both must use the same key.
     */
    private static final String ARG_BOOK_ID = "BOOK_ID";
    
    private String bookId;

    /**
     * Assigned in onActivityCreated; every transaction here runs through it, so child pages share
     * this fragment's own container and back stack.
     */
    private FragmentManager childManager;
    /**
     * Built once and reused, so a repeated onCreateRequested puts back the same group-list
     * instance.
     */
    private SettingGroupListFragment homeFragment;

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param bookId {@code bookId}.
     * @return A new instance of fragment BookSettingHomeFragment2.
     */
    public static BookSettingHomeFragment2 newInstance(String bookId) {
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        BookSettingHomeFragment2 fragment = new BookSettingHomeFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The four animations are enter, exit, pop-enter and pop-exit in that order: the new page
     * slides in from the right and slides back out to the right when popped.
     */
    @Override
    public void onSettingSelected(BookSettingCardVo vo) {
        FragmentTransaction transaction = childManager.beginTransaction();
        // 设置动画.
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);

        transaction.replace(R.id.container, SettingDetailFragment.newInstance(vo.id));
        // Lets the back key undo this replace and show the previous page again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same navigation as onSettingSelected, but opens the list of settings in the chosen group,
     * passing its id and name as arguments.
     */
    @Override
    public void onGroupSelected(BookSettingGroupCardVo vo) {
        FragmentTransaction transaction = childManager.beginTransaction();
        // 设置动画.
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);

        transaction.replace(R.id.container, BookSettingListFragment.newInstance(vo.id, vo.name));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        childManager = getChildFragmentManager();
        // Only on a fresh start; after a restore the child manager brings back its own pages, and
        // placing the home page again would replace them.
        if (savedInstanceState == null) {
            onCreateRequested();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so bookId is set when onCreateRequested builds
        // the group list.
        if (getArguments() != null) {
            bookId = getArguments().getString(ARG_BOOK_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_write_book_setting_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public FDPresenter initPresenter() {
        return null;
    }

    @Override
    public void onCreateRequested() {
        if (homeFragment == null) {
            homeFragment = SettingGroupListFragment.newInstance(bookId);
        }
        FragmentTransaction transaction = childManager.beginTransaction();
        // No back-stack entry, so the group list is the bottom page of the child stack.
        transaction.replace(R.id.container, homeFragment);
        transaction.commit();
    }
}
