/*
 * Callback for a history page load: the messages found, or the requested count on failure.
 */
package com.obvadex.renren.android.network.talk.actions;

import com.obvadex.renren.android.network.talk.db.module.MessageHistory;

import java.util.List;

public interface IGetHistoryMessage {

    void onGetMessageHistory(List<MessageHistory> list);

    void onGetFailed(int expectCount);
}
