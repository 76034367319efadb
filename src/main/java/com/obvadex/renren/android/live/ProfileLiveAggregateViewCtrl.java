/*
 * Binds one live-stream entry to a square cover tile with its title, viewer count, city, start
 * time and a live or playback badge. It also lets the profile owner delete a finished broadcast.
 * Construct it with the ownership flag, then call findViews to resolve and size the views. Call
 * updateUI after that, because updateUI builds the cover load options and then wires clicks and
 * fills data through those cached views. A confirmed delete calls the remove service, and a result
 * of 1 is announced to the rest of the app as a DELETE_LIVE broadcast carrying the room id.
 */
package com.obvadex.renren.android.live;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CommonViewControl;
import com.obvadex.renren.android.view.TopRoundedImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;

public class ProfileLiveAggregateViewCtrl extends CommonViewControl {

    private TextView themeTitleText;
    private ImageView mDelete;
    private RenrenConceptDialog deleteDialog;
    private RelativeLayout coverIamgeLayout;
    /**
     * Rebuilt on every updateUI call, before initDatas reads it to load the cover.
     */
    private LoadOptions coverOptions;
    private TopRoundedImageView coverImage;
    private TextView watchCount;
    private TextView timeText;
    private TextView mCity;
    private TextView liveVideoState;
    private RelativeLayout mDeleteLayout;

    private final int PADDING_WIDTH = Methods.computePixelsWithDensity(10);
    /**
     * Fits two tiles per row with three paddings across the portrait width: at 1080px and a 30px
     * padding this gives (1080 - 90) / 2 = 495px per side.
     */
    private final int VIDEO_COVER_WIDTH = (Variables.screenWidthForPortrait - PADDING_WIDTH * 3) / 2;

    /**
     * Decides whether the delete control may appear; setLiveTime still hides it for entries that
     * are live.
     */
    private boolean isSelf;

    public ProfileLiveAggregateViewCtrl(boolean isSelf) {
        this.isSelf = isSelf;
    }

    protected void findViews() {
        super.findViews();
        themeTitleText = (TextView) mViewRoot.findViewById(R.id.tagNameText);
        watchCount = (TextView) mViewRoot.findViewById(R.id.live_watch_count);
        timeText = (TextView) mViewRoot.findViewById(R.id.timeText);
        mCity = (TextView) mViewRoot.findViewById(R.id.cityText);
        liveVideoState = (TextView) mViewRoot.findViewById(R.id.liveVideoState);

        // The cover and its container are both forced to the same square side; the container also
        // gets small asymmetric horizontal margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = VIDEO_COVER_WIDTH;
        params.height = VIDEO_COVER_WIDTH;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.width = VIDEO_COVER_WIDTH;
        params1.height = VIDEO_COVER_WIDTH;
        params1.setMargins(Methods.computePixelsWithDensity(3), 0, Methods.computePixelsWithDensity(2), 0);

        coverIamgeLayout = (RelativeLayout) mViewRoot.findViewById(R.id.coverImage_layout);
        coverImage = (TopRoundedImageView) mViewRoot.findViewById(R.id.coverImage);
        coverImage.setLayoutParams(params);
        coverIamgeLayout.setLayoutParams(params1);
        mDelete = (ImageView) mViewRoot.findViewById(R.id.delete_btn);
        mDeleteLayout = (RelativeLayout) mViewRoot.findViewById(R.id.delete_layout);

        // Initial visibility only; setLiveTime overrides it from the entry's live state on each
        // bind.
        if (isSelf) {
            mDeleteLayout.setVisibility(View.VISIBLE);
        } else {
            mDeleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Recreates the listeners on each call so that they capture the item currently bound to this
     * view.
     */
    public void updateUI(final LiveDataItem liveDataItem) {
        coverOptions = new LoadOptions();
        coverOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
        coverOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        coverOptions.cropType = ImageLoaderUtils.CropType.CROP_MIDDLE;
        coverOptions.animationForAsync = true;
        initEvents(liveDataItem);
        initDatas(liveDataItem);
    }

    private void initEvents(final LiveDataItem liveDataItem) {
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap before opening the room by room id and user id.
                OpLog.For("Bl").lp("Ia").submit();
                LiveVideoActivity.show(VarComponent.getCurrentActivity(), liveDataItem.roomId, liveDataItem.userId);
            }
        });

        mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The response handler is built before the dialog so the positive button can pass
                // it to the remove request.
                final INetResponse iNetResponse = new INetResponseWrapper() {
                    @Override
                    public void onSuccess(INetRequest request, JsonObject response) {
                        // Anything other than a numeric result of 1 is ignored silently, so the
                        // entry stays in place.
                        if (response.containsKey("result") && (int) response.getNum("result") == 1) {
                            Intent intent = new Intent();
                            intent.putExtra(DELETE_LIVE_ID, liveDataItem.roomId);
                            intent.setAction(DELETE_LIVE);
                            // Receivers registered for DELETE_LIVE read the room id from the
                            // DELETE_LIVE_ID extra to drop the entry.
                            VarComponent.getCurrentActivity().sendBroadcast(intent);
                        }
                    }
                };

                deleteDialog = new RenrenConceptDialog.Builder(VarComponent.getCurrentActivity())
                        .setMessage("确定删除该直播回放吗？")
                        .setNegativeBinderButton("取消", null)
                        .setPositiveBinderButton("确定", new RenrenConceptDialog.BinderOnClickListener() {
                            @Override
                            public void OnClick(View contentView, RenrenConceptDialog.Binder dialog) {
                                // The remove request is sent only from the confirm button; the
                                // cancel button has no listener attached.
                                ServiceProvider.liveVideoRemove(liveDataItem.userId, liveDataItem.roomId, iNetResponse, false);
                            }
                        }).create();
                deleteDialog.show();
            }
        });
    }

    private void initDatas(LiveDataItem liveDataItem) {
        if (!TextUtils.isEmpty(liveDataItem.themeTitle)) {
            themeTitleText.setText(liveDataItem.themeTitle);
        } else {
            // Clears the title explicitly, so a reused view does not keep the previous entry's
            // title.
            themeTitleText.setText("");
        }
        String count = String.valueOf(liveDataItem.totalViewerCount);
        if (!TextUtils.isEmpty(count)) {
            watchCount.setText(count);
        }

        String url = liveDataItem.coverImageUrl;
        // Only cover URLs ending in ".jpg" are rewritten to the helper's 300x300 quality-85
        // variant. Any other URL, including an empty one, is passed to the loader unchanged.
        if (!TextUtils.isEmpty(url) && url.endsWith(".jpg")) {
            final String wUrl = NewsfeedImageHelper.getInstance().getWhiteListUrl(NewsfeedImageHelper.PhotoType.IMAGE_300X300Q85, liveDataItem.coverImageUrl);
            coverImage.loadImage(wUrl, coverOptions, new BaseImageLoadingListener());
        } else {
            coverImage.loadImage(liveDataItem.coverImageUrl, coverOptions, new BaseImageLoadingListener());
        }
        // A liveState of 0 marks a broadcast still in progress, so its room and user are
        // registered in the live-info cache. Any other state evicts the room from that cache.
        if (liveDataItem.liveState == 0) {
            LiveInfoHelper.Instance.addIntoCache(liveDataItem.roomId, liveDataItem.userId);
        } else {
            LiveInfoHelper.Instance.removeExpireCache(liveDataItem.roomId);
        }
        setLiveTime(liveDataItem);
        if (!TextUtils.isEmpty(liveDataItem.city)) {
            mCity.setVisibility(View.VISIBLE);
            mCity.setText(liveDataItem.city);
        } else {
            // An empty city falls back to a fixed placeholder label instead of leaving the field
            // blank.
            mCity.setText("地球");
        }
        timeText.setText(DateFormat.getNowStr(liveDataItem.startTime));

    }

    /**
     * Chooses the badge icon and the delete control's visibility: a live entry shows the live icon
     * and never a delete control. A finished entry shows the playback icon and the control only
     * for the owner.
     */
    private void setLiveTime(LiveDataItem liveDataItem) {
        if (liveDataItem.liveState == 0) {
            liveVideoState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_ic_live, 0, 0, 0);
            mDeleteLayout.setVisibility(View.GONE);
        } else {
            liveVideoState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.feed_ic_live_playback, 0, 0, 0);
            mDeleteLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_live_aggregate_single_view;
    }

    /**
     * The intent extra key and the broadcast action used by the delete flow.
     */
    public static final String DELETE_LIVE_ID = "DELETE_LIVE_ID";
    public static final String DELETE_LIVE = "com.obvadex.renren.android.DELETE_LIVE";
}
