/*
 * Fetches the winner list for one live room and hands it to a LiveAnswerResultLayout to animate.
 * startResultAnim sends the request. The response callback refills the shared winnerList with one
 * WinnerItem per JSON entry. It then posts the layout's animation with that list and the server's
 * count, and logs the raw response.
 */
package com.obvadex.renren.android.livetv.question;

import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.livetv.LiveAnswerAction;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class AnswerAnim {
    private long roomId;
    /**
     * Reused on every response: it is cleared and refilled, and this same instance is what the
     * layout receives.
     */
    private List<WinnerItem> winnerList = new ArrayList<>();
    private LiveAnswerResultLayout resultAnimLayout;

    public AnswerAnim(long roomId, LiveAnswerResultLayout resultAnimLayout) {
        this.roomId = roomId;
        this.resultAnimLayout = resultAnimLayout;
    }

    public synchronized void startResultAnim() {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest inetRequest, final JsonValue jsonValue) {
                JsonObject jo = (JsonObject) jsonValue;
                if (LiveMethods.noError(inetRequest, jo)) {
                    winnerList.clear();
                    final int count = (int) jo.getNum("count");
                    // A zero or negative count returns before anything is posted, and it also
                    // skips the log call at the end of the callback.
                    if (count <= 0) return;
                    JsonArray winnerArray = jo.getJsonArray("winnerList");
                    for (int i = 0; i < winnerArray.size(); i++) {
                        JsonObject winner = (JsonObject) winnerArray.get(i);
                        WinnerItem item = new WinnerItem();
                        item.headUrl = winner.getString("headUrl");
                        item.name = winner.getString("name");
                        item.reward = winner.getString("reward");
                        winnerList.add(item);
                    }
                    // View.post queues the animation on the UI thread's message queue, so the
                    // layout is driven from the main thread whatever thread delivers the response.
                    resultAnimLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            resultAnimLayout.startResultAnim(winnerList, count);
                        }
                    });
                } else {
                    Methods.showToast("返回结果接口出错", false);
                }
                LiveAnswerAction.mcsLog("mcs_functionMcsFinal", jo.toString());
            }
        };
        ServiceProvider.getAnwserShowWinnerList(iNetResponse, roomId, 0, 100, false);
    }
}
