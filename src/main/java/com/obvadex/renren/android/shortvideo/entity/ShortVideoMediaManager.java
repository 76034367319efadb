/*
 * Turns an MP3 asset name into a WAV file in the private sound directory. It reuses an existing
 * WAV if there is one; otherwise it copies the asset and converts it through SVFFMpegManager. It
 * returns the WAV's absolute path, or null on any exception.
 */
package com.obvadex.renren.android.shortvideo.entity;

import android.content.Context;

import com.obvadex.renren.android.shortvideo.utils.SVFFMpegManager;
import com.obvadex.renren.android.video.utils.ShortVideoUtils;

import java.io.File;

public class ShortVideoMediaManager {

	public static String getNewVideoPath(String videoPath) {
		Context context = ShortVideoUtils.getInstance().getApplicationContext();
		try {
			String path = FileterPackageUtils.getSoundSDPath(context);
			// The WAV name comes from replacing every "mp3" in the name, so "a.mp3" becomes
			// "a.wav".
			if (isFileExists(videoPath.replace("mp3", "wav"))) {
				return path + videoPath.replace("mp3", "wav");
			} else {
				// The asset is copied only if no copy already exists in the sound directory.
				if (!isFileExists(videoPath)) {
					FileterPackageUtils.copySoundFileToSD(context, videoPath);
				}
				SVFFMpegManager svManager1=SVFFMpegManager.getInstance();
				// The conversion writes to the fixed intermediate "genrate.wav", which the next
				// step reads.
				svManager1.doGenerateMp3toWav(path + videoPath, path + "genrate.wav", 0);
				SVFFMpegManager svManager2=SVFFMpegManager.getInstance();
				svManager2.ConcatWav(path + "genrate.wav", path + videoPath.replace("mp3", "wav"), 25);
				return path + videoPath.replace("mp3", "wav");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was caught.
		return null;
	}
	
	/**
	 * Resolves the name against the sound directory; returns false if the directory lookup throws.
	 */
	private static boolean isFileExists(String fileName) {
		try {
			Context context = ShortVideoUtils.getInstance().getApplicationContext();
			String path = FileterPackageUtils.getSoundSDPath(context) + fileName;
			File file = new File(path);
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
