package com.obvadex.renren.android.comment;

/**
 * 是否为comment模块的phoneMode布局。如果有不规格的
 * Activity或Fragment需要使用修改过的布局，在这里修改
 */
public interface SupportPhoneMode {
	/** 不支持phoneMode的机型索引 */
	public static final String[] unsupportPhones = 
		{"GT-S5830i"};

	/**
	 * Support phone mode.
	 *
	 * @return true, if phone mode is supported
	 */
	public boolean supportPhoneMode();
}
