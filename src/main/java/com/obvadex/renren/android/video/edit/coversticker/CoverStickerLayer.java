/*
 * Hosts at most one cover sticker on top of the video, with a close button and a drag handle
 * around it. setSticker creates the wrapper on first use, puts the sticker's view in its container
 * and shows the control box. Clearing, whether through setSticker(null) or the close button, hides
 * the box and tells the event listener. Dragging the handle moves the wrapper root; on release, if
 * the handle sits outside the layer, the next showControlBox puts the root back at its layout
 * position. draw(Canvas, long) repaints the layer onto another canvas, scaled to that canvas's
 * width.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;

public class CoverStickerLayer extends FrameLayout implements CoverStickerMixer {

    /**
     * Called whenever setSticker receives null, which includes a tap on the close button.
     */
    public interface StickerEventListener {
        void onStikerCleared();
    }

    private Wrapper mWrapper;
    /**
     * Source for getInfoStr; null when no sticker is shown.
     */
    private CoverSticker mCurrentStricker;
    private StickerEventListener mEventListener;

    /**
     * Created on the first setSticker call; holds the inflated wrapper views and the drag state.
     */
    private class Wrapper implements View.OnTouchListener {

        /**
         * The root's position and the raw pointer position recorded at ACTION_DOWN; each move is
         * applied relative to these.
         */
        private float mViewStartX;
        private float mViewStartY;
        private float mStartX;
        private float mStartY;
        /**
         * Set on release when the handle ends outside the layer; consumed by the next
         * showControlBox.
         */
        private boolean mNeedResetTranslate;

        private FrameLayout mRoot;
        private FrameLayout mStickerContainer;
        private ImageView mControlBoxClose;
        private ImageView mControlBoxMove;

        public Wrapper() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // With a root given, inflate attaches to it and returns the layer itself, so child 0
            // is the wrapper only if the layer had no children before.
            FrameLayout realRoot = (FrameLayout) inflater.inflate(
                    R.layout.cover_sticker_wrapper, CoverStickerLayer.this);
            mRoot = (FrameLayout) realRoot.getChildAt(0);

            mStickerContainer = (FrameLayout) mRoot.findViewById(R.id.cover_sticker_container);
            mControlBoxClose = (ImageView) mRoot.findViewById(R.id.cover_sticker_control_box_close);
            mControlBoxMove = (ImageView) mRoot.findViewById(R.id.cover_sticker_control_box_move);

            mControlBoxClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the outer setSticker so the listener is notified as well.
                    setSticker(null);
                }
            });
            mStickerContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the sticker only reopens the box when it is hidden; it never toggles
                    // it closed.
                    if (mControlBoxClose.getVisibility() != VISIBLE) {
                        showControlBox();
                    }
                }
            });
            // Only the move handle starts a drag; the sticker body just reacts to clicks.
            mControlBoxMove.setOnTouchListener(this);
        }

        public void setStickerView(View stickerView) {
            // Clearing first keeps at most one sticker view in the container.
            mStickerContainer.removeAllViews();
            if (stickerView != null) {
                mStickerContainer.addView(stickerView);
                showControlBox();
            } else {
                hideControlBox();
            }
        }

        public void showControlBox() {
            // With no sticker there is nothing to frame, so the box stays hidden.
            if (mStickerContainer.getChildCount() == 0) return;
            // setX/setY move the view through its translation, so zeroing translation returns the
            // root to its layout position.
            if (mNeedResetTranslate) {
                mNeedResetTranslate = false;
                mRoot.setTranslationX(0);
                mRoot.setTranslationY(0);
            }
            mControlBoxClose.setVisibility(VISIBLE);
            mControlBoxMove.setVisibility(VISIBLE);
            mStickerContainer.setBackgroundResource(R.drawable.cover_sticker_control_box_boder);
        }

        public void hideControlBox() {
            mControlBoxClose.setVisibility(GONE);
            mControlBoxMove.setVisibility(GONE);
            mStickerContainer.setBackgroundColor(Color.TRANSPARENT);

            // Walks down the focused-child chain to the deepest focused view; if it is an
            // EditText, focus is cleared and the soft keyboard is hidden.
            View view = mRoot.getFocusedChild();
            if (view != null) {
                for (View tmp = null; view instanceof ViewGroup; view = tmp) {
                    tmp = ((ViewGroup) view).getFocusedChild();
                    if (tmp == null) break;
                }
          /* cleanup editing view */
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }

        private void updateNeedResetTransFlag() {
            //处于边界时需要重置平移量
            float width = CoverStickerLayer.this.getWidth();
            float height = CoverStickerLayer.this.getHeight();
            // The handle's bounds are converted to layer coordinates by adding the root's position
            // to the handle's position inside it.
            float viewStartX = mControlBoxMove.getX() + mRoot.getX();
            float viewStartY = mControlBoxMove.getY() + mRoot.getY();
            float viewEndX = viewStartX + mControlBoxMove.getWidth();
            float viewEndY = viewStartY + mControlBoxMove.getHeight();
            // E.g. layer width 720 with the handle at x 700 and width 40 gives an end of 740 >
            // 720, so a reset is flagged.
            mNeedResetTranslate = viewStartX < 0 || viewEndX > width || viewStartY < 0 || viewEndY > height;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the handle itself moves, which would
                    // distort view-relative coordinates.
                    mStartX = event.getRawX();
                    mStartY = event.getRawY();
                    mViewStartX = mRoot.getX();
                    mViewStartY = mRoot.getY();
                    // Consuming ACTION_DOWN lets the handle receive the following move and up
                    // events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // New position is the start position plus the pointer delta, e.g. root at 100,
                    // pointer down at 300 and now at 350 gives 150.
                    mRoot.setX(mViewStartX + event.getRawX() - mStartX);
                    mRoot.setY(mViewStartY + event.getRawY() - mStartY);
                    break;
                case MotionEvent.ACTION_UP:
                    //处于边界时需要重置平移量
                    updateNeedResetTransFlag();
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    public CoverStickerLayer(Context context) {
        super(context);
    }

    public CoverStickerLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverStickerLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEventListener(StickerEventListener listener) {
        mEventListener = listener;
    }

    public void setSticker(CoverSticker sticker) {
        // The wrapper inflates into this layer, so it is built only when a sticker is first set.
        if (mWrapper == null) {
            mWrapper = new Wrapper();
        }
        mCurrentStricker = sticker;
        if (sticker != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // getView caches, so reselecting the same sticker reuses its existing view and any
            // text in it.
            mWrapper.setStickerView(sticker.getView(inflater));
        } else {
            mWrapper.setStickerView(null);
            if (mEventListener != null) {
                mEventListener.onStikerCleared();
            }
        }
    }

    public void hideControlBox() {
        if (mWrapper != null) {
            mWrapper.hideControlBox();
        }
    }

    @Override
    public void draw(Canvas canvas, long pos) {
        // Skips when there is no sticker or the layer has not been laid out, which also keeps the
        // width ratio from dividing by zero.
        if (mWrapper == null || mWrapper.mStickerContainer.getChildCount() <= 0 ||
                getWidth() <= 0 || getHeight() <= 0) return;

        canvas.save();
        try {
			/* 画面变换：缩放 */
            float rateX = (float) canvas.getWidth() / (float) getWidth();
            // The same width ratio is used on both axes so proportions are kept, e.g. a 1080-wide
            // canvas over a 540-wide layer scales by 2.0.
            canvas.scale(rateX, rateX);
            // Calls View.draw(Canvas), the single-argument overload, so this is not recursion.
            draw(canvas);
        } finally {
            // Restoring in finally undoes the scale even if drawing throws.
            canvas.restore();
        }
    }

    public String getInfoStr(int key) {
        if (mCurrentStricker != null) {
            return mCurrentStricker.getInfoStr(key);
        }
        // An empty string is returned when no sticker is shown.
        return "";
    }

}
