/*
 * Drives a three-slot on-screen display of incoming live-room gifts plus a queue of gift effects
 * played through GiftAnim. Callers pick a free slot with checkIsHavePosition and
 * checkViewCondition, which hands the gift to addGiftView to record the slot's sender and gift
 * ids, set its dismiss delay, start its slide-in and fill its views. When a slide-in ends, the
 * slot pulses its count and, unless it holds the local user's combo gift, starts a delayed dismiss
 * whose end clears the slot's flags and ids so the slot can be reused. Later messages matching a
 * slot's sender and gift wait in that slot's pending list until addLianjiAnima plays them one per
 * call or dismisses idle slots. Gift effects are queued in mApngAnimItemList with optional repeat
 * counts, and each call to showGiftAnimForApng() plays the first item after sorting.
 */
package com.obvadex.renren.android.live.giftShow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.android.live.giftanim.GiftAnimItemComparator;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 直播间，礼物动画管理类
 */
public class LiveGiftShowAnimManager {

    /**
     * Each slot owns its own in and dismiss Animation objects, because listeners are replaced on
     * the Animation itself and the dismiss start offset is set per gift; shared instances would
     * let one slot's end callback reset another slot.
     */
    public Animation in_animation_1; // view1 进入动画
    public Animation dismiss_animation_1; // view1 消失动画

    public Animation in_animation_2; // view2 进入动画
    public Animation dismiss_animation_2; // view2消失动画

    public Animation in_animation_3; // view3 进入动画
    public Animation dismiss_animation_3; // view3消失动画
    /**
     * Pulse animations for each slot's count view; they are loaded from
     * R.anim.gift_show_item_lianji in initAnimaiton, and their end callbacks clear the matching
     * isViewNLianji flag.
     */
    private Animation lianji_animation_1, lianji_animation_2, lianji_animation_3;// 礼物拉动拉近 放大动画缩小动画

    /**
     * Run on a slot's gift icon after its slide-in, only when the gift price is at least
     * gift_show_anim_price_limit; cheaper gifts get no icon animation.
     */
    public Animation gift_scale_animation_1; // gift1图片放大减小动画
    public Animation gift_scale_animation_2; // gift2图片放大减小动画
    public Animation gift_scale_animation_3; // gift3图片放大减小动画

    // 用户视频房间
    public static final int VOD_ROOM = 2;

    // 主播直播房间，1 表示主播
    public static final int LIVE_ROOM = 1;
    /**
     * Read only by setComboGif; stays LIVE_ROOM unless setLiveType is called.
     */
    private int liveType = LIVE_ROOM;

    private Context mContext;

    /**
     * Each holder bundles the main view, gift icon, count, name, sender avatar, background and
     * energy bar view of one slot.
     */
    private LiveGiftShowViewHolder viewHolder1;// 第一个view的包裹
    private LiveGiftShowViewHolder viewHolder2;//第二个view的包裹
    private LiveGiftShowViewHolder viewHolder3;//第三个view的包裹

    /**
     * Pending combo messages per slot, in arrival order: addToGiftList appends and addLianjiAnim
     * consumes index 0.
     */
    private List<LiveGiftShowData> view1_list = new LinkedList<LiveGiftShowData>();
    private List<LiveGiftShowData> view2_list = new LinkedList<LiveGiftShowData>();
    private List<LiveGiftShowData> view3_list = new LinkedList<LiveGiftShowData>();

    /**
     * Built in the constructor from the activity and the two surface views; it plays every queued
     * gift effect.
     */
    private GiftAnim mGiftAnim = null;

    /**
     * Pending gift effects; the list is re-sorted with giftAnimItemComparator on every play, so
     * arrival order alone does not decide what plays next.
     */
    private List<GiftAnimItem> mApngAnimItemList = new LinkedList<>();
    /**
     * Remaining plays per queued item, keyed by reference so two items with equal fields keep
     * separate counts; only items queued with a count above 1 get an entry.
     */
    private IdentityHashMap<GiftAnimItem, Long> mApngAnimRepeatMap = new IdentityHashMap<>();
    private Comparator<GiftAnimItem> giftAnimItemComparator = new GiftAnimItemComparator();

    /**
     * Its playerId is compared with the local user in isShowGiftAct.
     */
    private LiveRoomInfo mLiveRoomInfo;

    // 用户基本信息记录
    private long view1_user_id = 0; //view1 正在播放礼物者的 user_id
    /**
     * These per-slot sender ids, with the gift ids below, are what isGiftViewType matches new
     * messages against; both are set in addGiftView and reset to 0 when the slot's dismiss
     * animation ends.
     */
    private long view2_user_id = 0; //view2 正在播放礼物者的 user_id
    private long view3_user_id = 0; //view3 正在播放礼物者的 user_id

    // 礼物基本信息记录
    private long view1_gift_id = 0; //view1 正在播放礼物的 gift_id
    private long view2_gift_id = 0; //view2 正在播放礼物的 gift_id
    private long view3_gift_id = 0; //view3 正在播放礼物的 gift_id

    // view1 用户基础信息
    public LiveGiftShowData data1 = null;
    /**
     * Set to the displayed message in addGiftView and set back to null by the slot's dismiss end
     * callback.
     */
    public LiveGiftShowData data2 = null;
    public LiveGiftShowData data3 = null;

    /** 判断第一 第二 第三 是领域是否已经被使用**/
    public boolean isView1Used = false;
    /**
     * True from addGiftView until the slot's dismiss animation ends; checkIsHavePosition and
     * checkViewCondition hand out only slots where this is false.
     */
    public boolean isView2Used = false;
    public boolean isView3Used = false;

    /** 判断第一 第二 第三 礼物是否已经连击**/
    public boolean isView1Lianji = false;
    /**
     * True while a count pulse runs on the slot; addDissAnim_N returns early and addLianjiAnim
     * skips the slot while it is set, and the pulse's end callback clears it.
     */
    public boolean isView2Lianji = false;
    public boolean isView3Lianji = false;

