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
     * Nothing on the spelling page depends on VIP status.
     */
    public void onVipStatusChange(boolean isVip, boolean openVip) {
    }
}
