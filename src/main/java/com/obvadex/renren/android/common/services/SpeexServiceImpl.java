/*
 * Wraps a single JNI Speex codec instance behind the service interface.
 */
package com.obvadex.renren.android.common.services;

import android.content.Context;

import com.obvadex.renren.android.lib.base.services.SpeexService;

import net.valleto.jni.speex.Speex;

public class SpeexServiceImpl implements SpeexService {
    /**
     * Stays null until init() runs, and every codec method checks it first.
     */
    private Speex mSpeex;

    @Override
    public void init() {
        // Calling init() again replaces the instance without calling encodeClose on the previous
        // one.
        mSpeex = new Speex();
        mSpeex.init();
    }

    @Override
    public int encodeOpen(int compression, int chlnum, int rate, String filename) {
        if (mSpeex == null) {
            // Before init(), each codec method returns 0 instead of calling native code.
            return 0;
        }
        return mSpeex.encodeOpen(compression, chlnum, rate, filename);
    }

    @Override
    public int encodeEncode(short[] lin, int size) {
        if (mSpeex == null) {
            return 0;
        }
        return mSpeex.encodeEncode(lin, size);
    }

    @Override
    public int encodeClose() {
        if (mSpeex == null) {
            return 0;
        }
        return mSpeex.encodeClose();
    }

    @Override
    public int decode(byte[] encoded,int enSize, short[] lin,int size) {
        if (mSpeex == null) {
            return 0;
        }
        return mSpeex.decode(encoded,enSize,lin,size);
    }

    /**
     * This Context overload is empty; only the no-argument init creates the codec.
     */
    @Override
    public void init(Context context) {

    }
}
