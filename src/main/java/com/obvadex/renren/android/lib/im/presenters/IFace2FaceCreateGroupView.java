/*
 * Callbacks that Face2FaceCreateGroupPresenter invokes on the face-to-face group screen. Joins,
 * member lookups and group lookups each report success and failure through separate methods, and
 * the join and report callbacks carry the group ID concerned.
 */
package com.obvadex.renren.android.lib.im.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import com.obvadex.renren.android.lib.im.beans.Face2FaceFriendsBean;
import com.tencent.imsdk.v2.V2TIMGroupInfo;

public interface IFace2FaceCreateGroupView extends IBaseView {

    void startChatActivity(long memberId, String memberName);

    void initF2FFriendsListData2View(Face2FaceFriendsBean friendFullList);

    //群主创建成功
    void createrGroupSuccess();

    void joinGroupSuccess(String groupId);

    void joinGroupFaied(String groupId);

    void reportF2FJoinSuccess(String groupId);

    /**
     * Takes no data, because the presenter only signals that at least one member was found.
     */
    void getMemberInfoSuccess();

    void getGroupInfoFailed();

    void getGroupInfoSuccess(V2TIMGroupInfo groupInfo);

    void getMemberInfoFailed();
}
