// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which the registry does not
// serve: there is no place service on this machine, so every search answers with an empty result.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** Answers at once with an empty result. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (mListener != null) {
            mListener.onGetPoiResult(new PoiResult());
        }
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
