/*
 * Bottom dialog that lists who is online in a circle and lets the user drill into what they are
 * doing. It hosts child fragments in one frame and switches between them. It first hides every
 * added fragment, then shows or lazily adds the one wanted; the fragments list records each one
 * added for this. Navigation depth lives in filtering and filterType. showFilter opens a user list
 * filtered by activity, and showTypeFragment opens the content behind that activity. The back
 * button or back key walks these levels in reverse until the default online list returns, and
 * onResult resets the header to the top-level state.
 */
package com.weldalin.mzcz.mvp.view.community.circle.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.listener2.IntCallback;
import com.weldalin.mzcz.mvp.view.community.circle.CircleCommentingFragment;
import com.weldalin.mzcz.mvp.view.community.circle.CircleDetailsActivity;
import com.weldalin.mzcz.mvp.view.community.circle.CircleOnlineArticleFragment;
import com.weldalin.mzcz.mvp.view.community.circle.CircleOnlineFragment;
import com.weldalin.mzcz.mvp.view.community.circle.CircleOnlineUserFragment;
import com.weldalin.mzcz.utils.StringUtils2;

import common.helper.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CircleOnlineDialog extends BaseDialog implements View.OnClickListener, IntCallback {
    // 全部在线：-1
    public static final int TYPE_ALL = -1;
    // 正在点赞：0
    public static final int TYPE_LIKE = 0;
    // 正在评论：1
    public static final int TYPE_COMMENT = 1;
    // 正在阅读：2
    public static final int TYPE_WATCH = 2;
    // 正在浏览：3
    public static final int TYPE_BROWSE = 3;

    /**
     * Child fragment manager, set in onViewReady; every method that opens a transaction needs
     * onViewReady to have run first.
     */
    private FragmentManager fragmentManager;
    /**
     * filterType is the last activity chosen in showFilter and decides which content list the back
     * button opens; onlineCount is the last count passed to onResult, reused whenever the title is
     * rebuilt.
     */
    private int circleId, onlineCount, filterType;
    /**
     * True while a back press should lead to a content list rather than to the default list; see
     * the back-button case in onClick.
     */
    private boolean filtering;
    /**
     * Every child fragment added so far, in insertion order; hideAllFragments walks it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView titleText;         // 头部标题
    private View onlineTagView;         // 在线标签
    private View backView;              // 返回按钮

    private CircleOnlineFragment allOnlineFragment;         // 全部在线fragment
    private CircleOnlineUserFragment filterFragment;        // 筛选在线同好和游客列表fragment
    private CircleCommentingFragment commentFragment;       // 正在被评论列表fragment
    private CircleCommentingFragment likeFragment;          // 正被点赞列表fragment
    private CircleCommentingFragment browseFragment;        // 正被浏览列表fragment
    private CircleOnlineArticleFragment watchFragment;      // 正被阅读文章列表fragment

    public CircleOnlineDialog() {
        super(Gravity.BOTTOM, true, false);
        // The height comes from a static on the detail activity and is read once, when the dialog
        // is constructed.
        height = CircleDetailsActivity.dialogHeight;
        Logger.info("height:" + height);
    }

    private void showDefaultList(){
        // Sets filtering and resets the header through onResult, which hides the back button and
        // shows the online tag.
        filtering = true;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reuses the last reported count so the title matches, e.g. 12 gives "在线同好和游客（12）".
        onResult(onlineCount);
        transaction.show(allOnlineFragment);
        transaction.commit();
    }

    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0, size = fragments.size(); i < size; i++) {
            // Fragments whose add transaction has not yet executed are skipped.
            if (fragments.get(i).isAdded()) {
                transaction.hide(fragments.get(i));
            }
        }
        transaction.commit();
    }

    private void setupBackKey() {
        if (getDialog() == null) return;
        // Routes the hardware back key to the on-screen back button whenever that button shows, so
        // both follow the same path; returning false otherwise lets the dialog apply its default
        // back handling.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one press makes one step rather than two.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (backView.getVisibility() == View.VISIBLE) {
                    backView.callOnClick();
                    return true;
                }
            }
            return false;
        });
    }

    public static CircleOnlineDialog newInstance(int circleId) {
        CircleOnlineDialog dialog = new CircleOnlineDialog();
        Bundle args = new Bundle();
        args.putInt("circleId", circleId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onViewReady(Context context, View view) {
        if (getArguments() == null) {
            dismiss();
            return;
        }
        // circleId is reused by every fragment created later.
        circleId = getArguments().getInt("circleId");

        fragmentManager = getChildFragmentManager();
        allOnlineFragment = new CircleOnlineFragment();
        // The all-online list is the first and default child; setPosition hands it the circle id.
        fragmentManager.beginTransaction().add(R.id.frameContent, allOnlineFragment).commit();
        fragments.add(allOnlineFragment);
        allOnlineFragment.setPosition(circleId);

        onlineTagView = view.findViewById(R.id.viewOnlineTag);
        backView = view.findViewById(R.id.viewOnlineBack);
        backView.setOnClickListener(this);
        titleText = view.findViewById(R.id.textOnlineTitle);
        view.findViewById(R.id.cancel).setOnClickListener(this);

        // Needs backView, so it runs after the views are looked up.
        setupBackKey();
    }

    @Override
    public void onResult(int onlineNum) {
        onlineCount = onlineNum;
        backView.setVisibility(View.GONE);
        onlineTagView.setVisibility(View.VISIBLE);
        titleText.setText(StringUtils2.formatChinese("在线同好和游客（%d）", onlineNum));
    }

    public void showAllOnline(int onlineNum) {
        filtering = false;
        hideAllFragments();
        showTypeFragment(onlineNum, true);
    }

    /**
     * Opens the user list filtered by activity, e.g. TYPE_COMMENT shows "正在评论的同好和游客" and passes
     * behavior "justComment:". TYPE_ALL clears filtering, so back from that list returns to the
     * default list. Any other type sets it, so back opens that type's content list. A type outside
     * the five constants leaves title and behavior null.
     */
    public void showFilter(int type) {
        filtering = type != TYPE_ALL;
        backView.setVisibility(View.VISIBLE);
        onlineTagView.setVisibility(View.GONE);
        filterType = type;
        hideAllFragments();

        String title = null, behavior = null;
        switch (type) {
            case TYPE_ALL:
                title = StringUtils2.formatChinese("在线同好和游客（%d）", onlineCount);
                behavior = "allOnlineUser:";
                break;
            case TYPE_LIKE:
                title = "正在点赞的同好和游客";
                behavior = "justLike:";
                break;
            case TYPE_COMMENT:
                title = "正在评论的同好和游客";
                behavior = "justComment:";
                break;
            case TYPE_WATCH:
                title = "正在看文章的同好和游客";
                behavior = "justWatchArticle:";
                break;
            case TYPE_BROWSE:
                title = "正在浏览的同好和游客";
                behavior = "justBrowseCircle:";
                break;
        }
        titleText.setText(title);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // One filter fragment serves all types: it is created once with the first behavior, then
        // reused by swapping in the new behavior and refreshing its list.
        if (filterFragment == null) {
            // newInstance already carries the behavior, so no refresh is needed when the fragment
            // is first added.
            filterFragment = CircleOnlineUserFragment.newInstance(circleId, behavior);
            transaction.add(R.id.frameContent, filterFragment);
            fragments.add(filterFragment);
        } else {
            filterFragment.setBehavior(behavior);
            filterFragment.refreshList();
            transaction.show(filterFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only cancel and the back button are handled.
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.viewOnlineBack:
                // Visibility must be read before hideAllFragments hides everything.
                boolean visible = false;
                if (filterFragment != null) {
                    visible = filterFragment.isVisible();
                }
                hideAllFragments();
                // Example: after showFilter(TYPE_LIKE) the filter list shows. Back sets filtering
                // to false and opens the like content list without a refresh. A second back finds
                // filtering false and returns to the default list.
                if (filtering) {
                    filtering = filterType == TYPE_ALL;
                    if (filterFragment != null && visible) {
                        showTypeFragment(filterType, false);
                    } else {
                        // Reached when the filter list was not showing, so the content list is
                        // refreshed before it appears.
                        showTypeFragment(filterType, true);
                    }
                } else {
                    showDefaultList();
                }
                break;
        }
    }

    /**
     * Opens the content list behind one activity type and shows the back button. Each list is
     * created on first use; later calls only show it, refreshing it first when refresh is true.
     * TYPE_ALL instead defers to showDefaultList, whose own transaction and onResult call hide the
     * back button again, leaving this method's transaction empty.
     */
    private void showTypeFragment(int type, boolean refresh) {
        backView.setVisibility(View.VISIBLE);
        onlineTagView.setVisibility(View.GONE);

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (type) {
            case TYPE_ALL:
                showDefaultList();
                break;
            case TYPE_LIKE:
                titleText.setText("正在被点赞的内容");
                if (likeFragment == null) {
                    // Like, comment and browse share CircleCommentingFragment, told apart by the
                    // type code passed in.
                    likeFragment = CircleCommentingFragment.newInstance(circleId, TYPE_LIKE);
                    transaction.add(R.id.frameContent, likeFragment);
                    fragments.add(likeFragment);
                } else {
                    if (refresh) likeFragment.refreshComments();
                    transaction.show(likeFragment);
                }
                break;
            case TYPE_COMMENT:
                titleText.setText("正在被评论的内容");
                if (commentFragment == null) {
                    commentFragment = CircleCommentingFragment.newInstance(circleId, TYPE_COMMENT);
                    transaction.add(R.id.frameContent, commentFragment);
                    fragments.add(commentFragment);
                } else {
                    if (refresh) commentFragment.refreshComments();
                    transaction.show(commentFragment);
                }
                break;
            case TYPE_WATCH:
                titleText.setText("正在被阅读的文章");
                if (watchFragment == null) {
                    watchFragment = CircleOnlineArticleFragment.newInstance(circleId);
                    transaction.add(R.id.frameContent, watchFragment);
                    fragments.add(watchFragment);
                } else {
                    if (refresh) watchFragment.refreshList();
                    transaction.show(watchFragment);
                }
                break;
            case TYPE_BROWSE:
                titleText.setText("正在被浏览的内容");
                if (browseFragment == null) {
                    browseFragment = CircleCommentingFragment.newInstance(circleId, TYPE_BROWSE);
                    transaction.add(R.id.frameContent, browseFragment);
                    fragments.add(browseFragment);
                } else {
                    if (refresh) browseFragment.refreshComments();
                    transaction.show(browseFragment);
                }
                break;
        }
        // Committed once for whichever case ran.
        transaction.commit();
    }

    /**
     * Passes the intent to the filter list's handleFriendAddResult; it is dropped if that list was
     * never opened.
     */
    public void forwardIntent(Intent intent) {
        if (filterFragment != null) {
            filterFragment.handleFriendAddResult(intent);
        }
    }

    @Override
    protected int getWindowAnimation() { return R.style.WindowAnimation_Fade; }

    @Override
    public int getLayoutRes() { return R.layout.dialog_circle_online_data; }

    @Override
    public int getTheme() {
        return R.style.CircleOnlineDialog;
    }
}
