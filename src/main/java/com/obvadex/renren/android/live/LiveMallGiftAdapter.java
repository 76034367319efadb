/*
 * Binds a list of LiveGift records to the cells of a gift grid, and chooses for each gift which
 * price, counter, countdown, badge and download indicator its cell shows. The owner fills the list
 * with setDataList. Six broadcast receivers, registered in the constructor, then edit matching
 * gifts in place and queue notifyDataSetChanged so getView redraws the cells. They handle free and
 * VIP star counts, coupon tickets, the lucky-bag, star and treasure-box countdowns, the
 * treasure-box label and the animation-file state. The flags canGetStar and canBuyLuckyBag apply
 * to the whole adapter: receivers write them and getView reads them while binding. Some receivers
 * unregister themselves when they get an end signal, and removeRecivers unregisters whatever is
 * left, so the owner must call it once the adapter is no longer used.
 */
package com.obvadex.renren.android.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.ApngAnimationUtil;
import com.obvadex.renren.android.live.giftanim.allGiftFileController.AutoRotateImageView;
import com.obvadex.renren.android.live.manager.LiveRoomGetFreeTreasureBoxHelp;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.IconImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表的listviewAdapter
 */
public class LiveMallGiftAdapter extends BaseAdapter {
    /**
     * Tag for the Log calls in this adapter; the treasure-box update methods log under their own
     * short tag instead.
     */
    private static final String TAG = LiveMallGiftAdapter.class.getSimpleName();

