/*
 * Shows a list of vote options as a vertical RecyclerView, with one VoteProgressBar for each
 * option. The view and its inner adapter share a single list instance: setOptionItems changes that
 * list in place and then tells the adapter to rebind. Each row gets a fill colour based on its
 * position before its item is bound.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.feed.bean.VoteEntity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class VoteView extends FrameLayout {

    /**
     * The adapter holds a reference to this same list, so it must only be changed in place and
     * never reassigned.
     */
    private final List<VoteEntity.VoteItemInfo> optionItems = new ArrayList<>();
    private OptionAdapter mAdapter;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOptions();
    }

    private void initOptions() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        mAdapter = new OptionAdapter(getContext(), optionItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.requestDisallowInterceptTouchEvent(false);
        addView(recyclerView);
    }

    public void setOptionItems(List<VoteEntity.VoteItemInfo> optionItems) {
        if (!ListUtils.isEmpty(optionItems)) {
            // The contents are replaced only when the size differs or a new item is missing, as
            // judged by the items' equals. For example, stored [A, B] given [B, A] stays [A, B].
            if (this.optionItems.size() != optionItems.size() || !this.optionItems.containsAll(optionItems)) {
                this.optionItems.clear();
                this.optionItems.addAll(optionItems);
            }
        } else {
            // A null or empty argument clears every row.
            this.optionItems.clear();
        }
        // The rebind runs even when the list was kept, so each bar reloads its count from its
        // item.
        mAdapter.notifyDataSetChanged();
    }

    private class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
        private Context context;
        private List<VoteEntity.VoteItemInfo> optionItems;

        public OptionAdapter(Context context, List<VoteEntity.VoteItemInfo> optionItems) {
            this.context = context;
            this.optionItems = optionItems;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frameLayout = new FrameLayout(context);
            VoteProgressBar progressBar = new VoteProgressBar(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin keeps the rows apart.
            layoutParams.topMargin = Methods.computePixelsWithDensity(5);
            frameLayout.addView(progressBar, layoutParams);
            // The tag carries the bar so that the ViewHolder can get it back without searching the
            // view tree. It has to be set before the holder is built.
            frameLayout.setTag(progressBar);
            return new ViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions 1, 2 and 3 each get their own colour. Position 0 and any position from 4
            // on share the first colour.
            int selectedColor = Color.parseColor("#FFC370");
            if (position == 1) {
                selectedColor = Color.parseColor("#FF648F");
            } else if (position == 2) {
                selectedColor = Color.parseColor("#4883E1");
            } else if (position == 3) {
                selectedColor = Color.parseColor("#48E198");
            }
            holder.progressBar.setReachedBarColor(selectedColor);
            // The colour is set before the item is bound, and both steps trigger a redraw.
            holder.progressBar.setVoteOptionItem(optionItems.get(position));
        }

        @Override
        public int getItemCount() {
            return optionItems == null ? 0 : optionItems.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private VoteProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);
                // This cast depends on onCreateViewHolder having already stored the bar as the
                // item view's tag.
                this.progressBar = ((VoteProgressBar) itemView.getTag());
            }
        }
    }
}
