package com.velviza.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DocumentsScreenTest {

  @Test
  public void launcherShowsTheDocumentsScreenOfTheRecord() {
    Intent start = new Intent().putExtra("objectId", 3L)
        .putExtra("objectRefId", 42L).putExtra("objectRefName", "Acme Lead")
        .putExtra("actionType", "View").putExtra("associationType", "Leads")
        .putExtra("isFromQucikAction", true);
    VelvizaHomePage home = Robolectric
        .buildActivity(VelvizaHomePage.class, start).setup().get();

    assertTrue(home.getSupportFragmentManager()
        .findFragmentByTag("Documents") instanceof DocumentsViewAndUpload);
    ActionBar actionBar = home.getSupportActionBar();
    assertEquals("Acme Lead", actionBar.getTitle());
    assertEquals("Add Documents", actionBar.getSubtitle());
    assertTrue(ShadowLog.getLogsForTag("AppAnalyticsUtil").get(0).msg
        .contains("Leads: Menu: Documents: View"));
  }
}
