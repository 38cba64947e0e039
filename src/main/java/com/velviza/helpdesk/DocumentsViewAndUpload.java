/*
 * Lets the user attach a document to the record given by the fragment's arguments, from one of
 * three sources: a local file, a Google Drive file or the Dropbox screen. A local file comes back
 * from the FileManager activity, is read whole, Base64-encoded and posted. For Drive, an account
 * is picked, a GoogleApiClient is connected, the Drive picker runs, and the chosen file's metadata
 * is posted. For Dropbox, the server's document configuration is fetched first and decides whether
 * the Dropbox screen opens. Every server call goes through AppCommonUtil.executeHttpCall with a
 * tag, and onHttpResponse branches on that tag, flags the list fragment named by the
 * "fragmentName" argument for refresh and pops this screen.
 */
package com.velviza.helpdesk;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.filemanager.FileManager;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.OpenFileActivityBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Arguments must be set before the view is created, since onCreateView and onHiddenChanged call
 * getArguments() without a null check.
 */
@SuppressLint("ValidFragment")
public class DocumentsViewAndUpload extends Fragment
    implements
      OnHttpResponse,
      OnAlertResponse,
      GoogleApiClient.ConnectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener
{

  /**
   * The host activity cast in onCreateView; it shows the toasts and switches to the Dropbox
   * screen, and a host of any other type makes the cast throw ClassCastException.
   */
  VelvizaHomePage velvizaHomePage;
  /**
   * Only the value "Add" changes behaviour: it picks the analytics naming branch and the action
   * handed to the Dropbox screen.
   */
  private String actionType;
  /**
   * Defaults to 0 when the argument is absent; it is compared with AppConstants.OBJECT_EMAIL and
   * sent as objectId unless associationType is "Emails".
   */
  long objectId;
  long objectRefId;
  /**
   * Null when absent; used as the action bar title, the FileManager header and the objectRefName
   * of a Drive save.
   */
  private String objectRefName;
  /**
   * Empty string when absent; "Emails" switches the objectId sent by uploadDocument and
   * saveGoogleFiles to OBJECT_EMAIL.
   */
  private String associationType;
  Context context;
  /**
   * Request code for the local file pick, used both by the FileManager launch and by
   * showFilePicker, so both results take the same branch of onActivityResult.
   */
  private static final int FILE_CHOOSER = 1;
  AppCommonUtil commonUtil;
  View dropBoxContainer;
  View googleDriveContainer;
  ActionBar actionBar;
  GoogleApiClient mGoogleApiClient;
  /**
   * Set from the account picker result and handed to the GoogleApiClient builder, so Drive
   * connects as that account.
   */
  String accountName = "";
  /**
   * Built once in onCreateView; the tap handlers append ": Upload", ": Google" or ": Dropbox" to
   * it.
   */
  private String analyticsScreenName;
  MessageLogger logger;

  /**
   * Codes started through this fragment's startActivityForResult come back to onActivityResult
   * here; REQUEST_CODE_RESOLUTION and REQUEST_GOOGLE_FILE_PICKER are started on the host activity,
   * so their results are delivered to the activity.
   */
  static final int REQUEST_ACCOUNT_PICKER = 2;
  static final int REQUEST_AUTHORIZATION = 3;
  static final int REQUEST_CODE_RESOLUTION = 4;
  static final int REQUEST_GOOGLE_FILE_PICKER = 5;

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.documents_view_upload, container,
        false);

    // The activity is kept as context and reused later for HTTP calls, dialogs and Drive intents.
    logger = MessageLogger.getLoggerInstance();

    context = getActivity();
    commonUtil = new AppCommonUtil(context);

    velvizaHomePage = (VelvizaHomePage) getActivity();
    actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

    ViewGroup vgUploadContainer = (ViewGroup) view
        .findViewById(R.id.upload_layout);
    dropBoxContainer = view.findViewById(R.id.dropbox_container);
    googleDriveContainer = view.findViewById(R.id.google_drive_container);

    // Missing keys fall back to defaults instead of failing: 0 for the ids, null for the name and
    // "" for the association type.
    objectId = getArguments().containsKey("objectId")
        ? getArguments().getLong("objectId")
        : 0;
    objectRefId = getArguments().containsKey("objectRefId")
        ? getArguments().getLong("objectRefId")
        : 0;
    objectRefName = getArguments()
        .containsKey("objectRefName")
            ? getArguments().getString("objectRefName")
            : null;
    actionType = getArguments().getString("actionType");
    associationType = getArguments().containsKey("associationType")
        ? getArguments().getString("associationType")
        : "";
    // Read under the key "isFromQucikAction" exactly as spelled; an absent key counts as false.
    boolean isFromQuickAction = getArguments()
        .containsKey("isFromQucikAction")
        && getArguments().getBoolean("isFromQucikAction");

    // Called by hand so the title, subtitle and any pending refresh are handled on first creation
    // too; it reads actionBar and the arguments, so it must stay after they are set.
    onHiddenChanged(false);
    if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))) {
      analyticsScreenName = commonUtil
          .getObjectToApp(String.valueOf(objectId));
    }

    // Every branch here assigns the base screen name; for example associationType "Task" gives the
    // homepage string + ": Task: Details", while "Contacts" stays "Contacts".
    if (objectId == AppConstants.OBJECT_EMAIL) {
      analyticsScreenName = getResources().getString(R.string.homepage)
          + ": Emails: Details";
    } else if (!"Calendar".equals(associationType)
        && !"Task".equals(associationType)
        && !"Call Logs".equals(associationType)) {
      analyticsScreenName = associationType;
    } else {
      analyticsScreenName = getResources().getString(R.string.homepage)
          + ": " + associationType + ": Details";
    }
    // In add mode the base name is replaced by a per-type label, compared ignoring case; for
    // example "tasks" yields the task string + ": Menu: " + documents string + ": Add".
    if ("Add".equals(actionType)) {
      if (objectId == AppConstants.OBJECT_EMAIL) {
        analyticsScreenName = "Emails";
      } else if ("Follow Ups".equalsIgnoreCase(associationType)) {
        analyticsScreenName = getResources().getString(R.string.followUp);
      } else if ("Tasks".equalsIgnoreCase(associationType)) {
        analyticsScreenName = getResources().getString(R.string.task);
      } else if ("Call logs".equalsIgnoreCase(associationType)) {
        analyticsScreenName = getResources().getString(R.string.calllog);
      } else if ("Notes".equalsIgnoreCase(associationType)) {
        analyticsScreenName = getResources().getString(R.string.note);
      } else {
        analyticsScreenName = associationType;
      }
      analyticsScreenName = analyticsScreenName + ": Menu: "
          + getResources().getString(R.string.documents_string) + ": "
          + "Add";

      AppAnalyticsUtil.setAnalytics(analyticsScreenName);
    } else {
      // Any actionType other than "Add" and "View" is logged as "Add"; for example base "Notes"
      // with "View" and no quick action gives "Notes: " + documents string + ": View".
      String action = "Add";
      if ("View".equals(actionType)) {
        action = "View";
      }
      if (isFromQuickAction) {
        analyticsScreenName = analyticsScreenName + ": Menu: "
            + getResources().getString(R.string.documents_string) + ": "
            + action;

        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
      } else {
        analyticsScreenName = analyticsScreenName + ": "
            + getResources().getString(R.string.documents_string) + ": "
            + action;

        AppAnalyticsUtil.setAnalytics(analyticsScreenName);
      }
    }

    // Online, opens FileManager and waits for its result under FILE_CHOOSER; offline, the tapped
    // view is made unclickable before showConfirmation gets it.
    vgUploadContainer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (commonUtil.isConnectingToInternet()) {
          Intent filePicker = new Intent(context, FileManager.class);
          filePicker.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          filePicker.putExtra("headerTitle",
              objectRefName);
          filePicker.putExtra("analytics_screenName",
              analyticsScreenName + ": Upload");
          startActivityForResult(filePicker, FILE_CHOOSER);
        } else {
          v.setClickable(false);
          commonUtil.showConfirmation(v);
        }
      }
    });

    // The Drive container is disabled first so a second tap cannot start another picker while one
    // is in progress; the cancel and failure paths in onActivityResult, reConnectDrive,
    // onConnectionFailed and getMetaDataByDriveId enable it again.
    googleDriveContainer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        googleDriveContainer.setClickable(false);
        if (commonUtil.isConnectingToInternet()) {
          AppAnalyticsUtil
              .setAnalytics(analyticsScreenName + ": Google");
          // Only "com.google" accounts are offered, and alwaysPromptForAccount is true so the
          // chooser shows even when the device has a single account.
          Intent intent = AccountPicker.newChooseAccountIntent(null, null,
              new String[]{"com.google"}, true, null, null, null, null);
          startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
        } else {
          commonUtil.showConfirmation(v);
        }
      }
    });

    // The Dropbox screen is not opened here; the reply tagged "DropBoxAcess" decides in
    // onHttpResponse whether it opens or an alert is shown.
    dropBoxContainer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (commonUtil.isConnectingToInternet()) {
          AppAnalyticsUtil
              .setAnalytics(analyticsScreenName + ": Dropbox");
          String url = "dao/document?a=getDocumentConfig";
          ConnectionList params = new ConnectionList();
          params.add(new VelvizaNameValuePair("sessionKey",
              VelvizaGlobalConfigData.getSessionKey()));
          commonUtil.executeHttpCall(context, url, params,
              DocumentsViewAndUpload.this, "post",
              "DropBoxAcess", false);
        } else {
          v.setClickable(false);
          commonUtil.showConfirmation(v);
        }
      }
    });

    return view;

  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not called.
    setHasOptionsMenu(true);

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Clears every item already in the menu, so this screen shows none while the home button stays
    // active.
    menu.clear();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The Up button acts as Back; the call still falls through to super for its return value.
    if (itemId == android.R.id.home) {
      getActivity().onBackPressed();

    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The whole file is held in memory twice, as bytes and as Base64 text; Base64.DEFAULT adds line
   * breaks, so 3,000 bytes become 4,000 characters plus a newline every 76.
   */
  private void uploadDocument(File file) throws IOException {
    String url = "dao/document?a=uploadDoc";
    byte[] fileByteArray = new byte[(int) file.length()];
    FileInputStream fileInputStream = new FileInputStream(file);
    fileInputStream.read(fileByteArray);
    fileInputStream.close();
    String encodedString = Base64.encodeToString(fileByteArray,
        Base64.DEFAULT);
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    params.add(new VelvizaNameValuePair("docName", file.getName()));
    params.add(new VelvizaNameValuePair("docTitle", file.getName()));
    // The type is the text after the last dot: "report.final.pdf" gives "pdf", and a name with no
    // dot, such as "README", gives the whole name because lastIndexOf returns -1 and the substring
    // starts at 0.
    String fileType = file.getName()
        .substring(file.getName().lastIndexOf(".") + 1);
    params.add(new VelvizaNameValuePair("docType", fileType));
    params.add(
        new VelvizaNameValuePair("docSize", file.length() + ""));
    params.add(new VelvizaNameValuePair("encodedDocStr", encodedString));
    // For the "Emails" association the objectId argument is ignored and OBJECT_EMAIL is sent.
    if ("Emails".equals(associationType)) {
      params.add(new VelvizaNameValuePair("objectId",
          AppConstants.OBJECT_EMAIL.toString()));
    } else {
      params.add(
          new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
    }
    params.add(new VelvizaNameValuePair("objectRefId",
        String.valueOf(objectRefId)));

    // The reply arrives in onHttpResponse under the tag "uploadDoc".
    commonUtil.executeHttpCall(context, url, params, this,
        "post", "uploadDoc", false, 0);
  }

  /**
   * Content URIs are looked up through the MediaStore DATA column and file URIs give their path
   * directly. Any other scheme, or a query with no cursor or no rows, returns null.
   */
  public static String getPath(Context context, Uri uri) {
    String path = null;
    if ("content".equalsIgnoreCase(uri.getScheme())) {
      final String[] projection = {
          MediaStore.Images.Media.DATA};
      Cursor cursor = context.getContentResolver().query(uri, projection,
          null, null, null);
      if (cursor == null) {
        return null;
      }
      // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
      // column; only the first row is read.
      int column_index = cursor
          .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      if (cursor.moveToFirst()) {
        path = cursor.getString(column_index);
      }
      cursor.close();
    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
      path = uri.getPath();
    }
    return path;
  }

  /**
   * Handles the results started through this fragment, namely the local file pick and the account
   * picker.
   */
  @Override
  public void onActivityResult(final int requestCode, int resultCode,
      final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case FILE_CHOOSER :
        if (resultCode == Activity.RESULT_OK) {
          // Expects FileManager to put a "filePath" extra. Any failure while opening or reading
          // the file is logged and told to the user, and nothing is uploaded.
          String filePath = data.getExtras().getString("filePath");
          File file;
          try {
            file = new File(filePath);
            uploadDocument(file);
          } catch (Exception e) {
            // A null filePath makes new File throw NullPointerException, which is caught here
            // together with read errors.
            logger.log("DocumentsViewAndUpload", "onActivityResult",
                e.getMessage());
            velvizaHomePage.showToast(getString(R.string.document_toast) + " not "
                + getString(R.string.uploaded) + ".");
          }

        } else {
          googleDriveContainer.setClickable(true);
        }
        break;

      // Only a non-null account name goes on to connect Drive; every other outcome enables the
      // Drive container again so the user can retry.
      case REQUEST_ACCOUNT_PICKER : {
        if (resultCode == Activity.RESULT_OK && data != null
            && data.getExtras() != null) {
          accountName = data
              .getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
          if (accountName != null) {
            getDriveInstance();
          } else {
            googleDriveContainer.setClickable(true);
          }
        } else {
          googleDriveContainer.setClickable(true);
        }
      }
        break;
    }

  }

  /**
   * Takes the Drive picker's result code and data. The container is enabled before anything else,
   * whatever the result; on RESULT_OK the picked DriveId is resolved with the client that ran the
   * picker, and the metadata arrives later in metadataCallback.
   */
  public void getMetaDataByDriveId(int resultCode, Intent data) {
    googleDriveContainer.setClickable(true);
    if (resultCode == Activity.RESULT_OK) {
      DriveId driveId = data
          .getParcelableExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID);
      DriveFile file = Drive.DriveApi.getFile(mGoogleApiClient, driveId);
      file.getMetadata(mGoogleApiClient)
          .setResultCallback(metadataCallback);
    }

  }


  /**
   * Takes the result of a connection resolution; on success it connects again, so onConnected or
   * onConnectionFailed runs once more.
   */
  public void reConnectDrive(int resultCode) {
    if (resultCode == Activity.RESULT_OK) {
      mGoogleApiClient.connect();
    } else {
      googleDriveContainer.setClickable(true);
    }
  }

  /**
   * A new client is built for each chosen account; connect() returns at once and the outcome comes
   * through onConnected or onConnectionFailed.
   */
  private void getDriveInstance() {
    mGoogleApiClient = new GoogleApiClient.Builder(context)
        .addApi(Drive.API).addScope(Drive.SCOPE_FILE)
        .addScope(Drive.SCOPE_APPFOLDER).addConnectionCallbacks(this)
        .setAccountName(accountName).addOnConnectionFailedListener(this)
        .build();
    mGoogleApiClient.connect();
  }

  /**
   * A failed metadata status is dropped without notice; on success the metadata goes to
   * saveGoogleFiles, and a JSON error there is only printed.
   */
  final private ResultCallback<DriveResource.MetadataResult> metadataCallback = new ResultCallback<DriveResource.MetadataResult>() {

    @Override
    public void onResult(DriveResource.MetadataResult result) {
      if (result.getStatus().isSuccess()) {
        Metadata metadata = result.getMetadata();
        try {
          saveGoogleFiles(metadata);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  };

  /**
   * Reached from onAlertResponse when "DeleteDocument" is confirmed; only the session key is
   * posted.
   */
  private void deleteDocumentById() {
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    commonUtil.executeHttpCall(context,
        "dao/document?a=deletedmDocument", params,
        this, "post", "deleteDocumentById", false);

  }

  /**
   * A null reply, or a reply that arrives while the fragment is not visible, is ignored; otherwise
   * the tag decides the branch.
   */
  @Override
  public void onHttpResponse(String responseString, String fromObject)
      throws JSONException, ParseException {

    if (responseString != null && isVisible()) {
      if ("uploadDoc".equals(fromObject)) {
        ProgressOverlay.removeProgress();

        String fragmentName;
        // Setting isRefresh in the named list fragment's arguments makes that fragment reload when
        // it is shown again; that fragment's arguments must not be null.
        if (getArguments()
            .containsKey("fragmentName")) {

          fragmentName = getArguments().getString("fragmentName");
        } else {
          fragmentName = "";
        }
        if (fragmentName != null && !"".equals(fragmentName)) {
          Fragment documentListFragment = getFragmentManager()
              .findFragmentByTag(fragmentName);
          if (documentListFragment != null) {
            documentListFragment.getArguments().putBoolean(
                "isRefresh", true);
          }
        }
        velvizaHomePage.showToast(context.getResources().getString(R.string.document_toast)
            + " " + getString(R.string.uploaded) + ' '
            + getString(R.string.successfully) + ".");
        // The screen is popped only while the app's activity is visible, so it does not pop while
        // the activity is in the background.
        if (AppAnalyticsUtil.isActivityVisible()) {
          getFragmentManager().popBackStackImmediate();
        }

      } else if ("DropBoxAcess".equals(fromObject)) {
        // getString throws JSONException when either flag is missing, and the method passes it to
        // its caller.
        JSONObject dropboxObject = new JSONObject(responseString);

        String dropBoxAuthenticated = dropboxObject
            .getString("dropBoxAuthenticated");
        String dropBoxIntegrationEnabled = dropboxObject
            .getString("dropBoxIntegrationEnabled");

        // Opens the Dropbox screen with the same ids and passes this fragment's tag as
        // fragmentName, the key this code uses to find the fragment to refresh.
        if ("Y".equals(dropBoxAuthenticated)
            && "Y".equals(dropBoxIntegrationEnabled)) {
          // The Dropbox screen gets "Add" when this screen was opened to add, else "New".
          String actionType = this.actionType;
          if ("Add".equals(actionType)) {
            actionType = "Add";
          } else {
            actionType = "New";
          }
          Bundle dataBundle = new Bundle();
          dataBundle.putLong("objectId", objectId);
          dataBundle.putLong("objectRefId", objectRefId);
          dataBundle.putString("objectRefName",
              objectRefName);
          dataBundle.putString("actionType", actionType);
          dataBundle.putString("fragmentName", getTag());
          velvizaHomePage.switchActivitiesFragment(
              "DropBox", dataBundle, null);
        } else {
          // Enabled but not authenticated gets the authentication alert; any other pair, for
          // example authenticated "Y" with enabled "N", gets the enable-integration alert.
          if ("Y".equals(dropBoxIntegrationEnabled)
              && "N".equals(dropBoxAuthenticated)) {

            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context,
                "Alert",
                "We could not connect to your Dropbox Account. Please Check Authentication Status in Documents App Configurations.",
                1, null, null, 0, null);
          } else {
            AlertDialogUtil alert = new AlertDialogUtil();
            alert.alertDialogBuilder(context,
                "Alert",
                "Please enable dropbox integration in Documents App Configurations.",
                1, null, null, 0, null);

          }
        }
        // The progress overlay is removed after whichever branch above ran.
        ProgressOverlay.removeProgress();

      } else if ("GoogleUpload".equals(fromObject)) {
        JSONObject response = new JSONObject(responseString);
        String fragmentName;
        if (getArguments().containsKey("fragmentName")) {

          fragmentName = getArguments().getString("fragmentName");
        } else {
          fragmentName = "";
        }
        if (fragmentName != null && !"".equals(fragmentName)) {
          Fragment documentListFragment = getFragmentManager()
              .findFragmentByTag(fragmentName);
          if (documentListFragment != null) {
            documentListFragment.getArguments().putBoolean(
                "isRefresh", true);
          }
        }
        // The success toast appears only when the reply has alreadyAddedDocCount, but the screen
        // is popped whenever the activity is visible, as in the upload branch.
        if (response.has("alreadyAddedDocCount")) {
          velvizaHomePage.showToast(context.getResources()
              .getString(R.string.document_toast) + " added "
              + getString(R.string.successfully) + ".");
        }
        if (AppAnalyticsUtil.isActivityVisible()) {
          getFragmentManager().popBackStackImmediate();
        }
        ProgressOverlay.removeProgress();
      }

    }
  }

  /**
   * Posts a "docs" object holding a one-element array that describes the picked Drive file. The
   * type comes from the title's extension; with no dot the substring starts at 0, so the whole
   * MIME type becomes the type and mimeType is added as well. For example "Budget.xlsx" gives type
   * "xlsx" and no mimeType key.
   */
  private void saveGoogleFiles(Metadata file) throws JSONException {
    String url = "dao/document?a=saveGoogleDocuments";
    JSONObject docsData = new JSONObject();
    JSONArray docs = new JSONArray();
    JSONObject docObject = new JSONObject();
    docObject.put("id", file.getDriveId().getResourceId());
    docObject.put("serviceId", "doc");
    String type;
    if ((file.getTitle().lastIndexOf(".") != -1)) {
      type = file.getTitle().substring(file.getTitle().lastIndexOf(".") + 1);
    } else {
      type = file.getMimeType()
          .substring(file.getTitle().lastIndexOf(".") + 1);
      docObject.put("mimeType", file.getMimeType());
    }
    docObject.put("name", file.getTitle());
    docObject.put("type", type);
    docObject.put("iconUrl", "");
    docObject.put("description", file.getDescription());
    docObject.put("url", file.getAlternateLink());
    docObject.put("embedUrl", file.getEmbedLink());
    docObject.put("driveSuccess", "false");
    docObject.put("driveError", "ERROR");
    docs.put(docObject);
    docsData.put("docs", docs);
    ConnectionList params = new ConnectionList();
    params.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    // As in uploadDocument, "Emails" sends OBJECT_EMAIL, and here it also sends an empty
    // objectRefName.
    if ("Emails".equals(associationType)) {
      params.add(new VelvizaNameValuePair("objectId",
          AppConstants.OBJECT_EMAIL.toString()));
      params.add(new VelvizaNameValuePair("objectRefName", ""));
    } else {
      params.add(new VelvizaNameValuePair("objectId",
          String.valueOf(objectId)));
      params.add(new VelvizaNameValuePair("objectRefName",
          objectRefName));
    }
    params.add(new VelvizaNameValuePair("objectRefId",
        String.valueOf(objectRefId)));
    // folderId and isFromDocTab are fixed values for this request.
    params.add(new VelvizaNameValuePair("folderId", "0"));
    params.add(new VelvizaNameValuePair("isFromDocTab", "true"));
    params.add(new VelvizaNameValuePair("docs", docsData.toString()));

    // The reply comes back to onHttpResponse under "GoogleUpload".
    commonUtil.executeHttpCall(context, url, params, this,
        "post", "GoogleUpload", false);

  }

  /**
   * When some app handles the vendor pick action, the chooser leads with it and adds the generic
   * GET_CONTENT intent as an extra choice; otherwise only the generic intent is offered.
   */
  void showFilePicker() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    // Picker of the Samsung stock file manager
    Intent samsungIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
    samsungIntent.putExtra("CONTENT_TYPE", "*/*");
    samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);

    Intent chooserIntent;
    if (context.getPackageManager()
        .resolveActivity(samsungIntent, 0) != null) {
      chooserIntent = Intent.createChooser(samsungIntent, "Open file");
      chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
          new Intent[]{intent});
    } else {
      chooserIntent = Intent.createChooser(intent, "Open file");
    }

    // When no app can handle the chooser, a toast is shown and no result arrives.
    try {
      startActivityForResult(chooserIntent, FILE_CHOOSER);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, "No suitable File Manager was found.",
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Only a positive answer to the "DeleteDocument" alert does anything; other buttons and tags are
   * ignored.
   */
  @Override
  public void onAlertResponse(int button, String fromObj, View v) {
    if ("DeleteDocument".equals(fromObj)) {
      if (button == DialogInterface.BUTTON_POSITIVE) {

        deleteDocumentById();
      }
    }

  }

  /**
   * Opens the Drive picker limited to the listed MIME types. It is started on the host activity,
   * so its result comes back there under REQUEST_GOOGLE_FILE_PICKER and not to this fragment's
   * onActivityResult.
   */
  @Override
  public void onConnected(Bundle connectionHint) {
    IntentSender intentSender = Drive.DriveApi
        .newOpenFileActivityBuilder()
        .setMimeType(new String[]{
            // Google file types
            "application/vnd.google-apps.document",
            "application/vnd.google-apps.audio",
            "application/vnd.google-apps.drawing",
            "application/vnd.google-apps.file",
            "application/vnd.google-apps.folder",
            "application/vnd.google-apps.form",
            "application/vnd.google-apps.fusiontable",
            "application/vnd.google-apps.photo",
            "application/vnd.google-apps.presentation",
            "application/vnd.google-apps.script",
            "application/vnd.google-apps.sites",
            "application/vnd.google-apps.spreadsheet",
            "application/vnd.google-apps.unknown",
            "application/vnd.google-apps.video",

            // other supported documents
            "text/xml", "text/plain", "application/pdf",
            "application/x-httpd-php", "image/jpeg", "image/png",
            "image/gif", "image/bmp", "text/plain",
            "application/msword", "text/js", "audio/mpeg",
            "application/zip", "application/rar", "application/tar",
            "application/arj", "application/cab",
            "application/war", "text/html",
            "application/x-shockwave-flash",
            "application/octet-stream", "application/vnd.ms-excel",
            "application/vnd.google-apps.folder",

            /* OpenDocument and Office file types */
            "application/vnd.oasis.opendocument.spreadsheet", // ods
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
            "application/vnd.openxmlformats-officedocument.presentationml.template",
            "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.openxmlformats-officedocument.presentationml.slide",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
            "application/vnd.ms-excel.addin.macroEnabled.12",
            "application/vnd.ms-excel.sheet.binary.macroEnabled.12" // xlsb
        })
        .build(mGoogleApiClient);
    // The cast holds because context is the activity stored in onCreateView.
    try {
      ((Activity) context).startIntentSenderForResult(intentSender,
          REQUEST_GOOGLE_FILE_PICKER, null, 0, 0, 0);
    } catch (IntentSender.SendIntentException e) {
      logger.log("DocumentsViewAndUpload", "onConnected", e.getMessage());
    }
  }

  @Override
  public void onConnectionSuspended(int cause) {

  }

  /**
   * Without a resolution the Drive container is enabled and the Play services error dialog is
   * shown with request code 0; with one, the resolution runs on the host activity under
   * REQUEST_CODE_RESOLUTION, and reConnectDrive connects again when given RESULT_OK.
   */
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    if (!result.hasResolution()) {
      googleDriveContainer.setClickable(true);
      GooglePlayServicesUtil
          .getErrorDialog(result.getErrorCode(), (Activity) context, 0)
          .show();
      return;
    }
    try {
      result.startResolutionForResult((Activity) context,
          REQUEST_CODE_RESOLUTION);
    } catch (IntentSender.SendIntentException e) {
      logger.log("DocumentsViewAndUpload", "onConnectionFailed",
          e.getMessage());
    }

  }

  /**
   * Runs on each show and hide, and once from onCreateView. It resets the title and subtitle each
   * time, even when hiding. If another screen has set isRefresh in this fragment's arguments, it
   * passes the flag on to the fragment named by fragmentName and then removes this screen.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    actionBar.setTitle(objectRefName);
    actionBar.setSubtitle(
        getActivity().getResources().getString(R.string.add_documents));
    boolean isRefresh = getArguments().containsKey("isRefresh")
        && getArguments().getBoolean("isRefresh");
    if (isRefresh) {

      String fragmentName;
      if (getArguments().containsKey("fragmentName")) {

        fragmentName = getArguments().getString("fragmentName");
      } else {
        fragmentName = null;
      }
      if (fragmentName != null && !"".equals(fragmentName)) {
        Fragment listViewFragment = getFragmentManager().findFragmentByTag(fragmentName);
        if (listViewFragment != null) {
          listViewFragment.getArguments().putBoolean(
              "isRefresh", true);
        }

      }
      // Not immediate: this runs while the fragment manager is executing the pop or add that
      // showed this screen, and the support library refuses a nested immediate pop.
      getFragmentManager().popBackStack();
    }
  }
}
