/*
 * Splits encoding into encodeOpen, encodeEncode and encodeClose, with a separate decode from bytes
 * into a short array; obtained through ARouter's IProvider lookup.
 */
package com.obvadex.renren.android.lib.base.services;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * description : Speex 语音编解码服务（由主工程实现）
 */
public interface SpeexService extends IProvider {

    void init();

    int encodeOpen(int compression, int chlnum, int rate, String filename);

    int encodeEncode(short[] lin, int size);

    int encodeClose();

    int decode(byte[] encoded, int enSize, short[] lin, int size);
}
