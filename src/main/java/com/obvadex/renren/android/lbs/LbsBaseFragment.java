/*
 * Base fragment for location screens, holding the current coordinates, deflection flag and cache
 * flags that subclasses read and send with requests. The value 255000000 marks a missing
 * coordinate throughout, and both setLatLon variants end in setLatLonOnResponse, which accepts a
 * pair only when both values are real. getContentView sets up a location helper and a list view
 * but returns null, leaving the content to subclasses; onStop relies on that helper existing. The
 * coordinates survive recreation through onSaveInstanceState and onCreate.
 */
package com.obvadex.renren.android.lbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.lbs.parser.LocateInfoData;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.utils.json.JsonObject;

public class LbsBaseFragment extends MiniPublishFragment {

    /**
     * Cleared by setLatLonInvalid; nothing else in this class sets it.
     */
    protected boolean useLoctionCacheSwitch = true;
    private ScrollOverListView listView;
    /**
     * True once coordinates came from a cache or have been stored; setLatLonOnResponse writes
     * LocationCache only while it is false.
     */
    protected boolean useCacheFlag;
    public JsonObject latlon = null;
    /**
     * 255000000 here and in lonGps means that no coordinate is known.
     */
    public long latGps = 255000000L;
    public long lonGps = 255000000L;
    public int need2deflect = 0;
    public BDMapLocationImpl mBDMapLocation;
    public Activity mActivity;

    @SuppressLint("NewApi")
    @Override
    protected View getContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Uses mActivity, which onCreate sets, so onCreate must have run first.
        mBDMapLocation = new BDMapLocationImpl(mActivity.getApplicationContext());
        mBDMapLocation.onCreate();
        mBDMapLocation.setLocateProperty(true, false);
        mBDMapLocation.setLocateProperty(true);
        mBDMapLocation.setShuaPao(false);
        listView = new ScrollOverListView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        listView.setLayoutParams(params);
        // enables the integration of child touch states
        listView.setAddStatesFromChildren(true);
        listView.setItemsCanFocus(true);

        if (Methods.fitApiLevel(android.os.Build.VERSION_CODES.GINGERBREAD)) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        listView.setDivider(null);
        listView.setFocusableInTouchMode(false);
        listView.setCacheColorHint(0x00000000);
        // 设置滑动时侧边亮条的现示效果
        listView.setFadingEdgeLength(0);
        // Returns null; the helper and list view set up above are reached through their fields and
        // getListView.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values fall back to the no-location marker for the coordinates and to 0 for
        // need2deflect.
        mActivity = getActivity();
        if (savedInstanceState != null) {
            latGps = savedInstanceState.getLong("latGps", 255000000L);
            lonGps = savedInstanceState.getLong("lonGps", 255000000L);
            need2deflect = savedInstanceState.getInt("need2deflect", 0);
        }
   }
    
	@Override
	public void onStart() {
		super.onStart();
		
	}
    @Override
	public void onStop() {
		super.onStop();
		// Stops the helper created in getContentView, so that method must have run before onStop.
		mBDMapLocation.onStop();
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    @Override
    public void dispatchAction(int id, Bundle bundle) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys match the ones onCreate reads back.
        outState.putLong("latGps", latGps);
        outState.putLong("lonGps", lonGps);
        outState.putInt("need2deflect", need2deflect);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void clear() {

    }

    public ScrollOverListView getListView() {
        return listView;
    }

    /**
     * 返回頂部
     */
    public void returnTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * 用于刷新当前页面
     */
    public void refresh() {

    }

    /**
     * 从定位服务读取缓存标识和偏移标识
     */
    public void updateLocation() {
        useCacheFlag = mBDMapLocation.isUseCacheFlagCache();
        need2deflect = mBDMapLocation.getNeed2deflectCache();
    }

    /**
     * 设置lat，lon
     */
    public void setLatLon(long lat, long lon, JsonObject latlon,
            int need2deflect, boolean useCacheFlag) {

        this.latGps = lat;
        this.lonGps = lon;
        this.latlon = latlon;
        this.useCacheFlag = useCacheFlag;
        this.need2deflect = need2deflect;
    }

    /**
     * Takes coordinates from a nested locateInfo object when present, and otherwise from the
     * top-level lat_gps, lon_gps and need2deflect. A missing key leaves the marker or 0. For
     * example, {lat_gps: 5} has no lon_gps, so lon stays 255000000 and setLatLonOnResponse ignores
     * the whole pair.
     */
    public void setLatLon(final JsonObject result) {
        if (result != null) {
            long lat = 255000000L;
            long lon = 255000000L;
            int d = 0;
            if (result.containsKey("locateInfo")) {
                LocateInfoData locateInfo = LocateInfoData
                        .parser(result.getJsonObject("locateInfo"));
                if (locateInfo.lat_gps != 255000000L) {
                    lat = locateInfo.lat_gps;
                }
                if (locateInfo.lon_gps != 255000000L) {
                    lon = locateInfo.lon_gps;
                }
                d = locateInfo.need2deflect;
            } else {
                if (result.containsKey("lat_gps")) {
                    lat = result.getNum("lat_gps", 255000000L);
                }
                if (result.containsKey("lon_gps")) {
                    lon = result.getNum("lon_gps", 255000000L);
                }
                if (result.containsKey("need2deflect")) {
                    d = (int) result.getNum("need2deflect");
                }
            }
            setLatLonOnResponse(lat, lon, d);
        }
    }

    /**
     * 根据response设置lat，lon
     */
    public void setLatLonOnResponse(long lat, long lon, int d) {
        // Both values must be real; a single missing coordinate drops the whole update, d
        // included.
        if (lat != 255000000L && lon != 255000000L) {
            // Only the first fix, taken when no coordinate was held yet, is written to
            // LocationCache, and only if it did not come from the cache. Either branch then sets
            // useCacheFlag to true, so later fixes are not saved.
            if (this.latGps == 255000000L && this.lonGps == 255000000L) {
                this.latGps = lat;
                this.lonGps = lon;
                this.latlon = null;
                this.need2deflect = d;
                Methods.logInfo(null, "=====lat==" + lat + " lon " + lon
                        + " store " + !useCacheFlag);
                if (!useCacheFlag) {
                    // 定位结果不是来自缓存时，保存到缓存
                    LocationCache cache = new LocationCache();
                    cache.locateTime = System.currentTimeMillis();
                    cache.lat = lat;
                    cache.lon = lon;
                    cache.need2deflect = d;
                    LocationCache.savePreferenceCache(cache, mActivity, false);
                }
                this.useCacheFlag = true;
            } else {
                this.latGps = lat;
                this.lonGps = lon;
                this.latlon = null;
                this.need2deflect = d;
                this.useCacheFlag = true;
            }
        }
    }

    /**
     * Resets the coordinates to the no-location marker, sets need2deflect to 1 and turns off the
     * location cache switch.
     */
    public void setLatLonInvalid() {
        this.latGps = 255000000L;
        this.lonGps = 255000000L;
        this.latlon = null;
        this.need2deflect = 1;
        this.useLoctionCacheSwitch = false;
    }
}
