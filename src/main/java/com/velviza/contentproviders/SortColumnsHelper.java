/*
 * Holds the table name, column names and content uri of the sort column table, which ListProvider
 * registers under the shared authority.
 */
package com.velviza.contentproviders;

import android.net.Uri;

/**
 * Constants for the sort columns table.
 * 
 */
public abstract class SortColumnsHelper {

	public static final String TABLE_OBJECT_SORT_COLUMN = "object_sort_column";

	public static final String SORT_COLUMN = "sort_column";

	public static final String OBJECT_ID = "_id";

	public static final String SORT_COLUMN_NAME = "sort_column_name";

	public static final Uri SORT_COLUMN_URI = Uri.parse("content://"
			+ ListHelper.AUTHORITIES + "/" + TABLE_OBJECT_SORT_COLUMN);
}
