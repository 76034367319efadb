/*
 * Swaps tagged placeholder spans in a TextView's text for a new image span at the same range, then
 * sets the text back on the view.
 */
package com.obvadex.renren.android.live.comment.richText;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class ReplaceImageSpanHelper {
    /**
     * @param textView      需要被替换的TextView
     * @param newImageSpan  需要替换的ImageSpan
     * @param outTimeTag    需要替换ImageSpan的标记
     * @param isOnlyReplace true 仅仅替换一次；
     *                      false 全部替换
     */
    public static void replace(TextView textView, ImageSpan newImageSpan, final String outTimeTag, boolean isOnlyReplace) {
        //判断是否合理对象
        if (textView == null || newImageSpan == null) {
            // A null view or span is rejected with an exception before the text is touched.
            throw new IllegalArgumentException("error arguments");
        }
        SpannableStringBuilder spannableString = SpannableStringBuilder.valueOf(textView.getText());
        int length = spannableString.length();
        //获取所有自定义的ImageSpan
        ReplaceImageSpan[] spans = spannableString.getSpans(0, length, ReplaceImageSpan.class);

        //遍历所有自定义的ImageSpan，找出标记相同的ImageSpan
        for (ReplaceImageSpan imageSpan : spans) {
            // Skips spans whose tag does not match the given key, including spans with no tag.
            if (imageSpan == null || !imageSpan.isTagEqual(outTimeTag)) {
                continue;
            }
            //分别获取该ImageSpan的开始、结束下标
            int start = spannableString.getSpanStart(imageSpan);
            int end = spannableString.getSpanEnd(imageSpan);

            //remove旧的ImageSpan后，重新设置Span，完成Span的替换
            spannableString.removeSpan(imageSpan);
            // The new span covers exactly the old range, which in text built by RichTextHelper is
            // one placeholder space.
            spannableString.setSpan(newImageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // With true, the loop stops after the first match; with false, every span tagged with
            // the key is replaced.
            if (isOnlyReplace) {
                break;
            }
        }
        //set到需要被替换的textView上面
        textView.setText(spannableString);
    }

}
