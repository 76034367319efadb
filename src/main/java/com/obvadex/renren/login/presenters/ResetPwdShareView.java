/*
 * Callbacks for the share step: data loaded, or help request stopped.
 */
package com.obvadex.renren.login.presenters;

import com.obvadex.renren.common.presenters.IBaseView;
import com.obvadex.renren.login.beans.ResetPwdShareBean;

public interface ResetPwdShareView extends IBaseView{
    void requestSuccess(ResetPwdShareBean data); //获取数据成功调用的方法

    void stopSuccess();//停止求助方法
}
