/*
 * A frame control chunk that also carries an InputStream, which AngDrawable decodes into a bitmap.
 */
package com.obvadex.library.apng;

import java.io.InputStream;

/**
 * APNG的一帧图片
 */
public class ApngFrame extends ApngFCTLChunk {

    InputStream imageStream;

    public InputStream getImageStream() {
        return imageStream;
    }
}
