package com.obvadex.renren.android.live.recorder.liveconnect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * Connect request rows. A tap on the avatar opens the profile; a tap on the row starts the connect
 * action.
 */
public class LiveConnectListAdapter extends BaseAdapter{

    private BaseActivity mActivity; 
    
    private LayoutInflater mInflater; 
    
    private ConnectRequestI mIConnectRequest;
       
    private List<LiveConnectItem> list = new ArrayList<LiveConnectItem>();
    
    
    public LiveConnectListAdapter(BaseActivity activity, ConnectRequestI iConnectRequest){
        mActivity = activity;
        mIConnectRequest = iConnectRequest;
        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ConnectHolder holder;
        if(view == null){
            view = mInflater.inflate(R.layout.live_recorder_connect_item, null);
            holder = new ConnectHolder(mActivity, view);
            view.setTag(holder);
        } else {
            holder = (ConnectHolder) view.getTag();
        }
        // A new listener is made on each bind and given this row's position, so a recycled view
        // reports its current row.
        HeadClick click = new HeadClick();
        holder.connectHead.setOnClickListener(click);
        holder.connectLayout.setOnClickListener(click);
        holder.setDataToView(list.get(position));
        click.i = position;
        return view;
    }

    public void setPersonalInfo(LiveConnectItem item) {
        LiveRoomAudienceModel model = new LiveRoomAudienceModel();
        model.liveRoomId = item.roomId;
        // For your own request, show the other party (toId). Otherwise show the guest who applied.
        if (item.isRequester) {
            model.userId = item.toId;
        } else {//对方被点的name是自己
            model.userId = item.guestId;
        }
        model.playerId = Variables.user_id;
        // The activity must be a LiveRecorderActivity, or this cast throws ClassCastException.
        LiveRecorderActivity recorderActivity = (LiveRecorderActivity) mActivity;
        recorderActivity.getPeronalInfo(model);
    }

    /**
     * Copies the list, so later changes to the caller's list show only after setData is called
     * again.
     */
    public void setData(List<LiveConnectItem> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public class HeadClick implements View.OnClickListener{
        
        public int i = 0;

        @Override
        public void onClick(final View v) {
            LiveConnectItem item = list.get(i);
            int id = v.getId();
            if (id == R.id.connect_head) { //头像
                setPersonalInfo(item);
            } else if (id == R.id.connect_layout) { //连线条目
                // Rows you requested yourself go to onRaCallRequest; the others go to
                // onConnectRequest.
                if(item.isRequester) {
                    mIConnectRequest.onRaCallRequest(item);
                } else {
                    mIConnectRequest.onConnectRequest(item);
                }
            }
        }
        
    }
    
    public interface ConnectRequestI{
        void onConnectRequest(LiveConnectItem item); 
        void onRaCallRequest(LiveConnectItem item);
    }
}
