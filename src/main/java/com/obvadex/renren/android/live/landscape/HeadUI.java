/*
 * Adjusts the live room header when the screen turns. It moves the stayForMove gift strip between
 * the portrait and landscape gift parents and changes its background to match. It also shifts the
 * watermark's top margin and toggles the activity, gift and mount views. In portrait, the notice
 * layout follows isNoticeViewShowing, which the owner pushes through initIsNoticeShowState before
 * each switch. Each switch sets isPortrait, then calls showOrHide, then the matching adjust.
 */
package com.obvadex.renren.android.live.landscape;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

public class HeadUI extends BodyUI {


    private LinearLayout stayForMove;
    /** 营销平台显示父控件-横屏*/
    private LinearLayout mLandscapeGiftLayout;
    /** 营销平台显示父控件-竖屏*/
    private LinearLayout mPortraitGiftLayout;
    //名片
    private View mNameCard;
    /** 水印*/
    private RelativeLayout mWatermarking;
    //主播公告
    private View mNoticeLayout;
    //推荐活动
    private View mActivityInfoLayout;
    public boolean isNoticeViewShowing = false;
    /** 头部坐骑图片控件*/
    private RelativeLayout mPortraitMountLayout;


    public HeadUI() {

    }

    /**
     * watermarking must be non-null, since the activity layout is looked up inside it. The other
     * views are found in frameLayout and may be null, which the later null checks tolerate.
     */
    public HeadUI(FrameLayout frameLayout,View nameCard,RelativeLayout watermarking,View noticeLayout) {
        stayForMove = (LinearLayout) frameLayout.findViewById(R.id.stayForMoveGift);
        mLandscapeGiftLayout = (LinearLayout) frameLayout.findViewById(R.id.landscape_gift_layout);
        mPortraitGiftLayout = (LinearLayout) frameLayout.findViewById(R.id.gift_layout);

        
        mNameCard = nameCard;
        mWatermarking = watermarking;
        mNoticeLayout = noticeLayout;
        mActivityInfoLayout = watermarking.findViewById(R.id.live_activity_layout);


        mPortraitMountLayout = (RelativeLayout) frameLayout.findViewById(R.id.live_room_mount);

    }
    /**
     * 初始化是否公告显示状态 (横、竖屏切换时)
     *
     * @param isNoticeViewShowing
     */
    public void initIsNoticeShowState(boolean isNoticeViewShowing) {
        this.isNoticeViewShowing = isNoticeViewShowing;
    }

    @Override
    public void switch2Landscape() {
        isPortrait = false;
        showOrHide();
        landscapeUIAdjust();

    }

    @Override
    public void switch2Portrait() {
        isPortrait = true;
        showOrHide();
        portraitUIAdjust();

    }

    @Override
    public void portraitUIAdjust() {
        if (mWatermarking != null){
            // Fresh FrameLayout params replace the old ones, so the watermark's parent is expected
            // to be a FrameLayout. Portrait puts it computePixelsWithDensity(95) from the top and
            // landscape uses 25, both right aligned.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Methods.computePixelsWithDensity(95);
            layoutParams.gravity = Gravity.RIGHT;
            mWatermarking.setLayoutParams(layoutParams);
        }

        if(mLandscapeGiftLayout != null && stayForMove != null){
            // Taking the strip out of the other parent first means the parent check below only
            // decides whether it is already here. This avoids adding a view that still has a
            // parent, which Android rejects.
            mLandscapeGiftLayout.removeView(stayForMove);
        }
        if(mPortraitGiftLayout != null && stayForMove != null && stayForMove.getParent() != mPortraitGiftLayout){
            // The background changes only when the strip actually moves. In landscape it becomes
            // transparent.
            stayForMove.setBackgroundResource(R.drawable.live_star_bg);
            mPortraitGiftLayout.addView(stayForMove);
        }

    }

    @Override
    public void landscapeUIAdjust() {
        if (mWatermarking != null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Methods.computePixelsWithDensity(25);
            layoutParams.gravity = Gravity.RIGHT;
            mWatermarking.setLayoutParams(layoutParams);
        }

        if(mPortraitGiftLayout != null && stayForMove != null){
            mPortraitGiftLayout.removeView(stayForMove);
        }
        if(mLandscapeGiftLayout != null && stayForMove != null && stayForMove.getParent() != mLandscapeGiftLayout){
            stayForMove.setBackgroundResource(R.drawable.transparent);
            mLandscapeGiftLayout.addView(stayForMove);
        }

    }

    @Override
    public void recordViewState() {

    }

    @Override
    public void restoreViewState() {

    }


    @Override
    public void showOrHide() {
        if (isPortrait){
            show(mActivityInfoLayout);
            show(mPortraitGiftLayout);
            hide(mLandscapeGiftLayout);
            show(mPortraitMountLayout);
            // The notice follows the pushed flag only in portrait. The landscape branch leaves the
            // notice layout as it was.
            if (isNoticeViewShowing){
                show(mNoticeLayout);
            }else {
                hide(mNoticeLayout);
            }
        }else {
            hide(mActivityInfoLayout);
            hide(mPortraitGiftLayout);
            show(mLandscapeGiftLayout);
            hide(mPortraitMountLayout);
        }
    }
}
