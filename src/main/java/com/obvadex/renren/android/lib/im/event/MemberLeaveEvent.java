/*
 * Holds a group id and one Tencent IM group member record.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

public class MemberLeaveEvent {
    public String groupID;
    public V2TIMGroupMemberInfo member;
}
