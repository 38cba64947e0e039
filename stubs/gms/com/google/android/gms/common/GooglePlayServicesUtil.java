/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

  /** A plain dialog that names the error. */
  public static Dialog getErrorDialog(int errorCode, Activity activity,
      int requestCode) {
    // requestCode is unused here, while Play services passes it to the resolution that its dialog
    // starts.
    return new AlertDialog.Builder(activity).setTitle("Google Play services")
        .setMessage("Could not connect to Google Drive (error " + errorCode
            + ").")
        .setPositiveButton("OK", null).create();
  }
}
