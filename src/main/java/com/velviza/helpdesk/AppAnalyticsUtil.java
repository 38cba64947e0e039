/*
 * Logs screen names and keeps one static flag, set by VelvizaHomePage's onResume and onPause.
 * DropBoxFragment reads the flag to pop its screen only while the activity is in front.
 */
package com.velviza.helpdesk;

import com.velviza.apputil.MessageLogger;

/**
 * Records the screens the user opens (to the log: no analytics service is reached here) and
 * whether the app's activity is in front.
 */
public class AppAnalyticsUtil {

  private static boolean activityVisible;

  public static void setAnalytics(String screenName) {
    MessageLogger.getLoggerInstance().log("AppAnalyticsUtil", "setAnalytics",
        screenName);
  }

  public static boolean isActivityVisible() {
    return activityVisible;
  }

  static void activityResumed() {
    activityVisible = true;
  }

  static void activityPaused() {
    activityVisible = false;
  }
}
