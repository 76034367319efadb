/*
 * Writes JPEG thumbnails of video frames that FFMpegManager decodes in thumbnail mode. init opens
 * the MP4 and reads its size and rotation. Each getThumbnailPath call fetches one frame's pixels,
 * converts them to a bitmap, scales and rotates it, and saves it as the index plus .jpg in the
 * cover folder or the output folder. release stops the decoder. The last frame's pixels that were
 * fetched are kept, so a frame that cannot be fetched is saved as a copy of the previous one.
 */
package com.obvadex.renren.android.video.edit.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp4ThumbnailHelper {
    private static final String TAG = "Mp4ThumbnailHelper";

    //当前Mp4文件
    private String mMp4Path = "";
    private int mVideoWidth;
    private int mVideoHeight;
    //缩略图压缩比例 (1-100)
    private int mCompressRate = 50;
    //原始缩略图与生成缩略图的缩放比例
    private float mScaleRate = 0.2f;
    /**
     * This is the default output folder, which a constructor replaces only with a non-empty
     * outputPathDir.
     */
    private String mOutputPathDir = FileUtils.getThumbnailFilePath();
    private Bitmap mBitmap;
    public static String fileTail = ".jpg";
    private Context mContext;

    public Mp4ThumbnailHelper(String mp4Path, String outputPathDir) {
        this.mMp4Path = mp4Path;
        if (!TextUtils.isEmpty(outputPathDir)) {
            mOutputPathDir = outputPathDir;
        }
    }

    public Mp4ThumbnailHelper(Context context, String mp4Path, String outputPathDir) {
        this.mMp4Path = mp4Path;
        if (!TextUtils.isEmpty(outputPathDir)) {
            mOutputPathDir = outputPathDir;
        }
        this.mContext = context;
    }

    /**
     * Values out of range are ignored and the defaults of 50 and 0.2 stay, so compressRate 0 or
     * scaleRate 1.5 change nothing.
     */
    public Mp4ThumbnailHelper(String mp4Path, String outputPathDir, int compressRate, float scaleRate) {
        this(mp4Path, outputPathDir);
        if (compressRate > 0 && compressRate <= 100) {
            mCompressRate = compressRate;
        }
        if (scaleRate > 0 && scaleRate <= 1) {
            mScaleRate = scaleRate;
        }
    }

    int rotate = 0;

    public void init() {
        // Indexes 1, 2 and 5 are read as width, height and rotation. The values are kept only when
        // both sides are positive; otherwise the size stays 0x0.
        int[] data = FFMpegManager.getInstance().startDecodeMp4(FFMpegManager.GetThumbnailMode, mMp4Path);
        if (data == null) {
            return;
        }
        if (data[1] > 0 && data[2] > 0) {
            mVideoWidth = data[1];
            mVideoHeight = data[2];
            rotate = data[5];
            Log.v(TAG, "mVideoWidth = " + mVideoWidth + " mVideoHeight = " + mVideoHeight);
        }
    }

    private int[] mBgraData = null;

    /**
     * When the decoder returns no pixels for frame i, the previous frame's pixels are saved under
     * index i instead.
     */
    public String getThumbnailPath(int i, int fromId) {
        int def[] = FFMpegManager.getInstance().getFrameThumbnail(FFMpegManager.GetThumbnailMode, i);
        if (def != null && def.length > 0) {
            mBgraData = def;
            saveThumnail(getBitmap(mBgraData), i, fromId);
            Log.v("thumb", i + "保存成功");
        } else {
            if (mBgraData != null && mBgraData.length > 0) {
                saveThumnail(getBitmap(mBgraData), i, fromId);
                Log.v("thumb", i + "保存成功" + " ， " + "假的");
            } else {
                Log.v("thumb", i + "保存失败");
            }
        }
        return null;
    }

    public void release() {
        mBgraData = null;
        getDebugInfo();
        FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.GetThumbnailMode);
        getDebugInfo();
    }

    public static int fromCoverSelect = 2, fromTimeCrop = 1;

    private String saveThumnail(Bitmap bit, int i, int fromId) {
        if (null == bit || bit.isRecycled()) {
            return null;
        }
        Log.v(TAG, "开始保存文件 " + i);
        //缩略图大小
        bit = Bitmap.createScaledBitmap(bit, (int) (bit.getWidth() * mScaleRate), (int) (bit.getHeight() * mScaleRate), false);
        if (rotate > 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, false);
            bit.recycle();
            bit = rotatedBitmap;
        }
        File file;

        if (fromId == fromCoverSelect) {
            File file1 = new File(FileUtils.getCoverThumbnailFilePath());
            // mkdir creates only the last folder level, so the parent folder must already exist.
            if (!file1.exists()) {
                file1.mkdir();
            }
            file = new File(FileUtils.getCoverThumbnailFilePath() + "/" + i + fileTail);
            // Any earlier file with the same index is deleted so the new frame replaces it.
            if (file.exists()) {
                file.delete();
            }
        } else {
            //文件目录
            File file1 = new File(mOutputPathDir);
            if (!file1.exists()) {
                file1.mkdir();
            }
            file = new File(mOutputPathDir + "/" + i + fileTail);
            if (file.exists()) {
                file.delete();
            }
        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // The scaled bitmap is recycled only when compression succeeds, while the finally
            // block closes the stream in every case.
            if (bit.compress(Bitmap.CompressFormat.JPEG, mCompressRate, os)) {
                Log.v(TAG, i + "文件保存成功");
                os.flush();
                os.close();
                bit.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (fromId == fromCoverSelect) {
            return FileUtils.getCoverThumbnailFilePath() + "/" + i + fileTail;
        } else {
            return mOutputPathDir + "/" + i + fileTail;
        }

    }

    private Bitmap getBitmap(int[] bgraData) {
        // Pixels are read as mVideoWidth by mVideoHeight, so init must have found a size before
        // any frame is converted.
        if (null == mBitmap || mBitmap.isRecycled() || mBitmap.isMutable()) {
            Bitmap bitmap = Bitmap.createBitmap(bgraData, mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
            mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();

        } else {
            mBitmap.setPixels(bgraData, 0, mVideoWidth, 0, 0, mVideoWidth, mVideoHeight);
        }
        return mBitmap;
    }

    /**
     * Logs native heap private dirty memory only while debug info display is on. release calls it
     * before and after stopping the decoder.
     */
    public static void getDebugInfo() {
        if (DebugManager.isDebugInfoShow()) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
            Log.v(TAG, "summary.native-heap" + info.nativePrivateDirty);
        }
    }
}
