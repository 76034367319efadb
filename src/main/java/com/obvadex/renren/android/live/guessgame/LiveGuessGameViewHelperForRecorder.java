/*
 * Runs the host side of a live-room word-guessing game. The flow is: pick a ticket price, launch a
 * game to get its words, poll the joined players, then step the server's game state word by word
 * on countdown timers, show a final ranking and reset. initView must run before any other call
 * that touches views, and setData must run before the room id is used. The game thread is created
 * lazily on the first launch. gameState, mCurrentWordIndex, mWordsList, mPlayerList and timeUtil
 * are shared by the click handlers, network callbacks, timer callbacks and the game thread's
 * Handler messages. Network callbacks hand their view work to the application handler or
 * runOnUiThread.
 */
package com.obvadex.renren.android.live.guessgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.live.LiveHeart;
import com.obvadex.renren.android.live.service.LiveRoomService;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.live.util.LiveTimeCounterUtil;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Handles clicks on its own ask, start, close and guide views. The held Context is cast to
 * Activity in many places, so it must be an Activity.
 */
public class LiveGuessGameViewHelperForRecorder implements View.OnClickListener {

    private long mLiveRoomId;

    /**
     * Set from the launchGame response, and set to -1 when a new launch is requested or the game
     * layout is hidden.
     */
    public int gameId;
    /**
     * Highest word id reported by the server so far. It is sent back on each player poll and reset
     * to 0 after a game.
     */
    private long maxNoAnswerId;
    /**
     * Index into mWordsList of the word being played. It is reset to 0 on the start click and
     * advanced once per finished word.
     */
    private int mCurrentWordIndex = 0;
    /**
     * Value sent to the server on each state update. It starts at 1 and rises by one after each
     * successful update. -1 ends the game and -3 closes it; a successful -1 update therefore
     * leaves it at 0.
     */
    private int gameState = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private LiveGuessGameLayerViewUtils mGameLayerUtils;

    private LiveGuessGameThread mGameThread;
    private LiveGuessGameJoinerHelper mGameJoinerHelper;
    private LiveTimeCounterUtil timeUtil;
    private UpdateGameUi mUpdate;

    private FrameLayout mGuessWordLayout;
    private RelativeLayout mGameTitleLayout;
    private TextView mGameTotalScoreTip;
    private TextView mGameTicketSelectTip;
    private TextView mGameAskTip;
    private TextView mCurrentWordText;
    private TextView mGameOverToast;
    private TextView mRenrenGuo;
    private TextView mCloseGame;
    private TextView mGameDescription;
    private Chronometer mTimeCount;

    private RelativeLayout mAskGameLayout;
    private TextView mAskGame;
    private HListView mTicketList;

    private RelativeLayout mPlayingGameLayout;
    private HorizontalScrollView mPlayerListScrollView;
    private LinearLayout mPlayerListLayout;
    private TextView mStartGame;
    private TextView mGameDescriptionAnother;

    /**
     * Millisecond unit used for every timer length and tick here.
     */
    private final int oneSecond = 1000;
    /**
     * Five-second lead-in counted before each word is shown.
     */
    private final int mWordTimeOffset = 5 * oneSecond;

    /**
     * Ticket price sent with launchGame. It is parsed from the tapped list entry, so "15" becomes
     * 15.
     */
    private int mCurrentTicket = 0;
    private ArrayList<String> ticketList = new ArrayList<String>();
    private TicketListAdapter ticketAdapter;

    private ArrayList<LiveGuessGameWordInfo> mWordsList = new ArrayList<LiveGuessGameWordInfo>();;
    /**
     * Length of each word's countdown in milliseconds. It defaults to 90 s and is replaced by the
     * server's gameTime in seconds times 1000.
     */
    private int mGameDownTime = 90 * oneSecond;//答题对战的总时间
    /**
     * True from a successful launch until startNextGame runs. getPlayerList and startThread do
     * nothing while it is false.
     */
    public boolean isPlayingGame = false;

    private ArrayList<LiveGuessGameJoinerInfo> mPlayerList = new ArrayList<LiveGuessGameJoinerInfo>();
    /**
     * Mirrors the size of the last non-empty player list.
     */
    private int mPlayerCount = 2;

    private RenrenConceptDialog mCloseGameDialog;
    /**
     * Once true, the delayed two-minute start reminder stays silent. The start click and
     * stopThread set it, and a new ask or hideGameLayout clears it.
     */
    private boolean hasRemindStartGame = false;

    /**
     * Ensures only one delayed word end is scheduled per word. It is cleared after each successful
     * state update.
     */
    private boolean isAllPlayersAnswerRight = false;
    /**
     * Seconds left on the current word's countdown, as last reported by the type 2 timer callback.
     */
    private long mRemainTime = 0;

