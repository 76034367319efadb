/*
 * Fills each card row with the card title, the publisher's avatar cropped to a circle and the card
 * image with rounded corners, and forwards row taps to the shared item listener. In network mode
 * Glide loads each image from its URL and stores the finished bitmap in LocalCacheUtils under that
 * URL. With network mode off, rows are drawn from that cache instead, so they rely on bitmaps
 * cached earlier. The holder's boundBean tracks which item a recycled row currently shows, so late
 * image loads do not land on the wrong row.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.profile.personal.bean.CardListBean;
import com.obvadex.renren.android.profile.personal.util.LocalCacheUtils;

/**
 * 卡包列表适配器
 */
public class CardPackageAdapter extends BaseRecycleViewAdapter<CardListBean.DataBean, CardPackageAdapter.CardPackageViewHolder> {

    private Context context;

    /**
     * Defaults to network loading; setIntenetRequst(false) makes later binds read from the local
     * cache.
     */
    private boolean isIntenetRequst = true;

    public void setIntenetRequst(boolean isIntenetRequst) {
        this.isIntenetRequst = isIntenetRequst;
    }

    public CardPackageAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_card_layout;
    }

    @Override
    public void onBindViewHolder(CardPackageViewHolder holder, int position) {
        holder.setData2View(position);
    }

    @Override
    public CardPackageViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new CardPackageViewHolder(view);
    }

    public class CardPackageViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_card_head)
        ImageView ivCardHead;
        @BindView(R.id.tv_card_title)
        TextView tvCardTitle;
        @BindView(R.id.iv_card_icon)
        RoundedImageView ivCardIcon;
        @BindView(R.id.ll_item_layout)
        LinearLayout llItemLayout;

        /**
         * Item last bound to this holder, compared in the Glide callbacks.
         */
        private CardListBean.DataBean boundBean;

        public CardPackageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            CardListBean.DataBean dataBean = getItem(position);
            // Recorded before the loads start so a callback can tell whether the row has since
            // been rebound.
            boundBean = dataBean;
            tvCardTitle.setText(StringUtils.instance().formartEmptyString(dataBean.title));
            if (isIntenetRequst) {
                Glide.with(context).asBitmap().load(dataBean.publisher_head_url).apply(new RequestOptions().circleCrop()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LocalCacheUtils.getInstance().setBitmapToLocal(dataBean.publisher_head_url, resource);
                        // A recycled holder may now show another item; the bitmap is cached either
                        // way but set only when the row still shows this item.
                        if (boundBean == dataBean) {
                            ivCardHead.setImageBitmap(resource);
                        }
                    }
                });

                // RoundedCorners(20) rounds with a 20-pixel radius, and the bitmap cached in the
                // callback is the transformed one.
                Glide.with(context).asBitmap().load(dataBean.img_url).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        LocalCacheUtils.getInstance().setBitmapToLocal(dataBean.img_url, resource);
                        if (boundBean == dataBean) {
                            ivCardIcon.setImageBitmap(resource);
                        }
                    }
                });
            } else {
                // Cached bitmaps were saved after their transforms; the avatar still goes through
                // Glide to circle-crop, while the icon bitmap is set directly.
                Glide.with(context).load(LocalCacheUtils.getInstance().getBitmapFromLocal(dataBean.publisher_head_url)).apply(new RequestOptions().circleCrop()).into(ivCardHead);
                ivCardIcon.setImageBitmap(LocalCacheUtils.getInstance().getBitmapFromLocal(dataBean.img_url));
            }


            // The listener captures this bind's item and position and reports click type 0.
            llItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(dataBean, position, 0);
                    }
                }
            });
        }

    }
}
