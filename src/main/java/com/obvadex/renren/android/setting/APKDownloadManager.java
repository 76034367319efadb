/*
 * Keeps one process-wide list of APK download tasks and runs them one after another on a
 * single-thread executor, saving each file in a folder on external storage. addDownloadTask sorts
 * incoming URLs: a URL with market parameters becomes a DownloadTask whose metadata is parsed from
 * the query string, and any other URL is opened in a browser. Each task wraps an HTTP download
 * request. Its callbacks update public status fields that the list adapter reads, post message 0
 * to a weakly held handler, and open the package installer on success. Cancelling clears
 * downloadControl, which the request host reports as the request's active state.
 */
package com.obvadex.renren.android.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.service.PackageChangedReceiver;
import com.obvadex.renren.android.webview.SkinFeature;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APKDownloadManager {
	protected static String						TAG						= "APKDownload";
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static APKDownloadManager instance;
	/**
	 * A copy-on-write list, so postNewTask can remove entries inside its for-each loop, and
	 * readers iterate over a snapshot.
	 */
	private List< DownloadTask > 		tasklist;
	private ExecutorService APKDownloadExecutor = null;
	public static String 									RR_FILE_PATH = "/Renren/downloads";
	/**
	 * Set only in the constructor, and only when external storage is mounted at that moment.
	 */
	private static String APKSavePath;
	
	private  APKDownloadManager(){
		tasklist = new CopyOnWriteArrayList<DownloadTask>();
		// One worker thread, so queued downloads run strictly in the order they were submitted.
		APKDownloadExecutor = Executors.newSingleThreadExecutor();
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			APKSavePath = Environment.getExternalStorageDirectory().getPath() + RR_FILE_PATH + "/";
		}
	}
    public static APKDownloadManager getInstance(){
        if(instance == null){
        	instance = new APKDownloadManager();
        }
		return instance;
    }
    
    public List<DownloadTask> getTasklist(){
    	return tasklist;
    }

    /**
     * Opens a context for another installed package so its resources can be read; returns null
     * when the package is not found.
     */
    private static Context getRemoteContext(String skin_otherAPK_Package) {
		@SuppressWarnings("unused")
		Context remoteContext = null;
		try {
			return (remoteContext = RenrenApplication.getContext().createPackageContext(skin_otherAPK_Package,Context.CONTEXT_IGNORE_SECURITY));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
    
	/**
	 * Looks the string up by this app's market_code entry name, because resource ids differ
	 * between packages. Returns an empty string when the package is missing.
	 */
	private static String getRemoteResourcesString(String skin_APK_PackageName) {
		Context remoteContext = getRemoteContext(skin_APK_PackageName);
		if(remoteContext != null){
			// 获取资源Id
			String thisResourcesName = RenrenApplication.getContext()
					.getResources().getResourceEntryName(R.string.market_code);
			// 通过包名获取资源Page
			Resources remoteResources = remoteContext.getResources();
			// getIdentifier gives 0 when no such string exists, and getString(0) then throws,
			// which the catch below turns into an empty string.
			int remoteResourcesId = remoteResources.getIdentifier(thisResourcesName, "string",skin_APK_PackageName);
			String ret;
			try {
				ret = remoteResources.getString(remoteResourcesId);
			} catch (Exception e) {
				return "";
			}
			return ret;
		}
		return "";
	}


    /**
	 * 查找已安装的市场APK，返回它们的市场代码
	 */
	public List fetchInstallMarketAPKCode() {
		// Collects the market code of each matching installed package that has a non-empty code.
		List<String> APKCodes = new ArrayList<String>();
		List<PackageInfo> installList = RenrenApplication.getContext()
				.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : installList) {
			 // Only packages whose name contains one of these four fragments are checked.
			 if(packageInfo.packageName.contains("com.meltavex.concept.android.theme")
					 ||packageInfo.packageName.contains("com.meltavex.concept.android.vip.theme") 
					 || packageInfo.packageName.contains("com.meltavex.concept.android.emotion") 
					 || packageInfo.packageName.contains("Renren/.big_emotion/big_emotion_vip")){
		         String installedAPKCode = getRemoteResourcesString(packageInfo.packageName);
		         if(installedAPKCode !=null && !installedAPKCode.isEmpty()){
		        	 // Theme and vip theme packages count only from versionCode 2 upward, while
		        	 // the other matches count at any version. For example, a theme package with
		        	 // versionCode 1 is skipped even when it has a code.
		        	 if((packageInfo.versionCode >= 2) 
		        			 || (!packageInfo.packageName.contains("com.meltavex.concept.android.theme") 
		        			 && !packageInfo.packageName.contains("com.meltavex.concept.android.vip.theme"))){
		        	  APKCodes.add(installedAPKCode);
		        	  android.util.Log.d(TAG, "Add APK Code is:" + installedAPKCode);
		        	  }
		         }
			 }
		}
		return APKCodes;
	}
    
   /**
    * 添加下载任务到任务队列
    */
  private boolean postNewTask(DownloadTask task){
	   // Existing tasks are matched by APK file name. A match that is downloading (flag 1), or
	   // waiting and not cancelled, blocks the new task. Any other match (failed, done or
	   // cancelled) is removed, so the new task replaces it.
	   boolean addTask= true;
	   for (DownloadTask rTask : tasklist){
		   if (rTask.mfeature.getApk().equals(task.mfeature.getApk())){
			   if (rTask.downloadingFlag == 1 || (rTask.downloadingFlag == 0 && rTask.downloadControl))//如果是在下载中或排队等待中
			   {
				   Log.i(TAG, "Duplicate Task");
				   addTask = false;
			   }
			   else
				   tasklist.remove(rTask);
		   }
	   }
	   // An accepted task is added to the end of the list and to the executor queue.
	   if (addTask){
		   tasklist.add(task);
		   APKDownloadExecutor.execute(task);
	   }
	   return addTask;
   }

   /**
    * 创建市场的下载任务
    */
   private DownloadTask buildMarketTask(String originURL) throws Exception{
	   Log.i(TAG, "Add task origin URL" + originURL);
	   // Example: for .../skin.apk?picUrl=P&id=7&name=N&x=X&author=A&intrudct=D, the part before
	   // '?' gives the file name and the part after it gives the metadata.
	   String[] mainURLSplit = originURL.split("\\?");
	   //计算APK的名称
	   String downloadURL =  mainURLSplit[0];
	   String[] splitDownloadURL = downloadURL.split("/");
	   String tmpApkName = splitDownloadURL[splitDownloadURL.length-1];
	   // Cuts the last path segment just after '.apk'; 'skin.apk.tmp' becomes 'skin.apk'. Without
	   // '.apk', indexOf gives -1, and the end index 3 keeps only the first three characters.
	   String ApkName = tmpApkName.substring(0, tmpApkName.indexOf(".apk") + 4);
	   Log.i(TAG, "APK FileName= " +  ApkName);
	   //获取参数
	   String expendInfo = mainURLSplit[1];
	   Log.i(TAG, "Expend info URL" + expendInfo );
	   Log.i(TAG, "Download url URL" + downloadURL );
	   String[] expendInfoSplit = expendInfo.split("&");
	   //参数顺序: picUrl, id, name, author, intrudct, bigURL
	   String IDInfo = expendInfoSplit[1].substring(3,expendInfoSplit[1].length());
	   Log.i(TAG, "taskId" +  IDInfo);
	   SkinFeature feature = new SkinFeature();
	   feature.setApk(ApkName);
	   feature.setAuthor(URLDecoder.decode(expendInfoSplit[4].substring(7,expendInfoSplit[4].length())));
	   feature.setDesc(URLDecoder.decode(expendInfoSplit[5].substring(9,expendInfoSplit[5].length())));
	   feature.setId(expendInfoSplit[1].substring(3,expendInfoSplit[1].length()));
	   feature.setName(URLDecoder.decode(expendInfoSplit[2].substring(5,expendInfoSplit[2].length())));
	   feature.setImageUrl(expendInfoSplit[0].substring(7,expendInfoSplit[0].length()));
	   // The download uses the full original URL, query included.
	   feature.setUrl(originURL);
	   Log.i(TAG, "Expend Info" + feature.getAuthor());
	   Log.i(TAG, "Expend Info" + feature.getId());
	   Log.i(TAG, "Expend Info" + feature.getName());
	   Log.i(TAG, "Expend Info" + feature.getDesc());
	   Log.i(TAG, "Expend Info" + feature.getImageUrl());
	   Log.i(TAG, "Expend Info" + feature.getUrl());
	   // Constructing the task builds its HTTP request right away.
	   return new DownloadTask(feature);
   }
   
   /**
    * 创建普通APK下载任务。跳转到本地浏览器下载
    */
   private void buildNormalTask(Context context,String originURL){
	   // With a null context nothing happens, and the caller still returns 3.
	   if (context != null)
	   {
		   Log.i(TAG, "Add task origin URL for APK normal Task" + originURL);
		   String[] mainURLSplit = originURL.split("\\?");
		   //计算APK的名称
		   String downloadURL =  mainURLSplit[0];
		   String[] splitDownloadURL = downloadURL.split("/");
		   String tmpApkName = splitDownloadURL[splitDownloadURL.length-1];
		   String ApkName = tmpApkName.substring(0, tmpApkName.indexOf(".apk") + 4);
		   Log.i(TAG, "APK FileName= " +  ApkName);
		   //跳转浏览器下载APK
		   Intent browIntent = new Intent(Intent.ACTION_VIEW);
		   // NEW_TASK is required when the context is not an activity.
		   browIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   browIntent.setData(Uri.parse(originURL));
		   context.startActivity(browIntent);
	   }
   }
   
   /**
    * URL 带有市场参数时视为市场任务
    */
   private boolean isMarketTask(String URL){
	   // Any one of these three parameter names anywhere in the URL is enough.
	   return URL.contains("picUrl") || URL.contains("bigURL") || URL.contains("intrudct");
   }
   
   /**
    * Returns 3 for a browser hand-off, 1 for a newly queued market task, 0 for a duplicate of a
    * running or waiting task, and 4 for a parse or other failure.
    */
   public int addDownloadTask(Context context, String originURL) {
	   if (!isMarketTask(originURL))
	   {
		   Log.d("Robin::" + TAG, "DownloadTaskResult = 3");
		   buildNormalTask(context, originURL);
		   return 3;
	   }
	   try {
		  DownloadTask task = buildMarketTask(originURL);
		  boolean result = false;
		  if (task != null)
			  result = postNewTask(task);
		  if (result)
			  {
			   Log.d("Robin::" + TAG, "DownloadTaskResult = " + 1);
			   return 1;
			  }
		  Log.d("Robin::" + TAG, "DownloadTaskResult = " + 0);
		  return 0;
	   } catch (Exception e) {
		   Log.i(TAG, "String build failed");
		   e.printStackTrace();
		   return 4;
	   } catch (Throwable e) {
		   return 4;
	   }
	}

    /**
     * One download. Its public fields are written by the request callbacks on the worker side and
     * read by the adapter when it redraws.
     */
    public static class DownloadTask implements Runnable{
    	public WeakReference<Handler> wrItemViewHandler;
    	public long progressize = 0;
    	public long downloadSize = 0;
    	public SkinFeature mfeature;
    	/**
    	 * Cleared by canncel; the request host reports this value as the request's active state.
    	 */
    	public boolean downloadControl = true;
    	public int downloadingFlag = 0;//0 准备下载；1 下载中；2 下载失败 ；3 下载完成
    	public int installationStatus = 0;
    	private HttpRequestWrapper request = null;
    	public DownloadTask(SkinFeature feature){
    		mfeature = feature;
    		// The destination is the manager's save folder followed by the APK file name.
    		buildDownloadRequest(mfeature.getUrl(), APKSavePath + mfeature.getApk());
    	}
    	public void setViewWeakReference(Handler handler){
    		wrItemViewHandler = new WeakReference<Handler>(handler);
    	}

    	/**
    	 * Sets flag 0 with downloadControl false. postNewTask does not treat that pair as waiting,
    	 * so the same APK can be queued again.
    	 */
    	public void canncel(){
    		if (request != null)
    			request.cancel(true);
    		downloadControl = false;
    		downloadingFlag = 0;
    	}

    	public void run() {
    		Log.i(TAG,
    				"Start download for: " + mfeature.getApk());
    		// Blocks the executor thread until the download ends, so the next queued task starts
    		// only afterwards.
    		request.executeSync();	
    	}

    	private void progessUpdate(int current, int total) {
    		// Throttles updates to current values divisible by 5, such as 0, 5 and 10; other
    		// values are dropped without changing any state.
    		if (current % 5 != 0)
    			return;
    		// The first accepted progress value is what moves a waiting task to flag 1.
    		if (downloadingFlag != 1)
    				downloadingFlag = 1;//下载中
    		progressize = current;
    		downloadSize = total;
    		// There is no handler until the task's row has been drawn once; the fields still
    		// update, but no redraw is requested.
    		if (wrItemViewHandler == null)
    			return;
    		Handler handlerTarget = wrItemViewHandler.get();
    		// send message notify and update view
    		if (handlerTarget != null) {
    			Message msg = handlerTarget.obtainMessage();
    			msg.what = 0;
    			handlerTarget.sendMessage(msg);
    		}
    	}
    	
    	public void reInstallAPK(){
    		startInstallAPK(APKSavePath + mfeature.getApk() );
    	}
    	
    	private boolean startInstallAPK(String directory_path) {
    		if (new File(directory_path).exists()) {
    			PackageChangedReceiver.installApkPath = directory_path;
    			Intent intent = new Intent();
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent.setAction(android.content.Intent.ACTION_VIEW);
    			intent.setDataAndType(
    					Uri.parse("file://" + directory_path),
    					"application/vnd.android.package-archive");
    			android.util.Log.e("Webview_download", "APK install path:" + directory_path);
    			RenrenApplication.getContext().startActivity(intent);
    		} else {
    			return false;
    		}
    		return true;
    	}
    	
    	private void buildDownloadRequest(String origin, String APKPath){
    		Log.i(TAG, "CaseyRrrrrrrrrrrrrrrrrrrrURL" + origin);
    		request = HttpManager.download(origin, APKPath,
    				new FileHttpResponseHandler() {
    					long fileLength = 0;

    					public boolean onAccept(int statusCode,
    							long contentLength) {
    						fileLength = contentLength;
    						return super.onAccept(statusCode, contentLength);
    					}

    					@Override
    					public void onProgress(int current, int total) {
    						android.util.Log.i(TAG, "progess info " + current + "  XXXXXXX  "
    								+ total);
    						progessUpdate(current, total);
    					}

    					@Override
    					public void onSuccess(File file) {
    						String path = file.getAbsolutePath();
    						Log.i(TAG, "Success download and Path is: " + path);
    						// Flag 3 and full progress are set before the message, so the redraw
    						// shows the done state.
    						downloadingFlag = 3;//下载完成
    						// update progess
    						progressize = 100;
    						Handler handlerTarget = wrItemViewHandler == null ? null : wrItemViewHandler.get();
    						// send message notify and update view
    						if (handlerTarget != null) {
    							Message msg = handlerTarget.obtainMessage();
    							msg.what = 0;
    							handlerTarget.sendMessage(msg);
    						}
    						// Installation starts automatically once the download succeeds.
    						startInstallAPK(path);
    					}

    					@Override
    					public void onFailure(Throwable error, File file) {
    						super.onFailure(error, file);
    						// A failure resets progress to 0 and sets flag 2. No message is sent
    						// here, so the row changes on its next redraw.
    						progressize = 0;
    						downloadingFlag = 2;
    					}
    				});
    		//设置控制回调
    		IRequestHost iRequestHost = new IRequestHost() {
    			@Override
    			public boolean isActive() {
    				return downloadControl;
    			}
    		};
    		request.setPriority(HttpRequestWrapper.HttpPriority.Foreground);
    		request.setRequestHost(iRequestHost);
    	}
    }
}
