/*
 * Static helpers that each send one request to an endpoint under ConstantUrls.m_test_apiUrl and
 * hand the answer to the caller's INetResponse. Every method follows the same order: start from
 * ServiceProvider.m_buildRequestBundle(false), put its parameters, compute "sig" from the bundle
 * last, log, build the request for the URL and send it. Nothing is returned or stored here;
 * results arrive only through the callback. The methods touching /location send the user id under
 * the key "uerId".
 */
package com.obvadex.renren.android.profile.personal.realname;

import android.util.Log;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;

public class RealNameNetWorkUtils {
    private static final String TAG = "RealNameNetWorkUtils";


    /**
     * Asks getUserUniversityIdentity for page 1 with 10 entries and sort 1; these values are
     * fixed, so this method cannot fetch other pages.
     */
    public static void getSchoolList(INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("page", 1L);
        bundle.put("pageSize", 10L);
        bundle.put("sort", 1L);
        // The signature is taken after all other parameters are in the bundle; a parameter put
        // after this line would not be part of it.
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/getUserUniversityIdentity";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Requests the major list for one university; type is always 4 here.
     */
    public static void getSchool2Major(String universityId, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("universityId", universityId);
        bundle.put("type", 4L);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/getMajorList";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Sends only the token to the ocrIdcard endpoint; unlike most methods here it does not log the
     * bundle.
     */
    public static void getToken2Json(String token, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("token", token);

        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/ocrIdcard";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Same shape as getToken2Json, but the token goes to auditIdCardInfo.
     */
    public static void insertIdentityInfo(String token, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("token", token);

        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/auditIdCardInfo";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Submits the token, both university ids and the caller's type to auditUniversityInfo; the ids
     * are sent as strings exactly as given.
     */
    public static void insertSchoolCardInfo(String token, String universityId, String universityInfoId, int type, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("token", token);

        bundle.put("universityInfoId", universityInfoId);
        bundle.put("universityId", universityId);
        bundle.put("type", type);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/auditUniversityInfo";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Carries no parameters beyond the base bundle and its signature.
     */
    public static void getIdentityInfo(INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);

        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/getIdCardInfo";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Searches majors within one university; the search word is sent as given, empty or not.
     */
    public static void getSearchMajor(String searchWord, String universityId, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("searchWord", searchWord);
        bundle.put("universityId", universityId);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/campuslibrary/searchMajorByUnivId";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Sends the caller's coordinates and user id to getQAddFriendList.
     */
    public static void getLoactionNewFriends(long userID, double lat, double lng, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("lat", lat);
        bundle.put("lng", lng);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/getQAddFriendList";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Fetches the list for one group id on behalf of the user.
     */
    public static void getFGroup(long userID, String fGroupId, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("fGroupId", fGroupId);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/getFGroupList";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Requests a group id for a location; number is passed through unchanged as an int.
     */
    public static void getFGroupID(long userID, double lat, double lng, int number, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("lat", lat);
        bundle.put("lng", lng);
        bundle.put("number", number);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/getFGroupId";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Joins the given group; same parameters as getFGroup and exitFGroup, only the endpoint
     * differs.
     */
    public static void getJoinGroup(long userID, String fGroupId, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("fGroupId", fGroupId);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/joinFGroup";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Leaves the given group by posting the same two parameters to exitFGroup.
     */
    public static void exitFGroup(long userID, String fGroupId, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("fGroupId", fGroupId);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/exitFGroup";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

    /**
     * Sends only the user id, to exitQAddFriend.
     */
    public static void exitQAddFriend(long userID, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/exitQAddFriend";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Passes all seven filter values through unchanged, mixing doubles for position and distance
     * with ints for the rest.
     */
    public static void getNearFriends(long userID, double lat, double lng, int identityStatus, double minDistance, int num, int searchGender, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("lat", lat);
        bundle.put("lng", lng);
        bundle.put("searchGender", searchGender);
        bundle.put("identityStatus", identityStatus);
        bundle.put("minDistance", minDistance);
        bundle.put("num", num);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/getNearList";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }


    /**
     * Posts only the user id to delNear.
     */
    public static void getClearFriends(long userID, INetResponse r) {
        JsonObject bundle = ServiceProvider.m_buildRequestBundle(false);
        bundle.put("uerId", userID);
        bundle.put("sig", ServiceProvider.getActionLogSig(bundle));
        Log.d(TAG, "getSchoolList: bundle:" + bundle.toJsonString());
        String url = ConstantUrls.m_test_apiUrl + "/location/delNear";
        Log.d(TAG, "getSchoolList: url:" + url);

        INetRequest request = ServiceProvider.m_buildRequest(url, bundle, r);
        ServiceProvider.m_sendRequest(request);
    }

}
