// Stand-in for the GDT (Tencent Youlianghui) ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports "no ad" (AdError 5004) on the main thread.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {

    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
