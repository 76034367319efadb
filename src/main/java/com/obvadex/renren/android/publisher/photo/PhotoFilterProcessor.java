/*
 * Applies one filter type at a given strength, then any fine-tuning adjustments, to a bitmap. It
 * can do this on the caller's thread or on a worker thread. processPhoto records the requested
 * type and strength, posts a start message and starts a PhotoProcessThread. If a run is already
 * active, the new thread waits and the finishing run starts it through startPendingThread, so runs
 * never overlap and the latest request wins. The worker stores its output in mFilterBitmap and
 * reports success or failure to the listener through FilterNotifyHandler, which exists only when
 * the processor was built on the UI thread.
 */
package com.obvadex.renren.android.publisher.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.FineTuningParam;
import com.meltavex.filter.gpuimage.GPUImageFilterGroupNewBlend;
import com.meltavex.filter.gpuimage.GPUImageFilterNew;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.GPUImageOld;
import com.meltavex.filter.gpuimage.RRFilter;

public class PhotoFilterProcessor {

	private static final String TAG = "PhotoFilterProcessor";

	private RRFilter mRRFilter;

	private Bitmap mOriginBitmap;
	
	private FineTuningParam mFineTuningParam = new FineTuningParam();
	
	/**
	 * Output of the last worker run. It is written on the worker thread and read by the handler
	 * when the success message is handled.
	 */
	private Bitmap mFilterBitmap;

	private PhotoProcessThread photoProcessThread;

	/**
	 * Stays null when the processor is built off the UI thread, and then no listener callback is
	 * ever made.
	 */
	private FilterNotifyHandler mNotifyHandler;

	private OnPhotoFilterProcessListener mListener;

	private GPUImageOld mGpuImageOld;

	private GPUImageNew mGpuImageNew;
	
	/**
	 * Requested filter and strength. processPhoto writes them and the worker reads them only when
	 * its run reaches processFilterSync.
	 */
	private FilterType mFilterType = FilterType.NORMAL;

	private float mfProgress = 1.0f;

	/**
	 * Filter and strength of the last finished run, whether it failed or succeeded. processPhoto
	 * compares against these to decide whether to drop mFilterBitmap.
	 */
	private FilterType mFilterTypeTemp = FilterType.NORMAL;

	private float mfProgressTemp = 1.0f;

	private static final int NOTIFY_PROCESS_START = 0;
	private static final int NOTIFY_PROCESS_FAILED = 1;
	private static final int NOTIFY_NORMAL_PROCESS_SUCCESS = 2;


	/**
	 * 当前是否正在处理过程中
	 */
	private boolean isNormalProcessing = false;
	
	/**
	 * 回调接口函数
	 */
	public interface OnPhotoFilterProcessListener {

		/**
		 * 主动调用processPhoto函数后，处理开始时执行的函数
		 */
		void onProcessStarted();
		
		/**
		 * 主动调用processPhoto函数后，处理失败时执行的函数
		 */
		void onProcessFailed();
		
		/**
		 * 主动调用processPhoto函数后，处理成功返回处理后的图片
		 * @param bitmap
		 */
		void onNormalFilterSuccess(Bitmap bitmap);

	}

	public PhotoFilterProcessor(Bitmap bitmap) {
		mOriginBitmap = bitmap;
		mRRFilter = new RRFilter(RenrenApplication.getContext());
		mGpuImageOld = new GPUImageOld(RenrenApplication.getContext());
		mGpuImageNew = new GPUImageNew(RenrenApplication.getContext());
		// A no-argument Handler binds to the current thread's Looper, so listener callbacks run on
		// the UI thread.
		if (Methods.isUIThread()) {
			mNotifyHandler = new FilterNotifyHandler();
		}
	}

	/**
	 * Always drops the previous filtered result. With isOldParams false it also resets the filter
	 * to NORMAL at strength 1.0 and clears fine-tuning; with true the next run reuses those
	 * settings on the new bitmap.
	 */
	public void setOriginBitmap(Bitmap bitmap, boolean isOldParams) {

		mOriginBitmap = bitmap;
		mFilterBitmap = null;	
		if (!isOldParams) {
			mFilterType = FilterType.NORMAL;

			mfProgress = 1.0f;

			mFilterTypeTemp = FilterType.NORMAL;

			mfProgressTemp = 1.0f;
			
			mFineTuningParam.paramReset();
		}
	}

