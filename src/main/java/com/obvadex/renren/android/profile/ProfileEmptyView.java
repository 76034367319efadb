/*
 * Maps an EmptyType, with an optional EmptySubType, to an image and a text on the inherited
 * empty/error view, or hides the view. EMPTY picks per-subtype art. NETERROR and NOPERMISSION use
 * fixed art. HIDE hides the view. Any other type leaves the view untouched.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;

public class ProfileEmptyView extends EmptyErrorView{
	public enum EmptyType {
		EMPTY, NETERROR, NOPERMISSION, HIDE, EMPTY_OR_DELETED,
	};
	
	public enum EmptySubType {
		ALBUM_EMPTY, COLLECTION_EMPTY, STATUS_EMPTY, BLOG_EMPTY, SHARE_EMPTY, PAGE_EMPTY, FEED_EMPTY,MESSAGE_EMPTY,VIDEO_EMPTY
		
	};
	
	public ProfileEmptyView(Context context,ViewGroup parent,ListView listView) {
		super(context, parent, listView);
	}
	/**
	 * Passes a null subtype, so EMPTY falls back to the default image and the no_content text.
	 */
	public void show(EmptyType emptyType){
		show(emptyType, null);
	}

	/**
	 * A null emptyType throws a NullPointerException at the switch, as switching on a null enum
	 * does in Java.
	 */
	public void show(EmptyType emptyType, EmptySubType emptySubType) {
		// This default image stays in place unless an EMPTY subtype overrides it.
		int imageId = R.drawable.v5_0_1_abslistview_empty;
		int textId;
		switch (emptyType) {
		case EMPTY:
			textId = R.string.no_content;
			// For example, EMPTY with ALBUM_EMPTY gives common_ic_wuzhaopian and common_no_pics.
			// VIDEO_EMPTY reuses the collection image but uses the video text.
			if (emptySubType != null) {
				switch (emptySubType) {
				case ALBUM_EMPTY:
					imageId = R.drawable.common_ic_wuzhaopian;
					textId = R.string.common_no_pics;
					break;
				case COLLECTION_EMPTY:
					textId = R.string.common_no_collection;
					imageId = R.drawable.common_ic_wushoucang;
					break;
				case STATUS_EMPTY:
					imageId = R.drawable.common_ic_wuzhuangtai;
					textId = R.string.common_no_status;
					break;
				case BLOG_EMPTY:
					imageId = R.drawable.common_ic_wurizhi;
					textId = R.string.common_no_blog;
					break;
				case SHARE_EMPTY:
					imageId = R.drawable.common_ic_wufenxiang;
					textId = R.string.common_no_share;
					break;
				case PAGE_EMPTY:
					imageId = R.drawable.common_ic_wugonggongzhuye;
					textId = R.string.common_no_page;
					break;
				case FEED_EMPTY:
					imageId = R.drawable.common_ic_wu_content;
					textId = R.string.common_no_content;
					break;
				case MESSAGE_EMPTY:
					imageId = R.drawable.common_ic_wupinglun;
					textId = R.string.common_no_message;
					break;
				case VIDEO_EMPTY:
					imageId = R.drawable.common_ic_wushoucang;
					textId = R.string.newsfeed_error_no_video;
					break;
				default:
					imageId = R.drawable.v5_0_1_abslistview_empty;
					break;
				}
			}

			// EMPTY passes a string resource id, while NETERROR and NOPERMISSION pass a string
			// already resolved with getString, so they use different base show overloads.
			show(imageId, textId);

			break;
		case NETERROR:
			show(R.drawable.common_ic_wuwangluo,
					getString(R.string.common_no_network));
			break;
		case NOPERMISSION:
			show(R.drawable.common_ic_quanxian,
					getString(R.string.profile_no_permission));
			break;
		case HIDE:
			hide();
			break;
		// EMPTY_OR_DELETED reaches this branch, so it neither shows nor hides anything.
		default:
			break;
		}
	}
}
