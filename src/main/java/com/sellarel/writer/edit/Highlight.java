/*
 * Holds a coloured text range that can be passed through a Parcel and turned into a
 * BackgroundColorSpan. Only start, end and color are parcelled.
 */
package com.sellarel.writer.edit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.BackgroundColorSpan;

public class Highlight implements Parcelable {

    public int start;
    public int end;
    public int color;

    /**
     * Null until createSpan runs; not restored from a Parcel.
     */
    public BackgroundColorSpan span;

    public Highlight(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    /**
     * Each call builds a new span and replaces the stored reference.
     */
    public BackgroundColorSpan createSpan() {
        span = new BackgroundColorSpan(color);
        return span;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.end);
        dest.writeInt(this.color);
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Highlight(Parcel in) {
        this.start = in.readInt();
        this.end = in.readInt();
        this.color = in.readInt();
    }

    public static final Creator<Highlight> CREATOR = new Creator<Highlight>() {
        @Override
        public Highlight createFromParcel(Parcel source) {
            return new Highlight(source);
        }

        @Override
        public Highlight[] newArray(int size) {
            return new Highlight[size];
        }
    };
}
