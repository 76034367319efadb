/*
 * Handles taps and horizontal slides relayed by the live room's touch-handling layout, acting on
 * the shared BaseLiveRoomFragment's public fields. Each tap or slide first dismisses whatever
 * input UI is up: an open soft keyboard, or else the emotion panel. Only when neither is up does a
 * tap reach the like button, or a slide toggle the room's overlay views. The fragment's visibility
 * flag is the shared state that keeps the show and hide animations from repeating.
 */
package com.obvadex.renren.android.live;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.live.view.TouchEventHandleFrameLayout;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.loginB.LoginUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;

public class SlipLogicForLiveVideo implements TouchEventHandleFrameLayout.TouchEventHandleListener {


    public BaseLiveRoomFragment baseLiveRoomFragment;

    public SlipLogicForLiveVideo(BaseLiveRoomFragment baseLiveRoomFragment) {
        this.baseLiveRoomFragment = baseLiveRoomFragment;
    }

    @Override
    public void likeClickLogic(MotionEvent motionEvent) {

        // Defocusing the comment field along with hiding the keyboard keeps the field from
        // immediately taking focus and reopening it.
        if (baseLiveRoomFragment.isSoftInputOpen) {
            baseLiveRoomFragment.hideSoftInput();
            baseLiveRoomFragment.commentText.setFocusableInTouchMode(false);
            baseLiveRoomFragment.commentText.setFocusable(false);
            baseLiveRoomFragment.commentText.clearFocus();
        } else if (baseLiveRoomFragment.isEmotionHide) {
            baseLiveRoomFragment.isEmotionHide = false;
            baseLiveRoomFragment.closeInputEvent();

        } else {
            if (baseLiveRoomFragment.likeOnTouchListener != null) {
                // A user who is not logged in with login type 2 gets the visitor login popup at
                // the bottom of the screen instead of a like.
                if (!SettingManager.getInstance().isLogin() && LoginUtils.getLoginType() == 2) {
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(baseLiveRoomFragment.mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT,
                            1, 0, "other");
                    visitorUnLoginPW.showAtLocation(baseLiveRoomFragment.view, Gravity.BOTTOM, 0, 0);
                } else {
                    // Passes the original event to the like listener, which times the press from
                    // the keyDownTime set on ACTION_DOWN.
                    baseLiveRoomFragment.likeOnTouchListener.onTouch(baseLiveRoomFragment.likeButton, motionEvent);
                }
            }

        }
    }

    @Override
    public void rightSlipLogic(boolean isSlipRight) {
        originalOnTouchListener(isSlipRight);
    }

    @Override
    public void likeRequiredInActionDown() {
        if (baseLiveRoomFragment.likeOnTouchListener != null) {
            // Stamps the press start so the like listener can measure how long the finger stays
            // down.
            baseLiveRoomFragment.likeOnTouchListener.keyDownTime = System.currentTimeMillis();
        }
    }

    /**
     * Uses the same dismissal order as the tap path, so a slide only toggles overlays when no
     * input UI is open.
     */
    public void originalOnTouchListener(boolean isSlipRight) {
        if (baseLiveRoomFragment.isSoftInputOpen) {
            baseLiveRoomFragment.hideSoftInput();
            baseLiveRoomFragment.commentText.setFocusableInTouchMode(false);
            baseLiveRoomFragment.commentText.setFocusable(false);
            baseLiveRoomFragment.commentText.clearFocus();
        } else if (baseLiveRoomFragment.isEmotionHide) {
            baseLiveRoomFragment.isEmotionHide = false;
            baseLiveRoomFragment.closeInputEvent();

        } else {
            viewShowAndDismissControl(isSlipRight);
        }
    }

    public void viewShowAndDismissControl(boolean isSlipRight) {
        // Sliding right hides the overlays only while they are visible, and sliding left shows
        // them only while they are hidden. A repeated slide in the same direction does nothing, so
        // an animation never runs twice.
        if (isSlipRight && baseLiveRoomFragment.isVisiable) {
            AnimationUtil.addMissingAnimationList(baseLiveRoomFragment.animationViews);
            baseLiveRoomFragment.isVisiable = false;
            baseLiveRoomFragment.isShowSth(baseLiveRoomFragment.isVisiable);
        } else if (!isSlipRight && !baseLiveRoomFragment.isVisiable) {
            AnimationUtil.addComingAnimationList(baseLiveRoomFragment.animationViews);
            baseLiveRoomFragment.isVisiable = true;
            baseLiveRoomFragment.isShowSth(baseLiveRoomFragment.isVisiable);
        }
    }

    /**
     * Returns true when an overlay should claim the touch: a visible outer layout, gift mall or
     * comment fragment. For video on demand the check stops there and returns false. Otherwise a
     * showing game guide also counts.
     */
    private boolean filtrateView() {
        if (baseLiveRoomFragment.mOuterLayout != null && baseLiveRoomFragment.mOuterLayout.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (baseLiveRoomFragment.liveGiftMallFragment != null && baseLiveRoomFragment.liveGiftMallFragment.getFragmentVisible()) {
            return true;
        }
        if (baseLiveRoomFragment.commentFragment != null && baseLiveRoomFragment.commentFragment.isVisible()) {
            return true;
        }
        if (baseLiveRoomFragment.isVod) {
            return false;
        }
        if (baseLiveRoomFragment.mGameViewHelper != null
                && baseLiveRoomFragment.mGameViewHelper.mLayerUtils != null
                && baseLiveRoomFragment.mGameViewHelper.mLayerUtils.isShowingGameGuide()) {
            return true;
        }

        return false;
    }
}
