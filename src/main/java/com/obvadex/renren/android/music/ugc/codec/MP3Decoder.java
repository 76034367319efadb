/*
 * Decodes MP3 bytes to 16-bit PCM through a native LAME decoder handle that the constructor opens
 * and release closes. decodeHeader must see a header first: it stores an MP3MetaData whose channel
 * count decode later uses to merge the per-channel output, and it queues any samples decoded along
 * with the header. Decoded chunks wait in a queue with a running length until decode or flush
 * drains them into one array. The per-channel scratch buffers are reused across calls.
 */
package com.obvadex.renren.android.music.ugc.codec;

import java.util.LinkedList;
import java.util.Queue;

public class MP3Decoder {

	static {
		System.loadLibrary("Lame");
	}

	/**
	 * Scratch buffers get this many samples per channel for each input byte, so 1000 input bytes
	 * give buffers of 20000 samples.
	 */
	private static final int SCALE_FACTORE = 20;
	/**
	 * Slots of the seven-int array that the native header call fills; indices 3 to 5 are not read
	 * here.
	 */
	private static final int METADATA_LENGTH = 7;
	private static final int FLAG_HEADER_DETECTED = 1;
	private static final int META_INDEX_HEADER_DETECTED = 0;
	private static final int META_INDEX_CHANNEL_COUNT = 1;
	private static final int META_INDEX_SAMPLE_RATE = 2;
	private static final int META_INDEX_FRAME_SIZE = 6;

	private long mLameGlobalFlags = 0;

	public MP3Decoder() {
		mLameGlobalFlags = hipDecodeInit();
	}

	public void release() {
		mBufferLength = 0;
		mPcmBuffer.clear();
		mPcmLeftBuffer = null;
		mPcmRightBuffer = null;
		hipDecodeExit(mLameGlobalFlags);
	}

	public int getBufferLength() {
		return mBufferLength;
	}

	private MP3MetaData mMetaData = null;
	/**
	 * Decoded chunks waiting to be drained; mBufferLength is the sum of their lengths.
	 */
	private Queue<short[]> mPcmBuffer = new LinkedList<short[]>();
	private short[] mPcmLeftBuffer = null;
	private short[] mPcmRightBuffer = null;
	private int mBufferLength = 0;

	/**
	 * 组合单声道和双声道PCM数据
	 * 
	 * @param channelCount
	 *            声道
	 * @param left
	 *            左声道
	 * @param right
	 *            右声道
	 * @param size
	 *            数据长度
	 * @return
	 */
	private short[] mergeChannels(int channelCount, short[] left, short[] right,
			int size) {
		// Mono copies the first size samples of left; stereo interleaves the two channels, so size
		// 3 gives L0,R0,L1,R1,L2,R2. Any other channel count, a null or too-short buffer, or
		// stereo with a size of zero or less yields null, and callers then queue nothing.
		short[] output = null;
		if (channelCount == 1) {
			// 单声道
			if (left == null)
				return null;
			if (left.length < size)
				return null;
			// 单声道取左声道
			output = new short[size];
			System.arraycopy(left, 0, output, 0, size);
		} else if (channelCount == 2) {
			if (left == null || right == null || size <= 0)
				return null;
			if (left.length < size || right.length < size)
				return null;

			// 双声道交错左右声道
			output = new short[2 * size];
			for (int i = 0; i < (2 * size);) {
				int index = i / 2;
				output[i] = left[index];
				output[i + 1] = right[index];

				i = i + 2;
			}
		} else {
			return null;
		}
		return output;
	}

	/**
	 * 解码帧头
	 * 
	 * @param buffer
	 * @param size
	 * @return
	 * @throws IllegalArgumentException
	 *             输入数据长度小于size
	 * @throws IllegalStateException
	 *             解码器异常
	 */
	public MP3MetaData decodeHeader(byte[] buffer, int size)
			throws IllegalArgumentException, IllegalStateException {
		// A non-null buffer shorter than size throws; a null buffer or a zero size returns null
		// instead of the stored metadata.
		if (null != buffer && buffer.length < size)
			throw new IllegalArgumentException();
		else if (null == buffer)
			return null;
		if (buffer.length == 0 || size == 0)
			return null;
		if (mPcmLeftBuffer == null)
			mPcmLeftBuffer = new short[size * SCALE_FACTORE];

		if (mPcmRightBuffer == null)
			mPcmRightBuffer = new short[size * SCALE_FACTORE];

		int metadata[] = new int[METADATA_LENGTH];
		int ret = decodeHeader(buffer, size, mPcmLeftBuffer, mPcmRightBuffer,
				metadata);
		// A negative result means decoder failure; otherwise it is the number of samples per
		// channel decoded along with the header.
		if (ret < 0)
			throw new IllegalStateException("decodeHeader MP3 Decoder Error!");
		else {
			// Metadata changes only when a header is detected; otherwise the earlier metadata,
			// possibly null, is returned.
			if (metadata[META_INDEX_HEADER_DETECTED] == FLAG_HEADER_DETECTED) {
				mMetaData = new MP3MetaData(
						metadata[META_INDEX_SAMPLE_RATE],
						metadata[META_INDEX_FRAME_SIZE],
						metadata[META_INDEX_CHANNEL_COUNT]);
				// Samples decoded with the header are queued, not returned; the next decode or
				// flush hands them out.
				if (ret > 0) {
					// header + data
					short[] output = mergeChannels(mMetaData.getChannelCount(),
							mPcmLeftBuffer, mPcmRightBuffer, ret);
					if (null != output && output.length > 0) {
						mPcmBuffer.offer(output);
						mBufferLength += output.length;
					}
				}
			}
		}
		return mMetaData;
	}

