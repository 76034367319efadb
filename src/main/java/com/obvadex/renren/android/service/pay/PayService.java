/*
 * Static front end for payments that picks the business id sent with a payment and hands app data
 * and pay config to the PayManager singleton. pay rebuilds appData for the given business type. It
 * reapplies the environment only on the first payment or when the type differs from the last one,
 * then forwards the other arguments unchanged.
 */
package com.obvadex.renren.android.service.pay;

import android.app.Activity;

import com.obvadex.renren.android.pay.IAppData;
import com.obvadex.renren.android.pay.IPayConfig;
import com.obvadex.renren.android.pay.IPayDescriptor;
import com.obvadex.renren.android.pay.IPayListener;
import com.obvadex.renren.android.pay.PayManager;

import java.util.List;

public final class PayService {
    private static final String TAG = "PayService";
    private static IAppData appData = new AppData();
    private static IPayConfig payConfig = new PayConfig();
    private static boolean payManagerInited = false;
    /**
     * Starts at the recharge type, but because payManagerInited starts false the first pay call
     * still sets the environment.
     */
    private static int curBizIdType = PayConfig.BUSINESS_ID_FOR_RECHARGE_TOKENS;

    public static void pay(Activity activity, String token, int payMethod,
                           String extraData, IPayListener payListener, IPayDescriptor payDescriptor,
                           String payAmount, int bizIdType) {
        initAppDataAndPayConfig(bizIdType);
        // When the type matches the last one, setEnv is skipped, so the object just built is not
        // passed on; the one passed before has the same business id logic.
        if (!payManagerInited || curBizIdType != bizIdType) {
            PayManager.getInstance().setEnv(appData, payConfig);
            payManagerInited = true;
            curBizIdType = bizIdType;
        }
        PayManager.getInstance().pay(activity, token, payMethod,
                extraData, payListener, payDescriptor, payAmount);
    }

    public static void initAppDataAndPayConfig(int bizIdType) {
        // The type is stored on the config on every call, before any branch.
        payConfig.setBizIdType(bizIdType);
        // Business ids by type: recharge 3001, reward 5 from plain AppData, VIP 3007, and gift
        // 3011 online or 3012 otherwise; any other type leaves appData as it was.
        if (bizIdType == PayConfig.BUSINESS_ID_FOR_RECHARGE_TOKENS) {
            appData = new AppData() {
                @Override
                public int getBizId() {
                    return 3001;
                }
            };
        } else if (bizIdType == PayConfig.BUSINESS_ID_FOR_REWARD) {
            appData = new AppData();
        } else if (bizIdType == PayConfig.BUSINESS_ID_FOR_LIVE_VIP) {
            appData = new AppData() {
                @Override
                public int getBizId() {
                    return 3007;
                }
            };
        } else if (bizIdType == PayConfig.BUSINESS_ID_FOR_LIVE_GIVE_GIFT) {
            appData = new AppData() {
                @Override
                public int getBizId() {
                    // Evaluated on every getBizId call, so a later change of pay URL changes the
                    // returned id.
                    if(PayConfig.isOnlineEnvironment()){
                        return 3011;
                    }else{
                        return 3012;
                    }
                }
            };
        }
    }

    /**
     * 获得支持的列表
     */
    public static List<IPayDescriptor> getSupportMethods() {
        // Asks PayManager directly without calling setEnv first.
        return PayManager.getInstance().getSupportPayMethods();
    }

    public static void payResultNotify(Object extendData) {
        PayManager.getInstance().payResultNotify(extendData);
    }


}
