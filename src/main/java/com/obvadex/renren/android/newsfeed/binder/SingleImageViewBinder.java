/*
 * Renders a newsfeed entry that shows one picture. bindCustomViews first runs bindImageRegion,
 * which stores the first width, height and gif values of the item, sizes the picture to portrait
 * screen width with a capped height, and loads it through imageHelper. It then shows an ad block
 * for item type 8024 and manages a floating chart-topic button. That button depends on the voice
 * controller's visibility, which setVoice has just set. Photo tags are drawn in two overlay frames
 * that share the picture's layout params, so tag offsets line up with the image. initCustomViews
 * must run before any bind, because it looks up every view these methods touch.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedHolderCheckinSpread;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.item.NewsfeedCheckinSS;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserPhotoPublicOne;
import com.obvadex.renren.android.newsfeed.item.NewsfeedUserSharePhoto;
import com.obvadex.renren.android.newsfeed.model.PhotoTagItem;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.profile.item.ProfileSharePhoto;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.publisher.photo.stamp.StampPaser;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.AudioComponentView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.BorderRelativeLayout;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.RoteProgressBar;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.ArrayList;

/**
 * onChange only writes a log line; the listener interface adds no other behaviour here.
 */
public class SingleImageViewBinder extends NewsfeedViewBinder implements ImageController.ModeAutoChangeListener {

    public IconImageView feedImage;
    public RoteProgressBar progressBar;
    /**
     * Parent of the picture, gif button, progress bar, tag frames, voice controller and floating
     * button; initCustomViews looks those up inside it rather than in the whole row.
     */
    public View imageRegion;
    /**
     * Stays null until the first type-8024 item inflates the ViewStub; after that the same view is
     * reused and only hidden for other item types.
     */
    public View adLayout;
    public FrameLayout imageContainer;
    /**
     * At-tag overlay. setImageLayoutParams gives it the same params object as feedImage, so tag
     * positions measured from the photo land on the picture. Its view tag holds the last
     * PhotoTagItem drawn, or null after hideTagLayout.
     */
    public FrameLayout atTagLayout;
    /**
     * Comment-tag overlay sized like feedImage. Its view tag remembers which PhotoTagItem was last
     * built, so setCommentTag can skip rebuilding the same item.
     */
    public FrameLayout commentTagLayout;
    public ImageView gifPlayBtn;
    public AudioComponentView voiceView;
    private StampPaser mStampParser;
    private TextView voiceTimeText;
    private BorderRelativeLayout insert_bottom_layout;


    private LinearLayout chartTopicLayout;
    private LinearLayout chartTopicFirstLineStampsLayout;
    private LinearLayout chartTopicHiddenLinesLayout;
    private ImageView chartTopicExpandButton;

    /**
     * Copy of the last non-empty chart-topic list from setChartTopicFloatingUseBtnView. It is
     * cleared when an event has none, and updateChartTopicFloatingUseBtn reads it.
     */
    private ArrayList<ChartTopicItem> mChartTopicItems = new ArrayList<ChartTopicItem>();

    private static final boolean DEBUG = false;
    private static final String TAG = "SingleImageViewBinder";

    public SingleImageViewBinder(int viewType, BaseFragment activity) {
        super(viewType, activity);
    }

    /**
     * Read once when the binder is constructed, so a later change to
     * Variables.screenWidthForPortrait does not resize this binder's picture.
     */
    private final int IMAGE_LAYOUT_WIDTH = Variables.screenWidthForPortrait;
    private AlphaAnimation mHideAnimation;
    /**
     * Set in bindImageRegion from the first entries of the item's width and height lists. A value
     * of 0 means unknown, and setImageLayoutParams then falls back to the setting's own origin
     * size.
     */
    private int bigWidth = 0;
    private int bigHeight = 0;
    private int gif = 0;

