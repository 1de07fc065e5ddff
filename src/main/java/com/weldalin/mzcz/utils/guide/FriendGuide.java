/*
 * Shows a one-page translucent overlay on the friends screen. It highlights an inset of the given
 * view with a rounded rectangle and places the tip layout at a custom offset. The view's position
 * is converted into coordinates of the activity's content view at the moment show runs. show
 * stores the activity for onShowed, which also makes the status bar transparent, and for
 * onRemoved, which restores the recorded color or white.
 */
package com.weldalin.mzcz.utils.guide;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.util.ViewUtils;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseActivity;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 好友
 */
public class FriendGuide extends BaseGuide {

    /**
     * True or missing means not yet shown. onShowed(...) writes false.
     */
    private static final String FRIEND_GUIDE_KEY = "guide_friend";

    private BaseActivity activity;

    @Nullable
    public static FriendGuide createIfNotShown() {
        if (forceShow || MMKVHelper.get(FRIEND_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            return new FriendGuide();
        }
        return null;
    }

    public void show(BaseActivity activity, View view) {
        this.activity = activity;
        int overlayColor = Color.parseColor("#99000000");
        // 坐标转换
        Rect rect = ViewUtils.getLocationInView(activity.findViewById(android.R.id.content), view);
        // The highlight is shrunk by dp5 on the left and right and by dp10 on the top and bottom.
        // With dp5 = 15 px and dp10 = 30 px, a view at (0, 300, 1080, 500) gives (15, 330, 1065,
        // 470).
        GuidePage step1 = GuidePage.newInstance()
                .setBackgroundColor(overlayColor)
                .addHighLight(new RectF(rect.left + DisplayUtils.dp5, rect.top + DisplayUtils.dp10, rect.right - DisplayUtils.dp5, rect.bottom - DisplayUtils.dp10),
                        HighLight.Shape.ROUND_RECTANGLE, DisplayUtils.cornerRadius, new SkipGuidePage(R.layout.guide_friend, 3, this) {
                            @Override
                            protected void offsetMargin(RelativeGuide.MarginInfo param, ViewGroup parent, View self) {
                                // Replaces the default placement without calling super: the tip's
                                // right edge lines up with the highlight's right edge and its top
                                // sits 30 dp below the highlight's top. For example, a parent
                                // width of 1080 and rectF.right of 1065 give a rightMargin of 15.
                                RectF rectF = highLight.getRectF(parent);
                                param.rightMargin = (int) (parent.getWidth() - rectF.right);
                                param.topMargin = (int) (rectF.top + DisplayUtils.dpToPx(30));
                            }
                        })
                .setOnLayoutInflatedListener(this)
                .setExitAnimation(createFadeOutAnimation());
        NewbieGuide.with(activity)
                .setLabel(FRIEND_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(step1)
                .setOnGuideChangedListener(this)
                .show();
    }

    @Override
    public void onRemoved(Controller c) {
        super.onRemoved(c);
        Integer statusBarColor = activity.statusBarColor;
        activity.setStatusBarColor(statusBarColor == null ? Color.WHITE : statusBarColor);
    }

    @Override
    public void onShowed(Controller c) {
        super.onShowed(c);
        MMKVHelper.put(FRIEND_GUIDE_KEY, Boolean.FALSE);
        activity.setStatusBarColor(Color.TRANSPARENT);
    }
}
