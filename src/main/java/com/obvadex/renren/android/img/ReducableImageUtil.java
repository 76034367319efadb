/*
 * Rewrites image URLs on whitelisted hosts so the server returns a copy scaled to the view's
 * measured pixel width, then loads that copy into a recycling image view. The two public loaders
 * each pick a width whitelist (proportional or square) and pass it to loadReducableImage. That
 * method waits for measurement if needed, builds the URL through getUrlWithAcuricyInList and
 * attaches a listener. If the scaled image fails to load, the listener reloads the original URL
 * instead. The whitelists are built once in static initializers, sorted by width and deduplicated
 * before any lookup uses them.
 */
package com.obvadex.renren.android.img;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.log.RenrenLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * 针对实时缩图服务而开发的工具类，及使用的图片加载工具类。
 * 白名单列表硬编码在这里，白名单变化时这里也需要做相应的修改。
 */
public class ReducableImageUtil {
	/**
	 * Log tag used by every log call in this class, and the base of TAG_FOR_STATISTIC.
	 */
	private final static String TAG_WENCHENG = "dev.user:"
			+ ReducableImageUtil.class.getSimpleName();
	/**
	 * <p>
	 * 这里列出了所有使用实时缩图功能的场景名称。<br />
	 * 调用实时缩图接口的地方，建议事先在不同的场景提前定义好该场景的名称。方便后续做统计。
	 */
	public static class ReducableBusiness {
		/**
		 * Scene names meant for the business argument of the public loaders; the listener stores
		 * the value alongside the original URL.
		 */
		public final static String SEE_WORLD_HOME_BANNER = "看世界首页:Banner推广位";
		public final static String SEE_WORLD_HOME_SQUARE_BACKGROUND = "看世界首页:方块背景";
		public final static String SUBSCRIBLE_HOME_ALBUM = "订阅号主页:相册预览图";
		public final static String SUBSCRIBLE_HOME_BLOG = "订阅号主页:日志预览图";
		public final static String SUBSCRIBLE_HOME_COVER = "订阅号主页:封面";
		public final static String SUBSCRIBLE_HOME_VIDEO = "订阅号主页:视频预览图";
	}

	public final static String TAG_FOR_STATISTIC = TAG_WENCHENG + ":STATISTIC";
	private static final boolean USE_REDUCABLE = true;
	/**
	 * 下面是白名单中的域名列表，如果URL中含有下面列表中的任一域名，就可以使用实时缩图功能
	 */
	private final static ArrayList<String> REDUCABLE_DOMAINS = new ArrayList<String>() {
		private static final long serialVersionUID = 7148527345673803961L;

		{
			// Matched by plain substring search in inReducableDomains, so a domain appearing
			// anywhere in the URL, path included, qualifies.
			this.add("fmnp.rrimg.com");
			this.add("fmn.rrfmn.com");
			this.add("fmn.rrimg.com");
			this.add("fmn.xnpic.com");
		}
	};

	/**
	 * 比较器，按宽度比较两个WhiteNameItem。
	 * 必须在白名单列表之前初始化，列表的初始化会用到它。
	 */
	private static final Comparator<WhiteNameItem> WHITE_NAME_COMPARATOR = new Comparator<WhiteNameItem>() {
		@Override
		public int compare(final WhiteNameItem first, final WhiteNameItem second) {
			// Orders items by ascending width; equal widths compare as 0, which is how
			// removeRepeated detects duplicates.
			return first.mWidth - second.mWidth;
		}
	};

	/**
	 * 下面是实时缩图的白名单，该白名单只是对于等比缩放的原图有用。 如果需要对图片进行剪切，则必须使用方形图片的缩图列表。
	 */
	private static final ArrayList<WhiteNameItem> WIDTH_ONLY_WHITE_LIST = new ArrayList<WhiteNameItem>() {
		private static final long serialVersionUID = -2227769251980971178L;

		{
			// Insertion order does not matter, because the list is sorted by width below; for
			// example, 240 ends up between 225 and 298.
			this.add(new WhiteNameItem(120, "/p/m2w120hq85lt_"));
			this.add(new WhiteNameItem(225, "/p/m2w225hq85lt_"));
			this.add(new WhiteNameItem(298, "/p/m2w298hq85lt_"));
			this.add(new WhiteNameItem(350, "/p/m2w350hq85lt_"));
			this.add(new WhiteNameItem(512, "/p/m2w512hq85lt_"));
			this.add(new WhiteNameItem(240, "/p/m2w240hq85lt_"));
			this.add(new WhiteNameItem(480, "/p/m2w480hq85lt_"));
			this.add(new WhiteNameItem(640, "/p/m2w640hq85lt_"));
			this.add(new WhiteNameItem(720, "/p/m2w720hq85lt_"));
			this.add(new WhiteNameItem(1080, "/p/m2w1080hq85lt_"));
			// Sorting must come before removeRepeated, which only drops adjacent equal widths.
			// Collections.sort is stable, so the first-added entry of a width is the one kept.
			Collections.sort(this, WHITE_NAME_COMPARATOR);
			ReducableImageUtil.removeRepeated(this);
		}
	};

