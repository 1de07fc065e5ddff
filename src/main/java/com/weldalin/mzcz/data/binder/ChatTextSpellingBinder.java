package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * Text message of another player in a spelling room: {@link ChatTextBinder}.
 */
public class ChatTextSpellingBinder extends ChatTextBinder {

    public ChatTextSpellingBinder(SpellingRegularRoomView spellingView) {
        super(spellingView);
    }
}
