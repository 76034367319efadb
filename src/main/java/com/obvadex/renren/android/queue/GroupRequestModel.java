/*
 * Models one queued batch of photo uploads that share a group id, built up one photo at a time and
 * later turned into per-photo upload payloads. Each add method reads the picture's byte size,
 * copies or moves it into the gallery cache under a name made from the group id, appends that
 * cache path to a comma-joined photo list, and adds a GroupRequest to the inherited request list.
 * When sending, addDataToRequest reads each request's bytes from its path, falls back to bytes
 * stored in the upload-image table, and picks a payload by request type and sharing targets. The
 * group row, the serialized request list and the image bytes are kept through the DAOs so the
 * batch can be rebuilt with recoverModel and parseQueuedRequst. The same model also builds
 * notification text and preview bitmaps and tracks the share targets chosen for the batch.
 */
package com.obvadex.renren.android.queue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.QueueGroupDAO;
import com.obvadex.renren.android.dao.QueueUploadImageDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.FileTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRequestModel extends BaseRequestModel<GroupRequest> {
    public final static String SHARE_WX_URL = "share_wx_url";
    private static final String TAG = "GroupRequestModelLog";

    private int mQuality;
    private String photoSourcePaths;

    /**
     * @param totalImgCount
     * @param quality
     * @param requestType
     * @Function: GroupRequestModel
     * @Description: 构造
     * @Input: totalImgCount ：总的图片的个数
     * quality : 图片的质量
     * @param requestType ：请求的类型
     */
    public GroupRequestModel(int totalImgCount, int quality, int requestType) {
        super();
        mTotalCount = totalImgCount;
        mQuality = quality;
        // Unlike the constructors below, which fix the type at 24, the caller chooses the type
        // here; any value other than 28 or 34 goes through addDataToRequest's general photo
        // branch.
        setRequestType(requestType);
    }

    /**
     * 拍照新建构造方法
     *
     * @param totalImgCount
     * @param quality
     * @param albumTitle
     * @param vipStampIds
     * @param vipFilterIds
     * @param privacy
     */
    public GroupRequestModel(int totalImgCount, int quality, String albumTitle, String vipStampIds, String vipFilterIds, int privacy) {
        super();
        mTotalCount = totalImgCount;
        mQuality = quality;

        mAlbumTitle = albumTitle;

        mVipStampIds = vipStampIds;
        mVipFilterIds = vipFilterIds;
        mPrivacy = privacy;
        // Type 24 is also what addPhotoRequest stamps on each photo request, so these photos land
        // in the general branch of addDataToRequest rather than the 28 or 34 ones.
        setRequestType(24);
    }

    public GroupRequestModel(int totalImgCount, int quality, String albumTitle, String vipStampIds, String vipFilterIds) {
        // Defaults privacy to 99, the same value mPrivacy starts with.
        this(totalImgCount, quality, albumTitle, vipStampIds, vipFilterIds, 99);
    }


    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Builds a model shared to a campus and school and optionally to a mass target; privacy comes
     * out as 99 through the chained constructor.
     */
    public GroupRequestModel(int totalImgCount, int quality, String albumTitle, int share2CampusNew, int schoolId, long share2Mass, String asName, String asHeadUrl, String vipStampIds, String vipFilterIds) {
        this(totalImgCount, quality, albumTitle, vipStampIds, vipFilterIds, 99);
        this.share2CampusNew = share2CampusNew;
        this.schoolId = schoolId;


        mVipStampIds = vipStampIds;
        mVipFilterIds = vipFilterIds;


        // The mass target is kept only when the id is positive and differs from the logged-in user
        // in Variables.user_id; otherwise mShare2MassId stays 0, which addDataToRequest's
        // pre-upload check treats as no mass share. Example: share2Mass 0, or equal to the user
        // id, leaves all three mass fields unset.
        if (share2Mass > 0 && share2Mass != Variables.user_id) {
            this.mShare2MassId = share2Mass;
            this.mAssName = asName;
            this.mAssHeadUrl = asHeadUrl;
        }

    }

    /**
     * Exposes the mass-share id under the Ass name; 0 means the constructor did not accept one and
     * setAssId was not called.
     */
    public long getAssId() {
        return mShare2MassId;
    }

    public void setAssId(long mShare2MassId) {
        this.mShare2MassId = mShare2MassId;
    }

    public String getAssName() {
        return mAssName;
    }

    public void setAssName(String mAssName) {
        this.mAssName = mAssName;
    }

    public String getAssHeadUrl() {
        return mAssHeadUrl;
    }

    public void setAssHeadUrl(String mAssHeadUrl) {
        this.mAssHeadUrl = mAssHeadUrl;
    }

    public int getShare2CampusNew() {
        return share2CampusNew;
    }

    public void setShare2CampusNew(int share2CampusNew) {
        this.share2CampusNew = share2CampusNew;
    }


    public String getShareWXUrl() {
        return shareWXUrl;
    }

    public void setShareWXUrl(String shareWXUrl) {
        this.shareWXUrl = shareWXUrl;
    }

    /**
     * @param requestId
     * @param filePath
     * @param uploadFromType
     * @param albumId
     * @param aDescription
     * @param watermaskInfo
     * @param seqid
     * @throws FileNotFoundException
     * @Function: addPhotoRequest
     * @Description: 把上传照片请求放入请求队列
     * @Input: Long requestId ：请求id
     * String photoName : 图片标题
     * String filePath : 图片路径
     * int uploadFromType : 上传类型
     * String albumId : 相册id
     * String aDescription : 图片介绍
     * @Output: void
     */
    final public void addPhotoRequest(Long requestId, String photoName, String filePath, int uploadFromType, int from, String albumId, String aDescription, String watermaskInfo, String filterId, int seqid, int pos, String tagInfo, String stampInfo, String cameraFilters) throws FileNotFoundException {
        // Album id, source and tail app id are model-wide, so each photo added overwrites them and
        // the last call's values hold for the whole batch.
        mAlbumId = albumId;
        mFrom = from;
        tailAppId = pos;
        // An empty description leaves whatever an earlier photo set, so the batch keeps the last
        // non-empty one.
        if (!TextUtils.isEmpty(aDescription)) {
            mDescription = aDescription;
        }
        // The watermark JSON is parsed into the shared location data that addDataToRequest turns
        // back into a string for pre-uploads.
        if (!TextUtils.isEmpty(watermaskInfo)) {
            setLocationData(JsonObject.parseObject(watermaskInfo));
        }
        // The request comes from ServiceProvider keyed by requestId; the same id later finds this
        // photo's stored bytes in the upload-image table.
        GroupRequest photoRequest = ServiceProvider.getFakeUploadPhotoRequest(requestId);
        photoRequest.setGroupId(getGroupId());
        photoRequest.setRequestType(24);
        photoRequest.setResponse(getResponse());
        photoRequest.photoName = photoName;
        photoRequest.setPath(filePath);
        photoRequest.setUploadFromType(uploadFromType);
        photoRequest.setSeqid(seqid);
        photoRequest.setTailAppId(pos);
        if (tagInfo != null) {
            photoRequest.tagInfo = tagInfo;
        }
        if (stampInfo != null) {
            photoRequest.stampInfo = stampInfo;
        }
        if (cameraFilters != null) {
            photoRequest.cameraFilterInfo = cameraFilters;
        }
        // Privacy is copied from the model at add time and written onto each request.
        photoRequest.setPrivacy(mPrivacy);
        DecimalFormat df = new DecimalFormat("0.00");
        // Reads the whole file to count its bytes; a missing file throws FileNotFoundException
        // here, before the request joins the list. Example: 1,572,864 bytes / 1024 / 1024 = 1.5,
        // stored as the string "1.50".
        photoRequest.setSize(df.format((double) getImageDataSize(filePath) / 1024 / 1024));
        photoRequest.setFilter(filterId);
        // A path with no '/' yields null, so the photo is queued at its original location instead
        // of being copied into the cache.
        final String fileName = getFileName(filePath);
        if (fileName != null) {
            // The cache name is the cache dir string, the group id and an underscore joined
            // directly to the file name, with no separator added; e.g. group 17 and "a.jpg" give
            // cacheDir + "17_a.jpg".
            String cachePath = MultiImageManager.getCacheDir() + this.getGroupId() + "_" + fileName;
            // The copy is written before the request is pointed at it, so the request path and the
            // photo list both name the cached copy rather than the original.
            ImageUtil.saveImage(filePath, cachePath);
            photoRequest.setPath(cachePath);
            addToPhotoList(cachePath);
        } else {
            photoRequest.setPath(filePath);
            addToPhotoList(filePath);
        }
        // addToPhotoList ran before this add, which is how it tells the first photo (empty list)
        // from later ones.
        getRequestList().add(photoRequest);
        // Rebuilds mPhotoTags from this photo's stamps and tags, so it reflects only the most
        // recently added photo that had any.
        addTagInfo(photoRequest);
    }

    /**
     * 添加：上传lbs合刊
     *
     * @param requestId
     * @param filePath
     * @param uploadFromType
     * @param sourceControl
     * @param from
     * @param lbsGroupId
     * @param albumId
     * @param aDescription
     * @param watermaskInfo
     * @param filterId
     */
    final public void addLbsGroupPhotoRequest(Long requestId, String filePath,
                                              int uploadFromType, int sourceControl, int from, String lbsGroupId, String albumId, String aDescription, String watermaskInfo, String filterId,int seqid) throws FileNotFoundException {
        // Unlike addPhotoRequest, no photo name, tail app id, tag, stamp, camera filter or privacy
        // is set on this kind of request.
        mAlbumId = albumId;
        mFrom = from;
        if (!TextUtils.isEmpty(aDescription)) {
            mDescription = aDescription;
        }
        if (!TextUtils.isEmpty(watermaskInfo)) {
            setLocationData(JsonObject.parseObject(watermaskInfo));
        }

        GroupRequest photoRequest = ServiceProvider.getFakeUploadLbsGroupPhotoRequest(requestId, mAlbumId);
        photoRequest.setGroupId(getGroupId());
        // Type 28 routes addDataToRequest to the group-photo bundle, which carries mAlbumId and
        // the seqid.
        photoRequest.setRequestType(28);
        photoRequest.setResponse(getResponse());
        photoRequest.setPath(filePath);
        photoRequest.setUploadFromType(uploadFromType);
        photoRequest.setSeqid(seqid);
        DecimalFormat df = new DecimalFormat("0.00");
        photoRequest.setSize(df.format((double) getImageDataSize(filePath) / 1024 / 1024));
        photoRequest.setFilter(filterId);
        final String fileName = getFileName(filePath);
        if (fileName != null) {
            String cachePath = MultiImageManager.getCacheDir() + this.getGroupId() + "_" + fileName;
            photoRequest.setPath(cachePath);
            addToPhotoList(cachePath);
            // Here the path is recorded before the copy is saved; the order differs from
            // addPhotoRequest, but both end with the cached path in the request and in the photo
            // list.
            ImageUtil.saveImage(filePath, cachePath);
        } else {
            photoRequest.setPath(filePath);
            addToPhotoList(filePath);
        }
        getRequestList().add(photoRequest);
    }

    /**
     * 广场 个人页更换封面
     *
     * @param requestId
     * @param imageData
     * @param type
     * @param uploadFromType
     * @param seqid
     * @throws FileNotFoundException
     */
    final public void addLbsGroupPhotoRequest(Long requestId, byte[] imageData, String type,
                                              int uploadFromType, int seqid) throws FileNotFoundException {

        // Builds a type-34 request; addDataToRequest sends it with getLbsGroupId(), which is 0
        // unless setLbsGroupId ran first.
        GroupRequest photoRequest = ServiceProvider.uploadGroupMultiCovPhoto(requestId);
        photoRequest.setGroupId(getGroupId());
        photoRequest.setRequestType(34);
        photoRequest.setResponse(getResponse());
        // The type argument serves as the image's file path: it feeds the size, the filter field
        // and the cache file name.
        photoRequest.setPath(type);
        photoRequest.setUploadFromType(0);
        photoRequest.setSeqid(seqid);
        DecimalFormat df = new DecimalFormat("0.00");
        photoRequest.setSize(df.format((double) getImageDataSize(type) / 1024 / 1024));
        photoRequest.setFilter(type);
        final String fileName = getFileName(type);
        if (fileName != null) {
            final File sdfile = new File(type);
            String filePath = MultiImageManager.getCacheDir() + this.getGroupId() + "_" + fileName;
            photoRequest.setPath(filePath);
            addToPhotoList(filePath);
            // renameTo moves the file into the cache rather than copying it, so once the move
            // succeeds the original path no longer holds the image.
            sdfile.renameTo(new File(filePath));
        } else {
            photoRequest.setPath(type);
            addToPhotoList(type);
        }
        getRequestList().add(photoRequest);
    }

    /**
     * Appends a path to the comma-joined mPhotoListStr, keyed off the request list size before the
     * new request is added. Example: a first call with "/c/17_a.jpg" sets the string to that path,
     * and a second with "/c/17_b.jpg" gives "/c/17_a.jpg,/c/17_b.jpg".
     */
    protected void addToPhotoList(String imgPath) {
        // With no request list the path is not recorded at all.
        if (mRequestList == null) {
            return;
        }
        // An empty list restarts the string, so any paths recorded before the list emptied are
        // dropped.
        if (mRequestList.size() == 0) {
            mPhotoListStr = imgPath;
        } else {
            mPhotoListStr = mPhotoListStr + "," + imgPath;
        }
    }

    /**
     * Returns the text after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path with no
     * '/' gives null and a path ending in '/' gives an empty name.
     */
    final private String getFileName(String fullPath) {
        int index = fullPath.lastIndexOf("/");
        if (index != -1) {
            return fullPath.substring(index + 1);
        }
        return null;
    }

    @Override
    public List<GroupRequest> getRequestList() {
        return mRequestList;
    }

    public final GroupRequestStatisticsModel getStatisticsModel() {
        return mStatisticsModel;
    }

    public final int getQuality() {
        return mQuality;
    }

    public final void setQuality(int quality) {
        mQuality = quality;
    }

    public final String getPhotoListStr() {
        return mPhotoListStr;
    }

    public final void setPhotoList(String photoList) {
        mPhotoListStr = photoList;
    }

    public final String getAlbumId() {
        return mAlbumId;
    }

    public final void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public final int getFrom() {
        return mFrom;
    }

    public final void setFrom(int from) {
        mFrom = from;
    }

    public final String getDescription() {
        return mDescription;
    }

    public final void setDescription(String description) {
        mDescription = description;
    }

    public final String getWatermaskinfo() {
        return mWatermaskinfo;
    }

    public final void setWatermaskinfo(String watermaskinfo) {
        mWatermaskinfo = watermaskinfo;
    }

    public final String getImageUrls() {
        return mImageUrls;
    }

    public final void setImageUrls(String imageUrls) {
        mImageUrls = imageUrls;
    }

    public boolean isFromGraduationAlbumH5() {
        return fromGraduationAlbumH5;
    }

    public void setFromGraduationAlbumH5(boolean fromGraduationAlbumH5) {
        this.fromGraduationAlbumH5 = fromGraduationAlbumH5;
    }


    /**
     * @param
     * @Function: setHtf
     * @Description: 设置来源跟踪
     * @Input: htf : 来源跟踪id
     * @Output: void
     */
    public final void setHtf(int htf) {
        mHtf = htf;
    }

    public final int getHtf() {
        return mHtf;
    }

    /**
     * @param statistic
     * @Function: setStatistic
     * @Description: 设置统计数据
     * @Input: statistic : 统计数据
     * @Output: void
     */
    public final void setStatistic(String statistic) {

        mStatistic = statistic;
    }

    public final String getStatistic() {
        return mStatistic;
    }

    /**
     * Restores group-level fields, such as from a stored group row; it leaves the request list
     * alone, which parseQueuedRequst rebuilds from the saved request list string.
     */
    public final void recoverModel(long groupId, int totalCount, String albumId, String lastImagePath, int sendStatus, String imgUrls, String title) {

        setGroupId(groupId);
        setSendStatus(sendStatus);
        mTotalCount = totalCount;
        mAlbumId = albumId;
        mLastImagePath = lastImagePath;
        mImageUrls = imgUrls;
        mAlbumTitle = title;

    }

    public boolean isNeedShowXiang() {
        return needShowXiang;
    }

    public void setNeedShowXiang(boolean needShowXiang) {
        this.needShowXiang = needShowXiang;
    }

    public final void setLastImagePath(String lastImagePath) {
        mLastImagePath = lastImagePath;
    }

    public final String getLastImagePath() {
        return mLastImagePath;
    }

    /**
     * 使失败图片数量重新从0开始计数
     */
    public final void resetFailCount() {
        mFailCount = 0;
    }

    public final String getAlbumTitle() {
        return mAlbumTitle;
    }

    public final void setAlbumTitle(String mAlbumTitle) {
        this.mAlbumTitle = mAlbumTitle;
    }


    /**
     * Clears the fail counter before each send pass so failures from an earlier attempt do not
     * carry over.
     */
    @Override
    public void prepareToSendRequest() {
        resetFailCount();
    }

    /**
     * Fills the request with its upload payload; when no bytes can be read, a toast is shown and
     * the request is returned with no data set.
     */
    @Override
    public BaseRequest addDataToRequest(BaseRequest request,
                                        QueueResponse response, boolean isPreUpload) {
        Methods.logInfo(TAG, ">>> addDataToRequest()");
        // 先读缓存 没有再读数据库，数据库也没有就提示读取失败
        GroupRequest queueRequest = (GroupRequest) request;
        byte[] imgBytes = getImageData(queueRequest.getPath());
        if (imgBytes == null) {
            Methods.logInfo(TAG, "缓存读取失败，开始读数据库");
            // Fallback when the cached file can't be read: the bytes insertImgDataToDAO saved
            // under this request id.
            imgBytes = getImageByRequestId(queueRequest.getRequestId());
        }




        if (imgBytes != null) {

            // Location data is model-wide, so every photo of the batch sends the same watermark
            // JSON; only the pre-upload branches below pass it on.
            String watermaskInfo = null;
            if (getLocationData() != null)
                watermaskInfo = getLocationData().toJsonString();

            // Types 28 and 34 are set by the two addLbsGroupPhotoRequest overloads; any other type
            // takes the general branch.
            if (queueRequest.getRequestType() == 28) {
                request.setData(ServiceProvider.getUploadGroupPhotoBundle(
                        request.getRequestId(), getGroupId(), getTotalCount(), imgBytes, mAlbumId, queueRequest.getSeqid()));
            } else if (queueRequest.getRequestType() == 34) {
                // The cover upload sends the lbs group id instead of the album id and carries none
                // of the share settings.
                request.setData(ServiceProvider.getUploadGroupCovMultyData(
                        getGroupId(), getLbsGroupId(), imgBytes, getTotalCount(), queueRequest.getSeqid()
                ));
            } else {

                // Campus sharing needs both share2CampusNew and schoolId non-zero and is checked
                // before the mass share, so a model with both sends the campus fields and mass id
                // 0 on pre-upload.
                if (isPreUpload && share2CampusNew != 0 && schoolId != 0) {
                    request.setData(ServiceProvider.getUploadPhotoBundle(
                            request.getRequestId(), getGroupId(),
                            getTotalCount(), imgBytes, queueRequest.getUploadFromType(), mHtf, mFrom, mStatistic, mAlbumId, queueRequest.photoName, mDescription, watermaskInfo, queueRequest.getSeqid(), queueRequest.getTailAppId(), share2CampusNew, schoolId, 0l, queueRequest.tagInfo, queueRequest.getPrivacy(), queueRequest.stampInfo, queueRequest.cameraFilterInfo));
                } else if (isPreUpload && mShare2MassId > 0 && mShare2MassId != Variables.user_id) {
                    //同学圈
                    request.setData(ServiceProvider.getUploadPhotoBundle(
                            request.getRequestId(), getGroupId(),
                            getTotalCount(), imgBytes, queueRequest.getUploadFromType(), mHtf, mFrom, mStatistic, mAlbumId, queueRequest.photoName, mDescription, watermaskInfo, queueRequest.getSeqid(), queueRequest.getTailAppId(), 0, 0, mShare2MassId, queueRequest.tagInfo, queueRequest.getPrivacy(), queueRequest.stampInfo, queueRequest.cameraFilterInfo));
                } else {
                    // Pre-upload with neither campus nor mass share: this overload gets the
                    // description and watermark but no photo name, and 0 for the mass id.
                    if (isPreUpload) {
                        request.setData(ServiceProvider.getUploadPhotoBundle(
                                request.getRequestId(), getGroupId(),
                                getTotalCount(), imgBytes, queueRequest.getUploadFromType(), mHtf, mFrom, mStatistic, mAlbumId, mDescription, watermaskInfo, queueRequest.getSeqid(), queueRequest.getTailAppId(), 0l, queueRequest.tagInfo, queueRequest.getPrivacy(), queueRequest.stampInfo, queueRequest.cameraFilterInfo));
                    } else {

                        // Without pre-upload the description and watermark are sent as null;
                        // unlike the pre-upload path, the campus call here also carries
                        // mShare2MassId.
                        if (share2CampusNew != 0 && schoolId != 0) {
                            request.setData(ServiceProvider.getUploadPhotoBundle(
                                    request.getRequestId(), getGroupId(),
                                    getTotalCount(), imgBytes, queueRequest.getUploadFromType(), mHtf, mFrom, mStatistic, mAlbumId, queueRequest.photoName, null, null, queueRequest.getSeqid(), queueRequest.getTailAppId(), share2CampusNew, schoolId, mShare2MassId, queueRequest.tagInfo, queueRequest.getPrivacy(), queueRequest.stampInfo, queueRequest.cameraFilterInfo));
                        } else {
                            // Plain case: no photo name, campus or school, and the mass id as
                            // stored, which is 0 unless the constructor or setAssId set it.
                            request.setData(ServiceProvider.getUploadPhotoBundle(
                                    request.getRequestId(), getGroupId(),
                                    getTotalCount(), imgBytes, queueRequest.getUploadFromType(), mHtf, mFrom, mStatistic, mAlbumId, null, null, queueRequest.getSeqid(), queueRequest.getTailAppId(), mShare2MassId, queueRequest.tagInfo, queueRequest.getPrivacy(), queueRequest.stampInfo, queueRequest.cameraFilterInfo));

                        }

                    }
                }


            }


        } else {
            // Both the cached file and the stored bytes are missing; no data is set, so the caller
            // gets the request back without a payload.
            Methods.logInfo(TAG, "数据库读取失败");
            Methods.showToast("图片读取失败", false);
        }
        return request;
    }

    /**
     * Picks the notification text by send status, after the lbs-album check.
     */
    @Override
    public String getMessageForNotification() {
        Context context = RenrenApplication.getContext();
        String message = "";
        // An invalid lbs album overrides every status.
        if (!isLbsAlbumValid()) {
            return context.getString(R.string.queue_message_lbs_photo_droped);
        }
        switch (getSendStatus()) {
            case 0:
                message = context.getString(R.string.queue_message_wait);
                break;
            case 1:
                // Remaining requests count down as photos go out, so the one in flight is total
                // minus remaining plus one. Example: total 5 with 3 left gives photo 3 of 5.
                int photoIndex = 0;
                if (getRequestList().size() > 0) {
                    photoIndex = getTotalCount() - getRequestList().size() + 1;
                } else {
                    photoIndex = getTotalCount();
                }
                // Once no request is left a fixed publishing string replaces the counter.
                if (getRequestList().size() == 0) {
                    return "正在发布";
                }
                message = String.format(context.getString(R.string.queue_message_sending), photoIndex, getTotalCount());
                break;
            case 2:
                // Requests still in the list are the ones that did not go out, so their count is
                // the failure count.
                final int failNum = getRequestList().size();
                Methods.logInfo(TAG, "failNum = " + failNum);
                // Cases in order: resend disabled gives the dropped text; nothing sent (total 5,
                // failNum 5) gives the failed text; nothing left (failNum 0) gives the feed-failed
                // text; otherwise the interrupt text names the first unsent photo, e.g. total 5
                // with 2 left gives 4 of 5.
                if (!isResendEnable()) {
                    message = String
                            .format(context
                                    .getString(R.string.queue_message_droped),
                                    failNum);
                } else if (getTotalCount() - failNum == 0) {
                    message = String.format(
                            context.getString(R.string.queue_message_failed),
                            failNum);
                } else if (failNum == 0) {
                    message = String.format(context.getString(R.string.queue_message_send_feed_failed));
                } else {
                    message = String.format(
                            context.getString(R.string.queue_message_interupt),
                            getTotalCount() - failNum + 1, getTotalCount());
                }
                break;
            case 3:
                // The success text switches to the share wording when hasShareTask finds at least
                // one share target.
                if (hasShareTask()) {
                    message = String.format(context.getString(R.string.queue_message_success_to_share), getTotalCount());
                } else {
                    message = String.format(context.getString(R.string.queue_message_success), getTotalCount());
                }

                break;
            case 4:
                message = String.format(context.getString(R.string.queue_message_share_failed), getTotalCount());
                break;
            case 5:
                message = String.format(context.getString(R.string.queue_message_share_success), getTotalCount());
                break;
            // Any other status leaves message as the empty string.
            default:
                break;
        }
        Methods.logInfo(TAG, " message : " + message);
        return message;
    }

    /**
     * Previews the next photo to send, or the last removed one once the list is empty; both status
     * branches make the same choice.
     */
    @Override
    public Bitmap getBitmapForNotification() {
        Bitmap bitmap = null;
        if (getSendStatus() == 2) {
            if (getRequestList().size() <= 0) {
                //如果requestList为空说明上次全部成功了 所以返回最后成功需要的那张图
                String lastImagePath = getLastImagePath();
                bitmap = QueueCommend.getBitmapForPreview(mContext, lastImagePath);
            } else if (!getRequestList().isEmpty()) {
                //失败那一步的第一张需要上传的图
                GroupRequest it = getRequestList().get(0);
                bitmap = QueueCommend.getBitmapForPreview(mContext, it.getPath());
            }
        } else {
            if (getRequestList().size() <= 0) {
                //如果requestList为空说明上次全部成功了 所以返回最后成功需要的那张图
                String lastImagePath = getLastImagePath();
                bitmap = QueueCommend.getBitmapForPreview(mContext, lastImagePath);

            } else {
                //requestList中还有图 说明发送中
                //拿第一张
                GroupRequest it = getRequestList().get(0);
                bitmap = QueueCommend.getBitmapForPreview(mContext, it.getPath());
            }

        }

        return bitmap;
    }

    /**
     * Runs before a request leaves the list, so mLastImagePath ends up as the path of the last
     * photo removed; the preview bitmap and clearImgCacheAndDAO use it once the list is empty.
     */
    @Override
    public void doBeforeRemoveRequest(BaseRequest request) {
        GroupRequest photo = (GroupRequest) request;
        setLastImagePath(photo.getPath());
    }

    /**
     * Serializes every request with putCommenData, stores the string via setRequestListStr for
     * parseQueuedRequst, and returns it; an empty list gives "[]".
     */
    @Override
    public String getRequestListString() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < getRequestList().size(); i++) {
            jsonArray.put(putCommenData(
                    getRequestList().get(i), new JSONObject()));
        }
        String returnString = null;
        if (jsonArray != null) {
            returnString = jsonArray.toString();
        }
        setRequestListStr(returnString);
        return returnString;
    }

    /**
     * Writes the fields parseQueuedRequst reads back; the photo name is not written, so restored
     * requests do not get it back. Any put error is logged and the partly filled object is still
     * returned.
     */
    @Override
    public JSONObject putCommenData(BaseRequest request, JSONObject object) {
        final GroupRequest photoRequest = (GroupRequest) request;
        try {
            object.put("id", photoRequest.getRequestId());
            object.put("group_id", photoRequest.getGroupId());
            object.put("size", photoRequest.getSize());
            object.put("filter", photoRequest.getFilter());
            object.put("path", photoRequest.getPath());
            object.put("url", photoRequest.getUrl());
            object.put("priority", photoRequest.getPriority());
            object.put("type", photoRequest.getType());
            object.put("seqid", photoRequest.getSeqid());
            object.put("tail_appid", photoRequest.getTailAppId());
            object.put("tag_info", photoRequest.tagInfo);
            object.put("stamp_info", photoRequest.stampInfo);
            object.put("camera_filter_info", photoRequest.cameraFilterInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        }

        return object;
    }

    @Override
    public void insertToDAO() {
        Methods.logInfo("fbdl", "insertToDAO");
        // Stores the group row first; a missing DAO is only printed, and the image bytes are still
        // saved afterwards.
        try {
            QueueGroupDAO queueGroupDAO = (QueueGroupDAO) DAOFactory
                    .getInstance()
                    .getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            queueGroupDAO.insertQueue(this, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        // Saves each request's bytes so addDataToRequest can recover them if the cached file
        // disappears.
        insertImgDataToDAO();
    }

    @Override
    public void removeByGroupId(long groupId) {
        Methods.logInfo("fbdl", "removeByGroupId");
        try {
            QueueGroupDAO queueGroupDAO = (QueueGroupDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            queueGroupDAO.deleteModelByGroupId(mContext, groupId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds requests from the string produced by getRequestListString; nothing happens when
     * that string is empty.
     */
    @Override
    public void parseQueuedRequst(QueueResponse response) {
        Methods.logInfo("fbdl", "parseQueuedRequst");
        try {
            final String requestStr = getRequestListStr();
            if (TextUtils.isEmpty(requestStr)) {
                return;
            }
            final JSONArray array = new JSONArray(requestStr);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject obj = (JSONObject) array.get(i);
                // id, group_id, path, url, priority, type, size and filter are required: a missing
                // one throws, the catch below ends the loop, and entries already added stay in the
                // list.
                Long requestId = obj.getLong("id");
                Long groupId = obj.getLong("group_id");
                String path = obj.getString("path");
                String url = obj.getString("url");
                int priority = obj.getInt("priority");
                int type = obj.getInt("type");
                String size = obj.getString("size");
                String filter = obj.getString("filter");
                // Optional keys default to 0 or the empty string, so strings saved without them
                // still load.
                int seqId = 0;
                int tailAppId = 0;
                String tagInfo = "";
                if (obj.has("seqid")) {

                    seqId = obj.getInt("seqid");
                }
                if (obj.has("tail_appid")) {
                    tailAppId = obj.getInt("tail_appid");
                }
                if (obj.has("tag_info")) {
                    tagInfo = obj.getString("tag_info");
                }
                // A sourceControl key, when present, overrides tail_appid as the tail app id.
                if (obj.has("sourceControl")) {
                    tailAppId = obj.getInt("sourceControl");
                }


                String stampInfo = "";
                if (obj.has("stamp_info")) {
                    stampInfo = obj.getString("stamp_info");
                }
                String cameraFilterInfo = "";
                if (obj.has("camera_filter_info")) {
                    cameraFilterInfo = obj.getString("camera_filter_info");
                }

                // Every entry is rebuilt through getFakeUploadPhotoRequest with the model's
                // request type, whatever kind of request was saved.
                GroupRequest request = ServiceProvider.getFakeUploadPhotoRequest(requestId);
                request.setRequestId(requestId);
                request.setGroupId(groupId);
                request.setSize(size);
                request.setFilter(filter);
                request.setPath(path);
                request.setUrl(url);
                request.setPriority(priority);
                // Watermark info comes from the model, not from the saved entry.
                request.setWatermaskInfo(mWatermaskinfo);
                request.setType(type);
                request.setSeqid(seqId);
                request.setTailAppId(tailAppId);
                // Privacy is not written by putCommenData, so every restored request takes the
                // model's privacy, which the group row keeps.
                request.setPrivacy(mPrivacy);
                request.setRequestType(getRequestType());
                request.setResponse(response);
                request.tagInfo = tagInfo;
                request.stampInfo = stampInfo;
                request.cameraFilterInfo = cameraFilterInfo;
                getRequestList().add(request);
            }
        } catch (Throwable e) {
            // Any parse failure stops the restore partway; the list keeps what was added before
            // the bad entry.
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
        }
    }

    /**
     * Writes the status to the group row by group id; the code here makes no change to the
     * in-memory status.
     */
    @Override
    public void updateSendStatus(int sendStatus) {
        try {
            QueueGroupDAO queueGroupDAO = (QueueGroupDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            queueGroupDAO.updateSendStatusByGroupId(mContext, getGroupId(),
                    sendStatus);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateResendEnable(boolean resendEnable) {
        try {
            QueueGroupDAO queueGroupDAO = (QueueGroupDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            // Stored as 1 for true and 0 for false.
            queueGroupDAO.updateResendEnableByGroupId(mContext, getGroupId(),
                    resendEnable ? 1 : 0);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes each cached photo named in the list plus the last image path, then the stored bytes
     * for the group.
     */
    @Override
    public void clearImgCacheAndDAO() {
        // An empty list returns before anything is deleted, including the last image file and the
        // stored bytes.
        if (TextUtils.isEmpty(mPhotoListStr)) {
            return;
        }

        String[] photos = mPhotoListStr.split(",");

        if (photos.length > 0) {
            for (int i = 0; i < photos.length; i++) {
                FileTools.getInstance(RenrenApplication.getContext())
                        .removeFile(photos[i]);
            }
        }
        FileTools.getInstance(RenrenApplication.getContext()).removeFile(
                getLastImagePath());
        // Clearing the list makes a second call return at the check above.
        setPhotoList(null);
        // imgData 从 DAO 删除掉
        clearImageData();
    }

    @Override
    public void updateRequestListStrInDAO(String listStr) {
        try {
            QueueGroupDAO queueGroupDAO = (QueueGroupDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            queueGroupDAO.updateRequestListStrByGroupId(mContext,
                    getGroupId(), listStr);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one photo's bytes into the upload-image table; a missing DAO is only printed.
     */
    private void insertImageDataToDAO(UploadImageModel uiModel) {
        Methods.logInfo(TAG, "ImageData insert to DAO ");
        try {
            QueueUploadImageDAO queueImageDAO = (QueueUploadImageDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_IMAGE_DATA);
            queueImageDAO.insertQueue(uiModel, mContext);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the DAO is missing, no row matches the id, or the row has no bytes.
     */
    private byte[] getImageByRequestId(Long requestId) {
        UploadImageModel data = new UploadImageModel();

        try {
            QueueUploadImageDAO queueImageDAO = (QueueUploadImageDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_IMAGE_DATA);
            data = queueImageDAO.getUploadImageItemsByRequestId(mContext,
                    requestId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        if (data == null || data.getImageData() == null) {
            return null;
        }
        return data.getImageData();
    }

    /**
     * Deletes stored bytes by group id in one call rather than request by request.
     */
    private void clearImageData() {
        try {
            QueueUploadImageDAO queueImageDAO = (QueueUploadImageDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_IMAGE_DATA);
            queueImageDAO.clearUploadImageByGroupId(mContext, getGroupId());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops one request's stored bytes, keyed by the same request id insertImgDataToDAO used.
     */
    @Override
    public void deleteRequestDataByRequestId(long requestId) {
        try {
            QueueUploadImageDAO queueImageDAO = (QueueUploadImageDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_IMAGE_DATA);
            queueImageDAO.deleteUploadImageByRequestId(mContext, requestId);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the comma-joined URL list and writes the whole list to the group row each time.
     * Example: "u1" then "u2" gives "u1,u2".
     */
    public void addImageUrl(String imgUrls) {
        if (TextUtils.isEmpty(mImageUrls)) {
            mImageUrls = imgUrls;
        } else {
            mImageUrls = mImageUrls + "," + imgUrls;
        }
        updateImageUrlsInDAO();
    }

    /**
     * Returns the part before the first comma, e.g. "u1,u2" gives "u1"; null when no URL has been
     * added.
     */
    public String getFirstImgUrl() {
        String img = null;
        if (!TextUtils.isEmpty(mImageUrls)) {
            String[] tempStr = mImageUrls.split(",");
            if (tempStr.length > 0) {
                img = tempStr[0];
            }
        }
        return img;
    }

    private void updateImageUrlsInDAO() {
        try {
            QueueGroupDAO queueGroupDAO = (QueueGroupDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            queueGroupDAO.updateImageUrlsByGroupId(mContext, getGroupId(),
                    mImageUrls);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    private byte[] getImageData(String filePath) {
        byte[] data = null;
        try {
            InputStream in = RenrenApplication.getContext()
                    .getContentResolver()
                    .openInputStream(Uri.parse("file://" + filePath));
            data = Methods.toByteArray(in);
        } catch (Exception e) {
            e.printStackTrace();
            Methods.showToast("图片读取失败", false);
        }
        return data;
    }

    /**
     * Unlike getImageData, a missing file throws FileNotFoundException to the caller; the byte
     * count comes from reading the full file into memory.
     */
    private int getImageDataSize(String filePath) throws FileNotFoundException {
        InputStream in = RenrenApplication.getContext().getContentResolver().openInputStream(Uri.parse("file://" + filePath));
        byte[] bs = Methods.toByteArray(in);
        if (bs != null) {
            return bs.length;
        }
        return 0;
    }

    public long getLbsGroupId() {
        return mLbsGroupId;
    }

    public void setLbsGroupId(long lbsGroupId) {
        this.mLbsGroupId = lbsGroupId;
    }

    /**
     * Widened to long on return; the field is an int.
     */
    public long getTailAppId() {
        return tailAppId;
    }

    public void setTailAppId(int tailAppId) {
        this.tailAppId = tailAppId;
    }

    public int getSyncToRenren() {
        return syncToRenren;
    }

    public void setSyncToRenren(int syncToRenren) {
        this.syncToRenren = syncToRenren;
    }

    /**
     * 判断图片合刊是否有效
     */
    public boolean isLbsAlbumValid() {
        return mLbsAlbumValid;
    }

    public void setLbsAlbumValid(boolean lbsAlbumValid) {
        this.mLbsAlbumValid = lbsAlbumValid;
    }

    /**
     * 图片合刊中图片数量
     *
     * @return
     */
    public int getPhotoCount() {
        return mPhotoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.mPhotoCount = photoCount;
    }

    private GroupRequestStatisticsModel mStatisticsModel;
    private String mLastImagePath;

    protected int mFrom;
    private int mHtf;
    private String mStatistic;
    /**
     * Comma-joined cache paths of the batch, written by addToPhotoList and split by
     * clearImgCacheAndDAO.
     */
    private String mPhotoListStr;
    private String mWatermaskinfo;
    /**
     * Comma-joined uploaded image URLs; null until addImageUrl or setImageUrls runs.
     */
    private String mImageUrls = null;
    protected String mAlbumId;

    protected String mDescription;

    private long mLbsGroupId;

    /**
     * Starts true; while false, getMessageForNotification returns the dropped text whatever the
     * status.
     */
    private boolean mLbsAlbumValid = true;

    private String mAlbumTitle;
    /**
     * 隐私设置
     */
    private int mPrivacy = 99;
    /**
     * Taken once at construction; every DAO call in this class passes it.
     */
    private Context mContext = RenrenApplication.getContext();

    /**
     * Walks the request list in order and saves bytes for each entry with a non-empty path whose
     * file can be read; unreadable files are skipped, so those requests have no stored fallback.
     */
    private void insertImgDataToDAO() {
        Methods.logInfo(TAG, ">>保存图片数据到DAO");
        if (getRequestList() != null && getRequestList().size() > 0) {
            GroupRequest posRe;
            for (int i = 0; i < getRequestList().size(); i++) {
                posRe = getRequestList().get(i);
                if (posRe != null && !TextUtils.isEmpty(posRe.getPath())) {
                    byte[] aData = getImageData(posRe.getPath());
                    if (aData != null) {
                        UploadImageModel uiModel = new UploadImageModel();
                        uiModel.setGroupId(getGroupId());
                        uiModel.setRequestId(posRe.getRequestId());
                        uiModel.setImageData(aData);
                        insertImageDataToDAO(uiModel);
                    }
                }
            }
        }
    }

    private int mPhotoCount;
    private int syncToRenren;// 是否同步到人人

    /**
     * Set from the pos argument of addPhotoRequest and overwritten on each add.
     */
    private int tailAppId;

    public String getPhotoSourcePaths() {
        return photoSourcePaths;
    }

    public void setPhotoSourcePaths(String photoSourcePaths) {
        this.photoSourcePaths = photoSourcePaths;
    }


    public int getPrivacy() {
        return this.mPrivacy;
    }

    // 分享需要的字段
    public boolean mShareWeibo;
    public boolean mShareWx;
    public boolean mShareQQ;
    public String shareWXUrl = "";
    public String mPhotoTags = "";
    /**
     * Starts at -1; updatePhotoIdAndUrl writes it together with mImgMainUrl to the group row.
     */
    public long mPhotoId = -1;
    public String mImgMainUrl = "";
    private int schoolId;
    /**
     * 0 means no mass share; the fourth constructor only sets it for a positive id that is not the
     * current user's.
     */
    private long mShare2MassId;
    private String mAssName;
    private String mAssHeadUrl;

    /**
     * Non-zero together with a non-zero schoolId selects the campus payload in addDataToRequest.
     */
    private int share2CampusNew;
    private boolean needShowXiang = true;// 个人页相册列表中是否展示箱子
    private boolean fromGraduationAlbumH5 = false;
    public String mVipStampIds;
    public String mVipFilterIds;

    public enum SHARE_TYPE {
        WX, WB, QQ
    }

    /**
     * Share targets in the order they were added, without repeats; mShareTaskStr is its string
     * form for storage.
     */
    public ArrayList<SHARE_TYPE> mShareTaskList = new ArrayList<>();

    public String mShareTaskStr = "";


    /**
     * Sets the flag, adds WX once and refreshes the string; calling it twice still leaves one WX
     * entry.
     */
    public void addWXTask() {
        mShareWx = true;
        if (!mShareTaskList.contains(SHARE_TYPE.WX))
            mShareTaskList.add(SHARE_TYPE.WX);
        updateTaskStr();
    }

    public void addQQTask() {
        mShareQQ = true;
        if (!mShareTaskList.contains(SHARE_TYPE.QQ))
            mShareTaskList.add(SHARE_TYPE.QQ);
        updateTaskStr();
    }

    public void addWeiboTask() {
        mShareWeibo = true;
        if (!mShareTaskList.contains(SHARE_TYPE.WB))
            mShareTaskList.add(SHARE_TYPE.WB);
        updateTaskStr();
    }

    /**
     * Removes WX from the list and the string, but mShareWx keeps its value.
     */
    public void removeWXTask() {
        if (mShareTaskList != null) {
            mShareTaskList.remove(SHARE_TYPE.WX);
        }
        updateTaskStr();
    }

    public void removeWeiboTask() {
        if (mShareTaskList != null) {
            mShareTaskList.remove(SHARE_TYPE.WB);
        }
        updateTaskStr();
    }

    public void removeQQTask() {
        if (mShareTaskList != null) {
            mShareTaskList.remove(SHARE_TYPE.QQ);
        }
        updateTaskStr();
    }

    /**
     * Rebuilds mShareTaskStr from the list, each token followed by a comma. Example: [WX, QQ]
     * gives "WX,QQ,".
     */
    public void updateTaskStr() {
        if (null == mShareTaskList) {
            mShareTaskStr = "";
        } else {
            // 按当前任务列表重新生成
            mShareTaskStr = "";
            for (int i = 0; i < mShareTaskList.size(); i++) {
                switch (mShareTaskList.get(i)) {
                    case WX:
                        // If the token is already in the string, building stops early and the
                        // string keeps what was written so far.
                        if (!TextUtils.isEmpty(mShareTaskStr) && mShareTaskStr.contains("WX"))
                            return;
                        mShareTaskStr += "WX";
                        break;
                    case WB:
                        if (!TextUtils.isEmpty(mShareTaskStr) && mShareTaskStr.contains("WB"))
                            return;
                        mShareTaskStr += "WB";
                        break;
                    case QQ:
                        if (!TextUtils.isEmpty(mShareTaskStr) && mShareTaskStr.contains("QQ"))
                            return;
                        mShareTaskStr += "QQ";
                        break;
                    default:
                        break;
                }
                mShareTaskStr += ",";
            }
        }
    }

    /**
     * Parses a stored string such as "WX,QQ,": split drops the trailing empty token, unknown
     * tokens are ignored, and matched targets are added to the existing list, without clearing it,
     * with their flags set to true.
     */
    public void setTaskList(String shareTaskStr) {
        mShareTaskStr = shareTaskStr;
        if (!TextUtils.isEmpty(mShareTaskStr)) {
            String[] shareWay = mShareTaskStr.split(",");
            if (shareWay != null && shareWay.length > 0) {
                for (int i = 0; i < shareWay.length; i++) {
                    if ("WX".equals(shareWay[i])) {
                        if (!mShareTaskList.contains(SHARE_TYPE.WX))
                            mShareTaskList.add(SHARE_TYPE.WX);
                        mShareWx = true;
                    } else if ("WB".equals(shareWay[i])) {
                        if (!mShareTaskList.contains(SHARE_TYPE.WB))
                            mShareTaskList.add(SHARE_TYPE.WB);
                        mShareWeibo = true;
                    } else if ("QQ".equals(shareWay[i])) {
                        if (!mShareTaskList.contains(SHARE_TYPE.QQ))
                            mShareTaskList.add(SHARE_TYPE.QQ);
                        mShareQQ = true;
                    }
                }
            }
        }
    }

    /**
     * Persists mPhotoId and mImgMainUrl to the group row, so those public fields must be set
     * before the call.
     */
    public void updatePhotoIdAndUrl() {
        try {
            QueueGroupDAO dao = (QueueGroupDAO) DAOFactory
                    .getInstance().getDAO(DAOFactory.DAOTYPE.QUEUE_GROUP);
            dao.updatePhotoIdAndUrlByGroupId(mContext, getGroupId(),
                    mPhotoId, mImgMainUrl);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasShareTask() {
        return mShareTaskList != null && mShareTaskList.size() > 0;
    }

    /**
     * Builds mPhotoTags from the JSON arrays in the request's stamp info (each item's name) and
     * tag info (each item's target_name), joined by single spaces.
     */
    public void addTagInfo(GroupRequest groupRequest) {
        String stampInfo = groupRequest.stampInfo;
        StringBuilder stampString = new StringBuilder();
        if (!TextUtils.isEmpty(stampInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(stampInfo);
                JSONObject stampObject = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    stampObject = (JSONObject) jsonArray.get(i);
                    // Each name is prefixed with a space, so the string starts with one extra
                    // space that is removed below.
                    stampString.append(" " + stampObject.getString("name"));
                }
            } catch (Exception e) {
                // A parse error stops this array only; names already appended are kept and the tag
                // array is still read.
                e.printStackTrace();
            }
        }
        String tagInfo = groupRequest.tagInfo;
        if (!TextUtils.isEmpty(tagInfo)) {
            try {
                JSONArray jsonArray = new JSONArray(tagInfo);
                JSONObject tagObject = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    tagObject = (JSONObject) jsonArray.get(i);
                    stampString.append(" " + (tagObject.getString("target_name")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With nothing collected mPhotoTags keeps its previous value. Example: stamps [{name:a}]
        // and tags [{target_name:b}] build " a b", stored as "a b".
        if(stampString.length() > 0){
            stampString.deleteCharAt(0);
            mPhotoTags = stampString.toString();
        }

    }

}
