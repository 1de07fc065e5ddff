/*
 * Centered XPopup dialog that shows the local-backup explanation layout. Once it is created, it
 * gives the divider view a solid light-blue background with rounded corners, built in code by
 * DrawableCreator.
 */
package com.weldalin.mzcz.mvp.view.community.self.setup.backup;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;

public class LocalBackupAboutDialog extends CenterPopupView {

    public LocalBackupAboutDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_local_backup_about_sync;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.divider).setBackground(new DrawableCreator.DrawableBuilder()
                .radius((float) DisplayUtils.dp3)
                .solidColor(Color.parseColor("#E8F1F9"))
                .build());
    }
}
