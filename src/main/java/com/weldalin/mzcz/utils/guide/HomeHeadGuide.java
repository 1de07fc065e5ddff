/*
 * Shows a one-time translucent overlay on the home screen, with a tip below the top edge of the
 * list's parent, and reports removal through the caller's DismissCallback. The stored flag is
 * written only after the parent's position is read, and requireActivity throws if the fragment is
 * not attached.
 */
package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.util.ViewUtils;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

public class HomeHeadGuide extends BaseGuide {
    public static HomeHeadGuide create() {
        return new HomeHeadGuide();
    }

    public void show(Fragment fragment, View recyclerView, DismissCallback callback) {
        if (!forceShow && MMKVHelper.get(HOME_HEAD_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        // Stored for BaseGuide.onRemoved(...), which calls onDismiss unless the guide was skipped.
        this.callback = callback;
        int overlayColor = Color.parseColor("#99000000");

        // This is the position of the recyclerView's parent in content coordinates. The highlight
        // is a zero-height line at its top spanning its width, so a parent at (0, 400, 1080, 1600)
        // gives (0, 400, 1080, 400).
        Rect rect = ViewUtils.getLocationInView(fragment.requireActivity().findViewById(android.R.id.content), (View) recyclerView.getParent());
        int y = rect.top;
        //  第一步
        RectF rectF = new RectF(rect.left, y, rect.right, y);
        MMKVHelper.put(HOME_HEAD_GUIDE_KEY, Boolean.TRUE);
        // The SkipGuidePage has no owner and this page sets no OnLayoutInflatedListener, so
        // neither skip handler in this package is attached and callbackEnabled stays true.
        GuidePage option = GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(rectF, HighLight.Shape.RECTANGLE, DisplayUtils.dp10,
                        new SkipGuidePage(R.layout.guide_home_recommend_post_mz, Gravity.BOTTOM))
                .setExitAnimation(createFadeOutAnimation());
        NewbieGuide.with(fragment)
                .setLabel(HOME_HEAD_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(option)
                .setOnGuideChangedListener(this)
                .show();
    }
}
