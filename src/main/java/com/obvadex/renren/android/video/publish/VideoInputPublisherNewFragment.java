/*
 * Collects a title, tags and an optional place for an already edited short video, shows the video
 * in a preview, then hands everything to the merge service and leaves the screen. onCreate sets up
 * the location client and keyboard watcher. onCreateView sizes the preview, starts the tag
 * request, restores the saved title, starts the location lookup and wires the listeners. Tags and
 * places arrive through network callbacks and land in `tags` and mPlacesData. Publishing copies
 * the title, tags and place data into the shared ShortVideoEditSaveInfo singleton, the same object
 * the preview size and default tag are read from, before the merge service starts.
 */
package com.obvadex.renren.android.video.publish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.live.switchOrientation.OnInputLayoutChangeListener;
import com.obvadex.renren.android.live.switchOrientation.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.privatechat.PrivateChatShortVideoSettingActivity;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoTagInfoAdapter;
import com.obvadex.renren.android.video.edit.NoHardwareAcceleratedActivity;
import com.obvadex.renren.android.video.edit.ShortVideoMergeService;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.entity.TagSplitModel;
import com.obvadex.renren.android.video.recorder.ShortVideoRecorderActivity;
import com.obvadex.renren.android.video.utils.FilterDataHelper;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosted inside NoHardwareAcceleratedActivity through show or showForResult; its args bundle is
 * expected to carry "mType" (a filter name) and may carry the boolean "from".
 */
public class VideoInputPublisherNewFragment extends BaseFragment {
    /**
     * 投稿请求
     */
    public static final int REQUEST_CODE_SEND = 333;
    /**
     * Unpadded bottom bar height in pixels, stored by adjustUI before the centring space is added
     * to the local copy.
     */
    private int bottomHeight;
    /**
     * Copied from the auto-location setting in showLocationSwitch; decides whether updateLocation
     * looks up a place or clears mPlacesData.
     */
    private boolean isOpenLocation;
    private ArrayList<ImageView> mDotList = new ArrayList<>();
    private FilterType mType;
    private String mPoiName = "";
    private String mCityName = "";
    /**
     * Replaced by a located longitude times 1,000,000 when a fix succeeds; these long values are
     * the coordinates sent with the place list request.
     */
    private long mLonGps = 255000000;
    private long mLatGps = 255000000;
    /**
     * Place description handed to ShortVideoEditSaveInfo.placeData on publish; replaced whole by
     * parseLbs, and set to null when location is turned off.
     */
    public JsonObject mPlacesData = new JsonObject();
    /**
     * Guard that makes publishOnClick run at most once per successful attempt; it is reset only
     * when the title check fails.
     */
    public volatile boolean hasClick = false;
    /**
     * Set from the "from" argument; chooses sourceType and which screen realPublish goes to.
     */
    private Boolean isFromProfile = false;
    /**
     * Tags handed to the adapter and the split helper; showTags appends to it on every successful
     * response.
     */
    ArrayList<TagInfoItem> tagList = new ArrayList<>();
    String tagText = "";
    /**
     * Filled by the tag request callback, then passed to showTags and checked by the tag panel
     * click to decide whether to show the stored error.
     */
    public List<TagInfoItem> mDatas = new ArrayList<>();
    /**
     * Upper bound on tags requested, passed straight to ServiceProvider.getVideoTags.
     */
    private int TAG_MAX_NUM = 100;
    /**
     * Maps tag title to tag item so titles coming back from the adapter can be turned into ids;
     * with duplicate titles the last item wins.
     */
    private HashMap<String, TagInfoItem> mHashMap = new HashMap<>();
    /**
     * Id of the first previously saved tag, passed to the adapter as its default; stays 0 when
     * nothing was saved.
     */
    private int mDefaultTagId;
    private ArrayList<TagSplitModel> mSplitModels;
    /**
     * Selected tag ids as strings; null until the user picks tags, and stored in
     * ShortVideoEditSaveInfo on publish.
     */
    private String[] tags;
    private ShortVideoPlayManager mShortVideoPlayManager;
    private int topHeight;
    /**
     * Character limit enforced by the title watcher; matches the 15 in the tip banner text.
     */
    private int maxTitleLength = 15;
    private BaseActivity mActivity;
    private RenrenConceptDialog showDialog;
    private BDMapLocationImpl mBDMapLocation;
    private OnInputLayoutChangeListener mOnInputLayoutChangeListener;
    /**
     * Tracked from the keyboard listener so a touch on the root only hides the keyboard when it is
     * showing.
     */
    private boolean isSoftInputOpen = false;
    private TagSplitHelper mTagSplitHelper;
    /**
     * Server error text from a failed tag request, shown when the tag panel is opened and no tags
     * loaded.
     */
    private String mErrorMessage;
    public VideoInputPublisherNewViews mViews;
    /**
     * Opens this fragment in NoHardwareAcceleratedActivity; the bundle becomes the fragment's args
     * read in onCreateView.
     */
    public static void show(Activity fromActivity, Bundle bundle) {
        NoHardwareAcceleratedActivity.show(fromActivity, VideoInputPublisherNewFragment.class, bundle);
    }

