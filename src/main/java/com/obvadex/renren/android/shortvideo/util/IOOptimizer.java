/*
 * Spools byte chunks, each tagged with a frame number, into one temporary file and later returns
 * them by frame. append writes each chunk and logs its frame and length in stamps. The first read
 * ends writing, then walks stamps in order through a reusable buffer, passing over chunks until it
 * reaches the requested frame. Each chunk passed is stored in record with its file offset, so a
 * later request for it seeks straight to it and then returns to the sequential position.
 */
package com.obvadex.renren.android.shortvideo.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class IOOptimizer {
	static final int BUFFER_SIZE = 10240;
        static final String TAG = "IOOptimizer";
	/**
	 * Field initialisers run before the constructor body, so this is always true there and bos is
	 * always created.
	 */
	public boolean useBuffer = true;

	String saveTo;

	FileOutputStream fout;
	BufferedOutputStream bos;
	FileInputStream fin;

	/**
	 * One {frame, length} pair per appended chunk, in file order.
	 */
	public LinkedList<int[]> stamps;
	/**
	 * Maps a frame to {file offset, length}; read fills it in as it passes each chunk.
	 */
	HashMap<Integer, int[]> record;

	boolean isClosedWrite = false;

	
	public IOOptimizer(String path) throws FileNotFoundException {
		saveTo = path;
		new File(saveTo).deleteOnExit();
		// Passing false truncates any file already at the path.
		fout = new FileOutputStream(saveTo, false);
		if (useBuffer) {
			bos = new BufferedOutputStream(fout);
		}
		stamps = new LinkedList<int[]>();
		record = new HashMap<Integer, int[]>();
	}

	
	@SuppressWarnings("unused")
	protected void finalize() throws Throwable {
		try{
			closeRead();
			closeWrite();
			
			new File(saveTo).deleteOnExit();		

		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		super.finalize();
	}

	
	public void append(int frame, byte[] strm) throws IOException {
		synchronized (this) {
			if (isClosedWrite) {
				return;
			}
			if(bos != null) bos.write(strm, 0, strm.length);
			else fout.write(strm, 0, strm.length);
			
			
			stamps.add(new int[] { frame, strm.length });
			totalBytes += strm.length;
		}
	}

	
	public void closeWrite() throws IOException {
		synchronized (this) {
			if (isClosedWrite) {
				return;
			}
			// The flag is set under the lock, so a racing append either finishes first or sees the
			// flag and drops its data; the streams are closed outside the lock.
			isClosedWrite = true;
		}

		try {
			if (bos != null) {
				bos.flush();
				bos.close();
			}
			if (fout != null) {
				fout.close();
				fout = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	
	public boolean isCloseWriting() {
		return isClosedWrite;
	}

	
	public void closeRead() {
		if (fin != null) {
			try {
				fin.close();
				fin = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		buffer = null;
		it = null;
	}

	byte[] buffer;
	Iterator<int[]> it;

	/**
	 * State of the sequential pass: skip is where unconsumed bytes start in buffer, last is how
	 * many there are, pos is the total read from the file, and sinfo is the stamp being consumed.
	 */
	int last = 0;

	int skip = 0;
	int pos = 0;
	int[] sinfo = null;

	long totalBytes = 0;

	
	public byte[] read(int frame) throws Exception {
		if (!isClosedWrite) {
			closeWrite();
		}

		if (fin == null) {
			fin = new FileInputStream(saveTo);
			pos = 0;
			skip = 0;
			last = 0;
			sinfo = null;
			it = stamps.iterator();
			buffer = new byte[BUFFER_SIZE];
		}

		// frame was already passed once: read it again from its recorded offset
		if (record.containsKey(frame)) {
			try {
				fin.getChannel().position(0);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			int[] i = record.get(frame);
			fin.skip(i[0]);
			byte[] buf = new byte[BUFFER_SIZE];
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			long tt = i[1];
			while (true) {
				int x = fin.read(buf, 0, buf.length);
				if (x < 0) {
					throw new Exception("查询数据不完整");
				}
				if (x >= tt) {
					stream.write(buf, 0, (int) (tt));
					break;
				}
				stream.write(buf, 0, x);
				tt -= x;
			}
			// Restoring pos keeps the bytes carried in buffer in step with the file for the next
			// sequential read.
			fin.getChannel().position(0);
			fin.skip(this.pos);
			
			return stream.toByteArray();
		} else {

			ByteArrayOutputStream stream = null;
			int tt = 0;
			while (true) {
				if (sinfo == null) {
					if (it.hasNext()) {
						sinfo = it.next();
					} else {
						break;
					}
					tt = sinfo[1];
					stream = (sinfo[0] == frame ? new ByteArrayOutputStream()
							: null);
				}

				int x = fin.read(buffer, skip + last, buffer.length - last
						- skip);

				if (x < 0) {
					if (last > 0)
						x = 0;
					else
						throw new Exception("解压缩数据不完整 read " + sinfo[0] + "("
								+ last + "/" + sinfo[1] + ") pos="
								+ pos + "/" + totalBytes);
				}
				pos += x;
				if (last + x < sinfo[1]) {
					if (stream != null) {
						stream.write(buffer, skip, last + x);
					}
					sinfo[1] -= (x + last);

					last = 0;
					skip = 0;
				} else {
					if (stream != null) {
						stream.write(buffer, skip, sinfo[1]);
					}
					skip += sinfo[1];
					last = x + last - sinfo[1];

					// pos minus the leftover bytes is where this chunk ends, and minus its full
					// length tt is where it starts; for example, chunks of 3000 and 5000 bytes
					// read in one go give pos 8000, last 5000 and offset 0.
					record.put(sinfo[0], new int[] { pos - last - tt, tt });
					sinfo = null;

					if (stream != null)
						break;
				}
			}
			if (stream != null)
				return stream.toByteArray();
			else
				return null;
		}
	}
}
