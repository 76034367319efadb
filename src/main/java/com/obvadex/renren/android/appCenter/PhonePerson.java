package com.obvadex.renren.android.appCenter;

/** A phone contact: name, number and photo URI (null without a photo). Equality is identity. */
public class PhonePerson {
    public String name;
    public String phone;
    public String iconUrl;
}
