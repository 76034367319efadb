/*
 * Lets the user tick friends in a searchable, letter-indexed list and submit their IDs in one
 * ServiceProvider.m_banFriend request, then closes the host activity with RESULT_OK on success.
 * Loading goes getList, then getFriendList, which serves the in-memory copy or asks
 * MyFriendsDataManager, and then afterLoading, which refreshes the adapter. Selection lives in
 * three places kept in step by onFriendItemClick and the avatar grid's click handler:
 * mDataHolder.mCheckedMap drives the row checkboxes, idList holds the IDs to submit, and
 * mSelectedItems feeds the bottom avatar grid. notifySelectView redraws that grid, the done button
 * and the count badge after each change. onViewCreated dereferences mViewHolder.mListView right
 * after super.onViewCreated, so it must be set by then.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.FriendSelectMemberItem;
import com.obvadex.renren.android.chat.FriendsFrameLayout;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives pull-down refresh through onRefresh (onMore does nothing) and row taps from
 * FriendSelectAdapter through onFriendItemClick.
 */
public class ShiledFriendListFragement extends BaseCommonFriendListFragment implements ScrollOverListView.OnPullDownListener, FriendSelectAdapter.OnFriendItemSelectListener {
	private FriendSelectAdapter mAdapter;
    private CommonFriendListDataHolder mDataHolder;
    private CommonFriendListLayoutHolder mViewHolder;
    /**
     * True from onRefresh until a load callback finishes; while set, getFriendList bypasses
     * mFriendItems and goes to the network, and getList shows no centred progress bar.
     */
    private boolean mIsRefresh = false;
    /**
     * Copy of the last successful load; while non-empty and not refreshing, getFriendList reuses
     * it instead of calling the data manager.
     */
    private List<FriendItem> mFriendItems = new ArrayList<FriendItem>();
    /**
     * UIDs to submit, in selection order; its size drives the done button, the count badge and the
     * grid width.
     */
    private List<Long> idList = new ArrayList<Long>();
	List<FriendItem> mSelectedItems = new ArrayList<FriendItem>();//存储所有选中的Item
	private ViewGroup mRootView;
	private LinearLayout mSelectView;
	private GridView mGridView;
	private HorizontalScrollView mHorizontalScrollView;
	private TextView mSelectDoneBtn;
	private TextView mSelectedCount;
	private SelectContactGridAdapter mSelectContactGridAdapter;//用于显示Item的已选择的好友的头像
	/**
	 * Pixel widths computed in initSelectedView from 10dip and 35dip; notifySelectView uses them
	 * to size the horizontally scrolling grid.
	 */
	private int mGridViewPaddingDipWidth;
	private int mGridViewItemDipWidth;
	int splitStrLength = 1;
	String split = "@";
	String spaceStr = ",";
	private EmptyErrorView mEmptyViewUtil;
    protected SearchEditText mSearchEditText;
    private View mEmptyView;
    private AutoAttachRecyclingImageView mEmptyImageView;
    private TextView mEmptyTextView;
    /**
     * Starts true so the first load waits for onEnterAnimationEnd; onViewCreated clears it when
     * the cache is ready, which also stops a second load after the animation.
     */
    private boolean isLoadFriendsAfterAnim = true;
    
