package com.obvadex.renren.android.chat;

/**
 * Holds one voice upload's bytes, file name, mode, session and sender and receiver ids, play time
 * and request number as public mutable fields.
 */
public class UploadVoiceModel {

	/**
	 * 文件的数据
	 */
	public byte[] fileData;
	/**
	 * 文件名
	 */
	public String fileName;
	/**
	 * 模式串
	 */
	public String mode;
	/**
	 * 会话ID
	 */
	public String vid;
	/**
	 * 播放时长
	 */
	public int playTime;
	/**
	 * 请求的次数ID
	 */
	public int seqid;
	
	/**
	 * 发送者ID
	 */
	public int fromId;
	/**
	 * 接收人ID
	 */
	public int toId;
	
	public boolean mIsUpload = true;

	/**
	 * 是否超时
	 */
	public boolean isOverTime = false;
	
	public static final class Mode{
		/**
		 * The one value Mode defines for the mode field.
		 */
		public static final String END = "end";
	}

	public ChatMessageModel chatMessageModel = null;
	
}
