/*
 * Runs the campus home screen, which has a pager of banner fragments (one per university-type
 * school) above a list of recommended universities, each with a follow button. initData builds the
 * views, requests the recommendation list, then asks the presenter for info. The ISchoolPageView
 * callback getSchoolListPage fills the pager. Network callbacks parse JSON off the UI thread and
 * post view changes through runOnUiThread. Each UniversityInfo's status field holds the follow
 * state (1 followed, otherwise not); it is updated by follow and unfollow responses and by results
 * that carry request code 1088.
 */
package com.obvadex.renren.android.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.home.bean.UniversityInfo;
import com.obvadex.renren.android.home.iviews.ISchoolPageView;
import com.obvadex.renren.android.home.presenters.SchoolPagePresenter;
import com.obvadex.renren.android.home.view.ViewPageIndicaor;
import com.obvadex.renren.android.home.view.ZoomInEnter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen class tied to SchoolPagePresenter; it also implements the view interface, so the
 * presenter can push school data back into it.
 */
public class SchoolPageActivity extends BaseActivity<SchoolPagePresenter> implements ISchoolPageView {

    private ViewPageIndicaor viewPageIndicaor;
    private ViewPager vpSchool;
    /**
     * Banner pages shown by the pager. getSchoolListPage replaces the list on each call, and the
     * pager adapter and onActivityResult read it.
     */
    private ArrayList<Fragment> schoolListFragment;

    @Override
    protected SchoolPagePresenter createPresenter() {
        return new SchoolPagePresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because the response handling in getData uses mAdapter, which
        // is created there.
        initView();
        getData();
        getPresenter().getInfo();
    }


