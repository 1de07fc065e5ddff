/*
 * View callback reporting a loaded chat audio path or chat image with its size.
 */
package com.weldalin.mzcz.chat.media;

import com.weldalin.mzcz.base.BaseView;

public interface ChatMediaCallback<D> extends BaseView<D> {

    void loadChatAudioSuccess(String audioPath, String url);

    void loadChatImageSuccess(String previewUrl, String url, int width, int height);
}
