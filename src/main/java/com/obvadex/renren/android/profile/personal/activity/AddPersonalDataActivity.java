/*
 * Screen for picking one personal-profile value by typing into a search box; the integer "type"
 * chooses between school, company, hometown, current place and job title. Each text change goes
 * either to the presenter or, for type 5, to a Baidu suggestion search whose results are mapped
 * here. The presenter answers through searchSchoolSuccess or searchProvinceSuccess. All results
 * land in the one SearchAdapter. The chosen SchoolBean is kept in mSchoolBean and handed back,
 * with schoolType and index, through the overridden finish(), which both the back and save paths
 * call.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.personal.Presenter.AddPresonalPresenter;
import com.obvadex.renren.android.profile.personal.adapter.SearchAdapter;
import com.obvadex.renren.android.profile.personal.interfaces.AddpersonalView;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.login.beans.SchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加个人资料界面。
 *
 */
public class AddPersonalDataActivity extends BaseActivity<AddPresonalPresenter> implements AddpersonalView {
    @BindView(R.id.iv_back_view)
    ImageView ivBackView;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_data)
    TextView tvSaveData;
    @BindView(R.id.tv_select_type)
    TextView tvSelectType;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.v_divider_line)
    View vDividerLine;
    @BindView(R.id.tv_search_result)
    TextView tvSearchResult;
    @BindView(R.id.rcv_search_result)
    RecyclerView rcvSearchResult;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.rl_the_location_layout)
    RelativeLayout rlTheLocationLayout;

    /**
     * Screen kind read from the bundle: 3 school, 20 company, 4 hometown, 5 current place, 2 job
     * title. It picks the title, the search route and whether save leaves the screen.
     */
    private int mType;
    private SearchAdapter searchAdapter;
    /**
     * Last selected item, set by a list tap or to the first school result and returned by
     * finish(); it stays null if nothing was chosen.
     */
    private SchoolBean mSchoolBean;
    private ArrayList<NewSchool> schoolArrayList;
    /**
     * schoolType and mIndex are read only for type 3 and are echoed back unchanged in finish().
     */
    private int schoolType;
    private int mIndex;
    private BDMapLocationImpl mBDMapLocation;
    private SuggestionSearch mSuggestionSearch;

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_personal_data;
    }

    @Override
    public void showRootLayoutStatus(int layoutStatueType) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Everything below depends on the bundle, so a null bundle leaves the title empty, no
        // adapter set and mType at 0.
        if (savedInstanceState == null) {
            return;
        }
        mType = savedInstanceState.getInt("type");
        String title = "";
        switch (mType) {
            case 3:
                title = "添加学校名称";
                schoolArrayList = (ArrayList<NewSchool>) savedInstanceState.getSerializable("list");
                tvSelectType.setText("学校名称");
                schoolType = savedInstanceState.getInt("schoolType");
                mIndex = savedInstanceState.getInt("index");
                break;
            case 20:
                title = "添加公司名称";
                break;
            case 4:
                title = "家乡";
                tvSelectType.setText("地区/国家");
                break;
            case 5:
                title = "所在地";
                tvSelectType.setText("当前定位");
                rlTheLocationLayout.setVisibility(View.VISIBLE);
                // Only type 5 creates the location helper and the suggestion search, which
                // getLocation and searchSuggest rely on; the location row that triggers
                // getLocation is made visible only here.
                initBdMapLocation();
                getTheLocation();
                break;
            case 2:
                title = "添加职位";
                break;
        }
        tvEditTitle.setText(title);

        rcvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        // One adapter serves every type; each result callback replaces its rows.
        searchAdapter = new SearchAdapter(this, mType);
        rcvSearchResult.setAdapter(searchAdapter);

        searchAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<SchoolBean>() {
            @Override
            public void onItemClick(SchoolBean schoolBean, int position, int viewType) {
                // A tap only records the bean; it is returned when the screen closes.
                mSchoolBean = schoolBean;
            }
        });
    }

    @Override
    protected AddPresonalPresenter createPresenter() {
        return new AddPresonalPresenter(this, this, initTag());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        // The suggestion search exists only for type 5, hence the null check; it is released
        // before the base teardown.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
            mSuggestionSearch = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_back_view, R.id.tv_save_data, R.id.tv_location})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_view:
                onBackPressed();
                break;
            case R.id.tv_save_data:
                // Only types 3, 4 and 5 leave on save; for types 20 and 2 the save button does
                // nothing.
                switch (mType) {
                    case 3:
                        finish();
                        break;
                    case 4:
                        finish();
                        break;
                    case 5:
                        finish();
                        break;
                }
                break;
            case R.id.tv_location:
                getLocation();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Reuses the launching intent and always reports RESULT_OK, also after back, so the caller
        // receives mSchoolBean even when it is null.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", mSchoolBean);
        bundle.putInt("schoolType", schoolType);
        bundle.putInt("index", mIndex);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @OnTextChanged(R.id.et_search)
    public void onTextChanged() {
        // Runs on every text change with the trimmed text, so each keystroke starts a new search;
        // type 2 has no case, so typing does nothing for it.
        switch (mType) {
            case 3:
                //学校搜索请求
                getPresenter().searchSchool(etSearch.getText().toString().trim(), schoolType);
                break;
            case 20:
                getPresenter().searchWorkInfo(etSearch.getText().toString().trim());
                break;
            case 4:
                getPresenter().searchProvince(etSearch.getText().toString().trim());
                break;
            case 5:
                searchSuggest(etSearch.getText().toString().trim());
                break;
        }
    }

    /**
     * 初始化定位信息。
     */
    private void initBdMapLocation() {
        mBDMapLocation = new BDMapLocationImpl(getApplicationContext());
        mBDMapLocation.onCreate();
        mBDMapLocation.setLocateProperty(true, false);
        mBDMapLocation.setLocateProperty(true);
        mBDMapLocation.setShuaPao(false);
    }

    /**
     * 获取当前位置并显示。
     */
    private void getLocation() {
        // Only a resolved place updates the label; the coordinate, failure and cancel callbacks
        // are empty, so a failed locate leaves the previous text.
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void onLocationSuccess(PlacePoiBean location) {
                if (location != null) {
                    tvLocation.setText(location.addressName);
                }
            }

            @Override
            public void onLocateSuccess(double latitude, double longitude) {
            }

            @Override
            public void onLocateFail(String cause) {
            }

            @Override
            public void onLocateCancel() {
            }

            @Override
            public void saveLocation() {
            }
        });
    }

    @Override
    public void searchSchoolSuccess(List<SchoolBean> schoolBeans) {
        // An empty result leaves the old rows and selection in place; otherwise the first result
        // becomes the default choice before any tap.
        if (!ListUtils.isEmpty(schoolBeans)) {
            mSchoolBean = schoolBeans.get(0);
            searchAdapter.setData(schoolBeans);
        }
    }

    @Override
    public void searchProvinceSuccess(List<SchoolBean> schoolBeans) {
        // Unlike the school path, nothing is preselected here, so mSchoolBean changes only on a
        // tap.
        searchAdapter.setData(schoolBeans);
    }

    /**
     * 初始化地点联想搜索。
     */
    private void getTheLocation() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // Null results and empty suggestion lists are dropped, keeping the previous rows.
                if (suggestionResult != null) {
                    List<SuggestionResult.SuggestionInfo> allSuggestions = suggestionResult.getAllSuggestions();
                    if (allSuggestions != null && allSuggestions.size() > 0) {
                        List<SchoolBean> schoolBeans = new ArrayList<>();
                        for (int i = 0; i < allSuggestions.size(); i++) {
                            SchoolBean schoolBean = new SchoolBean();
                            // The first suggestion is shown as checked, but mSchoolBean is still
                            // set only by a tap.
                            if (i == 0) {
                                schoolBean.isCheckd = true;
                            } else {
                                schoolBean.isCheckd = false;
                            }
                            // Parts are joined without separators: city "A", district "B" and key
                            // "C" give the name "ABC".
                            schoolBean.name = allSuggestions.get(i).city + allSuggestions.get(i).district + allSuggestions.get(i).key;
                            schoolBeans.add(schoolBean);
                        }
                        searchAdapter.setData(schoolBeans);
                    }
                }
            }
        });
    }

    private void searchSuggest(String keyWord) {
        // The suggestion search is always limited to the city 北京, whatever the current location
        // is.
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyWord).city("北京"));
    }
}
