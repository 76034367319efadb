/*
 * Passed to ObvaDexAdNativeData.bindView to report clicks and exposures.
 */
package com.obvadex.b.main.info;

public interface NativeAdListener {

    public void onADClicked();

    public void onADExposed();
}
