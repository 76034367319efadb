/*
 * Builds and dispatches the app's feed-related HTTP requests, covering publishing posts, uploading
 * media, and loading feeds, comments, likes, favourites, recommendations and privacy lists. Every
 * method fills a NetRequest builder with named parameters and an endpoint path made of a prefix,
 * CommonManager.VERSION and an action, attaches a listener, then either sends the built request or
 * returns it unsent. The list getters take an isQueue flag that picks between these two modes.
 * Some methods wrap the response in their own listener to show toast feedback or to turn an upload
 * response into one UpLoadFileResultBean. The caller's identity and profile fields come from
 * shared static state in Variables, read at the moment each request is built.
 */
package com.obvadex.renren.android.net;

import android.text.TextUtils;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.FeedAnalysisUtil;
import com.obvadex.renren.android.feed.bean.BirthdayFriendBean;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.EventCommentResult;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.feed.bean.PrivacyUser;
import com.obvadex.renren.android.feed.bean.PublishFeedBean;
import com.obvadex.renren.android.feed.bean.PublishResultBean;
import com.obvadex.renren.android.feed.bean.RecommendFriendResult;
import com.obvadex.renren.android.feed.bean.ThatYearTodayItem;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.configs.NetWorkUrlConfig;
import com.obvadex.renren.android.network.utils.UploadNetUtils;
import com.obvadex.renren.android.profile.personal.bean.AlbumPhotoItem;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *<p>
 * @ClassName:      FeedApiManager
 *<p>
 * @Description:    发布接口管理
 */
public class FeedApiManager {

    private static final String TAG = "PublishApiManager";

