package com.obvadex.renren.android.publisher.interfaces;

import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

/**
 * The publish screens (status, diary, forward) as SendStatusActivityPresenter sees them.
 */
public interface SendStatusView {
    void startLocation();

    void getLocationSuccess(PlacePoiBean bean);

    void getLocationFail(String error);

    void publishSuccess();

    void publishFail(String error);
}
