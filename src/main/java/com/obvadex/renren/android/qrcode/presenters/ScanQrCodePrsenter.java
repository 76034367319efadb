/*
 * Sends a scanned assist id to the server and routes the answer to the scan view. A response
 * carrying a data payload opens the find-account screen; anything else shows a scan error.
 */
package com.obvadex.renren.android.qrcode.presenters;

import android.content.Context;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.login.bean.ScanQrCodeBean;

public class ScanQrCodePrsenter extends BasePresenter<IScanQrCodeView> {
    public ScanQrCodePrsenter(Context context, IScanQrCodeView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    public void verificationIsMeQRCode(String assistId) {
        HttpManager.instance().verifiQrcodeIsMe(tag, assistId, new ResponseListener<ScanQrCodeBean>() {
            @Override
            public void onSuccess(String response, ScanQrCodeBean data) {
                // A missing body or a null data payload counts as a failed scan, just like a
                // network failure. As a result, startScanQrCodeFindAccountActivity only ever
                // receives a bean whose data is set.
                if (data == null || data.data == null) {
                    getBaseView().scanQrCodeError();
                } else {
                    getBaseView().startScanQrCodeFindAccountActivity(data);
                }
            }

            @Override
            public void onFailure(int code, String e, String response) {
                getBaseView().scanQrCodeError();
            }
        });
    }
}
