/*
 * Keeps one shared instance and writes every message at info level, tagged with the caller's class
 * name.
 */
package com.velviza.apputil;

import android.util.Log;

/**
 * Writes the app's messages to the Android log, tagged with the class that logs them.
 */
public class MessageLogger {

  private static final MessageLogger LOGGER = new MessageLogger();

  public static MessageLogger getLoggerInstance() {
    return LOGGER;
  }

  public void log(String className, String methodName, String message) {
    // log("A", "b", "c") writes "b: c" under the tag "A".
    Log.i(className, methodName + ": " + message);
  }
}
