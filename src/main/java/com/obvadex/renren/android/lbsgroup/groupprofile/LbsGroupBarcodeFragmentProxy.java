/*
 * Opens the group barcode fragment only when the context is a BaseActivity. Any other context is
 * logged as an error and nothing is shown. The class also exposes a request code constant for the
 * barcode screen.
 */
package com.obvadex.renren.android.lbsgroup.groupprofile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.obvadex.renren.android.barcode.lbsgroup.LbsGroupBarcodeFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;

public class LbsGroupBarcodeFragmentProxy {
    public static final int LBSGROUP_BARCODE_REQUEST_CODE = 7415;

    public static final void show(Context context, Bundle bundle) {
        if (context instanceof BaseActivity) {
            LbsGroupBarcodeFragment.show(context, bundle);
            return;
        }
        Log.e("LbsGroupBarcodeFragmentProxy", "00206975 waring..., do not know how to do");
    }
}
