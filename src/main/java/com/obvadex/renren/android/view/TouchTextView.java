/*
 * Text view for a list of comments that can paint a highlight band behind a range of lines and
 * copy one comment's text on long press. Each comment begins with a NameClickableSpan. After
 * layout and on each later setText, the text is rebuilt without an empty line found at the end of
 * a comment. setCurrentIndex chooses which comment a long press copies, and onTouchEvent must have
 * stored a touch before a long press does anything. A listener passed to setOnTouchListener is
 * kept privately and decides the touch result.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.like.NameClickableSpan;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;

public class TouchTextView extends TextView {
    private final String TAG = "TouchTextView";
    /**
     * Bounds of the highlight band; all zero draws an empty rectangle.
     */
    private float top = 0 , left = 0, right = 0, bottom = 0;
    private OnTouchListener mTouchListener;
    /**
     * Becomes true after the first layout, and from then on setText also runs checkEmptyLine.
     */
    private boolean layouted = false;
    /**
     * Position of the comment's name span in the span array; -1 makes a long press return false.
     */
    private int mCurrentIndex = -1;
    /**
     * 系统剪切版
     */
    private ClipboardManager clipboardManager;
    /**
     * Last touch event seen; the long-click listener only checks it for null.
     */
    private MotionEvent touchEvent;

    public TouchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchTextView(Context context) {
        super(context);
        init();
    }

    private void init(){
        // Taken from the activity VarComponent reports as current, not from the view's own
        // context.
        clipboardManager = (ClipboardManager) VarComponent.getCurrentActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        setLongClickListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setColor(RenrenApplication.getContext().getResources().getColor(R.color.newsfeed_item_comment_bg_pressed));
        paint.setStyle(Paint.Style.FILL);

        // Painted before super.onDraw so the text is drawn on top of the band.
        canvas.drawRect(left, top, right, bottom, paint);

        super.onDraw(canvas);
    }

    public void setSelected(int startLine, int endLine) {
        top = getCompoundPaddingTop() + getAverageLineHeight() * startLine;
        left = getCompoundPaddingLeft();
        right = getRight();
        bottom = top + getAverageLineHeight() * (endLine - startLine + 1);

        invalidate();
    }

    public void cancelSelected() {
        top = 0;
        left = 0;
        right = 0;
        bottom = 0;

        invalidate();
    }

    public int getAverageLineHeight() {
        // Integer division: a 130px view with 10px top padding and 3 lines yields 40.
        return (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom()) / getLineCount();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layouted = true;

        checkEmptyLine();
    }

    /**
     * 检查是否有空行自定义span
     */
    private void checkEmptyLine() {
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        if (!(getText() instanceof Spannable)) {
            return;
        }

        Spannable spannable = (Spannable) getText();
        Spannable sp2 = (Spannable) getText();
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        NameClickableSpan[] spans = sp2.getSpans(0, getText().toString().length(), NameClickableSpan.class);
        if (spans != null && spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                int index = i < spans.length - 1 ? layout.getLineForOffset(sp2.getSpanStart(spans[i + 1])) - 1 : (getLineCount() - 1);
                if (index >= 0 && index < getLineCount()) {
                    int start = layout.getLineStart(index);
                    int end = layout.getLineEnd(index);
                    CharSequence line = sp2.subSequence(start, end);
                    String lineContent = line.toString();
                    // When that line is only a newline, the new text joins everything before the
                    // line with everything after it, minus the text's final character.
                    if (!TextUtils.isEmpty(lineContent) && lineContent.equals("\n")) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        CharSequence before = spannable.subSequence(0, start);
                        CharSequence after = spannable.subSequence(end, spannable.length() - "\n".length());
                        ssb.append(before);
                        ssb.append(after);
                        // This goes through the overridden setText, so once laid out
                        // checkEmptyLine runs again on the new text.
                        setText(ssb);
                    }
                }
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (layouted) {
            checkEmptyLine();
        }
    }

    public void setCurrentIndex(int index){
        mCurrentIndex = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchEvent = event;
        super.onTouchEvent(event);
        // super.onTouchEvent always runs so press and long-press detection still work; without a
        // listener every event is reported as consumed.
        return mTouchListener == null ? true : mTouchListener.onTouch(TouchTextView.this, event);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Not passed to super, so View never calls it directly; it runs only from onTouchEvent
        // after the default handling.
        mTouchListener = listener;
    }

    /**
     * set item的长按监听
     */
    private void setLongClickListener() {
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Methods.logInfo(TAG, "onLongClick() mCurrentIndex = " + mCurrentIndex);
                if (touchEvent == null || mCurrentIndex == -1){
                    return false;
                }
                int index = mCurrentIndex;
                if(!(v instanceof TouchTextView) ) {
                    return false;
                }
                TouchTextView commentContainer = (TouchTextView) v;

                final Spannable spannable;
                int start = 0;
                int end = 0;
                int textEnd = 0;
                if(!(commentContainer.getText() instanceof Spannable)){
                    return false;
                }
                spannable = (Spannable) commentContainer.getText();
                // Spans are collected over the whole text and mCurrentIndex picks one by its
                // position in this array.
                final NameClickableSpan[] spanStrs = spannable.getSpans(0, commentContainer.getText().toString().length(), NameClickableSpan.class);
                if( index <= -1 || spanStrs == null || spanStrs.length <= 0) {
                    return false;
                } else {
                    textEnd = spannable.getSpanEnd(spanStrs[index]);
                }

                // The copy ends where the next comment's name begins, or before the final
                // character for the last comment.
                if (index < spanStrs.length-1) {
                    end = spannable.getSpanStart(spanStrs[index + 1]);
                } else {
                    end = spannable.length() - 1;
                }
                Methods.logInfo(TAG,"index = "+ index);
                final CharSequence cpChar;
                if (index > -1) {
                    // the copied text starts after the name span and its ": " separator
                    start = textEnd + ": ".length();
                    cpChar = spannable.subSequence(start, end);
                } else {
                    return true;
                }
                onCustomLongClick(cpChar);
                return true;
            }

        });
    }

    /**
     * Shows a one-item dialog; choosing the item puts cpChar on the clipboard and shows a toast.
     */
    private void onCustomLongClick(final CharSequence cpChar){
        RenrenConceptDialog dlg = null;
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                VarComponent.getCurrentActivity());
        builder.setItems(new String[]{RenrenApplication.getContext().getResources().
                                getString(R.string.newsfeed_text_copy)},
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clipboardManager.setText(cpChar);
                        Methods.showToast(RenrenApplication.getContext().getResources().
                                getString(R.string.newsfeed_copy_to_clipboard), false);
                    }
                }, null);
        dlg = builder.create();
        // Lets a tap outside dismiss the dialog without copying.
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }
}
