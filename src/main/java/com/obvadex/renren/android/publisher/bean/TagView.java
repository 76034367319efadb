/*
 * A photo tag widget: a head image with a single-line text bubble beside it, placed in its parent
 * by its own margin layout params. setText measures the text and puts it right of the head, or
 * left of it when it would pass the right edge; in that case the tag moves left by the text width
 * so the head keeps its place, and showLeft records the side. Clicking the text adds a delete view
 * once, above or below the bubble, and that view's click reports the view id to the
 * OnDeleteListener. A tag made movable through setParent(parent, true), with an OnActionListener
 * set, takes all of its touches and forwards them.
 */
package com.obvadex.renren.android.publisher.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.utils.UIUtils;

import java.io.Serializable;
import android.view.MotionEvent;

public class TagView extends RelativeLayout implements Serializable {
    /**
     * Text bubble; null until a setText runs, and replaced by a fresh TextView on each call.
     */
    private TextView mTagText;
    Context context;
    /**
     * 标签的父布局
     */
    public ViewGroup parent;
    /**
     * 标签头像
     */
    private ImageView headImage;

    /**
     * 标签整个布局
     */
    private LinearLayout lyItem;
    /**
     * 标签文本的容器
     */
    private LinearLayout lyContainer;

    /**
     * True while the text sits left of the head; setText(String, float) reads it to move the tag
     * back before placing a new text, and the delete view reads it to centre itself under the
     * bubble.
     */
    public boolean showLeft = false;

    /**
     * Set once the delete view has been added, so later clicks on the text add no second one.
     */
    boolean hasDeleteView = false;

