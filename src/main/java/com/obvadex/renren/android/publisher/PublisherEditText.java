/*
 * Edit text that keeps the caret out of mention tokens of the form "@name(digits) " and out of
 * short parenthesized tokens: when a tap ends with the caret strictly inside one, the caret jumps
 * to the token's end. getTextLength measures text with each mention counted as one character
 * longer.
 */
package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obvadex.renren.android.utils.Methods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherEditText extends EditText {

    public PublisherEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PublisherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublisherEditText(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = super.onTouchEvent(event);
        // Runs after super has placed the caret for the tap; the mask drops the pointer index from
        // the action.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                resetSelection();
        }
        return result;
    }

    public static int getTextLength(CharSequence tagEt){
        if(tagEt==null)
            return 0;
        int length=tagEt.length();
        // Example: "@Al(12) hi" has length 10 and one match, "@Al(12) ", so 11 is returned.
        Pattern at=Pattern.compile("@{1}([^@]+?)\\(\\d+?\\) ");
        Matcher m1=at.matcher(tagEt);
        while(m1.find()){
            length+=1;
        }
        return length;
    }
    private void resetSelection() {
        String str =getText().toString();
        int index = getSelectionStart();
        // A range selection is left alone; only a single caret is moved.
        if (index != getSelectionEnd())
            return ;
        Methods.log("index:" + index);
        Pattern at;
        Matcher m;
        at = Pattern.compile("@{1}([^@]+?)\\(\\d+?\\) ");
        m = at.matcher(str);
        while (m.find()) {
            int mstart = m.start();
            int mend = m.end();
            // The bounds are strict, so a caret at a token's start or end stays put. For "@Al(12)
            // " spanning 0 to 8, a caret at 3 moves to 8. Mentions are checked before the second
            // pattern, and the first token that contains the caret wins.
            if (index > mstart && index < mend) {
                Methods.log("mstart:" + mstart + " mend:" + mend);
                setSelection(mend);
                return;
            }
        }
        // Second pass: one to seven word characters in parentheses, such as "(ab)".
        at = Pattern.compile("\\([\\w\\d]{1,7}\\)");
        m = at.matcher(str);
        while (m.find()) {
            int mstart = m.start();
            int mend = m.end();
            if (index > mstart && index < mend) {
                Methods.log("mstart:" + mstart + " mend:" + mend);
                setSelection(mend);
                return;
            }
        }
    }

}
