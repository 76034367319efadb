/*
 * Shows one place from an LBS value on an AMap 2D map, with the camera centered on it and a marker
 * drawn from an inflated callout view. The MapView's lifecycle calls are forwarded from the
 * activity's own lifecycle methods. initData sets the title and reads the LBS from the bundle
 * under PARAM_LAT_LNG. addSiteToMap then fills the callout texts through bindSiteInfo and renders
 * that view as the marker icon.
 */
package com.obvadex.renren.android.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.LBS;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

public class CommonMapActivity extends BaseActivity {
    public static final String PARAM_LAT_LNG = "lat_lng";

    @BindView(R.id.iv_common_back)
    ImageView ivCommonBack;
    @BindView(R.id.tv_common_title)
    TextView tvCommonTitle;
    @BindView(R.id.mv_common_map)
    MapView mvCommonMap;

    /**
     * Relies on mvCommonMap already being set when super.onCreate returns, since the map view is
     * created here with the same saved state.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvCommonMap.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvCommonMap.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity, and on destroy it is torn down before the
        // activity, the reverse of the resume and create order.
        mvCommonMap.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mvCommonMap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mvCommonMap.onDestroy();
        super.onDestroy();
    }

    /**
     * 获取Activity显示主View的资源ID
     *
     * @return 资源ID
     */
    @Override
    public int getContentLayout() {
        return R.layout.act_common_map_layout;
    }

    /**
     * 自定义初始化，主要处理View显示和逻辑数据请求等
     *
     * @param savedInstanceState 由Activity提供的参数
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // getTitleText returns a fixed non-empty string, so setTitle always writes the title.
        showLayoutStatus(1);
        setTitle();
        bindMapSite(savedInstanceState);
    }

    /**
     * 将地图位置绑定单独的view的position上
     *
     * @param savedInstanceState
     */
    private void bindMapSite(Bundle savedInstanceState) {
        LBS siteInfo = savedInstanceState.getParcelable(PARAM_LAT_LNG);
        if (siteInfo != null) {
            addSiteToMap(siteInfo);
        }
    }

    private void setTitle() {
        String title = getTitleText();
        if (!TextUtils.isEmpty(title)) {
            tvCommonTitle.setText(title);
        }
    }

    private String getTitleText() {
        return "地理位置";
    }

    private View commonSiteView;
    private TextView tvSiteName;
    private TextView tvSiteDescribe;

    /**
     * Inflates the callout layout once and keeps its two text views, so repeated addSiteToMap
     * calls reuse the same view and the same text fields.
     */
    private void initCommonSiteView() {
        if (commonSiteView == null) {
            commonSiteView = View.inflate(this, R.layout.include_common_site_view, null);
            tvSiteName = commonSiteView.findViewById(R.id.tv_map_site_name);
            tvSiteDescribe = commonSiteView.findViewById(R.id.tv_map_site_describe);
        }
    }

    /**
     * tv_map_site_name; //显示地址
     * tv_map_site_describe; 地址的详细信息
     */

    public void addSiteToMap(LBS lbs) {
        initCommonSiteView();
        addSiteToMap(commonSiteView, lbs);
    }

    /**
     * bindSiteInfo runs before fromView turns the view into a bitmap, so the marker icon shows the
     * texts as set at this moment. A null lbs only touches the callout and leaves the camera and
     * markers unchanged.
     */
    protected void addSiteToMap(View callOutView, LBS lbs) {
        AMap aMap = mvCommonMap.getMap();
        bindSiteInfo(callOutView, lbs);
        if (lbs != null) {
            // Zoom 18 with tilt 0 and bearing 0 gives a close, flat, north-up view centered on the
            // place.
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lbs.latitude, lbs.longitude), 18, 0, 0)));
            //绘制一个大头针
            aMap.addMarker(new MarkerOptions().position(new LatLng(lbs.latitude, lbs.longitude))
                    .icon(BitmapDescriptorFactory.fromView(callOutView))
                    .draggable(true));
        }

    }

    /**
     * Writes into tvSiteName and tvSiteDescribe, which initCommonSiteView sets, so it must have
     * run before a non-empty address is bound. For example, address "A" with an empty position
     * shows the name and hides the description line; an empty address hides the whole callout.
     */
    protected void bindSiteInfo(View callOutView, LBS lbs) {
        if (callOutView != null && lbs != null && !TextUtils.isEmpty(lbs.address)) {
            callOutView.setVisibility(View.VISIBLE);
            tvSiteName.setText(lbs.address);
            if (!TextUtils.isEmpty(lbs.position)) {
                tvSiteDescribe.setText(lbs.position);
            } else {
                tvSiteDescribe.setVisibility(View.GONE);
            }

        } else if (callOutView != null) {
            callOutView.setVisibility(View.GONE);

        }
    }

    /**
     * Stores lbs as an intent extra under PARAM_LAT_LNG and starts the map screen from the given
     * activity.
     */
    public static void show(Activity activity, LBS lbs) {
        Intent intent = new Intent(activity, CommonMapActivity.class);
        intent.putExtra(PARAM_LAT_LNG, lbs);
        activity.startActivity(intent);

    }

    @OnClick(R.id.iv_common_back)
    public void onViewClicked() {
        finish();
    }
}
