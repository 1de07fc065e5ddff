/* Stand-in for EasyTransition (com.hzn.lib), which is not served: a plain own version of the shared-element move
 * (the next screen's views grow from where the tapped views were). */
package com.hzn.lib;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

/** The views a transition starts from, with their ids and places on the screen. */
public class EasyTransitionOptions {
    private final Activity activity;
    private final View[] views;
    private final ArrayList<ViewAttrs> attrs = new ArrayList<>();

    private EasyTransitionOptions(Activity activity, View[] views) {
        this.activity = activity;
        this.views = views;
    }

    public static EasyTransitionOptions makeTransitionOptions(Activity activity, View... views) {
        return new EasyTransitionOptions(activity, views);
    }

    /** Reads the views' places now. */
    public void update() {
        attrs.clear();
        if (views == null) return;
        for (View v : views) {
            if (v == null) continue;
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            attrs.add(new ViewAttrs(v.getId(), at[0], at[1], v.getWidth(), v.getHeight()));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public ArrayList<ViewAttrs> getAttrs() {
        return attrs;
    }

    public static class ViewAttrs implements Parcelable {
        public int id;
        public float startX;
        public float startY;
        public int width;
        public int height;

        public ViewAttrs(int id, float startX, float startY, int width, int height) {
            this.id = id;
            this.startX = startX;
            this.startY = startY;
            this.width = width;
            this.height = height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeFloat(startX);
            dest.writeFloat(startY);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        public static final Creator<ViewAttrs> CREATOR = new Creator<ViewAttrs>() {
            @Override
            public ViewAttrs createFromParcel(Parcel in) {
                return new ViewAttrs(in.readInt(), in.readFloat(), in.readFloat(), in.readInt(), in.readInt());
            }

            @Override
            public ViewAttrs[] newArray(int size) {
                return new ViewAttrs[size];
            }
        };
    }
}
