/*
 * Builds a group post from text, picked media and topics, uploads any media, then submits the post
 * and reports the new post id to the view. parseEssayBean fills the shared publishEssayBean and
 * picks one of three paths: no media goes straight to new_post, exactly one item goes through
 * compreessVideo, uploadVideo and uploadVideoCover, and two or more items run the
 * compreessImage/uploadImage loop one index at a time. Each step starts the next from its own
 * callback, so the final new_post runs only after every upload in the chain has succeeded. One
 * progress dialog is shown while work runs and is dismissed on the failure exits or when the post
 * request returns. getlistTab separately loads a group's tabs for the view.
 */
package com.obvadex.renren.android.group.presenters;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.group.bean.GroupListTabBean;
import com.obvadex.renren.android.group.bean.PublishEssayBean;
import com.obvadex.renren.android.group.presenters.view.GroupPublishView;
import com.obvadex.renren.android.image.utils.BitmapUtils;
import com.obvadex.renren.android.lib.base.listeners.CompressVideoListener;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.base.utils.FFMpegUtils;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.UpLoadFileResultBean;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.GroupApiManager;
import com.obvadex.renren.android.network.beans.UploadFileBean;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.utils.UploadNetUtils;
import com.obvadex.renren.android.publisher.bean.TopicBean;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupPublishPresenter extends BasePresenter<GroupPublishView> {
    /**
     * Media list for the image path; kept as a field because compreessImage is re-entered from
     * upload callbacks with only an index.
     */
    private List<LocalMediaInfoBean> selectImageList;
    /**
     * Upload limit for a video file: 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB); a larger
     * file is rejected before any upload starts.
     */
    private static final long MAX_SIZE = 100 * 1024 * 1024;
    /**
     * Holds the local cover path chosen for the video, set once the video's metadata has been
     * read.
     */
    private String coverUrl;
    /**
     * Post being built; created afresh by each parseEssayBean call and read by every later step,
     * so new_post depends on parseEssayBean having run first.
     */
    private PublishEssayBean publishEssayBean;
    /**
     * Created on the first showDialog and reused for every later publish by this presenter.
     */
    private CommonProgressDialog commonProgressDialog;

    public GroupPublishPresenter(Context context, GroupPublishView baseView, String tag) {
        super(context, baseView, tag);
    }

    /**
     * Asks the server for the tabs of a group and reports success only when the reply has a zero
     * error code and a non-empty tab list; a groupId of 0 sends nothing and tells the view
     * nothing.
     */
    public void getlistTab(long groupId) {
        if (groupId == 0) {
            return;
        }
        GroupApiManager.listTab(groupId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    GroupListTabBean listTabBean = (GroupListTabBean) successOb;
                    if (listTabBean.errorCode == 0 && listTabBean != null && !ListUtils.isEmpty(listTabBean.data.tabVoList)) {
                        if (getBaseView() != null) {
                            getBaseView().getlistTabSuccess(listTabBean);
                        }
                    } else {
                        if (getBaseView() != null) {
                            getBaseView().getlistTabFail();
                        }
                    }
                } else {
                    if (getBaseView() != null) {
                        getBaseView().getlistTabFail();
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                if (getBaseView() != null) {
                    getBaseView().getlistTabFail();
                }
            }
        });
    }


    /**
     * Resets publishEssayBean from the inputs and starts the matching upload path; a null or empty
     * text becomes an empty title, and topics are copied only when the list is non-null, so an
     * empty list gives an empty topic_ids.
     */
    public void parseEssayBean(String inputContent, long groupId, String mAreaName, List<LocalMediaInfoBean> selectImageList, List<TopicBean> topicBeanList) {
        publishEssayBean = new PublishEssayBean();
        publishEssayBean.title = TextUtils.isEmpty(inputContent) ? "" : inputContent;
        publishEssayBean.groupid = groupId;
        publishEssayBean.tabname = mAreaName;
        if (topicBeanList != null) {
            List<PublishEssayBean.PublishTopic> topic_ids = new ArrayList<>();
            for (TopicBean topicBean : topicBeanList) {
                PublishEssayBean.PublishTopic publishTopic = new PublishEssayBean.PublishTopic();
                publishTopic.title = topicBean.name;
                publishTopic.topic_id = topicBean.topic_id;
                topic_ids.add(publishTopic);
            }
            publishEssayBean.topic_ids = topic_ids;
        }

        // The media count decides the content type: one item is published as a video, two or more
        // as images, none as text only.
        if (!ListUtils.isEmpty(selectImageList)) {
            if (selectImageList.size() == 1) {
                publishEssayBean.content_type = PublishEssayBean.ESSAY_CONTENT_VIDEO;
                // The list is passed directly and not stored, since the video path only reads its
                // first entry.
                compreessVideo(selectImageList);
            } else {
                publishEssayBean.content_type = PublishEssayBean.ESSAY_CONTENT_IMAGE;
                this.selectImageList = selectImageList;
                // images starts empty and gains one entry per successful uploadImage callback, in
                // list order.
                publishEssayBean.images = new ArrayList<>();
                compreessImage(0);
            }
        } else {
            publishEssayBean.content_type = PublishEssayBean.ESSAY_CONTENT_TEXT;
            new_post();
        }
    }

    /**
     * Submits publishEssayBean and, on a successful result, reads the numeric postid from the
     * reply's data map to hand to the view; a groupid of 0 returns before any dialog or request.
     */
    public void new_post() {
        if (publishEssayBean.groupid == 0) {
            return;
        }
        showDialog();
        GroupApiManager.new_post(publishEssayBean, new CommonResponseListener() {

            @Override
            public void onSuccess(Object successOb, String result) {
                dissDialog();
                try {
                    if (successOb != null) {
                        CommonHttpResult httpResult = (CommonHttpResult) successOb;
                        if (httpResult.resultIsOk()) {
                            // Gson maps an untyped JSON number to Double, so the id is cast to
                            // Double and then narrowed with longValue, e.g. 12345.0 becomes 12345.
                            Double poid = (Double) ((LinkedTreeMap) httpResult.data).get("postid");
                            long postid = poid.longValue();
                            getBaseView().publishPostSuccess(postid);
                        } else {
                            T.show(httpResult.errorMsg);
                        }
                    } else {
                        T.show("发帖失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // A transport failure only closes the dialog; no message is shown.
                dissDialog();
            }
        });
    }

    /**
     * Handles one index of the image loop: once index passes the end it submits the post,
     * otherwise it prepares that image's file and hands it to uploadImage, which calls back here
     * with index + 1.
     */
    private void compreessImage(int index) {
        showDialog();
        // A list of exactly 9 whose ninth entry has a path uploads all nine items; any other list
        // leaves its last entry out, so the loop ends at size - 1. For example, 4 entries upload
        // indexes 0 to 2 and then post.
        if (selectImageList.size() == 9 && !TextUtils.isEmpty(selectImageList.get(8).path)) {
            if (selectImageList.size() <= index) {
                new_post();
                return;
            }
        } else {
            if (selectImageList.size() - 1 <= index) {
                new_post();
                return;
            }
        }
        PublishEssayBean.PublishImage blogImg = new PublishEssayBean.PublishImage();
        File imageFile;
        LocalMediaInfoBean media = selectImageList.get(index);
        // An edited image is used as is; otherwise the original is compressed into a new file
        // keyed by the current time in tenths of a second.
        if (TextUtils.isEmpty(media.editPath)) {
            imageFile = UploadImageFileUtil.getCompressImageFile(System.currentTimeMillis() / 100, media.path);
        } else {
            imageFile = new File(media.editPath);
        }

        // If no file comes back, the upload stops here and the dialog is dismissed.
        if (imageFile == null) {
            T.show("上传失败");
            dissDialog();
            return;
        }
        if (imageFile != null) {
            String imageFilePath = imageFile.getPath();
            // head_url briefly holds the local path so uploadImage can find the file; the server
            // reply later overwrites it with the remote head URL.
            blogImg.head_url = imageFilePath;
            // Width and height come from the file that will be uploaded, so they match the
            // compressed or edited image.
            int[] imageWidthHeight = BitmapUtils.getInstance().getImageWidthHeight(imageFilePath);
            blogImg.width = imageWidthHeight[0];
            blogImg.height = imageWidthHeight[1];
        }
        uploadImage(blogImg, index);
    }

    /**
     * Uploads one prepared image under the fd-image kind, copies the returned size variants into
     * blogImg by their type field, then appends it to the post and continues the loop at index +
     * 1.
     */
    public void uploadImage(PublishEssayBean.PublishImage blogImg, int index) {
        List<File> files = new ArrayList<>();
        files.add(new File(blogImg.head_url));
        UploadNetUtils.getInstance().uploadFile(files, "fd-image", new UploadFileListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb instanceof UploadFileBean) {
                    UploadFileBean uploadImageBean = (UploadFileBean) successOb;
                    if (uploadImageBean.errorCode == 0 && !ListUtils.isEmpty(uploadImageBean.data.fileInfoList)) {
                        for (int i = 0; i < uploadImageBean.data.fileInfoList.size(); i++) {
                            UploadFileBean.DataBean.FileInfoListBean serverPhoto = uploadImageBean.data.fileInfoList.get(i);
                            // Any file entry without image info aborts the whole publish: the
                            // dialog closes and no later image or post is sent.
                            if (serverPhoto != null && !ListUtils.isEmpty(serverPhoto.imageInfoList)) {
                                List<UploadFileBean.DataBean.FileInfoListBean.ImageInfoListBean> imageVOList = serverPhoto.imageInfoList;
                                if (imageVOList != null && imageVOList.size() > 0) {
                                    for (int j = 0; j < serverPhoto.imageInfoList.size(); j++) {
                                        UploadFileBean.DataBean.FileInfoListBean.ImageInfoListBean imageSplit = serverPhoto.imageInfoList.get(j);
                                        // Types other than the four listed are ignored; if several
                                        // variants share a type, the last one wins.
                                        if (!TextUtils.isEmpty(imageSplit.type)) {
                                            switch (imageSplit.type) {
                                                case "large":
                                                    blogImg.large_url = imageSplit.url;
                                                    break;
                                                case "main":
                                                    blogImg.main_url = imageSplit.url;
                                                    break;
                                                case "head":
                                                    blogImg.head_url = imageSplit.url;
                                                    break;
                                                case "tiny":
                                                    blogImg.tiny_url = imageSplit.url;
                                                    break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                T.show("上传失败");
                                dissDialog();
                                return;
                            }
                        }
                        // Appending only after all variants are copied keeps images in the same
                        // order as selectImageList.
                        publishEssayBean.images.add(blogImg);
                        compreessImage(index + 1);
                    } else {
                        T.show("上传失败");
                        dissDialog();
                    }
                } else {
                    T.show("上传失败");
                    dissDialog();
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // On failure the loop stops with only the dialog dismissed.
                dissDialog();
            }
        });
    }


    /**
     * Compresses the single selected video, checks its size, reads its dimensions and hands it to
     * uploadVideo. The same taskId, the current time in tenths of a second, keys both the
     * compressed output path and the cover image, tying the two files to one publish.
     */
    private void compreessVideo(List<LocalMediaInfoBean> selectImageList) {
        showDialog();
        LocalMediaInfoBean media = selectImageList.get(0);
        long taskId = System.currentTimeMillis() / 100;
        String compressPath = UploadImageFileUtil.getCompressPath(taskId, media.path);
        FFMpegUtils.getInstance().compressVideo(media.path, compressPath, new CompressVideoListener() {
            @Override
            public void complete(int resultCode) {
                PublishEssayBean.PublishVideo blogVideo = new PublishEssayBean.PublishVideo();
                String uploadVideoPath = null;
                if (resultCode == -1) {//视频时长超长
                    dissDialog();
                    T.show("请选择10分钟以内的视频");
                } else if (resultCode == 0) {//使用原始视频
                    uploadVideoPath = media.path;
                } else if (resultCode == 1) {//使用压缩后的视频
                    uploadVideoPath = compressPath;
                } else {//视频压缩失败
                    dissDialog();
                    T.show("视频压缩失败");
                }
                // Only result codes 0 and 1 set a path, so any other code ends here without an
                // upload.
                if (TextUtils.isEmpty(uploadVideoPath)) {
                    dissDialog();
                    T.show("视频上传失败");
                } else {
                    File file1 = new File(media.path);
                    // Sizes are logged in MiB as bytes / 1024 / 1024, e.g. 52,428,800 bytes gives
                    // 50.0.
                    float sourceSize = file1.length() * 1.0f / 1024 / 1024;
                    File file = new File(uploadVideoPath);
                    float compressSize = file.length() * 1.0f / 1024 / 1024;
                    L.i("压缩完成：源文件：" + sourceSize + "M   压缩后: " + compressSize + "M");
                    // The limit is checked on the file that will actually be uploaded, which is
                    // the original when resultCode was 0.
                    if (file.length() > MAX_SIZE) {//文件太大直接过滤
                        T.show("文件太大");
                        dissDialog();
                        return;
                    }
                    // Metadata is read from the upload file; a missing or non-numeric width or
                    // height throws inside the try and ends in the failure toast.
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    try {
                        retr.setDataSource(uploadVideoPath);
                        String widthStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String heightStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        blogVideo.width = Integer.parseInt(widthStr);
                        blogVideo.height = Integer.parseInt(heightStr);
                        blogVideo.play_url = uploadVideoPath;
                        blogVideo.cover_url = media.getPublishVideoCover(taskId);
                        coverUrl = blogVideo.cover_url;
                        blogVideo.play_time = media.duration;
                        uploadVideo(blogVideo);
                    } catch (Exception e) {
                        T.show("视频上传失败");
                        dissDialog();
                        e.printStackTrace();
                    } finally {
                        try {
                            retr.release();
                        } catch (Exception ignored) {
                        }
                    }
                }

            }
        });
    }
    /**
     * Uploads the local video file and swaps play_url for the returned server URL before uploading
     * the cover; a reply without data or a URL stops the publish.
     */
    public void uploadVideo(PublishEssayBean.PublishVideo blogVideo) {
        FeedApiManager.uploadVideo(blogVideo.play_url, new HttpResultListener<UpLoadFileResultBean>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete(String result, CommonHttpResult<UpLoadFileResultBean> httpResult) {
                if (httpResult.data != null && httpResult.data.url != null) {
                    blogVideo.play_url = httpResult.data.url;
                    uploadVideoCover(blogVideo);
                } else {
                    T.show("视频上传失败");
                    dissDialog();
                }
            }
        });
    }

    /**
     * Uploads the cover image, replaces cover_url with the server URL, attaches the finished video
     * to the post and submits it; an empty cover path stops the publish before any request.
     */
    private void uploadVideoCover(PublishEssayBean.PublishVideo blogVideo) {
        if (TextUtils.isEmpty(blogVideo.cover_url)) {
            T.show("视频上传失败");
            dissDialog();
        } else {
            FeedApiManager.uploadImage(blogVideo.cover_url, new HttpResultListener<UpLoadFileResultBean>() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onComplete(String result, CommonHttpResult<UpLoadFileResultBean> httpResult) {
                    if (httpResult.data != null && httpResult.data.url != null) {
                        blogVideo.cover_url = httpResult.data.url;
                        publishEssayBean.video = blogVideo;
                        new_post();
                    } else {
                        T.show("视频上传失败");
                        dissDialog();
                    }
                }
            });
        }
    }



    /**
     * Shows the dialog only when hidden, so repeated calls across the image loop reuse one dialog
     * instead of stacking them.
     */
    public void showDialog() {
        if (commonProgressDialog == null) {
            commonProgressDialog = CommonProgressDialog.makeDialog(context, "发布中...");
        }
        if (!commonProgressDialog.isShowing()) {
            commonProgressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so failure paths may
     * call it more than once.
     */
    public void dissDialog() {
        if (commonProgressDialog != null && commonProgressDialog.isShowing()) {
            commonProgressDialog.dismiss();
        }
    }
}
