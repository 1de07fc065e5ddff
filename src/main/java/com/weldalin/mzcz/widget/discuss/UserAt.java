/*
 * A user mention that DiscussEditText can highlight, carrying an id and a name and able to travel
 * through a Parcel. Its title is "@" plus the name plus a space. Equality and hashing use only the
 * "@name" text, so two users with different ids but the same name count as one.
 */
package com.weldalin.mzcz.widget.discuss;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class UserAt implements DiscussType, Parcelable {

    private String id;
    private String name;
    private String mention;

    public UserAt(String id, String name) {
        this.id = id;
        this.name = name;
        this.mention = "@" + name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserAt)) {
            return false;
        }
        UserAt other = (UserAt) obj;
        // mention can be null only when it was read as null from a Parcel.
        return mention != null ? mention.equals(other.mention) : other.mention == null;
    }

    @Override
    public int hashCode() {
        return mention != null ? mention.hashCode() : 0;
    }

    @NonNull
    @Override
    public String getTitle() {
        return mention + " ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of mention, id and name must match the reads in UserAt(Parcel); changing
        // one side alone swaps the fields.
        dest.writeString(this.mention);
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected UserAt(Parcel in) {
        this.mention = in.readString();
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<UserAt> CREATOR = new Parcelable.Creator<UserAt>() {
        @Override
        public UserAt createFromParcel(Parcel source) {
            return new UserAt(source);
        }

        @Override
        public UserAt[] newArray(int size) {
            return new UserAt[size];
        }
    };

}
