package com.obvadex.renren.android.common.listeners;

import com.obvadex.renren.android.common.task.DialogWindowTask;

/**
 * Told by a dialog task when its dialog is shown and when it is dismissed.
 */
public interface ActionDialogManagerListener {
    void showActionDialog(DialogWindowTask task);

    void dismissActionDialog(DialogWindowTask task);
}
