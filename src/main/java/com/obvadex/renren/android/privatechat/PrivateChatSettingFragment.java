/*
 * Runs the private video chat settings screen. It inflates the layout, wires the click and toggle
 * listeners, and fires three independent requests: this month's order figures, the availability
 * status and the allowed price range. Each callback stores its numbers in fields, then posts a
 * Runnable to the application handler so the views change on the main thread. Flipping the
 * SlipButton sends the new status, and only a successful result moves mCurrentStatus, which the
 * toggle is then reset from. The price fields gate and feed the charge screen, and onRestart
 * fetches them again.
 */
package com.obvadex.renren.android.privatechat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gsonbean.PrivateChatInvitedUserBean;
import com.obvadex.renren.android.utils.JsonStringHelper;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class PrivateChatSettingFragment extends BaseFragment implements View.OnClickListener{

    private View mRootView;
    private TextView tvHistoryData;
    public static final String TAG = "PrivateChatSettingFragment";
    private SlipButton mSetStatusButton;
    /**
     * Last status known from the server, as 1, 0 or -1; only 1 shows the toggle as on.
     * getButtonStatus sets it, and so does a setStatusSelf whose result is 1.
     */
    private int mCurrentStatus;
    /**
     * mStartSelection, mEndSelection, mPriceStatus and priceNow stay 0 until getPriceSection's
     * response fills them.
     */
    private int mStartSelection;
    private int mEndSelection;
    private int mPriceStatus;
    private LinearLayout mDiamondProfileCell;
    private TextView currentCharge;
    private int priceNow;

    private TextView tvPrivateVideoSet;
    private TextView tvOneBtnCallUsers;

    private TextView diamondProfit;
    private TextView acceptOrderPercent;
    private TextView usefulTimeText;
    private TextView successOrderText;
    /**
     * The four figures below are written on the response callback and read later inside the
     * Runnable that setDataToView posts.
     */
    private int timeCount;
    private int successNum;
    private int acceptRate;
    private String diamondProfitNum;

    private static final String TITLE_STRING = "视频私聊设置";
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_private_chat_setting, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
        tvHistoryData = (TextView) mRootView.findViewById(R.id.tv_history_data);
        tvPrivateVideoSet = (TextView) mRootView.findViewById(R.id.tv_set_display_video);
        tvOneBtnCallUsers = (TextView) mRootView.findViewById(R.id.tv_one_btn_call_users);
        usefulTimeText = (TextView) mRootView.findViewById(R.id.time_text);
        successOrderText = (TextView) mRootView.findViewById(R.id.accept_order_text);
        acceptOrderPercent = (TextView) mRootView.findViewById(R.id.accept_order_percent_text);
        mSetStatusButton = (SlipButton) mRootView.findViewById(R.id.sb_private_chat_model);
        mDiamondProfileCell = (LinearLayout) mRootView.findViewById(R.id.diamond_profit_setting_cell);
        diamondProfit = (TextView) mRootView.findViewById(R.id.diamond_profit);
        currentCharge = (TextView) mRootView.findViewById(R.id.current_charge);
        mDiamondProfileCell.setOnClickListener(this);
        tvPrivateVideoSet.setOnClickListener(this);
        tvOneBtnCallUsers.setOnClickListener(this);
        tvHistoryData.setOnClickListener(this);
        // Each flip sends a request at once; the toggle keeps the user's position until
        // setStatusToView resets it from the result.
        mSetStatusButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(View slipButton, boolean checkState) {
                setStatusSelf(checkState);
            }
        });
        // The three requests run with no ordering between their callbacks, and each callback
        // touches only its own views, so any of them may finish first.
        getDataFromNet();
        getButtonStatus();
        getPriceSection();
        mRootView.findViewById(R.id.tv_1v1_enter).setOnClickListener(this);
    }

    @Override
    public String onSetTitleString() {
        return TITLE_STRING;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.diamond_profit_setting_cell:
                // mPriceStatus is 0 until the price response arrives, so a tap before then shows
                // the toast instead of opening the charge screen.
                if (mPriceStatus == 1) {
                    Bundle bundle = new Bundle();
                    // Passes the range and current price from the last getPriceSection response.
                    bundle.putInt("startSection", mStartSelection);
                    bundle.putInt("endSection", mEndSelection);
                    bundle.putInt("priceNow", priceNow);
                    PrivateChatChargeFragment.show(getActivity(), bundle);

                } else {
                    Methods.showToast("您当前还不能自定义接单价格噢", true);
                }
                break;
            case R.id.tv_history_data:
                PrivateChatOrderHistoryFragment.show(getActivity());
                break;
            case R.id.tv_set_display_video:
                startActivity(new Intent(getActivity(), PrivateChatShortVideoSettingActivity.class));
                break;
            case R.id.tv_one_btn_call_users:
                turnOntBtnInviteActivity();
                break;
        }
    }

    /**
     * 进入私聊一键邀请业务页面，先请求邀请数据
     */
    private void turnOntBtnInviteActivity() {
        // The invite data is fetched before any screen opens. Each outcome is wrapped in a
        // Runnable and posted through tvOneBtnCallUsers, so the Activity start or toast happens on
        // the main thread whatever thread the response arrives on.
        ServiceProvider.getPrivateChatOneBtnInviteData(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                boolean noError = Methods.noError(iNetRequest, jsonObject);
                Runnable r = null;
                final Intent intent;
                if ( noError ) {
                    // Only status 1 opens the invite screen and 0 shows a toast; any other value
                    // leaves r null, so the tap has no visible effect.
                    int status = (int) jsonObject.getNum("status");
                    if ( status == 1 ) {
                        //这个status为1，表示可以弹出动态邀请页面
                        ArrayList<PrivateChatInvitedUserBean> invitedUserBeans = getInvitedUsers(jsonObject.getJsonArray("activeUserInfosList"));
                        ArrayList<String> tempStrings = getInvitedTempletes(jsonObject.getJsonArray("contents"));
                        ArrayList<String> resultTemString = new ArrayList<>(tempStrings.size());
                        // getInvitedTempletes keeps JSON quoting, so one leading and one trailing
                        // double quote are stripped. For example, the text "hi" with its quotes
                        // becomes hi, while a value with only a leading quote loses just that one.
                        for ( String string : tempStrings ) {
                            if ( string.charAt(0) == '\"' ) {
                                string = string.replaceFirst("\"", "");
                            }
                            if ( string.charAt( string.length() - 1 ) == '\"') {
                                string = string.substring(0, string.length() - 1 );
                            }
                            resultTemString.add(string);
                        }
                        // The cleaned templates, not the raw list, go into the extras, beside the
                        // user beans.
                        intent = new Intent( getActivity(), OneBtnCallUsersActivity.class );
                        intent.putExtra("invited_users", invitedUserBeans);
                        intent.putExtra("templetes", resultTemString);
                        r = new Runnable() {
                            @Override
                            public void run() {
                                startActivity( intent );
                            }
                        };
                    } else if ( status == 0 ) {
                        r = new Runnable() {
                            @Override
                            public void run() {
                                Methods.showToast("您今天的三次机会已经用完了哦", false);
                            }
                        };
                    }
                } else {
                    r = new Runnable() {
                        @Override
                        public void run() {
                            Methods.showToast("数据请求异常，请重试", false);
                        }
                    };
                }
                // r is null only when the request succeeded but status was neither 1 nor 0.
                if ( r != null ) {
                    tvOneBtnCallUsers.post(r);
                }
            }
        });
    }

    /**
     * 从 jsonArray 中获取发送邀请时使用的文案
     */
    private ArrayList<String> getInvitedTempletes(JsonArray contentsList) {
        // Each element is turned into its JSON text form, so string entries keep their surrounding
        // quotes; the caller strips them.
        ArrayList<String> resultList = new ArrayList<>();
        int length = contentsList.size();
        for (int index = 0; index < length; index++) {
            resultList.add(contentsList.get(index).toJsonString());
        }
        return resultList;
    }

    /**
     * 从 jsonArray 中生成 PrivateChatInvitedUserBean 对象
     */
    private ArrayList<PrivateChatInvitedUserBean> getInvitedUsers( JsonArray activeUserInfosList ) {
        // Every array element is cast to JsonObject, and headUrl is read without a containsKey
        // check. liveVipInfo and userStarLevelInfoMessage are optional, and the bean is added
        // whether or not they are present.
        ArrayList<PrivateChatInvitedUserBean> resultList = new ArrayList<>();
        int length = activeUserInfosList.size();
        for ( int index = 0; index < length; index++ ) {
            JsonObject userInfoJson = (JsonObject) activeUserInfosList.get(index);
            PrivateChatInvitedUserBean userBean = new PrivateChatInvitedUserBean();
            userBean.setUid( userInfoJson.getNum("userId"));
            userBean.setNikename(userInfoJson.getString("username"));
            userBean.setGender((int) userInfoJson.getNum("gender"));
            userBean.setHeadImgUrl(userInfoJson.getJsonObject("headUrl").getString("tiny_url"));
            if ( userInfoJson.containsKey("liveVipInfo")) {
                JsonObject liveVipInfo = userInfoJson.getJsonObject("liveVipInfo");
                // A missing liveVipState counts as 0, so the VIP logo is set only when the state
                // is exactly 1.
                long vipState = liveVipInfo.getNum("liveVipState", 0L );
                if ( vipState == 1 ) {
                    userBean.setVipLogoUrl( liveVipInfo.getString("liveVipLogo") );
                }
            }
            if ( userInfoJson.containsKey("userStarLevelInfoMessage") ) {
                JsonObject starLevelJson = userInfoJson.getJsonObject("userStarLevelInfoMessage");
                ConsumeLevelModel levelModel = new ConsumeLevelModel();
                // Missing step or level become 0, and both strings pass through
                // JsonStringHelper.getDefaultString.
                levelModel.starLevelStep = (int) starLevelJson.getNum("step", 0L);
                levelModel.starLevel = (int) starLevelJson.getNum("level", 0L);
                levelModel.starLevelImgUrl = JsonStringHelper.getDefaultString( starLevelJson.getString("imgUrl") );
                levelModel.levelColor = JsonStringHelper.getDefaultString( starLevelJson.getString("levelColor")) ;
                userBean.setUserStarLevelInfoMessage(levelModel);
            }
            resultList.add(userBean);
        }
        return resultList;
    }

    /**
     * Asks for this month's figures for Variables.user_id. On success all four fields are stored
     * before setDataToView posts the update; on error nothing changes and the views keep their
     * layout text.
     */
    private void getDataFromNet(){
        INetResponse requestShortVideoListener = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject)jsonValue;
                if(Methods.noError(iNetRequest, jsonObject)){
                    // getNum returns a long here; the counts are narrowed to int by the cast.
                    timeCount = (int)jsonObject.getNum("timeCount");
                    successNum = (int)jsonObject.getNum("successNum");
                    acceptRate = (int)jsonObject.getNum("acceptRate");
                    diamondProfitNum = jsonObject.getString("profit");
                    setDataToView();
                }
            }
        };
        ServiceProvider.getPlayerHostThisMonthDataList(Variables.user_id, false, requestShortVideoListener);
    }

    private void setDataToView(){
        // The Runnable reads the fields when it runs on the main thread, not when it is posted, so
        // it shows whatever the callback last stored.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // The views are left unchanged when Methods.checkNet returns false.
                if (!Methods.checkNet(getActivity(), false)) {
                    return;
                }
                // Concatenating with an empty string turns each int into text, so 37 is shown as
                // 37.
                usefulTimeText.setText(timeCount + "");
                successOrderText.setText(successNum + "");
                acceptOrderPercent.setText(acceptRate+ "");
                diamondProfit.setText(diamondProfitNum);
            }
        });
    }


    /**
     * Maps the server status onto the toggle: 1 is on, while 0 and -1 are both off. A failed
     * request also forces off, and any other status value leaves the toggle as it was.
     */
    private void getButtonStatus(){
        INetResponse getRestResultListener = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject)jsonValue;
                if(Methods.noError(iNetRequest, jsonObject)){
                    // The field is set on the callback thread before the post, so the Runnable
                    // sees the new value.
                    mCurrentStatus = (int)jsonObject.getNum("status");
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentStatus == 1) {
                                mSetStatusButton.setStatus(true);
                            } else if (mCurrentStatus == 0) {
                                mSetStatusButton.setStatus(false);
                            } else if (mCurrentStatus == -1){
                                mSetStatusButton.setStatus(false);
                            }
                        }
                    });
                }else{
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mSetStatusButton.setStatus(false);
                        }
                    });
                }
            }
        };
        ServiceProvider.getRestStatus(Variables.user_id, false, getRestResultListener);
    }

    /**
     * Sends 1 for on and 0 for off. The state is copied into a final local so the anonymous
     * callback can use it. On a request error nothing is posted, and the toggle stays where the
     * user put it.
     */
    private void setStatusSelf(boolean checkStatus){
        final boolean state = checkStatus;
        INetResponse setRestResultListener = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (Methods.noError(iNetRequest, jsonObject)) {
                    int setResult = (int) jsonObject.getNum("result");
                    // mCurrentStatus takes the requested state only when result reports success.
                    if (setResult == 1) {
                        // A result other than 1 leaves mCurrentStatus at its old value, which
                        // setStatusToView then uses to put the toggle back.
                        mCurrentStatus = state ? 1 : 0;
                    }
                    setStatusToView(setResult);
                }
            }
        };
        ServiceProvider.setStatusSelf(Variables.user_id, state? 1 : 0, false, setRestResultListener );
    }

    /**
     * Result 1 shows success and sets the toggle from the updated mCurrentStatus. Result 0 shows
     * failure and reverts it: if the status was 0 and the user switched on, mCurrentStatus is
     * still 0, so the toggle returns to off. Result -1 forces off and reports that no short video
     * is set. Other results change nothing.
     */
    private void setStatusToView(final int setResultNum){
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                // As in setDataToView, nothing is shown when Methods.checkNet returns false, even
                // though the result was already received.
                if (!Methods.checkNet(getActivity(), false)) {
                    return;
                }
                if (setResultNum == 1) {
                    Methods.showToast("设置成功", true);
                    mSetStatusButton.setStatus(mCurrentStatus == 1 ? true : false);
                }else if(setResultNum == 0){
                    mSetStatusButton.setStatus(mCurrentStatus == 1 ? true : false);
                    Methods.showToast("设置失败", true);
                } else if(setResultNum == -1){
                    mSetStatusButton.setStatus(false);
                    Methods.showToast("未设置短视频", true);
                }
            }
        });
    }

    /**
     * Stores the allowed range, the price status and the current price, then posts priceNow into
     * currentCharge. On error the fields keep their previous values, or 0 on the first load, so
     * the charge cell stays gated.
     */
    private void getPriceSection() {
        INetResponse listener = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject jsonObject = (JsonObject)jsonValue;
                if (Methods.noError(iNetRequest, jsonObject)) {
                    mPriceStatus = (int) jsonObject.getNum("status");
                    mStartSelection = (int) jsonObject.getNum("startSection");
                    mEndSelection = (int) jsonObject.getNum("endSection");
                    priceNow = (int) jsonObject.getNum("priceNow");
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            currentCharge.setText("" + priceNow);
                        }
                    });

                }
            }
        };
        ServiceProvider.getPriceSection(false, listener);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Fetches the price section again on restart, so both the shown charge and the values
        // handed to the charge screen come from a fresh response.
        getPriceSection();
    }
}
