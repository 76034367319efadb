/*
 * Launches TransparentTerminalIAcitvity for a class given by name, building the intent with
 * TerminalIAcitvity's WrapIntent and then pointing it here.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.os.Bundle;

import com.obvadex.renren.android.ui.base.DexLoadActivity;

import java.util.HashMap;

public class TransparentTerminalIAcitvity extends DexLoadActivity {

    public static void show(Context context, Class<?> loaderClass, String className, HashMap<String, Object> hashMap,
                            Bundle bundle, int index, boolean start_activity_with_anim,
                            boolean needResult, int request_code) {

        TerminalIAcitvity.WrapIntent it = new TerminalIAcitvity.WrapIntent(context, loaderClass, className, bundle, hashMap, TerminalIAcitvity.class).
                enableActivityWithAnimation(start_activity_with_anim).selectTabsIndex(index);
        // setClass swaps only the target component, so the extras and tab index set above stay;
        // needResult chooses showForResult over show.
        it.getIntent().setClass(context, TransparentTerminalIAcitvity.class);
        if (needResult) {
            it.showForResult(request_code);
        } else {
            it.show();
        }
    }
}
