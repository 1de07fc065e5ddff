/*
 * Declares two picker calls, one annotated as a camera source and one as a gallery source, each
 * returning an Observable of Result.
 */
package com.weldalin.mzcz.picker;

import android.content.Context;

import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker.entity.sources.Camera;
import com.qingmei2.rximagepicker.entity.sources.Gallery;

import io.reactivex.Observable;

public interface PickerSource {
    @Camera
    Observable<Result> openCamera(Context context);

    @Gallery
    Observable<Result> openGallery(Context context);
}
