/*
 * Builds the bundle the group members fragment reads (group id, the serialized GroupInfo and the
 * viewer's user type) and opens that fragment in TerminalIAcitvity. groupInfo must be non-null
 * because its id is read first.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.lbsgroupplugin.groupprofile.LbsGroupMembersFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

public class LbsGroupMembersFragmentProxy {

    public static void show(Context context, GroupInfo groupInfo, int userType) {
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupInfo.groupId);
        bundle.putSerializable("group_info", groupInfo);
        bundle.putInt("user_type", userType);
        TerminalIAcitvity.show(context, LbsGroupMembersFragment.class, bundle);
    }
}
