// Stand-in for the Baidu Mobads ad SDK, which the registry does not serve: the called members only.
// There is no ad network here, so every load reports a failure ("no ad") on the main thread.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    List<String> getMultiPicUrls();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}
