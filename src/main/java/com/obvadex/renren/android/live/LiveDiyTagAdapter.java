/*
 * Feeds a list in which each row shows two live rooms side by side, so row position p uses data
 * items 2p and 2p+1. setDataList replaces the backing list and triggers a redraw. getView then
 * picks the pair, inflates or reuses the row through a holder, resets layout and colours, wires
 * clicks through initEvents and fills covers and text through initDatas. A click opens
 * LiveVideoActivity for that cell's room and user. Image options and layout params are built once
 * in the constructor and shared by every row.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每行显示两个直播房间的适配器
 */
public class LiveDiyTagAdapter extends BaseAdapter {

    /**
     * Kept as an Activity because LiveVideoActivity.show is handed this reference; the
     * constructor's cast means the adapter must be created with an Activity.
     */
    private Activity context;
    private List<LiveDataItem> liveDataItems = new ArrayList<LiveDataItem>();
    private LayoutInflater mInflater = null;
    /**
     * Scratch slots overwritten by every getView call; the pair is passed on as parameters, so the
     * listeners capture their own copies.
     */
    private LiveDataItem liveDataItem = null;
    private LiveDataItem liveDataItem2 = null;
    private LoadOptions headOptions;
    private LoadOptions coverOptions;
    private LinearLayout.LayoutParams params = null;
    private LinearLayout.LayoutParams txParams = null;

    public LiveDiyTagAdapter(Context context) {
        this.context = (Activity) context;
        mInflater = LayoutInflater.from(context);
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;

        // Cover width is half of what remains after three spacing gaps. For example, a 1080 px
        // screen and a 30 px gap give (1080 - 90) / 2 = 495.
        int width = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(10) * 3) / 2;
        coverOptions = new LoadOptions();
        coverOptions.setSize(width, 266);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the margins are raw pixels.
        params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 10, 0, 0);
        txParams = new LinearLayout.LayoutParams(-2, -2);
        txParams.setMargins(0, 8, 0, 0);


    }

    @Override
    public int getCount() {
        // Rows are pairs rounded up, so 5 rooms give 3 rows and 0 rooms give 0.
        return (int) Math.ceil(liveDataItems.size() / 2.0);
    }

    private int getSize() {
        return liveDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Takes a data index, not a row position; getView passes 2p and 2p+1.
        return liveDataItems.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; a
     * null list makes addAll throw NullPointerException.
     */
    public void setDataList(List<LiveDataItem> list) {
        liveDataItems.clear();
        liveDataItems.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = position * 2;
        liveDataItem = (LiveDataItem) getItem(index);
        // Only an odd-sized list leaves a last row with no right cell. With 5 rooms, row 2 reads
        // index 4, and index 5 is out of range, so the second item is null.
        if ((index + 1) >= getSize()) {
            liveDataItem2 = null;
        } else {
            liveDataItem2 = (LiveDataItem) getItem(index + 1);
        }

        LiveDiyTagHolder holder = null;
        if (convertView == null) {
            holder = new LiveDiyTagHolder();
            convertView = mInflater.inflate(R.layout.live_aggregate_theme_item_bottom, null);
            holder.ditLayoutTotal = (LinearLayout) convertView.findViewById(R.id.live_aggreate_theme_layout);

            View va = convertView.findViewById(R.id.live_aggreate_theme_item_bootom_item1);
            View vb = convertView.findViewById(R.id.live_aggreate_theme_item_bootom_item2);


            holder.diyTagLayout1 = va;
            holder.diyTagLayout2 = vb;

            holder.cover1 = (RoundedImageView) va.findViewById(R.id.live_aggreate_theme_cover);
            holder.cover2 = (RoundedImageView) vb.findViewById(R.id.live_aggreate_theme_cover);
            holder.titleView1 = (TextView) va.findViewById(R.id.live_aggreate_theme_livename);
            holder.titleView2 = (TextView) vb.findViewById(R.id.live_aggreate_theme_livename);
            holder.desView1 = (TextView) va.findViewById(R.id.live_aggreate_theme_des);
            holder.desView2 = (TextView) vb.findViewById(R.id.live_aggreate_theme_des);
            convertView.setTag(holder);
        } else {
            holder = (LiveDiyTagHolder) convertView.getTag();
        }
        holder.ditLayoutTotal.setLayoutParams(params);
        holder.desView1.setLayoutParams(txParams);
        holder.desView2.setLayoutParams(txParams);
        holder.desView1.setTextColor(Color.rgb(255, 255, 255));
        holder.desView2.setTextColor(Color.rgb(255, 255, 255));

        // Covers are cleared before reloading so a recycled row does not show the previous rooms'
        // images while new ones load.
        holder.cover1.setImageBitmap(null);
        holder.cover2.setImageBitmap(null);

        initEvents(holder, liveDataItem, liveDataItem2);
        initDatas(holder, liveDataItem, liveDataItem2);

        return convertView;
    }

    /**
     * A listener is attached only for a present item; each one captures its own final item, not
     * the shared adapter fields.
     */
    private void initEvents(LiveDiyTagHolder holder, final LiveDataItem liveDataItem, final LiveDataItem liveDataItem2) {
        if (liveDataItem != null) {
            holder.diyTagLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // Item事件
                    toLiveVideoActivity(liveDataItem);
                }
            });
        }
        if (liveDataItem2 != null) {
            holder.diyTagLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // Item事件
                    toLiveVideoActivity(liveDataItem2);
                }
            });
        }
    }

    private void toLiveVideoActivity(LiveDataItem item) {
        LiveVideoActivity.show(context, item.roomId, item.userId);
    }

    /**
     * Both cells are made visible first because a recycled row may have had its right cell hidden.
     * A missing item then hides its cell with INVISIBLE, which keeps the row's two-column width.
     */
    private void initDatas(LiveDiyTagHolder holder, LiveDataItem liveDataItem, LiveDataItem liveDataItem2) {

        holder.diyTagLayout1.setVisibility(View.VISIBLE);
        holder.diyTagLayout2.setVisibility(View.VISIBLE);

        if (liveDataItem != null) {
            holder.desView1.setText(TimeUtils.formateMinisToHHMMSS(liveDataItem.startTime));
            holder.cover1.loadImage(liveDataItem.coverImageUrl, coverOptions, null);
            holder.titleView1.setText(liveDataItem.themeTitle);
        } else {
            holder.diyTagLayout1.setVisibility(View.INVISIBLE);
        }
        if (liveDataItem2 != null) {
            holder.desView2.setText(TimeUtils.formateMinisToHHMMSS(liveDataItem2.startTime));
            holder.cover2.loadImage(liveDataItem2.coverImageUrl, coverOptions, null);
            holder.titleView2.setText(liveDataItem2.themeTitle);
        } else {
            holder.diyTagLayout2.setVisibility(View.INVISIBLE);
        }
    }

}
