/*
 * Describes one guild as a ranking entry, with its code, number, manifesto, icon, name, member
 * counts, rank, score and win odds, and moves it through Android Parcels. Identity depends only on
 * guildCode: equals and hashCode both use it, so guildCode must be non-null before either is
 * called. Strings go through writeString and nullable Integers through writeValue, and the Parcel
 * constructor reads them back in the same order. GuildSearchVo extends this layout by appending
 * its own field.
 */
package com.weldalin.mzcz.data.bean.vo.guild;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

/**
 * 公会排行榜
 */
public class GuildRankingVo implements BizMarker, Parcelable {

    public String guildCode;
    public String guildNum;// 队伍号
    public String guildManifesto;// 公会宣言
    public String guildIcon;// 公会头像
    public String name;// 公会名称
    public Integer role;
    public Integer count;
    public Integer maxCount;
    public Integer rank;//排名
    public Integer words;
    public Integer integral;// 积分
    public Integer allRound;
    public String winOdds;// 胜率
    public Long createTime;
    public Integer joinStatus;

    public GuildRankingVo(){

    }

    /**
     * Compares only guildCode and takes it from the other object first. Any object that is not a
     * GuildRankingVo, including null, gives false. A GuildSearchVo with the same code also counts
     * as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof GuildRankingVo) {
            return ((GuildRankingVo) obj).guildCode.equals(guildCode);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return guildCode.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // createTime is not parcelled
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guildCode);
        dest.writeString(this.guildNum);
        dest.writeString(this.guildManifesto);
        dest.writeString(this.guildIcon);
        dest.writeString(this.name);
        // writeValue tags each Integer with its type, so a null role or count comes back as null
        // after the round trip instead of turning into 0.
        dest.writeValue(this.role);
        dest.writeValue(this.count);
        dest.writeValue(this.maxCount);
        dest.writeValue(this.rank);
        dest.writeValue(this.words);
        dest.writeValue(this.integral);
        dest.writeValue(this.allRound);
        dest.writeString(this.winOdds);
        dest.writeValue(this.joinStatus);
    }

    /**
     * This constructor is package-private so that GuildSearchVo can reach it through super. It
     * must read in exactly the write order, and subclass fields are read only after it returns.
     */
    GuildRankingVo(Parcel in) {
        this.guildCode = in.readString();
        this.guildNum = in.readString();
        this.guildManifesto = in.readString();
        this.guildIcon = in.readString();
        this.name = in.readString();
        this.role = (Integer) in.readValue(Integer.class.getClassLoader());
        this.count = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.words = (Integer) in.readValue(Integer.class.getClassLoader());
        this.integral = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allRound = (Integer) in.readValue(Integer.class.getClassLoader());
        this.winOdds = in.readString();
        this.joinStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<GuildRankingVo> CREATOR = new Parcelable.Creator<GuildRankingVo>() {
        @Override
        public GuildRankingVo createFromParcel(Parcel source) {
            return new GuildRankingVo(source);
        }

        @Override
        public GuildRankingVo[] newArray(int size) {
            return new GuildRankingVo[size];
        }
    };
}
