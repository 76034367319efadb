/*
 * Rearranges the live room's bottom area when the screen turns. Going to landscape, it saves the
 * visibility of the treasure box and star layouts, inflates the landscape footer once from its
 * ViewStub, and hides the portrait controls. It also moves the stayForMove strip, the sub entry
 * animation and the gift display into landscape parents. Going to portrait reverses each move and
 * restores the saved visibilities. Clicks on the four landscape footer buttons go to an
 * ILandscapeFootOnClick set by the owner.
 */
package com.obvadex.renren.android.live.landscape;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;

public class FootUI extends BodyUI implements View.OnClickListener {
    private String TAG = "FootUI";

    private FrameLayout mView;

    /**
     * 内容部分
     */

    // MessageAnimLayout
    private LinearLayout mComingAnim;
    /**
     * Detached from mComingAnim in landscape and put back in portrait.
     */
    private View mSubComingAnim;
    // 竖屏操作区按钮
    private OperationAndGameViews operationAndGameViews = new OperationAndGameViews();

    /**
     * 底部部分
     */

    // 求星星文字
    private View mGetStarText;
    // 评论区
    private LinearLayout commentDisplayLayout;
    // 评论列表
    private ListView commentListView;
    // 横屏
    private ViewStub mLandscapeFootVs;
    private View mLandscapeFootOrigin;
    private SelectorTextView mLandscapeCommentBtn;
    private ImageView mLandscapeSwitchBtn;
    private ImageView mLandscapeCloseBtn;
    private ImageView mLandscapeSendGiftBtn;
    private LinearLayout mLandscapeComment;
    /**
     * Set only after a successful inflate. An inflated ViewStub leaves the hierarchy, so a second
     * lookup by its id would find nothing.
     */
    private boolean isLoaded = false;          //是否加载横屏layout(防止二次加载)
    // 礼物动画
    private FrameLayout giftShowLayout;
    // 礼物动画父控件
    private RelativeLayout giftShowContainerPortrait;
    private RelativeLayout giftShowContainer;
    /**
     * Layout params that giftShowLayout had inside its portrait parent, saved when it moves to
     * landscape. Being non-null is what lets portraitUIAdjust put the layout back.
     */
    RelativeLayout.LayoutParams giftOldLayoutParams;


    private ILandscapeFootOnClick mLandscapeFootOnClick;

    // 服务器连接状态提示
    private LinearLayout mConnectLayout;
    //横屏点赞动图和funsNum等控件所在的layout
    private LinearLayout stayForMove;
    private boolean isGameJoiner = false;

    // 领取宝箱
    private FrameLayout mGetFreeTreasureBoxLayout;
    // 求星星
    private FrameLayout mGetStarLayout;

    public FootUI() {

    }

    /**
     * The layout must contain R.id.stayForMove, because both entry animation views are looked up
     * inside it and a missing one would throw.
     */
    public FootUI(FrameLayout frameLayout) {
        mView = frameLayout;
        // 底部部分
        mGetStarText = mView.findViewById(R.id.get_star_text);
        commentDisplayLayout = (LinearLayout) mView.findViewById(R.id.live_video_comment_display_layout);
        stayForMove = (LinearLayout) mView.findViewById(R.id.stayForMove);
        mComingAnim = (LinearLayout) stayForMove.findViewById(R.id.landscape_live_enter_view);
        mSubComingAnim = stayForMove.findViewById(R.id.my_outer_view);
        mConnectLayout = (LinearLayout) mView.findViewById(R.id.live_video_connect_layout);
        commentListView = (ListView) mView.findViewById(R.id.audience_comment_list_view);
        giftShowLayout = (FrameLayout) mView.findViewById(R.id.live_video_gift_display_layout);
        giftShowContainerPortrait = (RelativeLayout) mView.findViewById(R.id.live_video_second_layout);

        // 领取宝箱
        mGetFreeTreasureBoxLayout = (FrameLayout) mView.findViewById(R.id.get_free_treasure_box_layout);
        // 求星星
        mGetStarLayout = (FrameLayout) mView.findViewById(R.id.get_star_layout);

        operationAndGameView();
    }

