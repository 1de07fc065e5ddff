/*
 * Contract for the settings screen. The presenter loads and clears the cache size, loads reward
 * goods and logs out. The view displays the cache size, and the reward goods or an error message.
 */
package com.weldalin.mzcz.presenter.social;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.RewardGoods;

import java.util.ArrayList;

public interface SettingsContract {

    interface SettingsView extends BaseView<Object> {

        void showCacheSize(String cacheSize);

        void showRewardGoods(ArrayList<RewardGoods> rewardGoods, String msg);
    }

    abstract class SettingsPresenter extends NetworkBasePresenter<SettingsView, Object> {

        public  abstract void loadCacheSize();

        public  abstract void clearCache();

        public abstract void loadRewardGoods();

        public abstract void logout();

    }

}
