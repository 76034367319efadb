/*
 * Turns a raw feed item into the event object that renders it, choosing the class solely from the
 * integer returned by item.getType(). One shared instance is handed out by getInstance(), and
 * parseNewsfeedItem keeps no state between calls. Many type codes fall through to the same class,
 * and some codes build classes from the profile or inserted-card packages rather than feed
 * classes. A type with no case yields null, which callers must be ready for.
 */
package com.obvadex.renren.android.newsfeed;

import com.obvadex.renren.android.newsfeed.insert.item.AppreciationAd;
import com.obvadex.renren.android.newsfeed.insert.item.BrandAd;
import com.obvadex.renren.android.newsfeed.insert.item.BrandVideo;
import com.obvadex.renren.android.newsfeed.insert.item.ChartInsert;
import com.obvadex.renren.android.newsfeed.insert.item.FlipperAds;
import com.obvadex.renren.android.newsfeed.insert.item.IntegralVideo;
import com.obvadex.renren.android.newsfeed.insert.item.MiniGame;
import com.obvadex.renren.android.newsfeed.insert.item.NativeAd;
import com.obvadex.renren.android.newsfeed.item.NewsfeedCheckinSS;
import com.obvadex.renren.android.newsfeed.item.NewsfeedCheckinSpread;
import com.obvadex.renren.android.newsfeed.item.NewsfeedLbsCheckin;
import com.obvadex.renren.android.newsfeed.item.NewsfeedLiveVideo;
import com.obvadex.renren.android.newsfeed.item.NewsfeedNewRecommendUser;
import com.obvadex.renren.android.newsfeed.item.NewsfeedNewShortVideo;
import com.obvadex.renren.android.newsfeed.item.NewsfeedRecommendFriend;
import com.obvadex.renren.android.newsfeed.item.NewsfeedShareLiveVideo;
import com.obvadex.renren.android.newsfeed.item.NewsfeedShortVideo;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserBlogPublish;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserGame;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserHeadPhotoUpdate;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserPhotoPublicMore;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserPhotoPublicOne;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareAlbum;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareBlog;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareLink;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareNameCard;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserSharePhoto;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserShareVideo;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserStatusUpdate;
import com.obvadex.renren.android.newsfeed.newsad.NewsFeedAdEvent;
import com.obvadex.renren.android.profile.item.ProfileAlbum;
import com.obvadex.renren.android.profile.item.ProfileBlog;
import com.obvadex.renren.android.profile.item.ProfileGossip;
import com.obvadex.renren.android.profile.item.ProfileNoPermisson;
import com.obvadex.renren.android.profile.item.ProfileShareAlbum;
import com.obvadex.renren.android.profile.item.ProfileShareBlog;
import com.obvadex.renren.android.profile.item.ProfileShareLink;
import com.obvadex.renren.android.profile.item.ProfileShareNameCard;
import com.obvadex.renren.android.profile.item.ProfileSharePhoto;
import com.obvadex.renren.android.profile.item.ProfileShareVideo;
import com.obvadex.renren.android.profile.item.ProfileStatus;
import com.obvadex.renren.android.profile.item.ProfileVisitor;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;

public class NewsfeedEventWrapper implements NewsfeedType {

	/**
	 * Created eagerly when the class loads, so getInstance() never returns null and needs no
	 * locking.
	 */
	private static NewsfeedEventWrapper sInstance = new NewsfeedEventWrapper();

	public static NewsfeedEventWrapper getInstance() {
		return sInstance;
	}

