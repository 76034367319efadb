/*
 * Writes a cover image for a video. It opens the video in the decoder's cover mode and reads its
 * size, frame count and duration. It then seeks to a frame about three seconds in and saves the
 * decoded pixels as an ARGB bitmap at the given path. If that frame can't be used, it retries once
 * at frame 5, and on the normal path the decode session is stopped at the end.
 */
package com.obvadex.renren.android.video.edit.util;

import android.graphics.Bitmap;

import com.obvadex.renren.android.video.edit.view.LiveSVPublishDialog;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.videoaudio.sdk.FFMpegManager;

public class CoverGenerateUtils {
    public static void generateImageFile(String inputVideoPath,String imageFilePath){
        LiveSVPublishDialog.VideoInfo videoInfo = new LiveSVPublishDialog.VideoInfo();
        videoInfo.localVideoPath = inputVideoPath;
        int[] videoInfoArrayForCover = FFMpegManager.getInstance().startDecodeMp4(FFMpegManager.DecodeModeForGetCover,videoInfo.localVideoPath);
        // The info array is used only when element 0 is 0; otherwise width, height, duration and
        // frame count keep whatever the new VideoInfo held.
        if (videoInfoArrayForCover.length > 0 && videoInfoArrayForCover[0] == 0) {
            videoInfo.width = videoInfoArrayForCover[1];
            videoInfo.height = videoInfoArrayForCover[2];
            videoInfo.during = videoInfoArrayForCover[4];
            videoInfo.totalFrames = videoInfoArrayForCover[3];
        }
        long seconds = videoInfo.during / 1000L;
        // Frames per whole second times three picks the frame near the three-second mark. For
        // example, 300 frames over 10500 ms gives 10 seconds, 30 per second, so frame 90. Video
        // shorter than one second falls back to frame 0.
        int frameToCover = seconds > 0 ? (int) ((videoInfo.totalFrames / seconds) * 3L) : 0;
        FFMpegManager.getInstance().seek(FFMpegManager.DecodeModeForGetCover, frameToCover);
        int[] coverArray = FFMpegManager.getInstance().decodingMp4(FFMpegManager.DecodeModeForGetCover);
        if (!getCover(coverArray, imageFilePath,videoInfo)) {
            FFMpegManager.getInstance().seek(FFMpegManager.DecodeModeForGetCover, 5);
            coverArray = FFMpegManager.getInstance().decodingMp4(FFMpegManager.DecodeModeForGetCover);
            getCover(coverArray, imageFilePath,videoInfo);
        }
        FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeModeForGetCover);
    }


    public static boolean getCover(int[] coverArray,String localCoverPath,LiveSVPublishDialog.VideoInfo videoInfo) {
        if (coverArray != null && coverArray.length > 0) {
            // The decoded array must hold exactly one int per pixel (720x1280 needs 921600), so an
            // empty or mismatched frame returns false.
            if (coverArray.length == videoInfo.width * videoInfo.height) {
                Bitmap bmpNew = Bitmap.createBitmap(coverArray, videoInfo.width, videoInfo.height, Bitmap.Config.ARGB_8888);
                FileUtils.saveFile(bmpNew, localCoverPath);
                videoInfo.localCoverPath = localCoverPath;
                return true;
            }
        }
        return false;
    }
}
