package com.obvadex.renren.android.contact.views;

/**
 * Marks a mention in the input text: the text inserted for it and the text it shows.
 */
public class MyAtTextSpan {
    private final String mReturnText;
    private final String mShowText;

    public MyAtTextSpan(String returnText, String showText) {
        mReturnText = returnText;
        mShowText = showText;
    }

    public String getReturnText() {
        return mReturnText;
    }

    public String getShowText() {
        return mShowText;
    }
}
