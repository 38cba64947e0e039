/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.drive;

import java.io.File;
import java.net.URLConnection;

/** What the stand-in's Drive knows of a file, computed from the file itself. */
public class Metadata {

  private final File file;
  private final DriveId driveId;

  Metadata(File file, DriveId driveId) {
    this.file = file;
    this.driveId = driveId;
  }

  static String mimeTypeOf(File file) {
    String mimeType = URLConnection.guessContentTypeFromName(file.getName());
    return mimeType != null ? mimeType : "application/octet-stream";
  }

  public DriveId getDriveId() {
    return driveId;
  }

  public String getTitle() {
    return file.getName();
  }

  public String getMimeType() {
    return mimeTypeOf(file);
  }

  public String getDescription() {
    // Gives the size, as in "2048 bytes", while Play services returns the description text stored
    // with the file.
    return file.length() + " bytes";
  }

  public String getAlternateLink() {
    return "https://drive.google.com/file/d/" + driveId.getResourceId() + "/view";
  }

  public String getEmbedLink() {
    return "https://drive.google.com/file/d/" + driveId.getResourceId() + "/preview";
  }
}
