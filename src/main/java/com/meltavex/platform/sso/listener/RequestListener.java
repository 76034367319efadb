/*
 * Callbacks for one request: the raw response string on success, or else a RenrenSSOError or a
 * Throwable.
 */
package com.meltavex.platform.sso.listener;

import com.meltavex.platform.sso.exception.RenrenSSOError;

public interface RequestListener {
    public void onComplete(String response);

    public void onRenrenError(RenrenSSOError renrenServerError);

    public void onFault(Throwable fault);
}
