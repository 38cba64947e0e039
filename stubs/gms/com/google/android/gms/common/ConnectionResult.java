/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/** The outcome of a connection: an error code, and an activity that can resolve it, if any. */
public class ConnectionResult {

  public static final int SUCCESS = 0;
  public static final int SIGN_IN_REQUIRED = 4;
  public static final int INTERNAL_ERROR = 8;

  private final int errorCode;
  private final Intent resolution;

  public ConnectionResult(int errorCode, Intent resolution) {
    this.errorCode = errorCode;
    this.resolution = resolution;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public boolean isSuccess() {
    return errorCode == SUCCESS;
  }

  public boolean hasResolution() {
    return resolution != null;
  }

  public void startResolutionForResult(Activity activity, int requestCode)
      throws IntentSender.SendIntentException {
    // Opens the resolution as an ordinary activity for a result and does not check hasResolution
    // first; Play services sends its PendingIntent instead, and does nothing when there is no
    // resolution.
    activity.startActivityForResult(resolution, requestCode);
  }
}
