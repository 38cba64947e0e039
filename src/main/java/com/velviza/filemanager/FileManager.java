/*
 * Lists the current folder's entries sorted by path, with folders marked by a trailing slash. The
 * files array stays index-aligned with the adapter rows, so a tapped position picks the entry.
 * showFolder is the one place that changes folder, files and the adapter together. onCreate sets
 * the title and the analytics screen name from the intent extras, then shows the storage root.
 */
package com.velviza.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velviza.helpdesk.AppAnalyticsUtil;

import java.io.File;
import java.util.Arrays;

/**
 * The app's own file browser. It starts at the root of device storage; a tapped folder is opened,
 * and a tapped file ends the activity with RESULT_OK and its path as the "filePath" extra.
 */
public class FileManager extends AppCompatActivity {

  /**
   * Back leaves the activity at root; folder is the one on screen.
   */
  private File root;
  private File folder;
  private File[] files;
  private ListView listView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(getIntent().getStringExtra("headerTitle"));
    AppAnalyticsUtil.setAnalytics(
        getIntent().getStringExtra("analytics_screenName"));
    listView = new ListView(this);
    setContentView(listView);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // position indexes files directly. This holds because the names are built from files in
        // the same order.
        if (files[position].isDirectory()) {
          showFolder(files[position]);
        } else {
          // The caller reads this path in onActivityResult. Leaving with Back instead returns the
          // default cancelled result.
          setResult(Activity.RESULT_OK, new Intent().putExtra("filePath",
              files[position].getAbsolutePath()));
          finish();
        }
      }
    });
    root = Environment.getExternalStorageDirectory();
    showFolder(root);
  }

  private void showFolder(File dir) {
    folder = dir;
    // listFiles returns null for a folder that cannot be read, which then shows as an empty list
    // instead of failing.
    File[] listed = dir.listFiles();
    files = listed != null ? listed : new File[0];
    // Files sort by path, case-sensitively on Android, so "Zeta" comes before "alpha".
    Arrays.sort(files);
    String[] names = new String[files.length];
    for (int i = 0; i < files.length; i++) {
      names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
    }
    listView.setAdapter(new ArrayAdapter<String>(this,
        android.R.layout.simple_list_item_1, names));
  }

  /** Back goes up one folder, and leaves the browser from the root. */
  @Override
  public void onBackPressed() {
    // Going up from any subfolder reaches root in the end, and only there does Back leave.
    if (folder.equals(root)) {
      super.onBackPressed();
    } else {
      showFolder(folder.getParentFile());
    }
  }
}
