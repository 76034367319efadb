/*
 * Supplies the Handler that PlayerErrorAndInfoController posts player events to.
 */
package com.obvadex.renren.android.video.play;

import android.os.Handler;

public interface IGetHandler {

    public Handler getHandler();

}
