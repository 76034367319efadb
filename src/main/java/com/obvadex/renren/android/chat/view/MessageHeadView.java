package com.obvadex.renren.android.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;

/**
 * The sender's head in a chat row: the head image (with its head frame when one is given) and, for
 * the owner of a group, an owner badge at the bottom right.
 */
public class MessageHeadView extends CommonHeadImageView {

    private boolean mShowGroupOwnerIcon;
    private Drawable mGroupOwnerIcon;

    public MessageHeadView(Context context) {
        super(context);
    }

    public MessageHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the head; the frame is drawn whenever headFrameUrl is given (showHeadFrame is kept for
     * the callers, as in the feed header).
     */
    public void setData(String headUrl, String headFrameUrl, boolean showHeadFrame) {
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        if (headFrameUrl != null && !headFrameUrl.isEmpty()) {
            options.setSize(100, 100);
        }
        loadImage(headUrl, headFrameUrl, options, null);
    }

    public void clearImg() {
        reset();
        setImageResource(R.drawable.common_default_head);
    }

    public void showGroupOwnerIcon() {
        if (!mShowGroupOwnerIcon) {
            mShowGroupOwnerIcon = true;
            invalidate();
        }
    }

    public void hideGroupOwnerIcon() {
        if (mShowGroupOwnerIcon) {
            mShowGroupOwnerIcon = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mShowGroupOwnerIcon) {
            return;
        }
        if (mGroupOwnerIcon == null) {
            mGroupOwnerIcon = getResources().getDrawable(R.drawable.chat_group_owner_icon);
        }
        int size = Math.min(getWidth(), getHeight()) / 3;
        mGroupOwnerIcon.setBounds(getWidth() - size, getHeight() - size, getWidth(), getHeight());
        mGroupOwnerIcon.draw(canvas);
    }
}
