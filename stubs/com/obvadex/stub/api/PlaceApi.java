// Part of the legacy method API replacement (LegacyApiServer): the place calls of the check-in screens, computed
// from the request and an in-memory store. LegacyApiServer installs them into its method table.
//  - place.getPoiCategory: the place categories (id, name) of the store;
//  - place.addPoi (lat, lon, d, name, address, type): a new place of the signed-in user; answers its position
//    (lat_gps, lon_gps, need2deflect) and base_info (pid, poi_name, poi_address, visit_count).
// One store per SafeServer (of()).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PlaceApi {

    /** A place a user added. */
    public static class Poi {
        public String pid;
        public long uid;
        public long lat;
        public long lon;
        public int d;
        public String name;
        public String address;
        public String type;
    }

    private static final Map<SafeServer, PlaceApi> APIS = new WeakHashMap<>();

    private final List<Poi> pois = Collections.synchronizedList(new ArrayList<>());
    private final String[] categories = {"餐饮", "购物", "学校", "景点"};

    public static synchronized PlaceApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, s -> new PlaceApi());
    }

    /** The places added so far, oldest first. */
    public List<Poi> pois() {
        return new ArrayList<>(pois);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("place.getPoiCategory", this::poiCategory);
        methods.put("place.addPoi", this::addPoi);
    }

    private JSONObject poiCategory(LegacyApiServer.Call c) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < categories.length; i++) {
            list.put(new JSONObject().put("id", i + 1).put("name", categories[i]));
        }
        return new JSONObject().put("category_list", list).put("count", categories.length);
    }

    private JSONObject addPoi(LegacyApiServer.Call c) throws JSONException {
        if (c.viewer == null || c.p.getOrDefault("name", "").trim().isEmpty()) {
            return LegacyApiServer.error(200, "参数错误");
        }
        Poi poi = new Poi();
        poi.uid = c.viewer;
        poi.lat = c.num("lat", 255000000L);
        poi.lon = c.num("lon", 255000000L);
        poi.d = (int) c.num("d", 1);
        poi.name = c.p.get("name");
        poi.address = c.p.getOrDefault("address", "");
        poi.type = c.p.getOrDefault("type", "");
        synchronized (pois) {
            poi.pid = String.valueOf(100000 + pois.size());
            pois.add(poi);
        }
        return new JSONObject().put("lat_gps", poi.lat).put("lon_gps", poi.lon).put("need2deflect", poi.d)
                .put("base_info", new JSONObject().put("pid", poi.pid).put("poi_name", poi.name)
                        .put("poi_address", poi.address).put("visit_count", 0));
    }
}
