/*
 * Shows an image, loaded from a url, that the user can drag around with a finger; show, hide and
 * destroy switch its visibility or detach it from its parent. Dragging changes only the
 * translation, so the laid-out position stays the same and only the drawn offset moves.
 */
package com.obvadex.renren.android.videochat.flashChatDataProcess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

/**
 * The chat partner's head floating over the chat screen as the entry to a flash chat; it can be
 * dragged around within its parent.
 */
public class FlashChatDraggingView extends AutoAttachRecyclingImageView {

    /**
     * Raw screen coordinates of the last touch point, set on DOWN and after each MOVE, so each
     * move adds only the step since the previous event.
     */
    private float mLastX;
    private float mLastY;

    public FlashChatDraggingView(Context context) {
        super(context);
    }

    public FlashChatDraggingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadUrl(String headUrl) {
        loadImage(headUrl);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are used instead of view-relative ones because the view moves
                // under the finger; for example, a last x of 100 and a new x of 130 add 30 to the
                // translation.
                setTranslationX(getTranslationX() + event.getRawX() - mLastX);
                setTranslationY(getTranslationY() + event.getRawY() - mLastY);
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            default:
                break;
        }
        // Returning true for every event keeps the MOVE stream coming after DOWN; super still sees
        // each event for its own handling.
        super.onTouchEvent(event);
        return true;
    }
}
