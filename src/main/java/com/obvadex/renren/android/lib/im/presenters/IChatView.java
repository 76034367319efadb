/*
 * Contract for the chat screen. It receives message lists, single additions and removals, and
 * friend, blacklist and add-friend results. In the other direction it exposes its own state: the
 * typed text, the last message, an offset, and whether the keyboard is open.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.base.utils.imTransform.MessageInfo;
import com.obvadex.renren.android.lib.im.beans.BlacKRelationBean;

import java.util.List;

public interface IChatView extends IBaseView {

    //初始化预览参数
    void initPreview();

    //初始化发送信息的列表
    void initList();

    //重新刷新页面
    void updateAdapter();

    void scroll2Bottom();

    String getSendContext();

    void clearSendContext();

    //初始化聊天数据列表View2Data
    void initChatMessageListData2View(List<MessageInfo> messageInfoList, boolean isGroup);

    //删除单个信息
    void deleteMsg(MessageInfo messageInfo);

    MessageInfo getLastMsgId();

    int getOffset();

    boolean keyBoardIsOpen();

    void removeDataByPosition(int position);

    void addNewData(MessageInfo info);

    /**
     * Passes the blacklist relation together with an IP string and an int type.
     */
    void getBlackRelation(BlacKRelationBean blackRelationBean,String IP,int type);

    //判断是否是好友
    void isFrends(boolean isFriend);

    //初始化监听器
    void initListener();

    void addFriendResult(int code,long userId,String name,String IP);

}
