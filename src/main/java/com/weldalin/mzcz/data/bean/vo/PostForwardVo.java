/*
 * Summary of a forwarded post: the source post id, author and content, passable through a Parcel.
 */
package com.weldalin.mzcz.data.bean.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PostForwardVo implements Parcelable {

    public Integer postId;
    public String uid;
    public String nickname;
    public String content;

    public PostForwardVo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // postId is boxed and goes through writeValue, so a null id comes back as null. The read
        // order in the Parcel constructor must match this.
        dest.writeValue(this.postId);
        dest.writeString(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.content);
    }

    protected PostForwardVo(Parcel in) {
        // readValue returns Object, and the cast restores the Integer, which may be null.
        this.postId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.uid = in.readString();
        this.nickname = in.readString();
        this.content = in.readString();
    }

    public static final Creator<PostForwardVo> CREATOR = new Creator<PostForwardVo>() {
        @Override
        public PostForwardVo createFromParcel(Parcel source) {
            return new PostForwardVo(source);
        }

        @Override
        public PostForwardVo[] newArray(int size) {
            return new PostForwardVo[size];
        }
    };
}