	/**
	 * 该列表是用在方形图片的缩图上面。
	 */
	private final static ArrayList<WhiteNameItem> SQURARED_WHITE_LIST = new ArrayList<WhiteNameItem>() {
		private static final long serialVersionUID = -9121605638381186516L;

		{
			this.add(new WhiteNameItem(33, "/p/m3w33h33q85lt_"));
			this.add(new WhiteNameItem(44, "/p/m3w44h44q85lt_"));
			this.add(new WhiteNameItem(66, "/p/m3w66h66q85lt_"));
			this.add(new WhiteNameItem(88, "/p/m3w88h88q85lt_"));
			this.add(new WhiteNameItem(45, "/p/m3w45h45q85lt_"));
			this.add(new WhiteNameItem(60, "/p/m3w60h60q85lt_"));
			this.add(new WhiteNameItem(90, "/p/m3w90h90q85lt_"));
			this.add(new WhiteNameItem(120, "/p/m3w120h120q85lt_"));
			// Widths 60 and 120 are each added twice. After sorting they sit side by side, and
			// removeRepeated keeps one of each, leaving 11 entries.
			this.add(new WhiteNameItem(60, "/p/m3w60h60q85lt_"));
			this.add(new WhiteNameItem(120, "/p/m3w120h120q85lt_"));
			this.add(new WhiteNameItem(160, "/p/m3w160h160q85lt_"));
			this.add(new WhiteNameItem(180, "/p/m3w180h180q85lt_"));
			this.add(new WhiteNameItem(270, "/p/m3w270h270q85lt_"));
			Collections.sort(this, WHITE_NAME_COMPARATOR);
			ReducableImageUtil.removeRepeated(this);
		}
	};
	/**
	 * 定义的白名单缩图列表对应的类,mWidth表示宽度,mWhiteName表示宽度对应的缩图链接的组成成分
	 */
	private static class WhiteNameItem {
		/**
		 * Pixel width compared against the view's measured width; mWhiteName is the segment
		 * spliced into the URL before its last path segment.
		 */
		public int mWidth;
		public String mWhiteName;

		public WhiteNameItem(final int width, final String whiteName) {
			this.mWidth = width;
			this.mWhiteName = whiteName;
		}
	}

	/**
	 * 判断给定的URL的域名是否支持实时缩图功能。
	 * 
	 * @param url
	 * @return 如果支持，返回true，否则返回false
	 */
	private static boolean inReducableDomains(final String url) {
		// A null URL counts as not reducable rather than throwing.
		if(url == null) {
			return false;
		}
		boolean isContained = false;
		for (final String domain : REDUCABLE_DOMAINS) {
			if (url.contains(domain)) {
				return true;
			}
		}
		return isContained;
	}

	/**
	 * 移除掉已排序列表中宽度相同的相邻项
	 * 
	 * @param whiteNameList
	 */
	private static void removeRepeated(final ArrayList<WhiteNameItem> whiteNameList) {
		if (whiteNameList == null) {
			return;
		}
		// Walks from the end, so removing at index never shifts items still to be compared. For
		// widths 60, 60, 66 the second 60 is removed, leaving 60, 66.
		for (int index = whiteNameList.size() - 1; index > 0; index--) {
			final WhiteNameItem leftItem = whiteNameList.get(index - 1);
			final WhiteNameItem rightItem = whiteNameList.get(index);
			if (WHITE_NAME_COMPARATOR.compare(leftItem, rightItem) == 0) {
				whiteNameList.remove(index);
			}
		}
	}

