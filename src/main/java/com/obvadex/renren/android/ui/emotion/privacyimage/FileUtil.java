/*
 * An eagerly created singleton with small path helpers. createDirectory builds a directory on
 * external storage when it is mounted, or otherwise under the app's /data/data folder, creates it
 * and returns it with a trailing separator.
 */
package com.obvadex.renren.android.ui.emotion.privacyimage;

import android.os.Environment;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;

import java.io.File;

/**
 * 文件操作的工具类
 */
public class FileUtil
{
	private static FileUtil	sInstance	= new FileUtil();

	private FileUtil()
	{
	}

	public static FileUtil getInstance()
	{
		return sInstance;
	}

	/**
	 * @param filePath 文件的路径
	 * @return 文件是否存在的标志
	 */
	public boolean isExistFile(String filePath)
	{
		if (TextUtils.isEmpty(filePath))
		{
			return false;
		}

		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 按该路径创建目录（包括不存在的上级目录）
	 * @param filePath 文件的路径
	 */
	public void createFile(String filePath)
	{
		if (TextUtils.isEmpty(filePath))
		{
			return;
		}

		File file = new File(filePath);
		// mkdirs creates the whole path as directories, including the last component.
		file.mkdirs();
	}

	/**
	 * @param filePath 文件的路径
	 */
	public void deleteFile(String filePath)
	{
		if (TextUtils.isEmpty(filePath))
		{
			return;
		}

		File file = new File(filePath);
		file.delete();
	}

	/**
	 * @return 外部存储是否已挂载
	 */
	public boolean isHasSD()
	{
		String status = Environment.getExternalStorageState();
		// Read-only mounts and every other state count as having no storage.
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 创建下载路径
	 * @param appName app名字，用于创建App应用目录
	 * @param childFolder 子文件夹
	 * @return 以分隔符结尾的目录路径
	 */
	public String createDirectory(String appName, String childFolder)
	{
		// The result is null only when both names are empty; the mounted branch ignores
		// childFolder and the other branch ignores appName.
		if (TextUtils.isEmpty(appName) && TextUtils.isEmpty(childFolder))
		{
			return null;
		}

		String filePath = "";
		if (isHasSD())
		{
			if (TextUtils.isEmpty(appName))
			{
				filePath = filePath + Environment.getExternalStorageDirectory();
			}
			else
			{
				filePath = Environment.getExternalStorageDirectory() + File.separator + appName;
			}

		}
		else
		{
			if (TextUtils.isEmpty(childFolder))
			{
				filePath = "/data/data/" + RenrenApplication.getContext().getPackageName();
			}
			else
			{
				filePath = "/data/data/" + RenrenApplication.getContext().getPackageName() + File.separator
						+ childFolder;
			}

		}

		// Example: with no external storage and an empty childFolder, the result is "/data/data/"
		// plus the package name plus a separator.
		filePath = filePath + File.separator;
		File file = new File(filePath);
		if (!file.exists())
		{
			// The mkdirs result is not checked, so the path is returned whether or not creation
			// succeeded.
			file.mkdirs();
		}

		return filePath;
	}
}
