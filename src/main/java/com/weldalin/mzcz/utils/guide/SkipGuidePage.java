/*
 * A RelativeGuide that can also make the layout's textSkipGuide view end the whole guide. Only the
 * constructor that takes a BaseGuide owner enables this. The other two leave owner null, so
 * onLayoutInflated does only the library's work.
 */
package com.weldalin.mzcz.utils.guide;

import android.view.View;
import android.widget.TextView;

import com.app.hubert.guide.model.RelativeGuide;
import com.app.hubert.guide.core.Controller;

import com.weldalin.mzcz.R;

public class SkipGuidePage extends RelativeGuide {
    private BaseGuide owner;

    SkipGuidePage(int layoutRes, int gravity) {
        super(layoutRes, gravity);
    }

    SkipGuidePage(int layoutRes, int gravity, BaseGuide owner) {
        super(layoutRes, gravity);
        this.owner = owner;
    }

    public SkipGuidePage(int layoutRes, int gravity, int offset) {
        super(layoutRes, gravity, offset);
    }

    @Override
    protected void onLayoutInflated(View view, Controller controller) {
        super.onLayoutInflated(view, controller);
        if (owner == null) {
            return;
        }
        // A layout without textSkipGuide is left without a skip action.
        TextView textView = view.findViewById(R.id.textSkipGuide);
        if (textView != null) {
            textView.setOnClickListener(v -> {
                // Clearing callbackEnabled before controller.remove() keeps the owner's onDismiss from
                // running for a skip.
                owner.callbackEnabled = false;
                controller.remove();
            });
        }
    }
}