    @Override
    public void onClick(View v) {
        // Maps each landscape footer button id to one listener call. Other ids do nothing, and
        // with no listener set a click is dropped.
        int viewId = v.getId();
        if (viewId == R.id.landscape_comment_btn) {
            if (mLandscapeFootOnClick != null) {
                mLandscapeFootOnClick.sendComment();
            }

        } else if (viewId == R.id.landscape_gift_btn) {
            if (mLandscapeFootOnClick != null) {
                mLandscapeFootOnClick.sendGift();
            }

        } else if (viewId == R.id.landscape_screen_switch_btn) {
            if (mLandscapeFootOnClick != null) {
                mLandscapeFootOnClick.switchScreen();
            }

        } else if (viewId == R.id.landscape_iv_live_close) {
            if (mLandscapeFootOnClick != null) {
                mLandscapeFootOnClick.closeLive();
            }

        }
    }

    public void setLandscapeFootOnClick(ILandscapeFootOnClick landscapeFootOnClick) {
        mLandscapeFootOnClick = landscapeFootOnClick;
    }

    private void operationAndGameView() {
        operationAndGameViews.mOperationAndGameLayout = mView.findViewById(R.id.operation_bar_and_game_layout);
        operationAndGameViews.operationBarLayout = mView.findViewById(R.id.operation_bar_layout);
        operationAndGameViews.showSoftInputBtn = (SelectorTextView) mView.findViewById(R.id.video_live_showSoft_btn);
        operationAndGameViews.mCloseBtn = (SelectorImageView) mView.findViewById(R.id.iv_live_close);
        operationAndGameViews.mShareBtn = (SelectorImageView) mView.findViewById(R.id.iv_live_share);
        operationAndGameViews.mGiftLayout = (FrameLayout) mView.findViewById(R.id.live_gift_layout);
        operationAndGameViews.mGiftBtn = (SelectorImageView) mView.findViewById(R.id.video_live_gift_btn);

    }

    /**
     * Runs only until one inflate succeeds. If the stub is absent, it returns without setting
     * isLoaded, so all landscape fields stay null and the later null checks skip their steps.
     */
    private void initLandscapeFoot() {
        if (!isLoaded) {
            mLandscapeFootVs = (ViewStub) mView.findViewById(R.id.landscape_foot);
            if (mLandscapeFootVs == null) {
                return;
            }
            mLandscapeFootVs.inflate();
            /***
             * 横屏底部部分
             * landscapeFootOrigin (横屏底部区域)
             * commentBtn (评论按钮)
             * switchBtn (横竖屏切换按钮)
             * closeBtn (结束直播按钮)
             * giftBtn (礼物按钮)
             * landscapeComment (横屏评论区)
             */

            mLandscapeFootOrigin = mView.findViewById(R.id.landscape_foot_origin);
            mLandscapeCommentBtn = (SelectorTextView) mView.findViewById(R.id.landscape_comment_btn);
            mLandscapeSwitchBtn = (SelectorImageView) mView.findViewById(R.id.landscape_screen_switch_btn);
            mLandscapeCloseBtn = (SelectorImageView) mView.findViewById(R.id.landscape_iv_live_close);
            mLandscapeSendGiftBtn = (SelectorImageView) mView.findViewById(R.id.landscape_gift_btn);
            mLandscapeComment = (LinearLayout) mView.findViewById(R.id.landscape_comment_display_layout);
            // 横屏礼物动画父控件
            giftShowContainer = (RelativeLayout) mView.findViewById(R.id.landscape_gift_show_layout);


            // All four buttons share this class's onClick, which tells them apart by view id.
            mLandscapeCommentBtn.setOnClickListener(this);
            mLandscapeSwitchBtn.setOnClickListener(this);
            mLandscapeCloseBtn.setOnClickListener(this);
            mLandscapeSendGiftBtn.setOnClickListener(this);
            // 设置评论按钮状态
            isLoaded = true;
            BindPhoneUtils.setCommentViewState(mLandscapeCommentBtn);
        }
    }