    /** 判断第一 第二 第三 礼物是否已经结束 **/
    public boolean isView1ComboEnd = false;
    /**
     * Set through setViewCombo; once true, isGiftViewType stops matching the slot, so new messages
     * from the same sender and gift no longer join it. Cleared when the slot is dismissed.
     */
    public boolean isView2ComboEnd = false;

    public boolean isView3ComboEnd = false;

    /** 礼物高价值 **/
    private int gift_show_anim_price_limit = 66;

    /**
     * Gift id to visibility flag, filled by addToVisibleMap; a value of 1 limits that gift's
     * effect to its sender and the room's player in isShowGiftAct.
     */
    private HashMap<Long, Integer> gift_visible_map = new HashMap<Long, Integer>();

    /**
     * 礼物系统记录
     *
     * @param context           上下文
     * @param viewHolder1，礼物视图包裹
     */
    public LiveGiftShowAnimManager(Context context, LiveGiftShowViewHolder viewHolder1, LiveGiftShowViewHolder viewHolder2,
                                   LiveGiftShowViewHolder viewHolder3, ApngSurfaceView apngSurfaceView1, ApngSurfaceView apngSurfaceView2
            , LiveRoomInfo liveRoomInfo) {
        // The context is cast to Activity for GiftAnim, so a non-Activity context throws
        // ClassCastException at this point.
        this.mContext = context;
        this.mGiftAnim = new GiftAnim((Activity)this.mContext, apngSurfaceView1, apngSurfaceView2);
        this.viewHolder1 = viewHolder1;
        this.viewHolder2 = viewHolder2;
        this.viewHolder3 = viewHolder3;
        mLiveRoomInfo = liveRoomInfo;
        // Loads every Animation instance from mContext, so it runs after the context has been
        // stored.
        initAnimaiton();
    }
    /**
     * 初始化动画
     */
    private void initAnimaiton() {
        // The three slots load separate instances from the same resources so that each can carry
        // its own listener and start offset.
        in_animation_1 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_in);
        dismiss_animation_1 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_dismiss);
        lianji_animation_1 = new AnimationSet(true);

        in_animation_2 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_in);
        dismiss_animation_2 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_dismiss);
        lianji_animation_2 = new AnimationSet(true);

        in_animation_3 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_in);
        dismiss_animation_3 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_dismiss);
        lianji_animation_3 = new AnimationSet(true);
        gift_scale_animation_1 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_gift_anim);
        gift_scale_animation_2 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_gift_anim);
        gift_scale_animation_3 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_gift_anim);

        lianji_animation_1 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_lianji);
        lianji_animation_2 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_lianji);
        lianji_animation_3 = AnimationUtils.loadAnimation(mContext, R.anim.gift_show_item_lianji);

        // With fill-after, each view keeps the final transform of its last animation; dismissed
        // views stay in their end state until clearAnimation runs in the dismiss end callback.
        in_animation_1.setFillAfter(true);
        dismiss_animation_1.setFillAfter(true);
        lianji_animation_1.setFillAfter(true);

        in_animation_2.setFillAfter(true);
        dismiss_animation_2.setFillAfter(true);
        lianji_animation_2.setFillAfter(true);

        in_animation_3.setFillAfter(true);
        dismiss_animation_3.setFillAfter(true);
        lianji_animation_3.setFillAfter(true);
    }

    /**
     * 检测view是否有空位置  1号机优先
     * @return
     */
    public int checkIsHavePosition(){

        // Returns the lowest free slot, or 0 when all three are used; for example, with slot 1
        // used and slot 2 free, it returns 2 whatever slot 3's state is.
        if(!isView1Used){ // 判断view1没有被使用，分配view1
            return 1;
        }

        if(!isView2Used){ // 判断view1， view2都没有被使用，分配view2
            return 2;
        }

        if(!isView3Used){ // 判断view3都没有被使用，分配 view3
            return 3;
        }

        return 0;
    }

    /**
     * 检测view是否没有在播放
     * @param information 礼物的基本信息
     * @param whichView 哪个view
     * @return
     */
    public boolean checkViewCondition(LiveGiftShowData information, int whichView){

        // A gift whose sender and gift id match an unfinished run in another slot is refused, so
        // one sender's run of the same gift stays in one slot. Also returns false when the asked
        // slot is taken or whichView is outside 1 to 3.
        if(whichView == 1 && !isView1Used){ // 判断view1没有被使用，分配view1

            if(isGiftViewType(information, 2) || isGiftViewType(information,3)) return false;

            // 将该view添加到 第一屏幕
            addGiftView(information, 1);

            return true; // 检测view1 没有播放

        } else if(whichView == 2 && !isView2Used){ // 判断view1， view2都没有被使用，分配view2

            if(isGiftViewType(information, 1) || isGiftViewType(information,3)) return false;

            addGiftView(information, 2);

            return true; // 检测view2没有播放

        } else if(whichView == 3 && !isView3Used){

            if(isGiftViewType(information, 1) || isGiftViewType(information,2)) return false;
            addGiftView(information, 3);

            return true; // 检测view3没有播放
        }

        return false;
    }

    /**
     * 添加礼物view
     * @param information 礼物信息
     * @param whichView 哪个礼物view
     */
    public void addGiftView(LiveGiftShowData information, int whichView){
        // Any whichView other than 1 or 2 falls into the slot 3 branch.
        if(whichView == 1){ // 如果是 view1 展现礼物获取礼物信息
            isView1Used = true;
            data1 = information;

            // view1 用户基础信息
            view1_user_id = information.fromUserId;
            view1_gift_id = information.giftId;
            // Dismiss delay: showSecond is in seconds, so showSecond 5 gives a 5000 ms start
            // offset, and 0 falls back to 3000 ms. It is set before the slide-in starts, because
            // the slide-in's end callback starts the dismiss.
            if (information.showSecond != 0){
                dismiss_animation_1.setStartOffset(information.showSecond * 1000);
            }else {
                dismiss_animation_1.setStartOffset(3000);
            }
            // The in animation's end callback later runs the dismiss, the icon animation and the
            // first count pulse for this item.
            addInAnimation_1(viewHolder1.mainView, viewHolder1.iv_gift, viewHolder1.gift_count, in_animation_1, information);

            viewHolder1.mainView.setVisibility(View.VISIBLE);
            setViews(viewHolder1, information);
        } else if(whichView == 2){
            isView2Used = true;
            data2 = information;

            // view2 用户基础信息
            view2_user_id = information.fromUserId;
            view2_gift_id = information.giftId;

            if (information.showSecond != 0){
                dismiss_animation_2.setStartOffset(information.showSecond * 1000);
            }else {
                dismiss_animation_2.setStartOffset(3000);
            }
            addInAnimation_2(viewHolder2.mainView, viewHolder2.iv_gift, viewHolder2.gift_count, in_animation_2, information);

            viewHolder2.mainView.setVisibility(View.VISIBLE);
            setViews(viewHolder2, information);
        } else {

            isView3Used = true;
            data3 = information;

            // view3 用户基础信息
            view3_user_id = information.fromUserId;
            view3_gift_id = information.giftId;

            if (information.showSecond != 0){
                dismiss_animation_3.setStartOffset(information.showSecond * 1000);
            }else {
                dismiss_animation_3.setStartOffset(3000);
            }
            addInAnimation_3(viewHolder3.mainView, viewHolder3.iv_gift, viewHolder3.gift_count, in_animation_3, information);

            viewHolder3.mainView.setVisibility(View.VISIBLE);
            setViews(viewHolder3, information);
        }
    }


    /**
     * 根据礼物数量获取对应的图标
     * @param information
     */
    private Drawable moreGiftsView(LiveGiftShowData information) {
        // Only the exact counts 6, 66, 233, 520, 666, 888 and 1314 have a badge; any other count
        // returns null.
        Drawable d = null;
        if (information.giftCount == 6) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_6);
        } else if (information.giftCount == 66) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_66);
        } else if (information.giftCount == 233) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_233);
        } else if (information.giftCount == 520) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_520);
        } else if (information.giftCount == 666) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_666);
        } else if (information.giftCount == 888) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_888);
        } else if (information.giftCount == 1314) {
            d = mContext.getResources().getDrawable(
                    R.drawable.more_gifts_1314);
        }
        if (d != null) {
            // Bounds are required because setCompoundDrawables draws a drawable at its own bounds.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        }
        return d;
    }

    private void setViews(final LiveGiftShowViewHolder viewHolder, final LiveGiftShowData mInformation) {
        // The add icon shown left of the count; bounds are set for the same reason as in
        // moreGiftsView.
        Drawable d = mContext.getResources().getDrawable(R.drawable.gift_add);
        if (d != null)
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        viewHolder.user_name.setText(mInformation.user_name);
        viewHolder.iv_gift.loadImage(mInformation.gift_url);
        // The avatar view is optional in the holder; when present it is hidden for messages
        // without an avatar URL.
        if(viewHolder.send_head != null){
            if(!TextUtils.isEmpty(mInformation.fromUserImgUrl)){
                viewHolder.send_head.setVisibility(View.VISIBLE);
                viewHolder.send_head.loadImage(mInformation.fromUserImgUrl);
            }else{
                viewHolder.send_head.setVisibility(View.GONE);
            }
        }

        viewHolder.gift_count.setCompoundDrawables(d, null, null, null);
        // Shows the combo number, not the gift count; the empty string concatenation turns the
        // number into text.
        viewHolder.gift_count.setText(mInformation.combo + "");
        viewHolder.gift_name.setText(mInformation.giftName + " ");
    }

    /**
     * 展现礼物播放动画
     */
    public void showGiftGifAnimation(LiveGiftShowData information) {
        // Effects need an activity; the flag below makes each message object queue its effect at
        // most once, even if setComboGif also sees it.
        if (!(mContext instanceof Activity)) {
            return;
        }
        if (information.giftAnimShowed) {
            return;
        }

        information.giftAnimShowed = true;

        // 幸运礼物不播放动画
        if (information.giftType != LiveGift.LUCKY_GIFT_TYPE) {
            // Lucky gifts are marked as shown but never queue an effect.
            showGiftAnimForApng(information);
        }
    }

    /**
     * 判断 礼物id 是否相同
     *
     * @param recive_data
     * @param position       1--view1  2--view2  3--view3
     */
    public boolean isGiftViewType(LiveGiftShowData recive_data, int position) {

        // A slot matches when gift id and sender equal the slot's stored ids and its run has not
        // been ended; any position outside 1 to 3 checks all three slots.
        if(recive_data == null){
            return false;
        }

        if (position == 1) {
            return recive_data.giftId == view1_gift_id && recive_data.fromUserId == view1_user_id && (!isView1ComboEnd);
        } else if(position == 2){
            return recive_data.giftId == view2_gift_id && recive_data.fromUserId == view2_user_id && (!isView2ComboEnd);
        } else if(position == 3){
            return recive_data.giftId == view3_gift_id && recive_data.fromUserId == view3_user_id && (!isView3ComboEnd);
        } else {
            return (recive_data.giftId == view1_gift_id && recive_data.fromUserId == view1_user_id && (!isView1ComboEnd)) || (recive_data.giftId == view2_gift_id &&
                    recive_data.fromUserId == view2_user_id && (!isView2ComboEnd)) || (recive_data.giftId == view3_gift_id &&
                    recive_data.fromUserId == view3_user_id && (!isView3ComboEnd));
        }
    }

    /**
     * 连击消息添加到连击缓存队列中
     *
     * @param liveGift
     */
    public void addToGiftList(final LiveGiftShowData liveGift) {
        // The first matching slot takes the message; a message matching no slot is not stored.
        if (isGiftViewType(liveGift, 1)) {
            view1_list.add(liveGift);
        } else if(isGiftViewType(liveGift,2)){
            view2_list.add(liveGift);
        } else if(isGiftViewType(liveGift,3)){
            view3_list.add(liveGift);
        }
    }

    /**
     * Any index other than 1 or 2 ends slot 3.
     */
    public void setViewCombo(int index){
        if(index == 1){
            isView1ComboEnd = true;
        } else if(index == 2){
            isView2ComboEnd = true;
        } else {
            isView3ComboEnd = true;
        }
    }


    /**
     * 检测礼物view播放结束后是否有连击礼物
     * @return true 有连击礼物等待播放， false 没有连击礼物等待播放
     */
    public boolean isHaveLianjiAnima(int position){
        // Any position other than 1 or 2 reads slot 3's list.
        if(position == 1){
            return view1_list.size() > 0;
        } else if(position == 2){
            return view2_list.size() > 0;
        } else {
            return view3_list.size() > 0;
        }
    }

    /**
     * 礼物系统--view1 礼物动画进入
     * @param mainView 用户看到礼物的主界面
     * @param anim 礼物进入动画
     * @param item 礼物基本信息确认
     */
    public void addInAnimation_1(final View mainView, final View iconView, final View gift_count, final Animation anim, final LiveGiftShowData item) {

        // The listener is attached right after the start; its callbacks run later on the UI
        // thread, after this method has returned.
        mainView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The local user's combo gift (comboGift 1) skips the dismiss here; its slot is
                // dismissed instead through the callDismiss callback set in addEnergyBarAnim1. The
                // dismiss waits for the start offset set in addGiftView.
                if (!(item != null && item.fromUserId == Variables.user_id && item.comboGift == 1)) {
                    addDissAnim_1(mainView);
                }
                iconView.setVisibility(View.VISIBLE);
                // Gift prices at or above gift_show_anim_price_limit get the icon scale animation;
                // below it any icon animation is detached.
                if (item.giftPrice >= gift_show_anim_price_limit) {
                    iconView.startAnimation(gift_scale_animation_1);
                } else {
                    iconView.setAnimation(null);
                }
                // Starts the first count pulse and the energy bar for this item.
                addView1Lianji(gift_count, item);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 礼物系统--view2 礼物动画进入
     * @param mainView 用户看到礼物的主界面
     * @param anim 礼物进入动画
     * @param item 礼物基本信息确认
     */
    public void addInAnimation_2(final View mainView, final View iconView, final View gift_count, final Animation anim, final LiveGiftShowData item) {

        // Same sequence as addInAnimation_1, wired to slot 2's animations, flags and energy bar.
        mainView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (!(item != null && item.fromUserId == Variables.user_id && item.comboGift == 1)) {
                    addDissAnim_2(mainView);
                }

                iconView.setVisibility(View.VISIBLE);
                if (item.giftPrice >= gift_show_anim_price_limit) {
                    iconView.startAnimation(gift_scale_animation_2);
                } else {
                    iconView.setAnimation(null);
                }
                addView2Lianji(gift_count, item);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 礼物系统--view3 礼物动画进入
     * @param mainView
     * @param anim
     * @param item
     */
    public void addInAnimation_3(final View mainView, final View iconView, final View gift_count, final Animation anim, final LiveGiftShowData item) {

        // Same sequence as addInAnimation_1, wired to slot 3's animations, flags and energy bar.
        mainView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if (!(item != null && item.fromUserId == Variables.user_id && item.comboGift == 1)) {
                    addDissAnim_3(mainView);
                }

                iconView.setVisibility(View.VISIBLE);
                if (item.giftPrice >= gift_show_anim_price_limit) {
                    iconView.startAnimation(gift_scale_animation_3);
                } else {
                    iconView.setAnimation(null);
                }
                addView3Lianji(gift_count, item);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 礼物系统--view1 消失动画
     * @param view 用户看到礼物的主界面
     */
    public void addDissAnim_1(final View view) {
        // Skipped while a count pulse runs; addLianjiAnima retries the dismiss on a later call
        // once the pulse has cleared the flag.
        if(isView1Lianji){
            return;
        }
        view.startAnimation(dismiss_animation_1);
        // The listener replaces any earlier one on this shared Animation object; its end frees the
        // slot: visibility, flags, stored message, ids and the energy bar view are all reset.
        dismiss_animation_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                // Drops the fill-after transform so the next slide-in starts from a clean view.
                view.clearAnimation();

                isView1Used = false;
                isView1ComboEnd = false;
                data1 = null;

                view1_gift_id = 0;
                view1_user_id = 0;

                viewHolder1.iv_gift.loadImage("");

                viewHolder1.gift_Anim_bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 礼物系统--view2 消失动画
     * @param view 用户看到礼物的主界面
     */
    public void addDissAnim_2(final View view) {
        // Same steps as addDissAnim_1 for slot 2.
        if(isView2Lianji){
            return;
        }

        view.startAnimation(dismiss_animation_2);
        dismiss_animation_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();

                isView2Used = false;
                isView2ComboEnd = false;
                data2 = null;

                view2_gift_id = 0;
                view2_user_id = 0;

                viewHolder2.iv_gift.loadImage("");

                viewHolder2.gift_Anim_bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 礼物系统--view3消失动画
     * @param view
     */
    public void addDissAnim_3(final View view) {
        // Same steps as addDissAnim_1 for slot 3.
        if(isView3Lianji){
            return;
        }

        view.startAnimation(dismiss_animation_3);
        dismiss_animation_3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();

                isView3Used = false;
                isView3ComboEnd = false;
                data3 = null;

                view3_gift_id = 0;
                view3_user_id = 0;

                viewHolder3.iv_gift.loadImage("");

                viewHolder3.gift_Anim_bg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 添加连击的view
     * @param viewHolder 正在播放礼物view的整体view包
     * @param whichView  第一个view或者第二个view或者第三个view
     */
    public void addLianjiAnim(LiveGiftShowViewHolder viewHolder, int whichView, boolean forCombo) {
        // With forCombo, the next pending message is shown; without it, the count pulses again
        // with no message, which hides the energy bar.
        if (forCombo) {
            // Detaches any pending dismiss from the main view so a new combo keeps the slot on
            // screen.
            viewHolder.mainView.setAnimation(null);
            if (whichView == 1) {
                if (isView1Lianji) {
                    return;
                }

                // The list must not be empty, or get(0) throws IndexOutOfBoundsException;
                // addLianjiAnima checks isHaveLianjiAnima first.
                LiveGiftShowData item = view1_list.get(0);

                setComboGif(item);

                // Set before addView1Lianji so a second call returns early until the pulse's end
                // callback clears it.
                isView1Lianji = true;

                // 将连击信息显示在第一路view中
                viewHolder.gift_count.setText(item.combo + "");

                view1_list.remove(item);

                // 主UI线程更新界面
                addView1Lianji(viewHolder.gift_count, item);
            } else if (whichView == 2) {
                if (isView2Lianji) {
                    return;
                }

                // Same steps as the slot 1 branch, on slot 2's list and flag.
                LiveGiftShowData item = view2_list.get(0);

                setComboGif(item);

                isView2Lianji = true;
                // 将连击信息显示在第二路view中
                viewHolder.gift_count.setText(item.combo + "");

                view2_list.remove(item);
                // 主UI线程更新界面
                addView2Lianji(viewHolder.gift_count, item);
            } else if(whichView == 3){
                if(isView3Lianji){
                    return;
                }

                // Same steps as the slot 1 branch, on slot 3's list and flag.
                LiveGiftShowData item = view3_list.get(0);

                setComboGif(item);

                isView3Lianji = true;
                // 将连击信息显示在第三路view中
                viewHolder.gift_count.setText(item.combo + "");

                view3_list.remove(item);
                // 主UI线程更新界面
                addView3Lianji(viewHolder.gift_count, item);
            }
        } else {
            if (whichView == 1) {
                // The flag is set here as well, so the slot cannot be dismissed while this plain
                // pulse runs.
                isView1Lianji = true;
                viewHolder.gift_count.setVisibility(View.VISIBLE);
                addView1Lianji(viewHolder.gift_count, null);
            } else if (whichView == 2) {
                isView2Lianji = true;
                viewHolder.gift_count.setVisibility(View.VISIBLE);
                addView2Lianji(viewHolder.gift_count, null);
            } else if(whichView == 3){
                isView3Lianji = true;
                viewHolder.gift_count.setVisibility(View.VISIBLE);
                addView3Lianji(viewHolder.gift_count, null);
            }
        }
    }

    private void setComboGif(LiveGiftShowData data) {
        if (data == null) {
            return;
        }

        // An effect is queued only in VOD_ROOM or LIVE_ROOM and when isShowGiftAct allows it; any
        // other liveType queues nothing. Both branches use the same activity and once-only guards
        // as showGiftGifAnimation.
        if(liveType == VOD_ROOM && isShowGiftAct(data)){
            if (!(mContext instanceof Activity)) {
                return;
            }

            if (data.giftAnimShowed) {
                return;
            }

            data.giftAnimShowed = true;

            showGiftAnimForApng(data);

        } else if (liveType == LIVE_ROOM && isShowGiftAct(data)) {
            if (!(mContext instanceof Activity)) {
                return;
            }

            if (data.giftAnimShowed) {
                return;
            }

            data.giftAnimShowed = true;

            showGiftAnimForApng(data);
        }
    }

    public void setLiveType(int type){
        liveType = type;
    }

    /**
     * When slot 1 pulses, any other used slot holding the local user's gift has its energy bar
     * canceled; if that bar is visible it is hidden and the slot dismissed, which still waits if
     * that slot is pulsing. The slot's plain background is then restored.
     */
    private void addLianjiAnim1() {
        if(isView2Used && view2_user_id == Variables.user_id){
            viewHolder2.gift_Anim_bg.canceled = true;
            if(viewHolder2.gift_Anim_bg.getVisibility() == View.VISIBLE){
                viewHolder2.gift_Anim_bg.setVisibility(View.GONE);
                addDissAnim_2(viewHolder2.mainView);
            }
            viewHolder2.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
        if(isView3Used && view3_user_id == Variables.user_id){
            viewHolder3.gift_Anim_bg.canceled = true;
            if(viewHolder3.gift_Anim_bg.getVisibility() == View.VISIBLE){
                viewHolder3.gift_Anim_bg.setVisibility(View.GONE);
                addDissAnim_3(viewHolder3.mainView);
            }
            viewHolder3.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
    }

    /**
     * Same as addLianjiAnim1, applied to slots 1 and 3 when slot 2 pulses.
     */
    private void addLianjiAnim2() {
        if(isView1Used && view1_user_id == Variables.user_id){
            viewHolder1.gift_Anim_bg.canceled = true;
            if(viewHolder1.gift_Anim_bg.getVisibility() == View.VISIBLE){
                viewHolder1.gift_Anim_bg.setVisibility(View.GONE);
                addDissAnim_1(viewHolder1.mainView);
            }
            viewHolder1.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
        if (isView3Used && view3_user_id == Variables.user_id){
            viewHolder3.gift_Anim_bg.canceled = true;
            if(viewHolder3.gift_Anim_bg.getVisibility() == View.VISIBLE){
                viewHolder3.gift_Anim_bg.setVisibility(View.GONE);
                addDissAnim_3(viewHolder3.mainView);
            }
            viewHolder3.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
    }

    /**
     * Same as addLianjiAnim1, applied to slots 1 and 2 when slot 3 pulses.
     */
    private void addLianjiAnim3() {
        if(isView1Used && view1_user_id == Variables.user_id){
            viewHolder1.gift_Anim_bg.canceled = true;
            if(viewHolder1.gift_Anim_bg.getVisibility() == View.VISIBLE){
                viewHolder1.gift_Anim_bg.setVisibility(View.GONE);
                addDissAnim_1(viewHolder1.mainView);
            }
            viewHolder1.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
        if (isView2Used && view2_user_id == Variables.user_id){
            viewHolder2.gift_Anim_bg.canceled = true;
            if(viewHolder2.gift_Anim_bg.getVisibility() == View.VISIBLE){
                viewHolder2.gift_Anim_bg.setVisibility(View.GONE);
                addDissAnim_2(viewHolder2.mainView);
            }
            viewHolder2.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
    }

    /**
     * The background is cleared now, but the bar is sized in a posted runnable so that
     * gift_content's width is read after layout; the bar's width is copied from it.
     */
    private void addEnergyBarAnim1(final LiveGiftShowData item) {
        viewHolder1.gift_content.setBackgroundResource(0);
        viewHolder1.gift_content.post(new Runnable() {
            @Override
            public void run() {
                viewHolder1.gift_Anim_bg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) viewHolder1.gift_Anim_bg.getLayoutParams();
                bgParams.width = viewHolder1.gift_content.getWidth();
                viewHolder1.gift_Anim_bg.setWidth(bgParams.width);
                // For the local user's combo gift the bar runs its progress and, through
                // callDismiss, starts this slot's dismiss, the one addInAnimation_1 skipped; other
                // gifts run the bar only when a power bar URL is present.
                if (item.fromUserId == Variables.user_id && item.comboGift == 1) {
                    viewHolder1.gift_Anim_bg.setCallDismiss(new LiveGiftAnimView.GiftManagerCallback() {
                        @Override
                        public void callDismiss() {
                            addDissAnim_1(viewHolder1.mainView);
                        }
                    });
                    viewHolder1.gift_Anim_bg.setScheduleAdd(item, viewHolder1);
                } else if (!TextUtils.isEmpty(item.powerBarUrl)) {
                    viewHolder1.gift_Anim_bg.unSenderBombAnim(item, viewHolder1);
                }
            }
        });
    }

    /**
     * Same as addEnergyBarAnim1 for slot 2, dismissing through addDissAnim_2.
     */
    private void addEnergyBarAnim2(final LiveGiftShowData item) {
        viewHolder2.gift_content.setBackgroundResource(0);
        viewHolder2.gift_content.post(new Runnable() {
            @Override
            public void run() {
                viewHolder2.gift_Anim_bg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) viewHolder2.gift_Anim_bg.getLayoutParams();
                bgParams.width = viewHolder2.gift_content.getWidth();
                viewHolder2.gift_Anim_bg.setWidth(bgParams.width);
                if (item.fromUserId == Variables.user_id && item.comboGift == 1) {
                    viewHolder2.gift_Anim_bg.setCallDismiss(new LiveGiftAnimView.GiftManagerCallback() {
                        @Override
                        public void callDismiss() {
                            addDissAnim_2(viewHolder2.mainView);
                        }
                    });
                    viewHolder2.gift_Anim_bg.setScheduleAdd(item, viewHolder2);
                } else if (!TextUtils.isEmpty(item.powerBarUrl)) {
                    viewHolder2.gift_Anim_bg.unSenderBombAnim(item, viewHolder2);
                }
            }
        });
    }

    /**
     * Same as addEnergyBarAnim1 for slot 3, dismissing through addDissAnim_3.
     */
    private void addEnergyBarAnim3(final LiveGiftShowData item) {
        viewHolder3.gift_content.setBackgroundResource(0);
        viewHolder3.gift_content.post(new Runnable() {
            @Override
            public void run(){
                viewHolder3.gift_Anim_bg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) viewHolder3.gift_Anim_bg.getLayoutParams();
                bgParams.width = viewHolder3.gift_content.getWidth();
                viewHolder3.gift_Anim_bg.setWidth(bgParams.width);
                if(item.fromUserId == Variables.user_id && item.comboGift == 1){
                    viewHolder3.gift_Anim_bg.setCallDismiss(new LiveGiftAnimView.GiftManagerCallback() {
                        @Override
                        public void callDismiss() {
                            addDissAnim_3(viewHolder3.mainView);
                        }
                    });
                    viewHolder3.gift_Anim_bg.setScheduleAdd(item, viewHolder3);
                } else if(!TextUtils.isEmpty(item.powerBarUrl)){
                    viewHolder3.gift_Anim_bg.unSenderBombAnim(item, viewHolder3);
                }
            }
        });
    }

    private void addView1Lianji(View gift_count, final LiveGiftShowData item) {
        if (item != null) {
            Log.d("GiftShowAnim", "item.comboGift = " + item.comboGift);
        }
        // Clears this slot's own cancel mark first, since another slot's pulse may have set it;
        // addLianjiAnim1 then cancels the local user's bar on the other slots.
        viewHolder1.gift_Anim_bg.canceled = false;
        addLianjiAnim1();
        if (item != null) {
            addEnergyBarAnim1(item);
        } else {
            // A null item means a plain pulse, so the bar is hidden and the normal background
            // returns.
            viewHolder1.gift_Anim_bg.setVisibility(View.GONE);
            viewHolder1.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }
        // Pulses the count; its end callback clears isView1Lianji, which lets addDissAnim_1 and
        // the next addLianjiAnim run for this slot.
        gift_count.startAnimation(lianji_animation_1);
        lianji_animation_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isView1Lianji = false;
            }
        });
    }

    private void addView2Lianji(View gift_count, final LiveGiftShowData item) {
        // Same steps as addView1Lianji for slot 2.
        viewHolder2.gift_Anim_bg.canceled = false;
        addLianjiAnim2();
        if (item != null) {
            addEnergyBarAnim2(item);
        } else {
            viewHolder2.gift_Anim_bg.setVisibility(View.GONE);
            viewHolder2.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }

        gift_count.startAnimation(lianji_animation_2);
        lianji_animation_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isView2Lianji = false;
            }
        });
    }

    private void addView3Lianji(View gift_count, final LiveGiftShowData item) {
        // Same steps as addView1Lianji for slot 3.
        viewHolder3.gift_Anim_bg.canceled = false;
        addLianjiAnim3();

        if(item != null){
            addEnergyBarAnim3(item);
        } else {
            viewHolder3.gift_Anim_bg.setVisibility(View.GONE);
            viewHolder3.gift_content.setBackgroundResource(R.drawable.live_gift_show_bg);
        }

        gift_count.startAnimation(lianji_animation_3);
        lianji_animation_3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isView3Lianji = false;
            }
        });
    }

    /**
     * 连击动画
     */
    public void addLianjiAnima(){
        // Each slot is handled on its own: if it has a pending message, one is shown; otherwise a
        // used slot with no animation attached to its main view and an idle energy bar starts its
        // dismiss.
        if (isHaveLianjiAnima(1)) {
            addLianjiAnim(viewHolder1, 1, true);
        } else {
            if (viewHolder1.mainView.getAnimation() == null && isView1Used && viewHolder1.gift_Anim_bg.noAnimationRunning()) {
                addDissAnim_1(viewHolder1.mainView);
            }
        }
        if (isHaveLianjiAnima(2)) {
            addLianjiAnim(viewHolder2, 2, true);
        } else {
            if (viewHolder2.mainView.getAnimation() == null && isView2Used && viewHolder2.gift_Anim_bg.noAnimationRunning()) {
                addDissAnim_2(viewHolder2.mainView);
            }
        }

        if (isHaveLianjiAnima(3)) {
            addLianjiAnim(viewHolder3, 3, true);
        } else {
            if (viewHolder3.mainView.getAnimation() == null && isView3Used && viewHolder3.gift_Anim_bg.noAnimationRunning()) {
                addDissAnim_3(viewHolder3.mainView);
            }
        }
    }

    public void addToVisibleMap(long giftId, int isShow){
        // A later call for the same gift id overwrites the earlier value.
        gift_visible_map.put(giftId, isShow);
    }

    private boolean isShowGiftAct(LiveGiftShowData data){
        // Returns true unless the map holds exactly 1 for the gift; then only the sender or the
        // room's player sees it. Example: with {12: 1}, gift 12 from another user in a room played
        // by someone else gives false, while {12: 0} gives true. The null check comes first so the
        // Integer is never unboxed from null.
        if(gift_visible_map == null || gift_visible_map.size()<=0 || gift_visible_map.get(data.giftId) == null || gift_visible_map.get(data.giftId) != 1){
            return true;
        } else if(data.fromUserId == Variables.user_id || mLiveRoomInfo.playerId == Variables.user_id){
            return true;
        } else {
            return false;
        }
    }
    /**
     * Plays a sectioned effect at once, bypassing the queue: each element of the newAndroid array
     * becomes one item with its url and count, and the display fields are copied from the source
     * item.
     */
    public void showActForApng(GiftAnimItem item) {
        if (item == null || TextUtils.isEmpty(item.actUrl)) {
            return;
        }
        JsonObject mainObj = (JsonObject) JsonParser.parse(item.actUrl);
        if (mainObj == null) {
            return;
        }
        JsonArray array = mainObj.getJsonArray("newAndroid");
        if (array == null || array.size() < 1) {
            return;
        }
        GiftAnimItem[] giftAnimItems = new GiftAnimItem[array.size()];
        for (int i = 0; i < array.size(); i++) {
            JsonObject obj = (JsonObject) array.get(i);
            if (obj == null) {
                continue;
            }
            String apngUrl = obj.getString("url");
            String strLoopCount = obj.getString("count");
            int loopCount = 0;
            if (!TextUtils.isEmpty(strLoopCount)) {
                // A count that is not a plain integer throws NumberFormatException here.
                loopCount = Integer.parseInt(strLoopCount);
            }
            giftAnimItems[i] = new GiftAnimItem();
            giftAnimItems[i].giftType = 1;
            giftAnimItems[i].actUrl = apngUrl;
            giftAnimItems[i].loopCount = loopCount;
            giftAnimItems[i].hasBackground = item.hasBackground;
            giftAnimItems[i].align = item.align;
            giftAnimItems[i].percent = item.percent;
            giftAnimItems[i].weight = item.weight;
            giftAnimItems[i].name = item.name;
            giftAnimItems[i].apngBgUrl = item.apngBgUrl;
            giftAnimItems[i].isSection = true;
            // Only the first section is marked as the head of the sequence.
            if (i == 0) {
                giftAnimItems[i].isHead = true;
            }
        }
        // A single section goes through the single-item call and several through the array call;
        // null array elements stay null in the array.
        if (giftAnimItems.length == 1) {
            mGiftAnim.showApngAnim(giftAnimItems[0]);
        } else if (giftAnimItems.length > 1) {
            mGiftAnim.showApngAnim(giftAnimItems);
        }
    }

    public GiftAnim getGiftAnim() {
        return mGiftAnim;
    }
    /**
     * 请务必监测再添加
     *
     * 正常返回true  否则false
     */
    private boolean canAdd2GiftQueue(String apngSection){
        // True only when the text parses to JSON with a non-empty newAndroid array whose first
        // element has a non-empty url; later elements are not checked.
        if (TextUtils.isEmpty(apngSection)) {
            return false;
        }
        JsonObject mainObj = (JsonObject) JsonParser.parse(apngSection);
        if (mainObj == null) {
            return false;
        }
        JsonArray array = mainObj.getJsonArray("newAndroid");
        if (array == null || array.size() < 1) {
            return false;
        }
        JsonObject obj = (JsonObject) array.get(0);
        if (obj == null) {
            return false;
        }
        if (TextUtils.isEmpty(obj.getString("url"))) {
            return false;
        }
        return true;
    }
    /**
     * 将礼物动画按礼物数量加入待播放队列
     */
    private void showGiftAnimForApng(LiveGiftShowData data) {
        // Picks the effect source: with APNG enabled, a valid sectioned JSON is preferred, then a
        // plain APNG URL; otherwise act_url. With no usable source nothing is queued. The gift
        // count becomes the repeat count.
        if (data == null) {
            return;
        }
        GiftAnimItem giftAnimItem = new GiftAnimItem();
        if (Variables.isApng()) {
            if(canAdd2GiftQueue(data.apngSection)){
                giftAnimItem.actUrl = data.apngSection;
                giftAnimItem.hasBackground = data.hasBackground;
                giftAnimItem.align = data.align;
                giftAnimItem.percent = data.percent;
                giftAnimItem.weight = data.weight;
                giftAnimItem.name = data.giftName;
                giftAnimItem.apngBgUrl = data.apngBgUrl;
                // Marks the item so showGiftAnimForApng() splits its JSON into sections before
                // playing.
                giftAnimItem.isSection = true;
                enqueueApngAnim(giftAnimItem, data.giftCount);
            }else if(!TextUtils.isEmpty(data.apngUrl)){
                giftAnimItem.actUrl = data.apngUrl;
                giftAnimItem.hasBackground = data.hasBackground;
                giftAnimItem.align = data.align;
                giftAnimItem.percent = data.percent;
                giftAnimItem.weight = data.weight;
                giftAnimItem.name = data.giftName;
                giftAnimItem.apngBgUrl = data.apngBgUrl;
                enqueueApngAnim(giftAnimItem, data.giftCount);
            }
        } else {
            if (TextUtils.isEmpty(data.act_url)) {
                return;
            }
            giftAnimItem.actUrl = data.act_url;
            giftAnimItem.hasBackground = data.hasBackground;
            giftAnimItem.name = data.giftName;
            enqueueApngAnim(giftAnimItem, data.giftCount);
        }

    }

    /**
     * One list entry per gift; counts above 1 are stored as remaining plays, so giftCount 3 plays
     * the effect over three calls, and 0 or 1 plays it once.
     */
    private void enqueueApngAnim(GiftAnimItem giftAnimItem, long count) {
        mApngAnimItemList.add(giftAnimItem);
        if (count > 1) {
            mApngAnimRepeatMap.put(giftAnimItem, count);
        }
    }

    /**
     * Queued with no repeat entry, so it plays once.
     */
    public void addApngAnim(GiftAnimItem giftAnimItem) {
        mApngAnimItemList.add(giftAnimItem);

    }

    /**
     * Plays one queued effect per call. Repeats are counted down: remaining 3 becomes 2, then 1,
     * then the entry and the list item are removed, giving three plays. Because the list is
     * re-sorted on each call, an item that sorts earlier can play between the repeats of another.
     */
    public void showGiftAnimForApng() {
        if (mApngAnimItemList.size() >= 1) {
            Collections.sort(mApngAnimItemList, giftAnimItemComparator);
            GiftAnimItem giftAnimItem = mApngAnimItemList.get(0);
            Long remaining = mApngAnimRepeatMap.get(giftAnimItem);
            // The count is consumed before parsing, so a section that fails to parse below still
            // uses up one play.
            if (remaining != null && remaining > 1) {
                mApngAnimRepeatMap.put(giftAnimItem, remaining - 1);
            } else {
                mApngAnimRepeatMap.remove(giftAnimItem);
                mApngAnimItemList.remove(0);
            }
            if (Variables.isApng()) {
                // A plain APNG item plays alone and is marked as the head.
                if(!giftAnimItem.isSection){
                    giftAnimItem.isHead  = true;
                    mGiftAnim.showApngAnim(giftAnimItem);
                }else{
                    // Splits the sectioned JSON the same way as showActForApng, copying the
                    // display fields from the queued item.
                    JsonObject mainObj = (JsonObject) JsonParser.parse(giftAnimItem.actUrl);
                    if (mainObj == null) {
                        return;
                    }
                    JsonArray array = mainObj.getJsonArray("newAndroid");
                    if (array == null || array.size() < 1) {
                        return;
                    }
                    GiftAnimItem[] giftAnimItems = new GiftAnimItem[array.size()];
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject obj = (JsonObject) array.get(i);
                        if (obj == null) {
                            continue;
                        }
                        String apngUrl = obj.getString("url");
                        String strLoopCount = obj.getString("count");
                        int loopCount = 0;
                        if (!TextUtils.isEmpty(strLoopCount)) {
                            loopCount = Integer.parseInt(strLoopCount);
                        }
                        giftAnimItems[i] = new GiftAnimItem();
                        giftAnimItems[i].giftType = 1;
                        giftAnimItems[i].actUrl = apngUrl;
                        giftAnimItems[i].loopCount = loopCount;
                        giftAnimItems[i].hasBackground = giftAnimItem.hasBackground;
                        giftAnimItems[i].align = giftAnimItem.align;
                        giftAnimItems[i].percent = giftAnimItem.percent;
                        giftAnimItems[i].weight = giftAnimItem.weight;
                        giftAnimItems[i].name = giftAnimItem.name;
                        giftAnimItems[i].apngBgUrl = giftAnimItem.apngBgUrl;
                        giftAnimItems[i].isSection = true;
                        if (i == 0) {
                            giftAnimItems[i].isHead = true;
                        }
                    }
                    if (giftAnimItems.length == 1) {
                        mGiftAnim.showApngAnim(giftAnimItems[0]);
                    } else if (giftAnimItems.length > 1) {
                        mGiftAnim.showApngAnim(giftAnimItems);
                    }
                }
            }else{
                // Without APNG support, the queued item goes to the general gift player.
                mGiftAnim.showGiftAnim(giftAnimItem);
            }
        }
    }

    /**
     * Lets GiftAnim shut down its pool when the manager is no longer needed.
     */
    public void animDestroy(){
        if(mGiftAnim != null){
            mGiftAnim.shutdownPool();
        }
    }

}
