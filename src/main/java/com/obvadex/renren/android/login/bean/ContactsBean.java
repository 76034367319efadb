/*
 * Holds one contact's name and number as public mutable fields.
 */
package com.obvadex.renren.android.login.bean;

public class ContactsBean {

    public String name;
    public String number;

}
