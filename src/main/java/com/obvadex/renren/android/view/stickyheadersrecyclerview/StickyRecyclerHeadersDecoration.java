/*
 * Reserves room above the first item of each header group and draws the group headers over the
 * list. getItemOffsets pushes such an item down by its header's height, and onDrawOver then paints
 * the header into that gap, or pins it at the top for the group of the first visible child. Header
 * views are never attached to the RecyclerView: each is created, bound, measured and laid out once
 * per header id, cached in mHeaderViews, and drawn straight onto the canvas. A header is therefore
 * bound from the position that first asked for its id.
 */
package com.obvadex.renren.android.view.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the group headers of a {@link StickyRecyclerHeadersAdapter} in a vertical list: above the
 * first item of each group, and pinned to the top for the group of the first visible item (pushed
 * up by the next group's header).
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    @SuppressWarnings("rawtypes")
    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Header views keyed by header id, each already measured and laid out, so they can be drawn as
     * they are.
     */
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<View>();

    @SuppressWarnings("rawtypes")
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * True only for an in-range position with a non-negative id that differs from the id of the
     * position before it, or is position 0. For ids 5, 5, 7 this gives positions 0 and 2;
     * NO_POSITION (-1) gives false.
     */
    private boolean hasNewHeader(int position) {
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return false;
        }
        long id = mAdapter.getHeaderId(position);
        if (id < 0) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position - 1) != id;
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The width is exactly the list's width and the height is unspecified, so the header
            // keeps its own height. getChildMeasureSpec takes off the padding: a 1080 px list with
            // 16 px on each side gives a MATCH_PARENT header exactly 1048 px wide.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            // It is laid out at the origin because onDrawOver places it with canvas.translate.
            // Without a layout, getHeight would stay 0 and no room would be reserved.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderViews.put(id, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasNewHeader(position)) {
            // The first item of a group is pushed down by the header's height, and onDrawOver
            // draws the header into that gap.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        long previousId = -1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children without an adapter position, such as views being removed, and positions
            // past the item count are skipped.
            if (position == RecyclerView.NO_POSITION || position >= mAdapter.getItemCount()) {
                continue;
            }
            long id = mAdapter.getHeaderId(position);
            // Items without a header, and later items of the group already drawn, are skipped.
            // previousId is still updated.
            if (id < 0 || (i > 0 && id == previousId && !hasNewHeader(position))) {
                previousId = id;
                continue;
            }
            boolean first = i == 0;
            // Below the top child, a header is drawn only where its group starts. The top child
            // always draws its group's header.
            if (!first && !hasNewHeader(position)) {
                previousId = id;
                continue;
            }
            View header = getHeader(parent, position);
            int top = child.getTop() - header.getHeight();
            if (first) {
                // The pinned header stays at the top padding even when its item has scrolled above
                // it: for child top -30, header height 40 and padding 0, top goes from -70 to 0.
                top = Math.max(parent.getPaddingTop(), top);
                // the next group's header pushes this one up
                for (int j = i + 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && hasNewHeader(nextPosition)
                            && mAdapter.getHeaderId(nextPosition) != id) {
                        int nextHeaderTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        // The pinned header sits just above the next group's header. If the next
                        // child's top is 50 and both headers are 40 high, the next header starts
                        // at 10, so this one moves to min(0, -30) = -30.
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            // The header was laid out at (0,0), so it is moved here to the left padding and the
            // computed top.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
            previousId = id;
        }
    }
}
