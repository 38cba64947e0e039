/*
 * Runs the list content provider under Robolectric through the application's ContentResolver. The
 * tests check the insert, update, query and delete cycle on an object list and on a fixed list.
 * They check that a list query with only a selection argument matches the list identifier and
 * carries joined detail columns, and that the email list returns rows with no detail join. They
 * also check that an unknown uri fails on insert and queries to null.
 */
package com.velviza.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.velviza.apputil.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list data store, through the ContentResolver as its callers use it. */
@RunWith(RobolectricTestRunner.class)
public class ListProviderTest {

  private final ContentResolver resolver = RuntimeEnvironment.getApplication()
      .getContentResolver();

  /**
   * A list row with only the ref id, the list identifier and the sort value.
   */
  private static ContentValues row(long id, String listIdentifier, String sortValue) {
    ContentValues values = new ContentValues();
    values.put(ListHelper.AppList.OBJECT_REF_ID, id);
    values.put(ListHelper.AppList.LIST_IDENTIFIER, listIdentifier);
    values.put(ListHelper.AppList.SORT_FIELD_VALUE, sortValue);
    return values;
  }

  /**
   * getColumnIndexOrThrow makes a missing column fail the test instead of reading index -1.
   */
  private String column(Cursor cursor, String name) {
    return cursor.getString(cursor.getColumnIndexOrThrow(name));
  }

  @Test
  public void insertsQueriesUpdatesAndDeletesObjectAndFixedLists() {
    for (Uri uri : new Uri[] {ListHelper.getContentListUri(AppConstants.OBJECT_CONTACTS),
        ListHelper.CALLLOG_LIST_URI}) {
      // Ref id 7 is reused in both uris, which are separate tables.
      resolver.insert(uri, row(7, "all", "Ann"));
      assertEquals(1, resolver.update(uri, row(7, "all", "Bea"), "_id = ?",
          new String[] {"7"}));
      Cursor cursor = resolver.query(uri, null, "_id = ?", new String[] {"7"}, null);
      cursor.moveToFirst();
      assertEquals("Bea", column(cursor, ListHelper.AppList.SORT_FIELD_VALUE));
      assertEquals(1, resolver.delete(uri, "_id = ?", new String[] {"7"}));
      // A query with no selection counts every row, proving the delete left the table empty.
      assertEquals(0, resolver.query(uri, null, null, null, null).getCount());
    }
  }

  @Test
  public void sortedListQueriesJoinTheDetailsExceptForEmails() {
    Uri list = ListHelper.getContentListUri(AppConstants.OBJECT_LEADS);
    resolver.insert(list, row(1, "all", "b"));
    resolver.insert(list, row(2, "all", "a"));
    resolver.insert(list, row(3, "mine", "c"));
    for (long id = 1; id <= 3; id++) {
      ContentValues detail = new ContentValues();
      detail.put(ListHelper.ViewHelper.OBJECT_REF_ID, id);
      // Detail object ids run 3, 2 and 1 for ref ids 1, 2 and 3, so a row's joined OBJECT_ID shows
      // which detail row it matched.
      detail.put(ListHelper.ViewHelper.OBJECT_ID, 4 - id);
      resolver.insert(ListHelper.getContentDetailUri(AppConstants.OBJECT_LEADS), detail);
    }
    // No selection and one argument: the provider matches "all" as the list identifier, leaving
    // out row 3 ("mine").
    Cursor cursor = resolver.query(list, null, null, new String[] {"all"},
        "sort_field_value ASC");
    // Rows 1 and 2 remain. Sorted ascending, "a" (ref 2) comes first, and its detail OBJECT_ID is
    // 4 - 2 = 2.
    assertEquals(2, cursor.getCount());
    cursor.moveToFirst();
    assertEquals("a", column(cursor, ListHelper.AppList.SORT_FIELD_VALUE));
    assertEquals("2", column(cursor, ListHelper.ViewHelper.OBJECT_ID));

    // Email list rows have no detail rows to join.
    Uri emails = ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL);
    // No detail row exists for this email row, yet the query below still returns it.
    resolver.insert(emails, row(5, "inbox", "x"));
    assertEquals(1, resolver.query(emails, null, "list_identifier = ?",
        new String[] {"inbox"}, "sort_field_value").getCount());
  }

  @Test
  public void anUnknownUriInsertsNothingAndQueriesNull() {
    Uri unknown = Uri.parse("content://" + ListHelper.AUTHORITIES + "/unknown_list");
    try {
      // The insert must throw SQLException; if it returns, fail ends the test.
      resolver.insert(unknown, row(1, "all", "a"));
      fail("inserted into an unknown uri");
    } catch (SQLException expected) {
      // Checked inside the catch, so it runs only once the insert has failed as expected.
      assertNull(resolver.query(unknown, null, null, null, null));
    }
  }
}
