package com.obvadex.renren.android.common.listeners;

/**
 * Shows one queued dialog; it calls the listener's onDismiss when it closes.
 */
public interface ActionDialogListener {
    void showActionDialog(DismissResultListener listener);
}
