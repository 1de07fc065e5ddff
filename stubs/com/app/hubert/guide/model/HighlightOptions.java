/* Stand-in for NewbieGuide (com.app.hubert.guide), which is not served: a plain own version (an overlay over the
 * activity with highlighted holes and guide layouts, page by page, shown once per label). */
package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnHighlightDrewListener;

/** Extras of a highlight: something drawn over it. */
public class HighlightOptions {
    public OnHighlightDrewListener onHighlightDrewListener;

    public static class Builder {
        private final HighlightOptions options = new HighlightOptions();

        public Builder setOnHighlightDrewListener(OnHighlightDrewListener listener) {
            options.onHighlightDrewListener = listener;
            return this;
        }

        public HighlightOptions build() {
            return options;
        }
    }
}
