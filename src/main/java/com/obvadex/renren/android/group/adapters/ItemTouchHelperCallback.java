/*
 * Drives drag reordering of RecyclerView rows through ItemTouchHelper. Only vertical drags are
 * enabled and long-press dragging is off, so drags start only through ItemTouchHelper.startDrag. A
 * move between rows of the same view type, or a swipe, is forwarded by adapter position to an
 * ItemTouchMoveListener. On every selection change updateItemHeight caps tall images in visible
 * rows at 120dp. clearView resets each visible row's size and calls it again with isDwon set,
 * giving images their natural height.
 */
package com.obvadex.renren.android.group.adapters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.DisplayUtil;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Receives moves and removals; it decides whether a move is accepted.
     */
    private ItemTouchMoveListener moveListener;
    /**
     * List whose visible rows are resized by clearView and updateItemHeight; set only in the
     * constructor.
     */
    private RecyclerView recyclerView;
    /**
     * Last canvas, offsets, action state and active flag seen by onChildDraw outside a swipe; they
     * are only stored.
     */
    private Canvas c;
    private float dX;
    private float dY;
    private int actionState;
    private boolean isCurrentlyActive;
    /**
     * False after a selection change and true after clearView; it picks which branch
     * updateItemHeight takes.
     */
    private boolean isDwon;

    public ItemTouchHelperCallback(ItemTouchMoveListener moveListener, RecyclerView recyclerView) {
        this.moveListener = moveListener;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down only; swipe flags of 0 enable no swipe direction.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag begins only when ItemTouchHelper.startDrag is
        // called.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // only items of the same view type swap places
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener's answer is returned to ItemTouchHelper, which treats true as a completed
        // move.
        return moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        moveListener.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            // A row gets a white background while it is dragged or swiped.
            viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.white));
        }

        // The flag is cleared on every selection change, including the return to idle, so the
        // 120dp cap runs each time.
        isDwon=false;
        updateItemHeight();
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The row is painted white again after it is dropped.
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
        super.clearView(recyclerView, viewHolder);
        // reset the size of every visible item after dragging
        for (int j = 0; j < recyclerView.getAdapter().getItemCount(); j++) {
            RecyclerView.ViewHolder viewHolder1 = recyclerView.findViewHolderForAdapterPosition(j);
            if (viewHolder1 != null) {
                RecyclerView.LayoutParams lp1 = (RecyclerView.LayoutParams) viewHolder1.itemView.getLayoutParams();

                lp1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewHolder1.itemView.setLayoutParams(lp1);
            }
        }
        isDwon=true;
        // With isDwon set, the second branch of updateItemHeight gives images back their natural
        // height.
        updateItemHeight();


    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // For example, a 400px wide row swiped 100px gets alpha and scale 0.75, and both reach
            // 0 at a full-width swipe.
            float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setScaleX(alpha);
            viewHolder.itemView.setScaleY(alpha);
        } else {
            // Drag and idle draws store their arguments before the default translation is applied.
            this.c = c;
            this.dX = dX;
            this.dY = dY;
            this.actionState = actionState;
            this.isCurrentlyActive = isCurrentlyActive;
        }
        // super still applies the dX and dY translation for every action state.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public interface ItemTouchMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);

        boolean onItemRemove(int position);
    }

    public interface OnDragListener {

        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Adjusts every visible row; each row must contain the image container, the item layout and
     * the image view, or the casts and calls below fail.
     */
    private void updateItemHeight(){
        if (isDwon==false) {
            // while dragging, images are capped at 120dp
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                if (recyclerView.findViewHolderForAdapterPosition(i) != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    RelativeLayout rlImageLayout = viewHolder.itemView.findViewById(R.id.rl_image_layout);
                    RelativeLayout rl_item_layout = viewHolder.itemView.findViewById(R.id.rl_item_layout);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlImageLayout.getLayoutParams();
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_item_layout.getLayoutParams();
                    // The image container is pinned to its current measured height before the
                    // image and the row change.
                    params.height = rlImageLayout.getMeasuredHeight();
                    rlImageLayout.setLayoutParams(params);

                    ImageView ivImage = viewHolder.itemView.findViewById(R.id.iv_image);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                    // For example, an image laid out taller than 120dp is set to 120dp, along with
                    // its row layout; a shorter image and its row wrap content.
                    if (ivImage.getHeight() > DisplayUtil.dip2px(120)) {
                        layoutParams.height = DisplayUtil.dip2px(120);
                        params1.height = DisplayUtil.dip2px(120);
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    ivImage.setLayoutParams(layoutParams);
                    rl_item_layout.setLayoutParams(params1);
                    rl_item_layout.requestLayout();
                }
            }
        } else {
            // after dragging, images get their natural height back
            for (int j = 0; j < recyclerView.getAdapter().getItemCount(); j++) {
                if (recyclerView.findViewHolderForAdapterPosition(j) != null) {

                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(j);
                    RelativeLayout rlImageLayout = viewHolder.itemView.findViewById(R.id.rl_image_layout);
                    RelativeLayout rl_item_layout = viewHolder.itemView.findViewById(R.id.rl_item_layout);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlImageLayout.getLayoutParams();
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_item_layout.getLayoutParams();
                    // The container is pinned to its measured height as in the first branch, then
                    // the image and row both wrap content whatever their size.
                    params.height = rlImageLayout.getMeasuredHeight();
                    rlImageLayout.setLayoutParams(params);

                    ImageView ivImage = viewHolder.itemView.findViewById(R.id.iv_image);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ivImage.setLayoutParams(layoutParams);
                    rl_item_layout.setLayoutParams(params1);
                    rl_item_layout.requestLayout();
                }
            }
        }
    }
}
