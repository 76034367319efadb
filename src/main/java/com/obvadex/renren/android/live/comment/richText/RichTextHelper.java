/*
 * Builds spanned text for a TextView in segments. The Builder tracks the current segment as
 * begin..end. Appending text or images moves end forward, colour spans cover the current segment,
 * and next, space or end start a new segment at end. bindToTextView sets the final text on the
 * view. appendNetImageSpan sets the text early so a later replacement can find its placeholder.
 */
package com.obvadex.renren.android.live.comment.richText;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class RichTextHelper {
    private static final String TAG = "RichTextHelper";
    private TextView mTextView;

    private RichTextHelper(TextView textView) {
        this.mTextView = textView;
    }

    public static class Builder {


        private TextView mTextView;
        private SpannableStringBuilder mSpannableString;
        private int begin = 0;
        private int end = 0;

        public Builder(TextView textView) {
            mSpannableString = new SpannableStringBuilder();
            this.mTextView = textView;
        }

        public Builder clear() {
            mSpannableString.clear();
            begin = 0;
            end = 0;
            return this;
        }

        public Builder appendText(String text) {
            mSpannableString.append(text);
            end = mSpannableString.length();
            return this;
        }

        public Builder appendText(CharSequence text) {
            mSpannableString.append(text);
            end = mSpannableString.length();
            return this;
        }

        public Builder appendForegroundColor(int color) {
            ForegroundColorSpan what = new ForegroundColorSpan(color);
            // Colours everything appended since the last next, space or end. For example,
            // appendText("Tom") gives 0..3 and colours "Tom"; after next(), appendText(": hi")
            // gives 3..7.
            mSpannableString.setSpan(what, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder next() {
            begin = end;
            return this;
        }

        public Builder appendImageSpan(ImageSpan imageSpan) {
            // An image span occupies one space character, which is why end moves by exactly 1.
            String origin = " ";
            SpannableStringBuilder spannableString = new SpannableStringBuilder(origin);
            spannableString.setSpan(imageSpan, 0, origin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.append(spannableString);
            end += 1;
            return this;
        }


        public Builder space() {
            mSpannableString.append(" ");
            end++;
            // The space is put before the new segment starts, so colour applied to the next
            // segment does not cover it.
            next();
            return this;
        }


        public Builder end() {
            begin = end;
            return this;
        }


        public Builder appendNetImageSpan(NetImageSpanLoader netImageSpanLoader) {
            appendImageSpan(netImageSpanLoader.loadDefaultImageSpan());
            end();
            // The text is on the view before start runs, so ReplaceImageSpanHelper can find the
            // placeholder even if loading finishes at once.
            mTextView.setText(mSpannableString);
            netImageSpanLoader.start();
            return this;
        }


        public RichTextHelper bindToTextView() {
            mTextView.setText(mSpannableString);
            return new RichTextHelper(mTextView);
        }

    }
}
