/*
 * Callbacks ScanQrCodePrsenter uses to report a rejected scanned code, or to hand over the scan
 * result for opening the find-account screen.
 */
package com.obvadex.renren.qrcode.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.ScanQrCodeBean;

public interface IScanQrCodeView extends IBaseView {

  /**
   * 二维码无效
   */
  void scanQrCodeError();

  /**
   * 跳转扫码找回账号页面
   *
   * @param scanQrCodeBean
   */
  void startScanQrCodeFindAccountActivity(ScanQrCodeBean scanQrCodeBean);
}
