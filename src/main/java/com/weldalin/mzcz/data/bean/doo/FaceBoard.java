/*
 * Describes one face-panel tab: a FacePackage plus its display name, icon and page count. A board
 * built from a package takes its name and icon from that package and derives the page count from
 * its face count. The shared RECENT board has no package. Parcelling writes the package, name,
 * icon and page count in that order.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.lib.face.FacePackage;

/**
 * 表情面板
 */
public class FaceBoard implements Parcelable {

    /**
     * After parcelling, RECENT comes back as a new instance with a null package, so identity
     * checks against RECENT fail on the copy.
     */
    final static public FaceBoard RECENT/* 最近使用 */ = new FaceBoard();

    public FacePackage facePackage;

    public String name;
    public int icon;
    public int pageCount;          // 页数

    /**
     * Always false for RECENT, whose package is null.
     */
    public boolean isFace(String face) {
        // 表情
        return facePackage != null && facePackage.id.equals(face);
    }

	private FaceBoard() {
		name = "最近使用";
		icon = R.drawable.emoji_nearly;
		pageCount = 1;
	}

    public FaceBoard(FacePackage facePackage, int defaultPageSize) {
    	this.facePackage = facePackage;
        name = facePackage.name;
        icon = facePackage.icon;
        // Rounds up: for example, 25 faces with a page size of 20 gives ceil(1.25) = 2 pages. The
        // page size must be positive.
        pageCount = (int) Math.ceil((float) facePackage.faceCount / defaultPageSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeParcelable(this.facePackage, flags);
        dest.writeString(this.name);
        dest.writeInt(this.icon);
        dest.writeInt(this.pageCount);
    }

    protected FaceBoard(Parcel in) {
    	this.facePackage = in.readParcelable(FacePackage.class.getClassLoader());
        this.name = in.readString();
        this.icon = in.readInt();
        this.pageCount = in.readInt();
    }

    public static final Creator<FaceBoard> CREATOR = new Creator<FaceBoard>() {
        @Override
        public FaceBoard createFromParcel(Parcel source) {
            return new FaceBoard(source);
        }

        @Override
        public FaceBoard[] newArray(int size) {
            return new FaceBoard[size];
        }
    };
}
