package com.obvadex.renren.android.img.recycling;

import android.content.Context;

import com.obvadex.renren.android.R;

import java.io.IOException;

/**
 * Why an image could not be loaded: the kind of failure and its cause.
 */
public class FailReason {

    public enum FailType {
        SUCCESS,
        IO_ERROR,
        DISK_NO_SPACE,
        OUT_OF_MEMORY,
        NETWORK_DENIED,
        DONOT_ALLOW_DOWNLOAD,
        UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    /** True when the failure is a write to a full disk ("No space left on device", ENOSPC). */
    public static boolean isDiskNoSpaceException(Throwable cause) {
        if (!(cause instanceof IOException)) {
            return false;
        }
        String msg = cause.getMessage();
        return msg != null && (msg.contains("ENOSPC") || msg.toLowerCase().contains("no space"));
    }

    /** A message for the user about the failure. */
    public static String translateErrorMessage(Context context, FailReason failReason) {
        FailType type = failReason == null ? FailType.UNKNOWN : failReason.getType();
        switch (type) {
            case DISK_NO_SPACE:
                return context.getString(R.string.disk_no_space_exception);
            case NETWORK_DENIED:
                return context.getString(R.string.network_exception);
            default:
                return context.getString(R.string.download_failed);
        }
    }
}
