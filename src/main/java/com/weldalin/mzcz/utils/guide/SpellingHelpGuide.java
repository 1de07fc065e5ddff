/*
 * Shows a one-time overlay with a rounded rectangle around the list, using the shared cornerRadius
 * and dp7 padding, and a tip beside it whose skip text suppresses the dismiss callback. The stored
 * flag is written before the overlay is built, and no DismissCallback is set here.
 */
package com.weldalin.mzcz.utils.guide;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.NewbieGuide;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

public class SpellingHelpGuide extends BaseGuide {

    public static SpellingHelpGuide create() {
        return new SpellingHelpGuide();
    }

    public void show(Fragment fragment, View recyclerView) {
        if (!forceShow && MMKVHelper.get(SPELLING_HELP_GUIDE_KEY, Boolean.FALSE)) {
            return;
        }
        MMKVHelper.put(SPELLING_HELP_GUIDE_KEY, Boolean.TRUE);
        GuidePage option = GuidePage.newInstance()
                .addHighLight(recyclerView, HighLight.Shape.ROUND_RECTANGLE, cornerRadius, DisplayUtils.dp7, new SkipGuidePage(R.layout.guide_spelling_home_help, 3, this) {
                    @Override
                    protected void offsetMargin(RelativeGuide.MarginInfo param, ViewGroup parent, View self) {
                        super.offsetMargin(param, parent, self);
                        // After the library's placement, rightMargin drops by the view width plus
                        // the padding on both sides, which moves the tip right across the whole
                        // padded highlight. A width of 900 px with dp7 = 21 px lowers it by 942.
                        param.rightMargin -= (recyclerView.getWidth() + 2 * DisplayUtils.dp7);
                    }
                });
        NewbieGuide.with(fragment)
                .setLabel(SPELLING_HELP_GUIDE_KEY)
                .alwaysShow(true)
                .addGuidePage(option)
                .setOnGuideChangedListener(this)
                .show();
    }
}
