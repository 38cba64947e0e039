/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * The stand-in's Drive: for each account, the files of the folder drive/ACCOUNT in the app's
 * files folder.
 */
public class Drive {

  /**
   * The API and scopes are plain Strings here, while Play services has Api and Scope objects.
   */
  public static final String API = "drive";
  public static final String SCOPE_FILE = "https://www.googleapis.com/auth/drive.file";
  public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appfolder";

  public static final Drive DriveApi = new Drive();

  static File folderOf(Context context, String accountName) {
    return new File(context.getFilesDir(), "drive/" + accountName);
  }

  public OpenFileActivityBuilder newOpenFileActivityBuilder() {
    return new OpenFileActivityBuilder();
  }

  public DriveFile getFile(GoogleApiClient client, DriveId driveId) {
    return new DriveFile(new File(
        folderOf(client.getContext(), client.getAccountName()),
        driveId.getResourceId()), driveId);
  }
}
