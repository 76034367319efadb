// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which the registry does not
// serve: there is no place service on this machine, so every search answers with an empty result.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {
    public String mCity;
    public String mKeyword;
    public LatLng mLocation;
    public Boolean mCityLimit = false;

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public SuggestionSearchOption citylimit(Boolean cityLimit) {
        mCityLimit = cityLimit;
        return this;
    }
}
