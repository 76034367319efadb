/*
 * An adapter that shows name, description, network and head image for each friend item, plus a
 * chat button for friends or a relation button for everyone else. setDataList fills its own list.
 * The constructor registers a listener with RelationSynchManager, so status changes reported there
 * update the matching row. A successful follow on a NO_WATCH row updates that row through a
 * callback. Every status update refreshes the list on the UI thread.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CommonFriendsListAdapter extends BaseCommonFriendsListAdapter {
	
	/**
	 * setDataList copies items into this list, so later changes to the caller's list do not show
	 * until it is called again.
	 */
	private ArrayList<FriendItem> mFriendsList = new ArrayList<FriendItem>();
	
	private RelationSynchManager mRelationSynchManager;
	private RelationSynchManager.IRelationChangedListener mRelationListener;

	private BaseFragment mFragment;
	private Activity mActivity;
	
	public CommonFriendsListAdapter(Context context, BaseFragment fragment) {
	    super(context);
	    mFragment = fragment;
	    mActivity = mFragment.getActivity();
	    mRelationSynchManager = RelationSynchManager.getInstance();
        // Only the first item whose uid and current status match is updated, and the loop then
        // stops. When oldStatus equals newStatus, the match returns without a refresh.
        mRelationListener = new RelationSynchManager.IRelationChangedListener() {
			@Override
			public void relationChanged(long targetId, RelationStatus oldStatus,
					RelationStatus newStatus) {
				if (mFriendsList == null || mFriendsList.size() <= 0) {
					return;
				}
				for (FriendItem item : mFriendsList) {
					if (item != null && item.uid == targetId && item.relationStatus == oldStatus) {
						if (item.relationStatus == newStatus) {
							return;
						}
						item.relationStatus = newStatus;
						
						// Adapters must be notified on the UI thread, so the refresh is posted
						// there.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
						
						return;
					}
				}
			}
        };
        // This runs in every constructor, so each adapter registers under the same key.
        mRelationSynchManager.putListener(
        		"key_schoolmate_or_mayknown",
        		mRelationListener);
    }

	/**
	 * 设置list的值
	 * @param list
	 */
	public void setDataList(List<FriendItem> list) {
		mFriendsList.clear();
		mFriendsList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFriendsList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mFriendsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A new row is inflated and given a holder only when there is no view to recycle.
	    if (convertView == null) {
    		CommonFriendItemViewHolder holder = new CommonFriendItemViewHolder();
    		convertView = (LinearLayout) mInflater.inflate(R.layout.vc_0_0_1_common_friends_list_item, null);
    		holder.init(convertView);
	    	convertView.setTag(holder);
	    }
	    setConvertView(convertView, position);
	    return convertView;
	}
	
	private void setConvertView(View convertView, int position) {
		CommonFriendItemViewHolder holder = (CommonFriendItemViewHolder)convertView.getTag();
    	// Clearing first keeps a recycled row from showing the previous item's head image. A null
    	// item or an empty name leaves the row cleared.
    	holder.clear();
    	final FriendItem item;
		if ((item = mFriendsList.get(position)) == null || TextUtils.isEmpty(item.name)) {
			return;
		}
		
		// Only the last row hides its divider.
		if (position == getCount() - 1) {
			holder.mDivider.setVisibility(View.GONE);
		} else {
			holder.mDivider.setVisibility(View.VISIBLE);
		}
    	holder.mNameTextView.setText(item.name);
    	// A positive count takes priority over desc. With neither, the description view is hidden.
    	if (item.count > 0) {
    		holder.mDescTextView.setVisibility(View.VISIBLE);
    		holder.mDescTextView.setText(mContext.getResources().getString(R.string.profile_person_info_layout_3, item.count));
    	} else if (!TextUtils.isEmpty(item.desc)) {
    		holder.mDescTextView.setVisibility(View.VISIBLE);
    		holder.mDescTextView.setText(item.desc);
    	} else {
    		holder.mDescTextView.setVisibility(View.GONE);
    	}
    	
    	String network = item.network;
    	if(!TextUtils.isEmpty(network)){
    		holder.mContentTextView.setVisibility(View.VISIBLE);
    		// The network text is rendered as HTML.
    		holder.mContentTextView.setText(Html.fromHtml(network));
    	}else{
    		holder.mContentTextView.setVisibility(View.GONE);
    	}
    	
    	convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				goToProfile(item.uid, item.name);
			}
    	});
    	
    	// Friends get the chat button. Everyone else gets the relation button, whose text comes
    	// from relationStatus.
    	if (item.isFriend) {
    		holder.mOperationBtn.setVisibility(View.GONE);
    		holder.mChatBtn.setVisibility(View.VISIBLE);
    		holder.mChatBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					goToChat(item.headUrl, item.name, item.uid);
				}
    		});
    	} else {
    		holder.mOperationBtn.setEnabled(true);
    		holder.mOperationBtn.setVisibility(View.VISIBLE);
    		holder.mChatBtn.setVisibility(View.GONE);
    		RelationUtils.updateTvByStatus(holder.mOperationBtn, item.relationStatus);
	    	switch (item.relationStatus) {
	    	case NO_WATCH:
	    		holder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						RelationUtils.clickOnNoWatch(mActivity, item.uid,
								false, new IRelationCallback() {
									@Override
									public void onHandleRelation(boolean success,
											RelationStatus status, JsonObject json) {
										// On success, the row takes the returned status and
										// refreshes. On failure the row is left as it was.
										if (success) {
											mActivity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													item.relationStatus = status;
													notifyDataSetChanged();
												}
											});
										}
									}
								});
					}
	    		});
	    		break;
	    	case APPLY_WATCH:
	    		holder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// An APPLY_WATCH row only shows a toast when its button is clicked.
						Methods.showToast(R.string.no_operate_on_apply_watch, false);
					}
	    		});
	    		break;
	    	case SINGLE_WATCH:
	    		holder.mOperationBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
					}
	    		});
	    		break;
	    	}
    	}

    	// Every row with a name loads its head image, including rows whose button did not change.
    	String uri = item.headUrl;
    	setHead(holder.mHeadImageView, uri);
	}
}
