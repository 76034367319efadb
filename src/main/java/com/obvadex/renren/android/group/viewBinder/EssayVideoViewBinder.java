/*
 * Adds a video cover under the rich title from EssayTextViewBinder. The cover uses the video's
 * thumbnail, width, height and duration, or the body's head image when there is no video. Tapping
 * the cover starts the video player only when a video exists.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.VideoItem;
import com.obvadex.renren.android.group.activitys.EssayVideoPlayActivity;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.GlideLoader;

public class EssayVideoViewBinder extends EssayTextViewBinder {
    @BindView(R.id.iv_essay_item_video_cover)
    ImageView ivEssayItemVideoCover;
    @BindView(R.id.tv_essay_item_video_time)
    TextView tvEssayItemVideoTime;
    public EssayVideoViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getCustomLayoutRes() {
        return R.layout.item_essay_video_layout;
    }

    @Override
    public void bindCustomView(EssayBean itemBean) {
        super.bindCustomView(itemBean);

        int width = 0;
        int height = 0;
        String videoCover = "";
        // This stays null for an essay without a video; the click handler checks it again, so such
        // a cover ignores taps.
        final VideoItem videoItem = itemBean.getBody().getVideo();
        if(videoItem != null){
            videoCover = videoItem.thumbnail;
            width = videoItem.width;
            height = videoItem.height;
            // The duration goes through DateFormat.second2Minute. Without a video the time text is
            // not set on this bind, so a reused row keeps the text from its last bind.
            setText(tvEssayItemVideoTime, DateFormat.second2Minute(videoItem.duration));
        }else if(!TextUtils.isEmpty(itemBean.getBody().head_image)){
            videoCover = itemBean.getBody().head_image;
        }

        setViewParams(ivEssayItemVideoCover,width,height,200);
        GlideLoader.load(ivEssayItemVideoCover,videoCover,R.drawable.image_default);

        ivEssayItemVideoCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoItem != null){
                    EssayVideoPlayActivity.show(mActivity,itemBean,videoItem.url,videoItem.thumbnail);
                }
            }
        });
    }
}
