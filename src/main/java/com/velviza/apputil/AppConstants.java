/*
 * Fixed ids of the app objects, with a parallel array of display names.
 * AppCommonUtil.getObjectToApp and DBHelper both walk these arrays.
 */
package com.velviza.apputil;

/**
 * Object ids of the Velviza apps, and the app name of each.
 */
public class AppConstants {

  /**
   * These are boxed Longs, so compare them with equals. Two separately boxed 177 values are not ==
   * to each other.
   */
  public static final Long OBJECT_CONTACTS = 1L;
  public static final Long OBJECT_CUSTOMERS = 2L;
  public static final Long OBJECT_LEADS = 3L;
  public static final Long OBJECT_OPPORTUNITIES = 4L;
  public static final Long OBJECT_CASES = 5L;
  public static final Long OBJECT_EXPENSE_REPORT = 6L;
  public static final Long OBJECT_INVOICE = 7L;
  public static final Long OBJECT_ESTIMATES = 8L;
  public static final Long OBJECT_WORKORDERS = 9L;
  public static final Long OBJECT_TIMESHEETS = 10L;
  public static final Long OBJECT_EMAIL = 177L;

  /**
   * DBHelper makes a list table and a detail table for each id here, and a new id also needs its
   * name at the same index of OBJECT_APPS.
   */
  public static final Long[] OBJECT_IDS = {OBJECT_CONTACTS, OBJECT_CUSTOMERS,
      OBJECT_LEADS, OBJECT_OPPORTUNITIES, OBJECT_CASES, OBJECT_EXPENSE_REPORT,
      OBJECT_INVOICE, OBJECT_ESTIMATES, OBJECT_WORKORDERS, OBJECT_TIMESHEETS,
      OBJECT_EMAIL};

  /** App names, in the order of OBJECT_IDS. */
  public static final String[] OBJECT_APPS = {"Contacts", "Customers", "Leads",
      "Opportunities", "Cases", "Expense Reports", "Invoices", "Estimates",
      "Work Orders", "Timesheets", "Emails"};
}
