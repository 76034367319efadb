/*
 * Shows a text limited to a given number of lines, and lets the user switch between a shortened
 * form and the full text. setCollapsibleText stores the text, sets it whole, and queues a one-shot
 * pre-draw callback; once the text has been laid out, that callback builds both forms (allSpan and
 * partSpan) and shows the short one. Taps on the appended "展开全文"/"收起全文" go through clickSpan to
 * either clickUnfoldListener or toggle(), which swaps between the two stored forms. setVoteText
 * builds the same pair of forms by character count rather than by line, with an icon as the tap
 * target.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TextViewClickableSpan;

/**
 * textView setLine as requested,when exceed this setting,it automatically
 * shortens the displayed text,show append text to notify user,click can switch
 */
public class CollapsibleTextView extends TextView {

    private SpannableStringBuilder allSpan = null;
    private SpannableStringBuilder partSpan = null;
    /**
     * 是否收缩文本
     */
    private boolean isCollapsed = true;
    /**
     * Together with originText, identifies what is currently shown, so that a repeated
     * setCollapsibleText or setVoteText for the same item returns early without rebuilding the
     * spans.
     */
    private long flag = -1;

    private CharSequence originText = null;
    /**
     * Holds one less than the line count passed to setCollapsibleText (see below); 7 is only the
     * value before the first call.
     */
    private int mLines = 7;
    /**
     * Declared before clickSpan, and field initializers run in textual order, so the color is
     * already set when clickSpan is built.
     */
    private int blueColor = NewsfeedUtils.getColor(R.color.newsfeed_text_blue_color);
    public ClickableSpan mClickTextViewSpan;

