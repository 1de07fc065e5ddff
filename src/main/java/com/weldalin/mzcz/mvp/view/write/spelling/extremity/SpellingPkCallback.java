/*
 * Lets a caller request a refresh, with or without a prompt, or start a given PK.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.extremity;

import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;

public interface SpellingPkCallback {
    void refresh(boolean prompt);
    
    void startPK(SpellingPKVo pk);
}
