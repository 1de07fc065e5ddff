package com.weldalin.mzcz.data.binder;

import com.weldalin.mzcz.mvp.view.write.spelling.regular.SpellingRegularRoomView;

/**
 * Own picture message in a spelling room: {@link ChatImageSelfBinder3}.
 */
public class ChatImageSpellingSelfBinder extends ChatImageSelfBinder3 {

    public ChatImageSpellingSelfBinder(SpellingRegularRoomView spellingView) {
        super(spellingView);
    }
}
