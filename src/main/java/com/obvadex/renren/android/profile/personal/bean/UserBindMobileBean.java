/*
 * Bound-phone response holding phone and flag in a non-static inner class, which needs an
 * enclosing instance.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class UserBindMobileBean extends BaseResponseBean {

    public Data data;

    public class Data {
        public String phone;
        public int flag;
    }
}
