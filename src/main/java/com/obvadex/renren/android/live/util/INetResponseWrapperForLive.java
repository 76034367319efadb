package com.obvadex.renren.android.live.util;

import com.obvadex.renren.net.INetResponseWrapper;

/**
 * Response wrapper of the live rooms: objects that pass the response check go to onSuccess,
 * everything else to onFailed.
 */
public abstract class INetResponseWrapperForLive extends INetResponseWrapper {
}
