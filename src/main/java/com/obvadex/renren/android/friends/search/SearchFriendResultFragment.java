/*
 * Shows server search results for one keyword in a paged list, in one of four modes: people,
 * public pages, groups near a location, or public accounts. A static show call packs the key, mode
 * and optional coordinates into a Bundle and opens this fragment. onCreate reads them back,
 * onCreateView builds the list with a header naming the query, and the first search starts when
 * the enter animation ends. Each mode's response handler parses its JSON array, posts the items to
 * the adapter on the application handler, updates the has-more flag and then calls afterLoading,
 * which settles the progress bar, empty view, footer and error toast. Reaching the list end calls
 * onMore, which advances pageIndex and appends the next page.
 */
package com.obvadex.renren.android.friends.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.List;

public class SearchFriendResultFragment extends BaseFragment implements
		ScrollOverListView.OnPullDownListener {

	private BaseActivity mActivity;
	private LayoutInflater mInflater;

	private FrameLayout mRootView;
	private ScrollOverListView mListView;
	private View mTagView;
	private Button mEmptyButton;
	private ImageView mTagIcon;
	private TextView mTagText;
	private TextView mEmptyTextView;
	private AutoAttachRecyclingImageView mEmptyImageView;
	private View mEmptyView;
	private SearchFriendAdapter mAdapter;

	/**
	 * Set in getArgs; it is sent with every request and shown in quotes in the header and
	 * empty-state text.
	 */
	private String mSearchKey;
	/**
	 * Selects the request, the header text and the empty-button action; only 2, 3, 4 and 6 have
	 * cases, so any other value sends no request and leaves the header text unset.
	 */
	private int mSearchMode;
	/**
	 * Sent only by the group search, as strings; getArgs overwrites both from the bundle, where
	 * Bundle.getDouble gives 0.0 if the plain show overload left them out.
	 */
	private double mLatitude = 255000000;
	private double mLongitude = 255000000;
	/**
	 * Running count of items received across all pages, compared with the server total to decide
	 * has-more; nothing here resets it.
	 */
	private int mSizeHasSearched = 0;
	/**
	 * Filled by a reply that fails Methods.noError; afterLoading toasts it only when it is
	 * non-empty.
	 */
	private String mErrorMsg;

	private final int SEARCH_PAGE_SIZE = 20;
	/**
	 * One-based page number for the people, page and account searches; the group search sends
	 * pageIndex - 1.
	 */
	private int pageIndex = 1;
	/**
	 * Read by afterLoading to show or hide the list footer.
	 */
	private boolean isHasMore = false;
	private boolean isError = false;
	/**
	 * Wrapped around the key in the header and empty-state texts.
	 */
	char quote = '\"';

	/**
	 * 启动普通搜索
	 * 
	 * @param context
	 * @param searchKey
	 */
	public static void show(Context context, String searchKey, int searchMode) {
		// A null or empty key opens nothing.
		if (TextUtils.isEmpty(searchKey)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("search_key", searchKey);
		bundle.putInt("search_mode", searchMode);
		// Inside a BaseActivity the fragment is pushed onto its stack; any other context gets it
		// through TerminalIAcitvity.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).pushFragment(
					SearchFriendResultFragment.class, bundle, null);
		}else{
			TerminalIAcitvity.show(context, SearchFriendResultFragment.class, bundle);
		}
	}

	/**
	 * 周边搜索，带经纬度
	 * 
	 * @param context
	 * @param searchKey
	 * @param latitude
	 * @param longtitude
	 */
	public static void show(Context context, String searchKey, int searchMode,
			double latitude, double longtitude) {
		if (TextUtils.isEmpty(searchKey)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("search_key", searchKey);
		bundle.putInt("search_mode", searchMode);
		bundle.putDouble("latitude", latitude);
		// The key is spelled "longtitude", and getArgs reads the same spelling; the two must stay
		// matched.
		bundle.putDouble("longtitude", longtitude);

		if (context instanceof BaseActivity) {
			((BaseActivity) context).pushFragment(
					SearchFriendResultFragment.class, bundle, null);
		}else{
			TerminalIAcitvity.show(context, SearchFriendResultFragment.class, bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		IntentFilter filter = new IntentFilter(
				"com.obvadex.renren.android.ui.becomepagefan");
		// Registered here and unregistered in onDestroy, so it is active for the fragment's whole
		// life.
		mActivity.registerReceiver(mBecomePageFanReceiver, filter);
		// Must run before onCreateView, because iniTagView reads mSearchMode and mSearchKey.
		getArgs();
	}

	private void getArgs() {
		this.mSearchKey = args.getString("search_key");
		this.mSearchMode = args.getInt("search_mode");
		this.mLatitude = args.getDouble("latitude");
		this.mLongitude = args.getDouble("longtitude");
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = (FrameLayout) inflater.inflate(
				R.layout.friend_fragment_root, container, false);
		mRootView.setBackgroundColor(getResources()
				.getColor(R.color.default_bg));
		mListView = new ScrollOverListView(mActivity);
		mListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mListView.setItemsCanFocus(true);
		mListView.setAddStatesFromChildren(true);
		mListView.setFocusableInTouchMode(true);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.setDivider(null);
		mListView.setOnPullDownListener(this);
		mListView.setHideHeader();

		// Needs mListView built just above, since it adds the header to it; it runs before
		// setAdapter.
		iniTagView();
		mAdapter = new SearchFriendAdapter(mActivity, 1,
				"3G_ANDROID_SEARCH_RESULT");
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
		mListView.enableAutoFetchMore(true, 1);
		mRootView.addView(mListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// Added after the list, so a FrameLayout draws it on top when it becomes visible.
		initEmptyView();
		initProgressBar(mRootView);

		return mRootView;
	}

	private void initEmptyView() {
		mEmptyView = mInflater.inflate(R.layout.vc_0_0_1_search_friend_empty_layout, null);
		mEmptyImageView = (AutoAttachRecyclingImageView) mEmptyView.findViewById(R.id.search_friend_empty_icon);
		mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.search_friend_empty_text);
		mEmptyButton = (Button) mEmptyView.findViewById(R.id.search_friend_empty_btn);
		mEmptyButton.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE);
		mRootView.addView(mEmptyView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mEmptyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only mode 4 acts; the other cases do nothing.
				switch (mSearchMode) {
				case 2:
					break;
				case 3:
					break;
				case 4:
					// group search: open group creation
					LbsGroupCreateFragment.show(mActivity, null);
					// Opens group creation, finishes the host activity 500 ms later, and sets the
					// transition animation right away.
					RenrenApplication.getApplicationHandler().postDelayed(
							new Runnable() {
								@Override
								public void run() {
									mActivity.finish();
								}
							}, 500);
					AnimationManager.overridePendingTransition(mActivity, true,
							AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
					break;
				case 6:
					break;
				}
			}
		});
	}

	private void iniTagView() {
		mTagView = mInflater.inflate(R.layout.friends_common_tag_layout, null);
		mTagIcon = (ImageView) mTagView.findViewById(R.id.friends_common_tag_icon);
		mTagText = (TextView) mTagView.findViewById(R.id.friends_common_tag_text);
		mTagIcon.setImageResource(R.drawable.friends_search_result_tag_icon);
		// A mode outside these cases leaves the tag text unset, but the header is still added.
		switch (mSearchMode) {
		case 2:
			mTagText.setText("人人网与" + quote + mSearchKey + quote + "相关的人");
			break;
		case 3:
			mTagText.setText("人人网与" + quote + mSearchKey + quote + "相关的公共主页");
			break;
		case 4:
			mTagText.setText("人人网与" + quote + mSearchKey + quote + "相关的群");
			break;
		case 6:
			mTagText.setText("人人网与" + quote + mSearchKey + quote + "相关的公众号");
			break;
		}
		mListView.addHeaderView(mTagView);
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		if (isInitProgressBar()) {
			showProgressBar();
		}
		// The first page is requested only after the enter animation, with isLoadMore false so the
		// results replace the adapter list.
		search(false);
	}

	private void search(boolean isLoadMore) {
		// Modes without a case send no request.
		switch (mSearchMode) {
		case 2:
			searchFriend(isLoadMore);
			break;
		case 3:
			searchPage(isLoadMore);
			break;
		case 4:
			searchLBSGroup(isLoadMore);
			break;
		case 6:
			searchAccount(isLoadMore);
			break;
		}
	}

	private void searchFriend(final boolean isLoadMore) {
		boolean isOnlySelectName = false;
		INetResponse responseListener = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue response) {
				Log.i("newsearch",
						"SearchFriendsResponse obj = "
								+ response.toJsonString());
				if (response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					if (Methods.noError(req, obj)) {
						long total = obj.getNum("total");

						// Evaluated before mSizeHasSearched adds this page. With total 45, the
						// first reply gives 45 > 0 + 20, true, and the count becomes 20. The
						// second gives 45 > 40, true. The third gives 45 > 60, false, so the
						// footer is hidden.
						isHasMore = total > mSizeHasSearched
								+ SEARCH_PAGE_SIZE ? true : false;
						final JsonArray jsonArray = obj
								.getJsonArray("friends");

						if (jsonArray != null && jsonArray.size() > 0) {
							final List<FriendItem> tempFriendItems = SearchFriendManager
									.parseJsonArrayToData(jsonArray, 0);
							if (tempFriendItems != null) {
								mSizeHasSearched += tempFriendItems.size();
								// This update is posted before afterLoading posts its own runnable
								// to the same handler, so it runs first and afterLoading's adapter
								// count includes this page.
								RenrenApplication.getApplicationHandler()
										.post(new Runnable() {

											@Override
											public void run() {
												if (isLoadMore) {
													mAdapter.addFriendsList(tempFriendItems);
												} else {
													mAdapter.setNetSearchFriendsList(tempFriendItems);
												}
											}
										});
							}

						} else {
							// A missing or empty array ends paging even when total claimed more.
							isHasMore = false;
						}
					} else {
						isHasMore = false;
						mErrorMsg = obj.getString("error_msg");
						isError = true;
					}
				}
				// Runs for every reply, including non-object and error ones, so the progress bar
				// and load-more state get settled.
				afterLoading();
			}
		};

		ServiceProvider.searchFriends(mSearchKey, responseListener, pageIndex,
				SEARCH_PAGE_SIZE, isOnlySelectName);
	}

	private void searchPage(final boolean isLoadMore) {
		boolean isOnlySelectName = false;
		INetResponse responseListener = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue obj) {
				Log.i("newsearch", "SearchPageResponse obj = " + obj.toJsonString());
				if (obj instanceof JsonObject) {
					JsonObject result = (JsonObject) obj;
					if (Methods.noError(req, result)) {
						long count = result.getNum("count");

						// Same rule as the people search, but the total comes from the "count"
						// field.
						isHasMore = count > mSizeHasSearched + SEARCH_PAGE_SIZE ? true: false;
						final JsonArray jsonArray = result.getJsonArray("page_list");
						if (jsonArray != null && jsonArray.size() > 0) {
							final List<FriendItem> tempFriendItems = SearchFriendManager
									.parseJsonArrayToData(jsonArray, 1);
							if (tempFriendItems != null) {
								mSizeHasSearched += tempFriendItems.size();
								RenrenApplication.getApplicationHandler().post(
										new Runnable() {
											@Override
											public void run() {
												if (isLoadMore) {
													mAdapter.addFriendsList(tempFriendItems);
												} else {
													mAdapter.setNetSearchFriendsList(tempFriendItems);
												}
											}
										});
							}
						} else {
							isHasMore = false;
						}
					} else {
						isHasMore = false;
						mErrorMsg = result.getString("error_msg");
						isError = true;
					}
				}
				afterLoading();
			}
		};
		ServiceProvider.searchPage(mSearchKey, responseListener, pageIndex,
				SEARCH_PAGE_SIZE, isOnlySelectName);
	}

	private void searchLBSGroup(final boolean isLoadMore) {
		ServiceProvider.getGroupsByKeyword(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				Log.i("newsearch", "SearchLBSGroupResponse obj = " + response.toJsonString());
				if (response instanceof JsonObject) {
					JsonObject result = (JsonObject) response;
					if (Methods.noError(req, result)) {
						int has_more = (int) result.getNum("has_more");
						// Paging here follows the server's has_more flag, where 1 means more,
						// instead of comparing counts; mSizeHasSearched still grows but is not
						// read in this mode.
						isHasMore = has_more == 1 ? true : false;
						final JsonArray jsonArray = result
								.getJsonArray("group_list");
						if (jsonArray != null && jsonArray.size() > 0) {
							final List<FriendItem> tempFriendItems = SearchFriendManager
									.parseJsonArrayToData(jsonArray, 16);
							if (tempFriendItems != null) {
								mSizeHasSearched += tempFriendItems.size();
								RenrenApplication.getApplicationHandler().post(
										new Runnable() {
											@Override
											public void run() {
												if (isLoadMore) {
													mAdapter.addFriendsList(tempFriendItems);
												} else {
													mAdapter.setNetSearchFriendsList(tempFriendItems);
												}
											}
										});

							}
						} else {
							isHasMore = false;
						}
					} else {
						isHasMore = false;
						mErrorMsg = result.getString("error_msg");
						isError = true;
					}
				}
				afterLoading();
			}
		}, mSearchKey, mLatitude + "", mLongitude + "", pageIndex - 1,
				SEARCH_PAGE_SIZE, false);
	}

	private void searchAccount(final boolean isLoadMore) {
		boolean isOnlySelectName = false;
		INetResponse responseListener = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				Log.i("newsearch", "searchAccount obj = " + response.toJsonString());
				if (response instanceof JsonObject) {
					JsonObject obj = (JsonObject) response;
					if (Methods.noError(req, obj)) {
						long list_size = obj.getNum("list_size");

						// Same count rule, with list_size as the total.
						isHasMore = list_size > mSizeHasSearched + SEARCH_PAGE_SIZE ? true: false;
						final JsonArray jsonArray = obj
								.getJsonArray("account_list");

						if (jsonArray != null && jsonArray.size() > 0) {
							final List<FriendItem> tempFriendItems = SearchFriendManager.parseJsonArrayToData(jsonArray, 22);
							if (tempFriendItems != null) {
								mSizeHasSearched += tempFriendItems.size();
								RenrenApplication.getApplicationHandler().post(
										new Runnable() {

											@Override
											public void run() {
												if (isLoadMore) {
													mAdapter.addFriendsList(tempFriendItems);
												} else {
													mAdapter.setNetSearchFriendsList(tempFriendItems);
												}
											}
										});

							}

						} else {
							isHasMore = false;
						}

					} else {
						isHasMore = false;
						mErrorMsg = obj.getString("error_msg");
						isError = true;
					}
				}
				afterLoading();
			}
		};
		ServiceProvider.searchAccounts(mSearchKey, responseListener, pageIndex,
				SEARCH_PAGE_SIZE, isOnlySelectName, "1,2");
	}

	private void afterLoading() {
		RenrenApplication.getApplicationHandler().post(new Runnable() {

			@Override
			public void run() {
				// Dismissal needs the bar to exist and be showing, so replies to load-more
				// requests, which never show it, skip this step.
				if (isInitProgressBar() && isProgressBarShow()) {
					dismissProgressBar();
				}

				// The empty view appears only when the adapter holds nothing after this reply.
				// With isError set it shows the no-network icon and text; otherwise it shows the
				// no-content icon and a message naming the key.
				if (mAdapter.getCount() <= 0) {
					mEmptyView.setVisibility(View.VISIBLE);
					if (isError) {
						mEmptyImageView.setImageResource(R.drawable.common_ic_wuwangluo);
						mEmptyTextView.setText(R.string.common_no_network);
					} else {
						mEmptyImageView.setImageResource(R.drawable.common_ic_wu_content);
						setEmptyText(mSearchKey);
					}
				}
				// Ends the list's load-more state before isHasMore decides the footer.
				mListView.notifyLoadMoreComplete();
				if (isHasMore) {
					mListView.setShowFooter();
				} else {
					mListView.setHideFooter();
				}

				if (isError) {
					if (!TextUtils.isEmpty(mErrorMsg)) {
						Methods.showToast(mErrorMsg, false);
					}
				}
			}
		});
	}

	/**
	 * 设定提示文字
	 */
	private void setEmptyText(String word) {
		// Builds prefix + quoted key + suffix from string resources; with key abc, the middle is
		// abc in double quotes.
		String prefix = getResources().getString(R.string.search_friend_empty_text_prefix);
		String subfix = getResources().getString(R.string.search_friend_empty_text_subfix);
		mEmptyTextView.setText(prefix + quote + word + quote + subfix);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// Advanced before the request, so the first load-more asks for page 2, or page 1 in the
		// zero-based group search.
		pageIndex++;
		search(true);
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.search_result);
	}

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate before the superclass teardown.
		if (mBecomePageFanReceiver != null) {
			mActivity.unregisterReceiver(mBecomePageFanReceiver);
		}
		super.onDestroy();
	}

	private BroadcastReceiver mBecomePageFanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra defaults to 0, and non-positive ids are ignored.
				long uid = intent.getLongExtra("pageId", 0l);
				if (uid > 0l) {
					mAdapter.addPostRequestId(uid);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10231) {
			// result canceled
			if (resultCode == 0 && data != null) {
				// Long.valueOf makes remove take the object form, so the uid value is removed and
				// not treated as an index.
				mAdapter.postRequestList.remove(Long.valueOf(data.getLongExtra("uid", 0l)));
			}
			// The refresh happens for every result on this request code, canceled or not.
			mAdapter.notifyDataSetChanged();
		}
	}
}
