/*
 * Shows a one-time overlay on the home dynamic screen that cuts a circle, padded by 5 dp, around
 * the camera icon over a full-screen tip layout. The stored flag is written before the overlay is
 * built, and because no DismissCallback is set, onRemoved returns at once.
 */
package com.weldalin.mzcz.utils.guide;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

public class HomeDynamicGuide extends BaseGuide {
    public static HomeDynamicGuide create() {
        return new HomeDynamicGuide();
    }

    public void show(Fragment fragment, ImageView ivDynamicCamera) {
        if (!forceShow && MMKVHelper.get(HOME_DYNAMIC_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        MMKVHelper.put(HOME_DYNAMIC_GUIDE_KEY, Boolean.TRUE);

        // The empty id array registers no views in the layout as click targets.
        GuidePage option = GuidePage.newInstance()
                .setLayoutRes(R.layout.guide_home_dynamic_create, new int[] {})
                .addHighLight(ivDynamicCamera, HighLight.Shape.CIRCLE, 0, DisplayUtils.dpToPx(5), (RelativeGuide) null);
        NewbieGuide.with(fragment)
                .setLabel(HOME_DYNAMIC_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(option)
                .setOnGuideChangedListener(this)
                .show();
    }
}
