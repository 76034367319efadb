/*
 * Abstract view control for a popularity card whose layout comes from the subclass. findViews
 * looks up the child views and queues a resize that makes the main picture square; it must run
 * before updateUi, which uses those fields. updateUi binds a PopularityPopStarModel, setting the
 * head image, the popular badge, a type icon and click targets chosen by ugcType. Helpers format
 * popularity counts with k, m and b suffixes and read view positions on screen.
 */
package com.obvadex.renren.android.newsfeed;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.newsfeed.model.PopularityPopStarModel;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CommonViewControl;

public abstract class NewsfeedBasePopStarViewCtrl extends CommonViewControl {

    public abstract int getLayoutResId();

    public final String TAG = "NewsfeedBasePopStarViewCtrl";
    protected AutoAttachRecyclingImageView mMainPictureIv;
    protected RoundedImageView mStarUserImgIv;
    protected TextView mStarUserNameTv;
    protected ImageView mStarUserStatusIv;
    protected View.OnClickListener mPopStarUserClickListener;
    protected ImageView mPicTypeIcon;

    /**
     * Thresholds used by computePopularityDisplayStrs: 1,000, then 1,000,000, then 1,000,000,000.
     */
    public final long ONE_THOUSAND = 1 * 1000;
    public final long ONE_MILLION = ONE_THOUSAND * ONE_THOUSAND;
    public final long ONE_BILLION = ONE_MILLION * ONE_THOUSAND;

    /**
     * Taken together, these margins take 40 dp of pixels from the screen width when the picture is
     * sized.
     */
    private final int LEFT_MARGIN = Methods.computePixelsWithDensity(15);
    private final int RIGHT_MARGIN = Methods.computePixelsWithDensity(15);
    private final int DIVIDE = Methods.computePixelsWithDensity(10);

    @Override
    protected void findViews() {
        super.findViews();
        mMainPictureIv = (AutoAttachRecyclingImageView) mViewRoot.findViewById(R.id.main_picture_iv);
        // Queued only after mMainPictureIv is looked up, so the runnable sees the view.
        initPicParam();
        mStarUserImgIv = (RoundedImageView) mViewRoot.findViewById(R.id.star_user_img_iv);
        mStarUserNameTv = (TextView) mViewRoot.findViewById(R.id.star_user_name_tv);
        mStarUserStatusIv = (ImageView) mViewRoot.findViewById(R.id.star_user_type_iv);
        mPicTypeIcon = (ImageView) mViewRoot.findViewById(R.id.pic_type);
    }

