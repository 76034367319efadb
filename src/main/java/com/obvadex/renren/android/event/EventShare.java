/*
 * Event object carrying one public share state flag.
 */
package com.obvadex.renren.android.event;

public class EventShare {

    public EventShare(boolean shareState) {
        this.shareState = shareState;
    }

    public boolean shareState;
}
