/*
 * Binds one page's list of secret gifts to grid cells of a fixed height. Each cell shows the gift
 * name, a square photo sized from the cell height and a corner badge chosen by priority. Below
 * that it shows either a two-style remaining-coupon label or a price label sized to its text plus
 * a unit icon. Dividers are switched by position, so the last column hides its right line and
 * cells from index 4 on hide their bottom line. Cells are recycled through ViewHolder tags, so
 * each branch sets visibility explicitly rather than relying on a fresh layout.
 */
package com.obvadex.renren.android.gift.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gift.model.SecretGift;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.IconImageView;

import java.util.List;

/**
 * Description： 显示礼物的 Adapter
 */

public class SecterGiftGridAdapter extends BaseAdapter {

    /**
     * Not copied: getCount and getItem read the list passed in directly.
     */
    private List<SecretGift> secretGifts;
    private LayoutInflater inflater;
    private Context context;

    private int itemHeight;
    private int photoWidth;

    private LoadOptions photoOptions;

    public SecterGiftGridAdapter(Context context, List<SecretGift> secretGifts, int itemHeight){
        this.context = context;
        this.secretGifts = secretGifts;
        inflater = LayoutInflater.from(context);

        this.itemHeight = itemHeight;

        photoOptions = new LoadOptions();
        // The photo side is 10/21 of the cell height in integer arithmetic, so a 210 px cell gives
        // a 100 px photo. The loader is asked for the same square size.
        photoWidth = itemHeight * 10 / 21;
        photoOptions.setSize(photoWidth, photoWidth);

    }

    @Override
    public int getCount() {
        return secretGifts.size();
    }

    @Override
    public Object getItem(int i) {
        return secretGifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SecretGift gift = (SecretGift)getItem(i);
        ViewHolder holder = null;

        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_secret_gift_vp_grid_item, null);
            
            holder.costTv = (TextView) view.findViewById(R.id.fragment_secret_gift_vp_grid_item_cost_tv);
            holder.nameTv = (TextView) view.findViewById(R.id.fragment_secret_gift_vp_grid_item_name_tv);
            holder.photoIv = (AutoAttachRecyclingImageView) view.findViewById(R.id.fragment_secret_gift_vp_grid_item_iv);
            holder.vipFlagIv = (IconImageView) view.findViewById(R.id.fragment_secret_gift_vp_grid_item_vip_iv);
            holder.rightDivider = view.findViewById(R.id.fragment_secret_gift_vp_grid_item_right_divider);
            holder.bottomDivider = view.findViewById(R.id.fragment_secret_gift_vp_grid_item_bottom_divider);

            holder.couponsLayout = (RelativeLayout) view.findViewById(R.id.fragment_secret_gift_vp_grid_item_coupons_layout);
            holder.couponsTv = (TextView) view.findViewById(R.id.fragment_secret_gift_vp_grid_item_coupons_tv);

            // Inflating with a null parent leaves the root without layout params, so new
            // AbsListView params are used. If params already exist they are reused, and the height
            // is overwritten either way.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            if(view.getLayoutParams() != null){

