/*
 * Registers the "localnetworkinfo" group, whose loadInto adds one provider entry so that the path
 * "/localnetworkinfo/service" resolves to NetWorkServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.NetWorkServiceImpl;

import java.util.Map;

public class ARouter$$Group$$localnetworkinfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "localnetworkinfo"; -2147483648 is Integer.MIN_VALUE.
    atlas.put("/localnetworkinfo/service", RouteMeta.build(RouteType.PROVIDER, NetWorkServiceImpl.class, "/localnetworkinfo/service", "localnetworkinfo", null, -1, -2147483648));
  }
}
