package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * Own text message in a spelling room: {@link ChatTextBinder2}.
 */
public class ChatTextSpellingSelfBinder extends ChatTextBinder2 {

    public ChatTextSpellingSelfBinder(SpellingRegularRoomView spellingView) {
        super(spellingView);
    }
}
