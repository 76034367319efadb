/*
 * Reads the blocks that EncodeOutputStream writes: a two-byte big-endian length followed by that
 * many bytes, decoded as a platform-charset string or a two's-complement BigInteger.
 */
package com.meltavex.android.lib.ext.apkextra.base.pk;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

public class EncodeInputStream extends ByteArrayInputStream {

	public EncodeInputStream(byte[] buf) {
		super(buf);
	}

	public EncodeInputStream(byte[] buf, int offset, int length) {
		super(buf, offset, length);
	}

	public String readString() throws IOException {
		return new String(readBytesBlock());
	}

	public BigInteger readBigint() throws IOException {
		return new BigInteger(readBytesBlock());
	}
	
	private byte[] readBytesBlock() throws IOException {
		byte[] buf = new byte[readUnsignedShort()];
		read(buf);
		return buf;
	}

	private int readUnsignedShort() throws EOFException {
		int h = read();
		int l = read();
		// read() returns -1 at the end of the data, so the OR is negative when either byte is
		// missing; the bytes 0x01 0x02 give (1 << 8) + 2 = 258.
		if ((h | l) < 0) {
			throw new EOFException();
		}
		return (h << 8) + l;
	}
	
}
