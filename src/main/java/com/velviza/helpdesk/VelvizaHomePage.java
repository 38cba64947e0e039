/*
 * onCreate loads the settings into VelvizaGlobalConfigData before any screen can call the server.
 * Then, only on a fresh start, it adds the documents screen with the intent extras as its
 * arguments. Screens are added on top of each other and the one below is hidden, not removed, so
 * popping shows it again. A back-stack listener finishes the activity once the stack is empty.
 * onResume and onPause keep AppAnalyticsUtil's visibility flag, and onActivityResult routes Drive
 * results to the documents screen, found by its tag.
 */
package com.velviza.helpdesk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.velviza.configdata.VelvizaGlobalConfigData;

/**
 * The start. Its extras are the record the documents screen works on, and the settings
 * "sessionKey" and "serverUrl". Each screen is shown on the back stack under its name; when the
 * last one is popped the activity finishes.
 */
public class VelvizaHomePage extends AppCompatActivity {

  /**
   * Tag and back-stack name of the documents screen; onActivityResult looks the screen up by this
   * tag.
   */
  static final String DOCUMENTS = "Documents";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.velviza_home_page);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // With no extras an empty Bundle still goes to configure, so the default server url applies.
    Bundle extras = getIntent().getExtras() != null
        ? getIntent().getExtras()
        : new Bundle();
    VelvizaGlobalConfigData.configure(extras);
    getSupportFragmentManager().addOnBackStackChangedListener(
        new FragmentManager.OnBackStackChangedListener() {

          @Override
          public void onBackStackChanged() {
            // Zero entries means the first screen was popped too, so nothing is left to show.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
              finish();
            }
          }
        });
    // After recreation the fragment manager restores the screens, so adding here as well would
    // stack a second documents screen.
    if (savedInstanceState == null) {
      switchActivitiesFragment(DOCUMENTS, extras, null);
    }
  }

  /**
   * Shows the screen named ("DropBox", else the documents screen) with the bundle as its arguments
   * and its name as tag, hiding fromFragment, or when it is null the screen shown now.
   */
  public void switchActivitiesFragment(String fragmentName, Bundle bundle,
      Fragment fromFragment) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // On the first start the container is empty, so nothing is hidden.
    Fragment current = fromFragment != null
        ? fromFragment
        : fragmentManager.findFragmentById(R.id.fragment_container);
    // Any name other than "DropBox", DOCUMENTS included, gives the documents screen.
    Fragment fragment = "DropBox".equals(fragmentName)
        ? new DropBoxFragment()
        : new DocumentsViewAndUpload();
    fragment.setArguments(bundle);
    FragmentTransaction transaction = fragmentManager
        .beginTransaction()
        .add(R.id.fragment_container, fragment, fragmentName);
    if (current != null) {
      transaction.hide(current);
    }
    // Each add gets its own named entry, so one Back pops exactly this add and shows the hidden
    // screen again.
    transaction.addToBackStack(fragmentName).commit();
  }

  public void showToast(String message) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * The Drive picker and the connection fix-up are started on this activity, so their results
   * come here and go on to the documents screen.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The cast holds because switchActivitiesFragment gives the DOCUMENTS tag only to a
    // DocumentsViewAndUpload.
    DocumentsViewAndUpload documents = (DocumentsViewAndUpload) getSupportFragmentManager()
        .findFragmentByTag(DOCUMENTS);
    if (documents == null) {
      return;
    }
    // Other request codes are left to super.
    if (requestCode == DocumentsViewAndUpload.REQUEST_GOOGLE_FILE_PICKER) {
      documents.getMetaDataByDriveId(resultCode, data);
    } else if (requestCode == DocumentsViewAndUpload.REQUEST_CODE_RESOLUTION) {
      documents.reConnectDrive(resultCode);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    AppAnalyticsUtil.activityResumed();
  }

  @Override
  protected void onPause() {
    super.onPause();
    AppAnalyticsUtil.activityPaused();
  }
}
