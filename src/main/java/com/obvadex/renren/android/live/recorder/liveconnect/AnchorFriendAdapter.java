/*
 * List adapter that shows anchor entries, each with an avatar, a name and a status view, and
 * reports a tap on the status view to the RequestConnectI callback given at construction. setData
 * replaces the adapter's own list and triggers a redraw. getView reuses rows through a view holder
 * stored in each row's tag, and binds a fresh click listener for the row's position each time.
 */
package com.obvadex.renren.android.live.recorder.liveconnect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AnchorFriendAdapter extends BaseAdapter {
    private List<LiveConnectItem> mAnchorList = new ArrayList<LiveConnectItem>();
    private Activity mActivity;
    private LayoutInflater mInflater;
    private RequestConnectI mRequestConnectI;

    public AnchorFriendAdapter(BaseActivity activity, RequestConnectI requestI) {
        mActivity = activity;
        mRequestConnectI = requestI;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the entries into the adapter's own list rather than keeping the caller's list, so
     * later changes to the passed list show only after another setData call.
     */
    public void setData(List<LiveConnectItem> list) {
        mAnchorList.clear();
        mAnchorList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAnchorList.size();
    }

    @Override
    public Object getItem(int i) {
        return mAnchorList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order and change whenever setData
        // reorders entries.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ConnectRoomHolder friendHolder;
        final LiveConnectItem item = (LiveConnectItem) getItem(i);
        if (view == null) {
            friendHolder = new ConnectRoomHolder();
            view = mInflater.inflate(R.layout.room_connect_item, null);
            friendHolder.head = (RoundedImageView) view.findViewById(R.id.room_connect_head);
            friendHolder.name = (TextView) view.findViewById(R.id.room_connect_name);
            friendHolder.status = (TextView) view.findViewById(R.id.room_connect_status);
            view.setTag(friendHolder);
        } else {
            friendHolder = (ConnectRoomHolder) view.getTag();
        }
        friendHolder.head.loadImage(item.url);
        friendHolder.name.setText(item.name);
        // A new listener is created on every bind and carries the current position, so a recycled
        // row reports the entry it now shows.
        StatusClick click = new StatusClick(i);
        friendHolder.status.setOnClickListener(click);
        return view;
    }

    class ConnectRoomHolder {
        RoundedImageView head;
        TextView name;
        TextView status;
    }

    class StatusClick implements View.OnClickListener {
        int mIndex;

        StatusClick(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View view) {
            // Reads the list at click time, so it reports whatever entry sits at the stored index
            // then.
            mRequestConnectI.onRequestConnect(mAnchorList.get(mIndex));
        }
    }

    public static interface RequestConnectI {
        void onRequestConnect(LiveConnectItem item);
    }
}