    /**
     * 发布内容接口
     */
    public static void publish(PublishFeedBean publishFeedBean, final CommonCallback<Long> callback) {
        // One builder collects every field. The content branches below only decide how the
        // "content" parameter is encoded; the fields added after them go out for every type.
        NetRequest.RequestBuilder params = NetRequest.builderRequestBuilder();

        // The same type value decides the content branch below, so the server and the encoding
        // always agree on the content kind.
        params.addParams("content_type", publishFeedBean.type);

        // Blog posts are the only type that sends a separate title, and their body comes from
        // getBlogJson rather than the raw input text.
        if (FeedAnalysisUtil.getInstance().isBlog(publishFeedBean.type)) {
            params.addParams("title", publishFeedBean.blogContentTitle);
            params.addParams("content", publishFeedBean.getBlogJson());
        } else if (FeedAnalysisUtil.getInstance().isLink(publishFeedBean.type)) {
            // Link posts send a JSON object holding the user's comment and the URL. Title and
            // thumb_url are added only when linkBean is present, and the thumbnail is the first
            // entry of imageUrl_list, so extra images are dropped.
            JsonObject linkContent = new JsonObject();
            linkContent.addProperty("comment", publishFeedBean.inputContent);
            linkContent.addProperty("url", publishFeedBean.linkUrl);
            if (publishFeedBean.linkBean != null) {
                linkContent.addProperty("title", publishFeedBean.linkBean.title);
                if (!ListUtils.isEmpty(publishFeedBean.linkBean.imageUrl_list)) {
                    linkContent.addProperty("thumb_url", publishFeedBean.linkBean.imageUrl_list.get(0));
                }
            }
            params.addParams("content", linkContent);
        } else if (FeedAnalysisUtil.getInstance().isGroupOrEssay(publishFeedBean.type)) {
            // These writes change the caller's bean, not a copy. They run before getGroupJson, and
            // because root_infoid and parent_infoid are read again for the forward fields below,
            // group and essay posts always send 0 for both.
            publishFeedBean.parent_infoid = 0L;
            publishFeedBean.root_infoid = 0L;
            params.addParams("content", publishFeedBean.getGroupJson());
        } else {
            // Any type not matched above sends the plain input text as content.
            params.addParams("content", publishFeedBean.inputContent);
        }

        // Privacy settings, media, topics and location are added for every content type, whichever
        // branch ran above.
        params.addParams("privacy_type", publishFeedBean.privacy);
        params.addParams("privacy_groups", publishFeedBean.privacy_groups);
        params.addParams("privacy_uids", publishFeedBean.privacy_uids);
        params.addParams("images", publishFeedBean.getPhotos());
        params.addParams("video", publishFeedBean.getVideo());
        params.addParams("topic_ids", publishFeedBean.getTopics());
        params.addParams("lbs", publishFeedBean.getLocation());


        // Only when the author uid is recognised as a page are pageId (set to that same uid) and
        // publish_mode 0 added. Personal posts omit both fields.
        if (FeedAnalysisUtil.getInstance().isPageFeed(publishFeedBean.uid)) {
            params.addParams("pageId", publishFeedBean.uid);
            params.addParams("publish_mode", 0);
        }
        //转发相关。
        params.addParams("root_infoid", publishFeedBean.root_infoid);
        // Forward fields are sent even for original posts, carrying whatever ids the bean holds.
        params.addParams("root_uid", publishFeedBean.root_uid);
        params.addParams("parent_infoid", publishFeedBean.parent_infoid);
        params.addParams("parent_uid", publishFeedBean.parent_uid);

        // Unlike the other methods here, which pass a relative path to setRequestMethod, publish
        // sets a full URL built from NetWorkUrlConfig.getBaseUrl().
        params.setRequestUrl(NetWorkUrlConfig.getBaseUrl() + "/ugc/" + CommonManager.VERSION + "/publish")
                .setRequestListener(new HttpResultListener<PublishResultBean>() {
                    @Override
                    public void onComplete(String result, CommonHttpResult<PublishResultBean> commonHttpResult) {

                        L.i("PublishApiManager", result);
                        // 0 doubles as the failure marker passed to the callback. Success needs
                        // three things: an OK result, non-null data and a positive ugc_id. So an
                        // OK response with ugc_id 0 still takes the failure branch and shows a
                        // message.
                        long ugc_id = 0L;
                        if (commonHttpResult.resultIsOk() && commonHttpResult.data != null && commonHttpResult.data.ugc_id > 0) {
                            ugc_id = commonHttpResult.data.ugc_id;
                        } else {

                            // The server's errorMsg is preferred. A fixed fallback text is used
                            // only when it is empty or null.
                            if (!TextUtils.isEmpty(commonHttpResult.errorMsg)) {
                                T.show(commonHttpResult.errorMsg);
                            } else {
                                T.show("发布失败");
                            }
                        }

                        // The callback is optional. When present it runs on both success and
                        // failure, receiving the new id or 0.
                        if (callback != null) {
                            callback.callback(ugc_id);
                        }
                    }
                }).build()
                .send();
    }

    /**
     * 上传单个图片
     */
    public static void uploadImage(String filePath, HttpResultListener<UpLoadFileResultBean> httpResultListener) {
        // Uploads a single file tagged with the image file type. The listener receives one result
        // bean, or null data on failure.
        uploadFile("fd-image", filePath, httpResultListener);
    }

    public static void uploadVideo(String filePath, HttpResultListener<UpLoadFileResultBean> httpResultListener) {
        // Same path as uploadImage, only the file type tag differs.
        uploadFile("fd-video", filePath, httpResultListener);
    }


    /**
     * Public entry that takes an arbitrary file type tag. It delegates unchanged to the private
     * upload routine.
     */
    public static void uploadFile(String fileType, String filePath, HttpResultListener<UpLoadFileResultBean> httpResultListener) {
        upload(fileType, filePath, httpResultListener);
    }


