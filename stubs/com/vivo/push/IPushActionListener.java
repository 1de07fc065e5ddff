/* Stand-in for vivo Push (com.vivo.push), which is not served and needs vivo's push service on a vivo device: turning
 * push on answers with a failure state and there is no reg id. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
