/*
 * Shows local videos in a grid behind one extra first cell that shows a camera image. getItemCount
 * reports one more than the data size, so adapter position p greater than 0 shows data item p-1.
 * Each bind sets the cell's margins by column, loads its thumbnail through Glide, writes the
 * duration as mm:ss and shows the uncheck mark on videos outside the 3 second to 10 minute range.
 * Clicks go to onItemClickListener with a Video and the adapter position.
 */
package com.obvadex.renren.android.camera.adapters;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.entity.Video;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.concurrent.TimeUnit;

public class UploadVideoListAdapter extends BaseRecycleViewAdapter<Video, UploadVideoListAdapter.MyHolder> {

    public UploadVideoListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemCount() {
        // The extra cell is the camera entry; with an empty data list the grid still shows that
        // one cell.
        return data.size()+1;
    }


    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_upload_video_list;
    }

    class MyHolder extends BaseViewHolder{

        @BindView(R.id.iv_item_upload_video_list_thump) ImageView ivItemUploadVideoListThump;
        @BindView(R.id.iv_item_upload_video_list_bottom_bg) ImageView ivItemUploadVideoListBottomBg;
        @BindView(R.id.iv_item_upload_video_list_bottom_video_icon) ImageView ivItemUploadVideoListBottomVideoIcon;
        @BindView(R.id.tv_item_upload_video_list_bottom_time) TextView tvItemUploadVideoListBottomTime;
        @BindView(R.id.iv_item_upload_video_list_bottom_uncheck) ImageView ivItemUploadVideoListBottomUncheck;
        @BindView(R.id.cl_item_upload_video_list) ConstraintLayout clItemUploadVideoList;

        MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {

            // Fresh params on each bind, because the margins depend on the position and holders
            // are reused across positions.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

              /* 统一设置底部和右边的间距，每行第四个不留右边距 */
            int pos = position%4;
            // The column is position modulo 4: position 6 gives 2 and gets 2dp right and bottom
            // margins, position 7 gives 3 and gets only the bottom margin.
            if (pos==0)
                params.setMargins(0, 0, UIUtils.dip2px(2), UIUtils.dip2px(2));
            else if (pos==1)
                params.setMargins(0, 0, UIUtils.dip2px(2), UIUtils.dip2px(2));
            else if (pos==2)
                params.setMargins(0, 0, UIUtils.dip2px(2), UIUtils.dip2px(2));
            else
                params.setMargins(0, 0, 0, UIUtils.dip2px(2));
            clItemUploadVideoList.setLayoutParams(params);
            clItemUploadVideoList.setOnClickListener(v -> {
                if (onItemClickListener!=null){
                    // Positions 0 and 1 both pass getItem(0), the first video, so only the
                    // position argument, 0, marks a tap on the camera cell; the third argument is
                    // always 1.
                    if (position!=0){
                        onItemClickListener.onItemClick(getItem(position-1),position,1);
                    }else {
                        onItemClickListener.onItemClick(getItem(position),position,1);
                    }
                }
            });
            // All overlays are made visible first because a reused holder may come from the camera
            // cell, which hides them.
            ivItemUploadVideoListBottomBg.setVisibility(View.VISIBLE);
            ivItemUploadVideoListBottomVideoIcon.setVisibility(View.VISIBLE);
            tvItemUploadVideoListBottomTime.setVisibility(View.VISIBLE);
            ivItemUploadVideoListBottomUncheck.setVisibility(View.VISIBLE);
            // Loading the camera image through Glide into the same view replaces any thumbnail
            // request still pending on that reused view.
            if (position==0){
                //第一项显示拍摄图标
                Glide.with(context).load(R.drawable.camera)
                        .apply(new RequestOptions().centerCrop()).into(ivItemUploadVideoListThump);
                ivItemUploadVideoListBottomBg.setVisibility(View.GONE);
                ivItemUploadVideoListBottomVideoIcon.setVisibility(View.GONE);
                tvItemUploadVideoListBottomTime.setVisibility(View.GONE);
                ivItemUploadVideoListBottomUncheck.setVisibility(View.GONE);
            }else {
                //其余项显示视频缩略图和时长
                Video v = getItem(position-1);
                // Minutes are taken within the hour and seconds within the minute: 3725000 ms
                // gives 62 minus 60 equals 02 minutes and 3725 minus 3720 equals 05 seconds, so
                // 02:05, and the hour is dropped.
                String time = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(v.duration) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(v.duration)),
                        TimeUnit.MILLISECONDS.toSeconds(v.duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(v.duration))
                );
                tvItemUploadVideoListBottomTime.setText(time);
                Glide.with(context).load(v.path)
                        .apply(new RequestOptions().centerCrop()).into(ivItemUploadVideoListThump);
                // The mark is hidden here and shown again only for out-of-range durations, so a
                // reused holder does not keep it from an earlier video.
                ivItemUploadVideoListBottomUncheck.setVisibility(View.GONE);

                // Both bounds are exclusive: 2999 ms is marked, while exactly 3000 ms or 600000 ms
                // (10*60*1000) is not.
                if (v.duration<3*1000||v.duration>10*60*1000){
                    //视频的时间小于3秒， 或者 大于10分钟
                    ivItemUploadVideoListBottomUncheck.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
