/*
 * Wraps a native LAME encoder handle that the constructor creates. Each public method passes the
 * handle to its native counterpart and returns the native result unchanged. Callers set the
 * channel count and input sample rate, feed PCM through encode, and give flush an output buffer
 * for the encoder's remaining data. getId3V2Tag writes tag bytes into the array it is given. The
 * handle is closed only from finalize.
 */
package com.obvadex.renren.android.music.ugc.codec;

import com.obvadex.renren.android.utils.Methods;

public class MP3Encoder {
	static {
		System.loadLibrary("Lame");
	}

	private long mLameGlobalFlags = 0;

	public MP3Encoder() {
		mLameGlobalFlags = createLameGlobalFlags();
	}

	public int getId3V2Tag(byte buffer[]) {
		// Passes the array's full length as the available space, so buffer must not be null.
		return getId3V2Tag(mLameGlobalFlags, buffer, buffer.length);
	}

	public int setNumChannels(int num_channels) {
		return setNumChannels(mLameGlobalFlags, num_channels);
	}

	public int setInSampleRate(int sample_rate) {
		return setInSampleRate(mLameGlobalFlags, sample_rate);
	}

	public int getInSampleRate() {
		return getInSampleRate(mLameGlobalFlags);
	}

	public int encode(byte[] buffer_l, byte[] buffer_r, int samples,
			byte[] mp3buf, int mp3buf_size) {
		// Logs the handle on every call before encoding.
		Methods.log("mLameGlobalFlags:" + mLameGlobalFlags);
		return encode(mLameGlobalFlags, buffer_l, buffer_r, samples, mp3buf,
				mp3buf_size);
	}

	public int flush(byte[] mp3buf, int mp3buf_size) {
		return flush(mLameGlobalFlags, mp3buf, mp3buf_size);
	}

	private native long createLameGlobalFlags();

	private native int getId3V2Tag(long lameGlobalFlags, byte buffer[],
			int size);

	private native int setNumChannels(long lameGlobalFlags, int num_channels);

	private native int setInSampleRate(long lameGlobalFlags, int sample_rate);

	private native int getInSampleRate(long lameGlobalFlags);

	private native int getNumChannels(long lameGlobalFlags);

	private native void id3tagInit(long lameGlobalFlags);

	private native void id3tagSetTitle(long lameGlobalFlags, String id3_title);

	private native void id3tagSetArtist(long lameGlobalFlags,
			String id3_artist);

	private native int id3tagSetAlbum(long lameGlobalFlags, String id3_album);

	private native void setWriteId3TagAutomatic(long lameGlobalFlags,
			int onoff);

	private native void id3tagAddV2(long lameGlobalFlags);

	private native int id3tagSetAlbumart(long lameGlobalFlags,
			byte[] id3_albumart, int size);

	private native int id3tagSetTextInfoLatin1(long lameGlobalFlags,
			String fieldID, String text);

	private native int encode(long lameGlobalFlags, byte[] buffer_l,
			byte[] buffer_r, int samples, byte[] mp3buf, int mp3buf_size);

	private native int flush(long lameGlobalFlags, byte[] mp3buf,
			int mp3buf_size);

	@Override
	protected void finalize() throws Throwable {
		try {
			// The zero check and the reset keep close from running on an absent or already closed
			// handle.
			if (mLameGlobalFlags != 0) {
				close(mLameGlobalFlags);
				mLameGlobalFlags = 0;
			}
		} finally {
			super.finalize();
		}
	}

	private native void close(long lameGlobalFlags);

	private native int getFrameSize(long lameGlobalFlags);

	private native int getFrameNum(long lameGlobalFlags);
}
