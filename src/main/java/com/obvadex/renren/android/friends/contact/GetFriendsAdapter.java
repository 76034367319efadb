/*
 * Binds address-book matches, stored as LoginFreeItem objects, to list rows. Each row shows the
 * person, an action button that depends on their RelationStatus, and a strip of recent photos.
 * Rows for contacts with an actor id open the profile and send follow requests through
 * RelationUtils; rows without one invite by SMS and send a phone-number request. Status changes
 * arrive from RelationSynchManager when GetFriendsFragment is the host, and from the callback in
 * postRequest. Both set the item's status and then refresh the list through a Handler or
 * runOnUiThread. setViewData supplies the items, and clear releases the references.
 */
package com.obvadex.renren.android.friends.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.friends.contact.adapter.ContactFriendPhotoListAdapter;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.loginfree.LoginFreeItem;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

public class GetFriendsAdapter extends BaseAdapter {

	public boolean isVertical = true;

	private Context context;
	/**
	 * Holds the list passed to setViewData by reference, not as a copy; the relation listener
	 * casts every entry to LoginFreeItem.
	 */
	private ArrayList<Object> items;
	private Resources resources;
	private LayoutInflater inflater;
	private BaseFragment container;
	private ListView listView;
	private ListViewScrollListener listener;
	private RelationSynchManager.IRelationChangedListener mRelationListener;
	/**
	 * Built with the no-argument constructor at the end of the constructor, so relation-change
	 * refreshes are posted to the looper of the thread that created the adapter.
	 */
	private Handler handler;

