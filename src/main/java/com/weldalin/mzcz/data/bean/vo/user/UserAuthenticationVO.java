/*
 * Three string fields for a user's authentication badge: background color, image and name. The
 * class is made Parcelable so it can travel inside Android Bundles and Intents. writeToParcel and
 * the Parcel constructor must handle the fields in the same order.
 */
package com.weldalin.mzcz.data.bean.vo.user;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAuthenticationVO implements Parcelable {

    /** 认证背景色 */
    public String authenticationBgColor;
    /** 认证图片 */
    public String authenticationImage;
    /** 认证说明名称 */
    public String authenticationName;


    public UserAuthenticationVO() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authenticationBgColor);
        dest.writeString(this.authenticationImage);
        dest.writeString(this.authenticationName);
    }


    /**
     * Reads the fields in the exact order writeToParcel wrote them. Reordering either side would
     * silently swap the strings, because all three are the same type.
     */
    protected UserAuthenticationVO(Parcel in) {
        this.authenticationBgColor = in.readString();
        this.authenticationImage = in.readString();
        this.authenticationName = in.readString();

    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UserAuthenticationVO> CREATOR = new Parcelable.Creator<UserAuthenticationVO>() {
        @Override
        public UserAuthenticationVO createFromParcel(Parcel source) {
            return new UserAuthenticationVO(source);
        }

        @Override
        public UserAuthenticationVO[] newArray(int size) {
            return new UserAuthenticationVO[size];
        }
    };
}
