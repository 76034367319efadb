/*
 * Callbacks for the scan screen: either a recognised QR result that opens the find-account screen,
 * or a scan error.
 */
package com.obvadex.renren.android.qrcode.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.login.bean.ScanQrCodeBean;

public interface IScanQrCodeView extends IBaseView {
    void startScanQrCodeFindAccountActivity(ScanQrCodeBean qrCodeBean);
    void scanQrCodeError();
}
