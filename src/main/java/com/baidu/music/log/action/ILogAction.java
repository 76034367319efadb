package com.baidu.music.log.action;

/**
 * A user action that is reported to the log server.
 */
public interface ILogAction {

    /** The action's code in the log. */
    String getActionCode();

    /** The full log URL of the action. */
    String getUrl();
}
