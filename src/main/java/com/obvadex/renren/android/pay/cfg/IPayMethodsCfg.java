package com.obvadex.renren.android.pay.cfg;

import com.obvadex.renren.android.pay.IPayConfig;
import com.obvadex.renren.android.pay.IPayDescriptor;

import java.util.List;

/**
 * Configuration of the payment methods the app offers, in the order offered.
 */
public interface IPayMethodsCfg extends IPayConfig {
    List<IPayDescriptor> enabledDescriptors();
}
