// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which the registry does not
// serve: there is no place service on this machine, so every search answers with an empty result.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    /** Answers at once with an empty result. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (mListener != null) {
            mListener.onGetSuggestionResult(new SuggestionResult());
        }
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
