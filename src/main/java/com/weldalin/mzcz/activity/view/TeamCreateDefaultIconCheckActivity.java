/*
 * Shows one default team icon at full size from the "imageUrl" extra, with a confirm text labelled
 * "设置战队头像". Tapping that text ends the screen through finishWithOk() and finish(). The icon list
 * that launched it acts only on a RESULT_OK result, so leaving by Back, which yields the default
 * cancelled result, returns no icon.
 */
package com.weldalin.mzcz.activity.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.group.presenter.GuildIconContract;
import com.weldalin.mzcz.group.presenter.GuildIconPresenter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 大图显示图片，选择图标
 */
public class TeamCreateDefaultIconCheckActivity extends BaseActivity<GuildIconContract.View2,  GuildIconContract.Presenter, Object>
        implements View.OnClickListener {

    public static void start(CoreActivity activity, String url, int requestCode) {
        // The caller matches the result by requestCode and already holds the URL itself, so only
        // the outcome matters here.
        activity.startActivityForResult(new Intent(activity, TeamCreateDefaultIconCheckActivity.class)
                .putExtra("imageUrl", url)
        , requestCode);
    }

    @Override
    protected void initViews() {
        String imageUrl = getIntent().getStringExtra("imageUrl");
        ImageView guildIcon = findViewById(R.id.imageGuildIcon);
        // Loads the image through the view's own context.
        GlideImageLoader2.loadPicture(guildIcon.getContext(), guildIcon, imageUrl);
        TextView textClick = findViewById(R.id.textClickCheck);
        textClick.setOnClickListener(this);
        textClick.setText("设置战队头像");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_create_default_icon_check);
    }

    @Override
    protected GuildIconPresenter initPresenter() {
        return new GuildIconPresenter();
    }

    @Override
    public void onClick(View v) {
        // Drops repeat taps so that the screen is not finished twice.
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        // A result only counts if it is set before finish(), so finishWithOk() must stay ahead of
        // it.
        finishWithOk();
        finish();
    }
}
