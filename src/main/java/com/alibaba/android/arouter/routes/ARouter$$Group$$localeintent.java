/*
 * Registers the "localeintent" group, whose loadInto adds one provider entry so that the path
 * "/localeintent/service" resolves to IntentActivityServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.IntentActivityServiceImpl;

import java.util.Map;

public class ARouter$$Group$$localeintent implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "localeintent"; put replaces any earlier entry with the same path.
    atlas.put("/localeintent/service", RouteMeta.build(RouteType.PROVIDER, IntentActivityServiceImpl.class, "/localeintent/service", "localeintent", null, -1, -2147483648));
  }
}
