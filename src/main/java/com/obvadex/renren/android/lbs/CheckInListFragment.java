/*
 * Shows a searchable list of nearby places, either for checking in or for picking one to return to
 * the caller, and lets the user create a new place when none fits. Coordinates come from the
 * launch arguments or from the inherited Baidu locator. Once the enter animation ends, getPoiList
 * fetches pages from ServiceProvider, or parses a preloaded JSON string, and posts the parsed
 * PoiItemDataModel rows to CheckInListAdapter through a Handler. Typing in the search bar filters
 * the adapter locally, and the search footer runs a paged server search whose rows are
 * deduplicated by pid and kept in searchData so they can be removed when the text changes. The
 * page counters, footer views and loadMore flag are shared by the list and search paths, and
 * onRefresh resets them before reloading.
 */
package com.obvadex.renren.android.lbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.lbs.parser.PoiItemDataModel;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.android.ui.base.MenuEvent;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.LoadMoreViewItem;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

public class CheckInListFragment extends LbsBaseFragment implements MenuEvent.RefreshCallback,
        MenuEvent.ReturnTopCallback, ScrollOverListView.OnPullDownListener {


    /**
     * Upper limit on the trimmed search keyword length when a place is created from the group flow
     * in addPoiFromCreateGroup.
     */
    private static final int POI_NAME_LENGTH = 256;

    public static final int REQUEST_CREATE_POI = 256;

    public static final int REQUEST_SELECT_POI = 128;
    public static final int REQUEST_RESELECT_POI = 129;

    public static final String FROM_UPLOAD_PHOTO_PREVIEW = "FromUploadPhotoPreview";
    public static final String FROM_RAPID_PUB = "FromRapidPubActivity";
    public static final String FROM_LBSGROUP_CREATE = "FromLbsGroupCreateFill";
    public static final String FROM_LBSGROUP_CHOOSE = "FromLbsGroupChoosePoiType";

    /**
     * Static, so it is shared by every instance; getData overwrites it from the
     * "isFromLbsHomeCheckin" argument whenever arguments exist.
     */
    public static Boolean isLbsHomeCheckin = false;

    public static final String CLOSE_POILISTFRAGMENT_ACTION = "com.obvadex.renren.android.CLOSE_POILISTFRAGMENT_ACION";

    private ScrollOverListView listView = null;

    private CheckInListAdapter viewAdapter = null;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the fragment;
     * network callbacks post adapter and footer changes through it.
     */
    private Handler handler = new Handler();

    /**
     * One-based page of the nearby list to request next; it moves forward only after a successful
     * response and goes back to 1 in onRefresh.
     */
    private long currentPage = 1;
    /**
     * One-based page of the server search; localSearch and onRefresh reset it to 1 whenever the
     * keyword or the list changes.
     */
    private long searchCurrentPage = 1;
    private long totalSize;
    private long pageSize;
    private long searchTotalSize;
    private long searchPageSize;
    /**
     * Rows added to the adapter by the server search, kept separately so removeAll(searchData) can
     * take exactly those rows out again.
     */
    private ArrayList<Object> searchData = new ArrayList<Object>();

    private LoadMoreViewItem loadMoreItem;
    private LoadMoreViewItem searchMoreItem;
    private LinearLayout contentLayout;
    /**
     * Caller tag compared against the FROM_ constants; getData can replace it with null, which is
     * why every check tests for null first.
     */
    private String from = "";
    private String poiData = null;
    private String lbsData = null;
    /**
     * True once a page has been appended and more pages may remain; stopLocalSearch reads it to
     * decide whether the load-more footer comes back.
     */
    private boolean loadMore = false;
    private View searchLayout;
    private View addPoiItem;

    /**
     * Coordinates supplied by the caller; when both differ from 255000000L, the location lookup is
     * skipped and they become latGps/lonGps.
     */
    private long paramLat;
    private long paramLon;

    //这是照片的经纬坐标
    private long photoLat = 255000000L,
            photoLon = 255000000L;

    private String Create_Poi_Hint;
    private String Less_Two_Create_Poi_Hint;

    /**
     * Raised at the start of each list request and lowered when a JsonObject response has been
     * handled.
     */
    private boolean isLoading = true;
    /**
     * Last text typed in the search bar; the group-flow dialog and addPoiFromCreateGroup use it as
     * the new place name.
     */
    private String search_keyword = null;
    /**
     * Read from the "poiType" argument, default 0, and passed to the group service call and the
     * adapter.
     */
    private int poi_type = 0;


    /**
     * Caller-supplied value handed to the adapter and used as the request type: raw in
     * getPoiList(), mapped to another code in onRefresh.
     */
    private int htf;
    public SearchEditText editText;
    private String title;

    /**
     * Pid and name of an already chosen place; the adapter receives them in initView.
     */
    private String selectedPid;
    private String selectedPname;

    /**
     * When true, finishing after a place is created plays the roll-down transition.
     */
    private boolean isFinishActivityWithAnim;

    /**
     * Opens the fragment in a TerminalIAcitvity without expecting a result; with no coordinates in
     * the arguments, the list later comes from a location lookup.
     */
    public static void show(Activity currentActivity, int htf, String pageTitle) {
        Bundle args = new Bundle();
        args.putInt("htf", htf);
        args.putString("title", pageTitle);
        TerminalIAcitvity.show(currentActivity, CheckInListFragment.class, args);
    }

    public static void show(Activity context,
                            long paramLat,
                            long paramLon,
                            long photoLat,
                            long photoLon,
                            int need2deflect,
                            String poiData,
                            String lbsData,
                            String selectedPid,
                            String selectedPname,
                            int requestCode,
                            String from,
                            int htf, String title) {
        Bundle args = new Bundle();
        // Zero coordinates are left out of the bundle, so getData falls back to 255000000L; for
        // example, paramLat 0 leads to the location-lookup branch of getPoiList.
        if (paramLat != 0) {
            args.putLong("paramLat", paramLat);
        }
        if (paramLon != 0) {
            args.putLong("paramLon", paramLon);
        }
        if (photoLat != 0) {
            args.putLong("photoLat", photoLat);
        }
        if (photoLon != 0) {
            args.putLong("photoLon", photoLon);
        }
        args.putInt("d", need2deflect);
        args.putString("from", from);
        args.putString("poiData", poiData);
        args.putString("lbsData", lbsData);
        args.putInt("htf", htf);
        args.putString("title", title);
        args.putString("selectedPid", selectedPid);
        args.putString("selectedPname", selectedPname);
        // The hosting activity is started for a result, so whatever onActivityResult or the
        // adapter sets with setResult reaches the caller under requestCode.
        TerminalIAcitvity.showForResult(context, CheckInListFragment.class, args, requestCode);
    }

    private String Str_NetworkError;

    /**
     * Finishes the whole hosting activity, not only this fragment.
     */
    private void close() {

        getActivity().finish();
    }


    /**
     * Registered in onCreate and removed in onDestroy; keeping that pairing stops the activity
     * from leaking the receiver.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLOSE_POILISTFRAGMENT_ACTION);
        getActivity().registerReceiver(this.receiver, filter);
    }

    private void unregisterBroadcast() {
        getActivity().unregisterReceiver(this.receiver);
    }

    /**
     * Each instance still registered sees this broadcast and finishes its hosting activity, so
     * other screens can close the place list.
     */
    public static void sendBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(CLOSE_POILISTFRAGMENT_ACTION);
        context.sendBroadcast(intent);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CLOSE_POILISTFRAGMENT_ACTION)) {
                close();
            }
        }
    };

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Strings are resolved once here because the network callbacks and the filter read them
        // later, off the creation path.
        Str_NetworkError = mActivity.getResources().getString(
                R.string.network_exception);
        Create_Poi_Hint = mActivity.getResources().getString(
                R.string.PoiListFragment_java_1);
        Less_Two_Create_Poi_Hint = mActivity.getResources().getString(
                R.string.PoiListFragment_java_2);
        //注册广播
        registerBroadcast();

    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getData must run before initView, because initView reads from, poi_type and the selected
        // pid and name when it builds the adapter and decides select mode.
        super.getContentView(inflater, container, savedInstanceState);
        FrameLayout newsFrame = (FrameLayout) inflater.inflate(R.layout.newsfeed_fragment_root, container, false);
        mBDMapLocation.setLocateProperty(true, true);
        getData();
        initView(inflater);
        // The inflated root acts only as a FrameLayout host: its children are dropped, and it
        // holds contentLayout plus the progress bar.
        newsFrame.removeAllViews();
        newsFrame.addView(contentLayout);
        initProgressBar(newsFrame);

        Methods.logInfo("", "-----hide softonput");
        // Keeps the keyboard hidden on entry so the search field does not take over the screen
        // before the list loads.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return newsFrame;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful create-place result is handled, and only in select mode; otherwise the
        // list stays open and nothing is returned.
        if (requestCode == REQUEST_CREATE_POI && resultCode == Activity.RESULT_OK) {
            if (intent != null && viewAdapter.isSelectMode()) {
                Methods.logInfo(null, "========create poi result ok=======");
                JsonObject json = new JsonObject();
                // Coordinates of the new place default to 255000000L when the extra is absent;
                // local_lat/local_lon carry the position this list was loaded for.
                json.put("lat", intent.getLongExtra("lat_gps", 255000000L));
                json.put("lon", intent.getLongExtra("lon_gps", 255000000L));
                json.put("poi_name", intent.getStringExtra("poi_name"));
                json.put("street_name", intent.getStringExtra("street_name"));
                json.put("pid", intent.getStringExtra("pid"));
                json.put("local_lat", latGps);
                json.put("local_lon", lonGps);
                Intent datas = new Intent();
                // The caller gets created=true and the new place as a JSON string under "poiData",
                // the same key this fragment reads its own preloaded data from.
                datas.putExtra("created", true);
                datas.putExtra("poiData", json.toJsonString());
                mActivity.setResult(Activity.RESULT_OK, datas);
                mActivity.finish();
                if (isFinishActivityWithAnim) {
                    mActivity.overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
                }
            }
        }
    }

    /**
     * 入场动画结束后开始加载
     */
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Loading waits for the enter animation, so network work and list updates do not compete
        // with it.
        getPoiList();
    }

    @Override
    public String onSetTitleString() {
        // An empty title counts as missing, so the default resource title is used.
        if (title != null && !"".equals(title)) {
            return title;
        } else {
            return getResources().getString(R.string.PoiListFragment_java_3);
        }
    }

    private void getData() {
        if (args != null) {
            // 255000000L acts as the "not set" value for every coordinate here; getPoiList and
            // onRefresh compare against it.
            paramLat = args.getLong("paramLat",
                    255000000L);
            paramLon = args.getLong("paramLon",
                    255000000L);
            poiData = args.getString("poiData");
            // An empty string becomes null, because getPoiList treats any non-null poiData as JSON
            // to parse instead of making a request.
            if (TextUtils.isEmpty(poiData)) {
                poiData = null;
            }
            lbsData = args.getString("lbsData");
            need2deflect = args.getInt(
                    "d", 0);
            from = args.getString("from");
            htf = args.getInt("htf", 0);
            title = args.getString("title");
            selectedPid = args.getString("selectedPid");
            selectedPname = args.getString("selectedPname");
            photoLat = args.getLong("photoLat", 255000000L);
            photoLon = args.getLong("photoLon", 255000000L);
            poi_type = args.getInt("poiType", 0);
            isLbsHomeCheckin = args.getBoolean("isFromLbsHomeCheckin", false);
        }
    }

    public void getPoiList() {
        // The progress bar exists only after initProgressBar ran in getContentView, so it is shown
        // only if that happened.
        if(this.isInitProgressBar()){
            showProgressBar();
        }
        // Both caller coordinates must be set. They then replace latGps/lonGps, force select mode
        // and load with any preloaded poiData, using request type 0.
        if (paramLat != 255000000L
                && paramLon != 255000000L) {
            latGps = paramLat;
            lonGps = paramLon;
            viewAdapter.setSelectMode(true);
            // get poi list by params lat /lon
            getPoiList(false, poiData, false,0);

        } else {
            mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

                @Override
                public void onLocationSuccess(
                        PlacePoiBean placePoiBean) {

                }

                @Override
                public void onLocateSuccess(double lat, double lon) {
                    // Degrees are stored as micro-degrees in a long, with truncation; for example,
                    // lat 39.915 becomes 39915000.
                    setLatLon((long) (lat * 1E6),
                            (long) (lon * 1E6), null,
                            need2deflect, mBDMapLocation.isUseCacheFlagCache());
                    // Here the raw htf goes out as the request type, whereas onRefresh maps htf to
                    // other codes first.
                    getPoiList(false, null,
                            mBDMapLocation.isNeedWait(),htf);
                }

                @Override
                public void onLocateFail(String message) {

                }

                @Override
                public void onLocateCancel() {

                }

                @Override
                public void saveLocation() {

                }
            });
        }
    }


    /**
     * Shared loader for the first page (getMore false, which replaces the rows) and later pages
     * (getMore true, which appends). requestType is passed straight to the service call.
     */
    private void getPoiList(final boolean getMore, final String poiData,
            final boolean needWait, final int requestType) {
        isLoading = true;
        mBDMapLocation.setNeedWait(needWait);
        loadMore = false;
        final INetResponse response = new INetResponse() {


            @Override
            public void response(INetRequest req, JsonValue response) {
                // A response that arrives after the fragment has left its activity is dropped, so
                // no views or resources are touched.
                if (getActivity() == null) {
                    return;
                }
                if (response != null && response instanceof JsonObject) {
                    final JsonObject object = (JsonObject) response;
                    //parse result

                    if (Methods.noError(req, object, false)) {
                        // Updates the inherited location state from the response before the page
                        // is parsed.
                        setLatLon(object);
                        final ArrayList<Object> dataModels = new ArrayList<Object>();
                        long repLatGps = object.getNum("lat_gps");
                        long repLonGps = object.getNum("lon_gps");
                        totalSize = object.getNum("count");
                        pageSize = object.getNum("page_size");
                        // locate_type is stored in the app-wide Variables, so other screens see
                        // the value from the last successful response.
                        Variables.locateType = (int) object
                                .getNum("locate_type");
                        if (Variables.locateType == 2) {
                            mBDMapLocation.setLocationTimeOut(20);
                        } else {
                            mBDMapLocation.setLocationTimeOut(20);
                        }

                        JsonArray arrays = object.getJsonArray("poi_list");
                        if (arrays != null) {
                            // poi_list entries are copied into a JsonObject array, so every
                            // element has to be a JSON object.
                            JsonValue[] items = new JsonObject[arrays.size()];
                            arrays.copyInto((JsonObject[]) items);

                            for (JsonValue val : items) {
                                dataModels.add(PoiItemDataModel
                                        .parse((JsonObject) val));
                            }
                            // The extra lbsData place is put at row 0 only outside the group flows
                            // and only on the first page, so later pages do not repeat it.
                            if (from == null
                                    || (!from.equals(FROM_LBSGROUP_CREATE) && !from
                                    .equals(FROM_LBSGROUP_CHOOSE))) {
                                if (!TextUtils.isEmpty(lbsData) && !getMore) {
                                    JsonValue lbsVal = JsonParser.parse(lbsData);
                                    PoiItemDataModel model = PoiItemDataModel
                                            .parse((JsonObject) lbsVal);
                                    dataModels.add(0, model);
                                }
                            }

                            // Adapter changes go through the handler so they happen on its thread
                            // and not on the network callback thread.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // A first-page load replaces all rows, resets the footer to
                                    // load-more, scrolls to the top and ends the pull-down
                                    // refresh; a later page only appends.
                                    if (!getMore) {
                                        viewAdapter.removeAll();
                                    }
                                    viewAdapter.addList(dataModels);
                                    loadMore = true;
                                    if (!getMore) {
                                        viewAdapter.setFooterView(loadMoreItem);
                                        if (listView != null) {
                                            listView.setSelection(0);
                                            listView.refreshComplete();
                                        }
                                    }
                                }

                            });
                        }

                        final long loadedPage = currentPage;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // No results hides the search bar. Once pageSize * loadedPage
                                // reaches totalSize, the load-more footer is removed. The page is
                                // the one this response loaded, taken before the counter moves.
                                if (totalSize == 0) {
                                    searchLayout.setVisibility(View.GONE);
                                } else if (pageSize * loadedPage >= totalSize) {
                                    if (viewAdapter != null) {
                                        loadMore = false;
                                        viewAdapter.setFooterView(null);
                                    }
                                    searchLayout.setVisibility(View.VISIBLE);
                                } else {
                                    searchLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        //check lat gps / long gps
                        if (repLatGps != 255000000L
                                && repLonGps != 255000000L) {
                            // The add-place footer appears only when the response carried real
                            // coordinates, that is, neither equals 255000000L.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    viewAdapter.setSecondFooterView(addPoiItem);
                                    setAddPoiItemDefault();
                                }

                            });
                        }

                        // Only a successful response moves the counter, so after an error the next
                        // load asks for the same page again.
                        currentPage++;

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                            }
                        });
                    } else {
                        // Error handling depends on error_code and on whether this was a
                        // first-page load or a later one.
                        setError(object, getMore);
                    }
                    isLoading = false;
                }
                // For a later page, the footer's loading state ends whatever the outcome, even
                // when the response was not a JsonObject.
                if (getMore && loadMoreItem != null) {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadMoreItem.syncNotifyLoadComplete();
                        }
                    });
                }
            }
        };
        // Preloaded JSON is parsed on a new thread and fed into the same response handler with a
        // null request, so it follows the same path as a server reply.
        if (poiData != null) {
            new Thread() {
                @Override
                public void run() {
                    JsonValue value = JsonParser.parse(poiData);
                    response.response(null, value);
                }
            }.start();
        } else {
            // The group flows use the group place service, which also takes poi_type; all other
            // callers use m_getPoiList. Both read latGps, lonGps, latlon and useCacheFlag from the
            // inherited location state.
            if (from != null && (from.equals(FROM_LBSGROUP_CREATE) || from.equals(FROM_LBSGROUP_CHOOSE))) {
                ServiceProvider.placePoiList4Group(currentPage, latGps, lonGps, need2deflect, latlon, null, response, mActivity,
                        useCacheFlag, false, requestType, poi_type);
            } else {

                ServiceProvider.m_getPoiList(currentPage, latGps, lonGps,
                        need2deflect, latlon, null, response, mActivity,
                        useCacheFlag, false, requestType);
            }
        }

    }


    private void setError(final JsonObject object,
                          final boolean getMore) {
        int errorCode = (int) object.getNum("error_code");
        final String errorMsg = object.getString("error_msg");
        // For code 20401, when the locator is set to wait, the locator is updated and the first
        // page requested again; otherwise the message is shown.
        if (errorCode == 20401) {

            if (mBDMapLocation.isNeedWait()) {
                // The locator's flag is tested under its own lock, so the test and the retry see
                // one consistent flag value.
                synchronized (mBDMapLocation.getLock()) {
                    if (!mBDMapLocation.isLocationFlag()) {
                        updateLocation();
                        getPoiList(false, poiData,
                                mBDMapLocation.isNeedWait(),0);
                    }
                }

            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isProgressBarShow()) {
                            dismissProgressBar();
                        }
                    }
                });
                Methods.showToast(errorMsg, false);
            }
        } else if (errorCode == -99 || errorCode == -97) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    // A visible progress bar marks the initial load, which is ended and the search
                    // bar hidden; otherwise the network error goes to the list through
                    // refreshError.
                    if (!getMore) {
                        if (isProgressBarShow()) {
                            dismissProgressBar();
                            searchLayout.setVisibility(View.GONE);
                        } else {
                            listView.refreshError(Str_NetworkError);
                        }

                    }
                    // For a failed later page, the load-more footer is released and a
                    // network-error toast is shown.
                    if (getMore) {

                        loadMoreItem.notifyLoadComplete();

                        Methods.showToast(Str_NetworkError, false);
                    }
                }
            });

        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isProgressBarShow()) {
                        dismissProgressBar();
                    }
                }
            });
            Methods.showToast(errorMsg, false);
            // Clearing the wait flag means later requests do not go through the 20401 retry path.
            mBDMapLocation.setNeedWait(false);
        }
    }


    @Override
    public void onDestroy() {
        // Rows and view tags are cleared before the receiver is removed and the base class is
        // destroyed.
        clear();
        unregisterBroadcast();
        super.onDestroy();
    }


    @Override
    public void clear() {
        if (viewAdapter != null) {
            viewAdapter.clear();
        }
        if (listView != null) {
            listView.setAdapter(null);
            // Tags on the visible row views are dropped so the views no longer refer to their data
            // once the adapter is gone.
            for (int i = 0; i < listView.getChildCount(); i++) {
                listView.getChildAt(i).setTag(null);
            }
        }
        if (searchData != null) {
            searchData.clear();
        }
    }

    @Override
    public void refresh() {
        // Refresh from the menu follows the same path as a pull-down refresh.
        onRefresh();
    }

    private void initView(LayoutInflater inflater) {
        listView = getListView();
        listView.setOnPullDownListener(this);
        listView.setItemsCanFocus(true);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setScrollingCacheEnabled(false);
        searchLayout = inflater.inflate(R.layout.v5_0_1_friend_search, null);
        setupSearchLayout(searchLayout);

        loadMoreItem = LoadMoreViewItem
                .getLoadMoreViewItem(mActivity);
        loadMoreItem
                .setBackgroundColor(getResources().getColor(R.color.background));
        // Tapping load-more first tells the adapter a request is pending, then fetches the next
        // page without preloaded data, using request type 0.
        loadMoreItem.setOnLoadListener(new LoadMoreViewItem.onLoadListener() {

            @Override
            public void onLoad() {
                viewAdapter.addMoreRequest();
                getPoiList(true, null, false,0);


            }
        });
        loadMoreItem.setClickable(false);
        loadMoreItem.setFocusable(false);

        searchMoreItem = LoadMoreViewItem
                .getLoadMoreViewItem(mActivity);
        initSearchItem();

        addPoiItem = inflater.inflate(R.layout.v5_0_1_list_add_item, null);
        addPoiItem.findViewById(R.id.poilist_add_bottom_divider).setVisibility(View.GONE);
        addPoiItem
                .setBackgroundColor(getResources().getColor(R.color.background));
        addPoiItem.setClickable(false);
        addPoiItem.setFocusable(false);

        // Named CheckInListAdapter, it takes the list, htf and the finish-animation flag; item
        // clicks go straight to it through setOnItemClickListener.
        viewAdapter = new CheckInListAdapter(null, null, null, mActivity,
                this, listView,htf,isFinishActivityWithAnim);
        viewAdapter.setAddPoiItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In the group flows, a two-entry dialog offers to create a place named after the
                // current keyword; elsewhere, the create-place screen opens with the keyword
                // filled in.
                if (from != null && (from.equals(FROM_LBSGROUP_CREATE) || from.equals(FROM_LBSGROUP_CHOOSE))) {
                    String title = getResources().getString(R.string.v6_0_4_lbsgroup_create_poi_click_create);
                    CharSequence[] items = new CharSequence[]{
                            getResources().getString(R.string.v6_0_4_lbsgroup_create_poi_create_item) + " " + search_keyword,
                            getResources().getString(R.string.groupchat_setting_report_cancel)};
                    AlertDialog.Builder handle = new AlertDialog.Builder(mActivity);
                    handle.setTitle(title);
                    handle.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only entry 0 creates the place; choosing cancel just lets the list
                            // dialog close.
                            switch (which) {
                                case 0:
                                    addPoiFromCreateGroup();
                                    break;
                            }

                        }
                    });
                    AlertDialog dialogAlert = handle.create();
                    // Touching outside the dialog does not dismiss it, so one of the two entries
                    // has to be chosen.
                    dialogAlert.setCanceledOnTouchOutside(false);
                    dialogAlert.show();

                } else {
                    String keyword = null;
                    if (editText != null)
                        keyword = editText.getText().toString();

                    Methods.hideSoftInputMethods(editText);
                    // The result comes back through onActivityResult under REQUEST_CREATE_POI.
                    CheckInNewFragment.show(mActivity, latGps,
                            lonGps, need2deflect, from, keyword,
                            REQUEST_CREATE_POI);
                }
            }
        });
        viewAdapter.setSelectedPid(selectedPid);
        viewAdapter.setSelectedPoiName(selectedPname);
        listView.setAdapter(viewAdapter);
        listView.setOnItemClickListener(viewAdapter);
        listView.setFooterDividersEnabled(false);
        contentLayout = new LinearLayout(mActivity);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(searchLayout);
        contentLayout.addView(listView);

        // All four FROM_ callers pick a place instead of checking in, so the adapter works in
        // select mode.
        if (from != null
                && (from.equals(FROM_UPLOAD_PHOTO_PREVIEW)
                || from.equals(FROM_RAPID_PUB)
                || from.equals(FROM_LBSGROUP_CREATE) || from
                .equals(FROM_LBSGROUP_CHOOSE))) {
            viewAdapter.setSelectMode(true);
        }

        // The group flows hide the add-place footer until a search finds nothing; the choose flow
        // also has the adapter go straight on to creation.
        if (from != null && (from.equals(FROM_LBSGROUP_CREATE) || from.equals(FROM_LBSGROUP_CHOOSE))) {
            addPoiItem.setVisibility(View.GONE);
            viewAdapter.setFromCreateGroup(true);
            viewAdapter.setPoiType(poi_type);
            if (from.equals(FROM_LBSGROUP_CHOOSE)) {
                viewAdapter.setDirectToCreate(true);
            }
        }
        listView.setOnScrollListener(new ListViewScrollListener(viewAdapter));

    }


    private void setupSearchLayout(View view) {
        Resources res = this.getResources();
        // Rejects any change that would push the GB18030 byte length of the text past 28. For
        // example, 14 two-byte characters make 28, so typing one more ASCII letter gives 29 and
        // the edit is discarded.
        InputFilter emotionFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                try {
                    if (dest.toString().getBytes("GB18030").length
                            + source.toString().getBytes("GB18030").length > 28) {
                        return "";
                    }
                    // When characters are deleted, the last character of the deleted range is
                    // given back as its replacement, so only that final character goes away.
                    if (source.length() < 1 && (dend - dstart) >= 1) {
                        return dest.subSequence(dstart, dend - 1);
                    }
                    return source;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return "";
            }
        };
        editText = (SearchEditText) view
                .findViewById(R.id.friend_search_edit_text);

        editText.setFilters(new InputFilter[]{emotionFilter});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text that is blank after trimming hides the clear icon and shows the list
                // header; anything else shows the icon and hides the header.
                if (!editText.getText().toString().trim().equals("")) {
                    editText.showIcon();
                    listView.setHideHeader();
                }
                else {
                    editText.removeIcon();
                    listView.setShowHeader();
                }

                // Every keystroke runs a local filter and cancels pending requests through
                // localSearch; the server search starts only from the search footer.
                localSearch(s.toString());
                search_keyword = s.toString();
                // In the group flows the add-place footer stays hidden while typing, and
                // searchPoiList shows it again only when a search finds nothing.
                if (addPoiItem != null && ((from != null) && (from.equals(FROM_LBSGROUP_CREATE) || from.equals(FROM_LBSGROUP_CHOOSE)))) {
                    addPoiItem.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setSingleLine(true);
        editText.setHint(res.getString(R.string.PoiListFragment_java_8));
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setImeActionLabel(res.getString(R.string.search_btn),
                EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden for every editor action, whether or not it starts a
                // search.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // Both the search key and the enter key (IME_NULL) click the search footer, but
                // only while it is the current footer.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        && viewAdapter.getFooterView() == searchMoreItem) {
                    searchMoreItem.performClick();
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL
                        && viewAdapter.getFooterView() == searchMoreItem) {
                    searchMoreItem.performClick();
                    return true;
                }
                return false;
            }
        });

    }


    /**
     * Reacts to each change of the search text by filtering loaded rows locally and resetting the
     * state of the server search.
     */
    private void localSearch(String keyWord) {
        if (viewAdapter != null) {
            // Every in-flight request through the shared HTTP wrapper is stopped, page loads
            // included, so the load-more footer is released right after.
            HttpProviderWrapper.getInstance().stop();
            if (loadMoreItem != null) {
                loadMoreItem.notifyLoadComplete();
            }
            if (from != null
                    && (from.equals(FROM_LBSGROUP_CREATE) || from
                    .equals(FROM_LBSGROUP_CHOOSE))) {
                viewAdapter.filterInLbs(keyWord);
            } else {
                viewAdapter.filter(keyWord);
            }
            viewAdapter.setFooterView(searchMoreItem);
            if (from != null
                    && (from.equals(FROM_LBSGROUP_CREATE) || from
                    .equals(FROM_LBSGROUP_CHOOSE))) {
                // In the group flows, more than two rows after filtering means results exist, so
                // the add-place footer is hidden again.
                if (viewAdapter.getCount() > 2) {
                    addPoiItem.setVisibility(View.GONE);

                    setAddPoiItemText(getResources().getString(R.string.v6_0_4_lbsgroup_create_poi_not_found)
                            + keyWord + "\" "
                            + getResources().getString(R.string.v6_0_4_lbsgroup_create_poi_click_create));
                }
            } else {
                // Both hints start with the same resource text and the keyword; outside select
                // mode a trailing resource text is added.
                if (viewAdapter.isSelectMode()) {
                    setAddPoiItemText(getResources().getString(
                            R.string.PoiListFragment_java_4) + keyWord + "\"");
                } else {
                    setAddPoiItemText(getResources().getString(
                            R.string.PoiListFragment_java_4)
                            + keyWord
                            + getResources().getString(R.string.PoiListFragment_java_5));
                }
            }
            // An empty keyword ends the search mode and restores the normal footer; any other
            // keyword puts the search footer back with its default state.
            if (TextUtils.isEmpty(keyWord)) {
                stopLocalSearch();
            } else {
                initSearchItem();
                viewAdapter.setFooterView(searchMoreItem);
            }
            // Search rows from an earlier keyword are taken out of the adapter, and paging starts
            // over for the new keyword.
            initSearchItem();
            viewAdapter.removeAll(searchData);
            searchData.clear();
            searchCurrentPage = 1;
        }
    }

    private void setAddPoiItemText(String newText) {
        if (addPoiItem != null) {
            TextView tv = (TextView) addPoiItem
                    .findViewById(R.id.poi_list_add_poi_item_text);
            tv.setText(newText);
        }
    }

    private void setAddPoiItemDefault() {
        if (viewAdapter == null)
            return;

        // At most two rows selects the short-list hint; more rows select the standard create hint.
        if (viewAdapter.getCount() <= 2) {
            setAddPoiItemText(Less_Two_Create_Poi_Hint);
        } else {
            setAddPoiItemText(Create_Poi_Hint);
        }
    }

    /**
     * Restores the search footer's default hint, hidden progress and load listener, undoing the
     * "nothing found" state that searchPoiList sets.
     */
    private void initSearchItem() {
        searchMoreItem.setHintText(getResources().getString(
                R.string.PoiListFragment_java_6));
        searchMoreItem.setProgressVisible(false);
        searchMoreItem
                .setBackgroundColor(getResources().getColor(R.color.background));
        searchMoreItem.setOnLoadListener(new LoadMoreViewItem.onLoadListener() {

            @Override
            public void onLoad() {
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                String keyword = null;
                if (editText != null) {
                    keyword = editText.getText().toString();
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                // A new tap starts the result count from zero, so the nothing-found check in
                // searchPoiList covers only this search.
                search_result_count = 0;
                searchPoiList(keyword);
            }
        });
        searchMoreItem.setClickable(false);
        searchMoreItem.setFocusable(false);
    }

    private int search_result_count = 0;

    /**
     * Fetches one page of server search results for keyword at searchCurrentPage and appends only
     * places not already listed.
     */
    private void searchPoiList(final String keyword) {
        INetResponse response = new INetResponse() {


            @Override
            public void response(INetRequest req, JsonValue response) {
                if (getActivity() == null) {
                    return;
                }
                // Stays 0 when the response is not an object, is an error or has no poi_list; the
                // footer and add-place logic below treat those cases as no results.
                int curResultCount = 0;
                if (response != null && response instanceof JsonObject) {
                    JsonObject object = (JsonObject) response;
                    //parse result

                    if (Methods.noError(req, object)) {
                        final ArrayList<Object> dataModels = new ArrayList<Object>();

                        searchTotalSize = object.getNum("count");
                        searchPageSize = object.getNum("page_size");
                        JsonArray arrays = object.getJsonArray("poi_list");

                        if (arrays != null) {
                            JsonObject[] items = new JsonObject[arrays.size()];
                            curResultCount = items.length;
                            arrays.copyInto(items);

                            for (JsonObject val : items) {
                                dataModels.add(PoiItemDataModel.parse(val));
                            }

                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Each new place is compared by pid with every row already in
                                    // the adapter, earlier search pages included, and skipped on a
                                    // match.
                                    Vector<Object> data = viewAdapter.getData();
                                    int start = searchData.size();
                                    for (Object obj : dataModels) {
                                        PoiItemDataModel curModel = (PoiItemDataModel) obj;
                                        boolean isAdd = true;
                                        for (Object target : data) {

                                            if (target instanceof PoiItemDataModel) {
                                                PoiItemDataModel targetModel = (PoiItemDataModel) target;
                                                // A null pid on either side skips the comparison, so
                                                // places without a pid are never treated as
                                                // duplicates.
                                                if (targetModel.pid == null
                                                        || curModel.pid == null) {
                                                    continue;
                                                }
                                                if (targetModel.pid
                                                        .equals(curModel.pid)) {
                                                    isAdd = false;
                                                }
                                            }
                                        }
                                        if (isAdd) {
                                            searchData.add(obj);
                                        }
                                    }
                                    // Only the rows added in this pass, from start to the end of
                                    // searchData, are handed to the adapter, as a fresh list.
                                    viewAdapter.addList(new ArrayList<Object>(searchData.subList(start, searchData.size())));
                                }
                            });
                            search_result_count += curResultCount;
                        }

                        // Paging ends once page size times page reaches the total; for example, 10
                        // × 3 = 30 ≥ 27 ends the search, while 10 × 2 = 20 < 27 moves to page 3.
                        if (searchPageSize * searchCurrentPage >= searchTotalSize) {
                            Methods.logInfo(null,
                                    "---------no more search result ---------");
                            if (viewAdapter != null) {
                                final int count = curResultCount;
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The footer is removed unless this was page 1 with no
                                        // results, which is left for the "nothing found" state
                                        // below.
                                        if (searchCurrentPage != 1 || count > 0)
                                            viewAdapter.setFooterView(null);
                                    }
                                });

                            }
                        } else {
                            searchCurrentPage++;
                        }
                    }

                }
                if (searchMoreItem != null) {
                    Methods.logInfo(null, "--------search notify------------");
                    final int count = curResultCount;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchMoreItem.syncNotifyLoadComplete();
                            // An empty first page turns the search footer into a passive "nothing
                            // found" row by dropping its load listener, until initSearchItem
                            // restores it.
                            if (searchCurrentPage == 1 && count == 0) {
                                viewAdapter.setFooterView(searchMoreItem);
                                searchMoreItem.setHintText(getResources().getString(R.string.PoiListFragment_java_7)
                                        + (keyword == null ? "" : keyword) + "\"");
                                searchMoreItem.setProgressVisible(false);
                                searchMoreItem.setOnLoadListener(null);
                            }
                        }
                    });
                }

                if (search_result_count == 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no results and at most two rows, the group flows show the
                            // add-place footer with a prompt to create the keyword.
                            if (from != null && (from.equals(FROM_LBSGROUP_CREATE) || from.equals(FROM_LBSGROUP_CHOOSE)) && viewAdapter.getCount() <= 2) {
                                addPoiItem.setVisibility(View.VISIBLE);
                                setAddPoiItemText(getResources().getString(R.string.v6_0_4_lbsgroup_create_poi_not_found) +
                                        keyword + "\" " + getResources().getString(R.string.v6_0_4_lbsgroup_create_poi_click_create));
                            }
                        }
                    });
                }
            }
        };

        Methods.logInfo(null, "----------search poi list--------");
        // Searches always skip the cache and use request type 0, with the same position as the
        // list.
        ServiceProvider.m_getPoiList(searchCurrentPage, latGps, lonGps, need2deflect, latlon, keyword,
                response, mActivity, false, false, 0);
    }

    private synchronized void stopLocalSearch() {
        // The load-more footer returns only if more pages remain or a load is still in progress;
        // otherwise the list has no footer.
        viewAdapter.setFooterView(loadMore || loadMoreItem.isLoading() ? loadMoreItem : null);
        setAddPoiItemDefault();
        initSearchItem();
        viewAdapter.removeAll(searchData);
        searchData.clear();
        HttpProviderWrapper.getInstance().stop();
        if (searchMoreItem != null) {
            searchMoreItem.notifyLoadComplete();
        }
    }



    @Override
    public void onRefresh() {
        // Clearing the text triggers the text watcher, so localSearch("") runs first and leaves
        // search mode.
        editText.setText("");
        currentPage = 1;
        searchCurrentPage = 1;
        // The adapter is told a request is pending before the location check starts.
        viewAdapter.addRequest();
        initSearchItem();
        mBDMapLocation.setLocationFlag(false);
        mBDMapLocation.setNeedWait(false);
        // A new location lookup happens only when neither photo coordinate was given; otherwise
        // the list reloads for the current latGps/lonGps, or from poiData if it was preloaded.
        if (photoLon == 255000000L
                && photoLat == 255000000L) {
            mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {

                @Override
                public void onLocationSuccess(
                        PlacePoiBean placePoiBean) {

                }

                @Override
                public void onLocateSuccess(double lat, double lon) {
                    setLatLon((long) (lat * 1E6),
                            (long) (lon * 1E6), null,
                            need2deflect, mBDMapLocation.isUseCacheFlagCache());
                    // htf picks the request type: 383 gives 411, 10107 or 391 gives 410, 622 stays
                    // 622, and any other value gives 390.
                    if (htf == 383) {
                        getPoiList(false, null,
                                mBDMapLocation.isNeedWait(),411);

                    } else if (htf == 10107 || htf==391) {
                        getPoiList(false, null,
                                mBDMapLocation.isNeedWait(),410);
                    } else if (htf == 622) {
                        getPoiList(false, null,
                                mBDMapLocation.isNeedWait(),622);
                    }else {
                        getPoiList(false, null,
                                mBDMapLocation.isNeedWait(),390);
                    }


                }

                @Override
                public void onLocateFail(String message) {

                }

                @Override
                public void onLocateCancel() {

                }

                @Override
                public void saveLocation() {

                }
            });
        } else {
            getPoiList(false, poiData, false,0);
        }
    }

    public SearchEditText getEdit() {
        return editText;
    }


    @Override
    public void onPause() {
        if (editText != null) {
            // The keyboard is closed before the fragment pauses so it does not stay open over the
            // next screen.
            Methods.hideSoftInputMethods(editText);
        }
        super.onPause();
    }

    //lbs群创建地点栏添加新地点
    private void addPoiFromCreateGroup() {
        // The trimmed keyword is compared with POI_NAME_LENGTH, and a toast names the limit when
        // it is too long.
        if (search_keyword.trim().length() > POI_NAME_LENGTH) {
            Methods.showToast(getResources().getString(R.string.CreatePoiFragment_java_10) +
                    POI_NAME_LENGTH + getResources().getString(R.string.CreatePoiFragment_java_11), true);
            return;
        }
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject object = (JsonObject) response;
                    if (Methods.noError(req, object)) {
                        final AddPoiResult addPoiResult = AddPoiResult.parse(object);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a parsed result the user is told the place was created and
                                // the group creation screen opens; on a service error only the
                                // progress bar is dismissed.
                                if (addPoiResult != null) {
                                    Methods.showToast(getResources().getString(R.string.CreatePoiFragment_java_13), true);
                                    if (isProgressBarShow()) {
                                        dismissProgressBar();
                                    }
                                    LbsGroupCreateFragment.show(mActivity, null);
                                }
                            }
                        });
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isProgressBarShow()) {
                                    dismissProgressBar();
                                }
                            }
                        });
                    }
                }
            }
        };
        // The place is created at the list's current latGps/lonGps, with the untrimmed keyword as
        // its name.
        ServiceProvider.m_addPoi(latGps, lonGps, need2deflect, null, search_keyword, null, null, response, mActivity, false, false);

    }

    /**
     * Holds the reply of the add-place call: coordinates and distance at top level, the
     * descriptive fields under base_info.
     */
    static class AddPoiResult {

        public long lat;//要添加的地点纬度

        public long lon;//要添加的地点经度

        public long distance;//地点距离用户的距离

        public long nearbyActivityCount;//该地点周边的活动数量

        public long activityCount;//该地点的活动数量

        public long visitCount;//访问数量

        public int d;//该地点是否需要做坐标纠偏

        public String pid;//地点ID

        public String poiName;//地点名称

        public String mapUrl;//地图图片地址

        public String poiAddress;//地点位置名称

        /**
         * Returns null only for a null object; when base_info is missing, the name, pid and count
         * fields keep their defaults of null or 0.
         */
        public static AddPoiResult parse(JsonObject object) {
            if (object != null) {
                AddPoiResult result = new AddPoiResult();
                result.distance = object.getNum("distance");
                JsonObject info = object.getJsonObject("base_info");
                result.lat = object.getNum("lat_gps");
                result.lon = object.getNum("lon_gps");
                result.d = (int) object.getNum("need2deflect");
                if (info != null) {
                    result.poiName = info.getString("poi_name");
                    result.visitCount = info.getNum("visit_count");
                    result.pid = info.getString("pid");
                    result.mapUrl = info.getString("map_url");
                    result.nearbyActivityCount = info.getNum("nearby_activity_count");
                    result.activityCount = info.getNum("activity_count");
                    result.poiAddress = info.getString("poi_address");
                }
                return result;
            }
            return null;
        }


        @Override
        public String toString() {
            return "poiName = " + poiName + " distance = " + distance + " visitCount = " + visitCount + " " +
                    "pid = " + pid + " " + "mapUrl = " + mapUrl + " nearby = " + nearbyActivityCount + " " +
                    "activityCount = " + activityCount + " poiAddress = " + poiAddress;
        }

    }


    /**
     * Pull-down only refreshes here; further pages load through the load-more footer.
     */
    @Override
    public void onMore() {

    }
}
