/*
 * Contract for the chat-details screen of a one-to-one or group chat. A presenter pushes member,
 * group and blacklist data to it, along with the results of creating, dismissing, leaving,
 * clearing and renaming. It also reads values from the screen: getLocation as a double array, and
 * getUserName. The two receive-option callbacks keep lookups by user ID apart from lookups by
 * group ID.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.ChatMemberBean;
import com.obvadex.renren.android.lib.im.beans.GroupListInfoBean;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;

import java.util.List;

public interface IChatInfoView extends IBaseView {
    //初始化命令参数检查
    void initPreview();

    //初始化成员列表
    void initMemberList();

    //开始聊天界面
    void startChatActivity(long memberId, String memberName);

    //初始化群成员资料列表数据
    void initGroupMemberListDataView(List<V2TIMGroupMemberFullInfo> groupMemberFullList);

    //查询黑名单成功
    void isAddBlackList(boolean isAddBlack);

    //初始化群组资料
    void initGroupInfoData2View(GroupListInfoBean groupListInfoBean);

    //创建群聊成功，隐藏dialog，关闭邀请界面
    void createGroupSucces();

    //解散群组
    void dismissGroup(String groupId, String name, int position);

    //成功离开群组
    void leaveGroupSuccess(String groupId, String name, int position);

    //通过Id 查询消息接受方式
    void getReceiveMessageOpt(int revOpt);

    //通过GroupId 查询消息接受方式
    void getReceiveGroupMessageOpt(int revOpt);

    //设置是否接受消息开关
    void setNotifySwitch(int opt);

    //获取位置
    double[] getLocation();

    //获取username
    String getUserName();

    //显示清空聊天记录的弹出框dialog
    void showClearMessageDialog();

    //清空单人聊天消息成功
    void clearAllMessageSuccess();

    //群邀请好友
    void invite2Group(List<ChatMemberBean> graphMembers);

    //清空群解散成功
    void clearGroupSuccess();

    /**
     * Receives the new group name once a rename succeeds.
     */
    void editGroupNameSuccess(String groupName);
}
