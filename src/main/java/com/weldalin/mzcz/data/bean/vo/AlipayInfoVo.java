/*
 * Alipay account details (avatar, account, holder name) that can be passed through a Parcel.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付宝信息
 */
public class AlipayInfoVo implements Parcelable {
    /**
     * 头像
     */
    public String avatar;
    /**
     * 支付宝账号
     */
    public String account;
    /**
     * 支付宝用户姓名
     */
    public String name;

    public AlipayInfoVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes avatar, account and name in that order; the Parcel constructor must read them back in
     * the same order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.account);
        dest.writeString(this.name);
    }

    protected AlipayInfoVo(Parcel in) {
        this.avatar = in.readString();
        this.account = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<AlipayInfoVo> CREATOR = new Parcelable.Creator<AlipayInfoVo>() {
        @Override
        public AlipayInfoVo createFromParcel(Parcel source) {
            return new AlipayInfoVo(source);
        }

        @Override
        public AlipayInfoVo[] newArray(int size) {
            return new AlipayInfoVo[size];
        }
    };
}