	/**
	 * Posted to the UI thread because the body touches views; the progress bar appears only on a
	 * first, non-refresh load that waited for the animation.
	 */
	protected void getList() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(isInitProgressBar() && !mIsRefresh && isLoadFriendsAfterAnim){
					showProgressBar();
					// Letter bar stays hidden while loading; afterLoading calls resetLetterBar
					// once data arrives.
					mViewHolder.mRightLetterBar.setVisibility(View.GONE);
				}
				getFriendList();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; initSelectedView later casts this root to FriendsFrameLayout,
		// so the layout's root must be that type.
		mRootView = (ViewGroup) mInflater.inflate(R.layout.vc_0_0_1_chat_contact_content_layout, null);
		mSearchEditText = (SearchEditText) mRootView.findViewById(R.id.search_friend_edit_text);
		// Must run here so getList can show and afterLoading can dismiss the progress bar.
		initProgressBar(mRootView);
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);    	
    	mViewHolder.mListView.setOnPullDownListener(this);
    	initSelectedView();
        initSearchEvent();
        mViewHolder.mSearchEditText = mSearchEditText;
        // The error/empty view is bound to the list view so setError, setEmpty and
        // setListViewEmptyShow can swap between them.
        mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView, mViewHolder.mListView);
        initSearchEmptyView();
        // When the cached friend list is available, load immediately instead of waiting for the
        // enter animation.
        if (MyFriendsDataManager.getInstance().getFriendListFromCache(null)) {
        	isLoadFriendsAfterAnim = false;
			getList();
		}
	}
	
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// Loads only if onViewCreated did not already start a load from the cache.
		if (isLoadFriendsAfterAnim) {
			getList();
		}
	}

	private void initSelectedView() {
		// applyDimension scales by screen density and the cast truncates, e.g. density 2.0 gives
		// 20 px padding and 70 px items.
		mGridViewPaddingDipWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
		mGridViewItemDipWidth = (int )TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,35, getResources().getDisplayMetrics());
		mSelectView = (LinearLayout)mRootView.findViewById(R.id.contact_select_view);
		((FriendsFrameLayout) mRootView).setSizeChangeCallBack(new FriendsFrameLayout.OnSizeChangeCallBack() {
			// The select bar is hidden while the root reports a size change and shown again when
			// the size returns, both posted to the application handler.
			public void onSizeReturn() {
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					public void run() {
						mSelectView.setVisibility(View.VISIBLE);
					}
				});
			}
			public void onSizeChange() {
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					public void run() {
						mSelectView.setVisibility(View.GONE);
					}
				});
			}			
		});
        mHorizontalScrollView = (HorizontalScrollView)mSelectView.findViewById(R.id.horizontal_scroll_view);
        mGridView = (GridView)mSelectView.findViewById(R.id.grid_View);
        mSelectDoneBtn = (TextView)mSelectView.findViewById(R.id.select_done_button);
        mSelectedCount = (TextView)mSelectView.findViewById(R.id.select_done_count);
        // Button and count badge start inactive; notifySelectView updates both whenever the
        // selection changes.
        mSelectDoneBtn.setClickable(false);
        mSelectedCount.setVisibility(View.GONE);
        mSelectDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Joins IDs with spaceStr, e.g. [101, 205, 309] becomes "101,205,309".
				if(idList!=null&&idList.size()>0){
					//说明有选中的好友，拼成以逗号分隔的ID串
					StringBuffer sb = new StringBuffer();
					for(int i = 0;i < idList.size();i++){
						sb.append(idList.get(i));
						if(i < (idList.size() - 1)){
	                        sb.append(spaceStr);//如果是最后一个，就不需要在末尾加逗号
	                    }
					}				
					String friendString = sb.toString();
					friendString.trim();
					confirmToAddShiledFriendList(friendString);
				}else{
					Methods.showToast("请先选择好友", false);
				}
			}
		});
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        mSelectContactGridAdapter = new SelectContactGridAdapter();
        // Even with null data the adapter adds its trailing entry, so the grid starts with one
        // cell.
        mSelectContactGridAdapter.setData(null);
        mGridView.setAdapter(mSelectContactGridAdapter);
        
        // 设置每个grid的宽度
        mGridView.setColumnWidth(mGridViewItemDipWidth);
        
        mGridView.setClickable(false);
        mGridView.setAddStatesFromChildren(true);
        mGridView.setVerticalFadingEdgeEnabled(false);
        mGridView.setCacheColorHint(0);
        mGridView.setScrollingCacheEnabled(false);
        mGridView.setDrawingCacheEnabled(false);
        mGridView.setAlwaysDrawnWithCacheEnabled(false);
        mGridView.setWillNotCacheDrawing(true);
	}
	
	private void initSearchEvent() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// Empty or whitespace-only query restores the unfiltered view: header, letter bar,
            	// title, full list via searchFriend(""), and no empty message.
            	if (mSearchEditText.getText().toString().trim().equals("")) {
            		mViewHolder.mListView.setShowHeader();
            		mSearchEditText.removeIcon();
            		if(mViewHolder.mRightLetterBar!=null&&mViewHolder.mRightLetterBar.getVisibility()==View.GONE){
            			mViewHolder.mRightLetterBar.setVisibility(View.VISIBLE);
            		}
            		mViewHolder.mTitleLayout.setVisibility(View.VISIBLE);
            		mDataHolder.searchFriend("");
            		mAdapter.setDataAndNotify();
            		
            		showSearchEmptyView(false);
            		
                }else{
                	// Non-empty query hides header, letter bar and title, filters through
                	// searchFriend, and shows the no-result view when the filtered adapter has
                	// zero rows.
                	mViewHolder.mListView.setHideHeader();
                	mSearchEditText.showIcon();
                	mViewHolder.mListView.reset();
                	if(mViewHolder.mRightLetterBar!=null&&mViewHolder.mRightLetterBar.getVisibility()!=View.GONE){
                		mViewHolder.mRightLetterBar.setVisibility(View.GONE);
            		}
                	mDataHolder.searchFriend(s);
                	mAdapter.setDataAndNotify();
                	mViewHolder.mTitleLayout.setVisibility(View.GONE);            
                    if (mAdapter.getCount() == 0) {
                    	showSearchEmptyView(true);
                    } else {
                    	showSearchEmptyView(false);
                    }
                }   
            	// Runs for both branches so each new result set starts at its first row.
            	returnTop();
            }
           
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	if(mSearchEditText.getText().toString().trim().equals("")){
            		mSearchEditText.removeIcon();
            	}                
            }
            
            public void afterTextChanged(Editable s) {
            	if (mSearchEditText.getText().toString().equals("")) {
                	mSearchEditText.removeIcon();
                }
                
                // Strips a trailing newline, e.g. "li\n" becomes "li"; the edit fires the watcher
                // again, which then finds no newline and stops.
                if (s.length() > 0) {
                    int whereIsChangeLine = s.length() - 1;
                    char changeLine = s.charAt(whereIsChangeLine);
                    if (changeLine == '\n') {
                        s.delete(whereIsChangeLine, whereIsChangeLine + 1);
                    }
                }                
            }
        });
    }
	
	private void initSearchEmptyView() {
		mEmptyView = mRootView.findViewById(R.id.search_friend_empty_view);
		mEmptyImageView = (AutoAttachRecyclingImageView) mRootView.findViewById(R.id.search_friend_empty_icon);
		mEmptyTextView = (TextView) mRootView.findViewById(R.id.search_friend_empty_text); 
		// Both start hidden; showSearchEmptyView later toggles only mEmptyView and its text, so
		// the icon stays hidden.
		mEmptyView.setVisibility(View.GONE);
		mEmptyImageView.setVisibility(View.GONE);
	}
	
	private void showSearchEmptyView(boolean isShow) {
		if (isShow) {  
        	mEmptyView.setVisibility(View.VISIBLE);
        	mEmptyTextView.setText(R.string.friend_search_no_result);
        } else {
        	mEmptyView.setVisibility(View.GONE);
        }
	}
	
	
	public void returnTop(){
		// Guards against the list view not being set yet.
		if (mViewHolder.mListView != null) {
			mViewHolder.mListView.setSelection(0);
		}
	}

	protected void getFriendList() {
		// Memory path: a previous successful load exists and this is not a pull-down refresh, so
		// no request is made.
		if (mFriendItems != null && mFriendItems.size() > 0 && !mIsRefresh) {
			mDataHolder.setListItem(mFriendItems);
			Log.d("jason", " nei cun");
			afterLoading();
		} else {
            // Every callback calls afterLoading and clears mIsRefresh, so the next plain getList
            // can use the in-memory list again; only success stores new data.
            MyFriendsDataManager.ILoadFriendListRequest listRequest = new MyFriendsDataManager.ILoadFriendListRequest() {
                @Override
                public void onLoadFriendListSuccess(List<FriendItem> listData) {
                    setListViewEmptyShow(false);
                    setFriendItems(listData);
                    afterLoading();
                    mViewHolder.mListView.refreshComplete();
                    mIsRefresh = false;
                }

                @Override
                public void onLoadFriendListError(JsonObject e) {
                    setError(e);
                    afterLoading();
                    mIsRefresh = false;
                }

                @Override
                public void onLoadFriendListEmpty() {
                    setEmpty();
                    afterLoading();
                    mViewHolder.mListView.refreshComplete();
                    mIsRefresh = false;
                }
            };
            // A refresh asks the network directly; otherwise the data manager picks its own
            // source.
            if (mIsRefresh) {
                Log.e("MyFriendsDataManager", "AddToBlackListFragment getFriendListFromNet");
                MyFriendsDataManager.getInstance().getFriendListFromNet(listRequest, false);
            } else {
                Log.e("MyFriendsDataManager", "AddToBlackListFragment getFriendList");
                MyFriendsDataManager.getInstance().getFriendList(listRequest);
            }
		}
	}

	private void setFriendItems(List<FriendItem> items) {
        // The new ArrayList is a separate list, so later changes to the manager's list object do
        // not alter mFriendItems.
        mFriendItems = new ArrayList<FriendItem>(items);
        mDataHolder.setMyFriendListItem(mFriendItems);
    }
	
	/**
	 * Posted to the UI thread because load callbacks call it and it touches views.
	 */
	private void afterLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setDataAndNotify();
				if(isProgressBarShow()) {
					dismissProgressBar();
				}
				resetLetterBar();
			}
		});
	}

	public void setError(JsonObject jsonObject) {
		// error_msg is read before posting so the Runnable only touches final locals.
		final String error_msg = jsonObject.getString("error_msg");
		final JsonObject obj = jsonObject;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {	
				// Network failures are shown in the list's refresh area; other errors show the
				// server message as a toast and end the refresh.
				if(Methods.isNetworkError(obj)){
	        		mViewHolder.mListView.refreshError(getResources().getString(R.string.network_exception));
	        	}else{
	        		Methods.showToast(error_msg, false);
	        		mViewHolder.mListView.refreshComplete();
	        	}
				if(!mIsRefresh){
					Methods.isNetworkError(obj);
				}
				// The full-screen error view appears only when nothing is listed, so data from an
				// earlier load stays visible after a failed refresh.
				if (mAdapter.getCount() == 0) {
					mEmptyViewUtil.showNetError();
				}
			}
		});
	}

	public void setEmpty() {
		// Index lists are cleared before the empty view is posted so the adapter holds no stale
		// sections.
		mAdapter.keylist.clear();
    	mAdapter.firstCharlist.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, R.string.no_content);
			}
		});
	}
	
	/**
	 * Success passes false, removing any empty or error view left from an earlier load.
	 */
	public void setListViewEmptyShow(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					mEmptyViewUtil.show(R.drawable.common_ic_wuhaoyou, R.string.no_content);
				} else {
					mEmptyViewUtil.hide();
				}
			}
		});
	}

	@Override
	public void onFriendItemClick(FriendItem item) {
		// Only UIDs already present in mCheckedMap react; a tap on any other row or a null item is
		// ignored.
		Map<Long, Boolean> mCheckedMap = mDataHolder.mCheckedMap;
        if(mCheckedMap!=null&&item!=null){
            if(mCheckedMap.containsKey(item.uid)){
                // Toggle trace: uid 7 mapped to false gives status true, so 7 is appended to
                // idList and mSelectedItems and the map becomes true; a second tap gives false and
                // removes it from both.
                boolean status = !mCheckedMap.get(item.uid);
                if(status){//如果status==true，说明是要选中
                    if(!idList.contains(item.uid)){
                        idList.add(item.uid);
                        mSelectedItems.add(item);
                    }else{//选中，但是ID已存在，说明以前存在过
                        idList.remove(item.uid);
                        mSelectedItems.add(item);
                        status = false;
                    }
                }else{
                    idList.remove(item.uid);
                    mSelectedItems.remove(item);
                }
                mDataHolder.mCheckedMap.put(item.uid, status);// 好友的选中状态存起来
                // Redraws the checkboxes in the list and then the avatar grid and counters.
                mAdapter.notifyDataSetChanged();
                notifySelectView();
            }
        }
	}
	
	private void notifySelectView(){
		// The grid is rebuilt from mSelectedItems, while the button and badge follow idList.
		mSelectContactGridAdapter.setData(mSelectedItems);
		mSelectContactGridAdapter.notifyDataSetChanged();
		mSelectDoneBtn.setClickable((idList.size() > 0));//这个看有无选中好友
        if(idList.size()>0){
        	mSelectedCount.setVisibility(View.VISIBLE);
        	mSelectedCount.setText(""+idList.size());
        }else{
        	mSelectedCount.setVisibility(View.GONE);
        }
        
        //以下是设置横向滚动
        int gridCount= idList.size() + 1;
        // Example: 3 selected, 70 px items, 20 px padding gives 4 columns and a width of 4 × 90 =
        // 360 px.
        mGridView.setNumColumns(gridCount);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
        int gridWidth = gridCount * (mGridViewItemDipWidth + mGridViewPaddingDipWidth) ;//用于设置GridView的宽度以适应横向滚动
        params.width = gridWidth;
        mGridView.setLayoutParams(params);
        // Delayed 10 ms instead of run immediately, so it runs after setLayoutParams has had a
        // chance to take effect; it scrolls to the grid's right edge, where the newest avatar and
        // the trailing cell sit.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	mHorizontalScrollView.smoothScrollTo(mGridView.getRight(), 0);
            }
        }, 10);
        // The keyboard is hidden after every selection change and after each refresh.
        Methods.hideSoftInputMethods(mSearchEditText);
	}

	/**
	 * 添加屏蔽好友
	 * @param friendIds 以逗号分隔的好友ID
	 */
	private void confirmToAddShiledFriendList(String friendIds) {
		// Callback work is posted to the UI thread; a non-JsonObject response produces no feedback
		// at all.
		INetResponse callback = new INetResponse(){
			@Override
			public void response(final INetRequest req, final JsonValue obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(obj!=null&&obj instanceof JsonObject){
			        		final JsonObject object = (JsonObject)obj;
			        		if(Methods.noError(req, object)){
			        			int result = (int) object.getNum("result");
			        			// Only result 1 counts as success, which sets RESULT_OK and closes
			        			// the host activity; any other value shows the failure toast.
			        			if(result == 1){
			        				getActivity().setResult(Activity.RESULT_OK);
			        				Methods.showToast("添加屏蔽好友成功", true);
			        				getActivity().finish();
			        			}else{
			        				Methods.showToast("添加屏蔽好友失败", true);
			        			}
				        	}else{
				        		// Server-reported errors show the server's error_msg instead.
				        		Methods.showToast(object.getString("error_msg"), true);
				        	}
			        	}
					}
				});
			}
		};
		ServiceProvider.m_banFriend(String.valueOf(friendIds), callback , false);		
	}
	
	/**
	 * Scans the whole list and keeps the last item with a matching uid; with no match,
	 * remove(null) changes nothing, since only non-null items are ever added.
	 */
	private void removeItemById(long id){
		FriendItem removeItem = null;
		for(FriendItem item:mSelectedItems){
			if(item.uid == id){
				removeItem = item;
			}
		}
		mSelectedItems.remove(removeItem);
	}
	
    @Override
    public CommonFriendListAdapter getCommonFriendListAdapter() {
        // Created lazily with the current mDataHolder and mViewHolder.mListView, so those must
        // already be set when this first runs.
        if (mAdapter == null) {
            mAdapter = new FriendSelectAdapter(mActivity, mDataHolder, mViewHolder.mListView, mViewHolder);
            mAdapter.setOnFriendItemSelectListener(this);
        }
        return mAdapter;
    }

    @Override
    public CommonFriendListLayoutHolder getCommonFriendListLayoutHolder() {
        if (mViewHolder == null) {
            mViewHolder = new CommonFriendListLayoutHolder();
        }
        return mViewHolder;
    }

    @Override
    public CommonFriendListDataHolder getCommonFriendListDataHolder() {
        if (mDataHolder == null) {
            mDataHolder = new CommonFriendListDataHolder();
            mDataHolder.setType(12);
        }
        return mDataHolder;
    }
    
    /**
     * Hides the soft keyboard using the search box's window token; onPause calls it so the
     * keyboard does not stay up after leaving.
     */
    public void hideKeyboard(){
    	if(mSearchEditText != null) {
    		Binder windowToken = (Binder) mSearchEditText.getWindowToken();
     		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
     		imm.hideSoftInputFromWindow(windowToken, 0);//隐藏键盘
     	}
     }

    @Override
	public void onPause() {
		hideKeyboard();
		super.onPause();
	}

	@Override
	public void onRefresh() {
        // Clears the selection and redraws the grid before reloading, then getList goes to the
        // network because mIsRefresh is set.
        mIsRefresh = true;
        idList.clear();
        mSelectedItems.clear();
        notifySelectView();
        getList();
    }

    @Override
    public void onMore() {
    }
    
    @Override
	public String onSetTitleString() {
		return "添加屏蔽好友";
	}
    
    /*
     * 用于显示已选择的好友头像的grid的adapter
     */
    private class SelectContactGridAdapter extends BaseAdapter {
    	/**
    	 * One entry per selected friend, always followed by one type-2 entry appended by setData.
    	 */
    	List<FriendSelectMemberItem> datalist = new ArrayList<FriendSelectMemberItem>();
    	
    	/**
    	 * Rebuilds from scratch on every call, so entries removed directly from datalist come back
    	 * unless the source list changed too.
    	 */
    	public void setData(List<FriendItem> items){
    		datalist.clear();
    		if(items!=null){
	    		for(FriendItem item:items){
	    			FriendSelectMemberItem friendItem = new FriendSelectMemberItem(
	    					item.uid, item.name, item.headUrl);
	    			datalist.add(friendItem);
	    		}    		
	    	}
    		FriendSelectMemberItem selectAddItem = new FriendSelectMemberItem();
    		selectAddItem.setType(2);
    		datalist.add(selectAddItem);
    	}

    	@Override
    	public int getCount() {
    		return datalist.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		return datalist.get(position);
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(final int position,View convertView, ViewGroup parent) {
    		final FriendSelectMemberItem item = datalist.get(position);
    		ViewHolder holder ;
    		// Recycles grid cells, keeping the image view in a ViewHolder stored as the cell's
    		// tag.
    		if(convertView == null){
    			holder = new ViewHolder();
    			convertView = mInflater.inflate( R.layout.contact_select_grid_item_layout, null);
    			holder.head =(AutoAttachRecyclingImageView)convertView.findViewById(R.id.selected_item_image_view);
    			convertView.setTag(holder);
    		}else{
    			holder =(ViewHolder)convertView.getTag();
    		}
    		// Type-1 entries get an avatar that uses the default head both as placeholder and on
    		// failure; a null URL is passed as an empty string.
    		if(item.getType() == 1){
    			holder.head.setTag(item.getHeadUrl());
    			LoadOptions options=new LoadOptions();
    			options.stubImage=R.drawable.common_default_head;
    			options.imageOnFail=R.drawable.common_default_head;
    			if(item.getHeadUrl()!=null){
    				holder.head.loadImage(item.getHeadUrl(), options, null);
    			}else{
    				holder.head.loadImage("", options, null);
    			}
    			holder.head.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// Deselects this friend from the grid: it leaves idList and
    					// mSelectedItems, notifySelectView rebuilds datalist, and the row is
    					// unchecked in the list.
    					datalist.remove(item);
    					idList.remove(item.getUid());
    					removeItemById(item.getUid());
    					notifySelectView();
    					mDataHolder.mCheckedMap.put(item.getUid(), false);
    					mAdapter.notifyDataSetChanged();
    				}
    			}); 			    			
    		}else{
    			// Any other type, including the trailing entry, shows a fixed drawable in place of
    			// an avatar.
    			holder.head.setImageResource(R.drawable.v5_8_1_friend_chat_item_select);
    		}
    		return convertView;
    	}

    	private class ViewHolder{
    		AutoAttachRecyclingImageView head;
    	}
    }

}
