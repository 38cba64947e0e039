/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

/**
 * Connects for a Google account that the device's AccountManager knows; otherwise fails with
 * SIGN_IN_REQUIRED, resolvable when the device has an activity that adds accounts.
 */
public class GoogleApiClient {

  public interface ConnectionCallbacks {

    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {

    void onConnectionFailed(ConnectionResult result);
  }

  public static final String ACCOUNT_TYPE = "com.google";

  private final Context context;
  private final String accountName;
  private final ConnectionCallbacks callbacks;
  private final OnConnectionFailedListener failedListener;

  GoogleApiClient(Builder builder) {
    context = builder.context;
    accountName = builder.accountName;
    callbacks = builder.callbacks;
    failedListener = builder.failedListener;
  }

  public Context getContext() {
    return context;
  }

  public String getAccountName() {
    return accountName;
  }

  /**
   * Calls back before connect returns, on the caller's thread, while Play services connects in the
   * background and reports later; both listeners must be set here, where Play services lets either
   * be left out.
   */
  public void connect() {
    for (Account account : AccountManager.get(context)
        .getAccountsByType(ACCOUNT_TYPE)) {
      if (account.name.equals(accountName)) {
        callbacks.onConnected(null);
        return;
      }
    }
    Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT).putExtra(
        Settings.EXTRA_ACCOUNT_TYPES, new String[]{ACCOUNT_TYPE});
    failedListener.onConnectionFailed(new ConnectionResult(
        ConnectionResult.SIGN_IN_REQUIRED,
        context.getPackageManager().resolveActivity(addAccount, 0) != null
            ? addAccount
            : null));
  }

  public static class Builder {

    private final Context context;
    private String accountName;
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;

    public Builder(Context context) {
      this.context = context;
    }

    /** The stand-in has one api, Drive, and grants it whatever is asked. */
    public Builder addApi(String api) {
      return this;
    }

    /**
     * Takes the scope as a String and ignores it, unlike Play services, whose addScope takes a
     * Scope object.
     */
    public Builder addScope(String scope) {
      return this;
    }

    public Builder setAccountName(String accountName) {
      this.accountName = accountName;
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
      this.callbacks = callbacks;
      return this;
    }

    public Builder addOnConnectionFailedListener(
        OnConnectionFailedListener listener) {
      this.failedListener = listener;
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(this);
    }
  }
}
