/*
 * Shows text capped at two lines, with a toggle icon that expands it to the full text and folds it
 * back. setCollapsibleText stores and sets the full text, then registers a one-shot pre-draw
 * listener. Once a layout exists, that listener either hides the icon or swaps in a shortened,
 * parser-processed copy and wires the icon's click handler and change listener. The click handler
 * then flips between the stored full and short text and reports each flip.
 */
package com.obvadex.renren.android.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.RichTextParser;

public class PhotoCollapsibleTextView extends TextView {
    private static final boolean DEBUG = true;
    private static final String TAG = PhotoCollapsibleTextView.class.getSimpleName();
    /**
     * Line limit used both for the fits-check and for where the shortened text ends.
     */
    private final int showLines = 2;//需要显示的行数
    private CharSequence originText = null;//原始的文字
    private CharSequence partText = null;//截取的文字
    /**
     * True while the short text is shown; the click handler reads it to choose the next state.
     */
    private boolean isCollapsed = true;//当前的状态
    private CollapseChangeListener changeListener;//切换时的listener
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public PhotoCollapsibleTextView(Context context) {
        this(context, null);
    }

    public PhotoCollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoCollapsibleTextView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * TextView调用此方法设置文字内容
     *
     * @param text
     * @param controlIcon
     */
    public void setCollapsibleText(CharSequence text, final ImageView controlIcon) {

        this.originText = text;
        // Drops the listener of an earlier call, so an older pending pass cannot shorten the new
        // text.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                try {
                    dbglog("----------------------onPreDraw----------------------");
                    // No layout yet: let this frame draw and keep the listener so the check runs
                    // on a later pass.
                    if (getLayout() == null) {
                        return true;
                    }
                    // 只在第一次显示时执行
                    getViewTreeObserver().removeOnPreDrawListener(this);

                    // Counts the lines of the full text set at the end of setCollapsibleText,
                    // because this runs before the first draw after that call.
                    int lineCount = getLayout().getLineCount();
                    dbglog("linecount = " + lineCount);
                    if (lineCount <= showLines) {
                        controlIcon.setVisibility(GONE);
                        return true;
                    } else {
                        // Worked case: if the second line ends at index 40, characters 0 to 37 are
                        // kept and "..." is appended, leaving room for the dots. The concatenation
                        // yields a plain String, so the parser gets unstyled text.
                        int endofLastLine = getLayout().getLineEnd(showLines - 1);

                        CharSequence moreShortString = getText().subSequence(0, endofLastLine - 2) + "...";

                        // 利用RichTextParser处理表情
                        RichTextParser textParser = RichTextParser.getInstance();
                        partText = textParser.parse(VarComponent.getCurrentActivity(), moreShortString);
                        setText(partText);
                        controlIcon.setVisibility(VISIBLE);
                        controlIcon.setImageResource(R.drawable.mini_publisher_photodes_arrow_up_selector);
                        isCollapsed = true;

                        // The icon, not the text view, receives the toggle clicks.
                        controlIcon.setOnClickListener(getOnClickListener());

                        setCollapseChangeListener(new CollapseChangeListener() {

                            @Override
                            public void onFolded() {
                                controlIcon.setImageResource(R.drawable.mini_publisher_photodes_arrow_up_selector);
                            }

                            @Override
                            public void onExpanded() {
                                controlIcon.setImageResource(R.drawable.mini_publisher_photodes_arrow_down_selector);
                            }
                        });

                        // Returning false cancels this frame, so the full text is not drawn before
                        // the shortened one; the next frame shows partText.
                        return false;
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        super.setText(text);
    }

    /**
     * 获取点击事件响应
     *
     * @return
     */
    private OnClickListener getOnClickListener() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding sets originText through the superclass, so it is shown without the
                // parsing that partText went through.
                if (isCollapsed) {
                    PhotoCollapsibleTextView.super.setText(originText);
                    isCollapsed = false;
                    if (changeListener != null) {
                        changeListener.onExpanded();
                    }
                } else {
                    // Resets scrolling so the folded text starts at its top.
                    PhotoCollapsibleTextView.super.scrollTo(0, 0);

                    setText(partText);
                    isCollapsed = true;
                    if (changeListener != null) {
                        changeListener.onFolded();
                    }
                }
            }
        };
        return onClickListener;
    }

    /**
     * 获取当前状态
     *
     * @return true 收起
     */
    public boolean getCollapseState() {
        return isCollapsed;
    }

    /**
     * 设置切换状态的listener
     */
    public void setCollapseChangeListener(CollapseChangeListener changeListener) {
        this.changeListener = changeListener;
    }


    /**
     * Callbacks fired after each toggle; setCollapsibleText installs one that swaps the icon's
     * arrow drawable.
     */
    interface CollapseChangeListener {
        void onFolded();

        void onExpanded();
    }

    private void dbglog(String log) {
        if (DEBUG) {
            Log.d(TAG, log);
        }
    }


}
