/*
 * Newsfeed insert for a points-reward video ad. The constructor takes the first IntegralVideoData
 * from the feed item. Only when that data exists does it build the delete menu listener and the
 * click listeners; otherwise they all stay null and binding returns without touching the holder.
 * setIntegralVideoLayoutData fills a BrandAdHolder and attaches those prebuilt listeners. Head,
 * description, image and play-button clicks each send a report with their own code and open
 * IntegralVideoView, while a title-bar click only reports.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.IntegralVideoData;
import com.obvadex.renren.android.newsfeed.insert.ui.IntegralVideoView;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class IntegralVideo extends NewsfeedEvent {

    /**
     * Feed's list of integral video records; only its first element is used.
     */
    private ArrayList<IntegralVideoData> integralVideoList;
    /**
     * Set only when the list is non-empty; null makes every bind a no-op.
     */
    private IntegralVideoData integralVideoData;

    /**
     * Listeners built once per item in the init methods and reassigned to whichever holder is
     * bound.
     */
    private View.OnClickListener adTitleBarClickListener = null;
    private View.OnClickListener adHeadLayoutClickListener = null;
    private View.OnClickListener adMoreMenuClickListener = null;
    private View.OnClickListener adDescriptionClickListener = null;
    private View.OnClickListener adContentImgListener = null;

    public IntegralVideo(NewsfeedItem feed, MiniPublishFragment fragment) {
        super(feed, fragment);
        initInsertData(feed);
    }

    private void initInsertData(NewsfeedItem feed) {
        integralVideoList = feed.getIntegralVideoData();
        // A null or empty list returns before any listener is created.
        if (integralVideoList == null || integralVideoList.size() <= 0) {
            return;
        }

        integralVideoData = integralVideoList.get(0);
        initMenuListener();
        initContentListener();
    }

    public void setIntegralVideoLayoutData(final BrandAdHolder holder) {
        // Without data the recycled holder keeps its previous contents.
        if (integralVideoData == null) {
            return;
        }
        holder.brandAdTitle.setText(mItem.getTitle());
        LoadOptions options = new LoadOptions();
        // Avatar shows common_default_head both while loading and on failure.
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;

        holder.brandAdHeadImg.loadImage(integralVideoData.adHeadImgUrl, options, null);

        // Brand name is hidden and the integral name shown on every bind, which resets a recycled
        // holder that had the opposite visibility.
        holder.brandAdName.setVisibility(View.GONE);
        holder.brandAdIntegralName.setVisibility(View.VISIBLE);

        holder.brandAdIntegralName.setText(integralVideoData.integralVideoName);
        holder.brandAdDescription.setText(integralVideoData.integralVideoDescription);

        // The image view's tag holds the URL it last loaded; if that differs, the old thumbnail is
        // cleared to the default image before the new load.
        if (holder.brandAdImg.getTag() != null && holder.brandAdImg.getTag() instanceof String) {
            String currentUrl = holder.brandAdImg.getTag() + "";
            if (!integralVideoData.videoThumbnailUrl.equals(currentUrl)) {
                holder.brandAdImg.setImageResource(R.drawable.vc_0_0_1_newsfeed_image_default);
            }
        }
        // Stores the current URL so the next bind can compare against it.
        holder.brandAdImg.setTag(integralVideoData.videoThumbnailUrl);
        LoadOptions imgOptions = new LoadOptions();
        ViewGroup.LayoutParams lp = holder.brandAdImg.getLayoutParams();
        // Decode width is the screen width minus 20dp, and the height is three quarters of that:
        // 1080px at density 3 gives 1080 - 60 = 1020, then 765.
        int width = (int) (Variables.screenWidthForPortrait - DisplayUtil.dip2px(20));
        int height = width * 3 / 4;
        // The view itself matches its parent's width; the computed width only sets the decode
        // size.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;

        holder.brandAdImg.setLayoutParams(lp);

        imgOptions.setSize(width, height);
        imgOptions.animationForAsync = true;
        imgOptions.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        imgOptions.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        holder.brandAdImg.loadImage(integralVideoData.videoThumbnailUrl, imgOptions,null);

        holder.brandAdTitleIcon.setImageResource(R.drawable.feed_ic_guanggao_deng);


        // A score of 0 hides the label; a score of 50 shows 50 followed by a fixed suffix.
        if (integralVideoData.appGetScore != 0) {
            holder.integralVideoCount.setVisibility(View.VISIBLE);
            holder.integralVideoCount.setText(String.valueOf(integralVideoData.appGetScore) + "积分");
        } else {
            holder.integralVideoCount.setVisibility(View.GONE);
        }

        // Action layout is hidden and the play button shown, so the row reads as a video.
        holder.brandAdActionLayout.setVisibility(View.GONE);
        holder.videoPlay.setVisibility(View.VISIBLE);

        holder.brandAdTitleBarLayout.setOnClickListener(adTitleBarClickListener);
        holder.brandAdHeadLayout.setOnClickListener(adHeadLayoutClickListener);
        holder.brandAdDescription.setOnClickListener(adDescriptionClickListener);

        holder.brandAdImg.setOnClickListener(adContentImgListener);
        // Image and play button share one listener, so both report with the same code.
        holder.videoPlay.setOnClickListener(adContentImgListener);
    }

    /**
     * Registers delete under ACTION_DELETE and builds a dialog listener that maps row 0 to it, as
     * in BrandVideo.
     */
    private void initMenuListener() {
        mMenuActionMap.put(ACTION_DELETE, getInsertNewsDeleteOnclick(mItem));
        final LinkedHashMap<String, View.OnClickListener> moreMenuMap = getMenuActionMap();
        adMoreMenuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] menuNames = { ACTION_DELETE };
                AdapterView.OnItemClickListener listener =
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Rows past the one-name array are ignored.
                                if (position < menuNames.length) {
                                    moreMenuMap.get(menuNames[position])
                                            .onClick(view);
                                }
                            }
                        };
                final int[] mSelectedMenu = new int[] { 0 };
                new RenrenConceptDialog.Builder(mFragment.getActivity())
                        .setItems(menuNames,
                                listener,
                                mSelectedMenu).create().show();
            }
        };
    }

    /**
     * Title-bar reports pass "0" as the id; the other three pass the data's id with codes 1, 2 and
     * 3.
     */
    private void initContentListener() {
        adTitleBarClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(),
                        String.valueOf(0), 0, 0, 3);
            }
        };

        adHeadLayoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // integralVideoData is read at click time; these listeners exist only when it was
                // set in initInsertData.
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(),
                        String.valueOf(integralVideoData.id), 1, 1, 3);

                showVideo();
            }
        };

        adDescriptionClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(),
                        String.valueOf(integralVideoData.id), 2, 1, 3);

                showVideo();
            }
        };

        adContentImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(),
                        String.valueOf(integralVideoData.id), 3, 1, 3);
                showVideo();
            }
        };

    }

    /**
     * Opens the video view in the root activity, passing along the click-report URL and creative
     * id.
     */
    private void showVideo() {
        IntegralVideoView.show(VarComponent.getRootActivity(), integralVideoData, mItem.getSsClickUrl(), mItem.getCreativeId());
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Selects the integral-video insert layout for this row.
        return NewsfeedTemplate.INSERT_INTEGRAL_VIDEO;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // This item produces no spannable title; callers get null.
        return null;
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long requestTime) {

    }

}
