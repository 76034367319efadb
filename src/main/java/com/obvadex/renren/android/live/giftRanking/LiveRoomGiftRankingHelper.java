/*
 * Static helpers for the gift-ranking screen. viewStateChangeWithAnimation shows or hides a view
 * with a scale animation. parseGiftRankingData turns a JSON array into GiftRankingPersonInfo
 * entries. Size, ViewSizeHolder and SizeEvaluator let an ObjectAnimator animate a view's width and
 * height together: the evaluator interpolates Size values, and the holder's setSize writes them
 * into the view's layout params.
 */
package com.obvadex.renren.android.live.giftRanking;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public class LiveRoomGiftRankingHelper {
    /**
     * The pivot sits at the left edge and at the portrait screen height, so the view grows from
     * and shrinks toward that point. Both directions scale X and Y together over 300 ms with
     * deceleration.
     */
    public static void viewStateChangeWithAnimation(final View view, boolean isExpand){
        view.setPivotX(0);
        view.setPivotY(Variables.screenHeightForPortrait);
        AnimatorSet animatorSet = new AnimatorSet();
        if(isExpand){
            OpLog.For("Bq")
                    .lp("Ac")
                    .submit();
            Animator showAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.0f).setDuration(300);
            Animator showAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1.0f).setDuration(300);
            showAnimatorX.setInterpolator(new DecelerateInterpolator());
            showAnimatorY.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(showAnimatorX,showAnimatorY);
            animatorSet.start();
            // On expand the view becomes visible at once, so the growth can be seen from scale
            // zero.
            view.setVisibility(View.VISIBLE);
        }else{
            Animator showAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0f).setDuration(300);
            Animator showAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0f).setDuration(300);
            showAnimatorX.setInterpolator(new DecelerateInterpolator());
            showAnimatorY.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(showAnimatorX,showAnimatorY);
            animatorSet.start();
            // On collapse the view is hidden only when the animation ends, so it stays visible
            // while it shrinks. The listener is added after start, which still works because the
            // end arrives on a later frame.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    view.setVisibility(View.GONE);
                }
            });


        }

    }

    /**
     * With isRefresh the list is cleared first; otherwise new entries are appended after the
     * existing ones. The same list is returned, and each array element must be a JsonObject.
     */
    public static List<GiftRankingPersonInfo> parseGiftRankingData(JsonArray arry, List<GiftRankingPersonInfo> dataList, boolean isRefresh){
        if(isRefresh){
            dataList.clear();
        }
        if(arry != null && arry.size() > 0){
            int arrySize = arry.size();
            for(int i = 0; i<arrySize;i++){

                GiftRankingPersonInfo giftRankingPersonInfo = new GiftRankingPersonInfo();
                JsonObject object = (JsonObject) arry.get(i);

                //设置ID
                giftRankingPersonInfo.id = object.getNum("userId");
                //设置Name
                giftRankingPersonInfo.name = object.getString("userName");
                //设置头像
                if(object.containsKey("userUrls")){
                    giftRankingPersonInfo.headUrl =  object.getJsonObject("userUrls").getString("head_url");
                    giftRankingPersonInfo.tinyUrl = object.getJsonObject("userUrls").getString("tiny_url");
                    giftRankingPersonInfo.mainUrl = object.getJsonObject("userUrls").getString("main_url");
                    giftRankingPersonInfo.largeUrl = object.getJsonObject("userUrls").getString("large_url");
                }

                //设置等级
                giftRankingPersonInfo.parseUserStarLevel(object);

                //设置排名
                giftRankingPersonInfo.rank = (int) object.getNum("rank");
                //设置粉丝数
                giftRankingPersonInfo.fansCount = object.getNum("subCount");
                //设置认证状态
                giftRankingPersonInfo.authed = object.getBool("authed");
                //设置认证后的展示的描述
                giftRankingPersonInfo.authDescription = object.getString("authDescription");
                //设置非认证的展示描述
                giftRankingPersonInfo.descInfo = object.getString("descInfo");

                if(object.containsKey("userRedAndVipInfoResponse")){
                    // isStar is true only when star_icon_flag equals 1, and isAnchor only when
                    // red_host_flag equals 6.
                    giftRankingPersonInfo.isStar = object.getJsonObject("userRedAndVipInfoResponse").getNum("star_icon_flag") == 1 ? true : false;
                    giftRankingPersonInfo.isAnchor = object.getJsonObject("userRedAndVipInfoResponse").getNum("red_host_flag") == 6 ? true : false;
                }

                //设置昵称
                giftRankingPersonInfo.nickName = object.getString("nickName");
                //设置Token的数量(Des)
                giftRankingPersonInfo.tokenAmount = object.getString("tokenAmount");
                //设置获得的星星数量(点赞数)
                giftRankingPersonInfo.giftStars = (int) object.getNum("giftStars");
                //设置关注状态
                giftRankingPersonInfo.relationship = (int) object.getNum("relationship");
                //设置是否申请好友
                giftRankingPersonInfo.isFriendRequestAlready = object.getBool("ahasRequestB");

                // relationship 1 becomes APPLY_WATCH if a friend request was already sent, or
                // NO_WATCH otherwise. 2 becomes SINGLE_WATCH, 3 becomes DOUBLE_WATCH, and any
                // other value becomes NO_WATCH.
                if(giftRankingPersonInfo.relationship == 1){
                    if(giftRankingPersonInfo.isFriendRequestAlready){
                        //已申请状态
                        giftRankingPersonInfo.relationStatus = RelationStatus.APPLY_WATCH;
                    }else{
                        //没有关注状态
                        giftRankingPersonInfo.relationStatus = RelationStatus.NO_WATCH;
                    }
                }else if(giftRankingPersonInfo.relationship == 2){
                    //单向关注状态
                    giftRankingPersonInfo.relationStatus = RelationStatus.SINGLE_WATCH;
                }else if(giftRankingPersonInfo.relationship == 3){
                    //双向关注状态
                    giftRankingPersonInfo.relationStatus = RelationStatus.DOUBLE_WATCH;
                }else{
                    giftRankingPersonInfo.relationStatus = RelationStatus.NO_WATCH;
                }

                //设置直播vip状态信息
                if(object.containsKey("liveVipInfo")){
                    JsonObject vipObject = object.getJsonObject("liveVipInfo");
                    // liveVipState falls back to 0 when the key is missing.
                    giftRankingPersonInfo.liveVipState = (int) vipObject.getNum("liveVipState",0);
                    giftRankingPersonInfo.liveVipLogo = vipObject.getString("liveVipLogo");
                    giftRankingPersonInfo.liveVipNewLogo = vipObject.getString("newLogo");
                    giftRankingPersonInfo.liveVipNewLogoWithMargin = vipObject.getString("newLogoWithMargin");
                }

                if(object.containsKey("nobilityAndSaleResponse")) {
                    JsonObject adDataObject = object.getJsonObject("nobilityAndSaleResponse");
                    if(adDataObject.containsKey("planetNobilityUserInfo")) {
                        //设置星球信息
                        giftRankingPersonInfo.planetType = (int) adDataObject.getJsonObject("planetNobilityUserInfo").getNum("type");
                        giftRankingPersonInfo.planetLogo = adDataObject.getJsonObject("planetNobilityUserInfo").getString("logo");
                    }
                }
                // Only entries with a positive gift-star count are kept, so an entry with 0 stars
                // is parsed and then dropped.
                if(giftRankingPersonInfo.giftStars > 0){
                    dataList.add(giftRankingPersonInfo);
                }

                //头饰设置
                giftRankingPersonInfo.headFrameUrl = object.getString("headFrameUrl");

            }
        }
        return dataList;
    }

    /**
     * Animation target for a property named "size". setSize is the setter that an ObjectAnimator
     * resolves by reflection, and each call resizes the wrapped view.
     */
    public static class ViewSizeHolder {
        private Size size;
        private View view;

        public ViewSizeHolder(View v) {
            view = v;
        }

        @ProguardKeep
        public Size getSize() {
            return size;
        }

        @ProguardKeep
        public void setSize(Size size) {
            this.size = size;
            // The view must already have layout params. requestLayout is needed for the new width
            // and height to take effect.
            view.getLayoutParams().width = size.getWidth();
            view.getLayoutParams().height = size.getHeight();
            view.requestLayout();
            view.invalidate();
        }
    }

    public static class Size {
        private int width;
        private int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    //计算View的宽高变化
    public static class SizeEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue,
                               Object endValue) {
            Size startSize = (Size) startValue;
            Size endSize = (Size) endValue;
            int width = (int) (startSize.getWidth() + (endSize.getWidth() - startSize.getWidth()) * fraction);
            int height = (int) (startSize.getHeight() + (endSize.getHeight() - startSize.getHeight()) * fraction);


            return new Size(width, height);
        }
    }
}
