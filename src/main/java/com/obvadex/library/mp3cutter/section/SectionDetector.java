/*
 * Classifies a head buffer by trying one shared instance of each section type in order. The first
 * type that accepts the buffer is returned.
 */
package com.obvadex.library.mp3cutter.section;

public class SectionDetector{

	/**
	 * Mp3VbrIndex comes before Mp3Frame because it accepts a subset of Mp3Frame's headers; in the
	 * reverse order it would never match. A returned instance is reused, so its state changes on
	 * the next detect call.
	 */
	private Section[] sectionTypes= new Section[]{
			new TagID3v2Section(),
			new TagID3v2Footer(),
			new TagID3v1Section(),
			new Mp3VbrIndex(),
			new Mp3Frame(),
		};
	
	public Section detect(byte[] sectionHeadData){
		for(Section section : this.sectionTypes ){
			if( section.parseHead(sectionHeadData) ){
				return section;
			}
		}
		
		return null;
	}
	
	
}
