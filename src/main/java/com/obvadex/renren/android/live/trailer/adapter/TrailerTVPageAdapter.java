/*
 * Drives a banner pager in which each page shows a live room's host, watch count, title and cover,
 * and can play the room's stream in place on a SurfaceView. instantiateItem builds pages lazily
 * into two parallel caches indexed by position, and rebinds data and listeners each time a page is
 * attached. Each ViewHolder owns one TrailerTVPlayer and a videoPlayStatus of idle, playing or
 * paused; the adapter's autoplay, stop, pause-all and release methods look holders up by position
 * and move them between these states. Starting playback first requests the room through
 * ServiceProvider.getLiveRoom, and the returned play_url is played only if the holder is still in
 * the playing state when the response reaches the UI thread. Clicking a page opens its live room.
 */
package com.obvadex.renren.android.live.trailer.adapter;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.trailer.data.TrailerTVInfo;
import com.obvadex.renren.android.live.trailer.utils.KSYTrailerTVPlayer;
import com.obvadex.renren.android.live.trailer.utils.OnTrailerTVPlayerCallback;
import com.obvadex.renren.android.live.trailer.utils.TrailerTVPlayer;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * ksy-tv banner viewpager adater
 */
public class TrailerTVPageAdapter extends PagerAdapter {

    /**
     * Banner pager. Each page's view and holder are cached by position until setData, so each
     * page keeps its own player and playback state.
     */
    private Activity mContext;
    /**
     * Owned by the adapter: setData copies the caller's entries into it.
     */
    private List<TrailerTVInfo> dataList;
    /**
     * viewList and viewHolderList always have the same length, and entry i of each holds the page
     * and the holder for position i.
     */
    private List<View> viewList;

    private List<ViewHolder> viewHolderList;

    public TrailerTVPageAdapter(Activity mContext) {
        this.mContext = mContext;
        this.dataList = new ArrayList<TrailerTVInfo>();
        this.viewList = new ArrayList<>();
        this.viewHolderList = new ArrayList<ViewHolder>();
    }

