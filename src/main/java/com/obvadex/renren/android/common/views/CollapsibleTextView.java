/*
 * Text view that folds long text to a set number of lines, ending in an ellipsis and a tappable
 * label, and expands it again when the label is tapped. setText stores the original text and
 * clears two cached spannable versions. Once the laid-out text reaches the line limit, onPreDraw
 * swaps in the folded or unfolded version and cancels that draw. updateFoldStatus switches between
 * the two versions and notifies the fold listener. setAppend chooses whether the label ends the
 * last line or sits on its own line.
 */
package com.obvadex.renren.android.common.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;

/**
 * desc :内容展开与收起
 */
public class CollapsibleTextView extends AppCompatTextView {

    /**
     * The text last passed to setText; the two fields below are spannable versions built from it
     * on demand and dropped whenever it changes.
     */
    private CharSequence originalContent;
    private CharSequence unfoldContent;
    private CharSequence foldContent;

    //是否展开
    private boolean isUnfold;
    //是否在最后一行追加收起或展开
    private boolean isAppend;

    /**
     * The toggle label, placed after a newline unless append mode is on; its length drives the cut
     * and span offsets below.
     */
    private CharSequence foldText;

    /**
     * Holds one more than the limit passed to setMaxLines.
     */
    private int maxLines;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setAppend(false);
    }

    /**
     * Reapplying the stored text clears the cached versions, so they are rebuilt with the new
     * label on the next draw.
     */
    public void setAppend(boolean append) {
        isAppend = append;
        foldText = append ? "全文" : "\n全文";
        if (!TextUtils.isEmpty(originalContent)) {
            setText(originalContent);
        }
    }

    //设置内容但不覆盖原始文本
    private void setContent(CharSequence newText) {
        // Calls the parent setText, so originalContent and the caches stay as they are; the
        // overridden setText would reset them.
        super.setText(newText, BufferType.SPANNABLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalContent = text;
        unfoldContent = null;
        foldContent = null;
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxlines) {
        // For setMaxLines(3), both the field and the view's limit become 4.
        this.maxLines = maxlines + 1;
        super.setMaxLines(maxLines);
    }

    private void setMaxLine(int maxlines) {
        super.setMaxLines(maxlines);
    }


    @Override
    public boolean onPreDraw() {
        CharSequence contentText = getText();
        int lineCount = getLineCount();
        // With no limit set the field stays 0, and text with fewer lines than the limit is left
        // alone.
        if (maxLines > 0 && lineCount >= maxLines) {
            if (isUnfold) {  //展开时只需监听最大行数是否超出isUnfold
                CharSequence unfoldContent = getUnfoldContent();
                // The text is swapped only when the shown text differs, which stops repeated
                // swaps. Returning false skips this frame so the next draw uses the new text.
                if (!TextUtils.equals(contentText, unfoldContent)) {
                    setMaxLine(Integer.MAX_VALUE);
                    setContent(unfoldContent);
                    return false;
                }
            } else {  //收起时只需监听最大行数是否刚好到达折叠行数
                CharSequence foldContent = getFoldContent();
                if (!TextUtils.equals(contentText, foldContent)) {
                    setMaxLine(maxLines);
                    setContent(foldContent);
                    return false;
                }
            }
        }
        return super.onPreDraw();
    }

    /**
     * Kept until the next setText. Clicks on the body go to contentClick; clicks on the last two
     * characters, the label without any leading newline, toggle the state.
     */
    private CharSequence getUnfoldContent() {
        if (unfoldContent == null && !TextUtils.isEmpty(originalContent)) {
            SpannableStringBuilder partSpan = new SpannableStringBuilder(originalContent).append(foldText);
            partSpan.setSpan(new TextViewClickableSpan(contentClick), 0, partSpan.length() - foldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            partSpan.setSpan(new TextViewClickableSpan(ContextCompat.getColor(getContext(), R.color.blue), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateFoldStatus();
                }
            }), partSpan.length() - 2, partSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            unfoldContent = partSpan;
        }
        return unfoldContent;
    }

    private CharSequence getFoldContent() {
        if (foldContent == null && !TextUtils.isEmpty(originalContent)) {
            String foldSymbolic = "...";  //在折叠后加...
            // Cuts just before the line that will hold the ellipsis and label. For a requested
            // limit of 3, maxLines is 4, so this reads the start of line index 2. If that start is
            // offset 40, non-append mode keeps characters 0 to 36 and adds three dots, a newline
            // and the label. Append mode subtracts 4 for the dots and space and 2 for the label,
            // keeping characters 0 to 33. This needs a layout, so it only works once the text has
            // been laid out.
            int lineStart = getLayout().getLineStart(maxLines - 2);  //计算maxLines - 1行的位置，减2的原因是因为行数是从0开始计算
            int lineEnd;
            if (isAppend) {   //行尾追加
                foldSymbolic += " ";
                lineEnd = lineStart - foldSymbolic.length() - foldText.length();
            } else {
                lineEnd = lineStart - foldSymbolic.length();
            }
            SpannableStringBuilder partSpan = new SpannableStringBuilder(originalContent, 0, lineEnd)
                    .append(foldSymbolic).append(foldText);
            // contentClick is captured when the span is built, so a listener set after the text is
            // shown applies only after setText clears the cache.
            partSpan.setSpan(new TextViewClickableSpan(contentClick), 0, partSpan.length() - foldText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            partSpan.setSpan(new TextViewClickableSpan(ContextCompat.getColor(getContext(), R.color.blue), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateFoldStatus();
                }
            }), partSpan.length() - foldText.length(), partSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            foldContent = partSpan;
        }
        return foldContent;
    }

    public boolean isUnfold() {
        return isUnfold;
    }

    /**
     * Expanding lifts the line limit entirely; folding restores the stored maxLines.
     */
    private void updateFoldStatus() {
        isUnfold = !isUnfold;
        if (isUnfold) {
            setMaxLine(Integer.MAX_VALUE);
            setContent(getUnfoldContent());
        } else {
            setMaxLine(maxLines);
            setContent(getFoldContent());
        }
        if (foldListener != null) {
            foldListener.updateFoldStatus(isUnfold);
        }
    }

    private OnClickListener contentClick;

    public void setContentClick(OnClickListener contentClick) {
        this.contentClick = contentClick;
    }

    private OnFoldListener foldListener;

    public void setFoldListener(OnFoldListener foldListener) {
        this.foldListener = foldListener;
    }

    public interface OnFoldListener {
        //更新折叠或展开状态
        void updateFoldStatus(boolean isUnfold);
    }
}
