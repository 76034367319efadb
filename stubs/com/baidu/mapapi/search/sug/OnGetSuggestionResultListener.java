// Stand-in for the Baidu map SDK's search (com.baidu.mapapi.search), which the registry does not
// serve: there is no place service on this machine, so every search answers with an empty result.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
