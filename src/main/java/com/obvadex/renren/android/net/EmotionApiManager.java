/*
 * Fetches the list of usable emotion packs by sending a request to EMOTION_LIST with the caller's
 * listener, typed for a list of EmotionBean.
 */
package com.obvadex.renren.android.net;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.network.configs.NetWorkUrlConstantsForEmotion;

import java.util.List;

public class EmotionApiManager implements NetWorkUrlConstantsForEmotion {

    /**
     * 获取可以使用的表情包列表
     */
    public static void getEmotions(HttpResultListener<List<EmotionBean>> httpResultListener) {
        // No parameters are added; EMOTION_LIST comes from the implemented
        // NetWorkUrlConstantsForEmotion interface.
        NetRequest.builderRequestBuilder()
                .setRequestUrl(EMOTION_LIST)
                .setRequestListener(httpResultListener)
                .build().send();
    }
}
