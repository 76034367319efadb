/*
 * Finds and downloads lyric files for a song title and artist, and parses a saved lyric file off
 * the main thread. downloadLyricSync drives both getLyricFileSync and the job-based
 * getLyricFileAsync. It asks SearchManager for a lyric link, builds a file name from title and
 * artist, then downloadLyricile saves the file under the given or default directory. An existing
 * file of that name is reused. Progress goes into a State object, which the async job passes to
 * LyricDownloadListener along with the path. parseLyricFile hands a path to an AsyncTask that
 * gives it to Lyric with the caller's handler.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.music.helper.ConfigurationHelper;
import com.baidu.music.manager.Job;
import com.baidu.music.manager.JobManager;
import com.baidu.music.model.LrcPic;
import com.baidu.music.model.Lyric;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 歌词管理，包含歌词下载
 * 
 * 
 */
public class LyricManager {
	// 歌词，歌词链接，歌曲名，艺术家分隔符
	private static final String LYRIC_SEP = "-";

	/**
	 * volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile LyricManager instance;

	public static final int MESSAGE_GET_LAYRIC_SUCCESS = 100;

	/**
	 * Used for the SearchManager lookups and the network check before downloading.
	 */
	private Context mContext;

	private LyricManager() {
	}

	protected static LyricManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		synchronized (LyricManager.class) {
			if (instance == null) {
				// The second check inside the lock stops two racing threads from each creating an
				// instance.
				instance = new LyricManager(context);
			}
		}
		return instance;
	}

	private LyricManager(Context context) {
		mContext = context;
	}

	/**
	 * 歌词浏览方式1  同步获得歌词。需要自行管理线程 ，外部调用
	 * 
	 * @param musicTitle
	 * @param artist
	 * @return 歌词保存文件路径
	 */
	public String getLyricFileSync(String musicTitle, String artist,
			String localPath) {
		// A throwaway State is used because this caller only gets the path back, which is null or
		// empty when no file was obtained.
		return downloadLyricSync(musicTitle, artist, localPath, new State());
	}

	/**
	 * 歌词浏览方式2.异步获得歌词，外部监听器监听歌词下载状态。
	 * 
	 * @param musicTitle
	 * @param artist
	 * @param localPath
	 *            歌词存储路径。如果为null，则为默认歌词存储路径
	 * @param listener
	 *            下载监听器。
	 */
	public Job getLyricFileAsync(final String musicTitle,
			final String artist, final String localPath,
			final LyricDownloadListener listener) {

		Job job = new Job() {
			private String mLyricPath;
			private State mState = new State();

			@Override
			public void run() {
				// Fills mState as a side effect, and onPostRun reads it together with the path.
				mLyricPath = downloadLyricSync(musicTitle, artist, localPath,
						mState);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onDownloaded(mState.getState(), mLyricPath,
							musicTitle, artist);
				}
			}

		};
		// The submitted Job is returned so the caller keeps a handle to it.
		JobManager.submit(job);
		return job;
	}

	/**
	 * 歌词浏览方式2，同步下载歌词
	 * 
	 * @param musicTitle
	 * @param artist
	 * @param localPath
	 * @param state
	 *            歌词下载过程中状态，参考LyricDownloadListener
	 */
	private String downloadLyricSync(String musicTitle, String artist,
			String localPath, State state) {
		// 1 获得歌词链接
		// 2 下载歌词文件
		String filePath = null;
		// An empty title returns null before state is touched, so an async listener then receives
		// the initial state -1.
		if (TextUtil.isEmpty(musicTitle)) {
			return filePath;
		}
		if (state != null) {
			// Set to success first and overwritten only if a later step fails.
			state.setState(LyricDownloadListener.STATUS_SUCCESS);
		}
		String lrcUrl = getLyricUrlSync(musicTitle, artist);
		if (TextUtil.isEmpty(lrcUrl)) {
			if (state != null) {
				state.setState(LyricDownloadListener.STATUS_INVALID_URL);
			}
			return filePath;
		}
		// Example: title "Song" with artist "Band" gives "Song-Band", and an empty artist gives
		// just "Song".
		String lrcName = buildLyricName(musicTitle, artist);
		filePath = downloadLyricile(localPath, lrcName, lrcUrl);
		// downloadLyricile signals failure with null or an empty string, and isEmpty catches both.
		if (TextUtil.isEmpty(filePath)) {
			if (state != null) {
				state.setState(LyricDownloadListener.STATUS_DOWNLOAD_FAIL);
			}
		}
		return filePath;
	}

	/**
	 * 获得歌词链接
	 * 
	 * @param title
	 *            歌曲
	 * @param artist
	 *            歌手
	 */
	public String getLyricUrlSync(String title, String artist) {
		if (TextUtil.isEmpty(title)) {
			return null;
		}
		// 从图片接口中获取
		List<LrcPic> picList = SearchManager.getSearchManagerInstance(mContext)
				.getLyricPic(mContext, title, artist).getItems();
		// The link of the first lyric-picture result is returned if that entry is not null.
		// Otherwise the plain lyric search supplies the link.
		if (picList != null && !picList.isEmpty()) {
			LrcPic pic = picList.get(0);
			if (pic != null) {
				return pic.getLrclink();
			}
		}
		// 从歌词列表获取
		return SearchManager.getSearchManagerInstance(mContext)
				.searchLyricSync(title, artist);
	}

	public void parseLyricFile(String lyricPath, Lyric.ParserHandler handler) {
		// Each call starts a new AsyncTask, and parsing happens in its doInBackground.
		ParserLyricThread thread = new ParserLyricThread(lyricPath, handler);
		thread.execute();
	}

	/**
	 * 下载歌词监听器
	 * 
	 */
	public static interface LyricDownloadListener {

		/**
		 * These are the values that State carries to onDownloaded, and -1 there means no status
		 * was set.
		 */
		public static final int STATUS_SUCCESS = 1;// 成功

		public static final int STATUS_INVALID_URL = 2;// 歌词链接无法获得

		public static final int STATUS_DOWNLOAD_FAIL = 3;// 歌词下载到本地失败

		void onDownloaded(int state, String filePath, String musicTitle,
				String artist);
	}

	private static String buildLyricName(String title, String artist) {
		StringBuilder builder = new StringBuilder();
		builder.append(title);
		if (!TextUtil.isEmpty(artist)) {
			builder.append(LYRIC_SEP).append(artist);
		}
		return builder.toString();
	}

	/**
	 * 下载歌词
	 */
	private String downloadLyricile(String path, String name, String lrcUrl) {

		// Checks run in order: name, network, URL, then directory. A missing name or no network
		// gives null, and a missing URL gives an empty string.
		if (TextUtil.isEmpty(name)) {
			return null;
		}

		boolean isConnect = NetworkUtil.isNetworkConnected(mContext);
		if (!isConnect) {
			return null;
		}

		if (TextUtil.isEmpty(lrcUrl)) {
			lrcUrl = "";
		}

		if (TextUtil.isEmpty(lrcUrl)) {
			return "";
		}
		// An empty path falls back to the configured default lyric directory.
		if (TextUtil.isEmpty(path)) {
			path = ConfigurationHelper.getDefaultLyricPath();
		}

		// 创建文件夹
		try {
			// If the directory still cannot be made, createNewFile below throws and the catch
			// returns an empty string.
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String formatName = FileUtil.getExtension(lrcUrl);
		if (!TextUtil.isEmpty(formatName)) {

		}
		// The saved name is the title-artist name plus whatever extension FileUtil takes from the
		// link.
		String lrcName = name + FileUtil.getExtension(lrcUrl);
		String lyricFilePath = path + File.separator + lrcName;
		File lyricFile = new File(lyricFilePath);
		// Title and artist come from outside the class, so a name with parts such as "../" could
		// resolve outside path. Such names get an empty string.
		if (!isInsideDir(new File(path), lyricFile)) {
			return "";
		}
		// An existing file of that name is returned without a download, so this method does not
		// refresh a saved lyric.
		if (lyricFile.exists()) {
			return lyricFile.getAbsolutePath();
		} else {
			DefaultHttpClient httpClient = HttpHelper.createHttpClient();

			HttpEntity entity;
			HttpGet httpGet = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;

			try {
				httpGet = new HttpGet(lrcUrl.trim());
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// Only 2xx responses are saved. Anything else aborts the request before any file
				// is created.
				if (statusCode < 200 || statusCode >= 300) {
					httpGet.abort();
					return "";
				}
				entity = response.getEntity();

				lyricFile.createNewFile();
				inputStream = entity.getContent();
				fos = new FileOutputStream(lyricFile);
				// Copies the body one byte at a time into the new file.
				for (int b = inputStream.read(); b != -1; b = inputStream.read()) {
					fos.write(b);
				}
				fos.close();
				inputStream.close();

				return lyricFile.getAbsolutePath();

			} catch (Exception e1) {
				// On any failure the partial file is deleted, so the existing-file shortcut does
				// not return a truncated lyric next time.
				if (httpGet != null) {
					httpGet.abort();
				}
				if (lyricFile.exists()) {
					lyricFile.delete();
				}

				return "";
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
				// The client is created for each download and shut down here on every exit,
				// including the early non-2xx return.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and links first, and the appended separator stops a sibling
	 * such as /a/lrc2 from matching base /a/lrc. Example: dir /a/lrc and file /a/lrc/../x.lrc give
	 * /a/x.lrc, which fails the /a/lrc/ prefix.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// An I/O error while resolving either path counts as outside.
			return false;
		}
	}

	/**
	 * 解析歌词线程，异步解析
	 * 
	 */
	private class ParserLyricThread extends AsyncTask<Void, Void, Void> {
		private String mLyricPath;
		private Lyric.ParserHandler mParserHandler;

		public ParserLyricThread(String lyricPath,
				Lyric.ParserHandler parserHandler) {
			mLyricPath = lyricPath;
			mParserHandler = parserHandler;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// An empty path is reported to the handler as error 2, and no parsing is attempted.
			if (TextUtil.isEmpty(mLyricPath)) {
				mParserHandler.onError(2);
				return null;
			}
			java.io.File file = null;
			try {
				file = new java.io.File(mLyricPath);
			} catch (NullPointerException e) {
				mParserHandler.onError(2);
				return null;
			} catch (Exception e) {
				mParserHandler.onError(2);
				return null;
			}
			// Lyric gets the handler and path, and init reads the file on this background thread.
			Lyric lyric = new Lyric(mParserHandler);
			lyric.setLyricPath(mLyricPath);
			lyric.init(file);
			return null;
		}

	}

	private class State {
		/**
		 * -1 until downloadLyricSync sets a status, and it stays -1 when the title is empty.
		 */
		private int mState = -1;

		public int getState() {
			return mState;
		}

		public void setState(int state) {
			mState = state;
		}
	}
}
