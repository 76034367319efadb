/*
 * Shows a paged list of one user's photo albums and opens an album's photos on tap. Loading starts
 * in onEnterAnimationEnd, in pull-down refresh (onRefresh) and in load-more (onMore); all three
 * call getUserAlbums, which asks ServiceProvider for page curPage + 1 of PAGE_SIZE albums. The
 * response callback parses and filters the JSON, then posts list, footer, progress and empty-view
 * updates through runOnUiThread. Shared state is mAlbumList, curPage, totalPage, isFirstLoad and
 * isFragmentDestroyed. The adapter keeps its own copy of the list and, as the list's scroll
 * listener, tells ScrollOverListView when the bottom is reached so it can trigger onMore.
 */
package com.obvadex.renren.android.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.ThumbnailServiceutil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProfileAlbumFragmentV2 extends BaseFragment implements ITitleBar, ScrollOverListView.OnPullDownListener {

	/**
	 * All albums loaded so far across pages, changed only in runnables posted to the UI thread. A
	 * refresh clears it first. onDestroy clears it and sets it to null.
	 */
	private ArrayList<ProfileAlbumInfo> mAlbumList = new ArrayList<ProfileAlbumInfo>();
	private BaseActivity mActivity;
	private LayoutInflater mLayoutInflater;
	private ScrollOverListView mListView;
	private ProfileNewVersionAlbumAdapter mAdapter;
	private ProgressDialog mProgressBar;
	private EmptyErrorView mEmptyViewUtil;
	/**
	 * Defaults to the logged-in user. onCreate replaces it with the "user_id" argument only while
	 * it still equals this default, so an id passed to a constructor is kept.
	 */
	private long mUid = Variables.user_id;
	private String mUserName = Variables.user_name;

	/**
	 * Set in onDestroy. Responses check it on arrival and again inside each posted runnable,
	 * because the fragment can be destroyed between the two.
	 */
	private boolean isFragmentDestroyed = false;
	private ViewGroup mRootLayout;
	//分页相关变量
	private int curPage = 0;
	/**
	 * Pages already received; a request asks for curPage + 1, and a refresh resets this to 0
	 * before sending.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Derived from the server's "count" in each successful response.
	 */
	private int totalPage = 0;
	private boolean isMyFriend = true;
	private TextView title;

	/**
	 * When true, onCreateView turns the title bar off.
	 */
	private boolean isNeedHidden = false;
	/**
	 * Limits the progress dialog to the first refresh. The error branch also uses it to skip the
	 * network error message while nothing has loaded yet.
	 */
	private boolean isFirstLoad = true;

	public ProfileAlbumFragmentV2() {

	}

	public ProfileAlbumFragmentV2(long user_id, String user_name) {
		super();
		this.mUid = user_id;
		this.mUserName = user_name;
	}

	public ProfileAlbumFragmentV2(long userId, String userName, boolean isNeedHidden) {
		this.mUid = userId;
		this.mUserName = userName;
		this.isNeedHidden = isNeedHidden;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (args != null && mUid == Variables.user_id) {
			mUid = args.getLong("user_id");
		}
		mActivity = getActivity();
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		// titleBarEnable is inherited state read by the base fragment.
		titleBarEnable = !isNeedHidden;
		mRootLayout = (ViewGroup) mLayoutInflater.inflate(R.layout.profile_album_fragment_layout, null);
		return mRootLayout;
	}

	@Override
	public void postTitleBar(ViewGroup group) {
		// Recolors the title bar group handed in by the base fragment.
		group.setBackgroundColor(getResources().getColor(R.color.publisher_photo_effect_title_background));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InitViews();
	}

	/**
	 * Must run before any load, because getUserAlbums and the callbacks use mListView, mAdapter,
	 * mEmptyViewUtil and mProgressBar.
	 */
	private void InitViews() {
		mListView = (ScrollOverListView) mRootLayout.findViewById(R.id.profile_album_list_view);
		mListView.setOnPullDownListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setFadingEdgeLength(0);
		mListView.setDividerHeight(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setSelector(R.color.transparent);
		mAdapter = new ProfileNewVersionAlbumAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		// The adapter also watches scrolling: it pauses image downloads and signals when the list
		// bottom is reached.
		mListView.setOnScrollListener(mAdapter);

		mEmptyViewUtil = new EmptyErrorView(mActivity, mRootLayout, mListView);

		mProgressBar = new ProgressDialog(mActivity);
		mProgressBar.setMessage(this.getResources().getString(R.string.lbsgroup_sys_msg_loading));
		mProgressBar.setCancelable(true);
		mProgressBar.setIndeterminate(true);
	}

	@Override
	public void onRefresh() {
		// Puts the list into its refresh state before reloading from page 1.
		mListView.update2RefreshStatus();
		getUserAlbums(true);
	}

	@Override
	public void onMore() {
		getUserAlbums(false);
	}

	private void getUserAlbums(final boolean isRefresh) {
		hideErrorBackgroundView();
		// A load-more or any later refresh relies on the list's own indicators instead of the
		// dialog.
		if (isRefresh && !mProgressBar.isShowing() && isFirstLoad) {
			mProgressBar.show();
		}

		INetResponse response = new INetResponse() {
			// Set true only in the error branch, which then reads it inside its runnable.
			boolean networkError = false;

			@Override
			public void response(INetRequest request, JsonValue jsonResp) {
				if (isFragmentDestroyed) {
					Log.i("changxin", "handle response of getParticipantsFromNetwork ------- return directly");
					return;
				}
				if (jsonResp instanceof JsonObject && request != null) {
					Bundle reuqestArgs = (Bundle) (request.getExtraData());
					// Recomputed from the request's Bundle rather than taken from the outer
					// parameter. For example, "requst_page" 2 or more means load-more, while 1 or
					// a missing Bundle means refresh.
					final boolean isRefresh = !(reuqestArgs != null && reuqestArgs.getInt("requst_page") > 1);

					final JsonObject json = (JsonObject) jsonResp;
					if (Methods.noError(request, json, false)) {
						Log.i("changxin", "正常处理");
						networkError = false;
						final JsonArray jl = json.getJsonArray("album_list");
						int count = (int) json.getNum("count");
						// Ceiling division. For example, count 25 gives 25 / 10 = 2, and 25 > 20
						// raises it to 3 pages.
						totalPage = count / PAGE_SIZE;
						if (count > totalPage * PAGE_SIZE) {
							totalPage++;
						}
						final ArrayList<ProfileAlbumInfo> mListTemp = new ArrayList<ProfileAlbumInfo>();
						if (jl != null && jl.size() > 0) {
							JsonObject[] jos = new JsonObject[jl.size()];
							jl.copyInto(jos);
							for (JsonObject jo : jos) {
								ProfileAlbumInfo info = new ProfileAlbumInfo();
								info.albumId = jo.getNum("id");
								info.coverUri = jo.getString("large_img");
								// The cover falls back from large_img to main_img to img. The
								// first non-empty one wins.
								if (TextUtils.isEmpty(info.coverUri)) {
									info.coverUri = jo.getString("main_img");
								}
								if (TextUtils.isEmpty(info.coverUri)) {
									info.coverUri = jo.getString("img");
								}
								info.title = jo.getString("title");
								info.type = (int) jo.getNum("album_type");
								info.size = (int) jo.getNum("size");
								info.visible = (int) jo.getNum("visible");
								info.userId = jo.getNum("user_id");
								//jl中包含其他人的隐藏相册应该把隐藏相册过滤掉
								if (info.userId != Variables.user_id && info.visible == -1) {
									continue;
								}
								info.has_password = (int) jo.getNum("has_password");
								// When sourceControl is absent it defaults to 99, which getView
								// treats as "hide the privacy label".
								info.privacy = (int) jo.getNum("sourceControl", 99);
								// Date treats upload_time as milliseconds. It is formatted as
								// yyyy/MM/dd in the device's default time zone.
								long time = jo.getNum("upload_time");
								Date d = new Date(time);
								SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd");
								info.createTime = s.format(d);
								// Albums with no cover or a size of 0 are logged and dropped, so
								// they never reach the adapter.
								if (!TextUtils.isEmpty(info.coverUri) && info.size > 0) {
									mListTemp.add(info);
								} else {
									Log.i("changxin", info.title + "has no photos");
								}
							}
						}
						// Counts the page even if every album on it was filtered out. For example,
						// with totalPage 3 the first success sets curPage 1, and 3 <= 1 is false,
						// so more is shown.
						curPage++;
						final boolean isShownMore = (totalPage <= curPage ? false : true);
						Log.i("changxin", "totalPage is " + totalPage + ", curPage is " + curPage);
						// Parsing happens in the callback; only the posted runnable touches views
						// and mAlbumList.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isFragmentDestroyed) {
									return;
								}
								if (isRefresh) {
									mAlbumList.clear();
								}
								mAlbumList.addAll(mListTemp);
								Log.i("changxin", "isShownMore is " + isShownMore + ", isRefresh is " + isRefresh);
								// The adapter copies the list, so later changes to mAlbumList show
								// up only after another setDataAndNotify.
								mAdapter.setDataAndNotify(mAlbumList);
								if (mProgressBar.isShowing()) {
									mProgressBar.dismiss();
									Log.i("changxin", "dismissProgressBar");
								}

								// A footer that stays shown keeps load-more possible. The
								// last-page toast appears only on a load-more, not on a refresh.
								if (isShownMore) {
									mListView.setFooterViewBackground(0);
									mListView.setShowFooter();
									mListView.resetIsFetchMoreing();
									Log.i("changxin", "setShowFooter");
								} else {
									mListView.setHideFooter();
									if (!isRefresh) {
										Methods.showToast("没有更多啦", false);
									}
									Log.i("changxin", "setHideFooter");
								}


								if (isRefresh) {
									mListView.refreshComplete();
									Log.i("changxin", "refreshComplete");
								} else {
									mListView.notifyLoadMoreComplete();
									Log.i("changxin", "notifyLoadMoreComplete");
								}
								// Runs after the footer logic, so an empty result always ends with
								// the empty view and a hidden footer.
								if (mAlbumList == null || mAlbumList.size() == 0) {
									mEmptyViewUtil.show(getResources().getDrawable(R.drawable.common_ic_wuzhaopian),
											getResources().getString(R.string.common_no_album));
									mListView.setHideFooter();
									Log.i("changxin", "setHideFooter");
								}
							}
						});

						// Cleared here on the callback side, before the posted runnable runs.
						isFirstLoad = false;
					} else {
						Log.i("changxin", "出错处理");
						networkError = true;
						// Error codes 200 and 20006 are handled apart from all others below.
						final int errorCode = (int) json.getNum("error_code");

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isFragmentDestroyed) {
									return;
								}
								if (mProgressBar.isShowing()) {
									mProgressBar.dismiss();
									Log.i("changxin", "dismissProgressBar");
								}

								// Rebinds the unchanged list so the adapter stays in step with
								// mAlbumList.
								mAdapter.setDataAndNotify(mAlbumList);
								if (errorCode == 200
										|| errorCode == 20006) {
									mListView.refreshError("");
								} else {
									// On a first-load failure isFirstLoad is still true here,
									// because the runnable clears it only at its end. So no
									// message is shown, and the net-error background below covers
									// that case.
									if (networkError && !isFirstLoad) {
										mListView.refreshError(getActivity().getResources().getString(R.string.network_exception));
										Log.i("changxin", "refreshError");
									}
								}
								mListView.notifyLoadMoreComplete();

								// If albums are already shown, a failed load keeps them and
								// re-enables the footer so the user can try load-more again.
								if (mAlbumList != null && mAlbumList.size() == 0) {
									if (errorCode == 200
											|| errorCode == 20006) {
										mEmptyViewUtil.show(getResources().getDrawable(R.drawable.common_ic_wuquanxian),
												getResources().getString(R.string.NewsfeedAdapter_java_4));
									} else {
										showNetErrorBackground();
									}

									mListView.setHideFooter();
									Log.i("changxin", "setHideFooter");
								} else {
									hideErrorBackgroundView();
									mListView.setShowFooter();
									mListView.resetIsFetchMoreing();
									Log.i("changxin", "setShowFooter");
								}

								isFirstLoad = false;
							}
						});
					}
				}
			}

		};
		// Must happen before the request, so a refresh asks for page 1. The response's curPage++
		// then sets it to 1.
		if (isRefresh) {
			curPage = 0;
		}
		ServiceProvider.m_photosGetAlbums(-1, mUid, curPage + 1, PAGE_SIZE, response, false, false, false);
	}

	private void hideErrorBackgroundView() {
		// Posted to the UI thread because getUserAlbums also runs from callers such as the
		// animation end.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyViewUtil.hide();
			}
		});
	}

	private void showNetErrorBackground() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyViewUtil.showNetError();
			}
		});
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		Log.i("changxin", "ProfileAlbumFragmentV2::onEnterAnimationEnd()");
		// The first load waits for the enter animation to finish.
		getUserAlbums(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the dialog and lists are released, so any response arriving later returns
		// early.
		isFragmentDestroyed = true;

		if (mProgressBar != null) {
			mProgressBar.dismiss();
		}

		if (mAdapter != null) {
			// Nulls the adapter's list and context. getCount and getItem then return 0 and null.
			mAdapter.clear();
		}


		if (mAlbumList != null) {
			mAlbumList.clear();
			mAlbumList = null;
		}
	}

	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		// Built on each call and kept in the title field.
		title = TitleBarUtils.getTitleView(getActivity());
		title.setText("相册");
		title.setTextColor(getResources().getColor(R.color.eighty_percent_alpha_white));
		return title;
	}

	@Override
	public View getLeftView(Context context, ViewGroup container) {
		// Takes the base left view and only swaps its icon.
		ImageView leftView = (ImageView) super.getLeftView(context, container);
		leftView.setImageDrawable(getResources().getDrawable(R.drawable.profile_2015_album_back_icon));
		return leftView;
	}

	/**
	 * Keeps its own copy of the albums for binding rows. Because it is an inner class, it uses the
	 * fragment's mActivity, mUid, mUserName and resources when a row is tapped.
	 */
	private class ProfileNewVersionAlbumAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

		private Context mContext = null;
		private LayoutInflater mLayoutInflater = null;
		Handler handler = new Handler(Looper.getMainLooper());
		/**
		 * Sum of first visible position and visible count from the previous onScroll call,
		 * compared with the current one so the bottom signal fires once per arrival.
		 */
		int lastVisibleIndex = -1;
		int mLastItemCount = -1;
		/**
		 * How many items before the end the second onScroll condition may fire; it stays 0 here.
		 */
		protected int mAheadPullUpCount = 0;
		private ArrayList<ProfileAlbumInfo> mDataList = new ArrayList<>();

		public ProfileNewVersionAlbumAdapter(Context context) {
			super();
			this.mContext = context;
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		public void setDataAndNotify(ArrayList<ProfileAlbumInfo> list) {
			// clear() may have set the list to null, so it is recreated before copying.
			if (mDataList == null) {
				mDataList = new ArrayList<>();
			}
			mDataList.clear();
			if (list != null) {
				mDataList.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			if (mDataList == null || position < 0 || position >= mDataList.size()) {
				return null;
			}
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions outside the list return null instead of throwing.
			if (position < 0 || position >= mDataList.size()) {
				return null;
			}
			final ProfileAlbumInfo item = mDataList.get(position);
			DataHolder holder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.profile_new_album_album_adapter_layout, null);
				holder = new DataHolder();
				holder.imgAttachment = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.profile_album_attachment);
				holder.maskImg = (ImageView) convertView.findViewById(R.id.profile_album_mask);
				//title
				holder.txtTitle = (TextView) convertView.findViewById(R.id.profile_album_name);
				//image number
				holder.txtNum = (TextView) convertView.findViewById(R.id.profile_album_num);
				//create time
				holder.txtTime = (TextView) convertView.findViewById(R.id.profile_album_time);
				//privacy
				holder.txtPrivacy = (TextView) convertView.findViewById(R.id.profile_album_privacy);
				// The holder is cached on the recycled view so findViewById runs once per inflated
				// row.
				convertView.setTag(holder);
			} else {
				holder = (DataHolder) convertView.getTag();
			}
			if (item.title != null) {
				holder.txtTitle.setText(item.title);
			}
			String num = null;
			// Counts above 999 are capped in the label. For example, 1200 shows "999+" and 999
			// shows "999".
			if (item.size > 999) {
				num = "999+";
			} else {
				num = String.valueOf(item.size);
			}
			holder.txtNum.setText(num);
			Log.d("wht", "title is " + item.title + "\n num is " + num + " \n create time is " + item.createTime +
					"\n privacy is " + item.privacy);
			if (item.createTime != null) {
				holder.txtTime.setText(item.createTime);
			}
			// Only privacy values 0, -1, 7 and 4 show a label. The 99 default and any other value
			// hide it.
			if (item.privacy == 99) {
				holder.txtPrivacy.setVisibility(View.GONE);
			} else if (item.privacy == 0) {
				holder.txtPrivacy.setText(getResources().getString(R.string.publisher_privacy_photo_friends_can_see));
				holder.txtPrivacy.setVisibility(View.VISIBLE);
			} else if (item.privacy == -1) {
				holder.txtPrivacy.setText(getResources().getString(R.string.publisher_privacy_photo_self_can_see));
				holder.txtPrivacy.setVisibility(View.VISIBLE);
			} else if (item.privacy == 7) {
				holder.txtPrivacy.setText(getResources().getString(R.string.publisher_privacy_user_defined));
				holder.txtPrivacy.setVisibility(View.VISIBLE);
			} else if (item.privacy == 4) {
				holder.txtPrivacy.setText(getResources().getString(R.string.publisher_privacy_password));
				holder.txtPrivacy.setVisibility(View.VISIBLE);
			} else {
				holder.txtPrivacy.setVisibility(View.GONE);
			}
			LoadOptions mLoadOptions = new LoadOptions();
			mLoadOptions.stubImage = R.drawable.group_bg_album_image;
			mLoadOptions.imageOnFail = R.drawable.group_bg_album_image;
			// Asks for a square image as wide as the screen.
			int attachmentSize = mContext.getResources().getDisplayMetrics().widthPixels;
			mLoadOptions.setSize(attachmentSize, attachmentSize);
			holder.imgAttachment.loadImage(ThumbnailServiceutil.appendurl(item.coverUri), mLoadOptions, null);
			// A new listener is set on each bind, so a recycled row opens the album it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.size == 0) {
						Methods.showToast("该相册中没有照片", false);

					} else {
						// Opens the album under the fragment's own mUid and mUserName, with the
						// album id, title, privacy and cover from the tapped item.
						PhotosNew.show(mActivity, mUid, mUserName, item.albumId, 0, item.title,
								null, null, null, null, null, null, null, 1, null, 0, 0, -100, item.privacy, item.coverUri);
					}
				}
			});
			return convertView;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// ImageLoader.mIsDownLoad is accessed through the class, so pausing downloads during
			// fling or touch scroll affects all ImageLoader users until the list goes idle.
			switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					ImageLoader.mIsDownLoad = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					ImageLoader.mIsDownLoad = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					ImageLoader.mIsDownLoad = false;
					break;
				default:
					break;
			}
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (view instanceof ScrollOverListView) {
				((ScrollOverListView) view).setFirstItemIndex(firstVisibleItem);

				// Example with 10 items: first 5 and visible 5 reach 10 while the last sum was 9,
				// so it fires. On the next callback with the same values, the last sum is 10, so
				// neither branch fires again.
				if ((firstVisibleItem + visibleItemCount == totalItemCount && firstVisibleItem + visibleItemCount != lastVisibleIndex) ||
						(firstVisibleItem + visibleItemCount + mAheadPullUpCount >= totalItemCount &&
								lastVisibleIndex + mAheadPullUpCount < mLastItemCount)) {
					((ScrollOverListView) view).onListViewBottomAndPullUp(0);
				}
				// Stored after the check, so each call compares against the previous scroll
				// position.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				mLastItemCount = totalItemCount;
			}
		}


		/**
		 * Lets the context go; the adapter shows nothing until setDataAndNotify recreates the
		 * list.
		 */
		public void clear() {
			if (mDataList != null) {
				mDataList.clear();
				mDataList = null;
			}
			mContext = null;
		}

		private class DataHolder {
			/**
			 * Each field is filled once when a row is inflated and reused on rebinds.
			 */
			public AutoAttachRecyclingImageView imgAttachment;
			public ImageView maskImg;
			public TextView txtTitle;
			public TextView txtNum;
			public TextView txtPrivacy;
			public TextView txtTime;
		}
	}


	/**
	 * Passes the id as "user_id", which onCreate reads because the no-argument constructor leaves
	 * mUid at its default.
	 */
	public static void show(Context context, long userId) {
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", userId);
		TerminalIAcitvity.show(context, ProfileAlbumFragmentV2.class, bundle);
	}

	//相册列表item数据
	private class ProfileAlbumInfo {
		/**
		 * albumId and userId come from "id" and "user_id". privacy comes from "sourceControl", and
		 * createTime is the formatted upload_time.
		 */
		long albumId;
		String coverUri;
		String title;
		int type;
		int size;
		int visible;
		long userId;
		int privacy;
		String createTime;
		int has_password;
	}

}
