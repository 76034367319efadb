// Stand-in for the GDT (Tencent Youlianghui) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports "no ad" (AdError 5004) on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void preloadVideo() {
    }

    public void destroy() {
    }
}
