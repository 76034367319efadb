/*
 * Backs a grid of chart stickers in which each cell shows a name, a thumbnail, a selected overlay
 * and a download state, all read from the ChartItem at that position. A tap makes the tapped item
 * the selected one and clears the flag on the previous one. It then tells the SelectChartCallBack
 * and redraws the grid. Download progress reported through updateChartDownLoadStatus changes the
 * item's flags and posts a refresh, so cells are redrawn from the item flags instead of holding
 * their own state.
 */
package com.obvadex.renren.android.video.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.video.entity.ChartItem;
import com.obvadex.renren.android.video.utils.VideoUtils;

import java.util.List;

public class ChartGridViewAdapter extends BaseAdapter {

    private static final String TAG = ChartGridViewAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context mContext;
    private List<ChartItem> mDatas;

    private SelectChartCallBack mSelectChartCall;
    //当前选中的Item
    private ChartItem mCurrentSelectedItem = new ChartItem();

    public ChartGridViewAdapter(Context context, List<ChartItem> datas) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
    }

    public void setSwitchChart(SelectChartCallBack call) {
        this.mSelectChartCall = call;
    }

    @Override
    public int getCount() {
        // The list must be non-null. setmDatas swaps it without notifying, so callers must trigger
        // the refresh themselves.
        return mDatas.size();
    }

    public List<ChartItem> getDatas() {
        return mDatas;
    }

    public void setmDatas(List<ChartItem> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.short_video_chart_item_gridview, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.chartMainView = convertView.findViewById(R.id.chart_main_layout);
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.chartImg = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.chart_img);
            viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.download_icon);
            viewHolder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.down_load_progress);
            viewHolder.chartLayerIv = (ImageView) convertView.findViewById(R.id.chart_layer);
            viewHolder.chartCheckedIv = (ImageView) convertView.findViewById(R.id.chart_checked);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        initData(pos, viewHolder);
        initEvent(pos, viewHolder);
        return convertView;
    }

    private void initData(int pos, ViewHolder viewHolder) {
        ChartItem chartItem = mDatas.get(pos);
        // A null entry leaves a recycled cell showing whatever it last displayed.
        if (chartItem == null) {
            return;
        }
        viewHolder.label.setText(chartItem.stickerName);
        if (!TextUtils.isEmpty(chartItem.imgUrl)) {
            viewHolder.chartImg.loadImage(chartItem.imgUrl);
        } else {
            // Cleared so a recycled cell does not keep the previous item's thumbnail.
            viewHolder.chartImg.setImageDrawable(null);
        }
        if (chartItem.isSelected) {
            viewHolder.chartLayerIv.setVisibility(View.VISIBLE);
            viewHolder.chartCheckedIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chartLayerIv.setVisibility(View.GONE);
            viewHolder.chartCheckedIv.setVisibility(View.GONE);
        }
        //下载状态相关
        if (chartItem.hasDownLoad) {
            // hasDownLoad is checked first, so a downloaded item hides both the icon and the
            // progress bar even if isDownLoading is still true. An item that is neither downloaded
            // nor downloading shows the download icon.
            viewHolder.downloadProgress.setVisibility(View.GONE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else if (chartItem.isDownLoading) {
            viewHolder.downloadProgress.setVisibility(View.VISIBLE);
            viewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.downloadProgress.setVisibility(View.GONE);
        }

    }

    private void initEvent(final int pos, final ViewHolder viewHolder) {
        // Set again on each bind, replacing the listener left from the cell's previous position.
        viewHolder.chartMainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartItem itemClick = mDatas.get(pos);
                // A repeat tap on the current item (same imgUrl) is ignored only while that item
                // is not downloaded. Once it is downloaded, tapping it again reruns the selection
                // and the callback. An item with an empty imgUrl never counts as a repeat.
                if (!TextUtils.isEmpty(itemClick.imgUrl) && mCurrentSelectedItem != null
                        && itemClick.imgUrl.equals(mCurrentSelectedItem.imgUrl) && !itemClick.hasDownLoad) {
                    //如果是当前选中的Item则什么都不做
                    return;
                }
                //重置之前选中Item的状态
                if (mCurrentSelectedItem != null) {
                    // Only one item carries isSelected at a time, as long as selection changes go
                    // through this handler.
                    mCurrentSelectedItem.isSelected = false;
                }
                //设置当前Item的状态
                itemClick.isSelected = true;
                mCurrentSelectedItem = itemClick;
                if (mSelectChartCall != null) {
                    mSelectChartCall.switchChart(itemClick);
                }
                Log.i(TAG, "popup window download url ===" + itemClick.downLoadUrl);
                //刷新界面
                notifyDataSetChanged();
                // Items of type 1 also show an edit guide anchored on the tapped cell.
                if (itemClick.type == 1) {
                    VideoUtils.showChartOrMusicEditGuide(viewHolder.chartMainView, mContext, 1);
                }

                // Items of type 0, or items without a name, are not logged.
                if (itemClick.type != 0 && !TextUtils.isEmpty(itemClick.stickerName)) {
                    OpLog.For("Ca").lp("Ig").rp(itemClick.stickerName).submit();
                }
            }
        });
    }

    public interface SelectChartCallBack {
        void switchChart(ChartItem chartItem);
    }

    static class ViewHolder {
        public View chartMainView;
        public TextView label;
        public AutoAttachRecyclingImageView chartImg;
        public ImageView downloadIcon;
        public ProgressBar downloadProgress;
        public ImageView chartLayerIv;
        public ImageView chartCheckedIv;
    }

    /**
     * Finds the first item whose downLoadUrl equals the given url and copies both flags onto it;
     * with no match nothing changes and no refresh is posted. The refresh goes through the
     * application handler instead of running inline, so this may be called from the thread
     * reporting the download. Example: (url, true, false) shows the progress bar; (url, false,
     * true) hides both the bar and the icon.
     */
    public void updateChartDownLoadStatus(String downloadChartUrl, boolean downLoadingStatus, boolean downLoadResult) {
        for (ChartItem chartItem : mDatas) {
            if (!TextUtils.isEmpty(chartItem.downLoadUrl) && chartItem.downLoadUrl.equals(downloadChartUrl)) {
                chartItem.isDownLoading = downLoadingStatus;
                chartItem.hasDownLoad = downLoadResult;
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
                break;
            }
        }
    }

    public void resetCurrentChartItem() {
        // After this, the next tap clears no previous flag and is never treated as a repeat.
        mCurrentSelectedItem = null;
    }
}
