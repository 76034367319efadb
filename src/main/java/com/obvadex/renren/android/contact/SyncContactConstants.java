/*
 * String constants: one key for a head-photo count and four operation names. As interface fields
 * they are implicitly public static final, so implementers can use them unqualified.
 */
package com.obvadex.renren.android.contact;

public interface SyncContactConstants {
	/** 应该下载的头像数量 */
	final static String SYNCCONTACT_DOWNLOAD_HEADPHOTO_COUNT = "downloadHeadPhotoCount";
	/** 导入接口 */
	final static String SYNCCONTACT_IMPORT          = "import";
	/** 同步接口 */
	final static String SYNCCONTACT_SYNC            = "sync";
	/** 推荐接口 */
	final static String SYNCCONTACT_RECOMMEND       = "recommend";

	/** 更新接口 */
	final static String SYNCCONTACT_UPDATE = "update";
	
}
