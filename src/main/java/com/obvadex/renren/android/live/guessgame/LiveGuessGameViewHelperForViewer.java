/*
 * Runs the viewer side of a five-round word-guessing game inside a live room, keeping one panel of
 * buttons, tips, a timer and player slots in step with the game state the server reports.
 * getGameState fetches the state, game id, ticket price and round countdown.
 * updateGameViewsByGameState then maps the state to a round and either sets up that round in place
 * through operateGameViews, or plays the round-over transition through startGame and
 * gameRoundOver. Joining a game, or entering mid-round as a joiner, starts a LiveGuessGameThread
 * built with mGameHandler; GameHandler reads a game state from each message and advances rounds or
 * ends the game. Fields such as mGameRound, gameRoundForComeIn, isGameJoiner, mGameId and
 * mLastGameState are shared by both paths, and clearGameData returns them to their starting
 * values. Network callbacks switch to the UI thread with runOnUiThread before touching views.
 */
package com.obvadex.renren.android.live.guessgame;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LiveGuessGameViewHelperForViewer {
    private Context mContext;
    private BaseLiveRoomFragment mFragment;
    public  RelativeLayout mGameLayout;
    private TextView mGameInfoView;
    public  ImageView mGameBtn;
    private TextView mGameJoinButton;
    private TextView mAnswerButton;
    private TextView mTimerView;
    private TextView mYesAnswerView;
    private TextView mYesAnswerTip;
    private TextView mGameAskTipView;
    private TextView mGameRoundStartTipView;
    private TextView mRoundOverTipView;
    private TextView mGameOverTipView;
    /**
     * Overlay helper for the word animation, the guide and the ranking; it is created in initView
     * and null-checked before each use.
     */
    public  LiveGuessGameLayerViewUtils mLayerUtils;
    /**
     * Replaced at the start of every round; it is stopped before replacement so only one countdown
     * writes to mTimerView at a time.
     */
    private LiveTimeCounterUtil mTimeCounterUtil;
    private TextView mTotalScoreView;
    private LiveTimeCounterUtil.UpdateUi updateUi;
    private LayoutInflater mInflater;
    private HorizontalScrollView mGameScrollView;
    private LinearLayout mGameJoinerLayout;
    /**
     * The handler reaches this helper only through a weak reference, so a message that arrives
     * after the helper has been collected does nothing.
     */
    private GameHandler mGameHandler = new GameHandler(new WeakReference<LiveGuessGameViewHelperForViewer>(this));
    /**
     * Last state reported by getGameState; clearGameData resets it to LIVE_NORMAL, which
     * updateGameViewsByGameState ignores through its default branch.
     */
    public LiveGuessGameStateUtils.GAMESTATE mGameState = LiveGuessGameStateUtils.GAMESTATE.LIVE_NORMAL;
    public  LiveGuessGameThread mGameRunnable;
    /**
     * Zero means there is no game: getGameState hides the game button and panel in that case, and
     * clearGameData puts it back to zero.
     */
    public long mGameId = 0;
    /**
     * Set true by a successful join or by finding Variables.user_id in a player list; set false by
     * an empty player list and by clearGameData.
     */
    public boolean isGameJoiner = false;
    /**
     * Its contents are replaced on every players response, and gameJoinersRanking sorts it in
     * place.
     */
    private ArrayList<LiveGuessGameJoinerInfo> mGameJoinerList = new ArrayList<LiveGuessGameJoinerInfo>();
    /**
     * Round length in seconds, used both for a full-round timer and for the mid-round remaining
     * time; clearGameData restores 90.
     */
    public  int gameEachRoundTime = 90;
    private int mGameTotalScore;
    /**
     * Round currently on screen, 0 when none; startGame compares against it so the same round is
     * not started twice.
     */
    private int mGameRound;
    /**
     * Server countDown from the last getGameState response, used only to size the timer of a round
     * entered mid-way.
     */
    private int startRoundLong;
    /**
     * Ticket price of the current game; 0 lets the join button join directly without a balance
     * check.
     */
    private int mGameTicket;
    /**
     * Token balance parsed from the account response and compared against mGameTicket.
     */
    private int leftTokensCount;
    /**
     * Set true when the answer button opens the soft input; cleared by clearGameData.
     */
    public boolean isInputGameAnswer = false;
    public  RenrenConceptDialog mExitDuringGamingDialog;
    /**
     * State last passed to startGame from GameHandler; handleMessage drops a message that repeats
     * it. Starting at LIVE_OVER lets the first real game state through.
     */
    private LiveGuessGameStateUtils.GAMESTATE mLastGameState = LiveGuessGameStateUtils.GAMESTATE.LIVE_OVER;
    private LiveGuessGameViewHelperForViewer.GameViewHelperListener mListener;
    /**
     * Highest maxWordId seen so far; it only grows, is sent with every players request and is
     * zeroed by clearGameData.
     */
    private long maxNoAnswerId;
    /**
     * Records whether the last round setup was done as a joiner, so operateGameViews reruns the
     * setup when the role changes within the same round.
     */
    private boolean isGuessingWord = false;
    /*游戏开始轮次，代表观众根据游戏状态到达直播间时的轮次，-1 表示尚未确定*/
     private int gameRoundForComeIn = -1;
     /**
      * Both dialogs are built lazily once per game, with the ticket price fixed into the message
      * text; clearGameData drops them so the next game builds fresh ones.
      */
     private RenrenConceptDialog mJoinGameCostDialog;
     private RenrenConceptDialog mTokensNotEnoughDialog;
     /**
      * True from the question phase or the first round state seen until gameOver or clearGameData.
      */
     public  boolean isGameIng = false;
     private LiveGuessGameJoinerHelper mGameJoinerHelper;
     /**
      * Mirrors whether the game panel is shown; each place that toggles the panel also sets this
      * flag.
      */
     public  boolean isSelectGameBtn = false;
     /**
      * Last correct word fetched; set to empty when the fetch fails, and passed to the answer
      * animation for joiners.
      */
     private String mRightWord = "";
     private LiveGuessGameJoinerHelper.OnHeaderClickListener headClickListener;
     /**
      * Set once per game in the getGameState callback and cleared by clearGameData, so the joiner
      * check runs again for the next game.
      */
     private boolean isInitGameJoinerVariable = false;//是否初始化玩家是否是参赛者的变量(即isGameJoiner变量)
    private long mLiveId;

    /**
     * Only stores its arguments; initView must run before any other method because every view
     * field stays null until then.
     */
    public LiveGuessGameViewHelperForViewer(Context context, BaseLiveRoomFragment fragment, long liveId,
                                            GameViewHelperListener listener) {
        mContext = context;
        mFragment = fragment;
        mLiveId = liveId;
        mListener = listener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Looks up every game view inside the given container, builds the timer callback and the
     * header click handler, and attaches click listeners. The container must hold all these ids,
     * and mGameBtn must be a SelectorImageView or the cast throws.
     */
    public void initView(RelativeLayout moduleLayoutContainer) {
        mGameBtn = (SelectorImageView) moduleLayoutContainer.findViewById(R.id.iv_live_game);
        mGameLayout = moduleLayoutContainer.findViewById(R.id.game_layout);

        mGameScrollView = moduleLayoutContainer.findViewById(R.id.game_scroll_view);
        // Example: if the screen is 1080 px wide and computePixelsWithDensity(71) returns 213, the
        // scroll view gets 867 px.
        setGameScrollViewMaxWidth(Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(71));

        mGameJoinerLayout = moduleLayoutContainer.findViewById(R.id.game_joiner_layout);

        mGameJoinButton = moduleLayoutContainer.findViewById(R.id.join_button);

        mGameInfoView = moduleLayoutContainer.findViewById(R.id.game_information);

        mTotalScoreView = moduleLayoutContainer.findViewById(R.id.game_total_score_icon);

        mAnswerButton = moduleLayoutContainer.findViewById(R.id.answer_button);

        mTimerView = moduleLayoutContainer.findViewById(R.id.game_timer);

        mYesAnswerView = moduleLayoutContainer.findViewById(R.id.yes_answer);

        mYesAnswerTip = moduleLayoutContainer.findViewById(R.id.yes_answer_tip);

        mRoundOverTipView = moduleLayoutContainer.findViewById(R.id.round_over_tip);

        mGameOverTipView = moduleLayoutContainer.findViewById(R.id.game_over_tip);

        mGameAskTipView = moduleLayoutContainer.findViewById(R.id.game_ask_tip);

        mGameRoundStartTipView = moduleLayoutContainer.findViewById(R.id.game_round_start_tip);

        // The context is cast to Activity here and in many later calls, so the helper must be
        // built with an Activity.
        mLayerUtils = new LiveGuessGameLayerViewUtils((Activity) mContext);

        updateUi = new LiveTimeCounterUtil.UpdateUi() {
            @Override
            public void updateDateTimeText(long time) {
                // A time of -1 leaves the text unchanged, so the last shown value stays on screen.
                if (time != -1) {
                    mTimerView.setText(time + "秒");
                } else {
                    return;
                }
            }
        };
        // Must run after the lookups above, because it dereferences mGameBtn, mGameInfoView and
        // mAnswerButton without null checks.
        initGameViewClickListener();
        // Tapping a player's head in the joiner strip opens the fragment's profile dialog for that
        // player.
        headClickListener = new LiveGuessGameJoinerHelper.OnHeaderClickListener() {
            @Override
            public void onImageClick(LiveRoomAudienceModel model) {
                mFragment.showPersonalInfoDialog(model);
            }
        };
        mGameJoinerHelper = new LiveGuessGameJoinerHelper(headClickListener);
    }
    //开始游戏答案更新线程
    private void initGameRunnable() {
        if (mGameRunnable == null) {
            mGameRunnable = new LiveGuessGameThread(mGameHandler,mLiveId);
            mGameRunnable.setGameId(mGameId);
        }
        mGameRunnable.start();
    }



    /**
     * Asks the server for the game state and info of this live room, then, on the UI thread, shows
     * or hides the game button and panel, shifts surrounding layouts, and lets
     * updateGameViewsByGameState set up the current round. needLoading is passed straight to the
     * service call.
     */
    public void getGameState(boolean needLoading) {
        INetResponse getGameStateListener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    // A null body returns without touching any state or view.
                    if (json == null)
                        return;
                    mGameState = LiveGuessGameStateUtils.getGameStates((int) (json.getNum("gameState")));
                    // A missing gameId reads as 0, which the UI-thread block below treats as no
                    // game.
                    mGameId = json.getNum("gameId", 0);
                    // Keeps an already running polling thread and the fragment's heart view on the
                    // newly reported game id.
                    if (mGameRunnable != null) {
                        mGameRunnable.setGameId(mGameId);
                    }
                    if(mFragment.mLiveHeart != null) {
                        mFragment.mLiveHeart.setGameId(mGameId);
                    }
                    mGameTicket = (int) (json.getNum("ticket"));
                    startRoundLong = (int) (json.getNum("countDown"));
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Everything below depends on whether a game exists in this room.
                            if (mGameId != 0) {
                                // The joiner check is a separate request whose callback reruns
                                // updateGameViewsByGameState if the user is found among the
                                // players; the flag keeps it to once per game.
                                if(!isInitGameJoinerVariable){
                                    initIsGameJoinerVariable();
                                    isInitGameJoinerVariable = true;
                                    Log.i("yj", "init isGameJoiner variable already");
                                }

                                // A new game state closes an open soft keyboard.
                                if ( mFragment.isSoftInputOpen && mListener != null) {
                                    mListener.softInputHide();
                                }

                                //根据是否参赛及页面可见性显示游戏按钮和游戏面板
                                if (isGameJoiner) {
                                    if (mFragment.isVisiable) {
                                        mGameBtn.setVisibility(View.VISIBLE);
                                         mGameLayout.setVisibility(View.VISIBLE);
                                         isSelectGameBtn = true;
                                         mGameBtn.setSelected(true);
                                         mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);

                                    } else {
                                        mGameBtn.setVisibility(View.GONE);
                                        mGameLayout.setVisibility(View.VISIBLE);
                                        isSelectGameBtn = true;
                                        mGameBtn.setSelected(true);
                                        mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);

                                    }

                                } else {
                                    if (mFragment.isVisiable) {
                                        mGameBtn.setVisibility(View.VISIBLE);
                                        mGameLayout.setVisibility(View.VISIBLE);
                                        isSelectGameBtn = true;
                                        mGameBtn.setSelected(true);
                                        mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);

                                    } else {
                                        mGameBtn.setVisibility(View.GONE);
                                        mGameLayout.setVisibility(View.GONE);
                                        isSelectGameBtn = true;
                                        mGameBtn.setSelected(true);
                                        mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);

                                    }
                                }

                                // Round setup runs only after visibility is settled, because the
                                // round logic itself may hide the whole panel, for example on
                                // GAME_OVER.
                                updateGameViewsByGameState();

                                // The offsets pair with the panel state: 162 and 178 when the
                                // panel shows, 50 and 65 when it does not, the same bottom margins
                                // onGameBtnOnClick uses.
                                if(mGameLayout.getVisibility() == View.VISIBLE) {
                                    mFragment.addGiftMarketGuide(162);

                                    if(mListener != null){
                                        mListener.adjustViewMargin(0, 0, 0, Methods.computePixelsWithDensity(178));
                                    }
                                }else {
                                    mFragment.addGiftMarketGuide(50);
                                    if(mListener != null){
                                        mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(65));
                                    }
                                }
                                // The star and treasure box layouts are repositioned after the
                                // margin change so they follow the panel.
                                mFragment.changeGetStarLayoutLocation();
                                if(mFragment.getFreeTreasureBoxLayoutIsVisible()){
                                    mFragment.changeGetFreeTreasureBoxLayoutLocation(false);
                                }
                            } else {
                                // With no game, the button and panel are hidden and the smaller
                                // offsets are used.
                                mFragment.addGiftMarketGuide(50);
                                mGameBtn.setVisibility(View.GONE);
                                mGameLayout.setVisibility(View.GONE);

                                if(mListener != null){
                                    mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(65));
                                }
                                mFragment.changeGetStarLayoutLocation();
                                if(mFragment.getFreeTreasureBoxLayoutIsVisible()){
                                    mFragment.changeGetFreeTreasureBoxLayoutLocation(false);
                                }
                            }

                        }
                    });
                } else {
                    // An error response only shows a toast; no fields change.
                    Methods.showToast("获取游戏状态失败", true);
                }

            }
        };
       LiveRoomService.getGameStateAndInfo(mLiveId,getGameStateListener, needLoading);
    }




    /**
     * Fetches players and scores for the current game and redraws the joiner strip on the UI
     * thread. isNeedRank marks the top two scores first; isClearReward and isClearNoAnswer are
     * passed to parseJoinerInfo together with the current list. It also decides whether the join
     * button may show during the question phase.
     */
    public void getAnswersAndPlayers(final boolean isNeedRank,final boolean isClearReward,final boolean isClearNoAnswer,boolean needLoading) {
        INetResponse getPlayersListener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    if (json == null)
                        return;
                    // A smaller maxWordId than one already seen leaves maxNoAnswerId unchanged.
                    if (json.getNum("maxWordId") > maxNoAnswerId) {
                        maxNoAnswerId = json.getNum("maxWordId");
                    }
                    mGameTotalScore = (int) (json.getNum("totalMoney"));
                    final JsonObject playersJson = json;

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parsing uses the current list as prior data, so it has to happen
                            // before the list is cleared on the next step.
                            ArrayList<LiveGuessGameJoinerInfo> temp = LiveGuessGameJoinerInfo.parseJoinerInfo(mGameJoinerList, playersJson,isClearReward,isClearNoAnswer);

                            // The list is cleared and refilled rather than replaced, because other
                            // code holds and reads this same list object; a null parse result
                            // leaves it empty.
                            mGameJoinerList.clear();
                            if(temp != null)
                            mGameJoinerList.addAll(temp);

                            // Ranks are set before the strip is drawn so updateGameJoiners
                            // receives them.
                            if(isNeedRank){
                                setGameRankingTopTwo();
                            }
                            //数据要判空
                            if (mGameJoinerList!= null && !mGameJoinerList.isEmpty()) {
                                // Finding the user sets isGameJoiner true; not finding them in a
                                // non-empty list leaves the flag as it was.
                                for(LiveGuessGameJoinerInfo info : mGameJoinerList){
                                    if(info.userId == Variables.user_id){
                                        isGameJoiner = true;
                                        Log.i("yj","isGameJoiner is valued by:" + isGameJoiner);
                                        break;
                                    }
                                }
                                mTotalScoreView.setText(String.valueOf(mGameTotalScore));
                                mTotalScoreView.setVisibility(View.VISIBLE);

                                int itemWidth;

                                //观众并且不是出题状态
                                if (!isGameJoiner && mGameState != LiveGuessGameStateUtils.GAMESTATE.GAME_ASK) {
                                    itemWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(12)) / 6;
                                    setGameScrollViewMaxWidth(Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(6));
                                } else {
                                    itemWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6;
                                    setGameScrollViewMaxWidth(Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(76));
                                }
                                mGameJoinerHelper.updateGameJoiners((Activity) mContext, mGameJoinerLayout, mGameJoinerList, itemWidth);

                            } else if(mGameJoinerList != null && mGameJoinerList.size() == 0){
                                isGameJoiner = false;
                                mTotalScoreView.setText(String.valueOf(mGameTotalScore));
                                mTotalScoreView.setVisibility(View.VISIBLE);
                                mGameJoinerHelper.initEmptyGameJoinerData((Activity) mContext, mGameJoinerLayout);
                            }

                            // The join controls reappear only for a non-joiner in the question
                            // phase while fewer than six players are listed.
                            if (!isGameJoiner && mGameJoinerList != null && mGameJoinerList.size() < 6 && mGameState == LiveGuessGameStateUtils.GAMESTATE.GAME_ASK) {
                                mGameJoinButton.setVisibility(View.VISIBLE);
                                mGameAskTipView.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                } else {
                    Methods.showToast("获取游戏参与者数据失败", true);
                }
            }
        };
        LiveRoomService.getAnswersAndPlayers(mGameId,mLiveId,maxNoAnswerId,true,true,getPlayersListener, needLoading);
    }

    /**
     * Sends a join (actionType 0) or leave (any other value) request for the current game, and
     * hands the server's result code to processPlayerActionResult on the UI thread.
     */
    public void sendPlayerAction(final int actionType,boolean needLoading) {
        INetResponse playerActionListener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    if (json == null)
                        return;
                    final int resultValue = (int) (json.getNum("result"));
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processPlayerActionResult(actionType, resultValue);
                        }
                    });
                } else if(actionType == 0){
                    Methods.showToast("参赛报名失败", true);
                }else{
                    Methods.showToast("退赛失败", true);
                    mExitDuringGamingDialog.dismiss();
                }
            }
        };
        LiveRoomService.sendPlayerAction(mGameId,mLiveId,actionType,playerActionListener,needLoading);
    }
    /**
     * Submits one guess for the current round, mGameRound. A result of 1 disables the answer
     * button until operateGameViews re-enables it for the next round; any other result only shows
     * a toast.
     */
    private void sendGuessOneWord(String word,boolean needLoading) {
        INetResponse guessOneWordListener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    if (json == null)
                        return;
                    final int resultValue = (int) (json.getNum("result"));
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The keyboard is closed whatever the result, and also in the error
                            // branch below.
                            if(mListener != null){
                                mListener.softInputHide();
                            }
                            if (resultValue == 1) {
                                mAnswerButton.setBackgroundResource(R.drawable.live_room_game_join_button_disabled_bg);
                                mAnswerButton.setEnabled(false);
                                Methods.showToast("回答正确", false);
                            } else {
                               Methods.showToast("回答错误", false);
                            }
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(mListener != null){
                                mListener.softInputHide();
                            }
                            Methods.showToast("发送答案失败，请稍后重试", true);
                        }
                    });
                }
            }

        };
        LiveRoomService.sendGuessOneWord(mGameId,mLiveId,mGameRound,word,guessOneWordListener,needLoading);
    }

    /**
     * Fetches the correct word for the given round, shows it with its tip for 2000 ms and then
     * switches back to the total score. It also stores the word in mRightWord and in the overlay.
     */
    private void getRightAnswer(int round,boolean needLoading) {
        INetResponse getRightAnswerListener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    if (json == null)
                    {
                        // A null body clears mRightWord so a later animation does not reuse the
                        // previous round's word.
                        mRightWord = "";
                        return;
                    }
                    final String rightAnswer = json.getString("result");
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mYesAnswerView.setText(rightAnswer);
                            // mRightWord changes only when this response arrives, after
                            // getRightAnswer has already returned; the overlay receives the word
                            // through setWord at the same moment.
                            mRightWord = rightAnswer;
                            if (mLayerUtils != null){
                                mLayerUtils.setWord(mRightWord);
                            }
                            mYesAnswerView.setVisibility(View.VISIBLE);
                            mYesAnswerTip.setVisibility(View.VISIBLE);
                            // The delayed hide runs on the application handler and restores the
                            // total score view that the answer display sits alongside.
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mYesAnswerView.setVisibility(View.GONE);
                                    mYesAnswerTip.setVisibility(View.GONE);
                                    mTotalScoreView.setVisibility(View.VISIBLE);
                                }
                            }, 2000);
                        }
                    });
                } else {
                    // On failure, the word is cleared and the answer views are hidden at once.
                    Methods.showToast("获取正确答案失败", true);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRightWord = "";
                            mYesAnswerView.setVisibility(View.GONE);
                            mYesAnswerTip.setVisibility(View.GONE);
                            mTotalScoreView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        };
        LiveRoomService.getRightAnswer(mGameId,round,getRightAnswerListener,needLoading);
    }


    /**
     * Reads the user's token balance and, on the UI thread, offers either a pay-to-join dialog or
     * a recharge dialog depending on whether it covers the ticket. An error response shows
     * nothing.
     */
    private void getTokensAccount() {
        ServiceProvider.getTokensAccount(false, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject jsonObject = (JsonObject) response;

                if (LiveMethods.noError(req, jsonObject)) {
                    String tokensCount = "0";
                    // If the nested object is missing, the count stays "0"; if tokensAmount itself
                    // is null, leftTokensCount keeps its previous value.
                    jsonObject = jsonObject.getJsonObject("TokensAccountResponse");
                    if (jsonObject != null) {
                        tokensCount = jsonObject.getString("tokensAmount");
                    }
                    if (tokensCount != null) {
                        // The amount is parsed as a double and truncated, so "12.7" becomes 12.
                        leftTokensCount =(int)Double.parseDouble(tokensCount);

                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A balance equal to the ticket is enough: a ticket of 10 and a
                            // balance of 10 opens the payment dialog.
                            if (leftTokensCount >= mGameTicket) {
                                // 人人果足够支付门票时，弹出确认支付对话框
                                if (mJoinGameCostDialog == null) {
                                    mJoinGameCostDialog = new RenrenConceptDialog.Builder((Activity) mContext)
                                            .setTitle("参加游戏")
                                            .setMessage("主人，这个游戏消耗" + mGameTicket + "个人人果哦～")
                                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                            .setNegativeButton("狠心离开", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mJoinGameCostDialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("确认支付", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Confirming sends the join action; the dialog is
                                                    // not dismissed here, and its text keeps the ticket
                                                    // price it was built with.
                                                    sendPlayerAction(0,false);
                                                }
                                            }).create();
                                }
                                mJoinGameCostDialog.show();
                            } else {
                                // 人人果不够时，提示去充值
                                if (mTokensNotEnoughDialog == null) {
                                    mTokensNotEnoughDialog = new RenrenConceptDialog.Builder((Activity) mContext)
                                            .setTitle("参加游戏")
                                            .setMessage("主人，你的人人果\n貌似不够参加这个游戏哦～")
                                            .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                                            .setNegativeButton("只想观战", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                   mTokensNotEnoughDialog.dismiss();
                                                }
                                            })
                                            .setPositiveButton("跑去充值", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Logs a tracking event before opening the recharge
                                                    // screen on the same Activity.
                                                    OpLog.For("Br").lp("Ab").submit();
                                                    TokenMoneyRechargeFragment.show((Activity) mContext, null);
                                                }
                                            }).create();
                                }
                                mTokensNotEnoughDialog.show();
                            }

                        }
                    });
                }
            }
        });
    }



    /**
     * 根据当前游戏状态更新游戏界面
     */

    private void updateGameViewsByGameState(){
        switch (mGameState){
            case GAME_START:
                    if(!isGameJoiner){
                        // Example: a viewer whose first state is GAME_START gets entry round 1 and
                        // sees round 1 at once; a viewer who saw GAME_ASK has entry round 0, so
                        // the join controls are hidden and round 1 starts 5 seconds later.
                        if( gameRoundForComeIn == -1){
                            gameRoundForComeIn = 1;
                            isGameIng = true;
                        }
                        if(gameRoundForComeIn == 1){
                            operateGameViews(1,null);
                        }else{
                            mGameJoinButton.setVisibility(View.GONE);
                            mGameAskTipView.setVisibility(View.GONE);
                            // The 5000 ms delay matches the delay GameHandler uses after its start
                            // animation for GAME_START.
                            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startGame(1,null);
                                }
                            }, 5000);
                        }
                    }else{
                        if( gameRoundForComeIn == -1){
                            gameRoundForComeIn = 1;
                            isGameIng = true;
                        }
                        if(gameRoundForComeIn == 1){
                            operateGameViews(1,null);
                        }
                    }
                break;

            // Example: a viewer who entered at round 1 and now sees FIRST_WORD_OVER calls
            // startGame(2), which shows round 1's answer and then sets up round 2 after 5 seconds.
            case FIRST_WORD_OVER:
                if(!isGameJoiner){
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 2;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 2){
                        operateGameViews(2,null);
                    }else{
                        startGame(2,null);
                    }

                }else{
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 2;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 2){
                        operateGameViews(2,null);
                    }
                }

                break;
            case SECOND_WORD_OVER:
                if(!isGameJoiner){
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 3;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 3){
                        operateGameViews(3,null);
                    }else{
                        startGame(3,null);
                    }
                }else{
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 3;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 3){
                        operateGameViews(3,null);
                    }
                }

                break;
            case THIRD_WORD_OVER:
                if(!isGameJoiner){
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 4;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 4){
                        operateGameViews(4,null);
                    }else{
                        startGame(4,null);
                    }
                }else{
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 4;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 4){
                        operateGameViews(4,null);
                    }
                }
                break;
            case FORTH_WORD_OVER:
                if(!isGameJoiner){
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 5;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 5){
                        operateGameViews(5,null);
                    }else{
                        startGame(5,null);
                    }
                }else{
                    if( gameRoundForComeIn == -1){
                        gameRoundForComeIn = 5;
                        isGameIng = true;
                    }
                    if(gameRoundForComeIn == 5){
                        operateGameViews(5,null);
                    }
                }
                break;
            // If the first state seen is GAME_OVER, the panel is hidden with the smaller margin. A
            // non-joiner who watched earlier rounds runs gameOver here, while a joiner's game end
            // comes through GameHandler.
            case GAME_OVER:
                if(!isGameJoiner){
                    if( gameRoundForComeIn == -1){
                        mGameBtn.setVisibility(View.GONE);
                        mGameLayout.setVisibility(View.GONE);
                        if(mListener != null){
                            mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(65));
                        }
                    }else{
                        gameOver();
                    }
                }else{
                    if( gameRoundForComeIn == -1){
                        mGameBtn.setVisibility(View.GONE);
                        mGameLayout.setVisibility(View.GONE);
                        if(mListener != null){
                            mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(65));
                        }
                    }
                }
                break;

            case GAME_CLOSED:
                // A closed game resets every field and hides the panel.
                clearGameData();
                    break;

            case GAME_ASK:
                // The question phase clears the player list and marks entry round 0, which means
                // the user was present before round 1; it then shows empty slots and the join
                // controls.
                isGameIng = true;
                if(mGameJoinerList != null)
                    mGameJoinerList.clear();

                if(gameRoundForComeIn == -1){
                    gameRoundForComeIn = 0;
                }
                mGameJoinerHelper.initEmptyGameJoinerData((Activity) mContext, mGameJoinerLayout);
                prepareJoinGame();
                break;


            default:
                break;
        }
    }


