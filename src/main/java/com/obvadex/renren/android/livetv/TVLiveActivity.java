/*
 * Plays a live room's video stream and runs a quiz over it. The launching intent supplies the room
 * id, user id, cover image and question count; onCreate then joins the room, starts a heartbeat,
 * the comment feed and the video request. Questions and answer results arrive as broadcasts, whose
 * receivers are registered once in onStart. The question receiver opens the question panel; the
 * result receiver fills in answer counts, marks the right answer and shows the right, wrong, out
 * or win popups. Heartbeat states reach LiveHandler, which updates the audience count, pulls
 * comments, retries playback or starts leaving. Keyboard, swipe and touch callbacks share the
 * isSoftInputOpen and isVisiable flags to decide which overlay controls are shown.
 */
package com.obvadex.renren.android.livetv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.AnimationUtil;
import com.obvadex.renren.android.live.LiveCommentManager;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.DataService;
import com.obvadex.renren.android.live.service.RoomUserService;
import com.obvadex.renren.android.live.switchOrientation.OnInputLayoutChangeListener;
import com.obvadex.renren.android.live.switchOrientation.OnSoftInputWithDifferListener;
import com.obvadex.renren.android.live.trailer.utils.KSYTrailerTVPlayer;
import com.obvadex.renren.android.live.trailer.utils.OnTrailerTVPlayerCallback;
import com.obvadex.renren.android.live.trailer.utils.TrailerTVPlayer;
import com.obvadex.renren.android.live.util.BlurUtil;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.view.TouchEventHandleFrameLayout;
import com.obvadex.renren.android.live.visitor.LiveVisitorManager;
import com.obvadex.renren.android.livetv.DialogManager.TVDialogHelper;
import com.obvadex.renren.android.livetv.DialogManager.TVLiveOverDialog;
import com.obvadex.renren.android.livetv.comment.QuestionLiveRoomLiveHeart;
import com.obvadex.renren.android.livetv.comment.QuestionLiveRoomState;
import com.obvadex.renren.android.livetv.question.AnswerAnim;
import com.obvadex.renren.android.livetv.question.AnswerShareDialog;
import com.obvadex.renren.android.livetv.question.LiveAnswerResultLayout;
import com.obvadex.renren.android.livetv.question.QuestionButtonType;
import com.obvadex.renren.android.livetv.question.QuestionUtils;
import com.obvadex.renren.android.livetv.question.QuestionWinnerPopupWindow;
import com.obvadex.renren.android.livetv.question.dataManager.QuestionDataManager;
import com.obvadex.renren.android.livetv.question.model.AnswerData;
import com.obvadex.renren.android.livetv.question.model.QuestionDiePopUpWindow;
import com.obvadex.renren.android.livetv.question.model.QuestionModel;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 直播活动页
 **/