    private void initPicParam() {
        // The Handler is bound to the calling thread's Looper, and the resize runs 5 ms later.
        // Width is the portrait screen width minus the margins, and height is set equal to it. For
        // example, at 1080 px and density 3: 1080 - 45 - 45 - 30 = 960, giving a 960 by 960
        // square. The cast requires the picture's parent to be a RelativeLayout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMainPictureIv != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainPictureIv.getLayoutParams();
                    params.width = Variables.screenWidthForPortrait - LEFT_MARGIN - RIGHT_MARGIN - DIVIDE;
                    params.height = params.width;
                    mMainPictureIv.setLayoutParams(params);
                }
            }
        }, 5);
    }


    public void updateUi(final PopularityPopStarModel model) {
        LoadOptions options = new LoadOptions();
        // The default head image is shown while loading and also on failure.
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        mStarUserImgIv.loadImage(model.popStarImageUrl, options, null);

        if (model.isPopStarUserPopular) {
            mStarUserStatusIv.setImageResource(R.drawable.common_s_icon_32_32_without_white_circle);
            mStarUserStatusIv.setVisibility(View.VISIBLE);
        } else {
            mStarUserStatusIv.setVisibility(View.GONE);
        }
        // For types 1 and 2 the icon comes from decodePicType: 1 shows the gif icon, 2 the
        // long-picture icon, anything else hides it. Type 3 always shows the video icon, and other
        // types hide it.
        switch (model.ugcType) {
            case 1:
            case 2:
                if (decodePicType(model.contentPictureUrl, model.picWidth, model.picHeight) == 1) {
                    mPicTypeIcon.setVisibility(View.VISIBLE);
                    mPicTypeIcon.setImageResource(R.drawable.hot_pic_gif_type_icon);
                } else if (decodePicType(model.contentPictureUrl, model.picWidth, model.picHeight) == 2) {
                    mPicTypeIcon.setVisibility(View.VISIBLE);
                    mPicTypeIcon.setImageResource(R.drawable.hot_pic_long_pic_icon);
                } else {
                    mPicTypeIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                mPicTypeIcon.setVisibility(View.VISIBLE);
                mPicTypeIcon.setImageResource(R.drawable.hot_pic_video_type_icon);
                break;
            default:
                mPicTypeIcon.setVisibility(View.GONE);
                break;
        }
        View.OnClickListener contentClickListener = null;
        // Type 1 opens the photo comment page, 2 the blog comment page and 3 the short video
        // comment page; each logs the same event.
        switch (model.ugcType) {
            case 1:
                contentClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoCommentFragment.show(VarComponent.getCurrentActivity(), model.popStarName, model.popStarUid,
                                model.contentFeedId, -1);
                        OpLog.For("Ao").lp("Ab").submit();
                    }
                };
                break;
            case 2:
                contentClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BlogCommentFragment.show(VarComponent.getCurrentActivity(), model.popStarName,
                                model.popStarUid, model.contentFeedId, model.contentText, -1);
                        OpLog.For("Ao").lp("Ab").submit();
                    }
                };
                break;
            case 3:
                contentClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShortVideoCommentFragment.show(VarComponent.getCurrentActivity(), model.contentFeedId,
                                model.popStarUid, model.popStarName, -1);
                        OpLog.For("Ao").lp("Ab").submit();
                    }
                };
                break;
        }
        // Types other than 1 to 3 set no listener, so the root's listener from an earlier model
        // is cleared.
        if (contentClickListener != null) {
            mViewRoot.setOnClickListener(contentClickListener);
        } else {
            mViewRoot.setOnClickListener(null);
        }
        // A new listener is built on every bind and shared by the head image and the name, so both
        // open the same profile.
        mPopStarUserClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileFragment2016.show(VarComponent.getCurrentActivity(), model.popStarName, model.popStarUid);
                //人气榜观察
                OpLog.For("Hc").lp("NEWSFEEDPOPULARITY").submit();
            }
        };
        mStarUserImgIv.setOnClickListener(mPopStarUserClickListener);
        mStarUserNameTv.setOnClickListener(mPopStarUserClickListener);
    }


    /**
     * 处理popularity，并转换为需要的长度格式
     *
     * @param popularity
     */
    protected String[] computePopularityDisplayStrs(long popularity) {
        // Returns {number, suffix}. For example, 999 gives {"999", ""}, 1,500 gives {"1.5", "k"}
        // and 2,000,000 gives {"2", "m"}. Negative values fall into the first branch unchanged.
        String[] displayStrs = {"0", ""};
        if (popularity < ONE_THOUSAND) {
            displayStrs[0] = String.valueOf(popularity);
            displayStrs[1] = "";
        } else if (popularity < ONE_MILLION) {
            displayStrs[0] = divideNumForMajorPart(popularity, ONE_THOUSAND);
            displayStrs[1] = "k";
        } else if (popularity < ONE_BILLION) {
            displayStrs[0] = divideNumForMajorPart(popularity, ONE_MILLION);
            displayStrs[1] = "m";
        } else {
            displayStrs[0] = divideNumForMajorPart(popularity, ONE_BILLION);
            displayStrs[1] = "b";
        }
        return displayStrs;
    }


    /**
     * 获取popularity的主体部分，保留小数点后一位
     *
     * @param popularity
     * @param unitValue
     */
    protected String divideNumForMajorPart(long popularity, long unitValue) {
        // Truncates rather than rounds, keeping one decimal place. For example, 1,560 with unit
        // 1,000: the dividend is 100, 1560 / 100 = 15, minor is 5 and major is 1, giving "1.5".
        // For 1,049 the quotient is 10, so minor is 0 and the result is "1".
        long dividend = unitValue / 10;
        long minorPart = (popularity / dividend) % 10;
        long majorPart = (popularity / dividend) / 10;
        String ret = null;
        if (minorPart == 0) {
            ret = String.valueOf(majorPart);
        } else {
            ret = String.format("%d.%d", majorPart, minorPart);
        }
        return ret;
    }

    /**
     * 判断图片类型
     *
     * @param contentPictureUrl
     * @param picWidth
     * @param picHeight
     */
    private int decodePicType(String contentPictureUrl, int picWidth, int picHeight) {
        // The gif test matches the lowercase extension only. An image counts as long when its
        // height exceeds 4/3 of its width: 300x500 gives 1200 < 1500, so 2, while 300x400 gives
        // 1200 < 1200, which is false, so 0.
        if (contentPictureUrl.endsWith(".gif")) {
            //gif
            return 1;
        } else if (picWidth * 4 < picHeight * 3) {
            //长图
            return 2;
        } else {
            return 0;
        }
    }

    public void getViewLocationOnScreen(int viewId, int[] positionOnScreen) {
        // Writes only when the array has length 2 and the view exists; otherwise the array is left
        // as the caller passed it.
        if (positionOnScreen != null && positionOnScreen.length == 2
                && mViewRoot != null && (mViewRoot.findViewById(viewId) != null)) {
            mViewRoot.findViewById(viewId).getLocationOnScreen(positionOnScreen);
        }
    }

    public void getPopularityValueTvLocationOnScr(int[] positionOnScreen) {
        getViewLocationOnScreen(R.id.total_popularity_tv, positionOnScreen);
    }

}
