/*
 * Registers the "localemjinfo" group, whose loadInto adds one provider entry so that the path
 * "/localemjinfo/service" resolves to EmotionServiceImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvadex.renren.android.common.services.EmotionServiceImpl;

import java.util.Map;

public class ARouter$$Group$$localemjinfo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path's first segment, the group argument and the key in ARouter$$Root$$app must all be
    // "localemjinfo"; null means no parameter types.
    atlas.put("/localemjinfo/service", RouteMeta.build(RouteType.PROVIDER, EmotionServiceImpl.class, "/localemjinfo/service", "localemjinfo", null, -1, -2147483648));
  }
}