    @Override
    protected void initCustomViews(View view) {
        imageRegion = view.findViewById(R.id.newsfeed_image_region);
        voiceTimeText = (TextView) view.findViewById(R.id.audioPlayTime);
        feedImage = (IconImageView) imageRegion.findViewById(R.id.share_gray_image);
        gifPlayBtn = (ImageView) imageRegion.findViewById(R.id.newsfeed_btn_gif);
        progressBar = (RoteProgressBar) imageRegion.findViewById(R.id.newsfeed_gif_loading);
        imageContainer = (FrameLayout)imageRegion.findViewById(R.id.imageContainer);
        atTagLayout =(FrameLayout)imageRegion.findViewById(R.id.photo_at_tag_layout);
        commentTagLayout=(FrameLayout)imageRegion.findViewById(R.id.photo_comment_tag_layout);

        chartTopicFloatingUseForSingleImg = (RelativeLayout) imageRegion.findViewById(R.id.newsfeed_chart_topic_floating_use_btn_for_single_image);

        chartTopicLayout = (LinearLayout) view.findViewById(R.id.newsfeed_chart_topic_layout);

        chartTopicFirstLineStampsLayout = (LinearLayout) view.findViewById(R.id.newsfeed_chart_topic_first_line_stamps_layout);
        chartTopicHiddenLinesLayout = (LinearLayout) view.findViewById(R.id.newsfeed_chart_topic_hidden_lines_controlled_by_expand_button);
        chartTopicExpandButton = (ImageView) view.findViewById(R.id.newsfeed_chart_topic_expand_button);
        // Sets the collapsed arrow as the starting state; setChartTopicViewData switches it up or
        // down afterwards.
        chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_down);

        //图片异步加载
        super.registerRecycle(feedImage);
        voiceView = (AudioComponentView) imageRegion.findViewById(R.id.voice_pic_status_controller_below);
        int IMAGE_WIDTH_SINGLE = imageHelper.IMAGE_WIDTH_SINGLE;
        ImageViewSetting singleImageSetting = new ImageViewSetting(0, 0, IMAGE_WIDTH_SINGLE, IMAGE_WIDTH_SINGLE, ImageView.ScaleType.CENTER_CROP);
        setImageLayoutParams(singleImageSetting);

