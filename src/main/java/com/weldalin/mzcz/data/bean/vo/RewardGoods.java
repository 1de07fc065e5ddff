/*
 * Describes a reward item with id, title, brief and price, and is Parcelable so it can travel in
 * Android intents and bundles.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打赏商品
 *
 * Package: com.weldalin.mzcz.data.bean.vo
 */

public class RewardGoods implements Parcelable {
    // 商品uuid
    public String id;
    // 商品名称
    public String title;
    // 商品介绍
    public String brief;
    // 商品价格
    public float money;

    /**
     * Public no-arg constructor for building instances directly, apart from the Parcel
     * constructor.
     */
    public RewardGoods() { }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.brief);
        dest.writeFloat(this.money);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    protected RewardGoods(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.brief = in.readString();
        this.money = in.readFloat();
    }

    public static final Parcelable.Creator<RewardGoods> CREATOR = new Parcelable.Creator<RewardGoods>() {
        @Override
        public RewardGoods createFromParcel(Parcel source) {
            return new RewardGoods(source);
        }

        @Override
        public RewardGoods[] newArray(int size) {
            return new RewardGoods[size];
        }
    };
}
