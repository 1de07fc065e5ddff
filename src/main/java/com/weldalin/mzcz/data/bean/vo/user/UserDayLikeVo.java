/*
 * Pair of int like counts, one for likes used today and one for the daily maximum, made
 * Parcelable. writeToParcel writes alreadyLikeNum and then maxLikeNum, and the Parcel constructor
 * reads them back in that same order.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 用户每日可以点赞数量vo
 */
public class UserDayLikeVo implements Parcelable {

    /** 今日已点赞次数 */
    public int alreadyLikeNum;
    /** 最大可点赞次数 */
    public int maxLikeNum;

    public UserDayLikeVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alreadyLikeNum);
        dest.writeInt(this.maxLikeNum);
    }

    /**
     * The order must match writeToParcel: both fields are ints, so a swap would go unnoticed and
     * report, for example, 10 used of 3 instead of 3 of 10.
     */
    protected UserDayLikeVo(Parcel in) {
        this.alreadyLikeNum = in.readInt();
        this.maxLikeNum = in.readInt();
    }

    public static final Parcelable.Creator<UserDayLikeVo> CREATOR = new Parcelable.Creator<UserDayLikeVo>() {
        @Override
        public UserDayLikeVo createFromParcel(Parcel source) {
            return new UserDayLikeVo(source);
        }

        @Override
        public UserDayLikeVo[] newArray(int size) {
            return new UserDayLikeVo[size];
        }
    };
}
