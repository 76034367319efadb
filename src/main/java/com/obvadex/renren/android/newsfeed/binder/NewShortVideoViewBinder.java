/*
 * Binds a newsfeed short-video item: it sizes the video frame from the item's video dimensions,
 * loads a still or animated cover, and wires two click targets. bindCustomViews stores the width
 * and height first, because setCover and adjustSurfaceUI (reached through bindShortVideoRegion)
 * read them. Tapping the frame opens ShortVideoPlayTerminalFragment for the item. Tapping the play
 * button configures a VideoKSYPlayer with the item's source id, URL and this row's surface. The
 * player's numbered callbacks then drive the cover, play button, loading animation, progress bar
 * and time label. Views are looked up once in initCustomViews and reused on every later bind.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.video.VideoKSYPlayer;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerCallback;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.utils.DateFormat;

import pl.droidsonroids.gif.GifDrawable;

public class NewShortVideoViewBinder extends NewsfeedViewBinder {

    public FrameLayout videoLayout;
    public SurfaceView surfaceView;
    public AutoAttachRecyclingImageView coverView;
    public ImageView playBtn;
    public ImageView loadingImg;
    public ProgressBar progressBar;
    public TextView tvTime;
    /**
     * Video dimensions captured at bind time; when either is zero or negative, adjustSurfaceUI
     * leaves the current layout sizes as they are.
     */
    private int videoHeight;
    private int videoWidth;
    private int mViewWidth = Variables.screenWidthForPortrait;
    public VideoKSYPlayer mPlayer;

    public NewShortVideoViewBinder(int position,
                                   BaseFragment fragment) {
        super(position, fragment);
    }

    @Override
    protected void initCustomViews(View convertView) {
        videoLayout = convertView.findViewById(R.id.videolayout);
        surfaceView = (SurfaceView) convertView.findViewById(R.id.player_surface);
        // Moves this surface into the media-overlay layer, so the video draws above other
        // SurfaceViews in the window.
        surfaceView.setZOrderMediaOverlay(true);
        coverView = convertView.findViewById(R.id.videocover);
        playBtn = (ImageView) convertView.findViewById(R.id.videoarrow);
        loadingImg= (ImageView) convertView.findViewById(R.id.loadingImageView);
        progressBar= (ProgressBar) convertView.findViewById(R.id.pb_news_video_player_bottom_progress);
        tvTime= (TextView) convertView.findViewById(R.id.tv_news_video_player_time);
        super.registerRecycle(coverView);
    }

    @Override
    public void bindCustomViews(final NewsfeedEvent newsfeedEvent) {
        // These must be set before setCover and bindShortVideoRegion run, since both choose
        // scaling or sizes from them.
        videoWidth = newsfeedEvent.getItem().getVideoWidth();
        videoHeight = newsfeedEvent.getItem().getVideoHeight();
        setCover(newsfeedEvent);
       bindShortVideoRegion(newsfeedEvent);
        bindTitleRegion(newsfeedEvent);
    }

    @Override
    protected void bindTitleRegion(NewsfeedEvent newsfeedEvent) {
        super.bindTitleRegion(newsfeedEvent);
    }

    public void bindShortVideoRegion(final NewsfeedEvent newsfeedEvent) {
        adjustSurfaceUI();
        // Tapping the frame outside the play button opens the play terminal with the item's source
        // and actor ids; the trailing 0 is passed through unchanged.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortVideoPlayTerminalFragment.show(VarComponent.getCurrentActivity(),
                        newsfeedEvent.getItem().getSourceId(),
                        newsfeedEvent.getItem().getActorId(), 0);
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is fetched and reconfigured on every tap, and the field is
                // reassigned, so the callback below calls into the player obtained by the latest
                // tap.
                mPlayer = VideoKSYPlayer.getInstance(VarComponent.getCurrentActivity());
                mPlayer.setSourceId(newsfeedEvent.getItem().getSourceId());
                mPlayer.setVideoPath(newsfeedEvent.getItem().getVideoUrl());
                mPlayer.setSurfaceView(surfaceView);
                mPlayer.setOnPlayerCallback(new VideoPlayerCallback() {
                    @Override
                    public void onPlayerCallback(int what, Object... extras) {
                        // Unlisted codes fall to default and change nothing. The loading image's
                        // drawable is cast to AnimationDrawable in cases 0, 2, 3, 4 and 7, so the
                        // layout must supply one.
                        switch (what) {
                            // Hides the cover, play button and spinner, shows the surface, and
                            // only then starts playback.
                            case 0:
                                coverView.setVisibility(View.GONE);
                                playBtn.setVisibility(View.GONE);
                                surfaceView.setVisibility(View.VISIBLE);
                                loadingImg.setVisibility(View.GONE);
                                ((AnimationDrawable) loadingImg.getDrawable()).stop();
                                mPlayer.start();
                                break;
                            // Returns the row to its idle look like case 7, but also destroys the
                            // video.
                            case 2:
                                coverView.setVisibility(View.VISIBLE);
                                playBtn.setVisibility(View.VISIBLE);
                                surfaceView.setVisibility(View.GONE);
                                loadingImg.setVisibility(View.GONE);
                                ((AnimationDrawable) loadingImg.getDrawable()).stop();
                                mPlayer.destroyVideo();
                                progressBar.setVisibility(View.GONE);
                                break;
                            // Shows the cover with the running spinner over it while the play
                            // button stays hidden; surface visibility is left untouched.
                            case 3:
                                coverView.setVisibility(View.VISIBLE);
                                playBtn.setVisibility(View.GONE);
                                loadingImg.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) loadingImg.getDrawable()).start();
                                break;
                            // Hides cover, button and spinner without changing the surface or
                            // progress bar.
                            case 4:
                                coverView.setVisibility(View.GONE);
                                playBtn.setVisibility(View.GONE);
                                loadingImg.setVisibility(View.GONE);
                                ((AnimationDrawable) loadingImg.getDrawable()).stop();
                                break;
                            case 5:
                                    // Only shows a toast when Methods.checkNet reports no
                                    // connection; views and player are left alone.
                                    if (!Methods.checkNet(VarComponent.getCurrentActivity(), false)) {
                                        Methods.showToast("无网络，请连接后重试", true);
                                    }
                                break;
                            case 6:
                                // extras: current position, total duration, in milliseconds
                                float strLeft = (float) ((long) extras[0]) / ((long) extras[1]);
                                // Scales the fraction to the bar's range, e.g. 0.3 of a max of 100
                                // gives 30.
                                int curProgress = (int) (progressBar.getMax() * strLeft);
                                // Remaining time in whole seconds, e.g. (10000 - 3000) / 1000 = 7,
                                // so the label counts down rather than up.
                                long curPos = ((long) extras[1] - (long) (strLeft * (long) extras[1])) / 1000;
                                tvTime.setText(DateFormat.second2Minute(curPos));
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.setProgress(curProgress);
                                break;
                            // Same idle look as case 2, but the player is not destroyed.
                            case 7:
                                coverView.setVisibility(View.VISIBLE);
                                playBtn.setVisibility(View.VISIBLE);
                                surfaceView.setVisibility(View.GONE);
                                loadingImg.setVisibility(View.GONE);
                                ((AnimationDrawable) loadingImg.getDrawable())
                                        .stop();
                                progressBar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Registers this binder's list position under the item's source id, after the
                // callback and surface are in place.
                mPlayer.registePosition(newsfeedEvent.getItem().getSourceId(), position);
            }
        });
    }


    /**
     * Fits the frame to the screen width while keeping the video's aspect ratio, then caps the
     * height at 350 density-scaled pixels. When capped, the surface narrows to keep its ratio,
     * while the container keeps the full width.
     */
    private void adjustSurfaceUI() {
        int deviceWidth = Variables.screenWidthForPortrait;
        int deviceMaxHeight = Methods.computePixelsWithDensity(350);
        ViewGroup.LayoutParams surfaceParam = videoLayout.getLayoutParams();
        ViewGroup.LayoutParams videoParam = surfaceView.getLayoutParams();
        if (videoWidth > 0 && videoHeight > 0) {
            videoParam.width = deviceWidth;
            surfaceParam.width = deviceWidth;
            // For a 720x1280 video on a 1080-wide screen this gives 1280 / 720 * 1080 = 1920.
            surfaceParam.height = videoParam.height = (int) ((float) videoHeight / videoWidth * deviceWidth);
            if (surfaceParam.height > deviceMaxHeight) {
                // If the cap were 1050, the width becomes 720 / 1280 * 1050 = 590 after
                // truncation, with height 1050.
                videoParam.width = (int) ((float) videoWidth / videoHeight * deviceMaxHeight);
                videoParam.height = deviceMaxHeight;
                surfaceParam.height = deviceMaxHeight;
            }
        }
        // Params are reapplied and layout requested even without known dimensions, so the views
        // keep the sizes from their previous bind.
        videoLayout.setLayoutParams(surfaceParam);
        surfaceView.setLayoutParams(videoParam);
        videoLayout.requestLayout();
        surfaceView.requestLayout();
    }

    private void setCover(NewsfeedEvent newsfeedEvent){
        // Landscape covers fit inside the frame. Portrait, square or unknown (0x0) sizes are
        // cropped to fill it.
        if (videoWidth > videoHeight) {
            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Only a value of exactly 1 takes the GIF path; any other value loads a still image.
        boolean isDyanmic = (newsfeedEvent.getItem().getIsDynamic() == 1);
        String url = newsfeedEvent.getItem().getNewVideoCoverUrl();
        if(!isDyanmic){
            LoadOptions imageOption = new LoadOptions();
            // Black is used both while loading and on failure, matching the black frame around the
            // video.
            imageOption.imageOnFail = R.color.black;
            imageOption.stubImage = R.color.black;
            coverView.loadImage(url,imageOption,new BaseImageLoadingListener(){
                @Override public void onLoadingFailed(String imageUrl, RecyclingImageView view, LoadOptions options,
                                                      FailReason failReason) {
                    super.onLoadingFailed(imageUrl, view, options, failReason);
                    // A failed load also leaves a black background behind the view.
                    view.setBackgroundResource(R.color.black);
                }
                @Override public void onLoadingComplete(String loadedImageUrl, RecyclingImageView imageView,
                                                        LoadOptions options, Drawable loadedDrawable, boolean isCacheDrawable) {
                    super.onLoadingComplete(loadedImageUrl, imageView, options, loadedDrawable, isCacheDrawable);
                    // Clears any background left by an earlier failed load on this recycled view.
                    imageView.setBackgroundDrawable(null);
                }
            });
        }else {
            // Animated covers go through the GIF loader, with -1 passed as defaultSrcId.
            loadGifAnim(coverView, url, -1, null);
        }
    }
    /**
     * Loads an animated image into giftImage and keeps it looping. A null view or empty URL does
     * nothing, and a defaultSrcId of -1 means no fallback resource. The view argument is not read.
     */
    public void loadGifAnim(final AutoAttachRecyclingImageView giftImage, final String
            animationUrl, final int defaultSrcId, View view) {
        if (giftImage == null || TextUtils.isEmpty(animationUrl)) {
            return;
        }
        // Tags the view with the requested URL before any loading starts.
        giftImage.setTag(animationUrl);
        final Drawable drawable = giftImage.getDrawable();
        // If the view already shows a recycling drawable for this URI, the GIF is restarted
        // instead of being loaded again.
        if (drawable != null && drawable instanceof IRecyclingDrawable && animationUrl.equals
                (((IRecyclingDrawable) drawable).getUri())) {
            giftImage.startGif();
        } else {
            LoadOptions mOption = new LoadOptions();
            mOption.stubImage = R.color.black;
            mOption.imageOnFail = R.color.black;
            // Requests the original format as a GIF rather than a WebP conversion, so the result
            // can be an animated GifDrawable.
            mOption.setRequestWebp(false);
            mOption.isGif = true;
            // With -1 the black failure image set above stays in place.
            if (defaultSrcId != -1) {
                mOption.imageOnFail = defaultSrcId;
            }
            giftImage.loadImage(animationUrl, mOption, new BaseImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view,
                                             LoadOptions options) {
                    super.onLoadingStarted(imageUri, view, options);
                }

                @Override
                public void onLoadingComplete(final String imageUri, final RecyclingImageView view,
                                              final LoadOptions options, final Drawable loadedImage, boolean isCacheDrawable) {
                    // Applies the drawable in a runnable posted to the application handler, not
                    // inside the loader callback.
                    RenrenApplication.getApplicationHandler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (loadedImage instanceof GifDrawable) {
                                        GifDrawable gd = (GifDrawable) loadedImage;
                                        // In android-gif-drawable a loop count of 0 means the
                                        // animation repeats indefinitely.
                                        gd.setLoopCount(0);
                                        view.setImageDrawable(gd);
                                    } else {
                                        // A null result with no default leaves the view's current
                                        // image untouched.
                                        if (loadedImage != null) {
                                            view.setImageDrawable(loadedImage);
                                        } else if (defaultSrcId
                                                != -1) {
                                            view.setImageResource(defaultSrcId);
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void onLoadingFailed(final String imageUri, final RecyclingImageView view, final LoadOptions options, final
                FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, options, failReason);
                    RenrenApplication.getApplicationHandler().post(
                            new Runnable() {

                                @Override
                                public void run() {
                                    // Without a default the view keeps whatever the loader showed
                                    // for the failure, which is black here.
                                    if (defaultSrcId != -1) {
                                        giftImage.setImageResource(defaultSrcId);
                                    }
                                }
                            });
                }
            });
        }
    }
}
