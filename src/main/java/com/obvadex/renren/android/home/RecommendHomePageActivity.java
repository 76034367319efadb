/*
 * Shows a list of recommended university pages from the network, each with a follow toggle and an
 * entry into the school's campus page. getData fetches and parses the list and fills the adapter
 * on the UI thread. Tapping the follow button sends a follow or unfollow request and, on a result
 * code of 1, sets the row's status and redraws that row. Tapping a row opens
 * CampusLibraryMainActivity with the row position, and a returned result for request code 1088
 * writes the follow state back into the same row. Throughout, status 1 means followed and any
 * other value means not followed.
 */
package com.obvadex.renren.android.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.activitys.CampusLibraryMainActivity;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.home.bean.UniversityInfo;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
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

public class RecommendHomePageActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.etSearch)
    TextView etSearch;
    @BindView(R.id.schoolList)
    RecyclerView schoolList;

    /**
     * Decides in getData whether new results are appended (above 1) or replace the list (1).
     */
    int page = 1;
    SchoolAdapter mAdapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        TextView txTitle = findViewById(R.id.tv_edit_title);
        txTitle.setText("推荐校园主页");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // on its own.
        schoolList.setNestedScrollingEnabled(false);
        schoolList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SchoolAdapter(new ArrayList<>());
        schoolList.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(schoolList);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button is registered as a clickable child in convert, so this is
                // the only case handled.
                switch (view.getId()) {
                    case R.id.txFocus:
                        BIUtils.onEvent(RecommendHomePageActivity.this, "rr_app_find_schoolpage");
                        // The item's getIsFocus picks the request; the page id and row position
                        // are passed along so the callback can update that row.
                        if (mAdapter.getData().get(position).getIsFocus()) {
                            //请求取消关注
                            unFollowSchoolPage(mAdapter.getData().get(position).pageId, position);
                        } else {
                            //请求关注
                            followSchoolPage(mAdapter.getData().get(position).pageId, position);
                        }
                        break;
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UniversityInfo universityInfo = mAdapter.getItem(position);
                // A page id of 0 marks a school with no campus page, so a toast saying the page is
                // not open yet is shown instead of opening it.
                if (universityInfo.pageId == 0) {
                    ImageToast.showImageToast("\n         该学校暂未开通校园主页         \n敬请期待！\n", 0);
                    return;
                }
                // The row position goes along so a result coming back can be matched to this row
                // in onActivityResult.
                CampusLibraryMainActivity.show(RecommendHomePageActivity.this, universityInfo.pageId,
                        universityInfo.universityId, position);
            }
        });
        mAdapter.setEnableLoadMore(true);
        getData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_recommend_home_page;
    }

    private void getData() {
        CampusLibraryNetUtils.getRecommendList(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                // Only a response without error is used; the list is read from the
                // "UniversityInfoList" array.
                if (Methods.noError(req, (JsonObject) obj)) {
                    JsonArray array = ((JsonObject) obj).getJsonArray("UniversityInfoList");
                    List<UniversityInfo> list = parse(array);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result stops further load-more requests; otherwise page 1
                            // replaces the data and later pages are appended and end the load-more
                            // state.
                            if (ListUtils.isEmpty(list)) {
                                mAdapter.setEnableLoadMore(false);
                            } else if (page > 1) {
                                mAdapter.addData(list);
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.setNewData(list);
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.etSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.etSearch:
                intent2Activity(SearchSchoolHomePageActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1088 carries the follow state back from the opened page; a missing position
        // gives -1 and leaves the list unchanged.
        if (requestCode == 1088) {
            if (resultCode == RESULT_OK && data != null) {
                boolean isFollow = data.getBooleanExtra("isFollow", false);
                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    // Status is stored as 1 for followed and 0 for not followed, matching what
                    // convert reads to draw the button.
                    mAdapter.getData().get(position).status = isFollow ? 1 : 0;
                    mAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * 关注高校主页
     */
    public void followSchoolPage(long pageId, int pos) {
        CampusLibraryNetUtils.m_pageBecomeFan(pageId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                JsonObject jsonObject = (JsonObject) obj;
                // A result of 1 counts as success; any other value shows the failure toast and
                // leaves the row as it was.
                int code = (int) jsonObject.getNum("result");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 1) {
                            Methods.showToast("关注成功", false);
                            // Sets the row to followed and redraws only that row so the button
                            // shows the followed text and selected state.
                            mAdapter.getData().get(pos).status = 1;
                            mAdapter.notifyItemChanged(pos);
                        } else {
                            Methods.showToast("关注失败", false);
                        }
                    }
                });
            }
        }, false, 10103);
    }

    /**
     * 取消关注
     */
    public void unFollowSchoolPage(long pageId, int pos) {
        CampusLibraryNetUtils.m_pageQuitFans(pageId, (req, obj) -> {
            if (Methods.noError(req, (JsonObject) obj)) {
                JsonObject jsonObject = (JsonObject) obj;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As with following, a result of 1 means success; the row is then reset to
                        // status 0 so the button reads as not followed.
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

    /**
     * json解析
     */
    private List<UniversityInfo> parse(JsonArray array) {
        // Converts the array to its JSON text and lets Gson map it to UniversityInfo objects; a
        // missing array or a parse failure gives null.
        if (array != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(array.toJsonString(), new TypeToken<List<UniversityInfo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    //学校列表adapter
    class SchoolAdapter extends BaseQuickAdapter<UniversityInfo, BaseViewHolder> {

        /**
         * Rows use the school list layout and start with the list given by the caller, which
         * initData passes as empty.
         */
        public SchoolAdapter(@Nullable List<UniversityInfo> data) {
            super(R.layout.adapter_school_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, UniversityInfo item) {
            // The school logo is cropped to a circle, and the default head image is shown while
            // loading and if loading fails.
            Glide.with(RecommendHomePageActivity.this).load(item.universityLogo).apply(new RequestOptions()
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.common_default_head)
                    .error(R.drawable.common_default_head)).into(((ImageView) helper.getView(R.id.imgHead)));
            helper.setText(R.id.txName, item.universityName);
            // The button's selected state and text both come from status, so a status of 1 shows
            // it as followed.
            helper.getView(R.id.txFocus).setSelected(item.status == 1);
            if (item.status == 1) {
                helper.setText(R.id.txFocus, "已关注");
            } else {
                helper.setText(R.id.txFocus, "关注");
            }
            // Registers the follow button so its taps go to the item-child click listener instead
            // of the row click listener.
            helper.addOnClickListener(R.id.txFocus);
        }
    }
}