    /**
     * Receives messages from the game thread on the looper of the thread that built this helper.
     * msg.what carries an answer index.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int iAnsweIndex = msg.what;
            // With 5 seconds or fewer left, the word's own countdown ends it, so no extra 5-second
            // delayed end is scheduled.
            if (mRemainTime <= 5) {
                return;
            }
            if (iAnsweIndex == mCurrentWordIndex + 1) {
                //所有用户都回答完毕，停止计时，滚动计时改为5秒
                if (isAllPlayersAnswerRight == false) {
                    // Set before posting, so repeated messages for the same word post nothing
                    // more. For word index 0, the first message with what == 1 schedules the end
                    // and later ones are ignored.
                    isAllPlayersAnswerRight = true;
                    RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (timeUtil != null) {
                                timeUtil.stop();
                                // Resets the remaining time to the full word length in seconds, so
                                // the next word's messages are not blocked by the old low value.
                                mRemainTime = mGameDownTime / 1000;
                            }
                            oneWordOver();
                        }
                    }, 5000);
                }
            } else {
                // Any other index is not handled here and goes to the default Handler behaviour.
                super.handleMessage(msg);
            }
        }
    };
    /**
     * Adapter position of the highlighted ticket, or -1 for none. getView compares against it to
     * choose the pressed style.
     */
    private int selectedTicketPosition = -1;


