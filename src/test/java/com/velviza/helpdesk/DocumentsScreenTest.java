/*
 * Drives the documents screen end to end. Each test starts VelvizaHomePage on a Lead record with
 * the session key and the url of a local VelvizaServer. It then taps views or hands back activity
 * results, and checks the files stored under the record's folder, the toasts, alerts and logs, and
 * whether the activity finished. Server calls run on background threads, so waitFor polls a
 * condition while idling the main looper to deliver the replies. pickInDrive and pickInDropbox
 * share the picking steps, and stopServer runs after every test.
 */
package com.velviza.helpdesk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.velviza.filemanager.FileManager;
import com.velviza.server.VelvizaServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the documents screen, from the start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsScreenTest {

  /**
   * A new temporary folder per test is the server's storage root, so no test sees another's files.
   */
  @Rule
  public TemporaryFolder storage = new TemporaryFolder();
  private VelvizaServer server;
  private ActivityController<VelvizaHomePage> controller;
  private VelvizaHomePage home;
  private DocumentsViewAndUpload documents;

  /** Starts the server stand-in and the app on the record Lead 42, "Acme Lead". */
  private void start(String dropBoxAuthenticated, String dropBoxIntegrationEnabled)
      throws Exception {
    // The url below is built from server.port(), not from the 0 passed here. The last two flags
    // are varied by dropboxAlertsUnlessAuthenticatedAndEnabled.
    server = new VelvizaServer(0, storage.getRoot(), "key-1", dropBoxAuthenticated,
        dropBoxIntegrationEnabled);
    // objectId 3 is OBJECT_LEADS and 42 is the record, so stored files land under 3/42. The
    // sessionKey matches the server's "key-1".
    Intent start = new Intent().putExtra("objectId", 3L).putExtra("objectRefId", 42L)
        .putExtra("objectRefName", "Acme Lead").putExtra("actionType", "View")
        .putExtra("associationType", "Leads").putExtra("isFromQucikAction", true)
        .putExtra("fragmentName", "DocumentList").putExtra("sessionKey", "key-1")
        .putExtra("serverUrl", "http://localhost:" + server.port() + "/");
    // setup runs create, start and resume, so the documents screen is added and visible before the
    // test acts.
    controller = Robolectric.buildActivity(VelvizaHomePage.class, start).setup();
    home = controller.get();
    // "Documents" is VelvizaHomePage.DOCUMENTS, the tag of the first screen.
    documents = (DocumentsViewAndUpload) home.getSupportFragmentManager()
        .findFragmentByTag("Documents");
  }

  @After
  public void stopServer() {
    // Null when a test failed before start.
    if (server != null) {
      server.stop();
    }
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // Up to 500 tries 10 ms apart, about five seconds. Each idle runs the main-looper tasks
    // AppCommonUtil posted from its worker thread, which is how replies reach the screen.
    for (int i = 0; i < 500 && !condition.call(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // One last check makes a timeout fail with an assertion.
    assertTrue(condition.call());
  }

  private void tap(int id) {
    // Runs the view's click listener as a user tap would.
    documents.getView().findViewById(id).performClick();
  }

  private File stored(String name) {
    // Where the server stores the record's files: objectId, then objectRefId.
    return new File(storage.getRoot(), "3/42/" + name);
  }

  @Test
  public void launcherShowsTheDocumentsScreenOfTheRecord() throws Exception {
    start("Y", "Y");
    ActionBar actionBar = home.getSupportActionBar();
    // The title is the objectRefName extra.
    assertEquals("Acme Lead", actionBar.getTitle());
    assertEquals("Add Documents", actionBar.getSubtitle());
    // The first analytics log line joins associationType, "Menu", the screen and actionType.
    assertTrue(ShadowLog.getLogsForTag("AppAnalyticsUtil").get(0).msg
        .contains("Leads: Menu: Documents: View"));
    // Up on the only screen pops it, and the empty back stack finishes the activity.
    shadowOf(home).clickMenuItem(android.R.id.home);
    assertTrue(home.isFinishing());
  }

  /** Taps the row of the list that shows text. */
  private static void tapRow(ListView list, String text) {
    // Compares adapter items, so rows must be the plain listed names, folders with their trailing
    // slash.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if (text.equals(list.getAdapter().getItem(i))) {
        // Sends the position to the item click listener without needing a laid-out row view.
        list.performItemClick(null, i, i);
        return;
      }
    }
    // Fails naming the missing text.
    throw new AssertionError(text + " is not listed");
  }

  private static ListView listOf(Activity activity) {
    // Both FileManager and the picker set one ListView as content, the first child of the content
    // frame.
    return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  /** Hands what the activity started from the screen back to it as its result. */
  private static void answer(Activity started, Activity from) {
    // Delivers the request intent with the finished activity's result code and data to from's
    // onActivityResult, as the system would.
    shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
        shadowOf(started).getResultIntent());
  }

  @Test
  public void uploadsTheFilePickedInTheFileManagerAndPops() throws Exception {
    start("Y", "Y");
    // A bare fragment tagged "DocumentList", the fragmentName extra, so the test can see isRefresh
    // set in its arguments.
    Fragment list = new Fragment();
    list.setArguments(new Bundle());
    home.getSupportFragmentManager().beginTransaction().add(list, "DocumentList").commitNow();
    // FileManager starts at external storage, so the file goes in a Reports folder there.
    File folder = new File(Environment.getExternalStorageDirectory(), "Reports");
    folder.mkdirs();
    Files.write(new File(folder, "q3.pdf").toPath(), new byte[] {1, 2, 3, 4});

    tap(R.id.upload_layout);
    Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
    // The intent the upload tap started is run as a real FileManager.
    FileManager fileManager = Robolectric.buildActivity(FileManager.class, pick).setup().get();
    tapRow(listOf(fileManager), "Reports/");
    tapRow(listOf(fileManager), "q3.pdf");
    // Hands the "filePath" result back to home, which starts the upload.
    answer(fileManager, home);

    // Finishing means the back stack emptied after the upload.
    waitFor(() -> home.isFinishing());
    assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(stored("q3.pdf").toPath()));
    assertEquals("Document uploaded successfully.", ShadowToast.getTextOfLatestToast());
    assertTrue(list.getArguments().getBoolean("isRefresh"));
  }

  @Test
  public void aCancelledPickUploadsNothing() throws Exception {
    start("Y", "Y");
    tap(R.id.upload_layout);
    Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
    // Cancelled with no data must reach neither the server nor the back stack.
    shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(home.isFinishing());
    // server.actions records each action the server ran; empty means no call was made.
    assertEquals(Collections.emptyList(), server.actions);
  }

  @Test
  public void deletesOnlyWhenTheDeleteAlertIsConfirmed() throws Exception {
    start("Y", "Y");
    // Only the positive button on the alert tagged "DeleteDocument" deletes; the first two calls
    // differ in button or tag.
    documents.onAlertResponse(DialogInterface.BUTTON_NEGATIVE, "DeleteDocument", null);
    documents.onAlertResponse(DialogInterface.BUTTON_POSITIVE, "OtherAlert", null);
    documents.onAlertResponse(DialogInterface.BUTTON_POSITIVE, "DeleteDocument", null);
    // Waits for the delete, then gives any stray call 100 ms to arrive before checking there was
    // exactly one.
    waitFor(() -> !server.actions.isEmpty());
    Thread.sleep(100);
    assertEquals(Arrays.asList("deletedmDocument"), server.actions);
  }

  @Test
  public void offlineEachTapAlertsAndIsClickableOnceAnswered() throws Exception {
    start("Y", "Y");
    // A null active network makes isConnectingToInternet false.
    shadowOf((ConnectivityManager) home.getSystemService(Activity.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    for (int id : new int[] {R.id.upload_layout, R.id.google_drive_container,
        R.id.dropbox_container}) {
      tap(id);
      View tapped = documents.getView().findViewById(id);
      // The tap leaves the view unclickable while the alert is up, which blocks repeat taps.
      assertFalse(tapped.isClickable());
      AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(shadowOf(alert).getMessage().toString().contains("No internet connection"));
      // OK runs the listener of showConfirmation, which makes the view clickable again.
      alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(tapped.isClickable());
    }
    // None of the three taps started an activity or called the server.
    assertNull(shadowOf(home).getNextStartedActivityForResult());
    assertEquals(Collections.emptyList(), server.actions);
  }

  /** Answers a query with one row, in the DATA column asked for. */
  public static class MediaProvider extends ContentProvider {

    public boolean onCreate() {
      return true;
    }

    /**
     * Ignores the selection and arguments and always returns one row.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
        String sortOrder) {
      // The columns follow the caller's projection, so the value lands in the column asked for:
      // "/storage/Reports" plus the uri path.
      MatrixCursor cursor = new MatrixCursor(projection);
      cursor.addRow(new Object[] {"/storage/Reports" + uri.getPath()});
      return cursor;
    }

    public String getType(Uri uri) {
      return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  @Test
  public void getPathReadsContentAndFileUrisOnly() {
    // Registers the provider under the authority "media.test", so content uris there resolve to
    // it.
    Robolectric.setupContentProvider(MediaProvider.class, "media.test");
    // A content uri is resolved by querying the provider: path /q3.pdf gives
    // "/storage/Reports/q3.pdf".
    assertEquals("/storage/Reports/q3.pdf", DocumentsViewAndUpload
        .getPath(RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/q3.pdf")));
    // A file uri's path comes back as is, so no context is needed.
    assertEquals("/sdcard/q3.pdf",
        DocumentsViewAndUpload.getPath(null, Uri.parse("file:///sdcard/q3.pdf")));
    // Any other scheme gives null.
    assertNull(DocumentsViewAndUpload.getPath(null, Uri.parse("http://localhost/q3.pdf")));
  }

  @Test
  public void showFilePickerOffersTheSamsungPickerFirstWhenItResolves() throws Exception {
    start("Y", "Y");
    // With no vendor picker installed, the chooser wraps a plain ACTION_GET_CONTENT intent.
    documents.showFilePicker();
    Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
    Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, offered.getAction());

    // Makes the PICK_DATA action resolve in the default category.
    ResolveInfo samsung = new ResolveInfo();
    samsung.activityInfo = new ActivityInfo();
    samsung.activityInfo.packageName = "com.sec.android.app.myfiles";
    samsung.activityInfo.name = "Picker";
    shadowOf(home.getPackageManager()).addResolveInfoForIntent(
        new Intent("com.sec.android.app.myfiles.PICK_DATA").addCategory(Intent.CATEGORY_DEFAULT),
        samsung);
    documents.showFilePicker();
    chooser = shadowOf(home).getNextStartedActivityForResult().intent;
    offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // Once it resolves, PICK_DATA becomes the main intent and GET_CONTENT moves to the initial
    // intents.
    assertEquals("com.sec.android.app.myfiles.PICK_DATA", offered.getAction());
    assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser
        .getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());

    // From here Robolectric rejects starts that no activity resolves, and showFilePicker falls
    // back to a toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    documents.showFilePicker();
    assertEquals("No suitable File Manager was found.", ShadowToast.getTextOfLatestToast());
  }

  /** Picks plan.pdf of ann@gmail.com's Drive on the documents screen. */
  private void pickInDrive() throws Exception {
    start("Y", "Y");
    // Makes the account chosen below known to the device.
    shadowOf(AccountManager.get(home)).addAccount(new Account("ann@gmail.com", "com.google"));
    // The picker lists plan.pdf from this folder of the app's files.
    File drive = new File(home.getFilesDir(), "drive/ann@gmail.com");
    drive.mkdirs();
    Files.write(new File(drive, "plan.pdf").toPath(), new byte[] {7});

    // The Drive tap first starts an account chooser; its result names the account, and the Drive
    // picker starts after that.
    tap(R.id.google_drive_container);
    Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
    shadowOf(home).receiveResult(chooser, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@gmail.com"));
    Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
    Activity pickerActivity = Robolectric
        .buildActivity(OpenFileActivityBuilder.PickerActivity.class, picker).setup().get();
    // Tapping the file and answering sends the picker result to home, which passes it to
    // getMetaDataByDriveId.
    tapRow(listOf(pickerActivity), "plan.pdf");
    answer(pickerActivity, home);
  }

  @Test
  public void attachesTheFilePickedInGoogleDriveAndPops() throws Exception {
    pickInDrive();
    waitFor(() -> home.isFinishing());
    // For a Drive pick the server keeps the document's details in plan.pdf.json, which must name
    // the file and its type.
    String saved = new String(Files.readAllBytes(stored("plan.pdf.json").toPath()));
    assertTrue(saved, saved.contains("\"name\":\"plan.pdf\"") && saved.contains("\"type\":\"pdf\""));
    assertEquals("Document added successfully.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aDriveReplyInTheBackgroundLeavesTheScreenForTheUser() throws Exception {
    pickInDrive();
    // Paused and stopped before the reply arrives, so the reply lands while the activity is
    // hidden.
    controller.pause().stop();
    waitFor(() -> "Document added successfully.".equals(ShadowToast.getTextOfLatestToast()));
    // Nothing logged under AppCommonUtil means the listener threw no exception on the background
    // reply.
    assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("AppCommonUtil"));
    controller.start().resume();
    // The screen was not popped in the background, so the user still sees it on return and leaves
    // with Up.
    assertTrue(documents.isVisible());
    shadowOf(home).clickMenuItem(android.R.id.home);
    assertTrue(home.isFinishing());
  }

  @Test
  public void driveFailsWithAnErrorDialogForAnAccountTheDeviceDoesNotKnow() throws Exception {
    start("Y", "Y");
    tap(R.id.google_drive_container);
    Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
    // This account was never added to the AccountManager.
    shadowOf(home).receiveResult(chooser, Activity.RESULT_OK,
        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "eve@gmail.com"));
    AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(error.isShowing());
    assertEquals("Could not connect to Google Drive (error 4).",
        shadowOf(error).getMessage().toString());
    // After the failure the Drive view is clickable again, so the user can retry.
    assertTrue(documents.getView().findViewById(R.id.google_drive_container).isClickable());
  }

  /** Taps minutes.txt on the Dropbox screen opened from the documents screen. */
  private void pickInDropbox() throws Exception {
    start("Y", "Y");
    // Files in the dropbox folder of the storage root are what the server lists as Dropbox
    // documents.
    new File(storage.getRoot(), "dropbox").mkdirs();
    Files.write(new File(storage.getRoot(), "dropbox/minutes.txt").toPath(), new byte[] {9, 8});

    tap(R.id.dropbox_container);
    // Opening the Dropbox screen waits on a server reply, hence the poll.
    waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("DropBox") != null);
    DropBoxFragment dropBox = (DropBoxFragment) home.getSupportFragmentManager()
        .findFragmentByTag("DropBox");
    // The adapter is set only once getDropBoxDocuments replies.
    waitFor(() -> dropBox.getListAdapter() != null);
    // The tap sends attachDropBoxDocument for minutes.txt.
    tapRow(dropBox.getListView(), "minutes.txt");
  }

  @Test
  public void dropboxAttachesTheFileTappedAndPopsPastTheDocumentsScreen() throws Exception {
    pickInDropbox();
    // Finishing means every back-stack entry, the documents screen's included, was popped after
    // the attach.
    waitFor(() -> home.isFinishing());
    assertArrayEquals(new byte[] {9, 8}, Files.readAllBytes(stored("minutes.txt").toPath()));
  }

  @Test
  public void aDropboxReplyInTheBackgroundLeavesTheScreenForTheUser() throws Exception {
    pickInDropbox();
    controller.pause().stop();
    // While stopped, the attach reply still marks the documents screen for refresh.
    waitFor(() -> documents.getArguments().getBoolean("isRefresh"));
    assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("AppCommonUtil"));
    controller.start().resume();
    // The Dropbox screen was left in place, and Back from it leads to the activity finishing.
    home.onBackPressed();
    waitFor(() -> home.isFinishing());
  }

  @Test
  public void dropboxAlertsUnlessAuthenticatedAndEnabled() throws Exception {
    // Each case: authenticated flag, enabled flag, start of the expected alert. Disabled
    // integration is reported even when not authenticated.
    String[][] cases = {{"N", "Y", "We could not connect to your Dropbox Account."},
        {"Y", "N", "Please enable dropbox integration"},
        {"N", "N", "Please enable dropbox integration"}};
    for (String[] flags : cases) {
      // Each case needs a server with its own flags, so the previous one is stopped, and start
      // builds a new activity.
      stopServer();
      start(flags[0], flags[1]);
      tap(R.id.dropbox_container);
      waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
          && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
              .startsWith(flags[2]));
      // With the alert shown, no Dropbox screen is opened.
      assertNull(home.getSupportFragmentManager().findFragmentByTag("DropBox"));
      // Clears recorded dialogs so the next case cannot match this alert.
      ShadowAlertDialog.reset();
    }
  }
}
