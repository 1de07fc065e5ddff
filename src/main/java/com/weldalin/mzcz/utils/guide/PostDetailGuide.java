package com.weldalin.mzcz.utils.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import c.c.a.a.b_2;

import com.app.hubert.guide.model.HighLight;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.DisplayUtils;

/**
 * 文章详情
 */
public class PostDetailGuide extends BaseGuide {

    /**
     * True or missing means not yet shown. a(...) writes false.
     */
    private static final String POST_DETAIL_GUIDE_KEY = "guide_post_detail";

    @Nullable
    public static PostDetailGuide createIfNotShown() {
        if (forceShow || MMKVHelper.get(POST_DETAIL_GUIDE_KEY, Boolean.TRUE).booleanValue()) {
            return new PostDetailGuide();
        }
        return null;
    }

    public void show(Activity activity, View view) {
        // A null view shows nothing and leaves the flag unwritten, so a later call can still show
        // the guide.
        if (view != null) {
            int overlayColor = Color.parseColor("#99000000");
            c.c.a.a.d.a c = b_2.a(activity)
                    .a(POST_DETAIL_GUIDE_KEY);
            c.a(com.app.hubert.guide.model.a.k()
                    .a(overlayColor)
                    .a(view, HighLight.Shape.CIRCLE, DisplayUtils.dp5, new SkipGuidePage(R.layout.guide_post_detail, 3, this) {
                        @Override
                        protected void a(com.app.hubert.guide.model.e_2.a param, ViewGroup parent, View self) {
                            RectF rectF = a_4.a(parent);
                            param.c += DisplayUtils.dp10;
                            param.b = (int) rectF.top - DisplayUtils.dp5;
                        }
                    })
                    .a(this)
                    .b(createFadeOutAnimation()));
            c.a(true).a(this).b();
        }
    }

    @Override
    public void a(c.c.a.a.d.b_2 c) {
        super.a(c);
        MMKVHelper.put(POST_DETAIL_GUIDE_KEY, Boolean.FALSE);
    }
}
