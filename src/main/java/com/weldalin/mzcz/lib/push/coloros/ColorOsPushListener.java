/*
 * Takes callbacks from the push SDK's PushCallback interface and hands the registration id to the
 * shared ThirdPushTokenManager singleton, which the Huawei, Meizu and Xiaomi receivers also feed.
 * Every other callback is an empty override.
 */
package com.weldalin.mzcz.lib.push.coloros;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.weldalin.mzcz.lib.push.ThirdPushTokenManager;

import java.util.List;

/**
 * Only onRegister does anything: it stores the register id as the push token. All the other callbacks are left empty.
 */
public class ColorOsPushListener implements PushCallback {
    /**
     * The interface requires this override; it does nothing, so unregistering does not touch the
     * token held by ThirdPushTokenManager.
     */
    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onRegister(int resultCode, String s) {
        // The id goes straight to setPushToken without resultCode being read, so the value is
        // passed on whatever the code reports.
        ThirdPushTokenManager.getInstance().setPushToken(s);
    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }
    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetTags(int i, List<SubscribeResult> list) {

    }
}
