/*
 * Generated constants holding the app's custom permission names, grouped under the nested
 * permission class for code that checks or requests them.
 */
package com.obvadex.renren.android;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "com.obvadex.renren.android.permission.MIPUSH_RECEIVE";
		public static final String PERMISSION_ADD_ACCOUNT = "com.obvadex.renren.android.permission.PERMISSION_ADD_ACCOUNT";
		public static final String PERMISSION_PUBLISH_SHARE = "com.obvadex.renren.android.permission.PERMISSION_PUBLISH_SHARE";
	}
}
