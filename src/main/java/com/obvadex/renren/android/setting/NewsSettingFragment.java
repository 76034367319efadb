/*
 * Runs the notification settings screen, a set of SlipButton switches backed by the SettingManager
 * singleton and, for three settings, by the server. onStart calls getData, which loads the local
 * values into the boolean fields and shows them on the switches, then starts asynchronous reads of
 * the special-attention and stranger-message flags whose callbacks update the fields and switches
 * again. User changes arrive through onClick on a row layout or onChanged on a switch, and both
 * end with notifySettingLayout so the switches follow the fields. For the shield-watched,
 * special-attention and stranger settings, the setter paths store the value in SettingManager only
 * after the server accepts it, and put the switch back otherwise.
 */
package com.obvadex.renren.android.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.GetBlockStranger;
import com.obvadex.renren.android.network.talk.actions.action.responsable.IqNodeMessage;
import com.obvadex.renren.android.network.talk.actions.action.responsable.SetBlockStranger;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.SlipButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class NewsSettingFragment extends BaseFragment implements View.OnClickListener,
        SlipButton.OnChangedListener {
    /**
     * Cached setting values that notifySettingLayout copies onto the switches. The first four
     * start true only until getData overwrites them. isBlockStrangerMessage is the inverse of
     * mStrangerMessageCheck: an open switch means stranger messages are allowed.
     */
    private boolean isAvoidDisturb = true, isVibrate = true, isSound = true, isSpeicalNewsfeed = true
            , isBlockStrangerMessage, isRemindPhotoUpload;
    private LinearLayout mBelowSettinsLy;
    private SlipButton mAvoidDisturbCheck, mVibrateCheck, mSoundCheck, mSpeicalNewsfeedCheck,
            mStrangerMessageCheck, mShieldWatchedSB;
    private SlipButton mReceiveNewsCheck;
    private SlipButton mReceiveBackgroundNewsCheck;
    private SlipButton mRemindPhotoCheck;
    private TextView mAvoidTimeIndroductionTv;
    private TextView mAvoidTimeTv;
    private LinearLayout mTimePickerLy, mAvoidDisturbLy, mVibrately;
    private BaseActivity mActivity;
    /**
     * Both are written in the network callback of setSpecialSettingState and read by the UI
     * runnable it posts right after, so they only carry one request's outcome at a time.
     */
    private boolean mIsSetSuccess;
    private int errorCode;
    /**
     * Static, so it is shared by every instance and set by show() before the screen opens; the
     * birthday cases send it delete_birthday_cell when it is not null.
     */
    private static Handler mHandler;
    private SlipButton mBirthdayNotifyCheck;
    private boolean isBirthdayNotify;
    /**
     * Built once in onCreate and reused by both the onClick and the onChanged paths for the
     * shield-watched switch.
     */
    private INetResponse mShieldWatchResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The reply does nothing unless it is a JsonObject. A result of 1 stores the switch's
        // current state; any other result or an error flips the switch back on the UI thread.
        mShieldWatchResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    // The switch is read when the reply arrives, not when the request was sent. If
                    // the user toggles again before the reply, that later state is what gets
                    // stored or reverted.
                    final boolean isOpen = mShieldWatchedSB.isOpen();
                    JsonObject resultJsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(request, resultJsonObject)) {
                        long result = resultJsonObject.getNum("result");
                        if (result == 1) {
                            //修改成功
                            SettingManager.getInstance().setShieldWatched(isOpen);
                        } else {
                            //修改失败
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mShieldWatchedSB.setStatus(!isOpen);
                                }
                            });
                        }
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mShieldWatchedSB.setStatus(!isOpen);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * The handler is stored before the screen opens. For a DexLoadActivity or a news-list caller
     * the fragment opens in TerminalIAcitvity. Every other caller must pass a BaseActivity, since
     * it is cast in order to push the fragment.
     */
    public static void show(final Activity activity, final int from, Handler h) {
        mHandler = h;
        if (activity instanceof DexLoadActivity || from == BaseCommentFragment.From_newsList) {
            TerminalIAcitvity.show(activity, NewsSettingFragment.class, null);
        } else {
            ((BaseActivity) activity).pushFragment(NewsSettingFragment.class, null, null);
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the returned root is attached by the fragment
        // machinery.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.vc_0_0_1_setting_news_layout, container, false);
        initViewAndEvent(root);
        return root;
    }

    /**
     * Only looks up views and wires listeners. The shield-watched switch is the only one given its
     * state here; the others wait for getData in onStart. Taps on a row go to onClick, and changes
     * made on a switch itself go to onChanged.
     */
    private void initViewAndEvent(ViewGroup root) {
        mShieldWatchedSB = (SlipButton) root.findViewById(R.id.shield_watched_sb);
        mShieldWatchedSB.setStatus(SettingManager.getInstance().getShieldWatched());
        mReceiveNewsCheck = (SlipButton) root.findViewById(R.id.check_receive_news);
        mReceiveBackgroundNewsCheck = (SlipButton) root.findViewById(R.id.check_receive_backgroud_news);
        mAvoidDisturbCheck = (SlipButton) root.findViewById(R.id.slipbtn_avoid_disturb);
        mVibrateCheck = (SlipButton) root.findViewById(R.id.slipbtn_vibrate);
        mSoundCheck = (SlipButton) root.findViewById(R.id.slipbtn_sound);
        mSpeicalNewsfeedCheck = (SlipButton) root.findViewById(R.id.slipbtn_special_attention_newsfeed);
        mTimePickerLy = (LinearLayout) root.findViewById(R.id.time_picker_ly);
        mAvoidTimeTv = (TextView) root.findViewById(R.id.text_choose_avoid_time);
        mAvoidTimeIndroductionTv = (TextView) root.findViewById(R.id.text_choose_avoid_time_indroduction);
        mBelowSettinsLy = (LinearLayout) root.findViewById(R.id.news_setting_below_ly);
        mStrangerMessageCheck = (SlipButton) root.findViewById(R.id.slipbtn_chat_stranger_message);
        mRemindPhotoCheck = (SlipButton) root.findViewById(R.id.slipbtn_remind_photo_upload);
        mBirthdayNotifyCheck = (SlipButton) root.findViewById(R.id.birthday_message_btn);
        // Each row layout shares the click handler, and onClick tells the rows apart by view id.
        root.findViewById(R.id.shield_watched_ll).setOnClickListener(this);
        root.findViewById(R.id.check_receive_news_ly).setOnClickListener(this);
        mAvoidDisturbLy = (LinearLayout) root.findViewById(R.id.check_avoid_disturb_ly);
        mAvoidDisturbLy.setOnClickListener(this);
        mVibrately = (LinearLayout) root.findViewById(R.id.check_vibrate_ly);
        mVibrately.setOnClickListener(this);
        root.findViewById(R.id.check_sound_ly).setOnClickListener(this);
        root.findViewById(R.id.check_special_attention_newsfeed_ly).setOnClickListener(this);
        root.findViewById(R.id.check_receive_background_news_ly).setOnClickListener(this);
        root.findViewById(R.id.chat_stranger_message_layout).setOnClickListener(this);
        root.findViewById(R.id.setting_remind_photo_upload_layout).setOnClickListener(this);
        root.findViewById(R.id.birthday_message_layout).setOnClickListener(this);
        mShieldWatchedSB.SetOnChangedListener(this);
        mReceiveNewsCheck.SetOnChangedListener(this);
        mReceiveBackgroundNewsCheck.SetOnChangedListener(this);
        mAvoidDisturbCheck.SetOnChangedListener(this);
        mVibrateCheck.SetOnChangedListener(this);
        mSoundCheck.SetOnChangedListener(this);
        mSpeicalNewsfeedCheck.SetOnChangedListener(this);
        mTimePickerLy.setOnClickListener(this);
        mStrangerMessageCheck.SetOnChangedListener(this);
        mRemindPhotoCheck.SetOnChangedListener(this);
        mBirthdayNotifyCheck.SetOnChangedListener(this);
    }

    /**
     * Reads every locally cached value, fills the quiet-time texts and the switches not covered by
     * notifySettingLayout, and then starts the two remote reads. Their callbacks may later replace
     * isSpeicalNewsfeed and isBlockStrangerMessage.
     */
    private void getData() {

        isAvoidDisturb = SettingManager.getInstance().isNotifySleepMode();
        isVibrate = SettingManager.getInstance().isNotifyVibrate();
        isSound = SettingManager.getInstance().isNotifySound();
        isSpeicalNewsfeed = SettingManager.getInstance()
                .isNotifySpecialNewsFeed();
        isBlockStrangerMessage = SettingManager.getInstance()
                .isBlockStrangerMessage();
        isRemindPhotoUpload = SettingManager.getInstance().getRemindPhotoAllowFlag();
        isBirthdayNotify = SettingManager.getInstance().showBirthdayHeader();
        // Each part is zero-padded by formatTime. For example, a start of 23:05 and an end of 7:00
        // give "23:05 - 07:00".
        String timeString = formatTime(SettingManager.getInstance()
                .getHourOfStartTime())
                + ":"
                + formatTime(SettingManager.getInstance().getMinOfStartTime())
                + " - "
                + formatTime(SettingManager.getInstance().getHourOfEndTime())
                + ":"
                + formatTime(SettingManager.getInstance().getMinOfEndTime());
        mAvoidTimeTv.setText(timeString);
        mAvoidTimeIndroductionTv.setText(timeString + getActivity().getResources().getString(R.string.setting_news_choose_avoid_time_text_below));
        // The switch is inverted: a blocked stranger value shows as a closed switch.
        mStrangerMessageCheck.setStatus(!isBlockStrangerMessage);

        boolean isNotifyReceive = SettingManager.getInstance().isNotifyReceive();
        mReceiveNewsCheck.setStatus(isNotifyReceive);
        mReceiveBackgroundNewsCheck.setStatus(SettingManager.getInstance().isNotifyReceiveBackground());
        // The lower settings group is only visible while receiving news is on.
        if (isNotifyReceive)
            showBelowSetting();
        else
            hideBelowSettings();
        notifySettingLayout();
        // Local values are already on screen before these requests go out, so the cached state
        // shows until the server answers.
        getSpecialSettingState();
        getBlockStranger();
    }

    @Override
    public void onStart() {
        super.onStart();
        getData();
    }

    /**
     * Copies six fields onto their switches. The avoid-disturb flag also shows or hides the time
     * picker row and its explanation, and switches the vibrate row between a top-cell and a
     * middle-cell background. The receive, background, stranger and shield switches are not
     * touched here.
     */
    private void notifySettingLayout() {


        if (isAvoidDisturb) {
            mVibrately.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_cell_top_bg_selector));
            mTimePickerLy.setVisibility(View.VISIBLE);
            mAvoidTimeIndroductionTv.setVisibility(View.VISIBLE);
        } else {
            mVibrately.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_cell_middle_bg_selector_no_border));
            mTimePickerLy.setVisibility(View.GONE);
            mAvoidTimeIndroductionTv.setVisibility(View.GONE);
        }

        mAvoidDisturbCheck.setStatus(isAvoidDisturb);
        mVibrateCheck.setStatus(isVibrate);
        mSoundCheck.setStatus(isSound);
        mSpeicalNewsfeedCheck.setStatus(isSpeicalNewsfeed);
        mRemindPhotoCheck.setStatus(isRemindPhotoUpload);
        mBirthdayNotifyCheck.setStatus(isBirthdayNotify);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The switch is flipped before the request, and the value sent is the new state: a
            // switch that was closed sends 1. The shared response then reads that new state.
            case R.id.shield_watched_ll:
                boolean isOpen1 = mShieldWatchedSB.isOpen();
                mShieldWatchedSB.setStatus(!isOpen1);
                ServiceProvider.setPush(false, isOpen1 ? 0 : 1, 5, mShieldWatchResponse);
                break;
            case R.id.time_picker_ly:
                // The picker edits quiet hours in SettingManager, and onStart reads them back when
                // this screen returns.
                mActivity.pushFragment(NewsTimePickerFragment.class, null, null);
                break;

            case R.id.check_avoid_disturb_ly:
                // Only the field is flipped here; the switch catches up in the notifySettingLayout
                // call after the switch statement.
                isAvoidDisturb = !isAvoidDisturb;
                SettingManager.getInstance().setNotifySleepMode(isAvoidDisturb);
                break;

            case R.id.check_vibrate_ly:
                isVibrate = !isVibrate;
                SettingManager.getInstance().setNotifyVibrate(isVibrate);
                break;

            case R.id.check_sound_ly:
                isSound = !isSound;
                SettingManager.getInstance().setNotifySound(isSound);
                break;

            case R.id.check_special_attention_newsfeed_ly:
                isSpeicalNewsfeed = !isSpeicalNewsfeed;
                setSpecialSettingState(isSpeicalNewsfeed);
                break;
            case R.id.check_receive_background_news_ly:
                // This setting has no field, so the switch's new state is written straight to
                // SettingManager.
                boolean isOpen2 = mReceiveBackgroundNewsCheck.isOpen();
                mReceiveBackgroundNewsCheck.setStatus(!isOpen2);
                SettingManager.getInstance().setNotifyReceiveBackground(!isOpen2);
                break;
            case R.id.check_receive_news_ly:

                // Flips the switch, then passes its new state so the lower group and the
                // background setting follow.
                boolean isReceiving = mReceiveNewsCheck.isOpen();
                mReceiveNewsCheck.setStatus(!isReceiving);
                setReceiveNews(mReceiveNewsCheck.isOpen());
                break;
            case R.id.chat_stranger_message_layout:
                // The old open state becomes the block value. For example, an open switch
                // (strangers allowed) closes, isBlockStrangerMessage becomes true, and the server
                // is sent 1.
                boolean isBlock = mStrangerMessageCheck.isOpen();
                mStrangerMessageCheck.setStatus(!isBlock);
                isBlockStrangerMessage = isBlock;
                setBlockStranger(isBlockStrangerMessage);
                break;
            case R.id.setting_remind_photo_upload_layout:
                isRemindPhotoUpload = !isRemindPhotoUpload;
                SettingManager.getInstance().setRemindPhotoAllowFlag(isRemindPhotoUpload);
                break;
            case R.id.birthday_message_layout:
                // Each tap also asks the handler from show() to drop its birthday cell, whichever
                // way the flag goes.
                isBirthdayNotify = !isBirthdayNotify;
                SettingManager.getInstance().setShowBirthdayHeader(isBirthdayNotify);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(R.id.delete_birthday_cell);
                }
                break;
        }
        // Brings the switches in line with any field changed above.
        notifySettingLayout();
    }

    @Override
    public String onSetTitleString() {
        return getActivity().getResources().getString(R.string.setting_main_news);
    }

    /**
     * Intentionally empty: this fragment keeps nothing that needs releasing.
     */
    @Override
    public void clear() {
    }

    // 特别关心新鲜事
    private void getSpecialSettingState() {
        // A result of 0 sets the field false, and any other result sets it true. On an error the
        // field is kept. Either way the layout is refreshed on the UI thread and the field is
        // written back to SettingManager. The response is cast to JsonObject without a type check.
        ServiceProvider.getSpecialPushSettingState(new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject resultJsonObject = (JsonObject) response;
                if (Methods.noError(req, resultJsonObject)) {
                    int result = (int) resultJsonObject.getNum("result");
                    if (result == 0) {
                        isSpeicalNewsfeed = false;
                    } else
                        isSpeicalNewsfeed = true;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifySettingLayout();
                    }
                });
                SettingManager.getInstance().setNotifySpecialNewsFeed(
                        isSpeicalNewsfeed);
            }
        });
    }

    /**
     * The boolean is sent as 1 for on and 0 for off.
     */
    private void setSpecialSettingState(final boolean flagValue) {
        int flag;
        if (flagValue) {
            flag = 1;
        } else {
            flag = 0;
        }
        ServiceProvider.setSpecialPushSettingState(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject resultJsonObject = (JsonObject) response;
                // A result of 0 counts as a refusal with errorCode 0, which leads to the generic
                // failure toast. Any other result stores the new value.
                if (Methods.noError(req, resultJsonObject)) {
                    int result = (int) resultJsonObject.getNum("result");
                    if (result == 0) {
                        mIsSetSuccess = false;
                        errorCode = 0;
                    } else {
                        mIsSetSuccess = true;
                        SettingManager.getInstance().setNotifySpecialNewsFeed(
                                flagValue);
                    }
                } else {
                    mIsSetSuccess = false;
                    // On a request error the server's error_code decides which toast is shown
                    // below.
                    errorCode = (int) resultJsonObject.getNum("error_code");
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // On failure the field goes back to the opposite of what was requested and
                        // the switch follows. Codes -99 and -97 show the network-error toast;
                        // every other code, including 0, shows the generic sync failure.
                        if (mIsSetSuccess == false) {
                            isSpeicalNewsfeed = !flagValue;
                            notifySettingLayout();
                            if (errorCode == -99 || errorCode == -97) {
                                Methods.showToastByNetworkError();
                            } else {
                                Methods.showToast(
                                        mActivity.getString(R.string.synchronize_settting_fail),
                                        false);
                            }
                        }
                    }
                });

            }
        }, flag);
    }

    // 陌生人聊天消息的状态
    private void getBlockStranger() {
        // The answer arrives in onGetValue and is posted to the application handler. That runnable
        // stores the field, posts the inverted switch state to the UI thread, and persists the
        // value.
        GetBlockStranger listener = new GetBlockStranger() {
            @Override
            public void onGetValue(final boolean isBlock) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        isBlockStrangerMessage = isBlock;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mStrangerMessageCheck.setStatus(!isBlockStrangerMessage);
                            }
                        });
                        SettingManager.getInstance()
                                .setIsBlockStrangerMessage(isBlockStrangerMessage);
                    }
                });
            }
        };
        new ResponsableNodeMessage<Iq, Iq>(
                GetBlockStranger.createNode(), listener).send();
    }

    /**
     * There are three outcomes. A processed reply persists the requested value. An error node
     * shows the server's message and resets the switch. A send status of 3 or 5 resets the switch
     * and shows the generic failure.
     */
    private void setBlockStranger(final boolean value) {
        SetBlockStranger listener = new SetBlockStranger() {
            @Override
            public void onProcessNode(Iq node) {
                super.onProcessNode(node);
                RenrenApplication.getApplicationHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        SettingManager.getInstance().setIsBlockStrangerMessage(
                                value);
                    }
                });
            }

            @Override
            public void onRecvErrorNode(final Iq node) {
                super.onRecvErrorNode(node);
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Methods.showToast(node.getErrorMsg(), false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field still holds the requested value, and its inverse is
                                // the old switch state, so passing it unchanged restores the
                                // previous position. For example, requesting unblock sets the
                                // field false, and setStatus(false) closes the switch back to
                                // blocked.
                                mStrangerMessageCheck.setStatus(isBlockStrangerMessage);
                            }
                        });
                    }
                });
            }
        };
        // The request carries 1 to block strangers and 0 to allow them.
        new IqNodeMessage(SetBlockStranger.createNode(value ? 1 : 0), listener) {
            @Override
            public void onStatusChanged(int status) {
                // sending failed: restore the switch and report it
                if (status == 3 || status == 5) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Same restore as the error-node path: the field, unreverted, equals
                            // the old switch position.
                            mStrangerMessageCheck.setStatus(isBlockStrangerMessage);
                            Methods
                                    .showToast(
                                            mActivity
                                                    .getString(R.string.synchronize_settting_fail),
                                            false);
                        }
                    });
                }
            }
        }.send();
    }

    @Override
    public void onChanged(View v, boolean checkState) {
        switch (v.getId()) {
            case R.id.shield_watched_sb:
                // Sends 1 when the switch was just opened and 0 when it was closed, and shares the
                // reply handling with the row click.
                ServiceProvider.setPush(false, checkState ? 1 : 0, 5, mShieldWatchResponse);
                break;
            case R.id.slipbtn_chat_stranger_message:
                // An open switch means strangers are allowed, so the block value is its inverse.
                isBlockStrangerMessage = !checkState;
                setBlockStranger(isBlockStrangerMessage);
                break;
            case R.id.check_receive_news:
                setReceiveNews(checkState);
                break;
            case R.id.slipbtn_avoid_disturb:
                isAvoidDisturb = checkState;
                SettingManager.getInstance().setNotifySleepMode(
                        isAvoidDisturb);
                break;
            case R.id.check_receive_backgroud_news:
                SettingManager.getInstance().setNotifyReceiveBackground(checkState);
                break;
            case R.id.slipbtn_vibrate:
                isVibrate = checkState;
                SettingManager.getInstance().setNotifyVibrate(isVibrate);
                break;
            case R.id.slipbtn_sound:
                isSound = checkState;
                SettingManager.getInstance().setNotifySound(isSound);
                break;
            case R.id.slipbtn_special_attention_newsfeed:
                isSpeicalNewsfeed = checkState;
                // The new state is drawn before the request, and setSpecialSettingState undoes it
                // if the server refuses.
                notifySettingLayout();
                setSpecialSettingState(isSpeicalNewsfeed);
                break;
            case R.id.slipbtn_remind_photo_upload:
                isRemindPhotoUpload = checkState;
                notifySettingLayout();
                SettingManager.getInstance().setRemindPhotoAllowFlag(isRemindPhotoUpload);
                break;
            case R.id.birthday_message_btn:
                isBirthdayNotify = !isBirthdayNotify;
                SettingManager.getInstance().setShowBirthdayHeader(isBirthdayNotify);
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(R.id.delete_birthday_cell);
                }
                break;
            default:
                break;

        }
        notifySettingLayout();
    }

    /**
     * Stores the receive flag. Turning it off also turns the background setting off, both switch
     * and stored value, logs a settings statistics event with extra "2", and hides the lower
     * group. Turning it on shows the group but leaves the background setting as it was.
     */
    private void setReceiveNews(boolean receiving) {
        SettingManager.getInstance().setIsNotifyReceive(receiving);
        if (!receiving) {
            mReceiveBackgroundNewsCheck.setStatus(receiving);
            SettingManager.getInstance().setNotifyReceiveBackground(receiving);
        }
        if (!receiving) {
            StatisticsLog.SETTINGS.log().Extra1("2").commit();
        }
        if (receiving) {
            showBelowSetting();
        } else {//勾选则显示后面的view。
            hideBelowSettings();
        }
    }


    /**
     * Pads to two digits: 0 gives "00", 5 gives "05", and 30 is returned as "30".
     */
    private String formatTime(int time) {
        String returnTime = null;
        if (time == 0) {
            returnTime = "00";
        } else if (time > 9) {
            return time + "";
        } else {
            returnTime = "0" + time;
        }
        return returnTime;
    }

    private void hideBelowSettings() {
        // Hides every setting that only matters while receiving news is on.
        mBelowSettinsLy.setVisibility(View.GONE);
    }

    private void showBelowSetting() {
        mBelowSettinsLy.setVisibility(View.VISIBLE);
    }

}
