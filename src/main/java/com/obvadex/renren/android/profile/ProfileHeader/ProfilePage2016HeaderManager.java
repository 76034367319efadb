/*
 * Runs the photo pager at the top of a profile page, its row of indicator dots, and the
 * stretch-and-spring-back effect when the header is pulled down. The constructor wires the views
 * and at once shows one head-picture page. Reading layout heights and the row position is put off
 * through post calls. initDatas fetches the photo list; its response rebuilds photoUrl on the UI
 * thread, keeps at most five entries, refreshes the adapter and rebuilds the dots. Touch code
 * feeds movement deltas to updateUI, which resizes the pager (and the layer view for others'
 * profiles) within originalHeight and maxScaleHeight and animates back on release.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.ProfilePhotoWallData;
import com.obvadex.renren.android.profile.shortVideo.ProfileShortVideoPreviewManager;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class ProfilePage2016HeaderManager {
    private static final String TAG = "ProfilePage2016HeaderManager";
    RelativeLayout.LayoutParams layerViewLayoutParams;
    RelativeLayout.LayoutParams viewPagerLayoutParams;
    private Activity mActivity;
    private ProfileModel mProfileModel;
    /**
     * Holds the row's screen y minus originalHeight, captured once after layout, so
     * getViewLocationUnderHeader reads originalHeight while the row sits where it started.
     */
    public int beginTop;
    private View rootView;
    private ViewPager viewPager;
    private RadioGroup mPhotoSelectRadio;
    private ArrayList<ProfilePhotoWallData> photoUrl = new ArrayList<>();
    private PhotoPageAdaper adapter;
    private boolean isMe = false;
    /**
     * True while the pager is partway through a horizontal swipe; updateUI ignores pulls during
     * that time.
     */
    public boolean isScroll = false;
    public RelationStatus mRelationStatus;
    public Profile2016HeaderNameInfoHelper profile2016HeaderNameInfoHelper;
    private OnPullDownActionUpListener mOnPullDownActionUpListener;
    private HeaderDataHelper mHeaderDataHelper;
    private LinearLayout mFansWatchersVisitorsLayout;
    private ProfileShortVideoPreviewManager mShortVideoManager;

    /**
     * Caps the stretch at 1.5 times the resting height, e.g. a 600 px pager may grow to 900 px.
     */
    private static float SCALE_RATE = 1.5f;

    private View layerView;

    public ProfilePage2016HeaderManager(View rootView, ProfileModel model) {
        this.rootView = rootView;
        mActivity = (Activity) rootView.getContext();
        mProfileModel = model;
        // isMe must be set before initViews, because it decides whether the layer view is looked
        // up and whether the dots stay visible.
        isMe = mProfileModel.uid == Variables.user_id;
        initViews();
        profile2016HeaderNameInfoHelper = new Profile2016HeaderNameInfoHelper(mProfileModel, this.rootView);
    }

    public void updataProfileModel(ProfileModel model) {
        // Only swaps the model here and in the name helper; nothing is redrawn until updateData or
        // quickShowHeadPic runs.
        mProfileModel = model;
        profile2016HeaderNameInfoHelper.mModel = model;
    }

    public void setOnPullDownActionUpListener(OnPullDownActionUpListener listener) {
        this.mOnPullDownActionUpListener = listener;
    }

    /**
     * 初始化
     */
    public void initViews() {
        Log.v(TAG, "initViews");
        viewPager = (ViewPager) rootView.findViewById(R.id.photoCollect);
        // Posting delays reading the layout params until the view's message queue runs, after the
        // view is attached.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                originalHeight = viewPagerLayoutParams.height;
                maxScaleHeight = originalHeight * SCALE_RATE;
            }
        });
        // The layer view is only looked up for other users' profiles; on the user's own profile it
        // stays null, and every resize path checks for that.
        if (!isMe) {
            layerView = rootView.findViewById(R.id.layer_view);
            layerView.post(new Runnable() {
                @Override
                public void run() {
                    layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                    // originalHeight is written again here from the layer view, so whichever of
                    // the two posted reads runs last sets the base height used for both views.
                    originalHeight = layerViewLayoutParams.height;
                }
            });
        }
        mFansWatchersVisitorsLayout = (LinearLayout) rootView.findViewById(R.id.fans_watchers_visitors_header);
        mFansWatchersVisitorsLayout.post(new Runnable() {
            @Override
            public void run() {
                // getViewLocationUnderHeader subtracts beginTop, which is still 0 here, so this
                // first step stores the raw screen y. For example, y 800 with originalHeight 600
                // gives beginTop 200.
                beginTop = getViewLocationUnderHeader();
                beginTop = (int) (beginTop - originalHeight);
            }
        });
        mPhotoSelectRadio = (RadioGroup) rootView.findViewById(R.id.photoSelectRadio);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v(TAG, "onPageScrolled " + positionOffset + " " + positionOffsetPixels);
                // Any nonzero pixel offset counts as scrolling, so the flag stays true until the
                // next scroll-state change clears it.
                isScroll = positionOffsetPixels > 0;
            }

            @Override
            public void onPageSelected(int position) {
                Log.v(TAG, "onPageSelected");
                if (null != mPhotoSelectRadio) {
                    // check(position) works because initRadioGroup gives each dot the id of its
                    // page index.
                    mPhotoSelectRadio.clearCheck();
                    mPhotoSelectRadio.check(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every state change, including settling to idle, clears the flag so vertical
                // pulls are accepted again.
                isScroll = false;
                Log.v(TAG, "onPageScrollStateChanged");
            }
        });
        quickShowHeadPic();
    }

    public void quickShowHeadPic() {
        // Resets the list to exactly one entry, the profile's large picture, so page 0 shows
        // something before the photo list arrives. An empty URL or user_status 6 or 7 still keeps
        // the page but with an empty URL.
        if (photoUrl != null) {
            photoUrl.clear();
            ProfilePhotoWallData data = new ProfilePhotoWallData();
            data.picLargeUrl = mProfileModel.largeUrl;
            if (TextUtils.isEmpty(data.picLargeUrl) || mProfileModel.user_status == 6 || mProfileModel.user_status == 7) {
                data.picLargeUrl = "";
            }
            photoUrl.add(data);
            Log.v(TAG, "photoListResponseadd 头像");
        }
        // The first call creates and attaches the adapter. Later calls pass the new list and the
        // current index to upData and jump to the index it returns.
        if (adapter == null) {
            adapter = new PhotoPageAdaper(photoUrl, mActivity);
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.v(TAG, "photoListResponse新建 adapter");
        } else {
            int nowItem = adapter.upData(photoUrl, viewPager.getCurrentItem());
            viewPager.setCurrentItem(nowItem);
            Log.v(TAG, "photoListResponse重用 adapter");
        }
    }

    public void initDatas() {
        // Without a large head picture no list is requested and the pager keeps whatever
        // quickShowHeadPic put in it.
        if (TextUtils.isEmpty(mProfileModel.largeUrl)) {
            return;
        }
        Log.v(TAG, "initDatas" + mProfileModel.uid);
        if (SettingManager.getInstance().isLogin()) {
            // The helper is created on first use and reused for every later request.
            if (mHeaderDataHelper == null) {
                mHeaderDataHelper = new HeaderDataHelper();
            }
            mHeaderDataHelper.getPhotoList(photoListResponse, mProfileModel);
        }
    }

    public void updateData() {
        // Refreshes the name and info part first, then requests the photo list again.
        if (profile2016HeaderNameInfoHelper != null) {
            profile2016HeaderNameInfoHelper.updateData();
        }
        initDatas();
    }

    /**
     * The callback may arrive off the UI thread, so every change to photoUrl, the adapter and the
     * dots is posted to the pager.
     */
    INetResponse photoListResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject jo = (JsonObject) jsonValue;
            if (jsonValue == null) {
                Log.v(TAG, "photoListResponse null");
            } else {
                Log.v(TAG, "photoListResponse" + jsonValue.toString());
            }
            // With no pager there is nothing to post to, so the response is dropped.
            if (viewPager == null) {
                Log.v(TAG, "photoListResponse viewPager " + (viewPager == null));
                return;
            }
            if (Methods.noError(iNetRequest, jo, false)) {
                // The array is read before posting, so the runnable only captures this final
                // reference and not the response object.
                final JsonArray ja = jo.getJsonArray("photoInfoResponseList");
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt from scratch with the head picture first, so page 0
                        // always holds the avatar entry.
                        if (photoUrl != null) {
                            photoUrl.clear();
                            ProfilePhotoWallData data = new ProfilePhotoWallData();
                            data.picLargeUrl = mProfileModel.largeUrl;
                            if (TextUtils.isEmpty(data.picLargeUrl) || mProfileModel.user_status == 6 || mProfileModel.user_status == 7) {
                                data.picLargeUrl = "";
                            }
                            photoUrl.add(data);
                            Log.v(TAG, "photoListResponseadd 头像");
                        }
                        // Extra photos are added only if the server sent some and the viewer may
                        // see them; otherwise only the head entry is shown.
                        if (ja != null && ja.size() != 0 && mProfileModel.permitToSee) {
                            Log.v(TAG, "" + ja.toJsonString());

                            JsonObject[] jsonObjects = new JsonObject[ja.size()];
                            ja.copyInto(jsonObjects);
                            // Null entries, and parsed entries without a large picture URL, are
                            // skipped, so the page count can be lower than the array size.
                            for (JsonObject jo : jsonObjects) {
                                if (jo != null) {
                                    ProfilePhotoWallData data = ProfilePhotoWallData.parseData(jo);
                                    if (data != null && !TextUtils.isEmpty(data.picLargeUrl)) {
                                        photoUrl.add(data);
                                    }
                                }
                            }

                            Log.v(TAG, "photoListResponse viewPager " + (viewPager == null));
                            // keep at most 5 photos
                            if (photoUrl.size() > 0 && viewPager != null) {
                                // Removes from the end so lower indexes stay valid. For example,
                                // the head plus 7 photos makes 8 entries; indexes 7, 6 and 5 go,
                                // leaving the head and 4 photos.
                                if (photoUrl.size() > 5) {
                                    for (int i = photoUrl.size() - 1; i >= 5; i--) {
                                        photoUrl.remove(i);
                                    }
                                }
                            }
                            Log.v(TAG, "photoListResponse " + " adapter " + (adapter == null));
                            if (adapter == null) {
                                adapter = new PhotoPageAdaper(photoUrl, mActivity);
                                viewPager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                Log.v(TAG, "photoListResponse新建 adapter");
                            } else {
                                int nowItem = adapter.upData(photoUrl, viewPager.getCurrentItem());
                                viewPager.setCurrentItem(nowItem);

                                Log.v(TAG, "photoListResponse重用 adapter");
                            }
                            // Rebuilds the dots so their count and ids match the new page list.
                            initRadioGroup();
                        } else {
                            // Same adapter refresh as above, but with only the single head entry.
                            if (adapter == null) {
                                adapter = new PhotoPageAdaper(photoUrl, mActivity);
                                viewPager.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                Log.v(TAG, "photoListResponse新建 adapter");
                            } else {
                                int nowItem = adapter.upData(photoUrl, viewPager.getCurrentItem());
                                viewPager.setCurrentItem(nowItem);

                                Log.v(TAG, "photoListResponse重用 adapter");
                            }
                            initRadioGroup();
                            Log.v(TAG, "photoListResponse没数据退出");
                        }
                    }
                });
            } else {
                // On an error the list is left as it was, so the pager still shows the entry from
                // quickShowHeadPic, and the views are only refreshed.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v(TAG, "photoListResponse主线程");
                        if (adapter == null) {
                            adapter = new PhotoPageAdaper(photoUrl, mActivity);
                            viewPager.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            int nowItem = adapter.upData(photoUrl, viewPager.getCurrentItem());
                            viewPager.setCurrentItem(nowItem);
                        }
                        initRadioGroup();
                    }
                });
            }
        }
    };

    private float originalHeight = 0;
    /**
     * 65 dp converted to pixels for the current screen density.
     */
    private int minViewPagerHeight = Methods.computePixelsWithDensity(65);
    private float maxScaleHeight;
    /**
     * Set once a pull reaches maxScaleHeight; further downward moves are ignored until the user
     * moves up or lets go.
     */
    private boolean isScrollMaxHeight = false;

    public void initRadioGroup() {
        // All old dots are removed and the check cleared before rebuilding, so repeated responses
        // never leave stale dots.
        mPhotoSelectRadio.clearCheck();
        mPhotoSelectRadio.removeAllViews();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Methods.computePixelsWithDensity(9), Methods.computePixelsWithDensity(9));
        params.leftMargin = Methods.computePixelsWithDensity(9);
        // One 9 dp dot per page with a 9 dp left gap. Ids 0 to n-1 match page indexes, and dots
        // are not clickable, so the selection only follows the pager.
        for (int i = 0; i < photoUrl.size(); i++) {
            RadioButton button = new RadioButton(mActivity);
            button.setButtonDrawable(initDrawable());
            button.setId(i);
            button.setClickable(false);
            mPhotoSelectRadio.addView(button, params);
        }
        if (null != viewPager) {
            mPhotoSelectRadio.clearCheck();
            mPhotoSelectRadio.check(viewPager.getCurrentItem());
        }
        if (!isMe) {
            // Dots are built for every profile but hidden on other users' profiles.
            mPhotoSelectRadio.setVisibility(View.GONE);
        }
    }

    public StateListDrawable initDrawable() {
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // anything, so the default white dot must be added after the checked one.
        StateListDrawable drawable = new StateListDrawable();
        drawable.setDither(true);
        drawable.addState(new int[]{android.R.attr.state_checked}, getCircle("#3ad5fd", Methods.computePixelsWithDensity(9)));
        drawable.addState(new int[]{}, getCircle("#ffffff", Methods.computePixelsWithDensity(6)));
        return drawable;
    }

    public GradientDrawable getCircle(String color, float r) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setDither(true);
        // The drawable is r by r with corner radius r; GradientDrawable limits the radius to half
        // the shorter side, so it draws as a round dot r pixels across.
        gradientDrawable.setCornerRadius(r);
        int i = (int) r;
        gradientDrawable.setSize(i, i);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        gradientDrawable.setColor(Color.parseColor(color));
        return gradientDrawable;
    }


    public Runnable scrollDownRunnable(final float moveY) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Growth is allowed only while the row below the header is at or below its resting
                // place, i.e. the page is not scrolled up. With beginTop 200 and originalHeight
                // 600, the row at y 800 gives 600 and passes; at y 750 it gives 550 and the pull
                // is ignored.
                if (getViewLocationUnderHeader() >= originalHeight) {
                    viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    // The pager and the layer view are each grown by moveY from their own current
                    // heights.
                    viewPagerLayoutParams.height = (int) (viewPagerLayoutParams.height + moveY);
                    viewPager.requestLayout();
                    if (layerView != null) {
                        layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                        layerViewLayoutParams.height = (int) (layerViewLayoutParams.height + moveY);
                        layerView.requestLayout();
                    }
                }
            }
        };
        return run;
    }

    public Runnable scrollUpRunnable(final float moveY) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Unlike the downward case there is no position check; updateUI passes a negative
                // or clamped moveY here, so heights only shrink toward originalHeight.
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                viewPagerLayoutParams.height = (int) (viewPagerLayoutParams.height + moveY);
                viewPager.requestLayout();
                if (layerView != null) {
                    layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                    layerViewLayoutParams.height = (int) (layerViewLayoutParams.height + moveY);
                    layerView.requestLayout();
                }
            }
        };
        return run;
    }

    public Runnable scrollActionUp() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                final float start = viewPagerLayoutParams.height;
                // Nothing happens if the pager is at or below its resting height.
                if (start > originalHeight) {
                    final float delta = -(viewPagerLayoutParams.height - originalHeight);
                    // A release more than 200 px past the resting height starts loading, if the
                    // viewer may see the profile. For example, 850 px against 600 px gives delta
                    // -250 and triggers it.
                    if (mOnPullDownActionUpListener != null && Math.abs(delta) > 200 && mProfileModel.permitToSee) {
                        mOnPullDownActionUpListener.beginLoading();
                    }
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(500);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            viewPagerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                            // Height moves linearly from start to originalHeight over 500 ms;
                            // halfway through, 850 px with delta -250 becomes 725 px.
                            viewPagerLayoutParams.height = (int) (start + animation.getAnimatedFraction() * delta);
                            viewPager.requestLayout();
                            if (layerView != null) {
                                layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                                layerViewLayoutParams = (RelativeLayout.LayoutParams) layerView.getLayoutParams();
                                // The layer view gets the same height as the pager, worked out
                                // from the pager's starting height and not its own.
                                layerViewLayoutParams.height = (int) (start + animation.getAnimatedFraction() * delta);
                                layerView.requestLayout();
                            }
                        }
                    });
                    animator.start();
                }
            }
        };
        return run;
    }

    private void scrollView(float moveY, boolean isDown) {
        // Each resize is posted, so it runs on the UI thread after the touch event returns.
        if (isDown) {
            viewPager.post(scrollDownRunnable(moveY));
        } else {
            viewPager.post(scrollUpRunnable(moveY));
        }
    }

    /**
     * 放大拉伸图片
     */
    public void updateUI(float moveX, float moveY, boolean isUp) {
        // Pulls that happen during a horizontal swipe are ignored so the pager does not stretch
        // while paging.
        if (isScroll) {
            return;
        }
        if (isUp) {
            // On release the spring-back runs and the max-height latch is cleared for the next
            // pull.
            viewPager.post(scrollActionUp());
            isScrollMaxHeight = false;
        } else {
            if (moveY == 0 && moveX == 0) {
                return;
            } else {
                // Moves that are more horizontal than vertical are left to the pager.
                if (Math.abs(moveY) >= Math.abs(moveX)) {
                    if (moveY > 0) {
                        if (!isScrollMaxHeight) {
                            // The grow step is clamped to maxScaleHeight. With max 900, height 880
                            // and moveY 40, 920 is too much, so the pager grows by only 20 and the
                            // latch is set.
                            if (viewPager.getHeight() + moveY <= maxScaleHeight) {
                                scrollView(moveY, true);
                            } else {
                                scrollView(maxScaleHeight - viewPager.getHeight(), true);
                                isScrollMaxHeight = true;
                            }
                        }
                    } else {
                        isScrollMaxHeight = false;
                        // The shrink step is clamped to originalHeight. With original 600, height
                        // 620 and moveY -50, 570 is too low, so it shrinks by only 20.
                        if (viewPager.getHeight() + moveY >= originalHeight) {
                            scrollView(moveY, false);
                        } else {
                            scrollView(originalHeight - viewPager.getHeight(), false);
                        }
                    }
                }
            }
        }
    }

    public int getViewLocationUnderHeader() {
        int location[] = new int[2];
        mFansWatchersVisitorsLayout.getLocationOnScreen(location);
        // Only the vertical screen coordinate is used; the result goes up as the row moves down
        // the screen.
        int y = location[1];
        return y - beginTop;
    }


}
