/*
 * Mutable record of a chat session the UI has shown: its id and source, how many times it was
 * shown since its count was last reset, and a volatile downloading flag.
 */
package com.obvadex.renren.android.network.talk.actions;

import com.obvadex.renren.android.network.talk.db.MessageSource;

public class OpenedSession {
    public String id;
    public MessageSource source;
    public int openCount = 0;
    public volatile boolean isDownloading = false;

    /**
     * Defaults keep id and source non-null, so the equals checks in isCurrentSession cannot hit
     * null.
     */
    public OpenedSession() {
        id = "";
        source = MessageSource.SINGLE;
    }

    public OpenedSession(String id, MessageSource source) {
        this();
        this.id = id;
        this.source = source;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OpenedSession{");
        sb.append("id='").append(id).append('\'');
        sb.append(", source=").append(source);
        sb.append(", openCount=").append(openCount);
        sb.append(", isDownloading=").append(isDownloading);
        sb.append('}');
        return sb.toString();
    }

}
