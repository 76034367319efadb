/*
 * Fills a horizontal LinearLayout with LiveGuessGameItemView columns, one per participant, after
 * removing its old views, then adds blank columns until there are six. Each participant's info is
 * turned into the strings, flags and rank that setData takes, and clicking a column reports that
 * participant through OnHeaderClickListener. initEmptyGameJoinerData builds a row from six
 * default-constructed infos through the same path.
 */
package com.obvadex.renren.android.live.guessgame;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public class LiveGuessGameJoinerHelper {

    public interface OnHeaderClickListener {
        public void onImageClick(LiveRoomAudienceModel audience);
    }

    /**
     * May be null; clicks are then ignored.
     */
    private OnHeaderClickListener mListener;

    public LiveGuessGameJoinerHelper(OnHeaderClickListener listener) {
        mListener = listener;
    }

    public void updateGameJoiners(Context context, LinearLayout itemsLayout, ArrayList<LiveGuessGameJoinerInfo> gameJoinerInfos, int highestScore) {
        // On null or empty input it returns before removeAllViews, so the layout keeps its current
        // views.
        if (context == null || gameJoinerInfos == null || gameJoinerInfos.size() <= 0 || itemsLayout == null) {
            return;
        }
        itemsLayout.removeAllViews();
        // One params object is shared by every column: a sixth of the remaining screen width by a
        // fixed converted height of 63.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6, Methods.computePixelsWithDensity(63));
        // Side margins are added only when highestScore is above the column width;
        // initEmptyGameJoinerData passes exactly that width, so its columns get none.
        if (highestScore > (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6) {
            layoutParams.setMargins(Methods.computePixelsWithDensity(5), 0, Methods.computePixelsWithDensity(5), 0);
        }
        for (int i = 0; i < gameJoinerInfos.size(); i++) {
            final LiveGuessGameJoinerInfo joinerInfo = gameJoinerInfos.get(i);
            String singleHeadUrl = joinerInfo.headUrl;
            if (TextUtils.isEmpty(singleHeadUrl)) {
                singleHeadUrl = joinerInfo.mainUrl;
            }
            LiveGuessGameItemView guessGameItemView = new LiveGuessGameItemView(context);
            guessGameItemView.setLayoutParams(layoutParams);
            // A non-zero reward is shown as the answer-time text; zero hides that bubble.
            String answerRightTimeStr = joinerInfo.reward != 0 ? String.valueOf(joinerInfo.reward) : null;
            // A wrong word is shown only when reward is 0 and the list has entries, taking the
            // first one; e.g. reward 0 with two entries shows entry 0.
            String noAnswerStr = (joinerInfo.reward != 0 || joinerInfo.noAnswerList.size() == 0) ? null : joinerInfo.noAnswerList.get(0).wrongWordString;
            // Only ranks 1 and 2 turn the medal flag on.
            boolean isTopThree = (joinerInfo.rank == 1 || joinerInfo.rank == 2);
            String scoreString = (joinerInfo.score != 0) ? String.valueOf(joinerInfo.score) : null;
            guessGameItemView.setData(answerRightTimeStr, noAnswerStr, singleHeadUrl, isTopThree, joinerInfo.rank, scoreString, joinerInfo.isOffLine);
            // One model per column, filled at click time from the captured info; the head URL
            // falls back to mainUrl when headUrl is empty.
            final LiveRoomAudienceModel liveRoomAudienceModel = new LiveRoomAudienceModel();
            guessGameItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        liveRoomAudienceModel.headUrl = TextUtils.isEmpty(joinerInfo.headUrl) ? joinerInfo.mainUrl : joinerInfo.headUrl;
                        liveRoomAudienceModel.userId = joinerInfo.userId;
                        liveRoomAudienceModel.name = joinerInfo.userName;
                        // The listener fires only for a non-empty name and a userId above 0.
                        if (!TextUtils.isEmpty(liveRoomAudienceModel.name) && liveRoomAudienceModel.userId > 0) {
                            mListener.onImageClick(liveRoomAudienceModel);
                        }
                    }
                }
            });
            itemsLayout.addView(guessGameItemView);
        }
        // Fewer than six participants are padded with blank columns built from all-null data and
        // no click listener.
        if (gameJoinerInfos.size() != 6) {
            for (int i = gameJoinerInfos.size(); i < 6; i++) {
                LiveGuessGameItemView guessGameItemView = new LiveGuessGameItemView(context);
                guessGameItemView.setLayoutParams(layoutParams);
                guessGameItemView.setData(null, null, null, false, 0, null, false);
                itemsLayout.addView(guessGameItemView);
            }
        }
    }

    public void initEmptyGameJoinerData(Context context, LinearLayout itemsLayout) {
        ArrayList<LiveGuessGameJoinerInfo> tempInfos = new ArrayList<LiveGuessGameJoinerInfo>();
        for (int i = 0; i < 6; i++) {
            LiveGuessGameJoinerInfo tempInfo = new LiveGuessGameJoinerInfo();
            tempInfos.add(tempInfo);
        }
        updateGameJoiners(context, itemsLayout, tempInfos, (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(82)) / 6);
    }

}
