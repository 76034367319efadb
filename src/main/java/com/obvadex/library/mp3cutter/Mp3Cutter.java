/*
 * Copies the MP3 frames that start between two times into a new file. The input is read 10 bytes
 * at a time, and SectionDetector classifies each head as a tag, a VBR index or an audio frame.
 * Each frame's time length is added to a running clock, and only frames whose start time falls in
 * the range are written. Every other section is skipped by its declared length.
 */
package com.obvadex.library.mp3cutter;

import com.obvadex.library.mp3cutter.section.Mp3Frame;
import com.obvadex.library.mp3cutter.section.Mp3VbrIndex;
import com.obvadex.library.mp3cutter.section.Section;
import com.obvadex.library.mp3cutter.section.SectionDetector;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Mp3Cutter {
	
	private final RandomAccessFile inFile;
	
	public Mp3Cutter(String inFilePath) throws FileNotFoundException{
		inFile = new RandomAccessFile(inFilePath, "r");
	}
	
	public static void cut(String inFilePath, String outFilePath,double startTime,double endTime) throws IOException{
		// The cutter closes its input when cutTo finishes, so each instance serves one cut.
		new Mp3Cutter(inFilePath).cutTo( startTime, endTime,outFilePath);
	}
	

	/**
	 * 分割 mp3文件
	 * @param startTime 开始时间，单位： 秒
	 * @param endTime 结束时间，单位：秒
	 * @param outFile 输出文件路径，可以相对路径，也可以绝对路径。
	 * @throws IOException
	 */
	public void cutTo(double startTime,double endTime,String outFile) throws IOException{
		
		// Start time of the current section in seconds, the sum of the lengths of all frames read
		// before it.
		double cursorTime = 0;
		
		byte[] headDataBuff = new byte[10];
		byte[] bigBuff = new byte[16*1024];
		
		int readLen = inFile.read(headDataBuff);
		SectionDetector detector = new SectionDetector();
		BufferedOutputStream outputStream = null;
		
		while(readLen>0){
			
			Section section = detector.detect(headDataBuff);
			if(section!=null){
				
				if( ( section instanceof Mp3VbrIndex ) ){
					
					Mp3VbrIndex index = (Mp3VbrIndex)section;
					// The 10 head bytes are already consumed, so only the remainder of the
					// declared length is skipped.
					inFile.skipBytes(index.getLength() - headDataBuff.length);
					cursorTime += index.getTimeLength();
					
				}else if( ( section instanceof Mp3Frame ) ){
					
					// The range is half-open, so a frame starting exactly at endTime is left out.
					if(cursorTime>=startTime && cursorTime<endTime){
						if(outputStream==null){
							// The output is opened lazily, so no file is created when no frame
							// falls in the range.
							outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
						}
						outputStream.write(headDataBuff,0, readLen);
						// A frame of length 417 writes its 10 head bytes and then copies the
						// remaining 407.
						copyData(inFile,outputStream,section.getLength()-headDataBuff.length,bigBuff);
					}else{
						inFile.skipBytes(section.getLength() - headDataBuff.length);
					}

					cursorTime += ((Mp3Frame)section).getTimeLength();
					
				}else{
					inFile.skipBytes(section.getLength() - headDataBuff.length);
				}
			}
			// When no section matched, the loop simply moves on to the next 10 bytes.
			readLen = inFile.read(headDataBuff);
		}
		
		if(outputStream!=null)
			outputStream.close();
		this.inFile.close();
		
	}
	
	private void copyData(RandomAccessFile inStream,OutputStream outputStream,int copyLen,byte[] buf) throws IOException{
		// Reads at most the remaining count per pass; once copyLen reaches 0 the read asks for 0
		// bytes, returns 0, and the loop ends, as it also does at end of file.
		int readLen = inStream.read(buf, 0, copyLen<buf.length ? copyLen : buf.length);
		while(readLen>0){
			outputStream.write(buf,0,readLen);
			copyLen -= readLen;
			readLen = inStream.read(buf, 0, copyLen<buf.length ? copyLen : buf.length);
		}
	}


	
}
