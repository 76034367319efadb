/*
 * Callbacks for a login flow: start and completion carry a Bundle, and failures arrive as
 * RenrenSSOError or Throwable.
 */
package com.meltavex.platform.sso.listener;

import android.os.Bundle;

import com.meltavex.platform.sso.exception.RenrenSSOError;

public interface LoginListener {

    public void onStart(Bundle bundle);

    public void onComplete(Bundle bundle);

    public void onRenrenError(RenrenSSOError e);

    public void onFault(Throwable fault);

}
