/*
 * Switches the short-video recorder between aspect ratios: 1:1, 4:3, 3:4, 16:9 or none. The chosen
 * State is pushed into the VideoSizeInfoController singleton and the YUVConvertor's
 * resize-initialised flag is cleared. When the host is a ShortVideoRecorderActivity, it is told to
 * change video and surface size. beginSwitchVideoState and endSwitchVideoState pause and resume
 * that activity, so a caller can bracket switchVideoState with them. doLast returns the shared
 * state to no ratio.
 */
package com.obvadex.renren.android.video.recorder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.meltavex.filter.gpuimage.VideoSizeInfoController;
import com.meltavex.filter.gpuimage.util.YUVConvertor;

public class CameraResolutionManager {
    private static final String TAG = "CameraResolutionManager";

    private FrameLayout coverContainer;
    private View mTopView;
    private View mBottomView;
    private View mRightView;
    private View mLeftView;
    private Button one2one;
    private Button four2three;
    private Button three2four;
    private Button sixteen2nine;
    private Button noCover;

    private FrameLayout.LayoutParams mTopLayoutParams;
    private FrameLayout.LayoutParams mBottomLayoutParams;
    private FrameLayout.LayoutParams mRightLayoutParams;
    private FrameLayout.LayoutParams mLeftLayoutParams;

    private Activity mActivity;
    private ViewGroup mRootView;
    private ShortVideoCameraManager mShortVideoCameraManager;

    /**
     * Starts as NOCOVER unless the four-argument constructor supplies a state; init applies
     * whatever value is set here.
     */
    public State currentState = State.NOCOVER;// default

    /**
     * init attaches the ratio button listeners only when this is true.
     */
    private boolean setFlag = false;

    public CameraResolutionManager(Activity activity, ViewGroup rootView, boolean flag, State state) {
        mActivity = activity;
        mRootView = rootView;
        setFlag = flag;
        currentState = state;
    }

    /**
     * Leaves setFlag false, so init attaches no listeners and currentState stays at NOCOVER.
     */
    public CameraResolutionManager(Activity activity, ViewGroup rootView) {
        mActivity = activity;
        mRootView = rootView;
    }

    /**
     * Must run after construction. It builds views, optionally wires listeners, then pushes
     * currentState to VideoSizeInfoController, without resizing the activity or resetting
     * YUVConvertor.
     */
    public void init() {
        initView();
        if (setFlag) {
            initListener();
        }
        changeCover();
    }

    private void initView() {
    }

