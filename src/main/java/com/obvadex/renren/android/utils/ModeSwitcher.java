/*
 * Overlays a night-mode layer on the activity window's root view and animates sun and moon icons
 * when switching between day and night. A three-finger vertical swipe in
 * dispatchTouchEventForSwitchDayNight flips the stored night setting. switchModeBetweenDayAndNight
 * then reads that setting, attaches or fades out the overlay, and broadcasts the new state. The
 * overlay views, the cached animations and a pending delayed-removal runnable are fields shared by
 * all methods. For that reason a new night switch or updateNightModeStatus first cancels the
 * pending removal and detaches the old views before adding new ones.
 */
package com.obvadex.renren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.setting.CommonSettingFragment;
import com.obvadex.renren.android.settingManager.SettingManager;

/**
 * 日夜间模式切换器
 */
public class ModeSwitcher {

    /**
     * 多指手势夜间模式切换判断线
     */
    private static final int FLIP_VERTICAL = Methods.computePixelsWithDensity(80);
    /**
     * 夜间模式相关view
     */
    private ImageView mMoonIcon;
    private ImageView mSunIcon;
    /**
     * 夜间模式View
     */
    private View mNightModeView;
    /**
     * 白天 黑夜模式切换动画view
     */
    private View mNightModeSwitchAnimView;
    /**
     * 白天 黑夜模式切换动画
     */
    private Animation mNightViewAppearAnim;
    private Animation mNightViewDisappearAnim;
    private Animation mSunAppearAnim;
    private Animation mSunDisappearAnim;
    private Animation mMoonAppearAnim;
    private Animation mMoonDisappearAnim;

    /**
     * Handler and runnable of the delayed removal scheduled by changeToDayMode. They are kept so
     * that a later night switch or removeViews can cancel it before it detaches views that were
     * just re-added.
     */
    private Handler mNightModeHandler;
    private Runnable mNightModeRunnable;

    /**
     * Activity whose window root hosts the overlay and which sends the mode broadcast; views and
     * animations are created lazily on the first switch.
     */
    private Activity mActivity;
    /**
     * 多指手势（3指）记录滑动起始位置。仅用于夜间模式切换。
     */
    private float multi_down_y_1;
    private float multi_down_y_2;
    private float multi_down_y_3;