    @Override
    public int getCount() {
        if(dataList != null){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and instantiate every attached page again on
        // notifyDataSetChanged, so after setData each shown page is built from the emptied caches.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View instantiatedView = null;
        ViewHolder viewHolder = null;
        // New entries are appended, and skipped positions are filled too, so cached entries
        // always line up with positions.
        if (position >= 0 && position < viewList.size()) {
            instantiatedView = viewList.get(position);
            viewHolder = viewHolderList.get(position);
        } else {
            // For example, with one cached page and position 3 requested, the loop builds the
            // pages for positions 1, 2 and 3, each initialised with the data at its own index.
            // When it ends, instantiatedView and viewHolder refer to the page for position 3.
            while (viewList.size() <= position) {
                instantiatedView = View.inflate(mContext, R.layout.trailer_tv_page_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.init(instantiatedView, dataList.get(viewList.size()));

                viewList.add(instantiatedView);
                viewHolderList.add(viewHolder);
            }
        }
        // Data is rebound on every instantiation.
        viewHolder.initData(dataList.get(position));
        viewHolder.bindEvent(dataList.get(position));
        container.addView(instantiatedView);
        return instantiatedView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached from the container. It stays in the cache for the next
        // instantiateItem at this position, unless setData has dropped the cache.
        container.removeView((View) object);
    }

    /**
     * Passing null clears the banner. Players are released and the cached pages dropped, since a
     * released player cannot play again; every shown page is built again with the new data.
     */
    public void setData(List<TrailerTVInfo> dataList) {
        // Players are released before the holders are cleared, because once the list is cleared
        // they can no longer be reached.
        releaseAllKsyPlayer();
        viewList.clear();
        viewHolderList.clear();
        this.dataList.clear();
        if(dataList != null){
            this.dataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns null for out-of-range positions and for positions not instantiated since the last
     * setData; every caller in this class checks for null.
     */
    public ViewHolder getViewHolderByPositon(int position) {
        if (position >= 0
                && position < viewHolderList.size()) {
            return viewHolderList.get(position);
        }

        return null;
    }

    /**
     * Starts the page at currentItem if it is idle or paused. Both states go through
     * doInitViedeoPlay, which fetches the URL again instead of resuming with start, and a page
     * already playing is left alone.
     */
    public void aotuplayKsyPlayer(int currentItem) {
        ViewHolder viewHolder = getViewHolderByPositon(currentItem);
        if (viewHolder != null) {
            if (viewHolder.videoPlayStatus == ViewHolder.VIDEO_PLAYING_STATUS_IDLE) {
                // 此时播放器没有进行初始化
                viewHolder.doInitViedeoPlay();
            } else if (viewHolder.videoPlayStatus == ViewHolder.VIDEO_PLAYING_STATUS_PAUSE) {
                viewHolder.doInitViedeoPlay();
            }

        }
    }

    /**
     * Pauses the page at currentItem unless it is missing or idle; a page already paused is paused
     * again, which only sets its status and icon once more.
     */
    public void stopKsyPlayer(int currentItem) {
        ViewHolder viewHolder = getViewHolderByPositon(currentItem);
        if (viewHolder == null) {
            return;
        }

        if (viewHolder.videoPlayStatus == ViewHolder.VIDEO_PLAYING_STATUS_IDLE) {
            // 此时播放器没有进行初始化
            return;
        }
        viewHolder.doVideoPauseStatus();
    }

    /**
     * Only pages in the playing state are paused, so idle and paused pages keep their state.
     */
    public void pauseAllKsyPlayer() {
        ViewHolder viewHolder = null;
        for (int i = 0; i < viewHolderList.size(); i++) {
            viewHolder = viewHolderList.get(i);
            if (viewHolder.videoPlayStatus == ViewHolder.VIDEO_PLAYING_STATUS_PLAY) {
                viewHolder.doVideoPauseStatus();
            }
        }
    }

    /**
     * Stops and releases the page's player and returns the page to idle with its cover visible;
     * its next start goes through doInitViedeoPlay.
     */
    public void releaseKsyPlayer(int currentItem) {
        ViewHolder viewHolder = getViewHolderByPositon(currentItem);
        if (viewHolder != null) {
            viewHolder.resetVideoStatus();
        }
    }

    /**
     * 释放所有KSY播放器
     */
    public void releaseAllKsyPlayer() {
        if (viewHolderList != null && viewHolderList.size() > 0) {
            for (int i = 0; i < viewHolderList.size(); i++) {
                ViewHolder viewHolder = viewHolderList.get(i);
                viewHolder.resetVideoStatus();
            }
        } else{
            return;
        }
    }

    /**
     * Holds one page's views, its player and its playback state. The player is created once in
     * init, while data and listeners are set again by initData and bindEvent on every attach.
     */
    public class ViewHolder {

        public View rootView;

        public RoundedImageView headView;
        public TextView userNameView;
        public TextView liveWatchCoutView;
        public TextView liveTitleView;
        public AutoAttachRecyclingImageView liveCoverView;
        public SurfaceView ksyVideoView;
        public ImageView videoControlIcon;
        public TextView liveStatusIcon;
        public TrailerTVPlayer tvPlayer;

        public TrailerTVInfo trailerTVInfo;

        /**
         * The status decides what a control-icon click does and what the adapter's control methods
         * do. The three do methods set it together with the icon, and the player callback, a
         * failed request and resetVideoStatus return it to idle.
         */
        public int videoPlayStatus = VIDEO_PLAYING_STATUS_IDLE;
        /** 视频播放状态：0未初始化，1播放中，2暂停*/
        public static final int VIDEO_PLAYING_STATUS_IDLE = 0;
        public static final int VIDEO_PLAYING_STATUS_PLAY = 1;
        public static final int VIDEO_PLAYING_STATUS_PAUSE = 2;

        public void init(View rootView, TrailerTVInfo trailerTVInfo) {
            if (rootView == null || trailerTVInfo == null) {
                return;
            }
            this.trailerTVInfo = trailerTVInfo;
            this.rootView = rootView;

            headView = (RoundedImageView) rootView.findViewById(R.id.head);
            userNameView = (TextView) rootView.findViewById(R.id.name);
            liveStatusIcon = (TextView) rootView.findViewById(R.id.live_status_icon);
            liveWatchCoutView = (TextView) rootView.findViewById(R.id.watch_count);
            liveTitleView = (TextView) rootView.findViewById(R.id.title);
            liveCoverView = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.live_cover);
            ksyVideoView = (SurfaceView) rootView.findViewById(R.id.video_play_view);
            // The player is bound to this page's SurfaceView and is kept for as long as the holder
            // stays cached.
            tvPlayer = new KSYTrailerTVPlayer(mContext, ksyVideoView);
            videoControlIcon = (ImageView) rootView.findViewById(R.id.video_control_btn);

        }

        public void initData(TrailerTVInfo trailerTVInfo) {
            this.trailerTVInfo = trailerTVInfo;
            LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.common_default_head;
            options.stubImage = R.drawable.common_default_head;
            headView.loadImage(this.trailerTVInfo.userHeadUrl, options, null);
            userNameView.setText(this.trailerTVInfo.userName + " ");
            liveWatchCoutView.setText(this.trailerTVInfo.watchCount + " ");
            liveTitleView.setText(this.trailerTVInfo.title + " ");
            // A liveState of 0 shows the live label with its icon; any other value shows the
            // replay label with its icon.
            if (this.trailerTVInfo.liveState == 0) {
                liveStatusIcon.setText("直播");
                liveStatusIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discover_onlinestar_living, 0, 0, 0);
            } else {
                liveStatusIcon.setText("回放");
                liveStatusIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_band_replay_icon, 0, 0, 0);
            }

            LoadOptions liveOption = new LoadOptions();
            liveOption.stubImage = R.drawable.news_list_thumb_ddfault;
            liveOption.imageOnFail = R.drawable.news_list_thumb_ddfault;
            liveCoverView.loadImage(this.trailerTVInfo.liveCoverUrl, liveOption, null);
        }

        public void bindEvent(TrailerTVInfo trailerTVInfo) {
            this.trailerTVInfo = trailerTVInfo;
            // Code 4 also shows an error toast. Codes 4 and 1 both return the page to idle with
            // the play icon, cover shown and surface hidden, and all other codes are ignored.
            tvPlayer.setOnTVPlayerCallback(new OnTrailerTVPlayerCallback() {
                @Override
                public void onTVPlayerCallback(int what, Object... extra) {
                    switch (what) {
                        case 4:
                            // 播放出错
                            Methods.showToast("视频播放出错", false);
                            videoPlayStatus = VIDEO_PLAYING_STATUS_IDLE;
                            videoControlIcon.setImageResource(R.drawable.live_tv_banner_play_icon);
                            liveCoverView.setVisibility(View.VISIBLE);
                            ksyVideoView.setVisibility(View.GONE);
                            break;
                        case 1:
                            videoPlayStatus = VIDEO_PLAYING_STATUS_IDLE;
                            videoControlIcon.setImageResource(R.drawable.live_tv_banner_play_icon);
                            liveCoverView.setVisibility(View.VISIBLE);
                            ksyVideoView.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                }
            });

            // The control icon cycles the state: idle fetches the URL and plays, playing pauses,
            // and paused resumes through start without a new request.
            videoControlIcon.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (videoPlayStatus == VIDEO_PLAYING_STATUS_IDLE) {
                        doInitViedeoPlay();
                    } else if (videoPlayStatus == VIDEO_PLAYING_STATUS_PLAY) {
                        doVideoPauseStatus();
                    } else if (videoPlayStatus == VIDEO_PLAYING_STATUS_PAUSE) {
                        doVideoPlayStatus();
                    }

                }
            });
            // The listener reads ViewHolder.this.trailerTVInfo at click time, so it opens
            // whichever room the holder was last bound to.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入直播间
                    OpLog.For("Au").lp("Bb").submit();
                    LiveVideoActivity.show(mContext, ViewHolder.this.trailerTVInfo.liveRoomId);
                }
            });
        }

        public void resetVideoStatus() {
            // The player is stopped before it is released. Afterwards the page is idle, so the
            // next start fetches a URL and calls play again.
            tvPlayer.stop();
            tvPlayer.release();
            videoPlayStatus = VIDEO_PLAYING_STATUS_IDLE;
            videoControlIcon.setImageResource(R.drawable.live_tv_banner_play_icon);
            liveCoverView.setVisibility(View.VISIBLE);
            ksyVideoView.setVisibility(View.GONE);
        }

        public void doInitViedeoPlay(){
            // The status is set to playing before the request is sent, so the response handler can
            // tell whether the page was paused or reset while the request was in flight.
            videoPlayStatus = VIDEO_PLAYING_STATUS_PLAY;
            videoControlIcon.setImageResource(R.drawable.live_tv_banner_pause_icon);
            ServiceProvider.getLiveRoom(trailerTVInfo.liveRoomId, getVideoUrlResponse, false);

        }

        public void doVideoPlayStatus() {
            tvPlayer.start();
            videoPlayStatus = VIDEO_PLAYING_STATUS_PLAY;
            videoControlIcon.setImageResource(R.drawable.live_tv_banner_pause_icon);
        }

        public void doVideoPauseStatus() {
            tvPlayer.pause();
            videoPlayStatus = VIDEO_PLAYING_STATUS_PAUSE;
            videoControlIcon.setImageResource(R.drawable.live_tv_banner_play_icon);
        }

        /**
         * Both handlers post to the UI thread because they change views and videoPlayStatus.
         */
        private INetResponse getVideoUrlResponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, final JsonObject obj) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the page was paused, reset or failed while waiting, the URL is
                        // dropped and nothing plays.
                        if (videoPlayStatus != VIDEO_PLAYING_STATUS_PLAY) {
                            return;
                        }
                        //拉流地址播放
                        String livePlayUrl = obj.getString("play_url");

                        // The cover is hidden and the surface shown only here, when playback
                        // actually begins.
                        liveCoverView.setVisibility(View.GONE);
                        ksyVideoView.setVisibility(View.VISIBLE);
                        tvPlayer.play(livePlayUrl);
                    }
                });
            }

            @Override
            public void onFailed(INetRequest req, JsonValue error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Methods.showToast("视频播放失败", false);
                        // A failure returns the page to idle, so the next click on the control
                        // icon sends a new request.
                        videoPlayStatus = VIDEO_PLAYING_STATUS_IDLE;
                        videoControlIcon.setImageResource(R.drawable.live_tv_banner_play_icon);
                    }
                });
            }
        };

    }


}
