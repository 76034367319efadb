/*
 * Fetches hot-spot feed pages from the server for one tab id and turns their JSON into sorted
 * LookAroundFeedItem lists. getHotspotFromServer picks the service call by tab id and wraps the
 * caller's response so the request carries its tab and page. parserHotList then parses each item,
 * sorts them newest first, drops items that would overlap the tab's current list when appending,
 * and inserts date-header items. A single registered listener, held on the shared instance,
 * supplies the tab's current list and a reference time and is told the counts of each response.
 * The fetching and parsing methods are synchronized on the instance.
 */
package com.obvadex.renren.android.lookaround;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class HotSpotUtil {
	/**
	 * Page size for tab 5's daily hot-points call; other tabs use REQUEST_DATA_PAGE_SIZE.
	 */
	public static final int REQUEST_HOT_SPOT_LIMIT = 2;
	public static final int REQUEST_DATA_PAGE_SIZE = 20;
	
	/**
	 * Holds only one listener at a time, and registering replaces it. When it is null, parsing
	 * still runs, with a reference time of 0 and no current list.
	 */
	private onHotSpotListener mOnHotSpotListener;
	
	private static HotSpotUtil mInstance;
	
	/**
	 * Lazy singleton, synchronized on the class so that concurrent first calls create only one
	 * instance.
	 */
	public static synchronized HotSpotUtil getInstance() {
		if(mInstance == null) {
			mInstance = new HotSpotUtil();
		}
		return mInstance;
	}
	
	public synchronized void getHotspotFromServer(boolean isRefresh, int pageId, long nextPage, INetResponse response) {
		// The page's responder reads the tab ("current_type") and page ("current_page", above 1: more) an answer is for
		// from its request's extras.
		final Bundle extra = new Bundle();
		extra.putInt("current_type", pageId);
		// Example: appending on tab 10 with nextPage 3 gives page 3. Tab 5 with any nextPage other
		// than -1 gives 2, because tab 5 passes nextPage unchanged as the first argument of its
		// own call. A refresh or a nextPage of -1 gives 1.
		extra.putInt("current_page", isRefresh || nextPage == -1 ? 1 : pageId == 5 ? 2 : (int) nextPage);
		final INetResponse answer = response;
		// The parameter is replaced by this wrapper so every branch below sends requests whose
		// answer first gets the extras attached. A null request is forwarded without them.
		response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue result) {
				if (request != null) {
					request.setExtraData(extra);
				}
				answer.response(request, result);
			}
		};
		if (isRefresh) {
			// Tab 5 uses the daily hot-points call with REQUEST_HOT_SPOT_LIMIT. Tab 10 also asks
			// for the "like" field, which parseFeedItem reads into the like state. Other tabs
			// request only "large_url".
			if(pageId == 5) {
				ServiceProvider.getEveryDayHotsPointForUnlogin(-1, REQUEST_HOT_SPOT_LIMIT, 1, response);
			} else if(pageId == 10) {
				ServiceProvider.getHots(pageId, 1, REQUEST_DATA_PAGE_SIZE, 2, 0, "large_url,like", response);
			} else {
				ServiceProvider.getHots(pageId,1, REQUEST_DATA_PAGE_SIZE, 2, 0, "large_url", response);
			}
		} else {
			Log.i("changxin", "nextPage is " + nextPage);
			if(pageId == 5) {
				if(nextPage == -1) {
					// A nextPage of -1 on append restarts tab 5 from its first request, matching
					// current_page 1 above.
					ServiceProvider.getEveryDayHotsPointForUnlogin(-1, REQUEST_HOT_SPOT_LIMIT, 1, response);
				} else {
				ServiceProvider.getEveryDayHotsPointForUnlogin(nextPage, REQUEST_HOT_SPOT_LIMIT, 2, response);
				}	
			} else if(pageId == 10) {
				// nextPage is narrowed to int and used as the page number for getHots.
				ServiceProvider.getHots(pageId, (int)nextPage, REQUEST_DATA_PAGE_SIZE, 2, 0, "large_url,like", response);
			} else {
				ServiceProvider.getHots(pageId, (int)nextPage, REQUEST_DATA_PAGE_SIZE, 2, 0, "large_url", response);
			}
		}				
	}
	
	/**
	 * Returns null only when the response, its "item_list" or that list's items are missing.
	 * Otherwise it returns a list, which is empty when filtering leaves nothing, because a null
	 * from invalidRemoval or addTimeTips is turned into an empty list at the end.
	 */
	public synchronized ArrayList<LookAroundFeedItem> parserHotList(int pageId, boolean isAddToBottom, JsonObject responseObj) {
		Log.i("changxin", "parserHotList: type is " + pageId + ", isAdd is " + isAddToBottom);
		if(responseObj == null) {
			return null;
		}
		
		JsonArray itemArray = responseObj.getJsonArray("item_list");
		if(itemArray == null) {
			return null;
		}
		
		int totalNum = itemArray.size();
		if(itemArray == null || itemArray.size() < 1) {
			return null;
		}

		long time = 0;
		
		int totalCount = (int)responseObj.getNum("count");
		if(mOnHotSpotListener != null) {
			// The listener sees the server's "count" and this response's item count before
			// parsing. Its returned time seeds the first date header in addTimeTips; without a
			// listener the time stays 0.
			time = mOnHotSpotListener.setDataFlag(pageId, isAddToBottom, totalCount, totalNum);
		}
		
		ArrayList<LookAroundFeedItem> itemList = new ArrayList<LookAroundFeedItem>();
		
		JsonObject[] jsonItemArry = new JsonObject[totalNum];
		itemArray.copyInto(jsonItemArry);
		
		Log.i("changxin", "parseFeedItem: totalCount is " + totalCount);
		
		for(JsonObject jsonItem : jsonItemArry) {
			LookAroundFeedItem item = parseFeedItem(jsonItem,totalCount);
			if(item != null) {
				itemList.add(item);
			}
		}
		
		// Sorts newest first, since an older arg0 compares as greater. invalidRemoval and
		// addTimeTips both rely on this order.
		Collections.sort(itemList, new Comparator<LookAroundFeedItem>() {
			@Override
			public int compare(LookAroundFeedItem arg0, LookAroundFeedItem arg1) {
				if (arg0.mPublishTimeMillis < arg1.mPublishTimeMillis) {
					return 1;
				} else {
					return arg0.mPublishTimeMillis > arg1.mPublishTimeMillis ? -1 : 0;
				}
			}
		});
		
		itemList = invalidRemoval(itemList, pageId, isAddToBottom);
		itemList = addTimeTips(itemList, isAddToBottom, time);
		
		if (itemList == null) {
			itemList = new ArrayList<LookAroundFeedItem>();
		}
		return itemList;
	}
	
	/**
	 * Returns null for a null object. The "like" and "user_urls" sub-objects set their fields only
	 * when present, and every item carries the response's total count.
	 */
	public synchronized LookAroundFeedItem parseFeedItem(JsonObject jsonObj, int totalCount) {
		LookAroundFeedItem item = new LookAroundFeedItem();
		if(jsonObj == null) {
			return null;
		}
		
		item.mTotalCount = totalCount;
		item.mItemId = jsonObj.getNum("id");
		item.mItemType = (int)jsonObj.getNum("type");
		
		// 发布时间MillisS
		item.mPublishTimeMillis = jsonObj.getNum("time");
		item.mPublishTimeTxt = jsonObj.getString("str_time");
		
		item.mFromContentId = jsonObj.getNum("source_id");
		item.mFromUserId = (int)jsonObj.getNum("source_owner_id");
		item.mFromUserName = jsonObj.getString("source_owner_name");
		
		item.mTitle = jsonObj.getString("title");
		item.mHandledTitle = handleTitle(jsonObj.getString("title"));
		
		item.mThumbnailUrl = jsonObj.getString("photo");
		item.mContentUrl = jsonObj.getString("url");
		
		item.mDescription = jsonObj.getString("description");
		
		// Type 8 items keep their full "description" in mDescription but get an empty
		// mTextDescription.
		if((int)jsonObj.getNum("type") == 8) {
			item.mTextDescription = "";
		} else {
			item.mTextDescription = jsonObj.getString("description");
		}
		item.mCurUserId = (int)jsonObj.getNum("user_id");
		item.mCurUserName = jsonObj.getString("user_name");
		item.mHeadUrl = jsonObj.getString("head_url");
		
		item.mVideoUrl = jsonObj.getString("video_url");
		item.mIsVideoSupport = (int)jsonObj.getNum("video_support");
		item.mVoiceFlag =(int) jsonObj.getNum("voice_flag");
		
		item.mBlogPicType = jsonObj.getString("blog_pic_type");
		
		item.mCommentCounts = jsonObj.getNum("comment_count");
		item.mSharedCount = jsonObj.getNum("share_count");
		item.mViewCount = (int)jsonObj.getNum("view_count");
		item.mShareId = jsonObj.getNum("share_id");
		item.mForwardComment = jsonObj.getString("forward_comment");
		item.mPhotoMainUrl = jsonObj.getString("photo_main");
		item.mPhotoLargeUrl = jsonObj.getString("photo_large");
		
		JsonObject userUrlsObj = jsonObj.getJsonObject("user_urls");
		if(userUrlsObj != null) {
			item.mTinyUrl = userUrlsObj.getString("tiny_url");
		}
		
		item.mGifUrl = jsonObj.getString("gif_url");
		item.mIsGif = (int)jsonObj.getNum("is_gif");
		
		JsonObject likeObj = jsonObj.getJsonObject("like");
		if(likeObj != null) {
			item.mLikeGid = likeObj.getString("gid");
			// Any nonzero is_like counts as liked.
			item.isLiked = (int)likeObj.getNum("is_like") != 0;
			item.mLikedCount = (int)likeObj.getNum("like_count");
		}
		
		JsonArray photoListArray = jsonObj.getJsonArray("photo_list");
		if(photoListArray != null && photoListArray.size() > 0) {
			JsonObject[] photoListJsonObj = new JsonObject[photoListArray.size()];
			photoListArray.copyInto(photoListJsonObj);
		}
		
		return item;
	}
	
	/**
     * 用富文本解析器处理标题
     */
    private SpannableStringBuilder handleTitle(String content){
    	// Empty or null titles yield null without parsing; otherwise the parse uses the current
    	// activity from VarComponent.
    	if(TextUtils.isEmpty(content)) {
    		return null;
    	}
    	
        return RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), content);
    }
    
    /**
     * Trims a freshly parsed, newest-first batch so that appending it below the tab's current list
     * adds only items older than that list's oldest entry. Index 0 of both lists is treated as
     * newest. A refresh or an empty batch returns a copy unchanged, and an empty current list lets
     * the whole batch through. A null result means nothing should be appended.
     */
    public synchronized ArrayList<LookAroundFeedItem> invalidRemoval(ArrayList<LookAroundFeedItem> list, int type, boolean isAdd) {
    	Log.i("changxin", "invalidRemoval: type is " + type + ", isAdd is " + isAdd);
		ArrayList<LookAroundFeedItem> tmpList = new ArrayList<LookAroundFeedItem>();
		tmpList.addAll(list);
		Log.i("changxin", "tmpList.addAll");
    	
    	if(!isAdd || (tmpList == null || tmpList.size() == 0)) {
    		Log.i("changxin", "tmpList is null");
    		return tmpList;
    	}
    	
    	Log.i("changxin", "before curList");
    	ArrayList<LookAroundFeedItem> curList = new ArrayList<LookAroundFeedItem>();
    	if(mOnHotSpotListener != null) {
    		curList.addAll(mOnHotSpotListener.getCurrentDataList(type));
    	}
    	Log.i("changxin", "after curList");
    	
    	if(curList == null || curList.size() == 0) {
    		Log.i("changxin", "curList is null");
    		return tmpList;
    	}
    	Log.i("changxin", "after curList == null || curList.size() == 0");
    	
    	/*
    	 * 1.获取两组数据的最新时间和最旧时间的简略情况
    	 * 2.新取的数据的最后一个数据（排过序）大于原数据中的第一个数据，直接返回
    	 * 3.新取的数据的第一个数据（排过序）小于原数据中的最后一个数据，返回tmplist
    	 * 4.新取的数据的第一个数据（排过序）大于原数据中的第一个数据，新取数据的最后一个数据小于原数据的最后一个元素，返回新取数据的一个子集
    	 * 5.新取的数据的最后一个数据（排过序）大于原数据中的最后一个数据，直接返回null
    	 * 6.新取的数据的最后一个数据（排过序）小于原数据中的最后一个数据，并且最后一个数据小于原数据的最后一个元素，返回新取数据的一个子集
    	 */ 
    	
    	int tmpSize = tmpList.size();
    	int curSize = curList.size();
    	
    	// The whole batch is at or above the current newest, so there is nothing to append.
    	// Example: current [100, 90] with batch [120, 110] returns null.
    	if(tmpList.get(tmpSize - 1).mPublishTimeMillis >= curList.get(0).mPublishTimeMillis) {
    		Log.i("changxin", "新取回来的最后一项都比当前列表中的第一项新，抛弃新取的数据");
    		return null;
    	}
    	
    	// The whole batch is no newer than the current oldest, so all of it is appended. Example:
    	// current [100, 90] with batch [90, 70] is kept whole.
    	if(tmpList.get(0).mPublishTimeMillis <= curList.get(curSize - 1).mPublishTimeMillis) {
    		Log.i("changxin", "新取回来的第一项都比当前列表中的最后一项旧，全部添加");
    		return tmpList;
    	}
    	
    	// The batch starts above the current newest, so only a tail older than the current oldest
    	// is kept. Example: current [100, 90] with batch [120, 110, 95, 50] stops the scan at
    	// index 3 and returns [50].
    	if(tmpList.get(0).mPublishTimeMillis > curList.get(0).mPublishTimeMillis) {
    		if(tmpList.get(tmpSize - 1).mPublishTimeMillis < curList.get(curSize - 1).mPublishTimeMillis) {
    			int i = 0;
    			long curlastItemMillis = curList.get(curSize - 1).mPublishTimeMillis;
    			// The scan stops at the first item strictly older than the current oldest. In this
    			// branch the batch's last item is strictly older, so a stop is reached no later
    			// than the last index.
    			for(; i < tmpSize - 1; i++) {
    				if(curlastItemMillis <= tmpList.get(i).mPublishTimeMillis) {
    					continue;
    				} else {
    					break;
    				}
    			}
    			
    			if(i < 0 || i > (tmpSize - 1)) {
    				Log.i("changxin", "i >= 0 && i <= tmpSize - 1, return null");
    				return null;
    			}
    			ArrayList<LookAroundFeedItem> subList = new ArrayList<LookAroundFeedItem>(tmpList.subList(i, tmpSize));
    			if(subList == null || subList.size() == 0) {
    				Log.i("changxin", "subList == null || subList.size() == 0");
    				return null;
    			}
    			Log.i("changxin", "return subList");
    			return subList;
    		} else {
    			Log.i("changxin", "新取回来的最后一项比当前列表中的最后一项新,不添加");
    			return null;
    		}
    	}
    	
    	// The batch starts inside the current range. If it also ends above the current oldest, it
    	// lies wholly within the current list and is dropped.
    	if(tmpList.get(tmpSize - 1).mPublishTimeMillis > curList.get(curSize - 1).mPublishTimeMillis) {
    		Log.i("changxin", "新取回来的最后一项比当前列表中的最后一项新,新取回来的数据包含在老数据中,不添加");
    		return null;
    	}
    	
		int i = 0;
		long mCurlastItemMillis = curList.get(curSize - 1).mPublishTimeMillis;
		// Example: current [100, 90, 80] with batch [95, 85, 80, 70, 60] breaks at index 3 and
		// returns [70, 60]. If the batch ends exactly at the current oldest, no item is strictly
		// older, i reaches tmpSize and null is returned.
		for(; i < tmpSize; i++) {
			if(mCurlastItemMillis <= tmpList.get(i).mPublishTimeMillis ) {
				continue;
			} else {
				break;
			}
		}
		
		if(i < 0 || i > (tmpSize - 1)) {
			Log.i("changxin", "i >= 0 && i <= tmpSize - 1, return null ------ 2");
			return null;
		}
		
		ArrayList<LookAroundFeedItem> subList = new ArrayList<LookAroundFeedItem>(tmpList.subList(i, tmpSize));
		if(subList == null || subList.size() == 0) {
			Log.i("changxin", "subList == null || subList.size() == 0, return ------ 2");
			return null;
		}
		Log.i("changxin", "return subList ------ 2");
		return subList;
    }
    
    /**
     * Inserts a date-header item of type 6 before the first item of each calendar day and stamps
     * every item with its day text. Days are compared by keys of the form year*10000 + month*100 +
     * day in the device's local time zone. Returns null for a null or empty list.
     */
    public synchronized ArrayList<LookAroundFeedItem> addTimeTips(ArrayList<LookAroundFeedItem> list, boolean isAdd, long time) {
    	Log.i("changxin", "addTimeTips: isAdd is " + isAdd + ", lastFeedTime is " + time);
    	if(list == null) {
    		return null;
    	}
    	ArrayList<LookAroundFeedItem> tmpList = new ArrayList<LookAroundFeedItem>();
    	tmpList.addAll(list);
    	
    	if(tmpList == null || tmpList.size() == 0) {
    		return null;
    	}
    	
    	long preLongTime = Long.MAX_VALUE;
    	// When appending with a positive reference time, that time's day is the starting key, so a
    	// batch that continues the same day gets no header at its top. Otherwise Long.MAX_VALUE
    	// forces a header before the first item.
    	if(isAdd && time > 0) {
    		Date date = new Date(time);
    		preLongTime = (date.getYear() + 1900) * 10000L + (date.getMonth() + 1) * 100 + date.getDate();
    	}
    	
    	for(int i = 0; i < tmpList.size(); i++) {
    		LookAroundFeedItem item = tmpList.get(i);
    		long millisTime = item.mPublishTimeMillis;
    		Date date = new Date(millisTime);
    		int year = date.getYear() + 1900;
    		int month = date.getMonth() + 1;
    		int day = date.getDate();
    		int dayOfWeek = date.getDay();
    		
    		long curLongTime = year * 10000L + month * 100 + day;
    		String curStrTime = year + "." + month + "." + day + " " + getChineseTextWeek(dayOfWeek);
    		// Keys only fall in a newest-first list, so a smaller key means a new day. The header
    		// goes in at i and shifts the item to i + 1; the next pass meets the same item again,
    		// finds an equal key and only restamps it.
    		if(curLongTime < preLongTime)  {
    			LookAroundFeedItem timeTipsItem = new LookAroundFeedItem();
    			timeTipsItem.mItemType = 6;//type为6时为日期提示项
    			timeTipsItem.mTimeContent = curStrTime;
    			// The header is one millisecond newer than its item, so it stays ahead of that
    			// item in newest-first order.
    			timeTipsItem.mPublishTimeMillis = millisTime + 1;
    			tmpList.add(i, timeTipsItem);
    			preLongTime = curLongTime;
    		}
    		
    		item.mTimeContent = curStrTime;
    	}
    	
    	return tmpList;
    }

	/**
	 * Maps Date.getDay's 0 (Sunday) through 6 (Saturday) to Chinese weekday names; any other value
	 * falls back to Monday's name.
	 */
	private String getChineseTextWeek(int dayOfWeek) {
		String strWeek = null;

		switch(dayOfWeek) {
		case 0:
			strWeek = "星期日";
			break;
		case 1:
			strWeek = "星期一";
			break;
		case 2:
			strWeek = "星期二";
			break;
		case 3:
			strWeek = "星期三";
			break;
		case 4:
			strWeek = "星期四";
			break;
		case 5:
			strWeek = "星期五";
			break;
		case 6:
			strWeek = "星期六";
			break;
		}

		if(TextUtils.isEmpty(strWeek)) {
			strWeek = "星期一";
		}

		return strWeek;
	}
    
    /**
     * setDataFlag receives a tab id, whether the batch is appended, the server's total count and
     * the response's item count. It returns a millisecond time that serves as the previous day for
     * date headers. getCurrentDataList returns the tab's shown items, which invalidRemoval treats
     * as newest first.
     */
    public interface onHotSpotListener {
    	public long setDataFlag(int category, boolean isAddToBottom, int totalCount, int reponseCount);
    	public ArrayList<LookAroundFeedItem> getCurrentDataList(int category);
    }
    
    public void registerOnHotSpotListener(onHotSpotListener listener) {
    	mOnHotSpotListener = listener;
    }
    
    public void clearOnHotSpotListener() {
    	mOnHotSpotListener = null;
    }
}
