/*
 * Deletes a batch of book categories through the API service and reports the outcome to the view.
 * It turns the given view objects into string ids and sends them in one request bound to the
 * presenter and its lifecycle, showing loading while it runs. On success it hands the same list it
 * received back to the view.
 */
package com.weldalin.mzcz.bookcategory;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;

import java.util.ArrayList;
import java.util.List;

public class DeleteBookCategoryPresenter extends DeleteBookCategoryContract.DeleteBookCategoryBasePresenter {

    @Override
    public void deleteBookCategories(ArrayList<BookCategoryVo> delectedBookCategoryVos) {
        // Ids are converted with String.valueOf in input order. An empty input still sends a
        // request with an empty id list, and a null input throws NullPointerException before any
        // request is made.
        List<String> selectedBookCategoryIds = new ArrayList<>();
        for (BookCategoryVo bookCategoryVo : delectedBookCategoryVos) {
            selectedBookCategoryIds.add(String.valueOf(bookCategoryVo.id));
        }

        bindLifecycle(bindPresenter(MzczApiService.getInstance().deleteBookCategories(selectedBookCategoryIds), this))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<Void>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            view.delete(delectedBookCategoryVos, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) {
                            view.delete(null, errorMsg);
                        }
                    }
                }));
    }
}
