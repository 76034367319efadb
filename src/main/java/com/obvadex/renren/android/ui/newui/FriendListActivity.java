/*
 * Opens another screen through a WrapIntent tagged with this class. It returns silently when the
 * context or target class is null.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.os.Bundle;

public class FriendListActivity extends TerminalIAcitvity {

	public static void show(Context context, Class<?> clazz, Bundle bundle) {
		if (context == null || clazz == null)
			return;
		WrapIntent wp = new WrapIntent(context, clazz, bundle, null, FriendListActivity.class);
		wp.show();
	}

}
