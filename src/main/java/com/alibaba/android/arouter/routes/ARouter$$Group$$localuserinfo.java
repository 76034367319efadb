/*
 * Registers the "localuserinfo" group, whose loadInto adds one provider entry so that the path
 * "/localuserinfo/service" resolves to UserServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.UserServiceImpl;

import java.util.Map;

public class ARouter$$Group$$localuserinfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "localuserinfo"; null means no parameter types.
    atlas.put("/localuserinfo/service", RouteMeta.build(RouteType.PROVIDER, UserServiceImpl.class, "/localuserinfo/service", "localuserinfo", null, -1, -2147483648));
  }
}
