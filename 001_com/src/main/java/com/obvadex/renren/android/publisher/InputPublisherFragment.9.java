package com.obvadex.renren.android.publisher;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.lbsgroup.album.LbsGroupAlbumUtil;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.FilterLogUtil;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.publisher.photo.stamp.RandomStampUtil;
import com.obvadex.renren.android.publisher.photo.stamp.Stamp;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;
import com.meltavex.filter.gpuimage.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Publishes the selected photos to a personal album or to a group album. Each entry point sends at
 * most once, guarded by isMessageSent.
 */
public class InputPublisherFragment extends BaseFragment
        implements
        SelectAlbumPopupWindow.OnAlbumSelectListener {

    private InputPublisherActivity mActivity;

    private int mHtf = 0;
    private int mLonlatSource = 1;
    private SharedPreferences mPreferenceWithExif, mPreference;
    private boolean mGetPositionSuccess = false;
    private boolean mPositionOn = true;
    private int mGroupAlbumId = 0;
    private String mGroupAlbumName = "群默认相册";
    private long mTargetGroupId;
    private String mStatistic = "";
    public JsonObject mPlacesData = new JsonObject();
    private ArrayList<PhotoInfoModel> mPhotoInfoList = new ArrayList<>();
    /**
     * album id
     */
    private String aid = "";
    private String placeData = "";

    /**
     * send message
     */
    public AtomicBoolean isMessageSent = new AtomicBoolean(false);
    private int mPrivacyStateValue = 99;

    private AlbumInfo albumInfo = new AlbumInfo();

    private int registerFrom = 0;
    private boolean isFromH5 = false;
    private PublisherTheme mTheme;
    private MultiImageManager mImageManager;

    private long mShare2MassSelAssId;
    private String mShare2MassSelAssName;
    private String mShare2MassSelAssHeadUrl;
    private int mShare2MassSelAssType;
    public int mUploadFrom;
    private int mUploadFromExtendExtra;

    private void uploadPhoto(final int place, final String description, final boolean shareWX, final boolean shareWE, final boolean shareQQ) {
        Log.e("dev_alpha", "进入发送函数");
        Methods.logOnFile("InputPublisherFragment::uploadPhoto()");
        Toast.makeText(mActivity, "拼命加载中...", Toast.LENGTH_SHORT).show();
        if (isMessageSent.get()) {
            return;
        }
        if (mUploadFromExtendExtra == 1) {
            Variables.isPublishPhotoFromVersionGuide = true;
        }
        // -1 means no album was chosen, and aid keeps its current value.
        if (albumInfo.albumId != -1L) {
            aid = String.valueOf(albumInfo.albumId);
        }
        if (mPositionOn && mGetPositionSuccess) {
            // Source 0 caches the POI in the EXIF-based preferences; any other source uses the
            // plain ones.
            if (mLonlatSource == 0) {
                savePoiCache(mPreferenceWithExif);
            } else {
                savePoiCache(mPreference);
            }
            placeData = mPlacesData.toJsonString();
        } else {
            if (mPlacesData != null && !TextUtils.isEmpty(mPlacesData.getString("place_name"))) {
                // Without a fresh position fix, a stored place is used only if it has a name and
                // both coordinates are non-zero, so a coordinate of exactly 0 counts as missing.
                if (mPlacesData.getNum("place_latitude") != 0 && mPlacesData.getNum("place_longitude") != 0) {
                    placeData = mPlacesData.toJsonString();
                }
            }
        }
        // Compression and file work run on a background thread. Every field the thread reads is
        // read when it runs, not when uploadPhoto is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPhotoInfoList.size() > 0) {
                        int quality;
                        // Any detected Wi-Fi, 3G or 4G link gives quality 1. The high-definition
                        // setting only matters when none of these is detected; otherwise quality
                        // is 2.
                        if (Methods.checkIsWifi(mActivity) || Methods.checkIs3G(mActivity)
                                || Methods.checkIs4G(mActivity)
                                || SettingManager.getInstance()
                                .getUploadPhotoQuality() == R.id.id_upload_photo_high_definition) {
                            //原图上传
                            quality = 1;
                        } else {
                            //非原图
                            quality = 2;
                        }
                        Methods.logOnFile("InputPublisherFragment::------ quality is " + quality);
                        //把photoRequest加入任务队列，进行入队操作
                        String stampids = NewsfeedUtils.getVipStampIds(mPhotoInfoList);
                        //vip filter type
                        String filterTypes = getVipFilterTypes(mPhotoInfoList);

                        GroupRequestModel request;
                        // Publishing to another account (positive id, not the current user) uses
                        // the fixed album name and that account's details instead of the chosen
                        // album and privacy value.
                        if (mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id) {
                            Log.d("dev_beta", "uploadPhotos 1");
                            request = new GroupRequestModel(mPhotoInfoList.size(), quality, "手机相册"
                                    , 0, 0, mShare2MassSelAssId, mShare2MassSelAssName, mShare2MassSelAssHeadUrl, stampids, filterTypes);
                        } else {
                            request = new GroupRequestModel(mPhotoInfoList.size(), quality, albumInfo.albumTitle
                                    , stampids, filterTypes, mPrivacyStateValue);
                        }
                        request.setDescription(description);
                        request.setLocationData(JsonObject.parseObject(placeData));
                        StringBuilder photoSourcePaths = new StringBuilder(mPhotoInfoList.get(0).mPhotoPath);
                        // Photo 0 goes in first and the loop stops at index 9, so at most 10 paths
                        // are joined; with 12 photos, only paths 0 to 9 are listed.
                        for (int i = 1; (i < mPhotoInfoList.size() && i <= 9); i++) {
                            photoSourcePaths.append(",").append(mPhotoInfoList.get(i).mPhotoPath);
                        }

                        if (mPhotoInfoList.size() == 1) {
                            // 单图时优先用编辑后保存的图片作为微信分享图
                            String shareWXImageURL = mPhotoInfoList.get(0).mEditedToSavePhotoPath;
                            if (shareWXImageURL == null || shareWXImageURL.equals("")) {
                                request.setShareWXUrl(mPhotoInfoList.get(0).mPhotoPath);
                            } else {
                                request.setShareWXUrl(shareWXImageURL);
                            }
                            Log.d("dev_gamma", "添加微信分享的单图路径" + request.getShareWXUrl());
                        }

                        request.setPhotoCount(mPhotoInfoList.size());
                        request.setPhotoSourcePaths(photoSourcePaths.toString());
                        request.setNeedShowXiang(true);
                        // The flag is turned off when publishing to another account whose type is
                        // not 3, or when the album's visibility is 4 or -1.
                        if ((mShare2MassSelAssId > 0 && mShare2MassSelAssId != Variables.user_id && mShare2MassSelAssType != 3)
                                || albumInfo.albumVisible == 4
                                || albumInfo.albumVisible == -1) {
                            request.setNeedShowXiang(false);
                        }
                        // Computed once for the whole batch, so 10 or more photos change how each
                        // one is compressed.
                        boolean isFew = mPhotoInfoList != null && mPhotoInfoList.size() <= 9;
                        for (int i = 0; i < mPhotoInfoList.size(); i++) {
                            String srcPath = mPhotoInfoList.get(i).mPhotoPath;
                            ArrayList<Stamp> stampList = mPhotoInfoList.get(i).mStampList;
                            //如果本张图片有数个有金印章的时候需要去随机一张
                            if (RandomStampUtil.isHasRandom(stampList)) {
                                srcPath = RandomStampUtil.getRandomPath(srcPath, stampList);
                                //需要更新随机章的那张图片的路径
                                saveEditedPhotoWithWatermark(srcPath, mPhotoInfoList.get(i));
                            }
                            // A missing file is skipped, but setPhotoCount above still counts it
                            // and later photos keep their own i + 1 position, so positions can
                            // have gaps.
                            if (!new File(srcPath).exists()) {
                                Methods.logOnFile("InputPublisherFragment::------ file is not exist, originalPath is " + srcPath);
                                continue;
                            }

                            String originPath = mPhotoInfoList.get(i).mOriginPhotoPath;
                            // Keeps the text after the last "/", so "/sdcard/DCIM/a.jpg" gives
                            // "a.jpg". A path with no "/" is kept whole. A null origin path
                            // throws, and the catch below clears state and finishes the activity.
                            String tmpFile = originPath.substring(originPath.lastIndexOf("/") + 1);
                            Log.d("libHelloWorld", "before compressAndSaveImage NO. " + i);
                            String compressedImagePath = mImageManager.compressAndSaveImage(System.currentTimeMillis(), srcPath, quality == 1, true, isFew);
                            Log.d("libHelloWorld", "after compressAndSaveImage NO. " + i);
                            Methods.logOnFile("InputPublisherFragment::------ compressedImagePath is " + compressedImagePath);
                            Log.v("dev_delta", "compressedImagePath" + compressedImagePath);
                            String desc = null;
                            String placeDataUpload = null;
                            // Only the first photo carries the description and place data; the
                            // others send null.
                            if (i == 0) {
                                desc = description;
                                placeDataUpload = placeData;
                            }
                            request.addPhotoRequest(System.currentTimeMillis(), tmpFile, compressedImagePath, 0, mUploadFrom, aid, desc,
                                    placeDataUpload, mPhotoInfoList.get(0).mPhotoFilter, i + 1, 0, mPhotoInfoList.get(i).mTagInfo
                                    , (mPhotoInfoList.get(i).mStampList != null) ? NewsfeedUtils.getStampInfoString(mPhotoInfoList.get(i).mStampList) : ""
                                    , UploadImageUtil.getCameraFilterUploadInfo(mPhotoInfoList.get(i).mCameraFilterType));
                            if (mPhotoInfoList.get(i).mStampList != null && !mPhotoInfoList.get(i).mStampList.isEmpty()) {
                                // Set for every photo that has stamps, so the last stamped photo
                                // decides the flag; photos without stamps leave it unchanged.
                                if (mUploadFromExtendExtra == 2) {
                                    Variables.isPublishPhotoFromNewUserTask = true;
                                } else {
                                    Variables.isPublishPhotoFromNewUserTask = false;
                                }
                                for (Stamp s : mPhotoInfoList.get(i).mStampList) {
                                    StatisticsLog.PUBLISHER_BUTTON_CLICK.log().Extra1(s.id).commit();
                                }
                            }
                            String stype = UploadImageUtil.getPhotoFilterTypeByIndex(mPhotoInfoList.get(i).mFilterType);
                            FilterLogUtil.logPhotoFilter(stype);
                        }

                        // These logs are sent only when registerFrom is non-zero; sharing to both
                        // WeChat and Weibo sends both Fa and Fb.
                        if (registerFrom != 0) {
                            if (shareWX && !shareWE) {
                                OpLog.For("Zj").lp("Fa").submit();
                            } else if (!shareWX && shareWE) {
                                OpLog.For("Zj").lp("Fb").submit();
                            } else if (shareWX && shareWE) {
                                OpLog.For("Zj").lp("Fa").submit();
                                OpLog.For("Zj").lp("Fb").submit();
                            } else {
                                OpLog.For("Zj").lp("Fc").submit();
                            }
                        }


                        if (SettingManager.getInstance().getLoginType() == 2 && registerFrom != 0) {
                            OpLog.For("Zh").lp("Db").submit();

                            if (shareWX || shareWE) {
                                OpLog.For("Zh").lp("Da").submit();
                            }
                        }


                        // Share tasks are added before the request is queued so they travel with
                        // it.
                        if (shareWX) {
                            request.addWXTask();
                            Log.d("dev_gamma", "通过微信分享到第三方");
                        }
                        if (shareQQ) {
                            request.addQQTask();
                            Log.d("dev_gamma", "通过QQ分享到第三方");
                        }
                        
                        if (shareWE) {
                            request.addWeiboTask();
                            Log.d("dev_gamma", "通过微博分享到第三方");
                        }


                        request.setFromGraduationAlbumH5(isFromH5);
                        // Queued before the edited photos are copied, the state is cleared and the
                        // screen is closed. An error before this line leaves nothing queued, and
                        // the catch blocks clear state and finish the activity.
                        QueueManager.getInstance().addRequest(request, false);
                        opLogForPublishPhotoMakeMoney();
                        Log.v("dev_alpha", "addOneRequest");
                        Methods.logOnFile("InputPublisherFragment::------ addOneRequest");
                        copyEditedPhotos(mPhotoInfoList);
                        clearState();
                        closeActivity(mActivity);
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.v("dev_epsilon", "outmemory");
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch OutOfMemoryError: " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Methods.logOnFile("InputPublisherFragment::------ uploadPhoto catch Exception " + e.getMessage());
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();
                }
            }
        }).start();
        isMessageSent.set(true);
    }

    /**
     * publish photo make money opLog
     */
    private void opLogForPublishPhotoMakeMoney() {
        // Logged only when the upload came from extra source 4.
        if (mUploadFromExtendExtra == 4) {
            OpLog.For("Zq").lp("Ea").submit();
        }
    }

    /**
     * get vip filter types
     */
    private String getVipFilterTypes(ArrayList<PhotoInfoModel> list) {
        // Only STARLIGHT photos are listed, each as its ordinal followed by a comma, so two such
        // photos give "k,k," with a trailing comma. The result is "" for a null or empty list or
        // when no photo matches.
        String filters = "";
        if (list != null && list.size() > 0) {
            for (PhotoInfoModel item : list) {
                if (item.mFilterType == FilterType.STARLIGHT.ordinal()) {
                    filters = filters + item.mFilterType + ",";
                }
            }
        }
        return filters;
    }

    /**
     * 群组照片上传实现
     */
    private void uploadLbsGroupPhoto(final int place, final String description, long targetGroupId) {
        // aid is reset to "0" before the duplicate-send check, so even an ignored call changes it.
        aid = "0";
        if (isMessageSent.get()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mPhotoInfoList.size() > 0) {
                        int quality;
                        // Same rule as in uploadPhoto: any detected Wi-Fi, 3G or 4G link gives
                        // quality 1; otherwise the user's setting decides.
                        if (Methods.checkIsWifi(mActivity) || Methods.checkIs3G(mActivity)
                                || Methods.checkIs4G(mActivity)
                                || SettingManager.getInstance()
                                .getUploadPhotoQuality() == R.id.id_upload_photo_high_definition) {
                            quality = 1;
                        } else {
                            quality = 2;
                        }
                        //判断上传的图片数量
                        if (mPhotoInfoList.size() == 1) {
                            Room room = Room.getRoom(String.valueOf(mTargetGroupId), null);
                            //待上传的图片数组
                            ArrayList<String> paths = new ArrayList<>();
                            for (int i = 0; i < mPhotoInfoList.size(); i++) {
                                paths.add(mPhotoInfoList.get(i).mPhotoPath);
                            }
                            //这个description是图片描述
                            LbsGroupAlbumUtil.uploadLBSGroupPhotos(room, String.valueOf(mGroupAlbumId),
                                    mGroupAlbumName, paths, 0, description, NewsfeedUtils.getVipStampIds(mPhotoInfoList), getVipFilterTypes(mPhotoInfoList));
                        } else {
                            //把photoRequest加入任务队列，进行入队操作
                            GroupRequestModel request;

                            String stampids = NewsfeedUtils.getVipStampIds(mPhotoInfoList);
                            //vip filter type
                            String filterTypes = getVipFilterTypes(mPhotoInfoList);

                            // Group uploads always use privacy value 99, request type 28 and no
                            // sync, whatever the user chose elsewhere.
                            request = new GroupRequestModel(mPhotoInfoList.size(), quality, mGroupAlbumName
                                    , stampids, filterTypes, 99);
                            request.setLbsGroupId(mTargetGroupId);
                            request.setSyncToRenren(0);
                            request.setDescription(description);
                            request.setRequestType(28);
                            request.setNeedShowXiang(true);
                            for (int i = 0; i < mPhotoInfoList.size(); i++) {
                                String originalPath = mPhotoInfoList.get(i).mPhotoPath;
                                // The photo id must be numeric. This runs before the file check,
                                // so a bad id on a missing file still throws and ends the upload
                                // through the catch below.
                                int localId = Integer.valueOf(mPhotoInfoList.get(i).mPhotoId);
                                if (!new File(originalPath).exists()) {
                                    continue;
                                }
                                String compressedImagePath;
                                if (quality == 1) {
                                    compressedImagePath = mImageManager.compressAndSaveImage(localId, originalPath, true, true);
                                } else {
                                    compressedImagePath = mImageManager.compressAndSaveImage(localId, originalPath, false, true);
                                }

                                Log.v("dev_delta", "compressedImagePath" + compressedImagePath);

                                //只有第一张带描述和位置
                                if (i == 0) {
                                    request.addLbsGroupPhotoRequest(
                                            System.currentTimeMillis(),
                                            compressedImagePath,
                                            0,
                                            mHtf,
                                            mUploadFrom,
                                            mStatistic,
                                            String.valueOf(mGroupAlbumId),
                                            description,
                                            placeData,
                                            compressedImagePath, i + 1);
                                } else {
                                    request.addLbsGroupPhotoRequest(
                                            System.currentTimeMillis(),
                                            compressedImagePath,
                                            0,
                                            mHtf,
                                            mUploadFrom,
                                            mStatistic,
                                            String.valueOf(mGroupAlbumId),
                                            null,
                                            null,
                                            compressedImagePath, i + 1);
                                }
                            }
                            QueueManager.getInstance().addRequest(request, false);

                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Log.v("dev_epsilon", "outmemory");
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    clearState();
                    if (mTheme != null) {
                        mTheme.OnActivityFinish();
                    }
                    mActivity.finish();

                }
            }
        }).start();
        isMessageSent.set(true);
    }
}
