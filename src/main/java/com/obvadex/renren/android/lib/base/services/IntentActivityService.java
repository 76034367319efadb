/*
 * Declares logout and screen-opening entry points obtained through ARouter's IProvider lookup, so
 * none of the target screen classes appear here. Each start method takes the launching Activity;
 * some take typed values such as user or feed ids, others a Bundle whose keys the implementation
 * defines. startAddFriendActivity is overloaded, with and without a Bundle.
 */
package com.obvadex.renren.android.lib.base.services;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvadex.renren.android.lib.base.beans.PhotoBean;

import java.util.List;

/**
 * description : 跳转主工程页面的服务（由主工程实现）
 */
public interface IntentActivityService extends IProvider {

    void logout();

    void startScanActivity(Activity activity);

    void startAddFriendActivity(Activity activity);

    void startMessageListActivity(Activity activity);

    void startConcatActivity(Activity activity, int unReadNum);

    void startPersonInfoActivity(Activity activity, long userId, String name, String headUrl);

    void startFeedDetailsActivity(Activity activity, long authorId, long feedId);

    void startImgBrowserActivity(Activity activity, List<PhotoBean> mImgList, int currentPosition);

    void startForwardMsgActivity(Activity activity, Bundle bundle);

    void startChatVideoDetailsActivity(Activity activity, Bundle bundle);

    void startAddFriendActivity(Activity activity, Bundle bundle);

    void startLittleGroupActivity(Activity activity, Bundle bundle);

    void startPostDetailsActivity(Activity activity, Bundle bundle);

    void startTopicDetailsActivity(Activity activity, Bundle bundle);

    void startNotifyFansActivity(Activity activity, Bundle bundle);
}
