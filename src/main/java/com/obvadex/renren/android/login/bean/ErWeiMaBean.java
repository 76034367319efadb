/*
 * Adds two string fields to the inherited code and message; the only constructor takes both.
 */
package com.obvadex.renren.android.login.bean;

public class ErWeiMaBean extends BaseResetPwdBean {
    //这个是随机产生的字符串    不用进行签名
    public String assistId;
    //这个是二维码的大小
    public String type;

    public ErWeiMaBean(String assistId, String type) {
        this.assistId = assistId;
        this.type = type;
    }
}
