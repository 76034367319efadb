/*
 * Binds a list of gift entries to rows, each showing a gift image, a "张" count and a background
 * that marks the ticket type. Each row's background and divider are resized from the total list
 * size, so the whole row set switches between a wide and a narrow layout. Rows are recycled
 * through a ViewHolder kept in the view tag. setDataList swaps the backing list and triggers a
 * redraw.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.model.GiftGetPromptInfo;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;

/**
 * 收礼提示礼物列表适配器
 *
 */
public class GiftGetPromptAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Package-visible list. After the constructor it is the caller's own list object; setDataList
     * installs a copy only for non-empty input.
     */
    ArrayList<GiftGetPromptInfo> mGiftList;

    /**
     * Keeps the given list reference as is, without copying, so later changes the caller makes to
     * that list show up here.
     */
    public GiftGetPromptAdapter(Context context, ArrayList<GiftGetPromptInfo> giftList) {
        this.mGiftList = giftList;
        this.mContext = context;
    }

    /**
     * A non-empty list is copied into a new held list. A
     * null or empty list replaces the reference instead, and getCount then reports 0.
     */
    public void setDataList(ArrayList<GiftGetPromptInfo> datalist) {
        if (datalist != null && datalist.size() > 0) {
            this.mGiftList = new ArrayList<GiftGetPromptInfo>(datalist);
        } else {
            this.mGiftList = datalist;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the host view requests no rows.
        return mGiftList == null ? 0 : mGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order, not item identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child lookups are cached in a ViewHolder on the tag. A
        // recycled row takes the cached holder back, so findViewById runs once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.live_get_gift_item, null);
            holder = new ViewHolder();
            holder.imgGift = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_gift);
            holder.txtNum = (TextView) convertView.findViewById(R.id.txt_gift_num);
            holder.viewDiver = convertView.findViewById(R.id.view_diver);
            holder.viewBg = convertView.findViewById(R.id.layout_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //礼物数量大于2且不为4时使用较窄的背景和间距
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(30), LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(85),Methods.computePixelsWithDensity(60));
        // Examples: 1, 2 or 4 gifts keep the 85-by-60 background and 30 divider; 3, 5 or more
        // gifts get a 60-by-60 background and a 10 divider. The params are rebuilt on every bind,
        // so a recycled row always gets the sizing for the current list.
        if (mGiftList.size() > 2 && mGiftList.size() != 4) {
            bgParams= new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(
                    60), Methods.computePixelsWithDensity(60));
            dividerParam = new LinearLayout.LayoutParams(Methods.computePixelsWithDensity(10), LinearLayout.LayoutParams.MATCH_PARENT);
        }

        holder.viewBg.setLayoutParams(bgParams);
        holder.viewDiver.setLayoutParams(dividerParam);
        // Binds the item only when the position lies inside the current list; otherwise the row
        // keeps the sizing set above and its old content.
        if (mGiftList != null && mGiftList.size() > position) {
            setData(holder, mGiftList.get(position));
        }
        return convertView;
    }

    class ViewHolder {

        AutoAttachRecyclingImageView imgGift;
        TextView txtNum;
        View viewDiver;
        View viewBg;
    }

    /**
     * Each branch sets a background, so a recycled row never keeps the last item's highlight.
     * ticketType 1 selects the gift_get_prompt_item_bg drawable, and any other value gets the
     * grid_item_bg color. The count shows with a "张" unit, for example 5 becomes "5张".
     */
    private void setData(ViewHolder holder, GiftGetPromptInfo item) {
        if (holder != null && item != null) {
            holder.imgGift.loadImage(item.url);
            holder.txtNum.setText(item.count + "张");
            if(item.ticketType == 1) {
                holder.viewBg.setBackgroundResource(R.drawable.gift_get_prompt_item_bg);
            } else {
                holder.viewBg.setBackgroundResource(R.color.grid_item_bg);
            }
        }
    }
}
