/*
 * Runs a dialog that records a voice clip while a button is held, lets the user play it back or
 * re-record it, and then publish it as a voice signature or delete an existing one. Every UI
 * change goes through setViewStates, which stores the new state at once and posts it to mHandler,
 * where handleMessage sets the views for that state. Progress and close requests go through the
 * same Handler. Recording uses the SoundRecorder singleton through listeners registered for each
 * take, and playback goes through SoundPlayController. Publishing goes to SoundBindService, whose
 * result arrives through a broadcast receiver registered in show() and unregistered in dismiss().
 * A 200 ms flip animation on the Y axis switches between the recording and playback layouts.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.audio.SoundRecorder;
import com.obvadex.renren.android.music.ugc.model.ErrorEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.io.IOException;

/**
 * 录音popupwindow
 */
public class SoundRecordPopupWindow extends Dialog implements View.OnClickListener, View.OnTouchListener {

    //popupwindow 状态
    public final static int RECORD_STATE_ORIGIN                  = 1;
    /**
     * State codes 1 to 9 are also used as Handler message what values in setViewStates, so they
     * must stay distinct from SHOW_PROGESS_DIALOG and the two codes after it.
     */
    public final static int RECORD_STATE_NOT_VIP                 = 2;
    public final static int RECORD_STATE_RECORDING               = 3;
    public final static int RECORD_STATE_RECORD_TOO_SHORT        = 4;
    public final static int RECORD_STATE_RECORD_FINISHED         = 5;
    public final static int RECORD_STATE_RECORD_PALYING          = 6;
    public final static int RECORD_STATE_PUBLISH_ERROR           = 7;
    public final static int RECORD_STATE_RECORD_DELETE           = 8;
    /**
     * Sent only directly to mHandler, one second after the too-short state. It restores the start
     * layout without changing mRecordState, which stays RECORD_STATE_RECORD_TOO_SHORT.
     */
    public final static int RECORD_STATE_TOO_SHORT_TO_ORIGIN     = 9;

    /**
     * Receives publish and delete outcomes. After a successful delete it gets
     * onSetSoundSignatureResult with true, the current text signature, a null URL and zeros.
     */
    public interface SoundRecordOperationListener {
        public void onSetSoundSignatureResult(boolean reslut,String content,String voiceUrl,long duration,long file_length,long voice_rate);
        public void onDeleteSoundRecord();
    }

    private SoundRecordOperationListener mSoundRecordOperationListener;

