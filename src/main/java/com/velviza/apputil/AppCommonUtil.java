/*
 * Maps object ids to app names, checks the active network, shows the no-connection alert and posts
 * forms to the server. executeHttpCall is the entry point. It can show ProgressOverlay, then runs
 * post on a new background thread and posts the result back through a main-looper Handler, where
 * the overlay is removed and the listener called. post returns the reply body, or null on any
 * failure, so every listener must treat null as a failed call. The overlay is the one static view
 * of ProgressOverlay, so calls that overlap share it.
 */
package com.velviza.apputil;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers the screens share: app names, the network state, and server calls.
 */
public class AppCommonUtil {

  /**
   * In milliseconds. It is the connect timeout of every call and the read timeout when none is
   * given.
   */
  private static final int DEFAULT_TIMEOUT = 30000;

  private final Context context;
  /**
   * The shared singleton, so all instances log through one MessageLogger.
   */
  private final MessageLogger logger = MessageLogger.getLoggerInstance();

  public AppCommonUtil(Context context) {
    this.context = context;
  }

  /**
   * @return the app name of the object id, or "" when no app has that id.
   */
  public String getObjectToApp(String objectId) {
    // Returns the OBJECT_APPS entry at the index where the id matches, so both arrays must keep
    // the same order and length. Ids are compared as text: "3" gives "Leads", but "03" gives "".
    for (int i = 0; i < AppConstants.OBJECT_IDS.length; i++) {
      if (AppConstants.OBJECT_IDS[i].toString().equals(objectId)) {
        return AppConstants.OBJECT_APPS[i];
      }
    }
    return "";
  }

  public boolean isConnectingToInternet() {
    NetworkInfo info = ((ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // A device with no active network yields null info, which counts as offline.
    return info != null && info.isConnected();
  }

  /**
   * Tells the user there is no connection. The view that was tapped is made clickable again once
   * the alert is answered.
   */
  public void showConfirmation(View v) {
    new AlertDialogUtil().alertDialogBuilder(context, "No Connection",
        "No internet connection. Please check your network and try again.",
        1, new OnAlertResponse() {

          @Override
          public void onAlertResponse(int button, String fromObj, View view) {
            // This is the v passed to showConfirmation, so v must not be null; pressing OK makes
            // it clickable again.
            view.setClickable(true);
          }
        }, "Confirmation", 0, v);
  }

  public void executeHttpCall(Context ctx, String url, ConnectionList params,
      OnHttpResponse listener, String method, String fromObject,
      boolean silent) {
    // The 30-second default also serves as the read timeout.
    executeHttpCall(ctx, url, params, listener, method, fromObject, silent,
        DEFAULT_TIMEOUT);
  }

  /**
   * Sends the params form-encoded to the server base url + url off the main thread, and hands the
   * reply body and fromObject to the listener on the main thread. Unless silent, a progress overlay
   * shows while the call runs. A timeout of 0 waits as long as the reply takes.
   */
  public void executeHttpCall(Context ctx, final String url,
      final ConnectionList params, final OnHttpResponse listener,
      final String method, final String fromObject, boolean silent,
      final int timeout) {
    // When not silent, ctx must be an Activity, because the overlay is added to its content view.
    if (!silent) {
      ProgressOverlay.showProgress((Activity) ctx);
    }
    // The Handler is bound to the main looper whatever thread calls this, so the reply always runs
    // on the UI thread.
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {

      @Override
      public void run() {
        // Blocks only this worker thread. The result is null on an exception or on a status of 400
        // or more.
        final String response = post(url, params, method, timeout);
        mainHandler.post(new Runnable() {

          @Override
          public void run() {
            // Also runs for silent calls. Because the overlay is static, this clears whatever
            // overlay is showing at that moment.
            ProgressOverlay.removeProgress();
            // Exceptions the listener throws, such as JSONException, are logged under the tag
            // AppCommonUtil and do not reach the main thread.
            try {
              listener.onHttpResponse(response, fromObject);
            } catch (Exception e) {
              logger.log("AppCommonUtil", "executeHttpCall", e.toString());
            }
          }
        });
      }
    }).start();
  }

  private String post(String url, ConnectionList params, String method,
      int timeout) {
    try {
      StringBuilder form = new StringBuilder();
      // Joins URL-encoded name=value pairs with &; a pair "a b" with value "x&y" becomes
      // "a+b=x%26y". A null value is sent as the text "null", and an empty list sends an empty
      // body.
      for (VelvizaNameValuePair pair : params) {
        form.append(form.length() == 0 ? "" : "&")
            .append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
            .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
      }
      // The path is appended to the configured base url, so any query string in it stays in the
      // url while the params go in the body.
      HttpURLConnection connection = (HttpURLConnection) new URL(
          VelvizaGlobalConfigData.getServerUrl() + url).openConnection();
      // Callers pass "post", which is sent as "POST".
      connection.setRequestMethod(method.toUpperCase());
      connection.setConnectTimeout(DEFAULT_TIMEOUT);
      connection.setReadTimeout(timeout);
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type",
          "application/x-www-form-urlencoded");
      OutputStream out = connection.getOutputStream();
      out.write(form.toString().getBytes("UTF-8"));
      out.close();
      int status = connection.getResponseCode();
      // For an error status HttpURLConnection throws from getInputStream, so the body is read from
      // the error stream.
      InputStream in = status < 400
          ? connection.getInputStream()
          : connection.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      // Copies the body in 8 KB chunks until read returns -1 at end of stream.
      for (int n; (n = in.read(buffer)) != -1;) {
        body.write(buffer, 0, n);
      }
      in.close();
      // The error body is only logged, so listeners see null rather than the server's error text.
      if (status >= 400) {
        logger.log("AppCommonUtil", "post", url + ": " + status + " " + body);
        return null;
      }
      return body.toString("UTF-8");
    } catch (Exception e) {
      logger.log("AppCommonUtil", "post", url + ": " + e);
      return null;
    }
  }
}
