/*
 * University record with two ids, a name, code, logo and a status int that getIsFocus reads.
 */
package com.obvadex.renren.android.home.bean;

public class UniversityInfo {
    public int universityId;
    public long pageId;
    public String universityName;
    public String universityCode;
    public String universityLogo;
    public int status;

    /**
     * True only when status is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean getIsFocus() {
        return status == 1;
    }
}
