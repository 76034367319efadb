/*
 * Builds and sends the campus-library API requests. Each public static method fills a JsonObject
 * from m_buildRequestBundle(false) with its own fields and hands it, with a path, to
 * commonRequest. commonRequest adds the common parameters, puts ConstantUrls.m_test_apiUrl in
 * front of the path, and builds and sends the request through the inherited ServiceProvider
 * helpers. It then relays the response to the caller's INetResponse by posting it to the
 * application handler. No state is kept between calls, and since every method returns void,
 * results reach the caller only through the callback.
 */
package com.obvadex.renren.android.campuslibrary.utils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonObject;

public class CampusLibraryNetUtils extends ServiceProvider {

    /**
     * Shared send path for every method here. The bundle must already hold the method's fields,
     * because appendCommonParam runs first and the request is built from that same bundle right
     * after. The response is not passed straight to iResponse: it is wrapped in a Runnable posted
     * to RenrenApplication's application handler, so the caller's callback runs wherever that
     * handler runs it. A null iResponse only makes the Runnable do nothing, so a caller that
     * ignores the result may pass null.
     */
    private static
    void commonRequest(JsonObject bundle, String apiUrl, final INetResponse iResponse) {
        appendCommonParam(bundle);
        // No slash is added between base and path, so every path passed in starts with '/'; for
        // example "/campuslibrary/getHotMajor" is appended directly to m_test_apiUrl.
        final String url = ConstantUrls.m_test_apiUrl + apiUrl;
        INetRequest iRequest = m_buildRequest(url, bundle, (request, response) -> RenrenApplication
                .getApplicationHandler().post(() -> {
                    if (iResponse != null) {
                        iResponse.response(request, response);
                    }
                }));
        m_sendRequest(iRequest);
    }

    /**
     * 校验管理员权限
     *
     * @param pageId   主页Id
     * @param operator 主页管理员ID
     *
     */
    public static
    void verifyPageAdmin(long pageId, String operator, INetResponse iResponse) {
        // The operator goes out as a string under "uIds", while the admin add and remove methods
        // send a long under "uid".
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("uIds", operator);
        commonRequest(bundle, "/campuslibrary/verifyPageAdmin", iResponse);
    }

    /**
     * 获取学校机构/管理员列表
     *
     * @param pageId 主页Id
     */
    public static
    void getCampusLibraryManagerAdminList(long pageId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        commonRequest(bundle, "/campuslibrary/getPageAdminList", iResponse);
    }

    /**
     * 批量添加管理员
     *
     * @param pageId
     * @param operatorId
     * @param iResponse
     */
    public static
    void addCampusLibraryManagerAdminList(long pageId, long operatorId, INetResponse iResponse) {
        // Sends one long id under "uid" per call. The matching remove method and the two
        // black-list methods send the same pageId/uid pair, each to its own path.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("uid", operatorId);
        commonRequest(bundle, "/campuslibrary/addPageAdmin", iResponse);
    }

    /**
     * 批量移除管理员
     *
     * @param pageId
     * @param operatorId
     * @param iResponse
     */
    public static
    void removeCampusLibraryManagerAdminList(long pageId, long operatorId,
                                             INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("uid", operatorId);
        commonRequest(bundle, "/campuslibrary/delPageAdmin", iResponse);
    }

    /**
     * 获取黑名单列表
     *
     * @param pageId       主页Id
     * @param page         页数
     * @param pageSize     每页多少条
     * @param universityId 学校ID
     *
     */
    public static
    void getCampusLibraryManagerBlackList(long pageId, int page, int pageSize, long universityId,
                                          INetResponse iResponse) {
        // page and pageSize are passed through as given; nothing here checks their range.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("pageSize", pageSize);
        bundle.put("page", page);
        bundle.put("universityId", universityId);
        commonRequest(bundle, "/campuslibrary/getPageBlacklistList", iResponse);
    }

    /**
     * 批量添加黑名单
     *
     * @param pageId
     * @param operatorId
     * @param iResponse
     */
    public static
    void addCampusLibraryManagerBlackList(long pageId, long operatorId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("uid", operatorId);
        commonRequest(bundle, "/campuslibrary/addPageBlacklist", iResponse);
    }

