/*
 * Declares a gallery-picking call whose @Gallery annotation names PickerPictureActivity as the
 * component and disables fragment mode; callers pass a Context and an ICustomPickerConfiguration
 * and receive an Observable of Result.
 */
package com.weldalin.mzcz.picker;

import android.content.Context;

import com.weldalin.mzcz.mvp.view.write.article.write.picture.PickerPictureActivity;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker.entity.sources.Gallery;
import com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration;

import io.reactivex.Observable;

/**
 * 带配置的打开相册
 */
public interface GalleryConfigPicker {

    @Gallery(componentClazz = PickerPictureActivity.class, openAsFragment = false)
    Observable<Result> openGalleryWithConfig(Context context, ICustomPickerConfiguration config);
}