	/**
	 * Each value is stored under its own FilterType key. Both processing paths apply the whole set
	 * after the filter whenever isModifyHappen reports a change.
	 */
	public void adjustParams(int colorTemp, int brightness, int contrast, 
			int saturation, int light, int fade, int sharpen, int drakCorner) {
		mFineTuningParam.adjust(colorTemp, FilterType.COLORTEMP);
		mFineTuningParam.adjust(brightness, FilterType.BRIGHTNESS);
		mFineTuningParam.adjust(contrast, FilterType.CONTRAST);
		mFineTuningParam.adjust(saturation, FilterType.SATURATION);
		mFineTuningParam.adjust(light, FilterType.LIGHT_SHADOW);
		mFineTuningParam.adjust(fade, FilterType.FADE);
		mFineTuningParam.adjust(sharpen, FilterType.SHARPEN);
		mFineTuningParam.adjust(drakCorner, FilterType.DRAKCORNER);
	}
	
	/**
	 * 设置回调
	 * 
	 * @param listener
	 */
	public void setProcessListener(OnPhotoFilterProcessListener listener) {
		mListener = listener;
	}
	
	public boolean isParamsModified(){
		return mFineTuningParam.isModifyHappen();
	}

	/**
	 * 是否正在处理的过程中
	 * @return
	 */
	public boolean isProcessing() {
		Log.i(TAG, "isProcessing = " + isNormalProcessing);
		return isNormalProcessing;
	}

	/**
	 * 清空图片
	 */
	public void clearImage() {
		mOriginBitmap = null;
		mFilterBitmap = null;
	}

	/**
	 * 开始处理图片
	 * 
	 * @param type
	 *            滤镜类型
	 * @param fProgress
	 *            强度 （0~1）
	 */
	public void processPhoto(FilterType type, float fProgress) {
		// Calls type.ordinal(), so a null type throws here before the null-bitmap check.
		Log.d(TAG, "processPhoto filterType = " + type.ordinal() + " fProgress = " + fProgress);
		if (mOriginBitmap == null) {
			Log.e(TAG, "processPhoto mOriginBitmap is null");
			return;
		}
		mFilterType = type;
		mfProgress = fProgress;
		Log.d(TAG, "processPhoto mFilterTypeTemp = " + mFilterTypeTemp.ordinal() + " mfProgressTemp = " + mfProgressTemp);
		// For example, if the last run was SHARPEN at 1.0 and the new request is SHARPEN at 0.5,
		// the old result is discarded.
		if (mFilterTypeTemp != mFilterType || mfProgressTemp != fProgress) {
			mFilterBitmap = null;
		}

		// The start message is queued before the thread starts, so the handler sees it before that
		// run's success or failure message.
		if (mNotifyHandler != null) {
			mNotifyHandler.sendEmptyMessage(NOTIFY_PROCESS_START);
		}

		startPhotoProcessThread();
	}

	/**
	 * 开始处理过程
	 */
	private synchronized void startPhotoProcessThread() {
		Log.d(TAG, "startPhotoProcessThread");
		if (photoProcessThread != null) {
			photoProcessThread.interrupt();
		}
		photoProcessThread = new PhotoProcessThread();

		// While a run is in progress, the new thread is created here and started by the running
		// thread when it finishes. The running
		// thread reads mFilterType and mfProgress only when it reaches processFilterSync.
		if (!isNormalProcessing) {
			isNormalProcessing = true;
			photoProcessThread.start();
		}
	}

	/**
	 * Called by a worker as it finishes. If a newer thread was created during its run and has not
	 * started yet, that thread is started and true is returned, so the finishing worker posts no
	 * message. Being synchronized with startPhotoProcessThread keeps a new request from landing
	 * between this check and clearing the busy flag.
	 */
	private synchronized boolean startPendingThread(PhotoProcessThread finished) {
		if (photoProcessThread != finished && photoProcessThread.getState() == Thread.State.NEW) {
			photoProcessThread.start();
			return true;
		}
		isNormalProcessing = false;
		return false;
	}

