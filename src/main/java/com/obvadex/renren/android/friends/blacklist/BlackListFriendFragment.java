/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and opens the add screen from
 * the title bar or from the empty view. Loading starts when the enter animation ends.
 * getBlackListFriends requests one page of ten entries, and its UI-thread handler either resets
 * the shared blackList (on refresh) or appends to it, skipping duplicate uids, and then hands the
 * list to the adapter. The adapter holds that same list, removes entries itself and reports
 * emptiness through mListener, which swaps the empty view and the list layout. Returning from the
 * add screen with RESULT_OK reloads from page 1 after a three-second wait.
 */
package com.obvadex.renren.android.friends.blacklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class BlackListFriendFragment extends BaseFragment implements MenuEvent.RefreshCallback, MenuEvent.ReturnTopCallback, MenuEvent.ExitCallback, ScrollOverListView.OnPullDownListener,View.OnClickListener {

    private FrameLayout mRoot;
    private Activity mActivity;
    private BlackListFriendAdapter adapter;
    private ScrollOverListView listView ;
    private RelativeLayout mListViewLayout;
    private RelativeLayout noNetworkView ;
	
    /**
     * Sent with the add-screen launch and checked in onActivityResult.
     */
    private static final int REQUEST_CODE = 231;
    /**
     * The 1-based page for the next request. A refresh resets it to 1, load-more increments it,
     * and a failed load-more steps it back.
     */
    private int page = 1;
    private static final int PAGE_SIZE = 10;
    private ListViewScrollListener listener;
    private TextView mBtnAddToBlackList;

    private RelativeLayout listEmptyView ;
    private View mRightView ;

    /**
     * The title bar button opens the same add screen, for a result, as the empty view's button
     * handled in onClick.
     */
    @Override
    public View getRightView(Context context, ViewGroup viewGroup) {
        mRightView = TitleBarUtils.getRightButton(getActivity(), "添加");
        registerTitleBarView(mRightView, R.drawable.common_btn_blue_selector, R.drawable.common_btn_white_40_selector);
        mRightView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                TerminalIAcitvity.showForResult(
                        BlackListFriendFragment.this.getActivity(),
                        AddToBlackListFragment.class,null, REQUEST_CODE);
            }
        });
        return mRightView;
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_blacklist_title);
    }

    @Override
    public void onRefresh() {
        getBlackListFriends(true);
    }

    /**
     * Left empty; a pull-down refresh comes in through onRefresh instead.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void onMore() {
        getBlackListFriends(false);
    }
    
    @Override
    public void returnTop() {
    	if (listView != null) {
    		listView.setSelection(0);
    	}
    }
    
    /**
     * Detaches the adapter, clears the tag of each visible row so no holder stays reachable from
     * it, and drops the listView reference.
     */
    @Override
	public void clear() {
		showAddMore(false) ;
		// blackList and the adapter's items are the same list once data has loaded, so
		// adapter.clear mainly sends the notify.
		if(blackList!= null) {
			blackList.clear() ;
		}
		if(adapter!= null) {
			adapter.clear() ;
		}
		if(listView!= null) {
			listView.setAdapter(null);
			for(int index  = 0 ,len = listView.getChildCount() ; index < len ; index ++ ) {
				listView.getChildAt(index).setTag(null);
			}
			listView=null; 
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = (FrameLayout) inflater.inflate(R.layout.vc_0_0_1_blacklist_layout, container, false);
        return mRoot;
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView= (ScrollOverListView) mRoot.findViewById(R.id.blacklist_result_listview);
		listView.setHideHeader();
		listView.setOnPullDownListener(this);
		listView.setVerticalFadingEdgeEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
		// mListener is a field set when the fragment is constructed, so it already holds a value
		// here even though it is declared further down.
		adapter = new BlackListFriendAdapter(mActivity, this,mListener) ;
        this.listener = new ListViewScrollListener(adapter);
        listView.setOnScrollListener(listener);
		listView.setAdapter(adapter);
		mListViewLayout= (RelativeLayout) mRoot.findViewById(R.id.blacklist_list_ly);
        // Stays invisible until the first reply decides between showing the list and showing the
        // empty view.
        mListViewLayout.setVisibility(View.INVISIBLE);
		initProgressBar(mRoot);

        // Read once, so rows keep the name width for the orientation in effect when the view was
        // created.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if(orientation ==Configuration.ORIENTATION_LANDSCAPE){
            adapter.isVertaicl = false;
        }else{
            adapter.isVertaicl= true;
        }
        if(isInitProgressBar()){
        showProgressBar();
        }
        listEmptyView = (RelativeLayout) mRoot.findViewById(R.id.blacklist_empty_layout);
        listEmptyView.setVisibility(View.GONE);
        noNetworkView= (RelativeLayout) mRoot.findViewById(R.id.blacklist_noNetwork);
        noNetworkView.setVisibility(View.GONE);

        mBtnAddToBlackList = (TextView) listEmptyView.findViewById(R.id.blacklist_add_to_blacklist);
        mBtnAddToBlackList.setOnClickListener(this);

	}
    
    /**
     * After the first setViewData, this list is shared with the adapter and both sides change it.
     */
    ArrayList<BlackListFriendMode> blackList = new ArrayList<BlackListFriendMode>(); 
	private void getBlackListFriends(final boolean refresh) {
		// Paging example: a refresh asks for page 1, and two onMore calls after it ask for pages 2
		// and 3.
		if(refresh) {
			page = 1;
		} else {
			page ++ ;
		}
		ServiceProvider.getBlackList(new INetResponse(){
            @Override
			public void response(INetRequest req, JsonValue obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listEmptyView.setVisibility(View.GONE);
                        noNetworkView.setVisibility(View.GONE);

						listView.setEmptyView(null);
						// A reply that is not a JsonObject only hides the empty and no-network
						// views and dismisses the progress bar.
						if(obj instanceof JsonObject) {
							JsonObject json = (JsonObject) obj ;
							if(Methods.noError(req, json)) {
								// On refresh the list is emptied and given to the adapter again
								// before the new page is parsed, so old and new results never mix.
								if(refresh) {
									if(blackList!= null) {
										blackList.clear();
									}
									if(listView!= null && adapter!= null) {
										adapter.setViewData(blackList);
									}
									listView.refreshComplete();
								} else {
									listView.notifyLoadMoreComplete() ;
								}
								// A hasMore value of 1 shows the load-more footer, and any other
								// value hides it.
								boolean hasMore = json.getNum("hasMore")==1;
								showAddMore(hasMore);
								JsonArray banFriends = json.getJsonArray("banFriends");
								paraseAndAddData(banFriends) ;
                                if(blackList.size()>0){
                                    listEmptyView.setVisibility(View.GONE);
                                    mListViewLayout.setVisibility(View.VISIBLE);
                                }else{
                                    listEmptyView.setVisibility(View.VISIBLE);
                                    mListViewLayout.setVisibility(View.GONE);
                                }
							} else {
								if(refresh) {
									listView.refreshComplete();
								} else {
									// Undoes the increment made at the start of this call, so a
									// failed page 3 leaves page at 2 and the next onMore asks for
									// page 3 again.
									page -- ;
									listView.notifyLoadMoreComplete() ;
								}
								// Every failure path shows the no-network view. The toast is
								// skipped only when a refresh fails with a network error while the
								// list is empty.
								if(refresh && Methods.isNetworkError(json)) {
									if(blackList != null && blackList.size() == 0) {
										noNetworkView.setVisibility(View.VISIBLE);
									} else {
                                        noNetworkView.setVisibility(View.VISIBLE);
										Methods.showToastByNetworkError();
									}
								} else {
                                    noNetworkView.setVisibility(View.VISIBLE);
									Methods.showToastByNetworkError();
								}
							}
						}
						if(isProgressBarShow())
							dismissProgressBar();
					}
				});
			}
		}, false, page, PAGE_SIZE);
		
	}
	
	/**
	 * Posted through runOnUiThread, so the response handler can call it directly.
	 */
	private void showAddMore(final boolean isShow) {
		runOnUiThread(new Runnable() {
			public void run() {
				if(isShow) {
					listView.setShowFooter();
				}else{
					listView.setHideFooter();
				}
			}
		});
	}
	
	/**
	 * Copies the array into a JsonObject[] and appends each entry whose uid is not already in
	 * blackList, so a user who appears again in a later page is added only once. The adapter gets
	 * the list again only when the array is non-null.
	 */
	private void paraseAndAddData(JsonArray banFriends) {
		if(banFriends != null) {
			JsonObject[] data = new JsonObject[banFriends.size()] ;
			banFriends.copyInto(data);
			for(JsonObject json : data) {
				BlackListFriendMode mode = paraseBlackListFriend(json) ;
				boolean shouldAdd = true ;
				for(BlackListFriendMode blackListMode: blackList){
					if(mode.getUid()==blackListMode.getUid()){
						shouldAdd = false;
					}
				}
				if(shouldAdd){
					blackList.add(mode) ;
				}
			} 
			adapter.setViewData(blackList) ;
		}
	}

	/**
	 * Returns null for a null entry; the name and head URL come from the name and tinyurl keys.
	 */
	private BlackListFriendMode paraseBlackListFriend(JsonObject json) {
		if(json == null) {
			return null ;
		}
		BlackListFriendMode mode = new BlackListFriendMode() ;
		mode.setName(json.getString("name"));
		mode.setUid(json.getNum("uid"));
		mode.setHeadUrl(json.getString("tinyurl"));
		return mode ;
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.blacklist_add_to_blacklist:
			TerminalIAcitvity.showForResult(
					getActivity(),
					AddToBlackListFragment.class, null, REQUEST_CODE);
			break ;
		}
	}

	/**
	 * The three-second sleep runs on a new thread so the UI thread keeps running.
	 * getBlackListFriends is then called from that thread, and its reply handling posts its view
	 * work through runOnUiThread.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode== REQUEST_CODE && resultCode== Activity.RESULT_OK) {
			if(isInitProgressBar()){
			showProgressBar();
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(3000) ;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					getBlackListFriends(true);
				}
			}).start();
		}
	}

    /**
     * The first load starts here, after the enter animation, not in onViewCreated.
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        getBlackListFriends(true);
    }

    /**
     * Called by the adapter after a removal. True shows the empty view with its add button and
     * hides the list layout; false does the reverse.
     */
    BlackListAdapterChangeListener mListener = new BlackListAdapterChangeListener() {
        @Override
        public void onShowEmptyView(boolean yes) {
            if(yes){
                listEmptyView.setVisibility(View.VISIBLE);
                mListViewLayout.setVisibility(View.GONE);
            }else{
                listEmptyView.setVisibility(View.GONE);
                mListViewLayout.setVisibility(View.VISIBLE);
            }
        }
    };

}
