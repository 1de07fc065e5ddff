/*
 * Callback delivering a spelling mode, an immediately flag, a nickname and an avatar.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.dialog;

import com.weldalin.mzcz.data.type.SpellingMode;

public interface UpdateInfoListener {

    void onUpdateInfo(@SpellingMode int spellMode, boolean immediately, String nickname, String avatar);
}
