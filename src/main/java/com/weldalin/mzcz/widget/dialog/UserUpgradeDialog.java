/*
 * Level-up notice. newInstance packs the level, the level image URL and the privilege text into
 * the arguments, and onViewReady renders them. When privilege text is present it is shown with a
 * gray prefix, and the detail button offers a link to the level privileges page; otherwise detail
 * is a plain acknowledge button. onClick tells the two cases apart by the button's text.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.utils.WebRouter;

import java.util.Locale;

/**
 * 升级文案：用户等级
 */
public class UserUpgradeDialog extends BaseDialog implements View.OnClickListener {

    public static UserUpgradeDialog newInstance(int level, String levelImage, String privilege) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putString("levelImage", levelImage);
        bundle.putString("privilege", privilege);
        UserUpgradeDialog dialog = new UserUpgradeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public UserUpgradeDialog() {
        super(1, false, false);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) {
            return;
        }
        if (v.getId() == R.id.detail) {
            // Matches the text set in onViewReady ("了解更多等级特权") but not "知道了", so changing either
            // label must keep this check in step.
            if (((TextView) v).getText().toString().contains("特权")) {
                WebRouter.openRoute(requireContext(), "/personal/level");
            }
        }
        // Any click that passes the fast-click check, including close, dismisses the dialog.
        dismiss();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_user_upgrade;
    }

    @Override
    public void onViewReady(Context context, View view) {
        Bundle bundle = getArguments();
        // Without arguments nothing is bound, not even the click listeners.
        if (bundle == null) return;

        ImageView image = view.findViewById(R.id.image);
        GlideImageLoader2.loadImage(context, image, bundle.getString("levelImage"));

        TextView level = view.findViewById(R.id.level);
        // %02d pads the level to two digits: level 3 gives "Lv.03" and level 12 gives "Lv.12".
        level.setText(String.format(Locale.CHINA, "Lv.%02d", bundle.getInt("level")));

        TextView privilege = view.findViewById(R.id.privilege);
        TextView detail = view.findViewById(R.id.detail);
        String content = bundle.getString("privilege");
        if (StringUtils3.isNotEmpty(content)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("解锁特权：" + content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF666666"));
            // The span covers indices 0 to 5, exactly the five characters of the "解锁特权：" prefix;
            // the content after it keeps the view's own color.
            builder.setSpan(colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privilege.setText(builder);
            privilege.setVisibility(View.VISIBLE);
            detail.setText("了解更多"+"等级特权");
            ViewUtils.setDrawableRight(context, detail, R.drawable.icon_user_upgrade_more);
        } else {
            // With no privilege text, detail only acknowledges, and the privilege view keeps its
            // layout visibility.
            detail.setText("知道了");
        }
        detail.setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

}
