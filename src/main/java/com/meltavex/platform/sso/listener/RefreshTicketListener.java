/*
 * Callbacks for a ticket refresh, shaped like the login callbacks: a Bundle on start and
 * completion, and two failure kinds.
 */
package com.meltavex.platform.sso.listener;

import android.os.Bundle;

import com.meltavex.platform.sso.exception.RenrenSSOError;

public abstract interface RefreshTicketListener {

    public void onStart(Bundle bundle);

    public void onComplete(Bundle bundle);

    public void onRenrenError(RenrenSSOError e);

    public void onFault(Throwable e);
}
