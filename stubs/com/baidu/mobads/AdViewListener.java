// Stand-in for the Baidu Mobads ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports a failure ("no ad") on the main thread.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdReady(AdView adView);

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdClose(JSONObject info);
}
