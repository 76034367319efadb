// Part of the legacy method API replacement (LegacyApiServer): the place calls of the check-in screens, computed
// from the request and an in-memory store. LegacyApiServer installs them into its method table.
//  - place.getPoiCategory: the place categories (id, name) of the store;
//  - place.addPoi (lat, lon, d, name, address, type): a new place of the signed-in user; answers its position
//    (lat_gps, lon_gps, need2deflect) and base_info (pid, poi_name, poi_address, visit_count);
//  - place.getPoiList, place.getPoiList4Group (page, lat, lon, d, keyword): the places within RADIUS_KM of the spot,
//    nearest first, a page of them (poi_list, count, page_size, lat_gps, lon_gps).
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
        public int needDeflect;
        public String name;
        public String address;
        public String type;
    }

    private static final Map<SafeServer, PlaceApi> APIS = new WeakHashMap<>();

    private final List<Poi> pois = Collections.synchronizedList(new ArrayList<>());
    private final String[] categories = {"餐饮", "购物", "学校", "景点"};
    static final double RADIUS_KM = 5;
    static final int PAGE_SIZE = 20;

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
        methods.put("place.getPoiList", this::poiList);
        methods.put("place.getPoiList4Group", this::poiList);
    }

    /** A place of the store (added by the operators, or by a user through place.addPoi); lat, lon in degrees * 1e6. */
    public Poi addPoi(String name, String address, long lat, long lon) {
        Poi poi = new Poi();
        poi.lat = lat;
        poi.lon = lon;
        poi.name = name;
        poi.address = address;
        poi.type = "";
        synchronized (pois) {
            poi.pid = String.valueOf(100000 + pois.size());
            pois.add(poi);
        }
        return poi;
    }

    /**
     * The places within RADIUS_KM of (lat, lon) (degrees * 1e6), nearest first, whose name or address holds the keyword
     * when one is sent; a page (from 1) of PAGE_SIZE, with the spot as lat_gps/lon_gps as CheckInListFragment reads it.
     */
    private JSONObject poiList(LegacyApiServer.Call c) throws JSONException {
        final long lat = c.num("lat", 255000000L), lon = c.num("lon", 255000000L);
        String keyword = c.p.getOrDefault("keyword", "").trim();
        List<Poi> near = new ArrayList<>();
        for (Poi poi : pois()) {
            if (lat != 255000000L && lon != 255000000L && km(poi, lat, lon) <= RADIUS_KM
                    && (keyword.isEmpty() || poi.name.contains(keyword) || poi.address.contains(keyword))) {
                near.add(poi);
            }
        }
        near.sort((a, b) -> Double.compare(km(a, lat, lon), km(b, lat, lon)));
        int from = (int) (Math.max(1, c.num("page", 1)) - 1) * PAGE_SIZE;
        JSONArray list = new JSONArray();
        for (Poi poi : near.subList(Math.min(from, near.size()), Math.min(near.size(), from + PAGE_SIZE))) {
            list.put(new JSONObject().put("pid", poi.pid).put("poi_name", poi.name).put("address", poi.address)
                    .put("lat", poi.lat).put("lon", poi.lon).put("phone", "").put("activity_caption", "")
                    .put("nearby_activity_count", 0).put("activity_count", 0).put("total_vistited", 0)
                    .put("self_checkin", 0).put("distance", Math.round(km(poi, lat, lon) * 1000)));
        }
        return new JSONObject().put("poi_list", list).put("count", near.size()).put("page_size", PAGE_SIZE)
                .put("lat_gps", lat).put("lon_gps", lon).put("need2deflect", c.num("d", 0)).put("locate_type", 1);
    }

    private static double km(Poi poi, long lat, long lon) {
        double lat1 = Math.toRadians(poi.lat / 1e6), lat2 = Math.toRadians(lat / 1e6);
        double dLat = lat2 - lat1, dLon = Math.toRadians((lon - poi.lon) / 1e6);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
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
        poi.needDeflect = (int) c.num("d", 1);
        poi.name = c.p.get("name");
        poi.address = c.p.getOrDefault("address", "");
        poi.type = c.p.getOrDefault("type", "");
        synchronized (pois) {
            poi.pid = String.valueOf(100000 + pois.size());
            pois.add(poi);
        }
        return new JSONObject().put("lat_gps", poi.lat).put("lon_gps", poi.lon).put("need2deflect", poi.needDeflect)
                .put("base_info", new JSONObject().put("pid", poi.pid).put("poi_name", poi.name)
                        .put("poi_address", poi.address).put("visit_count", 0));
    }
}