    private static void upload(String fileType, String filePath, HttpResultListener<UpLoadFileResultBean> httpResultListener) {
        // Without a listener there is nobody to report to, so no upload happens at all and no
        // error is raised.
        if (httpResultListener == null) {
            return;
        }
        // An empty or null path is reported through the listener as a failure, with an empty raw
        // result string. It gets the same message as a missing file, so callers cannot tell the
        // two apart.
        if (TextUtils.isEmpty(filePath)) {
            httpResultListener.onComplete("", httpResultListener.createFailureResult("文件不存在或已删除"));
            return;
        }
        File file = new File(filePath);
        // The file's existence is checked before any network work. A deleted local file fails fast
        // through the listener instead of reaching the upload utility.
        if (!file.exists()) {
            httpResultListener.onComplete("", httpResultListener.createFailureResult("文件不存在或已删除"));
            return;
        }
        // UploadNetUtils works on a list, so the single file is wrapped in a one-element list.
        // That is why only the first mapped result is used further down.
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        // This inner listener adapts the utility's DataBean response to the caller's
        // UpLoadFileResultBean listener, forwarding both progress and completion.
        UploadNetUtils.getInstance().uploadFile(fileList, fileType, new HttpResultListener<UploadFileBean.DataBean>() {
            @Override
            public void onProgress(int pro) {
                super.onProgress(pro);
                // Progress values pass through unchanged to the caller's listener after the base
                // class handles them.
                httpResultListener.onProgress(pro);
            }

            @Override
            public void onComplete(String result, CommonHttpResult<UploadFileBean.DataBean> commonHttpResult) {
                // A fresh result object carries over errorCode and errorMsg, so the caller sees
                // the server's error state even when data stays null.
                CommonHttpResult<UpLoadFileResultBean> uploadFileBeanCommonHttpResult = new CommonHttpResult<>();
                uploadFileBeanCommonHttpResult.errorCode = commonHttpResult.errorCode;
                uploadFileBeanCommonHttpResult.errorMsg = commonHttpResult.errorMsg;
                // Only the first mapped file is exposed. If the mapping returns an empty list, for
                // example on a nonzero errorCode, data is left null.
                List<UpLoadFileResultBean> fileResultBeanList = getUploadFileList(commonHttpResult);
                if (!ListUtils.isEmpty(fileResultBeanList)) {
                    uploadFileBeanCommonHttpResult.data = fileResultBeanList.get(0);
                }
                // The raw response string is passed through unchanged next to the converted
                // result.
                httpResultListener.onComplete(result, uploadFileBeanCommonHttpResult);
            }
        });

    }

    /**
     * Maps an upload response to one bean per file. The server's fileName goes into localPath,
     * alongside the URL and that file's own errorCode. It returns an empty list, never null,
     * unless the overall errorCode is 0, data is present and fileInfoList is non-empty.
     */
    public static List<UpLoadFileResultBean> getUploadFileList(CommonHttpResult<UploadFileBean.DataBean> uploadFileBean) {
        List<UpLoadFileResultBean> fileBeans = new ArrayList<>();
        if (uploadFileBean.errorCode == 0 && uploadFileBean.data != null && !ListUtils.isEmpty(uploadFileBean.data.fileInfoList)) {
            List<UploadFileBean.DataBean.FileInfoListBean> fileVOList = uploadFileBean.data.fileInfoList;
            for (UploadFileBean.DataBean.FileInfoListBean fileVOListBean : fileVOList) {
                // Each entry keeps its own per-file errorCode. So with a successful overall
                // result, an individual file can still carry a nonzero code.
                UpLoadFileResultBean upLoadImgBean = new UpLoadFileResultBean.Builder()
                        .localPath(fileVOListBean.fileName)
                        .url(fileVOListBean.getUrl())
                        .code(fileVOListBean.errorCode)
                        .build();
                fileBeans.add(upLoadImgBean);
            }
        }
        return fileBeans;
    }


    //-----------------------------独立请求-------------------------------------

    /**
     * Feed详情
     */
    public static void getFeedInfo(long authorId, long sourceId, HttpResultListener<FeedBean> resultListener) {
        // Convenience overload that passes a null pack.
        getFeedInfo(authorId, sourceId, null, resultListener);
    }

    /**
     * Loads one post's detail by author id and post id, and sends immediately. The listener
     * receives the parsed FeedBean.
     */
    public static void getFeedInfo(long authorId, long sourceId, String pack, HttpResultListener<FeedBean> resultListener) {
        NetRequest.builderRequestBuilder()
                .addParams("ugc_uid", authorId)
                .addParams("ugc_id", sourceId)
                .addParams("pack", pack)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/detail")
                .setRequestListener(resultListener)
                .build()
                .send();
    }

