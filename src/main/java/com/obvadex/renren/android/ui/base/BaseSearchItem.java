/*
 * Search result entry that holds a name, its pinyin forms and per-position highlight ("dye")
 * flags. Subclasses allocate isDye in initDye; after that, setDye marks positions and bleach
 * clears every flag.
 */
package com.obvadex.renren.android.ui.base;

import java.io.Serializable;

/**
 * 搜索结果item
 * 
 */
public abstract class BaseSearchItem implements Serializable {
	public String index;
	public String name;
	public String renrenName;
	//全拼
	public String[][] nameQuanPinyin;
	//简拼
	public char[][] namePinyin;
	//标记是否已染色 所对应
	public boolean[] isDye;
	//标记此条item中是否有被染色
	public boolean isHaveDyed;
	//标记此条item是否完全匹配
	public boolean isMatched;
	
	public boolean isInitDye(){
		return isDye != null;
	}
	
	public void setDye(int lastIndex, boolean isMatched){
		// isDye must already exist (isInitDye true) and lastIndex must be within its length. The
		// call also marks the item as having some highlight.
		isDye[lastIndex] = isMatched;
		isHaveDyed = true;
	}
	
	/**
	 * 漂白
	 */
	public void bleach(){
		for(int i=0; i<isDye.length; i++){
			isDye[i] = false;
		}
		isHaveDyed = false;
		isMatched = false;
	}
	
	public abstract void initDye();
}
