package com.obvadex.renren.android.lib.base.utils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvadex.renren.android.lib.base.services.EmotionService;
import com.obvadex.renren.android.lib.base.services.IntentActivityService;
import com.obvadex.renren.android.lib.base.services.LoginService;
import com.obvadex.renren.android.lib.base.services.SpeexService;
import com.obvadex.renren.android.lib.base.services.UserService;
import com.obvadex.renren.android.lib.base.services.UtilsService;

/**
 * description : 主工程提供给 lib 模块的服务，通过 ARouter 取得
 */
public class ServiceUtils {

    private static volatile ServiceUtils mServiceUtils;

    public UserService mUserService;
    public UtilsService mUtilsService;
    public IntentActivityService mIntentActivityService;
    public EmotionService mEmotionService;
    public LoginService mLoginService;
    public SpeexService mSpeexService;

    private ServiceUtils() {
        ARouter router = ARouter.getInstance();
        mUserService = router.navigation(UserService.class);
        mUtilsService = router.navigation(UtilsService.class);
        mIntentActivityService = router.navigation(IntentActivityService.class);
        mEmotionService = router.navigation(EmotionService.class);
        mLoginService = router.navigation(LoginService.class);
        mSpeexService = router.navigation(SpeexService.class);
    }

    public static ServiceUtils getInstance() {
        if (mServiceUtils == null) {
            synchronized (ServiceUtils.class) {
                if (mServiceUtils == null) {
                    mServiceUtils = new ServiceUtils();
                }
            }
        }
        return mServiceUtils;
    }
}
