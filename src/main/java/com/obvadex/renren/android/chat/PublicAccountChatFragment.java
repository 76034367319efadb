/*
 * Runs a chat page for a public account on top of ChatContentFragment. On create it loads the
 * stored PublicAccount row for the session id on a database callback. It then sends the account's
 * command when a row exists, or falls back to an account passed in the arguments. After that it
 * shows or hides a mini-app button; for serviceType 1 it also fetches fresh mini-app data, saves
 * it to the stored row and redraws the button. The static show methods build the argument Bundle
 * and open the page through TerminalIAcitvity. For session 630000003, marked isRRStatusWall, the
 * input starts as "##" and is trimmed back to its first "#...#" tag.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.actions.MessageUtils;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.NetworkHandleFramework;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * <p>
 * Description :公众号聊天页
 */

public class PublicAccountChatFragment extends ChatContentFragment {

    /**
     * Inflated once from a ViewStub in initMinistate; showMinisiteButton toggles it, so it must be
     * inflated before a serviceType 1 account is shown.
     */
    AutoAttachRecyclingImageView mMiniButton = null;
    /**
     * Set by the database callback, either to the stored row or to the argument copy, and replaced
     * by the refreshed object when updateMiniInfo succeeds; the mini button click reads it at
     * click time.
     */
    private PublicAccount mAccount;
    /**
     * The title right button last clicked; the click disables it, and onResume enables it again.
     */
    private View mRightTopButton;
    /**
     * 是否属于人人状态墙
     */
    private boolean isRRStatusWall;
    /**
     * Read from the arguments in onCreate; when true, the title right button goes back instead of
     * opening the settings page.
     */
    private boolean mIsEnterFromAccountInfo = false;
    /**
     * 公众号简介页进入公众号聊天页必须传此参数
     */
    private static final String ARG_KEY_IS_ENTER_FROM_ACCOUNT_INFO = "isEnterFromAccountInfo";

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public PublicAccountChatFragment(){

    }

    /**
     * Used when the chat runs inside a live dialog; the dialog and callback go to the superclass.
     */
    public PublicAccountChatFragment(LiveChatContentDialog dialog, Bundle args, LiveChatDialog.DialogCallback callback) {
        super(dialog, args, callback);
    }

