/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/** Hands on to the framework's own account chooser. */
public final class AccountPicker {

  public static Intent newChooseAccountIntent(Account selectedAccount,
      ArrayList<Account> allowableAccounts, String[] allowableAccountTypes,
      boolean alwaysPromptForAccount, String descriptionOverrideText,
      String addAccountAuthTokenType, String[] addAccountRequiredFeatures,
      Bundle addAccountOptions) {
    return AccountManager.newChooseAccountIntent(selectedAccount,
        allowableAccounts, allowableAccountTypes, alwaysPromptForAccount,
        descriptionOverrideText, addAccountAuthTokenType,
        addAccountRequiredFeatures, addAccountOptions);
  }
}
