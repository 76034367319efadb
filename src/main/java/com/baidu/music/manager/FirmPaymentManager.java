/*
 * Fetches the purchasable product list and the user's VIP and free-data services from two REST
 * endpoints through DataAcquirer, passing CACHE_VAILD_TIME to both. The public methods run the
 * fetch on DataRequestThreadPool and pass the result to a FirmPaymentListener. The constructor
 * keeps no state, so the singleton is simply one shared object for callers.
 */
package com.baidu.music.manager;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.FirmProductList;
import com.baidu.music.model.VipProduct;

/**
 * 负责付费产品、vip服务、免流服务等的管理类
 */
public class FirmPaymentManager {
    private static volatile FirmPaymentManager instance;
    /**
     * 10 * 60 * 1000 = 600000, given to DataAcquirer by both fetches.
     */
    private static final long CACHE_VAILD_TIME = 10 * 60 * 1000;

    public static FirmPaymentManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (FirmPaymentManager.class) {
            if (instance == null) {
                instance = new FirmPaymentManager(context);
            }
        }
        return instance;
    }

    protected FirmPaymentManager(Context context) {

    }

    /**
     * 获取付费产品
     * 
     * @param context
     * @return
     */
    private FirmProductList getFirmProduct(Context context) {
        FirmProductList firmProductList = new FirmProductList();
        // Passes null as the request parameter map.
        return new DataAcquirer<FirmProductList>().acquire(context,
                "https://openapi.example/rest/2.0/music/user/buyvipcheck?", null, firmProductList, CACHE_VAILD_TIME, 3);
    }

    /**
     * 获取付费产品
     * 
     * @param context
     * @param listener
     */
    public void getFirmProduct(final Context context, final FirmPaymentListener listener) {
        DataRequestThreadPool.submit(new Job() {
            FirmProductList productList;

            @Override
            protected void run() {
                productList = getFirmProduct(context);
            }

            @Override
            protected void onPostRun() {
                // The listener must not be null, because onPostRun calls it directly with whatever
                // acquire returned.
                listener.onGetFirmProduct(productList);
            }
        });
    }

    
    /**
     * 获取vip服务和免流服务
     * @param context
     * @return
     */
    private VipProduct getUserProduct(Context context) {
        VipProduct firmProductList = new VipProduct();
        return new DataAcquirer<VipProduct>().acquire(context,
                "https://openapi.example/rest/2.0/music/user/userProduct?", null, firmProductList, CACHE_VAILD_TIME, 3);
    }
    
    
    /**
     * 获取vip服务和免流服务
     * @param context
     * @param listener
     */
    public void getUserProduct(final Context context, final FirmPaymentListener listener) {
        DataRequestThreadPool.submit(new Job() {
            VipProduct productList;

            @Override
            protected void run() {
                productList = getUserProduct(context);
            }

            @Override
            protected void onPostRun() {
                // Reports through onGetVipProduct; getFirmProduct uses onGetFirmProduct, so one
                // listener type serves both fetches.
                listener.onGetVipProduct(productList);
            }
        });
    }

    
    /**
     * 付费产品回调接口
     */
    public interface FirmPaymentListener {
        public void onGetFirmProduct(FirmProductList firmproduct);
        public void onGetVipProduct(VipProduct product);
    }
}
