/*
 * PayManager calls init with the activity, app data and config, then pay with the order fields and
 * listener.
 */
package com.obvadex.renren.android.pay;

import android.app.Activity;

public interface IPayExecutor {
    boolean init(Activity context, IAppData appData, IPayConfig config);

    void pay(String orderId, int amount, int paymentType,
             String itemID, IPayListener listener, String ticket);
}
