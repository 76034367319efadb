/*
 * Describes the WeChat payment option to the payment framework by returning a fixed key, display
 * name, image resource id and pay type, and hands out one shared WeChatExecutor.
 */
package com.obvadex.renren.android.pay.wechat;

import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayExecutor;

public class WeChatDescriptor implements IPayDescriptor {
    @Override
    public String getKey() {
        return "wetchat";
    }

    @Override
    public String getName() {
        return "微信支付";
    }

    @Override
    public int getImageResId() {
        return 0;
    }

    @Override
    public IPayExecutor getExecutor() {
        return LazyLoader.getInstance();
    }

    @Override
    public int getPayType() {
        return 4;
    }

    /**
     * Holder class: the executor is built only when getExecutor first loads this class, and class
     * initialization makes that happen once even across threads.
     */
    private static final class LazyLoader {
        private static final WeChatExecutor instance = new WeChatExecutor();

        public static WeChatExecutor getInstance() {
            return instance;
        }
    }
}
