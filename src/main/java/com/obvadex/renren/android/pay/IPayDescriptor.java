/*
 * One payment method: its name and icon for the picker, its type, and its executor.
 */
package com.obvadex.renren.android.pay;

public interface IPayDescriptor {
    String getName();

    String getKey();

    int getPayType();

    int getImageResId();

    IPayExecutor getExecutor();
}