    /**
     * Same as show, but the caller gets a result; goBackForSettingActivity sets RESULT_OK on that
     * path.
     */
    public static void showForResult(Activity fromActivity, Bundle bundle, int requestCode) {
        NoHardwareAcceleratedActivity.showForResult(fromActivity, VideoInputPublisherNewFragment.class, bundle, requestCode);
    }

    /**
     * Creates and configures the location client and the keyboard listener; both must exist before
     * onCreateView, which starts the location lookup and registers the keyboard callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is the context used by every later step, including adjustUI and the tag
        // adapter.
        mActivity = getActivity();
        mBDMapLocation = new BDMapLocationImpl(mActivity.getApplicationContext());
        mBDMapLocation.onCreate();
        mBDMapLocation.setLocateProperty(true);
        mBDMapLocation.setShuaPao(false);
        mBDMapLocation.setLocateProperty(true, false);
        //设置输入法模式
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mOnInputLayoutChangeListener = new OnInputLayoutChangeListener(mActivity.getWindow().getDecorView());

    }

    /**
     * Order matters: views must exist before adjustUI sizes them, args must be normalised before
     * the play manager reads them, and the saved title is restored before the length watcher is
     * attached.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViews = new VideoInputPublisherNewViews(inflater, container);
        initViews();
        // The filter name from args is resolved to a FilterType and written back as its own
        // string, so the play manager receives the normalised name.
        mType = FilterDataHelper.getInstance().getFilterTypeByString(args.getString("mType"));
        args.putString("mType", mType.toString());
        isFromProfile = args.getBoolean("from", false);
        mShortVideoPlayManager = new ShortVideoPlayManager(mActivity, mViews.mGPUImageView, args, FFMpegManager.DecodeModeForPreview);
        // The three overlay layers are given to the play manager alongside the preview view that
        // adjustUI sized.
        mShortVideoPlayManager.setStampLayer(mViews.stamp_layer, mViews.subtitle_layer, mViews.watermark_layer);
        mShortVideoPlayManager.init();
        int chooseSongId = ShortVideoEditSaveInfo.getInstance().selectedSongId;
        getTags();
        getDefaultVideoTitle();
        checkVideoTitle();
        showLocationSwitch();
        initListener();
        return mViews.mRoot;
    }

    /**
     * Stops playback when the fragment is destroyed; onPause only pauses it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mShortVideoPlayManager!=null){
            mShortVideoPlayManager.stopPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mShortVideoPlayManager != null) {
            mShortVideoPlayManager.pauseVideo();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides the title bar and restarts the preview paused in onPause or by the publish button.
     */
    @Override
    public void onResume() {
        showTitleBar(false);
        if (mShortVideoPlayManager != null) {
            mShortVideoPlayManager.resumeVideo();
        }

    }


