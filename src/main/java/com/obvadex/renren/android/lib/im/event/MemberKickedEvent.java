/*
 * Holds a group id, the list of affected members and the member who performed the operation, all
 * as Tencent IM member records.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.List;

public class MemberKickedEvent {
    public String groupID;
    public List<V2TIMGroupMemberInfo> memberList;
    public V2TIMGroupMemberInfo opUser;
}
