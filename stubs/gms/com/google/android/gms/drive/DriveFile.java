/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile extends DriveResource {

  DriveFile(File file, DriveId driveId) {
    super(file, driveId);
  }
}