	/**
	 * 在给定的升续排序的列表中搜索恰好大于等于给定width值所对应的正确的WhiteNameItem，
	 * 如果没有则返回列表中最大的一项。
	 * 
	 * @param requestedWidth
	 * @param whiteNameList
	 * @return
	 */
	private static WhiteNameItem getCorrectWhiteNameItem(final int requestedWidth, final ArrayList<WhiteNameItem> whiteNameList) {
		// A null list, an empty list or a non-positive width yields null, which the caller turns
		// into returning the original URL.
		if (whiteNameList != null && requestedWidth > 0 && whiteNameList.size() > 0) {
			final Iterator<WhiteNameItem> iterator = whiteNameList.iterator();
			WhiteNameItem whiteNameItem = null;
			while (iterator.hasNext()) {
				whiteNameItem = iterator.next();
				// The first entry at least as wide as the request wins, so the image is never
				// scaled below the view; a request of 300 against the width-only list returns 350.
				if (requestedWidth <= whiteNameItem.mWidth) {
					return whiteNameItem;
				}
			}
			// Requests wider than every entry fall back to the largest one; a request of 2000
			// returns the 1080 entry.
			return whiteNameList.get(whiteNameList.size() - 1);
		}
		return null;

	}

	/**
	 * 匹配URL中已有的缩图路径，如“/p/m3w270h380q90lt_”
	 */
	private final static String WHITE_NAME_SPIT = "/p/m[0-9]+w[0-9]*h[0-9]*q[0-9]+lt_";

	/**
	 * 给定原始图片链接，及所对应的图片要显示的宽度，如果适合使用实时缩图，
	 * 就返回缩图过后的链接地址。如果不适合使用缩图就直接返回原来的链接地址。
	 * 
	 * @param whiteNameList
	 *            缩图白名单列表
	 * @param originalUrl
	 *            原高清图的链接地址
	 * @param requestedWidthPixel
	 *            图片的宽度
	 * @return 缩图过后的图片地址。如果不适合缩图就返回原来的图片地址
	 */
	private static String getUrlWithAcuricyInList(final ArrayList<WhiteNameItem> whiteNameList, final String originalUrl, final int requestedWidthPixel) {
		// Every early return below hands back the URL unchanged, so callers can always load
		// whatever this returns.
		RenrenLog.v(TAG_WENCHENG, "尝试使用实时缩图服务...\n请求的宽度为:requestedWidthPixel=" + requestedWidthPixel + "\n原始地址为:originalUrl=" + originalUrl);

		if (TextUtils.isEmpty(originalUrl)) {
			RenrenLog.v(TAG_WENCHENG, "使用实时缩图服务失败:原图URL为空!");
			return originalUrl;
		}
		if (requestedWidthPixel <= 0) {
			RenrenLog.v(TAG_WENCHENG, "使用实时缩图服务失败:请求尺寸不合法!");
			return originalUrl;
		}
		if (!inReducableDomains(originalUrl)) {
			RenrenLog.v(TAG_WENCHENG, "使用实时缩图服务失败:不在可缩图的域名列表中!");
			return originalUrl;
		}
		// Case-sensitive suffix check; GIF URLs are returned unscaled.
		if (originalUrl.endsWith(".gif")) {
			RenrenLog.v(TAG_WENCHENG, "使用实时缩图服务失败:GIF图片将返回原图!");
			return originalUrl;
		}
		final WhiteNameItem whiteNameItem = ReducableImageUtil.getCorrectWhiteNameItem(requestedWidthPixel, whiteNameList);
		if (whiteNameItem == null) {
			RenrenLog.v(TAG_WENCHENG, "使用实时缩图服务失败:查找白名单失败!");
			return originalUrl;
		}
		// 将原URL中的/p/m*w****q**lt_(注意下标为0的斜杠不去掉)去掉
		String url = originalUrl.replaceAll(WHITE_NAME_SPIT, "/");
		// 下面就是把“/p/m*w****q**lt_”插入到URL的最后一个斜杠的位置
		final String mainUrl = url.substring(0, url.lastIndexOf("/"));
		// Worked case: 'a/b/p/m2w120hq85lt_x.jpg' first loses its old segment and becomes
		// 'a/b/x.jpg'. Then mainUrl is 'a/b' and lastName is 'x.jpg', and the 350 entry gives
		// 'a/b/p/m2w350hq85lt_x.jpg'. The pattern allows digits or none after h, so existing
		// segments of either list's form are stripped.
		final String lastName = url.substring(mainUrl.length() + 1);
		url = mainUrl + whiteNameItem.mWhiteName + lastName;
		RenrenLog.v(TAG_WENCHENG, "使用实时缩图服务成功!\n缩图后的地址为: url=" + url);
		return url;
	}

