/*
 * Builds the list of app-information entries for the debug screen, one entry per label in the
 * app_info_items string array. The static factory constructs the object around a DebugManager and
 * immediately runs init, so callers always get a filled list. init uses each label's 1-based
 * position to choose the value attached to it: package version name, publish-date string, from id,
 * server URLs from ServiceProvider, talk host and ports, or revision. Each item is appended to the
 * inherited mDebugInfoItems in label order.
 */
package com.obvadex.renren.android.debugtools;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.service.ServiceProvider;

public class AppInfoItems extends DebugInfoItems {

	public static final String DEBUG_CATOGARY_TYPE_APPINFO = "appinfo";

	/**
	 * Each constant equals the 1-based position of its label in app_info_items, so reordering that
	 * array changes which value each label receives.
	 */
	public static final int DEBUG_MANAGER_ITEM_APPINFO_VERSION = 1;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_DATE = 2;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_FROMID = 3;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_CACHESIZE = 4;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_MCS_ADDRESS = 5;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_TALK_ADDRESS = 6;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_EMOTION_ADDRESS = 7;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_SKIN_ADDRESS = 8;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_INCSYNC_ADDRESS = 9;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_VIDEO_ADDRESS = 10;
	public static final int DEBUG_MANAGER_ITEM_APPINFO_REVISION = 11;
	
	/**
	 * Supplies the Context used for package and resource lookups in init.
	 */
	private DebugManager mDm;
	
	/**
	 * The constructor is private, so this is the only way to obtain an instance, and init has run
	 * before it is returned.
	 */
	public static AppInfoItems getAppInfoItems(DebugManager dm) {
		AppInfoItems item = new AppInfoItems(dm);
		item.init();

		return item;
	}

	private AppInfoItems(DebugManager dm) {
		mDm = dm;
	}

	protected void init() {
		Resources r = RenrenApplication.getContext().getResources();
		String[] labels = r.getStringArray(R.array.app_info_items);
		// i starts at 1 to match the constants; a label past the eleventh falls to default and
		// gets an item holding only its tag.
		for (int i = 1; i <= labels.length; i++) {
			DebugInfoItem item = new DebugInfoItem();
			item.setTag(labels[i - 1]);
			switch (i) {
			case DEBUG_MANAGER_ITEM_APPINFO_VERSION: {
				String version = "";
				PackageManager pk = mDm.getCtx().getPackageManager();

				PackageInfo pi = null;
				try {
					// Flags 0 requests only the basic PackageInfo, which is enough for
					// versionName.
					pi = pk.getPackageInfo(mDm.getCtx().getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				version = pi.versionName;
				item.putString(DebugInfoItem.KEY.COMMENT, version);
			}
				break;

			case DEBUG_MANAGER_ITEM_APPINFO_DATE: {
				String date = "";
				date = mDm.getCtx().getResources().getString(R.string.pubdate);
				item.putString(DebugInfoItem.KEY.COMMENT, date);
			}
				break;

			case DEBUG_MANAGER_ITEM_APPINFO_FROMID: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						String.valueOf(AppConfig.getFromId()));
			}
				break;

			case DEBUG_MANAGER_ITEM_APPINFO_CACHESIZE: {

				item.putString(DebugInfoItem.KEY.COMMENT, "测试文案");
			}
				break;

			case DEBUG_MANAGER_ITEM_APPINFO_MCS_ADDRESS: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						ServiceProvider.getM_test_apiUrl());
			}
				break;

			// The talk entry keeps host and both ports under separate keys and switches to
			// TYPE.TALK, so DebugInfoItem.getText formats them as host:port(http)/port(socket)
			// instead of reading COMMENT.
			case DEBUG_MANAGER_ITEM_APPINFO_TALK_ADDRESS: {
				item.putString(DebugInfoItem.KEY.TALK_HOST,
						Config.HOST_NAME);
				item.putInt(DebugInfoItem.KEY.TALK_HTTP_PORT,
						Config.HTTP_DEFAULT_PORT);
				item.putInt(DebugInfoItem.KEY.TALK_SOCKET_PORT,
						Config.SOCKET_DEFAULT_PORT);
				item.setType(DebugInfoItem.TYPE.TALK);
			}
				break;

			case DEBUG_MANAGER_ITEM_APPINFO_EMOTION_ADDRESS: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						ServiceProvider.getEmotionUrl());
			}
				break;
			case DEBUG_MANAGER_ITEM_APPINFO_SKIN_ADDRESS: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						ServiceProvider.getSkinUrl());
			}
				break;
			case DEBUG_MANAGER_ITEM_APPINFO_INCSYNC_ADDRESS: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						ServiceProvider.getIncsyncUrl());
			}
				break;
			case DEBUG_MANAGER_ITEM_APPINFO_VIDEO_ADDRESS: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						ServiceProvider.getVideoUploadServer());
			}
				break;
			case DEBUG_MANAGER_ITEM_APPINFO_REVISION: {
				item.putString(DebugInfoItem.KEY.COMMENT,
						AppConfig.getRevison());
			}
				break;
			default:
				break;
			}
			// Every label yields an item, including those that hit default, so the list length
			// equals the label count.
			mDebugInfoItems.add(item);
		}
	}


}
