/*
 * Callbacks a view implements to receive, from ScanQrCodeFindAccountPrsenter, the result of
 * verifying a friend QR code and the user info to display.
 */
package com.obvadex.renren.qrcode.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.UserInfoBean;
import com.obvadex.renren.login.beans.VerificationBean;

public interface IScanQrCodeFindAccountView extends IBaseView {

  /**
   * 验证二维码
   *
   * @param data
   */
  void verificationSuccess(VerificationBean data);

  /**
   * 初始化数据
   *
   * @param data
   */
  void initData2View(UserInfoBean data);
}
