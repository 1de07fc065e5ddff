/*
 * Callback that MessageEvent invokes for every incoming IM message.
 */
package com.weldalin.mzcz.lib.tencent_im.event;

import com.weldalin.mzcz.h.k.message.CustomMessage2;

public interface MessageListener {

    void onMessage(CustomMessage2 message);
}