    /**
     * The 1:1, 4:3 and 3:4 handlers pause the activity, switch, resize and resume inline. The 16:9
     * and no-cover handlers go through switchVideoState, which resizes but neither pauses nor
     * resumes.
     */
    private void initListener() {
        one2one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity instanceof ShortVideoRecorderActivity) {
                    ((ShortVideoRecorderActivity)mActivity).pause();
                }
                // State is set before changeCover because changeCover reads currentState to pick
                // the controller state.
                currentState = State.ONE2ONE;
                changeCover();
                doWhenSwitchViewSize();
                if (mActivity instanceof ShortVideoRecorderActivity) {
                    ((ShortVideoRecorderActivity)mActivity).changeVideoSize();
                    ((ShortVideoRecorderActivity)mActivity).changeSurfaceSize();
                    ((ShortVideoRecorderActivity)mActivity).resume();
                }
            }
        });
        four2three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity instanceof ShortVideoRecorderActivity) {
                    ((ShortVideoRecorderActivity)mActivity).pause();
                }
                currentState = State.FOUR2THREE;
                changeCover();
                doWhenSwitchViewSize();
                if (mActivity instanceof ShortVideoRecorderActivity) {
                    ((ShortVideoRecorderActivity)mActivity).changeVideoSize();
                    ((ShortVideoRecorderActivity)mActivity).changeSurfaceSize();
                    ((ShortVideoRecorderActivity)mActivity).resume();
                }
            }
        });
        three2four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity instanceof ShortVideoRecorderActivity) {
                    ((ShortVideoRecorderActivity)mActivity).pause();
                }
                currentState = State.THREE2FOUR;
                changeCover();
                doWhenSwitchViewSize();
                if (mActivity instanceof ShortVideoRecorderActivity) {
                    ((ShortVideoRecorderActivity)mActivity).changeVideoSize();
                    ((ShortVideoRecorderActivity)mActivity).changeSurfaceSize();
                    ((ShortVideoRecorderActivity)mActivity).resume();
                }
            }
        });
        sixteen2nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoState(State.SIXTEEN2NINE);
            }
        });
        noCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVideoState(State.NOCOVER);
            }
        });
    }

    /**
     * Each of these three synchronized methods holds this manager's lock while it runs; the click
     * handlers do not take it.
     */
    public synchronized void beginSwitchVideoState() {
        if (mActivity instanceof ShortVideoRecorderActivity) {
            ((ShortVideoRecorderActivity)mActivity).pause();
        }
    }

    public synchronized void endSwitchVideoState() {
        if (mActivity instanceof ShortVideoRecorderActivity) {
            ((ShortVideoRecorderActivity)mActivity).resume();
        }
    }

    /**
     * The controller state and the YUV reset are done before the activity's changeVideoSize and
     * changeSurfaceSize run. Nothing happens to the activity when it is not a
     * ShortVideoRecorderActivity.
     */
    public synchronized void switchVideoState(State state) {
        currentState = state;
        changeCover();
        doWhenSwitchViewSize();
        if (mActivity instanceof ShortVideoRecorderActivity) {
            ((ShortVideoRecorderActivity)mActivity).changeVideoSize();
            ((ShortVideoRecorderActivity)mActivity).changeSurfaceSize();
        }
    }

    private void doWhenSwitchViewSize() {
        // Clears the shared YUVConvertor's resize-initialised flag after each size change.
        YUVConvertor.getInstance().setYUVResizeInited(false);
    }

    /**
     * Maps each of the five State values to the matching VideoSizeInfoController.ScreenSizeState;
     * all five are handled, so the default branch is never taken.
     */
    private void changeCover() {
        switch (currentState) {
            case ONE2ONE:
                switch1to1();
                break;
            case FOUR2THREE:
                switch4to3();
                break;
            case  THREE2FOUR:
                switch3to4();
                break;
            case SIXTEEN2NINE:
                switch16to9();
                break;
            case NOCOVER:
                adjustNoCover();
                break;
            default:
                break;
        }
    }

    private void switch4to3() {
        VideoSizeInfoController.getInstance().setmCurrentState(VideoSizeInfoController.ScreenSizeState.FOUR2THREE);
    }

    private void switch3to4() {
        VideoSizeInfoController.getInstance().setmCurrentState(VideoSizeInfoController.ScreenSizeState.THREE2FOUR);
    }

    private void switch16to9() {
        VideoSizeInfoController.getInstance().setmCurrentState(VideoSizeInfoController.ScreenSizeState.SIXTEEN2NINE);
    }

    private void adjustNoCover() {
        VideoSizeInfoController.getInstance().setmCurrentState(VideoSizeInfoController.ScreenSizeState.NOCOVER);
    }

    private void switch1to1() {
        VideoSizeInfoController.getInstance().setmCurrentState(VideoSizeInfoController.ScreenSizeState.ONE2ONE);
    }

    /**
     * Resets both this manager and the global controller to NOCOVER and clears the YUV flag, but
     * neither pauses nor resizes the activity.
     */
    public void doLast() {
        currentState = State.NOCOVER;
        adjustNoCover();
        doWhenSwitchViewSize();
    }

    /**
     * Mirrors VideoSizeInfoController.ScreenSizeState one for one through changeCover.
     */
    public enum State {
        ONE2ONE,
        FOUR2THREE,
        THREE2FOUR,
        SIXTEEN2NINE,
        NOCOVER
    }
}
