/*
 * Holds a group id and one Tencent IM group member record.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

public class OnGroupDismissedEvent {
    public String groupId;
    public V2TIMGroupMemberInfo v2TIMGroupMemberInfo;
}
