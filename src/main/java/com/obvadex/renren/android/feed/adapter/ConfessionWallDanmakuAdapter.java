/*
 * Shows danmaku bubbles in a list that appears endless, cycling through a fixed list of beans.
 * getItemCount reports a huge count whenever data exists, and onBindViewHolder maps each adapter
 * position back onto the real list with a modulo, so rows repeat in order. Each bubble's
 * background depends on the bean's first-add flag, and a tap flips the bean's like flag in place.
 * Because several positions share one bean, later binds of that bean at any position show the same
 * like state.
 */
package com.obvadex.renren.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.DanmakuBean;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

/**
 * Des 表白墙弹幕列表适配器，数据循环展示
 */

public class ConfessionWallDanmakuAdapter extends RecyclerView.Adapter<ConfessionWallDanmakuAdapter.ViewHolder> {

    private Context mContext;

    private List<DanmakuBean> danmaKuBeans;

    public ConfessionWallDanmakuAdapter(Context mContext, List<DanmakuBean> danmaKuBeans) {
        this.mContext = mContext;
        this.danmaKuBeans = danmaKuBeans;
    }

    @Override
    public ConfessionWallDanmakuAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
        final DanmakuBean danmaKuBean = danmaKuBeans.get(position);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_confession_wall_danmaku_layout, viewGroup, false);
        return new ConfessionWallDanmakuAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The modulo wraps any position onto the real list, e.g. with 3 beans position 7 gives 7 %
        // 3 = 1, the second bean. The list must be non-empty here, which getItemCount guarantees
        // by returning 0 for an empty list.
        final DanmakuBean danmaKuBean = danmaKuBeans.get(position % danmaKuBeans.size());
        if(danmaKuBean.isFirstAdd){
            viewHolder.tvMessage.setBackgroundResource(R.drawable.shape_confession_wall_fast_add_danmaku_bg);
        }else{
            viewHolder.tvMessage.setBackgroundResource(R.drawable.shape_confession_wall_danmaku_bg);
        }

        viewHolder.ivLikeIcon.setVisibility(danmaKuBean.isLike ? View.VISIBLE : View.GONE);
        viewHolder.tvMessage.setText(danmaKuBean.message);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutates the shared bean instead of the row, so the toggled state survives
                // recycling and also shows wherever the same bean is bound again.
                danmaKuBean.isLike = !danmaKuBean.isLike;
                viewHolder.ivLikeIcon.setVisibility(danmaKuBean.isLike ? View.VISIBLE : View.GONE);
                Methods.showToast(danmaKuBean.message, false);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the list scroll as if endless, and onBindViewHolder folds
        // positions back with the modulo. A null or empty list yields 0, so no bind ever divides
        // by a size of zero.
        return ListUtils.isEmpty(danmaKuBeans) ? 0 : Integer.MAX_VALUE;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivLikeIcon;
        private TextView tvMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_danmaku_content);
            ivLikeIcon = (ImageView) itemView.findViewById(R.id.iv_danmaku_like);
        }
    }
}
