/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.io.File;

public class DriveResource {

  final File file;
  final DriveId driveId;

  DriveResource(File file, DriveId driveId) {
    this.file = file;
    this.driveId = driveId;
  }

  public MetadataResult getMetadata(GoogleApiClient client) {
    return new MetadataResult(file.isFile() ? new Metadata(file, driveId) : null);
  }

  /** The metadata read, or a failed status when the file is not in the Drive. */
  public static class MetadataResult {

    private final Metadata metadata;

    MetadataResult(Metadata metadata) {
      this.metadata = metadata;
    }

    public ConnectionResult getStatus() {
      return new ConnectionResult(metadata != null ? ConnectionResult.SUCCESS
          : ConnectionResult.INTERNAL_ERROR, null);
    }

    public Metadata getMetadata() {
      return metadata;
    }

    /**
     * Calls back synchronously, inside this call, while Play services posts the result to the main
     * looper.
     */
    public void setResultCallback(ResultCallback<MetadataResult> callback) {
      callback.onResult(this);
    }
  }
}
