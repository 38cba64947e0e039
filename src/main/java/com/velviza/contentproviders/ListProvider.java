/*
 * Serves list and detail tables of one SQLite database through the ContentProvider interface,
 * mapping each incoming uri to a table name and running the matching query, insert, update or
 * delete on it. A static UriMatcher gives each known table uri a numeric code, and getTableName
 * turns that code back into the table name, so the two lists must be kept in step. The database
 * handle is opened once in onCreate and shared by all operations. Queries register their cursor
 * for change notification on the uri, and writes send notifications so that such cursors learn
 * their data changed.
 */
package com.velviza.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.velviza.apputil.AppConstants;
import com.velviza.dbhelper.DBHelper;

public class ListProvider extends ContentProvider {

	/**
	 * Opened in onCreate, which the system runs before routing any call to the provider, and
	 * shared by every operation.
	 */
	private SQLiteDatabase db;

	/**
	 * Codes 1 to 31 mean something only together with the switch in getTableName; a uri registered
	 * here without a matching case there resolves to no table.
	 */
	private static final UriMatcher sUriMatcher;
	/**
	 * Defines the uri matches for provider.
	 * 
	 */
	static {
		// With NO_MATCH, the root uri and every unregistered path, including a registered path
		// with a row id appended, match as -1, which getTableName maps to null.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS),
				1);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CONTACTS),
				2);

		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS),
				3);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CUSTOMERS),
				4);

		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_LEADS),
				5);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS),
				6);

		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES),
				7);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES),
				8);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_EMAIL),
				9);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL),
				10);
		
		// Fixed tables use their constant names as the path, so their uris equal ListHelper's
		// *_URI constants.
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_CALL_LOG_LIST, 11);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_EVENT_LIST, 12);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_TASK_LIST, 13);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_FOLLOWUPS_LIST, 14);

		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_NOTES_LIST, 15);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_DOCUMENT_LIST, 16);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_MYAGENDA_LIST, 17);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.TABLE_TERRITORY_LIST, 18);
		
		// The sort column table sits behind the same authority and is served like any list table.
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN, 19);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_CASES),
				20);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_CASES),
				21);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT),
				22);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT),
				23);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_INVOICE),
				24);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE),
				25);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES),
				26);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES),
				27);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_WORKORDERS),
				28);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_WORKORDERS),
				29);
		
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS),
				30);
		sUriMatcher.addURI(ListHelper.AUTHORITIES,
				ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS),
				31);
	}

	/**
	 * Creates the content provider run time
	 */
	@Override
	public boolean onCreate() {
		DBHelper dbHelper = DBHelper.getInstance(getContext());
		db = dbHelper.getWritableDatabase();
		return db != null;
	}

	/**
	 * Queries the database for the object list.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null for an unmatched uri, and that null is what the caller receives.
		Cursor cursor = null;

		String tableName = getTableName(uri);
		if (tableName != null) {
			// Only a sorted request on a per-object list table other than the email list takes the
			// joined path; email lists, detail tables, fixed tables and unsorted requests use a
			// plain query.
			if (sortOrder != null && tableName.contains("list_objects_")
					&& !uri.toString().equals(ListHelper.getContentListUri(AppConstants.OBJECT_EMAIL).toString())) {
				// Join the list table with its detail table so the sort order can use detail columns.
				String detailTableName = tableName.replace("list", "detail");
				// For list_objects_3 the detail table is detail_objects_3, and the query returns
				// every column of both tables for rows whose list_identifier equals the first
				// selection argument, ordered by sortOrder as given. The projection and selection
				// passed in are not used on this path.
				String rawQuery = "SELECT *  FROM " + tableName + " JOIN "
						+ detailTableName + " ON " + detailTableName + "._id = "
						+ tableName + "._id WHERE " + tableName
						+ ".list_identifier = ? ORDER BY " + sortOrder + ";";
				// This path needs selectionArgs to hold at least one element; a null or empty
				// array throws before any query runs.
				cursor = db.rawQuery(rawQuery,
						new String[] { String.valueOf(selectionArgs[0]) });
			} else {
				cursor = db.query(tableName, projection, selection,
						selectionArgs, null, null, sortOrder);
			}
		}
		if (cursor != null) {
			// Registers the cursor with the resolver, so that notifyChange calls on this uri, like
			// those the write methods send, mark its data as changed.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Insert the object values in database
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Stays 0 for an unmatched uri, and SQLiteDatabase.insert returns -1 on failure, so both
		// cases fall through to the exception below.
		long rowID = 0;
		Uri _uri;
		String tableName = getTableName(uri);
		if (tableName != null) {
			rowID = db.insert(tableName, null, values);
		}
		if (rowID > 0) {
			// For rowID 12 this is the table uri plus /12, which is both notified and returned;
			// the matcher has no pattern with a row id, so this uri cannot itself be passed back
			// to this provider.
			_uri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to add a record into " + uri);
	}

	/**
	 * Deletes the object from database.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		if (tableName != null) {
			count = db.delete(tableName, selection, selectionArgs);
		}
		// Observers are notified even when nothing was deleted or the uri matched no table.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Updates the object values in database.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		if (tableName != null) {
			count = db.update(tableName, values, selection, selectionArgs);
		}
		// As in delete, the notification goes out whatever the count, including 0 for an unmatched
		// uri.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Gets the table name of the object for list or detailed view.
	 * 
	 * @param uri
	 *            for which we need table name.
	 * @return the table name, or null if the uri is not matched.
	 */
	private String getTableName(Uri uri) {

		// Gives -1 for any uri not registered in the static block, and the default case turns that
		// into null.
		int uriCode = sUriMatcher.match(uri);
		String tablename = null;
		switch (uriCode) {
		case 1:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_CONTACTS);
			break;
		case 2:
			tablename = ListHelper
					.getDetailTableName(AppConstants.OBJECT_CONTACTS);
			break;
		case 3:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_CUSTOMERS);
			break;
		case 4:
			tablename = ListHelper
					.getDetailTableName(AppConstants.OBJECT_CUSTOMERS);
			break;
		case 5:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_LEADS);
			break;
		case 6:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_LEADS);
			break;
		case 7:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_OPPORTUNITIES);
			break;
		case 8:
			tablename = ListHelper
					.getDetailTableName(AppConstants.OBJECT_OPPORTUNITIES);
			break;
		case 9:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_EMAIL);
			break;
		case 10:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_EMAIL);
			break;
		case 11:
			tablename = ListHelper.TABLE_CALL_LOG_LIST;
			break;
		case 12:
			tablename = ListHelper.TABLE_EVENT_LIST;
			break;
		case 13:
			tablename = ListHelper.TABLE_TASK_LIST;
			break;
		case 14:
			tablename = ListHelper.TABLE_FOLLOWUPS_LIST;
			break;
		case 15:
			tablename = ListHelper.TABLE_NOTES_LIST;
			break;
		case 16:
			tablename = ListHelper.TABLE_DOCUMENT_LIST;
			break;
		case 17:
			tablename = ListHelper.TABLE_MYAGENDA_LIST;
			break;
		case 18:
			tablename = ListHelper.TABLE_TERRITORY_LIST;
			break;
		case 19:
			tablename = SortColumnsHelper.TABLE_OBJECT_SORT_COLUMN;
			break;
		case 20:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_CASES);
			break;
		case 21:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_CASES);
			break;
		case 22:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_EXPENSE_REPORT);
			break;
		case 23:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_EXPENSE_REPORT);
			break;
			
		case 24:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_INVOICE);
			break;
		case 25:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_INVOICE);
			break;
			
		case 26:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_ESTIMATES);
			break;
		case 27:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_ESTIMATES);
			break;
			
		case 28:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_WORKORDERS);
			break;
		case 29:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_WORKORDERS);
			break;
			
		case 30:
			tablename = ListHelper.getListTableName(AppConstants.OBJECT_TIMESHEETS);
			break;
		case 31:
			tablename = ListHelper.getDetailTableName(AppConstants.OBJECT_TIMESHEETS);
			break;
		default:
			tablename = null;
			break;

		}
		return tablename;
	}
}
