/*
 * Forwards each Speex call to mSpeexService on the ServiceUtils singleton and returns its int
 * result unchanged.
 */
package com.obvadex.renren.android.lib.audio.utils;

import com.obvadex.renren.android.lib.base.utils.ServiceUtils;

/**
 * describe：speex调用服务进行编解码工具类
 */
public class SpeexUtils {

    /**
     * 初始化
     */
    public void init() {
        ServiceUtils.getInstance().mSpeexService.init();
    }

    public int encodeOpen(int compression, int chlnum, int rate, String encpath) {
        return ServiceUtils.getInstance().mSpeexService.encodeOpen(compression, chlnum, rate, encpath);
    }

    /**
     * @param lin  输入
     */
    public int encodeEncode(short[] lin, int size) {
        return ServiceUtils.getInstance().mSpeexService.encodeEncode(lin, size);
    }

    public int encodeClose() {
        return ServiceUtils.getInstance().mSpeexService.encodeClose();
    }

    /**
     * @param ain  输入
     * @param lin  输出
     */
    public int decode(byte[] ain, int size, short[] lin, int lout) {
        return ServiceUtils.getInstance().mSpeexService.decode(ain, size, lin, lout);
    }

}
