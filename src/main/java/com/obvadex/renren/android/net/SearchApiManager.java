/*
 * Static helpers that assemble user, content and topic search calls on top of NetRequest's
 * builder. findRelationList and findFollowerList send at once. The other methods return a built
 * but unsent NetRequest, and the caller must call send() on it. None of them call setMethod, so
 * every request here goes out as a JSON POST, signed over the fields added in its chain.
 */
package com.obvadex.renren.android.net;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.lib.base.utils.PhoneInfoUtils;
import com.obvadex.renren.android.utils.Variables;

/**
 * @Desc:搜索接口
 */

public class SearchApiManager {

    /**
     * 根据关系搜索用户接口。
     *
     * @param ages                用户年龄
     * @param city                用户所在城市
     * @param company             用户所在公司
     * @param gender              95 男 94 女
     * @param name                用户昵称
     * @param page                请求的页码，从1开始
     * @param school              用户所在学校
     * @param size                每时间戳的大小
     * @param responseListener
     */
    public static void findRelationList(String ages, String city, String company, int gender, String name, int page, String school, int size, HttpResultListener responseListener) {
        // city, company and school go through TextUtils.isEmpty, so null becomes "", while ages
        // and name are passed as given. No hostId is sent here, unlike findFollowerList and
        // findUserInfo.
        NetRequest.builderRequestBuilder()
                .addParams("ages",ages)
                .addParams("city", TextUtils.isEmpty(city) ? "" :city)
                .addParams("company", TextUtils.isEmpty(company) ? "" :company)
                .addParams("gender",gender)
                .addParams("name",name)
                .addParams("page",page)
                .addParams("school", TextUtils.isEmpty(school) ? "" :school)
                .addParams("size", size)
                .setRequestMethod("search/user/v1/findRelationList")
                .setRequestListener(responseListener)
                .build()
                .send();
    }

    /**
     * 搜索我关注的人接口。
     * @param ages
     * @param city
     * @param company
     * @param gender
     * @param name
     * @param page
     * @param school
     * @param size
     * @param resultListener
     */
    public static void findFollowerList(String ages, String city, String company, int gender, String name, int page
            , String school, int size, HttpResultListener resultListener) {
        // Sends immediately and passes city, company and school unchanged, so a null value reaches
        // addParams as null. hostId is taken from Variables.user_id at call time.
        NetRequest.builderRequestBuilder()
                .addParams("ages", ages)
                .addParams("city", city)
                .addParams("company", company)
                .addParams("gender", gender)
                .addParams("hostId", Variables.user_id)
                .addParams("name", name)
                .addParams("page", page)
                .addParams("school", school)
                .addParams("size", size)
                .setRequestMethod("search/user/v1/findFollowerList")
                .setRequestListener(resultListener)
                .build()
                .send();
    }

    /**
     * 搜索全部接口。
     * @param ages
     * @param city
     * @param company
     * @param gender
     * @param name
     * @param page
     * @param school
     * @param size
     * @param resultListener
     * @return
     */
    public static NetRequest findUserInfo(String ages, String city, String company, int gender, String name, int page
            , String school, int size, HttpResultListener resultListener) {
        // Uses the same fields as findFollowerList, with the empty-to-"" rule applied to city,
        // company and school. The request is only built, and nothing goes out until the caller
        // invokes send() on the result.
        return NetRequest.builderRequestBuilder()
                .addParams("ages", ages)
                .addParams("city", TextUtils.isEmpty(city) ? "" : city)
                .addParams("company", TextUtils.isEmpty(company) ? "" : company)
                .addParams("gender", gender)
                .addParams("hostId", Variables.user_id)
                .addParams("name", name)
                .addParams("page", page)
                .addParams("school", TextUtils.isEmpty(school) ? "" : school)
                .addParams("size", size)
                .setRequestMethod("search/user/v1/findUserInfo")
                .setRequestListener(resultListener)
                .build();
    }

    /**
     * Returns an unsent request carrying only searchStr; the caller triggers it with send().
     */
    public static NetRequest reSearchStr(String searchStr, HttpResultListener resultListener) {
        return NetRequest.builderRequestBuilder()
                .addParams("searchStr", searchStr)
                .setRequestMethod("search/base/v1/reSearchStr")
                .setRequestListener(resultListener)
                .build();
    }
    /*
     *  搜索图片.
     */
    public static NetRequest searchByHot(String cursor, String search_str, HttpResultListener resultListener){
        // searchByHot and searchByTime send the same cursor and search_str pair and differ only in
        // the endpoint path.
        return NetRequest.builderRequestBuilder()
                .addParams("cursor", cursor)
                .addParams("search_str", search_str)
                .setRequestMethod("ugc/v1/searchByHot")
                .setRequestListener(resultListener)
                .build();
    }


    /**
     * 新鲜事
     */
    public static NetRequest searchByTime(String cursor, String search_str, HttpResultListener resultListener){
        return NetRequest.builderRequestBuilder()
                .addParams("cursor", cursor)
                .addParams("search_str", search_str)
                .setRequestMethod("ugc/v1/searchByTime")
                .setRequestListener(resultListener)
                .build();
    }

    /**
     * 搜索话题
     */
    public static NetRequest topicSearch(String search_str, HttpResultListener resultListener){
        return NetRequest.builderRequestBuilder()
                .addParams("search_str", search_str)
                .setRequestMethod("topic/v1/search")
                .setRequestListener(resultListener)
                .build();
    }

    /**
     * 动态的搜索用户的搜索接口
     * @param search_str
     * @param resultListener
     * @return
     */
    public static NetRequest search(Context context,String search_str, HttpResultListener resultListener){
        // appVer is read from the given Context through PhoneInfoUtils, and productId comes from
        // Variables.appid. The query text is sent under searchWord, not search_str.
        return NetRequest.builderRequestBuilder()
                .addParams("appVer", PhoneInfoUtils.getAppVersion(context))
                .addParams("productId", Variables.appid)
                .addParams("searchWord", search_str)
                .setRequestMethod("gateway/sub/v1/search")
                .setRequestListener(resultListener)
                .build();
    }

    /**
     * 搜索除已关注好友之外的好友
     */
    public static NetRequest findOtherUser(String search_str,int page, HttpResultListener resultListener){
        // The page size is fixed at 20, so callers choose only the page. The search text is sent
        // under the key name.
        return NetRequest.builderRequestBuilder()
                .addParams("name", search_str)
                .addParams("page", page)
                .addParams("size", 20)
                .setRequestMethod("search/user/v1/findOtherUser")
                .setRequestListener(resultListener)
                .build();
    }
}
