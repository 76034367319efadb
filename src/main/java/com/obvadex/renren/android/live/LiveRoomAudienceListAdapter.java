/*
 * Shows each audience member of a live room as a round head image with a badge icon, reading its
 * items from the public audiencesList. Rows are recycled through a ViewHolder kept as the view
 * tag. Each bind resizes the head according to whether the member has a head frame URL.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.StarUtil;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.ArrayList;

public class LiveRoomAudienceListAdapter extends BaseAdapter {
    class ViewHolder {
        CommonHeadImageView headImageView;
        AutoAttachRecyclingImageView symbol;
    }

    /**
     * Callers fill this list directly and the adapter keeps no copy, so callers must call
     * notifyDataSetChanged after changing it.
     */
    public ArrayList<LiveRoomAudienceModel> audiencesList = new ArrayList<LiveRoomAudienceModel>();
    private Activity mActivity;

    public LiveRoomAudienceListAdapter(Activity a) {
        mActivity = a;
    }
    
    @Override
    public int getCount() {
        return this.audiencesList.size();
    }

    @Override
    public Object getItem(int position) {
        return audiencesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	// The holder is created only for a freshly inflated row; recycled rows reuse their tag,
    	// which assumes every row uses this one layout.
    	if(convertView == null) {
    	    holder = new ViewHolder();
    		convertView = View.inflate(mActivity,R.layout.video_live_audience_list_item,null);
            holder.headImageView = (CommonHeadImageView) convertView.findViewById(R.id.head_imageView);
            holder.symbol = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.symbol);
    		convertView.setTag(holder);
    	} else {
    	    holder = (ViewHolder) convertView.getTag();
    	}

		LiveRoomAudienceModel audienceModel = audiencesList.get(position);
        StarUtil.setTagBoth(holder.symbol, holder.symbol, audienceModel, true);

        // Failed loads fall back to the default head drawable; images are requested at 100 by 100.
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.common_default_head;
        loadOptions.setSize(100, 100);
        String headFrameUrl = audiencesList.get(position).headFrameUrl;
        holder.headImageView.setEdgeWidth(0);
        ViewGroup.LayoutParams layoutParams = holder.headImageView.getLayoutParams();
        // The cast requires the head view's layout params to support margins.
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) layoutParams;
        int whSize;
        int marginSize;
        // 有头像框时头像放大且不留边距
        if (TextUtils.isEmpty(headFrameUrl)) {
            whSize = DisplayUtil.dip2px(25);
            marginSize = DisplayUtil.dip2px(2.5f);
        } else {
            whSize = DisplayUtil.dip2px(30);
            marginSize = 0;
        }
        // Size and margins are written on every bind, so a recycled row that had a frame does not
        // keep the larger size.
        layoutParams1.width = whSize;
        layoutParams1.height = whSize;
        layoutParams1.rightMargin = marginSize;
        layoutParams1.leftMargin = marginSize;
        holder.headImageView.setLayoutParams(layoutParams1);
        holder.headImageView.loadImage(audiencesList.get(position).headUrl, headFrameUrl, loadOptions, null);
        return convertView;
    }
}
