/*
 * Writes strings and BigIntegers as blocks made of a two-byte big-endian length followed by the
 * bytes, so a block must be shorter than 65536 bytes to fit the prefix.
 */
package com.meltavex.android.lib.ext.apkextra.base.pk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public class EncodeOutputStream extends ByteArrayOutputStream {
	
	public void write(String data) throws IOException {
		writeBytesBlock(data.getBytes());
	}
	
	public void write(BigInteger data) throws IOException {
		// The value 255 becomes {0x00, 0xFF} because of the sign byte, and is written as 00 02 00
		// FF.
		writeBytesBlock(data.toByteArray());
	}
	
	private void writeBytesBlock(byte[] buf) throws IOException {
		writeUnsignedShort(buf.length);
		write(buf);
	}
	
	private void writeUnsignedShort(int v) {
		write((v >>> 8) & 0xFF);
		write((v >>> 0) & 0xFF);
	}
	
}
