/*
 * Parcelable reference to one page of a FaceBoard, given as a page index and a page size. The
 * board is nested with writeParcelable, then page and pageSize follow as ints. The Parcel
 * constructor reads them back in that same order.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

public class FacePage implements Parcelable {

    public FaceBoard faceBoard;
    public int page;
    public int pageSize;

    public FacePage(FaceBoard faceBoard, int page, int pageSize) {
        this.faceBoard = faceBoard;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.faceBoard, flags);
        dest.writeInt(this.page);
        dest.writeInt(this.pageSize);
    }

    protected FacePage(Parcel in) {
        // Uses FaceBoard's class loader so the nested board can be recreated through its CREATOR.
        this.faceBoard = in.readParcelable(FaceBoard.class.getClassLoader());
        this.page = in.readInt();
        this.pageSize = in.readInt();
    }

    public static final Parcelable.Creator<FacePage> CREATOR = new Parcelable.Creator<FacePage>() {
        @Override
        public FacePage createFromParcel(Parcel source) {
            return new FacePage(source);
        }

        @Override
        public FacePage[] newArray(int size) {
            return new FacePage[size];
        }
    };
}
