/*
 * Wraps one GroupInfoBean in a public field that is null until assigned.
 */
package com.obvadex.renren.android.lib.im.event;

import com.obvadex.renren.android.lib.im.beans.GroupInfoBean;

public class UpDateGroupNameEvent {
    public GroupInfoBean groupInfoBean;
}
