/*
 * Loads book categories from the API service and creates new ones, converting the service's DTOs
 * into view objects before they reach the view. Both requests are wrapped by bindPresenter and
 * bindLifecycle, mapped, then subscribed with a subscriber from wrapSubscriber. That subscriber's
 * start and stop hooks show and hide the loading indicator. Each operation reports success and
 * failure through one view callback, with the unused argument set to null.
 */
package com.weldalin.mzcz.bookcategory;

import com.sellarel.fdroid.mvp.model.api.bean.BaseSubscriber;
import com.weldalin.mzcz.data.bean.dto.BookCategoryDto;
import com.weldalin.mzcz.data.bean.vo.BookCategoryCustomVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryListVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;

public class BookCategoryPresenter extends BookCategoryContract.BookCategoryBasePresenter {

    @Override
    public void loadBookCategories() {
        // The map step fills three lists: male, female and custom. Each list is created before its
        // emptiness check, so the view object always holds a list even when the matching DTO list
        // fails that check.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().fetchBookCategories(), this))
                .map(bookCategoryListDto -> {
                    BookCategoryListVo bookCategoryListVo = new BookCategoryListVo();
                    bookCategoryListVo.maleCategoryList = new ArrayList<>();
                    if (CollectionUtils.isCollectionNotEmpty(bookCategoryListDto.maleTypeList)) {
                        for (BookCategoryDto maleType : bookCategoryListDto.maleTypeList) {
                            // Each DTO is copied into a view object by its id, name, image URL and
                            // type, keeping the server's order.
                            bookCategoryListVo.maleCategoryList.add(new BookCategoryVo(maleType.id, maleType.name,maleType.imageUrl, maleType.type));
                        }
                    }
                    bookCategoryListVo.femaleCategoryList = new ArrayList<>();
                    if (CollectionUtils.isCollectionNotEmpty(bookCategoryListDto.femaleTypeList)) {
                        for (BookCategoryDto femaleType : bookCategoryListDto.femaleTypeList) {
                            bookCategoryListVo.femaleCategoryList.add(new BookCategoryVo(femaleType.id, femaleType.name,femaleType.imageUrl, femaleType.type));
                        }
                    }
                    bookCategoryListVo.customCategoryList = new ArrayList<>();
                    if (CollectionUtils.isCollectionNotEmpty(bookCategoryListDto.customTypeList)) {
                        for (BookCategoryDto customType : bookCategoryListDto.customTypeList) {
                            bookCategoryListVo.customCategoryList.add(new BookCategoryVo(customType.id, customType.name,customType.imageUrl, customType.type));
                        }
                    }
                    // A BookCategoryCustomVo is appended after the server's custom entries, so the
                    // custom list always ends with it. When the server sends no custom types, that
                    // entry is the only item.
                    bookCategoryListVo.customCategoryList.add(new BookCategoryCustomVo());
                    return bookCategoryListVo;
                }).subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<BookCategoryListVo>() {

            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }

            @Override
            public void onSuccess(BookCategoryListVo bookCategoryListVo) {
                view.showBookCategory(bookCategoryListVo, null);
            }

            @Override
            public void onError(Throwable e, String errorMsg) {
                if (isViewAttached()) {
                    // Failure passes a null list together with the message, so the view has to
                    // handle a null first argument.
                    view.showBookCategory(null, errorMsg);
                }
            }
        }));
    }

    @Override
    public void createBookCategory(String content) {
        // The content string is sent unchanged, and the single returned DTO is mapped to one
        // BookCategoryVo with the same four fields.
        bindLifecycle(bindPresenter(MzczApiService.getInstance().saveBookCategory(content), this))
                .map(dto-> new BookCategoryVo(dto.id,dto.name,dto.imageUrl,dto.type))
                .subscribe(MzczApiService.getInstance().wrapSubscriber(new BaseSubscriber<BookCategoryVo>() {

                    @Override
                    public void start() {
                        showLoading();
                    }

                    @Override
                    public void stop() {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(BookCategoryVo bookCategoryVo) {
                        // Both outcomes reach view.create only while the view is attached. Success
                        // passes a null error message and failure a null value.
                        if (isViewAttached()) {
                            view.create(bookCategoryVo,null);
                        }
                    }

                    @Override
                    public void onError(Throwable e, String errorMsg) {
                        if (isViewAttached()) {
                            view.create(null, errorMsg);
                        }
                    }
                }));
    }
}
