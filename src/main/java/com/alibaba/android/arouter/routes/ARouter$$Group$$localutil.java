/*
 * Registers the "localutil" group, whose loadInto adds one provider entry so that the path
 * "/localutil/service" resolves to UtilsServiceSImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.UtilsServiceSImpl;

import java.util.Map;

public class ARouter$$Group$$localutil implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "localutil"; null means no parameter types.
    atlas.put("/localutil/service", RouteMeta.build(RouteType.PROVIDER, UtilsServiceSImpl.class, "/localutil/service", "localutil", null, -1, -2147483648));
  }
}