    /**
     * 获取推荐列表Feed列表
     */
    public static NetRequest getRecommendFeedList(int count, HttpResultListener<?> resultListener, boolean isQueue, boolean hot) {
        String url;
        // hot selects the hots endpoint, and false selects the general recommend endpoint. All
        // other parameters are identical.
        if (hot) {
            url = "feed/" + CommonManager.VERSION + "/hots";
        } else {
            url = "feed/" + CommonManager.VERSION + "/recommend";
        }
        // The request is fully built here but not sent. The flag below decides what happens next.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("secKey", "YOUR_SEC_KEY")
                .addParams("dataVer", "2.0.0")
                .addParams("app_ver", AppConfig.getVersionName())
                .setRequestMethod(url)
                .setRequestListener(resultListener)
                .build();
        // With isQueue true the unsent request is returned for the caller to send. Otherwise it is
        // sent here and null is returned, so the return value is only usable in queue mode. The
        // other list getters follow the same pattern.
        if (isQueue) {
            netRequest.getRequestParams().addParams("secKey", "");
            return netRequest;
        } else {
            netRequest.getRequestParams().addParams("secKey", "");
            netRequest.send();
            return null;
        }
    }

    /**
     * 获取Feed列表关注列表
     */
    public static NetRequest getFeedList(int count, long offset, long before, long after, HttpResultListener<?> resultListener, boolean isQueue) {
        // Following-feed page. count, offset, before and after are passed through unchanged, and
        // the paging values are interpreted by the server.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("offset", offset)
                .addParams("before", before)
                .addParams("after", after)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/following")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 获取分享列表
     */
    public static NetRequest getFeedShareList(int count, long ugcId, long lastUgcUid, HttpResultListener<?> resultListener, boolean isQueue) {
        // Share list pages by limit and a last_ugc_id cursor. The lastUgcUid argument is what
        // fills last_ugc_id.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("limit", count)
                .addParams("ugc_id", ugcId)
                .addParams("last_ugc_id", lastUgcUid)
                .setRequestMethod("forward/" + CommonManager.VERSION + "/queryList")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 个人Feed列表
     */
    public static NetRequest getPersonalFeedList(long uid, int count, long offset, long before, long after,
                                                 HttpResultListener<?> resultListener, boolean isQueue) {
        // Same paging fields as the following feed, plus home_id selecting whose homepage is
        // listed.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("offset", offset)
                .addParams("before", before)
                .addParams("after", after)
                .addParams("home_id", uid)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/homepage")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 个人博客列表接口
     */
    public static NetRequest getPersonalBlogFeedList(long uid, int count, long offset, long before, long after,
                                                     HttpResultListener<?> resultListener, boolean isQueue) {
        // Identical parameters to getPersonalFeedList; only the journal endpoint differs.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("offset", offset)
                .addParams("before", before)
                .addParams("after", after)
                .addParams("home_id", uid)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/journal")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }


    /**
     * 获取校园Feed列表
     */
    public static NetRequest getCampusFeedList(long campusId, int count, long offset, long before, long after, String types,
                                               HttpResultListener<?> resultListener, boolean isQueue) {
        // Campus feed adds a campus id and a types string, passed through as given.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("offset", offset)
                .addParams("before", before)
                .addParams("after", after)
                .addParams("campus", campusId)
                .addParams("type", types)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/campus")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 获取生日好友信息
     */
    public static NetRequest getBirthdayFriends(boolean isQueue, HttpResultListener<List<BirthdayFriendBean>> resultListener) {
        // The host id is read from the static Variables.user_id when the request is built, not
        // when it is sent. A queued request keeps the id it was built with.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("hostId", Variables.user_id)
                .setMethod(true)
                .setRequestMethod("birthday/" + CommonManager.VERSION + "/getBirthdayFriendList")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 那年今日
     */
    public static NetRequest getThatYearTodayFeedList(int count, long offset, long before, long after,
                                                      HttpResultListener<List<ThatYearTodayItem>> resultListener, boolean isQueue) {
        // Feed page for the lookBackToday endpoint, with the same count, offset, before and after
        // paging fields.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("count", count)
                .addParams("offset", offset)
                .addParams("before", before)
                .addParams("after", after)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/lookBackToday")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 获取收藏列表
     */
    public static NetRequest getCollectFeedList(long last_create_time, int limit, HttpResultListener<?> resultListener, boolean isQueue) {
        // Favourites page by last_create_time as a cursor, with limit bounding the page size.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("last_create_time", last_create_time)
                .addParams("limit", limit)
                .setRequestMethod("favorite/" + CommonManager.VERSION + "/queryList")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 获取话题Feed列表
     */
    public static NetRequest getTopicFeedList(int type, long topic_id, String cursor, int size, HttpResultListener<?> resultListener, boolean isQueue) {
        // Topic feed pages with a string cursor and a size, and type and topic_id choose the list.
        NetRequest netRequest = NetRequest.builderRequestBuilder()
                .addParams("type", type)
                .addParams("topic_id", topic_id)
                .addParams("cursor", cursor)
                .addParams("size", size)
                .setRequestMethod("topic/" + CommonManager.VERSION + "/newsList")
                .setRequestListener(resultListener)
                .build();
        if (isQueue) {
            return netRequest;
        } else {
            netRequest.send();
            return null;
        }
    }

    /**
     * 删除动态
     *
     * @param resultListener 删除结果回调
     */
    public static void deleteFeed(long userId, long ugcId, int type, HttpResultListener resultListener) {
        // Sends immediately with managetype "user". The userId argument is not placed in the
        // request, so only ugc_id and content_type identify the item.
        NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("content_type", type)
                .addParams("managetype", "user")
                .setRequestMethod("ugc/" + CommonManager.VERSION + "/delete")
                .setRequestListener(resultListener)
                .build()
                .send();
    }


    /**
     * 收藏Feed
     */
    public static void collectFeedEvent(long ugcId, long authorId, boolean collect, CommonCallback<Boolean> callback) {
        // The server takes a numeric status: 1 to add a favourite, 2 to remove it.
        NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", authorId)
                .addParams("status", collect ? 1 : 2)
                .setRequestMethod("favorite/" + CommonManager.VERSION + "/send")
                .setRequestListener(new HttpResultListener() {
                    @Override
                    public void onComplete(String result, CommonHttpResult commonHttpResult) {
                        L.i("收藏 ", result);
                        // Toast text depends on both the collect flag and the result, giving four
                        // possible messages. The icon reflects only success or failure.
                        if (commonHttpResult.resultIsOk()) {
                            ImageToast.showImageToast(collect ? "收藏成功" : "取消成功", R.drawable.icon_toast_success);
                        } else {
                            ImageToast.showImageToast(collect ? "收藏失败" : "取消失败", R.drawable.icon_toast_fault);
                        }
                        // The callback is optional and receives the same OK flag that chose the
                        // toast.
                        if (callback != null) {
                            callback.callback(commonHttpResult.resultIsOk());
                        }
                    }
                })
                .build()
                .send();
    }


    /**
     * feed点赞
     */
    public static void likeFeed(long ugcId, long ugcUid, boolean isLiked) {
        // For a post like, the liked object is the post itself, so like_id equals ugcId and
        // like_type is 1.
        like(ugcId, ugcUid, ugcId, 1, isLiked);
    }

    /**
     * 评论点赞
     */
    public static void likeComment(long ugcId, long ugcUid, long cid, boolean isLiked) {
        // For a comment like, like_id is the comment id and like_type is 2, while ugc_id and
        // ugc_uid still identify the parent post.
        like(ugcId, ugcUid, cid, 2, isLiked);
    }

    /**
     * 点赞
     */
    public static void like(long ugcId, long ugcUid, long likeId, int likeType, boolean isLiked) {
        // liked_status is 1 to like and 2 to unlike. The caller's avatar URL and nickname are
        // attached from Variables at build time. The response listener does not notify any caller,
        // so the request's outcome does not reach the UI.
        NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", ugcUid)
                .addParams("like_id", likeId)
                .addParams("like_type", likeType)
                .addParams("liked_status", isLiked ? 1 : 2)
                .addParams("icon_url", Variables.head_url)
                .addParams("nickname", Variables.user_name)
                .setRequestMethod("like/" + CommonManager.VERSION + "/send")
                .setRequestListener(new HttpResultListener() {
                    @Override
                    public void onComplete(String result, CommonHttpResult commonHttpResult) {
                        L.i("点赞 ：" + result);
                    }
                })
                .build()
                .send();
    }

    /**
     * 获取赞人列表
     */
    public static void getLikeUserList(long ugcId, long ugcUid, long updateTime, int limit, HttpResultListener<List<LikeUser>> httpResultListener) {
        // Lists likers of a post only: like_id is set to ugcId and like_type is fixed at 1. Paging
        // uses last_liked_time as a cursor with limit as the page size.
        NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", ugcUid)
                .addParams("like_id", ugcId)
                .addParams("like_type", 1)
                .addParams("last_liked_time", updateTime)
                .addParams("limit", limit)
                .setRequestMethod("like/" + CommonManager.VERSION + "/queryList")
                .setRequestListener(httpResultListener)
                .build()
                .send();

    }

    /**
     * 发表评论
     */

    public static NetRequest sendCommentList(long ugcId, long ugc_uid, long parent_id,
                                             CommentItemBean.CommentContent content, HttpResultListener<EventCommentResult> httpResultListener) {
        // Returned unsent, so the caller must call send(). parent_id links a reply to an existing
        // comment, and the current user's avatar and nickname travel with the comment.
        return NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", ugc_uid)
                .addParams("parent_id", parent_id)
                .addParams("comment", content)
                .addParams("icon_url", Variables.head_url)
                .addParams("nickname", Variables.user_name)
                .setRequestMethod("comment/" + CommonManager.VERSION + "/publish")
                .setRequestListener(httpResultListener)
                .build();
    }


    /**
     * 获取评论列表
     */
    public static NetRequest getCommentList(long ugcId, long ugcUid, long parentCid, long lastCid,
                                            float lastScore, int limit, int sortType, HttpResultListener<List<CommentItemBean>>
                                                    httpResultListener) {
        // Pages comments with two cursors, last_cid and last_score. sort_type picks the ordering,
        // and parent_cid selects a comment's replies. The request is returned unsent.
        return NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", ugcUid)
                .addParams("parent_cid", parentCid)
                .addParams("last_cid", lastCid)
                .addParams("last_score", lastScore)
                .addParams("limit", limit)
                .addParams("sort_type", sortType)
                .setRequestMethod("comment/" + CommonManager.VERSION + "/queryList")
                .setRequestListener(httpResultListener)
                .build();

    }

    /**
     * 删除评论
     */
    public static NetRequest deleteComment(long ugcId, long ugcUid, long cid, HttpResultListener<EventCommentResult> httpResultListener) {
        // Deletes one comment by cid under its post, with managetype "user". The request is
        // returned unsent for the caller to send.
        return NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", ugcUid)
                .addParams("cid", cid)
                .addParams("managetype", "user")
                .setRequestMethod("comment/" + CommonManager.VERSION + "/delete")
                .setRequestListener(httpResultListener)
                .build();
    }


    /**
     * 冷启动
     */
    public static NetRequest getColdBootData(HttpResultListener httpResultListener) {
        // Initial recommendation request with after fixed at 0. It is returned unsent.
        return NetRequest.builderRequestBuilder()
                .addParams("after", 0)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/recommend/initial")
                .setRequestListener(httpResultListener)
                .build();
    }

    /**
     * 屏蔽用户
     */
    public static void shieldUser(long shieldId, int endTime, CommonCallback<Boolean> commonCallback) {
        // The block covers shieldId until endTime, with the current user taken from Variables. The
        // callback is optional and receives only the OK flag.
        NetRequest.builderRequestBuilder()
                .addParams("shieldId", shieldId)
                .addParams("endTime", endTime)
                .addParams("userId", Variables.user_id)
                .setRequestMethod("shield/" + CommonManager.VERSION + "/addShield")
                .setRequestListener(new HttpResultListener() {
                    @Override
                    public void onComplete(String result, CommonHttpResult commonHttpResult) {
                        if (commonCallback != null) {
                            commonCallback.callback(commonHttpResult.resultIsOk());
                        }
                    }
                })
                .build()
                .send();
    }

    /**
     * 获取热门朋友列表
     */
    public static NetRequest getRecommendAttentionFriend(int pageIndex, int pageSize, HttpResultListener<RecommendFriendResult> httpResultListener) {
        // Page-based request using page and pagesize, returned unsent. The next two methods share
        // this shape and differ only in endpoint.
        return NetRequest.builderRequestBuilder()
                .addParams("page", pageIndex)
                .addParams("pagesize", pageSize)
                .setRequestMethod("recommend/" + CommonManager.VERSION + "/coldrec")
                .setRequestListener(httpResultListener)
                .build();
    }

    /**
     * 获取可能认识的人列表
     */
    public static NetRequest getRecommendFriend(int pageIndex, int pageSize, HttpResultListener<RecommendFriendResult> httpResultListener) {
        // Same paging as getRecommendAttentionFriend, against the mayknowpeople endpoint.
        return NetRequest.builderRequestBuilder()
                .addParams("page", pageIndex)
                .addParams("pagesize", pageSize)
                .setRequestMethod("recommend/" + CommonManager.VERSION + "/mayknowpeople")
                .setRequestListener(httpResultListener)
                .build();
    }


    /**
     * 获取最近活跃朋友
     */
    public static NetRequest getActiveFriend(int pageIndex, int pageSize, HttpResultListener<RecommendFriendResult>
            httpResultListener) {
        // Same paging again, against the recentlyactivefriend endpoint.
        return NetRequest.builderRequestBuilder()
                .addParams("page", pageIndex)
                .addParams("pagesize", pageSize)
                .setRequestMethod("recommend/" + CommonManager.VERSION + "/recentlyactivefriend")
                .setRequestListener(httpResultListener)
                .build();
    }

    /**
     * 关闭推荐关注
     */
    public static void closeRecommendFriend(long to) {
        // Sent immediately, from the current user to the dismissed user id. The caller gets no
        // callback, so its outcome is not reported back.
        NetRequest.builderRequestBuilder()
                .addParams("from", Variables.user_id)
                .addParams("to", to)
                .setRequestMethod("log/" + CommonManager.VERSION + "/offmayknow")
                .setRequestListener(new HttpResultListener() {
                    @Override
                    public void onComplete(String result, CommonHttpResult commonHttpResult) {
                        L.i("关闭推荐关注：" + result);
                    }
                })
                .build()
                .send();
    }


    /**
     * 修改图片标签
     */

    public static void modifyImageLabel(long ugcId, long photo_id, String taginfo, HttpResultListener httpResultListener) {
        // Replaces the tag info of one photo within a post and sends immediately. taginfo is
        // passed as an already-encoded string.
        NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("photo_id", photo_id)
                .addParams("taginfo", taginfo)
                .setRequestMethod("ugc/" + CommonManager.VERSION + "/modifyimagetag")
                .setRequestListener(httpResultListener)
                .build()
                .send();
    }

    /**
     * 获取Feed可见人员列表
     */

    public static void getFeedPrivacyUsers(long ugcId, long uid, long offset, HttpResultListener<List<PrivacyUser>> listener) {
        // Page size is fixed at 20, and offset is sent as tail_id, the cursor for the next page of
        // visible users.
        NetRequest.builderRequestBuilder()
                .addParams("ugc_id", ugcId)
                .addParams("ugc_uid", uid)
                .addParams("tail_id", offset)
                .addParams("count", 20)
                .setRequestMethod("feed/" + CommonManager.VERSION + "/detail/privacyUsers")
                .setRequestListener(listener)
                .build()
                .send();
    }


    /**
     * 删除相册照片
     */

    public static void deleteAlbumPhoto(AlbumPhotoItem photoItem, HttpResultListener<Object> httpResultListener) {
        // The endpoint takes an array of album_id and photo_id pairs, so even a single photo is
        // wrapped in a one-element JSON array.
        JsonArray jsonArray = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("album_id", photoItem.aid);
        item.addProperty("photo_id", photoItem.id);
        jsonArray.add(item);

        NetRequest.builderRequestBuilder()
                .addParams("images", jsonArray)
                .setRequestMethod("ugc/" + CommonManager.VERSION + "/deletepic")
                .setRequestListener(httpResultListener)
                .build()
                .send();
    }
}
