/*
 * Callbacks a fans screen implements so NotifyFansInfoPresenter can deliver the fan list, or null
 * on an error code, report follow and unfollow by list position, and confirm the red-dot clear.
 */
package com.obvadex.renren.android.friends.presenter;

import com.obvadex.renren.android.friends.bean.NotifyFansBean;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

import java.util.List;

public interface INotifyFansInfoView extends IBaseView {
    //获取粉丝信息列表成功回调
    void getFanListSuccess(List<NotifyFansBean.Data.FansBean> fans);

    //关注粉丝成功
    void followSuccess(int position);

    //取消粉丝成功
    void deleteFollowSuccess(int position);

    //清除头像小红点回调
    void clearFollowNotifySuccess();
}
