/*
 * Carries one gift's id, name, icon, description, price and count, and can be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the six
 * fields in the same order and with the same types, because a Parcel stores values without field
 * names.
 */
package com.weldalin.mzcz.data.bean.vo.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.mvp.model.biz.BizMarker;

public class GiftVo implements BizMarker, Parcelable {

    public int giftId;
    public String giftName;
    public String giftIcon;
    public String giftDesc;
    public double giftPrice;
    public int giftNumber;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.giftId);
        parcel.writeString(this.giftName);
        parcel.writeString(this.giftIcon);
        parcel.writeString(this.giftDesc);
        parcel.writeDouble(this.giftPrice);
        parcel.writeInt(this.giftNumber);
    }

    public GiftVo() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, so reordering either
     * side alone shifts every later value into the wrong field.
     */
    protected GiftVo(Parcel in) {
        this.giftId = in.readInt();
        this.giftName = in.readString();
        this.giftIcon = in.readString();
        this.giftDesc = in.readString();
        this.giftPrice = in.readDouble();
        this.giftNumber = in.readInt();
    }

    public static final Parcelable.Creator<GiftVo> CREATOR = new Parcelable.Creator<GiftVo>() {
        @Override
        public GiftVo createFromParcel(Parcel source) {
            return new GiftVo(source);
        }

        @Override
        public GiftVo[] newArray(int size) {
            return new GiftVo[size];
        }
    };
}
