/*
 * Contract for the conversation list screen. A presenter pushes ConversationInfo lists,
 * per-position unread counts and session deletions to it, and starts the more-icon animation
 * between two values. It also reads the location array and the user name from the screen.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.ConversationInfo;
import com.obvadex.renren.android.lib.im.dbs.beans.SessionBean;

import java.util.List;

public interface IChatSessionListView extends IBaseView {
    //初始化添加弹出框PopupWindow
    void showAddPopupWindow();

    void initListener();

    //初始化View2Data
    void intListData2View(List<ConversationInfo> dataList);

    //获取各个模块的未读数
    void getConverSationSuccsess(int position, int count);

    //删除session成功
    void deleteSessionSuccess(int position, SessionBean sessionBean);

    //动画开始
    void startMoreIconAnimation(int from, int to);

    //获取坐标
    double[] getLocation();

    //获取用户名
    String getUserName();
}
