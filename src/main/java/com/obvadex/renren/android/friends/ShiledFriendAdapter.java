/*
 * Backs a ListView of ShiledFriendMode entries, where each row shows a name and a head image and
 * offers an operation control that sends a cancel request through ServiceProvider. The owner
 * supplies the list through setViewData, which keeps the caller's list object itself, so removals
 * made here also shrink the owner's list. When a reply reports result 1, the entry is removed, the
 * rows are rebound, a toast is shown and the CheckEmptyListener is told. Rows are reused through
 * FriendHolder tags, and the owner sets isVertaicl from the orientation to choose the name's
 * maximum width.
 */
package com.obvadex.renren.android.friends;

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

public class ShiledFriendAdapter extends BaseAdapter {
    
    /**
     * Called after a successful cancel has removed an entry, so the owner can recheck whether the
     * list is now empty.
     */
    public interface CheckEmptyListener{
        public void onCheckEmpty();
    }
    
    
    private Context context;

    private ArrayList<ShiledFriendMode> items;
    
    /**
     * True in portrait; setData uses it to cap the name at 145 dp in portrait or 275 dp in
     * landscape, for rows bound after it changes.
     */
    public boolean isVertaicl = true ;
    private CheckEmptyListener  mListener;
    
    private BaseFragment container;
    
    /**
     * items starts null, so getCount returns 0 until setViewData supplies a list; container is
     * only used to post replies to the UI thread.
     */
    public ShiledFriendAdapter (Context context, ShiledFriendFragement container ,CheckEmptyListener listener) {
        this.context = context;
        this.container = container;
        this.mListener = listener;
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null :items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(items == null){
            return null;
        }
        FriendHolder holder;
        // A new row inflates its layout in FriendHolder's field initialisers and keeps the holder
        // as its tag; setData reads the holder back from that tag, so every row it binds must come
        // from here.
        if(view == null){
             holder = new FriendHolder();
            view = holder.root;
            view.setTag(holder);
        }else {
            holder = (FriendHolder) view.getTag();
        }
        setData(view,items.get(position),position);
        return view;
    }
    
    public void setData(View view ,ShiledFriendMode item,int position) {
        FriendHolder holder = (FriendHolder) view.getTag();
        holder.name.setSingleLine();
        holder.name.setEllipsize(TextUtils.TruncateAt.END);
        if(isVertaicl){
            // Converts dp to pixels with rounding; density 2.0 gives 145 * 2 + 0.5 = 290.5, cast
            // to 290 px.
            int maxWidth = (int)(145 * Variables.density + 0.5f);
            holder.name.setMaxWidth(maxWidth);
        }else {
            int maxWidth = (int)(275 * Variables.density + 0.5f);
            holder.name.setMaxWidth(maxWidth);
        }
        
        holder.name.setText(item.getName());
        LoadOptions lp = new LoadOptions();
        lp.stubImage = R.drawable.common_default_head;
        lp.imageOnFail = R.drawable.common_default_head;
        if(item.getHeadUrl() != null){
            holder.head.loadImage(item.getHeadUrl(), lp, null);
        }else {
            holder.head.loadImage("", lp, null);
        }
        
        setClickListener(holder,item,view);
        // Only the last row gets the bottom-cell background, so after a removal the new last row
        // is restyled on its next bind.
        if(position != getCount() -1){
            holder.itemLy.setBackgroundResource(R.drawable.vc_0_0_1_common_cell_top_or_middle_bg);
        }else {
            holder.itemLy.setBackgroundResource(R.drawable.vc_0_0_1_common_cell_single_or_bottom_bg);
        }
    }
    
    /**
     * Listeners are replaced on every bind, so a recycled row acts on the item it currently shows
     * rather than the one it showed before.
     */
    private void setClickListener(FriendHolder holder ,final ShiledFriendMode mode,View view) {
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // uids 1703-1705 are campus feed entries without a profile
                if(mode.getUid() == 1703 || mode.getUid() == 1704 ||mode.getUid() == 1705){
                    
                }else {
                    toProfile(mode);
                }
            }
        });
        // The operation layout and the icon inside it both start the same cancel.
        holder.oprationLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                canselShiled(mode);
            }
        });
        holder.opration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                canselShiled(mode);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if(mode.getUid() == 1703 || mode.getUid() == 1704 ||mode.getUid() == 1705){
                    
                }else {
                    toProfile(mode);
                }
            }
        });
        
        
    }
    
    /**
     * Builds the reply handler first, then sends one of two request types chosen by uid; the
     * handler runs its work on the UI thread because it changes the list and the views.
     */
    private void canselShiled(final ShiledFriendMode mode) {
        
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest request, final JsonValue o) {
                // Without a container there is no way to reach the UI thread, so the reply is
                // dropped.
                if (container == null) {
                    return;
                }
                container.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (o != null && o instanceof JsonObject) {
                            JsonObject json = (JsonObject) o;
                            if (Methods.noError(request, json)) {
                                // Only result 1 removes the entry; any other result, a server
                                // error or a reply that is not an object just rebinds the rows,
                                // and a server error also shows its error_msg.
                                if((int)json.getNum("result") == 1 ){
                                    // ArrayList.remove finds the entry by equals, matching the
                                    // mode captured when the row was bound; setViewData then
                                    // re-stores the same list and notifies.
                                    items.remove(mode);
                                    setViewData(items);
                                    notifyDataSetChanged();
                                    Methods.showToast(mode.getName() + "取消屏蔽成功",true);
                                    // The owner's check reads its own items, which is this same
                                    // list object, so it already sees the removal.
                                    mListener.onCheckEmpty();
                                }else {
                                    notifyDataSetChanged();
                                }
                            }else  {
                                notifyDataSetChanged();
                                Methods.showToast(json.getString("error_msg"), true);
                                return;
                            }
                        }else  {
                            notifyDataSetChanged();
                            return;
                        }
                    }
                });
            }
        };
        
        // Uids 1703, 1704 and 1705 go through the campus feed request with an int uid; every other
        // uid goes through the friend request as a string.
        if(mode.getUid() == 1703 || mode.getUid() == 1704 ||mode.getUid() == 1705 ){
            ServiceProvider.canselShiledCampusFeedRequest((int)mode.getUid(), false, response);
        }else {
            ServiceProvider.canselShiledFriendRequest(String.valueOf(mode.getUid()), false, response );
        }
        
        
    
    }
    public void setViewData(ArrayList<ShiledFriendMode> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void toProfile(final ShiledFriendMode mode) {
        UserFragment2.show(context, mode.getUid(), mode.getName(),mode.getHeadUrl());
    }
    /**
     * The field initialisers run in declaration order, so root is inflated before the lookups
     * below it; the class is inner because it needs the adapter's context.
     */
    public class FriendHolder{
        public  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        public LinearLayout root = (LinearLayout)inflater.inflate(R.layout.v5_8_shield_friend_listitem,null);
        public TextView name = (TextView)root.findViewById(R.id.name);
        public AutoAttachRecyclingImageView head = (AutoAttachRecyclingImageView)root.findViewById(R.id.head);
        public ImageView opration = (ImageView)root.findViewById(R.id.operation);
        public LinearLayout oprationLy = (LinearLayout)root.findViewById(R.id.operation_ly);
        public LinearLayout itemLy  = (LinearLayout)root.findViewById(R.id.shild_friends_item_ly);
    }
    
    /**
     * Empties the list in place, which also empties the owner's items since both hold the same
     * list.
     */
    protected void clear() {
        if(items != null){
            items.clear();
            this.notifyDataSetChanged();
        }
    }
}
