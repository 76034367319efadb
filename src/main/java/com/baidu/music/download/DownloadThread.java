package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.net.HttpHelper;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class handles the actual download operation.
 */
public class DownloadThread implements Runnable {

	/** Context **/
	private Context mContext;

	/** Database **/
	private DBHelper mDownloadDatabaseHelper;

	/** The http client used to fetch a file we download */
	private final DefaultHttpClient mHttpClient = HttpHelper.createHttpClient();

	/** The handler for download progress, finished message. */
	private Handler mHandler;

	private DownloadEntry mDownloadEntry;

	volatile boolean mIsCancel;

	protected DownloadThread(Context context, DownloadEntry entry, Handler handler) {
		mContext = context;
		mDownloadDatabaseHelper = DBHelper.getInstance(mContext, "TingMp3DB.db", 2);
		mDownloadEntry = entry;
		mHandler = handler;
	}

	private static final String TAG = "DownloadThread";

	@Override
	public void run() {
		/**
		 * 1.Check if the temp file exists and the size of the leftover part.
		 * 2.Set up the Http GET request: insert "Range" header if we are
		 * resuming a download. 3.Check HTTP response and value of
		 * Content-Length. 4.Generate the target file to write the streamed
		 * contents to. 5.Read the http response data, and write it to the
		 * file. 6.Update the information of DownloadEntry
		 */
		String fullFilename = "";
		int downloadedBytes = 0;
		FileOutputStream outputStream = null;
		String contentLength = null;
		long lastNotifyTime = 0;
		PowerManager.WakeLock wakelock = null;
		mDownloadEntry.isRunning = true;
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Uri id = ContentUris.withAppendedId(DBConfig.DownloadItemColumns.getContentUri(), mDownloadEntry.mId);
		LogUtil.d(TAG, "+++DownloadThread,run,id:" + mDownloadEntry.mMusicId);
		try {
			byte data[] = new byte[4096];
			// The partial wake lock is held for the whole transfer and is released in finally.
			wakelock = requireWakeLock();
			fullFilename = "";

			// Open a stream for the existing part of the file
			try {
				String downloadUrl = mDownloadEntry.mUrl;
				String name = mDownloadEntry.mFileName;
				String savePath = mDownloadEntry.mSavePath;
				String saveName = mDownloadEntry.mSaveName;
				String postfix = mDownloadEntry.mPostFix;
				if (TextUtil.isEmpty(savePath)) {
					savePath = DownloadHelper.DEFAULT_DL_SUBDIR;
					LogUtil.d(TAG, "savepath is null,use the default save path :" + savePath);
				}
				if (TextUtil.isEmpty(saveName)) {
					saveName = name;
				}
				fullFilename = savePath + File.separator + saveName + ".temp";
				LogUtil.d(TAG, "check temp file :" + fullFilename);
				File tempFile = new File(fullFilename);
				boolean continuingDownload;
				if (tempFile.exists()) { // temp file exist
					long fileLength = tempFile.length();
					LogUtil.d(TAG, "tempFile exist and the fileLength:" + fileLength);
					outputStream = new FileOutputStream(fullFilename, true);
					// The temp file's length becomes the resume offset. For example, 1048576 bytes
					// on disk sends "bytes=1048576-" and the counter continues from there.
					downloadedBytes = (int) fileLength;
					continuingDownload = true;
					// A stored total of -1 means unknown, so contentLength stays null on this
					// resume path.
					if (mDownloadEntry.mTotalBytes != -1) {
						contentLength = Long.toString(mDownloadEntry.mTotalBytes);
					}
				} else {
					LogUtil.d(TAG, "tempFile is  not exist,");
					File parentFile = tempFile.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					// Not a range request
					downloadedBytes = 0;
					continuingDownload = false;
				}

				LogUtil.d(TAG, "mDownloadEntry.mUrl = " + mDownloadEntry.mUrl);
				HttpGet request = new HttpGet(downloadUrl);
				if (continuingDownload) {
					request.addHeader("RANGE", "bytes=" + downloadedBytes + "-");
				}
				// Make client request and get response...
				HttpResponse response = mHttpClient.execute(request);
				// check status code
				int statusCode = response.getStatusLine().getStatusCode();
				LogUtil.d(TAG, "http response,statusCode:" + statusCode);
				// Only 200 is accepted for a fresh request and only 206 for a resumed one. A 200
				// on a resume means the whole body was sent, and appending it after the existing
				// part would duplicate bytes.
				if (statusCode == 200 && !continuingDownload
						|| statusCode == 206 && continuingDownload) {
					LogUtil.d(TAG, "+++received response for " + downloadUrl + ",continuingDownload:"
							+ continuingDownload);
					if (!continuingDownload) {
						Header header = response.getFirstHeader("Content-Length");
						if (header != null) {
							contentLength = header.getValue();
						}

						// A fresh download without Content-Length ends here without sending any
						// handler message. The finally block still releases the wake lock, client
						// and stream.
						if (contentLength == null) {
							LogUtil.d(TAG, "content length is zero");
							return;
						}

						long expectedLength = contentLength != null ? Integer.parseInt(contentLength) : 0;
						DownloadFileInfo fileInfo = generateSaveFile(savePath, saveName, ".temp",
								expectedLength);
						if (TextUtil.isEmpty(fileInfo.mFileName)) {
							int status = fileInfo.mStatus;
							request.abort();
							LogUtil.d(TAG, "error: generateSaveFile,error,status:" + status);
							sendDownloadMessage(107, status);
							return;
						}
						fullFilename = fileInfo.mFileName;
						outputStream = fileInfo.mStream;
						LogUtil.d(TAG, "writing " + downloadUrl + " to " + fullFilename);
						updateDatabase(fullFilename, postfix, id, contentLength);
					}

					InputStream entityStream = response.getEntity().getContent();
					// bytes count at the last progress notification
					int notifiedBytes = downloadedBytes;
					// Start streaming data
					while (!mIsCancel) {
						int bytesRead = entityStream.read(data);
						if (bytesRead == -1) { // success, end of stream
							downloadSuccess(postfix, fullFilename, downloadedBytes);
							break;
						}
						// write data
						try {
							// Opening in append mode keeps any bytes already in the file.
							if (outputStream == null) {
								outputStream = new FileOutputStream(fullFilename, true);
							}
							outputStream.write(data, 0, bytesRead);
							downloadedBytes += bytesRead;
						} catch (IOException ex) {
							LogUtil.d(TAG, "write file error,ex:" + ex.toString());
							int status = 492;
							// Disk-full is detected only by this exact message text. Every other
							// write failure reports 492.
							if ("No space left on device".equals(ex.getMessage())) {
								status = 498;
							}
							sendDownloadMessage(107, status);
							request.abort();
							return;
						}
						// Notify progress at most once a second and only after enough new data
						long now = System.currentTimeMillis();
						// Both limits must pass: more than 4096 new bytes and more than 1000 ms
						// since the last notification. Otherwise the loop only writes.
						if (downloadedBytes - notifiedBytes > 4096 && now - lastNotifyTime > 1000) {
							LogUtil.d(TAG, "download process notify,downloaded " + downloadedBytes + ", contentLength:"
									+ contentLength);

							mDownloadEntry.mCurrentBytes = downloadedBytes;
							sendDownloadMessage(103, mDownloadEntry.getDownloadStatus());

							notifiedBytes = downloadedBytes;
							lastNotifyTime = now;
						}
					}
					LogUtil.d(TAG, "download thread has complete for path = " + mDownloadEntry.mData);
					LogUtil.d(TAG, "download thread has complete  id = (" + mDownloadEntry.mMusicId + "), currentbytes: "
							+ mDownloadEntry.mCurrentBytes + ", mTotalBytes\uff1a" + mDownloadEntry.mTotalBytes);
					// downloadSuccess sets current and total to the same count, so a normal end of
					// stream always sends 104. After a cancel the loop exits without
					// downloadSuccess, and 104 goes out only if the stored counts already meet the
					// total.
					if (mDownloadEntry.mCurrentBytes >= mDownloadEntry.mTotalBytes) {
						sendDownloadMessage(104, 200);
					}
				} else {
					// An error status is reported as it is; any other status (a 200 to a resumed
					// request) is reported as 494, so it is never taken for success.
					int status = DownloadHelper.isStatusError(statusCode) ? statusCode : 494;
					// Abort this request since the server responded with an
					// unexpected status code.
					request.abort();
					mDownloadEntry.mDownloadStatus = status;
					sendDownloadMessage(107, status);
				}
			} catch (FileNotFoundException exception) {
				LogUtil.d(TAG, "file error : FileNotFoundException for " + fullFilename + " : " + exception);
				exception.printStackTrace();
				mDownloadEntry.mDownloadStatus = 492;
				sendDownloadMessage(107, 492);

			} catch (IOException e) {
				LogUtil.d(TAG, " IOException : " + mDownloadEntry.mMusicId + "  ex : " + e);
				e.printStackTrace();
				mDownloadEntry.mDownloadStatus = 495;
				sendDownloadMessage(107, 495);

			} catch (RuntimeException e) {
				LogUtil.d(TAG, "+++Exception for id " + mDownloadEntry.mMusicId + ",ex:" + e);
				e.printStackTrace();
				mDownloadEntry.mDownloadStatus = 491;
				sendDownloadMessage(107, 491);
			}
		} finally {
			// This runs on every exit path. It shuts down this instance's client, so a
			// DownloadThread can run only once.
			mDownloadEntry.isRunning = false;
			mDownloadEntry.mHasActiveThread = false;
			if (wakelock != null) {
				wakelock.release();
			}
			if (mHttpClient != null) {
				mHttpClient.getConnectionManager().shutdown();
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					LogUtil.d(TAG, "+++Exception when closing the file after download : " + e);
				}
			}
		}
	}

	/**
	 * rename temp file to original name if download success
	 */
	private void downloadSuccess(String postfix, String fullFilename, int downloadedBytes) {
		if (TextUtils.isEmpty(postfix)) {
			postfix = "mp3";
		}
		String name = mDownloadEntry.mFileName;
		String savePath = mDownloadEntry.mSavePath;
		if (TextUtil.isEmpty(savePath)) {
			savePath = DownloadHelper.DEFAULT_DL_SUBDIR;
		}
		// The final name is built from mFileName, not mSaveName, and "mp3" is used when no postfix
		// is set.
		String realpath = savePath + File.separator + name + "." + postfix;
		File tempFile = new File(fullFilename);
		File realFile = new File(realpath);
		LogUtil.d(TAG, "+++success,rename temp:" + fullFilename + ",to real:" + realpath);
		// When the final file already exists, it is replaced by the new download. If the rename
		// fails, mData points at the temp file instead.
		if (realFile.exists()) { // real file exist,delete it
			realFile.delete();
		}
		if (!tempFile.renameTo(realFile)) {
			realpath = fullFilename;
		}
		mDownloadEntry.mTotalBytes = downloadedBytes;
		mDownloadEntry.mCurrentBytes = downloadedBytes;
		mDownloadEntry.mData = realpath;
		mDownloadEntry.mDownloadStatus = 200;
	}

	/**
	 * update database
	 * 
	 * @param fileName
	 * @param postfix
	 * @param id
	 * @param contentLength
	 * @return totalBytes
	 */
	private int updateDatabase(String fileName, String postfix, Uri id, String contentLength) {
		int totalBytes;
		ContentValues updateValues = new ContentValues();
		updateValues.put("_data", fileName);
		updateValues.put("postfix", postfix);
		if (contentLength != null) {
			// A non-numeric value or one above Integer.MAX_VALUE throws NumberFormatException.
			// run() catches it as a RuntimeException and reports 491.
			totalBytes = Integer.parseInt(contentLength);
		} else {
			totalBytes = -1;
		}
		updateValues.put("total_bytes", totalBytes);
		mDownloadDatabaseHelper.update(id, updateValues, null, null);
		mDownloadEntry.mTotalBytes = totalBytes;
		return totalBytes;
	}

	/**
	 * WakeLock is used to prevent the phone from entering the sleep mode.
	 * 
	 * @return WakeLock
	 */
	private PowerManager.WakeLock requireWakeLock() {
		PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"DownloadHelper");
		wakelock.acquire();
		return wakelock;
	}

	/**
	 * The flag is checked once per read, so a read that is blocking delays the stop. No message is
	 * sent from here.
	 */
	public void cancelTask() {
		mIsCancel = true;
		LogUtil.d(TAG, "cancelTask :  ");
	}

	/**
	 * send download message
	 */
	private void sendDownloadMessage(int stautsCode, int errorCode) {
		// "what" carries the stage code, arg1 the entry id and arg2 the status. With no handler
		// nothing is sent.
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(stautsCode);
			msg.arg1 = mDownloadEntry.mId;
			msg.arg2 = errorCode;
			msg.obj = mDownloadEntry;
			LogUtil.d(TAG, "sendDownloadMessage :  what = " + stautsCode + " status = " + errorCode);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Creates a file to save the incoming data.
	 * 
	 * @return pair of file name and its open stream; file name is an empty
	 *         string or stream is null in case of error
	 */
	private DownloadFileInfo generateSaveFile(String savePath, String saveName, String extension,
			long requiredLength) {
		LogUtil.d(TAG, "+++generateSaveFile,savePath:" + savePath + ",saveName:" + saveName + ",postFix:" + extension);
		FileOutputStream fileOutputStream = null;
		String fullFilename = "";
		// check external storage is ok
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sDCardPath = Environment.getExternalStorageDirectory().getPath();
			StatFs sfs = new StatFs(sDCardPath);
			// Four blocks are held back, and the cast to long keeps the product from overflowing
			// int. For example, a 4096-byte block size with 1000 free blocks gives 4096 * 996 =
			// 4079616 bytes.
			long bytesAvailable = (long) sfs.getBlockSize() * ((long) sfs.getAvailableBlocks() - 4);
			if (bytesAvailable < requiredLength) {
				LogUtil.d(TAG, "+++download aborted - not enough free space");
				return new DownloadFileInfo("", null, 498);
			}
			File base = new File(savePath);
			if (!base.isDirectory()) {
				// mkdir creates only the last path level, so a missing parent makes this fail with
				// 492.
				if (!base.mkdir()) {
					LogUtil.d(TAG, "file error :  can't create base directory " + base.getPath());
					return new DownloadFileInfo("", null, 492);
				}
			}
			fullFilename = base.getPath() + File.separator + saveName + extension;
			File file = new File(fullFilename);
			// An existing file is left alone and the new name gets "-" plus the current
			// milliseconds. The returned stream then writes to that suffixed name.
			if (file.exists()) {
				// if exist,rename real file
				Long timemill = System.currentTimeMillis();
				fullFilename = fullFilename + "-" + timemill;
			} else {
				try {
					file.createNewFile();
				} catch (IOException exception) {
					LogUtil.d(TAG, "file error: newFile.createNewFile");
					return new DownloadFileInfo("", null, 492);
				}
			}
			try {
				fileOutputStream = new FileOutputStream(fullFilename, true);
			} catch (Exception e) {
				LogUtil.d(TAG, "file error: FileOutputStream error");
				return new DownloadFileInfo("", null, 492);
			}
		} else {
			LogUtil.d(TAG, "+++download aborted - no external storage");
			return new DownloadFileInfo("", null, 499);
		}

		return new DownloadFileInfo(fullFilename, fileOutputStream, 0);
	}

	/**
	 * An empty mFileName marks failure, with the reason in mStatus and a null stream. On success
	 * mStatus is 0.
	 */
	class DownloadFileInfo {
		String mFileName;
		FileOutputStream mStream;
		int mStatus;

		public DownloadFileInfo(String fileName, FileOutputStream stream, int status) {
			mFileName = fileName;
			mStream = stream;
			mStatus = status;
		}
	}
}
