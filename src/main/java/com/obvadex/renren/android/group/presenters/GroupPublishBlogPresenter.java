/*
 * Drives publishing a blog-style post to a group: it fetches the group's tab sections, turns
 * edited text items into plain markup, builds a PublishEssayBean and sends it. Before sending, it
 * processes the selected images and videos one at a time in two recursive callback chains. Each
 * chain compresses a local file, uploads it, writes the returned server URLs back into the
 * matching content item, and then moves to the next index. The two chains run side by side, and
 * the isUploadImage and isUploadVideo flags hold back the post until both have finished. One
 * progress dialog is shared across all steps, and the failure branches dismiss it and stop their
 * chain.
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
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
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

public class GroupPublishBlogPresenter extends BasePresenter<GroupPublishView> {

    /**
     * Upper bound in bytes on the file that is uploaded after compression: 100 × 1024 × 1024 =
     * 104857600.
     */
    private static final long MAX_SIZE = 104857600l;//100M
    /**
     * Built by parseEssayBeanBlog and read by new_post and both upload chains, which rewrite its
     * content items in place; new_post needs it to be built first.
     */
    private PublishEssayBean publishEssayBean;
    /**
     * True while the video chain still has work; compreessVideo clears it after the last index so
     * the image chain's end step knows it may post.
     */
    private boolean isUploadVideo;
    /**
     * True while the image chain still has work; compreessImage clears it after the last index so
     * the video chain's end step knows it may post.
     */
    private boolean isUploadImage;
    /**
     * Kept so the image chain can read the entry for its current position across callbacks.
     */
    private ArrayList<LocalMediaInfoBean> selectImageList;
    /**
     * Kept so the video chain and uploadVideo can read the entry for the current position across
     * callbacks.
     */
    private ArrayList<LocalMediaInfoBean> selectVideoList;
    /**
     * Created lazily by showDialog and reused, so repeated calls from each chain step show one
     * dialog.
     */
    private CommonProgressDialog commonProgressDialog;

    public GroupPublishBlogPresenter(Context context, GroupPublishView view, String className) {
        super(context, view, className);
    }

    /**
     * 获取文章发布的分区
     *
     * @param groupId
     */
    public void getlistTab(final long groupId) {
        // A zero group id means no group is chosen; the view gets neither callback.
        if (groupId == 0) {
            return;
        }
        GroupApiManager.listTab(groupId, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb != null) {
                    GroupListTabBean listTabBean = (GroupListTabBean) successOb;
                    // Success needs errorCode 0 and at least one tab; otherwise the view is told
                    // it failed, the same as for a null result or a network failure.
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
     * 解析文章 并发布
     *
     * @param groupId
     * @param mAreaName
     * @param blogTitle
     * @param publishBlogs
     */
    public void parseEssayBeanBlog(long groupId, String mAreaName, String blogTitle, List<PublishEssayBean.BlogContent> publishBlogs,
                                   ArrayList<LocalMediaInfoBean> selectImageList, ArrayList<LocalMediaInfoBean> selectVideoList, List<TopicBean> topicBeanList) {
        // Empty content publishes nothing and leaves any previous bean untouched.
        if (ListUtils.isEmpty(publishBlogs)) {
            return;
        }


        for (int i = 0; i < publishBlogs.size(); i++) {
            PublishEssayBean.BlogContent publishContent = publishBlogs.get(i);
            //处理at数据
            if (publishContent.itemtype == PublishEssayBean.ESSAY_BLOG_TEXT) {
                PublishEssayBean.BlogText blogText = (PublishEssayBean.BlogText) publishContent;
                if (TextUtils.isEmpty(blogText.text)) {
                    publishBlogs.remove(i);
                    // 删除后下一项移到当前下标
                    i--;
                } else {
                    // Each clickable mention span is turned into inline text: a span showing abc
                    // with link 42 becomes rrLinkabc(42). Start and end are read before the span
                    // is removed, since a removed span no longer has a position.
                    TextViewClickableSpan[] viewSpans = blogText.text.getSpans(0, blogText.text.length(), TextViewClickableSpan.class);
                    if (viewSpans != null && viewSpans.length > 0) {
                        for (int j = 0; j < viewSpans.length; j++) {
                            int start = blogText.text.getSpanStart(viewSpans[j]);
                            int end = blogText.text.getSpanEnd(viewSpans[j]);
                            blogText.text.removeSpan(viewSpans[j]);
                            blogText.text.replace(start, end, "rrLink" + viewSpans[j].getmText() + "(" + viewSpans[j].getmLink() + ")");
                        }
                    }
                }
            }
        }

        // A new bean replaces any earlier one and holds the cleaned publishBlogs list itself, so
        // the later rewrites of image and video items change that same list.
        publishEssayBean = new PublishEssayBean();
        publishEssayBean.title = blogTitle;
        publishEssayBean.groupid = groupId;
        publishEssayBean.tabname = mAreaName;
        publishEssayBean.content_type = PublishEssayBean.ESSAY_CONTENT_BLOG;
        publishEssayBean.content = publishBlogs;

        // A null topic list leaves topic_ids unset; an empty one sends an empty list.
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

        //发布文章
        if (!ListUtils.isEmpty(selectImageList)) {
            // Each chain begins at index 0 and advances itself through callbacks; whichever chain
            // finishes last calls new_post.
            isUploadImage = true;
            this.selectImageList = selectImageList;
            compreessImage(0);
        }
        if (!ListUtils.isEmpty(selectVideoList)) {
            isUploadVideo = true;
            this.selectVideoList = selectVideoList;
            compreessVideo(0);
        }
        // With no media the post is sent at once.
        if (!isUploadVideo && !isUploadImage) {
            new_post();
        }

    }


    /**
     * 提交发布数据
     */
    public void new_post() {
        // Returns silently for group 0; otherwise it shows the dialog, which both response
        // callbacks dismiss.
        if (publishEssayBean.groupid == 0) {
            return;
        }

        showDialog();
        GroupApiManager.new_post(publishEssayBean, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                dissDialog();
                /**
                 * 发布失败提示失败原因
                 */
                try {
                    if (successOb != null) {
                        CommonHttpResult httpResult = (CommonHttpResult) successOb;
                        if (httpResult.resultIsOk()) {
                            // Gson parses untyped JSON numbers as Double, so a post id of 12345
                            // arrives as 12345.0 and longValue gives 12345. A missing key or a
                            // different data shape throws, and the catch below prints it without
                            // telling the view.
                            LinkedTreeMap map = (LinkedTreeMap) httpResult.data;
                            Double poid = (Double) map.get("postid");
                            long postid = poid.longValue();

                            getBaseView().publishPostSuccess(postid);


                        } else {
                            // A refusal from the server shows the server's own message.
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
                // A network failure only closes the dialog; there is no toast or view callback.
                dissDialog();
            }
        });
    }


    /**
     * 压缩图片
     */
    private void compreessImage(int position) {
        // Called once per index, so the dialog is shown at each step; showDialog does nothing if
        // it is already up.
        showDialog();
        // Past the last image the image chain is done, and the post goes out here only if the
        // video chain has also finished; otherwise the video chain's end step posts.
        if (selectImageList.size() <= position) {
            isUploadImage = false;
            if (!isUploadVideo) {
                new_post();
            }
            return;
        }
        PublishEssayBean.BlogImg blogImg = null;
        LocalMediaInfoBean imageBeab = selectImageList.get(position);
        // Finds the image item whose head_url still holds this local path; if several match, the
        // last one wins.
        for (PublishEssayBean.BlogContent blogContent : publishEssayBean.content) {
            if (blogContent.itemtype == PublishEssayBean.ESSAY_BLOG_IMG) {
                PublishEssayBean.BlogImg blogIm = (PublishEssayBean.BlogImg) blogContent;
                if (blogIm.imginfo.head_url.equals(imageBeab.path)) {
                    blogImg = blogIm;
                }
            }
        }


        File compressFile;
        // An edited image is uploaded as it is; otherwise a compressed copy is made, passing the
        // current time in tenths of a second.
        if (!TextUtils.isEmpty(imageBeab.editPath)) {
            compressFile = new File(imageBeab.editPath);

        } else {
            compressFile = UploadImageFileUtil.getCompressImageFile(System.currentTimeMillis() / 100, imageBeab.path);
        }
        // head_url now points at the file to upload, and width and height are measured from that
        // file, so the sizes match what the server receives.
        if (compressFile != null) {
            String compressPath = compressFile.getPath();
            blogImg.imginfo.head_url = compressPath;
            int[] wh = BitmapUtils.getInstance().getImageWidthHeight(compressPath);
            blogImg.imginfo.width = wh[0];
            blogImg.imginfo.height = wh[1];
        }
        // When no compressed file was produced, the upload still runs with the original path left
        // in head_url.
        uploadImage(blogImg, position);
    }

    public void uploadImage(final PublishEssayBean.BlogImg blogImg, final int postion) {
        List<File> files = new ArrayList<>();
        files.add(new File(blogImg.imginfo.head_url));
        // Sends the single file under the fd-image upload type.
        UploadNetUtils.getInstance().uploadFile(files, "fd-image", new UploadFileListener() {
            @Override
            public void onProgress(int progressNum) {


            }

            @Override
            public void onSuccess(Object successOb, String result) {
                if (successOb instanceof UploadFileBean) {
                    isUploadImage = true;
                    UploadFileBean uploadImageBean = (UploadFileBean) successOb;
                    // Each returned size variant overwrites one URL field, so head_url changes
                    // from a local path to a server URL; unknown types are skipped.
                    if (uploadImageBean != null && uploadImageBean.errorCode == 0 && !ListUtils.isEmpty(uploadImageBean.data.fileInfoList)) {
                        for (int i = 0; i < uploadImageBean.data.fileInfoList.size(); i++) {
                            UploadFileBean.DataBean.FileInfoListBean serverPhoto = uploadImageBean.data.fileInfoList.get(i);
                            if (serverPhoto != null) {
                                if (!ListUtils.isEmpty(serverPhoto.imageInfoList)) {
                                    List<UploadFileBean.DataBean.FileInfoListBean.ImageInfoListBean> imageVOList = serverPhoto.imageInfoList;
                                    if (imageVOList != null && imageVOList.size() > 0) {
                                        for (int j = 0; j < serverPhoto.imageInfoList.size(); j++) {
                                            UploadFileBean.DataBean.FileInfoListBean.ImageInfoListBean imageSplit = serverPhoto.imageInfoList.get(j);
                                            if (!TextUtils.isEmpty(imageSplit.type)) {
                                                switch (imageSplit.type) {
                                                    case "tiny":
                                                        blogImg.imginfo.tiny_url = imageSplit.url;

                                                        break;
                                                    case "main":
                                                        blogImg.imginfo.main_url = imageSplit.url;
                                                        break;
                                                    case "large":
                                                        blogImg.imginfo.large_url = imageSplit.url;
                                                        break;
                                                    case "head":
                                                        blogImg.imginfo.head_url = imageSplit.url;
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An empty image list or a null file entry ends the chain as
                                    // a failed upload; the post is not sent.
                                    T.show("上传失败");
                                    dissDialog();
                                    return;
                                }


                            } else {
                                T.show("上传失败");
                                dissDialog();
                                return;
                            }
                        }
                        // The chain moves on to the next image only after every file entry is
                        // handled.
                        compreessImage(postion + 1);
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
                // A failure ends the chain here; the post is not sent and isUploadImage stays
                // true.
                dissDialog();
            }
        });

    }

    /**
     * 压缩视频
     */
    private void compreessVideo(final int position) {
        showDialog();
        // Past the last video, the video flag is cleared and the post goes out only if the image
        // chain is already done.
        if (selectVideoList.size() <= position) {
            isUploadVideo = false;
            if (!isUploadVideo && !isUploadImage) {
                new_post();
            }
            return;
        }
        final LocalMediaInfoBean videoBeab = selectVideoList.get(position);


        // Target path for the compressed copy, named using the current time in tenths of a second;
        // FFmpeg reports the outcome through complete.
        String compreessPath = UploadImageFileUtil.getCompressPath(System.currentTimeMillis() / 100, videoBeab.path);
        FFMpegUtils.getInstance().compressVideo(videoBeab.path, compreessPath, new CompressVideoListener() {
            @Override
            public void complete(int complete) {
                String playPath = null;
                // -1 rejects the clip as too long, 0 keeps the original file, 1 uses the
                // compressed file, and any other value is a failure. In the -1 and other branches
                // playPath stays null, so the empty check below also ends the chain.
                if (complete == -1) {
                    dissDialog();
                    T.show("请选择10分钟以内的视频");
                } else if (complete == 0) {
                    playPath = videoBeab.path;
                } else if (complete == 1) {
                    playPath = compreessPath;
                } else {
                    dissDialog();
                    T.show("视频压缩失败");
                }

                if (TextUtils.isEmpty(playPath)) {
                    dissDialog();
                    T.show("视频上传失败");
                    return;
                }


                File oringnFile = new File(videoBeab.path);
                // Sizes in megabytes for the log only; for example, 52428800 bytes gives 50.0.
                float s = oringnFile.length() * 1.0f / 1024 / 1024;
                File file1 = new File(playPath);
                float ss = file1.length() * 1.0f / 1024 / 1024;
                L.i("压缩完成：源文件：" + s + "M   压缩后: " + ss + "M");
                // The limit is checked on the file that will be uploaded, not on the source.
                if (file1.length() > MAX_SIZE) {
                    T.show("文件太大");
                    dissDialog();
                } else {

                    try {
                        PublishEssayBean.BlogVideo blogVideo = null;
                        // Matches the video item that still holds the original local path in
                        // play_url; if several match, the last one wins.
                        for (PublishEssayBean.BlogContent blogContent : publishEssayBean.content) {
                            if (blogContent.itemtype == PublishEssayBean.ESSAY_BLOG_VIDEO) {
                                PublishEssayBean.BlogVideo blogVi = (PublishEssayBean.BlogVideo) blogContent;
                                if (blogVi.video.play_url.equals(videoBeab.path)) {
                                    blogVideo = blogVi;
                                }
                            }
                        }
                        if (blogVideo != null) {
                            // Dimensions come from the file that will be uploaded. A missing or
                            // non-numeric value makes parseInt throw, and the outer catch treats
                            // that as an upload failure. The retriever is released either way.
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            try {
                                retr.setDataSource(playPath);
                                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 视频高度
                                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); // 视频宽度
                                blogVideo.video.width = Integer.parseInt(width);
                                blogVideo.video.height = Integer.parseInt(height);
                            } finally {
                                retr.release();
                            }
                            // Both the item and the selection entry now point at playPath;
                            // uploadVideo reads compressPath from the selection list, so this must
                            // happen before it is called.
                            blogVideo.video.play_url = playPath;
                            videoBeab.path = playPath;
                            videoBeab.compressPath = playPath;
                            // The cover comes from the selected media, using the current time in
                            // tenths of a second; uploadVideoCover treats an empty result as a
                            // failure.
                            blogVideo.video.cover_url = videoBeab.getPublishVideoCover(System.currentTimeMillis() / 100);
                            uploadVideo(blogVideo, position);
                        }
                    } catch (Exception e) {
                        T.show("视频上传失败");
                        dissDialog();
                        e.printStackTrace();
                    }
                }


            }
        });

    }

    public void uploadVideo(final PublishEssayBean.BlogVideo blogVideo, final int postion) {

        // The video goes up first; its server URL replaces play_url, and then the cover is
        // uploaded.
        FeedApiManager.uploadVideo(selectVideoList.get(postion).compressPath, new HttpResultListener<UpLoadFileResultBean>() {
            @Override
            public void onProgress(int progressNum) {

            }

            @Override
            public void onComplete(String response, CommonHttpResult<UpLoadFileResultBean> globalResponse) {
                // A response without data or a URL ends the chain.
                if (globalResponse.data != null && globalResponse.data.url != null) {
                    blogVideo.video.play_url = globalResponse.data.url;
                    uploadVideoCover(blogVideo, postion);
                } else {
                    T.show("视频上传失败");
                    dissDialog();
                }
            }
        });
    }

    private void uploadVideoCover(final PublishEssayBean.BlogVideo blogVideo, final int postion) {

        // Without a cover the chain stops before any request is made.
        if (TextUtils.isEmpty(blogVideo.video.cover_url)) {
            T.show("视频上传失败");
            dissDialog();
            return;
        }

        FeedApiManager.uploadImage(blogVideo.video.cover_url, new HttpResultListener<UpLoadFileResultBean>() {
            @Override
            public void onProgress(int progressNum) {

            }

            @Override
            public void onComplete(String response, CommonHttpResult<UpLoadFileResultBean> globalResponse) {
                // The cover URL replaces the local path, and only then does the chain move on to
                // the next video.
                if (globalResponse.data != null && globalResponse.data.url != null) {
                    blogVideo.video.cover_url = globalResponse.data.url;
                    compreessVideo(postion + 1);
                } else {
                    T.show("视频上传失败");
                    dissDialog();
                }
            }
        });

    }


    /**
     * Creates the dialog once and shows it only when it is hidden, so repeated calls have no extra
     * effect.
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
     * Does nothing when no dialog exists yet or it is already closed.
     */
    public void dissDialog() {
        if (commonProgressDialog != null) {
            if (commonProgressDialog.isShowing()) {
                commonProgressDialog.dismiss();
            }
        }

    }

}
