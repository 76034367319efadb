/*
 * Contract for the notification message list. It receives NotifyMessageBean lists together with a
 * V2TIMMessage, shows confirm dialogs for deleting an entry or clearing everything, and is told
 * when a clear or a delete by position has completed.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.NotifyMessageBean;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface INotifyMessageListView extends IBaseView {


    //会话列表数据View2Data
    void getChatListSuccess(List<NotifyMessageBean> notifyMessageBeanList, V2TIMMessage v2TIMMessage);

    //获取单个会话的原始数据
    void getConverSationSuccsess(int position);

    //显示弹出对话框 删除会话还是删除好友
    void showDeleteDialog(int postion, NotifyMessageBean notifyMessageBean2Remove);

    //显示是否清空消息的对话框
    void showIsClearMsgDialog();

    void clearMessageSuccess();

    //删除单个信息
    void deleteInfoMsg(int position);
}
