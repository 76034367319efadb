/*
 * Lets a group owner pick one member as the new owner and sends the transfer request. onCreate
 * reads the group id from the arguments and loads the strings, and onCreateView builds a full-page
 * list with a progress indicator. The member request waits until the enter animation ends; its
 * reply is parsed into mMemberList on the response callback, then mHandler builds the adapter and
 * hides the progress. Tapping a row toggles the adapter's selected id and assignUserName, which
 * the title-bar button checks before asking for confirmation. On success the local group record is
 * updated, a refresh broadcast is sent and the page closes.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.lbsgroup.adapter.GroupMemberAdapter;
import com.obvadex.renren.android.lbsgroup.groupfeed.GroupManager;
import com.obvadex.renren.android.lbsgroup.model.FreshmanMembersData;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

/**
 * 显示和选择转让群主对象的列表
 *
 */
public class LbsGroupTransferFragment extends BaseFragment implements View.OnClickListener{

	/** 成员列表 */
	private LinearLayout mMemberlistView;
	/**
	 * List inside mMemberlistView; its item clicks drive the single selection.
	 */
	private ScrollOverListView resultListView;
	
	/**
	 * Same object as this, kept with the BaseFragment type so the progress helpers can take it.
	 */
	private BaseFragment mFragment;
	
	/** 成员管理列表 */
	private ArrayList<FreshmanMembersData> mMemberList = new ArrayList<FreshmanMembersData>();
	/**
	 * Created in mHandler once a member reply has been handled; it also holds the selected member
	 * id that the transfer request sends.
	 */
	private GroupMemberAdapter mMemberAdapter;
	
	private EmptyErrorView mEmptyErrorView;
	private BaseActivity mActivity;

	/**
	 * Request code passed to showForResult so the opening page can tell this page's result apart.
	 */
	public final static int TRANSFER_REQUEST = 1;
	/**
	 * Value of the reply's code field that means the transfer succeeded; any other value shows the
	 * reply's summary as a toast.
	 */
	private final static int TRANSFERREQUEST_STATUS_CODE_SUCCESS = 1;
	
	/**
	 * Read from the group_id argument; stays 0 if no arguments were given.
	 */
	private long groupId;
	private FreshmanMembersData currentMemberData;
	
	private View backBtnView;
	private TextView titleBarRightBtn;

	private String headBarBtStr;
	private String tipStr;
	private String nullAssignUserTips;
	private String dialogMsgAssignSuccess;
	private String dialogMsgAssignFail;
	/**
	 * Name of the selected member: null until a row is first tapped, empty after the selection is
	 * undone. onClick treats both as no selection.
	 */
	private String assignUserName;
	
