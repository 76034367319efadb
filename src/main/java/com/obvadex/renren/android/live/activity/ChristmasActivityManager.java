/*
 * Shows a looping APNG decoration along the top and bottom edges of a logged-in user's screen.
 * `init()` inflates a ViewStub once, then `playChristmasAnim` loads each asset. Each asset is
 * sized to the portrait screen width and started. The inflated container is shared with `addViews`
 * and `showOrHide`, which do nothing useful before `init` has inflated it. Weak references to both
 * drawables let `destroy()` stop whichever animations are still reachable.
 */
package com.obvadex.renren.android.live.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.animaware.ApngAnimDrawable;
import com.obvadex.renren.android.view.apng.assist.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ChristmasActivityManager {

    public static final String TAG = ChristmasActivityManager.class.getSimpleName();

    /**
     * These asset-scheme paths are passed to `FileUtils.processApngFile`, which must turn them
     * into a readable `File` or the decoration is skipped.
     */
    private final String DOWN_DECORATE_IMAGE_PATH = "assets://christmasanim/christmas_down_decorate.png";
    private final String UP_DECORATE_IMAGE_PATH = "assets://christmasanim/christmas_up_decorate.png";

    private View mViews;
    private View mContainerView;

    private WeakReference<ApngAnimDrawable> mUpDrawableRef;
    private WeakReference<ApngAnimDrawable> mDownDrawableRef;

    public ChristmasActivityManager(FrameLayout layout) {
        mViews = layout;
    }

    /**
     * The flag is set before the ViewStub lookup, so a missing stub still counts as the one
     * allowed attempt and later calls return at once.
     */
    boolean isInitial = false;

    public void init() {
        // Logged-out users get no decoration, and the flag stays false, so a later call after
        // login can still inflate it.
        if (!SettingManager.getInstance().isLogin()) {
            return;
        }
        if (!isInitial) {// 初始化一次
            isInitial = true;
        } else {
            return;
        }
        ViewStub activityVS = (ViewStub) mViews.findViewById(R.id.christmas_activity);
        if (activityVS == null) {
            return;
        }
        // `inflate()` swaps the stub for its layout, so the container id below only resolves after
        // this call.
        activityVS.inflate();

        mContainerView = mViews.findViewById(R.id.christmas_activity_view);
        ImageView up = (ImageView) mContainerView.findViewById(R.id.up_decorate);
        ImageView down = (ImageView) mContainerView.findViewById(R.id.down_decorate);

        // Type 0 selects the bottom asset and type 1 the top one; any other value leaves the path
        // empty.
        playChristmasAnim(down, 0);
        playChristmasAnim(up, 1);

    }

    private void playChristmasAnim(ImageView view, int type) {
        String path = "";
        // type 0 表示下面   1表示上面
        if (type == 0) {
            path = DOWN_DECORATE_IMAGE_PATH;
        } else if (type == 1) {
            path = UP_DECORATE_IMAGE_PATH;
        }
        // A null file or null dimensions return before any layout or drawable change, leaving that
        // ImageView as inflated.
        File file = FileUtils.processApngFile(path);
        if (file == null) {
            return;
        }

        // 解析apng文件
        ApngAnimDrawable drawable = new ApngAnimDrawable(file.getAbsolutePath());

        // 计算出缩放后的宽高
        int[] whArray = FileUtils.getApngDetail(file.getAbsolutePath());
        if (whArray == null) {
            return;
        }

        int apngWidth = whArray[0];
        int apngHeight = whArray[1];

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // Bottom art fills the width with a proportional height, for example screen 1080 and APNG
        // 540x200 give ratio 2.0 and height 400.
        if (type == 0) {

            mDownDrawableRef = new WeakReference<ApngAnimDrawable>(drawable);

            int width = Variables.screenWidthForPortrait;
            float sRatio = width / (apngWidth * 1.0f);

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = Math.round(apngHeight * sRatio);

        } else if (type == 1) {

            // The top art uses half the screen, for example 1080/2 = 540 wide, with APNG 270x100
            // giving ratio 2.0 and height 200.
            mUpDrawableRef = new WeakReference<ApngAnimDrawable>(drawable);

            // 上面的apng 宽度取屏幕宽度的一半
            int width = Variables.screenWidthForPortrait / 2;
            layoutParams.width = width;
            float sRatio = width / (apngWidth * 1.0f);
            layoutParams.height = Math.round(apngHeight * sRatio);
        }

        view.setLayoutParams(layoutParams);
        // 设置apng资源
        view.setImageDrawable(drawable);
        // `Integer.MAX_VALUE` plays makes the animation loop for as long as the view lives.
        drawable.setNumPlays(Integer.MAX_VALUE);
        drawable.start();
    }

    /**
     * The `contains` check keeps repeated calls from adding the container twice.
     */
    public void addViews(List<View> views) {
        if (!views.contains(mContainerView)) {
            views.add(mContainerView);
        }
    }

    public void showOrHide(boolean isShow) {
        if (mContainerView != null) {
            mContainerView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Each drawable is held only weakly, so one may already be collected; only those still
     * reachable are stopped.
     */
    public void destroy() {
        if (mUpDrawableRef != null) {
            ApngAnimDrawable upDrawable = mUpDrawableRef.get();
            if (upDrawable != null) {
                upDrawable.stop();
            }
        }
        if (mDownDrawableRef != null) {
            ApngAnimDrawable downDrawable = mDownDrawableRef.get();
            if (downDrawable != null) {
                downDrawable.stop();
            }
        }
    }
}
