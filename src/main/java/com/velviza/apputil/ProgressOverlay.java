/*
 * Keeps at most one spinner, in a static field, centred over the activity's content frame.
 * showProgress first removes any earlier spinner. removeProgress detaches the spinner and clears
 * the field, so calling it twice does no harm. Both must run on the main thread.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress indicator laid over the activity's content while a call runs.
 */
public class ProgressOverlay {

  private static View overlay;

  public static void showProgress(Activity activity) {
    removeProgress();
    overlay = new ProgressBar(activity);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay,
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  public static void removeProgress() {
    if (overlay != null && overlay.getParent() != null) {
      ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
    overlay = null;
  }
}
