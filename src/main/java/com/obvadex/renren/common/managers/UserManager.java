/*
 * Reads and writes the user's id, session key, web ticket, recall count and data migration values
 * through SPUtil, each under a fixed string key shared by its getter and setter. Each get and put
 * method calls SPUtil directly and keeps nothing in the instance.
 */
package com.obvadex.renren.common.managers;

import com.obvadex.base.utils.SPUtil;

public class UserManager {

    private static UserManager instance;

    private UserManager() {

    }

    /**
     * Creates the one instance lazily; the second null check inside the class lock stops two first
     * callers from each building one.
     */
    public static UserManager getInstance() {

        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }

        return instance;
    }

    public void putTotalRecallNumber(int number) {
        SPUtil.putInt("TOTAL_RECALL_COUNT", number);
    }

    public int getTotalRecallNumber() {
        // Returns 0 until a count has been put.
        return SPUtil.getInt("TOTAL_RECALL_COUNT", 0);
    }


    public String getUserId() {
        // Returns an empty string until setUserId has stored a value.
        return SPUtil.getString("USER_ID", "");
    }

    public void setSessionKey(String sessionKey) {
        SPUtil.putString("SESSION_KEY", sessionKey);
    }

    public String getSessionKey() {
        return SPUtil.getString("SESSION_KEY", "");
    }

    public void setUserId(String userId) {
        SPUtil.putString("USER_ID", userId);
    }

    public void setWebTicket(String webTicket) {
        SPUtil.putString("WEB_TICKET", webTicket);
    }

    public String getWebTicket() {
        return SPUtil.getString("WEB_TICKET", "");
    }

    /**
     * The data migration mark of the signed-in account (its register time at sign-in, 0 once
     * signed out).
     */
    public void setDataMigrationStatus(long status) {
        SPUtil.putlong("DATA_MIGRATION_STATUS", status);
    }

    public void putDataMoveType(int type) {
        SPUtil.putInt("DATA_MOVE_TYPE", type);
    }

    /**
     * Returns 0 when no type has been stored yet.
     */
    public int getDataMoveType() {
        return SPUtil.getInt("DATA_MOVE_TYPE", 0);
    }
}