/*
* 游戏出题阶段准备参加游戏，界面变化
* */
     private void prepareJoinGame(){
         // Also resets the join button from its disabled waiting look back to an enabled join
         // button, and hides every round-only view.
         mGameInfoView.setVisibility(View.VISIBLE);
         mGameJoinButton.setText("参加");
         mGameJoinButton.setBackgroundResource(R.drawable.live_room_game_join_button_bg);
         mGameJoinButton.setEnabled(true);
        mGameJoinButton.setVisibility(View.VISIBLE);
        mGameAskTipView.setVisibility(View.VISIBLE);
        mTotalScoreView.setText(String.valueOf(mGameTotalScore));
        mTotalScoreView.setVisibility(View.VISIBLE);
        mAnswerButton.setVisibility(View.GONE);
        mTimerView.setVisibility(View.GONE);
        mYesAnswerView.setVisibility(View.GONE);
        mYesAnswerTip.setVisibility(View.GONE);
        mRoundOverTipView.setVisibility(View.GONE);
         mGameOverTipView.setVisibility(View.GONE);
    }


/*
* 每一轮进行时，界面上各种控件的更新
* */
    private void operateGameViews(int mGameRound,LiveGuessGameStateUtils.GAMESTATE mState){
        /*观众在本轮中途进入：界面已显示该轮时直接return*/
        if(gameRoundForComeIn == mGameRound){
            // The parameter mGameRound shadows the field of the same name. Someone who entered
            // mid-round sets the field here, and nowhere else in this method. When getGameState
            // polls again with the same state and role, the field already matches, so the method
            // returns instead of restarting the round's timer and data refresh.
            if(this.mGameRound == mGameRound && isGuessingWord == isGameJoiner){
                return;
            }else{
                this.mGameRound = mGameRound;
            }
        }

        // Only a non-joiner entering at this very round refreshes with isClearNoAnswer false;
        // joiners, and viewers reaching the round through startGame, pass true.
        if(!isGameJoiner && gameRoundForComeIn == mGameRound){//观众更新游戏池里的数据
            Log.i("yj","观众更新游戏池数据");
            getAnswersAndPlayers(false,true,false,false);
        }else{//玩家更新游戏池里的数据
            Log.i("yj","玩家更新游戏池数据");
            getAnswersAndPlayers(false,true,true,false);
        }

        if(mTimeCounterUtil != null){
            //这里防止前面一轮计时器还没结束就已经通过下一轮的gamestate推到这里来
            mTimeCounterUtil.stop();
        }

        // The label reads the field, which startGame or the entry-round branch above has set to
        // this round; transShowRoundTip turns it into a numeral.
        mGameRoundStartTipView.setText("题目" + transShowRoundTip(this.mGameRound));
        mGameRoundStartTipView.setVisibility(View.VISIBLE);

        mGameInfoView.setVisibility(View.GONE);
        mGameJoinButton.setVisibility(View.GONE);
        mGameAskTipView.setVisibility(View.GONE);
        mYesAnswerView.setVisibility(View.GONE);
        mYesAnswerTip.setVisibility(View.GONE);
        mRoundOverTipView.setVisibility(View.GONE);
        mGameOverTipView.setVisibility(View.GONE);

        // The answer button is re-enabled at each round, which undoes the disable that a correct
        // answer applied in the previous round.
        if(isGameJoiner){
            Log.i("yj","is joiner");
            mAnswerButton.setBackgroundResource(R.drawable.live_room_game_join_button_bg);
            mAnswerButton.setEnabled(true);
            mAnswerButton.setVisibility(View.VISIBLE);
            if(gameRoundForComeIn == mGameRound){
                Log.i("yj","is joiner and come in" + gameRoundForComeIn);
                //本轮中途进入，根据服务端倒计时计算计时器时长
                int temp = gameEachRoundTime - startRoundLong + 5;
                // Example with gameEachRoundTime 90: a countDown of 30 gives 90 - 30 + 5 = 65
                // seconds, a countDown of 2 gives 93 and is capped to 90, and a countDown of 100
                // gives -5 and is raised to 0.
                if(temp > gameEachRoundTime){
                    temp = gameEachRoundTime;
                }else if(temp < 0){
                    temp = 0;
                }
                // The counter takes milliseconds, so 65 seconds becomes 65000, with 1000 as the
                // second argument.
                mTimeCounterUtil = new LiveTimeCounterUtil(temp*1000, 1000, updateUi);
                // A joiner who enters mid-round never went through the join success path, so the
                // polling thread is started here.
                initGameRunnable();
            }else{
                Log.i("yj","is joiner and come in before game start");
                mTimeCounterUtil = new LiveTimeCounterUtil(gameEachRoundTime*1000, 1000, updateUi);
            }
            // Records the role this setup was done for, which the skip check at the top compares
            // against.
            isGuessingWord = true;
            mTimerView.setVisibility(View.VISIBLE);
        }else{
            Log.i("yj","is not joiner");
            mAnswerButton.setVisibility(View.GONE);
            if(gameRoundForComeIn == mGameRound){
                Log.i("yj","is not joiner and come in" + gameRoundForComeIn);
                //本轮中途进入，根据服务端倒计时计算计时器时长
                int temp = gameEachRoundTime - startRoundLong + 5;
                if(temp > gameEachRoundTime){
                    temp = gameEachRoundTime;
                }else if(temp < 0){
                    temp = 0;
                }
                mTimeCounterUtil = new LiveTimeCounterUtil(temp*1000, 1000, updateUi);

            }else{
                Log.i("yj","is not joiner and come inbefore game start");
                mTimeCounterUtil = new LiveTimeCounterUtil(gameEachRoundTime*1000, 1000, updateUi);
            }
            isGuessingWord = false;
            mTimerView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Moves the display to the given round. It records the state GameHandler passed (a null state
     * leaves mLastGameState alone), drops a call for the round already shown, and otherwise goes
     * straight to round setup for round 1, or through the previous round's ending for later
     * rounds.
     */
    private void startGame(final int round,final LiveGuessGameStateUtils.GAMESTATE state){
        if(state != null)
            mLastGameState = state;
        // Example: if both polling and the handler report FIRST_WORD_OVER, the first call sets
        // mGameRound to 2 and the second returns here.
        if(mGameRound == round)
            return;
        mGameRound = round;
        if(round == 1){
            operateGameViews(round,state);
        }else{
            gameRoundOver(round,state);
        }
    }




    /**
     * Ends the round before nextRound. It fetches that round's answer, freezes the answer button
     * for joiners, stops the timer at 0 seconds and shows a round-over tip. It schedules the next
     * round's setup 5 seconds later and, for joiners, plays the overlay with the answer and the
     * next round's label.
     */
    private void gameRoundOver(final int nextRound,final LiveGuessGameStateUtils.GAMESTATE currentState){
        // Example: nextRound 3 fetches and announces round 2's answer.
        int tempRound = nextRound - 1;
        getRightAnswer(tempRound,false);
        mGameRoundStartTipView.setVisibility(View.GONE);
        mGameInfoView.setVisibility(View.GONE);
        mGameJoinButton.setVisibility(View.GONE);
        mGameAskTipView.setVisibility(View.GONE);
        mTotalScoreView.setVisibility(View.VISIBLE);

        if(isGameJoiner){
            // Joiners keep the button visible but disabled during the break; viewers never see it.
            mAnswerButton.setBackgroundResource(R.drawable.live_room_game_join_button_disabled_bg);
            mAnswerButton.setEnabled(false);
            mAnswerButton.setVisibility(View.VISIBLE);
        }else{
            mAnswerButton.setVisibility(View.GONE);
        }

        if(mTimeCounterUtil != null){
            mTimeCounterUtil.stop();
        }
        mTimerView.setText("0秒");


        mRoundOverTipView.setVisibility(View.VISIBLE);
        mRoundOverTipView.setText("第" + transShowRoundTip(nextRound - 1)  + "题结束");

        mGameOverTipView.setVisibility(View.GONE);
        // The next round's views appear 5 seconds later through operateGameViews, which refreshes
        // players and starts that round's timer.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                operateGameViews(nextRound,currentState);
            }
        }, 5000);



        if(isGameJoiner){
            // mRightWord here is whatever the field holds when this runs; the pending answer
            // request updates the overlay through setWord when it returns.
            showStartGameAnim(mRightWord,false,"正确答案",true,"第" + transShowRoundTip(nextRound)  + "题");
        }

    }

    /*
    * 游戏结束：显示最后一题答案，5秒后参赛者查看排名，并清空游戏数据
    * */

    private void gameOver(){
        // Fewer than five rounds means the game ended early; example: GAME_OVER arriving while
        // mGameRound is 3 shows the interruption toast.
        if(mGameRound < 5){
            Methods.showToast("非常抱歉，服务器异常，游戏临时中断。",true);
        }
        isGameIng = false;
        // Refreshes players with ranking on, so the top two are marked before the ranking overlay,
        // and fetches the last round's answer.
        getAnswersAndPlayers(true,true,true,false);
        getRightAnswer(mGameRound,false);
        mGameInfoView.setVisibility(View.GONE);
        mGameJoinButton.setVisibility(View.GONE);
        mGameAskTipView.setVisibility(View.GONE);
        mTotalScoreView.setVisibility(View.VISIBLE);

        if(isGameJoiner){
            mAnswerButton.setBackgroundResource(R.drawable.live_room_game_join_button_disabled_bg);
            mAnswerButton.setEnabled(false);
            mAnswerButton.setVisibility(View.VISIBLE);
        }else{
            mAnswerButton.setVisibility(View.GONE);
        }

        if(mTimeCounterUtil != null){
            mTimeCounterUtil.stop();
        }
        mTimerView.setText("0秒");

        mRoundOverTipView.setVisibility(View.GONE);
        mGameRoundStartTipView.setVisibility(View.GONE);

        mGameOverTipView.setVisibility(View.VISIBLE);
        mGameOverTipView.setText("该局游戏结束");

        if(isGameJoiner){
            // Joiners see the final answer without a next-round label.
            showStartGameAnim(mRightWord,false,"正确答案",false,null);
        }

        // The delayed task reads mGameJoinerList when it runs, so the ranking shows whatever the
        // refresh above has stored by then; game data is cleared afterwards for everyone.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isGameJoiner) {
                    if (mLayerUtils != null) {
                        mLayerUtils.showGameRanking(gameJoinersRanking(mGameJoinerList));
                    }
                }
                    clearGameData();

            }
        }, 5000);
    }

    /**
     * Puts every game field back to its starting value and hides all game views, so the next game
     * starts from a fresh entry round and a fresh joiner check. It runs on GAME_CLOSED, five
     * seconds after gameOver, and after a successful leave.
     */
    public void clearGameData(){
           if(mGameJoinerList != null)
               mGameJoinerList.clear();

           // Dropping the dialogs makes the next game rebuild them with its own ticket price.
           mJoinGameCostDialog = null;
           mTokensNotEnoughDialog = null;
           mExitDuringGamingDialog = null;
           mGameId = 0;
           maxNoAnswerId = 0;
           mGameTotalScore = 0;
           mGameRound =0;
           mGameTicket = 0;
           isGameJoiner = false;
           leftTokensCount = 0;
           gameEachRoundTime = 90;
           startRoundLong = 0;
           // Back to -1 so the next game's first state becomes its entry round again.
           gameRoundForComeIn = -1;
           isInputGameAnswer = false;
           isGuessingWord = false;
           isGameIng = false;
           isInitGameJoinerVariable = false;


           // LIVE_OVER lets GameHandler accept any game state again, and LIVE_NORMAL falls through
           // updateGameViewsByGameState unchanged.
           mLastGameState = LiveGuessGameStateUtils.GAMESTATE.LIVE_OVER;
           mGameState = LiveGuessGameStateUtils.GAMESTATE.LIVE_NORMAL;

           if(mGameBtn != null){
               mGameBtn.setVisibility(View.GONE);
           }
           if(mGameLayout != null) {
               mGameLayout.setVisibility(View.GONE);

               if(mListener != null){
                   mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(65));
               }
           }
           if(mGameInfoView != null) {
               mGameInfoView.setVisibility(View.GONE);
           }
           if(mGameJoinButton != null) {
               mGameJoinButton.setVisibility(View.GONE);
           }
           if(mGameAskTipView != null) {
               mGameAskTipView.setVisibility(View.GONE);
           }
           if(mGameRoundStartTipView != null) {
               mGameRoundStartTipView.setVisibility(View.GONE);
           }
           if(mYesAnswerView != null) {
               mYesAnswerView.setVisibility(View.GONE);
           }
           if(mYesAnswerTip != null) {
               mYesAnswerTip.setVisibility(View.GONE);
           }
           if(mGameOverTipView != null) {
               mGameOverTipView.setVisibility(View.GONE);
           }
            if(mGameOverTipView != null)
                mGameJoinerLayout.removeAllViews();

            // The fragment layouts are repositioned after the panel is hidden.
            mFragment.changeGetStarLayoutLocation();
            if(mFragment.getFreeTreasureBoxLayoutIsVisible()){
                mFragment.changeGetFreeTreasureBoxLayoutLocation(false);
            }
    }
    /**
     * Rapid repeated taps are ignored. A free game joins at once, while a paid one first checks
     * the balance and then asks for confirmation.
     */
    private void onGameJoinButtonOnClick() {
        if(Methods.isQuickClick()) return;
        if (mGameTicket == 0) {
            sendPlayerAction(0,false);
        } else {
            getTokensAccount();
        }
    }
    /**
     * Toggles the game panel and keeps the button's selected look, the isSelectGameBtn flag and
     * the bottom margin (178 when shown, 65 when hidden) in step.
     */
    private void onGameBtnOnClick(){
           if (mGameLayout.getVisibility() == View.VISIBLE) {
                  mGameLayout.setVisibility(View.GONE);
               isSelectGameBtn = false;
               mGameBtn.setSelected(false);
               mGameBtn.setBackgroundResource(R.drawable.video_live_show_game_button_selector);
               if(mListener != null){
                   mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(65));
               }

                 } else {
                     mGameLayout.setVisibility(View.VISIBLE);
                     isSelectGameBtn = true;
                     mGameBtn.setSelected(true);
                     mGameBtn.setBackgroundResource(R.drawable.game_icon_selected);
               if(mListener != null){
                   mListener.adjustViewMargin(0,0,0,Methods.computePixelsWithDensity(178));
               }
                     }

           if (mFragment != null) {
               mFragment.changeGetStarLayoutLocation();
               if (mFragment.getFreeTreasureBoxLayoutIsVisible()) {
                   mFragment.changeGetFreeTreasureBoxLayoutLocation(false);

               }
           }
    }
    private void onGameInfoViewOnClick(){
        if(mLayerUtils != null) {
            // The guide receives the current round length so it can show the per-round time.
            mLayerUtils.showGameGuide(gameEachRoundTime);
        }
    }

    /**
     * Only opens the soft input and marks answer entry; the typed text is sent later through
     * sendGameAnswerText().
     */
    private void onAnswerButtonOnClick() {
        isInputGameAnswer = true;
        if(mListener != null){
            mListener.softInputShow();
        }
    }

    /**
     * Both the join and answer buttons refuse users whose isGaged value on the fragment is
     * nonzero, before any request is made.
     */
    private void initGameViewClickListener(){
        if(mGameJoinButton != null) {
            mGameJoinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //被主播禁言的用户不能参加游戏
                    if(mFragment != null && mFragment.masterInfoModel.isGaged != 0){
                        Methods.showToast("对不起，您已被主播禁言，无法参加游戏",true);
                        return;
                    }
                    onGameJoinButtonOnClick();
                }
            });
        }
        mGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGameBtnOnClick();
            }
        });

        mGameInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGameInfoViewOnClick();
            }
        });

        mAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //被主播禁言的用户不能答题
                if(mFragment != null && mFragment.masterInfoModel.isGaged != 0){
                    Methods.showToast("对不起，您已被主播禁言，无法参加游戏",true);
                    return;
                }
                if(mFragment != null){
                    // The two fragment star-click flags are cleared before the soft input opens
                    // for an answer.
                    mFragment.isGetStarTextClick = false;
                    mFragment.isClickMallFragmentGetStar = false;
                }
                onAnswerButtonOnClick();
            }
        });
    }

    /**
     * Server result codes: 0 is failure, 1 is success, 2 is too few tokens, and 3 is a full game.
     * A successful join starts polling and shows a disabled waiting button; a successful leave
     * clears game data, tells the listener, and finishes the Activity.
     */
    private void processPlayerActionResult(int actionType,int resultValue){
        switch (resultValue){
            case 0:
                Methods.showToast("主人，操作失败，麻烦您稍后重试哦～", false);
                //错误情况
                break;
            case 1:
                if(actionType == 0){
                    //参加游戏成功
                    initGameRunnable();
                    mGameJoinButton.setText("等待");
                    mGameJoinButton.setBackgroundResource(R.drawable.live_room_game_prepare_button_bg);
                    mGameJoinButton.setEnabled(false);
                    isGameJoiner = true;
                }else{
                        clearGameData();
                        if(mListener != null) {
                            mListener.deleteRoomUserData();
                            mListener.softInputHide();
                        }
                        ((Activity)mContext).finish();
                }
                //参加或退出游戏成功
                break;
            case 2:
                Methods.showToast("主人，人人果不够哦～", false);
                //人人果币不够
                break;
            case 3:
                Methods.showToast( "抱歉，玩家已满哦～", false);
                // A full game hides the join controls for good, until the next question phase
                // shows them again.
                mGameJoinButton.setVisibility(View.GONE);
                mGameAskTipView.setVisibility(View.GONE);
                //玩家已满
                break; }
    }

    /**
     * Takes the text from the fragment's comment box and empties the box before validating and
     * sending it.
     */
    public void sendGameAnswerText(){
        String text = mFragment.commentText.getText().toString();
        mFragment.commentText.setText("");
        sendGameAnswerText(text);
    }

    private void sendGameAnswerText(String answerText) {
        String text = answerText;
        // Empty text, or text with a space or line break, is rejected with a toast; for example
        // "ab c" is never sent.
        if (!TextUtils.isEmpty(text) && !Methods.isHaveSpaceOrEnter(text)) {


            if (text != null && PublisherEditText.getTextLength(text) > 140) {
                Methods.showToast(mContext.getResources().getString(R.string.mini_publisher_words_exceded), false);
                // Over-long text is put back into the box that the public overload just cleared,
                // so the user can shorten it.
                mFragment.commentText.setText(text);
            }else{
                sendGuessOneWord(text,false);
            }
        } else {
            Toast.makeText(mContext, "答案不能为空", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Applies game states from the polling thread. msg.obj must be a GAMESTATE, and the switch
     * below does not accept null. A state equal to mLastGameState is dropped. GAME_START shows the
     * first-round animation only to users present since the question phase and starts round 1
     * after 5 seconds; word-over states start the following round; GAME_OVER and GAME_CLOSED end
     * the game and stop the thread.
     */
    private static class GameHandler extends Handler {
        private Reference<LiveGuessGameViewHelperForViewer> mRef;

        public GameHandler(Reference<LiveGuessGameViewHelperForViewer> ref) {
            super();
            mRef = ref;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final LiveGuessGameStateUtils.GAMESTATE state = (LiveGuessGameStateUtils.GAMESTATE) msg.obj;
            final LiveGuessGameViewHelperForViewer mHelper = mRef.get();
            if (mHelper != null) {
                // mLastGameState is set inside startGame, so a GAME_START repeated during the
                // 5-second delay still passes here; startGame's round check then drops the extra
                // calls.
                if (mHelper.mLastGameState == state) {
                    return;
                }
            }
            if (mHelper != null) {
                switch (state) {
                    case GAME_START:
                        // Entry round 0 means the user saw the question phase, so this is the real
                        // start of the game for them.
                        if (mHelper.gameRoundForComeIn == 0) {
                            mHelper.showStartGameAnim(null, true, null,false, "第一题");
                        }

                        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHelper.startGame(1, state);
                            }
                        }, 5000);

                        break;
                    case FIRST_WORD_OVER:
                        mHelper.startGame(2, state);
                        break;
                    case SECOND_WORD_OVER:
                        mHelper.startGame(3, state);
                        break;
                    case THIRD_WORD_OVER:
                        mHelper.startGame(4, state);
                        break;
                    case FORTH_WORD_OVER:
                        mHelper.startGame(5, state);
                          break;
                    case GAME_OVER:
                        mHelper.gameOver();
                        // Polling stops after the game-over display is scheduled.
                        if(mHelper.mGameRunnable != null){
                            mHelper.mGameRunnable.stop();
                        }
                        break;
                    case GAME_CLOSED:
                        mHelper.clearGameData();
                        if (mHelper.mGameRunnable != null) {
                            mHelper.mGameRunnable.stop();
                        }
                          break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sorts the given list in place by descending score and returns that same list, or null for a
     * null or empty list. Collections.sort is stable, so tied players keep their order.
     */
    private ArrayList<LiveGuessGameJoinerInfo> gameJoinersRanking(ArrayList<LiveGuessGameJoinerInfo> joiners) {
        if (joiners==null|| joiners.size()==0)
            return null;
        Collections.sort(joiners, new Comparator<LiveGuessGameJoinerInfo>() {
            @Override
            public int compare(LiveGuessGameJoinerInfo joiner1, LiveGuessGameJoinerInfo joiner2) {
                if (joiner1.score < joiner2.score) return 1;
                else if (joiner1.score > joiner2.score) return -1;
                return 0;
            }
        });
        return joiners;
    }

    /**
     * Marks rank 1 on every player with the top score and rank 2 on every player with the next
     * distinct score; all others get 0. Because the sort works in place, mJoinerList and
     * mGameJoinerList are the same list here.
     */
    private void setGameRankingTopTwo(){
        ArrayList<LiveGuessGameJoinerInfo> mJoinerList = gameJoinersRanking(mGameJoinerList);
        if(mJoinerList == null || mJoinerList.size() == 0){
            return;
        }
        int temp = 0;
        int playerFirstScore = mJoinerList.get(0).score;

        // Example: scores 30, 30, 20, 10 give a first score of 30, stop at index 2 with a second
        // score of 20, and produce ranks 1, 1, 2, 0. If all scores are equal, the index stays 0
        // and everyone gets rank 1.
        for(int i = 1;i < mJoinerList.size();i++){
            if(mJoinerList.get(i).score != playerFirstScore){
                temp = i;
                break;
            }
        }
        int playerSecondScore = 0;
        if(temp != 0){
            playerSecondScore = mJoinerList.get(temp).score;
        }
        for(int i = 0;i < mGameJoinerList.size();i++){
            if(mGameJoinerList.get(i).score == playerFirstScore){
                mGameJoinerList.get(i).rank = 1;
            }else if(mGameJoinerList.get(i).score == playerSecondScore){
                mGameJoinerList.get(i).rank = 2;
            }else{
                mGameJoinerList.get(i).rank = 0;
            }
        }
    }
    /**
     * Callbacks to the host screen: bottom margin changes that follow the panel, cleanup of room
     * user data after leaving, and soft keyboard control.
     */
    public interface GameViewHelperListener{
            void adjustViewMargin(int left,int top,int right,int bottom);
            void deleteRoomUserData();
            void softInputHide();
            void softInputShow();
    }

    /**
     * Sets the scroll view's exact layout width; its layout params must be
     * RelativeLayout.LayoutParams, and a call before initView does nothing.
     */
    private void setGameScrollViewMaxWidth(int width){
        if(mGameScrollView == null){
            return;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGameScrollView.getLayoutParams();
        layoutParams.width = width;
        mGameScrollView.setLayoutParams(layoutParams);
    }
    /**
     * Collects every joiner's unanswered word entries and returns the highest id, or 0 when there
     * are none. Example: ids 4, 9 and 7 sort to 9, 7, 4 and the method returns 9.
     */
    private long getMaxNoAnswerId(ArrayList<LiveGuessGameJoinerInfo> joiners){
        if(joiners == null || joiners.size() == 0){
            return 0;
        }

        ArrayList<LiveGuessGameJoinerInfo.WordInfo> mTempInfo = new ArrayList<>();
        for(int i = 0;i < joiners.size();i++){
            if(joiners.get(i).noAnswerList.size() == 0){
                continue;
            }
            mTempInfo.addAll(joiners.get(i).noAnswerList);
        }

        if(mTempInfo.size() == 0){
            return 0;
        }
        Collections.sort(mTempInfo, new Comparator<LiveGuessGameJoinerInfo.WordInfo>() {
            @Override
            public int compare(LiveGuessGameJoinerInfo.WordInfo joiner1, LiveGuessGameJoinerInfo.WordInfo joiner2) {
                if (joiner1.id < joiner2.id) return 1;
                else if (joiner1.id > joiner2.id) return -1;
                return 0;
            }
        });

        return  mTempInfo.get(0).id;

    }



    /**
     * Forwards to the overlay and does nothing when mLayerUtils is null.
     */
    private void showStartGameAnim(String text, boolean isShowTime,String upLeftText, boolean isUpRightShow, String upRightText){
        if(mLayerUtils != null) {
            mLayerUtils.showTimeAnim(text,isShowTime,upLeftText,isUpRightShow,upRightText);
        }
    }

    /**
     * 查询游戏玩家列表，判断当前用户是否为参赛者，是则刷新游戏界面
     */
    private void initIsGameJoinerVariable(){
        INetResponse getTempGamePlayersListener = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject json = (JsonObject) response;
                if (LiveMethods.noError(req, json)) {
                    if (json == null)
                        return;
                    // Parses with the current list as prior data but keeps the result local; the
                    // visible list is not changed, and isGameJoiner can only become true here.
                    ArrayList<LiveGuessGameJoinerInfo> temp = LiveGuessGameJoinerInfo.parseJoinerInfo(mGameJoinerList, json, true
                    ,true);
                    if (temp!= null && temp.size() > 0){
                        for(LiveGuessGameJoinerInfo info : temp){
                            if(info.userId == Variables.user_id){
                                isGameJoiner = true;
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The round views are rebuilt now that the user is known
                                        // to be a joiner, which matters when the first state was
                                        // handled before this response.
                                        updateGameViewsByGameState();
                                    }
                                });
                                Log.i("yj","isGameJoiner is valued by:" + isGameJoiner + "in initIsGameJoiner method");
                                break;
                            }
                        }
                    }
                }
            }
        };
        LiveRoomService.getAnswersAndPlayers(mGameId,mLiveId,maxNoAnswerId,true,true,getTempGamePlayersListener, false);

    }

    /**
     * Returns the Chinese numeral for rounds 1 to 4; any other value, including 0 and 6, returns
     * the numeral for five.
     */
    private String transShowRoundTip(int round){
        if(round == 1){
            return "一";
        }else if(round == 2){
            return "二";
        }else if(round == 3){
            return "三";
        }else if(round == 4){
            return "四";
        }else {
            return "五";
        }
    }
}