	/**
	 * <p>
	 * 通过实时缩图服务加载方形图片缩图。
	 * 
	 * @param originalUrl
	 * @param imageView
	 * @param options
	 * @param business
	 */
	public static void loadSquaredReducableImage(final String originalUrl, final AutoAttachRecyclingImageView imageView, final LoadOptions options, final String business) {
		RenrenLog.v(TAG_WENCHENG, "加载方形图片缩图");
		// The square list is for cropped images, while proportional scaling uses the width-only
		// list.
		ReducableImageUtil.loadReducableImage(originalUrl, imageView, options, SQURARED_WHITE_LIST, business);
	}

	/**
	 * 通过实时缩图服务加载只指定宽度的图片缩图。
	 * 
	 * @param originalUrl
	 * @param imageView
	 * @param options
	 * @param business
	 */
	public static void loadWidthOnlyReducableImage(final String originalUrl, final AutoAttachRecyclingImageView imageView, final LoadOptions options, final String business) {
		RenrenLog.v(TAG_WENCHENG, "加载只指定宽度的图片缩图");
		ReducableImageUtil.loadReducableImage(originalUrl, imageView, options, WIDTH_ONLY_WHITE_LIST, business);
	}

	/**
	 * 加载实时缩图的图片
	 * 
	 * @param originalUrl
	 * @param imageView
	 * @param options
	 * @param whiteNameList
	 * @param business
	 */
	private static void loadReducableImage(final String originalUrl, final AutoAttachRecyclingImageView imageView, final LoadOptions options, final ArrayList<WhiteNameItem> whiteNameList, final String business) {
		// Nothing is loaded when the view or the list is null. A null URL still goes through, and
		// getUrlWithAcuricyInList returns it unchanged.
		if (imageView == null || whiteNameList == null) {
			return;
		}
		// A new listener is made for each load, so a failure can fall back to this call's
		// originalUrl.
		final ImageLoadingListener imageLoadingListener = new ReducableImageLoadingListener(originalUrl, business);//用来加载缩图失败:恢复加载原图
		final int width /* 这里用像素作为单位 */= imageView.getMeasuredWidth();
		// A measured width of 0 means the view has not been laid out yet.
		if (width == 0) {
			// 如果imageView的宽度未测量出来，就使用AsyncTask获取是宽度。根据宽度进行加载图片。
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Object doInBackground(Object... arg0) {
					// No background work happens here; the task only defers onPostExecute to a
					// later turn of the main thread, by which point the view may have been
					// measured.
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					// The width is read again after the deferral. If it is still 0, the URL
					// builder rejects it and the original URL is loaded.
					final int width = imageView.getMeasuredWidth();
					final String url = ReducableImageUtil.getUrlWithAcuricyInList(whiteNameList, originalUrl, width);
					imageView.loadImage(url, options, imageLoadingListener);
				}
			}.execute();
		} else {
			final String url = ReducableImageUtil.getUrlWithAcuricyInList(whiteNameList, originalUrl, width);
			imageView.loadImage(url, options, imageLoadingListener);
			
		}
	}

	/**
	 * 图片加载过程中回调。
	 */
	public static class ReducableImageLoadingListener extends BaseImageLoadingListener {
		public boolean mLoadFromNet = false;
		private Date mStartTime;
		private final SimpleDateFormat mFomater = new SimpleDateFormat(
				"yyyy-MM-DD HH:mm:ss.SSS");
		/** 原图的URL */
		private String mOriginalUrl;
		/** 加载的图片的场景名字 */
		private String mBusiness;

		public ReducableImageLoadingListener(final String originalUrl, final String business) {
			this.mOriginalUrl = originalUrl;
			this.mBusiness = business;
		}

		@Override
		public void onLoadingStarted(final String imageUri, final RecyclingImageView view,
				final LoadOptions loadOptions) {
			super.onLoadingStarted(imageUri, view, loadOptions);
		}

		@Override
		public void onLoadingFailed(final String imageUri, final RecyclingImageView view,
				final LoadOptions loadOptions, final FailReason failReason) {
			// The fallback only applies to AutoAttachRecyclingImageView views; other views get no
			// retry. The retry passes a null listener, so a failing original does not trigger
			// another retry.
			if (view instanceof AutoAttachRecyclingImageView) {
				final AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) view;
				RenrenLog.w(TAG_WENCHENG, "实时缩图加载失败:" + failReason + "\n尝试加载原图");
				imageView.loadImage(this.mOriginalUrl, loadOptions, null);
			}
		}

		@Override
		public void onLoadingComplete(final String imageUri, final RecyclingImageView view,
				final LoadOptions loadOptions, final Drawable loadedDrawable, final boolean isLoadedFromCache) {
			super.onLoadingComplete(imageUri, view, loadOptions, loadedDrawable, isLoadedFromCache);
		}
	}
}
