/*
 * Loads the at-tags and comment tags of one photo and hands the parsed lists to a listener. It
 * reads first from a JSON file cache keyed by uid and photo id, and otherwise from the network.
 * loadTagList queues each request on one background thread, so requests run one after another in
 * submission order and cache hits notify the listener on that thread. A successful network
 * response is written to the cache when needCache is set, then parsed the same way as a cached
 * one. Cache entries can be dropped singly or, on a separate thread, for a list of photos.
 */
package com.obvadex.renren.android.photo.tag;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetTagListHelper {

	/**
	 * This flag is static, so turning it off stops cache writes for every caller. Reads from the
	 * cache still happen.
	 */
	public static boolean needCache = true;

	/**
	 * There is one worker thread, so concurrent loadTagList calls are handled strictly one at a
	 * time.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public static GetTagListHelper getTagListHelper() {
		return Singleton.instance;
	}

	/**
	 * Holder idiom: the JVM creates the instance once, on the first getTagListHelper call, without
	 * explicit locking.
	 */
	private static class Singleton {
		public static final GetTagListHelper instance = new GetTagListHelper();
	}

	private static final String TAG = "GetTagListHelper";

	public void loadTagList(final long uid, final long pid, final TagLoadListener tagLoadListener) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// The cache key is uid&pid; for example, uid 7 and pid 42 read entry 7&42.
				JsonValue jsonValue = getTagListForCache(uid, pid);
				if (jsonValue != null) {
					// The listener's static type here is TagLoadListener, so this call binds to
					// the first parseJsonData overload even when a TagLoadCompleteListener is
					// passed.
					parseJsonData(uid, pid, jsonValue, tagLoadListener);
					Methods.logInfo(TAG, "从缓存读取到标签列表 uid = " + uid + "  photoId = " + pid);
				} else {
					getAllTagListFromNetWork(uid, pid, tagLoadListener);
				}
			}
		});
	}

	public void parseJsonData(long uid, long pid, JsonValue jsonValue, TagLoadListener tagLoadListener) {
		// With no data, the listener gets onSuccess with two null lists. The cast below then
		// yields null, so no second call follows.
		if (jsonValue == null) {
			if (tagLoadListener != null) {
				tagLoadListener.onSuccess(uid, pid, null, null);
			}
		}
		ArrayList<AtTag> atTags = new ArrayList<AtTag>();
		ArrayList<CommentTag> commentTags = new ArrayList<CommentTag>();
		JsonObject response = (JsonObject) jsonValue;
		if (response != null) {
			// at 标签
			if (response.containsKey("photo_tag")) {
				JsonObject photoTag = response.getJsonObject("photo_tag");
				if (photoTag != null) {
					if (photoTag.containsKey("tag_list")) {
						JsonArray tagList = photoTag.getJsonArray("tag_list");
						if (tagList != null && tagList.size() > 0) {
							for (int i = 0; i < tagList.size(); i++) {
								// Each array element is cast to JsonObject and turned into one
								// AtTag, keeping the server's order.
								atTags.add(parseAtTag((JsonObject) tagList.get(i)));
							}
						}
					}
				}
			}

			if (response.containsKey("photo_comment_tag")) {
				JsonObject photoTag = response.getJsonObject("photo_comment_tag");
				if (photoTag != null) {
					if (photoTag.containsKey("comment_tag_list")) {
						JsonArray tagList = photoTag.getJsonArray("comment_tag_list");
						if (tagList != null && tagList.size() > 0) {
							for (int i = 0; i < tagList.size(); i++) {
								commentTags.add(parseCommentTag((JsonObject) tagList.get(i)));
							}
						}
					}
				}
			}

			if (tagLoadListener != null) {
				tagLoadListener.onSuccess(uid, pid, atTags, commentTags);
			}
		}

	}

	/**
	 * Parses the same way as the overload above, but a null value produces no listener call at
	 * all, and onFail is never called here.
	 */
	public void parseJsonData(long uid, long pid, JsonValue jsonValue, TagLoadCompleteListener tagLoadListener) {
		ArrayList<AtTag> atTags = new ArrayList<AtTag>();
		ArrayList<CommentTag> commentTags = new ArrayList<CommentTag>();
		JsonObject response = (JsonObject) jsonValue;
		if (response != null) {
			// at 标签
			if (response.containsKey("photo_tag")) {
				JsonObject photoTag = response.getJsonObject("photo_tag");
				if (photoTag != null) {
					if (photoTag.containsKey("tag_list")) {
						JsonArray tagList = photoTag.getJsonArray("tag_list");
						if (tagList != null && tagList.size() > 0) {
							for (int i = 0; i < tagList.size(); i++) {
								atTags.add(parseAtTag((JsonObject) tagList.get(i)));
							}
						}
					}
				}
			}

			if (response.containsKey("photo_comment_tag")) {
				JsonObject photoTag = response.getJsonObject("photo_comment_tag");
				if (photoTag != null) {
					if (photoTag.containsKey("comment_tag_list")) {
						JsonArray tagList = photoTag.getJsonArray("comment_tag_list");
						if (tagList != null && tagList.size() > 0) {
							for (int i = 0; i < tagList.size(); i++) {
								commentTags.add(parseCommentTag((JsonObject) tagList.get(i)));
							}
						}
					}
				}
			}

			if (tagLoadListener != null) {
				tagLoadListener.onSuccess(uid, pid, atTags, commentTags);
			}
		}

	}

	public AtTag parseAtTag(JsonObject object) {
		AtTag atTag = new AtTag();
		atTag.id = object.getNum("id");
		atTag.frameHeight = object.getNum("frame_height");
		atTag.frameWidth = object.getNum("frame_width");
		atTag.leftToPhoto = object.getNum("left_to_photo");
		atTag.topToPhoto = object.getNum("top_to_photo");
		// Centre coordinates and direction are narrowed to int, unlike the long frame and offset
		// fields.
		atTag.centerLeftToPhoto = (int) object.getNum("center_left_to_photo");
		atTag.centerTopToPhoto = (int) object.getNum("center_top_to_photo");
		atTag.targetId = object.getNum("target_id");
		atTag.targetName = object.getString("target_name");
		atTag.tagDirection = (int) object.getNum("tag_directions");
		return atTag;
	}

	public CommentTag parseCommentTag(JsonObject object) {
		CommentTag commentTag = new CommentTag();
		commentTag.id = object.getNum("id");
		commentTag.leftToPhoto = (int) object.getNum("left_to_photo");
		commentTag.topToPhoto = (int) object.getNum("top_to_photo");
		commentTag.commentId = object.getNum("comment_id");
		commentTag.content = object.getString("comment_content");
		commentTag.userId = object.getNum("user_id");
		commentTag.ownerId = object.getNum("owner_id");
		commentTag.headUrl = object.getString("user_tiny_url");
		return commentTag;
	}

	public interface TagLoadListener {
		public void onSuccess(long uid, long pid, ArrayList<AtTag> atTags, ArrayList<CommentTag> commentTags);
	}

	/**
	 * Adds a failure callback. Only the network path calls it, and only when the response is null
	 * or reports an error.
	 */
	public interface TagLoadCompleteListener extends TagLoadListener {
		public void onFail();
	}

	private void getAllTagListFromNetWork(final long uid, final long photoId, final TagLoadListener tagLoadListener) {
		Methods.logInfo(TAG, "从网络读取 uid = " + uid + "  photoId = " + photoId);
		ServiceProvider.getAllTagList(uid, photoId, new INetResponse() {
			@Override
			public void response(INetRequest iNetRequest, JsonValue jsonValue) {
				// Only a non-null, error-free response is cached and parsed. Otherwise a
				// TagLoadCompleteListener gets onFail and other listeners get no call.
				if (jsonValue != null) {
					JsonObject response = (JsonObject) jsonValue;
					if (Methods.noError(iNetRequest, response)) {
						if (needCache) {
							// The cache is written before parsing, so the entry is kept even if
							// parsing then fails.
							saveTagListData(uid, photoId, response);
						}
						parseJsonData(uid, photoId, response, tagLoadListener);
						return;
					}
				}
				if (tagLoadListener instanceof TagLoadCompleteListener) {
					((TagLoadCompleteListener) tagLoadListener).onFail();
				}
			}
		}, false);
	}

	private void saveTagListData(long uid, long photoId, JsonObject jsonObject) {
		JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PHOTO_TAG_LIST,
				uid + "&" + photoId, jsonObject);
	}

	private JsonValue getTagListForCache(long uid, long pid) {
		return JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PHOTO_TAG_LIST,
				uid + "&" + pid);
	}

	public void deleteTagListOfCache(long uid, long pid) {
		JasonFileUtil.deleteCache(JasonFileUtil.JASONCACHETYPE.PHOTO_TAG_LIST, uid + "&" + pid);
	}

	/**
	 * Runs on a new thread of its own rather than the executor, so its order relative to queued
	 * loads is not fixed. A null or empty id list does nothing.
	 */
	public void clearAllTag(final long uid, final List<Long> photoIds) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (photoIds == null || (photoIds != null && photoIds.size() == 0)) {
					return ;
				}
				for (long photoId : photoIds) {
					deleteTagListOfCache(uid, photoId);
				}
			}
		}).start();
	}
	
}
