/*
 * Prepares images for publishing: a large image is compressed by BitmapUtil into a per-task temp
 * folder under a timestamped name, a small one is copied there, and temp folders are deleted on a
 * ThreadManager worker. The two getCompressImageFile overloads differ on failure: the taskId one
 * returns null, the path one falls back to the original file.
 */
package com.obvadex.renren.android.feed.publish;

import android.text.TextUtils;

import com.obvadex.renren.android.base.managers.FilePathManage;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.camera.utils.BitmapUtil;
import com.obvadex.renren.utils.FileUtils;

import java.io.File;

/**
 * Description:发布图片的压缩与临时文件处理
 */


public class UploadImageFileUtil {

    /**
     * 300 × 1024 = 307200 bytes, compared against File.length(); only files strictly larger are
     * compressed.
     */
    private static final float MAX_FILE_SIZE = 300.0f* 1024f;   //  300kb
    /**
     * 压缩照片，小图复制到临时目录
     *
     * @param imagePath 需要上传的文件路径
     */
    public static File getCompressImageFile(long taskId, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            String path = getCompressPath(taskId, imagePath);
            // A missing or small file takes the copy branch. A large GIF returns null while a
            // small one is copied, so a 200 KB GIF is copied and a 500 KB one rejected.
            if (imageFile.exists() && imageFile.length() > MAX_FILE_SIZE) {
                if (imagePath.toLowerCase().endsWith(".gif")) {
                    return null;
                }
                imageFile = BitmapUtil.compressImage(path, imagePath);
                if(imageFile != null && imageFile.exists()){
                    return imageFile;
                }else{
                    return null;
                }
            } else {
                File copyFile = new File(path);
                // The copy's File is returned without checking that the copy exists.
                FileUtils.copyFile(imageFile, copyFile);
                return copyFile;
            }
        }
        return null;
    }

    /**
     * 从filePath获取照片名称,并从发布任务的临时文件夹下获取路径
     * @param taskId  动态请求TaskId
     * @param filePath 需要上传的文件路径
     */
    public static String getCompressPath(long taskId, String filePath){
        File oldFile = new File(filePath);
        File tempDir = FilePathManage.getInstance().getPublishFeedImageTempDirFile(taskId);
        // The result is the temp folder plus the current millis plus the name, so a.jpg becomes
        // <dir>/<millis>a.jpg, keeping repeated picks of one name apart.
        return tempDir.getPath() + File.separator + System.currentTimeMillis() + oldFile.getName();
    }
    /**
     * 压缩照片，压缩失败时返回原图
     *
     * @param compressPath 压缩后的保存路径
     */
    public static File getCompressImageFile(String compressPath, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            File imageFile = new File(imagePath);
            // GIFs of any size come back unchanged, before the size test.
            if (imagePath.toLowerCase().endsWith(".gif")) {
                return imageFile;
            }
            if (imageFile.exists() && imageFile.length() > MAX_FILE_SIZE) {
                File compressFile = BitmapUtil.compressImage(compressPath, imagePath);
                if(compressFile != null && compressFile.exists()){
                    return compressFile;
                }
            }
            // Reached for small, missing or failed-to-compress images, so the caller gets the
            // original.
            return imageFile;
        }
        return null;
    }

    final static String FILE_NAME = "image/publish_feed_image_temp";

    /**
     * 在子线程删除文件夹中的文件
     *
     * @param taskId 动态请求TaskId
     */
    public static void deletePublishImageTempFiles(final long taskId) {
        ThreadManager.getManager().execute(new Runnable() {
            @Override
            public void run() {
                // The folder is the FILE_NAME subdirectory plus the taskId; the method returns
                // before the delete runs.
                String taskTempFilePath = FilePathManage.getInstance().getSubdirectoryDirPath(FILE_NAME) + File.separator + taskId;
                FileUtils.deleteDir(new File(taskTempFilePath));
            }
        });
    }

    /**
     * 删除私信图片
     */
    public static void deleteChatImageTempFiles(final String taskTempFilePath) {
        ThreadManager.getManager().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(new File(taskTempFilePath));
            }
        });
    }
}