public class TVLiveActivity extends BaseActivity implements QuestionUtils.OnDismissCallBack,
        QuestionUtils.OnAnswerSelectedCallBack, View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Log tag used by the join-room callbacks.
     */
    public static final String TAG = "TVLiveActivity";
    /**
     * 直播间id
     **/
    private long roomId;
    /**
     * 用户id
     **/
    private int userId;
    /**
     * 封面图
     **/
    private String coverImg;

    /**
     * Extra keys written by show() and read back by getData(); both sides must use the same keys
     * and types (long, int, String, int).
     */
    public static final String VALUE_ROOM_ID = "value_room_id";
    public static final String VALUE_USER_ID = "value_user_id";
    public static final String VALUE_COVER_IMAGE = "value_cover_image";
    public static final String VALUE_QUESTION_COUNT = "value_question_count";

    /**
     * Root layout: it reports layout changes used for keyboard detection, dispatches swipe and tap
     * callbacks, and anchors the win and out popups.
     */
    private TouchEventHandleFrameLayout mRootView;
    /**
     * Created and started in initLiveHeart with mHandler as its target. It is stopped in onPause,
     * startLeaveRoom and onDestroy, and restarted in onResume.
     */
    public QuestionLiveRoomLiveHeart mLiveHeart;
    /**
     * Set once initLiveHeart has started the heartbeat; onResume restarts the heartbeat only when
     * this is true.
     */
    private boolean isLiveHeartInited = false;
    /**
     * Makes onStart register the two receivers only on its first call; they stay registered until
     * onDestroy unregisters them.
     */
    private boolean mReceiversRegistered = false;
    /**
     * 弹幕消息
     **/
    private ListView commentListView;
    /**
     * 评论输入框
     **/
    public EditText commentText;

    /**
     * Shows and dismisses the leave-confirmation dialog and the room-over dialog.
     */
    private TVDialogHelper mTVDialogHelper;


    /**
     * Comment list container. adjustCommentDisplayLayoutMargin sets its bottom margin, and the
     * keyboard-open callback moves it above the input row.
     */
    public LinearLayout commentDisplayLayout = null;
    private int commentDisplayLayoutMarginBottom = 0;
    /**
     * Only entry in whenSoftInputOpenShouldInvisibleViews, so it is the view hidden while the
     * keyboard is open.
     */
    private RelativeLayout operation_bar_layout;
    private FrameLayout shareLayout;
    /**
     * 评论输入区域
     **/
    public LinearLayout commentTextInput;

    /**
     * The same instance is filled by getSomePersonalInfo and given to the comment manager, so
     * profile fields from the later response are written onto the object the manager holds.
     */
    public LiveRoomAudienceModel masterInfoModel = new LiveRoomAudienceModel();

    private ImageView sendBtn;
    private ImageView float_img;
    private SelectorTextView showSoftInputBtn;

    private SelectorImageView mRankBtn;
    private SelectorImageView mCloseBtn;
    private SelectorImageView mShareBtn;

    private TextView audienceCountTV;

    private SurfaceView videoPlayView;

    /**
     * True while the overlay controls are shown. Swipes flip it in viewShowAndDismissControl, and
     * code that re-shows the comment list or the input button checks it first.
     */
    public boolean isVisiable = true;
    /**
     * Views set INVISIBLE by showWhenSoftInputOpen(true) and VISIBLE again by
     * showWhenSoftInputOpen(false).
     */
    public List<View> whenSoftInputOpenShouldInvisibleViews = new ArrayList<View>();
    //滑动时需要隐藏或显示的控件列表
    public List<View> views = new ArrayList<View>();
    //滑动时需要执行消失或出现动画的控件列表
    public List<View> animationViews = new ArrayList<View>();
    /**
     * Set true by showSoftInput and the keyboard-open callback, false by hideSoftInput and
     * closeInputEvent. While true, taps and swipes close the keyboard instead of toggling the
     * overlay.
     */
    public boolean isSoftInputOpen = false;
    /**
     * Character limit the text watcher enforces on raw input; sendCommentText checks the same 140
     * again with PublisherEditText.getTextLength.
     */
    private int commentLength = 140;

    // 视频播放相关
    private TrailerTVPlayer ksyVideoPlayer;

    /**
     * Int extra in the result broadcast that picks its branch: RESULT_TYPE_ANSWER for a
     * per-question result, RESULT_TYPE_WIN for the final outcome. Any other value, including 0
     * when the extra is missing, only hides the keyboard.
     */
    public static final String RESULT_TYPE = "com.meltavex.android.mobile.result_type";
    public static final int RESULT_TYPE_ANSWER = 1;
    public static final int RESULT_TYPE_WIN = 2;
    /**
     * Extra keys under which the broadcasts carry a serialized QuestionModel and AnswerData.
     */
    public static final String QUESTION_DATA_GET_STRING = "com.meltavex.android.mobile.question_get_data_string";
    public static final String QUESTION_ANSWER_DATA_GET_STRING = "com.meltavex.android.mobile.answer_get_data_string";
    /**
     * Broadcast actions matched by the two IntentFilters built in onStart.
     */
    public static final String QUESTION_RECEIVER_STRING = "com.meltavex.android.mobile.question_receiver";
    public static final String QUESTION_ANSWER_RESULT_RECEIVER_STRING = "com.meltavex.android.mobile.answer_receiver";

    /**
     * Set by startLeaveRoom so that LiveHandler.leaveLiveRoom opens the over dialog only once,
     * even when later heartbeats keep reporting state 1 or 3.
     */
    public boolean liveRoomStop = false;
    /**
     * Stream address taken from the live-room response; tryPlay reuses it to restart after a
     * player error.
     */
    public String playUrl;
    /**
     * Minimum change in the root layout's bottom edge that counts as the keyboard opening or
     * closing. For example, a portrait height of 1920 gives 640, so a bottom drop from 1920 to
     * 1100 (820) counts as opening.
     */
    private int keyHeight = Variables.screenHeightForPortrait / 3;

    //问题View 在界面上的位置 top
    private int quetionTop = Methods.computePixelsTextSize(-215);

    /**
     * Drives the question panel; it reports choices through onSelected and closings through
     * dismiss.
     */
    private QuestionUtils mQuestionWindow;

    //直播问题
    private QuestionModel mQuestion;
    //问题总数
    private int mQuestionCount;
    /**
     * Index of the user's chosen answer, or -1 for none. It is mirrored into SettingManager and
     * compared with the right answer's index when the result arrives.
     */
    private long mCurrentChooseAnswerId = -1;
    private long mCurrentQuestionID = -1;
    /**
     * Copied from mQuestion.mIsAnswer for each question. When true, the close button and Back ask
     * for confirmation before leaving.
     */
    private boolean mCanAnswer = false;

    /**
     * Set on player error (code 4) and cleared on play start (code 0). tryPlay restarts the stream
     * only while it is set.
     */
    public boolean playRetry = false;
    private QuestionWinnerPopupWindow winWindow;
    private QuestionDiePopUpWindow dieWindow;
    /**
     * Reset on every answer result and set only by a right answer to the last question. The win
     * broadcast shows the win popup only when it is true.
     */
    private boolean isWin = false;
    /**
     * Question panel view. Its margins are changed through questionPs, and mHideQuestionView is
     * the button shown while the panel is lifted.
     */
    private View mQuestionView;
    private ImageView mHideQuestionView;
    private LiveCommentManager commentManager;
    /**
     * The question view's own layout params instance; setMargins on it changes the panel's
     * position directly.
     */
    private FrameLayout.LayoutParams questionPs;

    /**
     * Hidden at start and handed to AnswerAnim, which plays the final result animation on the win
     * broadcast.
     */
    public LiveAnswerResultLayout resultLayout;
    /**
     * Created on the first win broadcast and reused for later ones.
     */
    private AnswerAnim answerAnim;

    public LiveVisitorManager mLiveVisitorManager;


    /**
     * Four-thread pool that destroyPool shuts down in onDestroy.
     */
    public ExecutorService pool = Executors.newFixedThreadPool(4);
    private Context mContext;

    /**
     * LiveHandler reaches the activity only through a WeakReference. onDestroy removes all of its
     * messages and callbacks, including the delayed out popup posted by the result receiver.
     */
    private Handler mHandler = new LiveHandler(new WeakReference<TVLiveActivity>(this));

    public static boolean isEnterFromH5 = false;

    OnInputLayoutChangeListener mOnInputLayoutChangeListener; //监听软件盘改变的

    /**
     * Caps raw input at commentLength. For example, pasting to 150 characters shows a toast, keeps
     * the first 140 and puts the cursor at 140. The setText call re-enters this method with 140
     * characters, which no longer exceeds the limit.
     */
    private TextWatcher mCommentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces, CR and LF are removed only for the emptiness test; the length check below
            // uses the raw text.
            String tmpText = String.valueOf(s).replace(" ", "").replace("\r", "").replace("\n", "");

            if (TextUtils.isEmpty(tmpText)) {
                return;
            }

            if (s.length() > commentLength) {
                Methods.showToast(getResources().getString(R.string.mini_publisher_words_exceded), false);
                commentText.setText(s.subSequence(0, commentLength));
                commentText.setSelection(commentLength);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles a new question: stores it, clears the previous choice and opens the panel in
     * answering or viewing mode.
     */
    private BroadcastReceiver mQuestionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            // The stored question is replaced even when the extra is missing, in which case it
            // becomes null and later results are ignored until a new question arrives.
            mQuestion = null;
            mQuestion = (QuestionModel) bundle.getSerializable(QUESTION_DATA_GET_STRING);

            if (mQuestion == null) {
                return;
            }
            // Closes the keyboard before the panel opens, so the panel is not left in its lifted
            // position.
            hideSoftInput();
            // Cleared for the new question; the answer result later sets it from the isRevive
            // extra.
            mQuestion.isAlive = false;
            // Clears the choice both locally and in SettingManager, so an index from the previous
            // question cannot match this question's right answer.
            mCurrentChooseAnswerId = -1;
            SettingManager.getInstance().setChooseQuestionAnswerId(-1);
            mCanAnswer = mQuestion.mIsAnswer;
            // Players get the ANSWERING panel, whose choices report back through onSelected;
            // everyone else gets ANSWER_VIEWER. Both pass isQuestion true.
            if (mCanAnswer) {
                showWindow(QuestionButtonType.ANSWERING, true);
                Log.i("wxn", "===show window 1111");
            } else {
                showWindow(QuestionButtonType.ANSWER_VIEWER, true);
                Log.i("wxn", "===show window 2222");
            }
        }
    };

    /**
     * Handles result broadcasts. The win type shows the win popup and the result animation; the
     * answer type updates counts, marks the right answer and tells the player whether they were
     * right.
     */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            hideSoftInput();
            // getInt returns 0 when the extra is absent, which matches neither branch.
            int resultType = bundle.getInt(RESULT_TYPE);

            // The win popup needs isWin from an earlier right answer to the last question, but the
            // result animation runs for every user.
            if (resultType == RESULT_TYPE_WIN) {
                String rewardInfo = bundle.getString("reward");
                boolean hasReward = bundle.getBoolean("result");
                if (isWin) {
                    showWinWindow(rewardInfo);
                }
                if (answerAnim == null) {
                    answerAnim = new AnswerAnim(roomId, resultLayout);
                }
                answerAnim.startResultAnim();

            } else if (resultType == RESULT_TYPE_ANSWER) {
                // Drops the result when there is no current question or when its question number
                // or room id differs, so a late result cannot update another question.
                AnswerData rationalData = (AnswerData) bundle.getSerializable(QUESTION_ANSWER_DATA_GET_STRING);
                if (rationalData == null) {
                    return;
                }
                if (mQuestion == null) {
                    return;
                }
                if (mQuestion.mQuestionNum != rationalData.mQuestionNum) {
                    return;
                }
                if (mQuestion.mRoomId != rationalData.mRoomId) {
                    return;
                }

                // Fills counts and progress before showWindow redraws the panel.
                addAnswerToQuestion(rationalData);
                // Whether the user is still in the game follows the isRevive extra, which also
                // decides below whether the out popup appears.
                mQuestion.isAlive = bundle.getBoolean("isRevive");
                boolean isRevive = bundle.getBoolean("isRevive");
                // Cleared so that only a right answer to the last question sets it again.
                isWin = false;

                if (mQuestion.mIsAnswer) {
                    // 如果是答题人，那么根据出题人给出的答案做出反馈
                    int rightAns = QuestionDataManager.formatChoiceToIndex(rationalData.mRightAnswer);

                    if (rightAns != -1 && rightAns < mQuestion.mAnswers.size()) {
                        mQuestion.mAnswers.get(rightAns).mIsRightAnswer = true;
                    }

                    // Right only when the chosen index equals the right answer's index. For
                    // example, right index 1 and choice 1 is right; choice 2 or no choice (-1) is
                    // wrong, and the -1 guard keeps an unmapped answer from matching no choice.
                    if (rightAns == mCurrentChooseAnswerId && mCurrentChooseAnswerId != -1) {
                        // 自己的选择和答案一致 弹出回答正确的 对话框
                        showWindow(QuestionButtonType.ANSWER_RIGHT, false);
                        Log.i("wxn", "===show window 3333");
                        // For example, with 12 questions, a right answer to question 12 marks a
                        // win.
                        if (mQuestion.mQuestionNum == mQuestionCount) {
                            isWin = true;
                        }
                    } else {
                        // 回答错误 弹出答错的对话框，不能复活时延迟弹出出局窗口
                        showWindow(QuestionButtonType.ANSWER_WRONG, false);
                        Log.i("wxn", "===show window 4444");
                        // When the user cannot be revived, the out window opens 3000 ms after the
                        // wrong-answer window so both are not shown at once. It is posted on this
                        // activity's handler, which drops it at destroy.
                        if (!isRevive) {
                            // Runs after 3000 ms on mHandler; if onDestroy runs first, its
                            // removeCallbacksAndMessages drops this runnable.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showDieWindow();
                                }
                            }, 3000);
                        }
                    }
                    // Clears the choice after every result, so the next question starts with
                    // nothing selected.
                    mCurrentChooseAnswerId = -1;
                    SettingManager.getInstance().setChooseQuestionAnswerId(-1);
                } else {
                    // 非答题人（观众）
                    Log.i("wxn", "===show window 5555");
                    // Viewers who are not playing get the ANSWER_TIME panel; closing that panel
                    // clears the choice in dismiss.
                    showWindow(QuestionButtonType.ANSWER_TIME, false);
                }
            }
        }
    };

    /**
     * Order matters: getData fills roomId, userId and mQuestionCount before initViews, the comment
     * manager and the video request use them. requestWindowFeature must run before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = this;
        getData();
        // Built on the decor view before initListenersBeforeAddUser registers its keyboard
        // callback on it.
        mOnInputLayoutChangeListener = new OnInputLayoutChangeListener(getWindow().getDecorView());
        mLiveVisitorManager = new LiveVisitorManager(this);
        mTVDialogHelper = new TVDialogHelper();
        setContentView(R.layout.tv_live_room_main_layout);
        // The profile request is asynchronous; initCommentManager gets masterInfoModel before the
        // response has filled it.
        getSomePersonalInfo(masterInfoModel, false);
        initViews();
        initCommentManager();
        initListenersBeforeAddUser();
        initListenersAfterAddUser();
        fetchVideoData();

        // Restores the question and chosen answer kept by QuestionDataManager; the panel is not
        // shown here.
        initQuestionData();
        Methods.logOnQeustionFile("新的一轮题目开始");
    }

    /**
     * Without an intent or extras the ids keep their defaults (0) and no join request is sent.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        roomId = bundle.getLong(VALUE_ROOM_ID);
        userId = bundle.getInt(VALUE_USER_ID);
        coverImg = bundle.getString(VALUE_COVER_IMAGE);
        mQuestionCount = bundle.getInt(VALUE_QUESTION_COUNT);
        // Joins the room under the logged-in user's id; mAddRoomUserResponse only logs the
        // outcome.
        addRoomUser(Variables.user_id, roomId);
    }

    private void initQuestionData() {
        mQuestion = QuestionDataManager.getInstance().getQuestionData();
        mCurrentChooseAnswerId = QuestionDataManager.getInstance().getChooseAnswerId();
    }

    /**
     * 获取视频播放地址
     */
    private void fetchVideoData() {
        // getVideoUrlResponse reads play_url from the reply and starts playback.
        ServiceProvider.getLiveRoom(roomId, getVideoUrlResponse, false);

    }

    /**
     * Starts this activity with the four extras that getData reads back.
     */
    public static void show(Context context, long roomId, int userId, String coverImg, int questionCount) {
        Bundle bundle = new Bundle();
        bundle.putLong(VALUE_ROOM_ID, roomId);
        bundle.putInt(VALUE_USER_ID, userId);
        bundle.putString(VALUE_COVER_IMAGE, coverImg);
        bundle.putInt(VALUE_QUESTION_COUNT, questionCount);
        Intent intent = new Intent(context, TVLiveActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The heartbeat posts QuestionLiveRoomState messages to mHandler, which LiveHandler handles.
     * The flag is set after start so that onResume restarts it from then on.
     */
    public void initLiveHeart() {
        mLiveHeart = new QuestionLiveRoomLiveHeart(mHandler, this);
        mLiveHeart.init(roomId);
        mLiveHeart.start();
        isLiveHeartInited = true;
    }


    /**
     * 点击答案回调
     *
     * @param choice
     */
    @Override
    public void onSelected(int choice) {
        // choice is an index into mAnswers and mQuestion must be non-null. The choice is marked on
        // the model, kept for the result comparison, sent with the room and question number, and
        // persisted in SettingManager.
        Log.i("wxn", "click answer===" + choice);
        mQuestion.mAnswers.get(choice).mIsMyChoose = true;
        mCurrentChooseAnswerId = choice;
        QuestionDataManager.getInstance().answerQuestion(roomId, choice, mQuestion.mQuestionNum);
        SettingManager.getInstance().setChooseQuestionAnswerId(choice);
    }

    /**
     * 答题窗口关闭回调
     *
     * @param current
     */
    @Override
    public void dismiss(QuestionButtonType current) {
        // Puts the panel back at its normal position and hides the collapse button. Closing an
        // ANSWER_TIME panel also clears the choice.
        questionPs.setMargins(0, 0, 0, 0);
        mHideQuestionView.setVisibility(View.GONE);
        if (current == QuestionButtonType.ANSWER_TIME) {
            mCurrentChooseAnswerId = -1;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // A zero bottom on either side (for example the first layout) is ignored. For example,
        // with keyHeight 640, a bottom going 1920→1100 lifts the panel and 1100→1920 restores it.
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyHeight)) {
            hideOrShowQuestionView(true);
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > keyHeight)) {
            hideOrShowQuestionView(false);
        }
    }

    /**
     * Binds the views, creates the player on the surface, builds the overlay lists, starts the
     * heartbeat and touch handling, and creates the question window with mQuestionCount from
     * getData. It ends by showing the blurred cover.
     */
    private void initViews() {
        videoPlayView = (SurfaceView) findViewById(R.id.video_play_view);
        ksyVideoPlayer = new KSYTrailerTVPlayer(this, videoPlayView);
        mRootView = (TouchEventHandleFrameLayout) findViewById(R.id.main_layout);
        mRootView.addOnLayoutChangeListener(this);

        //观众人数
        audienceCountTV = (TextView) findViewById(R.id.video_audience_count);

        commentDisplayLayout = (LinearLayout) findViewById(R.id.live_video_comment_display_layout);
        commentListView = (ListView) findViewById(R.id.audience_comment_list_view);

        resultLayout = (LiveAnswerResultLayout) findViewById(R.id.answer_result_layout);
        resultLayout.setVisibility(View.GONE);

        shareLayout = (FrameLayout) findViewById(R.id.live_share_share_dialog);
        shareLayout.setVisibility(View.GONE);
        operation_bar_layout = (RelativeLayout) findViewById(R.id.answer_question_live_room_operation);

        showSoftInputBtn = (SelectorTextView) findViewById(R.id.video_live_showSoft_btn);
        if (SettingManager.getInstance().isLogin()) {
            BindPhoneUtils.setCommentViewState(showSoftInputBtn);
        }
        sendBtn = (ImageView) findViewById(R.id.sendBtn);
        mCloseBtn = (SelectorImageView) findViewById(R.id.iv_live_close);
        mShareBtn = (SelectorImageView) findViewById(R.id.iv_live_share);
        commentText = (EditText) findViewById(R.id.commentText);
        commentTextInput = (LinearLayout) findViewById(R.id.answer_question_live_room_comment_layout);
        // Places the comment list 55 dp above the bottom in its normal state.
        adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(55));

        whenSoftInputOpenShouldInvisibleViews.add(operation_bar_layout);
        views.add(commentDisplayLayout);
        views.add(mShareBtn);
        views.add(mCloseBtn);
        // Snapshot of views at this point; views added to views later are not animated.
        animationViews = new ArrayList<View>(views);
        initLiveHeart();

        setTouchCallBack();

        mHideQuestionView = (ImageView) findViewById(R.id.hide_question_view);
        mHideQuestionView.setOnClickListener(this);
        mQuestionView = findViewById(R.id.question_window_layout);
        // The activity is passed both as the dismiss callback and as the source of the question
        // count.
        mQuestionWindow = new QuestionUtils(this, this, mQuestionCount, mQuestionView);
        questionPs = (FrameLayout.LayoutParams) mQuestionView.getLayoutParams();
        float_img = (ImageView) findViewById(R.id.float_img);

        // The blurred cover stays in float_img until the player reports play start and
        // dismissFloat hides it.
        gaussianBlur(coverImg);
    }

    /**
     * 初始化评论管理
     **/
    private void initCommentManager() {
        commentManager = new LiveCommentManager(commentDisplayLayout, this, 1);
        // Set to live (non-VOD) mode for this room and user before display and the first pull
        // start.
        commentManager.setIsVod(false, roomId, userId);
        commentManager.startDisplayComment();
        commentManager.startFirstRequest();
        commentManager.setMasterModel(masterInfoModel);
    }

    /**
     * 调整评论区展示的弹幕区域的布局
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void adjustCommentDisplayLayoutMargin(int left, int top, int right, int bottom) {
        // The list is hidden while its params change and shown again after 300 ms, but only if
        // isVisiable is still true; a swipe that hid the overlay in between keeps it hidden.
        commentDisplayLayout.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentDisplayLayout.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(left, top, right, bottom);
        commentDisplayLayoutMarginBottom = bottom;
        commentDisplayLayout.setLayoutParams(params);
        commentDisplayLayout.requestLayout();
        commentDisplayLayout.invalidate();

        commentDisplayLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisiable) {
                    commentDisplayLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * 关键监听事件
     **/
    private void initListenersBeforeAddUser() {
        // Code 0 (play start) hides the blurred cover and clears playRetry. Code 4 (error) sets
        // playRetry so the next heartbeat with room state 0 replays. Codes 1 to 3 are only logged.
        ksyVideoPlayer.setOnTVPlayerCallback(new OnTrailerTVPlayerCallback() {
            @Override
            public void onTVPlayerCallback(int code, Object... objs) {
                switch (code) {
                    case 0:
                        dismissFloat();
                        playRetry = false;
                        Log.d("Vincent", "code on play start");
                        break;
                    case 1:
                        Log.d("Vincent", "code on play end");
                        break;
                    case 2:
                        Log.d("Vincent", "code on buffer start");
                        break;
                    case 3:
                        Log.d("Vincent", "code on buffer end");
                        break;
                    case 4:
                        Log.d("Vincent", "code on play error");
                        playRetry = true;
                        break;
                    default:
                        break;
                }
            }
        });
        mCloseBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        audienceCountTV.setOnClickListener(this);
        //点击评论列表时收起软键盘
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSoftInputOpen) {
                    hideSoftInput();
                }
            }
        });

        // Keyboard open switches to input mode: the send button replaces share, the input row is
        // shown and focused, the comment list sits above it, and the operation bar, close and
        // input buttons hide. Keyboard closed runs closeInputEvent.
        mOnInputLayoutChangeListener.addDoForInputShowOrHiddenListener(new OnSoftInputWithDifferListener() {
            @Override
            public void switchToPortrait() {
            }

            @Override
            public void switchToLandscape() {

            }

            @Override
            public void isClosed() {
                closeInputEvent();
            }

            @Override
            public void isOpen(int height) {
                setViewVisible(true);
                isSoftInputOpen = true;
                commentTextInput.setVisibility(View.VISIBLE);
                commentText.setFocusable(true);
                commentText.setFocusableInTouchMode(true);
                commentText.requestFocus();
                commentDisplayLayout.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentDisplayLayout
                        .getLayoutParams();
                // Anchors the list above the input row so the comments stay visible over the
                // keyboard.
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.answer_question_live_room_comment_layout);
                commentDisplayLayout.setLayoutParams(layoutParams);

                showWhenSoftInputOpen(isSoftInputOpen);
                mCloseBtn.setVisibility(View.GONE);
                showSoftInputBtn.setVisibility(View.GONE);
            }

            @Override
            public void isLandscapeInputSoftOpen() {

            }

            @Override
            public void isLandscapeInputSoftClose() {

            }
        });
    }

    /**
     * 评论监听事件
     **/
    private void initListenersAfterAddUser() {
        // Wires the send button, the open-input button and the editor's send key to
        // sendCommentText.
        sendBtn.setOnClickListener(this);
        showSoftInputBtn.setOnClickListener(this);
        commentText.setOnClickListener(this);
        commentText.addTextChangedListener(mCommentTextWatcher);
        //评论输入框回车时
        commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //软键盘右下角为发送键时
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendCommentText();
                }
                return true;
            }
        });
    }

    /**
     * Called by LiveHandler on room state 0; the stream restarts only after an error set
     * playRetry.
     */
    public void tryPlay() {
        if (playRetry) {
            ksyVideoPlayer.play(playUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide_question_view:
                hideSoftInput();
                mHideQuestionView.setVisibility(View.GONE);
                break;

            case R.id.iv_live_close:
                onClickCloseBtn();
                break;
            case R.id.iv_live_share:
                new AnswerShareDialog(this, 1).show();
                break;
            case R.id.sendBtn:
                onSendBtnOnClick();
                break;
            case R.id.video_live_showSoft_btn:
                // A user without a bound phone gets the bind prompt, and the keyboard is still
                // opened afterwards.
                if (!(SettingManager.getInstance().getBindPhoneState())) {
                    BindPhoneUtils.showBindPhonePopover(TVLiveActivity.this);
                }
                onShowSoftInputBtnOnClick();
                break;
            default:
                break;
        }
    }

    private void hideOrShowQuestionView(boolean isVisible) {
        // Does nothing while the panel is GONE. Otherwise true lifts the panel by quetionTop and
        // shows the collapse button, and false restores both.
        if (mQuestionView.getVisibility() == View.GONE) {
            return;
        }
        if (isVisible) {
            mHideQuestionView.setVisibility(View.VISIBLE);
            questionPs.setMargins(0, quetionTop, 0, 0);
        } else {
            questionPs.setMargins(0, 0, 0, 0);
            mHideQuestionView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击发送评论触发此接口
     **/
    private void onSendBtnOnClick() {
        sendCommentText();
    }

    /**
     * Empties the field first; the overload puts the text back when it is too long.
     */
    private void sendCommentText() {
        String comment = commentText.getText().toString();
        commentText.setText("");
        sendCommentText(comment);
    }

    /**
     * 发送评论文字
     **/
    private void sendCommentText(String comment) {
        // Empty text, or text flagged by Methods.isHaveSpaceOrEnter, gets the empty-comment toast
        // and is not sent.
        if (!TextUtils.isEmpty(comment) && !Methods.isHaveSpaceOrEnter(comment)) {
            if (commentManager != null) {
                // Over 140 by PublisherEditText.getTextLength: the text is restored to the field
                // with a toast and not sent.
                if (comment != null && PublisherEditText.getTextLength(comment) > 140) {
                    Methods.showToast(getResources().getString(R.string.mini_publisher_words_exceded), false);
                    commentText.setText(comment);
                    return;
                }
                // The comment is shown locally before the request, and a failed send only shows a
                // toast.
                commentManager.addCommentFirst(comment);
                sendComment(comment);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.live_publisher_empty_comment), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 发表评论
     *
     * @param comment
     */
    public void sendComment(String comment) {
        // Runs on the UI thread and shows a toast only when the reply has no error but its result
        // is not 1.
        INetResponse response = new INetResponse() {
            @Override
            public void response(final INetRequest req, final JsonValue obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (obj != null && obj instanceof JsonObject) {
                            JsonObject object = (JsonObject) obj;
                            if (LiveMethods.noError(req, object, true)) {
                                int result = (int) object.getNum("result");
                                if (result != 1) {
                                    Methods.showToast(
                                            RenrenApplication.getContext().getResources()
                                                    .getString(R.string.publisher_comment_failed)
                                            , false);
                                }
                            }
                        }
                    }
                });

            }
        };
        // Sends the comment with the statistics object from appendStatics.
        ServiceProvider.commentAddComment(userId, roomId, 39, comment, 0L, response, appendStatics(), false, false);
    }

    private JsonObject appendStatics() {
        // Statistics attached to each comment request, marking its source.
        JsonObject object = new JsonObject();
        object.put("source", "comment-live");
        return object;
    }

    /**
     * 点击评论框触发此接口
     **/
    private void onShowSoftInputBtnOnClick() {
        showSoftInput();
    }

    private void onClickCloseBtn() {
        // Players must confirm in the leave dialog; confirming closes the keyboard, shows the feed
        // tab, leaves the room and finishes. Everyone else leaves at once.
        if (mCanAnswer) {
            mTVDialogHelper.showLeaveDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTVDialogHelper.dismissQuitDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    mLiveVisitorManager.showFeedTab();
                    deleteRoomUser();
                    finish();
                    mTVDialogHelper.dismissQuitDialog();
                }
            }, true);
        } else {
            mLiveVisitorManager.showFeedTab();
            deleteRoomUser();
            finish();
        }
    }

    /**
     * 弹出输入框
     **/
    private void showSoftInput() {
        // Opens the keyboard only when the flag says it is closed, then sets the flag and hides
        // the operation bar.
        if (!isSoftInputOpen) {
            Methods.showSoftInputMethods();
        }
        isSoftInputOpen = true;
        showWhenSoftInputOpen(isSoftInputOpen);
    }

    /**
     * 隐藏输入框
     **/
    public void hideSoftInput() {
        // Clears the flag, closes the keyboard from the comment field and shows the operation bar
        // again.
        isSoftInputOpen = false;
        Methods.hideSoftInputMethods(commentText);
        showWhenSoftInputOpen(isSoftInputOpen);
    }

    /**
     * 软键盘打开时隐藏相关控件，关闭时显示
     **/
    public void showWhenSoftInputOpen(boolean shouldInvisible) {
        // Applies one visibility to every view in whenSoftInputOpenShouldInvisibleViews.
        final int visibility = shouldInvisible ? View.INVISIBLE : View.VISIBLE;
        for (View currentView : whenSoftInputOpenShouldInvisibleViews) {
            currentView.setVisibility(visibility);
        }
    }

    /***
     * 关闭输入框
     * **/
    public void closeInputEvent() {
        // Restores the non-input layout: share in place of send, the input row hidden and
        // unfocused, the 55 dp list margin and the close button. The input button returns only if
        // the overlay is visible.
        isSoftInputOpen = false;
        setViewVisible(false);
        commentTextInput.setVisibility(View.INVISIBLE);
        commentText.setFocusableInTouchMode(false);
        commentText.setFocusable(false);
        commentText.clearFocus();
        commentDisplayLayout.setVisibility(View.VISIBLE);
        adjustCommentDisplayLayoutMargin(0, 0, 0, Methods.computePixelsWithDensity(55));
        mCloseBtn.setVisibility(View.VISIBLE);
        if (isVisiable) {
            showSoftInputBtn.setVisibility(View.VISIBLE);
        }
        showWhenSoftInputOpen(isSoftInputOpen);
    }

    private void setViewVisible(boolean isVisable) {
        // Send and share swap places: input mode shows send and hides share, and the other way
        // round.
        sendBtn.setVisibility(isVisable ? View.VISIBLE : View.GONE);
        mShareBtn.setVisibility(isVisable ? View.GONE : View.VISIBLE);
    }

    /**
     * 直播界面的触摸事件回调监听
     **/
    private void setTouchCallBack() {
        // Right or left swipes go to originalOnTouchListener. A tap closes the keyboard and drops
        // focus. Action-down does nothing.
        mRootView.setTouchEventHandleListener(new TouchEventHandleFrameLayout.TouchEventHandleListener() {
            @Override
            public void rightSlipLogic(boolean isRightSlip) {
                originalOnTouchListener(isRightSlip);
            }

            @Override
            public void likeClickLogic(MotionEvent event) {
                if (isSoftInputOpen) {
                    hideSoftInput();
                    commentText.setFocusableInTouchMode(false);
                    commentText.setFocusable(false);
                    commentText.clearFocus();
                }
            }


            @Override
            public void likeRequiredInActionDown() {

            }
        });
    }

    /**
     * 直播页主要的触摸事件监听
     **/
    public void originalOnTouchListener(boolean right) {
        // While the keyboard is open a swipe only closes it; the overlay toggles only when it is
        // closed.
        if (isSoftInputOpen) {
            hideSoftInput();
            commentText.setFocusableInTouchMode(false);
            commentText.setFocusable(false);
            commentText.clearFocus();
        } else {
            viewShowAndDismissControl(right);
        }
    }

    /**
     * 滑动控制控件的显示与隐藏
     **/
    private void viewShowAndDismissControl(boolean rightSlip) {
        // A right swipe hides a visible overlay, and a left swipe shows a hidden one. Repeating
        // the same direction does nothing.
        if (rightSlip && isVisiable) {
            AnimationUtil.addMissingAnimationList(animationViews);
            isVisiable = false;
            isShowSth(isVisiable);
        } else if (!rightSlip && !isVisiable) {
            AnimationUtil.addComingAnimationList(animationViews);
            isVisiable = true;
            isShowSth(isVisiable);
        }
    }

    /**
     * 控制控件的显示与隐藏
     **/
    public void isShowSth(boolean isShow) {
        // Sets the close button, comment list, input button and share button to VISIBLE or
        // INVISIBLE together.
        if (isShow) {
            mCloseBtn.setVisibility(View.VISIBLE);
            commentDisplayLayout.setVisibility(View.VISIBLE);
            if (showSoftInputBtn != null) {
                showSoftInputBtn.setVisibility(View.VISIBLE);
            }
            if (mShareBtn != null) {
                mShareBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mCloseBtn.setVisibility(View.INVISIBLE);
            commentDisplayLayout.setVisibility(View.INVISIBLE);
            if (showSoftInputBtn != null) {
                showSoftInputBtn.setVisibility(View.INVISIBLE);
            }
            if (mShareBtn != null) {
                mShareBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showWindow(QuestionButtonType buttonType, boolean isQuestion) {
        // Passes the current question and count. isQuestion is true for question broadcasts and
        // false for results. The selection callback is set again on each call.
        mQuestionWindow.setQuestion(mQuestion, mQuestionCount, isQuestion, buttonType);
        mQuestionWindow.setSelectCallBack(this);
        mQuestionWindow.showQuestionWindow();
    }

    private void addAnswerToQuestion(AnswerData data) {
        // Needs at least three answers and three counts. If all counts are below 100, each
        // progress is count×100 and the total is the sum of those, so the ratios are unchanged:
        // counts 3,5,2 give 300,500,200 and a total of 1000. Counts 150,40,10 stay as they are
        // with a total of 200.
        mQuestion.mAnswers.get(0).mAnswererCount = data.mAnswerCount.get(0);
        mQuestion.mAnswers.get(1).mAnswererCount = data.mAnswerCount.get(1);
        mQuestion.mAnswers.get(2).mAnswererCount = data.mAnswerCount.get(2);

        int answererCount = data.mAnswerCount.get(0) + data.mAnswerCount.get(1) + data
                .mAnswerCount.get(2);

        if (data.mAnswerCount.get(0) < 100 && data.mAnswerCount.get(1) < 100 && data
                .mAnswerCount.get(2) < 100) {
            // 人数较少时进度按放大100倍计算
            mQuestion.mAnswers.get(0).mProgress = data.mAnswerCount.get(0) * 100;
            mQuestion.mAnswers.get(1).mProgress = data.mAnswerCount.get(1) * 100;
            mQuestion.mAnswers.get(2).mProgress = data.mAnswerCount.get(2) * 100;

            answererCount = mQuestion.mAnswers.get(0).mProgress + mQuestion.mAnswers.get(1)
                    .mProgress + mQuestion.mAnswers.get(2).mProgress;
        } else {
            mQuestion.mAnswers.get(0).mProgress = data.mAnswerCount.get(0);
            mQuestion.mAnswers.get(1).mProgress = data.mAnswerCount.get(1);
            mQuestion.mAnswers.get(2).mProgress = data.mAnswerCount.get(2);
        }

        mQuestion.mTotalAnswererCount = answererCount;
        // Also marks the right answer, so viewers, whose branch skips the marking in the receiver,
        // see it too.
        int rightAns = QuestionDataManager.formatChoiceToIndex(data.mRightAnswer);
        if (rightAns >= 0 && rightAns < mQuestion.mAnswers.size()) {
            mQuestion.mAnswers.get(rightAns).mIsRightAnswer = true;
        }
    }

    private void showWinWindow(String rewardInfo) {

        // Any popup already showing is closed first, so only one win popup is open.
        if (winWindow != null && winWindow.isShowing()) {
            winWindow.dismiss();
        }
        winWindow = null;
        winWindow = new QuestionWinnerPopupWindow(this, new QuestionWinnerPopupWindow.EventCallBack() {
            @Override
            public void windowDismiss() {
                winWindow = null;
            }
        });

        winWindow.setDatas(rewardInfo, roomId);
        winWindow.showAtLocation(mRootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Closes after 5000 ms through the application handler, which onDestroy does not clear.
        // The runnable reads winWindow when it runs, and windowDismiss nulls it.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (winWindow != null) {
                    winWindow.dismiss();
                }
            }
        }, 5000);
    }

    private void showDieWindow() {

        // Same pattern as the win popup: one open at a time, and it closes itself after 5000 ms.
        if (dieWindow != null && dieWindow.isShowing()) {
            dieWindow.dismiss();
        }
        dieWindow = null;
        dieWindow = new QuestionDiePopUpWindow(this, new QuestionDiePopUpWindow.EventCallBack() {
            @Override
            public void windowDismiss() {
                dieWindow = null;
            }
        });

        dieWindow.setDatas(roomId);
        dieWindow.showAtLocation(mRootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);

        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dieWindow != null) {
                    dieWindow.dismiss();
                }
            }
        }, 5000);
    }


    public void addRoomUser(long hostId, long roomId) {
        // Registers the user in the room; the callback only logs.
        RoomUserService.addRoomUser(hostId, roomId, 0, "", false, mAddRoomUserResponse);
    }

    public void deleteRoomUser() {
        // Removes the logged-in user from this room; deleteNetResponse shows a toast on network
        // errors.
        RoomUserService.deleteRoomUser(Variables.user_id, roomId, 0, false, deleteNetResponse);
    }

    public void startLeaveRoom() {
        // Stops the heartbeat so no more states arrive, then shows the over dialog with the cover.
        // Its close button shows the feed tab, hides the cover, leaves the room and finishes.
        liveRoomStop = true;
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }

        mTVDialogHelper.showOverDialog(this, coverImg, false,
                new TVLiveOverDialog.TVLiveOverResponse() {
                    @Override
                    public void close() {
                        mLiveVisitorManager.showFeedTab();
                        dismissFloat();
                        deleteRoomUser();
                        mTVDialogHelper.dismissOverDialog();
                        finish();
                    }
                });
    }

    /**
     * On success, play_url is read on the UI thread and played only if it is non-empty. On failure
     * a toast appears and no playback starts.
     */
    private INetResponse getVideoUrlResponse = new INetResponseWrapper() {
        @Override
        public void onSuccess(INetRequest req, final JsonObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("Vicent", "直播节目获取信息：" + obj.toJsonString());
                    playUrl = obj.getString("play_url");
                    if (playUrl != null && !playUrl.isEmpty()) {
                        ksyVideoPlayer.play(playUrl);
                    }
                }
            });
        }


        @Override
        public void onFailed(INetRequest req, JsonValue error) {
            Methods.showToast("获取视频信息失败", false);
        }
    };

    @Override
    protected void onDestroy() {
        // Tears down the pool, pending handler work, heartbeat, comments, question panel,
        // receivers and player. The receivers are nulled after unregistering so a later pass skips
        // them.
        super.onDestroy();
        destroyPool();
        mHandler.removeCallbacksAndMessages(null);
        if (mLiveHeart != null) {
            mLiveHeart.stop();
            mLiveHeart = null;
        }

        commentManager.destroy();
        if (commentManager != null) {
            commentManager.stopDisplayComment();
            commentManager = null;
        }

        if (mQuestionWindow != null) {
            mQuestionWindow.dismissQuestionWindow();
        }

        mQuestion = null;

        if (mQuestionReceiver != null) {
            unregisterReceiver(mQuestionReceiver);
            mQuestionReceiver = null;
        }
        if (mResultReceiver != null) {
            unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }

        if (ksyVideoPlayer != null) {
            ksyVideoPlayer.stop();
            ksyVideoPlayer.release();
        }

        if (mQuestionWindow != null) {
            mQuestionWindow.releaseSoundsPlayer();
        }
    }

    @Override
    protected void onStart() {
        // Registers both receivers on the first start only; the flag keeps later starts from
        // registering them again.
        super.onStart();
        if (mReceiversRegistered) {
            return;
        }
        mReceiversRegistered = true;

        IntentFilter resultFilter = new IntentFilter(QUESTION_ANSWER_RESULT_RECEIVER_STRING);
        registerAppReceiver(mResultReceiver, resultFilter);

        IntentFilter filter = new IntentFilter(QUESTION_RECEIVER_STRING);
        registerAppReceiver(mQuestionReceiver, filter);
    }

    /**
     * 注册只接收本应用广播的接收器
     **/
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Context.RECEIVER_NOT_EXPORTED is available from API 33 (TIRAMISU); earlier versions use
        // the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pauses comment display and the heartbeat while hidden; onResume turns both back on.
        super.onPause();
        if (commentManager != null) {
            commentManager.noDisplayMoreComment();
        }
        if (mLiveHeart != null) {
            mLiveHeart.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLiveHeart != null && isLiveHeartInited) {
            mLiveHeart.start();
        }
        if (commentManager != null) {
            commentManager.needDisplayMoreComment();
        }
    }


    /**
     * Receives the heartbeat's room-state messages and reaches the activity only through the given
     * reference.
     */
    private static class LiveHandler extends Handler {

        private Reference<TVLiveActivity> mRef;

        public LiveHandler(Reference<TVLiveActivity> mRef) {
            this.mRef = mRef;
        }

        //停止跳出直播间
        private boolean leaveLiveRoom() {
            // Starts the leave flow the first time and returns true; once liveRoomStop is set it
            // returns false and does nothing.
            TVLiveActivity activity = mRef.get();
            boolean isLeave = true;
            if (!activity.liveRoomStop) {
                activity.startLeaveRoom();
                isLeave = true;
            } else {
                isLeave = false;
            }
            return isLeave;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a QuestionLiveRoomState. Only heartbeat updates change the audience
            // count, shown as "0" or formatted by DataService.dataProcess3. Room state 0 retries
            // playback, 1 and 3 start leaving, and other states are ignored.
            QuestionLiveRoomState rState = (QuestionLiveRoomState) msg.obj;
            TVLiveActivity activity = mRef.get();
            if (activity != null) {
                // 处理人数的显示
                if (rState.originDataFrom == QuestionLiveRoomState.IS_FROM_QUESTION_LIVE_HEART_DATA_UPDATE) {
                    if (rState.userCount != 0) {
                        activity.audienceCountTV.setText("" + DataService.dataProcess3(rState.userCount));
                    } else {
                        activity.audienceCountTV.setText("0");
                    }
                }

                //评论版本号为1时拉取评论
                if (rState.commentVersion == 1 && activity.commentManager != null) {
                    activity.commentManager.handlePullCommentMessage();
                }


                switch (rState.roomState) {
                    case 0:
                        mRef.get().tryPlay();
                        break;
                    case 1:
                        leaveLiveRoom();
                        break;
                    case 3:
                        leaveLiveRoom();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 加入直播间回调
     **/
    private RoomUserService.AddRoomUserResponse mAddRoomUserResponse = new RoomUserService.AddRoomUserResponse() {
        @Override
        public void onSuccess(String string, JsonObject json) {
            Methods.logInfo(TAG, "添加用户到直播间成功！");
        }

        @Override
        public void onFail(String json) {
            Methods.logInfo(TAG, json);
        }

        @Override
        public void onError() {
            Methods.logInfo(TAG, "系统服务出错或者网络出错");
        }

        @Override
        public void getRoomState(int state) {
        }
    };

    /**
     * 离开直播间回调
     **/
    INetResponse deleteNetResponse = new INetResponse() {
        @Override
        public void response(INetRequest iNetRequest, JsonValue jsonValue) {
            JsonObject result = (JsonObject) jsonValue;
            if (LiveMethods.noError(iNetRequest, result)) {
                result.getBool("result");
            } else {
                if (Methods.isNetworkError(result)) {
                    Methods.showToastByNetworkError();
                }
            }
        }
    };

    public void destroyPool() {
        // shutdownNow drops queued tasks and interrupts running ones; the isShutdown check skips a
        // pool that is already shut down.
        if (pool != null && !pool.isShutdown()) {
            pool.shutdownNow();
        }
    }

    /**
     * 点击返回按钮使用此方法
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same path as the close button, including the confirm dialog, and the key
        // is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickCloseBtn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public INetRequest getSomePersonalInfo(final LiveRoomAudienceModel model, boolean isFromCacheFirst) {
        // Sets the viewer and player ids before the request. On success the model is filled from
        // the reply on whatever thread the response runs on. The request object is returned.
        model.userId = Variables.user_id;
        model.playerId = userId;
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue json) {
                JsonObject res = (JsonObject) json;
                Log.v("个人信息", "" + res);
                if (LiveMethods.noError(request, res)) {
                    model.userId = res.getNum("user_id");
                    model.name = res.getString("user_name");
                    model.headUrl = res.getString("head_url");
                    model.largeUrl = res.getString("large_url");
                    model.tiny_url = res.getString("tiny_url");
                    model.parseUserStarLevel(res);
                    model.parseUserWealthLevel(res);
                    model.parse860AddedInfo(res);
                    model.parseLiveVipInfo(res);
                    model.parseLivePlanetInfo(res);
                }
            }
        };
        return ServiceProvider.profileGetInfoForLiveRoom(model.userId, model.playerId, -396361726L, response, isFromCacheFirst, 1, null, true);
    }

    /**
     * 直播界面的模糊背景
     */
    public void gaussianBlur(String url) {
        // Loads the cover at url and shows a blurred version in float_img.
        BlurUtil blurUtil = new BlurUtil(this);
        blurUtil.blurForTvLive(url, float_img);
    }


    public void dismissFloat() {
        // Hides the blurred cover; called on play start and when closing the over dialog.
        if (float_img != null) {
            float_img.setVisibility(View.GONE);
        }
    }
}
