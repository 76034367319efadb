/*
 * Names every route group of the app module and maps each name to the class whose loadInto adds
 * that group's paths. A path is looked up by its group name first, and that group class then
 * supplies the entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Each key must equal the group argument inside its class and the first path segment, as with
    // "localeintent" for "/localeintent/service"; otherwise lookups by that path would not reach
    // the class.
    routes.put("localeintent", ARouter$$Group$$localeintent.class);
    routes.put("localemjinfo", ARouter$$Group$$localemjinfo.class);
    routes.put("locallogin", ARouter$$Group$$locallogin.class);
    routes.put("localnetworkinfo", ARouter$$Group$$localnetworkinfo.class);
    routes.put("localspeex", ARouter$$Group$$localspeex.class);
    routes.put("localuserinfo", ARouter$$Group$$localuserinfo.class);
    routes.put("localutil", ARouter$$Group$$localutil.class);
  }
}
