/*
 * Static helpers that start a Glide load into an ImageView with a fixed look per call: which
 * placeholder and error drawable to show, and which bitmap transform to apply (rounded, top-only
 * rounded, circle crop or blur). Some build the request through
 * GlideHelper.getRequestManager(context) and others through Glide.with(context) directly; either
 * way the request is tied to that context's lifecycle. No method keeps state, so each call is
 * independent, and a later load into the same ImageView replaces an earlier one.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.lib.glide.GlideHelper;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide 加载工具类
 */
public class GlideImageLoader2 {

    /**
     * 加载用户头像
     * @param imageView 显示
     */
    public static void loadAvatar(Context context, ImageView imageView) {
        // The avatar field of the signed-in session is passed as a generic model, so it gets
        // loadObject's avatar placeholder, its error drawable and its hardware-bitmap setting.
        loadObject(context, imageView, SessionManager.getSelf().avatar);
    }

    public static void loadCover(Context context, ImageView imageView, String url) {
        // book_cover is shown both while loading and when the load fails.
        GlideHelper.getRequestManager(context).load(url)
                .placeholder(R.drawable.book_cover)
                .error(R.drawable.book_cover)
                .into(imageView);
    }
    /**
     * 加载通用图像
     * @param context       使用 ApplicationContext 提高生命周期
     * @param imageView     显示
     * @param url           地址
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        // Only this loader returns early on a null view or URL; the request is then never started
        // and the view keeps whatever it showed.
        if (imageView == null || url == null) {
            return;
        }
        GlideHelper.getRequestManager(context).load(url).into(imageView);
    }

    /**
     * 加载通用图像 | 错误图为通用默认图
     */
    public static void loadPicture(Context context, ImageView imageView, String url) {
        GlideHelper.getRequestManager(context).load(url).error(R.drawable.pic_picture_placeholder).into(imageView);
    }

    /**
     * 加载通用图像集合 | 错误图为通用默认图
     */
    public static void loadObject(Context context, ImageView imageView, Object object) {
        // disallowHardwareConfig keeps the decoded Bitmap out of the HARDWARE config, whose pixels
        // cannot be read back or drawn into a software Canvas.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .disallowHardwareConfig();
        Glide.with(context).load(object).apply(options).into(imageView);
    }

    /**
     * 通用默认图片
     * @param context       使用 ApplicationContext 提高生命周期
     * @param imageView     显示
     * @param id            资源id
     */
    public static void loadResource(Context context, ImageView imageView, @DrawableRes int id) {
        GlideHelper.getRequestManager(context).load(id).into(imageView);
    }

    /****** 带转换的图像 ******/

    /**
     * 加载圆角图像
     */
    public static void loadRounded(Context context, ImageView imageView, String url, int radiusInDp) {
        // Placeholder and error drawables are shown untransformed; only the loaded image gets the
        // rounded corners.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_picture_placeholder)
                .error(R.drawable.pic_picture_placeholder)
                .transform(new RoundedCorners(radiusInDp));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载圆角图像 6dp
     */
    public static void loadRoundedFile(Context context, ImageView imageView, File file) {
        // The fixed 6dp radius is converted to pixels by DisplayUtils.dpToPx on every call, so it
        // follows the current screen density.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_picture_placeholder)
                .error(R.drawable.pic_picture_placeholder)
                .transform(new RoundedCorners(DisplayUtils.dpToPx(6.0F)));
        Glide.with(context).load(file).apply(options).into(imageView);
    }
    public static void loadRoundedUri(Context context, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_picture_placeholder)
                .error(R.drawable.pic_picture_placeholder)
                .transform(new RoundedCorners(DisplayUtils.dpToPx(6.0F)));
        Glide.with(context).load(uri).apply(options).into(imageView);
    }
    public static void loadRoundedResource(Context context, ImageView imageView, @DrawableRes int resourceId) {
        // Uses the same 6dp rounding, but with the book_cover drawable instead of the generic
        // picture placeholder, for local resource ids.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.book_cover)
                .error(R.drawable.book_cover)
                .transform(new RoundedCorners(DisplayUtils.dpToPx(6.0F)));
        Glide.with(context).load(resourceId).apply(options).into(imageView);
    }

    /**
     * 加载圆角图像
     */
    public static void loadCropped(Context context, ImageView imageView, String url, int radiusInDp, boolean topOnly) {
        // GranularRoundedCorners takes topLeft, topRight, bottomRight, bottomLeft, so (r, r, 0, 0)
        // rounds only the top two corners; otherwise all four corners use the same radius.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_picture_placeholder)
                .error(R.drawable.pic_picture_placeholder)
                .transform(topOnly ? new GranularRoundedCorners(radiusInDp, radiusInDp, 0, 0) : new RoundedCorners(radiusInDp));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 圆形图像 resized
     */
    public static void loadResized(Context context, ImageView imageView, String url, int width, int height) {
        // override fixes the decoded size to width by height pixels before circleCrop cuts the
        // largest centered circle from it, so 100 by 60 gives a circle 60 pixels across.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_picture_placeholder)
                .error(R.drawable.pic_picture_placeholder)
                .override(width, height)
                .circleCrop();
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载模糊图
     */
    public static void loadBlurred(Context context, ImageView imageView, Object object) {
        // bitmapTransform replaces any default transform with a single blur of radius 30, and
        // dontAnimate shows the result without a cross-fade.
        RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(30));
        GlideHelper.getRequestManager(context).load(object).dontAnimate().apply(options).into(imageView);
    }

    /**
     * 手动清除 ImageView
     */
    public static void clear(Context context, View view) {
        // Cancels any pending load for the view and releases the resources Glide holds for it.
        GlideHelper.getRequestManager(context).clear(view);
    }

    public static void loadUri(Context context, ImageView imageView, Uri uriFile) {
        GlideHelper.getRequestManager(context).load(uriFile).into(imageView);
    }

    public static void loadFile(Context context, ImageView imageView, File file) {
        GlideHelper.getRequestManager(context).load(file).into(imageView);
    }

    public static void loadDrawable(Context context, ImageView iv, @DrawableRes int drawableId) {
        RequestOptions options = new RequestOptions().disallowHardwareConfig();
        Glide.with(context).load(drawableId).apply(options).into(iv);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.pic_picture_placeholder)
                .error(R.drawable.pic_picture_placeholder)
                .disallowHardwareConfig();
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadWithError(Context context, ImageView imageView, String url, @DrawableRes int errorId) {
        // With no placeholder the view shows nothing while loading; errorId appears only if the
        // load fails.
        GlideHelper.getRequestManager(context).load(url).error(errorId).into(imageView);
    }


    /**
     * @deprecated 废弃
     */
    @Deprecated
    public static void setVipIcon(@UserType int typeOfUser, ImageView imageView) {
        // 判断是否vip 并设置 vip 图标
        int resId;
        // Type 3 shows icon_vip1 and type 2 shows icon_vip3; any other value hides the view and
        // leaves its image untouched.
        switch (typeOfUser) {
            case 3:
                resId = R.drawable.icon_vip1;
                break;
            case 2:
                resId = R.drawable.icon_vip3;
                break;
            default:
                ViewUtils.hide(imageView);
                return;
        }

        // show is needed because an earlier call may have hidden the same view.
        ViewUtils.show(imageView);
        imageView.setImageResource(resId);
    }
}
