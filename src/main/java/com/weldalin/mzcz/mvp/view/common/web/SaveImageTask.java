/*
 * Decodes the shared base64 image into a bitmap on a background task, then saves it as a .jpg
 * named by the current time in the app picture directory and returns that file to the task's
 * callback.
 */
package com.weldalin.mzcz.mvp.view.common.web;

import android.graphics.Bitmap;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.data.bean.vo.WebShareInfoVo;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import java.io.File;

import org.joda.time.DateTime;

class SaveImageTask extends BackgroundTask<File> {
    final WebJsBridge activity;
    final WebShareInfoVo shareInfo;

    SaveImageTask(WebJsBridge activity, WebShareInfoVo shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo;
    }

    @Override
    public File task() {
        // 生成图片
        String base64 = shareInfo.image;
        // Keeps only the text after the first comma, so "data:image/png;base64,QUJD" yields
        // "QUJD"; with no comma indexOf gives -1 and the whole string is kept.
        base64 = base64.substring(base64.indexOf(",") + 1);
        Bitmap bitmap = BitmapUtils.base64ToBitmap(base64);
        // 以当前时间命名存储
        File file = new File(AppStorage.getPictureDir(), DateUtils2.formatDateTime(new DateTime(), "yyyy_MM_dd_HH_mm_ss") + ".jpg");
        BitmapUtils.saveBitmap(bitmap, file);
        return file;
    }
}
