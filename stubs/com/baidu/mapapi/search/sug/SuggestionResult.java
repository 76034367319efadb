// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which the registry does not
// serve: there is no place service on this machine, so every search answers with an empty result.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> mSuggestions = new ArrayList<>();

    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String address;
        public LatLng pt;

        public LatLng getPt() {
            return pt;
        }
    }
}
