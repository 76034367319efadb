/*
 * Base for the recognisable parts of an MP3 file. parseHead checks a fixed byte prefix, then lets
 * the subclass parse the head and set the section length.
 */
package com.obvadex.library.mp3cutter.section;

public abstract class Section {
	
	protected int length;
	
	
	final boolean parseHead(byte[] data){
		// Reset first, so a failed match leaves length at -1 rather than the value from an earlier
		// header.
		this.length = -1;

		byte[] identifier = getIdentifier();
		
		if(data==null || data.length<identifier.length){
			return false;
		}

		for(int i=0;i<identifier.length;i++){
			if(data[i]!=identifier[i]){
				return false;
			}
		}
		return parseHeadData(data);
	}
	
	
	public final int getLength() {
		return length;
	}

	//标识
	protected abstract byte[] getIdentifier();
	
	//解析数据
	protected abstract boolean parseHeadData(byte[] data);
	
	
}
