/*
 * No-op ClickMenuListener with empty submit and cancel callbacks, so callers override only what
 * they need.
 */
package com.obvadex.renren.android.view;

import android.view.View;

public class CommonCenterDialogMenuListener implements CenterTipDialog.ClickMenuListener{
    @Override
    public void clickSubmit(View view) {
        //点击确定按钮回调
    }

    @Override
    public void clickCancel(View view) {
        //点击取消回调
    }
}
