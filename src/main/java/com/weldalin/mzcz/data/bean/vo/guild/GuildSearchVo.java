/*
 * Adds searchValue to a guild ranking entry and parcels it after all the inherited fields.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索公会
 */
public class GuildSearchVo extends GuildRankingVo {

    public String searchValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first and searchValue last. The private constructor reads them
        // in the same order by calling super(in) before it reads searchValue.
        super.writeToParcel(dest, flags);
        dest.writeString(this.searchValue);
    }

    public GuildSearchVo(){

    }

    private GuildSearchVo(Parcel in) {
        super(in);
        this.searchValue = in.readString();
    }

    /**
     * This CREATOR makes unparcelling produce a GuildSearchVo instead of the parent type.
     */
    public static final Parcelable.Creator<GuildSearchVo> CREATOR = new Parcelable.Creator<GuildSearchVo>() {
        @Override
        public GuildSearchVo createFromParcel(Parcel source) {
            return new GuildSearchVo(source);
        }

        @Override
        public GuildSearchVo[] newArray(int size) {
            return new GuildSearchVo[size];
        }
    };
}
