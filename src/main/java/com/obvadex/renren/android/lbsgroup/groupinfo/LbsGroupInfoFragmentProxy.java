/*
 * Opens LbsGroupInfoFragment inside TerminalIAcitvity, passing the caller's bundle through
 * unchanged. It also exposes a string constant for selecting a group info photo.
 */
package com.obvadex.renren.android.lbsgroup.groupinfo;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.lbsgroupplugin.groupinfo.LbsGroupInfoFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

public class LbsGroupInfoFragmentProxy {
    public static final String SELECT_GROUP_INFO_PHOTO = "com.obvadex.renren.android.selct_group_info_photo";

    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, LbsGroupInfoFragment.class, bundle);
    }
}
