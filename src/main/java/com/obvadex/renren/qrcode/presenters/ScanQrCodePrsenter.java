/*
 * Presenter that sends a scanned QR string to HttpManager.verifiQrcodeIsMe and routes the outcome
 * to its IScanQrCodeView. The outcome is either the error callback or a request to open the
 * find-account screen.
 */
package com.obvadex.renren.qrcode.presenters;

import android.content.Context;
import androidx.annotation.NonNull;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.common.presenters.BasePresenter;
import com.obvadex.renren.login.beans.ScanQrCodeBean;

public class ScanQrCodePrsenter extends BasePresenter<IScanQrCodeView> {

  public ScanQrCodePrsenter(@NonNull Context context, IScanQrCodeView view, String tagName) {
    super(context, view, tagName);
  }

  /**
   * 校验当前二维码是否是自己的
   */
  public void verificationIsMeQRCode(String scanResult) {
    HttpManager.instance()
        .verifiQrcodeIsMe(tagName, scanResult, new ResponseListener<ScanQrCodeBean>() {
          @Override
          public void onSuccess(String resultDescription, ScanQrCodeBean resultBody) {
            // A null body or null data is handled like a failed request, so the view gets a single
            // error callback for both cases.
            if (resultBody == null || resultBody.data == null) {
              // 二维码无效
              getBaseView().scanQrCodeError();
              return;
            }

            // The whole bean, not just its data, is passed on, so the view decides what the next
            // screen receives.
            getBaseView().startScanQrCodeFindAccountActivity(resultBody);
          }

          @Override
          public void onFailure(int errorCode, String resultDescription, String serviceCode) {
            getBaseView().scanQrCodeError();
          }
        });
  }

}
