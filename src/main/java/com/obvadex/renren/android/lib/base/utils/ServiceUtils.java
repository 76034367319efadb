/*
 * Resolves implementations of the shared service interfaces, first through ARouter navigation and,
 * when that throws or returns null, by loading the generated providers index reflectively and
 * building the provider listed there. getInstance creates one holder on first use, and its
 * constructor resolves all six services once. Any field can still be null if neither path finds
 * its type. Each fallback lookup builds and initialises a new provider object.
 */
package com.obvadex.renren.android.lib.base.utils;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvadex.base.ObvaDexApplication;
import com.obvadex.renren.android.lib.base.services.EmotionService;
import com.obvadex.renren.android.lib.base.services.IntentActivityService;
import com.obvadex.renren.android.lib.base.services.LoginService;
import com.obvadex.renren.android.lib.base.services.SpeexService;
import com.obvadex.renren.android.lib.base.services.UserService;
import com.obvadex.renren.android.lib.base.services.UtilsService;

import java.util.HashMap;
import java.util.Map;

/**
 * description : 主工程提供给 lib 模块的服务。通过 ARouter 取得；ARouter 未初始化或未找到时，
 * 按 ARouter 生成的服务索引（ARouter$$Providers$$app）直接创建并 init
 */
public class ServiceUtils {

    /**
     * Loaded by name at runtime; if the class is absent, Class.forName throws and the fallback
     * yields null.
     */
    private static final String PROVIDERS_INDEX = "com.alibaba.android.arouter.routes.ARouter$$Providers$$app";

    /**
     * volatile lets the double-checked lookup in getInstance see a fully constructed holder from
     * any thread.
     */
    private static volatile ServiceUtils mServiceUtils;

    public UserService mUserService;
    public UtilsService mUtilsService;
    public IntentActivityService mIntentActivityService;
    public EmotionService mEmotionService;
    public LoginService mLoginService;
    public SpeexService mSpeexService;

    private ServiceUtils() {
        mUserService = service(UserService.class);
        mUtilsService = service(UtilsService.class);
        mIntentActivityService = service(IntentActivityService.class);
        mEmotionService = service(EmotionService.class);
        mLoginService = service(LoginService.class);
        mSpeexService = service(SpeexService.class);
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

    public static <T> T service(Class<T> type) {
        T service = null;
        try {
            service = ARouter.getInstance().navigation(type);
        } catch (RuntimeException e) {
            // ARouter.init 还没有调用
        }
        // Null only when both navigation and the index lookup come up empty.
        return service != null ? service : fromProvidersIndex(type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fromProvidersIndex(Class<T> type) {
        try {
            Map<String, RouteMeta> providers = new HashMap<>();
            ((IProviderGroup) Class.forName(PROVIDERS_INDEX).newInstance()).loadInto(providers);
            // The index is keyed by the interface's fully qualified name, so type.getName() has to
            // match the name it was registered under.
            RouteMeta meta = providers.get(type.getName());
            if (meta == null) {
                return null;
            }
            // The destination needs an accessible no-argument constructor; otherwise the
            // reflective exception is caught and null is returned.
            IProvider provider = (IProvider) meta.getDestination().getConstructor().newInstance();
            provider.init(ObvaDexApplication.getInstance());
            return (T) provider;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
