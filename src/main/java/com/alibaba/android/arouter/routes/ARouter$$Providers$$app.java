/*
 * Maps service interface names to provider route entries, so a lookup by interface reaches the
 * same implementation classes that the group files register by path. Every entry repeats the path,
 * group and arguments of its group file, for example "/localutil/service" with UtilsServiceSImpl.
 * Both tables can name one class, so a change to a route must be made in both places.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.obvadex.renren.android.common.services.EmotionServiceImpl;
import com.obvadex.renren.android.common.services.IntentActivityServiceImpl;
import com.obvadex.renren.android.common.services.LoginServiceImpl;
import com.obvadex.renren.android.common.services.NetWorkServiceImpl;
import com.obvadex.renren.android.common.services.SpeexServiceImpl;
import com.obvadex.renren.android.common.services.UserServiceImpl;
import com.obvadex.renren.android.common.services.UtilsServiceSImpl;

import java.util.Map;

public class ARouter$$Providers$$app implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keys are fully qualified interface names given as plain strings, so moving or renaming an
    // interface leaves a stale key that the compiler does not flag. Note that NetWorkService sits
    // under a network package while the others sit under lib.base.
    providers.put("com.obvadex.renren.android.lib.base.services.IntentActivityService", RouteMeta.build(RouteType.PROVIDER, IntentActivityServiceImpl.class, "/localeintent/service", "localeintent", null, -1, -2147483648));
    providers.put("com.obvadex.renren.android.lib.base.services.UtilsService", RouteMeta.build(RouteType.PROVIDER, UtilsServiceSImpl.class, "/localutil/service", "localutil", null, -1, -2147483648));
    providers.put("com.obvadex.renren.android.network.services.NetWorkService", RouteMeta.build(RouteType.PROVIDER, NetWorkServiceImpl.class, "/localnetworkinfo/service", "localnetworkinfo", null, -1, -2147483648));
    providers.put("com.obvadex.renren.android.lib.base.services.LoginService", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/locallogin/service", "locallogin", null, -1, -2147483648));
    providers.put("com.obvadex.renren.android.lib.base.services.UserService", RouteMeta.build(RouteType.PROVIDER, UserServiceImpl.class, "/localuserinfo/service", "localuserinfo", null, -1, -2147483648));
    providers.put("com.obvadex.renren.android.lib.base.services.SpeexService", RouteMeta.build(RouteType.PROVIDER, SpeexServiceImpl.class, "/localspeex/service", "localspeex", null, -1, -2147483648));
    // There are seven entries, one for each group listed in ARouter$$Root$$app. Each passes -1 and
    // Integer.MIN_VALUE as the last two arguments, just as the group files do.
    providers.put("com.obvadex.renren.android.lib.base.services.EmotionService", RouteMeta.build(RouteType.PROVIDER, EmotionServiceImpl.class, "/localemjinfo/service", "localemjinfo", null, -1, -2147483648));
  }
}
