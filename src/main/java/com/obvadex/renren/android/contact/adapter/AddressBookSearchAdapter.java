/*
 * A BaseRecycleViewAdapter that shows FriendItem search results with a follow button on each row.
 * Each row shows the avatar, a labelled nickname, the name, a badge when relationship is 3, and
 * the follow state. Tapping follow on an unfollowed row calls RelationUtils.clickOnNoWatch. On
 * success the callback marks the item focused on the UI thread and refreshes the whole list, which
 * redraws the button as followed with no listener.
 */
package com.obvadex.renren.android.contact.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;
import com.obvadex.renren.utils.json.JsonObject;

public class AddressBookSearchAdapter extends BaseRecycleViewAdapter<FriendItem, AddressBookSearchAdapter.MyHolder> {
    /**
     * Needed both by RelationUtils and to move the callback's result onto the UI thread.
     */
    private Activity activity;
    public AddressBookSearchAdapter(@NonNull Context context,Activity activity) {
        super(context);
        this.activity=activity;
    }
    @Override
    public int getItemLayout() {
        return R.layout.adapter_contact_friends;
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View itemView) {
        return new MyHolder(itemView);
    }

    class MyHolder extends BaseViewHolder {
        @BindView(R.id.imgHead)
        RoundedImageView imgHead;
        @BindView(R.id.txName)
        TextView txName;
        @BindView(R.id.txAlia)
        TextView txAlia;
        @BindView(R.id.txBothFriends)
        ImageView txBothFriends;
        @BindView(R.id.txFocus)
        TextView txFocus;
        @BindView(R.id.lyItem)
        RelativeLayout lyItem;


        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            // The item is final so the click listener and the relation callback can capture it.
            final FriendItem friendItem = getItem(position);
            imgHead.loadImage(friendItem.headUrl);
            txAlia.setText("人人昵称："+friendItem.renrenName);
            txName.setText(friendItem.name);
            if (friendItem.relationship==3)
                txBothFriends.setVisibility(View.VISIBLE);
            else
                txBothFriends.setVisibility(View.GONE);
            // Followed rows clear the listener so a recycled holder does not keep an earlier row's
            // follow action.
            if (friendItem.isFocused){
                txFocus.setText("已关注");
                txFocus.setOnClickListener(null);
            }else {
                txFocus.setText("+关注");
                txFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focus(friendItem);
                    }
                });
            }
            // The selected state mirrors isFocused, so the button's drawable state matches its
            // text.
            txFocus.setSelected(friendItem.isFocused);
        }

    }
    private void focus(final FriendItem friendItem){
        RelationUtils.clickOnNoWatch(activity, friendItem.uid, false, new IRelationCallback() {
            @Override
            public void onHandleRelation(final boolean success, final RelationStatus status, JsonObject data) {
                // runOnUiThread makes the item change and notifyDataSetChanged run on the UI
                // thread, whatever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure nothing changes, so the row still shows "+关注" and can be
                        // tapped again.
                        if (success){
                            friendItem.isFocused=true;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }
}
