/*
 * Factory methods that each create a new TIMMessage holding exactly one element of a given kind:
 * image, file, text, video, sound, location or custom bytes. Nothing is sent here; the message is
 * only built and returned. videoMessage alone does extra work: it renders and saves a thumbnail
 * file and opens a MediaPlayer to read the clip length.
 */
package com.weldalin.mzcz.lib.tencent_im.utils;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;

import common.helper.app.util.Logger;

import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;
import java.nio.charset.Charset;

import org.joda.time.DateTime;

public class MessageBuilder {
    
    public static TIMMessage imageMessage(String path, boolean asOriginal) {
        TIMMessage imMessage = new TIMMessage();
        TIMImageElem timImageElem = new TIMImageElem();
        timImageElem.setPath(path);
        if (asOriginal) {
            timImageElem.setLevel(0);
        } else {
            timImageElem.setLevel(2);
        }
        imMessage.addElement(timImageElem);
        return imMessage;
    }

    /**
     * 构造一条文件消息
     * @param path  需要构造的文件的路径
     */
    public static TIMMessage fileMessage(String path) {
        TIMMessage msg = new TIMMessage();
        TIMFileElem fileElem = new TIMFileElem();
        fileElem.setPath(path);
        // Takes the text after the last "/", so "/sdcard/docs/a.pdf" gives "a.pdf". With no slash,
        // lastIndexOf returns -1, and adding 1 makes the whole path the name.
        fileElem.setFileName(path.substring(path.lastIndexOf("/") + 1));
        msg.addElement(fileElem);
        return msg;
    }

    /**
     * 构造一条文本消息
     * @param text  需要构造的文本内容
     */
    public static TIMMessage textMessage(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(text);
        msg.addElement(textElem);
        return msg;
    }

    /**
     * 构造一条视频消息
     * @param path  需要构造的视频路径
     */
    public static TIMMessage videoMessage(String path) {
        TIMMessage msg = new TIMMessage();
        TIMVideoElem videoElem = new TIMVideoElem();
        videoElem.setVideoPath(path);

        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
        // The frame is saved in the app cache directory under a name built from the current time
        // down to the second, with a .jpg suffix. Its absolute path then becomes the snapshot
        // path.
        File file = new File(AppStorage.getCacheDir2(), DateUtils2.formatDateTime(new DateTime(), "video_shot_yyyy_MM_dd_HH_mm_ss") + ".jpg");
        BitmapUtils.save(bitmap, file);

        videoElem.setSnapshotPath(file.getAbsolutePath());
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setType("PNG");
        // Snapshot width and height come from the generated thumbnail bitmap, the same image
        // written to the file above.
        snapshot.setHeight(bitmap.getHeight());
        snapshot.setWidth(bitmap.getWidth());

        TIMVideo video = new TIMVideo();
        video.setType("MP4");

        // The player is opened only to read the length, which MediaPlayer reports in milliseconds.
        // The finally block releases it even if getDuration throws, so the native player is not
        // left open.
        MediaPlayer player = MediaPlayer.create(BaseApp.getInstance(), Uri.parse(path));
        int duration;
        try {
            duration = player.getDuration();
        } finally {
            player.release();
        }
        video.setDuaration(duration);
        videoElem.setSnapshot(snapshot);
        videoElem.setVideo(video);
        msg.addElement(videoElem);
        return msg;
    }

    public static TIMMessage soundMessage(long duration, String path) {
        TIMMessage msg = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(path);
        soundElem.setDuration(duration);
        msg.setCustomInt(0);
        msg.addElement(soundElem);
        return msg;
    }

    /**
     * 构造一条地理位置消息
     * @param longitude     经度
     * @param latitude      纬度
     * @param desc          位置描述
     */
    public static TIMMessage locationMessage(double longitude, double latitude, String desc) {
        TIMMessage msg = new TIMMessage();
        TIMLocationElem locationElem = new TIMLocationElem();
        // The parameters arrive longitude first, but each value goes to its own setter, so the
        // order of these two calls does not matter.
        locationElem.setLatitude(latitude);
        locationElem.setLongitude(longitude);
        locationElem.setDesc(desc);
        msg.addElement(locationElem);
        return msg;
    }

    /**
     * 构造一条自定义消息
     * @param data  需要构造的自定义信息
     */
    public static TIMMessage customMessage(String data) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        Logger.debug( "消息头:" + data);
        // The payload is stored as UTF-8 bytes, so the receiver must decode it as UTF-8 to get the
        // same string back. A null data argument throws NullPointerException here, after the log
        // line.
        elem.setData(data.getBytes(Charset.forName("UTF-8")));
        msg.addElement(elem);
        return msg;
    }
}
