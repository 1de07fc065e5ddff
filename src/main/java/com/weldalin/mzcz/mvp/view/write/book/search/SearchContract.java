/*
 * Declares the view and presenter types of the search screen; both add no members to their base
 * types.
 */
package com.weldalin.mzcz.mvp.view.write.book.search;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;

public interface SearchContract {
    interface SearchView extends BaseView<Object> {
    }

    abstract class SearchBasePresenter extends NetworkBasePresenter<SearchView, Object> {
    }
}