    /**
     * 初始化是否游戏参与者 (横、竖屏切换时)
     *
     * @param isGameJoiner
     */
    public void initIsGameJoiner(boolean isGameJoiner) {
        this.isGameJoiner = isGameJoiner;
    }


    @Override
    public void recordViewState() {
        // Both layouts must be non-null here. put replaces the entry for the same view, so the map
        // holds one saved visibility per view however often the screen turns. This runs before
        // showOrHide hides them, so it saves their portrait state.
        viewState.put(mGetFreeTreasureBoxLayout, mGetFreeTreasureBoxLayout.getVisibility());
        viewState.put(mGetStarLayout, mGetStarLayout.getVisibility());
    }

    @Override
    public void restoreViewState() {
        for (int i = 0; i < viewState.size(); i++) {
            View key = viewState.keyAt(i);
            // Unboxes the saved Integer. Any value other than VISIBLE, GONE or INVISIBLE leaves
            // the view alone. With an empty map, as before the first landscape switch, nothing
            // changes.
            Integer valueState = viewState.get(key);
            if (valueState == View.VISIBLE) {
                key.setVisibility(View.VISIBLE);
            } else if (valueState == View.GONE) {
                key.setVisibility(View.GONE);
            } else if (valueState == View.INVISIBLE) {
                key.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void switch2Landscape() {
        // Order matters here. The state is recorded before showOrHide hides the two layouts, and
        // the footer is inflated before showOrHide so that mLandscapeFootOrigin exists to be
        // shown.
        recordViewState();
        initLandscapeFoot();
        isPortrait = false;
        showOrHide();
        landscapeUIAdjust();
    }

    @Override
    public void switch2Portrait() {
        isPortrait = true;
        showOrHide();
        portraitUIAdjust();
    }

    @Override
    public void landscapeUIAdjust() {
        if (commentListView != null) {
            // The cast assumes the list's parent is a FrameLayout. The height becomes
            // computePixelsWithDensity(83), against 225 in portrait.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentListView.getLayoutParams();
            layoutParams.height = Methods.computePixelsWithDensity(83);
            commentListView.setLayoutParams(layoutParams);
        }
        if (commentDisplayLayout != null && stayForMove != null) {
            // removeView on a view that is not a child does nothing, so this step is harmless when
            // stayForMove has already moved.
            commentDisplayLayout.removeView(stayForMove);
        }
        // 横屏父控件生成
        if (mLandscapeComment != null && stayForMove != null && stayForMove.getParent() != mLandscapeComment) {
            mLandscapeComment.addView(stayForMove);
        }
        if (mComingAnim != null && mSubComingAnim != null) {
            // In landscape, the sub entry animation is detached rather than hidden.
            // portraitUIAdjust re-adds it.
            mComingAnim.removeView(mSubComingAnim);
        }
        if (mLandscapeFootOrigin != null) {
            Methods.logInfo(TAG, "mLandscapeFootOrigin:" + mLandscapeFootOrigin.getVisibility() + ", isPortrait: " + isPortrait);
        } else {
            Methods.logInfo(TAG, "mLandscapeFootOrigin为null");
        }
        // 礼物动画父控件生成
        if (giftShowLayout != null) {
            // Saved before the move because the new parent gets fresh WRAP_CONTENT params. The
            // cast assumes the current parent is a RelativeLayout. The params are taken even when
            // the portrait container is null.
            giftOldLayoutParams = (RelativeLayout.LayoutParams) giftShowLayout.getLayoutParams();
            if (giftShowContainerPortrait != null) {
                giftShowContainerPortrait.removeView(giftShowLayout);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // If giftShowContainer is null, the layout stays without a parent until
                // portraitUIAdjust re-adds it.
                if (giftShowLayout.getParent() == null && giftShowContainer != null) {
                    giftShowContainer.addView(giftShowLayout, layoutParams2);
                    giftShowLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void portraitUIAdjust() {
        if (commentListView != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentListView.getLayoutParams();
            layoutParams.height = Methods.computePixelsWithDensity(225);
            commentListView.setLayoutParams(layoutParams);
        }

        // Reverses the landscape move. Removing it first means the parent check below sees
        // stayForMove without a parent.
        if (mLandscapeComment != null && stayForMove != null) {
            mLandscapeComment.removeView(stayForMove);
        }

        if (commentDisplayLayout != null && stayForMove != null && stayForMove.getParent() != commentDisplayLayout) {
            commentDisplayLayout.addView(stayForMove);
        }
        if (mComingAnim != null && mSubComingAnim != null && mSubComingAnim.getParent() != mComingAnim) {
            mComingAnim.addView(mSubComingAnim);
        }
        if (mLandscapeFootOrigin != null) {
            Methods.logInfo(TAG, "mLandscapeFootOrigin:" + mLandscapeFootOrigin.getVisibility() + ", isPortrait: " + isPortrait);
        } else {
            Methods.logInfo(TAG, "mLandscapeFootOrigin为null");
        }
        // giftOldLayoutParams is non-null only after a landscape adjust, so this step is skipped
        // if the screen never turned. The layout goes back with its original params.
        if (giftOldLayoutParams != null) {
            if (giftShowContainer != null) {
                giftShowContainer.removeView(giftShowLayout);
            }
            // Once params were saved, giftShowContainerPortrait must be non-null here.
            if (giftShowLayout.getParent() == null) {
                giftShowContainerPortrait.addView(giftShowLayout, giftOldLayoutParams);
            }
        }
    }

    @Override
    public void showOrHide() {
        if (isPortrait) {
            // In portrait, showOrHide runs before portraitUIAdjust. So mSubComingAnim is hidden
            // while still detached and is re-added already GONE.
            hide(mSubComingAnim);
            show(mGetStarText);
            show(giftShowContainerPortrait);
            operationAndGameViews.show();
            hide(mConnectLayout);
            hide(mLandscapeFootOrigin);
            boolean displayGiftCount = isGameJoiner;
            // Brings back the treasure box and star visibilities saved on the last landscape
            // switch.
            restoreViewState();

        } else {
            operationAndGameViews.hide();
            hide(mGetStarText);
            hide(giftShowContainerPortrait);
            hide(mConnectLayout);
            show(mLandscapeFootOrigin);
            // These two were recorded in switch2Landscape just before, so hiding them here loses
            // nothing that portrait cannot restore.
            hide(mGetFreeTreasureBoxLayout);
            hide(mGetStarLayout);
        }
    }

    /**
     * Groups the portrait operation bar views so showOrHide can toggle them together. hide uses
     * GONE, and views that were never found stay null and are skipped.
     */
    public class OperationAndGameViews {
        // 操作区
        public View mOperationAndGameLayout;
        public View operationBarLayout;
        public SelectorTextView showSoftInputBtn;

        // 操作区域的 结束直播 图标
        public ImageView mCloseBtn;
        public ImageView mShareBtn;
        // 礼物区域
        public View mGiftLayout;
        // 礼物图标
        public ImageView mGiftBtn;

        public void show() {
            BodyUI.show(mOperationAndGameLayout);
            BodyUI.show(operationBarLayout);
            BodyUI.show(mCloseBtn);
            BodyUI.show(mShareBtn);
            BodyUI.show(mGiftLayout);
            BodyUI.show(mGiftBtn);
            BodyUI.show(showSoftInputBtn);
        }

        public void hide() {
            BodyUI.hide(mOperationAndGameLayout);
            BodyUI.hide(operationBarLayout);
            BodyUI.hide(mCloseBtn);
            BodyUI.hide(mShareBtn);
            BodyUI.hide(mGiftLayout);
            BodyUI.hide(mGiftBtn);
            BodyUI.hide(showSoftInputBtn);
        }
    }

    /***
     * 横屏底部区域 按钮点击接口
     */
    public interface ILandscapeFootOnClick {

        public void sendComment();

        public void sendGift();

        public void switchScreen();

        public void closeLive();

    }

}
