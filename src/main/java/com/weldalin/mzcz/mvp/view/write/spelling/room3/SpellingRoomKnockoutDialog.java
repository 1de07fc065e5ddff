/*
 * Knockout variant of the team room settings dialog: it keeps the parent's form and argument
 * bundle and only changes the play pattern it reports to the parent.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room3;

import com.weldalin.mzcz.data.type.SpellingMode;
import com.weldalin.mzcz.lib.spelling.SpellingPatternParam;

/**
 * 淘汰赛房间设置弹窗：与组队赛设置相同，淘汰间隔取淘汰赛玩法的时长选项
 */
public class SpellingRoomKnockoutDialog extends SpellingRoomTeamDialog {

    @Override
    protected SpellingPatternParam getPlayPattern() {
        return SpellingPatternParam.KNOCKOUT;
    }

    public static SpellingRoomKnockoutDialog newInstance(@SpellingMode int spellingMode, boolean fromSystemTarget, int spellingTarget, String spellingPassword) {
        SpellingRoomKnockoutDialog fragment = new SpellingRoomKnockoutDialog();
        // A parent instance is built only for the argument bundle its factory fills, so this
        // dialog carries the same argument keys and values as a team dialog.
        fragment.setArguments(SpellingRoomTeamDialog.newInstance(spellingMode, fromSystemTarget, spellingTarget, spellingPassword).getArguments());
        return fragment;
    }
}
