/*
 * Stand-in for Google Play services (play-services-base and play-services-drive), which are not
 * served here and whose on-device host is not here: only the members the app calls. See README.
 */
package com.google.android.gms.drive;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OpenFileActivityBuilder {

  public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";

  /**
   * With no types set, the picker lists no file at all, since only exact matches are kept; Play
   * services then allows every type.
   */
  private String[] mimeTypes = new String[0];

  public OpenFileActivityBuilder setMimeType(String[] mimeTypes) {
    this.mimeTypes = mimeTypes;
    return this;
  }

  /** The picker for the client's account, listing the files of the MIME types set. */
  public IntentSender build(GoogleApiClient client) {
    Intent picker = new Intent(client.getContext(), PickerActivity.class)
        .putExtra("accountName", client.getAccountName())
        .putExtra("mimeTypes", mimeTypes);
    return PendingIntent.getActivity(client.getContext(), 0, picker,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)
        .getIntentSender();
  }

  /** Lists the account's Drive files; the tapped one is the result. */
  public static class PickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      final ArrayList<String> names = new ArrayList<String>();
      List<String> mimeTypes = Arrays.asList(
          getIntent().getStringArrayExtra("mimeTypes"));
      File[] files = Drive.folderOf(this,
          getIntent().getStringExtra("accountName")).listFiles();
      for (File file : files != null ? files : new File[0]) {
        if (mimeTypes.contains(Metadata.mimeTypeOf(file))) {
          names.add(file.getName());
        }
      }
      ListView list = new ListView(this);
      list.setAdapter(new ArrayAdapter<String>(this,
          android.R.layout.simple_list_item_1, names));
      list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
          setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESPONSE_DRIVE_ID,
              new DriveId(names.get(position))));
          finish();
        }
      });
      setContentView(list);
    }
  }
}