        // The parser is kept for the floating button's network response, which turns the returned
        // JSON into a Stamp.
        mStampParser = new StampPaser(activity);

    }

    @Override
    protected SpannableStringBuilder getTitleText(NewsfeedEvent newsfeedEvent) {
        SpannableStringBuilder title = newsfeedEvent.getItem().getSpannableTitle();
        if (TextUtils.isEmpty(title) && mImageController.isNoImage()) {
            title = new SpannableStringBuilder("");
            title.append(String.format(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_more), 1));
        }
        return newsfeedEvent.getItem().getType() == 501 ? new SpannableStringBuilder("更新头像") : title;
    }

    /**
     * 新鲜事中的变量的绑定都应该通过这个函数来做，每次新鲜事改变的时候都会调用这个函数
     *
     */
    @Override
    public void bindCustomViews(NewsfeedEvent newsfeedEvent) {
        bindImageRegion(newsfeedEvent);
        setAdLayout(newsfeedEvent);
        newsfeedEvent.getItem().getPhotoTagItem();

        imageHelper.getSinglePhotoType(bigWidth,bigHeight);
        setChartTopicFloatingUseBtnView(newsfeedEvent.getChartTopic());

        // Event types 2038, 4004 and 1621 hide the gift count.
        if (newsfeedEvent.getType() == 2038 || newsfeedEvent.getType() == 4004 || newsfeedEvent.getType() == 1621) {
            giftCountText.setVisibility(View.GONE);
        }
        // The chart-topic block is hidden on every bind; only a later setChartTopic call with a
        // non-empty list shows it again.
        if (chartTopicLayout != null) {
            chartTopicLayout.setVisibility(View.GONE);
        }
        // Both tag overlays start hidden for each entry. Only the at-tag frame's view tag is
        // cleared; the comment frame keeps its tag, so setCommentTag can skip a rebuild for the
        // same item.
        hideTagLayout();
    }
    /**
     * A null or empty list hides the block. Otherwise the first row and the hidden rows are
     * rebuilt from scratch, then the block is shown.
     */
    public void setChartTopic(ArrayList<ChartTopicItem> chartTopic){
        if (chartTopic!=null&&chartTopic.size()!=0){
            setChartTopicViewData(chartTopic);
            chartTopicLayout.setVisibility(View.VISIBLE);
        }else {
            chartTopicLayout.setVisibility(View.GONE);
        }
    }
    /**
     * For type 8024 the stub is inflated at most once. A new holder is built on each bind and
     * passed to the event, which must be a NewsfeedCheckinSS or the cast throws. Every other type
     * only hides an already inflated ad view.
     */
    private void setAdLayout(NewsfeedEvent newsfeedEvent) {
        if (newsfeedEvent.getItem().getType() == 8024) {
            if (adLayout == null) {
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.check_in_ad_stub);
                insert_bottom_layout = (BorderRelativeLayout) stub.findViewById(R.id.insert_bottom_layout);
                adLayout = stub.inflate();
            }
            adLayout.setVisibility(View.VISIBLE);
            NewsfeedHolderCheckinSpread holderCheckinSpread = new NewsfeedHolderCheckinSpread(adLayout, 8024);
            ((NewsfeedCheckinSS) newsfeedEvent).init(holderCheckinSpread);
        } else {
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 添加照片标签
     *
     * @param photoTagItem
     */
    public void showCommentTag(PhotoTagItem photoTagItem){
        commentTagLayout.removeAllViews();
        int size = 0;
        if (photoTagItem.commentTagList != null) {
            size = photoTagItem.commentTagList.size();
        }
        for (int i = 0; i < size; i++) {
            PhotoTagView commentTagView = PhotoTagView.create(commentTagLayout,feedImage,R.layout.photo_comment_tag_layout);
            CommentTag tag = photoTagItem.commentTagList.get(i);
            commentTagView.setCanMove(false);
            commentTagView.setVisibility(View.VISIBLE);
            TextView tagTextView = (TextView) commentTagView.findViewById(R.id.tagText);
            tagTextView.setText(tag.content);
            // Offsets are passed straight through, unlike at-tags, whose offsets are cast to int
            // first.
            PhotoTagView.TagLocation tagLocation = new PhotoTagView.TagLocation(tag.leftToPhoto, tag.topToPhoto);
            commentTagView.locateBy(tagLocation);

        }
        commentTagLayout.setVisibility(View.VISIBLE);
        commentTagLayout.requestLayout();
    }
    /**
     * 加照片标签
     * @param photoTagItem
     */
    public void addPhototag(PhotoTagItem photoTagItem){
        if (photoTagItem!=null && photoTagItem.tagInfoList !=null &&photoTagItem.tagInfoList.size()!=0) {
            Log.d("PhotoTagView", "addPhototag");
            int size = 0;
            if (photoTagItem.tagInfoList != null) {
                size = photoTagItem.tagInfoList.size();
            }
            atTagLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                PhotoTagView atTagView =  PhotoTagView.create(atTagLayout,feedImage,R.layout.photo_tag_layout);
                AtTag tag = photoTagItem.tagInfoList.get(i);
                atTagView.setCanMove(false);
                setTagContent(atTagView, tag);
               // Offsets are truncated to int, so a left of 12.9 becomes 12.
               atTagView.locateBy(new  PhotoTagView.TagLocation((int)tag.leftToPhoto, (int)tag.topToPhoto));
        }
            atTagLayout.setVisibility(View.VISIBLE);
            atTagLayout.requestLayout();
            atTagLayout.setTag(photoTagItem);
            Log.d("tag_test","add tag "+position);
        }
    }
    /**
     * A positive comment count rebuilds the tags only when the item is flagged for a forced update
     * or is not the same object last built. For example, binding the same item twice without the
     * flag rebuilds once. The flag is reset after building, and a zero count just hides the frame.
     */
    public void setCommentTag(PhotoTagItem photoTagItem){
        if (photoTagItem.commentTagCount > 0) {
            // The comparison is by reference, so an equal but distinct PhotoTagItem still triggers
            // a rebuild.
            if (photoTagItem.isForceUpdate||commentTagLayout.getTag()!=photoTagItem) {

                showCommentTag(photoTagItem);
                photoTagItem.isForceUpdate = false;
                commentTagLayout.setTag(photoTagItem);
            }

        } else {
            commentTagLayout.setVisibility(View.GONE);
        }
    }
    /**
     * With comment tags, this shows the frame and starts the animation of each visible
     * PhotoTagView child. Both branches post a hide of the frame 5000 ms later on the current
     * activity's UI handler.
     */
    public void startCommentAnimate(PhotoTagItem photoTagItem){
        if (photoTagItem.commentTagCount>0) {
            commentTagLayout.setVisibility(View.VISIBLE);
            int count = commentTagLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = commentTagLayout.getChildAt(i);
                if (view instanceof PhotoTagView && view.getVisibility() == View.VISIBLE) {
                    ((PhotoTagView) view).startAnim();
                }
            }
            VarComponent.getCurrentActivity().getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentTagLayout.setVisibility(View.GONE);
                }
            }, 5000);
        }else {
            VarComponent.getCurrentActivity().getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentTagLayout.setVisibility(View.GONE);
                }
            }, 5000);
        }

    }
    public void hideTagLayout(){
        atTagLayout.setVisibility(View.GONE);
        commentTagLayout.setVisibility(View.GONE);
        atTagLayout.setTag(null);
    }

    /**
     * A tag with targetId 0 gets no click listener; any other id opens that profile through
     * NewsfeedUtils.
     */
    private void setTagContent(PhotoTagView atTagView, AtTag tag) {
        atTagView.setVisibility(View.VISIBLE);
        atTagView.setTagText(tag.targetName);
        atTagView.setTagDirection(tag.tagDirection);

        if (tag.targetId != 0) {
            atTagView.setOnClickListener(NewsfeedUtils.getProfileListener(tag.targetId, tag.targetName));
        } else {
            atTagView.setOnClickListener(null);
        }
    }

    /**
     * Skips work when the setting is null or equals the one already applied. Width is always
     * IMAGE_LAYOUT_WIDTH, and height keeps the photo's aspect ratio. For example, with a 1080 px
     * screen and an 800x1200 photo, height is 1080*1.5=1620. At density 3 it is then capped to
     * dip2px(400)=1200. Without any size the height becomes 0.
     */
    public void setImageLayoutParams( ImageViewSetting setting) {
        if (setting == null || setting.equals(feedImage.getImageSetting())) {
            return;
        }
        ViewGroup.MarginLayoutParams ilp = (ViewGroup.MarginLayoutParams) feedImage.getLayoutParams();
        ilp.width = IMAGE_LAYOUT_WIDTH;
        // The bigWidth and bigHeight set by bindImageRegion win over the setting's origin size, so
        // they must be stored before this is called.
        if (bigWidth > 0 && bigHeight > 0) {
            ilp.height = (int) (IMAGE_LAYOUT_WIDTH * ((float) (bigHeight) / (float) (bigWidth)));
        } else if (setting.originW > 0 && setting.originH > 0) {
            ilp.height = (int) (IMAGE_LAYOUT_WIDTH * ((float) (setting.originH) / (float) (setting.originW)));
        } else {
            ilp.height = 0;
        }
        // Tall photos are capped at 400 dp, so a portrait image never takes more than that height
        // in the feed.
        if(ilp.height > UIUtils.dip2px(400,activity)){
            ilp.height = UIUtils.dip2px(400,activity);
        }

        //各个tag和点赞移到和大图一样的位置，但是可能大图尺寸只有50*50，导致点赞移到角落,所以需要重新layout一下
        feedImage.requestLayout();
        imageContainer.requestLayout();
        // The tag frames share the same params object as feedImage, so their size follows the
        // picture exactly.
        atTagLayout.setLayoutParams(ilp);
        commentTagLayout.setLayoutParams(ilp);
        feedImage.setImageSetting(setting);
        if (setting.scaleType != null) {
            feedImage.setScaleType(setting.scaleType);
        }
    }


    /**
     * Reads the first gif, width and height values of the item into fields. It recomputes
     * IMAGE_WIDTH_SINGLE as screen width minus twice the left padding; for example, 1080 - 2*36 =
     * 1008. It then asks imageHelper for a setting, resizes and loads the picture, and attaches
     * listeners and the voice view.
     */
    protected void bindImageRegion(NewsfeedEvent event) {
        final NewsfeedItem item = event.getItem();


        String singleUrl = imageHelper.getSingleUrl(item);
        gif = imageHelper.getFirstNum(item.getGif());
        bigWidth = imageHelper.getFirstNum(item.getImageWidths());
        bigHeight = imageHelper.getFirstNum(item.getImageHeights());
         int paddingLeft= (int) RenrenApplication.getContext().getResources().getDimension(R.dimen.newsfeed_item_padding_left);
        // This writes the shared helper field before getNewsfeedSingleImageSetting runs, so the
        // setting is built from the current padding.
        imageHelper.IMAGE_WIDTH_SINGLE =Variables.screenWidthForPortrait -2*paddingLeft;

        final ImageViewSetting singleImageSetting = imageHelper.getNewsfeedSingleImageSetting(bigWidth, bigHeight);
        setImageLayoutParams( singleImageSetting);
        imageHelper.setImage(feedImage, singleImageSetting, singleUrl, bigWidth, bigHeight, gif, gifPlayBtn, progressBar, 1);
        feedImage.setOnLongClickListener(getOnLongClickListener(event));
        feedImage.setOnClickListener(getClickListener(event));
        setVoice(event);
    }

    /**
     * 获取图片监听
     */
    private View.OnClickListener getClickListener(final NewsfeedEvent event) {
        if (event.mIsXiang) {
            return null;
        } else {
            final NewsfeedItem item = event.getItem();
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatisticsManager.feedToDetailClickLog("1");
                    if (NewsfeedEvent.isRecommendFeed(item)) {
                        OpLog.For("Af").lp("Ba").rp(item.getButtonTag()).submit();
                    }
                    ((RenrenApplication)VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                    NewsFeedPhotoActivity.show(VarComponent.getRootActivity(), item.getActorId(), item.getActorName(), item.getSourceId(), item.getTitle(), item.getMediaIdOfAttachement()[0], 0, v, item.getMediaIdOfAttachement(), event.getRightUrls());

                }

            };
        }
    }

    /**
     * 图片长按监听
     */
    private View.OnLongClickListener getOnLongClickListener(final NewsfeedEvent event) {
        if (event.mIsXiang) {
            return null;
        } else {
            final NewsfeedItem item = event.getItem();
            return new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    StatisticsManager.feedToDetailClickLog("1");
                    if (NewsfeedEvent.isRecommendFeed(item)) {
                        OpLog.For("Af").lp("Ba").rp(item.getButtonTag()).submit();
                    }
                    ((RenrenApplication)VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                    NewsFeedPhotoActivity.show(VarComponent.getRootActivity(), item.getActorId(), item.getActorName(), item.getSourceId(), item.getTitle(), item.getMediaIdOfAttachement()[0], 0, v, item.getMediaIdOfAttachement(), event.getRightUrls());
                    return true;
                }
            };
        }
    }


    /**
     * The voice view is hidden first, so a recycled row never keeps the previous entry's
     * controller. It is shown again only when the item has a non-empty voice URL.
     */
    private void setVoice(NewsfeedEvent newsfeedEvent) {
        voiceView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(newsfeedEvent.getItem().getVoiceUrl())) {
            voiceView.setVisibility(View.VISIBLE);
            setAudioControllerParams(voiceView, newsfeedEvent);
        }
    }

    /**
     * Audio data is always set. Only for event types 103, 701 and 9005 is the event itself cast
     * and registered as the statistics listener; the cast class must match each type.
     */
    private void setAudioControllerParams(AudioComponentView voiceView, NewsfeedEvent newsfeedEvent) {
        voiceView.setAudioData(newsfeedEvent.getItem().getAudioModel());
        switch (newsfeedEvent.getType()) {
            case 103:
                voiceView.setVoiceStatusStatiticsListener((NewsfeedUserSharePhoto) newsfeedEvent);
                break;
            case 701:
                voiceView.setVoiceStatusStatiticsListener((NewsfeedUserPhotoPublicOne) newsfeedEvent);
                break;
            case 9005:
                voiceView.setVoiceStatusStatiticsListener((ProfileSharePhoto) newsfeedEvent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onChange() {
        Methods.log("image mode change");
    }





    private RelativeLayout chartTopicFloatingUseForSingleImg;
    /**
     * Static, so every instance of this binder shares it. When the flag check passes, it decides
     * whether binding shows or clears the floating button.
     */
    public static boolean isShowFloatingUseBtnWhenRefresh;
    /**
     * Created lazily and reused, so removeCallbacks can cancel the one pending fade by identity.
     */
    private AlphaAnimationRunnable mHideAnimationRunnable;

    /**
     * Splits chips into a visible first row and hidden rows. Each chip adds its text width plus
     * 5+9+9 dp. Items fit the first row while the running sum is at most minWidthToStartNewLine.
     * The last item may also use the expand button's room, up to maxWidthToExpand. Any remaining
     * items fill hidden rows capped at maxWidthToShrink.
     */
    private void setChartTopicViewData(final ArrayList<ChartTopicItem> chartTopicItem) {

        chartTopicFirstLineStampsLayout.removeAllViews();
        chartTopicHiddenLinesLayout.removeAllViews();

        // Expansion state is remembered by storing the list object as the hidden layout's tag. The
        // same list reference therefore reopens expanded after a rebind, and any other list starts
        // collapsed.
        if (chartTopicHiddenLinesLayout.getTag() != null && chartTopicHiddenLinesLayout.getTag() == chartTopicItem) {
            chartTopicHiddenLinesLayout.setVisibility(View.VISIBLE);
            chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_up);
        } else {
            chartTopicHiddenLinesLayout.setVisibility(View.GONE);
            chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_down);
        }

        Drawable expandButtonDrawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down);
        int widthOfExpandButtonDrawable = expandButtonDrawable.getIntrinsicWidth();

        // Row width minus two 20 dp margins, a 15 dp gap and the arrow icon. For example, with a
        // 1080 px screen, density 3 and a 30 px icon: 1080-60-60-45-30=885.
        int minWidthToStartNewLine = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20) - Methods.computePixelsWithDensity(20) - Methods.computePixelsWithDensity(15) - widthOfExpandButtonDrawable;
        // Full row width without the icon. In the same example this is 1080-120=960; the
        // hidden-row limit below has the same value.
        int maxWidthToExpand = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20) - Methods.computePixelsWithDensity(20);
        int maxWidthToShrink = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20) - Methods.computePixelsWithDensity(20);

        int totalWidth = 0;

        int size = chartTopicItem.size();
        int i = 0;

        for (; i < chartTopicItem.size(); i++) {

            final ChartTopicItem item = chartTopicItem.get(i);

            TextView textView = new TextView(activity);

            textView.setText(item.name);
            textView.setPadding(Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6), Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6));
            textView.setTextColor(activity.getResources().getColor(R.color.vc_0_0_1_newsfeed_item_black));
            textView.setTextSize(12);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Caps each chip at the first-row limit minus its margin, so one very long name is
            // ellipsized instead of overflowing.
            textView.setMaxWidth(minWidthToStartNewLine - Methods.computePixelsWithDensity(5));
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.newsfeed_chart_topic_bg);

            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // For type 4, two specific names also submit their own op log before the
                    // gather page opens; every chip opens PhotoStampOrTagGatherFragment.
                    if (item.type == 4) {
                        if (item.name != null && item.name.equals("哈哈镜")) {
                            OpLog.For("Ck").lp("Aa").rp("MAMI").submit();
                        }
                        if (item.name != null && item.name.equals("橘子红了")) {
                            OpLog.For("Ck").lp("Aa").rp("SINNEL-RED").submit();
                        }
                    }

                    PhotoStampOrTagGatherFragment.show(activity, item.id, item.name, item.type);

                }

            });

            int textWidth = (int) textView.getPaint().measureText(item.name);
            textView.setMinimumWidth(Methods.computePixelsWithDensity(9) + textWidth + Methods.computePixelsWithDensity(9));

            // Continuing the example, three 300 px names give 369, 738 and 1107. The third exceeds
            // both 885 and 960, so the loop stops with i=2.
            totalWidth += textWidth + Methods.computePixelsWithDensity(5) + Methods.computePixelsWithDensity(9) + Methods.computePixelsWithDensity(9);

            if (totalWidth <= minWidthToStartNewLine) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, Methods.computePixelsWithDensity(5), 0);

                textView.setLayoutParams(layoutParams);

                chartTopicFirstLineStampsLayout.addView(textView);
                continue;
            }

            // the last item may use the room of the expand button
            if (totalWidth > minWidthToStartNewLine && totalWidth <= maxWidthToExpand && i + 1 == chartTopicItem.size()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, Methods.computePixelsWithDensity(5), 0);

                textView.setLayoutParams(layoutParams);

                chartTopicFirstLineStampsLayout.addView(textView);
                continue;
            }
            // Stopping here leaves i at the first item that did not fit, so the hidden rows
            // continue from it.
            break;

        }

        int sizeLeft = size - i;

        // The expand button appears only when some items did not fit the first row; otherwise it
        // is hidden and its listener removed.
        if (i < chartTopicItem.size()) {

            chartTopicExpandButton.setVisibility(View.VISIBLE);
            chartTopicExpandButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Toggling flips visibility and the arrow. It also sets or clears the tag, so
                    // the open state survives a rebind with the same list.
                    if (chartTopicHiddenLinesLayout.getVisibility() == View.VISIBLE) {
                        chartTopicHiddenLinesLayout.setVisibility(View.GONE);
                        chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_down);
                        chartTopicHiddenLinesLayout.setTag(null);
                    } else {
                        chartTopicHiddenLinesLayout.setVisibility(View.VISIBLE);
                        chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_up);
                        chartTopicHiddenLinesLayout.setTag(chartTopicItem);
                    }

                }

            });

            // Each pass builds one horizontal row. sizeLeft is recomputed after the inner loop, so
            // the loop ends once every item is placed.
            while (sizeLeft > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0, Methods.computePixelsWithDensity(5), 0, 0);

                LinearLayout layout = new LinearLayout(activity);
                layout.setLayoutParams(layoutParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                totalWidth = 0;

                for (; i < chartTopicItem.size(); i++) {

                    final ChartTopicItem hiddenItem = chartTopicItem.get(i);

                    TextView hiddenTextView = new TextView(activity);
                    hiddenTextView.setText(hiddenItem.name);
                    hiddenTextView.setPadding(Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6), Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6));
                    hiddenTextView.setTextColor(activity.getResources().getColor(R.color.vc_0_0_1_newsfeed_item_black));
                    hiddenTextView.setTextSize(12);
                    hiddenTextView.setSingleLine();
                    hiddenTextView.setEllipsize(TextUtils.TruncateAt.END);
                    hiddenTextView.setMaxWidth(minWidthToStartNewLine - Methods.computePixelsWithDensity(5));
                    hiddenTextView.setIncludeFontPadding(false);
                    hiddenTextView.setGravity(Gravity.CENTER);
                    hiddenTextView.setBackgroundResource(R.drawable.newsfeed_chart_topic_bg);

                    hiddenTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (hiddenItem.type == 4) {
                                if (hiddenItem.name != null && hiddenItem.name.equals("哈哈镜")) {
                                    OpLog.For("Ck").lp("Aa").rp("MAMI").submit();
                                }
                                if (hiddenItem.name != null && hiddenItem.name.equals("橘子红了")) {
                                    OpLog.For("Ck").lp("Aa").rp("SINNEL-RED").submit();
                                }
                            }

                            PhotoStampOrTagGatherFragment.show(activity, hiddenItem.id, hiddenItem.name, hiddenItem.type);
                        }

                    });

                    int hiddenTextWidth = (int) hiddenTextView.getPaint().measureText(hiddenItem.name);
                    hiddenTextView.setMinimumWidth(Methods.computePixelsWithDensity(9) + hiddenTextWidth + Methods.computePixelsWithDensity(9));

                    totalWidth += hiddenTextWidth + Methods.computePixelsWithDensity(5) + Methods.computePixelsWithDensity(9) + Methods.computePixelsWithDensity(9);

                    // an over-wide item still takes a line of its own so the loop always advances
                    if (totalWidth > maxWidthToShrink && layout.getChildCount() > 0) {
                        break;
                    }

                    LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textLayoutParams.setMargins(0, 0, Methods.computePixelsWithDensity(5), 0);

                    hiddenTextView.setLayoutParams(textLayoutParams);
                    layout.addView(hiddenTextView);
                }

                // The item that broke the inner loop has not been added. i still points at it, so
                // it becomes the first chip of the next row.
                sizeLeft = chartTopicItem.size() - i;

                chartTopicHiddenLinesLayout.addView(layout);

            }
        } else {

            chartTopicExpandButton.setVisibility(View.GONE);
            chartTopicExpandButton.setOnClickListener(null);
        }

    }

    /**
     * Fades the floating button from full to zero alpha over 1000 ms and marks it GONE. The
     * animation object is built once and kept in mHideAnimation for reuse.
     */
    public class AlphaAnimationRunnable implements Runnable {

        static final long ANIMATION_DURING_TIME = 1000;

        @Override
        public void run() {

            if (chartTopicFloatingUseForSingleImg != null) {
                if (mHideAnimation == null) {
                    mHideAnimation = new AlphaAnimation(1, 0);
                    mHideAnimation.setDuration(ANIMATION_DURING_TIME);
                }

                chartTopicFloatingUseForSingleImg.clearAnimation();
                chartTopicFloatingUseForSingleImg.startAnimation(mHideAnimation);
                chartTopicFloatingUseForSingleImg.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Copies a non-empty list into mChartTopicItems. Only when the SettingManager flag is true
     * does it show or clear the button, depending on isShowFloatingUseBtnWhenRefresh. An empty or
     * null list clears the copy and hides the button with its listener removed.
     */
    private void setChartTopicFloatingUseBtnView(ArrayList<ChartTopicItem> chartTopicItems) {
        if (chartTopicItems != null && chartTopicItems.size() != 0) {
            mChartTopicItems.clear();
            mChartTopicItems.addAll(chartTopicItems);
            if (SettingManager.getInstance().getIsRenrenIdEndWith01()) {
                if (isShowFloatingUseBtnWhenRefresh) {
                    updateChartTopicFloatingUseBtn();
                } else {
                    clearChartTopicFloatingUseBtn();
                }
            }
        } else {
            mChartTopicItems.clear();
            if (chartTopicFloatingUseForSingleImg != null) {
                chartTopicFloatingUseForSingleImg.clearAnimation();
                chartTopicFloatingUseForSingleImg.setVisibility(View.GONE);
                chartTopicFloatingUseForSingleImg.setOnClickListener(null);
            }
        }
    }

    /**
     * When the button is missing or not visible, any pending fade is cancelled and the animation
     * cleared. Otherwise the fade is rescheduled 3000 ms ahead. Each call restarts that delay, so
     * repeated calls keep the button up longer.
     */
    public void excuteChartTopicHideAnimation() {
        if (chartTopicFloatingUseForSingleImg == null || chartTopicFloatingUseForSingleImg.getVisibility() != View.VISIBLE) {
            if (mHideAnimationRunnable != null) {
                RenrenApplication.getApplicationHandler().removeCallbacks(mHideAnimationRunnable);
            }

            if (chartTopicFloatingUseForSingleImg != null) {
                chartTopicFloatingUseForSingleImg.clearAnimation();
            }
            return;
        }

        if (mHideAnimationRunnable == null) {
            mHideAnimationRunnable = new AlphaAnimationRunnable();
        }

        RenrenApplication.getApplicationHandler().removeCallbacks(mHideAnimationRunnable);

        chartTopicFloatingUseForSingleImg.clearAnimation();
        RenrenApplication.getApplicationHandler().postDelayed(mHideAnimationRunnable, 3000);
    }

    /**
     * Keeps only type-2 items from mChartTopicItems. The button shows only if exactly one remains,
     * the voice view is not visible and the SettingManager flag is true. For example, types
     * [2,4,2] leave two items, so the button is hidden.
     */
    public void updateChartTopicFloatingUseBtn() {

        final ArrayList<ChartTopicItem> onlyChartTopicItem = new ArrayList<ChartTopicItem>();

        //only use @chartTopicItem which type is 2
        for (int i = 0; i < mChartTopicItems.size(); i++) {
            if (mChartTopicItems.get(i).type == 2) {
                onlyChartTopicItem.add(mChartTopicItems.get(i));
            }
        }

        if (onlyChartTopicItem.size() != 1 || (voiceView != null && voiceView.getVisibility() == View.VISIBLE)) {
            // chart topic size > 1 or 0 不显示Btn
            chartTopicFloatingUseForSingleImg.clearAnimation();
            chartTopicFloatingUseForSingleImg.setVisibility(View.GONE);
            chartTopicFloatingUseForSingleImg.setOnClickListener(null);
            return;
        }

        if (!SettingManager.getInstance().getIsRenrenIdEndWith01()) {
            chartTopicFloatingUseForSingleImg.clearAnimation();
            chartTopicFloatingUseForSingleImg.setVisibility(View.GONE);
            chartTopicFloatingUseForSingleImg.setOnClickListener(null);
            return;
        }

        chartTopicFloatingUseForSingleImg.setVisibility(View.VISIBLE);

        // A click logs, then requests the chart by the single item's id. Its response opens the
        // photo publisher with a "stamp_list" bundle.
        chartTopicFloatingUseForSingleImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpLog.For("Aj").lp("Aa").submit();
                final ChartTopicItem chartTopicItem = onlyChartTopicItem.get(0);

                INetResponse response = new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue jsonValue) {

                        // A response that is not a JsonObject does nothing, so the publisher is
                        // not opened.
                        if (jsonValue instanceof JsonObject) {
                            JsonObject obj = (JsonObject) jsonValue;

                            final ArrayList<Stamp> stampList = new ArrayList<Stamp>();
                            final Bundle bundle = new Bundle();

                            if (Methods.noError(req, obj)) {
                                final Stamp stamp = mStampParser.parseStampItem(obj);
                                final int result = (int) obj.getNum("result", -1);

                                // Publishing is posted to the UI thread because it touches the
                                // activity from the network callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The parsed stamp is added only when result is non-zero
                                        // and parsing gave a stamp; otherwise the publisher opens
                                        // with an empty list.
                                        if (result != 0) {
                                            if (stamp != null) {
                                                stampList.add(stamp);
                                            }
                                        }
                                        bundle.putParcelableArrayList("stamp_list", stampList);

                                        int publishOption = PhotoManager.getPublishOption();
                                        // Option bit 16 is removed from the current publish
                                        // options before publishing, on both paths.
                                        publishOption = PhotoManager.removeOption(publishOption, 16);
                                        activity.publishPhoto(publishOption, bundle, 0);
                                    }
                                });

                            } else {
                                // On an error response the publisher still opens, with an empty
                                // stamp list.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        bundle.putParcelableArrayList("stamp_list", stampList);

                                        int publishOption = PhotoManager.getPublishOption();
                                        publishOption = PhotoManager.removeOption(publishOption, 16);
                                        activity.publishPhoto(publishOption, bundle, 0);
                                    }
                                });
                            }
                        }
                    }

                };

                ServiceProvider.getChartByID(response, chartTopicItem.id, false);
            }
        });

        // Schedules the fade, so a shown button hides itself after the delay.
        excuteChartTopicHideAnimation();
    }

    /**
     * Hides the button, drops its listener and cancels any pending fade, so a scheduled runnable
     * cannot act on a cleared button.
     */
    public void clearChartTopicFloatingUseBtn() {

        if (chartTopicFloatingUseForSingleImg != null) {
            chartTopicFloatingUseForSingleImg.clearAnimation();
            chartTopicFloatingUseForSingleImg.setVisibility(View.GONE);
            chartTopicFloatingUseForSingleImg.setOnClickListener(null);
        }

        if (mHideAnimationRunnable != null) {
            RenrenApplication.getApplicationHandler().removeCallbacks(mHideAnimationRunnable);
        }

    }

}