    /**
     * 批量移除黑名单
     *
     * @param pageId
     * @param operatorId
     * @param iResponse
     */
    public static
    void removeCampusLibraryManagerBlackList(long pageId, long operatorId,
                                             INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("uid", operatorId);
        commonRequest(bundle, "/campuslibrary/delPageBlacklist", iResponse);
    }

    /**
     * 活动时间list
     *
     * @param pageId    主页Id
     * @param yearMonth YearMonth
     * @param iResponse iResponse
     */
    public static void getActivityDateList(long pageId, int yearMonth, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("yearMonth", yearMonth);
        commonRequest(bundle, "/campuslibrary/getActivityDateList", iResponse);
    }

    /**
     * 创建活动
     *
     * @param pageId       主页ID
     * @param activityName 活动标题
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param longitude    经度
     * @param latitude     纬度
     * @param address      地址
     * @param content      描述
     * @param iResponse
     */
    public static void addActivity(long pageId, String activityName, String content,
                                   long startTime, long endTime, String longitude, String latitude,
                                   String address, INetResponse iResponse) {
        // Note the argument order: content comes second and is sent as "description". The location
        // is sent as the three strings longitudeNew, latitudeNew and positionNew, with
        // positionFrom set to 1 on every call, even when the strings are null.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("activityName", activityName);
        bundle.put("description", content);
        bundle.put("startTime", startTime);
        bundle.put("endTime", endTime);
        bundle.put("longitudeNew", longitude);
        bundle.put("latitudeNew", latitude);
        bundle.put("positionNew", address);
        bundle.put("positionFrom", 1L);
        commonRequest(bundle, "/campuslibrary/addActivity", iResponse);
    }


    /**
     * 修改活动
     *
     * @param activityId   活动ID
     * @param activityName 活动标题
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param content      描述
     * @param iResponse
     */
    public static void modifyActivity(long activityId, long startTime, long endTime,
                                      String activityName, String content, INetResponse iResponse) {
        // The activity is picked by activityId alone, and only the name, description and the two
        // times are sent, with no page or location fields. The argument order (activityId,
        // startTime, endTime, name, content) differs from addActivity's.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("activityId", activityId);
        bundle.put("activityName", activityName);
        bundle.put("description", content);
        bundle.put("startTime", startTime);
        bundle.put("endTime", endTime);
        commonRequest(bundle, "/campuslibrary/modifyActivity", iResponse);
    }


    /**
     * 获取活动列表
     *
     * @param pageId       主页ID
     * @param activityDate 时间
     * @param iResponse
     */
    public static void getActivityList(long pageId, long activityDate, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("activityDate", activityDate);
        commonRequest(bundle, "/campuslibrary/getActivityList", iResponse);
    }

    /**
     * 活动详情
     *
     * @param activityId 活动ID
     * @param iResponse  iResponse
     */
    public static void getActivityDetails(long activityId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("activityId", activityId);
        commonRequest(bundle, "/campuslibrary/getActivity", iResponse);
    }

    /**
     * 删除活动
     *
     * @param activityId 活动ID
     * @param iResponse  iResponse
     */
    public static void delActivity(long activityId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("activityId", activityId);
        commonRequest(bundle, "/campuslibrary/delActivity", iResponse);
    }

    /**
     * 取消参与活动
     *
     * @param activityId 活动ID
     * @param iResponse  iResponse
     */
    public static void unFollowActivity(long activityId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("activityId", activityId);
        commonRequest(bundle, "/campuslibrary/unFollowActivity", iResponse);
    }

    /**
     * 查看参加活动的人
     *
     * @param activityId 活动ID
     * @param iResponse  iResponse
     */
    public static void activityFollowUser(long activityId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("activityId", activityId);
        commonRequest(bundle, "/campuslibrary/activityFollowUser", iResponse);
    }

    /**
     * 参加活动
     *
     * @param activityId 活动ID
     * @param iResponse  iResponse
     */
    public static void followActivity(long activityId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("activityId", activityId);
        commonRequest(bundle, "/campuslibrary/followActivity", iResponse);
    }

