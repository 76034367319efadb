/*
 * Plain holder pairing a content string with an integer customerType; it has no logic.
 */
package com.obvadex.renren.android.lib.im.beans;

public class BankCardBean {

    public String content;
    public int customerType;
}
