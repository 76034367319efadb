/*
 * Shows a paged list of school pages that match a search name, and lets the user open a page or
 * follow and unfollow it from the list. initData reads "searchName", requests page 1 through
 * ServiceProvider.searchPage ten items at a time, and raises mPage on each load-more. Each
 * response's pageBasicList array is mapped with Gson and applied on the UI thread, where mPage
 * decides between replacing and appending. Follow changes come either from a type-1 row click or
 * from a 1088 result in onActivityResult. Both routes end in setFollowStatus, which updates the
 * row's isFans, refreshes the row and posts a FollowBean on the default EventBus.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.home.adapter.SearchSchoolHomePageAdapter;
import com.obvadex.renren.android.home.bean.FollowBean;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SchoolListActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.rcv_school_list)
    YRecyclerView rcvSchoolList;
    @BindView(R.id.cev_load_status)
    CommonEmptyView cevLoadStatus;
    /**
     * Holds the loaded SearchSchoolHomePageBean rows. Indices into its getData() list are the
     * positions that onActivityResult and setFollowStatus work with.
     */
    private SearchSchoolHomePageAdapter searchSchoolHomePageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * A 1-based page number shared by searchSchoolPage and its callbacks. It is incremented before
     * each load-more request.
     */
    int mPage = 1;

    @Override
    public void initData(Bundle bundle) {
        // Declared final because the load-more listener captures it and re-sends the same name for
        // every later page.
        final String searchName = bundle.getString("searchName");
        tvEditTitle.setText("\u66f4\u591a\u6821\u56ed\u4e3b\u9875");
        tvSaveInfo.setVisibility(View.GONE);
        showLayoutStatus(1);
        searchSchoolHomePageAdapter = new SearchSchoolHomePageAdapter(this, false);
        LinearLayoutManager schoolHomeManager = new LinearLayoutManager(this);
        rcvSchoolList.setLayoutManager(schoolHomeManager);
        rcvSchoolList.setAdapter(searchSchoolHomePageAdapter);
        searchSchoolHomePageAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SearchSchoolHomePageBean>() {
            @Override
            public void onItemClick(SearchSchoolHomePageBean schoolHomePageBean, int position, int type) {

                // The adapter reports a click type with each tap. Type 0 opens the campus library
                // page, type 1 toggles following, and any other type does nothing.
                switch (type) {
                    case 0:
                        // A row whose pageId is 0 is not opened.
                        if (schoolHomePageBean.pageId != 0) {
                            CampusLibraryMainActivity.show(SchoolListActivity.this, schoolHomePageBean.pageId, 0L, position);
                        }
                        break;
                    case 1:
                        // isFans equal to 1 marks a followed page, so clicking it unfollows. Any
                        // other value, including 0, follows the page instead.
                        if (schoolHomePageBean.isFans == 1) {
                            unFollowSchoolPage(schoolHomePageBean.pageId, position);
                        } else {
                            followSchoolPage(schoolHomePageBean.pageId, position);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The first request goes out with mPage still at 1, before the load-more listener is
        // attached.
        searchSchoolPage(searchName);
        rcvSchoolList.setRefreshEnabled(false);
        rcvSchoolList.setFootBackGroundColor(R.color.white);
        rcvSchoolList.setFootNoData("\u6682\u65f6\u6ca1\u6709\u66f4\u591a\u4e86");
        rcvSchoolList.setRefreshAndLoadMoreListener(new YRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Raising mPage first means the shared callbacks see the new page, so for example
                // the second load-more requests page 3 and appends its rows.
                mPage++;
                searchSchoolPage(searchName);
            }
        });
        BIUtils.onEvent("rr_app_searchresult_campushomepage_detailpage");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The position defaults to -1 and is bounds-checked, so a missing or stale index updates
        // nothing.
        if (requestCode == 1088 && resultCode == RESULT_OK && data != null) {
            // isFollow defaults to false when the extra is absent, so such a result marks the row
            // as unfollowed.
            boolean isFollow = data.getBooleanExtra("isFollow", false);
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < searchSchoolHomePageAdapter.getData().size()) {
                setFollowStatus(isFollow, position);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_school_list;
    }

    public static void show(Activity activity, String searchName) {
        Intent intent = new Intent(activity, SchoolListActivity.class);
        intent.putExtra("searchName", searchName);
        activity.startActivity(intent);
    }


    private void searchSchoolPage(final String serchName) {
        // Requests page mPage with a page size of 10. The trailing false is forwarded to
        // searchPage unchanged.
        ServiceProvider.searchPage(serchName, mPage, 10, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // Methods.noError judges the request and response together. The response is cast
                // to JsonObject before that check.
                if (Methods.noError(req, (JsonObject) obj)) {
                    JsonArray array;
                    array = ((JsonObject) obj).getJsonArray("pageBasicList");
                    // parse returns null when the array is missing or cannot be mapped, and that
                    // null reaches the ListUtils.isEmpty check on the UI thread.
                    final List<SearchSchoolHomePageBean> list = parse(array);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty page is shown. An empty one counts as the end of
                            // results, for example page 3 returning nothing switches the footer to
                            // the no-more-data text set in initData.
                            if (!ListUtils.isEmpty(list)) {
                                if (mPage == 1) {
                                    cevLoadStatus.setVisibility(View.GONE);
                                    searchSchoolHomePageAdapter.setData(list);
                                } else {
                                    searchSchoolHomePageAdapter.addData(list);
                                }
                                if (rcvSchoolList != null) {
                                    rcvSchoolList.setloadMoreComplete();
                                }
                            } else {
                                // Only an empty first page shows the error view. The footer's
                                // loading state is still completed here so it does not stay
                                // spinning.
                                if (mPage == 1) {
                                    cevLoadStatus.setVisibility(View.VISIBLE);
                                    cevLoadStatus.showErrorView("\u6682\u672a\u641c\u7d22\u5230\u76f8\u5173\u7ed3\u679c");
                                    if (rcvSchoolList != null) {
                                        rcvSchoolList.setloadMoreComplete();
                                    }
                                } else {
                                    if (rcvSchoolList != null) {
                                        rcvSchoolList.setNoMoreData(true);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // A failed request is handled exactly like an empty page, with the same
                    // first-page and later-page split.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPage == 1) {
                                cevLoadStatus.setVisibility(View.VISIBLE);
                                cevLoadStatus.showErrorView("\u6682\u672a\u641c\u7d22\u5230\u76f8\u5173\u7ed3\u679c");
                                if (rcvSchoolList != null) {
                                    rcvSchoolList.setloadMoreComplete();
                                }
                            } else {
                                if (rcvSchoolList != null) {
                                    rcvSchoolList.setNoMoreData(true);
                                }
                            }
                        }
                    });
                }
            }
        }, false);
    }

    /**
     * Converts the array back to a JSON string with toJsonString and lets Gson map it through a
     * TypeToken, because the List element type is erased at runtime. It returns null for a null
     * array or when mapping throws; the exception is printed, not rethrown.
     */
    private List<SearchSchoolHomePageBean> parse(JsonArray t) {
        if (t != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(t.toJsonString(),
                        new TypeToken<List<SearchSchoolHomePageBean>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Posted to the UI thread because the follow and unfollow callbacks call it. position must be
     * a valid index into getData(); onActivityResult checks this bounds condition before calling.
     */
    private void setFollowStatus(final boolean isFollow, final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The FollowBean carries the row's pageId and 1 for follow or 0 for unfollow, the
                // same value that is stored in isFans on the next line.
                EventBus.getDefault().post(new FollowBean(searchSchoolHomePageAdapter.getData().get(position).pageId, isFollow ? 1 : 0));
                searchSchoolHomePageAdapter.getData().get(position).isFans = (isFollow ? 1 : 0);
                // The notified adapter position is one past the data index, so data index 2
                // refreshes adapter position 3.
                searchSchoolHomePageAdapter.notifyItemChanged(position + 1);
            }
        });
    }

    /**
     * 关注校园主页
     *
     * @param pageId 校园主页id
     */
    public void followSchoolPage(long pageId, final int position) {
        // The row is marked followed only when noError passes and result is 1. Any other result
        // shows a failure toast, while a request error changes nothing here. The 10103 argument is
        // passed through unchanged.
        CampusLibraryNetUtils.m_pageBecomeFan(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                // getNum's value is cast to int before being compared with 1.
                int result = (int) jsonObject.getNum("result");
                if (result == 1) {
                    setFollowStatus(true, position);
                } else {
                    Methods.showToast("\u5173\u6ce8\u5931\u8d25", false);
                }
            }
        }, false, 10103);
    }

    /**
     * 取消关注校园主页
     *
     * @param pageId 校园主页id
     */
    public void unFollowSchoolPage(long pageId, final int position) {
        // Mirrors followSchoolPage. Only a result of 1 marks the row as unfollowed, and any other
        // result shows a failure toast.
        CampusLibraryNetUtils.m_pageQuitFans(pageId, (req, obj) -> {
            JsonObject jsonObject = (JsonObject) obj;
            if (Methods.noError(req, jsonObject)) {
                int result = (int) jsonObject.getNum("result");
                if (result == 1) {
                    setFollowStatus(false, position);
                } else {
                    Methods.showToast("\u53d6\u6d88\u5173\u6ce8\u5931\u8d25", false);
                }
            }
        }, false);
    }

}
