/*
 * Native ad item delivered in ObvaDexNativesListener.Success lists; adds to the content getters
 * click and exposure hooks, binding into a caller layout with logo frame and title/description
 * views, and resume.
 */
package com.obvadex.b.main.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public interface ObvaDexAdNativeData extends NativeAdDataComm{
    /**
     * 广告点击
     */
    public void onADClicked(View view);

    /**
     * 广告曝光
     */
    public void onADExposed(View view);

    /**
     * 绑定view时的监听
     */
    public View bindView(Context context, ViewGroup ad,
                         FrameLayout ad_logo, List<View> title_desc, NativeAdListener listener);

    /**
     * 恢复
     */
    public void resume();
}
