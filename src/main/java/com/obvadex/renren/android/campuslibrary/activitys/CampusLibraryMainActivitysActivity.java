/*
 * Shows one day's list of campus activities under a month calendar that pages through 48 months,
 * with slide-in and slide-out animations. initData reads the extras, builds the month pager and
 * shows today's date. It then asks the presenter for the list keyed by an eight-digit
 * year-month-day number kept in checkTime. Page changes, date taps reported by
 * reFreshActivityListDataByDate, and OK results from the create or edit screens all recompute or
 * reuse checkTime and request the list again. The presenter answers through
 * initDayActivityListBeanData2View. Item taps either open a details dialog or send follow and
 * unfollow requests, and the success methods update the matching row in the adapter.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.campuslibrary.adapters.CampusLibraryMainActivityListAadapter;
import com.obvadex.renren.android.campuslibrary.beans.DayActivityListBean;
import com.obvadex.renren.android.campuslibrary.fragments.CampusLibraryMainActivityMonthFragment;
import com.obvadex.renren.android.campuslibrary.iviews.ICampusLibraryMainActivitysActivityView;
import com.obvadex.renren.android.campuslibrary.presenters.CampusLibraryMainActivityListActivityPersenter;
import com.obvadex.renren.android.campuslibrary.views.ActivityDetailsDialog;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.utils.BIUtils;

import java.util.Calendar;

public class CampusLibraryMainActivitysActivity extends BaseActivity<CampusLibraryMainActivityListActivityPersenter> implements ICampusLibraryMainActivitysActivityView, BaseRecycleViewAdapter.OnItemClickListener<DayActivityListBean.ActivityListBean> {


    @BindView(R.id.tv_actionbar_common_left)
    TextView tvActionbarCommonLeft;
    @BindView(R.id.tv_actionbar_common_right)
    TextView tvActionbarCommonRight;
    @BindView(R.id.tv_campus_library_main_activity_list_date)
    TextView tvCampusLibraryMainActivityListDate;
    @BindView(R.id.vp_campus_library_main_activity_list_month)
    ViewPager vpCampusLibraryMainActivityListMonth;
    @BindView(R.id.tv_campus_library_main_activity_list_top_date)
    TextView tvCampusLibraryMainActivityListTopDate;
    @BindView(R.id.cl_campus_library_main_activity_list_top_date)
    ConstraintLayout clCampusLibraryMainActivityListTopDate;
    @BindView(R.id.rcv_campus_library_main_activity_list)
    RecyclerView rcvCampusLibraryMainActivityList;
    @BindView(R.id.ns_campus_library_main_activity)
    LinearLayout nsCampusLibraryMainActivity;
    @BindView(R.id.ll_campus_library_main_activity)
    LinearLayout llCampusLibraryMainActivity;

    @BindView(R.id.ll_actionbar_common_layout)
    RelativeLayout llActionbarCommonLayout;

    /**
     * These four values come from the launch bundle and stay 0 or false when the bundle is absent.
     */
    private long pageId;
    private long universityId;
    private boolean isAdmin;
    private CampusLibraryMainActivityListAadapter mCampusLibraryMainActivityListAadapter;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Vertical offset in pixels that the content slides in from and back out to; 0 means the
     * content does not move.
     */
    private int marginTop;
    //Common Top View
    @Override
    public void initToobarData() {
        super.initToobarData();
        this.tvActionbarCommonLeft.setText(R.string.campus_library_activity_list_title);
        this.tvActionbarCommonLeft.setTextColor(getResources().getColor(R.color.c_333333));
        // Only admins get the add-activity text on the right; otherwise that view keeps whatever
        // the layout gives it.
        if (isAdmin) {
            this.tvActionbarCommonRight.setText(R.string.campus_library_activity_list_right_add);
            this.tvActionbarCommonRight.setTextColor(getResources().getColor(R.color.c_2A73EB));
        }
        //设置打开动画初始位置
        llCampusLibraryMainActivity.setTranslationY(marginTop);
        CampusLibraryMainActivitysActivity activity = this;
        // The animation is started on the application handler 10 ms later, after the translation
        // above has already placed the content at its starting offset.
        RenrenApplication.getApplicationHandler().postDelayed(() -> activity.startAnimation(), 10);
    }

    /**
     * Runs two animators at once: a 300 ms background fade from transparent to opaque white, and a
     * 600 ms slide of the content from marginTop back to 0.
     */
    private void startAnimation() {

        //背景变化动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 255);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            float animate = (float) animation.getAnimatedValue();
            int alpha = Math.round(animate);
            // Builds an #AARRGGBB string from the rounded alpha. Padding to two hex digits matters
            // because, for example, 10 gives "A", which becomes "0A" and then "#0AFFFFFF". Without
            // the padding the string would have seven digits, which Color.parseColor rejects.
            String intToHex = Integer.toHexString(alpha).toUpperCase();
            if (intToHex.length() == 1) {
                intToHex = "0" + intToHex;
            }
            String colorStrings = "#" + intToHex + "FFFFFF";
            // Frames that arrive after the bound view is gone are skipped.
            if (nsCampusLibraryMainActivity != null) {
                nsCampusLibraryMainActivity.setBackgroundColor(Color.parseColor(colorStrings));
            }
        });
        valueAnimator.start();

        //主体部分动画
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0, 255);
        valueAnimator2.setDuration(600);
        valueAnimator2.addUpdateListener(animation -> {
            float animate = (float) animation.getAnimatedValue();
            // toAlpha falls from 1 to 0, so the offset shrinks to nothing. For example, with
            // marginTop 400 and animate 127.5, toAlpha is 0.5 and the offset is 200.
            float toAlpha = 1 - animate / 255;
            float scrollY = marginTop * toAlpha;
            if (nsCampusLibraryMainActivity != null && llCampusLibraryMainActivity != null
                    && llActionbarCommonLayout != null && clCampusLibraryMainActivityListTopDate != null
                    && rcvCampusLibraryMainActivityList != null) {
                llCampusLibraryMainActivity.setTranslationY(scrollY);
                // The animator's last update delivers exactly the end value. Only on that frame
                // are the action bar, date header and list shown and the background set to solid
                // white.
                if (animate == 255) {
                    llActionbarCommonLayout.setVisibility(View.VISIBLE);
                    clCampusLibraryMainActivityListTopDate.setVisibility(View.VISIBLE);
                    rcvCampusLibraryMainActivityList.setVisibility(View.VISIBLE);
                    nsCampusLibraryMainActivity.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        valueAnimator2.start();
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Hides the content right away and then reverses the entry animation. The fade waits 300
        // ms and runs for 200 ms, so it ends together with the 500 ms slide.
        llActionbarCommonLayout.setVisibility(View.INVISIBLE);
        clCampusLibraryMainActivityListTopDate.setVisibility(View.GONE);
        rcvCampusLibraryMainActivityList.setVisibility(View.GONE);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(255, 0);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(animator -> {
            float animate = (float) animator.getAnimatedValue();
            int alpha = Math.round(animate);
            String intToHex = Integer.toHexString(alpha).toUpperCase();
            if (intToHex.length() == 1) {
                intToHex = "0" + intToHex;
            }
            String colorStrings = "#" + intToHex + "FFFFFF";
            // Unlike the entry animation, neither update listener here checks the bound views for
            // null.
            nsCampusLibraryMainActivity.setBackgroundColor(Color.parseColor(colorStrings));
        });
        valueAnimator.setStartDelay(300);
        valueAnimator.start();

        ValueAnimator va = ValueAnimator.ofFloat(255, 0);
        va.setDuration(500);
        va.addUpdateListener(animator -> {
            float animate = (float) animator.getAnimatedValue();
            float toAlpha = 1 - animate / 255;
            float scrollY = marginTop * toAlpha;
            llCampusLibraryMainActivity.setTranslationY(scrollY);
            // The final frame of the slide, at value 0, finishes the activity.
            // overridePendingTransition(0, 0) turns off the window transition so only this
            // animation is seen.
            if (animate == 0) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        va.start();
    }

    @Override
    protected void onActionbarRightClick() {
        super.onActionbarRightClick();
        // Logs an analytics event and then opens the create screen with START_ADD_ACTIVITY. An OK
        // result from that screen reloads the list in onActivityResult.
        BIUtils.onEvent(this, "rr_app_activities_create");
        Bundle bundle = new Bundle();
        bundle.putLong("pageId", this.pageId);
        bundle.putLong("universityId", universityId);
        intent2Activity(CampusLibraryCreateActivitiesActivity.class, bundle, START_ADD_ACTIVITY);
    }

    @Override
    public boolean fragmentState() {
        return false;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.toolbar_campus_library;
    }

    @Override
    protected CampusLibraryMainActivityListActivityPersenter createPresenter() {
        // The activity is passed both as the context and as the view interface that the presenter
        // calls back.
        return new CampusLibraryMainActivityListActivityPersenter(this, this, initTag());
    }

    private long checkTime;
    @Override
    public void initData(Bundle bundle) {
        if (null != bundle) {
            this.pageId = bundle.getLong("pageId", 0);
            this.universityId = bundle.getLong("universityId", 0);
            this.isAdmin = bundle.getBoolean("isAdmin", false);
            this.marginTop = bundle.getInt("marginTop", 0);
        }
        // The pager is set up before the list is requested.
        initMonth();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from zero, hence the +1; month and day are then padded to two
        // digits.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        String checkmonth = month < 10 ? "0" + month : String.valueOf(month);
        String checkDay = day < 10 ? "0" + day : String.valueOf(day);
        initBottomList(String.valueOf(year), checkmonth, checkDay);

        // year is an int, but the month and day are Strings, so + joins them as text. The result
        // is an eight-digit number whose order matches date order and which fits in an int.
        checkTime = Integer.parseInt(year + checkmonth + checkDay);
        getPresenter().getActivityList(pageId, checkTime);
        initListData2View();
    }

    @OnPageChange(R.id.vp_campus_library_main_activity_list_month)
    public void onPageSelected(int position) {
        if (null != mFragmentPagerAdapter) {
            // getItem here builds a new fragment through newInstance for that position; its date,
            // not the displayed fragment's, drives the header and the request.
            CampusLibraryMainActivityMonthFragment fragment = (CampusLibraryMainActivityMonthFragment) mFragmentPagerAdapter.getItem(position);
            Calendar cuDate = fragment.getCulDate();
            String[] mMonthString = getResources().getStringArray(R.array.calendar_month_en);
            int year = cuDate.get(Calendar.YEAR);
            int month = cuDate.get(Calendar.MONTH) + 1;
            int day = cuDate.get(Calendar.DATE);
            // The month-name array is indexed from 0, so the one-based month is reduced by 1.
            tvCampusLibraryMainActivityListDate.setText(year + "-" + mMonthString[month - 1]);
            String checkmonth = month < 10 ? "0" + month : String.valueOf(month);
            String checkDay = day < 10 ? "0" + day : String.valueOf(day);
            initBottomList(String.valueOf(year), checkmonth, checkDay);

            checkTime = Integer.parseInt(year + checkmonth + checkDay);
            getPresenter().getActivityList(pageId, checkTime);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_campus_library_main_activity_list;
    }

    @Override
    public void showRootLayoutStatus(int status) {
        showLayoutStatus(status);
    }

    @OnClick({R.id.iv_campus_library_main_activity_list_date_reduce, R.id.tv_actionbar_common_left
            , R.id.iv_campus_library_main_activity_list_date_plus, R.id.tv_actionbar_common_right})
    public void onViewClicked(View view) {
        int currentItem;
        switch (view.getId()) {
            case R.id.iv_campus_library_main_activity_list_date_reduce:
                if (null != vpCampusLibraryMainActivityListMonth) {
                    currentItem = vpCampusLibraryMainActivityListMonth.getCurrentItem();
                    // Page 0 is the first of the 48 months, so there is no earlier page to move
                    // to; setCurrentItem without smooth scrolling jumps straight to the page and
                    // fires onPageSelected.
                    if (currentItem == 0) {
                        return;
                    }
                    vpCampusLibraryMainActivityListMonth.setCurrentItem(currentItem - 1, false);
                }
                break;
            case R.id.iv_campus_library_main_activity_list_date_plus:
                if (null != vpCampusLibraryMainActivityListMonth) {
                    currentItem = vpCampusLibraryMainActivityListMonth.getCurrentItem();
                    // 47 is the last page index, one below getCount's 48.
                    if (currentItem == 47) {
                        return;
                    }
                    vpCampusLibraryMainActivityListMonth.setCurrentItem(currentItem + 1, false);
                }
                break;
            case R.id.tv_actionbar_common_left:
                onActionbarLeftClick();
                break;
            case R.id.tv_actionbar_common_right:
                onActionbarRightClick();
                break;
        }
    }

    @Override
    public void initMonth() {
        // Each page is a month fragment built from its position plus the page, university and
        // admin values from the bundle.
        mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {

                return CampusLibraryMainActivityMonthFragment.newInstance(position, true, pageId, universityId, isAdmin);
            }

            @Override
            public int getCount() {
                return 48;
            }
        };
        vpCampusLibraryMainActivityListMonth.setAdapter(mFragmentPagerAdapter);
        // Starting on page 24 leaves 24 pages before and 23 after.
        vpCampusLibraryMainActivityListMonth.setCurrentItem(24);
    }

    @Override
    public void reFreshActivityListDataByDate(int year, int month, int day) {
        // month arrives zero-based, like Calendar.MONTH, so it is shifted by one before padding.
        String checkmonth = month + 1 < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
        String checkDay = day < 10 ? "0" + day : String.valueOf(day);
        initBottomList(String.valueOf(year), checkmonth, checkDay);

        checkTime = Integer.parseInt(year + checkmonth + checkDay);
        getPresenter().getActivityList(pageId, checkTime);
    }

    @Override
    public void initListData2View() {
        rcvCampusLibraryMainActivityList.setFocusable(false);
        // The list is made non-focusable and disabled, and setHasFixedSize tells RecyclerView that
        // content changes do not alter its size.
        rcvCampusLibraryMainActivityList.setEnabled(false);
        //对于已知回收站大小不变的固定大小的视图，此设置可以用于优化。
        rcvCampusLibraryMainActivityList.setHasFixedSize(true);
        rcvCampusLibraryMainActivityList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void initDayActivityListBeanData2View(DayActivityListBean dayActivityListBean) {
        showRootLayoutStatus(1);
        // The adapter is created on the first response and then reused, so later responses only
        // replace its data.
        if (null == mCampusLibraryMainActivityListAadapter) {
            mCampusLibraryMainActivityListAadapter = new CampusLibraryMainActivityListAadapter(this);
            rcvCampusLibraryMainActivityList.setAdapter(mCampusLibraryMainActivityListAadapter);
            mCampusLibraryMainActivityListAadapter.setOnItemClickListener(this);
        }
        mCampusLibraryMainActivityListAadapter.setData(dayActivityListBean.activityList);
    }

    /**
     * 关注
     */
    @Override
    public void FollowSuccess(int position) {
        if (null !=mCampusLibraryMainActivityListAadapter){
            // Row state code 1 is used after a follow; unFollowSuccess and removeSuccess pass 2
            // and 3 for the same row.
            mCampusLibraryMainActivityListAadapter.changeItem(position, 1);
        }
    }

    /**
     * 取消关注
     */
    @Override
    public void unFollowSuccess(int position) {
        mCampusLibraryMainActivityListAadapter.changeItem(position, 2);
    }

    /**
     * 删除
     *
     * @param position
     */
    @Override
    public void removeSuccess(int position) {
        mCampusLibraryMainActivityListAadapter.changeItem(position, 3);
    }

    /**
     * 底部View
     *
     * @param year
     * @param checkmonth
     * @param checkDay
     */
    @Override
    public void initBottomList(String year, String checkmonth, String checkDay) {
        // The header shows the date using the padded month and day with Chinese year, month and
        // day labels.
        tvCampusLibraryMainActivityListTopDate.setText(year + "年" + checkmonth + "月" + checkDay + "日");
    }

    @Override
    //点击事件区分点击和关注
    public void onItemClick(final DayActivityListBean.ActivityListBean t, int position, int flag) {
        // flag 0 opens the details dialog. The dialog's callback types 1, 2 and 3 update the row
        // directly as removed, unfollowed or followed, without calling the presenter. Flags 1 and
        // 2 instead send follow or unfollow requests to the presenter along with the row position.
        if (flag == 0) {
            ActivityDetailsDialog activityDetailsDialog = new ActivityDetailsDialog(this);
            activityDetailsDialog.setActivityId(t.activityId, pageId);
            activityDetailsDialog.show();
            activityDetailsDialog.setOnItemClickListener(type -> {
                if (type == 1) {
                    //删除
                    removeSuccess(position);
                } else if (type == 2) {
                    //取消关注
                    unFollowSuccess(position);
                } else if (type == 3) {
                    //关注
                    BIUtils.onEvent(this, "rr_app_activities_concern");
                    FollowSuccess(position);
                }
            });
        } else if (flag == 1) {
            //关注
            BIUtils.onEvent(this, "rr_app_activities_concern");
            getPresenter().followActivity(t.activityId, position);
        } else if (flag == 2) {
            //取消关注
            getPresenter().unFollowActivity(t.activityId, position);
        }
    }

    /**
     * Request codes checked in onActivityResult. The edit code is public, while the add code is
     * used only in this class.
     */
    private static final int START_ADD_ACTIVITY = 202;
    public static final int START_EDIT_ACTIVITY_ACTIVITY = 201;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the create or edit screen reloads the list, reusing the last
        // checkTime. All other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == START_EDIT_ACTIVITY_ACTIVITY || requestCode == START_ADD_ACTIVITY) {
                getPresenter().getActivityList(pageId, checkTime);
            }

        }

    }

}
