/*
 * Two callbacks: one with no arguments, and one carrying a boolean login flag.
 */
package com.weldalin.mzcz.listener;

public interface UserStatusListener {

    void onUserProfileUpdate();

    void onUserStatusChange(boolean login);
}
