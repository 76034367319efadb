/*
 * Matches heads that start with '3','D','I' and reports them as fixed 10-byte sections.
 */
package com.obvadex.library.mp3cutter.section;

public class TagID3v2Footer extends Section {

	@Override
	protected boolean parseHeadData(byte[] data) {
		// The cutter subtracts the 10 head bytes it already read, so it skips nothing further.
		this.length = 10;
		return true;
	}

	@Override
	protected byte[] getIdentifier() {
		return new byte[]{'3','D','I'};
	}



}
