/*
 * Drives the danmu (bullet comment) mode of a live-room comment box. A slip switch toggles between
 * danmu and ordinary comments, which changes the input length limit and asks the fragment to
 * refresh the hint. The free ticket count is fetched from the server and cached in freeTicketNum,
 * and updateTextHint reads it to choose among guardian, planet-level, ticket and default hints.
 * sendDanMu posts the message through DanmuServiceProvider and lowers the local balance first; the
 * server's answer then updates tickets, shows a recharge dialog or toasts, and a token-account
 * reload follows. Hint refreshes and dialogs started from network callbacks are posted through
 * commentText so they run on the view's thread.
 */
package com.obvadex.renren.android.live.comment.Danmu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class DanmuManager {

    private Activity mActivity;
    private BaseLiveRoomFragment mFragment;
    private LiveRoomInfo mLiveRoomInfo;
    private LiveRoomAudienceModel mMasterInfoModel;
    private SlipButton mSlipButton;
    private EditText commentText;
    /**
     * Free danmu ticket count last reported by the server; it starts at 0, so the ticket hint is
     * not chosen until getDanMuTicket or a successful send sets it.
     */
    private int freeTicketNum = 0;
    private View mRootView;

    /**
     * The root view's context is cast to Activity and later used for the broadcast and the dialog.
     * initView runs at once, so the view must already contain commentText and danmu_switch.
     */
    public DanmuManager(View view, LiveRoomInfo liveRoomInfo, LiveRoomAudienceModel masterInfoModel, BaseLiveRoomFragment fragment) {
        mRootView = view;
        mLiveRoomInfo = liveRoomInfo;
        mMasterInfoModel = masterInfoModel;
        mActivity = (Activity) mRootView.getContext();
        mFragment = fragment;
        initView();
    }

    public void initView() {
        commentText = (EditText) mRootView.findViewById(R.id.commentText);
        mSlipButton = (SlipButton) mRootView.findViewById(R.id.danmu_switch);
        mSlipButton.setBitmap(
                R.drawable.danmu_bg_off, R.drawable.danmu_bg_on,
                R.drawable.danmu_switch, R.drawable.danmu_switch, R.drawable.danmu_switch,R.drawable.danmu_switch);
        // The switch starts off, so isSendDanmu reports false until the user turns it on.
        mSlipButton.setStatus(false);
        mSlipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View v, boolean checkState) {
                // The fragment refreshes the hint before the length limit is switched.
                mFragment.setCommentHintText();
                changeTextSize(checkState);
            }
        });

    }

    /**
     * Danmu mode caps input at 50 characters and ordinary mode at 140. A new LengthFilter only
     * limits later edits, not text already present, so in danmu mode longer existing text is cut
     * and the cursor is placed at index 50.
     */
    public void changeTextSize(boolean  state) {
        if (state) {
            // 输入框  很长时候
            commentText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(50)});
            CharSequence s = commentText.getText();
            if (s != null && s.length() > 50) {
                commentText.setText(s.subSequence(0, 50 + 1));
                commentText.setSelection(50);

            }
        } else {
            commentText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(140)});
        }
    }

    /**
     * Nothing changes when isGaged is 1, so the current hint stays. In danmu mode the first match
     * wins: guardian, planet level 4 or 5, a positive freeTicketNum, then the default. For
     * example, a non-guardian at planet level 3 with 2 tickets gets the ticket hint with 2
     * formatted in, drawn grey and bold over its whole length.
     */
    public void updateTextHint(boolean isSendDanmu) {
        if (mMasterInfoModel.isGaged == 1)
            return;
        if (isSendDanmu) {
            SpannableString hintSpaddableString;
            if (mMasterInfoModel.isGuardian()) {
                String hintStr = commentText.getResources().getString(R.string.live_room_danmu_hint_for_knight);
                hintSpaddableString = new SpannableString(hintStr);
            } else if (mMasterInfoModel.planetAndSaleUrlInfo.planetLevel == 4
                    || mMasterInfoModel.planetAndSaleUrlInfo.planetLevel == 5) {
                //vip
                String hintStr = commentText.getResources().getString(R.string.live_room_danmu_hint_for_nobility);
                hintSpaddableString = new SpannableString(hintStr);
            } else if (freeTicketNum > 0) {
                String hintStr = commentText.getResources().getString(R.string.live_room_danmu_hint, freeTicketNum);
                hintSpaddableString = new SpannableString(hintStr);
                int spanLength = hintSpaddableString.length();
                hintSpaddableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#999999")), 0, spanLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hintSpaddableString.setSpan(
                        new StyleSpan(Typeface.BOLD), 0, spanLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String hintStr = commentText.getResources().getString(R.string.live_room_danmu_hint_default);
                hintSpaddableString = new SpannableString(hintStr);
            }
            commentText.setHint(hintSpaddableString);
        } else {
            commentText.setHint(R.string.live_video_comment_hint);
        }
    }

    public int getDanmuTicket() {
        return freeTicketNum;
    }

    public void dismissDanmuSwitch(){
        if (mSlipButton != null){
            mSlipButton.setVisibility(View.GONE);
        }
    }
    public void showDanmuSwitch(){
        if (mSlipButton != null){
            mSlipButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns false when the switch view was not found.
     */
    public boolean isSendDanmu() {
       if (mSlipButton != null){
            return mSlipButton.isOpen();
        }
       return false;
    }

    //获取弹幕券
    public INetRequest getDanMuTicket(boolean cancel) {
        INetResponseWrapper wrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject result) {
                int ticketCount = (int) result.getNum("count");
                freeTicketNum = ticketCount;
                // Posted through commentText so the hint refresh runs on the view's thread.
                commentText.post(new Runnable() {
                    @Override
                    public void run() {
                        //update ui
                        mFragment.setCommentHintText();
                    }
                });
            }
        };
        return DanmuServiceProvider.getBulletScreenTicketCount(wrapper, cancel);
    }


    //发送弹幕礼物
    public INetRequest sendDanMu(String content, boolean cancel, Runnable notEnoughJinDou) {
        //预扣本地余额
        mMasterInfoModel.leftTokensMoneyCount -= 18;
        // Before this wrapper is built, the local balance has already been lowered by 18 so the UI
        // sees the cost at once. The result field then picks the path: 1 stores ticketCount,
        // refreshes the hint and broadcasts a balance update; -1 posts the recharge dialog; any
        // other value toasts resultMsg. After each of these, getRenrenFruit overwrites the
        // pre-deducted balance with the server's amount.
        INetResponseWrapper wrapper = new INetResponseWrapper() {

            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject result) {
                int errorCode = (int) result.getNum("result");
                //1 成功 -1 余额不足
                if (errorCode == 1) {
                    //成功
                    int ticketCount = (int) result.getNum("ticketCount");
                    freeTicketNum = ticketCount;
                    commentText.post(new Runnable() {
                        @Override
                        public void run() {
                            //update
                            mFragment.setCommentHintText();
                        }
                    });
                    // 发送广播更改数量
                    Intent genusIntent = new Intent(LiveGiftMallFragment.SHOW_NEW_TASK_STEP_4);
                    // The extras mark the broadcast as type 1 and ask the receiver to update the
                    // token account.
                    genusIntent.putExtra("type", 1);
                    genusIntent.putExtra("isUpdateTokensAccount",true);
                    mActivity.sendBroadcast(genusIntent);

                } else if (errorCode == -1) {
                    //余额不足
                    commentText.post(new Runnable() {
                        @Override
                        public void run() {
                            //  show empty
                            showSendNoMoneyDialog();
                        }
                    });

                } else {
                    String errMessage = result.getString("resultMsg");
                    Methods.showToast(errMessage, true);
                }
                // 重新获取 闪币
                getRenrenFruit(false);
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue result) {
                // After the base handling, only a body with error_code 10 and an error_msg
                // containing the given marker text is acted on, by posting the caller's runnable
                // to the view. A non-null body is cast to JsonObject.
                super.onFailed(iNetRequest, result);
                if (result != null) {
                    JsonObject object = (JsonObject) result;
                    String errorMsg = object.getString("error_msg");
                    int errorCode = (int) object.getNum("error_code");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (errorCode == 10 && errorMsg.contains("禁言")) {
                            commentText.post(notEnoughJinDou);
                        }
                    }
                }
            }
        };
        // ticketId stays null, so addBulletScreen sends no extra field. The group id is the room
        // id prefixed with livevideo_; for example, room 123 gives livevideo_123.
        String ticketId = null;
        return DanmuServiceProvider.addBulletScreen(mLiveRoomInfo.playerId, "livevideo_" + mLiveRoomInfo.id, content, ticketId, wrapper, cancel);
    }

    /**
     * Posts the dialog through commentText so it runs on the view's thread.
     */
    public void showNoMoneyDialog() {
        commentText.post(new Runnable() {
            @Override
            public void run() {
                showSendNoMoneyDialog();
            }
        });
    }
    /**
     * A single dialog is built on first use and reused after that.
     */
    RenrenConceptDialog showNoMoneyDialog;
   // 记得在恰当的时候 销毁
    private void showSendNoMoneyDialog() {
        // Returns early when the dialog is already showing, so repeated failures do not stack
        // dialogs.
        if (showNoMoneyDialog != null && showNoMoneyDialog.isShowing()) {
            return;
        }

        if (showNoMoneyDialog == null) {
            showNoMoneyDialog = new RenrenConceptDialog.Builder(mActivity)
                    .setTitle(R.string.live_send_danmu)
                    .setMessage(R.string.live_send_danmu_noenough)
                    .setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.live_giftmanager_tocharge, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The recharge page receives page_from_origin 1000.
                            bundle.putInt("page_from_origin", 1000);
                            TokenMoneyRechargeFragment.show(mActivity,bundle);
                        }
                    })
                    .setNegativeButton(R.string.live_giftmanager_leavetopay, null)
                    .setCanceledOnTouchOutside(true)
                    .create();
        }
        showNoMoneyDialog.show();
    }


    /**
     * Reloads the token account. On a no-error response, tokensAmount is parsed as a double into
     * leftTokensMoneyCount, and the balance becomes 0.0 when TokensAccountResponse is absent. A
     * null tokensAmount leaves the balance unchanged.
     */
    public INetRequest getRenrenFruit(boolean cancel) {
        return ServiceProvider.getTokensAccount(cancel, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                if (LiveMethods.noError(request, result)) {
                    JsonObject jsonObject = null;
                    String tokenAccountNum = "0.0";
                    jsonObject = result.getJsonObject("TokensAccountResponse");
                    if (jsonObject != null) {
                        tokenAccountNum = jsonObject.getString("tokensAmount");
                    }
                    if (tokenAccountNum != null)
                        mMasterInfoModel.leftTokensMoneyCount = Double.parseDouble(tokenAccountNum);
                }
            }
        });
    }

}
