/*
 * Binds a list of blacklisted users to rows that show a name and a head image, and lets the user
 * open a profile or remove an entry. The items list comes from setViewData, and the owning
 * fragment passes in its own blackList, so removals here also change the fragment's data. A
 * removal sends the user's uid to ServiceProvider.deleteFromBlackList. When the reply's result is
 * 1, the entry is dropped, the rows are redrawn, and the listener is told whether the list is now
 * empty.
 */
package com.obvadex.renren.android.friends.blacklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class BlackListFriendAdapter extends BaseAdapter {

	/**
	 * Used only to post the removal reply onto the UI thread; while it is null, removal replies
	 * are ignored.
	 */
	private BaseFragment container;
	private ArrayList<BlackListFriendMode> items;
	private Context context;
    /**
     * Set by the fragment from the screen orientation and read in setConvertView to choose the
     * name's maximum width.
     */
    public boolean isVertaicl = true;
    /**
     * Told after each successful removal whether the empty view should replace the list.
     */
    private BlackListAdapterChangeListener mListener  = null;

	public BlackListFriendAdapter(Context context,
								  BlackListFriendFragment container,BlackListAdapterChangeListener listener) {
		super();
		this.context = context;
		this.container = container ;
		this.mListener = listener;
	}

	/**
	 * A holder is built only for a new row; it inflates the item layout with no parent and caches
	 * its child views, so a recycled row can reuse them through its tag.
	 */
	public class BlackListFriendHolder {
		public LinearLayout root;
		public TextView name;
		public AutoAttachRecyclingImageView head;
		public ImageView opration;
		public LinearLayout itemLy ;
		public LinearLayout oprationLy ;

		public LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		public BlackListFriendHolder() {
			root = (LinearLayout) inflater.inflate(R.layout.vc_0_0_1_blacklist_friend_item, null);
			name = (TextView) root.findViewById(R.id.name);
			head = (AutoAttachRecyclingImageView) root.findViewById(R.id.head);
			opration = (ImageView) root.findViewById(R.id.blacklist_operation);
			itemLy =  (LinearLayout) root.findViewById(R.id.blacklist_item_ly);
			oprationLy= (LinearLayout) root.findViewById(R.id.blacklist_operation_ly);
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list asks for no rows before setViewData has run.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so the ids of later rows shift down by one after a
		// removal.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null)
			return null;
		BlackListFriendHolder holder = null;
		// A new row stores its holder as the view's tag, and a recycled row already carries one;
		// setConvertView reads the holder back from that tag.
		if (convertView == null) {
			holder = new BlackListFriendHolder();
			convertView = holder.root;
			convertView.setTag(holder);
		} else {
			holder = (BlackListFriendHolder) convertView.getTag();
		}
		setConvertView(convertView, items.get(position), position);
		return convertView;
	}

	private void setConvertView(View convertView, final BlackListFriendMode mode, int position) {
		BlackListFriendHolder holder = (BlackListFriendHolder) convertView.getTag();
		holder.name.setSingleLine();
		holder.name.setEllipsize(TextUtils.TruncateAt.END);
       
        // Turns the dp width into pixels by adding 0.5 and then truncating. At a density of 2.0,
        // portrait gives 145*2+0.5=290.5, which becomes 290, and landscape gives 275*2+0.5=550.5,
        // which becomes 550.
        int w;
        if(isVertaicl){
        w = (int) (145 * Variables.density + 0.5f);
        holder.name.setMaxWidth(w);
        } else {
        w = (int) (275 * Variables.density + 0.5f);
        holder.name.setMaxWidth(w);
        }
        
		holder.name.setText(mode.getName());
		LoadOptions options = new LoadOptions();
		options.stubImage = R.drawable.common_default_head;
		options.imageOnFail = R.drawable.common_default_head;
		// Both branches pass the same options, whose stub image and failure image are the default
		// head.
		if (mode.getHeadUrl() != null) {
			holder.head.loadImage(mode.getHeadUrl(), options, null);
		} else {
			holder.head.loadImage("", options, null);
		}
		// Listeners are set again on every bind, so the handlers of a recycled row act on the
		// entry it now shows.
		setClickListener(holder, mode, convertView);
		// Only the last row gets the bottom background. With 3 rows, positions 0 and 1 use the
		// top-or-middle background and position 2 uses the bottom one.
		if(position!=(getCount()-1)){
			holder.itemLy.setBackgroundResource(R.drawable.vc_0_0_1_common_cell_top_or_middle_bg);
		}else {
			holder.itemLy.setBackgroundResource(R.drawable.vc_0_0_1_common_cell_single_or_bottom_bg);
		}
	}

	private void setClickListener(BlackListFriendHolder holder, final BlackListFriendMode mode, View convertView) {
		holder.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toProfile(mode);
			}
		});
		// Both the operation layout and its icon call removeFromBlackList, so a tap on either one
		// removes the entry.
		holder.oprationLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromBlackList(mode);
			}
		});
		holder.opration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFromBlackList(mode);
			}
		});
        convertView.setOnClickListener(new View.OnClickListener() {

            // Shadows the adapter's toProfile, so a click on the row itself does nothing.
            private void toProfile(BlackListFriendMode mode) {
            }

            @Override
            public void onClick(View v) {
                toProfile(mode);
            }
        });
	}

	/**
	 * Sends the uid as a string, and the reply is handled inside a Runnable passed to
	 * container.runOnUiThread. The entry leaves the list only after the server confirms; any
	 * failure just redraws the rows.
	 */
	protected void removeFromBlackList(final BlackListFriendMode mode) {
		ServiceProvider.deleteFromBlackList(new INetResponse(){
			public void response(INetRequest req, JsonValue obj) {
                if(container==null){
                    return ;
                }
				container.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (obj != null && obj instanceof JsonObject) {
							JsonObject json = (JsonObject)obj;
							if(Methods.noError(req,json)){
								// Only a result of 1 counts as success; any other value leaves
								// items unchanged.
								int res = (int)json.getNum("result") ;
								if(res==1){
									items.remove(mode);
									// Hands the same list back to setViewData, which notifies the
									// list; the notifyDataSetChanged call that follows repeats
									// that.
									setViewData(items);
									BlackListFriendAdapter.this.notifyDataSetChanged();                            	
									Methods.showToast(mode.getName()+"从黑名单移除成功", true);
                                    // A null or empty list shows the empty view, and any remaining
                                    // entry keeps the list visible.
                                    if(items==null){
                                        mListener.onShowEmptyView(true);
                                    }else if(items!=null && items.size() ==0) {
                                        mListener.onShowEmptyView(true);
                                    } else{
                                        mListener.onShowEmptyView(false);
                                    }
								} else {
									BlackListFriendAdapter.this.notifyDataSetChanged();
								}
							} else {
								BlackListFriendAdapter.this.notifyDataSetChanged();                            
								// An error reply shows its error_msg text in a toast.
								Methods.showToast(json.getString("error_msg"), true);
							}
						} else {
							BlackListFriendAdapter.this.notifyDataSetChanged();
						}
					}
				});
			}
		}, String.valueOf(mode.getUid()), false);
	}

	/**
	 * Stores the caller's list reference, so later changes to that list from either side show up
	 * here.
	 */
	public void setViewData(ArrayList<BlackListFriendMode> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	protected void toProfile(BlackListFriendMode mode) {
		UserFragment2.show(context, mode.getUid(), mode.getName(), mode.getHeadUrl());
	}
	
	/**
	 * Empties the list in place, which also empties the caller's list; a null list is left alone
	 * and no notify is sent.
	 */
	protected void clear() {
		if(items != null) {
			items.clear() ;
			notifyDataSetChanged();
		}
	}
}
