/*
 * Declares what the regular spelling room screen must provide: audio playback, resending chat,
 * mentioning users, leaving the room or the game, and player cards, plus audio sending inherited
 * from AudioSendListener.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.regular;

import com.weldalin.mzcz.data.bean.doo.Sender;
import com.weldalin.mzcz.data.bean.vo.Chat;
import com.weldalin.mzcz.data.bean.vo.ChatAudio;
import com.weldalin.mzcz.mvp.view.community.chat.SingleChatAudioFragment;

public interface SpellingRegularRoomView extends SingleChatAudioFragment.AudioSendListener {
    
    void playAudio(final ChatAudio message);
    
    void stopAudio();
    
    boolean isCurrentAudio(ChatAudio data);
    
    long getAudioDuration();
    
    void resend(final Chat data);
    
    void atUser(Sender user);
    
    void leave();
    
    void leaveSpelling();
    
    void showPlayerCardDialog(String uid);
    
    boolean canLeaveSpelling();
    
    int ROOM_STATE_WAITING = 10;
    int ROOM_STATE_PLAYING = 11;
    int ROOM_STATE_FINISHED = 12;
}
