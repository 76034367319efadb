/*
 * Pairs a group id with a list of Tencent IM group change entries; both stay null until set.
 */
package com.obvadex.renren.android.lib.im.event;

import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;

import java.util.List;

public class GroupInfoevent {
    public List<V2TIMGroupChangeInfo> changeInfos;
    public String groupID;
}
