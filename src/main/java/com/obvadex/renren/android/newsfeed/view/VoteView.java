/*
 * Shows a vertical list of vote options, with each option drawn as a VoteProgressBar in a
 * RecyclerView that fills this frame. The view and its adapter share one list. setOptionItems
 * rewrites that list in place and then notifies the adapter, so the adapter always reads the
 * current options and is never replaced.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.feed.bean.VoteEntity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class VoteView extends FrameLayout {
    /**
     * This list is handed by reference to the adapter. Being final keeps that reference fixed, so
     * every update has to mutate the list in place.
     */
    private final List<VoteEntity.VoteItemInfo> optionItems = new ArrayList<>();
    private OptionAdapter mAdapter;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        if(!ListUtils.isEmpty(optionItems)){
            // The stored list is replaced only when the sizes differ or some incoming item is not
            // already held, as judged by VoteItemInfo equality. Order is not compared, so the same
            // items arriving in a new order keep the old order.
            if(this.optionItems .size() != optionItems.size() || !this.optionItems.containsAll(optionItems)){
                this.optionItems.clear();
                this.optionItems.addAll(optionItems);
            }
        }else{
            // Empty input clears every row.
            this.optionItems.clear();
        }
        // The adapter is notified on every call, even when the list was kept, so rows rebind and
        // show changed fields of the same item objects.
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
            layoutParams.topMargin = Methods.computePixelsWithDensity(5);
            frameLayout.addView(progressBar, layoutParams);
            // The bar is stored as the row's tag because the ViewHolder constructor reads it back
            // from there. The tag must be set before the holder is built.
            frameLayout.setTag(progressBar);
            return new ViewHolder(frameLayout);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions 1, 2 and 3 each get their own color. Position 0 and every position from 4
            // up share the default, so a fifth option (position 4) has the same color as the
            // first.
            int progressColor = Color.parseColor("#FFC370");
            if (position == 1) {
                progressColor = Color.parseColor("#FF648F");
            } else if (position == 2) {
                progressColor = Color.parseColor("#4883E1");
            } else if (position == 3) {
                progressColor = Color.parseColor("#48E198");
            }
            holder.progressBar.setReachedBarColor(progressColor);
            holder.progressBar.setVoteOptionItem(optionItems.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return optionItems == null ? 0 : optionItems.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private VoteProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);
                progressBar = (VoteProgressBar) itemView.getTag();
            }
        }
    }
}
