/*
 * Shows recommended friends in a grid of four cells per row, each with a checkbox, and follows the
 * selected ones in one batch request. Once the enter animation ends, it starts location and
 * contact loading on the shared BackgroundThreads singleton and turns on contact upload. When the
 * contact loader responds, it asks the server for recommendations, parses them into mFriendsList
 * and redraws the grid. The isChecked flags in mFriendsList are the shared state: the adapter
 * reads them, and the title-bar select-all text and the next button both read and write them.
 */
package com.obvadex.renren.android.loginB.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.ContactObserveService;
import com.obvadex.renren.android.lbs.BaseLocationImpl;
import com.obvadex.renren.android.loginB.contact.BackgroundThreads;
import com.obvadex.renren.android.loginB.contact.ContactLoader;
import com.obvadex.renren.android.loginB.contact.LocationLoader;
import com.obvadex.renren.android.loginB.model.RecomendAndFriendsInfo;
import com.obvadex.renren.android.loginB.register.adapter.CommendRecommendFriendAdapter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
*  通讯录好友列表
 */
public class NoviceTaskAddFriend extends BaseRegisterFragment{

	/**
	 * Opens this fragment inside TerminalIAcitvity with an empty argument bundle.
	 */
	public static void show(Context context) {
		TerminalIAcitvity.show(context, NoviceTaskAddFriend.class, new Bundle());
	}
	/**
	 * Passed as the count argument of the recommendation request.
	 */
	private static final int RECOMMEND_FRIENDS_MAX_COUNT = 50;
	private ScrollOverListView mListView;
	private Button mNextBtn;
	private TextView mRightView;
	/**
	 * Holds the same item objects the adapter draws, so flipping isChecked here changes what the
	 * grid shows after a redraw.
	 */
	private ArrayList<RecomendAndFriendsInfo> mFriendsList = new ArrayList<RecomendAndFriendsInfo>();
	private LinearLayout.LayoutParams mContainerLp ;
	private RecommendContactFriendsAdapter mAdapter;
	//每行四个格子的宽度及间距
	private int itemWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(2)) / 4;
	/**
	 * Half of this goes to each side margin and all of it to the top margin; if it were 20 px, a
	 * cell would get 10 px left, 10 px right and 20 px top.
	 */
	private int itemPadding = Methods.computePixelsWithDensity(10);
	private ViewGroup mRootView;
	
	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept as a field because showEmptyView later looks up the no-data and list layouts in it.
		mRootView = (ViewGroup) inflater.inflate(R.layout.loginb_new_user_task_add_friend, container, false);
		setTitle("添加通讯录好友");
		showEmptyView(false);
		mListView = (ScrollOverListView) mRootView.findViewById(R.id.friend_list);
		//最下部下一步按钮
		mNextBtn = (Button)mRootView.findViewById(R.id.login_b_task_add_friend_next_btn);
		
		// Creates mAdapter and mContainerLp, which the adapter callbacks and updateAllCheckStatus
		// use later.
		initListView(inflater);
		setListener();
		return mRootView;
	}
	
	private void setListener() {
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the checked ids with commas and drops the trailing comma; ids 5 and 9
				// build "5,9," and send "5,9".
				final StringBuilder builder = new StringBuilder();
				for(RecomendAndFriendsInfo info : mFriendsList) {
					if(info.isChecked){
						builder.append(info.user_id+",");
					}
				}
				if(builder.length()>0){
					// The reply is ignored and the activity finishes right away, without waiting
					// for the follow request.
					ServiceProvider.modifyRelationBatch(false, builder.substring(0, builder.length()-1),
							new INetResponse()  {   // 批量关注好友
						@Override public void response(INetRequest req,
								JsonValue jsonValue) { }
					}, "RCD_GUIDE_TASK");
				}
				// Runs even when nothing was checked, so the page always closes here.
				OpLog.For("Zm").lp("Cd").submit();
				getActivity().finish();
			}
		});
	}

	private void initListView(LayoutInflater inflater) {
		// Turns off pull-to-refresh; data arrives only through the contact loader callback.
		mListView.setRefreshable(false);
		mAdapter = new RecommendContactFriendsAdapter(getActivity(), inflater);
		// Four cells per row, matching itemWidth, which is a quarter of the portrait screen width.
		mAdapter.setRowCount(4);
		mListView.setAdapter(mAdapter);
	
		//设置格子大小
		mContainerLp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		// Every visible and blank cell gets this same params object, so all cells have one size.
		mContainerLp.setMargins(itemPadding / 2, itemPadding, itemPadding / 2, 0);
	}
	
    /**
     * Fills the cells of a grid row; position indexes the holder's per-cell view arrays.
     */
    public class RecommendContactFriendsAdapter extends CommendRecommendFriendAdapter{

        public RecommendContactFriendsAdapter(Context context, LayoutInflater inflater) {
            super(context, inflater);
        }

        @Override
        public void setView(RecommendHolder holder, final int position,
                            Object object, View view) {
            final RecomendAndFriendsInfo info = (RecomendAndFriendsInfo) object;
            holder.mContainer[position].setVisibility(View.VISIBLE);
            holder.mContainer[position].setLayoutParams(mContainerLp);
            holder.mHead[position].loadImage(info.head_url, headLoadOptions, null);
            // A 44 dp corner radius on the avatar.
            holder.mHead[position].setCornerRadius(Methods.computePixelsWithDensity(44));
            holder.mName[position].setText(info.user_name);  
            //如果好友推荐理由是"通讯录好友" 就显示"通讯录好友"
            if(info.reason.equals("通讯录好友")){
                holder.mDescription[position].setText(info.reason);
            }else{
                holder.mDescription[position].setText(info.personal_info);
            }
            holder.mCheckBox[position].setChecked(info.isChecked);
            // Clicking the cell, avatar, name or description all toggle the same item, and each
            // gets its own listener instance.
            holder.mContainer[position].setOnClickListener(getClickListener(info, holder.mCheckBox[position]));
            holder.mHead[position].setOnClickListener(getClickListener(info, holder.mCheckBox[position]));
            holder.mName[position].setOnClickListener(getClickListener(info, holder.mCheckBox[position]));
            holder.mDescription[position].setOnClickListener(getClickListener(info, holder.mCheckBox[position]));
        }

        @Override
        public void setViewNothing(RecommendHolder holder, final int position) {
            // Clearing the image and the click listener stops a reused cell from showing or
            // toggling a previous item.
            holder.mHead[position].setImageBitmap(null);
            holder.mContainer[position].setLayoutParams(mContainerLp);
            // Uses INVISIBLE rather than GONE so a short last row keeps its cell widths.
            holder.mContainer[position].setVisibility(View.INVISIBLE);
            holder.mContainer[position].setOnClickListener(null);
        }
    }
	
    //右上全选ui
	@Override
	public View getRightView(Context context, ViewGroup container) {
		// The text starts empty until updateLeftButton runs; a click on empty text takes the else
		// branch, shows "全部选中" and unchecks everything.
		mRightView = TitleBarUtils.getRightTextView(context, "");
		mRightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The displayed text is the only record of which mode the toggle is in.
				if("全部选中".equals(mRightView.getText())){
					//改变列表中的所有选中状态
					mRightView.setText("取消全选");
					updateAllCheckStatus(true);
				}else{
					mRightView.setText("全部选中");
					updateAllCheckStatus(false);
				}
			}
		});
		return mRightView;
	}
	
	//左上返回ui
	@Override
    public View getLeftView(Context context, ViewGroup container) {
		View leftView = TitleBarUtils.getLeftBackView(context);
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//退出到上一个页面
				getActivity().finish();
			}
		});
		return leftView;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键关闭当前页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Finishes the activity and still passes the key on to the base handler.
	        getActivity().finish();
	    }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onEnterAnimationEnd(Animation animation) {
        //打开了通讯录好友推荐页面
		OpLog.For("Zc").lp("Ga").submit();
		// Contact loading starts only after the enter animation, not when the view is created.
		uploadContacts();
	}
	
	//全选选中所有条目
	private void updateAllCheckStatus(boolean check) {
		for(RecomendAndFriendsInfo info:mFriendsList){
			info.isChecked = check;
		}
		// Needed because the checkboxes only show the new flags after a redraw.
		mAdapter.notifyDataSetChanged();
	}
	
    private void showData(){
    	// Called from network callbacks, so all view work is posted to the UI thread.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mAdapter.setData(mFriendsList);
		    	mAdapter.notifyDataSetChanged();
		    	showEmptyView(mFriendsList.size() == 0);
		    	// Brings the title-bar select-all text in line with the flags of the newly loaded
		    	// list.
		    	updateLeftButton();
			}
		});
    }
    /**
     * Also dismisses the progress bar, so every path that ends loading goes through here or
     * showData.
     */
    private void showEmptyView(final boolean empty){
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 dismissProgressBar();
				 mRootView.findViewById(R.id.loginb_new_user_task_add_friend_nodata_layout).setVisibility(empty ? View.VISIBLE : View.INVISIBLE);
				 mRootView.findViewById(R.id.loginb_new_user_task_add_friend_layout).setVisibility(!empty ? View.VISIBLE : View.INVISIBLE);
			}
		});

    }
	
    //从接口获取最新好友信息
	private void getRecomendFriendsFromServer() {
        // Asks for up to RECOMMEND_FRIENDS_MAX_COUNT recommendations; the other arguments are
        // passed as they stand.
        ServiceProvider.getRecommendGroupAndFriends(255000000L, 255000000L, "", 0, "", 1, RECOMMEND_FRIENDS_MAX_COUNT, "3",
                new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                final JsonObject result = (JsonObject)response;
                Methods.logInfo("Bruce", "getRecomendFriendsFromServer = " + result.toJsonString());
                if(Methods.noError(req, result)){
                    parseRecommendGroupAndFriends(result);
                }else{
                    // Any request error shows the no-data layout instead of the list.
                    showEmptyView(true);
                }
            }
        });
    }
	
	//解析好友推荐信息 并展示
	public void parseRecommendGroupAndFriends(JsonObject fullReply) {
        if(fullReply == null){
            showEmptyView(true);
            return ;
        }
        if(fullReply.getJsonObject("friends_recommend")!=null){
            List<RecomendAndFriendsInfo> friendsList = RecomendAndFriendsInfo.parseListItemForFriendsChecked(fullReply.getJsonObject("friends_recommend").getJsonArray("friends"), -1);
            // A null or empty parse keeps the previous list, and showData then decides between the
            // empty view and the list from that older content.
            if(friendsList!=null&&friendsList.size()!=0){
            	mFriendsList.clear();
                mFriendsList.addAll(friendsList);
            }
            showData();
        }else{
            showEmptyView(true);
        }
    }
	
	//获取点击的listener
	private View.OnClickListener getClickListener(final RecomendAndFriendsInfo item, final CheckBox check){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//由选中转为未选中时 若全部未选中则按钮变为全部选中
				if(item.isChecked){
					item.isChecked = false;
					check.setChecked(false);
					//检查是不是全未选中
					if(checkIsAllUnCheck()){
						mRightView.setText("全部选中");
					}
				}else{
					item.isChecked = true;
					check.setChecked(true);
					//检查是不是全部选中
					if(checkIsAllChecked()){
						mRightView.setText("取消全选");
					}
				}
			}
		};
	}
	//检查是不是所有条目都未选中
	private boolean checkIsAllUnCheck() {
		// Returns true for an empty list.
		for(RecomendAndFriendsInfo info : mFriendsList){
			if(info.isChecked){
				return false;
			}
		}
		return true;
	}
	
	//检查是不是所有条目都选中
	private boolean checkIsAllChecked() {
		// Also returns true for an empty list.
		for(RecomendAndFriendsInfo info : mFriendsList){
			if(!info.isChecked){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses the same test as checkIsAllChecked, so an empty list shows "取消全选".
	 */
	private void updateLeftButton() {
		boolean isAllChecked = true;
		for(RecomendAndFriendsInfo info : mFriendsList){
			if(!info.isChecked){
				isAllChecked = false;
				break;
			}
		}
		//如果全选更改按钮显示状态
		if(isAllChecked){
			mRightView.setText("取消全选");
		}else{
			mRightView.setText("全部选中");
		}
	}

	private void uploadContacts() {
		// The progress bar stays up until showEmptyView dismisses it after the recommendations
		// come back.
		showProgressBar();
		startUploadContact();
	}

	private void startUploadContact() {
		// Replaces the singleton's location object and both loaders each time the page opens.
		BackgroundThreads.INSTANCE.mLocation = new BaseLocationImpl(getActivity().getApplicationContext());
		BackgroundThreads.INSTANCE.mLocationLoader = new LocationLoader(BackgroundThreads.INSTANCE.mLocation);
		BackgroundThreads.INSTANCE.mContactLoader = new ContactLoader();
		// onCreate runs before the locate properties are set and before the location loader
		// starts.
		BackgroundThreads.INSTANCE.mLocation.onCreate();
		BackgroundThreads.INSTANCE.mLocation.setLocateProperty(false, true);
		BackgroundThreads.INSTANCE.mLocation.setLocateProperty(true);
		BackgroundThreads.INSTANCE.mLocation.setShuaPao(false);
		BackgroundThreads.INSTANCE.mLocationLoader.start();
		
		// Turns on contact matching and contact upload before the observer service starts.
		SettingManager.getInstance().setContactMatchTurnOn(true);
		SettingManager.getInstance().setContactUpload(true);
		
		getActivity().startService(new Intent(getActivity(), ContactObserveService.class));
		// The response and start are skipped if the loader reports that it has already started.
		if(!BackgroundThreads.INSTANCE.mContactLoader.isStart()){
	        BackgroundThreads.INSTANCE.mContactLoader.setResponse(new INetResponse() {

	            @Override
	            public void response(INetRequest request, JsonValue value) {
	            	// The fragment may be detached by the time the loader answers; the result is
	            	// then dropped.
	            	final Activity activity = getActivity();
	            	if (activity == null) {
	            		return;
	            	}
	            	// Fetches the recommendations on the UI thread after the contacts have been
	            	// handled.
	            	activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							getRecomendFriendsFromServer();
						}
					});
	            }
	        });
	
	        BackgroundThreads.INSTANCE.mContactLoader.start();
        }
	}
}
