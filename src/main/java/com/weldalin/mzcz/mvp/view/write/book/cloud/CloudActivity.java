/*
 * Shows the signed-in user's cloud book space: a header with avatar, nickname, member badge, usage
 * text and a usage progress bar, above a list of BookSpaceVo rows. onCreate sets the layout and
 * asks the presenter to load the spaces. Results come back through the SpaceView callbacks:
 * showBookSpaces fills the list and showUserSpaceStat fills the header. The title bar's right
 * button opens a sort dialog whose choice returns through onSort. That sort reorders the adapter's
 * own item list in place, so the shown list and the sorted list are the same object.
 */
package com.weldalin.mzcz.mvp.view.write.book.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.data.bean.doo.UserSpaceStat;
import com.weldalin.mzcz.data.bean.vo.BookSpaceVo;
import com.weldalin.mzcz.data.binder.BookSpaceBinder;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.book.space.BookSpacePresenter;
import com.weldalin.mzcz.book.space.SpaceContract;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.util.collection.SnackbarUtils;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.widget.FixLinearLayoutManager;
import com.weldalin.mzcz.widget.TitleBar;
import com.weldalin.mzcz.widget.decoration.DividerDecoration;
import com.weldalin.mzcz.widget.dialog.CloudSortDialog;

import java.util.Collections;
import java.util.List;

public class CloudActivity extends BaseActivity<SpaceContract.SpaceView, SpaceContract.SpacePresenter, Object>
        implements SpaceContract.SpaceView, CloudSortDialog.Listener, View.OnClickListener {

    private static final int PAGE_SIZE = 10;

    /**
     * Holds the rows shown in the RecyclerView; onSort sorts adapter.getItems() directly, and
     * showBookSpaces replaces its contents.
     */
    private MultiTypeListAdapter<BookSpaceVo> adapter;
    private ImageView avatarView;
    private ImageView badgeView;
    private TextView nicknameView;
    private TextView spaceView;
    private ProgressBar spaceProgress;
    private TextView vipView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CloudActivity.class));
    }

    @Override
    protected SpaceContract.SpacePresenter initPresenter() {
        return new BookSpacePresenter();
    }

    /**
     * The view returned by setRightImage reaches onClick as the R.id.titleRight case, which opens
     * CloudSortDialog.
     */
    @Override
    protected void initViews() {
        ((TitleBar) findViewById(R.id.titleBar)).setRightImage(R.drawable.selector_more)
                .setOnClickListener(this);

        avatarView = findViewById(R.id.avatar);
        badgeView = findViewById(R.id.badge);
        nicknameView = findViewById(R.id.nickname);
        spaceView = findViewById(R.id.space);
        spaceProgress = findViewById(R.id.spaceSize);
        vipView = findViewById(R.id.vip);
        vipView.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new FixLinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(DisplayUtils.dp1, ContextCompat.getColor(this, R.color.divider)));
        adapter = new MultiTypeListAdapter<>();
        adapter.register(BookSpaceVo.class, new BookSpaceBinder(this));
        rv.setAdapter(adapter);

        // The header is first filled from the local session so it is not blank; showUserSpaceStat
        // later overwrites the avatar and nickname with the server values.
        GlideImageLoader2.loadAvatar(this, avatarView);
        SessionManager.getInstance();
        nicknameView.setText(SessionManager.getSelf().nickname);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);

        // The outcome arrives asynchronously through showBookSpaces and showUserSpaceStat, so no
        // view state here depends on it yet.
        presenter.loadSpaces();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight: {
                CloudSortDialog.newInstance().show(getSupportFragmentManager());
                break;
            }

            case R.id.vip: {
                VipActivity.start(this);
                break;
            }
        }
    }

    @Override
    public void onSort(int sort) {
        List<BookSpaceVo> items = adapter.getItems();
        switch (sort) {
            case 1: {
                // The comparator returns 1 when the left item is older, so newer items come first;
                // for update times 100 and 200 the item with 200 is placed first.
                Collections.sort(items, (bookSpaceVo, t1) -> bookSpaceVo.updateTimeLong < t1.updateTimeLong ? 1 : (bookSpaceVo.updateTimeLong == t1.updateTimeLong ? 0 : -1));
                break;
            }

            case 2: {
                // Same descending order by size, so sizes 5 and 80 are shown as 80 then 5.
                Collections.sort(items, (bookSpaceVo, t1) -> bookSpaceVo.sizeLong < t1.sizeLong ? 1 : (bookSpaceVo.sizeLong == t1.sizeLong ? 0 : -1));
                break;
            }

            default:
                return;
        }
        // A full refresh is needed because a sort can move every row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBookSpaces(List<BookSpaceVo> books, String message) {
        if (message != null) {
            SnackbarUtils.showError(this, message);
            return;
        }

        // The member button becomes usable only after a successful load.
        vipView.setEnabled(true);
        adapter.replaceItems(books);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showUserSpaceStat(UserSpaceStat stat) {
        // 头像
        GlideImageLoader2.loadObject(this, avatarView, stat.avatar);
        // 昵称
        nicknameView.setText(stat.nickname);
        // 会员标识
        GlideImageLoader2.setVipIcon(stat.userType, badgeView);

        // 空间
        spaceView.setText(stat.usageInfo);
        spaceProgress.setProgress(stat.progress);
        // At 95 percent or more the usage text switches to the error color and the progress bar
        // enters its selected state; 94 keeps the normal color, 95 does not.
        spaceView.setTextColor(ContextCompat.getColor(this, stat.progress >= 95 ? R.color.error : R.color.black_5A));
        spaceProgress.setSelected(stat.progress >= 95);
        // 会员标识按钮
        ViewUtils.show(vipView);
        // userType 0 shows "购买会员" (buy membership); any other type shows "续费会员" (renew
        // membership).
        vipView.setText(stat.userType == 0 ? "购买会员" : "续费会员");
    }
}