                params = (AbsListView.LayoutParams) view.getLayoutParams();

            }

            params.height = itemHeight;

            view.setLayoutParams(params);

            //配图

            holder.photoIv.getLayoutParams().width = photoWidth;
            // The photo view is made square at photoWidth, matching the size requested from the
            // loader in photoOptions.
            holder.photoIv.getLayoutParams().height = photoWidth;

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        //VIP专属做个判断按需显示
        if(gift.isVipGift == 1) {
            // A VIP gift always gets the VIP badge, whatever its other flags are.
            holder.vipFlagIv.setVisibility(View.VISIBLE);
            holder.vipFlagIv.setImageResource(R.drawable.live_gift_item_vipgift);
        }else{

            // For a non-VIP gift the badge goes by priority: its own icon URL, then limitType 2,
            // then isNewGift 1. Otherwise INVISIBLE keeps the badge's space so the cell layout
            // does not shift.
            if(!TextUtils.isEmpty(gift.giftIcon)){
                holder.vipFlagIv.setVisibility(View.VISIBLE);
                holder.vipFlagIv.loadImage(gift.giftIcon);
            }else if(gift.limitType==2) {
                holder.vipFlagIv.setVisibility(View.VISIBLE);
                holder.vipFlagIv.setImageResource(R.drawable.live_gift_ic_xianshi);
            }else if(gift.isNewGift==1){
                holder.vipFlagIv.setVisibility(View.VISIBLE);
                holder.vipFlagIv.setImageResource(R.drawable.live_giftmall_item_new);
            }else {
                holder.vipFlagIv.setVisibility(View.INVISIBLE);
            }
        }

        //优惠卷的显示
        if(gift.giftTicketNum>0)
        {
            // With any coupons left, the price label is removed with GONE and the coupon label is
            // shown instead.
            holder.couponsLayout.setVisibility(View.VISIBLE);
            holder.costTv.setVisibility(View.GONE);

            // The count passes through Methods.getFreeGiftCount before it is put into the resource
            // string.
            String coupons = context.getResources().getString(R.string.live_giftmanager_remain,
                    Methods.getFreeGiftCount(gift.giftTicketNum));

            SpannableString spString = new SpannableString(coupons);
            // The first two characters get style1 and the rest get style2. This requires the
            // formatted string to have at least two characters, because setSpan rejects ranges
            // past the end.
            spString.setSpan(new TextAppearanceSpan(context, R.style.live_giftmall_product_coupons_style1),0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spString.setSpan(new TextAppearanceSpan(context, R.style.live_giftmall_product_coupons_style2),2,coupons.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.couponsTv.setText(spString, TextView.BufferType.SPANNABLE);
        }//金币的显示
        else{
            holder.couponsLayout.setVisibility(View.GONE);
            holder.costTv.setVisibility(View.VISIBLE);
            // The unit icon is drawn on the right of the price text.
            Drawable drawable= ContextCompat.getDrawable(context,R.drawable.live_gift_item_tinyunit);
            holder.costTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            // The cast assumes the price label's parent is a LinearLayout.
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.costTv.getLayoutParams();

            Paint pFont = new Paint();
            pFont.setTextSize(holder.costTv.getTextSize());
            holder.costTv.setGravity(Gravity.CENTER_VERTICAL);
            //相当于自己设置下控件的width
            params1.width = (int) (pFont.measureText(gift.price+"")+ holder.costTv.getCompoundDrawablePadding()+context.getResources().getDrawable(R.drawable.live_gift_item_tinyunit).getMinimumWidth())+10;
            holder.costTv.setLayoutParams(params1);
            holder.costTv.setText(gift.price + "");
        }

        holder.nameTv.setText(gift.giftName);
        // tinyUrl is preferred, and picUrl is used when tinyUrl is empty.
        holder.photoIv.loadImage(TextUtils.isEmpty(gift.tinyUrl) ? gift.picUrl : gift.tinyUrl, photoOptions, null);

        // Dividers are reapplied on every bind because a recycled cell keeps the visibility set
        // for its old position.
        handleDividers(i, holder);

        return view;
    }

    /**
     * i % 4 == 3 marks the last column (indexes 3 and 7), whose right divider is hidden. Indexes 4
     * and up form the second row of an eight-cell page, whose bottom divider is hidden. For
     * example, index 6 keeps its right divider and hides its bottom one.
     */
    public static void handleDividers(int i, ViewHolder holder){

        if(i % 4 == 3){
            holder.rightDivider.setVisibility(View.INVISIBLE);
        }else {
            holder.rightDivider.setVisibility(View.VISIBLE);
        }

        if(i >= 4){
            holder.bottomDivider.setVisibility(View.INVISIBLE);
        }else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both dividers of a cell, whatever its position.
     */
    public static void hideDividers(ViewHolder holder){
        holder.rightDivider.setVisibility(View.INVISIBLE);
        holder.bottomDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * A non-static inner class, so creating one needs an adapter instance. Its fields cache the
     * child views found once per inflated cell.
     */
    public class ViewHolder{

        public View contentView;
        public TextView nameTv;
        public TextView costTv;
        public AutoAttachRecyclingImageView photoIv;
        public IconImageView vipFlagIv;
        public View rightDivider;
        public View bottomDivider;

        public RelativeLayout couponsLayout;
        public TextView couponsTv;
    }

}
