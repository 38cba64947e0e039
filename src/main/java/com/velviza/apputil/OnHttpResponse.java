/*
 * Callback run on the main thread with the reply body, which is null on failure. AppCommonUtil
 * logs any exception it throws.
 */
package com.velviza.apputil;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Receives the reply body of a call made with AppCommonUtil.executeHttpCall, with the call's tag.
 */
public interface OnHttpResponse {

  void onHttpResponse(String responseString, String fromObject)
      throws JSONException, ParseException;
}
