/*
 * Wraps one NewGroupInfoBean in a single public, mutable field.
 */
package com.obvadex.renren.android.lib.im.event;

import com.obvadex.renren.android.lib.im.beans.NewGroupInfoBean;

public class UpdateGroupFaceUrlEvent {
    public NewGroupInfoBean newGroupInfoBean;
}
