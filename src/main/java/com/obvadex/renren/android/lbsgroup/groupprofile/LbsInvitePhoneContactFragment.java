/*
 * Lists the device's phone contacts so the user can pick several and invite them to the group
 * whose id is passed to show. Contacts load on a background thread after the enter animation ends.
 * The loader fills the shared data holder, then on the UI thread refreshes the adapter, dismisses
 * the progress bar and resets the letter bar; if nothing loads, it shows the empty view instead.
 * Tapping a row toggles that contact in mSelectedItems, which drives the row checkbox and the
 * invite button's label. Confirming the dialog sends every selected number in one request and then
 * clears the selection.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.contact.Contact;
import com.obvadex.renren.android.contact.ContactManager;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.friends.BaseCommonFriendListFragment;
import com.obvadex.renren.android.friends.CommonFriendItemViewHolder;
import com.obvadex.renren.android.friends.CommonFriendListAdapter;
import com.obvadex.renren.android.friends.CommonFriendListDataHolder;
import com.obvadex.renren.android.friends.CommonFriendListLayoutHolder;
import com.obvadex.renren.android.friends.CommonFriendListView;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@BackTop(method = "returnTopScroll")
public class LbsInvitePhoneContactFragment extends BaseCommonFriendListFragment
		implements ScrollOverListView.OnPullDownListener{
	
	/**
	 * Read in onCreate from the "group_id" argument and sent with each invite request.
	 */
	protected long mGroupId;
	protected List<FriendItem> mFriendItems = new ArrayList<FriendItem>();
	/**
	 * Contacts the user has ticked, in tap order; the invite request joins their numbers in this
	 * order, and each row's checkbox is set from membership here.
	 */
	protected List<FriendItem> mSelectedItems = new ArrayList<FriendItem>();
	private CommonFriendListDataHolder mDataHolder;
	private CommonFriendListLayoutHolder mViewHolder;
	private PhoneContactListAdapter mAdapter;
	private EmptyErrorView mEmptyViewUtil;
	private ViewGroup mRootView;
	protected Button mInviteBtn;

	/**
	 * Stores the id under "group_id", the key onCreate reads back, then pushes this fragment onto
	 * the activity.
	 */
	public static void show(BaseActivity activity,long gorupId) {
		Bundle bundle = new Bundle();
		bundle.putLong("group_id", gorupId);
		activity.pushFragment(LbsInvitePhoneContactFragment.class, bundle, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Methods.logInfo("", "--execute LbsInvitePhoneContactFragment oncreate");
		mGroupId = args.getLong("group_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = (ViewGroup) mInflater.inflate(R.layout.lbs_invite_phone_contact_layout,null);
		initProgressBar(mRootView);
		mInviteBtn = (Button) mRootView.findViewById(R.id.lbs_invite_phone_contact_btn_invite);
		mInviteBtn.setClickable(false);
		mInviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size check keeps an empty selection from opening the confirm dialog, so
				// inviteSelectedContact always sees at least one item.
				if(mSelectedItems.size() > 0){
					new RenrenConceptDialog.Builder(getActivity())
					.setTitle(R.string.lbsgroup_invite_contact_confirm_message)
					.setPositiveButton(R.string.lbsgroup_invite_btn_ok,
							new View.OnClickListener() {
								@Override
								public void onClick(View v){
									inviteSelectedContact();
								}
							})
					.setNegativeButton(R.string.lbsgroup_invite_btn_cancle, null)
					.create()
					.show();
				}
			}
		});
		
		return mRootView;
	}
	
	/**
	 * Joins the selected numbers into one comma-separated string with spaces removed, sends it,
	 * then resets selection state without waiting for the reply. For example, "12 34" and "5 6"
	 * become "1234,56".
	 */
	private void inviteSelectedContact(){
		String phoneNumberStr = "";
		for(int i=0;i<mSelectedItems.size();i++){
			phoneNumberStr += mSelectedItems.get(i).phoneNumber.replace(" ", "");
			// Puts a comma only between numbers, so the string never ends with one.
			if(i<mSelectedItems.size()-1){
				phoneNumberStr += ",";
			}
		}
		
		// The toast appears only when Methods.noError accepts the response; a failed request gives
		// no feedback here.
		ServiceProvider.generateInviteShortLink(
				new INetResponse() {
					@Override
					public void response(INetRequest req, final JsonValue response) {
						if(Methods.noError(req, (JsonObject)response)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The response may arrive after the fragment has left its
									// activity, so the toast is skipped when there is none.
									Activity activity = getActivity();
									if (activity == null) {
										return;
									}
									Toast.makeText(activity, activity.getString(R.string.lbsgroup_groupprofile_invitefrients_invitetoast),
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				},mGroupId, Variables.user_id, 2, phoneNumberStr,
				"", false);
		
		// Unticks every entry in the data holder's checked map. Only values of existing keys are
		// written, so the key set stays the same during the loop.
		for(Map.Entry<Long, Boolean> entry : mDataHolder.mCheckedMap.entrySet()){
			if(entry.getValue()){
				mDataHolder.mCheckedMap.put(entry.getKey(), false);
			}
		}
		
		mAdapter.notifyDataSetChanged();
		mSelectedItems.clear();
		// Restores the plain label without the count that the row click handler shows.
		mInviteBtn.setText(R.string.lbsgroup_invite_btn_invite);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull-to-refresh is turned off, which is why onRefresh and onMore have no body.
		mViewHolder.mListView.setRefreshable(false);
		mEmptyViewUtil = new EmptyErrorView(mActivity, mRootView,
				mViewHolder.mListView);
		
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onMore() {
		
	}
	
	/**
	 * Loading waits for the enter animation to finish, and the progress bar is shown first only if
	 * it was initialised.
	 */
	@Override
	public void onEnterAnimationEnd(Animation animation) {
		if (isInitProgressBar()) {
			showProgressBar();
		}
		getList();
	}
	
	@Override
	public void onResume() {
		// Rebinds the adapter to the data holder's current contents each time the fragment comes
		// back to the front.
		mAdapter.setDataAndNotify();
		super.onResume();
	}
	
	/**
	 * Reads all contacts off the UI thread. Each branch posts its view changes through
	 * runOnUiThread, and afterLoading runs in both cases, so the progress bar is dismissed even
	 * when the list is empty.
	 */
	protected void getList() {
		new Thread() {
			public void run() {

				Contact[] contactItems = ContactManager.getInstance(
						mActivity).loadAllContacts();
				Methods.logInfo("", "--get contact from db size==" + contactItems.length);
				if (contactItems.length == 0) {
					setEmpty();
				} else {
					setListViewEmptyShow(false);
					setContactItems(contactItems);
				}
				afterLoading();
			}

	   }.start();
	}
	
	
	/**
	 * Posts the final UI update; it runs after any empty-view or hide task already posted by the
	 * loader thread, because both use the same UI thread queue.
	 */
	private void afterLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.setDataAndNotify();
				if(isProgressBarShow()){
					dismissProgressBar();
				}
				// 重新设置字母导航
				resetLetterBar();
			}
		});
	}
	
	/**
	 * Runs on the loader thread. Contacts are parsed with type 14, the same type set on the data
	 * holder in getCommonFriendListDataHolder. A null or empty result falls back to setEmpty, just
	 * as an empty contact array does.
	 */
	private void setContactItems(Contact[] contactItems){
		mFriendItems = mDataHolder.parseContact(contactItems, 14);
		PinyinUtils.clearKu();
		if (mFriendItems != null && mFriendItems.size() > 0) {
			mDataHolder.setListItem(mFriendItems);
		} else {
			setEmpty();
		}
	}
	
	/**
	 * The key lists are cleared and the empty view is shown on the UI thread, even when called
	 * from the loader thread in getList.
	 */
	public void setEmpty() {
			runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.keylist.clear();
				mAdapter.firstCharlist.clear();
				mEmptyViewUtil.show(
						R.drawable.common_ic_wuhaoyou,
						getResources().getString(R.string.lbsgroup_invite_contact_no_friend));
			}
		});
	}
	
	/**
	 * Whatever value is passed, the posted task hides the empty view before the list is filled.
	 */
	public void setListViewEmptyShow(boolean show){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mEmptyViewUtil.hide();
			}
		});
	}
	
	
	@Override
	public String onSetTitleString() {
		return "通讯录好友";
	}

	/**
	 * Created once from mDataHolder and mViewHolder as they stand at the first call, so those two
	 * getters need to have run before this one.
	 */
	@Override
	public CommonFriendListAdapter getCommonFriendListAdapter() {
		if (mAdapter == null) {
			mAdapter = new PhoneContactListAdapter(mActivity, mDataHolder,
					mViewHolder.mListView, mViewHolder);

		}
		return mAdapter;
	}

	@Override
	public CommonFriendListLayoutHolder getCommonFriendListLayoutHolder() {
		if (mViewHolder == null) {
			mViewHolder = new CommonFriendListLayoutHolder();;
		}
		return mViewHolder;
	}

	@Override
	public CommonFriendListDataHolder getCommonFriendListDataHolder() {
		if (mDataHolder == null) {
			mDataHolder = new CommonFriendListDataHolder();
			// Type 14 matches the type passed to parseContact in setContactItems.
			mDataHolder.setType(14);
		}
		return mDataHolder;
	}

	private class PhoneContactListAdapter extends
			CommonFriendListAdapter {

		public PhoneContactListAdapter(Activity context,
				CommonFriendListDataHolder dataHolder, CommonFriendListView lv,
				CommonFriendListLayoutHolder layoutHolder) {
			super(context, dataHolder, lv, layoutHolder);
		}

		/**
		 * Handles two row types: 0 is a contact row with a CommonFriendItemViewHolder tag, and 1
		 * is a letter separator with a ViewHolderSeprator tag. New views are inflated and tagged;
		 * reused ones have their tag checked, and then the matching binder fills the view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			int itemViewType = getItemViewType(position);

			if (convertView == null) {
				switch (itemViewType) {
				case 0:
					convertView = mInflater
							.inflate(
									R.layout.vc_0_0_1_common_friends_list_item,
									null);
					CommonFriendItemViewHolder holder = new CommonFriendItemViewHolder();
					holder.init(convertView);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = mInflater.inflate(
							R.layout.v5_0_1_friend_item_title, null);
					// Kept in the adapter's shared holderSeprator field rather than a local, and
					// restored from the tag on reuse.
					holderSeprator = new ViewHolderSeprator();
					holderSeprator.init(convertView);
					convertView.setTag(holderSeprator);
					break;
				}

			} else {
				Object object = convertView.getTag();
				switch (itemViewType) {
				case 1:
					if (object instanceof ViewHolderSeprator) {
						holderSeprator = (ViewHolderSeprator) object;	
					}
					break;
				case 0:
					if (object instanceof CommonFriendItemViewHolder) {
						CommonFriendItemViewHolder holder = (CommonFriendItemViewHolder) object;
					}
					break;
				}
			}

			switch (itemViewType) {
			case 1:
				setSepratorConvertView(convertView, position);
				break;
			case 0:
				setConvertView(convertView, position);
				break;
			}
			
			return convertView;
		}

		/**
		 * Binds one contact row. It returns early when the view has no contact-row holder.
		 */
		private void setConvertView(View convertView, int position) {

			CommonFriendItemViewHolder viewHolder = null;
			if (convertView != null
					&& convertView.getTag() instanceof CommonFriendItemViewHolder) {
				viewHolder = (CommonFriendItemViewHolder) convertView.getTag();
			}

			if (viewHolder == null) {
				return;
			}

			
			// Hides the divider under the final row, for example position 19 when getCount() is
			// 20.
			if (position == getCount() - 1) {
				viewHolder.mDivider.setVisibility(View.GONE);
			} else {
				viewHolder.mDivider.setVisibility(View.VISIBLE);
			}
			
			viewHolder.mDescTextView.setVisibility(View.GONE);
			viewHolder.mOperationBtn.setVisibility(View.GONE);
			viewHolder.mChatBtn.setVisibility(View.GONE);
			
			final FriendItem item = getItem(position); 
			
			// The checked state is taken from mSelectedItems on every bind, so a recycled view
			// never keeps the previous contact's tick.
			viewHolder.mCheckBox.setChecked(mSelectedItems.contains(item));
			viewHolder.mCheckBox.setVisibility(View.VISIBLE);
			viewHolder.mNameTextView.setText(PinyinSearch.dyeItem(item));
			viewHolder.mContentTextView.setText(item.phoneNumber);
			
			final CommonFriendItemViewHolder finalHolder = viewHolder;
			// Each bind replaces the row's listener, so a recycled view toggles the contact it now
			// shows and not an earlier one.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mSelectedItems.contains(item)){
						mSelectedItems.remove(item);
						finalHolder.mCheckBox.setChecked(false);
					}else{
						mSelectedItems.add(item);
						finalHolder.mCheckBox.setChecked(true);
					}
					
					// The label tracks the selection size; with three contacts ticked, the count
					// format string gets 3. It falls back to the plain label when the last contact
					// is unticked.
					if(mSelectedItems.isEmpty()){
						mInviteBtn.setText(R.string.lbsgroup_invite_btn_invite);
						mInviteBtn.setClickable(false);
					}else{
						mInviteBtn.setText(getActivity().getString(R.string.lbsgroup_invite_btn_invite_with_num, 
								mSelectedItems.size()));
						mInviteBtn.setClickable(true);
					}
				}
			});
			
			viewHolder.clear();
			// The avatar view stays hidden on every contact row.
			viewHolder.mHeadImageView.setVisibility(View.GONE);
		}

	}
}
