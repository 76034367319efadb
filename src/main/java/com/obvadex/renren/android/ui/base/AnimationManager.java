/*
 * Picks pairs of enter and exit animation resources for activity transitions and applies them.
 * overridePendingTransition first replaces the animation with the system default when the last
 * activity on the shared stack is exiting. It then asks getAnimationResId for a two-element pair
 * and applies the pair only when both entries are real resources. SYSTEM_DEFAULT yields {-1, -1},
 * so nothing is overridden and the platform animation stays.
 */
package com.obvadex.renren.android.ui.base;

import android.app.Activity;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

public class AnimationManager {

    private static final String TAG = "AnimationManager";
    /**
     * 各类型的Activity使用的动画，<b><i>请勿随意修改</b></i>，enum均需要一一对应好。
     * <p>
     * 快速查找：{@link #getAnimationResId(boolean, ActivityAnimationType)}
     */
    public enum ActivityAnimationType {
        /** 使用Android系统默认动画 */
        SYSTEM_DEFAULT, RENREN_DEFAULT, RENREN_DEFAULT_BACK, PICTURE_SHOW, PUBLISHER_SHOW;


    }

    /**
     * 重写Activity的切换动画。
     * <p>
     * 注意：该方法需要在Activity调用{@link Activity#finish()}方法或者启动Activity之后调用，否则将失去动画效果。
     *
     * @param activity
     * @param enter 进入(true)或者退出(false)
     * @param animationType
     */
    public static void overridePendingTransition(Activity activity, boolean enter,
                                                 ActivityAnimationType animationType) {

        if (activity != null) {
            Log.v(TAG, "overridePendingTransition(), activity:" + activity.getClass().getName()
                    + ", enter:" + enter + ", animationType:" + animationType);
            // When exiting with at most one activity on the shared stack, the custom animation is
            // dropped: SYSTEM_DEFAULT maps to {-1, -1}, and the guard below then skips the
            // override.
            if (!enter && Variables.activityStack.size() <= 1) {
                animationType = ActivityAnimationType.SYSTEM_DEFAULT;
            }
            int[] resIds = getAnimationResId(enter, animationType);
            // The -1 placeholder fails the >= 0 check, so any type without a case leaves the
            // system transition in place.
            if (resIds != null && resIds.length == 2 && resIds[0] >= 0 && resIds[1] >= 0) {
                activity.overridePendingTransition(resIds[0], resIds[1]);
            }
        }
    }

    /**
     * 获得动画的ResId。
     *
     * @param enter 进入(true)或者退出(false)
     * @param animationType
     * @return 动画的ResId，包含两个int，-1表示无动画。其中，第一个值是为进入动画，
     * 第二个为退出动画
     */
    public static int[] getAnimationResId(boolean enter, ActivityAnimationType animationType) {
        // Both slots start at -1, meaning no animation, and only the listed types overwrite them.
        int[] resIds = { -1, -1 };

        // animationType must be non-null, because switching on a null enum throws
        // NullPointerException.
        switch (animationType) {

        case RENREN_DEFAULT:
            if (enter) {
                resIds[0] = R.anim.v4_right_enter;
                resIds[1] = R.anim.v4_left_exit;
            } else {
                resIds[0] = R.anim.v4_left_enter;
                resIds[1] = R.anim.v4_right_exit;
            }
            break;

        // This case mirrors RENREN_DEFAULT: entering here uses the pair RENREN_DEFAULT uses for
        // exiting (left_enter, right_exit), and exiting here uses RENREN_DEFAULT's entering pair.
        case RENREN_DEFAULT_BACK:
            if (enter) {
                resIds[0] = R.anim.v4_left_enter;
                resIds[1] = R.anim.v4_right_exit;
            } else {
                resIds[0] = R.anim.v4_right_enter;
                resIds[1] = R.anim.v4_left_exit;
            }
            break;

        case PICTURE_SHOW:
            if (enter) {
                resIds[0] = R.anim.center_scale_in;
                resIds[1] = R.anim.still_when_up;
            }
            else {
                resIds[0] = R.anim.still_when_down;
                resIds[1] = R.anim.center_scale_out;
            }
            break;

        case PUBLISHER_SHOW:
            if (enter) {
                resIds[0] = R.anim.roll_up;
                resIds[1] = R.anim.still_when_up;
            }
            else {
                resIds[0] = R.anim.still_when_down;
                resIds[1] = R.anim.roll_down;
            }
            break;
        default:
            break;
        }

        return resIds;
    }
  
}
