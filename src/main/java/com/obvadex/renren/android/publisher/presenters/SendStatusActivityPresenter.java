/*
 * Drives the post-status screen: it asks for location permission, looks up the current place and
 * publishes a post as text only, as a photo batch or as a video, reporting back through
 * SendStatusView. The constructor requests coarse and fine location and creates the location
 * client only on a granted result, so getLocation does nothing until then. sendText picks the
 * route from the first media item's mimeType. Photos go to the request queue, and videos go to the
 * video upload queue after the shared ShortVideoEditSaveInfo is filled. A chosen place becomes a
 * JSON object that travels with the post.
 */
package com.obvadex.renren.android.publisher.presenters;

import android.Manifest;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.model.EmonticonsModel;
import com.obvadex.renren.android.publisher.activity.DraftHelper;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.publisher.interfaces.SendStatusView;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.renren.utils.permission.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.FileNotFoundException;
import java.util.List;

public class SendStatusActivityPresenter {

    private BDMapLocationImpl mBDMapLocation;
    private Context mContext;
    private SendStatusView mView;
    /**
     * Images found on a linked page (sent by the page's script), for the link post's thumbnail.
     */
    private final List<String> mLinkImageUrls = new java.util.ArrayList<>();

    /**
     * Replaces the stored URLs with the given list's contents; a null list makes addAll throw.
     */
    public void pareseImg(List<String> imgUrls) {
        mLinkImageUrls.clear();
        mLinkImageUrls.addAll(imgUrls);
    }

    /**
     * Returns the stored list itself, so callers see later pareseImg updates and any change they
     * make alters it.
     */
    public List<String> getLinkImageUrls() {
        return mLinkImageUrls;
    }

