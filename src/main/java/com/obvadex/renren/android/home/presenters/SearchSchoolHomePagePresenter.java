/*
 * Presenter for a page-search screen. It loads hot recommended pages and searches pages by
 * keyword, and both replies read the "pageBasicList" array. That array goes through parse, which
 * turns it into a list of SearchSchoolHomePageBean with Gson.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.home.bean.SearchSchoolHomePageBean;
import com.obvadex.renren.android.home.iviews.ISearchSchoolHomePageView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SearchSchoolHomePagePresenter extends BasePresenter<ISearchSchoolHomePageView> {
    public SearchSchoolHomePagePresenter(Context mContext, ISearchSchoolHomePageView baseView, String tag) {
        super(mContext, baseView, tag);
    }

    public void getHotPageRecommend() {
        ServiceProvider.getHotPageRecommend(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                // On an error reply the recommendation request updates nothing on the view.
                if(Methods.noError(req, (JsonObject) o)){
                    JsonArray array = ((JsonObject) o).getJsonArray("pageBasicList");
                    List<SearchSchoolHomePageBean> list = parse(array);
                    // The list can be null, when the array is missing or Gson fails, and is passed
                    // on as is.
                    if(getBaseView()!=null) {
                        getBaseView().getHotPageRecommendListSuccess(list);
                    }
                }
            }
        });
    }

    /**
     * Writes the array back to a JSON string and uses a TypeToken so Gson can build a typed List.
     * Returns null when the array is null or conversion throws.
     */
    private List<SearchSchoolHomePageBean> parse(JsonArray array) {
        if(array!=null){
            try {
                return new Gson().fromJson(array.toJsonString(), new TypeToken<List<SearchSchoolHomePageBean>>(){}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    public void searchPage(String searchWord) {
        ServiceProvider.searchPage(searchWord, 0, 0, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue o) {
                if (Methods.noError(req, (JsonObject) o)) {
                    JsonArray array = ((JsonObject) o).getJsonArray("pageBasicList");
                    List<SearchSchoolHomePageBean> list = parse(array);
                    if(getBaseView()!=null) {
                        // A null or empty result goes to the not-data callback rather than
                        // success.
                        if (!ListUtils.isEmpty(list)) {
                            getBaseView().searchSchoolHomePageListSuccess(list);
                        } else {
                            getBaseView().searchSchoolHomePageListNotData();
                        }
                    }


                } else if (getBaseView() != null) {
                    getBaseView().searchSchoolHomePageListNotData();
                }
            }
        }, false);
    }
}
