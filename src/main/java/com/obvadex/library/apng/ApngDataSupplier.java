package com.obvadex.library.apng;

public interface ApngDataSupplier {

	/**
	 * read short
	 *
	 * @return short
	 */
	short readShort();

	/**
	 * read int
	 *
	 * @return int
	 */
	int readInt();

	/**
	 * read byte
	 *
	 * @return byte
	 */
	byte readByte();

	/**
	 * 读数据块
	 */
	int read(byte[] buffer, int offset, int length);

	/**
	 * 跳转偏移位置
	 */
	void move(int offset);
}
