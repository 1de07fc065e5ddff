/*
 * Event pairing a SpellingPatternParam with a pattern string, both stored as given by the
 * constructor.
 */
package com.weldalin.mzcz.event;

import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;

public class SpellingPatternEvent {
    public SpellingPatternParam param;
    public String pattern;

    public SpellingPatternEvent(SpellingPatternParam param, String pattern) {
        super();
        this.param = param;
        this.pattern = pattern;
    }
}
