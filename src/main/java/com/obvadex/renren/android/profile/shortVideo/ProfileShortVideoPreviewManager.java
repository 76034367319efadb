/*
 * Builds the short-video strip on a profile page. The constructor requests the first page of the
 * user's short videos. The response handler fills mShortVideoData, then operateView runs on the
 * application handler, inflates the stubbed layout once and refreshes the horizontal list. The
 * adapter draws each entry as a cover with its duration and a play icon, except the final entry,
 * which becomes a "view all" tile showing the total count. Tapping a cover opens the player and
 * tapping the tile opens the viewed-video list; a leftward swipe that ends with the tile in view
 * opens that same list.
 */
package com.obvadex.renren.android.profile.shortVideo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AbsHListView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

public class ProfileShortVideoPreviewManager{
    private View mRootView;
    private ProfileModel mModel;
    private Context mContext;
    private LayoutInflater mInflater;

    //短视频的视图
    private View mListParentView;//listview外部的父view
    private HListView mVideoListView;
    private ShortVideoPreviewAdapter mAdapter;
    /**
     * Filled only by the network response handler and read by the adapter; the element at the last
     * index is always drawn as the view-all tile, not as a playable item.
     */
    private ArrayList<ShortVideoModel> mShortVideoData = new ArrayList<>();

    //网络访问
    private int page = 1;
    private int pageSize = 10;
    /**
     * Comes from total_count and is shown on the tile. It can exceed the list size, because only
     * one page is fetched and entries with status 1 are dropped.
     */
    private long mTotalCount = 0;

    private boolean isLastItemVisible = false;
    private int mScrollState;

    /**
     * Set in getView to the view-all text of whichever row is bound at the last position; the
     * touch listener checks its visibility before opening the list.
     */
    private View mTargetView;
    /**
     * A negative threshold: a release only counts as a swipe when distanceX is at or below it,
     * meaning the finger moved left at least that far.
     */
    private int targetDistance = -Methods.computePixelsWithDensity(20);
    private int dp10 = Methods.computePixelsWithDensity(10);
    /**
     * X of the last down event, reported by the HListView touch callback and compared with the X
     * of the matching up event.
     */
    private float startX;

    public ProfileShortVideoPreviewManager(View root, ProfileModel model, Context context){
        this.mRootView = root;
        this.mModel = model;
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loading starts at construction, but views are not inflated until the response arrives
        // and operateView runs.
        getData();
    }
    /**
     * Inflates the ViewStub on the first call only. After inflation the stub leaves the hierarchy,
     * so findViewById returns null and the inflate is skipped. It then binds the adapter and
     * installs the touch and scroll listeners.
     */
    private void initViews() {
        ViewStub stub = (ViewStub) mRootView.findViewById(R.id.profile_short_video_preview_stub);
        if(stub != null){
            stub.inflate();
        }
        mListParentView = mRootView.findViewById(R.id.profile_short_video_preview_layout);
        mVideoListView = (HListView) mRootView.findViewById(R.id.profile_short_video_preview);
        mAdapter = new ShortVideoPreviewAdapter();
        mVideoListView.setAdapter(mAdapter);
        setListViewScrollListener();
    }

    public class ViewHolder{

        public ImageView mPlayIcon;
        public AutoAttachRecyclingImageView mPicImg;
        public TextView mVideoDuration;
        public TextView mMoreVideo;
        public View mLayer;

        public ViewHolder(View view){
            mPlayIcon = (ImageView) view.findViewById(R.id.profile_short_video_preview_item_video_icon);
            mPicImg = (AutoAttachRecyclingImageView) view.findViewById(R.id.profile_short_video_preview_pic);
            mVideoDuration = (TextView) view.findViewById(R.id.profile_short_video_preview_item_video_duration);
            mMoreVideo = (TextView) view.findViewById(R.id.profile_short_video_preview_item_video_all);
            mLayer = view.findViewById(R.id.profile_short_video_preview_pic_layer);
        }
    }