    private void initView() {
        ((TextView) findViewById(R.id.tv_edit_title)).setText("校园主页");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        viewPageIndicaor = findViewById(R.id.indicator_res);
        vpSchool = findViewById(R.id.vp_school);
        findViewById(R.id.etSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent2Activity(SearchSchoolHomePageActivity.class);
            }
        });

        findViewById(R.id.tv_more_page_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               intent2Activity(RecommendHomePageActivity.class);
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        schoolList = findViewById(R.id.schoolList);
        // Vertical scrolling is turned off here, and nested scrolling is turned off below, so the
        // list never scrolls on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        schoolList.setNestedScrollingEnabled(false);
        schoolList.setLayoutManager(linearLayoutManager);
        mAdapter = new SchoolAdapter(new ArrayList<>());
        schoolList.setAdapter(mAdapter);
        // Tells the adapter which RecyclerView it is attached to, so the adapter can use it before
        // any layout pass.
        mAdapter.onAttachedToRecyclerView(schoolList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button is registered as a child-click source (in convert), so
                // this check separates it from any other child.
                if (view.getId() == R.id.txFocus) {

                    BIUtils.onEvent(SchoolPageActivity.this, "rr_app_find_schoolpage");

                    // The row's current focus flag decides whether to follow or unfollow. The
                    // position is passed on so the response updates the same row.
                    if (mAdapter.getData().get(position).getIsFocus()) {
                        unFollowSchoolPage(mAdapter.getData().get(position).pageId, position);
                    } else {
                        followSchoolPage(mAdapter.getData().get(position).pageId, position);
                    }

                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UniversityInfo item = mAdapter.getItem(position);
                // The row position is passed to the library screen along with the page and
                // university ids.
                CampusLibraryMainActivity.show(SchoolPageActivity.this, item.pageId, item.universityId, position);
            }
        });

        // Load-more starts enabled; getData turns it off when a response gives no universities.
        mAdapter.setEnableLoadMore(true);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_school_page;
    }


    /**
     * Page counter read in getData. At 1 a response replaces the list; above 1 it is appended and
     * load-more is marked complete.
     */
    int page = 1;
    SchoolAdapter mAdapter;
    private RecyclerView schoolList;

    public void followSchoolPage(long pageId, int pos) {
        // The response arrives on the network thread, so the result code is read there and all
        // view work is posted to the UI thread. The false flag and 10103 are passed through
        // unchanged.
        CampusLibraryNetUtils.m_pageBecomeFan(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                int code = (int) jsonObject.getNum("result");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result of 1 means success. Setting status to 1 makes convert show the
                        // followed label and the selected button for that row.
                        if (code == 1) {
                            Methods.showToast("关注成功", false);
                            mAdapter.getData().get(pos).status = 1;
                            // Rebinds only this row through convert instead of refreshing the
                            // whole list.
                            mAdapter.notifyItemChanged(pos);
                        } else {
                            Methods.showToast("关注失败", false);
                        }
                    }
                });
            }
        }, false, 10103);
    }

    public void unFollowSchoolPage(long pageId, int pos) {
        // Mirrors followSchoolPage but reads the result on the UI thread. On success it resets
        // status to 0, which restores the follow label.
        CampusLibraryNetUtils.m_pageQuitFans(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = (int) jsonObject.getNum("result");
                        if (code == 1) {
                            mAdapter.getData().get(pos).status = 0;
                            mAdapter.notifyItemChanged(pos);
                            Methods.showToast("取消关注成功", false);
                        } else {
                            Methods.showToast("取消关注失败", false);
                        }


                    }
                });


            }
        }, false);
    }


    private void getData() {

        // Requests recommended universities with an argument of 5. The response's
        // UniversityInfoList array is turned into beans by parse.
        CampusLibraryNetUtils.getRecommendList(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                if (Methods.noError(req, (JsonObject) obj)) {
                    JsonObject jsonObject = (JsonObject) obj;

                    JsonArray universityInfoList = jsonObject.getJsonArray("UniversityInfoList");


                    List<UniversityInfo> list = parse(universityInfoList);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result disables load-more and leaves the current
                            // rows untouched. For example, a response without UniversityInfoList
                            // makes parse return null, so only load-more is switched off.
                            if (ListUtils.isEmpty(list)) {
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                if (page > 1) {
                                    mAdapter.addData(list);
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.setNewData(list);
                                }
                            }

                        }
                    });

                }
            }
        }, 5);
    }

    /**
     * Returns null when the array is absent or Gson fails. The exception is printed and swallowed,
     * so getData treats both cases the same as an empty list.
     */
    private List<UniversityInfo> parse(JsonArray universityInfoList) {
        List<UniversityInfo> list = null;
        if (universityInfoList != null) {

            try {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // UniversityInfo objects instead of generic maps.
                list = gson.fromJson(universityInfoList.toJsonString(), new TypeToken<List<UniversityInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {

    }

    @Override
    public void getSchoolListPage(ArrayList<NewSchool> newSchool, String realName) {
        // Fragments and views must be built on the UI thread, since this callback may come from a
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //取大学的schoolinfo
                ArrayList<NewSchool> universitySchoolList = new ArrayList<>();
                for (int i = 0; i < newSchool.size(); i++) {
                    NewSchool school = newSchool.get(i);
                    int schoolType = school.type;
                    // Type 0 selects university entries. For example, schools of types 0, 1 and 0
                    // give two banner pages, and the indicator is shown.
                    if (schoolType == 0) {
                        universitySchoolList.add(school);
                    }
                }


                schoolListFragment = new ArrayList<Fragment>();
                if (ListUtils.isEmpty(universitySchoolList)) {
                    // With no university school, one placeholder page is still created, using "0"
                    // ids, no page and the real name, so the pager is never empty.
                    schoolListFragment.add(SchoolHomeBannerFragment.newInstance("0", 0L, false, "0", 0, realName));
                } else {

                    if (universitySchoolList.size() > 1) {
                        // The indicator is only made visible for two or more pages; otherwise it
                        // keeps the visibility set by the layout.
                        viewPageIndicaor.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < universitySchoolList.size(); i++) {
                        schoolListFragment.add(SchoolHomeBannerFragment.newInstance(String.valueOf(universitySchoolList.get(i).pageId), universitySchoolList.get(i).schoolId, (universitySchoolList.get(i).isHasPage == 1), universitySchoolList.get(i).getUniversityInfoId(), universitySchoolList.get(i).universityIdentityStatus, realName));
                    }
                }

                // A new adapter is created on every call, so it reads the freshly built fragment
                // list.
                vpSchool.setAdapter(new SchoolHomeViewPagerAdapter(getSupportFragmentManager()));

                // The indicator is bound to the pager with the page count. It snaps between pages
                // and uses a zoom-in selection animation.
                viewPageIndicaor.setIsSnap(true).setSelectAnimClass(ZoomInEnter.class).setViewPager(vpSchool, schoolListFragment.size());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1088 carries isFollow and position extras. A missing position defaults to -1,
        // and the bounds check drops stale values, for example position 5 when only 3 rows exist.
        if (requestCode == 1088) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    boolean isFollow = data.getBooleanExtra("isFollow", false);
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0 && position < mAdapter.getData().size()) {
                        mAdapter.getData().get(position).status = isFollow ? 1 : 0;
                        mAdapter.notifyItemChanged(position);
                    }


                }
            }
        }


        // This check ignores requestCode, so any result code of 3 is forwarded to the banner page
        // now on screen. It is sent with request code 10001, and only after the pager has
        // fragments.
        if (resultCode == 3 && !ListUtils.isEmpty(schoolListFragment)) {
            schoolListFragment.get(vpSchool.getCurrentItem()).onActivityResult(10001, resultCode, data);
        }
    }


    /**
     * Binds one recommendation row: a circle-cropped logo with the default head image as
     * placeholder and on error, the university name, and a follow button whose selected state and
     * label both come from status.
     */
    public class SchoolAdapter extends BaseQuickAdapter<UniversityInfo, BaseViewHolder> {
        public SchoolAdapter(List<UniversityInfo> data) {
            super(R.layout.adapter_school_list, data);
        }

        /**
         * Implement this method and use the helper to adapt the view to the given item.
         *
         * @param helper A fully initialized helper.
         * @param item   The item that needs to be displayed.
         */
        @Override
        protected void convert(BaseViewHolder helper, UniversityInfo item) {
            Glide.with(SchoolPageActivity.this)
                    .load(item.universityLogo)
                    .apply(new RequestOptions()
                            .transform(new CircleCrop())
                            .placeholder(R.drawable.common_default_head)
                            .error(R.drawable.common_default_head))
                    .into((ImageView) helper.getView(R.id.imgHead));
            helper.setText(R.id.txName, item.universityName);

            helper.getView(R.id.txFocus).setSelected(item.status == 1);

            if (item.status == 1) {
                helper.setText(R.id.txFocus, "已关注");
            } else {
                helper.setText(R.id.txFocus, "关注");
            }

            // Registers the follow button as a child-click source so that the onItemChildClick
            // listener set in initView receives its taps.
            helper.addOnClickListener(R.id.txFocus);

        }
    }

    /**
     * Pages come from the activity's schoolListFragment field, so the count and items follow that
     * list as it is at call time.
     */
    private class SchoolHomeViewPagerAdapter extends FragmentPagerAdapter {

        public SchoolHomeViewPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return schoolListFragment.get(position);

        }

        @Override
        public int getCount() {
            return schoolListFragment.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }


}
