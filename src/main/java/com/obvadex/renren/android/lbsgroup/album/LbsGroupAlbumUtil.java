/*
 * Uploads a batch of local images to a group album through the request queue, and tracks VIP
 * filter and stamp use. uploadLBSGroupPhotos creates one LbsGroupAlbumUploadResponse for the whole
 * batch, sized to the image count, and then queues one GroupSinglePhotoRequestModel per image.
 * Each model gets a listener that first marks the request's VIP stamps and filters as used and
 * then passes the result to the shared response, which tallies all results before posting a chat
 * message. getVipFilterTypes builds the comma-separated filter string in the same format that
 * processVipStampAndFilter splits.
 */
package com.obvadex.renren.android.lbsgroup.album;

import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.UploadImageUtil;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.GroupSinglePhotoRequestModel;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;

public class LbsGroupAlbumUtil {

    /**
     * 上传相册图片
     * @param room          : 群聊
     * @param albumId       : 相册ID
     * @param albumName     : 相册名字
     * @param imgList       : 图片路径列表
     * @param mPrivacy      : 隐私设置
     * @param photoDes      : 图片描述
     * @param vipStampIds   : 图片签ID列表
     * @param vipFilterIds  : VIP滤镜类型列表
     */
    public static void uploadLBSGroupPhotos(Room room,String albumId, String albumName, ArrayList<String> imgList,int mPrivacy,String photoDes, String vipStampIds, String vipFilterIds) {
        // A single response for all images, so its counts add up across the batch; creating one
        // per image would send one chat message per photo.
        final INetResponse response = new LbsGroupAlbumUploadResponse(room,imgList.size(),albumId,albumName,photoDes);
        for (int i = 0; i<imgList.size(); i++) {
            String url = imgList.get(i);
            // Copied into a per-iteration variable so each model is built with its own path.
            final String tempImgPath = url;
            /**
             * 响应监听
             * 监听request的回调后将 VIP相关特效置为已使用
             */
            QueueCommend.OnResponseListener listener = new QueueCommend.OnResponseListener() {
                @Override
                public void onResponse(final BaseRequest baseRequest,
                                       JsonValue jsonValue,
                                       final BaseRequestModel<?> baseRequestModel) {
                    if (baseRequestModel instanceof GroupSinglePhotoRequestModel) {
                        processVipStampAndFilter((GroupSinglePhotoRequestModel)baseRequestModel);
                    }
                    response.response(baseRequest, jsonValue);
                }
            };
            // 构造上传群组相册
            GroupSinglePhotoRequestModel requestModel = new GroupSinglePhotoRequestModel(System.currentTimeMillis(),
                    Long.parseLong(room.groupId),
                    albumId,
                    albumName,
                    tempImgPath,
                    photoDes,
                    mPrivacy,
                    false, vipStampIds, vipFilterIds);
            requestModel.addRequest();
            requestModel.setPublisherTime(System.currentTimeMillis());
            requestModel.setRequestType(31);
            // The listener must be attached before the model is handed to the QueueManager.
            requestModel.setOnResponseListener(listener);
            QueueManager.getInstance().addRequest(requestModel, false);
        }
    }

    /**
     * 使用VIP缺少的性能设置为已使用
     * @param mModel : 请求Model
     */
    private static void processVipStampAndFilter(GroupSinglePhotoRequestModel mModel) {
        // VIP可以使用所有的VIP功能
        if (Variables.is_vip){
            return;
        }

        //若存在签ID列表，将其设置为已使用
        if(mModel.mVipStampIds != null && mModel.mVipStampIds.length() > 0){
            String[] stampIds = mModel.mVipStampIds.split(",");
            if(stampIds != null && stampIds.length > 0){
                for(String id : stampIds){
                    UploadImageUtil.setVipStampUsed(id, true);
                }
            }
        }

        //若存在滤镜ID列表，将其设置为已使用
        if(mModel.mVipFilterIds != null && mModel.mVipFilterIds.length() > 0){
            // Each filter entry must be an integer, because Integer.valueOf throws on any other
            // text.
            String[] types = mModel.mVipFilterIds.split(",");
            if(types != null && types.length > 0){
                for(String type : types){
                    UploadImageUtil.setVipFilterUsed(Integer.valueOf(type), true);
                }
            }
        }
    }

    /**
     * 获取所有VIP滤镜的ID拼接的字符串
     * @param photoList : 图片列表
     * @return          ：拼接字符串
     */
    public static String getVipFilterTypes(ArrayList<PhotoInfoModel> photoList) {
        // A null or empty list returns "", and each matching photo appends its type followed by a
        // comma, so two STARLIGHT photos give the same number twice, e.g. "n,n,".
        String idList = "";
        if (photoList!=null && photoList.size() >0){
            for(PhotoInfoModel model : photoList){
                // 滤镜为VIP
                if(model.mFilterType == FilterType.STARLIGHT.ordinal()){
                    idList = idList + model.mFilterType + ",";
                }
            }
        }
        return idList;
    }
}
