/*
 * Anchor for a history request: which session, its source, a message key, and whether the local
 * page may be trusted.
 */
package com.obvadex.renren.android.network.talk.actions;

import com.obvadex.renren.android.network.talk.db.MessageSource;

public interface IObtainHistory {

    MessageSource getSource();

    String getSessionId();

    String getMsgkey();

    boolean isValid();
}
