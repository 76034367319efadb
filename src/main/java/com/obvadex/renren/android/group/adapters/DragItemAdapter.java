package com.obvadex.renren.android.group.adapters;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.group.views.DragListView;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of a {@link DragListView}: holds the items in list order, each with a stable id from
 * {@link #getUniqueItemId}, and moves an item when the list is dragged.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mItemList;
    private DragListView mDragListView;

    public DragItemAdapter() {
        setHasStableIds(true);
    }

    /** The id that stays with the item at this position while it moves. */
    public abstract long getUniqueItemId(int position);

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public void addItem(T item) {
        addItem(getItemCount(), item);
    }

    public void addItem(int position, T item) {
        mItemList.add(position, item);
        notifyItemInserted(position);
    }

    public T removeItem(int position) {
        T item = mItemList.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /** Moves the item at fromPosition to toPosition, shifting the items between. */
    public void changeItemPosition(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            Collections.rotate(mItemList.subList(fromPosition, toPosition + 1), -1);
        } else {
            Collections.rotate(mItemList.subList(toPosition, fromPosition + 1), 1);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public long getItemId(int position) {
        return getUniqueItemId(position);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.mDragListView = mDragListView;
    }

    public void setDragListView(DragListView dragListView) {
        mDragListView = dragListView;
    }

    /**
     * Row of a {@link DragListView}. A drag starts from the view with the grab handle id: on a long
     * press when dragOnLongPress, else as soon as the handle is touched. The row is told through
     * {@link #notifyData(boolean)} (true) before it moves.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public View mGrabView;
        DragListView mDragListView;

        public ViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
            mGrabView = itemView.findViewById(handleResId);
            if (mGrabView == null) {
                mGrabView = itemView;
            }
            if (dragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDrag();
                        return true;
                    }
                });
            } else {
                mGrabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            startDrag();
                            return true;
                        }
                        return false;
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            if (itemView != mGrabView) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return onItemLongClicked(view);
                    }
                });
            }
        }

        private void startDrag() {
            if (mDragListView != null) {
                notifyData(true);
                mDragListView.startDrag(this);
            }
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }

        /** Called as a drag of this row begins (true). */
        public void notifyData(boolean isZoom) {
        }
    }
}
