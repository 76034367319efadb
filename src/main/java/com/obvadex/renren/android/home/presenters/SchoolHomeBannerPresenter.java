/*
 * Loads the data behind a school home banner and reports it to an ISchoolHomeBannerView: the
 * university detail for a page, the current apply status of a page, and the result of applying for
 * a page. Each method sends a request and does its work in the response callback. There the view
 * is fetched again before use, and Methods.noError is checked first. The detail is mapped with
 * Gson, while the two apply calls read an integer code from the JSON.
 */
package com.obvadex.renren.android.home.presenters;

import android.content.Context;

import com.obvadex.renren.android.campuslibrary.beans.PageUnivDetailBean;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.home.iviews.ISchoolHomeBannerView;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolHomeBannerPresenter extends BasePresenter<ISchoolHomeBannerView> {

    public SchoolHomeBannerPresenter(Context context, ISchoolHomeBannerView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * Maps the whole response onto PageUnivDetailBean. A parse error is printed and leaves the
     * bean null. In that case, or on an error response, the view gets no callback at all.
     */
    public void getPageUnivDetail(long pageId, long univId, int type) {
        CampusLibraryNetUtils.getPageUnivDetail(pageId, univId, type, (req,obj)->{
            if (Methods.noError(req, (JsonObject)obj)) {
                PageUnivDetailBean pageUnivDetail = null;
                try {
                    pageUnivDetail = new Gson().fromJson(obj.toJsonString(), PageUnivDetailBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pageUnivDetail != null) {
                    if (getBaseView() != null) {
                        getBaseView().getUniversityDetailSuccess(pageUnivDetail);
                    }
                }
            }
        });
    }

    /**
     * Passes the response's top-level code field to applyPageListner. The JsonValue is turned back
     * into a string and read with org.json so that getInt can be used. If code is missing or not
     * an integer, JSONException is raised and no callback is made.
     */
    public void applyPage(long pageId) {
        ServiceProvider.applyPage(pageId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                if (Methods.noError(request, (JsonObject)jsonValue)) {
                    if (getBaseView() != null) {
                        try {
                            JSONObject obj = new JSONObject(jsonValue.toJsonString());
                            int code = obj.getInt("code");
                            getBaseView().applyPageListner(code);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        });
    }

    public void getPageApplyMap(long pageId) {
        ServiceProvider.getPageApplyMap(pageId, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                // The view is checked before the response is read, so if there is no view the
                // response is ignored.
                if (getBaseView() == null) {
                    return;
                }
                JsonObject jsonObject = (JsonObject)jsonValue;
                if(null == jsonObject){
                    return;
                }
                if (Methods.noError(request, jsonObject)) {
                    // Only the first pageApplyMap entry is read, and its numeric status is
                    // narrowed to int. No entry means the page was never applied for (status 0).
                    JsonArray applyMap = jsonObject.getJsonArray("pageApplyMap");
                    if (applyMap == null || applyMap.size() == 0) {
                        getBaseView().getPageApplyListner(0);
                        return;
                    }
                    // Example: if pageApplyMap is [{status: 2}, {status: 1}], the view receives 2
                    // and the second entry is never read.
                    JsonObject mapItem = (JsonObject) applyMap.get(0);
                    int code  = (int) mapItem.getNum("status");
                    getBaseView().getPageApplyListner(code);
                }
            }
        });
    }
}
