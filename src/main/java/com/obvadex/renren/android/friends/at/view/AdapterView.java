package com.obvadex.renren.android.friends.at.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Adapter view base of the horizontal list: its item click and long-click listeners take this
 * AdapterView as the parent. The platform's listeners still work, as this extends the platform class.
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

    /** Also a platform listener, so this one is picked for a null argument. */
    public interface OnItemClickListener extends android.widget.AdapterView.OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        @Override
        default void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            onItemClick((AdapterView<?>) parent, view, position, id);
        }
    }

    /** Also a platform listener, so this one is picked for a null argument. */
    public interface OnItemLongClickListener extends android.widget.AdapterView.OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);

        @Override
        default boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            return onItemLongClick((AdapterView<?>) parent, view, position, id);
        }
    }

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (!isLongClickable()) {
            setLongClickable(true);
        }
        mItemLongClickListener = listener;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = false;
        if (mItemClickListener != null) {
            playSoundEffect(android.view.SoundEffectConstants.CLICK);
            mItemClickListener.onItemClick(this, view, position, id);
            handled = true;
        }
        return super.performItemClick(view, position, id) || handled;
    }

    /** Runs the long-click listeners for the item; true when one of them consumed it. */
    protected boolean performItemLongClick(View view, int position, long id) {
        boolean handled = false;
        if (mItemLongClickListener != null) {
            handled = mItemLongClickListener.onItemLongClick(this, view, position, id);
        }
        android.widget.AdapterView.OnItemLongClickListener platform = getOnItemLongClickListener();
        if (!handled && platform != null) {
            handled = platform.onItemLongClick(this, view, position, id);
        }
        return handled;
    }

    /** Shows the empty view (if any) instead of this view while the adapter has no items. */
    protected void updateEmptyView() {
        View empty = getEmptyView();
        Adapter adapter = getAdapter();
        boolean isEmpty = adapter == null || adapter.isEmpty();
        if (empty != null) {
            empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        updateEmptyView();
    }
}
