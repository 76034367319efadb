/*
 * Response body with a success flag, plus data holding one user signature string in userSig.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

public class TxSignListBean extends BaseResponseBean {
    public boolean success;
    public DataDTO data;

    public static class DataDTO {
        public String userSig;
    }
}
