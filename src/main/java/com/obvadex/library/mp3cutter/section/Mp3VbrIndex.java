/*
 * Treats an Mp3Frame header whose frame length is exactly 156 as a VBR index, which adds no
 * playing time.
 */
package com.obvadex.library.mp3cutter.section;

public class Mp3VbrIndex extends Mp3Frame {

	@Override
	protected boolean parseHeadData(byte[] data) {
		if( super.parseHeadData(data)==false ){
			return false;
		}
		
		if(length!=156){
			return false;
		}

		
		// A zero time length keeps the cutter's clock unchanged when it skips this section.
		this.timeLength = 0.0;

		return true;
	}
	
	
	
	
}
