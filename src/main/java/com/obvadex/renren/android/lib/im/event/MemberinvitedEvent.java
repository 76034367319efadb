/*
 * Holds a group id and a list of Tencent IM group member records.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.List;

public class MemberinvitedEvent {
    public String groupID;
    public List<V2TIMGroupMemberInfo> memberList;
}
