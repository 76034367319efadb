/*
 * Binds a list of LookAroundFeedItem rows to list item views, serving as adapter, scroll listener
 * and pinned-header source for a LookAroudScrollListView. setDataAndNotify refills the shared item
 * list, and getView lays out each row by its mItemType. Time rows show only a label. Text, image,
 * album and video rows get thumbnails, badge icons and click listeners that check login before
 * opening the matching screen. Scroll callbacks turn ImageLoader's static download flag on and
 * off, request the next page near the bottom, and drive the pinned header, whose text and push-up
 * state come from each item's mTimeContent.
 */
package com.obvadex.renren.android.lookaround;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.android.webview.VideoWebViewActivity;

import java.util.ArrayList;

public class LookAroundFeedAdapter extends BaseAdapter implements
		OnScrollListener, LookAroudScrollListView.PinnedHeaderAdapter{

	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;

	/**
	 * Backing list shared by getView, getItem, preloading and the pinned-header methods.
	 * setDataAndNotify refills it in place, and clear sets it to null, after which getCount
	 * reports 0.
	 */
	private ArrayList<LookAroundFeedItem> mFeedItemList = new ArrayList<LookAroundFeedItem>();

	/**
	 * Bound to the main looper so the refresh posted from onScrollStateChanged runs on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Number of rows before the end at which onScroll already requests the next page; 0 means only
	 * once the last row is visible.
	 */
	protected int mAheadPullUpCount = 0;
	
	public LookAroundFeedAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Copies the given items into the adapter's own list rather than keeping the caller's list, so
	 * later changes to that list don't reach the adapter until the next call.
	 */
	public void setDataAndNotify(ArrayList<LookAroundFeedItem> list, int type) {
		// Recreates the list if clear has set it to null, so the adapter can be filled again after
		// clearing.
		if (mFeedItemList == null) {
			mFeedItemList = new ArrayList<LookAroundFeedItem>();
		}

		mFeedItemList.clear();
		mFeedItemList.addAll(list);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFeedItemList == null ? 0 : mFeedItemList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mFeedItemList != null && position >= 0
				&& position < mFeedItemList.size()) {
			return mFeedItemList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Out-of-range positions yield null instead of a view.
		if (position < 0 || position >= mFeedItemList.size()) {
			return null;
		}
		
		View convertView = contentView;

		DataHolder holder = null;
		LookAroundFeedItem mItem = mFeedItemList.get(position);

		// Inflates a row and caches its child views in a DataHolder tag only when there is no
		// recycled view to reuse.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.look_around_feed_list_item, null);

			holder = new DataHolder();
			holder.mWholeLayout = (LinearLayout) convertView
			.findViewById(R.id.look_around_item_layout);
			holder.mThumbnailLayout = (FrameLayout) convertView
			.findViewById(R.id.look_around_item_img_thumbnail_layout);
			holder.mContentLayout = (RelativeLayout) convertView
			.findViewById(R.id.look_around_item_img_content_layout);
			holder.imgThumbnail = (AutoAttachRecyclingImageView) convertView
			.findViewById(R.id.look_around_item_img_thumbnail);
			holder.imgVedioIcon = (ImageView) convertView
			.findViewById(R.id.look_around_item_thumbnail_type);
			holder.imgFeedTypeIcon = (ImageView) convertView
			.findViewById(R.id.look_around_item_img_type);
			holder.txtBlogWithThumbTitle = (TextView) convertView.findViewById(R.id.look_around_item_blog_with_thumbnail_title);
			holder.txtTitle = (TextView) convertView
			.findViewById(R.id.look_around_item_title);
			holder.txtContent = (TextView) convertView
			.findViewById(R.id.look_around_item_content);
			holder.txtSharedNumber = (TextView) convertView
			.findViewById(R.id.look_around_item_shared_number);
			holder.txtTime = (TextView) convertView
			.findViewById(R.id.look_around_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (DataHolder) convertView.getTag();
		}

		// These three are set before the type branch, so they are written for every row, time rows
		// included; the share line is the prefix string followed by the count, e.g. prefix then
		// "12" for mSharedCount 12.
		holder.txtTitle.setText(mItem.mHandledTitle, BufferType.SPANNABLE);
		holder.txtContent.setText(mItem.mTextDescription);
		holder.txtSharedNumber.setText(mContext.getResources().getString(R.string.look_around_shared_number_prex)  + mItem.mSharedCount);

		int type = mItem.mItemType;

		// Time rows show only the txtTime label and hide the thumbnail, content and
		// thumbnail-title views.
		if (type == LookAroundFeedItemType.FEED_TYPE_TIME) {
			holder.mThumbnailLayout.setVisibility(View.GONE);
			holder.mContentLayout.setVisibility(View.GONE);
			holder.txtTime.setVisibility(View.VISIBLE);
			holder.txtTime.setText(mItem.mTimeContent);
			holder.txtBlogWithThumbTitle.setVisibility(View.GONE);
		} else if (type == LookAroundFeedItemType.FEED_TYPE_TEXT
				|| type == LookAroundFeedItemType.FEED_TYPE_IMAGE
				|| type == LookAroundFeedItemType.FEED_TYPE_ALBUM
				|| type == LookAroundFeedItemType.FEED_TYPE_VEDIO) {
			
			// Rows are recycled, so each of the three layouts resets the visibility, line limits
			// and spacing the others change. Text without a thumbnail URL gets a 105dp content
			// area with a one-line title and two lines of description. Text with a thumbnail gets
			// an 80dp area with the title in txtBlogWithThumbTitle. Image, album and video rows
			// get an 80dp area with a two-line title and no description.
			if (type == LookAroundFeedItemType.FEED_TYPE_TEXT && TextUtils.isEmpty(mItem.mThumbnailUrl)) {
				ViewGroup.LayoutParams viewParam = holder.mContentLayout.getLayoutParams();
				viewParam.height = DisplayUtil.dip2px(105);
				holder.mContentLayout.setLayoutParams(viewParam);
				
				holder.txtBlogWithThumbTitle.setVisibility(View.GONE);
				holder.txtTitle.setVisibility(View.VISIBLE);
				holder.txtTitle.setSingleLine();
				holder.txtTitle.setLineSpacing(0, 1.0f);
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setSingleLine(false);
				holder.txtContent.setMaxLines(2);
				holder.txtContent.setLineSpacing(DisplayUtil.dip2px(7), 1.0f);
			} else if (type == LookAroundFeedItemType.FEED_TYPE_TEXT && !TextUtils.isEmpty(mItem.mThumbnailUrl)){
				ViewGroup.LayoutParams viewParam = holder.mContentLayout.getLayoutParams();
				viewParam.height = DisplayUtil.dip2px(80);
				holder.mContentLayout.setLayoutParams(viewParam);
				
				holder.txtBlogWithThumbTitle.setVisibility(View.VISIBLE);
				holder.txtBlogWithThumbTitle.setText(mItem.mHandledTitle, BufferType.SPANNABLE);
				
				holder.txtTitle.setVisibility(View.GONE);
				
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setSingleLine(false);
				holder.txtContent.setMaxLines(2);
				holder.txtContent.setLineSpacing(DisplayUtil.dip2px(7), 1.0f);
			} else {
				ViewGroup.LayoutParams viewParam = holder.mContentLayout.getLayoutParams();
				viewParam.height = DisplayUtil.dip2px(80);
				holder.mContentLayout.setLayoutParams(viewParam);
				
				holder.txtBlogWithThumbTitle.setVisibility(View.GONE);
				holder.txtTitle.setVisibility(View.VISIBLE);
				holder.txtTitle.setSingleLine(false);
				holder.txtTitle.setMaxLines(2);
				holder.txtTitle.setLineSpacing(DisplayUtil.dip2px(7), 1.0f);
				holder.txtContent.setVisibility(View.GONE);
			}
			
			// Undoes the hiding done for time rows in case this view last showed one.
			if (holder.mThumbnailLayout.getVisibility() == View.GONE) {
				holder.mThumbnailLayout.setVisibility(View.VISIBLE);
			}
			
			if (holder.mContentLayout.getVisibility() == View.GONE) {
				holder.mContentLayout.setVisibility(View.VISIBLE);
			}
			
			if (holder.txtTime.getVisibility() == View.VISIBLE) {
				holder.txtTime.setVisibility(View.GONE);
			}
			
			// Text rows without a thumbnail URL hide the thumbnail frame again right after it was
			// made visible above.
			if (type == LookAroundFeedItemType.FEED_TYPE_TEXT
					&& TextUtils.isEmpty(mItem.mThumbnailUrl)) {
				holder.mThumbnailLayout.setVisibility(View.GONE);
			}

			// The overlay shows the video badge for video rows and for text rows whose
			// mBlogPicType parses to 1, the audio badge for image rows with mVoiceFlag 1, and is
			// hidden otherwise.
			if (type == LookAroundFeedItemType.FEED_TYPE_VEDIO
					|| (type == LookAroundFeedItemType.FEED_TYPE_TEXT
							&& mItem.mBlogPicType != null && Integer
							.parseInt(mItem.mBlogPicType) == 1)) {
				holder.imgVedioIcon.setVisibility(View.VISIBLE);
				holder.imgVedioIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.feed_share_btn_video));
			} else if (type == LookAroundFeedItemType.FEED_TYPE_IMAGE
					&& mItem.mVoiceFlag == 1) {
				holder.imgVedioIcon.setVisibility(View.VISIBLE);
				holder.imgVedioIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.feed_btn_audio_icon));
			} else {
				if (holder.imgVedioIcon.getVisibility() == View.VISIBLE) {
					holder.imgVedioIcon.setVisibility(View.GONE);
				}
			}

			// Every content row shows a type icon; time rows never reach this branch.
			if (holder.imgFeedTypeIcon.getVisibility() == View.GONE) {
				holder.imgFeedTypeIcon.setVisibility(View.VISIBLE);
			}
			if (type == LookAroundFeedItemType.FEED_TYPE_TEXT) {
				holder.imgFeedTypeIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.daily_hot_spot_blog));
			} else if (type == LookAroundFeedItemType.FEED_TYPE_IMAGE) {
				holder.imgFeedTypeIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.daily_hot_spot_photo));
			} else if (type == LookAroundFeedItemType.FEED_TYPE_ALBUM) {
				holder.imgFeedTypeIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.daily_hot_spot_album));
			} else if (type == LookAroundFeedItemType.FEED_TYPE_VEDIO) {
				holder.imgFeedTypeIcon.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.daily_hot_spot_vedio));
			}
			// Binds this row's thumbnail, then requests the next row's image before that row
			// scrolls into view.
			setImageView(position, holder);
			preLoading(position);
		}
		// For time rows getOnClickListener returns null, which replaces any listener left on a
		// recycled view.
		holder.mWholeLayout.setOnClickListener(getOnClickListener(mItem));
		
		// Video rows split clicks: the thumbnail plays the video, while the rest of the row opens
		// the share page.
		if (type == LookAroundFeedItemType.FEED_TYPE_VEDIO) {
			holder.mThumbnailLayout
					.setOnClickListener(getVideoListenerForPaly(mItem));
		} else {
			holder.mThumbnailLayout.setOnClickListener(getOnClickListener(mItem));
		}
		
		// Id 6, the same value as FEED_TYPE_TIME, marks time rows; other rows are reset to 0 so a
		// recycled view does not keep the mark.
		if (type == LookAroundFeedItemType.FEED_TYPE_TIME) {
			convertView.setId(6);
		} else {
			convertView.setId(0);
		}
		
		return convertView;
	}

	/**
	 * Picks the listener by item type; FEED_TYPE_TIME and any other type get null.
	 */
	private OnClickListener getOnClickListener(LookAroundFeedItem mItem) {
		OnClickListener ol = null;
		if (mItem.mItemType == LookAroundFeedItemType.FEED_TYPE_TEXT) {
			ol = getBlogContentListener(mItem);
		} else if (mItem.mItemType == LookAroundFeedItemType.FEED_TYPE_IMAGE) {
			ol = getPhotoListener(mItem);
		} else if (mItem.mItemType == LookAroundFeedItemType.FEED_TYPE_ALBUM) {
			ol = getAlbumListenter(mItem);
		} else if (mItem.mItemType == LookAroundFeedItemType.FEED_TYPE_VEDIO) {
			ol = getVideoListener(mItem);
		}
		return ol;
	}

	private OnClickListener getBlogContentListener(final LookAroundFeedItem mItem) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero user id, with Methods.loadUserData also returning false, is treated as
				// logged out: the click goes to showLogin and the blog is not opened.
				if (Variables.user_id == 0 && !Methods.loadUserData(mContext)) {
					// show login
					showLogin(mItem);
					return;
				}
				BlogContentCommentFragment.show(VarComponent.getRootActivity(),
						mItem.mFromUserName, mItem.mFromUserId,
						mItem.mFromContentId, mItem.mTitle, 0);
			}
		};
	}

	private OnClickListener getPhotoListener(final LookAroundFeedItem mItem) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Variables.user_id == 0 && !Methods.loadUserData(mContext)) {
					// show login
					showLogin(mItem);
					return;
				}
				// v is the clicked row or thumbnail frame, so the thumbnail is looked up inside
				// it.
				AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) v
						.findViewById(R.id.look_around_item_img_thumbnail);

				// The shown bitmap is handed to the application object before the photo screen
				// opens, and v is passed along too. The bitmap is null when the view holds no
				// BitmapDrawable.
				Bitmap toRecyleBitmap = null;
				if (imageView != null) {
					Drawable imageDrawable = imageView.getDrawable();
					if (imageDrawable != null
							&& imageDrawable instanceof BitmapDrawable) {
						BitmapDrawable bd = (BitmapDrawable) imageDrawable;
						toRecyleBitmap = bd.getBitmap();
					}
				}

				((RenrenApplication) VarComponent.getRootActivity()
						.getApplication()).setBitmap(toRecyleBitmap);

				RenrenPhotoActivity.show(VarComponent.getRootActivity(),
						mItem.mFromUserId, mItem.mFromUserName, 0L,
						null, mItem.mFromContentId, 0, v);
			}
		};
	}

	private OnClickListener getAlbumListenter(final LookAroundFeedItem mItem){
		return new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (Variables.user_id == 0 && !Methods.loadUserData(mContext)) {
					// show login
					showLogin(mItem);
					return;
				}
				PhotosNew.show(VarComponent.getRootActivity(),
						mItem.mFromUserId, mItem.mFromUserName, mItem.mFromContentId, 0L, 
						mItem.mTitle, null, null, null, null, null, 
						null, null, 0, null, 0, 0, -100, 99);
			}
			
		};
	}
	
	private OnClickListener getVideoListenerForPaly(final LookAroundFeedItem mItem){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Variables.user_id == 0 && !Methods.loadUserData(mContext)) {
					// show login
					showLogin(mItem);
					return;
				}
				// mIsVideoSupport 0 opens mVideoUrl in a web view; any other value opens the video
				// share page, as a whole-row click does.
				if (mItem.mIsVideoSupport == 0 ) {
					VideoWebViewActivity.show(VarComponent.getRootActivity(), mContext.getResources()
							.getString(R.string.newsfeed_back), mItem.mTitle, mItem.mVideoUrl, mItem.mThumbnailUrl, mItem.mContentUrl, false);
				} else {
					VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem, false);
				}
			}
		};
	}
	
	/**
	 * Login prompts are delegated to the registered listener; with none set, the click does
	 * nothing.
	 */
	private void showLogin(LookAroundFeedItem mItem) {
		if (mOnSecondFragmentClickListener != null) {
			mOnSecondFragmentClickListener.onSecondFragmentClicked(mItem);
		}
	}

	private OnClickListener getVideoListener(final LookAroundFeedItem mItem){
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Variables.user_id == 0 && !Methods.loadUserData(mContext)) {
					// show login
					showLogin(mItem);
					return;
				}
				VideoShareCommentFragment.show(VarComponent.getRootActivity(), mItem, false);
			}
		};
	}
	
	/**
	 * Fetches only the next row's thumbnail, one position ahead.
	 */
	private void preLoading(int position) {
		loadPhoto(position + 1);
	}

	/**
	 * Runs for every content row, including text rows whose thumbnail frame is hidden. The album
	 * placeholder shows while loading and on failure.
	 */
	private void setImageView(int position, DataHolder holder) {
		LookAroundFeedItem item = mFeedItemList.get(position);
		String thumbnailUrl = item.mThumbnailUrl;

		LoadOptions options = new LoadOptions();
		options.imageOnFail = R.drawable.group_bg_album_image;
		options.stubImage = R.drawable.group_bg_album_image;
		options.setSize(120, 120);
		holder.imgThumbnail.loadImage(thumbnailUrl, options, null);
	}

	/**
	 * Out-of-range indexes are ignored, such as the one past the last row. Other images are
	 * requested at the same 120x120 size with no target view.
	 */
	private synchronized void loadPhoto(int index) {
		Log.d("wyyphoto", "preloading Photo");
		if (index >= mFeedItemList.size() || index < 0) {
			return;
		}
		LookAroundFeedItem item = mFeedItemList.get(index);
		LoadOptions options = new LoadOptions();
		options.setSize(120, 120);
		RecyclingImageLoader.loadImage(null, item.mThumbnailUrl, options, null);
	}

	/**
	 * Child views of one inflated row, stored as its tag so a recycled row skips findViewById.
	 */
	private class DataHolder {
		public LinearLayout mWholeLayout;
		public FrameLayout mThumbnailLayout = null;
		public RelativeLayout mContentLayout = null;
		public AutoAttachRecyclingImageView imgThumbnail = null;
		public ImageView imgVedioIcon = null;
		public ImageView imgFeedTypeIcon = null;
		public TextView txtBlogWithThumbTitle;
		public TextView txtTitle = null;
		public TextView txtContent = null;
		public TextView txtSharedNumber = null;
		public TextView txtTime = null;
	}

	/**
	 * Drops the item list and the context; afterwards getCount returns 0 and getItem returns null.
	 */
	public void clear(boolean clearresource) {
		if (mFeedItemList != null) {
			mFeedItemList.clear();
			mFeedItemList = null;
		}
		mContext = null;
	}

	/**
	 * Receives the tapped item when a logged-out user clicks a row.
	 */
	public interface OnSecondFragmentClickListener {
		public void onSecondFragmentClicked(LookAroundFeedItem item);
	}

	private OnSecondFragmentClickListener mOnSecondFragmentClickListener;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	// Downloads via the static ImageLoader.mIsDownLoad flag are off while the list is dragged or
	// flung, and back on once it stops.
	switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
		ImageLoader.mIsDownLoad = false;
		break;

		case OnScrollListener.SCROLL_STATE_IDLE:
		ImageLoader.mIsDownLoad = true;
		// The posted refresh reruns getView for visible rows once scrolling stops, so their
		// thumbnails are requested again with downloading on.
		handler.post(new Runnable() {

		    @Override
		    public void run() {
			LookAroundFeedAdapter.this.notifyDataSetChanged();
		    }        
		});
		break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		ImageLoader.mIsDownLoad = false;
		break;

		default:
		break;
	}
	}
	
	
	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only a LookAroudScrollListView gets pinned-header updates and next-page requests; other
		// list types are ignored.
		if (view instanceof LookAroudScrollListView) {
			((LookAroudScrollListView) view).controlPinnedHeader(view, firstVisibleItem, visibleItemCount, totalItemCount);
			
			ScrollOverListView pinnedlistView = (ScrollOverListView) view;
			pinnedlistView.setFirstItemIndex(firstVisibleItem);

			// Example: with 20 items and rows 12 to 19 visible, lastItem is 20 and the first test
			// fires once, since mLastVisibleIndex then becomes 20 and blocks repeats. With
			// mAheadPullUpCount 3, lastItem 17 fires if the previous lastItem was 16 (16 + 3 <
			// 20). lastItem 18 then does not fire (17 + 3 is not below 20).
			int lastItem = firstVisibleItem + visibleItemCount;
			// request the next page once the bottom (or mAheadPullUpCount items before it) is reached
			if (lastItem == totalItemCount && lastItem != mLastVisibleIndex
					|| ((lastItem + mAheadPullUpCount >= totalItemCount) && ((mLastVisibleIndex
							+ mAheadPullUpCount < mLastItemCount)))) {
				pinnedlistView.onListViewBottomAndPullUp(0);
			}

			// Saved for the next call's repeat check; a larger totalItemCount after a new page
			// loads lets the early test fire again.
			mLastVisibleIndex = lastItem;
			this.mLastItemCount = totalItemCount;
		}
	}
	
	/**
	 * -1 means no scroll seen yet. A short list whose last row is already visible therefore
	 * requests a page on the first onScroll.
	 */
	int mLastVisibleIndex = -1;
	int mLastItemCount = -1;
	
	// 0: header gone, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position, int top) {
		if (getCount() == 0 || position < 0) {
			return 0;
		}
		
		// position minus top is the row under the header. Example: position 5, top 0, and items 5
		// and 6 with different mTimeContent gives 2; matching labels, or row 5 being last, gives
		// 1.
		int realPosition = position - top;
		boolean isMove = isMove(realPosition);
		
		if (isMove) {
			return 2;
		} else {
			return 1;
		}
	}
	
	/**
	 * A missing neighbour or a null label counts as no section change.
	 */
	private boolean isMove(int position) {
		LookAroundFeedItem currentItem = (LookAroundFeedItem) getItem(position);
		LookAroundFeedItem nextItem = (LookAroundFeedItem) getItem(position + 1);
		
		if (currentItem == null || nextItem == null) {
			return false;
		}
		
		String curSection = currentItem.mTimeContent;
		String nextSection = nextItem.mTimeContent;
		
		if (curSection == null || nextSection == null) {
			return false;
		}
		
		return !curSection.equals(nextSection);
	}

	@Override
	public void configurePinnedHeader(TextView header, int position, int top) {
		// Negative offsets clamp to row 0; the header keeps its previous text when that row's
		// label is empty.
		int realPosition = position - top;
		if (realPosition < 0) {
			realPosition = 0;
		}
		
		LookAroundFeedItem headerItem = (LookAroundFeedItem) getItem(realPosition);
		if (headerItem == null) {
			return;
		}
		String headerSection = headerItem.mTimeContent;
		if (!TextUtils.isEmpty(headerSection) && header != null) {
			header.setText(headerSection);
		}
		
	}
}
