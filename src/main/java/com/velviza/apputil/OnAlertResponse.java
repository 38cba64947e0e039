/*
 * Callback of AlertDialogUtil; button is the DialogInterface which code of the pressed button.
 */
package com.velviza.apputil;

import android.view.View;

/**
 * Receives the button that answered an alert of AlertDialogUtil, with the alert's tag and view.
 */
public interface OnAlertResponse {

  void onAlertResponse(int button, String fromObj, View v);
}
