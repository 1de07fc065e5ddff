package com.weldalin.mzcz.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.type.UserType;
import com.weldalin.mzcz.lib.glide.GlideHelper;

import java.io.File;

/**
 * Glide 加载工具类
 */
public class GlideImageLoader2 {

    /**
     * 加载用户头像
     * @param imageView 显示
     */
    public static void loadAvatar(Context context, ImageView imageView) {
        loadObject(context, imageView, SessionManager.getSelf().avatar);
    }

    public static void loadCover(Context context, ImageView imageView, String url) {
        GlideHelper.getRequestManager(context).a(url)
                .b(R.drawable.book_cover)
                .e(R.drawable.book_cover)
                .a(imageView);
    }
    /**
     * 加载通用图像
     * @param context       使用 ApplicationContext 提高生命周期
     * @param imageView     显示
     * @param url           地址
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView == null || url == null) {
            return;
        }
        GlideHelper.getRequestManager(context).a(url).a(imageView);
    }

    /**
     * 加载通用图像 | 错误图为通用默认图
     */
    public static void loadPicture(Context context, ImageView imageView, String url) {
        GlideHelper.getRequestManager(context).a(url).e(R.drawable.pic_picture_placeholder).a(imageView);
    }

    /**
     * 加载通用图像集合 | 错误图为通用默认图
     */
    public static void loadObject(Context context, ImageView imageView, Object object) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.avatar)
                .e(R.drawable.avatar)
                .d();
        Glide.e(context).a(object).a(options).a(imageView);
    }

    /**
     * 通用默认图片
     * @param context       使用 ApplicationContext 提高生命周期
     * @param imageView     显示
     * @param id            资源id
     */
    public static void loadResource(Context context, ImageView imageView, @DrawableRes int id) {
        GlideHelper.getRequestManager(context).a(id).a(imageView);
    }

    /****** 带转换的图像 ******/

    /**
     * 加载圆角图像
     */
    public static void loadRounded(Context context, ImageView imageView, String url, int radiusInDp) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.pic_picture_placeholder)
                .e(R.drawable.pic_picture_placeholder)
                .b(new RoundedCornersTransform(radiusInDp));
        Glide.e(context).a(url).a(options).a(imageView);
    }

    /**
     * 加载圆角图像 6dp
     */
    public static void loadRoundedFile(Context context, ImageView imageView, File file) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.pic_picture_placeholder)
                .e(R.drawable.pic_picture_placeholder)
                .b(new RoundedCornersTransform(DisplayUtils.dpToPx(6.0F)));
        Glide.e(context).a(file).a(options).a(imageView);
    }
    public static void loadRoundedUri(Context context, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.pic_picture_placeholder)
                .e(R.drawable.pic_picture_placeholder)
                .b(new RoundedCornersTransform(DisplayUtils.dpToPx(6.0F)));
        Glide.e(context).a(uri).a(options).a(imageView);
    }
    public static void loadRoundedResource(Context context, ImageView imageView, @DrawableRes int resourceId) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.book_cover)
                .e(R.drawable.book_cover)
                .b(new RoundedCornersTransform(DisplayUtils.dpToPx(6.0F)));
        Glide.e(context).a(resourceId).a(options).a(imageView);
    }

    /**
     * 加载圆角图像
     */
    public static void loadCropped(Context context, ImageView imageView, String url, int radiusInDp, boolean topOnly) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.pic_picture_placeholder)
                .e(R.drawable.pic_picture_placeholder)
                .b(new RoundedCornersTransform(radiusInDp, topOnly));
        Glide.e(context).a(url).a(options).a(imageView);
    }

    /**
     * 圆形图像 resized
     */
    public static void loadResized(Context context, ImageView imageView, String url, int width, int height) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.pic_picture_placeholder)
                .e(R.drawable.pic_picture_placeholder)
                .b(new CircleBorderTransform(width, height));
        Glide.e(context).a(url).a(options).a(imageView);
    }

    /**
     * 加载模糊图
     */
    public static void loadBlurred(Context context, ImageView imageView, Object object) {
        RequestOptions options = RequestOptions.c(new jp.wasabeef.glide.transformations.b_2(30));
        GlideHelper.getRequestManager(context).a(object).f().a(options).a(imageView);
    }

    /**
     * 手动清除 ImageView
     */
    public static void clear(Context context, View view) {
        GlideHelper.getRequestManager(context).a(view);
    }

    public static void loadUri(Context context, ImageView imageView, Uri uriFile) {
        GlideHelper.getRequestManager(context).a(uriFile).a(imageView);
    }

    public static void loadFile(Context context, ImageView imageView, File file) {
        GlideHelper.getRequestManager(context).a(file).a(imageView);
    }

    public static void loadDrawable(Context context, ImageView iv, @DrawableRes int drawableId) {
        RequestOptions options = new RequestOptions().d();
        Glide.e(context).a(drawableId).a(options).a(iv);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url) {
        RequestOptions options = new RequestOptions()
                .b(R.drawable.pic_picture_placeholder)
                .e(R.drawable.pic_picture_placeholder)
                .d();
        Glide.e(context).a(url).a(options).a(imageView);
    }

    public static void loadWithError(Context context, ImageView imageView, String url, @DrawableRes int errorId) {
        GlideHelper.getRequestManager(context).a(url).e(errorId).a(imageView);
    }


    /**
     * @deprecated 废弃
     */
    @Deprecated
    public static void setVipIcon(@UserType int typeOfUser, ImageView imageView) {
        // 判断是否vip 并设置 vip 图标
        int resId;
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

        ViewUtils.show(imageView);
        imageView.setImageResource(resId);
    }
}
