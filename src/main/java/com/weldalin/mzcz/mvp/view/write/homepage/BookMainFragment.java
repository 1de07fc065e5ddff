/*
 * Builds the 创作 home tab: a header whose avatar opens the drawer and whose more button shows
 * BookShelfMenuDialog, above a BookshelfFragment child added under its class-name tag. Every shelf
 * action, whether from the home screen (back, reselect, login changes) or from the dialog's
 * Listener callbacks, looks the child up again by that tag and does nothing when it is absent. As
 * a result, no reference to the shelf is kept across recreation. Drawer requests go to the parent
 * fragment when that parent is a CommunityHost.
 */
package com.weldalin.mzcz.mvp.view.write.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.vo.BookKeyVo;
import com.weldalin.mzcz.listener.ActionCallback;
import com.weldalin.mzcz.mvp.model.biz.BannerHolder;
import com.weldalin.mzcz.mvp.view.community.CommunityHost;
import com.weldalin.mzcz.mvp.view.write.book.BookshelfFragment;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyContract;
import com.weldalin.mzcz.presenter.article.writer.empty.EmptyPresenterImpl;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.widget.dialog.BookShelfMenuDialog;

/**
 * 创作 tab of the home screen: a header with the drawer avatar and the shelf menu, over the
 * bookshelf.
 */
public class BookMainFragment extends BaseBannerFragment<EmptyContract.EmptyView, EmptyContract.EmptyPresenter, Object>
        implements EmptyContract.EmptyView, HomeDrawerHost, BookShelfMenuDialog.Listener, ActionCallback, View.OnClickListener {

    private ImageView avatarView;

    public static BookMainFragment newInstance() {
        return new BookMainFragment();
    }

    @Override
    public EmptyContract.EmptyPresenter initPresenter() {
        return new EmptyPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_main;
    }

    @Override
    protected String getTitle() {
        return "创作";
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        avatarView = view.findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        showAvatar();
        // A restored tab keeps the shelf the fragment manager brought back.
        if (getBookshelf() == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.bookshelf, BookshelfFragment.newInstance(), BookshelfFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Nullable
    private BookshelfFragment getBookshelf() {
        // The add is committed asynchronously, so right after initView this can still return null.
        // Every caller checks for that.
        return (BookshelfFragment) getChildFragmentManager().findFragmentByTag(BookshelfFragment.class.getName());
    }

    private void showAvatar() {
        // This guard covers callers such as onUserStatusChange that may run before initView has
        // bound the view.
        if (avatarView != null) {
            // The avatar is read fresh from SessionManager on each call, so a login or profile
            // change shows as soon as showAvatar runs again.
            Glide.with(this).load(SessionManager.getSelf().avatar).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar) {
            openMenu();
        } else if (v.getId() == R.id.more) {
            // The display mode comes from the same key that setDisplayMode writes, with 3 when
            // nothing is stored, and the dialog opens with that mode.
            int displayMode = (Integer) MMKVHelper.get("SP_BOOKSHELF_DISPLAY", 3);
            BookShelfMenuDialog.newInstance(displayMode, null).show(getChildFragmentManager());
        }
    }

    // ------------------------------- the home screen's calls -------------------------------

    /**
     * Back first leaves the shelf's multi-select; true when it did.
     */
    public boolean handleBack() {
        BookshelfFragment shelf = getBookshelf();
        // Returns false when the shelf does not exist yet, so the home screen handles Back itself.
        return shelf != null && shelf.exitMultiSelectIfNeeded();
    }

    public void onTabReselected() {
        BookshelfFragment shelf = getBookshelf();
        // The null argument is the same shelf update that reselect, visibility and login changes
        // all share.
        if (shelf != null) shelf.showGroupUpdated(null);
    }

    /**
     * The shelf loads whenever the tab comes on screen, its first show on a first start included.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) onTabReselected();
    }

    public void showServiceDown() {
        showError(getString(R.string.book_main_service_down));
    }

    /**
     * The shelf holds the books of the signed-in user, so a login or logout reloads it.
     */
    public void onUserStatusChange(boolean login) {
        showAvatar();
        onTabReselected();
    }

    public void onUserProfileUpdate() {
        showAvatar();
    }

    /**
     * Left empty, so this tab does not react to VIP changes.
     */
    public void onVipStatusChange(boolean isVip, boolean openVip) {
    }

    @Override
    public void onAction() {
        showBanner(BannerHolder.banner5, "SP_POPUP_BOOKSHELF_SHOW_TIME");
    }

    @Override
    public void openMenu() {
        Fragment parent = getParentFragment();
        // When the parent is not a CommunityHost, the avatar tap does nothing.
        if (parent instanceof CommunityHost) {
            ((CommunityHost) parent).openMenu();
        }
    }

    // ------------------------------- BookShelfMenuDialog.Listener -------------------------------

    @Override
    public void onSort() {
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.openBookSort();
    }

    @Override
    public void onBatch() {
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.showMultiSelect(null);
    }

    @Override
    public void onBookIn() {
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.openBookBackup();
    }

    @Override
    public void onBookCreate() {
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.onBookCreate();
    }

    @Override
    public void onBookDelete(BookKeyVo keyVo) {
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.onBookDelete(keyVo);
    }

    @Override
    public void setDisplayMode(int mode) {
        // The mode is saved before the shelf lookup, so it persists even when no shelf exists yet,
        // and the more button reopens with it.
        MMKVHelper.put("SP_BOOKSHELF_DISPLAY", mode);
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.setDisplayMode(mode);
    }

    @Override
    public void group(BookKeyVo keyVo) {
        BookshelfFragment shelf = getBookshelf();
        if (shelf != null) shelf.onBookMoveGroup(keyVo);
    }

    @Override
    public void moveOut(BookKeyVo keyVo) {
        // Moving a book out of a group uses the same shelf call as grouping it.
        group(keyVo);
    }
}
