/*
 * Registers the "locallogin" group, whose loadInto adds one provider entry so that the path
 * "/locallogin/service" resolves to LoginServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.LoginServiceImpl;

import java.util.Map;

public class ARouter$$Group$$locallogin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "locallogin"; null means no parameter types.
    atlas.put("/locallogin/service", RouteMeta.build(RouteType.PROVIDER, LoginServiceImpl.class, "/locallogin/service", "locallogin", null, -1, -2147483648));
  }
}
