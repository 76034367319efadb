/*
 * Supplies the pages of a photo-viewing pager: each page inflates a layout holding a zoomable
 * photo view, a loading overlay with progress bar and a failure view, then loads the image for its
 * index from parallel lists of URLs, widths, heights and photo ids. setData fills or extends those
 * lists, and because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * rebuild its pages. On Wi-Fi, or for index 0, a page loads in instantiateItem; otherwise it loads
 * in setPrimaryItem when it becomes current. Both paths go through updateView, and on Wi-Fi the
 * neighbours are prefetched. mLoadListeners lets a prefetch of a URL pass progress and completion
 * to the visible page's listener, and tag views are kept per photo id so that showTags, hideTags
 * and zoom changes can reach them.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.photo.tag.GetTagListHelper;
import com.obvadex.renren.android.photo.tag.PhotoTagUpdater;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.RoteProgressBar;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import pl.droidsonroids.gif.GifDrawable;

public class RenrenPhotoAdapter extends RenrenPhotoBasePagerAdapter {
	static final int WRONG_PAGE = R.drawable.v5_0_1_photo_error;
	/** 所有的子view的加载监听 */
	private HashMap<String, BaseImageLoadingListener> mLoadListeners = new HashMap<String, BaseImageLoadingListener>();
	/**
	 * Holder of each instantiated page, keyed by adapter position: filled in instantiateItem,
	 * removed in destroyItem, and read by setPrimaryItem to load a page late when not on Wi-Fi.
	 */
	private HashMap<Integer, ViewHolder> mViews = new HashMap<Integer, ViewHolder>();
	/**
	 * Keyed by the photo id from getPid; each value is a Vector<PhotoTagView> built after that
	 * photo's tag list loads, so readers cast it back.
	 */
	private HashMap<Long, Object> mTagViewsMap = new HashMap<Long, Object>();
	private Context mContext;
	/**
	 * Result of RenrenPhotoUtil.checkImageType for the last URL that passed updateView; -1 means
	 * no image load is started for that page.
	 */
	private int mDownloadImgType;	
	// 大图的url list
	private List<String> mImageLargeUrls;
	
	/**
	 * When true, pages load as soon as they are instantiated and neighbours are prefetched; when
	 * false, only the selected page and index 0 load.
	 */
	private boolean isNetworkWIFI = false;
	/**
	 * Position last handled by setPrimaryItem; -1 means none, so the next setPrimaryItem call runs
	 * the load and prefetch step again.
	 */
	private int mLastPosition = -1;
	/**
	 * Positions whose image load completed; a position is removed on instantiate and on destroy so
	 * a rebuilt page is not reported as loaded before its new load finishes.
	 */
	private Set<Integer> mImgLoadedIndexes = new HashSet<Integer>();
	// 当前图片
	private int mCurrentPosition;
	/**
	 * Root layout of the page last passed to setPrimaryItem; null until the pager first calls it.
	 */
	private View mCurrentView;
    
    /**
     * Extra URL set by the longer setData overloads; loaded into the first page when its main load
     * starts in portrait.
     */
    private String tempUrl = null;
    /**
     * True until the page at firstComeInPosition starts loading, so the tempUrl step runs once per
     * adapter.
     */
    private boolean firstComeIn = true;
    /**
     * Position the viewer opened on; when it is 0, updateView also prefetches the neighbours of
     * index 0.
     */
    private int firstComeInPosition;
	public static final String TAG = "PhotoNewAdapter";
	/**
	 * Pixel sizes parallel to mImageLargeUrls; null or shorter lists make getImageWidth and
	 * getImageHeight return 0.
	 */
	List<Integer> mWidths;
	List<Integer> mHeights;
	/**
	 * Photo ids parallel to mImageLargeUrls; getPid turns a missing entry into 0.
	 */
	private List<Long> mPhotoIds;
	private long mUid;

	public RenrenPhotoAdapter(Context context) {
		mContext = context;
	}

	/**
	 * View references for one page, filled once in instantiateItem and captured by that page's
	 * load and layout callbacks.
	 */
	private static class ViewHolder {
		public RenrenPhotoView view;
		public View loading;
		public View mLoadFailedView;
		public RoteProgressBar loadingProgressBar;
	}

	/**
	 * Forgets page holders, dismisses any open delete dialog and drops all tag views; views
	 * already in the pager container are left in place.
	 */
	public void clearViewCache() {
		mViews.clear();
		if(deleteTagDialog != null && deleteTagDialog.isShowing()){
			deleteTagDialog.dismiss();
		}
		clearTagViewCache();
	}
	
	public void clearTagViewCache() {
		if(mTagViewsMap != null){
			mTagViewsMap.clear();
		}
	}
	
	/**
	 *
	 * @param newUrls 新url
	 * @param largeUrls 大图url
	 * @param photoType 添加方式
	 */
	public void setData(List<String> newUrls, List<String> largeUrls,
			List<Integer> widths, List<Integer> heights,int photoType,long uid, List<Long> photoIds) {
		// photoType -1 replaces the lists with synchronized copies, 0 prepends and 1 appends; any
		// other value only updates the uid and refreshes.
		mUid = uid;
		switch (photoType) {
		case -1:
			// 第一次进入
			mImageLargeUrls = Collections.synchronizedList(new ArrayList<>(largeUrls));
			// Under -1 a null widths, heights or photoIds argument leaves the earlier list in
			// place.
			if(widths != null)
				mWidths = Collections.synchronizedList(new ArrayList<>(widths));
			if(heights != null)
				mHeights = Collections.synchronizedList(new ArrayList<>(heights));
			if(photoIds != null)
				mPhotoIds = Collections.synchronizedList(new ArrayList<>(photoIds));
			break;
		case 0:
			// 前面加数据
			mImageLargeUrls.addAll(0, largeUrls);
			mWidths.addAll(0, widths);
			mHeights.addAll(0, heights);
			mPhotoIds.addAll(0, photoIds);
			break;
		case 1:
			// 后面加数据
			mImageLargeUrls.addAll(largeUrls);
			mWidths.addAll(widths);
			mHeights.addAll(heights);
			mPhotoIds.addAll(photoIds);
			break;
		default:
			break;
		}
		// With getItemPosition returning POSITION_NONE, this makes the pager destroy and
		// re-instantiate its pages against the new lists.
		notifyDataSetChanged();

	}
	public void setData(List<String> newUrls, List<String> largeUrls,
			List<Integer> widths, List<Integer> heights,int photoType,String hotResource
			,String tempurl ,long uid, List<Long> photoIds) {
		// Stores the first-page URL, then delegates to the basic setData.
		tempUrl = tempurl;
		setData(newUrls, largeUrls, widths, heights, photoType, uid, photoIds);
	}
	public void setData(List<String> newUrls, List<String> largeUrls,
			List<Integer> widths, List<Integer> heights,int photoType,String hotResource
			,String tempurl,int firstInPosition ,long uid, List<Long> photoIds) {
		// Records the opening position before delegating; mUid is assigned again further down the
		// chain.
		firstComeInPosition = firstInPosition;
		mUid = uid;
		setData(newUrls, largeUrls, widths, heights, photoType, hotResource,tempurl,uid, photoIds);
	}
	
	/**
	 * Read by instantiateItem and setPrimaryItem, so it should be set before pages are created.
	 */
	public void setIsNetworkWiFI(boolean isWiFi) {
		isNetworkWIFI = isWiFi;
	}

	/**
	 * Makes each tag view stored for pid visible; does nothing when that photo's tags are not
	 * loaded yet.
	 */
	public void showTags(long pid) {
	    if(mTagViewsMap!= null && mTagViewsMap.size()>0 ){
			Vector<PhotoTagView> tagViewList = (Vector<PhotoTagView>) mTagViewsMap.get(pid);
			if(tagViewList != null && tagViewList.size()>0){
				for(PhotoTagView tagView : tagViewList){
					if(tagView.getVisibility() != View.VISIBLE){
					    tagView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Hides each tag view stored for pid with GONE so they take no layout space.
	 */
	public void hideTags(long pid) {
		if(mTagViewsMap!= null && mTagViewsMap.size()>0 ){
			Vector<PhotoTagView> tagViewList = (Vector<PhotoTagView>) mTagViewsMap.get(pid);
			if(tagViewList != null && tagViewList.size()>0){
				for(PhotoTagView tagView : tagViewList){
					if(tagView.getVisibility() != View.GONE){
						tagView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Counts tag views built for pid; 0 when none are stored, which includes pages laid out in
	 * landscape, where tags are never loaded.
	 */
	public int getTagCount(long pid){
		int tagCount = 0;
		if(mTagViewsMap!= null && mTagViewsMap.size()>0 ){
			Vector<PhotoTagView> tagViewList = (Vector<PhotoTagView>) mTagViewsMap.get(pid);
			if(tagViewList != null && tagViewList.size()>0){
				tagCount = tagViewList.size();
			}
		}
		return tagCount;
	}
	@Override
	public int getCount() {
		// Page count is the URL list size, so setData with -1 must have run before the pager asks.
		return mImageLargeUrls.size();
	}

	/**
	 *
	 * @return 当前图片是否已经加载 true已加载
	 */
	public boolean isCurrentImageLoaded() {
		// True only after the current position's onLoadingComplete ran, including one forwarded
		// from a prefetch.
		return mImgLoadedIndexes.contains(mCurrentPosition);
	}

	/***
	 * 如果当前图片加载完成则保存到destFilePath
	 *
	 * @param destFilePath
	 * @return destFile
	 */
	public File saveCurrentImageTo(String destFilePath) {
	    // Passes the scaled download URL of the current position plus the bitmap now on screen,
	    // which is null for GIFs, to RecyclingUtils.
	    return RecyclingUtils.saveImageCacheTo(getCurrentLoadUri(), destFilePath,
				true, getCurrentBitmap());
	}

	/**
	 * Only a BitmapDrawable yields a bitmap; other drawables such as GIFs give null.
	 */
	public Bitmap getCurrentBitmap() {
		Bitmap bitmap = null;
		if (mCurrentView != null) {
			ImageView imageView = (ImageView) mCurrentView
					.findViewById(R.id.renren_photo_view);
			if (null != imageView) {
				Drawable d = imageView.getDrawable();
				if (d != null && d instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) d).getBitmap();
				}
			}
		}
		return bitmap;
	}

	private String getCurrentLoadUri() {
	    return getImageDownloadUrl(mCurrentPosition);
	}

    /**
     * Checks the data, validates the URL, classifies it and starts the load; an empty list shows a
     * toast and finishes the hosting Activity.
     */
    private void updateView(int position, ViewHolder imageView) {
        if (mImageLargeUrls == null || mImageLargeUrls.size() == 0) {
            Methods.showToast(mContext.getResources().getString
                    (R.string.PhotoNew_get_data_failed), false);
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        }
        if(!checkImageURL(mImageLargeUrls.get(position))){
            Methods.showToast(mContext.getResources().getString(R.string.PhotoNew_url_wrong), false);
            if(mContext instanceof RenrenPhotoActivity){
                RenrenPhotoActivity photoActivity =((RenrenPhotoActivity) mContext);
                // Hides the activity's loading background with -1 in place of a position, as
                // loadFailImage does.
                photoActivity.setLoadingBGGone(Thread.currentThread().getId(),-1);
            }
            // The neighbours of index 0 are prefetched here even after a URL failure;
            // downloadPhoto drops -1, so only index 1 is fetched.
            if(firstComeInPosition ==0 && position ==0){
                Log.d("preloading","updateView  当前的图片url出错 firstComeInPosition == 0  position = "+position);
                preLoading(position);
            }
            return;
        }
        // Type -1 skips setImageView, leaving the page without a load.
        mDownloadImgType = RenrenPhotoUtil.checkImageType(mImageLargeUrls.get(position));
        // 如果不是第一条错误页面
        if (mDownloadImgType != -1) {
            setImageView(position, imageView);
        }
        if(firstComeInPosition ==0 && position ==0){
            Log.d("preloading","updateView firstComeInPosition == 0  position = "+position);
            preLoading(position);
        }
    }

    /**
     * Builds load options, registers a listener under the download URL, starts the load and
     * attaches a zoom listener that keeps tags pinned to the photo.
     */
    private void setImageView(final int position, final ViewHolder holder) {
        final String loadingUrl = getImageDownloadUrl(position);
        LoadOptions loadingOptions = new LoadOptions();
        loadingOptions.imageOnFail = -1;
        loadingOptions.highQuality();
        // A GIF is detected by the raw URL suffix, and an empty URL counts as not GIF; GIFs
        // request GIF decoding, others request WebP.
        if(!TextUtils.isEmpty(mImageLargeUrls.get(position))?mImageLargeUrls.get(position).endsWith(".gif"):false) {
            loadingOptions.isGif = true;
        } else {
            loadingOptions.setRequestWebp(true);
        }
        BaseImageLoadingListener imageLoadListener = new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView iv, LoadOptions imageOptions) {
                super.onLoadingStarted(imageUri, iv, imageOptions);
                holder.loading.setVisibility(View.VISIBLE);
                // On the first start of the opening page, in portrait with a tempUrl, the view is
                // asked to load tempUrl and the loading background is hidden; firstComeIn clears
                // either way.
                if (firstComeIn && firstComeInPosition == position) {
                    boolean isPortrait =
                            mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    if (tempUrl != null
                            && isPortrait) {
                        holder.view.loadImage(tempUrl);
                        if(mContext instanceof RenrenPhotoActivity){
                            RenrenPhotoActivity photoActivity =((RenrenPhotoActivity) mContext);
                            photoActivity.setLoadingBGGone(Thread.currentThread().getId(),position);
                        }
                    }
                    firstComeIn = false;
                }
                if (DebugManager.isDebugManagerEnable()) {
                    RenrenPhotoDebugManager.getInstance().onLoadStart(loadingUrl, position, getImageWidth(position),
                            getImageHeight(position));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView iv, LoadOptions imageOptions, FailReason reason) {
                super.onLoadingFailed(imageUri, iv, imageOptions, reason);
                // Failure shows a toast and the page's own failure view, hides the overlay and
                // unregisters, so later prefetch callbacks for this URL are not forwarded.
                loadFailImage(holder, reason);
                holder.loading.setVisibility(View.GONE);
                removeImageLoadListener(loadingUrl);
            }

            @Override
            public boolean onNeedProgress() {
                // Logs the download start to the debug manager and returns true on every call.
                RenrenPhotoDebugManager.getInstance().onDownloadStart(loadingUrl);
                return true;
            }

            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
                // The progress bar receives current unscaled, and the download counts as ended
                // when current reaches 100.
                holder.loadingProgressBar.setProgress(current);
                if (DebugManager.isDebugManagerEnable()) {
                    RenrenPhotoDebugManager.getInstance().onLoadProgress(loadingUrl, position, current, total);
                }
                if (current == 100) {
                    RenrenPhotoDebugManager.getInstance().onDownloadEnd(loadingUrl);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView iv, LoadOptions imageOptions, Drawable mDrawable, boolean isCache) {
                super.onLoadingComplete(imageUri, iv, imageOptions, mDrawable, isCache);
                Log.d("img", "set img  success" + imageUri);
                // Drawable.setVisible with restart true restarts a GIF's animation when it is
                // shown.
                if(mDrawable instanceof GifDrawable){
                    mDrawable.setVisible(true,true);
                }
                // Recording the position makes isCurrentImageLoaded true for this page and allows
                // saving it.
                mImgLoadedIndexes.add(position);
                if(mContext instanceof RenrenPhotoActivity){
                    RenrenPhotoActivity photoActivity =((RenrenPhotoActivity) mContext);
                    photoActivity.setLoadingBGGone(Thread.currentThread().getId(),position);
                }
                holder.loading.setVisibility(View.GONE);
                removeImageLoadListener(loadingUrl);
                if (DebugManager.isDebugManagerEnable()) {
                    RenrenPhotoDebugManager.getInstance().onLoadComplete(loadingUrl, position);
                }
            }

        };

        // Registered before the load starts so a prefetch already running for the same URL can
        // pass its progress and completion here.
        addImageLoadListener(loadingUrl, imageLoadListener);
        holder.view.loadImage(loadingUrl, loadingOptions, imageLoadListener);
        // Whenever zoom or pan changes the display rect, each tag is placed again from its stored
        // origin location, with pid looked up at callback time.
        holder.view.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rectF) {
                if (mTagViewsMap != null && mTagViewsMap.size() > 0) {
                    Vector<PhotoTagView> tagViewList = (Vector<PhotoTagView>) mTagViewsMap.get(getPid(position));
                    if (tagViewList != null && tagViewList.size() > 0) {
                        for (PhotoTagView tagView : tagViewList) {
                            tagView.reLocate(tagView.getOriginLocation());
                        }
                    }
                }
            }
        });
    }

	/**
	 * Shows the translated failure reason, hides the activity's loading background with -1 and
	 * reveals the failure view.
	 */
	private void loadFailImage(ViewHolder holder,FailReason reason) {
        Methods.showToast( FailReason.translateErrorMessage(mContext,reason),false);
        if(mContext instanceof RenrenPhotoActivity){
            RenrenPhotoActivity photoActivity =((RenrenPhotoActivity) mContext);
            photoActivity.setLoadingBGGone(Thread.currentThread().getId(),-1);
        }
        holder.mLoadFailedView.setVisibility(View.VISIBLE);
    }

	/**加载相邻（优先加载前一个）的图*/
	private void preLoading(int position) {
		// Only on Wi-Fi; downloadPhoto drops out-of-range indexes, so position 0 fetches only
		// position 1.
		if(isNetworkWIFI){
			downloadPhoto(position-1);
			downloadPhoto(position+1);
		}

	}

	/**
	 * Fetches into the loader's cache with no target view and createMemory false; GIF URLs are
	 * skipped. Its listener passes progress and completion to any page listener registered for the
	 * same URL.
	 */
	private synchronized void downloadPhoto(int position){
	    Log.d("preloading","preloading downloadPhoto position = "+position);
		// Rejects -1 and indexes past the end, which preLoading produces at either edge.
		if (position >= mImageLargeUrls.size() || position < 0) {
			return;
		}
		LoadOptions options = new LoadOptions();
		options.highQuality();
		options.createMemory = false;
		options.setRequestWebp(true);
		final String url = getImageDownloadUrl(position);
		// Checks the scaled download URL, while setImageView checks the raw URL for the GIF
		// suffix.
		if(!url.endsWith(".gif")) {
			Log.d("gif_preloading", "preloading downloadPhoto url = " + url);
			RecyclingImageLoader.loadImage(null, url, options, new BaseImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, RecyclingImageView iv, LoadOptions imageOptions) {
					super.onLoadingStarted(imageUri, iv, imageOptions);
					if (DebugManager.isDebugManagerEnable()) {
						RenrenPhotoDebugManager.getInstance().onPreLoadStart(url, position, getImageWidth(position),
								getImageHeight(position));
					}
				}

				@Override
				public void onLoadingProgress(int current, int total) {
					super.onLoadingProgress(current, total);
					setLoadingProgressPercent(url, current, total);
					if (DebugManager.isDebugManagerEnable()) {
						RenrenPhotoDebugManager.getInstance().onLoadProgress(url, position, current, total);
					}
				}

				@Override
				public boolean onNeedProgress() {
					RenrenPhotoDebugManager.getInstance().onDownloadStart(url);
					return true;
				}

				@Override
				public void onLoadingComplete(String imageUri, RecyclingImageView iv, LoadOptions imageOptions,
				                              Drawable mDrawable, boolean isCache) {
					super.onLoadingComplete(imageUri, iv, imageOptions, mDrawable, isCache);
					// If the visible page registered for this URL, its listener marks the position
					// loaded, hides the overlay and unregisters itself.
					if (mLoadListeners.containsKey(url)) {
						mLoadListeners.get(url).onLoadingComplete(imageUri, iv, imageOptions, mDrawable, isCache);
					}
					if (DebugManager.isDebugManagerEnable()) {
						RenrenPhotoDebugManager.getInstance().onLoadComplete(url, position);
					}
				}
			});
		}
		}

	/**
	 * Forwards prefetch progress to the visible page's listener for that URL, which moves its
	 * progress bar.
	 */
	private void setLoadingProgressPercent(String url, int current, int total) {
		if (mLoadListeners.containsKey(url)) {
			mLoadListeners.get(url).onLoadingProgress(current, total);
		}
	}

	/**
	 * Returns 0 when no width is known for the index.
	 */
	private int getImageWidth(int index) {
		if (mWidths != null && index < mWidths.size()) {
			return mWidths.get(index);
		}
		return 0;
	}

	private int getImageHeight(int index) {
		if (mHeights != null && index < mHeights.size()) {
			return mHeights.get(index);
		}
		return 0;
	}

	/**
	 *
	 * @param position
	 *            图片位置，直接传值
	 * @return 图片下载url，先判类型，如果是大图则直接返回，否则为图片加一个缩放尺寸以下载缩小尺寸的图片
	 */
	private String getImageDownloadUrl(int position) {
		// An index past the end gives ""; type 1 returns the raw URL, and other types get a URL
		// scaled by the stored width and height, or "" for an empty URL.
		if (position >= mImageLargeUrls.size()) {
			return "";
		}
		String url = mImageLargeUrls.get(position);
		int width = getImageWidth(position);
		int height = getImageHeight(position);
		if (RenrenPhotoUtil.checkImageType(mImageLargeUrls.get(position)) == 1) {
			return url;
		} else {
			if (TextUtils.isEmpty(url)) {
				return "";
			}
			return RenrenPhotoUtil.getImageDownloadUrLWithScale(url, width,
					height);
		}
	}

	/**
	 * Classifies the current position's raw URL with RenrenPhotoUtil.checkImageType.
	 */
	public int getImgType(){
		return RenrenPhotoUtil.checkImageType(mImageLargeUrls.get(mCurrentPosition));
	}
	private boolean checkImageURL(String imageUrl){
		// Requires a '.' after the first character: "a.jpg" passes, while ".jpg" and "jpg" fail.
		if(TextUtils.isEmpty(imageUrl) || (imageUrl.lastIndexOf(".") <=0)){
			return false;
		}
		return true;
	}
	
	// ------------------------------
	// 重写的方法
	// -----------------------------
	@Override
	public boolean isViewFromObject(View view, Object object) {
		Log.d("view_pager","isViewFromObject");
		// instantiateItem returns the root layout itself, so identity comparison matches page to
		// view.
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d("gif_test","instantiateItem,position ="+position);
		Log.d("view_pager","instantiateItem,position ="+position);
		// Clears any loaded flag left from an earlier page at this position.
		mImgLoadedIndexes.remove(position);
		ViewHolder holder = new ViewHolder();

		FrameLayout layout = (FrameLayout) View.inflate(mContext,
				R.layout.renren_photo_item_layout, null);
		final FrameLayout itemLayout = layout;

		holder.view = (RenrenPhotoView) layout
				.findViewById(R.id.renren_photo_view);

		// 大图改用软件绘制，并先清理内存缓存
		boolean maxSize = Math.max(getImageHeight(position),getImageWidth(position)) >=2048;
		if (Methods.fitApiLevel(Build.VERSION_CODES.HONEYCOMB) && maxSize) {
			RecyclingImageLoader.clearMemoryCache();
			holder.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			Methods.log("position " + position + " LayerType = SOFTWARE ");
		}
		
		holder.loading = layout
				.findViewById(R.id.renren_photo_loading_layout);
		holder.loadingProgressBar = (RoteProgressBar) layout.findViewById(R.id.renren_photo_progress_loading);
		// 加载失败的view
		holder.mLoadFailedView = layout.findViewById(R.id.renren_photo_fail_view);

		// Screen sizes are stored for portrait, so landscape swaps them to fill the rotated
		// screen.
		int orientation = mContext.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			holder.view.setMinimumWidth(Variables.screenWidthForPortrait);
			holder.view.setMinimumHeight(Variables.screenHeightForPortrait);
		} else {
			holder.view.setMinimumWidth(Variables.screenHeightForPortrait);
			holder.view.setMinimumHeight(Variables.screenWidthForPortrait);
		}
		container.addView(layout);

		// The overlay is hidden first; onLoadingStarted shows it again once a load actually
		// begins. Other pages wait for setPrimaryItem.
		if (isNetworkWIFI || position == 0) {
			holder.loading.setVisibility(View.GONE);
			updateView(position, holder);
		}

		// The hosting activity handles long press, tap, info toggling and double tap for every
		// page.
		if (mContext instanceof RenrenPhotoActivity) {
			holder.view
					.setOnLongClickListener((RenrenPhotoActivity) mContext);
			holder.view
					.setOnViewTapListener((RenrenPhotoActivity) mContext);
			holder.view
					.setIShowOrHideInfoListener((RenrenPhotoActivity) mContext);
			holder.view.setOnDoubleTapListener((RenrenPhotoActivity) mContext);
		}

		mViews.put(position, holder);
		// Tags load once, after the first layout that yields a display rect, and only in portrait;
		// the listener removes itself so later layouts do not reload.
		holder.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (holder.view.getDisplayRect() == null) {
					return;
				}
				Log.d("photo tag","onGlobalLayout ");
				// removeOnGlobalLayoutListener exists from API 16; older versions use the
				// deprecated name.
				if(Methods.fitApiLevel(Build.VERSION_CODES.JELLY_BEAN)){
					holder.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}else{
					holder.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				boolean isPortrait =
						mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				if(!isPortrait){
					return;
				}

				// Stale tag views for this photo are dropped before the fresh list is requested.
				final long pid = getPid(position);
				if(mTagViewsMap != null) {
					if (mTagViewsMap.containsKey(pid)) {
						mTagViewsMap.remove(pid);
					}
				}
				GetTagListHelper.getTagListHelper().loadTagList(mUid, pid, new GetTagListHelper.TagLoadListener() {
					@Override
					public void onSuccess(final long uid,final long pid,ArrayList<AtTag> tagList,ArrayList<CommentTag> commentList) {
						Handler handler = new Handler(Looper.getMainLooper());
						// Tag views are built on the main looper after 300 ms, then stored under
						// pid.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Vector<PhotoTagView> currentTagViewList = new Vector<PhotoTagView>();
								if(commentList != null){
									for(final CommentTag commentTag :commentList){
										PhotoTagView tagView = PhotoTagView.create(itemLayout,
												holder.view, R.layout.photo_comment_tag_layout);
										TextView tagText = (TextView) tagView.findViewById(R.id.tagText);
										tagText.setText(commentTag.content);
										setClickListener(tagView,commentTag,uid,pid);
										PhotoTagView.TagLocation tagLocation = new PhotoTagView.TagLocation(commentTag.leftToPhoto,
												commentTag.topToPhoto);
										tagView.locateBy(tagLocation);
										tagView.setOriginLocation(tagLocation);
										// Initial visibility follows the static
										// RenrenPhotoActivity.showTag flag.
										if(!RenrenPhotoActivity.showTag){
											tagView.setVisibility(View.GONE);
										}else{
											tagView.setVisibility(View.VISIBLE);
										}
										// Tags cannot be dragged here; they only re-place from
										// their origin on zoom.
										tagView.setCanMove(false);
										currentTagViewList.add(tagView);
									}
								}
								if(tagList != null){
									for(final AtTag tag :tagList){
										PhotoTagView tagView = PhotoTagView.create(itemLayout,
												holder.view, R.layout.photo_tag_layout);
										tagView.setTagText(tag.targetName);
										tagView.setTagDirection(tag.tagDirection);
										tagView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// A tag with id 0 or an empty name does not open a
												// profile.
												if (tag.targetId==0 || TextUtils.isEmpty(tag.targetName)) {
													return;
												}
												Bundle bundle = new Bundle();
												bundle.putLong("uid", tag.targetId);
												bundle.putString("name", tag.targetName);
												UserFragment2.show(VarComponent.getRootActivity(),tag.targetId,tag.targetName);
											}
										});
										PhotoTagView.TagLocation tagLocation = new PhotoTagView.TagLocation(tag.centerLeftToPhoto,
												tag.centerTopToPhoto);
										tagView.locateBy(tagLocation);
										tagView.setOriginLocation(tagLocation);
										if(!RenrenPhotoActivity.showTag){
											tagView.setVisibility(View.GONE);
										}else{
											tagView.setVisibility(View.VISIBLE);
										}
										tagView.setCanMove(false);
										currentTagViewList.add(tagView);
									}
								}
								// Replaces any list stored for pid meanwhile, so only the latest
								// build is reachable.
								if(mTagViewsMap != null) {
									if (mTagViewsMap.containsKey(pid)) {									
										mTagViewsMap.remove(pid);
									}
									mTagViewsMap.put(pid, currentTagViewList);
								}
								
							}
						}, 300);
					}
				});
			}
		});
		return layout;
	}
	
	/**
	 * At most one delete dialog is kept; a new one dismisses the old, and clearViewCache dismisses
	 * it too.
	 */
	private RenrenConceptDialog deleteTagDialog;
	/**
	 * Avatar taps open the commenter's profile; text taps offer to delete the comment tag.
	 */
	private void setClickListener(final PhotoTagView tagView,final CommentTag tag,final long uid,final long pid){
		View headImage = tagView.findViewById(R.id.headImage);
		headImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(tag.userId != 0) {
					Bundle bundle = new Bundle();
					bundle.putLong("uid", tag.userId);
					UserFragment2.show(VarComponent.getRootActivity(),tag.userId,"");
				}
			}
		});
		View tagDel = tagView.findViewById(R.id.tagText);
		tagDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns when the current user is neither the tag's owner nor its author, or when
				// the user id is 0.
				if (Variables.user_id != tag.ownerId && Variables.user_id != tag.userId
						|| Variables.user_id == 0) {
					return;
				}
				
				if(deleteTagDialog != null ){
					if(deleteTagDialog.isShowing()){
						deleteTagDialog.dismiss();
					}
				}
				deleteTagDialog = new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity()).setMessage("确认删除？")
						.setPositiveButton("确认", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								removeTag(tagView,tag,uid,pid);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
							}
						}).create();
				deleteTagDialog.show();
			}
		});
	}
	
	/**
	 * Deletes the comment behind the tag on the server and, on success, updates caches, broadcasts
	 * and views.
	 */
	private void removeTag(final PhotoTagView tagView,final CommentTag tag,final long uid,final long pid){
		INetResponse response = new INetResponse() {
			
			@Override
			public void response(INetRequest request, JsonValue response) {
				if(response != null){
					JsonObject jsonObject = (JsonObject) response;
					if(Methods.noError(request,jsonObject)){
						// result defaults to 0, so a missing key counts as failure; only 1 means
						// deleted.
						int result = 0;
						if(jsonObject != null){
							if(jsonObject.containsKey("result")){
								result = (int) jsonObject.getNum("result");
							}
						}
						if(jsonObject != null && result == 1){
							// On success the cached tag list is dropped, change broadcasts go out,
							// the view is removed on the main thread and PhotoTagUpdater is told
							// of the deleted comment.
							GetTagListHelper.getTagListHelper().deleteTagListOfCache(uid, pid);
							Intent intent = new Intent("comment_tag_changed");
							RenrenApplication.getContext().sendBroadcast(intent);
							
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Drops the whole list for pid, so showTags, hideTags and
									// getTagCount see no tags for this photo until the page
									// reloads them.
									if(mTagViewsMap != null ){
										if(mTagViewsMap.containsKey(pid)){
											mTagViewsMap.remove(pid);
										}
									}
									tagView.remove();
								}
							});
							Intent countIntent = new Intent("comment_count_changed");
							countIntent.putExtra("pid", pid);
							// Tells listeners the photo's comment count fell by one.
							countIntent.putExtra("comment_count_to_add", -1);
							RenrenApplication.getContext().sendBroadcast(countIntent);
							PhotoTagUpdater.getInstance().deleteTag(tag.commentId);
						}
					}
				}
			}
		};
		BaseCommentFragment.DeleteCommentParameters objParam = 
				new BaseCommentFragment.DeleteCommentParameters(BaseCommentFragment.DeleteCommentParameters.CommentFrom.PHOTOS);
		// The comment id and the tag owner's id identify the comment to delete for this photo.
		objParam.id = tag.commentId;
		objParam.uid = tag.ownerId;
		objParam.pid = pid;
		ServiceProvider.deleteComment(response, objParam, false);
	}
	
	/**
	 * Returns 0 when there are no photo ids or the index is past the end.
	 */
	private long getPid(int index){
	    long pid = 0;
		if(mPhotoIds != null && mPhotoIds.size()>0){
			if(index >= mPhotoIds.size()){
				return 0;
			}
			pid = mPhotoIds.get(index);
		}else{
			pid = 0;
		}
		
		return pid;
	}

	@Override
	public void startUpdate(ViewGroup container) {
		Log.d("view_pager","startUpdate");
		super.startUpdate(container);
	}

	/**
	 *
	 * @param container
	 * @param position
	 * @param object
	 *            instantiateItem返回的对象
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d("view_pager","destroyItem,position ="+position);
		// Resetting means that when a page returns to this position, setPrimaryItem runs its load
		// and prefetch again.
		if (mLastPosition == position) {
			mLastPosition = -1;
		}

		if (mViews.containsKey(position)) {
			mViews.remove(position);
		}
		container.removeView((View) object);
		mImgLoadedIndexes.remove(position);
		// The listener key is recomputed from the current lists, matching what setImageView
		// registered if the lists have not shifted.
		mLoadListeners.remove(getImageDownloadUrl(position));
		
		if(mTagViewsMap != null){
			if(mTagViewsMap.containsKey(getPid(position))){
				mTagViewsMap.remove(getPid(position));
			}	
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		Log.d("view_pager","finishUpdate");
		super.finishUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Log.d("gif_test","setPrimaryItem position = "+position);
		Log.d("view_pager","setPrimaryItem position = "+position);
		// The pager calls this repeatedly; the load and prefetch step runs only when the position
		// changes.
		mCurrentView = (View) object;
		mCurrentPosition = position;

		if (mCurrentPosition != mLastPosition) {
			mLastPosition = mCurrentPosition;
			// Off Wi-Fi the page was not loaded in instantiateItem, so it loads here once
			// selected.
			if (!isNetworkWIFI) {
			    Log.d("view_pager","onPageSelected !isNetworkWIFI "+position);
		        ViewHolder viewHolder = mViews.get(position);
				// 非wifi
				if (viewHolder != null) {
				    Log.d("view_pager","onPageSelected holder != null "+position);
				    updateView(position, viewHolder);
				}
			}
			// 预加载相邻的图
            Log.d("preloading","preloading onPageSelected position = "+position);
			preLoading(mCurrentPosition);
		}
	}

	@Override
	public RenrenPhotoBaseView getCurrentPhotoView() {
		// Looks up the photo view inside the current page; relies on setPrimaryItem having set
		// mCurrentView.
		return (RenrenPhotoView) mCurrentView
				.findViewById(R.id.renren_photo_view);
	}

	private void addImageLoadListener(String url,
			BaseImageLoadingListener listener) {
		mLoadListeners.put(url, listener);
	}

	private void removeImageLoadListener(String url) {
	    if(url!=null) {
	        mLoadListeners.remove(url);
        }
	}

	/**
	 * Stops all forwarding from prefetches to page listeners.
	 */
	public void clearImageLoadListeners() {
		mLoadListeners.clear();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is treated as changed, so each notifyDataSetChanged rebuilds all pages.
		return POSITION_NONE;
	}
}