    private void initViews() {
        adjustUI();
    }
    //根据相应的比例调整UI

    private void adjustUI() {
        int screenHeight = Variables.screenHeightForPortrait;
        int screenWidth = Variables.screenWidthForPortrait;
        double ratio = ShortVideoEditSaveInfo.getInstance().sourceVideoResolution;
        int bottom = 0;
        int top = 0;
        int adjustHeight = (int) (screenHeight * ratio);
        if (adjustHeight > screenWidth) {
            adjustHeight = (int) (screenWidth / ratio);
        } else {
            adjustHeight = screenHeight;
        }
        // The stored fields keep the raw dimension values; only the local top and bottom get the
        // extra centring space.
        top = topHeight = (int) mActivity.getResources().getDimension(R.dimen.short_video_edit_top_height);
        bottom = bottomHeight = (int) mActivity.getResources().getDimension(R.dimen.short_video_publish_bottom_height);
        // Space left after the bars and the preview. Example: 1920 - 150 - 300 - 1080 = 390, so
        // each margin grows by 195 to 345 and 495. If this is negative, the arithmetic shift
        // rounds down, so -5 becomes -3.
        int othersAh = screenHeight - top - bottom - adjustHeight;
        // A preview that fills the whole screen height gets no margins at all, so it runs under
        // both bars.
        if (screenHeight - adjustHeight > 0) {
            bottom = bottom + (othersAh >> 1);
            top = top + (othersAh >> 1);
        } else {
            bottom = 0;
            top = 0;
        }
        // Preview and the three overlay layers get identical size and margins so stamps, subtitles
        // and watermark line up with the video.
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) mViews.mGPUImageView.getLayoutParams();
        layoutParam.height = adjustHeight;
        layoutParam.width = screenWidth;
        layoutParam.topMargin = top;
        layoutParam.bottomMargin = bottom;
        mViews.mGPUImageView.setLayoutParams(layoutParam);
        changeImagesUI(mViews.stamp_layer, adjustHeight, screenWidth, top, bottom);
        changeImagesUI(mViews.subtitle_layer, adjustHeight, screenWidth, top, bottom);
        changeImagesUI(mViews.watermark_layer, adjustHeight, screenWidth, top, bottom);
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) mViews.mVideoTitleLayout.getLayoutParams();
        // Places the title block by subtracting three fixed amounts (65, 185 and 227, each
        // converted with computePixelsWithDensity) from the portrait screen height.
        titleLayoutParams.topMargin = Variables.screenHeightForPortrait - Methods.computePixelsWithDensity(8 + 50 + 7)
                - Methods.computePixelsWithDensity(185) - Methods.computePixelsWithDensity(100 + 27 + 100);
        mViews.mVideoTitleLayout.setLayoutParams(titleLayoutParams);
        // Leaves 200 converted units of the screen width free beside the tag label text.
        int maxWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(100 + 100);
        mViews.mLobleText.setMaxWidth(maxWidth);
    }

    /**
     * Copies the preview's computed size and margins onto one overlay; the view must already have
     * FrameLayout parameters.
     */
    public void changeImagesUI(ImageView mImage, int adjustHeight, int screenWidth, int top, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImage.getLayoutParams();
        layoutParams.height = adjustHeight;
        layoutParams.width = screenWidth;
        layoutParams.topMargin = top;
        layoutParams.bottomMargin = bottom;
        mImage.setLayoutParams(layoutParams);
    }

    /**
     * 获取视频标签
     */
    private void getTags() {
        ServiceProvider.getVideoTags(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue result) {
                if (result instanceof JsonObject) {
                    JsonObject jsonObj = (JsonObject) result;
                    if (Methods.noError(req, jsonObj)) {
                        JsonArray tagInfos = jsonObj.getJsonArray("tagInfo");
                        if (null != tagInfos && tagInfos.size() > 0) {
                            int size = tagInfos.size();
                            for (int index = 0; index < size; index++) {
                                // Each array element is expected to be a JSON object; the cast
                                // throws otherwise, and items that parse to null are skipped.
                                JsonObject jsonTagInfo = (JsonObject) tagInfos.get(index);
                                TagInfoItem tagInfoItem = TagInfoItem.parseTagInfo(jsonTagInfo);
                                if (tagInfoItem != null) {
                                    mDatas.add(tagInfoItem);
                                }
                            }
                        }
                        // Runs even when no tags came back, so the pager and dots are shown with
                        // an empty list.
                        Variables.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTags(mDatas);
                                initDotContainer();
                            }
                        });
                    } else {
                        mErrorMessage = jsonObj.getString("error_msg");
                    }
                }
            }
        }, false, TAG_MAX_NUM);
    }

    /**
     * Builds the title map and tag list, lets TagSplitHelper compute how tags are split across
     * pages, and installs the pager adapter. Its parameter hides the field of the same name, but
     * the caller passes that field.
     */
    private void showTags(List<TagInfoItem> mDatas) {
        for (int i = 0; i < mDatas.size(); i++) {
            tagList.add(mDatas.get(i));
            String title = mDatas.get(i).title;
            mHashMap.put(title, mDatas.get(i));
        }

        mTagSplitHelper = new TagSplitHelper(mActivity);
        mTagSplitHelper.addTagData(tagList);
        mTagSplitHelper.getSplitInfo();
        mSplitModels = mTagSplitHelper.getResults();
        if (ShortVideoEditSaveInfo.getInstance().tags != null) {
            // Only the first saved id is used, parsed as an integer; it must be numeric.
            mDefaultTagId = Integer.parseInt(ShortVideoEditSaveInfo.getInstance().tags[0]);
        }
        VideoTagInfoAdapter mVideoTagInfoAdapter = new VideoTagInfoAdapter(mActivity, tagList, mSplitModels, mDefaultTagId, new VideoTagInfoAdapter.AddTagListener() {
            @Override
            public void onAddTag(ArrayList<String> tags) {
                // Joins the selected titles with "、" and no trailing separator, e.g. [a, b, c]
                // gives "a、b、c"; an empty list gives "".
                StringBuilder stringBuilder = new StringBuilder();
                int index = 0;
                for (String tag : tags) {
                    stringBuilder.append(tag);
                    ++index;
                    if (index < tags.size()) {
                        stringBuilder.append("、");
                    }
                }
                tagText = stringBuilder.toString();
                mViews.mLobleText.setText(tagText);
                mViews.mLobleText.setSelected(true);
                // Converts the displayed titles to ids; only a non-empty selection reaches
                // getSelectTagId.
                checkTagCorrect(tags);
            }
        });
        mViews.mViewPager.setAdapter(mVideoTagInfoAdapter);
        // Keeps every tag page alive by making the off-screen limit equal to the adapter's page
        // count.
        mViews.mViewPager.setOffscreenPageLimit(VideoTagInfoAdapter.mPageNum);
        mViews.mViewPager.setVisibility(View.VISIBLE);
        mViews.mDotContainer.setVisibility(View.VISIBLE);
        // Keeps the dot indicator in step with the visible tag page.
        mViews.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Looks up each selected title in mHashMap; titles not in the map are dropped before the ids
     * are collected.
     */
    private void checkTagCorrect(ArrayList<String> tags) {
        if (null != tags && tags.size() > 0) {
            int size = tags.size();
            ArrayList<TagInfoItem> selectTags = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (mHashMap.containsKey(tags.get(i))) {
                    TagInfoItem value = mHashMap.get(tags.get(i));
                    selectTags.add(value);
                }
            }
            getSelectTagId(selectTags);
        }
    }


    /**
     * 获取选择标签的id
     */
    private void getSelectTagId(ArrayList<TagInfoItem> tags) {
        if (null != tags && tags.size() > 0) {
            int size = tags.size();
            this.tags = new String[size];
            for (int i = 0; i < size; i++) {
                this.tags[i] = "" + tags.get(i).id;
            }
        } else {
            this.tags = new String[0];
        }
    }


    /**
     * Adds one dot per adapter page with a left gap, then highlights the first; it is called once
     * for each successful tag response.
     */
    private void initDotContainer() {
        for (int i = 0; i < VideoTagInfoAdapter.mPageNum; i++) {
            ImageView tagIndex = new ImageView(mActivity);
            tagIndex.setPadding(Methods.computePixelsWithDensity(6), 0, 0, 0);
            mDotList.add(tagIndex);
            mViews.mDotContainer.addView(tagIndex);
        }
        setCurrentIndex(0);
    }

    /**
     * Does nothing before the dots exist; a position outside the list leaves every dot unselected.
     */
    private void setCurrentIndex(int position) {
        if (mDotList == null || mDotList.size() == 0) {
            return;
        }
        for (int i = 0; i < mDotList.size(); i++) {
            if (i == position) {
                mDotList.get(i).setImageResource(R.drawable.video_tag_list_index_selected);
            } else {
                mDotList.get(i).setImageResource(R.drawable.video_tag_list_index_other);
            }
        }
    }

    /**
     * 获取默认视频标题
     */
    private void getDefaultVideoTitle() {
        if (ShortVideoEditSaveInfo.getInstance().title != null) {
            mViews.mVideoTitleText.setText(ShortVideoEditSaveInfo.getInstance().title);
        }
    }


    //监听标题字数超过上限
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
                // The new full text is kept here so afterTextChanged can compare its length
                // against the limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mViews.mVideoTitleText.getSelectionStart();
                selectionEnd = mViews.mVideoTitleText.getSelectionEnd();
                if (temp.length() > maxTitleLength) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    // The trimmed text is set back and the cursor moved to where the deleted
                    // character was.
                    mViews.mVideoTitleText.setText(s);
                    mViews.mVideoTitleText.setSelection(tempSelection);
                    showTipView();
                }
            }
        });
    }

    /**
     * 标题超过上限提醒
     */

    private void showTipView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity top = Variables.getTopActivity();
                View decorView = top.getWindow().getDecorView();
                View rootView = decorView.getRootView();
                final TextView notifyView = new TextView(mActivity);
                // Pivot at the top edge makes the scaleY animation grow and shrink from the top
                // instead of the centre.
                notifyView.setPivotY(0);
                notifyView.setText("标题不能超过15个字");
                notifyView.setBackgroundColor(Color.rgb(255, 47, 96));
                notifyView.setGravity(Gravity.CENTER);
                notifyView.setTextColor(Color.rgb(255, 255, 255));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(30));
                layoutParams.setMargins(0, Methods.getStatusBarHeight(), 0, 0);

                final ObjectAnimator enterAnimatorSY = ObjectAnimator.ofFloat(notifyView, "scaleY", 0, 1).setDuration(300);
                final ObjectAnimator enterAnimatorA = ObjectAnimator.ofFloat(notifyView, "alpha", 0, 1).setDuration(300);

                final ObjectAnimator quitAnimatorSY = ObjectAnimator.ofFloat(notifyView, "scaleY", 1, 0).setDuration(300);
                final ObjectAnimator quitAnimatorA = ObjectAnimator.ofFloat(notifyView, "alpha", 1, 0).setDuration(300);

                final AnimatorSet enterSet = new AnimatorSet();
                final AnimatorSet quitSet = new AnimatorSet();
                enterSet.playTogether(enterAnimatorSY, enterAnimatorA);
                quitSet.playTogether(quitAnimatorSY, quitAnimatorA);
                enterSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        notifyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (notifyView == null) {
                            return;
                        }
                        // The exit animation is scheduled on the banner's own message queue 2000
                        // ms after the entry animation ends.
                        notifyView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                quitSet.start();
                            }
                        }, 2 * 1000);
                    }
                });

                quitSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (notifyView == null) {
                            return;
                        }
                        // Removing the banner from its parent once it has faded keeps repeated
                        // tips from piling up in the window.
                        ViewParent parent = notifyView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(notifyView);
                        }
                    }
                });
                // The root of the top activity's decor view is assumed to be a FrameLayout, which
                // the banner's FrameLayout parameters need.
                FrameLayout mRootView = (FrameLayout) rootView;
                // Hidden until the entry animation starts, which then makes it visible.
                notifyView.setVisibility(View.GONE);
                mRootView.addView(notifyView, layoutParams);
                enterSet.start();
            }
        });

    }


    /**
     * 显示位置信息开关
     */

    private void showLocationSwitch() {
        isOpenLocation = SettingManager.getInstance().getLocationAuto();
        if (isOpenLocation) {
            updateLocation();
        } else {
            mViews.mPositionText.setText("位置");
            updateLocation();
        }
    }


    /**
     * When location is on, a lookup starts; when off, mPlacesData becomes null and publish stores
     * no place.
     */
    private void updateLocation() {
        if (isOpenLocation) {
            checkLocation();
        } else {
            //note 关闭地理位置
            mPlacesData = null;
        }
    }

    /**
     * Asks the location client for a fix. A fix is scaled by 1,000,000 and cut toward zero, e.g.
     * 31.2304567 gives 31230456, then the place list is fetched. A failure only shows a toast, and
     * the other callbacks do nothing.
     */
    private void checkLocation() {
        mBDMapLocation.setLocateProperty(false);
        mBDMapLocation.setNeedWait(false);
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void onLocateSuccess(double lat, double lon) {
                mLatGps = (long) (lat * 1000000);
                mLonGps = (long) (lon * 1000000);
                getPoiList(mBDMapLocation.isNeedWait());
            }

            @Override
            public void onLocateFail(String msg) {
                Methods.showToast("定位失败", true);
            }

            @Override
            public void onLocateCancel() {

            }

            @Override
            public void onLocationSuccess(PlacePoiBean poi) {

            }

            @Override
            public void saveLocation() {

            }

        });
    }

    /**
     * Fetches places near mLatGps and mLonGps. A response with both "poi_list" and "info" updates
     * the city label, mPoiName and mPlacesData. A response that fails the error check is reported
     * by setError.
     */
    public void getPoiList(boolean needWait) {
        mBDMapLocation.setNeedWait(needWait);

        INetResponse mResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, final JsonValue response) {

                if (response != null && response instanceof JsonObject) {
                    final JsonObject responseJson = (JsonObject) response;

                    final JsonArray poiInfoList = ((JsonObject) response).getJsonArray("poi_list");
                    final JsonObject locationInfo = responseJson.getJsonObject("info");
                    if (null != poiInfoList && locationInfo != null) {
                        // mPoiName must be set before parseLbs, which copies it into place_name.
                        mPoiName = locationInfo.getString("poi_name");
                        mCityName = locationInfo.getString("city");

                        setLocate(mCityName);//设置定位信息
                        parseLbs(locationInfo);
                    }

                    if (!LiveMethods.noError(request, responseJson, false)) {
                        setError(responseJson);
                    }

                }
            }
        };

        // Sends the coordinates stored by checkLocation; before a fix, these are the field
        // defaults.
        ServiceProvider.m_getPoiList(1, mLatGps, mLonGps, 0, null, null, mResponse, mActivity,
                false, false, 383);
    }

    /**
     * Posted to the label's queue so the text changes on the UI thread even though the network
     * callback calls it; an empty city keeps the current label.
     */
    private void setLocate(final String cityName) {
        mViews.mPositionText.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(cityName)) {
                    mViews.mPositionText.setText(cityName);
                }
            }
        });
    }

    /**
     * Builds the place object from the server's info: the returned lat and lon fill both the gps_
     * and place_ keys, and pid, need2deflect, locateType, address and city are copied over.
     * Publishing sees the object only once it is complete, because mPlacesData is replaced at the
     * end.
     */
    public void parseLbs(JsonObject locationInfo) {
        JsonObject mTemplateData = new JsonObject();
        String pid = locationInfo.getString("pid");
        long lat = locationInfo.getNum("lat");
        long lon = locationInfo.getNum("lon");
        int d = (int) locationInfo.getNum("need2deflect");
        int locateType = (int) locationInfo.getNum("locateType");
        String city = locationInfo.getString("city");
        String address = locationInfo.getString("address");

        mTemplateData.put("place_id", pid);
        mTemplateData.put("gps_latitude", lat);
        mTemplateData.put("place_latitude", lat);
        mTemplateData.put("locate_type", locateType);

        mTemplateData.put("gps_longitude", lon);
        mTemplateData.put("place_longitude", lon);
        mTemplateData.put("d", d);


        mTemplateData.put("place_name", mPoiName);
        mTemplateData.put("place_location", address);
        mTemplateData.put("source_type", 5L);
        mTemplateData.put("uploadType", 0l);
        mTemplateData.put("place_city", city);

        mPlacesData = mTemplateData;
    }


    /**
     * Network failures get the generic network toast; any other error shows the server's
     * error_msg.
     */
    public void setError(JsonObject responseJson) {
        String errorMessage = responseJson.getString("error_msg");
        if (Methods.isNetworkError(responseJson)) {
            Methods.showToastByNetworkError();
            return;
        } else {
            Methods.showToast(errorMessage, false);
        }
    }


    public void hideSoftInput() {
        Methods.hideSoftInputMethods(mViews.mVideoTitleText);
    }

    /**
     * Wires the screen's controls and keyboard callbacks; it needs mViews from onCreateView and
     * mOnInputLayoutChangeListener from onCreate.
     */
    public void initListener() {

        mViews.mLobleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //视频投稿标签列表
                OpLog.For("Ca").lp("Jf").rp("Bc").submit();
                // Toggles the tag panel between visible and invisible; on opening with no tags
                // loaded, the stored request error is shown.
                if (mViews.mLobleViews.getVisibility() == View.INVISIBLE) {
                    mViews.mLobleViews.setVisibility(View.VISIBLE);
                    if (mDatas.size() == 0 && !TextUtils.isEmpty(mErrorMessage)) {
                        Methods.showToast(mErrorMessage, true);
                    }
                } else {
                    mViews.mLobleViews.setVisibility(View.INVISIBLE);
                }
            }

        });

        mViews.mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpLog.For("Ca").lp("Jf").rp("Cd").submit();
                // Back returns to the previous fragment in the host activity.
                getActivity().popFragment();
            }
        });

        mViews.mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpLog.For("Ca").lp("Jf").rp("Cc").submit();
                // Close asks for confirmation; confirming opens the recorder screen, and
                // cancelling or touching outside just dismisses the dialog.
                showDialog = new RenrenConceptDialog.Builder(Variables.getTopActivity()).setMessage("确定放弃发布视频？")
                        .setMessageGravity(Gravity.CENTER).setPositiveButton("确认", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ShortVideoRecorderActivity.show(mActivity);
                            }
                        }).setNegativeButton("取消", null).setCanceledOnTouchOutside(true).create();
                showDialog.show();

            }
        });

        mViews.mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpLog.For("Ca").lp("Jf").rp("Cb").submit();
                //发布到人人
                if(mShortVideoPlayManager!=null){
                    // The preview is paused before publishing so playback stops while the merge
                    // starts.
                    mShortVideoPlayManager.pauseVideo();
                }
                publishOnClick();
            }
        });

        // A touch anywhere on the root hides the keyboard if open and closes the tag panel;
        // returning false lets the touch continue to child views.
        mViews.mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isSoftInputOpen) {
                    hideSoftInput();
                }
                if (mViews.mLobleViews.getVisibility() == View.VISIBLE) {
                    mViews.mLobleViews.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        // Keyboard open shows the title cursor. Keyboard close hides it and scrolls the form back
        // to the top, posted so it runs after the resize layout.
        mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(new OnSoftInputWithDifferListener() {
            @Override
            public void isOpen(int softInputHeight) {
                OpLog.For("Ca").lp("Jf").rp("Ca").submit();
                isSoftInputOpen = true;
                mViews.mVideoTitleText.setCursorVisible(true);
            }

            @Override
            public void isClosed() {
                isSoftInputOpen = false;
                mViews.mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mViews.mScrollView.fullScroll(View.FOCUS_UP);
                    }
                });
                mViews.mVideoTitleText.setCursorVisible(false);
            }

            @Override
            public void isLandscapeInputSoftClose() {

            }

            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void switchToLandscape() {

            }

            @Override
            public void switchToPortrait() {

            }
        });
        // Returning false leaves every scroll view touch to its normal handling.
        mViews.mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        // Posted so the scroll to top happens after the first layout.
        mViews.mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mViews.mScrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Copies the form into ShortVideoEditSaveInfo before validating, so even a rejected attempt
     * leaves these values stored. An empty title clears the guard and asks for a title. Otherwise
     * sourceType is set to 1 from profile or 0, and realPublish runs. After this, hasClick stays
     * true and further taps are ignored.
     */
    public void publishOnClick() {
        if (hasClick) {
            return;
        } else {
            hasClick = true;
        }
        // A null editor text is stored as "", so the emptiness check below also catches it.
        ShortVideoEditSaveInfo.getInstance().title = mViews.mVideoTitleText.getText() == null ? "" : mViews.mVideoTitleText.getText().toString();
        ShortVideoEditSaveInfo.getInstance().tags = tags;
        ShortVideoEditSaveInfo.getInstance().placeData = mPlacesData;

        if (TextUtils.isEmpty(ShortVideoEditSaveInfo.getInstance().title)) {
            hasClick = false;
            Methods.showToast("填上标题的短视频会更受欢迎哦~", true);
            return;
        } else {
            if (tags != null && tags.length > 0) {
                OpLog.For("Ca").lp("Jf").rp("Bb").submit();
            }

            if (isFromProfile) {
                ShortVideoEditSaveInfo.getInstance().sourceType = 1;
            } else {
                ShortVideoEditSaveInfo.getInstance().sourceType = 0;
            }
            realPublish();
        }
    }

    /**
     * 真正开始投稿
     */
    private void realPublish() {
        ShortVideoMergeService.startActionMerge(mActivity);
        if (isFromProfile) {
            goBackForSettingActivity();
            isFromProfile = false;
        } else {
            gotoNewsFeed();
        }
    }

    /**
     * 这种情况是从主页的编辑页进入到聊天中的短视频投稿页
     */
    private void goBackForSettingActivity() {
        getActivity().setResult(Activity.RESULT_OK);
        Intent intent = new Intent(getActivity(), PrivateChatShortVideoSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /**
     * Opens the desktop activity with CLEAR_TOP on tab 0, passing a nested bundle whose isRefresh
     * flag asks the opened sub fragment to refresh.
     */
    public void gotoNewsFeed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRefresh", true);
        bundle.putInt("extra_show_tab_type_top", 0);
        Intent intent = new Intent(getActivity(), NewDesktopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("autoLogin", false);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", bundle);
        getActivity().startActivity(intent);
    }
}
