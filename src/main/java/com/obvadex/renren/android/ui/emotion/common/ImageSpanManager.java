/*
 * Handles a backspace in an EditText so that a whole emotion token "(name)" or mention
 * "@name(digits)" is removed at once when it ends exactly at the cursor; otherwise only one
 * character is deleted. Helpers return the start and end of the last regex match in the text
 * before the cursor.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSpanManager {
    /**
     * Matches a parenthesised run of lowercase letters, digits or CJK ideographs, e.g. "(smile)".
     */
    public static final String PATTERN = "\\([\u4e00-\u9fa5a-z0-9]+\\)";
    public static final String atPatter = "@{1}([^@]+?)\\(\\d+?\\)";
    public static final Pattern REGEX = Pattern.compile(PATTERN);
    public static final Pattern at = Pattern.compile(atPatter);
 	public ImageSpanManager(Context context) {
	}
	/**
	 *@param et
	 * 删除输入框的文本
	 */
	public void deleteEditeContent(EditText et,Pattern pattern,List<String>listOptionChoice) {
		// Only the text before the cursor is considered, so tokens after the cursor are untouched.
		String content =et.getText().toString().substring(0, et.getSelectionEnd());
		if ("".equals(content)||null==content) {
			return;
		}
		Editable textWithSpans = et.getEditableText();
		int lastPosition = content.length();
		// With no match the position is 0, which never equals a non-empty length, so a single
		// character is deleted. For example, with "hi(smile)" the last match ends at 9, equal to
		// the length.
		if ((getPatherLastPosition(content,pattern))==lastPosition) {
			if (isContainAt(content)) {
				deleteSpanVoid(content,at, textWithSpans);
			}else {
				String matcherContent = content.substring(getPathernIndex(content,pattern));
				// A token not in a non-null choice list loses only its last character; with a null
				// list the whole token goes.
				if (listOptionChoice!=null&&!listOptionChoice.contains(matcherContent)) {
					textWithSpans.delete(lastPosition-1, lastPosition);
				}else {
					deleteSpanVoid(content,pattern, textWithSpans);//表情的删除
				}
			}
		}else {
			textWithSpans.delete(content.length()-1, content.length());
		}
	}
	/**
	 * @param content 当前内容
	 * @return 判断是否包涵@
	 */
	public boolean isContainAt(String content) {
		int lastPosotion = getPatherLastPosition(content,at);
		if (lastPosotion==content.length()) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes from the start of the last match through the end of the text; callers reach it only
	 * when such a match ends at the text's end.
	 */
	public void deleteSpanVoid(String text,Pattern pa,Editable textWithSpans) {
		int startStr = getPathernIndex(text,pa);
		if (startStr>=0) {
			textWithSpans.delete(startStr, text.length());			
		}
	}
	
	/**
	 * Returns 0 when nothing matches.
	 */
	public int getPathernIndex(String text,Pattern pa) {
		int startStr=0;
        Matcher matcher = pa.matcher(text);
        while (matcher.find()) {
        	startStr = matcher.start();
		}
		return startStr;
	}
	public int getPatherLastPosition(String lineText,Pattern pa) {
		int lastposotion = 0;
        Matcher matcher = pa.matcher(lineText);
        while (matcher.find()) {
        	lastposotion = matcher.end();
		}
		return lastposotion;
	}
}
