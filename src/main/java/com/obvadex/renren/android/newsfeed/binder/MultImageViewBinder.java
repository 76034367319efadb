/*
 * Binds a newsfeed card that shows several photos in a nine-cell grid, an optional upload tip, and
 * rows of topic tags that can be expanded. initCustomViews looks up the views, creates the grid
 * adapter and wires the grid's tap handler; bindCustomViews then refills the grid and tip for each
 * event. setChartTopic lays tags into a first line with a width budget and puts the rest into
 * hidden rows behind an expand arrow. The expanded state is shared through the hidden layout's
 * tag, which holds the list object while expanded. setImageRegionLayout sizes the grid from the
 * root view's side padding and the helper's image settings.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.newsfeed.item.ChartTopicItem;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.newsfeed.view.NineGridView;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.photo.stamportaggather.PhotoStampOrTagGatherFragment;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.RecycleBin;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold views found in initCustomViews and reused on each bind, so they always refer to
 * the item view this binder was built for.
 */
public class MultImageViewBinder extends NewsfeedViewBinder {
    private static final String TAG = "MultImageViewBinder";

    /**
     * The tallest helper height seen in the last setImageRegionLayout call; it is reset to zero at
     * the start of each call.
     */
    private int maxHeight;
    public TextView tipText;
    public NineGridView nineGridView;
    public NineGridViewAdapter nineGridViewAdapter;
    private FrameLayout imageContainer;
    private RecycleBin recycleBin;
    /**
     * Outer container for the topic tags; setChartTopic hides it when there are no tags.
     */
    private LinearLayout chartTopicLayout;
    //用来显示chart topic的第一行，其他行根据情况显示在chartTopicHiddenLinesLayout里
    private LinearLayout chartTopicFirstLineStampsLayout;
    //用来存放除了第一行以外的其他所有行
    private LinearLayout chartTopicHiddenLinesLayout;
    /**
     * Shows a down arrow while the hidden rows are collapsed and an up arrow while they are
     * expanded.
     */
    private ImageView chartTopicExpandButton;

    public MultImageViewBinder(int index, BaseFragment fragment) {
        super(index, fragment);
    }