    public CollapsibleTextView(Context context, AttributeSet attrs, int deprecated) {
        super(context, attrs, deprecated);
        // LinkMovementMethod routes taps inside the text to ClickableSpan.onClick; without it the
        // spans would be drawn but would not react to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public CollapsibleTextView(Context c) {
        this(c,null);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickableSpan(ClickableSpan span){
        mClickTextViewSpan = span;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    /** What a tap on "展开全文"/"收起全文" does instead of only toggling (it may call toggle()). */
    public void setClickUnfoldListener(OnClickListener clickUnfoldListener) {
        this.clickUnfoldListener = clickUnfoldListener;
    }

    private OnClickListener clickUnfoldListener;

    /**
     * As setCollapsibleText(text, flag, line); with textClickable false the text itself has no
     * click span.
     */
    public void setCollapsibleText(CharSequence text, long flag, int line, boolean textClickable) {
        if (!textClickable) {
            mClickTextViewSpan = null;
        }
        setCollapsibleText(text, flag, line);
    }

    public void setCollapsibleText(CharSequence text,long flag, int line) {
        // The early return needs the same flag and equal text, so the same text under a new flag
        // is still laid out again.
        if (this.flag == flag && this.originText != null && this.originText.equals(text)) {
            return;
        }
        this.flag = flag;
        this.originText = text;
        isCollapsed = true;
        // With line = 7, up to 6 laid-out lines are shown whole. Longer text is cut after the 6th
        // line, and "\n展开全文" puts the link on a 7th line.
        mLines = line - 1;
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    ViewTreeObserver obs = getViewTreeObserver();
                    // The listener removes itself first, so it handles only the first draw after
                    // this call, even though the setText calls below cause further layouts.
                    obs.removeOnPreDrawListener(this);
                    // getLayout() holds the layout of the full text set by super.setText below,
                    // because pre-draw runs after measure and layout.
                    if (getLayout().getLineCount() <= mLines) {
                        CharSequence text = getText();
                        allSpan = new SpannableStringBuilder(text, 0, text.length());
                        allSpan.setSpan(mClickTextViewSpan, 0, allSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        CollapsibleTextView.this.setText(allSpan, BufferType.SPANNABLE);
                        return true;
                    }

                    CharSequence text = getText();
                    // getLineEnd(mLines - 1) is the character offset just past the last line that
                    // is kept. For example, if that line ends at 120, partEnd is 117, and the
                    // short form is characters 0..117 followed by "......\n展开全文".
                    int end = getLayout().getLineEnd(mLines - 1);
                    int partEnd = end - 3;
                    allSpan = new SpannableStringBuilder(text, 0, text.length()).append("\n收起全文");
                    // The last 4 characters are "收起全文" (and "展开全文" in partSpan), so only those
                    // words get the toggle span. The rest of the text gets mClickTextViewSpan.
                    allSpan.setSpan(clickSpan, allSpan.length() - 4, allSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    allSpan.setSpan(mClickTextViewSpan, 0, allSpan.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    partSpan = new SpannableStringBuilder(text, 0, partEnd).append("......\n展开全文");
                    partSpan.setSpan(mClickTextViewSpan, 0, partSpan.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partSpan.setSpan(clickSpan, partSpan.length() - 4, partSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CollapsibleTextView.this.setText(partSpan, BufferType.SPANNABLE);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false cancels the current draw, so the untrimmed text is never drawn;
                // the next pass draws partSpan.
                return false;
            }
        });
        // The full text is set first so that the layout measured before the callback reflects
        // every line of it.
        super.setText(text);
    }

    /**
     * A tap calls the external listener if one is set; otherwise it expands or collapses in place.
     */
    private ClickableSpan clickSpan = new TextViewClickableSpan(blueColor,new OnClickListener() {

        @Override
        public void onClick(View widget) {
            if (clickUnfoldListener != null) {
                clickUnfoldListener.onClick(widget);
            } else {
                toggle();
            }
        }
    });


    /**
     * 收缩和展开
     */
    public void toggle() {
        // Relies on allSpan and partSpan both being built. When the text fits in mLines, only
        // allSpan is rebuilt and no toggle span is attached.
        if (isCollapsed) {	// 展开
            CollapsibleTextView.this.setText(allSpan, BufferType.SPANNABLE);
            isCollapsed = false;
        } else {// 收缩
            setText(partSpan, BufferType.SPANNABLE);
            isCollapsed = true;
        }
    }

    public void setVoteText(CharSequence text, long flag, int openRes, int clostRes, int countLimit, int countAll) {
        // Unlike setCollapsibleText, this early return compares only lengths, so different text of
        // the same length under the same flag is not shown.
        if (this.flag == flag && this.originText != null && text.length() == originText.length()) {
            return;
        } else {
            this.flag = flag;
            this.originText = text;
            isCollapsed = true;
        }

        if (countLimit > 0 && text.length() > countLimit) {
            // The trailing "a" in each form is a placeholder character. Below it is covered by an
            // ImageSpan (close icon in allSpan, open icon in partSpan) and by clickSpan, so the
            // icon is what gets tapped.
            allSpan = new SpannableStringBuilder(text, 0, text.length()).append(getResources().getString(R.string.vote_item_users_suffix_text_no_num)).append("a");
            // With countLimit = 10 and a text of 25 characters, partSpan holds characters 0..10
            // plus the suffix formatted with countAll.
            partSpan = new SpannableStringBuilder(text, 0, countLimit).append(getResources().getString(R.string.vote_item_users_suffix_text, countAll)).append("a");
            ImageSpan clostSpan = new ImageSpan(getContext(), clostRes, ImageSpan.ALIGN_BOTTOM);
            allSpan.setSpan(clostSpan, allSpan.length() - 1, allSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            allSpan.setSpan(clickSpan, allSpan.length() - 1, allSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ImageSpan openSpan = new ImageSpan(getContext(), openRes, ImageSpan.ALIGN_BOTTOM);
            partSpan.setSpan(openSpan, partSpan.length() - 1, partSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            partSpan.setSpan(clickSpan, partSpan.length() - 1, partSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(partSpan, BufferType.SPANNABLE);
        } else {
            // Text within countLimit, or any text when countLimit <= 0, gets only the suffix, with
            // no icon and no toggle.
            StringBuffer allText = new StringBuffer(text);
            allText.append(getResources().getString(R.string.vote_item_users_suffix_text_no_num));
            setText(allText.toString(), BufferType.SPANNABLE);
        }
    }

    private void resetHeightByLineCount(int lineCount) {
        // Per-line height is the converted text size for 14 plus the density-converted 6 and 2.
        // The total is the converted 80 plus that amount per line, written into the existing
        // layout params.
        int b = Methods.computePixelsTextSize(14) + Methods.computePixelsWithDensity(6) + Methods.computePixelsWithDensity(2);
        int maxHeight = Methods.computePixelsWithDensity(80) + b * lineCount;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = maxHeight;
        setLayoutParams(params);
    }
}
