/*
 * Binds a shared video item, adding like and view counters for events of type 117. bindCustomViews
 * stores the event before running the base binding, then shows or hides the counters and updates
 * LiveInfoHelper's room cache. bindGrayComeFromRegion reads that stored event to switch the image
 * corner icon from the default video icon to the live icon.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.model.NewsfeedLiveVideoItem;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.IconImageView;

public class ShareVideoViewBinder extends NewsfeedShareBinder {


    private TextView likeCountText;
    private TextView viewCountText;

    public ShareVideoViewBinder(int layoutwitch, BaseFragment activity) {
        super(layoutwitch, activity);
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        likeCountText=(TextView)rootView.findViewById(R.id.newsfeed_share_live_likecount);
        viewCountText=(TextView)rootView.findViewById(R.id.newsfeed_share_live_viewcount);
    }

    public CharSequence getShareTitle(NewsfeedEvent event){
        return  event.getItem().getSpannableTitle();
    }

    private NewsfeedEvent newsfeedEvent;

    @Override
    protected void bindCustomViews(NewsfeedEvent newsfeedEvent) {
        // The event is stored before the base binding so that bindGrayComeFromRegion, which reads
        // this field, sees the current event if it runs during that binding; the field is null
        // until the first bind.
        this.newsfeedEvent=newsfeedEvent;
        super.bindCustomViews(newsfeedEvent);
        if (newsfeedEvent.getType() == 117) {
            final NewsfeedLiveVideoItem videoInfo = newsfeedEvent.getItem().getLiveVideoItem();
            likeCountText.setVisibility(View.VISIBLE);
            viewCountText.setVisibility(View.VISIBLE);
            setCountText(videoInfo.viewCount,videoInfo.likeCount);
            // A liveState of 0 adds the room and player ids to LiveInfoHelper's cache; any other
            // state removes that room's entry.
            if(videoInfo.liveState == 0){
                LiveInfoHelper.Instance.addIntoCache(videoInfo.liveRoomId, videoInfo.playerId);
            } else {
                LiveInfoHelper.Instance.removeExpireCache(videoInfo.liveRoomId);
            }
        } else {
            likeCountText.setVisibility(View.GONE);
            viewCountText.setVisibility(View.GONE);
        }
    }

    /**
     * The first argument feeds the view counter and the second feeds the like counter, both
     * formatted by Methods.getLikeCount.
     */
    public void  setCountText(int videoCount,int likeCount){
        likeCountText.setVisibility(View.VISIBLE);
        viewCountText.setVisibility(View.VISIBLE);
        viewCountText.setText(Methods.getLikeCount(videoCount));
        likeCountText.setText(Methods.getLikeCount(likeCount));
    }

    @Override
    public void bindGrayComeFromRegion(long viewerId, String viewerName, View.OnClickListener onClickListener) {
        super.bindGrayComeFromRegion(viewerId, viewerName, onClickListener);
        // VIDEO_ICON is the default. For type 117, it becomes LIVE_ICON when videoState is 0, when
        // duration is at most 5000, or when videoState is 1 or 2, checked in that order. Example:
        // videoState 3 with duration 8000 keeps VIDEO_ICON, while videoState 3 with duration 4000
        // gets LIVE_ICON.
        shareGrayImage.setIconType(IconImageView.IconType.VIDEO_ICON);
        if(newsfeedEvent != null ){
            if (newsfeedEvent.getType() == 117) {
                NewsfeedLiveVideoItem lv = newsfeedEvent.getItem().getLiveVideoItem();
                if(lv.videoState == 0){
                    shareGrayImage.setIconType(IconImageView.IconType.LIVE_ICON);
                    IconImageView.VideoStatusIconType statusIconType = IconImageView.VideoStatusIconType.LIVE_VIDEO_PLAYING_ICON;
                }else if(lv.duration <= 5000){
                    shareGrayImage.setIconType(IconImageView.IconType.LIVE_ICON);
                    IconImageView.VideoStatusIconType statusIconType = IconImageView.VideoStatusIconType.LIVE_VIDEO_FINISH_ICON;
                }else if(lv.videoState ==1){
                    shareGrayImage.setIconType(IconImageView.IconType.LIVE_ICON);
                    IconImageView.VideoStatusIconType statusIconType = IconImageView.VideoStatusIconType.LIVE_VIDEO_PLAYTRANS_ICON;
                }else if(lv.videoState ==2) {
                    shareGrayImage.setIconType(IconImageView.IconType.LIVE_ICON);
                    IconImageView.VideoStatusIconType statusIconType = IconImageView.VideoStatusIconType.LIVE_VIDEO_PLAYBACK_ICON;
                }else{
                    IconImageView.VideoStatusIconType statusIconType = IconImageView.VideoStatusIconType.LIVE_VIDEO_NO_STATE;
                }
            }
        }

    }
}
