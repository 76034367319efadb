package com.meltavex.videoaudio.sdk;

/**
 * The ffmpeg command lines that FFMpegStringUtils builds.
 */
public enum FFMpegStringType {
	SPLITEAUDIO, MP4TOPCM, AUDIOREVERSE, AAC, CONCATAUDIO, MIXAUDIO, MP3TOWAV, CROPAUDIO,
	CROP_SECTION_AUDIO, MERGE_AUDIO, H264MP4, H264MP4CPU, VIDEOAUDIOTOMP4, COPYMP4
}