	/**
	 * 启动转让列表
	 */
	public static void show(Context context, Bundle bundle) {
		// getArgs reads group_id from this bundle.
		TerminalIAcitvity.showForResult(context, LbsGroupTransferFragment.class, bundle, TRANSFER_REQUEST, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActivity must be set before getString, which reads resources through it.
		mActivity = getActivity();
		mFragment = (BaseFragment)this;
		getArgs(args);
		getString();
	}

	/** 创建页面布局 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout allPageLayout = new FrameLayout(mActivity);
		allPageLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		initMemberListView(allPageLayout);
		initProgressBar(allPageLayout);
		// Progress stays on until mHandler dismisses it after the member reply.
		Methods.progressSwitcher(mFragment,true);
		return allPageLayout;
	}

	@Override
	public void onEnterAnimationEnd(Animation animation) {
		// The member request starts only after the enter animation has finished, not in
		// onCreateView.
		getMemberListRequest();
	}
	
	/** 初始化内部成员列表 */
	@SuppressWarnings("deprecation")
	private void initMemberListView(FrameLayout allPageLayout) {
		mMemberlistView = new LinearLayout(mActivity);
		mMemberlistView.setBackgroundDrawable(getResources().getDrawable(R.drawable.v5_9_session_friend_item_selector));
		resultListView = new ScrollOverListView(mActivity);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		resultListView.setLayoutParams(rlp);
		resultListView.mIsShowRefreshing = false;
		resultListView.setDivider(getResources().getDrawable(R.drawable.v5_0_1_newsfeed_divider));
		resultListView.setDividerHeight(DisplayUtil.dip2px(2));
		resultListView.setFooterDividersEnabled(false);
		
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentMemberData = (FreshmanMembersData) mMemberAdapter.getItem((int) id);
				//若是管理员，不能响应任何事情
				if(currentMemberData.is_group_admin == 1){
					return;
				}
				
				//根据选择状态
				if(mMemberAdapter.mSelectedMemberId.longValue() == currentMemberData.id){
					titleBarRightBtn.setClickable(false);
					mMemberAdapter.mSelectedMemberId = -1L;
					assignUserName = "";
				}else{
					titleBarRightBtn.setClickable(true);
					mMemberAdapter.mSelectedMemberId = currentMemberData.id;
					assignUserName = currentMemberData.name;
				}
				
				// Refreshes the rows after mSelectedMemberId has changed.
				mMemberAdapter.notifyDataSetChanged();
			}
		});

		mMemberlistView.addView(resultListView);
		allPageLayout.addView(mMemberlistView);

		// 创建空界面
		mEmptyErrorView = new EmptyErrorView(mActivity, allPageLayout, resultListView);
	}
	
	private void getArgs(Bundle arg){
		if(arg != null){
			groupId = arg.getLong("group_id");
		}
	}

	private void getString() {
		headBarBtStr = mActivity.getResources().getString(
				R.string.lbsgroup_groupprofile_assigngroup_headbar_bt);
		tipStr = mActivity.getResources().getString(
				R.string.lbsgroup_groupprofile_assigngroup_title);
		nullAssignUserTips = mActivity.getResources().getString(
				R.string.lbsgroup_groupprofile_assigngroup_nullselecttips);
		dialogMsgAssignSuccess = getResources()
				.getString(
						R.string.lbsgroup_groupprofile_invitefriends_dialogtips_assignsuccess);
		dialogMsgAssignFail = getResources().getString(
				R.string.lbsgroup_groupprofile_invitefriends_dialogtips_assignfail);
		
	}

	@Override
	public View getRightView(Context context, final ViewGroup container) {
		// Created once and reused; it shows headBarBtStr, so it relies on getString having run in
		// onCreate.
		if(titleBarRightBtn == null){
			titleBarRightBtn = TitleBarUtils.getRightTextView(context, headBarBtStr);
			titleBarRightBtn.setOnClickListener(this);
		}
		return titleBarRightBtn;
	}

	
	
	@Override
	public String onSetTitleString() {
		return tipStr;
	}

	@Override
	public void onClick(View v) {
		// A null name (nothing tapped yet) and an empty name (selection undone) both show the same
		// tip. Any other name opens a confirmation dialog, and only its positive button sends the
		// transfer.
		if(assignUserName != null){
			if(assignUserName.equals("")){
				Methods.showToast(nullAssignUserTips, false);
			}else{
				new RenrenConceptDialog.Builder(mActivity)
				.setMessage(getResources().getString(R.string.lbsgroup_groupprofile_invitefriends_dialogtips, assignUserName))
				.setPositiveButton(R.string.contact_yes, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendAssignMassege();
						
					}
				})
				.setCanceledOnTouchOutside(true)
				.create().show();
			}
		}else{
			Methods.showToast(nullAssignUserTips, false);
		}
	}


	private void sendAssignMassege() {
		// Progress is shown first and turned off at once when there is no network, so the request
		// is sent only when checkNet passes.
		Methods.progressSwitcher(mFragment,  true);
		if(!Methods.checkNet(mActivity, true)){
			Methods.progressSwitcher(mFragment,  false);
			Methods.showToast(getResources().getString(R.string.network_exception), false);
			return;
		}
		final INetResponse iNetResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue value) {
				// Every reply, JSON object or not, ends by hiding the progress at the end of this
				// method.
				if(value instanceof JsonObject){
					final JsonObject jsonObject = (JsonObject)value;
					if (Methods.noError(request, jsonObject)) {
						int code = (int)jsonObject.getNum("code");
						String summary = jsonObject.getString("summary");
						if(code == TRANSFERREQUEST_STATUS_CODE_SUCCESS){
							runOnUiThread(new Runnable() { 
								@Override
								public void run() {
				            		// Runs on the UI thread: the cached group record, if there is
				            		// one, gets the selected member as owner and userType 3, and
				            		// is stored again before the success dialog appears.
				            		GroupInfo groupInfo = GroupManager.INSTANCE.getLocalGroupInfo(groupId);
		            				if(groupInfo!=null){
		            					groupInfo.groupOwnerId = mMemberAdapter.mSelectedMemberId;
		            					groupInfo.userType = 3;
		            					GroupManager.INSTANCE.storeGroupInfo(groupInfo);
		            				}
				            		new RenrenConceptDialog.Builder(mActivity)
					            	.setMessage(dialogMsgAssignSuccess + assignUserName)
					            	.setNegativeButton( R.string.contact_yes, new View.OnClickListener() {
					            		
					            		@Override
					            		public void onClick(View v) {
					            			// Closing the dialog broadcasts the refresh action
					            			// with GroupInfo2TransferSuccess set, then pops this
					            			// page.
					            			final Intent intent = new Intent();
											intent.putExtra("GroupInfo2TransferSuccess", true);
											intent.setAction("LbsGroupProfileFragment_refresh_action_tag");
											mActivity.sendBroadcast(intent);
											mActivity.popFragment(1, -1, null);
					            		}
					            	})
					            	.setCanceledOnTouchOutside(false)
					            	.create().show();
								}
							});
						}else{
							Methods.showToast(summary, false);
						}
					}else{
						// A reply that fails noError shows the fixed failure dialog instead of the
						// server's summary.
						runOnUiThread(new Runnable() { 
							@Override
							public void run() {
			            		new RenrenConceptDialog.Builder(mActivity)
				            	.setMessage(dialogMsgAssignFail)
				            	.setNegativeButton( R.string.contact_yes, null)
				            	.setCanceledOnTouchOutside(false)
				            	.create().show();
							}
			            });
					}
				}
				Methods.progressSwitcher(mFragment,  false);
			}};
		// Sends the group id and the adapter's selected member id; the reply arrives in
		// iNetResponse above.
		ServiceProvider.transferGroup(iNetResponse, groupId, mMemberAdapter.mSelectedMemberId, false);
		
	}
	
	/**
	 * Created with the fragment, so it runs on the looper of the thread that constructs it, not on
	 * the network callback. Each message builds a new adapter over mMemberList, attaches it and
	 * dismisses the progress bar.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mMemberAdapter = new GroupMemberAdapter(mActivity, mMemberList);
			resultListView.setAdapter(mMemberAdapter);
			if (isProgressBarShow()) {
				dismissProgressBar();
			}
		};
	};
	
	private void getMemberListRequest() {
		final INetResponse iNetResponse = new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue value) {
				if(value instanceof JsonObject){
					final JsonObject jsonObject = (JsonObject)value;
					if (Methods.noError(request, jsonObject)) {
						// A positive count appends the parsed members; a zero count shows the
						// empty view. An error reply shows the net error view only when
						// isNetworkError holds.
						if ((int) jsonObject.getNum("count") > 0) {
							JsonArray jsonArray = jsonObject
									.getJsonArray("member_list");
							paserJsonObject(jsonArray);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mEmptyErrorView.show(
											R.drawable.v5_0_1_abslistview_empty,
											"");
								}
							});
						}
					}else{
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								jsonObject.getString("error_msg");
								if (Methods.isNetworkError(jsonObject)) {
									mEmptyErrorView.showNetError();
								}
							}
						});
					}
					// Sent for every JSON object reply, whether success, empty or error, so the
					// adapter is set and the progress dismissed in all three cases. A reply that
					// is not an object sends nothing.
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		ServiceProvider.getMembers(iNetResponse, groupId, false);
	}

	@Override
	public View getLeftView(Context context, ViewGroup container) {
		// Created once; its click closes the page the same way the back key does.
		if(backBtnView == null){
			backBtnView = TitleBarUtils.getLeftBackView(context);
		    backBtnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().popFragment(0, null);
				}
			});
		}
		return backBtnView;
	}
	
	@Override
	public boolean controlSelfBackKey() {
		getActivity().popFragment(0, null);
		// Returning true tells the base class the back key was handled here.
		return true;
	}
	
	/**
	 * Appends rather than replaces, so members already in mMemberList stay. For example, an item
	 * with is_group_admin 1 is still added, but row clicks on it are ignored.
	 */
	public void paserJsonObject(final JsonArray jsonArray) {// 将jsonarray解析放入成员列表
		final JsonObject[] jsonArray2 = new JsonObject[jsonArray.size()];
		jsonArray.copyInto(jsonArray2);
		for (JsonObject item : jsonArray2) {
			FreshmanMembersData mFreshman = new FreshmanMembersData();
			mFreshman.headUrl = item.getString("user_head_url");
			mFreshman.is_group_admin = (int) item.getNum("is_group_admin");
			mFreshman.name = item.getString("user_name");
			mFreshman.school = item.getString("university_name");
			mFreshman.id = item.getNum("user_id");
			mFreshman.gender = (int) item.getNum("user_gender");
			mMemberList.add(mFreshman);
		}
	}

}
