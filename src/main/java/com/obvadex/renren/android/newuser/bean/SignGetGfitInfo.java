/*
 * Carries the gift text that ISignGetGiftModelImpl fills from the receiveGift reply key and hands
 * to onSignSuccess.
 */
package com.obvadex.renren.android.newuser.bean;

public class SignGetGfitInfo {
    public String gift;
}
