/*
 * ORM row holding a chat background image path, keyed by session id. The reserved id "-1" holds a
 * background for all sessions. querySessionBackgroundPath picks the session's own row first, then
 * the all-sessions row, then an empty string.
 */
package com.obvadex.renren.android.network.talk.db.module;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;

import java.util.List;

@Table(value = "chat_background")
public class ChatBackground extends Model {

    /**
     * Session id of the row whose background applies to every session.
     */
    public static final String ALL_SESSION_BACKGROUND_ID = "-1";

    /**
     * Unique, so each session id, including "-1", has at most one background row.
     */
    @Column(notNull = true, unique = true, value = "session_id")
    public String sessionId;//会话ID

    @Column(value = "background_path")
    public String backgroundPath;//背景图路径

    /**
     * Returns null if the superclass refuses to clone.
     */
    @Override
    public ChatBackground clone() {
        ChatBackground chatBackground = null;

        try {
            chatBackground = (ChatBackground) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return chatBackground;
    }

    /**
     * 查询该会话的背景图路径
     * 1.该会话的背景 2.全会话背景
     *
     * @param sessionId
     * @return path
     */
    public static String querySessionBackgroundPath(long sessionId) {
        // Fetches both candidate rows in one query, the session's own row and the all-sessions
        // row.
        final List<ChatBackground> backgrounds = new Select().from(ChatBackground.class).where("session_id = ? or session_id = ?", sessionId, ALL_SESSION_BACKGROUND_ID).execute();
        ChatBackground forSession = null;
        ChatBackground forAll = null;

        if (backgrounds != null) {
            for (ChatBackground background : backgrounds) {
                // sessionId is a long here but stored as a String, so it is compared through
                // String.valueOf.
                if (String.valueOf(sessionId).equals(background.sessionId)) {
                    forSession = background;
                } else if (ALL_SESSION_BACKGROUND_ID.equals(background.sessionId)) {
                    forAll = background;
                }
            }
        }

        // Example: for session 42 with only a "-1" row, forSession stays null and the all-sessions
        // path is returned. With neither row, the result is "".
        String path = "";

        if (forSession != null) {
            path = forSession.backgroundPath;
        } else if (forAll != null) {
            path = forAll.backgroundPath;
        }

        return path;
    }

    @Override
    public String toString() {
        return "ChatBackground{" +
                "session_id='" + sessionId + '\'' +
                ", background_path=" + backgroundPath +
                '}';
    }
}
