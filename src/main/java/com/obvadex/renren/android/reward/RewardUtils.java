/*
 * Holds shared reward constants and process-wide static state. Integer codes cover resource types,
 * identifier types and pay ways. The mutable static fields are written and read by the reward
 * screens; for example, RewardBalanceFragment sets isbindphone and isSetpwd and shows rewardCount.
 * The class also provides a one-second click throttle and a helper that looks up a user's head
 * image URL and loads it into a recycling image view.
 */
package com.obvadex.renren.android.reward;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class RewardUtils {
    /**
     * Time of the last accepted click. It starts at 0, so the first call passes.
     */
    private static long lastClickTime;
    public static final int PHOTO_RESOURCE_TYPE=1;
    public static final int BLOG_RESOURCE_TYPE=2;
    public static final int ALBUM_RESOURCE_TYPE=3;
    public static final int VIDEO_RESOURCE_TYPE=4;
    public static final int LIVE_VIDEO_RESOURCE_TYPE=5;

    public static final int IDENTIFIER_TYPE_REWARD = 1;
    public static final int IDENTIFIER_TYPE_REMAIN_REWARD = 2;
    public static final int IDENTIFIER_TYPE_WITHDRAW = 3;//提现
    public static final int IDENTIFIER_TYPE_SET_PWD = 4;//设置密码
    public static final int IDENTIFIER_TYPE_CHANGE_PWD = 5;//修改密码

    public static final String FORGET_PASSWORD_URL = "http://reward.example/paymentpassword/h5";

    /**
     * Synchronized so concurrent callers share one lastClickTime. Example: a click accepted at
     * 5000, then a call at 5600 returns true without updating, and one at 6100 returns false,
     * because rejected calls do not move the window.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();//msec
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public static void downloadHeadById(final AutoAttachRecyclingImageView view, long uid) {
        ServiceProvider.getHeadUrlbyUid(uid, 2, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue value) {
                if (value instanceof JsonObject) {
                    final JsonObject map = (JsonObject) value;
                    if (Methods.noError(request, map)) {
                        // Parsing and the image load run through the application handler rather
                        // than on the callback's thread.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                String headUrl = "";
                                JsonArray array = map.getJsonArray("url_list");
                                if (array != null && array.size() > 0) {
                                    int count = array.size();
                                    // Each entry overwrites headUrl, so the last entry's head_url
                                    // is used; an empty or missing list passes an empty URL.
                                    for (int i = 0; i < count; i++) {
                                        JsonObject obj = (JsonObject) array.get(i);
                                        JsonObject userUrls = obj.getJsonObject("user_urls");
                                         headUrl = userUrls.getString("head_url");

                                    }
                                }
                                setHeadImage(view,headUrl);
                            }
                        });
                    } else if (Methods.isNetworkError(map)) {
                        Methods.showToastByNetworkError();
                    }
                }

            }
        });
    }

    private static void setHeadImage(AutoAttachRecyclingImageView mHeadImage , String headUrl) {
        LoadOptions options = new LoadOptions();
        // The default head shows while loading and also when loading fails.
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        mHeadImage.loadImage(headUrl, options, null);

    }

    public static final String REWARD_WECHAT_PAY_ACTION = "reward_wechat_pay_action";

    public static final String REWARD_PAY_WAY = "reward_pay_way";
    /**
     * PAYREWARD_ALIPAY is the default "from" value in RewardBalanceFragment, which also picks its
     * mode by comparing against PAYREWARD_WECHAT.
     */
    public static final int PAYREWARD_ALIPAY = 1;
    public static final int PAYREWARD_WECHAT = 2;
    public static final String REWARD_WECHAT_PAY_VERIFY_ACTION = "reward_wechat_pay_verify_action";
    public static final int PAYREWARD_WECHAT_VERIFY= 4;

    /**
     * Written by the reward-account fetch in RewardBalanceFragment. Being static, the values
     * persist across screens for the life of the process.
     */
    public static boolean isbindphone = false;
    public static boolean isSetpwd = false;
    public static boolean isAccountEnough = false;
    public static String alipayName;
    public static String alipayAccount;
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9qAoC1OyrR414PnIq" +
                                     "2qQTOH1ZyMTqapXGjuRvz2zRW27/FKs7WfrOq5Qm1Jr9G7eJcSvoPzgp" +
                                     "nOj4PxIjsPy0anTVLEtWgAdyZ+dcUIIhj5XYBhQE7zUAaZtuTpbmPUAm" +
                                     "xhMVzSIrOb0hJ2A8iFIoskqjwS63ux9CQXDqXNWxnwIDAQAB";
    /**
     * Starts at "0.00". RewardBalanceFragment shows it on resume when non-empty but never updates
     * it.
     */
    public static String rewardCount = "0.00";


}