    public ModeSwitcher(Activity activity) {
        mActivity = activity;
    }
    /**
     * 多指手势监听，用于切换白天 夜间模式
     */
    public void dispatchTouchEventForSwitchDayNight(MotionEvent event) {
        event.getAction();
        // Only events with exactly three pointers are considered. At ACTION_POINTER_UP the lifting
        // finger is still counted, so lifting one of three fingers arrives here with count 3 and
        // all three positions readable.
        if (event.getPointerCount() == 3) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Start positions are stored by pointer index 0 to 2, not by pointer id.
                    multi_down_y_1 = event.getY(0);
                    multi_down_y_2 = event.getY(1);
                    multi_down_y_3 = event.getY(2);
                    Methods.logInfo("Quill", "multi_down_y_3   " + multi_down_y_1 + "multi_down_y_3      " + multi_down_y_2 + "multi_down_y_3   " + multi_down_y_3);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Positions are read again by index at lift time. Only finger 0's signed
                    // movement sets the direction; the other two count only by the size of their
                    // movement.
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);
                    float y3 = event.getY(2);
                    //这里指手指离开屏幕时滑动总偏移量绝对值
                    float vertical_1 = Math.abs(y1 - multi_down_y_1);
                    float vertical_2 = Math.abs(y2 - multi_down_y_2);
                    float vertical_3 = Math.abs(y3 - multi_down_y_3);
                    //手指滑动方向
                    int flag = y1 - multi_down_y_1 > 0 ? 1 : 0; // 1 -> 向下  0 -> 向上
                    //三指滑动偏移量必须都大于阈值
                    if (vertical_1 >= FLIP_VERTICAL && vertical_2 >= FLIP_VERTICAL
                            && vertical_3 >= FLIP_VERTICAL) {
                            //当前是夜间模式，下滑时切换成白天
                            if(SettingManager.getInstance().getNightModeStatus() && flag == 1){
                                // Example: finger 0 moves from y 100 to 220, so flag is 1
                                // (downward). If all three offsets reach FLIP_VERTICAL and night
                                // mode is on, the setting is cleared first, because
                                // switchModeBetweenDayAndNight reads it to choose the direction.
                                SettingManager.getInstance().setNightModeStatue(false);
                                switchModeBetweenDayAndNight();
                            }else if(!SettingManager.getInstance().getNightModeStatus() && flag == 0){
                                // An upward swipe in day mode stores night mode before switching;
                                // a swipe in the direction matching the current mode changes
                                // nothing.
                                SettingManager.getInstance().setNightModeStatue(true);
                                switchModeBetweenDayAndNight();
                            }
                    }
                    break;
            }
        }
    }
    /**
     * 按当前设置的模式切换到黑夜或白天模式，并发送切换广播
     */
    public void switchModeBetweenDayAndNight() {
        if (mActivity == null) {
            return;
        }
        // The direction comes from the stored setting, so callers must update SettingManager
        // before calling this.
        if (SettingManager.getInstance().getNightModeStatus()) {
            changeToNightMode();
        } else {
            changeToDayMode();
        }
        //发送切换日夜间模式广播
        Intent intent = new Intent(CommonSettingFragment.Common_Setting_DayNight_Switch);
        // The "type" extra carries the same boolean, true for night.
        intent.putExtra("type",SettingManager.getInstance().getNightModeStatus());
        // The broadcast is sent even when the change method altered no views, for example day mode
        // with no overlay held.
        mActivity.sendBroadcast(intent);
    }

    /**
     * 相当于把蒙板view加在最底层的ViewGroup上，再将此效果进行图片动画选着的蒙板，即可实现灰色蒙板
     * 旋转的效果
     */
    private void changeToNightMode() {
        if (mActivity == null) {
            return;
        }
        // Overlay views are added to the decor view's root after its existing children, so they
        // draw above the activity content.
        ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
        if (mNightModeView == null && mNightModeSwitchAnimView == null) {
            //do nothing now
        }else {
            // An overlay may still be held, for example from a day switch whose delayed removal
            // has not fired. In that case the removal is cancelled and the old views are detached
            // and dropped.
            if (mNightModeHandler != null){
                mNightModeHandler.removeCallbacks(mNightModeRunnable);
            }
            if (mNightModeView != null) {
                mNightModeView.setVisibility(View.INVISIBLE);
            }
            viewGroup.removeView(mNightModeView);
            viewGroup.removeView(mNightModeSwitchAnimView);
            mNightModeView = null;
            mNightModeSwitchAnimView = null;
            mNightModeHandler = null;
            mNightModeRunnable = null;
        }
        // Both view fields are null at this point, so initNightViews always inflates fresh overlay
        // views here.
        initNightViews();
        initAnims();

        viewGroup.addView(mNightModeView);
        viewGroup.addView(mNightModeSwitchAnimView);
        // Sun out, moon in and overlay in are all started together, after both views are attached.
        mSunIcon.startAnimation(mSunDisappearAnim);
        mMoonIcon.startAnimation(mMoonAppearAnim);
        mNightModeView.startAnimation(mNightViewAppearAnim);
    }

    private void changeToDayMode() {
        Log.d("Orion","切换为白天模式");
        if (mActivity == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
        // Day mode needs an attached overlay to animate away; with none held, nothing is done.
        if (mNightModeView == null || mNightModeSwitchAnimView == null || rootView == null) {
            //do nothing now
        } else {
            initAnims();
            mSunIcon.startAnimation(mSunAppearAnim);
            mMoonIcon.startAnimation(mMoonDisappearAnim);
            mNightModeView.startAnimation(mNightViewDisappearAnim);
            // Removal is deferred 1900 ms with postDelayed, so the overlay stays attached while
            // the disappear animations start. The Handler binds to the calling thread's looper.
            mNightModeHandler = new Handler();
            mNightModeRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("Orion::","移除");
                    ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
                    mNightModeView.setVisibility(View.INVISIBLE);
                    rootView.removeView(mNightModeView);
                    rootView.removeView(mNightModeSwitchAnimView);
                    // The runnable clears the view fields but leaves mNightModeHandler and
                    // mNightModeRunnable set, so a later cancel only removes a callback that has
                    // already run.
                    mNightModeView = null;
                    mNightModeSwitchAnimView = null;
                }
            };
            mNightModeHandler.postDelayed(mNightModeRunnable,1900);
        }
    }

    /**
     * 根据当前是处于\黑夜模式下，更新rootView后，对涂层进行更新
     * @param isNight 是否为夜间模式
     */
    public void updateNightModeStatus(boolean isNight){
        if (mActivity == null){
            return;
        }
        //将原本的蒙层移除
        removeViews(mActivity);
        ViewGroup rootView = (ViewGroup)mActivity.getWindow().getDecorView().getRootView();
        // Night mode attaches fresh overlay views at once, with no animation started, unlike
        // changeToNightMode; initAnims still preloads the animations for later switches.
        if (isNight){
            Log.d("Orion::","当前是夜间模式");
            //将当前页面添加蒙板
            initNightViews();
            initAnims();
            rootView.addView(mNightModeView);
            rootView.addView(mNightModeSwitchAnimView);
        }else {
            Log.d("Orion::","当前是白天模式");
            if (mNightModeView == null || mNightModeSwitchAnimView == null || rootView == null) {
                //do nothing now
            } else {
                rootView.removeView(mNightModeView);
                rootView.removeView(mNightModeSwitchAnimView);
                mNightModeView = null;
            }
        }
    }

    /**
     * Cancels any pending day-mode removal, detaches the overlay views from this activity's root
     * and clears the fields. Does nothing when no overlay is held.
     */
    private void removeViews(Activity activity){
        if (mNightModeHandler != null) {
            mNightModeHandler.removeCallbacks(mNightModeRunnable);
            mNightModeHandler = null;
            mNightModeRunnable = null;
        }
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        if (mNightModeView != null && rootView != null) {
            rootView.removeView(mNightModeView);
            mNightModeView = null;
        }
        if (mNightModeSwitchAnimView != null && rootView != null) {
            rootView.removeView(mNightModeSwitchAnimView);
            mNightModeSwitchAnimView = null;
        }
    }

    private void initNightViews() {
        // Inflates both views when either field is missing, using the application context and no
        // parent.
        if (mNightModeView == null || mNightModeSwitchAnimView == null) {
            LayoutInflater inflater = (LayoutInflater) RenrenApplication.getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            mNightModeView = inflater.inflate(RenrenApplication.getContext().getResources().getLayout(R.layout
                    .night_mode_view_layout), null);
            mNightModeView.setVisibility(View.VISIBLE);
            // The listener returns false for every touch, so it consumes nothing on the overlay.
            mNightModeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                    return false;
                }
            });
            mNightModeSwitchAnimView = inflater.inflate(RenrenApplication.getContext().getResources().getLayout(R.layout.night_mode_swith_anim_view), null);
            // The icons are looked up inside the switch-animation view and given their drawables
            // in code; they are the targets of the sun and moon animations.
            mMoonIcon = mNightModeSwitchAnimView.findViewById(R.id.iv_night_mode_moon_icon);
            mMoonIcon.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.night_mode_moon_icon));
            mSunIcon = mNightModeSwitchAnimView.findViewById(R.id.iv_night_mode_sun_icon);
            mSunIcon.setImageDrawable(RenrenApplication.getContext().getResources().getDrawable(R.drawable.night_mode_sun_icon));
        }
    }

    private void initAnims(){
        // Each animation is loaded once and cached in its field, and later calls reuse the same
        // Animation objects.
        if (mMoonDisappearAnim == null) {
            mMoonDisappearAnim = AnimationUtils
                    .loadAnimation(RenrenApplication.getContext(), R.anim.night_mode_moon_disappear_anim);
        }
        if (mSunAppearAnim == null) {
            mSunAppearAnim = AnimationUtils
                    .loadAnimation(RenrenApplication.getContext(), R.anim.night_mode_sun_appear_anim);
        }
        if (mNightViewDisappearAnim == null) {
            mNightViewDisappearAnim = AnimationUtils
                    .loadAnimation(RenrenApplication.getContext(), R.anim.night_mode_view_disappear_anim);
        }
        if (mMoonAppearAnim == null) {
            mMoonAppearAnim = AnimationUtils.loadAnimation(RenrenApplication.getContext(), R.anim.night_mode_moon_appear_anim);
        }
        if (mSunDisappearAnim == null) {
            mSunDisappearAnim = AnimationUtils.loadAnimation(RenrenApplication.getContext(), R.anim.night_mode_sun_disappear_anim);
        }
        if (mNightViewAppearAnim == null) {
            mNightViewAppearAnim = AnimationUtils.loadAnimation(RenrenApplication.getContext(), R.anim.night_mode_view_appear);
        }
    }
}
