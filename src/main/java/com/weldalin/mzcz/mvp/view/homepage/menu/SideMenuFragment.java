/*
 * Drives the home drawer's user header and shortcut rows. initView binds the views, makes this
 * fragment the click listener for five rows and calls reload. reload redraws the header from
 * SessionManager, and the profile and login-state callbacks also just run reload. onClick opens
 * the matching screen, checking login first for the homepage and cloud rows, and then asks a host
 * activity that implements DrawerController to close the drawer.
 */
package com.weldalin.mzcz.mvp.view.homepage.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.mvp.view.community.ranking.RankingActivity;
import com.weldalin.mzcz.mvp.view.community.self.message.EventActivity;
import com.weldalin.mzcz.mvp.view.homepage.DrawerController;
import com.weldalin.mzcz.mvp.view.write.book.cloud.CloudActivity;
import com.weldalin.mzcz.mvp.view.write.book.stat.UserStatActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;

/**
 * 首页侧滑菜单: 当前用户 (头像、昵称、M号; 未登录时为登录入口) 和个人功能入口
 */
public class SideMenuFragment extends BaseBannerFragment implements View.OnClickListener {
    /**
     * Stays null until initView runs; reload treats it as the sign that the views exist.
     */
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView mzView;

    public static SideMenuFragment newInstance() {
        return new SideMenuFragment();
    }

    /**
     * 刷新用户信息 (菜单打开时)
     */
    public void reload() {
        // Hosts may call reload before the view is created, and this guard turns such a call into
        // a no-op.
        if (avatarView == null) return;
        if (SessionManager.isLoggedIn()) {
            SelfInfo self = SessionManager.getSelf();
            GlideImageLoader2.loadObject(getContext(), avatarView, self.avatar);
            nicknameView.setText(self.nickname);
            // An empty mz value clears the line instead of being formatted into R.string.mz.
            mzView.setText(StringUtils3.isEmpty(self.mz) ? null : getString(R.string.mz, self.mz));
        } else {
            avatarView.setImageResource(R.drawable.avatar);
            nicknameView.setText(R.string.side_menu_login);
            // Null text clears the line, so a signed-out menu shows no number left over from the
            // previous user.
            mzView.setText(null);
        }
    }

    public void onUserProfileUpdate() {
        reload();
    }

    /**
     * login is not read here; reload asks SessionManager for the current state itself.
     */
    public void onUserStatusChange(boolean login) {
        reload();
    }

    @Override
    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        avatarView = view.findViewById(R.id.avatar);
        nicknameView = view.findViewById(R.id.nickname);
        mzView = view.findViewById(R.id.mz);
        // Each id here needs a matching case in onClick. An id without a case would only close the
        // drawer.
        for (int id : new int[]{R.id.header, R.id.stat, R.id.cloud, R.id.ranking, R.id.event}) {
            view.findViewById(id).setOnClickListener(this);
        }
        reload();
    }

    @Override
    public void onClick(View v) {
        Context context = requireContext();
        switch (v.getId()) {
            case R.id.header:
                // 个人主页
                if (!SessionManager.ensureLogin(context)) return;
                HomepageActivity.start(context, SessionManager.getUuid());
                break;
            case R.id.stat:
                // 写作统计
                UserStatActivity.start(context);
                break;
            case R.id.cloud:
                // 云空间
                if (!SessionManager.ensureLogin(context)) return;
                CloudActivity.start(context);
                break;
            case R.id.ranking:
                RankingActivity.start(context);
                break;
            case R.id.event:
                // 活动
                EventActivity.start(context);
                break;
        }
        // Reached after any matched launch or an unmatched id. The drawer closes only when the
        // host activity implements DrawerController; otherwise it is left as it is.
        if (getActivity() instanceof DrawerController) {
            ((DrawerController) getActivity()).closeMenu();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_side_menu;
    }

    @Override
    public com.sellarel.fdroid.mvp.FDPresenter initPresenter() {
        return null;
    }
}
