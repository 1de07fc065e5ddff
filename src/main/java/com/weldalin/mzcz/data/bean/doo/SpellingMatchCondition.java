/*
 * A plain Android Parcelable record of spelling-match condition values. writeToParcel writes it to
 * a Parcel field by field, and the protected Parcel constructor, reached through CREATOR, rebuilds
 * it. The read order must match the write order exactly, because a Parcel stores values by
 * position and carries no field names.
 */
package com.weldalin.mzcz.data.bean.doo;

import android.os.Parcel;
import android.os.Parcelable;

public class SpellingMatchCondition implements Parcelable {

  public String descibes;
  public String gameCondition;
  public Integer min;
  public Integer max;
  public Integer playType;
  public Boolean status;
  public Integer id;
  public Integer numberOfWords;
  public Integer type;
  public Boolean useStatus;
  public Long createTime;

  public SpellingMatchCondition() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.descibes);
    dest.writeString(this.gameCondition);
    // Boxed fields go through writeValue so that a null survives the round trip, and readValue
    // hands back null rather than a default zero or false.
    dest.writeValue(this.min);
    dest.writeValue(this.max);
    dest.writeValue(this.playType);
    dest.writeValue(this.status);
    dest.writeValue(this.id);
    dest.writeValue(this.numberOfWords);
    dest.writeValue(this.type);
    dest.writeValue(this.useStatus);
    dest.writeValue(this.createTime);
  }

  /**
   * Reads must run in the same sequence as writeToParcel. A new field has to go at the same
   * position in both methods, or later values shift into the wrong fields and the casts throw
   * ClassCastException.
   */
  protected SpellingMatchCondition(Parcel in) {
    this.descibes = in.readString();
    this.gameCondition = in.readString();
    this.min = (Integer) in.readValue(Integer.class.getClassLoader());
    this.max = (Integer) in.readValue(Integer.class.getClassLoader());
    this.playType = (Integer) in.readValue(Integer.class.getClassLoader());
    this.status = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.id = (Integer) in.readValue(Integer.class.getClassLoader());
    this.numberOfWords = (Integer) in.readValue(Integer.class.getClassLoader());
    this.type = (Integer) in.readValue(Integer.class.getClassLoader());
    this.useStatus = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.createTime = (Long) in.readValue(Long.class.getClassLoader());
  }

  public static final Parcelable.Creator<SpellingMatchCondition> CREATOR = new Parcelable.Creator<SpellingMatchCondition>() {
    @Override
    public SpellingMatchCondition createFromParcel(Parcel source) {
      return new SpellingMatchCondition(source);
    }

    @Override
    public SpellingMatchCondition[] newArray(int size) {
      return new SpellingMatchCondition[size];
    }
  };
}
