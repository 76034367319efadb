/*
 * Image verification code response: the image as a Base64 string, plus an ick value.
 */
package com.obvadex.renren.login.beans;

public class GetImgVerifiCationCodeBean extends BaseResetPwdBean {

    /**
     * imageBase64String : kAAAAABJRU5ErkJggg==
     * ick : xxxxxxxx
     */

    public String imageBase64String;
    public String ick;
}
