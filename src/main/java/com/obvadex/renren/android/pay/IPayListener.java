/*
 * Receives a payment's outcome, its message, and the pay type used.
 */
package com.obvadex.renren.android.pay;

public interface IPayListener {
    void onPayFinish(boolean succeed, String message, int payType);
}
