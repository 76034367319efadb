/*
 * Lets the user pick a place from map SDK search results and hands it back to the caller. show
 * starts it for a result with the current PlacePoiBean. If a place is given, its coordinates seed
 * a paged nearby search that runs after a one-second delay; if not, an empty or permission-error
 * view is shown. Pressing search with a keyword runs a city-limited suggestion search that
 * replaces the list. Tapping a row selects it, and the finish button returns it under
 * "selectPlace". Pending delayed runs and both search objects are released in onDestroy.
 */
package com.obvadex.renren.android.publisher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.publisher.adapters.LocListAdapter;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.common.activitys.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点列表
 *
 */

public class LocListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerview_loclist;
    private CommonEmptyView emptyview_loclist;
    /**
     * Shared list behind the adapter: suggestion results clear and refill it, while nearby results
     * append to it, so setData only needs to refresh.
     */
    private List<PlacePoiBean> poiList;
    private LocListAdapter mAdapter;
    private EditText et_item_loclist_search;
    /**
     * Starts as the place passed in and is replaced by each tapped row. Finish returns it, and
     * parsePoiInfo compares names against it to preselect rows.
     */
    private PlacePoiBean placePoiBean;
    private SuggestionSearch mSuggestionSearch;//列表搜索
    private PoiSearch mPoiSearch;//附近搜索
    /**
     * Search center for both searches; lat and lng stay 0 when no place was passed in.
     */
    private double lng = 0.0d;
    private double lat;
    /**
     * Nearby-search page, starting at 1 and raised by each load-more request; the suggestion
     * search ignores it.
     */
    private int pageNo = 1;
    /**
     * Posts the delayed first search; onDestroy empties its queue.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void initData(Bundle bundle) {
        // Order matters: views first, then listeners, which create both search objects, then
        // initData, which may schedule searchNearBy against mPoiSearch.
        initView();
        initListener();
        initData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_loclist;
    }

    private void initView() {

        recyclerview_loclist = findViewById(R.id.recyclerview_loclist);
        emptyview_loclist = findViewById(R.id.emptyview_loclist);
        findViewById(R.id.tv_loclist_cancel).setOnClickListener(this);
        findViewById(R.id.tv_loclist_finish).setOnClickListener(this);
        et_item_loclist_search = findViewById(R.id.et_item_loclist_search);

        poiList = new ArrayList<PlacePoiBean>();

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {

            Bundle bundle = intent.getExtras();

            if (null != bundle) {
                placePoiBean = (PlacePoiBean) bundle.getSerializable("placePoi");

                // With no place, no search starts. The error view appears only when neither fine
                // nor coarse location permission is granted; otherwise the empty view is shown.
                if (placePoiBean == null) {
                    //是否授权定位
                    if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {

                        emptyview_loclist.showErrorView("定位失败，请查看权限设置");

                    } else {
                        emptyview_loclist.showEmptyView();
                    }
                } else {
                    lat = placePoiBean.mLat;
                    lng = placePoiBean.mLon;
                    //查询地点
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            searchNearBy();
                        }
                    }, 1000);
                }


            }

        }


    }

    private void setData() {

        // Shows the list and hides the empty view. The adapter and its listeners are built only on
        // the first call; later calls just refresh poiList. loadMoreComplete then ends the current
        // load-more state.
        recyclerview_loclist.setVisibility(View.VISIBLE);
        emptyview_loclist.setVisibility(View.GONE);
        if (mAdapter != null) {

            mAdapter.notifyDataSetChanged();

        } else {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            recyclerview_loclist.setLayoutManager(mLinearLayoutManager);
            mAdapter = new LocListAdapter(poiList);
            recyclerview_loclist.setAdapter(mAdapter);
            mAdapter.setEnableLoadMore(true);
            mAdapter.setUpFetchEnable(false);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Single selection: all flags are cleared before the tapped one is set, so
                    // after a tap exactly one row is flagged.
                    for (int i = 0; i < poiList.size(); i++) {
                        poiList.get(i).isSelected = false;
                    }
                    poiList.get(position).isSelected = true;
                    mAdapter.notifyDataSetChanged();

                    placePoiBean = poiList.get(position);

                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

                @Override
                public void onLoadMoreRequested() {
                    // Next page of the same nearby query; its results are appended to poiList in
                    // onGetPoiResult.
                    pageNo++;
                    searchNearBy();

                }
            }, recyclerview_loclist);

        }

        mAdapter.loadMoreComplete();

    }

    private void initListener() {
        et_item_loclist_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action with non-empty text is consumed; anything else
                // returns false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String keyword = v.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchSuggest(keyword);

                        hideKeyboard(v);
                        return true;
                    }
                }
                return false;
            }
        });

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(final SuggestionResult sugActRes) {
                if (sugActRes != null) {
                    //过滤数据清楚不能用的poi点。
                    List<SuggestionResult.SuggestionInfo> allSuggestions = sugActRes.getAllSuggestions();
                    // The list is replaced only when at least one suggestion came back; a null or
                    // empty result leaves the current list and views as they were.
                    if (allSuggestions != null && allSuggestions.size() > 0) {
                        poiList.clear();
                        for (int i = 0; i < allSuggestions.size(); i++) {

                            // Suggestions without a coordinate are dropped, which can leave
                            // poiList empty.
                            PlacePoiBean poiBean = parsePoiInfo(allSuggestions.get(i));
                            if (poiBean != null) {
                                poiList.add(poiBean);
                            }
                        }
                        if (poiList != null && poiList.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData();
                                    // Marks paging as ended, since a keyword search yields a
                                    // single result set.
                                    mAdapter.loadMoreEnd();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every suggestion was dropped, so the empty view replaces the
                                    // list.
                                    emptyview_loclist.showEmptyView();
                                    emptyview_loclist.setVisibility(View.VISIBLE);
                                    recyclerview_loclist.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                }
            }
        });
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult != null) {
                    //过滤数据清楚不能用的poi点。
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    if (allPoi != null && allPoi.size() > 0) {
                        // Nearby results are appended, not cleared, so each page adds up to 20
                        // rows after earlier ones.
                        for (int i = 0; i < allPoi.size(); i++) {

                            PlacePoiBean poiBean = parsePoiInfo(allPoi.get(i));
                            if (poiBean != null) {
                                poiList.add(poiBean);
                            }
                        }
                        if (poiList != null && poiList.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdapter != null) {
                                        // This branch means nothing usable came back and poiList
                                        // is still empty, so paging stops.
                                        mAdapter.loadMoreEnd();
                                    }
                                }
                            });

                        }
                        // Returns so the fallback below runs only when the result or its list is
                        // null or empty.
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No results: end paging if the list already exists; otherwise the first
                        // page was empty, so show the empty view.
                        if (mAdapter != null) {
                            mAdapter.loadMoreEnd();
                        } else {
                            emptyview_loclist.showEmptyView();
                        }
                    }
                });
            }

            // The detail and indoor callbacks are part of the listener interface and do nothing
            // here.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });


    }


    /**
     * Request code that show passes to startActivityForResult; a caller can match it when reading
     * "selectPlace" from the result.
     */
    public static final int REQUEST_LOCLIST = 312;

    /**
     * 跳转方法。
     * activity       上下文。
     */
    public static void show(Activity activity, PlacePoiBean placeBean) {
        // placeBean may be null, which leads initData into its no-search branch.
        Intent intent = new Intent(activity, LocListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("placePoi", placeBean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_LOCLIST);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_loclist_cancel:
                finish();
                break;
            case R.id.tv_loclist_finish:
                //结束传递数据
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Returns placePoiBean as it stands: the tapped row, the place passed in, or null
                // if none was passed and no row was tapped.
                bundle.putSerializable("selectPlace", placePoiBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }


    /**
     * 搜索关键字。
     *
     * @param keyword
     */
    private void searchSuggest(String keyword) {
        // Defaults to "北京市" when no place or provinceName is set; otherwise uses the place's
        // provinceName, and citylimit(true) keeps results in that city.
        String city = "北京市";
        if (placePoiBean != null && placePoiBean.provinceName != null) {
            city = placePoiBean.provinceName;
        }

        // Results arrive in onGetSuggestionResult, which rebuilds poiList.
        mSuggestionSearch
                .requestSuggestion((new SuggestionSearchOption())
                        .citylimit(true)
                        .location(new LatLng(lat, lng))
                        .keyword(keyword)
                        .city(city));

    }


    private void searchNearBy() {
        // Requests page pageNo of up to 20 results around lat and lng, nearest first and filtered
        // by a fixed keyword; results arrive in onGetPoiResult.
        PoiNearbySearchOption searchOption = new PoiNearbySearchOption();
        LatLng latLng = new LatLng(lat, lng);
        searchOption
                .location(latLng);
        searchOption.sortType(PoiSortType.distance_from_near_to_far);
        searchOption.pageNum(pageNo);
        searchOption.pageCapacity(20);
        searchOption.radius(1000);// 检索半径，单位是米
        searchOption.keyword("公司");
        mPoiSearch.searchNearby(searchOption);
    }


    /**
     * 转换Poi。
     *
     * @return PlacePoiBean与BaiduPoi相对应的Poi。
     */
    private PlacePoiBean parsePoiInfo(SuggestionResult.SuggestionInfo info) {
        if (info == null) {
            return null;
        }
        LatLng point = info.getPt();
        if (point == null) {
            return null;
        }
        PlacePoiBean poiBean = new PlacePoiBean();
        if (point != null) {
            double latitude = point.latitude;
            double longitude = point.longitude;
            // Coordinates are also kept as strings scaled by 1e6. For example, latitude 30.5
            // becomes "3.05E7", because Java prints a double this large in exponent form.
            poiBean.aLat = latitude * 1e6 + "";
            poiBean.aLon = 1e6 * longitude + "";
            // Both overloads set mLat and mLon; this one keeps the searched place's provinceName,
            // since citylimit(true) keeps results in that city.
            poiBean.mLat = latitude;
            poiBean.mLon = longitude;
            poiBean.provinceName = placePoiBean != null ? placePoiBean.provinceName : null;
        }

        poiBean.poiName = info.key;
        // Address is city, district and address joined with no separator; a null part is joined as
        // the text "null".
        poiBean.addressName = info.city + info.district + info.address;
        // Preselects a row when the passed place's name contains this key as a substring, so more
        // than one row can start selected. The passed place's poiName must be non-null.
        if (placePoiBean != null && placePoiBean.poiName.contains(info.key)) {
            poiBean.isSelected = true;
        } else {
            poiBean.isSelected = false;
        }
        return poiBean;

    }


    /**
     * Unlike the suggestion overload, this one takes the province from the result itself and
     * expects info.location to be non-null.
     */
    private PlacePoiBean parsePoiInfo(PoiInfo info) {
        if (info == null) {
            return null;
        }
        PlacePoiBean poiBean = new PlacePoiBean();
        LatLng point = info.location;
        double latitude = point.latitude;
        double longitude = point.longitude;
        poiBean.aLat = latitude * 1e6 + "";
        poiBean.aLon = longitude * 1e6 + "";
        poiBean.mLat = latitude;
        poiBean.mLon = longitude;
        poiBean.poiName = info.name;
        poiBean.addressName = info.address;
        poiBean.provinceName = info.province;
        if (placePoiBean != null && placePoiBean.poiName.contains(info.name)) {
            poiBean.isSelected = true;
        } else {
            poiBean.isSelected = false;
        }
        return poiBean;

    }


    /**
     * Hides the soft keyboard using the window token of the edited field, but only while the input
     * method reports active.
     */
    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the handler keeps the delayed first search from running after destroy, and then
        // both search objects are released.
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }

    }

}