    /**
     * 发起投票请求
     *
     * @param poiBean     位置
     * @param publishMode 发布模式
     * @param pageId      主页Id
     * @param content     内容
     * @param desc        描述
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param list        提交的投票列表
     * @param iResponse   回调
     */
    public static void sendBallot(PlacePoiBean poiBean, int publishMode, long pageId, String content,
                                  String desc, long startTime, long endTime, String list,
                                  INetResponse iResponse) {

        // list is an already serialized string sent as "itemList". The four location fields,
        // positionFrom included, are added only when poiBean is non-null, so a null poiBean sends
        // a vote with no position keys at all.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("description", desc);
        bundle.put("content", content);
        bundle.put("startTime", startTime);
        bundle.put("endTime", endTime);
        bundle.put("itemList", list);
        bundle.put("publishMode", publishMode);
        if (poiBean != null) {
            bundle.put("longitudeNew", poiBean.getLongitude());
            bundle.put("latitudeNew", poiBean.getLatitude());
            bundle.put("positionNew", poiBean.poiName);
            bundle.put("positionFrom", 1L);
        }
        commonRequest(bundle, "/campuslibrary/addVote", iResponse);
    }

    /**
     * 主页讨论列表请求
     *
     * @param pageId    主页Id
     * @param last      翻页请求
     * @param sortType  0 为时间 1为热度
     * @param type      0.txt+img,1.video
     * @param iResponse iResponse
     */
    public static void getDiscussList(String pageId, long last, int sortType, int type,
                                      INetResponse iResponse) {

        // pageId is a String here, unlike the page methods that take a long. last is sent as the
        // "lastTime" paging cursor, the page size is fixed at 20 under "limit", and sortType and
        // type are sent unchecked.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("lastTime", last);
        bundle.put("limit", 20L);
        bundle.put("sortType", sortType);
        bundle.put("type", type);
        commonRequest(bundle, "/campuslibrary/getPostList", iResponse);
    }

    /**
     * 主页信息，包括上限情况
     *
     * @param pageId       主页Id
     * @param universityId 学校ID
     * @param iResponse    iResponse
     */
    public static void getPageUnivDetail(long pageId, long universityId, INetResponse iResponse) {
        // Requests the first page of 6 entries and only the fans_count field.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("universityId", universityId);
        bundle.put("pageSize", 6L);
        bundle.put("page", 1L);
        // This overload works out type from pageId: pageId 0 sends type 0, and any other value,
        // for example 12345, sends type 1. The overload below takes type from the caller and is
        // otherwise the same.
        if (pageId == 0) {
            //可点击文案
            bundle.put("type", 0L);
        } else {
            //不可点击文案
            bundle.put("type", 1L);
        }
        bundle.put("fields", "fans_count");
        commonRequest(bundle, "/campuslibrary/getPageUnivDetail", iResponse);
    }

    /**
     * 主页信息，包括上限情况，带type 可点击不可点击
     *
     * @param pageId       主页Id
     * @param universityId 学校ID
     * @param type         1.不可点击，0可点击 文案
     * @param iResponse    iResponse
     */
    public static void getPageUnivDetail(long pageId, long universityId, int type,
                                         INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("universityId", universityId);
        bundle.put("pageSize", 6L);
        bundle.put("page", 1L);
        bundle.put("type", type);
        bundle.put("fields", "fans_count");
        commonRequest(bundle, "/campuslibrary/getPageUnivDetail", iResponse);
    }

    /**
     * 获取热门专业
     *
     * @param pageId    主页Id
     * @param iResponse
     */
    public static void getHotMajor(long pageId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        commonRequest(bundle, "/campuslibrary/getHotMajor", iResponse);
    }

    /**
     * 获取专业列表
     *
     * @param type         0字母
     * @param universityId 大学Id
     * @param iResponse
     */
    public static void getMajorList(int type, long universityId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("type", type);
        bundle.put("universityId", universityId);
        commonRequest(bundle, "/campuslibrary/getMajorList", iResponse);
    }