	/**
	 * 处理原图
	 * @param bitmap
	 * @param type
	 * @param fProgress
	 */
	public Bitmap proccessOriginalBitmapSync(Bitmap bitmap, FilterType type, float fProgress) {
		// Runs entirely on the caller's thread and uses the passed type and strength rather than
		// the stored ones, but it does apply the shared mFineTuningParam.
		Bitmap filterBitmap = null;
		try {
		filterBitmap = processFilterSync(bitmap, type, fProgress, 0);
		
		if (filterBitmap != null && mFineTuningParam.isModifyHappen()) {
			Bitmap processBitmap = filterBitmap;
			Bitmap tunedBitmap = processFineTuningParamSync(processBitmap, mFineTuningParam);
			if(tunedBitmap != null){
				try{
				// The intermediate bitmap is recycled only when it is not the input. For NORMAL,
				// processFilterSync returns the input itself, and recycling it would destroy the
				// caller's bitmap.
				if (processBitmap != bitmap) processBitmap.recycle();
				}catch(Throwable e){
				e.printStackTrace();
				}
				filterBitmap = tunedBitmap;
			}
		}
		
		} catch (Throwable e) {
			e.printStackTrace();
			filterBitmap = null;
		}
		return filterBitmap;

	}

	/**
	 * 处理同步的过程
	 * @param bitmap 处理的原图
	 * @param type 处理的滤镜类型
	 * @param fProgress 处理强度
	 */
	public Bitmap processFilterSync(Bitmap bitmap, FilterType type,float fProgress, int currentLinePos){
		Bitmap filterBitmap = null;
		try{
			// NORMAL returns the input object unchanged and ignores fProgress.
			if (type == FilterType.NORMAL) {
    			filterBitmap = bitmap;
    		} else {
    			
    			mGpuImageNew.setImage(bitmap);
    			filterBitmap = getFilterBitmap(bitmap, type, currentLinePos);
    			
    			// Only exactly 1.0f skips blending. For a value such as 0.5, the filtered bitmap
    			// is blended through an alpha filter at that strength.
    			if (fProgress == 1.0f) {
    				return filterBitmap;
    			} else {
			
					mGpuImageNew.setFilter(RRFilter.getBitmapAlphaFilter(filterBitmap,fProgress));
			
					filterBitmap = mGpuImageNew.getBitmapWithFilterApplied();
					
    			}
    		}
		}catch(Throwable e){
			e.printStackTrace();
			filterBitmap = null;
		}
		return filterBitmap;
	}

	public Bitmap processFineTuningParamSync(Bitmap bitmap, FineTuningParam param){

		// The fine-tuning filter is built from these static dimensions, so they must be set before
		// getFineTuningFilter is called.
		RRFilter.mWidth = bitmap.getWidth();
		RRFilter.mHeight = bitmap.getHeight();
		GPUImageFilterNew fineTuningFilter = RRFilter.getFineTuningFilter(param);
		mGpuImageNew.setFilter(fineTuningFilter);
		
		mGpuImageNew.setImage(bitmap);
		Bitmap resampleBitmap = mGpuImageNew.getBitmapWithFilterApplied();
		
		return resampleBitmap;
	}

