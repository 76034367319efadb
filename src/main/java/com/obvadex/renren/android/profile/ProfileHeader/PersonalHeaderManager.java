/*
 * Shows a profile header's photo pager and stretches it with vertical drag gestures. A
 * constructor-built pager first shows only the profile's large avatar; initDatas then asks
 * HeaderDataHelper for the photo wall, and photoListResponse rebuilds the list on the pager's UI
 * queue with the avatar first and at most five entries. updateUI receives per-move finger deltas
 * from the hosting screen and posts runnables that grow or shrink the pager and overlay heights
 * between the measured original height and 1.5 times it. On finger lift, scrollActionUp animates
 * back to the original height and may fire the pull-down listener. The isScroll flag, set by the
 * page listener, keeps vertical stretching off while a horizontal page swipe is in progress.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfilePhotoWallData;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class PersonalHeaderManager {
    private static final String TAG = "PersonalHeaderManager";
    /**
     * Multiplier applied to the pager's measured height to get maxScaleHeight, the furthest a
     * downward drag may stretch the header; for example, a 600px pager may grow to 900px.
     */
    private static float SCALE_RATE = 1.5f;
    RelativeLayout.LayoutParams layerViewLayoutParams;
    RelativeLayout.LayoutParams viewPagerLayoutParams;
    private View rootView;
    private Activity mActivity;
    private ProfileModel mProfileModel;
    private ViewPager viewPager;
    private View layerView;
    /**
     * Entries backing the pager adapter; index 0 is the avatar entry, rebuilt by quickShowHeadPic
     * and by the photo response, and the same list instance is handed to the adapter.
     */
    private ArrayList<ProfilePhotoWallData> photoUrl = new ArrayList<>();
    private PhotoPageAdaper adapter;
    private boolean isMe = false;
    public Profile2016HeaderNameInfoHelper profile2016HeaderNameInfoHelper;
    /**
     * True while a horizontal page swipe has moved by at least one pixel; updateUI returns early
     * on it so horizontal paging and vertical stretching never act on the same gesture.
     */
    public boolean isScroll = false;
    public RelationStatus mRelationStatus;

    private HeaderDataHelper mHeaderDataHelper;
    private OnPullDownActionUpListener mOnPullDownActionUpListener;

    /**
     * Callback for the photo-wall request; the list and adapter changes are posted to the pager so
     * they run on its UI queue rather than on the thread that delivers the response.
     */
    INetResponse photoListResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            // A cast of null succeeds in Java, so a null response only reaches the log and the
            // error check below rather than failing here.
            JsonObject responseObj = (JsonObject) response;
            if (response == null) {
                Log.v(TAG, "photoListResponse null");

            } else {
                Log.v(TAG, "photoListResponse" + response.toString());

            }
            // No pager means there is nothing to fill, so the response is dropped.
            if (viewPager == null) {
                Log.v(TAG, "photoListResponse viewPager " + (viewPager == null));
                return;
            }
            if (Methods.noError(request, responseObj, false)) {
                final JsonArray photoList = responseObj
                        .getJsonArray("photoInfoResponseList");
                // photoList is captured as final so the posted runnable can read it after this
                // callback returns.
                viewPager.post(new Runnable() {

                    @Override
                    public void run() {
                        if (photoUrl != null) {
                            photoUrl.clear();
                            ProfilePhotoWallData profilePhotoWallData = new ProfilePhotoWallData();
                            profilePhotoWallData.picLargeUrl = mProfileModel.largeUrl;
                            //用户如果停用了或者封号处理，使用默认图-小二
                            if (TextUtils.isEmpty(profilePhotoWallData.picLargeUrl) || mProfileModel.user_status == 6 || mProfileModel.user_status == 7) {
                                profilePhotoWallData.picLargeUrl = "";
                            }
                            photoUrl.add(profilePhotoWallData);
                            Log.v(TAG, "photoListResponseadd 头像");
                        }
                        // Extra photos are appended only when the list is non-empty and the viewer
                        // may see them; otherwise the else branch shows the avatar entry alone.
                        if (photoList != null
                                && photoList.size() != 0 && mProfileModel.permitToSee) {
                            Log.v(TAG, "" + photoList.toJsonString());
                            JsonObject[] photoListObjects = new JsonObject[photoList
                                    .size()];
                            photoList.copyInto(photoListObjects);

                            for (JsonObject photoObject : photoListObjects) {
                                if (photoObject != null) {
                                    ProfilePhotoWallData profilePhotoWallData = ProfilePhotoWallData.parseData(photoObject);
                                    // Photos that fail to parse or have no large URL are skipped,
                                    // so every added entry has an image address.
                                    if (profilePhotoWallData != null && !TextUtils.isEmpty(profilePhotoWallData.picLargeUrl)) {
                                        photoUrl.add(profilePhotoWallData);
                                    }
                                }
                            }
                            Log.v(TAG, "photoListResponse viewPager " + (viewPager == null));
                            // 最多保留5张
                            if (photoUrl.size() > 0 && viewPager != null) {
                                if (photoUrl.size() > 5) {
                                    for (int i = photoUrl.size() - 1; i >= 5; i--) {
                                        photoUrl.remove(i);
                                    }
                                }
                            }
                            Log.v(TAG, "photoListResponse  adapter " + (adapter == null));
                            // The first response creates and attaches the adapter; later ones call
                            // upData with the current page and jump to the position it returns, so
                            // the pager keeps a valid page after the list shrinks or grows.
                            if (adapter == null) {
                                adapter = new PhotoPageAdaper(photoUrl,
                                        mActivity);
                                viewPager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                Log.v(TAG, "photoListResponse新建 adapter");
                            } else {
                                int currentItem = adapter.upData(photoUrl,
                                        viewPager.getCurrentItem());
                                viewPager.setCurrentItem(currentItem);
                                Log.v(TAG, "photoListResponse重用 adapter");
                            }
                            initRadioGroup();
                        } else {
                            //加载头像主代码
                            if (adapter == null) {
                                adapter = new PhotoPageAdaper(photoUrl,
                                        mActivity);
                                viewPager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                Log.v(TAG, "photoListResponse新建 adapter");
                            } else {
                                int currentItem = adapter.upData(photoUrl,
                                        viewPager.getCurrentItem());
                                viewPager.setCurrentItem(currentItem);
                                Log.v(TAG, "photoListResponse重用 adapter");
                            }
                            initRadioGroup();
                            Log.v(TAG, "photoListResponse没数据退出");
                        }
                    }

                });
            } else {
                // On a failed request the pager is still bound to whatever photoUrl already holds,
                // normally the avatar entry from quickShowHeadPic.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "photoListResponse主线程");
                        //加载头像主代码
                        if (adapter == null) {
                            adapter = new PhotoPageAdaper(photoUrl,
                                    mActivity);
                            viewPager.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            int currentItem = adapter.upData(photoUrl,
                                    viewPager.getCurrentItem());
                            viewPager.setCurrentItem(currentItem);
                        }
                        initRadioGroup();
                    }

                });
            }
        }

    };

    /**
     * The root view's context must be an Activity, since the adapter and the radio buttons are
     * built from it; views are looked up before the name helper is created.
     */
    public PersonalHeaderManager(View v, ProfileModel model) {
        this.rootView = v;
        mActivity = (Activity) this.rootView.getContext();
        this.mProfileModel = model;
        initViews();
        profile2016HeaderNameInfoHelper = new Profile2016HeaderNameInfoHelper(mProfileModel, rootView);
    }

    /**
     * Only swaps the model references; nothing is redrawn until updateData or initDatas is called.
     */
    public void updataProfileModel(ProfileModel model) {
        this.mProfileModel = model;
        profile2016HeaderNameInfoHelper.mModel = model;
    }

    /**
     * 下拉刷新回弹监听
     *
     * @param mOnPullDownActionUpListener
     */
    public void setOnPullDownActionUpListener(OnPullDownActionUpListener mOnPullDownActionUpListener) {
        this.mOnPullDownActionUpListener = mOnPullDownActionUpListener;
    }

    /**
     * Pager heights are read in posted runnables because layout params only hold real values after
     * the views are laid out; until then originalHeight and maxScaleHeight stay 0.
     */
    public void initViews() {
        Log.v(TAG, "initViews");
        viewPager = (ViewPager) rootView.findViewById(R.id.photoCollect);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                originalHeight = viewPagerLayoutParams.height;
                maxScaleHeight = originalHeight * SCALE_RATE;
            }
        });
        // The overlay's posted runnable also writes originalHeight, from the overlay's height,
        // while maxScaleHeight is derived only from the pager's height.
        if (!isMe) {
            layerView = rootView.findViewById(R.id.iv_live_record_finish_bg);
            layerView.post(new Runnable() {
                @Override
                public void run() {
                    layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                    originalHeight = layerViewLayoutParams.height;
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v(TAG, "onPageScrolled " + positionOffset + " " + positionOffsetPixels);
                // positionOffsetPixels is 0 when a page sits exactly in place, so any partial
                // horizontal move marks the pager as scrolling.
                isScroll = positionOffsetPixels > 0;
            }

            @Override
            public void onPageSelected(int position) {
                Log.v(TAG, "onPageSelected");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state clears the flag, re-enabling vertical stretching.
                isScroll = false;
                Log.v(TAG, "onPageScrollStateChanged");
            }
        });

        quickShowHeadPic();
    }

    /**
     * 快速显示已有的头像数据。
     */
    public void quickShowHeadPic() {
        // Builds the avatar-only list straight from the model so the header shows a picture before
        // the photo-wall request returns.
        if (photoUrl != null) {
            photoUrl.clear();
            ProfilePhotoWallData profilePhotoWallData = new ProfilePhotoWallData();
            profilePhotoWallData.picLargeUrl = mProfileModel.largeUrl;
            //用户如果停用了或者封号处理，使用默认图-小二
            if (TextUtils.isEmpty(profilePhotoWallData.picLargeUrl) || mProfileModel.user_status == 6 || mProfileModel.user_status == 7) {
                profilePhotoWallData.picLargeUrl = "";
            }
            photoUrl.add(profilePhotoWallData);
            Log.v(TAG, "photoListResponseadd 头像");
        }
        if (adapter == null) {
            adapter = new PhotoPageAdaper(photoUrl,
                    mActivity);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.v(TAG, "photoListResponse新建 adapter");
        } else {
            int currentItem = adapter.upData(photoUrl,
                    viewPager.getCurrentItem());
            viewPager.setCurrentItem(currentItem);
            Log.v(TAG, "photoListResponse重用 adapter");
        }
    }

    /**
     * Does nothing without a large avatar URL or without a logged-in session; the helper is
     * created once and reused on later refreshes.
     */
    public void initDatas() {
        if (TextUtils.isEmpty(mProfileModel.largeUrl)) {
            return;
        }
        Log.v(TAG, "initDatas" + mProfileModel.uid);
        if (SettingManager.getInstance().isLogin()) {
            if (mHeaderDataHelper == null) {
                mHeaderDataHelper = new HeaderDataHelper();
            }

            //获取照片墙数据。这里负责下载ViewPager切换的具体图片。
            mHeaderDataHelper.getPhotoList(photoListResponse, mProfileModel);
        }
    }

    /**
     * 头部信息更新
     */
    public void updateData() {
        if (profile2016HeaderNameInfoHelper != null) {
            profile2016HeaderNameInfoHelper.updateData();
        }
        initDatas();
    }

    /**
     * 初始化组头
     */
    public void initRadioGroup() {
        // Indicator dots are 9dp square with a 9dp left gap.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(9));
        params.leftMargin = Methods.computePixelsWithDensity(9);
        // One non-clickable button per photo entry, with an id equal to its index so a page
        // position maps to a button id.
        for (int i = 0; i < photoUrl.size(); i++) {
            RadioButton rb = new RadioButton(mActivity);
            rb.setButtonDrawable(initDrawable());
            rb.setId(i);
            rb.setClickable(false);
        }
    }

    /**
     * 初始化drawable
     *
     * @return
     */
    public StateListDrawable initDrawable() {
        // StateListDrawable uses the first matching state, and an empty state set matches
        // everything, so the checked entry must be added before it: checked shows a larger 9dp
        // blue dot, all other states a 6dp white dot.
        StateListDrawable bg = new StateListDrawable();
        bg.setDither(true);
        bg.addState(new int[]{android.R.attr.state_checked}, getCircle("#3ad5fd", Methods.computePixelsWithDensity(9)));
        bg.addState(new int[]{}, getCircle("#ffffff", Methods.computePixelsWithDensity(6)));
        return bg;
    }

    /**
     * 得到圆形
     *
     * @param color
     * @param radius
     * @return
     */
    public GradientDrawable getCircle(String color, float radius) {
        // The intrinsic size is radius by radius, so the value acts as the dot's diameter; a
        // corner radius of at least half the side rounds the square fully.
        GradientDrawable bg = new GradientDrawable();
        bg.setDither(true);
        bg.setCornerRadius(radius);
        bg.setSize((int) radius, (int) radius);
        bg.setColor(Color.parseColor(color));
        return bg;
    }

    /**
     * Adds the drag delta to both the pager and overlay heights; the int height absorbs the float
     * by truncation, so 600 plus 12.7 becomes 612.
     */
    public Runnable scrollDownRunnable(final float my) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getViewLocationUnderHeader();
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                viewPagerLayoutParams.height += my;
                viewPager.requestLayout();
                if (layerView != null) {
                    layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                    layerViewLayoutParams.height += my;
                    layerView.requestLayout();
                }
            }
        };
        return runnable;
    }

    /**
     * Same height change as the downward runnable, used with a zero or negative delta to shrink
     * the header.
     */
    public Runnable scrollUpRunnable(final float my) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                viewPagerLayoutParams.height += my;
                viewPager.requestLayout();
                if (layerView != null) {
                    layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                    layerViewLayoutParams.height += my;
                    layerView.requestLayout();
                }

            }
        };
        return runnable;
    }

    /**
     * Runs only when the pager is taller than originalHeight; heights in between are left for the
     * animation to reset.
     */
    public Runnable scrollActionUp() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                final float start = viewPagerLayoutParams.height;
                if (start > originalHeight) {
                    final float my = (originalHeight - start);
                    // A pull of more than 200px beyond the original, on a profile the viewer may
                    // see, starts the listener's loading; for example, start 900 and original 600
                    // give my of -300.
                    if (mOnPullDownActionUpListener != null && ((Math.abs(my) > 200) && mProfileModel.permitToSee)) {
                        mOnPullDownActionUpListener.beginLoading();
                    }
                    // Over 500ms both views move from start toward originalHeight by the animated
                    // fraction; with start 900, my -300 and fraction 0.5 the height is 750. The
                    // overlay takes the pager's value rather than its own starting height.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                            viewPagerLayoutParams.height = (int) (start + animation.getAnimatedFraction() * my);
                            viewPager.requestLayout();
                            if (layerView != null) {
                                layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                                layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                                layerViewLayoutParams.height = (int) (start + animation.getAnimatedFraction() * my);
                                layerView.requestLayout();
                            }
                        }
                    });
                    animator.start();
                }
            }
        };
        return runnable;
    }

    /**
     * Height changes are posted instead of applied directly, so each gesture step is queued behind
     * pending layout work on the pager.
     */
    private void scrollView(float my, boolean isDown) {

        if (isDown) {
            viewPager.post(scrollDownRunnable(my));
        } else {
            viewPager.post(scrollUpRunnable(my));
        }
    }

    private float maxScaleHeight;
    private float originalHeight = 0;
    /**
     * Latches once a downward drag has hit maxScaleHeight, so further downward moves are ignored
     * until the finger lifts or moves up.
     */
    private boolean isScrollMaxHeight = false;

    /**
     * Window y-coordinate that getViewLocationUnderHeader subtracts from the pager's position; set
     * from outside this class.
     */
    public int beginTop;

    /**
     * 根据手势刷新UI
     *
     * @param tempY        当前点距离上一个点的y差值
     * @param isActionUp
     */
    public void updateUI(float tempX, float tempY, boolean isActionUp) {
        // Horizontal page swipes take priority; no stretching or release animation happens while
        // one is in progress.
        if (isScroll) return;
        int[] location = new int[2];
        viewPager.getLocationInWindow(location);
        int yPosition = location[1];

        Rect outRect = new Rect();
        viewPager.getGlobalVisibleRect(outRect);
        //手指抬起
        if (isActionUp) {
            // On release the height is animated back and the latch is cleared so the next drag can
            // stretch again.
            viewPager.post(scrollActionUp());
            isScrollMaxHeight = false;
        } else {
            // A move with no delta carries no direction and is ignored.
            if (tempY == 0 && tempX == 0) {
                return;
            }
            //因为有横向的viewPager所以，判断用户的手势是否想滑动viewPager
            if (Math.abs(tempY) >= Math.abs(tempX)) {
                //手指向下滑动
                if (tempY > 0) {
                    //计算头像区离顶部距离yPosition之后然后执行判断
                    Log.i("updateUI", "------>" + yPosition + "---000000--->" + viewPager.getMeasuredHeight());
                    // Stretching starts only while the pager's top is at or below the window top,
                    // i.e. the header is not scrolled off screen.
                    if (!isScrollMaxHeight && yPosition >= 0) {
                        // Clamps growth at maxScaleHeight; with max 900, height 880 and tempY 30,
                        // the sum 910 exceeds max, so the pager grows by 20 and the latch is set.
                        if (viewPager.getMeasuredHeight() + tempY <= maxScaleHeight) {
                            scrollView(tempY, true);
                            Log.i("updateUI", "------>" + (yPosition == 0) + "");
                        } else {
                            Log.i("updateUI", "------------------>" + (maxScaleHeight - viewPager.getHeight()));
                            scrollView(maxScaleHeight - viewPager.getHeight(), true);
                            isScrollMaxHeight = true;
                        }
                    }
                } else {	//手指向上滑动，恢复UI
                    isScrollMaxHeight = false;
                    // Shrinks by the move unless that would go below originalHeight; with original
                    // 600, height 620 and tempY -50, it shrinks by only 20.
                    if ((viewPager.getHeight() + tempY) >= originalHeight) {
                        scrollView(tempY, false);
                    } else {
                        scrollView(originalHeight - viewPager.getHeight(), false);
                    }
                }
            }
        }
    }

    /**
     * Gives the pager's vertical offset from beginTop, in pixels, based on its current window
     * position.
     */
    public int getViewLocationUnderHeader() {
        int[] location = new int[2];
        viewPager.getLocationInWindow(location);
        return location[1] - beginTop;
    }
}
