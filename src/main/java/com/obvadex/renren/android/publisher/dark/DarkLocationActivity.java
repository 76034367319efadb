/*
 * Lets the user pick a place for a post from a list of points of interest found with the AMap POI
 * search, and returns the choice to the calling activity. At startup it takes its center from a
 * passed PlacePoiBean, or asks for location permissions and gets a fix from AMapLocationImpl; once
 * it has coordinates it runs a nearby search. Nearby pages and keyword searches from the text
 * field both fill the shared poiList, which setData shows through a LocListAdapter built on first
 * use. Picking a row, the header, the save button or the create button sets a RESULT_OK result and
 * finishes.
 */
package com.obvadex.renren.android.publisher.dark;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.lbsgroup.AMapLocationImpl;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.adapters.LocListAdapter;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DarkLocationActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerview_loclist;
    private CommonEmptyView emptyview_loclist;
    private EditText et_item_loclist_search;
    private TextView tv_loclist_name;


    /**
     * Backs the adapter. Nearby pages append to it, while a keyword search with hits clears it
     * first, so keyword results replace what was shown.
     */
    private List<PlacePoiBean> poiList;

    private LocListAdapter mAdapter;
    // 搜索类
    private PoiSearch mPoiSearch;
    /**
     * lat and lng are the center of the nearby search. They come from the passed bean or from the
     * location fix.
     */
    private double lat;
    private double lng = 0;

    private RelativeLayout rl_loclist_nodata;

    public static final int REQUEST_LOCLIST = 312;

    /**
     * Page of the nearby search. It starts at 1 and each load-more request raises it by one.
     * Keyword queries never set a page.
     */
    private int pageNo = 1;

    /**
     * The current place. It supplies the search city and the selection match in parsePoiInfo, and
     * it is returned by save and create.
     */
    private PlacePoiBean placePoiBean;

    private TitleBarLayout titleBar;
    private AMapLocationImpl aMapLocation;
    public static final int REQUEST_CODE = 1130;

    @Override
    public int getContentLayout() {

        return R.layout.act_loclist_dark;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are looked up before listeners are attached to them. The data step runs last
        // because its search results feed setData, which needs the views and poiList.
        initView();
        initListener();
        initData();
    }


    private void initView() {
        recyclerview_loclist = findViewById(R.id.recyclerview_loclist);
        emptyview_loclist = findViewById(R.id.emptyview_loclist);
        et_item_loclist_search = findViewById(R.id.et_item_loclist_search);
        rl_loclist_nodata = findViewById(R.id.rl_loclist_nodata);
        tv_loclist_name = findViewById(R.id.tv_loclist_name);
        findViewById(R.id.tv_loclist_create).setOnClickListener(this);
        titleBar = findViewById(R.id.titleBar);
        poiList = new ArrayList<>();
        titleBar.setSaveVisible(false);

    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                placePoiBean = (PlacePoiBean) bundle.getSerializable("placePoi");
                // show always puts a bundle, so passing a null bean lands here and the location
                // path is taken. Without permission, or when the fix fails, an error view is shown
                // and no search runs.
                if (placePoiBean == null) {
                    new RxPermissions(this).request(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                aMapLocation = new AMapLocationImpl();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        aMapLocation.startLocation(new AMapLocationImpl.AmapLocationListener() {
                                            @Override
                                            public void locSuccess(PlacePoiBean placePoiBeanInput) {
                                                // The fix replaces placePoiBean, so its provinceName
                                                // becomes the city used by searchNearBy.
                                                placePoiBean = placePoiBeanInput;
                                                lat = placePoiBean.getmLat();
                                                lng = placePoiBean.getmLon();
                                                searchNearBy("");
                                            }

                                            @Override
                                            public void locFail(String msg) {
                                                emptyview_loclist.showErrorView("定位失败");
                                            }
                                        });
                                    }
                                });
                            } else {
                                emptyview_loclist.showErrorView("定位失败，请查看权限设置");
                            }
                        }
                    });
                } else {
                    lat = placePoiBean.getmLat();
                    lng = placePoiBean.getmLon();
                    searchNearBy("");
                }
            }
        }
    }

    /**
     * The first call builds the adapter, header and listeners. Later calls only notify it, because
     * the adapter holds poiList itself and already sees the appended items. Every call ends with
     * loadMoreComplete so the next scroll to the bottom can request another page.
     */
    private void setData() {
        rl_loclist_nodata.setVisibility(View.GONE);
        recyclerview_loclist.setVisibility(View.VISIBLE);
        emptyview_loclist.setVisibility(View.GONE);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerview_loclist.setLayoutManager(manager);
            View header = View.inflate(this, R.layout.header_without_location_dark, null);
            mAdapter = new LocListAdapter(poiList, R.layout.item_loclist_dark);
            mAdapter.addHeaderView(header);
            recyclerview_loclist.setAdapter(mAdapter);
            mAdapter.setEnableLoadMore(true);
            mAdapter.setUpFetchEnable(false);

            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mAdapter.notifyDataSetChanged();
                    // Returns the tapped bean under the "data" key, while the other exits use a
                    // "selectPlace" bundle entry.
                    placePoiBean = poiList.get(position);
                    Intent data = new Intent();
                    data.putExtra("data", (Serializable) placePoiBean);
                    setResult(RESULT_OK, data);
                    finish();

                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The page number is raised before searching, and the empty keyword makes this
                    // a nearby query whose results are appended.
                    pageNo++;
                    searchNearBy("");
                }
            }, recyclerview_loclist);

            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The header returns RESULT_OK with a null "selectPlace", so the caller gets a
                    // result without a place.
                    bundle.putSerializable("selectPlace", null);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        }
        mAdapter.loadMoreComplete();

    }

    private void initListener() {

        et_item_loclist_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit whose trimmed text is non-empty starts a search with the trimmed text.
                // Clearing the field does not reload the nearby list.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    searchNearBy(s.toString().trim());
                }
            }
        });

        et_item_loclist_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the text watcher, this uses the untrimmed text. It returns true,
                // consuming the action and hiding the keyboard, only when a search was started.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = v.getText().toString();
                    if (!TextUtils.isEmpty(search)) {
                        searchNearBy(search);
                        hideKeyboard(v);
                        return true;
                    }
                }
                return false;
            }
        });

        titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The save button is hidden in initView; parsePoiInfo enables it when a result
                // matches the current place.
                bundle.putSerializable("selectPlace", placePoiBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The city is the current bean's provinceName, or a fixed default when there is no bean. An
     * empty keyword builds a nearby query: the fixed type-code filter, page pageNo, and a 100000 m
     * bound around lat/lng. A keyword query has no type filter, no page and no bound. Both are
     * limited to the city and use 20 results per page.
     */
    private void searchNearBy(final String keyword) {
        String cityName;
        if (placePoiBean == null) {
            cityName = "北京市";
        } else {
            cityName = placePoiBean.provinceName;
        }

        PoiSearch.Query query;
        if (TextUtils.isEmpty(keyword)) {
            query = new PoiSearch.Query("", "170000|141200|120000", cityName);
            query.setPageNum(pageNo);
        } else {
            query = new PoiSearch.Query(keyword, "", cityName);//不限类型
        }
        query.setCityLimit(true);
        query.setPageSize(20);
        // A new PoiSearch is built for each call, so mPoiSearch holds only the latest request.
        mPoiSearch = new PoiSearch(this, query);
        if (TextUtils.isEmpty(keyword)) {
            mPoiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 100000));//设置周边搜索的中心点以及半径
        }

        mPoiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {

                if (poiResult != null) {
                    List<PoiItem> pois = poiResult.getPois();
                    if (pois != null && pois.size() > 0) {
                        // Example: two nearby pages of 20 leave 40 items, and a later keyword
                        // search with 5 hits clears them and leaves 5.
                        if (!TextUtils.isEmpty(keyword)) {
                            poiList.clear();
                        }
                        for (int j = 0; j < pois.size(); j++) {
                            PoiItem poiItem = pois.get(j);
                            PlacePoiBean bean = parsePoiInfo(poiItem);
                            if (bean != null) {
                                poiList.add(bean);
                            }
                        }

                        // A non-empty list after the merge shows the list; for a nearby page that
                        // is always so once earlier pages exist.
                        if (poiList != null && poiList.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData();
                                    if (!TextUtils.isEmpty(keyword)) {
                                        // After keyword results, load-more is marked as ended.
                                        mAdapter.loadMoreEnd();
                                    }
                                }
                            });
                        } else {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (TextUtils.isEmpty(keyword)) {
                                        if (mAdapter != null) {
                                            mAdapter.loadMoreEnd();
                                        }
                                    } else {
                                        setNoDataView(keyword);
                                    }
                                }
                            });

                        }
                    } else {
                        // An empty or failed nearby search closes load-more, or shows the error
                        // view before any list. A keyword search shows the no-data view with the
                        // keyword.
                        if (!TextUtils.isEmpty(keyword)) {
                            setNoDataView(keyword);
                        } else {
                            endNearbySearch();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(keyword)) {
                        setNoDataView(keyword);
                    } else {
                        endNearbySearch();
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }


        });
        mPoiSearch.searchPOIAsyn();
    }

    public static void show(Activity activity, PlacePoiBean bean) {
        Intent intent = new Intent(activity, DarkLocationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("placePoi", bean);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_LOCLIST);
        AnimationManager.overridePendingTransition(activity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }


    /**
     * Builds a bean from the POI's coordinates, title, snippet and province. It is marked selected
     * when the current place's poiName contains the POI title; for example, a poiName "North Gate
     * Park" matches the title "Park". A match also enables the save button.
     */
    private PlacePoiBean parsePoiInfo(final PoiItem poi) {
        if (poi == null) {
            return null;
        }
        LatLonPoint latLonPoint = poi.getLatLonPoint();
        final double poiLat = latLonPoint.getLatitude();
        final double poiLon = latLonPoint.getLongitude();

        PlacePoiBean placePoiBean = new PlacePoiBean(poiLat, poiLon, poi.getTitle(), poi.getSnippet(), poi.getProvinceName());

        if (this.placePoiBean == null) {
            placePoiBean.isSelected = false;

        } else {
            if ((this.placePoiBean.poiName).contains(poi.getTitle())) {
                placePoiBean.isSelected = true;
                titleBar.setSaveEnable(true);
            } else {
                placePoiBean.isSelected = false;
            }
        }

        return placePoiBean;
    }

    /**
     * The create button returns the trimmed search text, for example "  Cafe  " as "Cafe", as the
     * name of the current bean. The bean keeps its coordinates, or a new empty bean is used when
     * there is none. Blank text does nothing.
     */
    @Override
    public void onClick(View v) {
        if (R.id.tv_loclist_create == v.getId()) {
            String string = et_item_loclist_search.getText().toString();
            if (!TextUtils.isEmpty(string)) {
                String strLocation = string.trim();
                if (!TextUtils.isEmpty(strLocation)) {
                    if (placePoiBean == null) {
                        placePoiBean = new PlacePoiBean();
                    }
                    placePoiBean.poiName = strLocation;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("selectPlace", placePoiBean);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method reports being active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Shows the no-data panel with the searched keyword in place of the list and the empty view.
     */
    private void setNoDataView(String keyword) {
        rl_loclist_nodata.setVisibility(View.VISIBLE);
        recyclerview_loclist.setVisibility(View.GONE);
        emptyview_loclist.setVisibility(View.GONE);
        tv_loclist_name.setText(keyword);
    }

    /**
     * With a list already shown, only load-more is ended. Before any list exists, the error view
     * is shown instead.
     */
    private void endNearbySearch() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        } else {
            emptyview_loclist.showErrorView("搜索失败");
        }
    }

    @Override
    public void finish() {
        // The closing animation is applied after super.finish, pairing with the opening animation
        // set in show.
        super.finish();
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

}
