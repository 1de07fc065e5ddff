/*
 * A withdrawal apply result that can be written to and restored from an Android Parcel.
 */
package com.weldalin.mzcz.data.bean.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于更换成功提现进程以后保存的数据
 */
public class WalletWithdrawApplyResult implements Parcelable {
    public long applyTime;
    public long accountTime;
    public String info; // 请在xxxx前， 到账银行卡

    public WalletWithdrawApplyResult() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeToParcel and the Parcel constructor must use the same order: applyTime,
        // accountTime, info. Adding a field means changing both.
        dest.writeLong(this.applyTime);
        dest.writeLong(this.accountTime);
        dest.writeString(this.info);
    }

    protected WalletWithdrawApplyResult(Parcel in) {
        this.applyTime = in.readLong();
        this.accountTime = in.readLong();
        this.info = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray returns a
     * null-filled array of the requested size.
     */
    public static final Creator<WalletWithdrawApplyResult> CREATOR = new Creator<WalletWithdrawApplyResult>() {
        @Override
        public WalletWithdrawApplyResult createFromParcel(Parcel source) {
            return new WalletWithdrawApplyResult(source);
        }

        @Override
        public WalletWithdrawApplyResult[] newArray(int size) {
            return new WalletWithdrawApplyResult[size];
        }
    };
}
