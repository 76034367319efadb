/*
 * Twelve constants, one per command-building operation of SVFFMpegManager.
 */
package com.obvadex.renren.android.shortvideo.utils;

public   enum  SVFFMpegStringType {
    SPLITEAUDIO,
    MP4TOPCM,
    AUDIOREVERSE,
    AAC,
    CONCATAUDIO,
    MIXAUDIO,
    MP3TOWAV,
    CROPAUDIO,
    H264MP4,
    H264MP4CPU,
    VIDEOAUDIOTOMP4,
    COPYMP4
}
