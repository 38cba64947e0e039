/*
 * Builds and shows an alert that cannot be cancelled, with one or two buttons sharing one click
 * listener. That listener passes the pressed button's which code, the caller's fromObj tag and the
 * view straight to OnAlertResponse. Nothing is kept between calls.
 */
package com.velviza.apputil;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Shows an alert that must be answered, and hands the button, the tag and the view to the listener.
 */
public class AlertDialogUtil {

  /**
   * One button gives "OK"; more give "Yes" and "No". An iconId of 0 shows no icon.
   */
  public void alertDialogBuilder(Context context, String title,
      String message, int buttons, final OnAlertResponse listener,
      final String fromObj, int iconId, final View view) {
    // One listener serves both buttons, so callers tell Yes from No by the which value alone.
    DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // With a null listener, pressing a button only closes the alert.
        if (listener != null) {
          listener.onAlertResponse(which, fromObj, view);
        }
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(context)
        .setTitle(title).setMessage(message).setIcon(iconId)
        .setCancelable(false)
        .setPositiveButton(buttons > 1 ? "Yes" : "OK", onClick);
    if (buttons > 1) {
      builder.setNegativeButton("No", onClick);
    }
    builder.show();
  }
}
