/*
 * Shows a paged ranking of online stars, with the first three entries in a header view and the
 * rest in a pull-to-refresh list. Subclasses supply the request, the JSON array to read and the
 * has-more flag. The shared onlineStarResponse parses each page into starInfoList, advances
 * mCurPage, then updates the header, footer and empty view on the UI thread. isRefresh and
 * isLoadMore are set by the pull-down listener and decide whether a page replaces or extends the
 * list and whether the header is redrawn. A relation listener, registered under a key per duration
 * type, keeps follow status in the list current.
 */
package com.obvadex.renren.android.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.view.DiscoverOnlineStarHeaderLayout;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.live.view.INotifyRequestComplete;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DiscoverOnlineStarRankBaseSingleFragment extends DiscoverOnlineStarBaseSingleFragment {
	/**
	 * Page size for requests; COUNT/3 by integer division is 3, the number of leading entries
	 * shown in the header.
	 */
	public static final int COUNT = 10;
	protected static final String RANK_GAGDURATION_TYPE = "arg_rank_gagduration";
	
	private ScrollOverListView discoverOnlineStarList;
	private DiscoverOnlineStarHeaderLayout headerView;
	private DiscoverOnlineStarRankAdapter discoverOnlineStarAdapter;
	private FrameLayout contentView;
	private ListViewScrollListener scrollListener;
	private EmptyErrorView mEmptyViewUtil;
	/**
	 * Entries loaded so far across pages; a refresh response clears it and load-more responses
	 * append to it.
	 */
	protected List<DiscoverOnlineStarInfo> starInfoList = new ArrayList<DiscoverOnlineStarInfo>();
	/**
	 * Zero-based index of the next page to request; subclasses multiply it by COUNT for the
	 * offset, so after two successful pages it is 2 and the next offset is 20.
	 */
	protected int mCurPage;
	protected INetResponse onlineStarResponse = null;
	protected boolean isRefresh = false;
	protected boolean isLoadMore = false;
	protected int rankGagDurationType;
	private Activity mActivity;
	private INotifyRequestComplete iNotifyRequestComplete;
	
	/**
	 * Updates only the first entry whose user id matches and whose status equals the old status,
	 * then posts the redraw to the UI thread. If that entry already has the new status, the search
	 * still ends there, with no redraw.
	 */
	private RelationSynchManager.IRelationChangedListener mRelationListener = new RelationSynchManager.IRelationChangedListener() {
        @Override
        public void relationChanged(final long uid, final RelationStatus oldStatus, final RelationStatus newStatus) {
            if (starInfoList == null || starInfoList.size() <= 0) {
                return;
            }
            for (DiscoverOnlineStarInfo item : starInfoList) {
                if (item.userId == uid && item.relationStatus == oldStatus) {
                    if (item.relationStatus != newStatus) {
                        item.relationStatus = newStatus;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyRefreshDatas(starInfoList);
                            }
                        });
                    }
                    break;
                }
            }
        }
    };

    public void setINotifyRequestComplete(INotifyRequestComplete iNotifyRequestComplete) {
		this.iNotifyRequestComplete = iNotifyRequestComplete;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		titleBarEnable = false;
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		if (args != null) {
			// The duration type is read before the listener key is built, so each duration tab
			// registers under its own key, e.g. type 1 uses key_discover_onlinestar1; onDestroy
			// removes the same key.
			rankGagDurationType = args.getInt(RANK_GAGDURATION_TYPE);
		}
		RelationSynchManager.getInstance().putListener("key_discover_onlinestar" + (rankGagDurationType), mRelationListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = (FrameLayout) inflater.inflate(R.layout.discover_onlinestar_layout_singleranking_layout, container, false);
		return contentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initListView needs contentView from onCreateView, initEmptyView wraps the same view, and
		// initResponse must run before the first request because subclasses pass
		// onlineStarResponse to it.
		super.onViewCreated(view, savedInstanceState);
		initListView();
		initEmptyView();
		initResponse();
		
		if(isInitProgressBar()) {
			showProgressBar();
		}
		getDiscoverOnlineStarList();
	}

	private void initListView() {
		headerView = (DiscoverOnlineStarHeaderLayout) LayoutInflater.from(mActivity).inflate(R.layout.discover_onlinestar_subheader, null);
		discoverOnlineStarAdapter = new DiscoverOnlineStarRankAdapter(mActivity);
		discoverOnlineStarList = (ScrollOverListView) contentView.findViewById(R.id.discover_rank_page_listview);
		discoverOnlineStarList.setAdapter(discoverOnlineStarAdapter);
		discoverOnlineStarList.setOnPullDownListener(discoverPulldownListener);
		scrollListener = new ListViewScrollListener(discoverOnlineStarAdapter);
		discoverOnlineStarList.setOnScrollListener(scrollListener);
		
		discoverOnlineStarList.addHeaderView(headerView);
	}

	private void initEmptyView() {
		mEmptyViewUtil = new EmptyErrorView(getActivity(), contentView);
		initProgressBar(contentView);
	}
	
	private void initResponse() {
		// Parses JSON on the calling thread and hands all view work to runOnUiThread. A response
		// that is not a JsonObject produces no UI update, so the progress bar and load-more state
		// stay as they were.
		onlineStarResponse = new INetResponse() {
			public void response(INetRequest req, JsonValue response) {
				if (response instanceof JsonObject) {
					final JsonObject result = (JsonObject) response;
					if (Methods.noError(req, result)) {
						// The page advances only on success, so the next load-more asks for the
						// following offset and a failed page is requested again.
						mCurPage++;
						final boolean hasMore = isHasMore(result);
						// isRefresh is read here and reset later inside the runnable, so a refresh
						// response clears the old entries before its page is added.
						parseDiscoverOnlineStarData(getJsonDataSource(result), isRefresh, rankGagDurationType);
						runOnUiThread(new Runnable() {
							public void run() {
								if(isInitProgressBar()) {
									if(isProgressBarShow()) {
										dismissProgressBar();
									}
								}
								if(isRefresh) {
									if(iNotifyRequestComplete != null) {
										iNotifyRequestComplete.notifyRequestComplete();
									}
								}
								notifyRefreshDatas(starInfoList);
								// With more data the list fetches the next page automatically and
								// shows the loading footer; otherwise it shows the no-more footer.
								if(hasMore) {
									discoverOnlineStarList.enableAutoFetchMore(true, 1);
									discoverOnlineStarList.setShowFooter();
								} else {
									discoverOnlineStarList.enableAutoFetchMore(false, 1);
									discoverOnlineStarList.setShowFooterNoMoreComments();
								}
								discoverOnlineStarList.notifyLoadMoreComplete();
								// With an empty list this shows the no-ranking placeholder;
								// otherwise it hides the empty view.
								showErrorView(false);
								isRefresh = false;
							}
						});
					} else {
						// On error the loaded entries stay; the network error view appears only
						// when nothing has been loaded.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(isInitProgressBar()) {
									if(isProgressBarShow()) {
										dismissProgressBar();
									}
								}
								if(isRefresh) {
									if(iNotifyRequestComplete != null) {
										iNotifyRequestComplete.notifyRequestComplete();
									}
								}
								discoverOnlineStarList.notifyLoadMoreComplete();
								showErrorView(true);
								isRefresh = false;

							}
						});
					}
				}
			}
		};
	}
	
	//请求在线偶像的具体实现
	public abstract void getDiscoverOnlineStarList();
	
	//获得json数据源的具体实现方法
	public abstract JsonArray getJsonDataSource(JsonObject result);
	
	//获得是否有更多数据的具体实现方法
	public abstract boolean isHasMore(JsonObject result);
	
	/**
	 * Parse results that are null are skipped. The index passed to the parser is the position
	 * within this page, restarting at 0 on each page, not the overall rank.
	 */
	protected void parseDiscoverOnlineStarData(JsonArray data, boolean isRefresh, int rankGagDurationType) {
		if(isRefresh) {
			starInfoList.clear();
		}
		if (data != null && data.size() > 0) {
			for (int i=0, size = data.size(); i<size; i++) {
				DiscoverOnlineStarInfo info = DiscoverOnlineStarInfo.parseDiscoverOnlineStarInfo((JsonObject)data.get(i), rankGagDurationType, i);
				if (null != info) {
					starInfoList.add(info);
				}
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        RelationSynchManager.getInstance().removeListener("key_discover_onlinestar" + (rankGagDurationType));
    }

	/**
	 * Uses an empty-state view only when starInfoList is empty and hides the footer in both empty
	 * cases, so no loading row shows under the placeholder.
	 */
	private void showErrorView(boolean isNetError) {
		if (starInfoList.size() == 0) {
			if (isNetError) {
				mEmptyViewUtil.showNetError();
				discoverOnlineStarList.setHideFooter();
			} else {
				mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou_tuijian, R.string.no_ranking_star);
				discoverOnlineStarList.setHideFooter();
			}
		} else {
			mEmptyViewUtil.hide();
		}
	}
	
	/**
	 * With 0 entries, both header and list are cleared. With 1 to 3 entries, all go to the header
	 * and the list is empty. With 10 entries, the header gets indexes 0 to 2 and the adapter gets
	 * 3 to 9. The header is redrawn only when isLoadMore is false.
	 */
	private void notifyRefreshDatas(List<DiscoverOnlineStarInfo> starInfoList) {
		if(starInfoList == null || starInfoList.size() == 0) {
			discoverOnlineStarAdapter.setDataList(null);
			if(!isLoadMore) {
				headerView.refreshDatas(null);
			}
		} else if(starInfoList.size() <= COUNT/3) {
			discoverOnlineStarAdapter.setDataList(null);
			if(!isLoadMore) {
				headerView.refreshDatas(starInfoList);
			}
		} else {
			// Both sublists are views backed by starInfoList, not copies.
			List<DiscoverOnlineStarInfo> headerDatas = starInfoList.subList(0, COUNT/3);
			List<DiscoverOnlineStarInfo> subList = starInfoList.subList(COUNT/3, starInfoList.size());
			if(!isLoadMore) {
				headerView.refreshDatas(headerDatas);
			}
			discoverOnlineStarAdapter.setDataList(subList);
		}
	}
	
	private ScrollOverListView.OnPullDownListener discoverPulldownListener = new ScrollOverListView.OnPullDownListener() {
		
		@Override
		public void onRefresh() {
			// Resetting the page to 0 makes the request start at offset 0, and isRefresh makes its
			// response replace the list.
			isRefresh = true;
			isLoadMore = false;
			mCurPage = 0;
			getDiscoverOnlineStarList();
		}
		
		@Override
		public void onMore() {
			// A load-more while a refresh is pending releases the footer and sends no request.
			if (isRefresh) {
				discoverOnlineStarList.notifyLoadMoreComplete();
				return;
			}
			isRefresh = false;
			isLoadMore = true;
			getDiscoverOnlineStarList();
		}
	};

	@Override
	public ListView getInnerScroolView() {
		return discoverOnlineStarList;
	}

}
