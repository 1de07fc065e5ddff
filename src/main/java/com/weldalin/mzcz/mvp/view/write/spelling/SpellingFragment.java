package com.weldalin.mzcz.mvp.view.write.spelling;

/**
 * 接龙 tab of the home screen: the spelling home page, under the name the home screen uses, with
 * the calls it makes on its tabs (user status, profile, action and VIP changes).
 */
public class SpellingFragment extends SpellingHomeFragment {

    public static SpellingFragment newInstance() {
        return new SpellingFragment();
    }

    /**
     * The home screen's IM status (MainActivity.imStatusChange): online hides the overlay; offline
     * shows it, the signed-elsewhere one with 重新登录 when kicked, else the IM error one.
     */
    public void onVipStatusChange(boolean online, boolean kicked) {
        updateKickoutView(online, kicked);
    }
}