    /**
     * 提交讨论
     *
     * @param pageId    主页ID
     * @param title     标题
     * @param imgList   内容
     * @param iResponse iResponse
     */
    public static void sendDiscuss(String pageId, String title, String imgList,
                                   INetResponse iResponse) {
        // imgList is sent under "content". SendDiscussManager passes a Gson-built JSON array of
        // {content, type} entries here.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("title", title);
        bundle.put("content", imgList);
        commonRequest(bundle, "/campuslibrary/addPost", iResponse);
    }

    /**
     * 三级学校列表页获取年份和学校数据
     * <p>
     * majorId 专业ID universityId 学校ID
     */
    public static void getMajorInfo(long majorId, long universityId, INetResponse iResponse) {
        // Fixed first page: 5 entries per page and at most 3 universities. getUniversityList below
        // pages through the same major with 15 entries per page.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("majorId", majorId);
        bundle.put("universityId", universityId);
        bundle.put("pageSize", 5L);
        bundle.put("page", 1L);
        bundle.put("limitUniversity", 3L);
        commonRequest(bundle, "/campuslibrary/getMajorInfo", iResponse);
    }

    /**
     * 三级学校列表页获取年份对应学校数据
     * <p>
     * majorId 专业ID universityId 学校ID
     */
    public static void getUniversityList(long majorId, long universityId, int page,
                                         INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("majorId", majorId);
        bundle.put("universityId", universityId);
        bundle.put("pageSize", 15L);
        bundle.put("page", page);
        commonRequest(bundle, "/campuslibrary/getUniversityList", iResponse);
    }

    /**
     * 获取上传可以用的相册list
     *
     * @param pageId    主页Id
     * @param iResponse iResponse
     */
    public static void getAlbumList(String pageId, INetResponse iResponse) {
        // Asks only for the first page of up to 100 albums; there is no page argument.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("page", 1L);
        bundle.put("pageSize", 100L);
        commonRequest(bundle, "/campuslibrary/getPageAlbumList", iResponse);
    }

    /**
     * 相册图片列表
     *
     * @param albumId 相册ID
     * @param page    页码
     */
    public static void getPhotoList(long albumId, int page, INetResponse iResponse) {
        // The album id is sent under "pageAlbumId", with pages of 100 photos.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageAlbumId", albumId);
        bundle.put("page", page);
        bundle.put("pageSize", 100L);
        commonRequest(bundle, "/campuslibrary/getPagePhotoList", iResponse);
    }

    /**
     * 相册详情
     *
     * @param albumId 相册ID
     */
    public static void getPhotoDetail(long albumId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageAlbumId", albumId);
        commonRequest(bundle, "/campuslibrary/getPageAlbum", iResponse);
    }

    /**
     * 图片详情
     *
     * @param pagePhotoId 照片ID
     * @param iResponse   iResponse
     */
    public static void getPhotoInfo(long pagePhotoId, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pagePhotoId", pagePhotoId);
        commonRequest(bundle, "/campuslibrary/getPagePhoto", iResponse);
    }

    /**
     * 新建相册
     *
     * @param pageId       主页ID
     * @param albumName    相册名
     * @param description  相册简介
     * @param albumType    相册类别  1:文章 ，2 照片 ，3 视频
     * @param commentType  访问评论
     * @param visitType    权限：0：所有人 1：自己 444：学校 201：学校认证 2：好友 3：好友+同学上学 401：指定好友
     * @param iResponse
     */
    public static void createAlbum(String pageId, String albumName, String description,
                                   int albumType, int commentType, int visitType,
                                   INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("albumName", albumName);
        bundle.put("albumType", albumType);
        bundle.put("commentType", commentType);
        bundle.put("description", description);
        bundle.put("visitType", visitType);
        commonRequest(bundle, "/campuslibrary/addPageAlbum", iResponse);
    }