    public class ShortVideoPreviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShortVideoData == null ? 0 : mShortVideoData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.profile_short_video_preview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The final fetched video doubles as the view-all tile. It shows its cover under a
            // layer with the count text, has no play icon or duration, and its clicks open the
            // list instead of the player.
            if (position == mShortVideoData.size() - 1) {
                holder.mMoreVideo.setText("查看全部\n共" + mTotalCount + "个视频");
                holder.mMoreVideo.setVisibility(View.VISIBLE);
                holder.mPlayIcon.setVisibility(View.GONE);
                holder.mVideoDuration.setText("");
                loadGifAnim(holder.mPicImg, mShortVideoData.get(position).coverUrl, 0);
                setOnClickListener(holder, true, mShortVideoData.get(position));
                mTargetView = holder.mMoreVideo;
                holder.mLayer.setVisibility(View.VISIBLE);
            } else {
                // Every reused row resets the tile-only views here, so a recycled tile row does
                // not keep its layer or text.
                setData(mShortVideoData.get(position), holder);
            }
            return convertView;
        }

        private void setData(ShortVideoModel model, ViewHolder holder) {
            setOnClickListener(holder, false, model);
            holder.mMoreVideo.setVisibility(View.GONE);
            holder.mLayer.setVisibility(View.GONE);
            loadGifAnim(holder.mPicImg, model.coverUrl, 0);
            holder.mVideoDuration.setText(Methods.computeTimeToString(model.totalTime / 1000));
            holder.mPlayIcon.setVisibility(View.VISIBLE);
        }

        private void setOnClickListener(ViewHolder holder, boolean isGoFragment, ShortVideoModel model) {
            holder.mMoreVideo.setOnClickListener(getImageClick(model, isGoFragment));
            holder.mPlayIcon.setOnClickListener(getImageClick(model, isGoFragment));
            holder.mPicImg.setOnClickListener(getImageClick(model, isGoFragment));
        }

        /**
         * Builds a new listener for each call. With isGoFragment it logs "Bb" and opens
         * ViewedShortVideoFragment for the profile uid, passing 2. Otherwise it logs "Ba" and
         * opens the player with the video id and its owner's userId.
         */
        private View.OnClickListener getImageClick(final ShortVideoModel data, final boolean isGoFragment) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGoFragment) {
                        OpLog.For("Dm").lp("Bb").submit();
                        ViewedShortVideoFragment.show(mContext, mModel.uid, 2);
                    } else {
                        OpLog.For("Dm").lp("Ba").submit();
                        ShortVideoPlayTerminalFragment.show(mContext, data.id, data.userId, 0);
                    }
                }
            };
        }

    }
    private void setListViewScrollListener() {
        // Records the down X through the list's own callback; the ACTION_UP branch below measures
        // the swipe from this value.
        mVideoListView.seOnTouchCall(new HListView.OnTouchCallListener() {
            @Override
            public void onActionDown(float downX) {
               startX = downX;
            }
        });
        mVideoListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsHListView view, int scrollState) {
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isLastItemVisible = false;
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View viewItem = view.getChildAt(view.getChildCount() - 1);
                }
            }
        });
        mVideoListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                mVideoListView.cancelLongPress();
                // Only the release is examined, and only when the last visible row is the tile and
                // there are at least two items, so a single-item list never triggers the swipe.
                if (action == MotionEvent.ACTION_UP) {
                    float endX = event.getX();
                    float distanceX = endX - startX;
                    if (mVideoListView.getLastVisiblePosition() == mShortVideoData.size() - 1 && mShortVideoData.size() > 1) {
                        // Example: if targetDistance is -40, a move from x=300 to x=250 gives -50,
                        // which passes on, while a move to x=280 gives -20 and stops here.
                        if (distanceX > targetDistance) {
                            return false;
                        }
                        //判断是否过了，或者即将过屏幕的线
                        if (mTargetView.getVisibility() == View.VISIBLE) {
                            // If the list is narrower than the screen, the tile is fully shown, so
                            // the list opens at once; otherwise the last child must first be fully
                            // on screen.
                            if (!isListViewOverWidth()) {
                                ViewedShortVideoFragment.show(mContext, mModel.uid, 2);
                            } else {
                                //判断最后一个
                                if (shouldGoVideoFragment()) {
                                    ViewedShortVideoFragment.show(mContext, mModel.uid, 2);
                                }
                            }
                        }
                    }
                }
                // Always returns false, so the list still handles the gesture itself for scrolling
                // and clicks.
                return false;
            }
        });
    }

    private boolean shouldGoVideoFragment() {
        // With dp10 added on both sides, this reduces to the last child's right edge being at or
        // inside screenWidthForPortrait. On a 1080-wide screen, a child at left 900 and width 180
        // ends at 1080 and qualifies. No child at all gives false.
        View lastView = mVideoListView.getChildAt(mVideoListView.getChildCount() - 1);
        if (lastView == null) {
            return false;
        } else if (lastView.getLeft() + lastView.getWidth() + dp10 <= Variables.screenWidthForPortrait + dp10) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isListViewOverWidth() {
        // Example: with screen width 1080 and dp10 of 20, a list width of 1070 gives 1090 >= 1080,
        // so it counts as over width.
        if (mVideoListView.getWidth() + dp10 >= Variables.screenWidthForPortrait) {
            return true;
        }
        return false;
    }

    private void getData() {
        INetResponse handler = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject jsonObj = (JsonObject) response;
                if (!Methods.noError(request, jsonObj)) {
                    operateView();
                    return;
                }
                JsonArray jsonArray = jsonObj.getJsonArray("play_short_video_list");
                // The total is read before the list is checked, so it is set even when the page
                // holds no videos.
                mTotalCount = jsonObj.getNum("total_count");
                if (jsonArray == null || jsonArray.size() == 0) {
                    operateView();
                    return;
                }
                final JsonObject[] jsonObjs = new JsonObject[jsonArray.size()];
                jsonArray.copyInto(jsonObjs);
                // Null entries and entries with status 1 are skipped. getModel returns null only
                // for null input, so each other entry is added in server order.
                for (JsonObject obj : jsonObjs) {
                    if(obj == null){
                        continue;
                    }
                    int status = (int) obj.getNum("status");
                    if(status == 1){
                        continue;
                    }
                    ShortVideoModel model = ShortVideoModel.getModel(obj);
                    if (model != null) {
                        mShortVideoData.add(model);
                    }
                }
               // operateView is reached on every exit from the handler, whether it fails, finds an
               // empty list or adds items, so the view state is always refreshed.
               operateView();
            }
        };
        ServiceProvider.getPlayerShortVideoList(mModel.uid, page, pageSize, false, handler);
    }
    private void operateView() {
        // The view work is posted to the application handler rather than run in the response
        // callback.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if(mShortVideoData == null || mShortVideoData.size() == 0){
                    if(mListParentView == null){
                        return;
                    }
                    mListParentView.setVisibility(View.GONE);
                }
                if(mListParentView == null){
                    // Views are created lazily on the first refresh, so mAdapter exists before
                    // notifyDataSetChanged.
                    initViews();
                }
                mListParentView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }});
    }

    /**
     * 为礼物的view加载gif图
     * @param mGiftView ImageView
     * @param giftUrl String
     * @param defaultSrcId int default source id, -1 not set
     */
    public void loadGifAnim(final AutoAttachRecyclingImageView mGiftView,
                            final String giftUrl, final int defaultSrcId) {
        if (mGiftView == null || TextUtils.isEmpty(giftUrl)) {
            return;
        }
        // If the view already shows a recycling drawable with the same URI, nothing is reloaded.
        // This keeps getView from restarting the load each time a row is rebound.
        Drawable lastDrawable = mGiftView.getDrawable();
        if (lastDrawable != null && lastDrawable instanceof IRecyclingDrawable) {
            IRecyclingDrawable lastImg = (IRecyclingDrawable) lastDrawable;
            if (giftUrl.equals(lastImg.getUri())) {
                return;
            }
        }

        LoadOptions options = new LoadOptions();
        options.setRequestWebp(false);
        options.isGif = true;
        // Callers in this class pass 0, which is not -1, so the failure option and both fallback
        // branches below use resource id 0.
        if (defaultSrcId != -1) {
            options.imageOnFail = defaultSrcId;
        }
        mGiftView.loadImage(giftUrl, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                super.onLoadingStarted(imageUri, view, options);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, options, failReason);
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultSrcId != -1) {
                            mGiftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            mGiftView.setImageResource(defaultSrcId);
                        }
                    }
                });
            }
            @Override
            public void onLoadingComplete(String imageUri, final RecyclingImageView imageView, LoadOptions options, final Drawable loadedImage, boolean isLoadedFromDisk) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedImage instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) loadedImage;
                            // The GIF loops without end (loop count 0) only when the profile is
                            // not live and the device is on Wi-Fi. Otherwise it shows the first
                            // frame as a still image.
                            if (!mModel.is_living && Methods.checkIsWifi(mContext)) {
                                gifDrawable.setLoopCount(0);
                                imageView.setImageDrawable(gifDrawable);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                imageView.setImageBitmap(gifDrawable.seekToFrameAndGet(0));
                            }
                        } else {
                            if (loadedImage != null) {
                                imageView.setImageDrawable(loadedImage);
                            } else if (defaultSrcId != -1) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                imageView.setImageResource(defaultSrcId);
                            }
                        }
                    }
                });
            }
        });
    }

}