	/**
	 * Reads the type once, then each case builds its class from the same item and fragment pair.
	 * Adding a type means adding a case label to an existing group or a new group with its own
	 * constructor. item must be non-null because getType() is called before anything else;
	 * fragment is passed through untouched. Unknown types return null instead of throwing.
	 */
	public NewsfeedEvent parseNewsfeedItem(NewsfeedItem item, MiniPublishFragment fragment) {
		NewsfeedEvent e = null;
		int itemType = item.getType();
		switch (itemType) {
		// Codes in one group all build the same class with no further look at the item. For
		// example, 102 and 2056 both produce a NewsfeedUserShareBlog.
		case 102:
		case 2003:
		case 2032:
		case 2056:
			e = new NewsfeedUserShareBlog(item, fragment);
			break;
		case 103:
		case 2004:
		case 2036:
		case 2058:
		case 8025:
			e = new NewsfeedUserSharePhoto(item , fragment);
			break;

		case 104:
		case 2009:
		case 2035:
		case 2057:
			e = new NewsfeedUserShareAlbum(item , fragment);
			break;
		case 502:
		case 2008:
		case 2060:
		case 4002:
			e = new NewsfeedUserStatusUpdate(item , fragment);
			break;
		case 601:
		case 2012:
		case 2061:
		case 4001:
			e = new NewsfeedUserBlogPublish(item , fragment);
			break;
		case 709:
		case 2013:
		case 2062:
		case 4003:
			e = new NewsfeedUserPhotoPublicMore(item , fragment);
			break;
		case 701:
		case 708:
		case 2038:
		case 2063:
		case 4004:
			e = new NewsfeedUserPhotoPublicOne(item , fragment);
			break;

		case 150:
			e = new NewsfeedUserShareNameCard(item , fragment);
			break;
		// 157 builds the profile-package name card, while 150 just above builds the feed name
		// card.
		case 157:
			e = new ProfileShareNameCard(item , fragment);
			break;
		case 117:
			e = new NewsfeedShareLiveVideo(item , fragment);
			break;
		case 1222://推荐好友
			// The item's own flag picks between two cards for the same type. A 1222 item with the
			// flag true becomes NewsfeedNewRecommendUser, and with the flag false it falls back to
			// NewsfeedRecommendFriend.
			if (item.getIsNewRecommendUserUi()) {
				//新版推荐好友卡片
				e = new NewsfeedNewRecommendUser(item, fragment);
			}else {
				e = new NewsfeedRecommendFriend(item , fragment);
			}
			break;
		case 501:
		case 2015:
			e = new NewsfeedUserHeadPhotoUpdate(item , fragment);
			break;
		case 107:
		case 126:
		case 2005:
		case 4005:
			e = new NewsfeedUserShareLink(item , fragment);
			break;
		case 110:
		case 2006:
		case 2055:
			e = new NewsfeedUserShareVideo(item , fragment);
			break;
		// Each listed 9000-range code builds its own profile-package class, one class per code.
		case 9003:
			e = new ProfileShareAlbum(item , fragment);
			break;
		case 9004:
			e = new ProfileShareBlog(item , fragment);
			break;
		case 9005:
			e = new ProfileSharePhoto(item , fragment);
			break;
		case 9006:
			e = new ProfileShareVideo(item , fragment);
			break;
		case 9007:
			e = new ProfileShareLink(item , fragment);
			break;
		case 9008:
			e = new ProfileGossip(item , fragment);
			break;

		case 9000:
			e = new ProfileAlbum(item , fragment);
			break;
		case 9009:
			e = new ProfileVisitor(item , fragment);
			break;
		case 9001:
			e = new ProfileBlog(item , fragment);
			break;
		case 9002:
			e = new ProfileStatus(item , fragment);
			break;

		case 9011:

			e = new ProfileNoPermisson(item , fragment);

			break;

		case 1101:
		case 1104:
			e = new NewsfeedLbsCheckin(item , fragment);
			break;
		case 8026:
			e = new NewsfeedCheckinSpread(item , fragment);
			break;
		case 8024:
			e = new NewsfeedCheckinSS(item , fragment);
			break;
		case 6002:
		case 8201:

			e = new NewsfeedUserGame(item , fragment);
			break;

		//信息流插入卡片解析
		case 32300000:
			e = new MiniGame(item , fragment);
			break;
		// Small codes (3901 to 3906, 8030, 8031, 8120) are mixed with eight-digit codes here.
		// FlipperAds alone takes ten different codes.
		case 3901:
		case 3902:
		case 3904:
		case 3906:
		case 8030:
		case 8031:
		case 8120:
		case 32100000:
		case 34000000:
		case 34200000:
			e = new FlipperAds(item , fragment);
			break;
		case 3905:
		case 3909:
		case 34400000:
			e = new BrandAd(item, fragment);
			break;
		case 37200000:
			e = new IntegralVideo(item, fragment);
			break;
		case 3912:
			e = new ChartInsert(item, fragment);
			break;
		case 34600000:
			e = new BrandVideo( item , fragment);
			break;
		case 34800000:
			e = new AppreciationAd(item, fragment);
			break;
		case 41100000:
			e = new NativeAd(item , fragment);
			break;
        // 1411 and 1011 build different short-video classes, so the two codes are not
        // interchangeable.
        case 1411:
            e = new NewsfeedNewShortVideo(item, fragment);
            break;
		case 1011:
			e = new NewsfeedShortVideo(item , fragment);
			break;
		case 1113:
			e = new NewsfeedLiveVideo(item , fragment);
			break;
		case 55500000:
			e = new NewsFeedAdEvent(item ,fragment);
			break;
		// Any unmatched code, including zero or negative values, lands here and the method returns
		// null.
		default:
			e = null;
			break;
		}
		return e;
	}

}