    /**
     * 向相册添加图片
     *
     * @param albumId   相册ID
     * @param pageId    主页ID
     * @param json      图片列表
     * @param iResponse iResponse
     */
    public static void addPhoto2Album(long albumId, String pageId, String json,
                                      INetResponse iResponse) {

        // This overload and the publishing overload further down post to the same addPagePhoto
        // path. This one targets an existing album by id. The other sets pageAlbumId to 0 and adds
        // publishMode, msg and an optional location.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageAlbumId", albumId);
        bundle.put("pageId", pageId);
        bundle.put("photoList", json);
        commonRequest(bundle, "/campuslibrary/addPagePhoto", iResponse);
    }

    /**
     * 获取该学校全部朋友列表
     *
     * @param majorId      专业页Id
     * @param universityId 学校ID
     * @param iResponse    iResponse
     */
    public static void getAllUniversityFriend(long majorId, long universityId,
                                              INetResponse iResponse) {
        // Asks for the first page of 6 entries for both the major list and the university list in
        // one request.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("majorId", majorId);
        bundle.put("pageSizeMajor", 6L);
        bundle.put("pageMajor", 1L);
        bundle.put("pageSizeUniversity", 6L);
        bundle.put("pageUniversity", 1L);
        bundle.put("universityId", universityId);
        commonRequest(bundle, "/campuslibrary/getAllUniversityFriend", iResponse);
    }

    /**
     * 获取同年同专业同学
     *
     * @param majorId   专业
     * @param page      页卡
     * @param iResponse iResponse
     */
    public static void getSchoolMateList(long majorId, long universityId, int page,
                                         INetResponse iResponse) {

        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("majorId", majorId);
        bundle.put("universityId", universityId);
        bundle.put("pageSize", 5L);
        bundle.put("page", page);
        commonRequest(bundle, "/campuslibrary/getSchoolMateList", iResponse);
    }

    /**
     * 获取同年同专业同学
     *
     * @param universityId 校id
     * @param type         类型
     * @param pageSize     每页条数
     * @param page         页卡
     * @param enrollYear   入学年份
     * @param majorId      专业
     * @param iResponse    iResponse
     */
    public static void getMajorUserList(long universityId, int type, int pageSize, int page,
                                        int enrollYear, int majorId, INetResponse iResponse) {
        // enrollYear and majorId are left out of the request when they are -1 or 0, so either
        // value means no filter. For example, enrollYear 2018 with majorId -1 sends enrollYear but
        // no majorId.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("universityId", universityId);
        bundle.put("type", type);
        bundle.put("pageSize", pageSize);
        bundle.put("page", page);
        if (!(enrollYear == -1) && !(enrollYear == 0)) {
            bundle.put("enrollYear", enrollYear);
        }
        if (!(majorId == -1) && !(majorId == 0)) {
            bundle.put("majorId", majorId);
        }
        commonRequest(bundle, "/campuslibrary/getMajorUserList", iResponse);
    }

    /**
     * 同校人
     *
     * @param pageId    主页Id
     * @param pageSize  每页条数
     * @param page      页卡
     * @param iResponse iResponse
     */
    public static void getMajorUserList(long pageId, int pageSize, int page,
                                        INetResponse iResponse) {

        // Same name as the overload above, but it is chosen by the (long, int, int, INetResponse)
        // argument list and calls a different path, getUniversityFriend.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("pageSize", pageSize);
        bundle.put("page", page);
        commonRequest(bundle, "/campuslibrary/getUniversityFriend", iResponse);
    }

    /**
     * 认证按年份筛选相同学校
     *
     * @param pageSize   每页展示条数
     * @param page       页码
     * @param iResponse  iResponse
     * @param enrollYear 入学年份
     */
    public static void getMajorYearList(int pageSize, int page, int enrollYear, long majorId,
                                        long universityId, INetResponse iResponse) {

        // Here only -1 leaves a filter out; 0 is sent as a real value, unlike in getMajorUserList.
        // The year goes under "year", not "enrollYear", and universityId is sent on every call.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageSize", pageSize);
        bundle.put("page", page);
        if (!(enrollYear == -1)) {
            bundle.put("year", enrollYear);
        }
        if (!(majorId == -1)) {
            bundle.put("majorId", majorId);
        }
        bundle.put("universityId", universityId);
        commonRequest(bundle, "/campuslibrary/getMajorYearList", iResponse);
    }