    /**
     * Action strings the receivers below listen on; a sender must use the matching action and put
     * the extras each receiver reads.
     */
    public static String UPDATE_FREE_GIFT_COUNT = "com.meltavex.android.live.update.free.gift.count";
    public static String UPDATE_LUCKY_BAG_TIME_DOWN = "com.meltavex.android.live.update.lucky_bag_time_down";
    public static String UPDATE_STAR_TIME_DOWN = "com.meltavex.android.live.update.star_time_down";
    /**
     * Side length in pixels of the gift thumbnails, read once when the class loads, from the
     * application context. getDimension returns a float and the cast truncates it, so 52.5 becomes
     * 52. The same value sizes both the image request and the layout params, so the requested
     * bitmap matches the cell.
     */
    public static final int GRIDVIEW_ITEM_PHOTO_WIDTH = (int) RenrenApplication
            .getContext().getResources()
            .getDimension(R.dimen.live_gift_mall_gift_wihe);
    /**
     * The list object belongs to the adapter, but addAll stores the caller's LiveGift references,
     * so any in-place update made here is seen by anyone else holding those same gift objects.
     */
    private List<LiveGift> liveGiftList = new ArrayList<LiveGift>();
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams photoParams;
    private Context context;
    /**
     * Whether the free gift cell may offer star collection. The constructor seeds it from
     * SettingManager, and every star broadcast overwrites it.
     */
    private boolean canGetStar = false;
    private int nextCanGetStarTime = 0;
    private LoadOptions giftOptions;
    /**
     * Purchase flag for the lucky bag, shared by the whole adapter. viewSetForLuckyBag shows a
     * countdown only while this flag is false, and a lucky-bag broadcast without the
     * canBuyLuckyBag extra resets it to true.
     */
    private boolean canBuyLuckyBag = true;
    /**
     * Lucky-bag countdown receiver. It stores downTime on the first lucky gift, or -1 when the
     * extra is absent. On the value -2 it unregisters itself and clears its field, so
     * removeRecivers skips it, because unregistering a receiver twice throws
     * IllegalArgumentException.
     */
    BroadcastReceiver updateLuckyBagTimeDown = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            if (intent.getAction().equals(UPDATE_LUCKY_BAG_TIME_DOWN)) {
                long downTime = intent.getLongExtra("downTime", -1);
                canBuyLuckyBag = intent.getBooleanExtra("canBuyLuckyBag", true);
                // The update runs before the -2 check, so the final -2 is still written to the
                // gift; the gift then shows no countdown, because the value is not above zero.
                updateLuckyBag(downTime);
                if (downTime == -2 && con != null
                        && updateLuckyBagTimeDown != null) {
                    con.unregisterReceiver(updateLuckyBagTimeDown);
                    updateLuckyBagTimeDown = null;
                }
            }
        }
    };

    /**
     * Star countdown receiver. It records canGetStar, nextCanGetStarTime and downTime on the first
     * free gift, and adds get_star_count to that gift's counter when the count is positive. It
     * unregisters itself on downTime -2 only when no stars arrived in the same broadcast, so a
     * broadcast that carries both keeps it registered.
     */
    BroadcastReceiver updateStarTimeDown = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            if (intent.getAction().equals(UPDATE_STAR_TIME_DOWN)) {
                int starNum = intent.getIntExtra("get_star_count", -1);
                int downTime = intent.getIntExtra("downTime", -1);
                canGetStar = intent.getBooleanExtra("canGetStar", false);
                nextCanGetStarTime = intent.getIntExtra("nextCanGetStarTime", 0);
                updateStarTimeDown(downTime);
                if (starNum > 0) {
                    // A giftId of 0 together with a positive starNum sends updateGiftList down its
                    // additive branch, so a counter of 3 plus 2 stars becomes 5.
                    updateGiftList(0, 0, starNum);
                } else {
                    if (downTime == -2 && con != null
                            && updateStarTimeDown != null) {
                        con.unregisterReceiver(updateStarTimeDown);
                        updateStarTimeDown = null;
                    }
                }


            }
        }
    };

    /**
     * Counter receiver that switches on the updateData extra: 1 sets the free gift count, 2
     * unregisters this receiver, 3 sets the coupon ticket count of giftId, 4 adds stars to the
     * free gift, and 5 sets the VIP star gift count. Any other value, including the default 0 when
     * the extra is missing, changes nothing.
     */
    BroadcastReceiver updateFreeGift = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            if (intent.getAction().equals(UPDATE_FREE_GIFT_COUNT)) {
                if (intent.getIntExtra("updateData", 0) == 1) {
                    int giftCount = intent.getIntExtra("freeGiftCount", 0);
                    updateGiftList(0, giftCount, 0);
                } else if (intent.getIntExtra("updateData", 0) == 2) {
                    if (con != null && updateFreeGift != null) {
                        con.unregisterReceiver(updateFreeGift);
                        updateFreeGift = null;
                    }
                } else if (intent.getIntExtra("updateData", 0) == 3) {
                    // Only ids above zero are looked up in updateGiftList, so a missing giftId
                    // extra (0) falls into its free-gift branch and sets that gift's counter to
                    // ticketNum.
                    int giftId = intent.getIntExtra("giftId", 0);
                    int ticketNum = intent.getIntExtra("giftTicketNum", 0);
                    updateGiftList(giftId, ticketNum, 0);
                } else if (intent.getIntExtra("updateData", 0) == 4) {
                    int starNum = intent.getIntExtra("getStarCount", 0);
                    if (starNum != 0) {
                        updateGiftList(0, 0, starNum);
                    }
                } else if (intent.getIntExtra("updateData", 0) == 5) {
                    int giftCount = intent.getIntExtra("freeGiftCount", 0);
                    // The negative id selects updateGiftList's VIP star branch; any negative value
                    // would take the same path.
                    int giftId = -1;
                    updateGiftList(giftId, giftCount, 0);
                }

            }
        }
    };

    /**
     * Treasure-box countdown receiver. It writes downTime to the first treasure-box gift and
     * unregisters itself on -2, after that value has been written.
     */
    BroadcastReceiver updateTreasureBoxTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            if (intent.getAction().equals(LiveRoomGetFreeTreasureBoxHelp.UPDATE_TREASURE_BOX_GIFT_DOWN_TIME)) {
                int downTime = intent.getIntExtra("downTime", -1);
                updateTreasureBoxTimer(downTime);
                if (downTime == -2 && con != null
                        && updateTreasureBoxTimerReceiver != null) {
                    con.unregisterReceiver(updateTreasureBoxTimerReceiver);
                    updateTreasureBoxTimerReceiver = null;
                }
            }
        }
    };

    /**
     * Treasure-box label receiver. It stores bottomText on the box gift and unregisters on the
     * literal destroy text; that text is stored as the label first, because the update runs before
     * the check.
     */
    BroadcastReceiver updateTreasureBoxBottomTextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            if (intent.getAction().equals(LiveRoomGetFreeTreasureBoxHelp.UPDATE_TREASURE_BOX_GIFT_BOTTOM_TEXT)) {
                String bottomText = intent.getStringExtra("bottomText");
                updateTreasureBoxBottomText(bottomText);
                if ("destroy".equals(bottomText) && con != null
                        && updateTreasureBoxBottomTextReceiver != null) {
                    con.unregisterReceiver(updateTreasureBoxBottomTextReceiver);
                    updateTreasureBoxBottomTextReceiver = null;
                }

            }
        }
    };


    /**
     * Animation-file status receiver. It passes each gift its own apngSection again through
     * LiveGift.setApngSection, so whatever that helper derives from the section is recomputed, and
     * then it queues a redraw of all cells.
     */
    private BroadcastReceiver giftFileStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context con, Intent intent) {
            if (intent.getAction().equals(ApngAnimationUtil.UPDATE_GIFT_FILE_STATUS)) {
                //刷新本地礼物列表中每个礼物的动画文件状态
                for (LiveGift liveGift : liveGiftList) {
                    LiveGift.setApngSection(liveGift, liveGift.apngSection);
                }
                // The refresh is queued on the application handler rather than run inline, so it
                // runs as a later message, after the loop has updated every gift.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Registers all six receivers on the given context, so removeRecivers must be called before
     * the adapter is discarded. The thumbnail size is fixed here for the adapter's lifetime.
     */
    public LiveMallGiftAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        giftOptions = new LoadOptions();
        giftOptions.setSize(GRIDVIEW_ITEM_PHOTO_WIDTH, GRIDVIEW_ITEM_PHOTO_WIDTH);
        photoParams = new LinearLayout.LayoutParams(GRIDVIEW_ITEM_PHOTO_WIDTH,
                GRIDVIEW_ITEM_PHOTO_WIDTH);
        context.registerReceiver(updateFreeGift, new IntentFilter(
                UPDATE_FREE_GIFT_COUNT));
        context.registerReceiver(updateStarTimeDown, new IntentFilter(
                UPDATE_STAR_TIME_DOWN));
        context.registerReceiver(updateLuckyBagTimeDown, new IntentFilter(
                UPDATE_LUCKY_BAG_TIME_DOWN));
        //注册宝箱倒计时接收器
        context.registerReceiver(updateTreasureBoxTimerReceiver, new IntentFilter(
                LiveRoomGetFreeTreasureBoxHelp.UPDATE_TREASURE_BOX_GIFT_DOWN_TIME));
        //注册宝箱底部文字接收器
        context.registerReceiver(updateTreasureBoxBottomTextReceiver, new IntentFilter(
                LiveRoomGetFreeTreasureBoxHelp.UPDATE_TREASURE_BOX_GIFT_BOTTOM_TEXT));
        //注册礼物文件状态变化的广播监听
        context.registerReceiver(giftFileStatusChangeReceiver, new IntentFilter(
                ApngAnimationUtil.UPDATE_GIFT_FILE_STATUS
        ));
        // The star flags start from the saved settings and keep those values until the first star
        // broadcast replaces them.
        canGetStar = SettingManager.getInstance().canGetStarDust();
        nextCanGetStarTime = SettingManager.getInstance().getNextGetStarTime();
    }

    @Override
    public int getCount() {
        return liveGiftList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return liveGiftList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id names a slot rather than a gift and changes
        // when setDataList reorders the list.
        return arg0;
    }


    /**
     * Cells are recycled, so every branch below must set the visibility and text of each view it
     * uses; a view the branch leaves alone keeps whatever state the previous gift in that cell
     * gave it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // item根据礼物的属性（类型、倒计时等）显示不同的内容，convertView为空时才重新创建
        LiveGift liveGift = (LiveGift) getItem(position);
        LiveProductViewHolder productViewHolder = null;
        // A new cell is inflated and its views are looked up once; a reused cell gets its holder
        // back from the tag, so no lookups are repeated.
        if (convertView == null) {
            productViewHolder = new LiveProductViewHolder();
            convertView = inflater.inflate(R.layout.live_mall_giftmanager_item,
                    null);
            productViewHolder.liveProductItemProductcost = (TextView) convertView
                    .findViewById(R.id.live_product_item_productcost);
            productViewHolder.liveProductItemProductname = (TextView) convertView
                    .findViewById(R.id.live_product_item_productname);
            productViewHolder.liveProductItemTinyphoto = (AutoAttachRecyclingImageView) convertView
                    .findViewById(R.id.live_product_item_tinyphoto);
            productViewHolder.liveGiftFlagImage =
                    (IconImageView) convertView.findViewById(R.id.live_gift_mall_flagimage);
            productViewHolder.starTimeCountText = (TextView) convertView.findViewById(R.id.get_star_count_text);
            productViewHolder.timeDownProgress = (TextView) convertView.findViewById(R.id.time_count_progress);
            productViewHolder.bottomRightDivider = convertView.findViewById(R.id.live_giftmall_item_right_bottom_divider);
            productViewHolder.bottomDivider = convertView.findViewById(R.id.live_giftmall_item_bottom_divider);
            productViewHolder.couponsLayout = (RelativeLayout) convertView.findViewById(R.id.live_product_item_coupons_layout);
            productViewHolder.couponsTextView = (TextView) convertView.findViewById(R.id.live_gift_item_coupons_tx);
            //绑定商品礼物动画下载进度的icon
            productViewHolder.gift_act_png_download_frame = (FrameLayout) convertView.findViewById(R.id.gift_act_png_download_frame);
            productViewHolder.gift_undownloaded_icon = (AutoRotateImageView) convertView.findViewById(R.id.gift_undownloaded_icon);
            productViewHolder.gift_pic_bg = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.gift_pic_bg);
            //绑定圣诞节改版
            productViewHolder.championHead = (RoundedImageView) convertView.findViewById(R.id.champion_header);
            productViewHolder.championName = (TextView) convertView.findViewById(R.id.champion_name);
            productViewHolder.christmas_gift_anchor_tip = (LinearLayout) convertView.findViewById(R.id.live_christmas_gift_tip);
            // Storing the holder as the tag is what lets the else branch recover it when this view
            // comes back as convertView.
            convertView.setTag(productViewHolder);
        } else {
            productViewHolder = (LiveProductViewHolder) convertView.getTag();
        }

        // The champion tip appears only when championName is non-empty. The head image may still
        // get a null URL, in which case setChampionHead falls back to the default head.
        if (!TextUtils.isEmpty(liveGift.championName)) {
            productViewHolder.christmas_gift_anchor_tip.setVisibility(View.VISIBLE);
            productViewHolder.championName.setText(liveGift.championName);
            setChampionHead(productViewHolder.championHead,liveGift.championHeadUrl);
        } else {
            productViewHolder.christmas_gift_anchor_tip.setVisibility(View.GONE);
        }
        // Badge order of precedence: a server-supplied giftIcon wins, then VIP, guard, noble,
        // limitType 2, isPlayerLover and isNewGift. A VIP gift that is also new shows the VIP
        // badge. With no badge at all the view becomes INVISIBLE rather than GONE, so it keeps its
        // layout space.
        if (!TextUtils.isEmpty(liveGift.giftIcon)) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.loadImage(liveGift.giftIcon);
        } else if (liveGift.isVipGift == 1) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.setImageResource(R.drawable.live_gift_item_vipgift);
        } else if (liveGift.isGuardGift()) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.setImageResource(R.drawable.live_giftmall_item_guard);
        } else if (liveGift.isNobleGift()) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.setImageResource(R.drawable.live_giftmall_item_noble);
        } else if (liveGift.limitType == 2) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.setImageResource(R.drawable.live_gift_ic_xianshi);
        } else if (liveGift.isPlayerLover == 1) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.setImageResource(R.drawable.live_gift_item_love);
        } else if (liveGift.isNewGift == 1) {
            productViewHolder.liveGiftFlagImage.setVisibility(View.VISIBLE);
            productViewHolder.liveGiftFlagImage.setImageResource(R.drawable.live_giftmall_item_new);
        } else {
            productViewHolder.liveGiftFlagImage.setVisibility(View.INVISIBLE);
        }

        // Free and VIP star gifts show a remaining-count label instead of a price. Only the free
        // gift runs the star timer; the VIP star gift hides both timer views.
        if (liveGift.type == LiveGift.FREE_GIFT_TYPE || liveGift.type == LiveGift.VIP_STAR_GIFT_TYPE) {
            productViewHolder.couponsLayout.setVisibility(View.GONE);
            productViewHolder.liveProductItemProductcost.setVisibility(View.VISIBLE);
            if (liveGift.type == LiveGift.FREE_GIFT_TYPE) {
                //星尘计时器
                setStarTimeCount(productViewHolder, liveGift);
            } else {
                productViewHolder.timeDownProgress.setVisibility(View.GONE);
                productViewHolder.starTimeCountText.setVisibility(View.GONE);
            }
            productViewHolder.liveProductItemProductcost.setTextColor(context.getResources().getColor(R.color.white));
            productViewHolder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The formatted text must be at least two characters long, because the first span ends
            // at index 2 and setSpan throws IndexOutOfBoundsException when an end passes the
            // length. The first two characters get style1 and the rest get style2.
            String productCountTxt = context.getResources().getString(R.string.live_giftmanager_remain, Methods.getFreeGiftCount(liveGift.freeGiftCount));
            SpannableString styledText0 = new SpannableString(productCountTxt);
            styledText0.setSpan(new TextAppearanceSpan(context, R.style.live_giftmall_productname_style1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText0.setSpan(new TextAppearanceSpan(context, R.style.live_giftmall_productname_style2), 2, productCountTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            LinearLayout.LayoutParams coster = (LinearLayout.LayoutParams) productViewHolder.liveProductItemProductcost.getLayoutParams();
            // WRAP_CONTENT replaces any fixed width that the priced branch may have set on this
            // recycled view.
            coster.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            productViewHolder.liveProductItemProductcost.setLayoutParams(coster);
            productViewHolder.liveProductItemProductcost.setText(styledText0, BufferType.SPANNABLE);

        } else if (liveGift.giftType == LiveGift.TREASURE_BOX_TYPE) {
            // Treasure box: the countdown comes from the gift's downTime, and a yellow label comes
            // from bottomText, falling back to the purchase label when that text is empty.
            productViewHolder.couponsLayout.setVisibility(View.GONE);
            setTreasureBoxTimer(productViewHolder, liveGift);
            LinearLayout.LayoutParams coster = (LinearLayout.LayoutParams) productViewHolder.liveProductItemProductcost.getLayoutParams();
            coster.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            productViewHolder.liveProductItemProductcost.setLayoutParams(coster);
            productViewHolder.liveProductItemProductcost.setTextColor(Color.parseColor("#ffd600"));
            productViewHolder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (!TextUtils.isEmpty(liveGift.bottomText)) {
                productViewHolder.liveProductItemProductcost.setText(liveGift.bottomText);
                // When the label is the purchase text, or there is no label, a
                // HIDE_FREE_TREASURE_BOX_TIP_VIEW broadcast is sent. This happens on every bind of
                // the cell, so scrolling or any redraw sends it again.
                if ("点击购买".equals(liveGift.bottomText)) {
                    Intent intent = new Intent(LiveRoomGetFreeTreasureBoxHelp.HIDE_FREE_TREASURE_BOX_TIP_VIEW);
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }
                }
            } else {
                productViewHolder.liveProductItemProductcost.setText("点击购买");
                Intent intent = new Intent(LiveRoomGetFreeTreasureBoxHelp.HIDE_FREE_TREASURE_BOX_TIP_VIEW);
                if (context != null) {
                    context.sendBroadcast(intent);
                }
            }
            productViewHolder.liveProductItemProductcost.setVisibility(View.VISIBLE);
        } else if (liveGift.giftType == LiveGift.CHRISTMAS_WISH_TYPE) {
            // Christmas wish gifts: a fixed purchase label, no coupon layout and no timers.
            productViewHolder.couponsLayout.setVisibility(View.GONE);
            productViewHolder.liveProductItemProductcost.setVisibility(View.VISIBLE);
            productViewHolder.timeDownProgress.setVisibility(View.GONE);
            productViewHolder.starTimeCountText.setVisibility(View.GONE);
            productViewHolder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            productViewHolder.liveProductItemProductcost.setText("点击购买");

        } else if (liveGift.giftType == LiveGift.RED_ENVELOPE_TYPE) {
            // Red-envelope gifts: a fixed yellow label at wrap-content width, with both timers
            // hidden.
            productViewHolder.couponsLayout.setVisibility(View.GONE);
            productViewHolder.liveProductItemProductcost.setVisibility(View.VISIBLE);
            productViewHolder.timeDownProgress.setVisibility(View.GONE);
            productViewHolder.starTimeCountText.setVisibility(View.GONE);
            LinearLayout.LayoutParams coster = (LinearLayout.LayoutParams) productViewHolder.liveProductItemProductcost.getLayoutParams();
            coster.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            productViewHolder.liveProductItemProductcost.setLayoutParams(coster);
            productViewHolder.liveProductItemProductcost.setTextColor(Color.parseColor("#ffd600"));
            productViewHolder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            productViewHolder.liveProductItemProductcost.setText("发红包");
        } else {
            //           否则就是普通的固定价格礼物
            if (liveGift.giftTicketNum > 0) {
                //抵用券的部分
                productViewHolder.couponsLayout.setVisibility(View.VISIBLE);
                // Fixed-price gift with a positive giftTicketNum: the coupon counter replaces the
                // price, and it is formatted from the same string resource with the coupon styles,
                // under the same two-character minimum.
                productViewHolder.liveProductItemProductcost.setVisibility(View.GONE);
                productViewHolder.timeDownProgress.setVisibility(View.GONE);
                productViewHolder.starTimeCountText.setVisibility(View.GONE);
                String productCountTxt = context.getResources().getString(R.string.live_giftmanager_remain, Methods.getFreeGiftCount(liveGift.giftTicketNum));
                SpannableString styledText0 = new SpannableString(productCountTxt);
                styledText0.setSpan(new TextAppearanceSpan(context, R.style.live_giftmall_product_coupons_style1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledText0.setSpan(new TextAppearanceSpan(context, R.style.live_giftmall_product_coupons_style2), 2, productCountTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                productViewHolder.couponsTextView.setText(styledText0, BufferType.SPANNABLE);

            } else {
                // Fixed-price gift with no tickets: the price is shown with the unit icon drawn
                // after it, at a width computed to fit both.
                productViewHolder.couponsLayout.setVisibility(View.GONE);
                productViewHolder.liveProductItemProductcost.setVisibility(View.VISIBLE);
                productViewHolder.timeDownProgress.setVisibility(View.GONE);
                productViewHolder.starTimeCountText.setVisibility(View.GONE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.live_gift_item_tinyunit);
                productViewHolder.liveProductItemProductcost.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,
                        null);
                LinearLayout.LayoutParams coster = (LinearLayout.LayoutParams) productViewHolder.liveProductItemProductcost.getLayoutParams();
                Paint paint = new Paint();

                productViewHolder.timeDownProgress.setVisibility(View.GONE);
                productViewHolder.starTimeCountText.setVisibility(View.GONE);
                paint.setTextSize(productViewHolder.liveProductItemProductcost.getTextSize());
                productViewHolder.liveProductItemProductcost.setTextColor(context.getResources().getColor(R.color.white));
                productViewHolder.liveProductItemProductcost.setGravity(Gravity.CENTER_VERTICAL);
                // Width is the measured price text plus the compound drawable padding, plus the
                // unit icon's minimum width, plus 10 px of slack. A price measuring 30 px, with
                // padding 4 and an icon 20 wide, gives 64 px. The Paint copies the view's text
                // size, so the measurement matches what is drawn.
                coster.width = (int) (paint.measureText(liveGift.price + "") + productViewHolder.liveProductItemProductcost
                        .getCompoundDrawablePadding() + context
                        .getResources().getDrawable(R.drawable.live_gift_item_tinyunit).getMinimumWidth()) + 10;
                productViewHolder.liveProductItemProductcost.setLayoutParams(coster);
                productViewHolder.liveProductItemProductcost.setText(liveGift.price + "");
                Log.v(TAG, "执行" );

                // Reached only for priced gifts without coupons. It returns at once for anything
                // that is not a lucky bag; otherwise it may make visible again the timer view
                // hidden just above.
                viewSetForLuckyBag(productViewHolder, liveGift);
            }
        }

        productViewHolder.liveProductItemProductname.setText(liveGift.giftName);
        if (photoParams != null) {
            productViewHolder.liveProductItemTinyphoto
                    .setLayoutParams(photoParams);
        }
        // The thumbnail request reuses giftOptions, so the image is requested at
        // GRIDVIEW_ITEM_PHOTO_WIDTH on both sides.
        productViewHolder.liveProductItemTinyphoto.loadImage(liveGift.tinyUrl, giftOptions, null);
        handleDividers(position, productViewHolder);
        //下载状态为2或hotRefresh为0时，不显示下载按钮
        if (liveGift.downloadStatus == 2 || liveGift.hotRefresh == 0) {
            // The icon's tag records which state is shown: -1 hidden, 1 downloading with a
            // spinning icon, 2 not yet downloaded with a still icon. Once the indicator is not
            // hidden, any downloadStatus other than 1 counts as not downloaded.
            productViewHolder.gift_undownloaded_icon.setTag(-1);
            productViewHolder.gift_act_png_download_frame.setVisibility(View.GONE);
        } else {
            //下载中显示旋转的下载icon，否则显示未下载icon
            if (liveGift.downloadStatus == 1) {
                productViewHolder.gift_undownloaded_icon.getTag();
                productViewHolder.gift_undownloaded_icon.setTag(1);
                productViewHolder.gift_undownloaded_icon.setImageResource(R.drawable.gift_png_downloading);
                productViewHolder.gift_undownloaded_icon.setAutoRunning(true);
                productViewHolder.gift_act_png_download_frame.setVisibility(View.VISIBLE);

            } else {
                productViewHolder.gift_undownloaded_icon.setTag(2);
                productViewHolder.gift_undownloaded_icon.setImageResource(R.drawable.gift_png_unloaded);
                productViewHolder.gift_undownloaded_icon.setAutoRunning(false);
                productViewHolder.gift_act_png_download_frame.setVisibility(View.VISIBLE);

            }
        }
        if (!TextUtils.isEmpty(liveGift.backgroundPicUrl)) {
            productViewHolder.gift_pic_bg.setVisibility(View.VISIBLE);
            productViewHolder.gift_pic_bg.loadImage(liveGift.backgroundPicUrl);
        } else {
            productViewHolder.gift_pic_bg.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets the two grid dividers of a cell from its position alone, so it must run on every bind
     * of a recycled cell.
     */
    private void handleDividers(int position, LiveProductViewHolder holder) {
        // Positions 3, 7, 11 and so on hide the right divider. Position 5 keeps its right divider,
        // for example.
        if (position % 4 == 3) {
            holder.bottomRightDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomRightDivider.setVisibility(View.VISIBLE);

        }
        // Landscape hides the bottom divider from position 7 onward, and portrait hides it from
        // position 4 onward. In any other orientation the bottom divider keeps the state the
        // recycled cell had.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (position >= 4 + 3) {
                holder.bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }

        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (position >= 4) {
                holder.bottomDivider.setVisibility(View.INVISIBLE);
            } else {
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null list leaves the adapter empty. Either way the old contents are dropped before the
     * redraw is requested.
     */
    public void setDataList(List<LiveGift> dataList) {
        liveGiftList.clear();
        if (dataList != null) {
            liveGiftList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Picks between the mm:ss countdown and the tappable collect label for the free gift cell,
     * reading the saved star count on each bind.
     */
    private void setStarTimeCount(LiveProductViewHolder productViewHolder, final LiveGift gift) {

        int starCount = SettingManager.getInstance().getStarCount();

        // Because && binds tighter than ||, this test is true when the gift has a nonzero downTime
        // and star collection is off, or when the saved star count is zero. When it is false, the
        // else-if below always holds.
        if (gift.downTime != 0 && canGetStar == false || starCount == 0) {

            if (gift.downTime > 0) {
                productViewHolder.timeDownProgress
                        .setVisibility(View.VISIBLE);
                productViewHolder.starTimeCountText.setVisibility(View.GONE);
                // 125 seconds gives 2 and 5, and the zero pad makes it "2:05"; 600 gives "10:00".
                // A zero or negative time hides both views.
                int minutes = gift.downTime / 60;
                int seconds = gift.downTime % 60;
                String text = seconds <= 9 ? minutes + ":0" + seconds : minutes + ":" + seconds;
                productViewHolder.timeDownProgress.setText(text);
            } else {
                productViewHolder.starTimeCountText.setVisibility(View.GONE);
                productViewHolder.timeDownProgress.setVisibility(View.GONE);
            }
        } else if (gift.downTime == 0 || canGetStar == true) {
            productViewHolder.starTimeCountText.setVisibility(View.VISIBLE);
            productViewHolder.timeDownProgress.setVisibility(View.GONE);
            productViewHolder.starTimeCountText.setText("免费领" + starCount + "星尘");

            // Each bind attaches a fresh listener, which replaces the one from the previous gift
            // in this recycled cell. A tap only sends the broadcast and does no collecting here.
            productViewHolder.starTimeCountText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(BaseLiveRoomFragment.GET_STAR_ON_GIFT_FRAGMENT);
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }
                }
            });

        }


        // In landscape the collect label is hidden whichever branch ran; the countdown view stays
        // as it was set.
        if (!LiveVideoUtils.isPortrait(context)) {
            productViewHolder.starTimeCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first lucky gift gets the time, and the redraw is queued even when no lucky gift is
     * in the list.
     */
    public void updateLuckyBag(long downTime) {
        for (LiveGift liveGift : liveGiftList) {
            if (liveGift.giftType == LiveGift.LUCKY_GIFT_TYPE) {
                liveGift.downTimeForLuckyBag = downTime;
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

    /***
     * 对于幸运礼物部分
     * @param productViewHolder
     * @param gift
     */
    public void viewSetForLuckyBag(LiveProductViewHolder productViewHolder, final LiveGift gift) {
        // Only lucky bags are handled; for any other gift the timer visibility that getView
        // already set stays as it is.
        if (gift.giftType != LiveGift.LUCKY_GIFT_TYPE) {
            return;
        }
        Log.v(TAG, "执行 viewSetForLuckyBag" + gift.downTimeForLuckyBag);
        //如果礼物在倒计时中，则显示倒计时文字
        if (gift.downTimeForLuckyBag > 0
                && canBuyLuckyBag == false) {

            //大于0 在倒计时当中
            if (gift.downTimeForLuckyBag > 0) {
                // A countdown needs both a positive remaining time and canBuyLuckyBag false. For
                // example, 61 seconds shows "1:01".
                canBuyLuckyBag = false;
                productViewHolder.timeDownProgress.setVisibility(View.VISIBLE);
                long minutes = gift.downTimeForLuckyBag / 60;
                long seconds = gift.downTimeForLuckyBag % 60;
                String text = seconds <= 9 ? minutes + ":0" + seconds : minutes + ":" + seconds;
                productViewHolder.timeDownProgress.setText(text);
            } else {
                productViewHolder.timeDownProgress.setVisibility(View.GONE);
            }
        } else {
            productViewHolder.timeDownProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The sign of giftId selects what gets updated, and only the first match changes. A redraw is
     * queued only when some gift matched, so an update aimed at a gift missing from the list does
     * nothing.
     */
    public void updateGiftList(int giftId, int count, int starNum) {
        boolean isUpdate = false;
        // A positive id sets giftTicketNum on the gift with that id, which switches its cell
        // between the price and the coupon counter.
        if (giftId > 0) {
            for (LiveGift g : liveGiftList) {
                if (g.giftId == giftId) {
                    g.giftTicketNum = count;
                    isUpdate = true;
                    break;
                }
            }
        } else if (giftId == 0) {
            // giftId 0 targets the first free gift.
            for (LiveGift g : liveGiftList) {
                if (g.type == LiveGift.FREE_GIFT_TYPE) {
                    // A positive starNum is added, otherwise count replaces the value.
                    // updateGiftList(0, 7, 0) sets the counter to 7, and a following (0, 0, 2)
                    // raises it to 9.
                    if (starNum > 0) {
                        g.freeGiftCount += starNum;
                    } else {
                        g.freeGiftCount = count;
                    }
                    isUpdate = true;
                    break;
                }
            }
        } else {
            // Any negative giftId sets freeGiftCount on the first VIP star gift.
            for (LiveGift g : liveGiftList) {
                if (g.type == LiveGift.VIP_STAR_GIFT_TYPE) {
                    g.freeGiftCount = count;
                    isUpdate = true;
                    break;
                }
            }
        }

        if (isUpdate) {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stores the time on the first free gift, including the -2 end value, which setStarTimeCount
     * treats as a nonzero time that is not positive.
     */
    public void updateStarTimeDown(int downTime) {
        for (LiveGift gift : liveGiftList) {
            if (gift.type == LiveGift.FREE_GIFT_TYPE) {
                gift.downTime = downTime;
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
     * Bounds-checked access for callers that may hold a stale index after the list shrinks.
     */
    public LiveGift getLiveGiftAtIndex(int index) {
        // An index at or past the end returns null, but a negative index still reaches List.get
        // and throws IndexOutOfBoundsException.
        if (index < getCount()) {
            return liveGiftList.get(index);
        }
        return null;
    }

    /**
     * One holder is created per inflated cell and kept in its tag. Its fields point into that
     * cell's layout and are reused for every gift the cell later shows.
     */
    public class LiveProductViewHolder {
        public TextView liveProductItemProductname;    //商品的GridView中方块内的商品名称
        public TextView liveProductItemProductcost;    //商品的所需金额
        public AutoAttachRecyclingImageView liveProductItemTinyphoto;    //商品GridView中的商品缩略图
        public View contentView;    //商品的GridView中方块的item
        public View bottomRightDivider;
        public View bottomDivider;
        public TextView timeDownProgress;
        public TextView starTimeCountText;
        public IconImageView liveGiftFlagImage;
        public RelativeLayout couponsLayout;
        public TextView couponsTextView;
        public FrameLayout gift_act_png_download_frame;
        public AutoRotateImageView gift_undownloaded_icon;
        public AutoAttachRecyclingImageView gift_pic_bg;
        public RoundedImageView championHead;
        public TextView championName;
        public LinearLayout christmas_gift_anchor_tip;
    }

    /**
     * Unregisters each receiver that is still set and clears its field. Receivers that already
     * unregistered themselves are null and get skipped, so no receiver is unregistered twice and a
     * second call does nothing.
     */
    public void removeRecivers() {
        if (context != null && updateStarTimeDown != null) {
            context.unregisterReceiver(updateStarTimeDown);
            updateStarTimeDown = null;
        }
        if (context != null && updateFreeGift != null) {
            context.unregisterReceiver(updateFreeGift);
            updateFreeGift = null;
        }
        if (context != null && updateLuckyBagTimeDown != null) {
            context.unregisterReceiver(updateLuckyBagTimeDown);
            updateLuckyBagTimeDown = null;
        }
        if (context != null && updateTreasureBoxTimerReceiver != null) {
            context.unregisterReceiver(updateTreasureBoxTimerReceiver);
            updateTreasureBoxTimerReceiver = null;
        }
        if (context != null && updateTreasureBoxBottomTextReceiver != null) {
            context.unregisterReceiver(updateTreasureBoxBottomTextReceiver);
            updateTreasureBoxBottomTextReceiver = null;
        }
        if (context != null && giftFileStatusChangeReceiver != null) {
            context.unregisterReceiver(giftFileStatusChangeReceiver);
            giftFileStatusChangeReceiver = null;
        }
    }


    /**
     * Uses the same mm:ss format as the star timer, so 59 seconds shows "0:59". A zero or negative
     * time, including the -2 end value, hides both timer views.
     */
    private void setTreasureBoxTimer(LiveProductViewHolder productViewHolder, final LiveGift gift) {
        if (gift.downTime > 0) {
            productViewHolder.timeDownProgress
                    .setVisibility(View.VISIBLE);
            productViewHolder.starTimeCountText.setVisibility(View.GONE);
            int minutes = gift.downTime / 60;
            int seconds = gift.downTime % 60;
            String text = seconds <= 9 ? minutes + ":0" + seconds : minutes + ":" + seconds;
            productViewHolder.timeDownProgress.setText(text);
        } else {
            productViewHolder.timeDownProgress.setVisibility(View.GONE);
            productViewHolder.starTimeCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first treasure-box gift gets the time, and the redraw is queued even when the list
     * has no box.
     */
    private void updateTreasureBoxTimer(int downTime) {
        for (LiveGift gift : liveGiftList) {
            if (gift.giftType == LiveGift.TREASURE_BOX_TYPE) {
                gift.downTime = downTime;
                Log.i("yj", "更新礼物列表宝箱礼物时间倒计时：" + gift.downTime);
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
     * Empty or null text is ignored, so the box keeps its previous label. Any other text replaces
     * the label on the first treasure-box gift.
     */
    private void updateTreasureBoxBottomText(String bottom) {
        if (TextUtils.isEmpty(bottom)) {
            return;
        }
        for (LiveGift gift : liveGiftList) {
            if (gift.giftType == LiveGift.TREASURE_BOX_TYPE) {
                gift.bottomText = bottom;
                Log.i("yj", "更新礼物列表中宝箱礼物底部文字：" + bottom);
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
     * A non-null URL is loaded with the default head as both placeholder and failure image. Null
     * sets the default at once. An empty string is not null, so it still goes to loadImage.
     */
    private void setChampionHead(RoundedImageView championHead, String headUrl) {
        if (headUrl != null) {
            LoadOptions loadOptions = new LoadOptions();
            loadOptions.stubImage = R.drawable.common_default_head;
            loadOptions.imageOnFail = R.drawable.common_default_head;
            championHead.loadImage(headUrl, loadOptions, null);
        } else {
            championHead.setImageResource(R.drawable.common_default_head);
        }
    }
}
