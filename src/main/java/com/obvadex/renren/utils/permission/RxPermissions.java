package com.obvadex.renren.utils.permission;

import android.app.Activity;
import android.content.Context;

/**
 * The runtime-permission requests of {@link com.tbruyelle.rxpermissions2.RxPermissions} under the
 * name some screens import; made from the activity's context.
 */
public class RxPermissions extends com.tbruyelle.rxpermissions2.RxPermissions {

    public RxPermissions(Context context) {
        super((Activity) context);
    }
}
