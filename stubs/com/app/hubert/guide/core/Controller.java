/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

/** Shows a guide's pages in turn over the activity's content, and takes the overlay away after the last. */
public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Builder builder;
    private final SharedPreferences prefs;
    private GuideLayout current;
    private int index = -1;

    Controller(Builder builder) {
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void show() {
        if (builder.guidePages.isEmpty()) return;
        if (!builder.alwaysShow && builder.label != null && prefs.getInt(builder.label, 0) > 0) return;
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (content == null) return;
        content.post(() -> {
            if (builder.label != null) prefs.edit().putInt(builder.label, prefs.getInt(builder.label, 0) + 1).apply();
            if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
            showPage(0);
        });
    }

    public void showPage(int position) {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (content == null || position < 0 || position >= builder.guidePages.size()) return;
        if (current != null) content.removeView(current);
        index = position;
        GuidePage page = builder.guidePages.get(position);
        current = new GuideLayout(builder.activity, page, this);
        content.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.enterAnimation != null) current.startAnimation(page.enterAnimation);
    }

    /** Goes on to the next page, or ends the guide after the last. */
    void next() {
        if (index + 1 < builder.guidePages.size()) showPage(index + 1);
        else remove();
    }

    public void remove() {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (current != null && content != null) content.removeView(current);
        if (current != null && builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
        current = null;
    }
}