    /**
     * 设置一个图表话题的布局.
     *
     * @param topicItems The item
     */
    public void setChartTopic(ArrayList<ChartTopicItem> topicItems) {
        // Null and empty lists both hide the whole tag area, so setChartTopicViewData is only
        // reached with at least one tag.
        if (topicItems == null
                || topicItems.size() == 0) {
            chartTopicLayout.setVisibility(View.GONE);
        } else {
            // The tags are laid out before the area is made visible; that call also clears views
            // left from a previous list.
            setChartTopicViewData(topicItems);
            chartTopicLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initCustomViews(View itemView) {
        imageContainer = itemView.findViewById(R.id.imageContainer);
        nineGridView = (NineGridView) itemView.findViewById(R.id.multimage_reversion_nine_gridview);
        tipText = (TextView) itemView.findViewById(R.id.image_tip);
        chartTopicLayout = (LinearLayout) itemView.findViewById(R.id.newsfeed_chart_topic_layout);
        chartTopicFirstLineStampsLayout = (LinearLayout) itemView.findViewById(R.id.newsfeed_chart_topic_first_line_stamps_layout);
        chartTopicHiddenLinesLayout = (LinearLayout) itemView.findViewById(R.id.newsfeed_chart_topic_hidden_lines_controlled_by_expand_button);
        chartTopicExpandButton = (ImageView) itemView.findViewById(R.id.newsfeed_chart_topic_expand_button);
        // The button starts collapsed; setChartTopicViewData sets the arrow again for each list it
        // lays out.
        chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_down);
        recycleBin = new RecycleBin();
        // There is one adapter per binder, created without data; bindCustomViews gives it a new
        // image list for every event.
        nineGridViewAdapter = new NineGridViewAdapter(activity, null);
        nineGridView.setOnItemClickListener(new NineGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, NewsfeedEvent event, List<NineGridImageInfo> imageDatas) {
                // event为空的情况, 先return
                if(event == null ||
                        event.mIsXiang ||
                        event.getItem() == null) {
                    return;
                }
                NewsfeedItem newsfeedItem = event.getItem();
                // The last cell opens the album only when the feed has more photos than the grid
                // holds. For example, with getMaxSize() 9 and 12 photos, tapping position 8 opens
                // the album; with 9 photos it opens the viewer on that picture.
                if (position == nineGridView.getMaxSize() - 1 && newsfeedItem.getPhotoCount() > nineGridView.getMaxSize()) {
                    //已经显示到最后一个了，而且还有更多图片，所以显示相册.
                    imageHelper.toAlbum(newsfeedItem, false);
                    Log.d(TAG, "onItemClick相册");

                } else {
                    //显示当前图片.然后显示右划的图片，合并成一个数组.
                    StatisticsManager.feedToDetailClickLog("2");
                    // Recommended feeds also submit an operation log carrying the item's button
                    // tag.
                    if (NewsfeedEvent.isRecommendFeed(newsfeedItem)) {
                        OpLog.For("Af").lp("Ba").rp(newsfeedItem.getButtonTag()).submit();
                    }
                    // The tapped cell's bitmap is handed to the application object before the
                    // photo viewer starts.
                    RenrenApplication application = (RenrenApplication) VarComponent.getRootActivity().getApplication();
                    application.setBitmap(Methods.getBitmap(view));
                    // The grid position indexes the attachment id array directly, so the grid
                    // order must match that array.
                    long photoId = newsfeedItem.getMediaIdOfAttachement()[position];
                    // The owner id falls back to the actor id when the from-id is 0, and the name
                    // falls back to the actor name when the from-name is empty. The full id array
                    // and the event's right URLs are passed so the viewer gets the whole set, not
                    // just the tapped picture.
                    NewsFeedPhotoActivity.show(VarComponent.getRootActivity(),
                            newsfeedItem.getFromId() != 0 ? newsfeedItem.getFromId() : newsfeedItem.getActorId(),
                            TextUtils.isEmpty(newsfeedItem.getFromName()) ? newsfeedItem.getActorName() : newsfeedItem.getFromName(),
                            newsfeedItem.getSourceId(),
                            newsfeedItem.getTitle(),
                            photoId,
                            0,
                            view,
                            newsfeedItem.getMediaIdOfAttachement(),
                            event.getRightUrls());
                }
            }
        });
        super.registerRecycle(nineGridView);
    }

    @Override
    protected SpannableStringBuilder getTitleText(NewsfeedEvent event) {
        // The summary text wins over the item's spannable title; the result stays null when both
        // are empty, unless the fallback below applies.
        SpannableStringBuilder builder = null;
        if (!TextUtils.isEmpty(event.getSummaryText())) {
            builder = event.getSummaryText();
        } else if (!TextUtils.isEmpty(event.getItem().getSpannableTitle())) {
            builder = event.getItem().getSpannableTitle();
        }
        // A fallback text is built from a localized format and the photo count only when no text
        // was found and the image controller is in no-image mode.
        if (TextUtils.isEmpty(builder) && mImageController.isNoImage()) {
            builder = new SpannableStringBuilder("");
            builder.append(String.format(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_more), event.getItem().getPhotoCount()));
        }
        return builder;
    }

    @Override
    protected void bindCustomViews(final NewsfeedEvent newsfeedEvent) {
        final NewsfeedItem item = newsfeedEvent.getItem();
        // The grid's tag records which item it currently shows and is rewritten only when the item
        // changes.
        if (nineGridView.getTag() != item) {
            nineGridView.setTag(item);
        }

        // The adapter gets the parsed image list together with the item's total photo count, which
        // can be larger than the list. The grid is given the adapter again on every bind.
        nineGridViewAdapter.setImageInfoList(newsfeedEvent, NineGridImageInfo.parseList(item, newsfeedEvent), item.getPhotoCount());
        nineGridView.setAdapter(nineGridViewAdapter);

        // A null or empty tip hides the tip line.
        if (TextUtils.isEmpty(newsfeedEvent.photoUploadTip)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(newsfeedEvent.photoUploadTip);
            // Items of type 1622 get no click listener here; for other types, tapping the tip
            // opens the album unless the event is mIsXiang.
            if (item.getType() != 1622) {
                tipText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newsfeedEvent.mIsXiang) {
                            return;
                        }
                        imageHelper.toAlbum(item, false);
                    }
                });
            }
        }

        // For these three event types the gift count text is hidden; this method leaves its
        // visibility unchanged for other types.
        if (newsfeedEvent.getType() == 2013 || newsfeedEvent.getType() == 4003 || newsfeedEvent.getType() == 1622) {
            giftCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the view in from fully transparent over one second, then fades it out again over five
     * seconds.
     */
    private void startAnimation(final View tipText) {
        tipText.setAlpha(0);
        tipText.setVisibility(View.VISIBLE);
        tipText.animate().alpha(1).setDuration(1000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared on the fade-out, because otherwise this callback would
                // fire again when the fade-out ends and start it once more.
                tipText.animate().alpha(0).setDuration(5000).setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The images array sets the loop length. The width and height arrays are read at the same
     * index when they are non-empty, so they must be at least as long as images; null or empty
     * arrays pass 0 to the helper.
     */
    public void setImageRegionLayout(String[] images, int[] imageWidths, int[] imageHeights) {
        maxHeight = 0;
        for (int i = 0; i < images.length; i++) {
            int imageWidth = 0;
            if (imageWidths != null && imageWidths.length > 0) {
                imageWidth = imageWidths[i];
            }
            int imageHeight = 0;
            if (imageHeights != null && imageHeights.length > 0) {
                imageHeight = imageHeights[i];
            }
            //没有左右边距时按整屏宽度计算
            ImageViewSetting imageSetting;
            // Zero left and right padding on the root view means the card spans the full screen,
            // so the helper's full-width variant is used.
            if (rootView != null && rootView.getPaddingLeft() == 0 && rootView.getPaddingRight() == 0) {
                imageSetting = imageHelper.getMultImageSetting(imageWidth, imageHeight, true);
            } else {
                imageSetting = imageHelper.getMultImageSetting(imageWidth, imageHeight);
            }

            if (imageSetting.h > maxHeight) {
                maxHeight = imageSetting.h;
            }
            //已经达到最大高度，不用再往下找了
            if (rootView != null && rootView.getPaddingLeft() == 0 && rootView.getPaddingRight() == 0) {
                if (maxHeight == Variables.screenWidthForPortrait) {
                    break;
                }
            } else {
                if (maxHeight == (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20))) {
                    break;
                }
            }
        }

        // Only the grid's width is changed, and requestLayout on the container makes the new size
        // take effect.
        ViewGroup.LayoutParams imageParams = nineGridView.getLayoutParams();
        if (rootView != null && rootView.getPaddingLeft() == 0 && rootView.getPaddingRight() == 0) {
            imageParams.width = Variables.screenWidthForPortrait;
        } else {
            imageParams.width = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(20);
        }
        imageContainer.requestLayout();
    }

    /**
     * Builds a long-press listener that opens RenrenPhotoActivity on the pressed view; for
     * mIsXiang events it returns null instead.
     */
    private View.OnLongClickListener getImageOnClickListener(final NewsfeedEvent newsfeedEvent) {
        if (newsfeedEvent.mIsXiang){
            return null;
        }
        final NewsfeedItem item = newsfeedEvent.getItem();
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //显示当前图片.然后显示右划的图片，合并成一个数组.
                StatisticsManager.feedToDetailClickLog("2");
                if (NewsfeedEvent.isRecommendFeed(item)) {
                    OpLog.For("Af").lp("Ba").rp(item.getButtonTag()).submit();
                }
                RenrenApplication application = (RenrenApplication) VarComponent.getRootActivity().getApplication();
                application.setBitmap(Methods.getBitmap(v));
                // The picture id comes from the view's tag as a Long; a null or non-Long tag is
                // caught and the id stays 0.
                long picId = 0;
                try {
                    picId = (Long) v.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RenrenPhotoActivity.show(VarComponent.getRootActivity(),
                        item.getFromId() != 0 ? item.getFromId() : item.getActorId(),
                        TextUtils.isEmpty(item.getFromName()) ? item.getActorName() : item.getFromName(),
                        item.getSourceId(),
                        item.getTitle(),
                        picId,
                        0,
                        v
                );
                // Returning true consumes the long press.
                return true;
            }
        };
    }

    /**
     * 把话题标签排成若干行：第一行放得下的直接显示，
     * 其余的依次放进可以用展开按钮控制的隐藏行里。
     */
    private void setChartTopicViewData(ArrayList<ChartTopicItem> chartTopicItems) {
        //把之前有的东西都删了
        chartTopicFirstLineStampsLayout.removeAllViews();
        // Both rows are cleared so that a reused binder keeps no views from the previous list.
        chartTopicHiddenLinesLayout.removeAllViews();

        // The expanded state is remembered by object identity. The toggle stores the list in this
        // tag, so rebinding the same list instance keeps it expanded, while any other list starts
        // collapsed.
        if (chartTopicHiddenLinesLayout.getTag() != null
                && chartTopicHiddenLinesLayout.getTag() == chartTopicItems) {
            //这个情况说明是当前已经是展开状态了（那么就应该保持展开状态）
            chartTopicHiddenLinesLayout.setVisibility(View.VISIBLE);
            chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_up);
        } else {
            chartTopicHiddenLinesLayout.setVisibility(View.GONE);
            chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_down);
        }

        // The arrow's intrinsic width is reserved in the first line's budget while the expand
        // button is needed.
        Drawable expandDrawable = RenrenApplication.getContext().getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down);
        int expandIconIntrinsicWidth = expandDrawable.getIntrinsicWidth();
        //第1行能放的下的最大宽度（除去展开按钮占用的宽度）
        int maxWidthOfFirstLineWithoutExpandAreaButtonBox = Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(20)
                - Methods.computePixelsWithDensity(20)
                - Methods.computePixelsWithDensity(15)
                - expandIconIntrinsicWidth;
        //第1行能放的下的最大宽度（不需要展开按钮时）
        int maxWidthOfFirstLineIncludingExpandAreaButtonBox = Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(20)
                - Methods.computePixelsWithDensity(20);
        //隐藏行每一行能放的下的最大宽度
        int totalAllOtherLinesHeight = Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(20)
                - Methods.computePixelsWithDensity(20);
        // Here is an example budget, assuming 20dp is 60px, 15dp is 45px and the arrow is 48px on
        // a 1080px screen. The first line then holds 867px beside the button, and 960px without it
        // or in a hidden row.
        int totalWidthRequired = 0;
        //循环结束后i是第一个没有放进第一行的话题的下标
        int i = 0;
        //这里使用while循环是因为要注意while内部有一个break
        while (i < chartTopicItems.size()) {
            // Each tag is a new pill-styled TextView. Its max width keeps even one long name
            // inside a first line that still has the button, with the text ellipsized.
            final ChartTopicItem item = chartTopicItems.get(i);
            TextView textView = new TextView(activity);
            textView.setText(item.name);
            textView.setPadding(Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6), Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6));
            textView.setTextColor(activity.getResources().getColor(R.color.vc_0_0_1_newsfeed_item_black));
            textView.setTextSize(12);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxWidth(maxWidthOfFirstLineWithoutExpandAreaButtonBox - Methods.computePixelsWithDensity(5));
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.newsfeed_chart_topic_bg);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 4 tags with either of two specific names also log a click before the
                    // tag's gather page opens.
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
            //计算之前，拿这个TextView算一下宽度
            int singleStampCurrentWidth = (int) textView.getPaint().measureText(item.name);
            // The minimum width is the measured text plus both 9dp side paddings, so the pill is
            // never narrower than its text.
            textView.setMinimumWidth(Methods.computePixelsWithDensity(9) + singleStampCurrentWidth + Methods.computePixelsWithDensity(9));
            //控制能显示下文字的总宽度
            int maxStampCurrentWidth = singleStampCurrentWidth + Methods.computePixelsWithDensity(5) + Methods.computePixelsWithDensity(9) + Methods.computePixelsWithDensity(9);

            //累加第一行已经占用的宽度
            totalWidthRequired = totalWidthRequired + maxStampCurrentWidth;
            // Each tag costs its text width plus 9dp, 9dp and a 5dp right margin. The running
            // total is checked first against the width left beside the expand button.
            if (totalWidthRequired <= maxWidthOfFirstLineWithoutExpandAreaButtonBox) {
                //可以直接放在第一行里
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, Methods.computePixelsWithDensity(5), 0);
                textView.setLayoutParams(layoutParams);
                chartTopicFirstLineStampsLayout.addView(textView);
                //当前放得下这个话题（指当前这个），那么下标+1，继续下一个话题的处理来判断它是不是能放的下
                i++;
            } else if (totalWidthRequired <= maxWidthOfFirstLineIncludingExpandAreaButtonBox && i + 1 == chartTopicItems.size()) {
                //当前这个话题是最后一个，不需要展开按钮，可以占用展开按钮的位置
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the last tag may use the button's space, since no button will be shown. For
                // example, if the third of three tags overflows the 867px budget but stays within
                // 960px, all three fit on the first line.
                layoutParams.setMargins(0, 0, Methods.computePixelsWithDensity(5), 0);
                textView.setLayoutParams(layoutParams);
                chartTopicFirstLineStampsLayout.addView(textView);
                //当前这个话题已经处理完了，当前这个话题处理完了之后，下标要+1
                i++;
                break;
            } else {
                //第一行放不下了
                break;
            }
        }

        // i is now the index of the first tag left off the first line; every tag from i onward
        // goes into the hidden rows.
        int numberOfRemainingChartTopic = chartTopicItems.size() - i;
        if (i < chartTopicItems.size()) {
            //还有剩余的话题，显示展开按钮，剩余的话题放进隐藏行里
            chartTopicExpandButton.setVisibility(View.VISIBLE);
            // Visibility, arrow and tag are switched together. The tag is what lets a later call
            // with the same list restore the expanded state.
            chartTopicExpandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chartTopicHiddenLinesLayout.getVisibility() == View.VISIBLE) {
                        chartTopicHiddenLinesLayout.setVisibility(View.GONE);
                        chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_down);
                        chartTopicHiddenLinesLayout.setTag(null);
                    } else {
                        chartTopicHiddenLinesLayout.setVisibility(View.VISIBLE);
                        chartTopicExpandButton.setImageResource(R.drawable.newsfeed_sort_arrow_up);
                        chartTopicHiddenLinesLayout.setTag(chartTopicItems);
                    }
                }
            });

            //numberOfRemainingChartTopic是个值域是大于0的数
            while (numberOfRemainingChartTopic > 0) {
                //说明还没处理完呢
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(0, Methods.computePixelsWithDensity(5), 0, 0);
                // Each pass builds one horizontal row, set 5dp below the one above, and fills it
                // until the next tag would overflow.
                LinearLayout newLine = new LinearLayout(activity);
                newLine.setLayoutParams(layoutParams);
                newLine.setOrientation(LinearLayout.HORIZONTAL);

                //hiddenLinesTotalWidthRequired是当前行已经占用的宽度
                int hiddenLinesTotalWidthRequired = 0;

                while (i < chartTopicItems.size()) {
                    //值域是[0,chartTopicItems.size()-1]
                    final ChartTopicItem item = chartTopicItems.get(i);

                    TextView textView = new TextView(activity);
                    textView.setText(item.name);
                    textView.setPadding(Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6), Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(6));
                    textView.setTextColor(activity.getResources().getColor(R.color.vc_0_0_1_newsfeed_item_black));
                    textView.setTextSize(12);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setMaxWidth(maxWidthOfFirstLineWithoutExpandAreaButtonBox - Methods.computePixelsWithDensity(5));
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.newsfeed_chart_topic_bg);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                    //计算之前，拿这个TextView算一下宽度
                    int hiddenLinesSingleStampCurrentWidth = (int) textView.getPaint().measureText(item.name);
                    //控制能显示下文字的总宽度
                    textView.setMinimumWidth(Methods.computePixelsWithDensity(9) + hiddenLinesSingleStampCurrentWidth + Methods.computePixelsWithDensity(9));
                    // This is the same per-tag cost as the first line, checked against the full
                    // inner width because hidden rows have no button.
                    int hiddenLinesSingleStampTotalWidth = hiddenLinesSingleStampCurrentWidth + Methods.computePixelsWithDensity(5) + Methods.computePixelsWithDensity(9) + Methods.computePixelsWithDensity(9);
                    hiddenLinesTotalWidthRequired = hiddenLinesTotalWidthRequired + hiddenLinesSingleStampTotalWidth;
                    //空行里至少放一个话题，过长的话题会被截断显示
                    if (hiddenLinesTotalWidthRequired <= totalAllOtherLinesHeight || newLine.getChildCount() == 0) {
                        // A tag that overflows an empty row is still placed there. So each pass
                        // advances i at least once and the outer loop always ends; the tag's text
                        // is ellipsized by its max width.
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams1.setMargins(0, 0, Methods.computePixelsWithDensity(5), 0);
                        textView.setLayoutParams(layoutParams1);
                        newLine.addView(textView);
                        //当前放得下这个话题（指当前这个），那么下标+1，继续下一个话题的处理来判断它是不是能放的下
                        i++;
                    } else {
                        //当前行放不下了
                        break;
                    }
                }

                // The count is recomputed after each row, and reaching zero ends the outer loop
                // once this row is added.
                numberOfRemainingChartTopic = chartTopicItems.size() - i;
                chartTopicHiddenLinesLayout.addView(newLine);

            }
        } else {
            //所有话题都放在第一行了，不需要展开按钮
            chartTopicExpandButton.setVisibility(View.GONE);
            // Removing the listener keeps a reused button from toggling rows left over from a
            // previous list.
            chartTopicExpandButton.setOnClickListener(null);
        }
    }
}
