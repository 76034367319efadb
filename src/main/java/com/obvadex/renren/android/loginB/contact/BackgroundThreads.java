/*
 * Enum singleton that holds the shared contact loader, location loader and location object, plus
 * the contact-upload permission values and their key; clear drops all three references.
 */
package com.obvadex.renren.android.loginB.contact;

import com.obvadex.renren.android.lbs.BaseLocationImpl;

/**
 * 后台线程，加载：通讯录，Location
 */
public enum BackgroundThreads {
	INSTANCE;

	public static final int ALLOW_UPLOAD_CONTACT = 1;
	public static final int DONOT_ALLOW_UPLOAD_CONTACT = 0;
	public static final String IS_ALLOW_UPLOAD_CONTACT = "is_allow_upload_contact";

	public ContactLoader mContactLoader;
	public LocationLoader mLocationLoader;

	/**
	 * LBS Location
	 */
	public BaseLocationImpl mLocation;

	public void clear() {
		mLocationLoader = null;
		mContactLoader = null;
		mLocation = null;
	}

}
