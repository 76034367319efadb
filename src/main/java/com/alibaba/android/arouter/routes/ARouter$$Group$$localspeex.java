/*
 * Registers the "localspeex" group, whose loadInto adds one provider entry so that the path
 * "/localspeex/service" resolves to SpeexServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.SpeexServiceImpl;

import java.util.Map;

public class ARouter$$Group$$localspeex implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "localspeex"; null means no parameter types.
    atlas.put("/localspeex/service", RouteMeta.build(RouteType.PROVIDER, SpeexServiceImpl.class, "/localspeex/service", "localspeex", null, -1, -2147483648));
  }
}
