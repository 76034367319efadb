/*
 * Builds and binds a brand-video insert in the newsfeed. The constructor takes the first brand
 * video record from the feed item. On devices where VideoPlayerController.greatThan14() holds, it
 * also creates one TextureView that belongs to this item. setBrandVideoContent fills a
 * BrandVideoHolder with texts and an avatar, and links the item's VideoModel and the singleton
 * VideoPlayerController to the holder's video layout. It also wires click listeners that each send
 * a report through NewsfeedInsertUtil and then open the brand page, share it, or start playback in
 * that TextureView. initMenuActions registers the delete action and builds a one-entry dialog
 * listener.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.DefaultIconUtils;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.BrandVideoData;
import com.obvadex.renren.android.newsfeed.video.VideoModel;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerController;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BrandVideo extends NewsfeedEvent {
    /**
     * Number of children the video layout has before the texture view goes in: a count of 4 means
     * a bare layout, and 5 means index 0 is already taken.
     */
    private int videoLayoutChildCount=4;
    /**
     * Set once the texture view has been placed, so later binds of the layout that holds it do
     * not add it again. The flag belongs to this item, not to a holder.
     */
    private boolean isAddedView=false;
    /**
     * The fragment's activity, used as the context that creates the TextureView.
     */
    private Context mContext;
    /**
     * Created once in createVideoView and stays null when greatThan14() is false; each bind moves
     * it into the current holder's layout, and playback clicks hand it to the player.
     */
    private View mVideoView;
    /**
     * First entry of the feed's brand video list, or null when that list is null or empty.
     */
    private BrandVideoData mVideoData;
    /**
     * Built in initMenuActions; on click it shows a dialog whose only entry is delete.
     */
    private View.OnClickListener mVideoMenuClickListener;


    public BrandVideo(NewsfeedItem feed, MiniPublishFragment fragment) {
        super(feed, fragment);
        this.mContext=fragment.getActivity();
        // Both the null check and the size check are needed so get(0) cannot throw; with an empty
        // list mVideoData stays null.
        if (feed.getBrandVideoData()!=null&& feed.getBrandVideoData().size()>=1){
            mVideoData=feed.getBrandVideoData().get(0);
        }
        // Created here so the view exists before the first bind needs it.
        createVideoView();
    }

    @Override
    protected void initMenuActions() {
        // Delete is stored under ACTION_DELETE, the same key the dialog looks up for its first
        // row.
        mMenuActionMap.put(ACTION_DELETE,getInsertNewsDeleteOnclick(mItem));
         final LinkedHashMap<String, View.OnClickListener> moreMenuMap = getMenuActionMap();
        mVideoMenuClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog row position indexes menuNames, and that name then keys into moreMenuMap,
                // so row 0 runs the delete listener.
                String[] menuNames = { ACTION_DELETE };
                AdapterView.OnItemClickListener listener =
                        new AdapterView.OnItemClickListener()
                        {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Positions outside the one-name array are ignored.
                                if (position < menuNames.length)
                                {
                                    moreMenuMap.get(menuNames[position])
                                            .onClick(view);
                                }
                            }
                        };
                // Initial selection for the dialog builder, starting at row 0.
                final int[] mSelectedMenu = new int[] { 0 };
                new RenrenConceptDialog.Builder(mFragment.getActivity())
                        .setItems(menuNames,
                                listener,
                                mSelectedMenu).create().show();

            }
        };
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        // Without video data the share model is left unchanged.
        if (mVideoData!=null){
            // A fresh list replaces any earlier one, so it holds just the brand icon URL.
            shareModel.shareSourceImageUrls=new ArrayList<String>();
            shareModel.shareSourceImageUrls.add(mVideoData.brandVideoIconUrl);
            shareModel.shareDesc=mItem.getTitle();
            shareModel.isHasMedia=true;
        }
    }

    @SuppressLint("NewApi")
    private void createVideoView(){
        // The view is made only when greatThan14() holds; otherwise mVideoView stays null.
        if (VideoPlayerController.greatThan14()) {
            TextureView textureView=new TextureView(mContext);
            // Gives the texture view the fixed id R.id.video_view.
            textureView.setId(R.id.video_view);
            mVideoView=textureView;
        }
    }

    /**
     * Binds this item to a holder that may be recycled from another item, so every listener is
     * reassigned on each call.
     */
    public void setBrandVideoContent(BrandVideoHolder holder){
        holder.brandVideoReason.setText(mItem.getTitle());
        // Tapping the title only sends a report; it does not navigate.
        holder.brandVideoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),mItem.getCreativeId(),1,0,3);
            }
        });
        // Tapping the head area reports, then opens brandVideoPageUrl in a web view with an empty
        // title.
        holder.brandVideoHeadArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),mItem.getCreativeId(),3,1,3);
                BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mVideoData.brandVideoPageUrl);
            }
        });

        // Avatar loads at a 20dp square size, shows the default head while loading and
        // common_default_head on failure.
        LoadOptions options=new LoadOptions();
        options.setSize(DisplayUtil.dip2px(20),DisplayUtil.dip2px(20));
        options.defaultBitmap= DefaultIconUtils.getDefaultHead();
        options.imageOnFail= R.drawable.common_default_head;

        // With no video data these three views keep whatever an earlier bind of the recycled
        // holder put there.
        if (mVideoData!=null){
            holder.brandVideoHead.loadImage(mVideoData.brandVideoIconUrl,options,null);
            holder.brandVideoName.setText(mVideoData.brandVideoName);
            holder.brandVideoDescription.setText(mVideoData.brandVideoDescription);
        }
        holder.brandVideoDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),mItem.getCreativeId(),4,1,3);
                BaseWebViewFragment.show(VarComponent.getRootActivity(), "", mVideoData.brandVideoPageUrl);
            }
        });

        // Integer division runs first: a width of 1082 gives 1082/4 = 270, then 270*3 = 810.
        holder.brandVideoLayout.getLayoutParams().height=Variables.screenWidthForPortrait/4*3;

        final VideoModel videoModel=mItem.videoModel;
        if(videoModel!=null){
            videoModel.mUgcId=mItem.getId();
            // Cover comes from brandVideoImageUrl, or null when there is no video data.
            videoModel.mCoverUrl=mVideoData!=null?mVideoData.brandVideoImageUrl:null;
            // The layout is removed from the model's observers and added back on every bind;
            // fitDatas then applies the model's data to it.
            videoModel.unRegisterObserver(holder.brandVideoLayout);
            videoModel.registerObserver(holder.brandVideoLayout);
            videoModel.fitDatas(holder.brandVideoLayout);
        }

        Methods.logInfo("devlog","holder.brandVideoLayout child count---------->"+holder.brandVideoLayout.getChildCount());
        // Put the texture view in front of the layout's own children, replacing a stale one if present
        if (!isAddedView || mVideoView.getParent() != holder.brandVideoLayout) {
            // An Android view can have only one parent, and addView on a view that is still
            // attached throws, so it is detached first.
            if (mVideoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
            }
            // Count 4 gets the view at index 0, making 5; count 5 means slot 0 is occupied, so it
            // is removed first. Any other count leaves the view out and isAddedView false, so the
            // next bind tries again.
            if (holder.brandVideoLayout.getChildCount() == this.videoLayoutChildCount + 1) {
                holder.brandVideoLayout.removeViewAt(0);
                holder.brandVideoLayout.addView(mVideoView, 0);
                isAddedView = true;
            } else if (holder.brandVideoLayout.getChildCount() == this.videoLayoutChildCount) {
                holder.brandVideoLayout.addView(mVideoView, 0);
                isAddedView = true;
            }
        }

        // The controller is a singleton, so these calls act on player state shared by every bound
        // item.
        VideoPlayerController.getInstance().registerMediaCallback(videoModel);
        VideoPlayerController.getInstance().setVideoLayout(holder.brandVideoLayout);
        holder.brandVideoLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Taps during LOADING are ignored, so no second fetch starts while one is in
                // progress.
                if(videoModel.mState == VideoPlayerController.PlayingState.LOADING){
                    return;
                }
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),mItem.getCreativeId(),5,1,3);
                // Same condition under which mVideoView was created.
                if (VideoPlayerController.greatThan14()) {
                    // The clicked id is set on the controller before fetchedUrl gets the item id,
                    // user id, texture view and video URL.
                    VideoPlayerController.getInstance().setCurrentClickUgcId( mItem.getId() );
                    VideoPlayerController.getInstance().fetchedUrl(mItem.getId(),Variables.user_id, mVideoView, mVideoData.brandVideoUrl, mItem.getId());
                }

            }
        });

        holder.brandVideoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(),mItem.getCreativeId(),6,0,3);
                // Shares the brand page URL, not the video URL, along with the item's source and
                // actor ids.
                share(VarComponent.getRootActivity(),21,mItem.getSourceId(),mItem.getActorId(),mVideoData.brandVideoPageUrl,"分享链接","分享");
            }
        });

    }

    /**
     * No network response is handled for this item.
     */
    public void handlerResponse(Message msg, INetResponse response, long requestTime) {

    }

    public SpannableStringBuilder getTitleText() {
        // This item produces no spannable title; callers get null.
        return null;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Selects the layout used for this item's row.
        return NewsfeedTemplate.INSERT_BRAND_VIDEO;
    }
}