	/**
	 * 处理滤镜
	 * @param bitmap 原图
	 * @param type 滤镜类型
	 * @return 处理后bitmap
	 * @throws Throwable 
	 */
	private Bitmap getFilterBitmap(Bitmap bitmap, FilterType type, int currentLinePos) throws Throwable {
		Bitmap filterBitmap = null;
		if(bitmap != null){
			// Every case listed falls through to one GPUImageNew render path. Any other type goes
			// to the GPUImageOld path under default.
			switch (type) {
			case FACE:

			case HDR:

			case CITYLIGHT:

			case DAWN:

			case STARLIGHT:

			case HEFE:

			case FLEETINGTIME:

			case YEARS:

			case MAYPAIR:

			case MOJITO:

			case MUMU:

			case INKWELL:

			case JUNO:

			case LARK:

			case RISE:

			case SHARPEN:

			case TIMEMACHINE:

			case BLACKWHITESTYLE:

			case XPROII:

			case SINGLECHANNEL:

			case CARTOONSKETCH:

			case MAGIC_MIRROR:

			case MOSAIC:

			case DERMABRASION_SIMPLIFIED:

			case RISE2:
				
			case COOLWARM:

			case MIRROR:
				
			case P100:
				
			case L100:
				
			case A100:

			case LIUSANGEN_JIAJIA:
				
			case MATUANZHANG:
				
			case QIUJIANIING:
				
			case KAICHENG:
				
			case R402:
				
			case R102:
				
			case R302:
			
			case R001:
				
			case R303:
				
			case C001:
				
			case C002:
				
			case C003:
				
			case C004:
				
			case C005:
				
			case C006:

				GPUImageFilterNew filterGroup = RRFilter.getGPTFilter(type,
						bitmap, currentLinePos, false, false);
				mGpuImageNew.setImage(bitmap);
				mGpuImageNew.setFilter(filterGroup);

				filterBitmap = mGpuImageNew.getBitmapWithFilterApplied();
				
				// Once the output is rendered, a blend group releases the bitmaps it holds.
				if (filterGroup != null && filterGroup instanceof GPUImageFilterGroupNewBlend) {
					((GPUImageFilterGroupNewBlend) filterGroup).recycleBitmap();
				}
				System.gc();
				break;
			default:
				mGpuImageOld.setImage(bitmap);
				
				mGpuImageOld.setFilter(RRFilter.getGPUFilterWithType(type));

				if (type == FilterType.NORMAL)
					filterBitmap = Bitmap.createBitmap(bitmap);
				else
					filterBitmap = mGpuImageOld.getBitmapWithoutView(bitmap);
				break;
			}
		}
		return filterBitmap;

	}

	/**
	 * 
	 * 主动执行滤镜的线程
	 * 	
	 */
	private class PhotoProcessThread extends Thread {

		@Override
		public void run() {

			try {

				// The shared fields are read at this moment, so a request made after this thread
				// was created but before this line runs is included.
				mFilterBitmap = processFilterSync(mOriginBitmap, mFilterType, mfProgress, 0);
				if (mFilterBitmap == null) {
					// A null result is turned into an exception so that it takes the failure path.
					throw new IllegalStateException("processFilterSync returned null");
				}
				
				if (mFilterBitmap != null 
						&& mFineTuningParam.isModifyHappen()) {
					mFilterBitmap = processFineTuningParamSync(mFilterBitmap, mFineTuningParam);
				}
				
			} catch (Throwable e) {
				e.printStackTrace();
				// A failed request is also recorded as the last finished one, so repeating the
				// same request does not clear mFilterBitmap.
				mFilterTypeTemp = mFilterType;

				mfProgressTemp = mfProgress;
				
				// When a newer request is pending, control passes to it and this failure is not
				// reported.
				if (startPendingThread(this)) {
					return;
				}
				
				if (mNotifyHandler != null) {
					mNotifyHandler.sendEmptyMessage(NOTIFY_PROCESS_FAILED);
				}
				return;
			}

			mFilterTypeTemp = mFilterType;
			
			mfProgressTemp = mfProgress;
			
			if (startPendingThread(this)) {
				return;
			}
			
			if (mNotifyHandler != null) {
				mNotifyHandler.sendEmptyMessage(NOTIFY_NORMAL_PROCESS_SUCCESS);
			}
		}

	}

	/**
	 * 
	 * 主动执行滤镜线程执行后的回调函数
	 * 	
	 */
	private class FilterNotifyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Log.d(TAG, "mNotifyHandler msg.what = " + msg.what);
			// Messages that arrive while no listener is set are logged and dropped.
			if (mListener == null) {
				Log.w(TAG, "mNotifyHandler mListener == null");
				return;
			}

			switch (msg.what) {
			case NOTIFY_PROCESS_START:
				mListener.onProcessStarted();
				break;
			case NOTIFY_NORMAL_PROCESS_SUCCESS:
				// Hands over mFilterBitmap as it is when the message is handled, not as it was
				// when the message was sent.
				mListener.onNormalFilterSuccess(mFilterBitmap);
				break;
			case NOTIFY_PROCESS_FAILED:
				mListener.onProcessFailed();
				break;
			}

		}

	}

}
