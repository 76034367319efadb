/*
 * Plain holder pairing a label with a drawable resource id.
 */
package com.obvadex.renren.android.publisher.activity;

public class SendFunc {
    public String showText ;
    public int drawable;
}
