/*
 * Response holding an assist id and a type, both strings; the constructor can also build it
 * directly.
 */
package com.obvadex.renren.login.beans;

public class ErWeiMaBean extends BaseResetPwdBean {
    /**
     * assistId : 1
     * type : 1
     */

    public String assistId;
    public String type;

    public ErWeiMaBean(String assistId, String type) {
        this.assistId = assistId;
        this.type = type;
    }
}
