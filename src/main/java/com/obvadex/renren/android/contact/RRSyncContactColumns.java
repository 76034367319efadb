/*
 * Column and MIME-type names for the app's profile rows in the Android contacts Data table;
 * DATA_UID and DATA_SUMMARY alias DATA1 and DATA2.
 */
package com.obvadex.renren.android.contact;

import android.provider.ContactsContract.Data;

public class RRSyncContactColumns {
	public static final String DATA_UID = Data.DATA1;
	public static final String MIME_PROFILE = "vnd.android.cursor.item/vnd.renren.profile";
	public static final String DATA_DETAIL = "data3";
	public static final String DATA_SUMMARY = Data.DATA2;
}
