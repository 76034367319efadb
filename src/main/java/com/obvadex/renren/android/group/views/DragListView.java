/*
 * Wraps a RecyclerView, laid out as a vertical list unless another layout manager is set, together
 * with an ItemTouchHelper whose long-press drag is off, so a drag starts only when startDrag is
 * called. startDrag records the start position and tells the DragListListener. Each step of the
 * drag goes to the DragItemAdapter's changeItemPosition, and when the helper lets go of the row,
 * clearView reports the start and end positions. setAdapter has to run before any drag, since
 * onMove uses the adapter. The TouchListener hears every up event dispatched to this view.
 */
package com.obvadex.renren.android.group.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.group.adapters.DragItemAdapter;

/**
 * Vertical list whose rows are reordered by dragging them (see {@link DragItemAdapter}). Tells a
 * {@link DragListListener} where a drag started and ended, and a {@link TouchListener} when a
 * touch on the list ends.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    /**
     * Empty callbacks, so a listener can override just the one it needs.
     */
    public static abstract class DragListListenerAdapter implements DragListListener {
        @Override
        public void onItemDragStarted(int position) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
        }
    }

    public interface TouchListener {
        void actionUp();
    }

    private RecyclerView mRecyclerView;
    private DragItemAdapter mAdapter;
    private DragListListener mDragListListener;
    private TouchListener mTouchListener;
    private final ItemTouchHelper mTouchHelper;
    /**
     * NO_POSITION while no drag begun by startDrag is under way; clearView reads it and resets it.
     */
    private int mDragStartPosition = RecyclerView.NO_POSITION;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                mAdapter.changeItemPosition(source.getAdapterPosition(), target.getAdapterPosition());
                // Always true, so the helper counts every step as a move and continues from the
                // target position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The super call resets the dragged row's drawing state.
                super.clearView(recyclerView, viewHolder);
                int from = mDragStartPosition;
                // Reset before calling out, so each drag is reported once: a drag started at 2 and
                // dropped at 5 gives onItemDragEnded(2, 5), and a later clearView without
                // startDrag reports nothing.
                mDragStartPosition = RecyclerView.NO_POSITION;
                if (from != RecyclerView.NO_POSITION && mDragListListener != null) {
                    mDragListListener.onItemDragEnded(from, viewHolder.getAdapterPosition());
                }
            }
        });
        mTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        mRecyclerView.setLayoutManager(layout);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        mAdapter = adapter;
        // The adapter gets its back reference before RecyclerView attaches it.
        adapter.setDragListView(this);
        // True tells RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes need not remeasure it.
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    /** Starts dragging the row of this holder. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        // Taken before the helper starts; if it is NO_POSITION, clearView reports no end.
        mDragStartPosition = holder.getAdapterPosition();
        if (mDragListListener != null) {
            mDragListListener.onItemDragStarted(mDragStartPosition);
        }
        mTouchHelper.startDrag(holder);
    }

    /** Scrolls smoothly until the row at this position is in view. */
    public void smoothMoveToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || position < 0) {
            return;
        }
        // Scrolls through the current layout manager, so one set with setLayoutManager is used.
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext());
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so the list and its rows see the up event before the listener. actionUp
        // is called whether or not any view handled it.
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mTouchListener != null) {
            mTouchListener.actionUp();
        }
        return handled;
    }
}
