/*
 * Builds the last screen of short-video publishing: it sizes and shows the cover preview, limits
 * the title length, loads selectable tags into a paged grid with dot indicators, and can attach a
 * nearby place found from the device location. State flows through the shared
 * ShortVideoEditSaveInfo singleton: the view reads the thumbnail path, duration and resolution
 * from it when it is built, and the publish button writes the title, tag ids and place data back
 * into it. Publishing first asks the server for an object key and bucket name. Only when a
 * non-null reply carries a bucket name does it copy the cover, start the uploader chain and return
 * to the desktop feed. Tags and place data arrive through asynchronous network callbacks, so tags
 * and mPlacesData can change after the view is shown.
 */
package com.obvadex.renren.android.video.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.live.switchOrientation.OnInputLayoutChangeListener;
import com.obvadex.renren.android.live.switchOrientation.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.android.video.VideoTagInfoAdapter;
import com.obvadex.renren.android.video.edit.NoHardwareAcceleratedActivity;
import com.obvadex.renren.android.video.edit.VideoCoverEditFragment;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.entity.TagSplitModel;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.android.video.uploader.ShortVideoNewUploaderChain;
import com.obvadex.renren.android.video.uploader.UploadServiceProvider;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class VideoInputPublishFragment extends BaseFragment {
    public VideoInputPublisherViews mViews;
    private ImageView leftTextView;
    private ImageView rightTextView;
    /**
     * Ids of the chosen tags as strings, rebuilt from tag titles in getSelectTagId; null until the
     * user picks a tag, and copied into the shared save info on publish.
     */
    private String[] tags;
    private FullScreenGuideView guide;
    /**
     * Whether a place should be attached. showLocationSwitch reads it from SettingManager, and the
     * place toggle flips it and writes it back.
     */
    private boolean isOpenLocation;
    private BDMapLocationImpl mBDMapLocation;
    private int bottomHeight;
    private int topHeight;
    private BaseActivity mActivity;
    private ArrayList<ImageView> mDotList = new ArrayList<>();
    private String mPoiName = "";
    /**
     * Longitude and latitude in millionths of a degree, filled by a successful location fix before
     * getPoiList sends them; they keep their initial values until then.
     */
    private long mLonGps = 255000000;
    private long mLatGps = 255000000;
    /**
     * Place data stored on publish. It starts as an empty object, parseLbs replaces it after a
     * place lookup, and it becomes null whenever location is turned off.
     */
    public JsonObject mPlacesData = new JsonObject();
    private boolean isSoftInputOpen = false;
    /**
     * Guards publishOnClick against repeated taps; volatile because network callbacks reset it as
     * well as the click handler.
     */
    public volatile boolean hasClick = false;
    private RenrenConceptDialog showDialog;

    /**
     * Title length limit enforced by the text watcher in checkVideoTitle.
     */
    private int maxTitleLength = 15;
    /**
     * All tags shown in the pager, in server order; showTags fills it from mDatas.
     */
    ArrayList<TagInfoItem> tagList = new ArrayList<TagInfoItem>();
    String tagText = "";
    private int mDefaultTagId;

    /**
     * Tags parsed from the server reply in getTags, before showTags copies them into tagList.
     */
    public List<TagInfoItem> mDatas = new ArrayList<>();

    /**
     * Upper bound on the number of tags requested in getTags.
     */
    private int TAG_MAX_NUM = 100;

    private OnInputLayoutChangeListener mOnInputLayoutChangeListener;
    /**
     * Maps a tag title to its item so the titles reported by the adapter can be turned back into
     * ids; when two tags share a title, the later one wins.
     */
    private HashMap<String, TagInfoItem> mHashMap = new HashMap<String, TagInfoItem>();
    private TagSplitHelper mTagSplitHelper;
    private ArrayList<TagSplitModel> mSplitModels;
    /**
     * Opens this fragment inside NoHardwareAcceleratedActivity with a fixed title; extras must not
     * be null because the title is put into it.
     */
    public static void show(Activity activity, Bundle extras) {
        extras.putString("title", "短视频");
        NoHardwareAcceleratedActivity.show(activity, VideoInputPublishFragment.class, extras);
    }

    public class TagInfo {
        public int id;

    }

    /**
     * Sets up the location helper with the application context. It also keeps the soft keyboard
     * hidden on entry and lets the window resize when the keyboard opens. Last, it attaches the
     * keyboard-visibility listener to the decor view; initListener registers the callbacks on it
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mBDMapLocation = new BDMapLocationImpl(mActivity.getApplicationContext());
        mBDMapLocation.onCreate();
        mBDMapLocation.setLocateProperty(true);
        mBDMapLocation.setShuaPao(false);
        mBDMapLocation.setLocateProperty(true, false);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mOnInputLayoutChangeListener = new OnInputLayoutChangeListener(mActivity.getWindow().getDecorView());
    }


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViews = new VideoInputPublisherViews(inflater, container);
        initViews();
        // Order matters: getExtras must run before fileIsExists and showCovers because it fills
        // thumbPath, videoPath and videoDuring. getTags only starts a request; the tag grid
        // appears later, when its reply arrives.
        getExtras();
        getTags();
        // A null or missing cover path skips the preview and only shows a failure toast;
        // fileIsExists returns false for null because the File constructor throws and the
        // exception is caught.
        if (fileIsExists(thumbPath)) {
            showCovers();
        } else {
            Methods.showToast("封面加载失败", true);
        }

        //初始化视频标题
        checkVideoTitle();

        //显示地址选择
        showLocationSwitch();
        initListener();
        return mViews.mRoot;
    }

    //关闭输入法
    public void hideSoftInput() {
        Methods.hideSoftInputMethods(mViews.mVideoTitleText);
    }

    public void initListener() {
        mViews.mVideoEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 6481 is the request code that onActivityResult matches to pick up the edited
                // cover.
                VideoCoverEditFragment.show(mActivity, null, 6481);
            }
        });
        //输入法隐藏
        mViews.mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The keyboard is hidden only while it is known to be open; returning false lets
                // the touch continue to the children.
                if (isSoftInputOpen) {
                    hideSoftInput();
                }
                return false;
            }
        });

        mViews.mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishOnClick();

            }
        });

        mViews.mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(new OnSoftInputWithDifferListener() {
            @Override
            public void isOpen(int keyboardHeight) {
                // Tracks keyboard state for the root touch handler and shows the title cursor only
                // while the keyboard is up.
                isSoftInputOpen = true;
                mViews.mVideoTitleText.setCursorVisible(true);
            }

            @Override
            public void isClosed() {
                isSoftInputOpen = false;
                // Posting the scroll lets it run after the layout has resized for the closed
                // keyboard, bringing the preview back to the top.
                mViews.mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mViews.mScrollView.fullScroll(View.FOCUS_UP);
                    }
                });
                mViews.mVideoTitleText.setCursorVisible(false);

            }

            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void isLandscapeInputSoftClose() {

            }

            @Override
            public void switchToLandscape() {

            }

            @Override
            public void switchToPortrait() {

            }
        });

        // Initial scroll to the top, posted so it runs after the first layout pass.
        mViews.mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mViews.mScrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }


    /**
     * Copies the current cover into the generated-video folder under the same file name, deleting
     * any file already there first, then points the shared thumbPath at the copy. With an empty
     * path or a missing file nothing changes. Example: a cover named c.jpg ends up as c.jpg inside
     * FileUtils.getGenerateVideoHome().
     */
    public void moveCoverToVideoFloder() {
        if (!TextUtils.isEmpty(ShortVideoEditSaveInfo.getInstance().thumbPath)) {
            File file = new File(ShortVideoEditSaveInfo.getInstance().thumbPath);
            if (file.exists()) {
                String originName = ShortVideoEditSaveInfo.getInstance().thumbPath;
                String coverName = FileUtils.getGenerateVideoHome() + "/" + file.getName();
                File fileCover = new File(coverName);
                if (fileCover.exists()) {
                    fileCover.delete();
                }
                FileUtils.copyFile(originName, coverName);
                ShortVideoEditSaveInfo.getInstance().thumbPath = coverName;
            }
        }
    }


    /**
     * Taps while a publish is in flight are ignored. The flag is cleared on an empty title, on
     * request failure, and after a non-null success reply has been handled.
     */
    public void publishOnClick() {
        if (hasClick) {
            return;
        }
        hasClick = true;
        // Title, tags and place data are written into the shared save info before validation, so
        // they are stored even when the empty-title check below stops the publish.
        ShortVideoEditSaveInfo.getInstance().title = mViews.mVideoTitleText.getText() == null ? "" : mViews.mVideoTitleText.getText().toString();
        ShortVideoEditSaveInfo.getInstance().tags = tags;
        ShortVideoEditSaveInfo.getInstance().placeData = mPlacesData;

        if (TextUtils.isEmpty(ShortVideoEditSaveInfo.getInstance().title)) {
            hasClick = false;
            Methods.showToast("填上标题的短视频会更受欢迎哦~", true);
            return;
        }

        if (tags != null && tags.length > 0) {
            OpLog.For("Ca").lp("Jf").rp("Bb").submit();
        }

        INetResponseWrapper responseWrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                if (response != null) {
                    // String.valueOf always yields at least one digit ("0" for a missing key), so
                    // objectKey is never empty; in effect only bucketName decides whether
                    // realPublish runs.
                    String objectKey = String.valueOf(response.getNum("objectKey", 0));
                    String bucketName = response.getString("bucketName");
                    if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(objectKey)) {
                        // isChanged is read from the shared save info; only the value 0 logs the
                        // extra event.
                        if (ShortVideoEditSaveInfo.getInstance().isChanged == 0) {
                            OpLog.For("Ca").lp("Ob").submit();
                        }
                        realPublish();
                    }
                    hasClick = false;
                }
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue errorJsonValue) {
                super.onFailed(iNetRequest, errorJsonValue);
                hasClick = false;
            }
        };
        // Request body for the key request: the user id plus the title as content. The title is
        // already known to be non-empty here, so content is always present.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("userId", Variables.user_id);
            if (!TextUtils.isEmpty(ShortVideoEditSaveInfo.getInstance().title)) {
                jsonObject.put("content", ShortVideoEditSaveInfo.getInstance().title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UploadServiceProvider.getObjectKeyAndBucketName(jsonObject, responseWrapper);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back a desktop activity already in the task and finishes the
     * activities above it. Tab type 0 and the refresh flag are passed both on the intent and
     * inside the sub-fragment bundle.
     */
    public void gotoNewsFeed() {

        Bundle extras = new Bundle();
        extras.putBoolean("isRefresh", true);

        extras.putInt("extra_show_tab_type_top", 0);
        Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("autoLogin", false);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", extras);
        getActivity().startActivity(intent);
    }

    /**
     * The cover is copied and thumbPath updated before the uploader chain starts, so anything the
     * chain reads from the shared info afterwards sees the copied path; navigation comes last.
     */
    private void realPublish() {
        moveCoverToVideoFloder();
        ShortVideoNewUploaderChain.getInstance().startRunning();
        gotoNewsFeed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.black));
    }

    private void initViews() {
        adjustUI();
    }

    /**
     * 保存封面动效
     *
     * @param view
     */
    private void showSaveAnim(View view) {
        // The first pair grows the view from 0.9 to 1.1 times its size over one second on a
        // decelerating curve. The set then plays each 1.1-to-1.0 settle after its matching grow,
        // so one pulse lasts about two seconds.
        ObjectAnimator scaleXDown = ObjectAnimator.ofObject(view, "scaleX", new FloatEvaluator(), new Float(0.9f), new Float(1.1f));
        ObjectAnimator scaleYDown = ObjectAnimator.ofObject(view, "scaleY", new FloatEvaluator(), new Float(0.9f), new Float(1.1f));
        scaleXDown.setDuration(1000);
        scaleYDown.setDuration(1000);
        scaleXDown.setInterpolator(new DecelerateInterpolator());
        scaleYDown.setInterpolator(new DecelerateInterpolator());

        scaleXDown.start();
        scaleYDown.start();

        ObjectAnimator scaleXUp = ObjectAnimator.ofObject(view, "scaleX", new FloatEvaluator(), new Float(1.1f), new Float(1.0f));
        ObjectAnimator scaleYUp = ObjectAnimator.ofObject(view, "scaleY", new FloatEvaluator(), new Float(1.1f), new Float(1.0f));
        scaleXUp.setDuration(1000);
        scaleYUp.setDuration(1000);

        AnimatorSet scaleS = new AnimatorSet();
        scaleS.play(scaleXUp).after(scaleXDown);
        scaleS.play(scaleYUp).after(scaleYDown);

        scaleS.start();
        scaleS.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the pulse ends, the save-local layout that showCovers made visible is
                // hidden again, so it shows only for the length of the animation.
                mViews.mSaveLocalLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 点开关位置信息
     */
    private void showLocationSwitch() {

        // The toggle text follows the saved setting on entry; its icon is set only when the user
        // taps. updateLocation runs in both branches, and for the off state it clears mPlacesData.
        isOpenLocation = SettingManager.getInstance().getLocationAuto();
        if (isOpenLocation) {
            mViews.mPositionText.setText("定位开");
            updateLocation();
        } else {
            mViews.mPositionText.setText("定位关");
            updateLocation();
        }
        mViews.mPoiInternalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Ca").lp("Jf").rp("Ba").submit();
                // Each tap flips the state and persists it with SettingManager, so the next visit
                // starts the same way. It then starts a lookup or clears the place.
                isOpenLocation = !isOpenLocation;
                if (isOpenLocation) {
                    mViews.mPositionText.setText("定位开");
                    mViews.mPositionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_pre_positioning_open, 0, 0, 0);
                    SettingManager.getInstance().setLocationAuto(isOpenLocation);
                    updateLocation();
                } else {
                    mViews.mPositionText.setText("定位关");
                    mViews.mPositionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_pre_positioning_close, 0, 0, 0);
                    SettingManager.getInstance().setLocationAuto(isOpenLocation);
                    updateLocation();
                }
            }
        });
    }

    /**
     * Fits the preview box between the status bar, a one-unit top strip and a 280-unit bottom
     * panel, keeping the source aspect ratio (width divided by height) and centring it with
     * margins. It tries the full height first and derives the width from it; if that is too wide,
     * it caps the width and derives the height instead.
     */
    public void adjustUI() {
        topHeight = Methods.computePixelsWithDensity(1);
        //提交视频分享layout
        bottomHeight = Methods.computePixelsWithDensity(280);
        int verticalSpace = Variables.screenHeightForPortrait - Methods.getStatusBarHeight()
                - topHeight - bottomHeight;
        int horizontalSpace = Variables.screenWidthForPortrait;

        double sourceVideoResolution = ShortVideoEditSaveInfo.getInstance().sourceVideoResolution;
        int videoViewHeight = verticalSpace;
        // Example: a 1920x1080 screen with a 60 px status bar and strips of 3 and 840 px gives
        // verticalSpace 1017. A ratio of 0.5625 gives width 572, which fits, so the left and right
        // margins are (1080-572)/2 = 254 and the top margin is 3.
        int videoViewWidth = (int) ((double) videoViewHeight * sourceVideoResolution);
        if (videoViewWidth > horizontalSpace) {
            videoViewWidth = horizontalSpace;
            // Example with ratio 16/9: width 1808 exceeds 1080, so the width becomes 1080 and the
            // height 607, leaving 410 px spare. That gives a top margin of 3+205 = 208 and a
            // bottom margin of 205.
            videoViewHeight = (int) ((double) videoViewWidth / sourceVideoResolution);
        }

        int leftSpace = horizontalSpace - videoViewWidth;
        leftSpace >>= 1;
        int rightSpace = leftSpace;

        // Shift binds more loosely than minus, so this is half of (verticalSpace -
        // videoViewHeight), plus the top strip.
        int topSpace = topHeight + (verticalSpace - videoViewHeight >> 1);
        int bottomSpace = (verticalSpace - videoViewHeight) / 2;

        LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) mViews.mVideoShareLayout.getLayoutParams();
        frameLayoutParams.height = videoViewHeight;
        frameLayoutParams.width = videoViewWidth;
        frameLayoutParams.leftMargin = leftSpace;
        frameLayoutParams.rightMargin = rightSpace;
        frameLayoutParams.topMargin = topSpace;
        frameLayoutParams.bottomMargin = bottomSpace;
        mViews.mVideoShareLayout.setLayoutParams(frameLayoutParams);
    }

    public VideoInputPublisherViews getViews() {
        return mViews;
    }

    private void checkVideoTitle() {
        mViews.mVideoTitleText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                //固定截断文本长度
                selectionStart = mViews.mVideoTitleText.getSelectionStart();
                selectionEnd = mViews.mVideoTitleText.getSelectionEnd();
                // onTextChanged runs before afterTextChanged, so temp holds the whole new text
                // here. When it exceeds maxTitleLength, the character just before the cursor is
                // removed. Example: with 15 characters and the cursor at the end, typing one more
                // gives 16 and selectionStart 16. delete(15, 16) then drops the new character, and
                // the cursor goes back to 15.
                if (temp.length() > maxTitleLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tmpSelection = selectionStart - 1;
                    // setText fires this watcher again, but the trimmed text is back at the limit,
                    // so the length check fails and the recursion stops.
                    mViews.mVideoTitleText.setText(s);
                    mViews.mVideoTitleText.setSelection(tmpSelection);

                    showTipView();
                }
            }
        });
    }

    //显示提示文案
    private void showTipView() {

        // Runs on the UI thread and overlays a 30-unit red banner just below the status bar in the
        // top activity's decor view, which is cast to FrameLayout. The banner grows and fades in
        // over 300 ms, stays for 2 seconds, then shrinks and fades out over 300 ms and removes
        // itself from its parent.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                View rootView = Variables.getTopActivity().getWindow().getDecorView().getRootView();
                final TextView notifyView = new TextView(mActivity);
                // Pivot at the top edge so the scaleY animation grows the banner downward from
                // just under the status bar.
                notifyView.setPivotY(0);
                // The message carries its own copy of the length limit, separate from
                // maxTitleLength.
                notifyView.setText("标题不能超过15个字");
                notifyView.setBackgroundColor(Color.rgb(255, 47, 96));
                notifyView.setGravity(Gravity.CENTER);
                notifyView.setTextColor(Color.rgb(255, 255, 255));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Methods
                        .computePixelsWithDensity(30));
                layoutParams.setMargins(0, Methods.getStatusBarHeight(), 0, 0);

                ObjectAnimator notifyAnimOne1 = ObjectAnimator.ofFloat(notifyView, "scaleY", new float[]{0.0F, 1.0F}).setDuration(300);
                ObjectAnimator notifyAnimOne2 = ObjectAnimator.ofFloat(notifyView, "alpha", new float[]{0.0F, 1.0F}).setDuration(300);
                ObjectAnimator notifyAnimTwo1 = ObjectAnimator.ofFloat(notifyView, "scaleY", new float[]{1.0F, 0.0F}).setDuration(300);
                ObjectAnimator notifyAnimTwo2 = ObjectAnimator.ofFloat(notifyView, "alpha", new float[]{1.0F, 0.0F}).setDuration(300);

                AnimatorSet animatorSet = new AnimatorSet();
                final AnimatorSet animatorSetEnd = new AnimatorSet();
                animatorSet.playTogether(notifyAnimOne1, notifyAnimOne2);
                animatorSetEnd.playTogether(notifyAnimTwo1, notifyAnimTwo2);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        notifyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (notifyView != null) {
                            // The exit animation is posted on the banner itself, so the 2-second
                            // wait runs on the UI thread's message queue.
                            notifyView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animatorSetEnd.start();
                                }
                            }, 2000);
                        }
                    }
                });
                animatorSetEnd.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (notifyView != null) {
                            ViewParent par = notifyView.getParent();
                            if (par != null && par instanceof ViewGroup) {
                                ((ViewGroup) par).removeView(notifyView);
                            }
                        }
                    }
                });

                // Added hidden so it does not flash at full size; the start listener makes it
                // visible once scale and alpha begin at zero.
                notifyView.setVisibility(View.GONE);
                ((FrameLayout) rootView).addView(notifyView, layoutParams);
                animatorSet.start();
            }
        };
        runOnUiThread(runnable);
    }

    /**
     * 定位逻辑
     */
    private void updateLocation() {
        // Turning location off sets mPlacesData to null, so publishOnClick then stores no place.
        // Turning it on starts a fresh lookup, and mPlacesData keeps its previous value until that
        // lookup answers.
        if (isOpenLocation) {
            checkLocation();
        } else {
            //位置数据为空
            mPlacesData = null;
        }
    }

    private void checkLocation() {
        mBDMapLocation.setLocateProperty(false);
        mBDMapLocation.setNeedWait(false);
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

            @Override
            public void onLocateSuccess(double latitude, double longitude) {
                // Degrees are stored as micro-degrees, truncated toward zero: 39.9042 becomes
                // 39904200. needWait is read back from the helper and passed to getPoiList, which
                // sets it again.
                mLatGps = (long) (latitude * 1E6);
                mLonGps = (long) (longitude * 1E6);

                boolean needWait = mBDMapLocation.isNeedWait();
                getPoiList(needWait);
            }

            @Override
            public void onLocateFail(String description) {
                // On failure only a toast is shown; the coordinates and mPlacesData are left as
                // they were.
                Methods.showToast("定位失败", true);
            }

            @Override
            public void saveLocation() {

            }

            @Override
            public void onLocateCancel() {

            }

            @Override
            public void onLocationSuccess(PlacePoiBean placePoiBean) {

            }

        });
    }

    public void getPoiList(boolean needWait) {
        mBDMapLocation.setNeedWait(needWait);
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, JsonValue js) {
                if (null != js && js instanceof JsonObject) {
                    final JsonObject jsonObject = (JsonObject) js;
                    JsonArray poilist = jsonObject
                            .getJsonArray("poi_list");
                    JsonObject info = jsonObject.getJsonObject("info");
                    // The place is used only if the reply has both poi_list and info and location
                    // is still on. A reply that arrives after the user turned location off
                    // therefore does not bring back the place that was just cleared.
                    if (poilist != null && info != null && isOpenLocation) {
                        mPoiName = info.getString("poi_name");
                        parseLbs(info);
                    }
                    // Errors are reported through setError whether or not a place was parsed.
                    if (!LiveMethods.noError(req, jsonObject, false)) {
                        setError(jsonObject);
                    }
                }
            }
        };

        // Sends the micro-degree coordinates from the last fix.
        ServiceProvider.m_getPoiList(1L, mLatGps, mLonGps, 0, null, null, response,
                mActivity, false, false, 255 + 128);
    }

    public void parseLbs(JsonObject info) {
        // Builds the place object from the info block. The same lat and lon fill both the gps_ and
        // place_ fields, and the name comes from mPoiName, set just before this call. source_type
        // and uploadType are fixed constants. The result replaces mPlacesData, which
        // publishOnClick copies into the save info.
        JsonObject jsonObject = new JsonObject();
        String placeId = info.getString("pid");
        long lat = info.getNum("lat");
        long lon = info.getNum("lon");
        int need2deflect = (int) info.getNum("need2deflect");
        int locateType = (int) info.getNum("locateType");
        String placeCity = info.getString("city");
        String placeLocation = info.getString("address");
        jsonObject.put("place_id", placeId);
        jsonObject.put("gps_latitude", lat);
        jsonObject.put("place_latitude", lat);
        jsonObject.put("locate_type", locateType);
        jsonObject.put("gps_longitude", lon);
        jsonObject.put("place_longitude", lon);
        jsonObject.put("d", need2deflect);
        jsonObject.put("place_name", mPoiName);
        jsonObject.put("place_location", placeLocation);
        jsonObject.put("source_type", 5L);
        jsonObject.put("uploadType", 0L);
        jsonObject.put("place_city", placeCity);
        mPlacesData = jsonObject;
    }

    /**
     * Network failures get the generic network toast; other errors show the server's error_msg.
     */
    public void setError(JsonObject jsonObject) {
        String errorMsg = jsonObject.getString("error_msg");
        if (Methods.isNetworkError(jsonObject)) {
            Methods.showToastByNetworkError();
        } else {
            Methods.showToast(errorMsg, false);
        }
    }

    /**
     * 获取小视频标签
     */
    private void getTags() {
        ServiceProvider.getVideoTags(new INetResponse() {
            @Override
            public void response(final INetRequest iNetRequest, final JsonValue response) {
                // Each tagInfo element must be a JSON object, and items that
                // TagInfoItem.parseTagInfo returns as null are skipped. Rendering then moves to
                // the top activity's UI thread, where showTags builds the pager before
                // initDotContainer adds the dots. That step runs even for an empty list, giving an
                // empty pager.
                if (response instanceof JsonObject) {
                    JsonObject resJO = (JsonObject) response;
                    if (Methods.noError(iNetRequest, resJO)) {
                        JsonArray tagJA = resJO.getJsonArray("tagInfo");
                        if (tagJA != null && tagJA.size() > 0) {
                            int size = tagJA.size();
                            for (int i = 0; i < size; i++) {
                                JsonObject tag = (JsonObject) tagJA.get(i);
                                TagInfoItem tagInfoItem = TagInfoItem.parseTagInfo(tag);
                                if (tagInfoItem != null) {
                                    mDatas.add(tagInfoItem);
                                }
                            }
                        }
                        Variables.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTags(mDatas);
                                initDotContainer();
                            }
                        });

                    }
                }
            }
        }, false, TAG_MAX_NUM);

    }

    private void showTags(List<TagInfoItem> mDatas) {
        //处理标签数据
        for (int i = 0; i < mDatas.size(); i++) {
            tagList.add(mDatas.get(i));
            String tmpTitle = mDatas.get(i).title;
            mHashMap.put(tmpTitle, mDatas.get(i));
        }

        // TagSplitHelper is given the tags, then getSplitInfo must run before getResults reads the
        // split models that the adapter takes alongside tagList.
        mTagSplitHelper = new TagSplitHelper(mActivity);
        mTagSplitHelper.addTagData(tagList);
        mTagSplitHelper.getSplitInfo();
        mSplitModels = mTagSplitHelper.getResults();

        // A saved tag list preselects its first id in the adapter, and that entry must parse as an
        // integer; when none is saved, mDefaultTagId stays 0.
        if (ShortVideoEditSaveInfo.getInstance().tags != null) {
            mDefaultTagId = Integer.parseInt(ShortVideoEditSaveInfo.getInstance().tags[0]);
        }

        VideoTagInfoAdapter adapter = new VideoTagInfoAdapter(mActivity, tagList, mSplitModels, mDefaultTagId, new VideoTagInfoAdapter.AddTagListener() {
            @Override
            public void onAddTag(ArrayList<String> mList) {
                // Builds the label text: each selected title longer than 10 characters is cut to
                // 10 plus "...", and titles are joined with "、". Example: "abcdefghijkl" and "xy"
                // give "abcdefghij...、xy". checkTagCorrect still receives the full titles, so the
                // cut affects only the label.
                StringBuilder mBuilder = new StringBuilder();
                int i = 0;
                for (String mTag : mList) {
                    if (mTag.length() > 10) {
                        mTag = mTag.substring(0, 10) + "...";
                    }
                    mBuilder.append(mTag);
                    if (++i < mList.size()) {
                        mBuilder.append("、");
                    }
                }

                tagText = mBuilder.toString();
                mViews.mLobleText.setText(tagText);
                checkTagCorrect(mList);
            }
        });

        mViews.mViewPager.setAdapter(adapter);
        // Keeps mPageNum pages alive on each side of the current one, so nearby tag pages are not
        // rebuilt on swipe.
        mViews.mViewPager.setOffscreenPageLimit(VideoTagInfoAdapter.mPageNum);
        mViews.mViewPager.setVisibility(View.VISIBLE);
        mViews.mDotContainer.setVisibility(View.VISIBLE);
        mViews.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot highlight to the newly selected page.
                setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The guide mask shows only while its setting is set; showGuide clears it, so the mask
        // appears once.
        if (mViews.mViewPager != null && SettingManager.getInstance().getIsShowShortVideoPublishGuideMask()) {
            showGuide();
        }
    }


    /**
     * Maps selected titles back to items through mHashMap. Titles without a match are dropped, and
     * getSelectTagId turns the rest into the tags array. A null or empty selection returns early.
     */
    private void checkTagCorrect(ArrayList<String> tagList) {
        if (tagList != null && tagList.size() > 0) {
            int size = tagList.size();
            ArrayList<TagInfoItem> selectTagList = new ArrayList<TagInfoItem>();
            for (int i = 0; i < size; i++) {
                String tmpTag = tagList.get(i);
                if (mHashMap.containsKey(tmpTag)) {
                    TagInfoItem tagInfoItem = mHashMap.get(tmpTag);
                    selectTagList.add(tagInfoItem);
                }
            }
            getSelectTagId(selectTagList);
        }
    }

    /**
     * Ids keep the selection order; an empty selection gives an empty array rather than null.
     */
    private void getSelectTagId(ArrayList<TagInfoItem> selectTagList) {
        if (selectTagList != null && selectTagList.size() > 0) {
            int size = selectTagList.size();
            tags = new String[size];
            for (int i = 0; i < size; i++) {
                tags[i] = String.valueOf(selectTagList.get(i).id);
            }
        } else {
            tags = new String[0];
        }
    }

    /**
     * 加载dot容器数据
     */
    private void initDotContainer() {
        // One dot per adapter page, each with 6 units of left padding, then page 0 is highlighted.
        // The dots exist only after the tag reply, so setCurrentIndex returns early before then.
        for (int i = 0; i < VideoTagInfoAdapter.mPageNum; i++) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setPadding(Methods.computePixelsWithDensity(6), 0, 0, 0);
            mDotList.add(imageView);
            mViews.mDotContainer.addView(imageView);
        }
        setCurrentIndex(0);
    }

    /**
     * Exactly one dot gets the selected image; an index outside the list leaves every dot
     * unselected.
     */
    private void setCurrentIndex(int index) {
        if (mDotList == null || mDotList.size() == 0) {
            return;
        }
        for (int i = 0; i < mDotList.size(); i++) {
            if (i == index) { // 第XX页被选中
                mDotList.get(i).setImageResource(R.drawable.video_tag_list_index_selected);
            } else { // 否则设置为未选中
                mDotList.get(i).setImageResource(R.drawable.video_tag_list_index_other);
            }
        }
    }


    public void getMediaInfoBeforeUpload() {

    }

    /**
     * The back view is created once and reused; tapping it pops this fragment from the activity.
     */
    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        if (leftTextView == null) {
            leftTextView = TitleBarUtils.getLeftBackView(context);
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().popFragment();
                }
            });
        }
        registerTitleBarView(leftTextView,
                R.drawable.video_create_position_back_icon,
                R.drawable.common_btn_back_selector);
        return leftTextView;
    }


    @Override
    public View getRightView(Context context, ViewGroup parent) {
        if (rightTextView == null) {
            // Built with the same back-view factory as the left side but registered with a close
            // icon. Tapping it asks for confirmation, and confirming opens the recorder.
            rightTextView = TitleBarUtils.getLeftBackView(context);
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showDialog = new RenrenConceptDialog.Builder(com.obvadex.renren.android.utils.Variables.getTopActivity())
                            .setMessage("确定放弃发布视频？")
                            .setMessageGravity(Gravity.CENTER)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShortVideoRecorderActivity.show(mActivity);
                                }
                            })
                            .setNegativeButton("取消", null).setCanceledOnTouchOutside(true)
                            .create();

                    showDialog.show();
                }
            });
        }
        registerTitleBarView(rightTextView,
                R.drawable.close_btn_white,
                R.drawable.common_btn_back_selector);
        return rightTextView;
    }

    private long videoDuring;
    private String videoPath;
    private String thumbPath;

    /**
     * Reads the duration, the merged video path and the cover path; showCovers and fileIsExists
     * depend on all three.
     */
    private void getExtras() {
        videoDuring = ShortVideoEditSaveInfo.getInstance().getGenerateVideoDuring();
        videoPath = FileUtils.getMergeVideoSavePath();
        thumbPath = ShortVideoEditSaveInfo.getInstance().thumbPath;
    }

    private void showCovers() {
        mViews.mVideoShareLayout.setVisibility(View.VISIBLE);
        mViews.mSaveLocalLayout.setVisibility(View.VISIBLE);
        // Converts milliseconds to seconds with at most one decimal: 12340 shows "12.3s" and 5000
        // shows "5s", since "#" drops a trailing zero.
        float videoTimes = (float) videoDuring / 1000;
        DecimalFormat myFormatter = new DecimalFormat("#.#");
        mViews.mVideoPlayTime.setText(myFormatter.format(videoTimes) + "s");

        // The cover type is chosen by the path's suffix, case-sensitively. A .jpg is decoded as a
        // bitmap and a .gif plays in the gif view. Anything else falls back to a thumbnail taken
        // from the merged video.
        if (!TextUtils.isEmpty(thumbPath) && thumbPath.endsWith(".jpg")) {
            mViews.mGifThumbView.setVisibility(View.GONE);
            Bitmap localBitmap = getLoacalBitmap(thumbPath);
            mViews.mVideoShareThumb.setImageBitmap(localBitmap);
        } else if (!TextUtils.isEmpty(thumbPath) && thumbPath.endsWith(".gif")) {
            Gif gif = new Gif(thumbPath);
            mViews.mVideoShareThumb.setVisibility(View.GONE);
            mViews.mGifThumbView.setVisibility(View.VISIBLE);
            mViews.mGifThumbView.start(gif);
        } else {
            mViews.mVideoShareThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videoPath, 3));
        }

        // The pulse runs on the publish view while the save-local layout shown above is visible,
        // and hides that layout when it ends.
        showSaveAnim(mViews.mPublishView);
    }

    /**
     * Any exception, including the one a null path raises, is treated as "not found".
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {

            return false;
        }

        return true;
    }

    /**
     * At most one guide exists at a time: a live guide returns early, and both the description tap
     * and the guide's own dismiss callback clear the field. The setting is cleared before showing,
     * so the mask appears only once.
     */
    public void showGuide() {
        if (guide != null) {
            return;
        }
        SettingManager.getInstance().setIsShowShortVideoPublishGuideMask(false);
        guide = new FullScreenGuideView(mActivity);
        View guideView = LayoutInflater.from(mActivity).inflate(R.layout.video_publish_guide_view, null);
        TextView description = (TextView) guideView.findViewById(R.id.description);
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                guide = null;
            }
        });
        guide.setViewDismissListener(new FullScreenGuideView.ViewDismissListener() {
            @Override
            public void viewDismiss() {
                guide = null;
            }
        });

        // Anchored bottom-right, offset by a sixth of the width less 5 units and a quarter of the
        // content height less 10 units. On a 1080 px wide screen at 3 px per unit, the horizontal
        // offset is 180 - 15 = 165.
        int horizontalMargin = Variables.screenWidthForPortrait / 6 - Methods.computePixelsWithDensity(5);
        int verticalMargin = Variables.contentHeightForPortrait / 4 - Methods.computePixelsWithDensity(10);
        guide.addView(guideView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, horizontalMargin, verticalMargin, null);
        guide.setBackgroundColor(RenrenApplication.getContext().getResources().getColor(R.color.transparent));
        guide.setAutoDismiss(true);
        guide.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the cover editor's result (request 6481 with RESULT_OK). The jpg branch
        // also makes the image view visible again, since an earlier gif cover may have hidden it.
        // Paths with other suffixes leave the preview unchanged.
        if (requestCode == 6481 && resultCode == Activity.RESULT_OK) {
            String coverThumbPath = data.getStringExtra("short_video_cover_path");
            if (!TextUtils.isEmpty(coverThumbPath) && coverThumbPath.endsWith(".jpg")) {
                mViews.mVideoShareThumb.setVisibility(View.VISIBLE);
                mViews.mGifThumbView.setVisibility(View.GONE);
                Bitmap localBitmap = getLoacalBitmap(coverThumbPath);
                mViews.mVideoShareThumb.setImageBitmap(localBitmap);
            } else if (!TextUtils.isEmpty(coverThumbPath) && coverThumbPath.endsWith(".gif")) {
                Gif gif = new Gif(coverThumbPath);
                mViews.mVideoShareThumb.setVisibility(View.GONE);
                mViews.mGifThumbView.setVisibility(View.VISIBLE);
                mViews.mGifThumbView.start(gif);

            }
        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing or cannot be decoded; any stream that was opened
        // is closed in the finally block.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

}
