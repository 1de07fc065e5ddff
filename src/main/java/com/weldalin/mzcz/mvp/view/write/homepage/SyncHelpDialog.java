/*
 * Shows a centered popup introducing the sync feature, with title, body and agree texts taken from
 * the IntroduceSync passed to the constructor. A checkbox-like row toggles a persisted
 * "agree_function_introduce" flag in MMKV. The main button closes the popup and then opens
 * VipActivity.
 */
package com.weldalin.mzcz.mvp.view.write.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.mvp.model.biz.IntroduceSync;
import com.weldalin.mzcz.mvp.view.community.vip.VipActivity;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.DrawableCreator;

@SuppressLint("ViewConstructor")
public class SyncHelpDialog extends CenterPopupView {

    /**
     * Supplies the three texts shown, so it must be non-null when onCreate runs, where its fields
     * are read without a check.
     */
    private IntroduceSync introduceSync;

    public SyncHelpDialog(@NonNull Context context, IntroduceSync introduceSync) {
        super(context);
        this.introduceSync = introduceSync;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        final Context context = getContext();

        findViewById(R.id.divider)
            .setBackground(new DrawableCreator.DrawableBuilder().setCornersRadius((float) DisplayUtils.dp3).setSolidColor(Color.parseColor("#E8F1F9")).build());

        ((TextView) findViewById(R.id.title)).setText(introduceSync.syncTitle);
        ((TextView) findViewById(R.id.content)).setText(introduceSync.syncInfo);

        TextView selectView = findViewById(R.id.select);
        // The selected state mirrors whether the key exists, not its stored value. Unticking
        // removes the key instead of storing false, so the key's presence alone means agreed. The
        // click listener sits on the parent row, so the whole row toggles it.
        selectView.setSelected(MMKVHelper.contains("agree_function_introduce"));
        ((ViewGroup) selectView.getParent()).setOnClickListener(v -> {
            if (selectView.isSelected()) {
                selectView.setSelected(false);
                MMKVHelper.remove("agree_function_introduce");
            } else {
                selectView.setSelected(true);
                MMKVHelper.put("agree_function_introduce", true);
            }
        });


        TextView btnView = findViewById(R.id.btn);
        btnView.setBackground(new DrawableCreator.DrawableBuilder().setCornersRadius((float) DisplayUtils.dpToPx(22.0F)).setSolidColor(Color.parseColor("#68DDAD")).build());
        // dismissWith runs the callback once the dismiss has finished, so VipActivity starts only
        // after the popup has closed.
        btnView.setOnClickListener(v -> dismissWith(() -> VipActivity.start(context)));

        TextView agreeView = findViewById(R.id.agree);
        agreeView.setText(introduceSync.syncAgree);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_book_main_sync_help;
    }
}
