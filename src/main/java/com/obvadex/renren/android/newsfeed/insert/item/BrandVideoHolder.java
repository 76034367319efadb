/*
 * Caches the views of one brand-video row, found once by id in the inflated row so
 * BrandVideo.setBrandVideoContent can bind them without repeated lookups. Each cast must match the
 * widget type in the layout, or the constructor throws ClassCastException. findViewById returns
 * null for any id missing from the row layout.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsfeed.video.SquareRectView;
import com.obvadex.renren.android.view.BorderRelativeLayout;

public class BrandVideoHolder {

    public BorderRelativeLayout brandVideoTitle;
    public LinearLayout brandVideoReasonArea;
    public TextView brandVideoReason;

    public LinearLayout brandVideoHeadArea;
    public RoundedImageView brandVideoHead;
    public TextView brandVideoName;
    public TextView brandVideoDescription;

    /**
     * Container with id R.id.videolayout; BrandVideo inserts its TextureView at index 0 and sets
     * its height to three quarters of the screen width.
     */
    public SquareRectView brandVideoLayout;
    public ImageView brandVideoShare;

    /**
     * Takes the row's root view; every field is looked up from it.
     */
    public BrandVideoHolder(View convertView){
        brandVideoTitle= (BorderRelativeLayout) convertView.findViewById(R.id.brand_video_recommand_reason);
        brandVideoReasonArea= (LinearLayout) convertView.findViewById(R.id.brand_video_reason_area);
        brandVideoReason= (TextView) convertView.findViewById(R.id.brand_video_reason);

        brandVideoHeadArea= (LinearLayout) convertView.findViewById(R.id.brand_video_head_area);
        brandVideoHead= (RoundedImageView) convertView.findViewById(R.id.brand_video_head);
        brandVideoName= (TextView) convertView.findViewById(R.id.brand_video_name);
        brandVideoDescription= (TextView) convertView.findViewById(R.id.brand_video_description);

        brandVideoLayout= (SquareRectView) convertView.findViewById(R.id.videolayout);
        brandVideoShare= (ImageView) convertView.findViewById(R.id.brand_video_action);

    }

}