    /**
     * Public entry with the same rule as the Handler: an index one past mCurrentWordIndex, with
     * more than 5 seconds left, ends the word 5 seconds later. Unlike the Handler, any other index
     * is ignored.
     */
    public void updateGameState(int iAnswerIndex) {
        if (mRemainTime <= 5) {
            return;
        }
        if (iAnswerIndex == mCurrentWordIndex + 1) {
            //所有用户都回答完毕，停止计时，滚动计时改为5秒
            if (isAllPlayersAnswerRight == false) {
                isAllPlayersAnswerRight = true;
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (timeUtil != null) {
                            timeUtil.stop();
                            mRemainTime = mGameDownTime / 1000;
                        }
                        oneWordOver();
                    }
                }, 5000);
            }
        }
    }

    public void setLiveHeart(LiveHeart mLiveHeart) {
        this.mLiveHeart = mLiveHeart;
    }

    public void setListener(UpdateGameUi mUi) {
        mUpdate = mUi;
    }

    /**
     * Gets the new gameId on each launch when it has been set.
     */
    private LiveHeart mLiveHeart = null;

    /**
     * Builds the game thread with this helper's Handler and the current room id. setData should
     * therefore run first, or the thread keeps the default id 0.
     */
    public void initGameThread() {
        mGameThread = new LiveGuessGameThread(mHandler, mLiveRoomId);
    }

    /**
     * Room id used by every LiveRoomService request here.
     */
    public void setData(long liveRoomId) {
        this.mLiveRoomId = liveRoomId;
    }

    /**
     * Obtains the inflater from the Context for the ticket adapter rows.
     */
    public LiveGuessGameViewHelperForRecorder(Context context, LiveGuessGameJoinerHelper joinerHelper) {
        mContext = context;
        mGameJoinerHelper = joinerHelper;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Binds all views and wires the ticket list and click listeners. It also starts the ticket
     * price fetch if no prices are cached, and returns the root game layout for the caller to
     * attach.
     */
    public FrameLayout initView(View layout) {
        mGuessWordLayout = (FrameLayout) layout.findViewById(R.id.live_guess_game_layout);
        mGameTitleLayout = (RelativeLayout) layout.findViewById(R.id.game_title_layout);
        mGameTotalScoreTip = (TextView) layout.findViewById(R.id.game_total_score_tip);
        mGameTicketSelectTip = (TextView) layout.findViewById(R.id.game_ticket_select_tip);
        mGameAskTip = (TextView) layout.findViewById(R.id.game_ask_tip);
        mCurrentWordText = (TextView) layout.findViewById(R.id.current_word);
        mGameOverToast = (TextView) layout.findViewById(R.id.game_over);
        mRenrenGuo = (TextView) layout.findViewById(R.id.renrenguo_count);
        mCloseGame = (TextView) layout.findViewById(R.id.close_game);
        mGameDescription = (TextView) layout.findViewById(R.id.game_info);
        mTimeCount = (Chronometer) layout.findViewById(R.id.time_count);
        mAskGameLayout = (RelativeLayout) layout.findViewById(R.id.live_guess_word_game_befor_game_layout);
        mTicketList = (HListView) layout.findViewById(R.id.ticket_select_list);
        // The ticket list takes the portrait screen width less 100 density-scaled units.
        // setViewWidth requires its layout params to be RelativeLayout.LayoutParams.
        setViewWidth(mTicketList, Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(100));
        ticketAdapter = new TicketListAdapter();
        mTicketList.setAdapter(ticketAdapter);
        mTicketList.setCacheColorHint(0);
        mTicketList.setVerticalFadingEdgeEnabled(false);
        mTicketList.setItemsCanFocus(true);
        mTicketList.setFooterDividersEnabled(false);
        mTicketList.setDivider(null);
        mTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //刷新UI，此时的position，就是选中的item
                selectedTicketPosition = position;
                // Integer.valueOf throws NumberFormatException if a price entry is not a plain
                // integer.
                mCurrentTicket = Integer.valueOf(ticketList.get(position));
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Choosing any ticket switches the ask button to its active look and
                        // enables it. Refreshing the adapter moves the pressed style to the new
                        // row.
                        mAskGame.setBackgroundResource(R.drawable.live_room_game_join_button_bg);
                        mAskGame.setTextColor(((Activity) mContext).getResources().getColor(R.color.font_black_28));
                        mAskGame.setEnabled(true);
                        ticketAdapter.notifyDataSetChanged();
                    }
                });
            }
        });


        mAskGame = (TextView) layout.findViewById(R.id.ask_game);
        mPlayingGameLayout = (RelativeLayout) layout.findViewById(R.id.live_guess_player_layout);
        mPlayerListScrollView = (HorizontalScrollView) layout.findViewById(R.id.player_list_scroll_view);
        mPlayerListLayout = (LinearLayout) layout.findViewById(R.id.player_list);
        setViewWidth(mPlayerListScrollView, Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(76));
        mStartGame = (TextView) layout.findViewById(R.id.start_game);

        mGameDescriptionAnother = (TextView) layout.findViewById(R.id.game_info_another);

        // The ask button stays disabled until a ticket is tapped.
        mAskGame.setEnabled(false);
        mCloseGame.setOnClickListener(this);
        mGameDescription.setOnClickListener(this);
        mGameDescriptionAnother.setOnClickListener(this);
        mAskGame.setOnClickListener(this);
        mStartGame.setOnClickListener(this);
        // Created here, so showGameGuide and isShowingGameGuide depend on initView having run.
        mGameLayerUtils = new LiveGuessGameLayerViewUtils((Activity) mContext);

        // Fetches prices only when the cached list is empty.
        showTicketList();

        return mGuessWordLayout;
    }


    /**
     * Requests a new game for the selected ticket. On success it takes gameId and gameTime,
     * replaces mWordsList with the parsed words and moves to the player-waiting screen through
     * askGame. On an error response it shows a toast. A null body or a missing guessWords array is
     * ignored silently.
     */
    public void initWordsList() {
        LiveRoomService.launchGame(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, object, false)) {
                    if (object == null) {
                        return;
                    }
                    JsonArray words = object.getJsonArray("guessWords");
                    if (words == null) {
                        return;
                    }
                    // The game thread and LiveHeart both receive this id, so answers and messages
                    // are tied to this game.
                    gameId = (int) object.getNum("gameId");
                    // The thread is created on the first launch and reused on later launches.
                    if (mGameThread == null) {
                        initGameThread();
                    }
                    mGameThread.setGameId(gameId);
                    if (mLiveHeart != null) {
                        mLiveHeart.setGameId(gameId);
                    }
                    // gameTime is in seconds. For example, 60 gives a 60000 ms countdown per word.
                    mGameDownTime = (int) object.getNum("gameTime") * oneSecond;
                    if (mWordsList != null) {
                        mWordsList.clear();
                    }
                    JsonObject[] jsWords = new JsonObject[words.size()];
                    words.copyInto(jsWords);

                    // Entries for which parseData returns null are skipped, so mWordsList can be
                    // shorter than the array.
                    for (JsonObject tmp : jsWords) {
                        LiveGuessGameWordInfo info = LiveGuessGameWordInfo.parseData(tmp, gameId);
                        if (info != null) {
                            mWordsList.add(info);
                        }
                    }
                    // Also runs when every word was dropped, leaving an empty list that
                    // updateGameState will refuse to step through.
                    askGame();
                } else {
                    Methods.showToast("sorry,获取单词失败，请重新发起游戏", true);
                }
            }
        }, mLiveRoomId, mCurrentTicket);
    }


    /**
     * Polls players and answers for the running game. The flags tell parseJoinerInfo whether to
     * clear per-word rewards and no-answer marks, and isDefalultShow also assigns top-two ranks.
     * All view changes are posted to the application handler.
     */
    public void getPlayerList(final boolean isClearReward, final boolean isClearNoAnswer, final boolean isDefalultShow) {
        if (!isPlayingGame) {
            return;
        }
        // maxNoAnswerId is sent so the server can report answers relative to the last word it
        // knows of.
        LiveRoomService.getAnswersAndPlayers(gameId, mLiveRoomId, maxNoAnswerId, true, true, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                final JsonObject object = (JsonObject) jsonValue;
                if (LiveMethods.noError(iNetRequest, object, false)) {
                    if (object == null) {
                        showEmptyPlayerList();
                        return;
                    }
                    //最新未回答过题目id
                    if (object.getNum("maxWordId") > maxNoAnswerId) {
                        // Only moves upward, so an older response cannot lower it.
                        maxNoAnswerId = object.getNum("maxWordId");
                    }
                    //人人果奖励总数
                    final int totalScore = (int) object.getNum("totalMoney");

                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The parse uses the current list as input before it is cleared.
                            // Clearing first would lose the previous state it merges from.
                            ArrayList<LiveGuessGameJoinerInfo> parseList = LiveGuessGameJoinerInfo.parseJoinerInfo(mPlayerList, object, isClearReward, isClearNoAnswer);
                            mPlayerList.clear();
                            if (parseList != null) {
                                mPlayerList.addAll(parseList);
                            }

                            if (mPlayerList == null || mPlayerList.size() == 0) {
                                showEmptyPlayerList();
                                return;
                            }
                            mPlayerListLayout.removeAllViews();

                            if (mPlayerList != null) {
                                // Only non-empty lists reach this point, so mPlayerCount is at
                                // least 1 after a poll.
                                mPlayerCount = mPlayerList.size();
                            }

                           mRenrenGuo.setText(String.valueOf(totalScore));
                           mRenrenGuo.setVisibility(View.VISIBLE);
                            mGameTotalScoreTip.setVisibility(View.VISIBLE);

                            // Runs before drawing, so the joiner views show the rank values set
                            // here.
                            if (isDefalultShow) {
                                setGameRankingTopTwo();
                            }
                            mPlayerListLayout.removeAllViews();
                            showToastForStartGame();
                            // Each joiner view gets one sixth of the portrait width after an
                            // 82-unit density-scaled margin, so six fit across.
                            mGameJoinerHelper.updateGameJoiners(mContext, mPlayerListLayout, mPlayerList,
                                    (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6);
                        }
                    });
                }
            }
        }, false);
    }

    /**
     * Schedules a one-time hint, two minutes later, that two players can start. It is scheduled
     * only once two or more players are present. Each poll may schedule another, but the flag
     * check at run time lets at most one toast show until the flag is cleared.
     */
    private void showToastForStartGame() {
        if (hasRemindStartGame) {
            return;
        }
        if (mPlayerList == null || mPlayerList.size() < 2) {
            return;
        }
        mStartGame.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked when the delay ends, since players may have left or the game may have
                // started meanwhile.
                if (mPlayerList != null && mPlayerList.size() >= 2 && hasRemindStartGame == false) {
                    hasRemindStartGame = true;
                    Methods.showToast("2个参赛者就可以开始游戏了呦~", true);
                }
            }
        }, 2 * 60 * 1000);
    }

    /**
     * Shows a zero total and the empty joiner placeholders. It is posted because callers include
     * network callbacks.
     */
    private void showEmptyPlayerList() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mRenrenGuo.setText("0");
                mRenrenGuo.setVisibility(View.VISIBLE);
                mGameTotalScoreTip.setVisibility(View.VISIBLE);
                mPlayerListLayout.removeAllViews();
                mGameJoinerHelper.initEmptyGameJoinerData(mContext, mPlayerListLayout);
            }
        });
    }

    /**
     * Loads ticket prices from a comma-separated cost string. An error, a null body or an empty
     * string falls back to 8, 15 and 30. The cached list is replaced on the UI thread and the
     * adapter refreshed.
     */
    public void initTicketList() {
        LiveRoomService.getCosts(false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                final ArrayList<String> newTicketList = new ArrayList<String>();
                if (LiveMethods.noError(iNetRequest, object, false) && object != null
                        && !TextUtils.isEmpty(object.getString("cost"))) {
                    String levels = object.getString("cost");
                    // For example, "0,8,15" yields three entries, and the 0 entry renders as free.
                    String[] str = levels.split(",");
                    if (str != null) {
                        for (String level : str) {
                            newTicketList.add(level);
                        }
                    }
                } else {
                    // Default prices used when the server gives none.
                    newTicketList.add("8");
                    newTicketList.add("15");
                    newTicketList.add("30");
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaced in place so the adapter keeps the same list instance.
                        ticketList.clear();
                        ticketList.addAll(newTicketList);
                        if (ticketAdapter != null) {
                            ticketAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts a change that ends with mCurrentTicket at 8 whatever the first entry is.
     * ticketList.get(0) needs at least one entry, or it throws.
     */
    private void setTicketList() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mCurrentTicket = Integer.valueOf(ticketList.get(0));
                //所有的单词统一为8人币
                if (mCurrentTicket != 8) {
                    // The original comment states that all words are priced at 8.
                    mCurrentTicket = 8;
                }
            }
        });
    }

    /**
     * Number of failure retries since the last successful state update, capped at 2 by
     * tryUpdateGameState.
     */
    private int tryTime = 0;
    private int timeSeconds = 90;

    /**
     * Sends the current gameState. On success the state goes up by one and the next word or the
     * final ranking starts; on failure tryUpdateGameState takes over. At least two players are
     * needed unless the game is being closed (-3). -3 and -1 also skip the word index check, so a
     * close or end request always reaches the server.
     */
    private void updateGameState(final boolean isLast) {
        // This is the same condition as canStartGame. With fewer than two players, any state
        // except -3 only shows a toast.
        if ((mPlayerList != null && mPlayerList.size() >= 2) || gameState == -3) {
            // After the last word, only the end (-1) and close (-3) states may still be sent.
            if (mCurrentWordIndex >= mWordsList.size() && gameState != -3 && gameState != -1) {
                return;
            }
            LiveRoomService.updateGameState(false, new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    JsonObject object = (JsonObject) jsonValue;
                    if (LiveMethods.noError(iNetRequest, object, false)) {
                        if (object == null) {
                            return;
                        }
                        // A result of 1 means the server accepted the new state. For a close,
                        // success hides the whole game layout instead of advancing.
                        long result = object.getNum("result");
                        if (result == 1) {//服务器状态更新成功
                            if (gameState == -3) {
                                hideGameLayout();
                                return;
                            }

                            // Advanced only after the server confirms. startGame then either plays
                            // the next word or, when isLast is true, shows the ranking.
                            gameState++;
                            startGame(isLast);
                            tryTime = 0;
                            isAllPlayersAnswerRight = false;

                        } else {//服务器状态更新失败
                            // A rejected update or an error response both go to the retry path.
                            tryUpdateGameState();
                        }
                    } else {
                        tryUpdateGameState();
                    }
                }
            }, mLiveRoomId, gameState, gameId);
        } else {
            Methods.showToast("最少需要2名参赛者才能开始游戏呦~", true);
        }
    }

    /**
     * Turns a failed update into an end-of-game request, up to two times per run of failures.
     * Failed closes (-3) are not retried.
     */
    private void tryUpdateGameState() {
        if (gameState == -3) {
            return;
        }
        if (tryTime < 2) {
            // Each retry sends -1 with isLast true, so a success shows the ranking and resets
            // rather than resuming the word.
            gameState = -1;
            Methods.showToast("非常抱歉，服务器异常，游戏临时中断", true);
            updateGameState(true);
            tryTime++;
        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches the four clickable views bound in initView.
        switch (v.getId()) {
            case R.id.ask_game:
                if (Methods.isQuickClick()) {
                    return;
                }
                // Words are present from a successful launch until clearDataAfterGameOver. A
                // second ask during a game is therefore ignored.
                if (mWordsList != null && mWordsList.size() > 0) {
                    return;
                }
                OpLog.For("Br").lp("Aa").submit();
                // Clears leftovers from any previous game before requesting a new one.
                gameState = 1;
                gameId = -1;
                hasRemindStartGame = false;
                initWordsList();
                break;
            case R.id.close_game:
                closeGame();
                break;
            case R.id.game_info:
            case R.id.game_info_another:
                showGameGuide();
                break;
            case R.id.start_game:
                if (Methods.isQuickClick()) {
                    return;
                }
                if (canStartGame() == false) {
                    return;
                }
                // Suppresses the two-minute reminder. isStartClick makes the first lead-in show
                // the three-second notice.
                hasRemindStartGame = true;
                isStartClick = true;
                // Every game starts at the first word. The close button is hidden because closing
                // is offered only before play begins.
                mCurrentWordIndex = 0;
                if (mCloseGame.getVisibility() == View.VISIBLE) {
                    mCloseGame.setVisibility(View.GONE);
                }
                updateGameState(false);
                break;
        }
    }

    /**
     * Returns true with two or more players, or when a close is pending; otherwise it shows a
     * toast and returns false.
     */
    private boolean canStartGame() {
        if ((mPlayerList != null && mPlayerList.size() >= 2) || gameState == -3) {
            return true;
        }
        Methods.showToast("最少需要2名参赛者才能开始游戏呦~", true);
        return false;
    }

    /**
     * Builds the confirmation dialog once and reuses it on later clicks.
     */
    private void closeGame() {
        if (mCloseGameDialog == null) {
            mCloseGameDialog = new RenrenConceptDialog.Builder(mContext).create();
            mCloseGameDialog.setTitle("是否确定关闭游戏");
            mCloseGameDialog.setPositiveButton("确定关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing sends -3, which passes the player-count and word-index checks in
                    // updateGameState.
                    gameState = -3;
                    updateGameState(false);
                }
            });
            mCloseGameDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCloseGameDialog.dismiss();
                }
            });
        }
        mCloseGameDialog.show();
    }

    /**
     * Resets game fields and stops the thread right away. The views are reset on the layout's own
     * queue. It ends with startNextGame(0, false), so the rest of the reset runs without a
     * ranking.
     */
    private void hideGameLayout() {
        gameState = 1;
        gameId = -1;
        hasRemindStartGame = false;
        selectedTicketPosition = -1;
        if (mGameThread != null) {
            mGameThread.stop();
        }
        mGuessWordLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ticketAdapter != null) {
                    ticketAdapter.notifyDataSetChanged();
                }
                mAskGame.setBackgroundResource(R.drawable.live_room_game_ask_bg_default);
                mAskGame.setTextColor(((Activity) mContext).getResources().getColor(R.color.gray_160));
                mAskGame.setEnabled(false);
                mAskGameLayout.setVisibility(View.VISIBLE);
                mGameDescription.setVisibility(View.VISIBLE);
                mGameTicketSelectTip.setVisibility(View.VISIBLE);
                mGameAskTip.setVisibility(View.GONE);
                mGameTotalScoreTip.setVisibility(View.GONE);
                mRenrenGuo.setVisibility(View.GONE);
                mCloseGame.setVisibility(View.GONE);
                mTimeCount.setVisibility(View.GONE);
                mGameOverToast.setVisibility(View.GONE);
                mCurrentWordText.setVisibility(View.GONE);
                mPlayingGameLayout.setVisibility(View.GONE);
                mGuessWordLayout.setVisibility(View.GONE);
                if (mUpdate != null) {
                    mUpdate.hideGameIcon();
                }
                // A zero delay and no ranking: only the shared cleanup in startNextGame is wanted
                // here.
                startNextGame(0, false);
            }
        });
    }

    /**
     * The guide is given the per-word time in seconds, for example 90 for the default.
     */
    public void showGameGuide() {
        if (mGameLayerUtils != null) {
            mGameLayerUtils.showGameGuide(mGameDownTime / 1000);
        }
    }

    /**
     * Does nothing before initView has bound the list, and fetches prices only when none are
     * cached.
     */
    private void showTicketList() {
        if (mTicketList == null) {
            return;
        }
        if (ticketList == null) {
            ticketList = new ArrayList<String>();
        }
        if (ticketList.size() == 0) {
            initTicketList();
        }
    }

    /*
    *
    * 开始本轮对战游戏
    */
    private void askGame() {
        // Set before startThread, which only acts while this flag is true.
        isPlayingGame = true;
        startThread();
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerList != null) {
                    // Joiners from a previous game are dropped so the new game starts with the
                    // empty placeholders.
                    mPlayerList.clear();
                }
                mPlayingGameLayout.setVisibility(View.VISIBLE);
                mStartGame.setVisibility(View.VISIBLE);
                mGameAskTip.setVisibility(View.VISIBLE);
                mCloseGame.setVisibility(View.VISIBLE);
                mGameTicketSelectTip.setVisibility(View.GONE);
                mGameDescription.setVisibility(View.GONE);
                mTimeCount.setVisibility(View.GONE);
                mCurrentWordText.setVisibility(View.GONE);
                mGameOverToast.setVisibility(View.GONE);
                mAskGameLayout.setVisibility(View.GONE);
                mGameDescriptionAnother.setVisibility(View.GONE);

                mRenrenGuo.setText("0");
                mRenrenGuo.setVisibility(View.VISIBLE);
                mGameTotalScoreTip.setVisibility(View.VISIBLE);
                mPlayerListLayout.removeAllViews();
                mGameJoinerHelper.initEmptyGameJoinerData(mContext, mPlayerListLayout);
            }
        });
    }

    /*
    * 一道题结束后的处理
    */
    private void oneWordOver() {
        // Guards against a second end for the same word, for example when the timer and the
        // delayed end both fire.
        if (mCurrentWordIndex >= mWordsList.size()) {
            return;
        }
        // With 3 words, the end of index 2 is the last and leads to the -1 end state.
        if (mCurrentWordIndex == mWordsList.size() - 1) {//全部结束
            operateGameViews(true, true);
        } else {
            operateGameViews(true, false);
        }
        // Advanced after the state request is sent. The next lead-in then reads the following
        // word.
        mCurrentWordIndex++;
    }

    /**
     * Shows the between-words view when isVisiable is true, or the word-playing view when it is
     * false. In the visible case it also sends the next state: -1 after the last word, otherwise
     * the current counter.
     */
    private void operateGameViews(boolean isVisiable, boolean isLast) {
        mGameOverToast.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        mTimeCount.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        mGameTotalScoreTip.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        mRenrenGuo.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        mCurrentWordText.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        mGameTicketSelectTip.setVisibility(View.GONE);
        mGameAskTip.setVisibility(View.GONE);
        mGameDescription.setVisibility(View.GONE);
        mGameDescriptionAnother.setVisibility(View.VISIBLE);

        // The playing view only swaps visibility and sends nothing to the server.
        if (!isVisiable) {
            return;
        }
        if (isLast) {//最后一题了，游戏就该结束了
            // -1 passes the word-index check in updateGameState, and isLast makes its success show
            // the ranking.
            gameState = -1;
            mGameOverToast.setText("该局游戏结束");
            updateGameState(true);
        } else {
            mGameOverToast.setText("第" + transShowRoundTip(mCurrentWordIndex) + "题结束");
            updateGameState(false);
        }
    }


    /**
     * Builds the timer callback. Type 1 is the 5-second lead-in and type 2 is a word's countdown.
     * A tick of -1 changes no text, and reaching 0 moves to the next phase.
     */
    private LiveTimeCounterUtil.UpdateUi getUpdateUi(final int tickType) {
        return new LiveTimeCounterUtil.UpdateUi() {
            @Override
            public void updateDateTimeText(long mTime) {
                // Only the word countdown feeds mRemainTime, which the Handler checks against 5.
                if (tickType == 2) {
                    if (mTime != -1) {
                        mRemainTime = mTime;
                    }
                }
                if (mTime != -1) {
                    //2：游戏计时；  1：题目开始计时
                    if(tickType == 1) {
                        // The lead-in always shows "0秒" rather than its own countdown.
                        mTimeCount.setText("0秒");
                    }else {
                        mTimeCount.setText(mTime + "秒");
                    }
                }
                if (mTime != 0) {
                    return;
                }

                // 倒计时为0的时候做的事情
                if (tickType == 1) {//开始下一题
                    // Lead-in done: show the word and start its countdown.
                    startNextWord();
                } else if (tickType == 2) {//结束本题游戏
                    oneWordOver();
                }
            }
        };
    }


    /**
     * Refreshes players with per-word data cleared, then shows the word at mCurrentWordIndex and
     * starts its countdown of mGameDownTime. Any previous timer is stopped first, so two
     * countdowns never drive the same views.
     */
    private void startNextWord() {
        // Both clear flags are true, so the previous word's rewards and no-answer marks are reset
        // for the new word.
        getPlayerList(true, true, false);
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentWordIndex >= mWordsList.size()) {
                    return;
                }
                // Hides the between-words views before the timer, total and word text are shown
                // again.
                operateGameViews(false, false);
                mGameOverToast.setVisibility(View.GONE);
                mTimeCount.setVisibility(View.VISIBLE);
                mRenrenGuo.setVisibility(View.VISIBLE);
                mCurrentWordText.setVisibility(View.VISIBLE);
                SpannableString spStr = new SpannableString("题目" + transShowRoundTip(mCurrentWordIndex) + mWordsList.get(mCurrentWordIndex).content);
                // The first 3 characters are "题目" plus the one-character round label from
                // transShowRoundTip. For index 1 the white span covers "题目二", and the word text
                // keeps its default colour.
                spStr.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCurrentWordText.setText(spStr);

                if (timeUtil != null) {
                    timeUtil.stop();
                    timeUtil = null;
                }
                // Ticks every second for the full word length. At 0 the type 2 callback calls
                // oneWordOver.
                timeUtil = new LiveTimeCounterUtil(mGameDownTime, oneSecond, getUpdateUi(2));
            }
        });
    }


    /**
     * After the given delay, optionally shows the ranking of mPlayerList, then clears the game
     * data and returns to the ticket-selection screen. The ask button is disabled there until a
     * ticket is tapped again.
     */
    private void startNextGame(final int time, final boolean needShowRanking) {
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mGameLayerUtils != null && needShowRanking) {
                    mGameLayerUtils.showGameRanking(gameJoinersRanking(mPlayerList));
                }
                // Cleared first, so any later player poll stops before hitting the server.
                isPlayingGame = false;
                clearDataAfterGameOver();
                mAskGame.setBackgroundResource(R.drawable.live_room_game_ask_bg_default);
                mAskGame.setTextColor(((Activity) mContext).getResources().getColor(R.color.gray_160));
                // selectedTicketPosition is reset in clearDataAfterGameOver, so the list shows no
                // highlight to match the disabled button.
                mAskGame.setEnabled(false);
                mAskGameLayout.setVisibility(View.VISIBLE);
                mGameDescription.setVisibility(View.VISIBLE);
                mGameTicketSelectTip.setVisibility(View.VISIBLE);
                mGameTotalScoreTip.setVisibility(View.GONE);
                mRenrenGuo.setVisibility(View.GONE);
                mGameAskTip.setVisibility(View.GONE);
                mCloseGame.setVisibility(View.GONE);
                mTimeCount.setVisibility(View.GONE);
                mGameOverToast.setVisibility(View.GONE);
                mCurrentWordText.setVisibility(View.GONE);
                mPlayingGameLayout.setVisibility(View.GONE);
            }
        }, time);

    }

    /**
     * Chooses between ending the game and playing the next word. The choice is posted so that the
     * views are changed from the application handler.
     */
    private void startGame(final boolean needShowRanking) {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (needShowRanking) {
                    // A final poll ranks the top two. The ranking and reset follow 5 seconds later
                    // through startNextGame.
                    getPlayerList(true, true, true);
                    startNextGame(5000, true);
                } else {
                    startGame();
                }
            }
        });
    }

    /**
     * True only between the start click and the first lead-in.
     */
    private boolean isStartClick = false;
    /**
     * Shows the lead-in for the word at mCurrentWordIndex and starts the 5-second type 1 timer,
     * whose end calls startNextWord. mWordsList must hold an entry at that index, or get throws.
     */
    private void startGame() {
        mStartGame.setVisibility(View.GONE);
        mGameOverToast.setVisibility(View.VISIBLE);
        mGameDescriptionAnother.setVisibility(View.VISIBLE);
        mRenrenGuo.setVisibility(View.VISIBLE);
        mGameTotalScoreTip.setVisibility(View.VISIBLE);
        mGameAskTip.setVisibility(View.GONE);
        mGameTicketSelectTip.setVisibility(View.GONE);
        // Only the first word's lead-in announces the start. Later lead-ins keep the "word N
        // ended" text set by operateGameViews.
        if (isStartClick) {
            mGameOverToast.setText("3秒后开始游戏");
        }
        isStartClick = false;
        if (mGameLayerUtils != null) {
            // The word content is passed to the layer animation before its own countdown begins.
            mGameLayerUtils.showTimeAnim(mWordsList.get(mCurrentWordIndex).content, true, "题目", false, null);
        }
        if (timeUtil != null) {
            timeUtil.stop();
            timeUtil = null;
        }
        // The lead-in uses 5000 ms at 1000 ms per tick.
        timeUtil = new LiveTimeCounterUtil(mWordTimeOffset, oneSecond, getUpdateUi(1));
    }


    /**
     * Resets per-game data so a new ask is accepted. It also stops the thread, which additionally
     * silences the start reminder.
     */
    private void clearDataAfterGameOver() {
        if (mWordsList != null) {
            // An empty list is what lets the ask button's guard pass again.
            mWordsList.clear();
        }
        // Each new game's player polls start from word id 0.
        maxNoAnswerId = 0;
        selectedTicketPosition = -1;
        if (ticketAdapter != null) {
            ticketAdapter.notifyDataSetChanged();
        }
        if (mPlayerListLayout != null) {
            mPlayerListLayout.removeAllViews();
        }
        stopThread();
    }

    /**
     * Lets the host screen hide its game entry icon when a game is closed.
     */
    public interface UpdateGameUi {
        public void hideGameIcon();
    }

    /**
     * Also marks the reminder as done, so a stopped game shows no start hint.
     */
    public void stopThread() {
        if (mGameThread != null) {
            mGameThread.stop();
        }
        //停止后不再弹出开始游戏的提示
        hasRemindStartGame = true;
    }

    /**
     * Does nothing until initGameThread has run and a game is launched. stop is called before
     * start on every call.
     */
    public void startThread () {
        if (mGameThread != null && isPlayingGame) {
            mGameThread.stop();
            mGameThread.start();
        }
    }

    /**
     * Renders the ticket prices in ticketList. It reads the outer list directly, so callers
     * refresh it with notifyDataSetChanged after changing that list.
     */
    public class TicketListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ticketList == null ? 0 : ticketList.size();
        }

        @Override
        public Object getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list.
            return ticketList == null ? null : ticketList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every style below is reset on each call, so no old
            // state carries over.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.live_game_ticket_list_item_layout, null);
            }
            RelativeLayout box = (RelativeLayout) convertView.findViewById(R.id.live_game_ticket_list_item);
            TextView ticketText = (TextView) convertView.findViewById(R.id.ticket);
            // Integer.valueOf throws NumberFormatException for a non-integer price.
            int tickPrice = Integer.valueOf(ticketList.get(position));
            // The highlight follows selectedTicketPosition. After a reset to -1, every row takes
            // the default style.
            if (selectedTicketPosition != position) {
                box.setBackgroundResource(R.drawable.live_game_ticket_default_bg);
                ticketText.setTextColor(((Activity) mContext).getResources().getColor(R.color.voip_twenty_percent_alpha_white));
                // A price of 0 shows as free, at a smaller size and with no icon; other prices
                // show their number with an icon on the right.
                if (tickPrice == 0) {
                    ticketText.setText("免费");
                    ticketText.setTextSize(12);
                    ticketText.setCompoundDrawables(null, null, null, null);
                } else {
                    ticketText.setText(ticketList.get(position));
                    ticketText.setTextSize(13);
                    Drawable drawable = ((Activity) mContext).getResources().getDrawable(R.drawable.live_game_select_ticket_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ticketText.setCompoundDrawables(null, null, drawable, null);
                    ticketText.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
                }
            } else {
                box.setBackgroundResource(R.drawable.live_game_ticket_pressed_bg);
                ticketText.setTextColor(((Activity) mContext).getResources().getColor(R.color.live_game_ticket_pressed_text_color));

                if (tickPrice == 0) {
                    ticketText.setText("免费");
                    ticketText.setTextSize(12);
                    ticketText.setCompoundDrawables(null, null, null, null);
                } else {
                    ticketText.setText(ticketList.get(position));
                    ticketText.setTextSize(13);
                    Drawable drawable = ((Activity) mContext).getResources().getDrawable(R.drawable.game_total_score_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    ticketText.setCompoundDrawables(null, null, drawable, null);
                    ticketText.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
                }
            }
            return convertView;
        }
    }

    /**
     * Replaces only the width. It ignores a null view, but the view's layout params must be
     * RelativeLayout.LayoutParams or the cast throws.
     */
    private void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        // The same params object is modified and set back so the new width is applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Call only after initView, since mGameLayerUtils is created there and is not null-checked
     * here.
     */
    public boolean isShowingGameGuide() {
        return mGameLayerUtils.isShowingGameGuide();
    }

    /**
     * Sorts mPlayerList by score and marks ranks. Every player tied at the top score gets 1,
     * players at the next lower score get 2, and the rest get 0. For scores 30, 30, 20, 10 the
     * ranks are 1, 1, 2, 0.
     */
    private void setGameRankingTopTwo() {
        ArrayList<LiveGuessGameJoinerInfo> rankingList = gameJoinersRanking(mPlayerList);
        if (rankingList == null || rankingList.size() == 0) {
            return;
        }
        int topScore = rankingList.get(0).score;
        int secondScore = 0;
        // Looks for the first score different from the top. If all scores are equal, secondScore
        // stays 0 and no player gets rank 2.
        for (int i = 1; i < rankingList.size(); i++) {
            if (rankingList.get(i).score != topScore) {
                secondScore = rankingList.get(i).score;
                break;
            }
        }
        // mPlayerList was sorted in place by gameJoinersRanking, so this loop walks players in
        // descending score order.
        for (int i = 0; i < mPlayerList.size(); i++) {
            if (mPlayerList.get(i).score == topScore) {
                mPlayerList.get(i).rank = 1;
            } else if (mPlayerList.get(i).score == secondScore) {
                mPlayerList.get(i).rank = 2;
            } else {
                mPlayerList.get(i).rank = 0;
            }
        }
    }


    /**
     * Sorts the given list itself in descending score order and returns that same list, or null
     * when it is null or empty. Collections.sort is stable, so tied players keep their previous
     * order.
     */
    private ArrayList<LiveGuessGameJoinerInfo> gameJoinersRanking(ArrayList<LiveGuessGameJoinerInfo> joiners) {
        if (joiners == null || joiners.size() == 0) {
            return null;
        }
        // Returns 1 when the first score is lower, so higher scores sort first.
        Collections.sort(joiners, new Comparator<LiveGuessGameJoinerInfo>() {
            @Override
            public int compare(LiveGuessGameJoinerInfo info1, LiveGuessGameJoinerInfo info2) {
                if (info1.score < info2.score) {
                    return 1;
                } else if (info1.score > info2.score) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return joiners;
    }

    /**
     * Maps a word index to a one-character Chinese ordinal: 0 to 3 give one to four.
     */
    private String transShowRoundTip(int wordIndex) {
        if (wordIndex == 0) {
            return "一";
        }
        if (wordIndex == 1) {
            return "二";
        }
        if (wordIndex == 2) {
            return "三";
        }
        if (wordIndex == 3) {
            return "四";
        }
        // Any index of 4 or more shows five.
        return "五";
    }
}