    public OnDeleteListener mOnDeleteListener;

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflated with no root and then added as the only child; the three lookups below need
        // these ids in tag_view.
        View view = inflate(context, R.layout.tag_view, null);
        addView(view);
        lyContainer = (LinearLayout) view.findViewById(R.id.lyContainer);
        headImage = (ImageView) view.findViewById(R.id.headImage);
        lyItem = (LinearLayout) view.findViewById(R.id.lyItem);
    }

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    //初始化的时候设置
    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    /** Where the tag points, in per-mille of the shown picture (set by the tag screen). */
    public float leftMargin;
    public float topMargin;
    /** Height above the tag container in the window (title bar and status bar). */
    private int mOffset;
    /**
     * The touch methods below take over only when this is true and a listener is set; it is set by
     * setParent(ViewGroup, boolean).
     */
    private boolean mCanMove;
    private OnActionListener mOnActionListener;

    /** Touches of a movable tag: x and y in the container, rawX and rawY on the screen. */
    public interface OnActionListener {
        void onActionDown(TagView tagView);

        void onActionMove(TagView tagView, float x, float y, float rawX, float rawY);

        void onActionUp(TagView tagView, float x, float y);
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    /** The parent, and whether the tag can be dragged (its touches then go to the OnActionListener). */
    public void setParent(ViewGroup parent, boolean canMove) {
        this.parent = parent;
        mCanMove = canMove;
    }

    public int getTextWidth() {
        // 0 before any setText; otherwise the width from the text's last measure.
        return mTagText == null ? 0 : mTagText.getMeasuredWidth();
    }

    /**
     * Shows the text beside the head: to the right, or to the left when it would leave the parent
     * (the tag then moves left by the text width so the head stays on its point).
     */
    public void setText(String str, float leftMargin) {
        // A text already attached is taken out first; if it was on the left, the left margin grows
        // back by its width, so the head returns to its point before the side is chosen again.
        if (mTagText != null && mTagText.getParent() != null) {
            ((ViewGroup) mTagText.getParent()).removeView(mTagText);
            if (showLeft) {
                MarginLayoutParams old = (MarginLayoutParams) getLayoutParams();
                old.leftMargin += mTagText.getMeasuredWidth();
            }
            showLeft = false;
        }
        createText();
        mTagText.setText(str);
        // Measured with UNSPECIFIED in both directions to get the text's natural single-line width
        // before it is added.
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTagText.measure(measureSpec, measureSpec);
        int textWidth = mTagText.getMeasuredWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        // Falls back to the screen width when there is no parent or the parent has not been laid
        // out yet (width 0).
        int parentWidth = parent != null && parent.getWidth() > 0 ? parent.getWidth() : ScreenUtils.getScreenWidth(getContext());
        // Example: leftMargin 800, tag width 40, text 200, parent 1000 gives 1040, which passes
        // 1000, so the text goes first in the container with the left-pointing background and
        // leftMargin drops to 600, keeping the head at 800. Without layout params the text always
        // goes right.
        if (params != null && params.leftMargin + getMeasuredWidth() + textWidth > parentWidth) {
            mTagText.setBackgroundResource(R.drawable.photo_tag_bg_dir_left);
            lyContainer.addView(mTagText, 0, lp);
            params.leftMargin -= textWidth;
            showLeft = true;
        } else {
            lyContainer.addView(mTagText, lp);
        }
        if (params != null) {
            setLayoutParams(params);
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A movable tag with a listener takes every touch away from its children, so the text
        // click does not fire while dragging is enabled.
        return mCanMove && mOnActionListener != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanMove || mOnActionListener == null) {
            return super.onTouchEvent(event);
        }
        // The parent's screen position turns rawX into x within the parent, and stays 0,0 when
        // there is no parent. The y uses mOffset instead, so setOffset must be given the height
        // above the container.
        int[] parentOnScreen = new int[2];
        if (parent != null) {
            parent.getLocationOnScreen(parentOnScreen);
        }
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOnActionListener.onActionDown(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOnActionListener.onActionMove(this, rawX - parentOnScreen[0], rawY - mOffset, rawX, rawY);
                return true;
            // Up and cancel both end the drag and pass raw screen coordinates, not the
            // parent-relative ones that a move passes.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOnActionListener.onActionUp(this, rawX, rawY);
                return true;
            default:
                // Every other action is consumed too, so a movable tag never falls back to the
                // default handling.
                return true;
        }
    }

    /**
     * Places the text like the other setText, but tests the text width plus width plus the tag
     * width against the screen width, and casts the tag's params to FrameLayout.LayoutParams, so
     * the tag must carry that type.
     */
    public void setText(String str, float width, float height) {
        createText();
        mTagText.setText(str);
        int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTagText.measure(measureSpec, measureSpec);
        int textWidth = mTagText.getMeasuredWidth();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        FrameLayout.LayoutParams parentLp = (FrameLayout.LayoutParams) getLayoutParams();
        if (textWidth + width + getMeasuredWidth() > ScreenUtils.getScreenWidth(getContext())) {
            LinearLayout.LayoutParams parentIn = (LinearLayout.LayoutParams) lyContainer.getLayoutParams();
            //重新设置container的宽高
            parentIn.width = lyContainer.getWidth() + mTagText.getMeasuredWidth();
            parentIn.height = mTagText.getMeasuredHeight();
            lyContainer.setLayoutParams(parentIn);

            mTagText.setBackgroundResource(R.drawable.photo_tag_bg_dir_left);
            lyContainer.addView(mTagText, 0, lp);

            // The left margin moves left by the text width, and the top margin moves up by half
            // the height gap so the text centres on the head: a text of 60 beside a head of 40
            // moves it up by 10.
            parentLp.setMargins(parentLp.leftMargin - mTagText.getMeasuredWidth(), parentLp.topMargin - (mTagText.getMeasuredHeight() - headImage.getHeight()) / 2, 0, 0);
            showLeft = true;
        } else {
            lyContainer.addView(mTagText, lp);
            parentLp.setMargins(parentLp.leftMargin, parentLp.topMargin - (mTagText.getMeasuredHeight() - headImage.getHeight()) / 2, 0, 0);
        }
        setLayoutParams(parentLp);
        requestLayout();
    }


    /**
     * Builds a fresh bubble on each call; its click listener adds the delete view at most once per
     * tag, guarded by hasDeleteView.
     */
    private void createText() {
        mTagText = new TextView(context);
        mTagText.setTextColor(getResources().getColor(R.color.transparent_white_80_percent));
        mTagText.setTextSize(12);
        mTagText.setSingleLine();
        mTagText.setGravity(Gravity.CENTER_VERTICAL);
        mTagText.setBackgroundResource(R.drawable.photo_tag_text_backgroud);
        mTagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasDeleteView) {
                    View inflate = View.inflate(context, R.layout.tagview_delete, null);
                    // Measured while unattached so its size can be used to place it before it is
                    // added.
                    inflate.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    // A tag whose y in the parent lies below half the screen height gets the
                    // delete view above the bubble; otherwise the view goes below it.
                    if (getY() > ScreenUtils.getScreenHeight(context) / 2) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // The margin centres the delete view on the bubble: with the text on the
                        // left its centre is at half the text width, otherwise at the tag width
                        // less half the text width. A text of 200 on the left with a delete view
                        // of 60 gives 70.
                        if (showLeft) {
                            lp.setMargins(mTagText.getMeasuredWidth() / 2 - inflate.getMeasuredWidth() / 2, 0, 0, UIUtils.dip2px(15));
                        } else {
                            lp.setMargins(getWidth() - mTagText.getMeasuredWidth() / 2 - inflate.getMeasuredWidth() / 2, 0, 0, UIUtils.dip2px(15));
                        }

                        // Above the bubble, the tag grows by the delete view plus its 15dp gap and
                        // moves up by the same amount, so the bubble stays where it was.
                        FrameLayout.LayoutParams mlp = (FrameLayout.LayoutParams) getLayoutParams();
                        mlp.height = lyItem.getMeasuredHeight() + UIUtils.dip2px(15) + inflate.getMeasuredHeight();
                        mlp.setMargins(mlp.leftMargin, mlp.topMargin - UIUtils.dip2px(15) - inflate.getMeasuredHeight(), 0, 0);
                        setLayoutParams(mlp);
                        lyItem.addView(inflate, 0, lp);
                    } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        if (showLeft) {
                            lp.setMargins(mTagText.getMeasuredWidth() / 2 - inflate.getMeasuredWidth() / 2, UIUtils.dip2px(15), 0, 0);
                        } else {
                            lp.setMargins(getMeasuredWidth() - mTagText.getMeasuredWidth() / 2 - inflate.getMeasuredWidth() / 2, UIUtils.dip2px(15), 0, 0);
                        }

                        // Below the bubble only the child is appended; the tag's own params stay
                        // unchanged.
                        lyItem.addView(inflate, lp);
                    }
                    inflate.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mOnDeleteListener != null) {
                                // Passes this view's id from getId().
                                mOnDeleteListener.onDelete(getId());
                            }
                        }
                    });
                    hasDeleteView = true;
                }
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener mOnDeleteListener) {
        this.mOnDeleteListener = mOnDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelete(long id);
    }

}
