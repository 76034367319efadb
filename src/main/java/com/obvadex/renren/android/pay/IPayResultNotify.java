/*
 * One-shot result waiter: notify delivers a result, and die discards the waiter when a new payment
 * starts.
 */
package com.obvadex.renren.android.pay;

public interface IPayResultNotify {
    void notify(Object arg);

    void die();
}
