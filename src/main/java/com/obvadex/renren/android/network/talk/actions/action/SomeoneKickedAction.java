package com.obvadex.renren.android.network.talk.actions.action;

/**
 * Users were removed from a room by its owner; like leaving it.
 */
public class SomeoneKickedAction extends SomeoneQuitRoomAction {

    public SomeoneKickedAction() {
        super("kick");
    }
}
