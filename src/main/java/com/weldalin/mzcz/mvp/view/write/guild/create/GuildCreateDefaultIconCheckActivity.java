/*
 * Shows a single default icon for confirmation. It reads the GuildIconVo that start placed in the
 * intent and loads its guildIcon into an image view. Tapping the confirm text calls finishWithOk
 * and then finish. It sends no icon back, so GuildCreateDefaultIconActivity uses the icon it
 * recorded before launching this screen, and acts only when the result code is RESULT_OK.
 */
package com.weldalin.mzcz.mvp.view.write.guild.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.core.base.CoreActivity;
import com.weldalin.mzcz.data.bean.vo.guild.GuildIconVo;
import com.weldalin.mzcz.group.presenter.GuildIconContract;
import com.weldalin.mzcz.group.presenter.GuildIconPresenter;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils2;

public class GuildCreateDefaultIconCheckActivity extends BaseActivity<GuildIconContract.View2, GuildIconContract.Presenter, Object>
        implements View.OnClickListener {

    @Override
    protected GuildIconPresenter initPresenter() {
        return new GuildIconPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guild_create_default_icon_check);
    }

    public static void start(CoreActivity activity, GuildIconVo data, int requestCode) {
        Intent intent = new Intent(activity, GuildCreateDefaultIconCheckActivity.class);
        intent.putExtra("guildIconVo", data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        // The key "guildIconVo" must match the one start puts the item under.
        GuildIconVo guildIconVo = getIntent().getParcelableExtra("guildIconVo");
        ImageView view = findViewById(R.id.imageGuildIcon);
        GlideImageLoader2.loadPicture(view.getContext(),view,guildIconVo.guildIcon );

        findViewById(R.id.textClickCheck).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // The parent screen returns its recorded icon only when the result it receives is
        // RESULT_OK.
        finishWithOk();
        finish();
    }
}
