/*
 * An edit text that inserts mention spans, colors topics and keeps the cursor out of mention
 * markup. addAtSpan inserts text at the cursor and covers it with a color span and a MyAtTextSpan
 * that holds its return text; getOriginContent later puts that return text back in place of each
 * span's range. onTextChanged removes the rest of a mention when a single character at its end is
 * deleted. onTouchEvent and onSelectionChanged move the cursor according to the public isClick and
 * clickTest fields.
 */
package com.obvadex.renren.android.contact.views;

import android.content.Context;
import android.graphics.Color;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvadex.renren.android.contact.entity.UnSpanText;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.HtmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAtEditText extends AppCompatEditText {
	List<Topic> mTopics = new ArrayList<>();

	public MyAtEditText(Context context) {
		super(context);
	}

	public MyAtEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addAtSpan(String at, String name, String showText) {
		StringBuilder stringBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(at)) {
			stringBuilder.append(at).append(name);
		} else {
			stringBuilder.append(name);
		}
		Editable editable = getText();
		editable.insert(getSelectionStart(), stringBuilder);
		SpannableString spannableString = new SpannableString(getText());
		int selectionEnd = getSelectionEnd();
		makeSpan(spannableString, new UnSpanText(selectionEnd - stringBuilder.toString().length(), selectionEnd, stringBuilder.toString()), showText);
		setText(spannableString);
		setSelection(selectionEnd);
	}

	/** The text with every mention in the form it was inserted (its return text). */
	public String getOriginContent() {
		// Spans are handled from the last start to the first, so replacing one range with text of
		// another length never shifts the offsets of spans still to come. For example, with spans
		// at 0..3 and 8..12, the range 8..12 is replaced first, then 0..3.
		Editable editable = getText();
		StringBuilder sb = new StringBuilder(editable.toString());
		MyAtTextSpan[] spans = editable.getSpans(0, editable.length(), MyAtTextSpan.class);
		java.util.Arrays.sort(spans, new java.util.Comparator<MyAtTextSpan>() {
			@Override
			public int compare(MyAtTextSpan a, MyAtTextSpan b) {
				return getText().getSpanStart(b) - getText().getSpanStart(a);
			}
		});
		for (MyAtTextSpan span : spans) {
			int start = editable.getSpanStart(span);
			int end = editable.getSpanEnd(span);
			// Skips spans that are no longer attached (start -1) and spans without return text.
			if (start >= 0 && end >= start && span.getReturnText() != null) {
				sb.replace(start, end, span.getReturnText());
			}
		}
		return sb.toString();
	}

	/** The character just before the cursor; 0 when the cursor is at the start. */
	public char getCursorChar() {
		int index = getSelectionStart();
		// Returns the char with value 0, not '0', at the start of the text or when the selection
		// is out of range, such as -1 when there is no selection.
		if (index <= 0 || index > length()) {
			return 0;
		}
		return getText().charAt(index - 1);
	}

	/** Deletes the character just before the cursor. */
	public void deleteChar() {
		int index = getSelectionStart();
		if (index > 0) {
			getText().delete(index - 1, index);
		}
	}

	/**
	 * Every topic is remembered. The topic is then appended to the text, and every occurrence of
	 * each remembered topic is given a color span.
	 */
	public void setTopPic(String topic) {
		// mTopics only grows, so each call colors the earlier topics again and lays another span
		// over ranges that are already colored. The search runs over a snapshot string taken after
		// the append. setTopPic sets only the topic field of Topic.
		Topic top = new Topic();
		top.topic = topic;
		mTopics.add(top);
		Editable editable = getText();
		editable.append(topic);
		String text = editable.toString();
		for (int i = 0; i < mTopics.size(); i++) {
			String t = mTopics.get(i).topic;
			if (t == null || t.length() == 0) {
				continue;
			}
			int from = text.indexOf(t);
			while (from >= 0) {
				editable.setSpan(new ForegroundColorSpan(Color.parseColor("#1264b3")), from, from + t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes at the end of each match, so overlapping occurrences are not
				// colored.
				from = text.indexOf(t, from + t.length());
			}
		}
	}

	/**
	 * Both spans cover the same range; the MyAtTextSpan keeps the return text and the show text
	 * that getOriginContent and onTextChanged read back.
	 */
	private void makeSpan(Spannable spannable, UnSpanText ust, String showText) {
		MyAtTextSpan clickableSpan = new MyAtTextSpan(ust.returnText, showText);
		int start = ust.start;
		int end = ust.end;
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0099EE"));//设置@文字颜色
		spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannable.setSpan(clickableSpan, start, end, 33);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Runs only for a single-character deletion. A span whose end now equals start ended where
		// the deleted character was. If the whole text still ends with that span's show text, the
		// span is left alone; otherwise the rest of the mention is deleted and the loop stops
		// after that one deletion.
		if (lengthBefore == 1 && lengthAfter == 0) {
			Editable mEditable = getText();
			int len = getText().length();
			MyAtTextSpan[] spans = mEditable.getSpans(0, len, MyAtTextSpan.class);
			for (MyAtTextSpan span : spans) {
				int spanEnd = getText().getSpanEnd(span);
				if (spanEnd == start) {
					if (text.toString().endsWith(span.getShowText())) {
						continue;
					}else{
						getText().delete(getText().getSpanStart(span), getText().getSpanEnd(span));
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first so the platform has placed the cursor before it may be moved.
		boolean handled = super.onTouchEvent(event);
		if (!isClick) {
			resetSelection();
		}
		return handled;
	}

	private void resetSelection() {
		Editable etext = getText();
		String content = etext.toString();
		int index = getSelectionStart();
		// A range selection is left untouched; only a bare cursor is moved.
		if (index != getSelectionEnd()) {
			return;
		}
		Methods.log("index:" + index);
		// A cursor strictly inside an "@name(digits) " match moves just past its trailing space,
		// and the first such match wins. For example, in "@Li(12) hi" with the cursor at 3, the
		// match spans 0 to 8, so the cursor goes to 8.
		Pattern at_regex = Pattern.compile("@{1}([^@]+?)\\(\\d+?\\) ");
		Matcher at_matcher = at_regex.matcher(content);
		while (at_matcher.find()) {
			int mstart = at_matcher.start();
			int mend = at_matcher.end();
			if (index > mstart && index < mend) {
				Methods.log("mstart:" + mstart + " mend:" + mend);
				setSelection(mend);
				return;
			}
		}
		// Otherwise, a cursor inside a parenthesised run of one to seven word characters, such as
		// "(ab12)", moves past the closing parenthesis.
		Pattern id_regex = Pattern.compile("\\([\\w\\d]{1,7}\\)");
		Matcher id_matcher = id_regex.matcher(content);
		while (id_matcher.find()) {
			int mstart = id_matcher.start();
			int mend = id_matcher.end();
			if (index > mstart && index < mend) {
				Methods.log("mstart:" + mstart + " mend:" + mend);
				setSelection(mend);
				return;
			}
		}
	}

	/**
	 * While isClick is true, touches do not move the cursor, and onSelectionChanged keeps the
	 * selection end out of the trailing clickTest-length part of the text.
	 */
	public boolean isClick = false;
	public String clickTest = "";

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		if (isClick) {
			String mContent1 = getText().toString();
			// index is where the trailing clickTest-length part begins. With a text length of 10
			// and clickTest "abc", a selection ending after 7 is pulled back to 7.
			int index = mContent1.length() - clickTest.length();
			if (selEnd > index) {
				setSelection(index);
			}
		} else {
			super.onSelectionChanged(selStart, selEnd);
		}
	}

	class Topic {
		public String topic;
		public int start;
		public int end;
	}


}