    /**
     * 点击返回校认证/学校列表
     * <p>
     * pageId 页卡 operatorId 操作人ID type 1：点击返回专业；2：点击返回学校
     *
     * @param universityId 学校ID
     */
    public static void verifyPageFans(long pageId, String operatorId, int type, long universityId,
                                      INetResponse iResponse) {

        // operatorId is sent as a string under "uid", next to pageId, universityId and type.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("pageId", pageId);
        bundle.put("uid", operatorId);
        bundle.put("universityId", universityId);
        bundle.put("type", type);
        commonRequest(bundle, "/campuslibrary/verifyPageFans", iResponse);
    }

    /**
     * 发布图片
     *
     * @param pageId      页卡id
     * @param result      result 图结构
     * @param publishMode 浏览模式
     * @param mTitle      标题
     * @param mPoiInfo    位置
     * @param iResponse   iResponse
     */
    public static void addPhoto2Album(String pageId, String result, int publishMode,
                                      String mTitle, PlacePoiBean mPoiInfo,
                                      INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        // pageAlbumId 0 is sent instead of a real album id. publishMode and msg travel with the
        // photos, and location fields are added only when mPoiInfo is non-null, with positionFrom
        // 1.
        bundle.put("pageAlbumId", 0L);
        bundle.put("pageId", pageId);
        bundle.put("photoList", result);
        bundle.put("publishMode", publishMode);
        bundle.put("msg", mTitle);
        if (mPoiInfo != null) {
            bundle.put("longitudeNew", mPoiInfo.getLongitude());
            bundle.put("latitudeNew", mPoiInfo.getLatitude());
            bundle.put("positionNew", mPoiInfo.poiName);
            bundle.put("positionFrom", 1L);
        }
        commonRequest(bundle, "/campuslibrary/addPagePhoto", iResponse);
    }


    /**
     * 推荐主页列表
     *
     * @param iResponse
     */
    public static void getRecommendList(INetResponse iResponse) {
        // The three getRecommendList overloads differ only in "limit": 20 here, the caller's value
        // in the next one, and 20 times page in the third.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("limit", 20L);
        commonRequest(bundle, "/campuslibrary/recommendPageList", iResponse);
    }

    public static void getRecommendList(INetResponse iResponse, int limit) {
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("limit", limit);
        commonRequest(bundle, "/campuslibrary/recommendPageList", iResponse);
    }


    public static void getRecommendList(int page, INetResponse iResponse) {
        JsonObject bundle = m_buildRequestBundle(false);
        // The limit grows with the page instead of moving an offset. Page 3 asks for 60 entries
        // from the start rather than the third block of 20, and page 0 gives a limit of 0.
        bundle.put("limit", 20 * page);
        commonRequest(bundle, "/campuslibrary/recommendPageList", iResponse);
    }

    /**
     * 赞数
     *
     * @param iResponse
     */
    public static void findLikeNum(INetResponse iResponse) {
        // Sends only what m_buildRequestBundle and appendCommonParam put in the bundle, to a /run
        // path on the same base URL.
        JsonObject bundle = m_buildRequestBundle(false);
        commonRequest(bundle, "/run/findLikeNum", iResponse);
    }


    public static
    void campusLibraryAddFriendRequest(long uid, String reason, String addfrom,
                                       INetResponse iResponse) {
        // Goes to /friends/request on the campus base URL: reason is sent as "content" and addfrom
        // as "addfriendfrom".
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("content", reason);
        bundle.put("addfriendfrom", addfrom);
        bundle.put("uid", uid);
        commonRequest(bundle, "/friends/request", iResponse);
    }

    /**
     * 认识的同学
     *
     * @param pageNo   页卡
     * @param iResponse
     */
    public static void getMeetFriends(int pageNo, INetResponse iResponse) {
        // Pages of 20 entries; pageNo is passed through unchecked.
        JsonObject bundle = m_buildRequestBundle(false);
        bundle.put("page", pageNo);
        bundle.put("pageSize", 20L);
        commonRequest(bundle, "/friends/recommendMayKnow", iResponse);
    }
}
