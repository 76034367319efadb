/*
 * Describes the Alipay payment method to the pay code: its display name, the key "alipay", pay
 * type 1, and one shared AlipayExecutor that every getExecutor() call returns.
 */
package com.obvadex.renren.android.pay.alipay;

import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayExecutor;

/**
 * Describes Alipay; pay type 1 as the reward dialogs number it (1 Alipay, 2 WeChat).
 */
public class AlipayDescriptor implements IPayDescriptor {

    @Override
    public String getName() {
        return "支付宝";
    }

    @Override
    public String getKey() {
        return "alipay";
    }

    @Override
    public int getPayType() {
        return 1;
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public IPayExecutor getExecutor() {
        return LazyLoader.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE when LazyLoader is first used, that is at the first
     * getExecutor() call, and class initialisation runs only once even across threads.
     */
    private static final class LazyLoader {
        private static final AlipayExecutor INSTANCE = new AlipayExecutor();
    }
}