    @Override
    public boolean createNew(Bundle args) {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置人人状态墙的输入框默认内容和光标
        if (mUserId == 630000003L) {
            isRRStatusWall = true;
            if (TextUtils.isEmpty(inputCache.get(mUserId + mActionType.name()))) {
                inputCache.put(mUserId + mActionType.name(), "##");
            }
        }
        // dbOperation loads the row by mUserId, and onDbOperationFinishInUI acts on whatever it
        // found, so the two callbacks share mAccount.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {
            @Override
            public void onDbOperationFinishInUI() {
                // A stored row triggers the command request; with no row the serialized
                // "PublicAccount" argument is used, and this can also be null.
                if (mAccount != null) {
                    MessageUtils.sendCommendRequest(mAccount.accountId, mAccount.action, mAccount.command);
                } else {
                    mAccount = (PublicAccount) args.getSerializable("PublicAccount");
                }
                showMinisiteButton(mAccount);
                // Only serviceType 1 accounts refresh their mini-app data from the server.
                if (null != mAccount && mAccount.serviceType == 1) {
                    updateMiniInfo(mAccount);
                }
            }

            @Override
            public void dbOperation() {
                mAccount = Model.load(PublicAccount.class, "account_id = ?", mUserId);
            }
        });

        if(args!=null){
            mIsEnterFromAccountInfo = args.getBoolean(ARG_KEY_IS_ENTER_FROM_ACCOUNT_INFO);
        }
    }


    /**
     * The new bundle is passed to the superclass reset and then to getArgs.
     */
    @Override
    public void resetArguments(Bundle args) {
        super.resetArguments(args);
        super.getArgs(args);
    }

    /**
     * @Description 公众号用自己的minisite
     */
    @Override
    protected void initMinistate() {
        // The null check makes repeat calls do nothing, because a ViewStub can be inflated only
        // once.
        if (mMiniButton == null) {
            ViewStub viewStub = (ViewStub) mRoot.findViewById(R.id.chat_bottom_bar_minisite_viewstub);
            mMiniButton = (AutoAttachRecyclingImageView) viewStub.inflate();
            mMiniButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putBoolean("conf_bool_show_menu", true);
                    // The menu flag is passed to the inner webview together with the current
                    // account's miniAppUrl.
                    Methods.openUrlWithInnerWebview(mAccount.miniAppUrl, getActivity(), args);
                }
            });
        }
    }

    /**
     * Does nothing for a null account; otherwise it requests the account by id, and the success
     * handler changes the data and the button.
     */
    private void updateMiniInfo(final PublicAccount account) {
        if (null == account) {
            return;
        }

        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response_json) {
                NetworkHandleFramework.handleNetworkResponse(req, response_json, new NetworkHandleFramework.INetworkHandler() {
                    @Override
                    public void handleSuccess(final JsonObject json) {
                        // The row is loaded again by accountId and updated. When no row is stored,
                        // only the passed object is updated and nothing is saved. A switch value of
                        // 1 means on, and any other number means off.
                        PublicAccount loaded = Model.load(PublicAccount.class, "account_id = ?", account.accountId);
                        final PublicAccount pa = loaded != null ? loaded : account;
                        pa.miniAppSwitch = json.getNum("mini_app_switch") == 1 ? true : false;
                        pa.miniAppPic = json.getString("mini_app_pic");
                        pa.miniAppUrl = json.getString("mini_app_url");
                        if (loaded != null) {
                            pa.save();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Swapping mAccount makes later mini button clicks open the
                                // refreshed miniAppUrl.
                                mAccount = pa;
                                showMinisiteButton(pa);
                            }
                        });
                    }

                    // Errors are ignored, so the button keeps the state from the locally known
                    // account.
                    @Override
                    public void handleNetworkError(int errorCode, String errorMessage) {

                    }

                    @Override
                    public void handleFinally() {

                    }
                });
            }
        };

        // The numeric accountId is sent as a string.
        ServiceProvider.publicAccount_getAccountById(String.valueOf(account.accountId), response);
    }

    protected void setMiniImage(AutoAttachRecyclingImageView miniButton, String miniImage) {
        // The default head drawable shows while the picture loads and also when loading fails.
        LoadOptions loadop = new LoadOptions();
        loadop.stubImage = R.drawable.common_default_head;
        loadop.imageOnFail = R.drawable.common_default_head;
        miniButton.loadImage(miniImage, loadop, null);
    }


    /**
     * 公众号简介页进入公众号聊天页
     *
     * @param context
     * @param userId
     * @param userName
     * @param type
     * @param action
     */
    public static void show_enterFromAccountInfo(Context context, long userId, String userName, MessageSource type, ChatAction action) {
        // Same as the basic show, plus the flag that makes the title right button return to the
        // account info page.
        Bundle args = new Bundle();
        args.putLong("sessionId", userId);
        args.putString("sessionName", userName);
        args.putString("sessionType", type.name());
        args.putString("actionType", action.name());
        args.putBoolean(ARG_KEY_IS_ENTER_FROM_ACCOUNT_INFO,true);
        TerminalIAcitvity.show(context, PublicAccountChatFragment.class, args);
    }




    /**
     * No entry-from-info flag is set, so getBoolean reads it as false.
     */
    public static void show(Context context, long userId, String userName, MessageSource type, ChatAction action) {
        Bundle args = new Bundle();
        args.putLong("sessionId", userId);
        args.putString("sessionName", userName);
        args.putString("sessionType", type.name());
        args.putString("actionType", action.name());
        TerminalIAcitvity.show(context, PublicAccountChatFragment.class, args);
    }

    /**
     * The serialized account is used in onCreate only when no stored row exists.
     */
    public static void show(Context context, long userId, String userName, MessageSource type, ChatAction action, PublicAccount account) {
        Bundle args = new Bundle();
        args.putLong("sessionId", userId);
        args.putString("sessionName", userName);
        args.putString("sessionType", type.name());
        args.putString("actionType", action.name());
        args.putSerializable("PublicAccount", account);
        TerminalIAcitvity.show(context, PublicAccountChatFragment.class, args);
    }

    /**
     * 先关闭已打开的聊天页，再打开公众号聊天页
     *
     * @param context
     * @param userId                 userId
     * @param userName               userName
     * @param type                   sessionType
     * @param action                 actionType
     * @param recordId               recordId
     * @param secretGiftState        红包状态
     * @param secretGiftPostscript   威望值赠送语
     * @param secretGiftImg          红包图片
     * @param secretGiftActurl       领取威望值红包的跳转地址
     * @param secretGiftActurlForIos 领取威望值红包的跳转地址，针对IOS用户
     * @param secretGiftName         红包的名称
     * @param secretGiftLevel        赠送威望值兑换等级
     */
    public static void show(Context context, long userId, String userName, MessageSource type, ChatAction action,
                            String recordId, String secretGiftState, String secretGiftPostscript,
                            String secretGiftImg, String secretGiftActurl, String secretGiftActurlForIos,
                            String secretGiftName, String secretGiftLevel) {
        // The broadcast asks open chat pages to finish before the new page is opened.
        Intent closeSelfIntent = new Intent("chatcontentfragment_finish_self_action");
        RenrenApplication.getContext().sendBroadcast(closeSelfIntent);
        Bundle args = new Bundle();
        args.putLong("sessionId", userId);
        args.putString("sessionName", userName);
        args.putString("sessionType", type.name());
        args.putString("actionType", action.name());
        // The record id and secret gift strings are passed through unchanged for the superclass to
        // read.
        args.putString("recordId", recordId);
        // 红包状态
        args.putString("secretGiftState", secretGiftState);
        // 威望值赠送语
        args.putString("secretGiftPostscript", secretGiftPostscript);
        // 红包图片
        args.putString("secretGiftImg", secretGiftImg);
        // 领取威望值红包的跳转地址
        args.putString("secretGiftActurl", secretGiftActurl);
        // 领取威望值红包的跳转地址，针对IOS用户
        args.putString("secretGiftActurlForIos", secretGiftActurlForIos);
        // 红包的名称
        args.putString("secretGiftName", secretGiftName);
        // 赠送威望值兑换等级
        args.putString("secretGiftLevel", secretGiftLevel);

        TerminalIAcitvity.show(context, PublicAccountChatFragment.class, args);
    }

    @Override
    protected View.OnClickListener getTitleRightBtnClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is kept and disabled so repeated taps do nothing until onResume
                // enables it again.
                mRightTopButton = view;
                view.setEnabled(false);
                //如果是从简介页进入聊天页，则返回简介页
                if(mIsEnterFromAccountInfo){
                    mActivity.popFragment();
                }else{
                    PublicServiceSettingFragment.show(mActivity, String.valueOf(mUserId), true);
                }
            }
        };
    }

    /**
     * 人人状态墙默认保存 “##”
     */
    @Override
    protected void resetEditText() {
        // Keeps only the text from the first "#" to the next one; for example "#topic# hi" gives
        // first 0 and end 6, leaving "#topic#" with the cursor at 7. With fewer than two "#", the
        // superclass reset runs.
        if (isRRStatusWall) {
            String text = mEditText.getText().toString();
            int first = text.indexOf("#");
            int end = text.indexOf("#", first + 1);
            if (first < 0 || end <= first) {
                super.resetEditText();
            } else {
                String sub = text.substring(first, end + 1);
                mEditText.setText(sub);
                mEditText.setSelection(sub.length());
            }
        } else {
            super.resetEditText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 人人状态墙从 EditText 点击外部时，没有重新获取焦点
        if (mEditText != null) {
            // Applies only when the text is exactly "##" and the stored input style for this key
            // is unset or true; the cursor goes to 1, between the two marks.
            if (isRRStatusWall && "##".equals(mEditText.getText().toString()) && (inputStyle.get(mUserId + mActionType.name()) == null ||
                    (inputStyle.get(mUserId + mActionType.name()) != null
                            && inputStyle.get(mUserId + mActionType.name())))) {
                mEditText.requestFocus();
                mEditText.setSelection(1);
                // The soft keyboard is shown after a 500 ms delay, and only when the expand layout
                // is hidden.
                if (!isShowExpandLayout()) {
                    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Methods.showSoftInputMethods(mEditText);
                        }
                    }, 500);
                }
            }
        }

        if(mRightTopButton != null) {
            mRightTopButton.setEnabled(true);
        }
    }

    /***
     * 公众号小程序功能
     */
    private void showMinisiteButton(PublicAccount account) {
        // Accounts that are null or have another serviceType leave the button's visibility as it
        // is.
        if (account != null && account.serviceType == 1) {
            if (account.miniAppSwitch) {

                mMiniButton.setVisibility(View.VISIBLE);
                setMiniImage(mMiniButton, account.miniAppPic);
            } else {
                mMiniButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getLeftView(Context context, ViewGroup parent) {
        // The back view is created once and cached; in live mode with a dialog the click closes
        // the dialog, otherwise it pops the fragment.
        if (backBtnView == null) {
            backBtnView = TitleBarUtils.getLeftBackView(context);
            backBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLive && dialog != null) {
                        dialog.dismiss();
                    } else {
                        mActivity.popFragment();
                    }
                }
            });
        }
        return backBtnView;
    }
}