	/**
	 * 解码帧数据
	 * 
	 * @param buffer
	 * @param size
	 * @return
	 * @throws IllegalArgumentException
	 *             输入数据长度小于size
	 * @throws IllegalStateException
	 *             解码器异常
	 */
	public short[] decode(byte[] buffer, int size)
			throws IllegalArgumentException, IllegalStateException {
		if (null != buffer && buffer.length < size)
			throw new IllegalArgumentException();
		else if (null == buffer)
			return null;
		if (buffer.length == 0 || size == 0)
			return null;
		int bufferSize = size * SCALE_FACTORE;
		// Each buffer is kept when it is big enough and is replaced only when it is smaller than
		// needed.
		if (mPcmLeftBuffer == null)
			mPcmLeftBuffer = new short[bufferSize];
		else if (mPcmLeftBuffer.length < bufferSize) {
			mPcmLeftBuffer = null;
			mPcmLeftBuffer = new short[bufferSize];
		}

		if (mPcmRightBuffer == null)
			mPcmRightBuffer = new short[bufferSize];
		else if (mPcmRightBuffer.length < bufferSize) {
			mPcmRightBuffer = null;
			mPcmRightBuffer = new short[bufferSize];
		}

		int ret = decode(buffer, size, mPcmLeftBuffer, mPcmRightBuffer);
		if (ret < 0)
			throw new IllegalStateException("decode MP3 Decoder Error!");
		else {
			if (ret > 0) {
				short[] output;
				output = mergeChannels(mMetaData.getChannelCount(),
						mPcmLeftBuffer, mPcmRightBuffer, ret);
				if (null != output && output.length > 0) {
					mPcmBuffer.offer(output);
					mBufferLength += output.length;
				}
			}
		}
		// Returns all queued samples, header-time ones first, or null when none are buffered.
		return flushBufferedData();
	}

	public short[] flush() {
		return flushBufferedData();
	}

	/**
	 * Copies queued chunks in order into one array of mBufferLength samples, so chunks of 4 and 6
	 * fill positions 0-3 and 4-9. The queue ends empty and the length is reset. The inner loop
	 * bound keeps writes inside the array.
	 */
	private short[] flushBufferedData() {
		short[] buffer = null;
		int len = 0;
		if (mBufferLength > 0) {
			buffer = new short[mBufferLength];
			int pos = 0;
			while (mPcmBuffer.size() > 0) {
				short[] output = mPcmBuffer.poll();
				if (null != output && output.length > 0) {
					len = output.length;
					int outputOffset = 0;
					for (int i = pos; i < mBufferLength; i++) {
						if (outputOffset >= len)
							break;
						buffer[i] = output[outputOffset++];
					}
					pos += len;
				}
			}
			mBufferLength = 0;
		}
		return buffer;
	}

	private int decodeHeader(byte[] mp3buf, int len, short[] pcm_l,
			short[] pcm_r, int[] metadata) {
		return hipDecode1Header(mLameGlobalFlags, mp3buf, len, pcm_l, pcm_r,
				metadata);
	}

	private int decode(final byte[] mp3buf, int len, short[] pcm_l,
			short[] pcm_r) {
		return hipDecode(mLameGlobalFlags, mp3buf, len, pcm_l, pcm_r);
	}

	private native long hipDecodeInit();

	private native int hipDecodeExit(long lameGlobalFlags);

	private native int hipDecode1Header(long lameGlobalFlags, final byte[] mp3buf, int len, short[] pcm_l, short[] pcm_r,
			int[] metadata);

	private native int hipDecode(long lameGlobalFlags, final byte[] mp3buf, int len, short[] pcm_l, short[] pcm_r);
}
