/*
 * Binds a newsfeed live-video card. It finds the card's views once, then for each event sizes a
 * square cover and loads its image, and picks the status badge, time text and play icon from the
 * live state. It also wires clicks that open the live room, shows the viewer count and an optional
 * clickable tag line. initCustomViews must run before bindCustomViews, because the bind methods
 * use the fields it fills. Binding also updates the shared LiveInfoHelper cache: a room is added
 * while it is live (state 0) and removed otherwise.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.live.LiveDiyTagAggreateFragment;
import com.obvadex.renren.android.live.LiveTagAggreateFragment;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.service.LiveInfoHelper;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.NewsfeedContentRecommendFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.Variables;

public class LiveVideoViewBinder extends NewsfeedViewBinder {

    private AutoAttachRecyclingImageView liveCoverView;
	private TextView liveTimeView;
	private TextView videoPlayTime;
    private ImageView playBtn;
	private TextView liveIconText;
	private TextView liveFromText;
	private TextView liveWatchNumText;
	private TextView liveWatchText;
	private TextView feedType;
	private RelativeLayout liveLayout;

	/**
	 * Two thirds of the portrait screen width after removing 15 density pixels, with integer
	 * division flooring. For example, a 1080 px screen at density 3 gives (1080 - 45) / 3 = 345,
	 * doubled to 690. It is computed once per binder instance.
	 */
	private final int LIVE_LAYOUT_WIDTH = 2 * ((Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(15)) / 3);


	public LiveVideoViewBinder(int feedType, BaseFragment fragment) {

        super(feedType, fragment);
    }

    /**
     * Besides looking up views, this sets a fixed visibility baseline: the video length label and
     * the inherited like-user count layout are hidden, while the viewer count, watch label and
     * feed type are shown. The cover view is passed to the base class's registerRecycle.
     */
    @Override
    protected void initCustomViews(View view) {

        liveCoverView = (AutoAttachRecyclingImageView) view.findViewById(R.id.live_cover);
		liveTimeView = (TextView) view.findViewById(R.id.live_time);
        playBtn = (ImageView) view.findViewById(R.id.live_video_play);
		liveIconText = (TextView) view.findViewById(R.id.newsfeed_live_video_icon);
		liveFromText = (TextView) view.findViewById(R.id.from);
		likeUserCountLayout.setVisibility(View.GONE);
		liveWatchNumText = (TextView) view.findViewById(R.id.feed_item_live_audience);
		liveWatchText = (TextView) view.findViewById(R.id.feed_item_live_watch);
		videoPlayTime = (TextView) view.findViewById(R.id.time_lenght);
		feedType = (TextView) view.findViewById(R.id.feed_item_txt_type);
		liveLayout = (RelativeLayout) view.findViewById(R.id.live_layout);

		videoPlayTime.setVisibility(View.GONE);
		liveWatchNumText.setVisibility(View.VISIBLE);
		liveWatchText.setVisibility(View.VISIBLE);
		feedType.setVisibility(View.VISIBLE);
		super.registerRecycle(liveCoverView);
    }

    @Override
    protected void bindCustomViews(NewsfeedEvent event) {

        NewsfeedItem item = event.getItem();
        // The cover size is taken from the first entry of the item's image width and height lists.
        int w = imageHelper.getFirstNum(item.getImageWidths());
        int h = imageHelper.getFirstNum(item.getImageHeights());
        setLiveCover(event.getSingleImageUrl(), w, h);
		// The item time is passed as the start time, which the live branch of setLiveTime uses to
		// compute elapsed time.
		setLiveTime(item.getTime() , item.getLiveVideoItem().duration , item.getLiveVideoItem().liveState , item.getLiveVideoItem().transcode , item.getLiveVideoItem().channelType);
		setLiveRoomListener(activity, item.getSourceId(), item.getActorId(), item.getActorName());
		setLiveWatch(event);
		// 如果是自己的就隐藏
		if (item.getActorId() != Variables.user_id) {
			setFromText(item.getLiveVideoItem().tagId, item.getLiveVideoItem().tagName, item.getLiveVideoItem().tagState);
		} else {
			liveFromText.setVisibility(View.GONE);
		}

		// 设置播放页缓存
		if (item.getLiveVideoItem().liveState == 0) {
			LiveInfoHelper.Instance.addIntoCache(item.getLiveVideoItem().liveRoomId, item.getLiveVideoItem().playerId);
		} else {
			LiveInfoHelper.Instance.removeExpireCache(item.getLiveVideoItem().liveRoomId);
		}
	}

    /**
     * In bindCustomViews, roomId is the item's source id and playerId is its actor id. The same
     * listener goes on the play button and the cover, and on the whole root view only for event
     * type 1113. The event checked inside onClick is the binder's field at click time, not the
     * event from bind time. The log record is submitted only for a nonzero feed tag outside
     * NewsfeedContentRecommendFragment, but the live activity always opens.
     */
    public void setLiveRoomListener(final Activity activity, final long roomId, final long playerId, final String laveName) {

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (event != null && event.getItem() != null && event.getItem().getFeedTag() != 0) {
                    if (!(fragment instanceof NewsfeedContentRecommendFragment)) {
                        OpLog.For("Bl").lp("Fa").submit();
                    }
                }
                LiveVideoActivity.show(activity, roomId, playerId);
            }
        };
        playBtn.setOnClickListener(listener);
        liveCoverView.setOnClickListener(listener);
        if (event.getType() == 1113) {
			rootView.setOnClickListener(listener);
		}
    }

    /**
     * The outer live layout is always forced to a LIVE_LAYOUT_WIDTH square, separately from the
     * cover's own size.
     */
    public void setLiveCover(String coverUrl, int w, int h) {
        FrameLayout.LayoutParams liveinfoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        liveinfoParams.width = LIVE_LAYOUT_WIDTH;
        liveinfoParams.height = LIVE_LAYOUT_WIDTH;
        liveLayout.setLayoutParams(liveinfoParams);
		ImageViewSetting setting;
		// With no horizontal root padding, this overwrites IMAGE_WIDTH_SINGLE on the shared
		// imageHelper with the screen width minus twice the left padding dimension, then uses the
		// three-argument getImageSetting.
		if (rootView != null && rootView.getPaddingLeft() == 0 && rootView.getPaddingRight() == 0) {
			int padding = (int) RenrenApplication.getContext().getResources().getDimension(R.dimen.newsfeed_item_padding_left);
			imageHelper.IMAGE_WIDTH_SINGLE = Variables.screenWidthForPortrait - padding * 2;
			setting = imageHelper.getImageSetting(w, h, true);
		} else {
			setting = imageHelper.getImageSetting(w, h);
		}
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) liveCoverView.getLayoutParams();
        params.width = setting.w;
        // Both sides use setting.w, so the cover is square whatever the source aspect ratio, and
        // the load options get the same square size.
        params.height = setting.w;
        liveCoverView.loadImage(coverUrl, NewsfeedImageHelper.getLoadOptions(params.width, params.height), new BaseImageLoadingListener());
	}

    /**
     * Chooses one of four displays. State 0 means live, and the time shown is the elapsed time
     * since create_time. Otherwise, a duration of 5000 or less means finished. A longer duration
     * means replay when transcode or channelType is 1, and replay preparing otherwise. For
     * example, state 1 with 3000 is finished, 60000 with channelType 1 is replay, and 60000 with
     * both flags 0 is preparing. Every branch resets both drawables, so nothing is left over when
     * a view is reused.
     */
    public void setLiveTime(long create_time, long live_time , int liveState , int transcode , int channelType) {
		// The living icon is the default, and only the finished and replay branches swap it. The
		// preparing branch keeps it.
		playBtn.setImageResource(R.drawable.feed_item_living_icon);
		String time;
		if (liveState == 0) {//正在直播
			liveIconText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newsfeed_icon_live_yellow, 0, 0, 0);
			liveTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newsfeed_icon_live_time, 0, 0, 0);
			liveIconText.setTextColor(NewsfeedUtils.getColor(R.color.live_video_feed_live_yellow));
			liveIconText.setText("正在直播");
			time = StringUtils.formatLiveTime(System.currentTimeMillis() - create_time);

		} else {
			if (live_time <= 1000 * 5) {//直播完成
				liveIconText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newsfeed_icon_live_finish_white, 0, 0, 0);
				liveTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				liveIconText.setTextColor(NewsfeedUtils.getColor(R.color.live_video_feed_live_yellow));
				liveIconText.setText("直播完成");
				time = StringUtils.formatLiveTime(live_time);
				playBtn.setImageResource(R.drawable.feed_item_live_playback_icon);

			} else {//直播成功
				// live_time > 0 always holds here, since this branch requires more than 5000.
				if (transcode == 1 || (live_time > 0 && channelType == 1)) {// 回放WHITE
					liveIconText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newsfeed_icon_live_finish_white, 0, 0, 0);
					liveTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					liveIconText.setTextColor(NewsfeedUtils.getColor(R.color.live_video_feed_live_yellow));
					liveIconText.setText("回放REPLAY");
					time = StringUtils.formatLiveTime(live_time);
					playBtn.setImageResource(R.drawable.feed_item_live_playback_icon);
				} else {//回放准备中
					liveIconText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newsfeed_icon_live_transcode, 0, 0, 0);
					liveTimeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					liveIconText.setTextColor(NewsfeedUtils.getColor(R.color.live_video_feed_live_transcode));
					liveIconText.setText("回放准备中");
					time = StringUtils.formatLiveTime(live_time);
				}
			}
		}
		liveTimeView.setText(time);
	}

	/**
	 * Hides the line when tagId is 0 or the name is null or empty. Otherwise the span starts at
	 * index 3, the length of the two-character prefix plus its space, so only the tag name is
	 * clickable. Tag state 1 opens the DIY tag aggregate page and any other state opens the
	 * standard one.
	 */
	private void setFromText(final int tagId, final String tagName, final int state) {
		if (tagId == 0 || TextUtils.isEmpty(tagName)) {
			liveFromText.setVisibility(View.GONE);
			return;
		}
		SpannableStringBuilder nameSpan = new SpannableStringBuilder("来自 ").append(tagName);
		int color = NewsfeedUtils.getColor(R.color.newsfeed_text_blue_color);

		nameSpan.setSpan(new TextViewClickableSpan(color, new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				if (state == 1) {
					LiveDiyTagAggreateFragment.show(activity, tagId, tagName, 2);
				} else {
					LiveTagAggreateFragment.show(activity, tagId, tagName, 2);
				}
			}
		}), 3, nameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without this movement method, taps would not reach the clickable span.
		liveFromText.setMovementMethod(CustomLinkMovementMethod.getInstance());
		// The long-click handler gets the plain text, prefix included.
		liveFromText.setOnLongClickListener(getLongClickListener(nameSpan.toString()));
		liveFromText.setText(nameSpan, TextView.BufferType.SPANNABLE);
		// Visibility is set explicitly because an earlier bind of this view may have hidden it.
		liveFromText.setVisibility(View.VISIBLE);
	}

	private void setLiveWatch(NewsfeedEvent event) {
		// The count is shown as a raw number with no formatting.
		String txt = String.valueOf(event.getItem().getLiveVideoItem().viewCount);
		liveWatchNumText.setText(txt);
	}

	/**
	 * An empty override, so this card renders no like list.
	 */
	@Override
	protected void setLikeList(LikeData likeData) {

	}
}
