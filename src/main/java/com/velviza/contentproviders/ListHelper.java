/*
 * Collects the provider authority, the table names, the content uris and the column names that
 * callers and ListProvider must agree on. Fixed tables get a constant name and uri, while object
 * tables are named at run time by appending an object id to a list or detail prefix. The provider
 * builds its matcher from these same helpers, so renaming anything here changes which uris it
 * accepts.
 */
package com.velviza.contentproviders;

import android.net.Uri;

/**
 * Table names and content uris used by the list content provider.
 * 
 */
public class ListHelper {

	/**
	 * Every uri in this file and every pattern in the provider's matcher begins with this
	 * authority, so it must equal the authority the provider is registered under or resolvers will
	 * not reach it.
	 */
	public static final String AUTHORITIES = "com.velviza.helpdesk";

	/**
	 * The tables from here down have fixed names, unlike object tables, which take their names
	 * from getListTableName and getDetailTableName.
	 */
	public static final String TABLE_CALL_LOG_LIST = "calllog_list";

	public static final String TABLE_EVENT_LIST = "event_list";

	public static final String TABLE_TASK_LIST = "task_list";

	public static final String TABLE_FOLLOWUPS_LIST = "followups_list";

	public static final String TABLE_NOTES_LIST = "notes_list";

	public static final String TABLE_DOCUMENT_LIST = "document_list";

	public static final String TABLE_MYAGENDA_LIST = "myagenda_list";

	public static final String TABLE_TERRITORY_LIST = "territory_list";

	/*
	 * Content uri to fetch data for calls.
	 */
	public static final Uri CALLLOG_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_CALL_LOG_LIST);

	public static final Uri EVENT_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_EVENT_LIST);

	public static final Uri TASK_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_TASK_LIST);

	public static final Uri FOLLOWUPS_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_FOLLOWUPS_LIST);

	public static final Uri NOTES_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_NOTES_LIST);

	public static final Uri DOCUMENT_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_DOCUMENT_LIST);

	public static final Uri MY_AGENDA_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_MYAGENDA_LIST);

	public static final Uri TERRITORY_LIST_URI = Uri.parse("content://"
			+ AUTHORITIES + "/" + TABLE_TERRITORY_LIST);

	/**
	 * Gets the content uri for fetching list of data.
	 * 
	 * @param objectId
	 *            of the object.
	 * @return content uri of the object.
	 */
	public static Uri getContentListUri(Long objectId) {
		return Uri.parse("content://" + AUTHORITIES + "/"
				+ getListTableName(objectId));
	}

	/**
	 * Gets the content uri for fetching detail of data.
	 * 
	 * @param objectId
	 *            of the object.
	 * @return content uri of the object.
	 */
	public static Uri getContentDetailUri(Long objectId) {
		return Uri.parse("content://" + AUTHORITIES + "/"
				+ getDetailTableName(objectId));
	}

	/**
	 * Gets the table name for the list data.
	 * 
	 * @param objectId
	 *            for which we are getting the table name.
	 * @return the list table name of the object.
	 */
	public static String getListTableName(Long objectId) {
		// String concatenation turns a null objectId into list_objects_null rather than failing.
		return "list_objects_" + objectId;
	}

	/**
	 * Gets the table for detail data
	 * 
	 * @param objectId
	 *            for which we are getting the table name.
	 * @return the table name.
	 */
	public static String getDetailTableName(Long objectId) {
		// The provider derives a detail table from a list table by replacing the word list with
		// detail, so list_objects_7 becomes detail_objects_7; both prefixes must keep this form.
		return "detail_objects_" + objectId;
	}

	/**
	 * Defines the columns for detail tables.
	 * 
	 * 
	 */
	public class ViewHelper {
		public static final String OBJECT_DATA = "object_data";
		/**
		 * The provider's sorted query joins detail rows to list rows on this _id column.
		 */
		public static final String OBJECT_REF_ID = "_id";
		public static final String OBJECT_ID = "object_id";
	}

	/**
	 * Defines the columns for list tables.
	 * 
	 */
	public static final class AppList {
		public static final String OBJECT_ID = "object_id";
		public static final String LAST_FETCHED_DATE = "last_query_date";
		public static final String SUMMARY_DATA_JSON = "object_data";
		public static final String SORT_FIELD_VALUE = "sort_field_value";
		/**
		 * The provider's sorted query filters on this column, taking its value from the first
		 * selection argument.
		 */
		public static final String LIST_IDENTIFIER = "list_identifier";
		public static final String OBJECT_REF_ID = "_id";
	}

	/**
	 * Constants related to territory list.
	 * 
	 */
	public static final class TerritoryHelper {

		public static final String TERRITORY_NAME = "territory_name";
		public static final String TERRITORY_ID = "territory_id";
		public static final String IS_ENABLED = "is_enabled";
		public static final String PARENT_TERRITORY_ID = "parent_territory_id";
		public static final String HAS_CHILD = "has_child";
		public static final String _ID = "_id";

	}
}
