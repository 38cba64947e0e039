/*
 * On creation it asks the server for the Dropbox document list. A tap posts the tapped name, with
 * objectId and objectRefId from the arguments, to attach the document. Both replies come back to
 * onHttpResponse, told apart by the tags "DropBoxList" and "DropBoxAttach". Every call carries the
 * session key and shows the progress overlay.
 */
package com.velviza.helpdesk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The Dropbox screen: lists the Dropbox documents the server holds for the session and attaches
 * the one tapped to the record. Then it flags the screen named by "fragmentName" with isRefresh
 * and pops while the activity is visible.
 */
public class DropBoxFragment extends ListFragment implements OnHttpResponse {

  /**
   * Set in onActivityCreated, so list taps rely on that having run.
   */
  AppCommonUtil commonUtil;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    commonUtil = new AppCommonUtil(getActivity());
    // The server action is picked by the query string of the path; "post" is upper-cased by
    // AppCommonUtil.
    commonUtil.executeHttpCall(getActivity(),
        "dao/document?a=getDropBoxDocuments", sessionParams(), this, "post",
        "DropBoxList", false);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    ConnectionList params = sessionParams();
    params.add(new VelvizaNameValuePair("objectId",
        String.valueOf(getArguments().getLong("objectId"))));
    params.add(new VelvizaNameValuePair("objectRefId",
        String.valueOf(getArguments().getLong("objectRefId"))));
    // The row text is sent as the document name, so the adapter must hold plain Strings.
    params.add(new VelvizaNameValuePair("docName",
        (String) l.getItemAtPosition(position)));
    commonUtil.executeHttpCall(getActivity(),
        "dao/document?a=attachDropBoxDocument", params, this, "post",
        "DropBoxAttach", false);
  }

  private ConnectionList sessionParams() {
    ConnectionList params = new ConnectionList();
    // Null when configure found no sessionKey, and then sent as the text "null".
    params.add(new VelvizaNameValuePair("sessionKey",
        VelvizaGlobalConfigData.getSessionKey()));
    return params;
  }

  @Override
  public void onHttpResponse(String responseString, String fromObject)
      throws JSONException {
    // A failed call, or a reply that arrives while isVisible is false, is dropped.
    if (responseString == null || !isVisible()) {
      return;
    }
    if ("DropBoxList".equals(fromObject)) {
      // Expects a JSON array of objects that each have a "name". Otherwise a JSONException goes up
      // to AppCommonUtil, which logs it.
      JSONArray documents = new JSONArray(responseString);
      ArrayList<String> names = new ArrayList<String>();
      for (int i = 0; i < documents.length(); i++) {
        names.add(documents.getJSONObject(i).getString("name"));
      }
      setListAdapter(new ArrayAdapter<String>(getActivity(),
          android.R.layout.simple_list_item_1, names));
    } else if ("DropBoxAttach".equals(fromObject)) {
      // Sets isRefresh in the arguments of the fragment tagged by the fragmentName argument, if
      // that fragment is still there.
      Fragment documentsFragment = getFragmentManager()
          .findFragmentByTag(getArguments().getString("fragmentName"));
      if (documentsFragment != null) {
        documentsFragment.getArguments().putBoolean("isRefresh", true);
      }
      // popBackStackImmediate throws once the activity's state is saved. In the background the
      // screen is left in place for the user to go back from.
      if (AppAnalyticsUtil.isActivityVisible()) {
        getFragmentManager().popBackStackImmediate();
      }
    }
  }
}
