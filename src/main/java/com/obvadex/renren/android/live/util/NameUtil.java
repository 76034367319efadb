/*
 * Text helpers for names: fitting a string into a pixel width with a trailing ellipsis, building a
 * bold paint to measure it with, and stripping whitespace and characters from the Arabic Unicode
 * block.
 */
package com.obvadex.renren.android.live.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obvadex.renren.android.utils.Methods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameUtil {

	public static String ellipsizeText(String content, TextPaint textPaint, float maxWidth) {
		String ellipsizeText = TextUtils.ellipsize(content, textPaint, maxWidth,
				TextUtils.TruncateAt.END).toString();
		return ellipsizeText;
	}

	public static TextPaint getTextPaint(Context context,int textSize, int color) {
		TextPaint textPaint = new TextPaint();
		// The size is passed through Methods.computePixelsTextSize before it is applied.
		textPaint.setTextSize(Methods.computePixelsTextSize(textSize));
		textPaint.setColor(color);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		return textPaint;
	}
	
	public static String removeSomeQueerChar(String name) {
		// Null or empty input returns an empty string.
		if ( TextUtils.isEmpty(name) ) {
			return "";
		}
		// Matches any whitespace or any char from U+0600 to U+06FF; each match is deleted, so "a
		// b" becomes "ab".
		Pattern p = Pattern.compile("\\s|[\u0600-\u06FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = p.matcher(name); 
		return m.replaceAll(""); 
	}
}
