/*
 * Renders gift cells from a caller-owned list of LiveGift objects, showing a price or free label,
 * a count badge and, in live mode, a love or new marker beside the name. The constructor registers
 * a broadcast receiver on the given context. UPDATE_FREE_GIFT_COUNT broadcasts carry an updateData
 * code that either changes one gift's count through updateGiftList or unregisters the receiver.
 * updateGiftList and updateStarTimeDown change the shared list in place, then post
 * notifyDataSetChanged to the application handler, so getView reads the new values on the next
 * redraw. Divider visibility is worked out from the position as if each row holds four cells.
 */
package com.obvadex.renren.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftAdapter extends BaseAdapter {

    /**
     * These are the values for the from argument, and only FOR_LIVE changes rendering, by adding
     * the name markers.
     */
    public static final int FOR_UGC = 1;
    public static final int FOR_LIVE = 2;
    private List<LiveGift> liveGiftList = new ArrayList<LiveGift>();
    private LayoutInflater inflater;
    private LoadOptions giftOptions;
    private Context context;
    private LinearLayout.LayoutParams photoParams;
    /**
     * Action the receiver listens for. The int extra updateData picks the step: 1 sets the
     * free-gift count, 2 unregisters, 3 sets one gift's ticket count, 5 sets the VIP star gift
     * count, and any other value is ignored.
     */
    public static String UPDATE_FREE_GIFT_COUNT = "com.meltavex.android.live.update.free.gift.count";
    private int from;

    BroadcastReceiver updateFreeGift = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UPDATE_FREE_GIFT_COUNT)) {
                if (intent.getIntExtra("updateData", 0) == 1) {//更新免费礼物的数量
                    int count = intent.getIntExtra("freeGiftCount", 0);
                    // giftId 0 makes updateGiftList update the first gift of the free type.
                    updateGiftList(0, count);
                } else if (intent.getIntExtra("updateData", 0) == 2) {//解绑广播
                    if (context != null && updateFreeGift != null) {
                        // Uses the context passed to onReceive rather than the adapter's field;
                        // nulling the field makes the guard above skip any second unregister.
                        context.unregisterReceiver(updateFreeGift);
                        updateFreeGift = null;
                    }
                } else if (intent.getIntExtra("updateData", 0) == 3) {//更新礼券数量通知
                    // A missing giftId extra defaults to 0, which updateGiftList handles as the
                    // free-gift case rather than as a specific gift.
                    int giftId = intent.getIntExtra("giftId", 0);
                    int giftTicketNum = intent.getIntExtra("giftTicketNum", 0);
                    updateGiftList(giftId, giftTicketNum);
                } else if (intent.getIntExtra("updateData", 0) == 5) {  //更新VIP星礼物数量
                    int count = intent.getIntExtra("freeGiftCount", 0);
                    // -1 selects the VIP star branch of updateGiftList.
                    updateGiftList(-1, count);
                }
            }
        }
    };

    public LiveGiftAdapter(Context context, List<LiveGift> liveGiftList, int size, int from) {
        this.context = context;
        // Keeps the caller's list by reference, replacing the empty default, so count updates made
        // here change the caller's LiveGift objects too.
        this.liveGiftList = liveGiftList;
        inflater = LayoutInflater.from(context);
        giftOptions = new LoadOptions();
        giftOptions.setSize(size, size);
        photoParams = new LinearLayout.LayoutParams(size, size);
        this.from = from;
        // This registration lasts until an updateData 2 broadcast arrives, which is the only place
        // that unregisters it.
        context.registerReceiver(updateFreeGift, new IntentFilter(UPDATE_FREE_GIFT_COUNT));
    }


    @Override
    public int getCount() {
        return liveGiftList.size();
    }

    @Override
    public Object getItem(int position) {
        return liveGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order, not gifts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveProductViewHolder holder;
        LiveGift gift = (LiveGift) getItem(position);
        // New cells inflate the layout once and cache their child views in a holder on the tag;
        // recycled cells reuse that holder.
        if (convertView == null) {
            holder = new LiveProductViewHolder();
            convertView = inflater.inflate(R.layout.live_giftmanager_item, null);
            holder.liveProductItemProductcost = (TextView) convertView.findViewById(R.id.live_product_item_productcost);
            holder.liveProductItemProductname = (TextView) convertView.findViewById(R.id.live_product_item_productname);
            holder.liveProductItemTinyphoto = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.live_product_item_tinyphoto);
            holder.liveProductFreeGiftCount = (TextView) convertView.findViewById(R.id.live_free_gift_count);
            holder.bottomRightDivider = convertView.findViewById(R.id.live_giftmall_item_right_bottom_divider);
            holder.bottomDivider = convertView.findViewById(R.id.live_giftmall_item_bottom_divider);
            convertView.setTag(holder);
        } else {
            holder = (LiveProductViewHolder) convertView.getTag();
        }
        // Each branch sets color, gravity and compound drawables explicitly, because a recycled
        // cell still carries the previous gift's settings.
        if (gift.type == LiveGift.FREE_GIFT_TYPE || gift.type == LiveGift.VIP_STAR_GIFT_TYPE) {
            holder.liveProductItemProductcost.setTextColor(context.getResources().getColor(R.color.gold_60));
            holder.liveProductItemProductcost.setText(R.string.gift_mall_for_free);
            holder.liveProductItemProductcost.setGravity(Gravity.CENTER);
            holder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.liveProductItemProductcost.getLayoutParams();
            Paint paint = new Paint();
            paint.setTextSize(holder.liveProductItemProductcost.getTextSize());
            holder.liveProductItemProductcost.setTextColor(context.getResources().getColor(R.color.white));
            holder.liveProductItemProductcost.setGravity(Gravity.CENTER_VERTICAL);
            holder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(context, R.drawable.live_gift_item_tinyunit), null);
            // The cell width is the measured price text plus the drawable padding plus the unit
            // icon's minimum width, then 5 more; e.g. 30 + 4 + 20 gives 54, set as 59.
            int length = (int) (paint.measureText(gift.price + "") + holder.liveProductItemProductcost.getCompoundDrawablePadding()
                    + context.getResources().getDrawable(R.drawable.live_gift_item_tinyunit).getMinimumWidth());
            layoutParams.width = length + (5);
            holder.liveProductItemProductcost.setLayoutParams(layoutParams);
            holder.liveProductItemProductcost.setText("" + gift.price);
        }
        // The love marker wins over the new marker, and a null drawable clears any marker left by
        // a recycled cell.
        if (from == FOR_LIVE) {
            Drawable drawable = null;
            if (gift.isPlayerLover == 1) {
                drawable = ContextCompat.getDrawable(context, R.drawable.live_gift_item_love);
            } else if (gift.isNewGift == 1) {
                drawable = ContextCompat.getDrawable(context, R.drawable.live_giftmall_item_new);
            }
            holder.liveProductItemProductname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            holder.liveProductItemProductname.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if (gift.type == LiveGift.FREE_GIFT_TYPE || gift.type == LiveGift.VIP_STAR_GIFT_TYPE) {
            holder.liveProductFreeGiftCount.setText(Methods.getFreeGiftCount(gift.freeGiftCount));
            holder.liveProductFreeGiftCount.setVisibility(View.VISIBLE);
            holder.liveProductFreeGiftCount.setBackgroundResource(R.drawable.live_room_game_join_button_bg);
            holder.liveProductFreeGiftCount.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            // The badge is hidden first and shown again only for a positive ticket count, so a
            // recycled cell never keeps an old badge visible.
            holder.liveProductFreeGiftCount.setVisibility(View.GONE);
            holder.liveProductFreeGiftCount.setBackgroundResource(R.drawable.live_liqian_icon_bg);
            if (gift.giftTicketNum > 0) {
                holder.liveProductFreeGiftCount.setVisibility(View.VISIBLE);
                holder.liveProductFreeGiftCount.setText("礼券*" + Methods.getCommentCount(gift.giftTicketNum));
                holder.liveProductFreeGiftCount.setTextColor(context.getResources().getColor(R.color.live_video_feed_live_yellow));
            }
        }
        holder.liveProductItemProductname.setText(gift.giftName);
        if (photoParams != null) {
            holder.liveProductItemTinyphoto.setLayoutParams(photoParams);
        }
        holder.liveProductItemTinyphoto.loadImage(gift.tinyUrl, giftOptions, null);
        handleDividers(position, holder);
        return convertView;
    }


    /**
     * The right divider hides in the last column (position % 4 == 3), and the bottom divider shows
     * only for positions 0 to 3. E.g. position 7 hides both, while position 2 shows both.
     */
    private void handleDividers(int position, LiveProductViewHolder holder) {
        if (position % 4 == 3) {
            holder.bottomRightDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomRightDivider.setVisibility(View.VISIBLE);
        }
        if (position >= 4) {
            holder.bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A positive giftId sets that gift's ticket count; 0 sets freeGiftCount on the first free-type
     * gift; a negative id sets it on the first VIP star gift. Only the first match changes, and a
     * missing match changes nothing but still triggers a redraw.
     */
    public void updateGiftList(int giftId, int giftTicketNum) {
        if (giftId > 0) {
            for (LiveGift liveGift1 : liveGiftList) {
                if (liveGift1.giftId == giftId) {
                    liveGift1.giftTicketNum = giftTicketNum;
                    break;
                }
            }
        } else if (giftId == 0) {
            for (LiveGift liveGift1 : liveGiftList) {
                if (liveGift1.type == LiveGift.FREE_GIFT_TYPE) {
                    liveGift1.freeGiftCount = giftTicketNum;
                    break;
                }
            }
        } else {
            for (LiveGift liveGift1 : liveGiftList) {
                if (liveGift1.type == LiveGift.VIP_STAR_GIFT_TYPE) {
                    liveGift1.freeGiftCount = giftTicketNum;
                    break;
                }
            }
        }
        // The refresh is posted rather than called inline, because this method is also reached
        // from the broadcast receiver.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Stores the countdown on the first gift of the free type only, then posts a redraw the same
     * way updateGiftList does.
     */
    public void updateStarTimeDown(int downTime) {
        for (LiveGift liveGift1 : liveGiftList) {
            if (liveGift1.type == LiveGift.FREE_GIFT_TYPE) {
                liveGift1.downTime = downTime;
                break;
            }
        }
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches one cell's child views so getView need not look them up again on reuse.
     */
    public class LiveProductViewHolder {
        public View contentView;
        public TextView liveProductItemProductcost;
        public TextView liveProductItemProductname;
        public AutoAttachRecyclingImageView liveProductItemTinyphoto;
        public TextView liveProductFreeGiftCount;
        public View bottomRightDivider;
        public View bottomDivider;
    }
}