    public SendStatusActivityPresenter(FragmentActivity context, SendStatusView view) {
        mContext = context;
        mView = view;

        // 权限请求
        RxPermissions rxPermissions = new RxPermissions(context);
        // Only a true result creates the location client; otherwise mBDMapLocation stays null.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            initLoc();
                        }
                    }
                });
    }

    /**
     * 定位相关
     */
    private void initLoc() {
        // The client is started with onCreate before its properties are set, and getLocation
        // checks this field.
        mBDMapLocation = new BDMapLocationImpl(mContext);
        mBDMapLocation.onCreate();
        mBDMapLocation.setLocateProperty(true);
        mBDMapLocation.setShuaPao(false);
        mBDMapLocation.setLocateProperty(true, false);
    }

    public void getLocation() {
        // Null while permission is denied or not yet answered; in that case no lookup starts and
        // the view is not told.
        if (mBDMapLocation == null) {
            return;
        }
        mView.startLocation();
        // Only a place result or a failure reaches the view; the other callbacks are left empty.
        mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
            @Override
            public void saveLocation() {

            }

            @Override
            public void onLocationSuccess(PlacePoiBean bean) {
                mView.getLocationSuccess(bean);
            }

            @Override
            public void onLocateSuccess(double lat, double lon) {

            }

            @Override
            public void onLocateFail(String error) {
                mView.getLocationFail(error);
            }

            @Override
            public void onLocateCancel() {

            }

        });
    }


    /**
     * 发布文字动态, 可带图片、视频或表情
     *
     * @param words   正文
     * @param medias  media集合
     * @param emotion 表情实体类
     * @param pob     地址实体类
     */
    public void sendText(Context context, String words, List<LocalMedia> medias, List<EmonticonsModel> emotion, PlacePoiBean pob, int sourceType, String groupMessages) {
        // Nothing is sent only when the text is empty and there is no media list at all; an empty
        // list still falls through.
        if (TextUtils.isEmpty(words) && medias == null) {
            return;
        }
        String placeLat = null;
        JsonObject json = null;

        if (pob != null) {
            json = parsePlaceBean(pob);
        }

        DraftHelper.INSTANCE.clearNewThings();

        // Media takes precedence over emoji, so with any media the emoji list is ignored; only the
        // first item's type is checked, so a list starting with a video is sent as that one video.
        if (medias != null && medias.size() > 0) {
            // 如果是图片容器
            try {
                // mimeType 1 marks a photo; placeLat is still null, so the place is sent as JSON
                // text, or as null when no place was chosen.
                if (medias.get(0).mimeType == 1) {
                    sendTextWithPhoto(words, json != null ? json.toJsonString() : placeLat, medias, groupMessages, sourceType);
                } else {
                    // 否则就是视频
                    createTask(words, medias.get(0), json, sourceType);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return;
        } else if (emotion != null && emotion.size() > 0) {
            sendTextWithEmoji(emotion);
            return;
        }

        // 只发布纯文字
        ServiceProvider.statusSet(words, null, -1, null, null, 0, null, json, false, null, 0, sourceType, new QueueCommend.OnResponseListener() {
            @Override
            public void onResponse(BaseRequest request, JsonValue response, BaseRequestModel<?> requestModel) {
                // 通知view发布的结果，成功，失败
                if (response == null) {
                    mView.publishFail("发布失败");
                } else {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject)) {
                        mView.publishSuccess();
                    } else {
                        if (Methods.isNetworkError(jsonObject)) {
                            mView.publishFail("网络异常");
                        } else {
                            mView.publishFail(response.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * 发布图文动态
     */
    public void sendTextWithPhoto(String words, String placeLat, List<LocalMedia> medias, String groupMessage, int sourceType) throws FileNotFoundException {

        // 创建图片批量对象
        GroupRequestModel requestModel = new GroupRequestModel(medias.size(), 1, groupMessage, "", "", sourceType);
        // Needs a non-empty list, since the first path seeds the builder below.
        requestModel.setPhotoCount(medias.size());

        // 设置源文件
        StringBuilder builder = new StringBuilder(medias.get(0).path);
        // Paths are joined with commas, so a, b, c gives "a,b,c"; empty paths still appear in the
        // string and in the count.
        for (int i = 1; i < medias.size(); i++) {
            builder.append(",");
            builder.append(medias.get(i).path);
        }
        requestModel.setPhotoSourcePaths(builder.toString());

        // 创建请求，等于在队列里发布
        for (int i = 0; i < medias.size(); i++) {
            // Items with an empty path get no request; the others get index i + 1, so numbering
            // starts at 1 and keeps gaps where items were skipped.
            if (TextUtils.isEmpty(medias.get(i).path))
                continue;

            requestModel.addPhotoRequest(System.currentTimeMillis(), medias.get(i).getPicName(), medias.get(i).getPath(), 0, 0,
                    "0", words, placeLat, null, i + 1, 0, medias.get(i).getTagStrs(), "", "");
        }

        // Success is reported once the batch is queued, before any upload finishes.
        QueueManager.getInstance().addRequest(requestModel, false);

        mView.publishSuccess();
    }

    /**
     * 发布带表情的文字
     */
    public void sendTextWithEmoji(List<EmonticonsModel> emotion) {

    }

    /**
     * 视频的数据封装
     */
    private void createTask(String words, LocalMedia sp, JsonObject json, int sourceType) {
        // Integer division, so 15500 gives 15; this value goes to the upload item, while the
        // shared info keeps the undivided value.
        long during = sp.getDuration() / 1000;
        int width = sp.getWidth();
        int height = sp.getHeight();

        sp.getVideoCover(System.currentTimeMillis());

        // The shared singleton is filled first because uploadItemNew reads its taskId, tags and
        // callback; the current time serves as the task id.
        ShortVideoEditSaveInfo.getInstance().taskId = System.currentTimeMillis();
        ShortVideoEditSaveInfo.getInstance().videoPath = sp.path;
        ShortVideoEditSaveInfo.getInstance().during = sp.getDuration();

        // The text is passed twice, and the location JSON may be null when no place was chosen.
        VideoUploadItem video = VideoQueueHelper.getInstance().uploadItemNew(ShortVideoEditSaveInfo
                        .getInstance().taskId, "", ShortVideoEditSaveInfo.getInstance().tags,
                words, words, "y", sourceType,
                sp.path, json, sp.getFaceUrl(), true, "", ShortVideoEditSaveInfo
                        .getInstance().callback, during, width, height, 0, 0, 0);
        // Status and starting progress are set before the item is handed to the queue.
        video.status = 0;
        video.beginProgress = 50;
        VideoQueueHelper.getInstance().addTask(video, true);

    }

    /**
     * 地址对象解析封装成json
     */
    private JsonObject parsePlaceBean(PlacePoiBean pob) {
        // The place and GPS coordinates both come from the same aLat and aLon; the other non-place
        // fields are fixed constants.
        JsonObject json = new JsonObject();
        json.put("place_latitude", pob.aLat);
        json.put("place_longitude", pob.aLon);
        json.put("gps_latitude", pob.aLat);
        json.put("gps_longitude", pob.aLon);
        json.put("locate_type", 0L);
        json.put("place_name", pob.poiName);
        json.put("place_location", pob.addressName);
        json.put("privacy", 2L);
        json.put("source_type", 5L);
        json.put("need2deflect", 0L);
        json.put("d", "0");
        json.put("place_id", pob.placeId);
        return json;
    }
}
