/*
 * Shows the book-settings screen as a floating dialog that runs its own stack of child fragments
 * in the container view. Once the root has been laid out, it shows a group list for the book ID
 * from the arguments. Picking a group pushes that group's settings list, and picking a setting
 * pushes its detail page. Each push is animated and added to the back stack, so back returns one
 * level. The window fills the screen with start/top gravity, but the content root is kept at four
 * fifths of the screen width, and a tap on the area around it dismisses the dialog.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingCallback;
import com.weldalin.mzcz.mvp.view.write.book.setting.BookSettingListFragment;
import com.weldalin.mzcz.mvp.view.write.book.setting.SettingDetailFragment;
import com.weldalin.mzcz.mvp.view.write.book.setting.SettingGroupListFragment;
import com.weldalin.mzcz.booksetting.BookSettingGroupListContract;
import com.weldalin.mzcz.booksetting.BookSettingGroupListPresenter;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.widget.dialog2.ImmersiveDialogFragment;

/**
 * 作品设定弹窗
 */
public class BookSettingDialog extends ImmersiveDialogFragment implements View.OnClickListener, BookSettingCallback {
    /**
     * Argument key: newInstance stores the book ID under it and onCreate reads it back.
     */
    private static final String KEY_BOOK_ID = "BOOK_ID";

    private String bookId;

    private ViewGroup rootView;

    public BookSettingDialog() {
        super(3, true, true);
    }

    /**
     * Integer division comes first, so a 1080-pixel screen gives 1080 / 5 * 4 = 864. The root's
     * parent is the full-screen area around the content, and its click listener is onClick, which
     * dismisses. The method needs rootView from onViewReady, so it runs from onStart and
     * onConfigurationChanged only.
     */
    private void updateWidth() {
        rootView.getLayoutParams().width = DisplayUtils.screenWidth / 5 * 4;
        ((ViewGroup) rootView.getParent()).setOnClickListener(this);
    }

    public static BookSettingDialog newInstance(String bookId) {
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_ID, bookId);

        BookSettingDialog fragment = new BookSettingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar font is used only outside night mode. The call is repeated after
        // configuration changes.
        ImmersionBar.with(this)
                .statusBarDarkFont(!CoreActivity.isNightMode())
                .init();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_book_setting_home;
    }

    @Override
    public int getTheme() {
        return R.style.BaseDialog_Floating;
    }

    @Override
    public void onViewReady(Context context, View view) {
        rootView = view.findViewById(R.id.root);
        // Because the root is clickable, touches on the content are consumed here and never reach
        // the parent's dismiss listener.
        rootView.setClickable(true);
    }

    @Override
    public void onGroupSelected(BookSettingGroupCardVo data) {
        // Replaces whatever the container shows with the settings list for this group. Animations
        // are given as enter, exit, pop enter and pop exit, so popping slides the other way.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.replace(R.id.container, BookSettingListFragment.newInstance(data.id, data.name));
        // Adding to the back stack lets back return to the group list instead of closing the
        // dialog.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the root's parent is registered, so this handles taps outside the content.
        dismiss();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width can change on rotation, so the root width is recomputed. The status bar is
        // set up again as well.
        updateWidth();
        initImmersionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window itself is full screen, and updateWidth narrows only the content root.
        fixedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.MATCH_PARENT;
        gravity = GravityCompat.START | Gravity.TOP;
        // The arguments are expected to come from newInstance.
        bookId = getArguments().getString(KEY_BOOK_ID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the root is attached to its parent, which updateWidth needs for its click
        // listener.
        updateWidth();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 视图布局完成后再加载首页
        rootView.post(this::onCreateRequested);
    }

    /**
     * Kept so that every call to onCreateRequested reuses one group-list instance.
     */
    private SettingGroupListFragment homeFragment;

    /**
     * The home page is not added to the back stack, so it stays the bottom level that back cannot
     * pop. Replacing also drops any list or detail page still in the container.
     */
    @Override
    public void onCreateRequested() {
        if (homeFragment == null) {
            homeFragment = SettingGroupListFragment.newInstance(bookId);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, homeFragment);
        transaction.commit();
    }

    @Override
    public BookSettingGroupListContract.BookSettingGroupListBasePresenter initPresenter() {
        return new BookSettingGroupListPresenter();
    }

    @Override
    public void onSettingSelected(BookSettingCardVo data) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        // Pushes the detail for one setting on top of the settings list, with the same animation
        // and back-stack handling as onGroupSelected.
        transaction.replace(R.id.container, SettingDetailFragment.newInstance(data.id));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_LeftRight;
    }
}
