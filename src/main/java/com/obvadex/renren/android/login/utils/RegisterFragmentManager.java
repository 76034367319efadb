/*
 * Holds a stack of broadcast action strings, one for each open registration screen. closeAll
 * broadcasts every stored action, empties the stack and then broadcasts the fixed
 * FINISH_RECO4UNREG_ACTION. When called with false, it first pops the top action and pushes it
 * back afterwards, so the newest screen gets no broadcast and stays registered.
 */
package com.obvadex.renren.android.login.utils;

import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.utils.Methods;

import java.util.Stack;

public enum RegisterFragmentManager {

    INSTANCE;

    /**
     * Static and shared by every caller; addAction and clear are not synchronized, unlike
     * closeAll.
     */
    final static Stack<String> ACTIONS = new Stack<>();
    public static String FINISH_RECO4UNREG_ACTION = "com.obvadex.renren.android.FINISH_RECO4UNREG";

    public void addAction(String accountCheckMsgFragment2) {
        ACTIONS.push(accountCheckMsgFragment2);
    }

    public void clear() {
        ACTIONS.clear();
    }

    public synchronized void closeAll(boolean statu) {
        String currentActivity = null;
        if (!statu) {
            // On an empty stack, pop throws EmptyStackException.
            currentActivity = ACTIONS.pop();
        }
        // Stack iteration goes from the oldest pushed action to the newest.
        for (String s : ACTIONS) {
            Intent intent = new Intent(s);
            Log.d("RegisterFragment", "Actions :" + s.toString());
            Methods.getApplicationContext().sendBroadcast(intent);
        }
        clear();
        Methods.getApplicationContext().sendBroadcast(new Intent(FINISH_RECO4UNREG_ACTION));
        if(!statu) {
            ACTIONS.push(currentActivity);
        }
    }
}
