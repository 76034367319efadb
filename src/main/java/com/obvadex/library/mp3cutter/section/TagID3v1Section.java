/*
 * Matches the 'TAG' prefix and records a 128-byte length, but reports no match, so detection moves
 * on.
 */
package com.obvadex.library.mp3cutter.section;

public class TagID3v1Section extends Section {
	

	@Override
	protected byte[] getIdentifier() {
		return new byte[]{'T','A','G'};
	}

	@Override
	protected boolean parseHeadData(byte[] data) {
		length = 128;
		return false;
	}

}
