/*
 * Opens LbsGroupProfileSettingFragment inside TerminalIAcitvity with the caller's bundle, such as
 * the one showFlashChat builds. The class also exposes the action string used for group deletion.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.lbsgroupplugin.groupprofile.LbsGroupProfileSettingFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;

public class LbsGroupProfileSettingFragmentProxy {
    public static final String LbsGroupProfileSettingFragment_delete_group_action = "com.obvadex.renren.android.LbsGroupProfileSettingFragment_delete_group_action";

    public static void show(Context context, Bundle bundle) {
        TerminalIAcitvity.show(context, LbsGroupProfileSettingFragment.class, bundle);
    }
}
