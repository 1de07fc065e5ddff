/*
 * A choice of writing background, either an image Uri or a plain color, with an optional cover
 * Uri. It is persisted as JSON under one key-value store key and passed between components as a
 * Parcelable. load rebuilds the last saved choice and falls back to a landscape drawable and white
 * wherever fields are missing. save writes the name, color and image Uri back. Identity is the
 * name alone.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.storage.MMKVHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写作背景
 */
public class WriteBackgroundVo implements Parcelable {

    private static final String CUSTOM = "CUSTOM";
    public String name;
    public Uri backgroundCoverUri;
    public Uri backgroundUri;
    public int backgroundColor;

    /**
     * A null name becomes "CUSTOM", so custom backgrounds always have a name for equals. The cover
     * stays null and the color stays 0.
     */
    public static WriteBackgroundVo custom(String name, Uri backgroundUri) {
        return new WriteBackgroundVo(name == null ? CUSTOM : name, null, backgroundUri);
    }

    public WriteBackgroundVo() {
    }

    public WriteBackgroundVo(String name, Uri backgroundCoverUri, Uri backgroundUri) {
        this.name = name;
        this.backgroundCoverUri = backgroundCoverUri;
        this.backgroundUri = backgroundUri;
    }

    /**
     * This form leaves backgroundUri null, so the background is given only by the color.
     */
    public WriteBackgroundVo(String name, Uri backgroundCoverUri, int backgroundColor) {
        this.name = name;
        this.backgroundCoverUri = backgroundCoverUri;
        this.backgroundColor = backgroundColor;
    }

    public static Uri getDrawableUri(Context context, @DrawableRes int resId) {
        Resources resources = context.getResources();
        return Uri.parse(new StringBuilder().append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .append("://").append(resources.getResourcePackageName(resId)).append('/')
                .append(resources.getResourceTypeName(resId)).append('/')
                .append(resources.getResourceEntryName(resId))
                .toString());
    }

    private static final String K = "SP_WRITE_BACKGROUND";

    public static WriteBackgroundVo load() {
        try {
            // A missing key yields "{}", so a first run parses cleanly and every field below takes
            // its default.
            String json = (String) MMKVHelper.get(K, "{}");
            JSONObject obj = new JSONObject(json);
            WriteBackgroundVo result = new WriteBackgroundVo();
            result.name = obj.optString("name", "landscape_painting");
            result.backgroundColor = obj.optInt("backgroundColor", Color.parseColor("#FFFFFF"));

            // An absent or empty backgroundUri falls back to the bundled landscape drawable. A
            // saved color with no saved Uri therefore still loads with that image set.
            String uriString = obj.optString("backgroundUri", "");
            if (!TextUtils.isEmpty(uriString)) {
                result.backgroundUri = Uri.parse(uriString);
            } else {
                result.backgroundUri = WriteBackgroundVo.getDrawableUri(BaseApp.getInstance(), R.drawable.pic_landscape_painting);
            }
            return result;
        } catch (Exception e) {
            // Any failure, such as unparseable stored JSON, yields a white background named
            // "default" with both Uris null.
            return new WriteBackgroundVo("default", null, Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * backgroundCoverUri is not stored, so a later load always returns it as null. A null
     * backgroundUri is left out and reloads as the landscape drawable.
     */
    public static void save(WriteBackgroundVo vo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", vo.name);
            obj.put("backgroundColor", vo.backgroundColor);
            if (vo.backgroundUri != null) {
                obj.put("backgroundUri", vo.backgroundUri.toString());
            }
            MMKVHelper.put(K, obj.toString());
        } catch (JSONException e) {
            // On a JSON error nothing is written and the earlier saved value stays in place.
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof WriteBackgroundVo)) return false;

        WriteBackgroundVo that = (WriteBackgroundVo) object;

        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor; Uri is itself Parcelable,
        // and null Uris survive the round trip.
        dest.writeString(this.name);
        dest.writeParcelable(this.backgroundCoverUri, flags);
        dest.writeParcelable(this.backgroundUri, flags);
        dest.writeInt(this.backgroundColor);
    }

    protected WriteBackgroundVo(Parcel in) {
        this.name = in.readString();
        this.backgroundCoverUri = in.readParcelable(Uri.class.getClassLoader());
        this.backgroundUri = in.readParcelable(Uri.class.getClassLoader());
        this.backgroundColor = in.readInt();
    }

    public static final Parcelable.Creator<WriteBackgroundVo> CREATOR = new Parcelable.Creator<WriteBackgroundVo>() {
        @Override
        public WriteBackgroundVo createFromParcel(Parcel source) {
            return new WriteBackgroundVo(source);
        }

        @Override
        public WriteBackgroundVo[] newArray(int size) {
            return new WriteBackgroundVo[size];
        }
    };
}
