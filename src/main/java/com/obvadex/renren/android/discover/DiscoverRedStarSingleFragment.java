/*
 * Shows one tag's paged list of recommended users, fetched with ServiceProvider.getHotStars.
 * newInstance stores the tag in the fragment arguments, and onCreate reads it back. onViewCreated
 * then sets up the list, the empty view and the response handler, and sends the first request.
 * Pull-down refresh resets the page to zero, and load-more asks for the next page. A single
 * response handler parses each page into recommendFriendList, then posts the adapter, footer and
 * empty-view updates to the UI thread, where mCurPage advances and isRefresh is reset.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRedStarSingleFragment extends Fragment {
	/**
	 * Page size sent with every request.
	 */
	public static final int COUNT = 10;

	/**
	 * Single list that parsing appends to and that is handed to the adapter after each successful
	 * page; a refresh clears it first.
	 */
	private List<RecommendFriend> recommendFriendList = new ArrayList<RecommendFriend>();

	private RecommendFriendsAdapter recommendFriendsAdapter;
	private ListViewScrollListener scrollListener;
	private ScrollOverListView listView;

	private Activity mActivity;

	private EmptyErrorView mEmptyViewUtil;
	// UI
	private FrameLayout contentView;
	private ProgressBar mProgressBar;

	// DATA
	private int mCurPage;
	/**
	 * True while a pull-down refresh is in flight. It makes parsing clear the list and blocks
	 * load-more, and it is reset to false when either response path finishes on the UI thread.
	 * mCurPage, declared just above, starts at zero and is the page index sent with each request.
	 */
	private boolean isRefresh = false;

	private static final String TAG_NAME = "arg_ctag_name";
	private String tagName;

	public static DiscoverRedStarSingleFragment newInstance(String tagName) {
		DiscoverRedStarSingleFragment fragment = new DiscoverRedStarSingleFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TAG_NAME, tagName);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this.getActivity();
		// Relies on the arguments set by newInstance; if they are absent, getArguments returns
		// null and this call throws.
		this.tagName = this.getArguments().getString(TAG_NAME);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = (FrameLayout) inflater.inflate(
				R.layout.discover_hot_stars_pager_view, container, false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init list view.
		this.initListView();
		this.initEmptyView();
		// hotStarResponse must be built before getHotStarList runs, because the request is handed
		// that field's current value; the progress bar is looked up only after the request is
		// sent.
		this.initResponse();
		this.getHotStarList();
		this.initProgessBar();
	}

	private void initListView() {
		recommendFriendsAdapter = new RecommendFriendsAdapter(mActivity, 4);
		listView = (ScrollOverListView) this.contentView
				.findViewById(R.id.news_friend_list);
		listView.setAdapter(recommendFriendsAdapter);
		listView.setOnPullDownListener(discoverPulldownListener);
		scrollListener = new ListViewScrollListener(recommendFriendsAdapter);
		listView.setOnScrollListener(scrollListener);
	}

	private void initEmptyView() {
		mEmptyViewUtil = new EmptyErrorView(this.getActivity(), contentView);
	}

	private void initProgessBar() {
		mProgressBar = (ProgressBar)this.contentView.findViewById(R.id.load_progressbar);
	}

	/**
	 * Pull-down refresh restarts from page 0 and sets isRefresh, so the response clears the old
	 * list. Load-more keeps the current page, which the last successful response already advanced.
	 */
	private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {
		@Override
		public void onRefresh() {
			isRefresh = true;
			mCurPage = 0;
			DiscoverRedStarSingleFragment.this.getHotStarList();
		}
		
		@Override
		public void onMore() {
			// A refresh is still running, so this load-more is dropped and the footer's loading
			// state is closed at once.
			if (isRefresh) {
				listView.notifyLoadMoreComplete();
				return;
			}
			isRefresh = false;
			DiscoverRedStarSingleFragment.this.getHotStarList();
		}
	};
	
	private INetResponse hotStarResponse;

	/**
	 * Builds the one callback shared by the first load, refresh and load-more. It branches on
	 * Methods.noError, and each branch posts its UI work with runOnUiThread.
	 */
	private void initResponse() {
		hotStarResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				if (jsonValue instanceof JsonObject) {
					final JsonObject object = (JsonObject) jsonValue;
					// Error path: it closes the refresh and load-more indicators and passes true
					// to showErrorView, so an empty list shows the network-error page. It toasts
					// only when a refresh failed with a network error. A JSON value that is not an
					// object reaches neither branch and changes no UI.
					if (!Methods.noError(req, object)) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DiscoverRedStarSingleFragment.this
										.dismissProgressBar();
								if (isRefresh) {
									listView.refreshComplete();
								}
								listView.notifyLoadMoreComplete();
								showErrorView(true, isRefresh);
								if(isRefresh && Methods.isNetworkError(object)){
									String netErrorText = getResources().getString(R.string.network_exception);
									Methods.showToast(netErrorText, false);
								}
								isRefresh = false;
							}
						});
						return;
					}

					// Parsing happens here in the callback, before the UI post; isRefresh is read
					// at this point, so a refresh result clears recommendFriendList before new
					// entries are appended.
					final boolean hasmore = object.getBool("has_more");

					final JsonArray hotStarArray = object
							.getJsonArray("friends");
					DiscoverRedStarSingleFragment.this.parseHotStars(
							hotStarArray, isRefresh);

					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DiscoverRedStarSingleFragment.this
									.dismissProgressBar();
							// The page index advances only on success, e.g. from 0 to 1 after the
							// first page, so the next load-more asks for page 1.
							mCurPage++;

							if (isRefresh) {
								listView.refreshComplete();
							}

							// The same list instance is passed every time.
							recommendFriendsAdapter
									.setDataList(recommendFriendList);

							// has_more decides whether reaching the end of the list triggers
							// another fetch, and which footer is shown.
							if (hasmore == true) {
								listView.enableAutoFetchMore(true, 1);
								listView.setShowFooter();
							} else {
								listView.enableAutoFetchMore(false, 1);
								listView.setShowFooterNoMoreComments();
							}

							listView.notifyLoadMoreComplete();
							showErrorView(false, isRefresh);
							isRefresh = false;
						}
					});
				}
			}

		};
	}
	
	/**
	 * Checks visibility first and hides the bar on the UI thread; once the bar is gone, later
	 * calls do nothing.
	 */
	private void dismissProgressBar(){
		if(mProgressBar.getVisibility() != View.GONE){
			mActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Looks only at the list size. An empty list shows the network-error page when isNetworkError
	 * is true, and the no-recommendation image and text otherwise. A non-empty list hides the
	 * empty view.
	 */
	private void showErrorView(boolean isNetworkError, boolean isRefresh){
		if (recommendFriendList.size() == 0) {
			if (isNetworkError) {
				mEmptyViewUtil.showNetError();
				listView.setHideFooter();
			} else {
				mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.no_recommend_redstar);
				listView.setHideFooter();
			}
		} else {
			mEmptyViewUtil.hide();
		}
	}

	/**
	 * 按标签分页获取红人列表。
	 */
	private void getHotStarList() {
		// Sends the current page and COUNT together with the tag; the other literal arguments are
		// passed as they are, and the reply arrives at hotStarResponse.
		ServiceProvider.getHotStars(hotStarResponse, 1,
				1, 5, mCurPage, COUNT, tagName, false);
	}

	/**
	 * The list is cleared before the emptiness check, so a refresh that returns no friends leaves
	 * the list empty. Each array entry becomes one RecommendFriend; reason goes into schoolName
	 * and personal_info into explanation.
	 */
	private void parseHotStars(JsonArray array, boolean isRefresh) {
		if (isRefresh) {
			recommendFriendList.clear();
		}
		if (array == null || array.size() <= 0) {
			return;
		}
		int size = array.size();
		for (int i = 0; i < size; i++) {
			RecommendFriend friend = new RecommendFriend();

			JsonObject object = (JsonObject) array.get(i);
			friend.uid = object.getNum("user_id");
			friend.name = object.getString("user_name");
			friend.gender = object.getString("gender");
			friend.headUrl = object.getString("head_url");
			friend.schoolName = object.getString("reason");
			friend.explanation = object.getString("personal_info");

			// Optional keys are read only when present, so missing photo counts stay 0.
			if (object.containsKey("photo_count")) {
				friend.photoCount = (int) object.getNum("photo_count");
			}

			if (object.containsKey("all_latest_photo_count")) {
				friend.latestPhotoCount = (int) object
						.getNum("all_latest_photo_count");
			}
			JsonArray photoArray = null;
			if (object.containsKey("photo_list")) {
				photoArray = object.getJsonArray("photo_list");
			}

			// Inside userRedAndVipInfoResponse, each of the two flags defaults to 0 when missing.
			if (object.containsKey("userRedAndVipInfoResponse")) {
				friend.star = object.getJsonObject("userRedAndVipInfoResponse")
						.getNum("star_icon_flag", 0L);
				friend.liveStar = (int) object.getJsonObject(
						"userRedAndVipInfoResponse").getNum("red_host_flag", 0L);
			}

			// viewType 1 and recentPhotos are set only when photo_count is above zero and
			// photo_list exists; otherwise recentPhotos is left unset. Each photo keeps album_id,
			// id and img_main.
			if (friend.photoCount > 0 && photoArray != null) {
				friend.viewType = 1;
				friend.recentPhotos = new ArrayList<RecommendFriend.PhotoInfo>();
				for (int j = 0; j < photoArray.size(); j++) {
					JsonObject photoObject = (JsonObject) photoArray.get(j);
					RecommendFriend.PhotoInfo info = new RecommendFriend.PhotoInfo();
					info.albumId = photoObject.getNum("album_id");
					info.photoId = photoObject.getNum("id");
					info.url = photoObject.getString("img_main");
					friend.recentPhotos.add(info);
				}
			}
			recommendFriendList.add(friend);
		}

	}

}
