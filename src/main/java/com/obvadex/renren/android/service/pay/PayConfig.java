/*
 * Gives the payment library its server URL, the list of enabled pay methods and WeChat settings.
 * The pay-method list is built on first request from a JSON array of method keys. That array is
 * read from the extra app config, or from the inner config when the extra one lacks it, and the
 * result is cached in enabledPayMethods. The four BUSINESS_ID constants are the business types
 * that PayService maps to server business ids.
 */
package com.obvadex.renren.android.service.pay;

import android.text.TextUtils;

import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.PayManager;
import com.obvadex.renren.android.pay.cfg.IPayMethodsCfg;
import com.obvadex.renren.android.pay.cfg.IPayWeChatCfg;
import com.obvadex.renren.android.pay.net.IPayHttpServerConfig;
import com.obvadex.renren.utils.ConstantUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfig implements IPayHttpServerConfig, IPayMethodsCfg, IPayWeChatCfg {

    public static final int BUSINESS_ID_FOR_REWARD = 0;//打赏
    public static final int BUSINESS_ID_FOR_RECHARGE_TOKENS = 1;//充值
    public static final int BUSINESS_ID_FOR_LIVE_VIP = 2;//开通会员
    public static final int BUSINESS_ID_FOR_LIVE_GIVE_GIFT = 3;//赠送礼物

    private static final String PAY_METHODS_KEY = "paymethods";//配置中支持的支付方式的key
    private List<IPayDescriptor> enabledPayMethods;

    /**
     * 判断当前支付接口地址是否为线上环境
     */
    public static boolean isOnlineEnvironment(){
        // A null or empty pay URL counts as online; otherwise only an exact match with
        // PAYMENT_ONLINE_URL does.
        if(TextUtils.isEmpty(ConstantUrls.m_dashang_pay_apiUrl)){
            return true;
        }
        return ConstantUrls.PAYMENT_ONLINE_URL.equals(ConstantUrls.m_dashang_pay_apiUrl);
    }

    @Override
    public String getHttpServerUrl() {
        return ConstantUrls.m_dashang_pay_apiUrl;
    }

    @Override
    public List<IPayDescriptor> enabledDescriptors() {
        // Built only on the first call; the same list, even an empty one, is returned on every
        // later call.
        if (enabledPayMethods == null) {
            enabledPayMethods = new ArrayList<IPayDescriptor>();
            //优先使用额外配置，没有支付方式时使用内置配置
            JSONObject payConfig = AppConfig.getExtraConfig();
            // The extra config is used only if it holds the paymethods key; otherwise the inner
            // config is read instead.
            if (payConfig == null || !payConfig.has(PAY_METHODS_KEY)) {
                payConfig = AppConfig.getInnerConfig();
            }

            if (payConfig != null && payConfig.has(PAY_METHODS_KEY)) {
                // A JSON error stops filling the list; methods added before it stay, and the list
                // is still cached.
                try {
                    //从给定的key中取到支持的方法列表
                    JSONArray methods = payConfig.getJSONArray(PAY_METHODS_KEY);
                    //按key建立IPayDescriptor的映射
                    Map<String, IPayDescriptor> keyToDescriptor = new HashMap<String, IPayDescriptor>();
                    // Descriptors sharing a key overwrite each other, so the last one returned by
                    // getAllPayDescriptors wins.
                    for (IPayDescriptor des : PayManager.getAllPayDescriptors()) {
                        keyToDescriptor.put(des.getKey(), des);
                    }
                    //按配置中的顺序取出App支持的支付方式
                    for (int i = 0; i < methods.length(); i++) {
                        String key = methods.getString(i);
                        // Keys with no matching descriptor are skipped, and a key listed twice
                        // adds its descriptor twice; config ["a","x","b"] with known a and b gives
                        // [a, b] in that order.
                        if (keyToDescriptor.containsKey(key)) {
                            enabledPayMethods.add(keyToDescriptor.get(key));
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }
        return enabledPayMethods;
    }

    private int bizIdType = 0;

    @Override
    public void setBizIdType(int bizIdType) {
        this.bizIdType = bizIdType;
    }

    @Override
    public String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    @Override
    public IAppData getCustomAppData() {
        return null;
    }
}
