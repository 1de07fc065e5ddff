/*
 * Persists one inspiration note through LitePal and keeps its color theme as a JSON string in the
 * theme field. The nested Theme converts to and from that JSON with the shared Gson from JsonUtils
 * and falls back to the default colors when the input is null or cannot be parsed. It also
 * implements Parcelable, so it can be passed between Android components.
 */
package com.weldalin.mzcz.data.bean.po;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.utils.JsonUtils;

import org.litepal.crud.LitePalSupport;

/**
 * 灵感表
 */
public class Inspiration extends LitePalSupport {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = 1;
    public Long id;                 // 自增ID
    public String inspirationId;    // 灵感ID
    public String userId;           // 用户ID
    public String title;            // 标题
    public String content;          // 正文
    public String summary;          // 内容摘要
    /**
     * Write this with Theme.getThemeValue and read it back with Theme.getTheme(json) so that both
     * sides use the same Gson settings.
     */
    public String theme;        // 主题配色（存对象json）
    public Integer sort;            // 排序
    public Integer status;          // 状态
    public Long createTime;         // 创建时间
    public Long updateTime;         // 更新时间
    public Boolean modify;         // 标记数据是否更新，进行数据上传

    public static class Theme implements Parcelable {
        /**
         * These defaults apply to a new Theme and, because Gson calls the no-argument constructor,
         * to any field missing from the stored JSON.
         */
        public String color = "#ACE5FF";
        public String headColor = "#66ACE5FF";
        public String bodyColor = "#1AACE5FF";

        /**
         * Shortcut for the default colors.
         */
        public static Theme getTheme() {
            return getTheme(null);
        }
        public static Theme getTheme(@Nullable String json) {
            if (json != null) {
                // Every exception from parsing, such as malformed JSON, is swallowed and the
                // defaults are returned instead.
                try {
                    return JsonUtils.getInstance()
                            .getGson().fromJson(json, new TypeToken<Theme>() {}.getType());
                } catch (Exception ignore) {}
            }
            return new Theme();
        }

        public static String getThemeValue(Theme theme) {
            return JsonUtils.getInstance().getGson().toJson(theme);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Theme)) return false;
            Theme theme = (Theme) o;
            // Compares all three color strings, and hashCode combines the same three with the
            // usual multiplier of 31, so equal themes hash alike.
            if (!color.equals(theme.color)) return false;
            if (!headColor.equals(theme.headColor)) return false;
            return bodyColor.equals(theme.bodyColor);
        }

        @Override
        public int hashCode() {
            int result = color.hashCode();
            result = 31 * result + headColor.hashCode();
            result = 31 * result + bodyColor.hashCode();
            return result;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order color, headColor, bodyColor must match the read order in
            // Theme(Parcel), or the values end up swapped.
            dest.writeString(this.color);
            dest.writeString(this.headColor);
            dest.writeString(this.bodyColor);
        }

        /**
         * Needed by callers and by Gson so that the field defaults run before JSON values
         * overwrite them.
         */
        public Theme() {
        }

        protected Theme(Parcel in) {
            this.color = in.readString();
            this.headColor = in.readString();
            this.bodyColor = in.readString();
        }

        /**
         * Android requires this static CREATOR to rebuild a Theme from a Parcel; it delegates to
         * the protected Parcel constructor.
         */
        public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
            @Override
            public Theme createFromParcel(Parcel source) {
                return new Theme(source);
            }

            @Override
            public Theme[] newArray(int size) {
                return new Theme[size];
            }
        };
    }
}
