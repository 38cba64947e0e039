/*
 * Holds the session key and the server base url in static fields that configure fills from a
 * Bundle. configure must run before any server call reads them.
 */
package com.velviza.configdata;

import android.os.Bundle;

/**
 * The session key and the server base url, set from the start's settings.
 */
public class VelvizaGlobalConfigData {

  /** The Velviza server on this machine, unless the "serverUrl" setting names another. */
  public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";

  private static String sessionKey;
  private static String serverUrl = DEFAULT_SERVER_URL;

  /** Reads the "sessionKey" and "serverUrl" settings. */
  public static void configure(Bundle settings) {
    sessionKey = settings.getString("sessionKey");
    // A missing serverUrl falls back to the default, while a missing sessionKey leaves null.
    serverUrl = settings.getString("serverUrl", DEFAULT_SERVER_URL);
  }

  public static String getSessionKey() {
    return sessionKey;
  }

  public static String getServerUrl() {
    return serverUrl;
  }
}
