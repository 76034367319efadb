/*
 * Plain holder pairing a content string with an integer customerType.
 */
package com.obvadex.renren.android.lib.im.beans;

public class CreateGroupBean {

    public String content;
    public int customerType;
}
