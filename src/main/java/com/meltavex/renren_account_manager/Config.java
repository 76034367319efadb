/*
 * Build flags; LOGD passes to Log.d only when DEBUG is true, so with DEBUG false it logs nothing.
 */
package com.meltavex.renren_account_manager;

import android.util.Log;

public class Config {
	public static final boolean FOR_HD = false;//是否切换成HD版本
	
	public static final boolean DEBUG = false;

	public static void LOGD(String t, String m) {
		if(DEBUG) {
			Log.d(t, m);
		}
	}
}
