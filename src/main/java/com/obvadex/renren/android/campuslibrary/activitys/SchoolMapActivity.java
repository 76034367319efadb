/*
 * Shows one school's location on an AMap 2D map, marked by a custom view that carries the school
 * logo, name and address. The MapView's lifecycle is forwarded from the activity's own callbacks.
 * initData restores the location bean, icon and name from the saved-state bundle, inflates the
 * marker layout and hands it to initMakerView. initMakerView fills the text and starts the logo
 * request. The Glide callback, whether it succeeds or fails, calls addMapMaker, which centres the
 * camera and adds the marker only when coordinates exist.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

/**
 * describe: 校园详情(学校地图界面)
 */
public class SchoolMapActivity extends BaseActivity {

    @BindView(R.id.mv_campus_library_school_map)
    MapView mvCampusLibrarySchoolMap;

    /**
     * Image source passed straight to Glide; it is read only from the saved-state bundle, and
     * falls back to an empty string when the key is absent.
     */
    private String                                 mSchoolIcon;
    private String                                 mSchoolName;
    /**
     * Source of the coordinates, the address and the school nature. It stays null when initData
     * gets no bundle, and then neither the texts nor the marker are set.
     */
    private PageUnivDetailBean.LocationInfoBean.LocationListBean mLocationListBean;

    /**
     * These three views live in the inflated marker layout, not in the activity content. They are
     * looked up on that view and reach the screen only through the marker icon.
     */
    private ImageView ivCampusLibrarySchoolMapSchoolLogo;
    private TextView  ivCampusLibrarySchoolMapSchoolName;
    private TextView  ivCampusLibrarySchoolMapSchoolAddr;

    @Override
    public void initToobarData() {
        super.initToobarData();
        showLayoutStatus(1);
        setActionbarLeftTextResource(R.string.campus_library_school_map_title,getResources().getColor(R.color.c_333333));
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    protected int getActionBarLayout(){
        return R.layout.toolbar_campus_library;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_school_map;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs mvCampusLibrarySchoolMap to be bound already, so it stays after super.onCreate;
        // the map restores its own state from the same bundle.
        mvCampusLibrarySchoolMap.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvCampusLibrarySchoolMap.onResume();
    }

    @Override
    protected void onPause() {
        mvCampusLibrarySchoolMap.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map write its own state into the bundle that onCreate later passes back to it.
        mvCampusLibrarySchoolMap.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        mvCampusLibrarySchoolMap.onDestroy();
        super.onDestroy();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Values are read only from a restored state. On a fresh start all three fields stay null,
        // so no texts are set and addMapMaker adds nothing.
        if (savedInstanceState != null) {
            mLocationListBean = savedInstanceState.getParcelable("LocationListBean");
            mSchoolIcon = savedInstanceState.getString("schoolIcon", "");
            mSchoolName = savedInstanceState.getString("schoolName", "");
        }

        // Inflated without a parent because it is never attached to the window; it only serves as
        // the source for the marker icon.
        View mapMakerView = View.inflate(this, R.layout.icon_campus_library_school_map_marker, null);

        initMakerView(mapMakerView);
    }

    @Override
    protected void onActionbarLeftClick() {
        super.onActionbarLeftClick();
        // Calls onBackPressed after the base handling, so the left toolbar action closes the
        // screen like the back key.
        onBackPressed();
    }

    private void initMakerView(View mapMakerView) {
        ivCampusLibrarySchoolMapSchoolLogo = (ImageView) mapMakerView.findViewById(R.id.iv_campus_library_school_map_school_logo);
        ivCampusLibrarySchoolMapSchoolName = (TextView) mapMakerView.findViewById(R.id.iv_campus_library_school_map_school_name);
        ivCampusLibrarySchoolMapSchoolAddr = (TextView) mapMakerView.findViewById(R.id.iv_campus_library_school_map_school_addr);

        // The marker is added from this image callback. If no logo is delivered, the marker is
        // still added without the logo.
        try {
            // Only exceptions thrown while the request is built and started reach the catch below;
            // a callback that runs after into() has returned is outside it.
            Glide.with(this)
                    .asBitmap()
                    .load(mSchoolIcon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivCampusLibrarySchoolMapSchoolLogo.setImageBitmap(resource);
                            addMapMaker(mapMakerView);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            addMapMaker(mapMakerView);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != mLocationListBean) {
            // Example: name "A" and nature "B" give "A(B)". The address goes through
            // formartEmptyString before it is shown.
            ivCampusLibrarySchoolMapSchoolName.setText(mSchoolName + "(" + mLocationListBean.schoolNature + ")");
            ivCampusLibrarySchoolMapSchoolAddr.setText(StringUtils.instance().formartEmptyString(mLocationListBean.addr));
        }
    }

    private void addMapMaker(View mapMakerView) {
        final AMap map = mvCampusLibrarySchoolMap.getMap();

        // Both coordinates must be non-empty strings. They are parsed with Double.parseDouble, so
        // a non-numeric value throws NumberFormatException here.
        if (null != mLocationListBean && !TextUtils.isEmpty(mLocationListBean.lat) && !TextUtils.isEmpty(mLocationListBean.lng)) {
            // CameraPosition takes target, zoom, tilt and bearing: zoom 18, no tilt and no
            // rotation, centred on the school.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.parseDouble(mLocationListBean.lat), Double.parseDouble(mLocationListBean.lng)), 18, 0, 0)));

            //添加 Marker
            MarkerOptions markerOption = new MarkerOptions().
                    position(new LatLng(Double.parseDouble(mLocationListBean.lat), Double.parseDouble(mLocationListBean.lng))).
                    icon(BitmapDescriptorFactory.fromView(mapMakerView)).
                    draggable(true);
            // fromView renders the marker view into an icon when the options are built, so later
            // changes to those views do not change the marker.
            map.addMarker(markerOption);
        }
    }
}