	public GetFriendsAdapter(Context context, BaseFragment container) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.resources = this.context.getResources();
		if (container != null) {
			this.container = container;
			// Both known hosts have their list's scroll listener replaced by one wrapping this
			// adapter, but only a GetFriendsFragment host also gets the relation listener; any
			// other container is just stored.
			if (this.container instanceof GetFriendsFragment) {
				listView = ((GetFriendsFragment) this.container).getListView();
				listener = new ListViewScrollListener(this);
				listView.setOnScrollListener(listener);

				mRelationListener = new RelationSynchManager.IRelationChangedListener() {

					@Override
					public void relationChanged(long actorId, RelationStatus oldStatus, RelationStatus newStatus) {
						LoginFreeItem item;
						// Finds the first item with the changed actor id whose status still equals
						// oldStatus; an item already at newStatus is skipped and the search goes
						// on, and after one update it returns. For example, actor 7 at NO_WATCH
						// with a change from NO_WATCH to APPLY_WATCH becomes APPLY_WATCH and one
						// refresh is posted.
						if (items == null || items.size() <= 0) {
							return;
						}
						for (int i = 0; i < items.size(); i++) {
							item = (LoginFreeItem) items.get(i);
							if (item.getActorId() == actorId) {
								if (item.relationStatus == oldStatus) {
									if (item.relationStatus == newStatus) {
										continue;
									}
									item.relationStatus = newStatus;
									handler.post(new Runnable() {

										@Override
										public void run() {
											notifyDataSetChanged();
										}
									});
									return;
								}
							}
						}
					}
				};
				// Registered with the RelationSynchManager singleton under the fixed key
				// key_address.
				RelationSynchManager.getInstance().putListener("key_address", mRelationListener);

			} else if (this.container instanceof InviteContactToFriendsFragment) {
				listView = ((InviteContactToFriendsFragment) this.container).getListView();
				listener = new ListViewScrollListener(this);
				listView.setOnScrollListener(listener);
			}
		}
		handler = new Handler();
	}

	public void setViewData(ArrayList<Object> data) {
		this.items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no items yet set, the list shows zero rows instead of failing.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items == null ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not follow an item across setViewData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object obj = this.items.get(position);
		Holder holder = null;
		View view = null;
		// New rows get a Holder and their own ContactFriendPhotoListAdapter, which stays with the
		// row when it is recycled, so binding only swaps its data; inflating with a null parent
		// means the XML root's layout parameters are not applied.
		if (convertView == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.addresslist_item, null);
			holder.photo = (AutoAttachRecyclingImageView) view.findViewById(R.id.common_friends_item_head);
			holder.name = (TextView) view.findViewById(R.id.common_friends_item_name);
			holder.contactName =(TextView) view.findViewById(R.id.contact_item_name);
			holder.operation = (TextView) view.findViewById(R.id.addressList_item_btn);
			holder.photoListView = (HListView) view.findViewById(R.id.photo_list_view);
			holder.headLayout = (RelativeLayout)view.findViewById(R.id.head_layout);
			holder.hasIdLayout = (RelativeLayout)view.findViewById(R.id.has_id_name_layout);
			holder.noIdLayout = (RelativeLayout)view.findViewById(R.id.no_id_name_layout);
			holder.noIdName = (TextView) view.findViewById(R.id.no_id_name);
			ContactFriendPhotoListAdapter photoListAdapter = new ContactFriendPhotoListAdapter(context, null);
			holder.photoListView.setAdapter(photoListAdapter);
			
			convertView = view;
		}  else {
			holder = (Holder) convertView.getTag();
		}
		convertView.setTag(holder);
		// Only LoginFreeItem entries are bound; any other object gets the row back as inflated or
		// recycled, without binding.
		if(obj instanceof LoginFreeItem)
			setConvertView(position, convertView);
		return convertView;
	}

	private void setConvertView(final int position, View convertView) {
		Holder holder = (Holder) convertView.getTag();
		// Clearing the old head image first stops a recycled row from showing the previous
		// person's photo while the new one loads.
		holder.clear();

		final LoginFreeItem item = (LoginFreeItem)this.items.get(position);
		if (item == null) {
			return;
		}
		String name = item.getActorName();
		// Rows with an empty actor name are cleared of the previous person's text and listeners.
		if (TextUtils.isEmpty(name)) {
			holder.name.setText("");
			holder.contactName.setText("");
			holder.noIdName.setText("");
			holder.operation.setText("");
			holder.operation.setOnClickListener(null);
			convertView.setOnClickListener(null);
			holder.photoListView.setVisibility(View.GONE);
			return;
		}
		String logo_url = item.getHeadUrl();
		String abname = item.contactName;
		// An actor id of 0 marks a contact without an account, shown by name alone in the no-id
		// layout; registered contacts show the prefixed actor name in contactName and the
		// address-book name item.contactName in the name view.
		if(item.getActorId() != 0){
			holder.hasIdLayout.setVisibility(View.VISIBLE);
			holder.contactName.setText("通讯录好友："+name);
			holder.name.setText(abname);
			holder.noIdLayout.setVisibility(View.GONE);
		}else{
			holder.noIdLayout.setVisibility(View.VISIBLE);
			holder.hasIdLayout.setVisibility(View.GONE);
			holder.noIdName.setText(name);
		}

		
		//更新内容
		RelationUtils.updateTvByStatus(holder.operation, item.relationStatus);
		// RelationUtils sets the button from the status first; NO_WATCH then overrides its style
		// and text with invite (blue, id 0) or follow (gold), and the other cases only change the
		// click listener.
		switch (item.relationStatus) {
    		case NO_WATCH:
    			holder.operation.setEnabled(true);
    			if(item.getActorId() == 0){
    				holder.operation.setTextAppearance(RenrenApplication.getContext(), R.style.common_blue_small_button);
    				holder.operation.setBackgroundResource(R.drawable.common_btn_blue_selector);
    				holder.operation.setText(R.string.list_invite_hint);
    			}else{
    				holder.operation.setTextAppearance(RenrenApplication.getContext(), R.style.common_gold_small_button);
    				holder.operation.setBackgroundResource(R.drawable.common_btn_gold_selector);
    				holder.operation.setText(R.string.list_no_watch_hint);
    			}
    			holder.operation.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					// The statistic code separates invites (9, with an extra OpLog entry) from
    					// follows of registered users (5).
    					if(item.getActorId() == 0){
    						StatisticsLog.ADD_FRIEND.log().Sample(1).Extra1("9").Expand(String.valueOf(item.getActorId())).commit();
    						OpLog.For("Bg").lp("Ac").submit();
    					}else{
    						StatisticsLog.ADD_FRIEND.log().Sample(1).Extra1("5").Expand(String.valueOf(item.getActorId())).commit();
    					}
    					// For a contact without an id, the SMS composer opens with an invitation
    					// carrying the current user's name; the postRequest call below still runs
    					// if the network check passes, so both kinds of row send a request.
    					if(item.getActorId() == 0){
        					Intent msg = new Intent();
        					msg.setAction(Intent.ACTION_SENDTO);
        					msg.setData(Uri.parse("smsto:"+item.getPhoneNumber()));
        					msg.putExtra("sms_body",resources.getString(R.string.contact_getfriends_invite_content,Variables.user_name));
        					context.startActivity(msg);
    					}
    					if (Methods.checkNet(context, true)) {
    						postRequest(item, "squareaf-contact");
    					}
    				}
				});
    			break;
    		case SINGLE_WATCH:
    			// A contact already followed gets watchedListener, which does nothing, and an
    			// APPLY_WATCH contact gets a tip instead of a new request.
    			holder.operation.setOnClickListener(watchedListener);
    			break;
    		case APPLY_WATCH:
    			holder.operation.setOnClickListener(applyingListener);
    			break;
    		default:
    			holder.operation.setOnClickListener(null);
    			break;
		}
  
		setHead(holder.photo, logo_url);
		// The whole row opens the profile only for contacts with an actor id; rows with id 0 still
		// get a listener, but a click there does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(item.getActorId() != 0){
					StatisticsLog.SEARCH.log().Sample(1).Extra1("3").commit();
					goToProfile(item.getActorId(), item.getActorName());
				}
			}
		});
		// The strip is shown only for a non-empty recentPhotos list and reuses the row's own
		// adapter by handing it this item; otherwise it is hidden and the head area gets the
		// filter background.
		if (item.recentPhotos != null && item.recentPhotos.size() > 0) {
			holder.headLayout.setBackgroundResource(R.drawable.white);
			holder.photoListView.setVisibility(View.VISIBLE);
			ContactFriendPhotoListAdapter adapter = (ContactFriendPhotoListAdapter) holder.photoListView.getAdapter();
			adapter.setData(item);
		}else{
			holder.headLayout.setBackgroundResource(R.drawable.schoolmate_filter_bg);
			holder.photoListView.setVisibility(View.GONE);
		}
	}

	private void setHead(AutoAttachRecyclingImageView imageView, String logo_url) {
		// The default head image serves as both the placeholder while loading and the fallback
		// when loading fails.
		LoadOptions yuanOptions = new LoadOptions();
		yuanOptions.stubImage = R.drawable.common_default_head;
		yuanOptions.imageOnFail = R.drawable.common_default_head;
		imageView.loadImage(logo_url, yuanOptions, null);
	}

	private void goToProfile(long actorId, String actorName) {
		UserFragment2.show(context, actorId, actorName, null, NewsfeedUtils.getProfileStatistics(5));
	}

	public void postRequest(LoginFreeItem item, String source) {
		if (null == item) {
			return;
		}
		resources.getString(R.string.message_friend_request, Variables.user_name);

		// Contacts without an actor id, and the current user's own id, go through the phone-number
		// request instead of a relation change; other ids use clickOnNoWatch, which requires
		// context to be an Activity.
		if(item.getActorId() == 0||item.getActorId() == Variables.user_id){
			ServiceProvider.m_quasiFriendRequest(item.getPhoneNumber(), null, false);
		}else{
			final Activity activity = (Activity) context;
			RelationUtils.clickOnNoWatch(activity//
					, item.getActorId()//
					, true//
					, new IRelationCallback() {

						@Override
						public void onHandleRelation(boolean success, RelationStatus relationStatus, JsonObject result) {
							// Only a successful call updates the item, and the new status is
							// stored before notifyDataSetChanged runs on the UI thread through the
							// activity.
							if (success) {
								item.relationStatus = relationStatus;
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										notifyDataSetChanged();
									}
								});
							}
						}
					}//
					, "3G_ANDROID_ADDRESSBOOK");
		}
	}

	static class Holder {

		public AutoAttachRecyclingImageView photo;
		public TextView name;
		public TextView operation;
		public HListView photoListView;
		public  RelativeLayout headLayout;
		public RelativeLayout hasIdLayout;
		public RelativeLayout noIdLayout;
		public TextView contactName;
		public TextView noIdName;

		/**
		 * Only the photo is reset here; setConvertView resets text and visibility on each bind.
		 */
		void clear() {
			if (photo != null) {
				photo.setImageDrawable(null);
			}
		}
	}

	/**
	 * Detaches the scroll listener and drops the host, list and layout references. items.clear()
	 * empties the very list given to setViewData. getView and postRequest cannot run afterwards,
	 * because inflater and resources are null.
	 */
	protected void clear() {
		if (listView != null) {
			listView.setOnScrollListener(null);
			listView = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (this.container != null) {
			container = null;
		}

		if (resources != null) {
			resources = null;
		}
		if (this.items != null) {
			this.items.clear();
			notifyDataSetChanged();
		}
		if (this.inflater != null) {
			inflater = null;
		}
		if (this.container != null) {
			this.container = null;
		}
		if (resources != null) {
			resources = null;
		}
	}
	
	private View.OnClickListener watchedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    
    private View.OnClickListener applyingListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            RelationUtils.showRelationTips(R.string.no_operate_on_apply_watch);
        }
    };
	
	
}
