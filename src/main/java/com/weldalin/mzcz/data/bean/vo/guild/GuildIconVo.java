/*
 * Wraps a single guild icon string so that it can travel in an Android Parcel.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GuildIconVo implements BizMarker, Parcelable {

    public String guildIcon;

    /**
     * Sets the icon directly; the no-argument constructor leaves guildIcon null.
     */
    public GuildIconVo(String guildIcon) {
        this.guildIcon = guildIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.guildIcon);
    }

    public GuildIconVo() {
    }

    /**
     * Reads back the one string that writeToParcel wrote; a null icon is written as null and
     * restored as null.
     */
    protected GuildIconVo(Parcel in) {
        this.guildIcon = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays.
     */
    public static final Parcelable.Creator<GuildIconVo> CREATOR = new Parcelable.Creator<GuildIconVo>() {
        @Override
        public GuildIconVo createFromParcel(Parcel source) {
            return new GuildIconVo(source);
        }

        @Override
        public GuildIconVo[] newArray(int size) {
            return new GuildIconVo[size];
        }
    };
}
