package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * Picture message of another player in a spelling room: {@link ChatImageBinder5}.
 */
public class ChatImageSpellingBinder extends ChatImageBinder5 {

    public ChatImageSpellingBinder(SpellingRegularRoomView spellingView) {
        super(spellingView);
    }
}
