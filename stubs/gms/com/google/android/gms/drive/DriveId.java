/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

/** Names a file of the stand-in's Drive: its resource id is the file's name. */
public class DriveId implements Parcelable {

  private final String resourceId;

  public DriveId(String resourceId) {
    this.resourceId = resourceId;
  }

  public String getResourceId() {
    return resourceId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(resourceId);
  }

  public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {

    @Override
    public DriveId createFromParcel(Parcel source) {
      return new DriveId(source.readString());
    }

    @Override
    public DriveId[] newArray(int size) {
      return new DriveId[size];
    }
  };
}