    /**
     * All views are inflated and wired here, before onCreate, so mSoundPlayController already
     * exists when setters such as setOnlineSoundUrl are called before the first show.
     */
    public SoundRecordPopupWindow(Context context) {
        super(context,R.style.sound_record_dialog_style);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initViews();
        isRecording = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the layout already built in initViews. The window is dimmed to 0.6 and sized 270 by
        // 205 dp, which DisplayUtil converts to pixels.
        setContentView(mMainLayout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        params.width= DisplayUtil.dip2px(270);
        params.height =DisplayUtil.dip2px(205);
        getWindow().setAttributes(params);
        //此对话框点击之外不取消
        setCanceledOnTouchOutside(false);
    }

    //判断是否已加载到window
    private boolean mHasAddToWindow;

    /**
     * Kept in step by show() and dismiss(), and read by callers through hasAddToWindow().
     */
    public void setHasAddToWindow(boolean isHasAdded){
        mHasAddToWindow = isHasAdded;
    }
    public boolean hasAddToWindow(){
        return mHasAddToWindow;
    }


    /**
     * These codes follow the highest state code (9) so they never collide with state messages: 10
     * shows the progress bar, 11 hides it and 12 dismisses the dialog.
     */
    private static final int SHOW_PROGESS_DIALOG = 10;
    private static final int HIDE_PROGESS_DIALOG = SHOW_PROGESS_DIALOG + 1;
    private static final int CLOSE_POPUP_WINDOW  = SHOW_PROGESS_DIALOG + 2;

    //属性列表
    private SoundPlayController mSoundPlayController;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mMainLayout;


    private ImageView mImgCloseDialog;

    //#0
    private TextView mTxtUserIsNotVIP;

    //#1
    private LinearLayout mLayoutBeforRecord;  //LAYOUT_ID = R.layout.sound_record_popup_window_layout 里面的布局
    private TextView mTxtSaySomething;        //说点什么……
    //#2
    private LinearLayout mLayoutRecording;
    private ImageView mImgRecording;          //录音动画
    private TextView mTxtRecordIsTooShort;    //录音太短 过一会儿再说吧

    //#3
    private RelativeLayout mLayoutPalyRecord; //回放录音中间布局
    private TextView mTxtPlayCount;           //试听进度文字
    private ImageView mImgPalyButton;         //试听进度圆圈按钮

    //#4
    private TextView mTxtOpenVip;             //开通VIP会员文字

    //#5
    private LinearLayout mLayoutRerecordPublish;
    private TextView mTxtRetryToRecord;       //重录
    private TextView mTxtPublish;             //保存到个性语音/删除录音
    private ProgressBar mProgressBar;         //进度条动画

    /**
     * The two halves of the flip built in setChangeToInvisibleAnim. visToInvis turns the layout
     * edge-on, and invisToVis brings it back from the other side.
     */
    private ObjectAnimator visToInvis;
    private ObjectAnimator invisToVis;
    // 设置翻转效果
    private void setChangeToInvisibleAnim() {
        // Each half lasts 200 ms, so a full flip takes 400 ms. The content is swapped at the 90
        // degree point, when the layout is edge-on.
        visToInvis = ObjectAnimator.ofFloat(mMainLayout, "rotationY", 0f, 90f);
        visToInvis.setDuration(200);
        invisToVis = ObjectAnimator.ofFloat(mMainLayout, "rotationY", -90f, 0f);
        invisToVis.setDuration(200);
        // 将两个翻转效果连贯起来
        visToInvis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Picks the next layout from the current state: RECORDING moves to
                // RECORD_FINISHED, and RECORD_FINISHED goes back to ORIGIN. Any other state, such
                // as ORIGIN set just before by the re-record button, is left unchanged and only
                // the flip is shown.
                if(mRecordState == RECORD_STATE_RECORDING) {
                    setViewStates(RECORD_STATE_RECORD_FINISHED);
                } else if(mRecordState == RECORD_STATE_RECORD_FINISHED) {
                    setViewStates(RECORD_STATE_ORIGIN);
                }
                invisToVis.start();
            }
        });

        invisToVis.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

    }

    private String TAG = "SoundRecordPopupWindow";


    private SoundPlayer.SoundPlayListerner mSoundPlayListener;
    private SoundRecorder.SoundRecordListerner mSoundRecorderListener;
    private SoundRecorder.SoundRecordErrorListerner mSoundRecordErrorListener;
    private SoundPlayer.SoundPlayErrorListerner mSoundPlayErrorListener;

    /**
     * The current logical state. setViewStates sets it synchronously, so it can be ahead of the
     * views until mHandler handles the posted message.
     */
    private int mRecordState = RECORD_STATE_ORIGIN;
    private AnimationDrawable mRecordSoundAmination;

    /**
     * True until show() and again after dismiss(). While it is true, recorder callbacks and
     * stopRecordSound return early, and releaseResources uses it to unregister the receiver only
     * after a show().
     */
    private boolean isDestroy = true;
    /**
     * True from startRecordSound until the first stopRecordSound or stopRecordByError. An
     * ACTION_DOWN while it is set stops the take instead of starting a new one.
     */
    private boolean isRecording = false;
    private String mTextSignature = null;

    /**
     * Holds the clip being recorded, played or published. resetSoundData rebuilds it at each take
     * and in setOnlineSoundUrl, and it is null before the first of these.
     */
    private Sound_Pic_Data mSoundData;
    /**
     * The last elapsed time reported by the recorder. A value below 1 when the take is stopped
     * marks the take as too short.
     */
    private int mRecordTime = 0;  //单位为秒

    private void initViews() {

        // Inflated without a parent; onCreate later sets it as the dialog content.
        mMainLayout = mInflater.inflate(R.layout.sound_record_popup_window_layout, null);

        mImgCloseDialog = (ImageView)mMainLayout.findViewById(R.id.sound_record_popup_close_dialog);
        mImgCloseDialog.setOnClickListener(this);

        mTxtUserIsNotVIP = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_user_is_not_vip);
        mLayoutBeforRecord = (LinearLayout)mMainLayout.findViewById(R.id.sound_record_popup_before_record_layout);
        mTxtSaySomething = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_what_want_to_say);

        mLayoutRecording = (LinearLayout)mMainLayout.findViewById(R.id.sound_record_popup_recording_layout);
        mImgRecording = (ImageView)mMainLayout.findViewById(R.id.sound_record_popup_publish_recording_icon);
        mTxtRecordIsTooShort = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_record_is_too_short);

        mLayoutPalyRecord = (RelativeLayout)mMainLayout.findViewById(R.id.sound_record_popup_record_play_layout);
        mImgPalyButton = (ImageView)mMainLayout.findViewById(R.id.sound_record_popup_play_button);
        mImgPalyButton.setOnClickListener(this);
        mTxtPlayCount = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_play_count_text);
        // The playback controller draws its own play and pause icons on mImgPalyButton and updates
        // the count text; its built-in play animation is turned off.
        mSoundPlayController = new SoundPlayController(mContext,mImgPalyButton,mTxtPlayCount);
        mSoundPlayController.setIsShowPlayAnimation(false);
        mSoundPlayController.setPlayButtonIcon(R.drawable.btn_sound_record_play);
        mSoundPlayController.setPauseButtonIcon(R.drawable.btn_sound_record_play_pause);

        mTxtOpenVip = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_open_vip);
        mTxtOpenVip.setOnClickListener(this);
        // This view takes both touch and click. onTouch records while it is pressed, and because
        // onTouch returns false the click still reaches onClick, which acts only in the non-VIP
        // state.
        mTxtOpenVip.setOnTouchListener(this);

        mLayoutRerecordPublish = (LinearLayout)mMainLayout.findViewById(R.id.sound_record_popup_repeat_publish_layout);
        mTxtRetryToRecord = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_retry_to_record);
        mTxtRetryToRecord.setOnClickListener(this);
        mTxtPublish = (TextView)mMainLayout.findViewById(R.id.sound_record_popup_publish_record);
        mTxtPublish.setOnClickListener(this);
        mProgressBar = (ProgressBar)mMainLayout.findViewById(R.id.sound_record_popup_publish_progressbar);
        isPublishing = false;
        // The progress bar starts hidden and is shown or hidden only through the SHOW and HIDE
        // Handler messages.
        mProgressBar.setVisibility(View.GONE);

        setChangeToInvisibleAnim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.sound_record_popup_close_dialog){ //关闭dialog
            dismiss();
        }
        else if (id == R.id.sound_record_popup_play_button) {
            // The play button toggles by state. FINISHED, ORIGIN or DELETE start playback and
            // switch to PLAYING. PLAYING stops playback, and stopSoundPlay then picks FINISHED or
            // DELETE based on where the clip came from.
            if(mRecordState == RECORD_STATE_RECORD_FINISHED || mRecordState == RECORD_STATE_ORIGIN){ //开始试听
                startSoundPaly();
            } else if (mRecordState == RECORD_STATE_RECORD_PALYING){//暂停试听
                stopSoundPlay();
            }
            else if(mRecordState == RECORD_STATE_RECORD_DELETE){ //继续试听
                startSoundPaly();
            }

        }
        else if (id == R.id.sound_record_popup_open_vip) {   //开通vip
            if((mRecordState == RECORD_STATE_ORIGIN) || mRecordState == RECORD_STATE_RECORD_TOO_SHORT){ //按住开始录音，松开结束录音
            }
            else if(mRecordState == RECORD_STATE_NOT_VIP)
            {
                //开通vip
                dismiss();
                // The dialog is dismissed first, which also stops the recorder and player and
                // unregisters the receiver, and only then is the web page opened.
                BaseWebViewFragment.show(mContext,"支付中心","http://i.example/client/home?wc=2014113");

            }
            else if( mRecordState == RECORD_STATE_RECORDING){ //松开结束录音

            }
        }

        else if (id == R.id.sound_record_popup_retry_to_record) {  //重新录音

            // stopSoundPlay sets FINISHED or DELETE first, and ORIGIN is set after it. The flip's
            // end listener therefore leaves the state alone and only animates the return to the
            // record layout. Without visToInvis the state is simply set again.
            stopSoundPlay();
            setViewStates(RECORD_STATE_ORIGIN);
            if(null != visToInvis) {
                visToInvis.start();
            }
            else {
                setViewStates(RECORD_STATE_ORIGIN);
            }

        }
        else if (id == R.id.sound_record_popup_publish_record) {   //保存到个性语音
            //如果是试听状态：则删除录音
            if((mRecordState == RECORD_STATE_RECORD_FINISHED) || mRecordState == RECORD_STATE_RECORD_PALYING
                    || mRecordState == RECORD_STATE_PUBLISH_ERROR){

                // In PLAYING state with a clip loaded by setOnlineSoundUrl, this button deletes
                // instead of publishing; the label is still the delete text set by the earlier
                // DELETE layout.
                if( mRecordState == RECORD_STATE_RECORD_PALYING && mSoundData.isUserChoosenFile){
                    stopRecordSound();
                    stopSoundPlay();
                    deleteSoundSignature();
                    return;
                }

                // Recorder and player are stopped before publishing, and stopSoundPlay also moves
                // the state to FINISHED or DELETE. Publishing needs a non-empty sound file path;
                // otherwise only a toast is shown and no request is started.
                stopRecordSound();
                stopSoundPlay();
                if (haveValidData()) {
                    bindService();
                    showProgressDialog();
                } else {
                    Methods.showToast(mContext.getString(R.string.sound56_senddialogmessage), false);
                }
            }
            else if(mRecordState == RECORD_STATE_RECORD_DELETE){ //如果是删除状态，删除语音
                deleteSoundSignature();
            }
        }

    }

    /**
     * Marks the data as sent and passes it, with the text signature, to SoundBindService. The
     * outcome comes back later through mSoundSignatureResponse, which also hides the progress bar.
     */
    private void bindService() {
        mSoundData.seedService = true;
        SoundBindService.startSignatureService(mContext, mSoundData, mTextSignature);
    }

    private boolean haveValidData() {
        return mSoundData != null && !TextUtils.isEmpty(mSoundData.getSoundFilePath());
    }

    /**
     * Asks the server to delete the voice signature and shows the progress bar until the response
     * arrives. On success it notifies the listener, shows a toast and closes the dialog. On
     * failure it shows the server's error_msg, or a default text when that is null, and leaves the
     * dialog open.
     */
    private void deleteSoundSignature(){

        showProgressDialog();
        stopRecordSound();
        stopSoundPlay();

        ServiceProvider.deleteSignature(2, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                JsonObject json = (JsonObject) jsonValue;
                dismissProgressDialog();
                if (Methods.noError(request, json)) {
                    if(mSoundRecordOperationListener != null) {
                        mSoundRecordOperationListener.onSetSoundSignatureResult(true,mTextSignature,null,0,0,0);

                    }
                    Methods.showToast("删除语音签名成功",false);
                    // Closes through mHandler so that dismiss runs on the Handler's thread and not
                    // directly inside the network callback.
                    mHandler.sendEmptyMessage(CLOSE_POPUP_WINDOW);
                }
                else {
                    String error_msg = json.getString("error_msg");
                    if(error_msg == null) {
                        error_msg = "删除语音签名失败";
                    }
                    Methods.showToast(error_msg,false);
                }
            }
        });

        return;
    }

    //按住时录音，松开录音结束
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if(id == R.id.sound_record_popup_open_vip) {
            Log.i("dev_log", "event.getAction() is " + event.getAction() + ", mRecordState is " +mRecordState);
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:

                    // A second press while a take is running stops that take. Returning false
                    // still lets the event reach the view.
                    if(isRecording()){
                        stopRecordSound();
                        return false;
                    }

                    // A new take may start from ORIGIN, FINISHED or TOO_SHORT. The pending
                    // one-second reset of the too-short layout is removed first so it cannot
                    // overwrite the RECORDING layout.
                    if(mRecordState == RECORD_STATE_ORIGIN || mRecordState == RECORD_STATE_RECORD_FINISHED
                            || mRecordState == RECORD_STATE_RECORD_TOO_SHORT) {
                        mHandler.removeMessages(RECORD_STATE_TOO_SHORT_TO_ORIGIN);
                        startRecordSound();
                        setViewStates(RECORD_STATE_RECORDING);
                    }
                    else if(mRecordState == RECORD_STATE_NOT_VIP){

                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting or cancelling the press ends the take; stopRecordSound then decides
                    // between too-short and finished.
                    if(mRecordState == RECORD_STATE_RECORDING) {
                        stopRecordSound();
                    }
                    break;
            }
        }

        return false;
    }

    public void setTextSignature(String textSignature){
        Log.i("dev_log","setTextSignature: mTextSignature is " + mTextSignature);
        mTextSignature = textSignature;
    }

    @Override
    public void show() {
        super.show();
        setHasAddToWindow(true);
        isDestroy = false;
        setViewStates(RECORD_STATE_ORIGIN);
        mContext.registerReceiver(mSoundSignatureResponse, new IntentFilter(SoundBindService.ACTION_SOUND_SERVICE_SEND_RESULT));

    }

    /**
     * ORIGIN and then the given state are queued to mHandler in that order, so the given state's
     * layout is the one left on screen.
     */
    public void show(int state) {
        show();
        setViewStates(state);

    }


    @Override
    public void dismiss() {
        super.dismiss();
        setHasAddToWindow(false);
        releaseResources();
        isDestroy = true;
    }

    private void releaseResources()
    {
        stopRecordSound();
        stopSoundPlay();
        SoundQueueHelper.getInstance().setSoundFakeFeedListener(null);
        //仅在show()注册过且尚未注销时注销
        if (!isDestroy) {
            mContext.unregisterReceiver(mSoundSignatureResponse);
        }

    }

    /**
     * Handles the publish result from SoundBindService. Missing extras leave the result false and
     * the response fields as empty strings or 0, and each JSON field is read only when present.
     * The listener, if set, is told the outcome in every case. The dialog closes only when the
     * result is true and the returned sound path equals the current clip's path. For example, a
     * result for an earlier take that arrives after a re-record has a different path, so the
     * dialog moves to PUBLISH_ERROR.
     */
    private BroadcastReceiver mSoundSignatureResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && SoundBindService.ACTION_SOUND_SERVICE_SEND_RESULT.equals(intent.getAction())) {
                boolean result = false;
                String responseData = null;
                Sound_Pic_Data sendSoundData = new Sound_Pic_Data();

                if (intent.hasExtra("sound_bind_service_send_result")) {
                    result = intent.getBooleanExtra("sound_bind_service_send_result", false);
                }
                if (intent.hasExtra("sound_bind_service_response_data")) {
                    responseData = intent.getStringExtra("sound_bind_service_response_data");
                }

                String content = "";
                String voiceUrl = "";
                long duration = 0;
                long collection = 0;
                long voice_rate = 0;
                if (!TextUtils.isEmpty(responseData)) {
                    JsonObject json = (JsonObject) JsonParser.parse(responseData);
                    if(json.containsKey("content")){
                        content = json.getString("content");
                    }

                    if(json.containsKey("voice_url")){
                        voiceUrl = json.getString("voice_url");
                    }

                    if(json.containsKey("voice_length")){
                        duration = json.getNum("voice_length");
                    }

                    if(json.containsKey("voice_size")){
                        collection = json.getNum("voice_size");;
                    }
                    if(json.containsKey("voice_rate")){
                        voice_rate = json.getNum("voice_rate");;
                    }


                }

                if (intent.hasExtra("sound_bind_service_sent_sound_data")) {
                    // A null parcelable falls back to a new Sound_Pic_Data, so the checks below
                    // need no null test for it.
                    sendSoundData = (Sound_Pic_Data) intent.getParcelableExtra("sound_bind_service_sent_sound_data");
                    if (sendSoundData == null) {
                        sendSoundData = new Sound_Pic_Data();
                    }

                    Log.i("dev_log", "response soundData is " + sendSoundData.toString());
                }


                dismissProgressDialog();
                if(mSoundRecordOperationListener != null) {
                    mSoundRecordOperationListener.onSetSoundSignatureResult(result,content,voiceUrl,duration,collection,voice_rate);
                }

                if (result && sendSoundData.getSoundPath() != null && sendSoundData.getSoundPath().equals(mSoundData.getSoundPath())) {
                    Methods.showToast("语音签名上传成功", true);
                    mHandler.sendEmptyMessage(CLOSE_POPUP_WINDOW);
                } else {
                    setViewStates(RECORD_STATE_PUBLISH_ERROR);
                }
            }

        }

    };

    /**
     * Applies the layout for each state and handles the progress and close codes. Doing all view
     * changes here keeps them on the Handler's thread and in the order setViewStates posted them.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RECORD_STATE_ORIGIN:  //开始状态
                // TOO_SHORT_TO_ORIGIN reuses the start layout, but because it is sent directly it
                // does not change mRecordState.
                case RECORD_STATE_TOO_SHORT_TO_ORIGIN:
                    mTxtUserIsNotVIP.setVisibility(View.GONE);
                    mLayoutBeforRecord.setVisibility(View.VISIBLE);
                    mTxtSaySomething.setVisibility(View.VISIBLE);

                    mLayoutRecording.setVisibility(View.VISIBLE);
                    mImgRecording.setVisibility(View.VISIBLE);
                    mTxtRecordIsTooShort.setVisibility(View.GONE);

                    mLayoutPalyRecord.setVisibility(View.GONE);
                    mTxtOpenVip.setVisibility(View.VISIBLE);
                    mTxtOpenVip.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mTxtOpenVip.setText(mContext.getString(R.string.sound_record_press_to_record));
                    mLayoutRerecordPublish.setVisibility(View.GONE);
                    break;

                case RECORD_STATE_NOT_VIP:   //非VIP用户

                    mTxtUserIsNotVIP.setVisibility(View.VISIBLE);
                    Spanned span = Html.fromHtml("<h2><b>温馨提示</b></h2>开通VIP会员即可使用语音介绍功能!");
                    mTxtUserIsNotVIP.setTextSize(14);
                    mTxtUserIsNotVIP.setText(span);
                    mLayoutBeforRecord.setVisibility(View.GONE);
                    mLayoutPalyRecord.setVisibility(View.GONE);
                    mTxtOpenVip.setVisibility(View.VISIBLE);
                    mTxtOpenVip.setText(mContext.getString(R.string.sound_record_open_vip));
                    mLayoutRerecordPublish.setVisibility(View.GONE);
                    break;

                case RECORD_STATE_RECORDING: //正在录音中
                    mTxtUserIsNotVIP.setVisibility(View.GONE);
                    mLayoutBeforRecord.setVisibility(View.VISIBLE);
                    mTxtSaySomething.setVisibility(View.VISIBLE);

                    mLayoutRecording.setVisibility(View.VISIBLE);
                    mImgRecording.setVisibility(View.VISIBLE);
                    mTxtRecordIsTooShort.setVisibility(View.GONE);

                    mLayoutPalyRecord.setVisibility(View.GONE);
                    mTxtOpenVip.setVisibility(View.VISIBLE);
                    mTxtOpenVip.setBackgroundColor(mContext.getResources().getColor(R.color.white_pressed));
                    mTxtOpenVip.setText(mContext.getString(R.string.sound_record_release_to_finish));
                    mLayoutRerecordPublish.setVisibility(View.GONE);

                    // The recording animation starts only here; the TOO_SHORT and FINISHED layouts
                    // stop it.
                    startRecordSoundAnimation();
                    break;

                case RECORD_STATE_RECORD_TOO_SHORT: //录音时间太短

                    mTxtUserIsNotVIP.setVisibility(View.GONE);
                    mLayoutBeforRecord.setVisibility(View.VISIBLE);
                    mTxtSaySomething.setVisibility(View.VISIBLE);

                    mLayoutRecording.setVisibility(View.VISIBLE);
                    mImgRecording.setVisibility(View.GONE);
                    mTxtRecordIsTooShort.setVisibility(View.VISIBLE);

                    mLayoutPalyRecord.setVisibility(View.GONE);
                    mTxtOpenVip.setVisibility(View.VISIBLE);
                    mTxtOpenVip.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mTxtOpenVip.setText(mContext.getString(R.string.sound_record_press_to_record));
                    mLayoutRerecordPublish.setVisibility(View.GONE);

                    stopRecordSoundAnimation();

                    // Schedules the return to the start layout after 1000 ms. onTouch removes this
                    // message if a new take begins sooner.
                    mHandler.sendEmptyMessageDelayed(RECORD_STATE_TOO_SHORT_TO_ORIGIN, 1000);//一秒后恢复到初始状态

                    break;

                case RECORD_STATE_RECORD_FINISHED: //录音结束

                    stopRecordSoundAnimation();

                    mTxtUserIsNotVIP.setVisibility(View.GONE);
                    mLayoutBeforRecord.setVisibility(View.GONE);
                    mLayoutPalyRecord.setVisibility(View.VISIBLE);
                    mImgPalyButton.setImageResource(R.drawable.btn_sound_record_play);
                    // Shows the clip length from mSoundData, in seconds.
                    updateRecordCountText(mSoundData.soundTime);
                    mTxtOpenVip.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    mTxtOpenVip.setVisibility(View.GONE);
                    mLayoutRerecordPublish.setVisibility(View.VISIBLE);
                    mTxtPublish.setText(mContext.getString(R.string.sound_record_publish_record));

                    break;

                case RECORD_STATE_RECORD_PALYING: //播放录音
                    mTxtUserIsNotVIP.setVisibility(View.GONE);
                    mLayoutBeforRecord.setVisibility(View.GONE);
                    mLayoutPalyRecord.setVisibility(View.VISIBLE);
                    updateRecordCountText(mSoundData.soundTime);

                    mTxtOpenVip.setVisibility(View.GONE);
                    mLayoutRerecordPublish.setVisibility(View.VISIBLE);

                    break;

                // A publish failure reuses the non-VIP text view to show a network error and keeps
                // the re-record and publish buttons visible so the user can try again.
                case RECORD_STATE_PUBLISH_ERROR:

                    mTxtUserIsNotVIP.setVisibility(View.VISIBLE);
                    mTxtUserIsNotVIP.setTextSize(16);
                    mTxtUserIsNotVIP.setText(mContext.getString(R.string.sound_record_publish_network_error));

                    mLayoutBeforRecord.setVisibility(View.GONE);
                    mLayoutPalyRecord.setVisibility(View.GONE);
                    mTxtOpenVip.setVisibility(View.GONE);
                    mLayoutRerecordPublish.setVisibility(View.VISIBLE);
                    mTxtPublish.setText(mContext.getString(R.string.sound_record_publish_record));
                    break;

                // The layout for a clip loaded by setOnlineSoundUrl: playback controls plus a
                // publish button relabelled as delete.
                case RECORD_STATE_RECORD_DELETE:

                    mTxtUserIsNotVIP.setVisibility(View.GONE);
                    mLayoutBeforRecord.setVisibility(View.GONE);
                    mLayoutPalyRecord.setVisibility(View.VISIBLE);
                    mImgPalyButton.setImageResource(R.drawable.btn_sound_record_play);
                    updateRecordCountText(mSoundData.soundTime);

                    mTxtOpenVip.setVisibility(View.GONE);
                    mLayoutRerecordPublish.setVisibility(View.VISIBLE);
                    mTxtPublish.setText(mContext.getString(R.string.sound_record_delete_record));
                    break;


                case SHOW_PROGESS_DIALOG: {


                    // isPublishing changes when this message is handled, not when
                    // showProgressDialog is called, so it can lag behind a queued request.
                    isPublishing = true;
                    if (mProgressBar != null && !mProgressBar.isShown()) {
                        Log.i("dev_log", "mProgressDialog.show()");

                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case HIDE_PROGESS_DIALOG: {
                    isPublishing = false;
                    if (mProgressBar != null && mProgressBar.isShown()) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }

                case CLOSE_POPUP_WINDOW:{
                    dismiss();
                    break;
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * The only entry point for state changes. The field is updated at once, and the matching
     * layout is applied when mHandler handles the message, whose what value is the state code.
     */
    private void setViewStates(int state){
        mRecordState = state;
        mHandler.sendEmptyMessage(state);
    }

    //-----------------------------------------------------起始录音状态----------------------------------------//

    /**
     * 更新录音时长文字
     *
     * @param time 单位为秒
     */
    public void updateRecordCountText(final int time) {
        //可能不在主线程调用，切换到Handler所在线程更新
        mHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // postAtFrontOfQueue makes this run before any state messages still waiting in the
                // queue.
                mSoundPlayController.updatePlayCountText(time);
            }
        });
    }

    /**
     * Reuses the existing data object after Destroy and reset, or creates a new one. cancelData is
     * cleared so the new take can be saved.
     */
    private void resetSoundData(){
        if(mSoundData == null){
            mSoundData = new Sound_Pic_Data();
        }
        else{
            mSoundData.Destroy();
            mSoundData.reset();
        }

        mSoundData.reSetSoundAbout();
        mSoundData.cancelData = false;
    }

    /**
     * Loads an already published clip. The clip is marked user-chosen, so stopping playback leads
     * to the DELETE state and the publish button deletes instead of uploading. duration is in
     * seconds, like soundTime elsewhere.
     */
    public void setOnlineSoundUrl(String url,int duration,int voice_rate){
        Log.i("dev_log", "setOnlineSoundUrl: url is " + url + ", duration is " + duration+ ", voiceRate is "+ voice_rate);
        resetSoundData();
        mSoundData.isUserChoosenFile = true;
        mSoundData.setSoundFilePath(url);
        mSoundData.soundTime =duration;
        mSoundData.voice_rate = voice_rate;
        mSoundPlayController.setSoundData(mSoundData);

    }

    private void startSoundPaly(){
        // The data is passed again on each start because mSoundData is only created at the first
        // take or in setOnlineSoundUrl.
        mSoundPlayController.setSoundData(mSoundData);
        mSoundPlayController.startSoundPaly();
        setViewStates(RECORD_STATE_RECORD_PALYING);
    }

    private void stopSoundPlay(){
        mSoundPlayController.stopSoundPlay();

        // With no clip yet, the state is left as it is. Otherwise a recorded clip returns to
        // FINISHED and a loaded clip returns to DELETE.
        if(mSoundData != null){
            if(!mSoundData.isUserChoosenFile){
                setViewStates(RECORD_STATE_RECORD_FINISHED);
            }
            else{
                setViewStates(RECORD_STATE_RECORD_DELETE);
            }
        }

    }

    private void initSoundRecorderListeners() {
        if (mSoundRecorderListener == null) {
            mSoundRecorderListener = new SoundRecorder.SoundRecordListerner() {

                @Override
                public void onVolumeAndTime(int volume, int time) {
                    // Scales the raw volume for the log. Values above 102 give 100, values from 81
                    // to 102 give three quarters (90 becomes 67), and values up to 80 give half
                    // (60 becomes 30).
                    int vol = volume > 102 ? 100 : volume > 80 ? volume * 3 >> 2 : volume >> 1;
                    if (vol > 100) {
                        vol = 100;
                    }
                    mRecordTime = time;
                    Log.i("dev_log", "volume is " + vol + ", time is " + time);
                    // Takes are capped: once the reported time reaches 90, recording stops as if
                    // the button had been released.
                    if(mRecordTime >= 90){
                        stopRecordSound();
                    }
                }

                @Override
                public void onRecordStop(String path) {
                    Log.i("dev_log", "onRecordStop:: path is " + path);
                    // Callbacks that arrive after dismiss are ignored so they cannot change the
                    // view state.
                    if (isDestroy) {
                        return;
                    }
                    mSoundData.currSoundPath = path;
                    mSoundData.soundTime = mRecordTime;
                    // Only a take with a positive time that was not cancelled stores its path.
                    // stopRecordSound then finishes the UI work, or, if the take has already
                    // ended, only unregisters the listeners.
                    if (mRecordTime > 0 && (!mSoundData.cancelData)) {
                        mSoundData.currrecordTime = mRecordTime;
                        mSoundData.setSoundPath(mSoundData.currSoundPath);
                    }

                    stopRecordSound();
                }
            };

        }
        if (mSoundRecordErrorListener == null) {
            mSoundRecordErrorListener = new SoundRecorder.SoundRecordErrorListerner() {

                @Override
                public void onRecordError(ErrorEvent error) {
                    Methods.showToast("Error code is " + error.getmErrorCode() + ", Error message is " + error.getmErrorMessage(), false);
                    stopRecordByError(error);
                }
            };
            }
    }

    /**
     * Listeners are removed first so no further recorder callbacks arrive. Every error cancels the
     * data so the take is not saved, and only code 4001 also shows the too-short layout.
     */
    private void stopRecordByError(ErrorEvent error) {
        unregisterSoundRecordListeners();
        if (isDestroy) {
            return;
        }
        isRecording = false;
        //4001: 录音时间太短
        if (error.getmErrorCode() == 4001) {
            mSoundData.cancelData = true;
            setViewStates(RECORD_STATE_RECORD_TOO_SHORT);
            SoundRecorder.getInstance().stopRecording();
        } else {
            mSoundData.cancelData = true;
            SoundRecorder.getInstance().stopRecording();
        }
    }

    private void registerSoundRecordListeners() {
        initSoundRecorderListeners();
        SoundRecorder.getInstance().registerSoundRecordListener(mSoundRecorderListener);
        SoundRecorder.getInstance().registerSoundRecordErrorListerner(mSoundRecordErrorListener);
    }

    private void unregisterSoundRecordListeners() {
        if (mSoundRecorderListener != null) {
            SoundRecorder.getInstance().unRegisterSoundRecordListener(mSoundRecorderListener);
        }
        if (mSoundRecordErrorListener != null) {
            SoundRecorder.getInstance().unRegisterSoundRecordErrorListerner(mSoundRecordErrorListener);
        }
    }

    /**
     * Order matters here. Playback stops first, the time and data are reset before the listeners
     * are registered, and recording starts last, so the first callbacks see a fresh take.
     */
    private void startRecordSound() {
        //关闭播放器
        stopSoundPlay();
        isRecording = true;
        mRecordTime = 0;
        resetSoundData();
        registerSoundRecordListeners();
        SoundRecorder.getInstance().startRecording();
    }

    /**
     * A running animation is restarted from the first frame. The drawable is loaded once and then
     * looped.
     */
    private void startRecordSoundAnimation() {
        if (mRecordSoundAmination != null && mRecordSoundAmination.isRunning()) {
            mRecordSoundAmination.stop();
        }

        if (mRecordSoundAmination == null) {
            mRecordSoundAmination = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.sound_record_paly_animation_list);
        }

        mRecordSoundAmination.setOneShot(false);
        mImgRecording.setImageDrawable(mRecordSoundAmination);
        mRecordSoundAmination.start();
    }

    private  void stopRecordSoundAnimation(){
        if (mRecordSoundAmination != null && mRecordSoundAmination.isRunning()) {
            mRecordSoundAmination.stop();
        }
        mImgRecording.setImageResource(R.drawable.sound_record_play_one);
    }


    /**
     * Ends the current take. If no take is running it only unregisters listeners, so repeated
     * calls from the touch handler, the recorder callbacks and releaseResources do no further
     * work. A time below 1 goes through the 4001 too-short path. Otherwise the take is saved and
     * the sample rate stored. The flip is posted ahead of queued messages so that it moves the
     * state from RECORDING to FINISHED. Finally an MD5 of the sound file is computed if the file
     * exists.
     */
    public void stopRecordSound() {

        if (!isRecording()) {
            unregisterSoundRecordListeners();
            return;
        }

        if (isDestroy) {
            return;
        }

        isRecording = false;
        if (mRecordTime < 1) {
            ErrorEvent errorevent = new ErrorEvent(4001, "录音时间太短");
            SoundRecorder.getInstance().stopRecording();
            stopRecordByError(errorevent);
            return;
        }

		/*
         * 弹起应该为记录完成，修改ui
		 */
        if (mRecordTime > 0 && (!mSoundData.cancelData)) {
            mSoundData.currrecordTime = mRecordTime;
            mSoundData.soundTime = mRecordTime;
            mSoundData.isUserChoosenFile = false;
            mSoundData.setSoundPath(mSoundData.currSoundPath);
        }

        mSoundData.voice_rate = SoundRecorder.getInstance().getSampleRate();

        SoundRecorder.getInstance().stopRecording();
        if(null != visToInvis) {
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    visToInvis.start();
                }
            });
        }
        else {
            setViewStates(RECORD_STATE_RECORD_FINISHED);
        }

        unregisterSoundRecordListeners();

        String path = mSoundData.getSoundFilePath();

        Log.i("dev_log","soundDta.getSoundFilePath() is " + mSoundData.getSoundFilePath() + ", soundDta.getSoundPath() is " + mSoundData.getSoundPath());
        // An empty path means no file was saved, so no MD5 is computed. An IOException while
        // hashing is only printed, and the previous MD5 value stays in place.
        if(TextUtils.isEmpty(path)){
            return;
        }
        File file = new File(path);

        if(file != null && file.exists()){

            try {
                mSoundData.mSoundDataMd5 =Md5.getFileMD5String(file);

                Log.i("dev_log", "soundDta.mSoundDataMd5 is " + mSoundData.mSoundDataMd5);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }


    }

    private boolean isRecording() {
        return isRecording;
    }

    /**
     * Only one listener is held, and a new call replaces the old one.
     */
    public void registerSoundRecordOperationListener(SoundRecordOperationListener soundRecordOperationListener){
        mSoundRecordOperationListener = soundRecordOperationListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Pressing the back key dismisses the dialog, which stops the recorder and player and
        // unregisters the receiver, and the event is consumed.
        if(event.getAction()==KeyEvent.ACTION_DOWN
                &&event.getKeyCode()==KeyEvent.KEYCODE_BACK){//捕捉返回键
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * True from the handling of the SHOW progress message until the handling of the HIDE message.
     */
    private boolean isPublishing;

    private void showProgressDialog() {
        mHandler.sendEmptyMessage(SHOW_PROGESS_DIALOG);
    }

    private void dismissProgressDialog() {
        mHandler.sendEmptyMessage(HIDE_PROGESS_DIALOG);
    }

    public boolean isPublishing() {
        return isPublishing;
    }
}
