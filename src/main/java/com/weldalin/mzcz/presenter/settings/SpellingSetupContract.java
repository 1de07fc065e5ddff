/*
 * Declares the spelling settings pair: the presenter saves a SpellingSetupDto and answers through
 * toggle with the same what value and a reason that is null on success.
 */
package com.weldalin.mzcz.presenter.settings;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.dto.SpellingSetupDto;

public interface SpellingSetupContract {

    interface SpellingSetupView extends BaseView<Object> {

        void toggle(int what, String reason);
    }

    abstract class BaseSpellingSetupPresenter extends NetworkBasePresenter<SpellingSetupView, Object> {

        public abstract void toggleSpelling(int what, SpellingSetupDto setup);
    }
}
