/*
 * Lets the user smear strokes onto a bitmap with a chosen pen, and undo or redo those strokes.
 * Touch events are scaled into bitmap coordinates and grouped into one SlidePiece per gesture.
 * Each stroke is drawn at once onto mSmearBmp through DaubFilter, and the listener is told after
 * each draw. Undo rebuilds the picture on a worker thread by replaying every stroke but the last
 * onto mSrcBitmap, and redo draws the last undone stroke on top; SmearProcessHandler then moves
 * that stroke between the two history lists. setSourceBitmap must run before touches or undo,
 * because it creates the history lists and attaches the touch listener, and isProcessing blocks
 * input while a worker runs.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.obvadex.renren.android.R;
import com.meltavex.filter.gpuimage.SmearFilter.DaubFilter;
import com.meltavex.filter.gpuimage.SmearFilter.SlidePiece;
import com.meltavex.filter.gpuimage.SmearFilter.SlidePiece.SlideType;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmearEditManager implements OnClickListener, OnTouchListener, OnSeekBarChangeListener {

	/**
	 * Callbacks for pen selection changes and for each redraw of the smeared bitmap, including the
	 * results of undo and redo.
	 */
	public interface OnSmearProcessListener {
		public void onPenViewSelected(View penView);
		public void onSmearDone(Bitmap bmp);
	}
	
	private static final String TAG = "SmearEditManager";
	
	/**
	 * Undo depth kept in mValidSlidePieces; once an undo finds more strokes than this, the older
	 * ones are baked into mSrcBitmap.
	 */
	private static final int MAX_STEP_BACK_COUNT = 10;
	/**
	 * Fractions of the bitmap diagonal that setSourceBitmap turns into pixel thresholds; for
	 * example, a 1000-pixel diagonal gives 5 and 50.
	 */
	private static final double MIN_PER_DISTANCE_THRESHOLD = 0.005;
	private static final double MAX_PER_DISTANCE_THRESHOLD = 0.05;

	private Context mContext;
	private View mSmearTouchView;
	/**
	 * Undo history of the strokes currently shown, oldest first; the last one is what an undo
	 * removes.
	 */
	private LinkedList<SlidePiece> mValidSlidePieces;
	/**
	 * Redo history of undone strokes, with the most recent at the end; it is cleared when a new
	 * gesture ends.
	 */
	private LinkedList<SlidePiece> mInvalidSlidePieces;
	private DaubFilter mDaubFilter;
	/**
	 * Set once strokes have been merged into mSrcBitmap, so the photo counts as edited even when
	 * the history is empty.
	 */
	private boolean isSrcBitmapChanged = false;
	
	private View[] mPenViews;
	private SeekBar mSmearSeekBar;
	private View mOilPenView;
	/**
	 * Pen that was selected before the latest selection change, restored when the eraser is tapped
	 * a second time.
	 */
	private View mLastPenView;
	private View mEraserView;
	
	private View mSplashPenView;
	private View mStrawberryPenView;
	private View mSpaceBluePenView;
	private View mMosaicPenView;
	
	private View mSmearBackView;
	private View mSmearRecoverView;
	
	private OnSmearProcessListener mOnSmearProcessListener;

	/**
	 * Base picture that undo replays strokes onto; mSmearBmp is the mutable copy that is drawn on
	 * and shown.
	 */
	private Bitmap mSrcBitmap;
	private Bitmap mSmearBmp;

	private SlidePiece mCurSlidePiece;

	SlideType mSlideType = SlideType.OilPaintPen; 

	/**
	 * Pen type before the latest setSlideType call, used to leave eraser mode.
	 */
	SlideType mLastSlideType = SlideType.OilPaintPen;
	 
	private SmearProcessHandler mSmearHandler;
	
	/**
	 * True while an undo or redo worker runs; touches and pen changes are ignored until the
	 * handler resets it.
	 */
	private AtomicBoolean isProcessing = new AtomicBoolean(false);
	/**
	 * Pen width in bitmap pixels; the seek bar maps its progress into the range 10 to 100.
	 */
	private int mWidth = 10;

	double mDiagLine = 0;
	private double mMinRealDistanceThreshold;
	private double mMaxRealDistanceThreshold;
	
	public SmearEditManager(Context context,
			View smearTouchView,
			View oilPenView, View eraserView, View splashPenView, View strawberryPenView,
			View spaceBluePenView, View mosaicPenView, 
			View backView, View recoverView,
			SeekBar seekBar) {
		
		mContext = context;
		mSmearTouchView = smearTouchView;
		mDaubFilter = new DaubFilter(mContext);
		
		mOilPenView = oilPenView;
		mEraserView = eraserView;
		mSplashPenView = splashPenView;
		mStrawberryPenView = strawberryPenView;
		mSpaceBluePenView = spaceBluePenView;
		mMosaicPenView = mosaicPenView;
		
		mPenViews = new View[] {mOilPenView, mEraserView, mSplashPenView, mStrawberryPenView, 
								mSpaceBluePenView, mMosaicPenView };

		mSmearBackView = backView;
		mSmearRecoverView = recoverView;
		
		mOilPenView.setOnClickListener(this);
		mEraserView.setOnClickListener(this);
		mSplashPenView.setOnClickListener(this);
		mStrawberryPenView.setOnClickListener(this);
		mSpaceBluePenView.setOnClickListener(this);
		mMosaicPenView.setOnClickListener(this);
		
		mSmearBackView.setOnClickListener(this);
		mSmearRecoverView.setOnClickListener(this);
		
		mSmearSeekBar = seekBar;
		mSmearSeekBar.setOnSeekBarChangeListener(this);
		
		// Created on the constructing thread, so worker results are delivered to that thread's
		// Looper.
		mSmearHandler = new SmearProcessHandler();
		
		// Starts with no pen selected, which hides the touch view so nothing can be drawn until a
		// pen is chosen.
		setPenViewSelected(null);
		
		mSmearBackView.setEnabled(false);
		mSmearRecoverView.setEnabled(false);
	}

	public void setOnSmearProcessListener(OnSmearProcessListener listener) {
		mOnSmearProcessListener = listener;
	}
	
	/**
	 * A null target deselects every pen and hides the touch view. Before the selection changes,
	 * the view that is currently selected is remembered in mLastPenView, which lets the eraser
	 * toggle return to it. The listener is told about the newly selected view.
	 */
	public void setPenViewSelected(View targetPenView) {
		if (targetPenView == null) {
			mSmearTouchView.setVisibility(View.GONE);
		} else {
			mSmearTouchView.setVisibility(View.VISIBLE);
		}
		
		for (View view : mPenViews) {
			if (view.isSelected()) {
				mLastPenView = view;
			}

			if (view.equals(targetPenView)) {
				view.setSelected(true);
				if (mOnSmearProcessListener != null) {
					mOnSmearProcessListener.onPenViewSelected(view);
				}
			} else {
				view.setSelected(false);
			}
		}
	}
	
	/**
	 * Runs after a worker finishes: msg.what is the process type (0 for undo, 1 for redo) and arg1
	 * is 1 on failure. It reports the bitmap first, then updates the history lists to match what
	 * was drawn, and finally clears isProcessing.
	 */
	private class SmearProcessHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mOnSmearProcessListener != null) {
				mOnSmearProcessListener.onSmearDone(mSmearBmp);
			}
			
			if (msg.arg1 != 0) {
				// Drawing failed, so the history lists are left as they were.
			} else if (msg.what == 0) {
				// Mirrors the worker's baking. With 12 strokes the worker merged the first 2 into
				// mSrcBitmap, so the list keeps strokes 2 to 11; the last one then moves to the
				// redo list, leaving 9 undoable strokes and 1 redoable stroke.
				int validCount = mValidSlidePieces.size();
				if (validCount > MAX_STEP_BACK_COUNT) {
					LinkedList<SlidePiece> tmpSlides = new LinkedList<SlidePiece>();
					tmpSlides.addAll(mValidSlidePieces.subList(validCount - MAX_STEP_BACK_COUNT, validCount));
					mValidSlidePieces.clear();
					mValidSlidePieces.addAll(tmpSlides);
					isSrcBitmapChanged = true;
				}
				SlidePiece tmpSlide = mValidSlidePieces.removeLast();
				mInvalidSlidePieces.add(tmpSlide);
			} else {
				SlidePiece tmpSlide = mInvalidSlidePieces.removeLast();
				mValidSlidePieces.add(tmpSlide);
			}
			
			updateStepBtns();
			isProcessing.set(false);
		}
	}
	
	/**
	 * Redraws mSmearBmp off the calling thread; it reads the history lists but leaves changing
	 * them to SmearProcessHandler.
	 */
	private class SmearProcessThread extends Thread {

		private int mProcessType;
		
		public SmearProcessThread(int processType) {
			mProcessType = processType;
		}
		
		@Override
		public void run() {
			isProcessing.set(true);
			// The old bitmaps are kept so that any Throwable restores the picture to its state
			// before the undo or redo.
			Bitmap oldSrcBitmap = mSrcBitmap;
			Bitmap oldSmearBmp = mSmearBmp;
			boolean failed = false;
			
			try {
				LinkedList<SlidePiece> tmpSlides = new LinkedList<SlidePiece>();
				switch (mProcessType) {
					case 0: // draw on old background
						int validCount = mValidSlidePieces.size();
						if (validCount > MAX_STEP_BACK_COUNT) {
							// Example with 12 strokes: strokes 0 and 1 are drawn onto a fresh
							// copy, and that result becomes the new mSrcBitmap. Strokes 2 to 10
							// are then drawn, leaving out stroke 11, the one being undone.
							mSmearBmp = mSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
							tmpSlides.addAll(mValidSlidePieces.subList(0, validCount - MAX_STEP_BACK_COUNT));
							mDaubFilter.draw(mSmearBmp, tmpSlides);
							
							mSrcBitmap = mSmearBmp.copy(Bitmap.Config.ARGB_8888, true);
							tmpSlides.clear();
							tmpSlides.addAll(mValidSlidePieces.subList(validCount - MAX_STEP_BACK_COUNT, validCount - 1));
							mDaubFilter.draw(mSmearBmp, tmpSlides);
						} else {
							// Replays every stroke except the last onto a fresh copy of the base
							// picture; with one stroke the sublist is empty and the base is shown
							// unchanged.
							mSmearBmp = mSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
							tmpSlides.addAll(mValidSlidePieces.subList(0, validCount-1));
							mDaubFilter.draw(mSmearBmp, tmpSlides);
						}
						break;
					case 1: // draw on current background
						// Redo just adds the stroke back on top, since strokes are drawn in order
						// and nothing needs replaying.
						tmpSlides.add(mInvalidSlidePieces.getLast());
						mDaubFilter.draw(mSmearBmp, tmpSlides);
						break;	
					default:
						break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
				mSrcBitmap = oldSrcBitmap;
				mSmearBmp = oldSmearBmp;
				failed = true;
			} finally {
				// Sent in finally so the handler runs even after a failure and releases
				// isProcessing.
				mSmearHandler.sendMessage(mSmearHandler.obtainMessage(mProcessType, failed ? 1 : 0, 0));
			}
		}
	}
	
	/**
	 * Used for oil and splash pens. A move shorter than mMinRealDistanceThreshold is dropped and
	 * not recorded. With thresholds 5 and 50, a move of 120 pixels gives count 2, so two evenly
	 * spaced points are added before the target. A move of 30 gives count 0 and falls back to
	 * addPoint.
	 */
	private void addPenPoint(Point sourcePT,Point targetPT){
		double distance = distanceOfPoints(sourcePT, targetPT);
		Log.i(TAG, "addPenPoint distance = " + distance);
		/*
		 * 屏蔽移动的距离过短时的处理.
		 */
		if(distance > mMinRealDistanceThreshold){
			int count = (int) distance/ ((int)mMaxRealDistanceThreshold);//每次移动的最远距离
			Log.i(TAG, "addPenPoint count = " + count);
			if(count > 0){
				LinkedList<Point> tmpPoints = new LinkedList<Point>();
				// Integer division by count+1 spreads the move evenly, and adding targetPT at the
				// end makes the last step land exactly on the target despite rounding.
				int averageX = (targetPT.x - sourcePT.x)/(count + 1);
				int averageY = (targetPT.y - sourcePT.y)/(count + 1);
				Log.i(TAG, "addPenPoint addX = " + averageX + " addY = " + averageY);
				
				int lastX = sourcePT.x,lastY = sourcePT.y;
				for(int i = 0; i < count; i++){
					int curX = lastX + averageX;
					int curY = lastY + averageY;
					
					Point tmpPoint = new Point(curX, curY);
					Log.i(TAG, "addPenPoint new Point @ " + tmpPoint.toString());
					tmpPoints.add(tmpPoint);
					mCurSlidePiece.addPoint(tmpPoint);
					lastX = curX;
					lastY = curY;
				}
				
				tmpPoints.add(targetPT);
				mCurSlidePiece.addPoint(targetPT);
				try {
					// Draws only the new points; a failure is logged, and the points stay recorded
					// in the stroke.
					mDaubFilter.draw(mSmearBmp, tmpPoints, mCurSlidePiece.mSlideType, mWidth);
					if (mOnSmearProcessListener != null) {
						mOnSmearProcessListener.onSmearDone(mSmearBmp);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				
			}else{
				addPoint(targetPT);
			}
		}
	}
	
	/**
	 * Euclidean distance; casting to double before multiplying keeps large coordinate differences
	 * from overflowing int.
	 */
	public double distanceOfPoints(Point sourcePT,Point targetPT){
		return Math.sqrt((double)(sourcePT.x - targetPT.x) * (sourcePT.x - targetPT.x) 
					+ (double)(sourcePT.y-targetPT.y) * (sourcePT.y - targetPT.y));
	}
	
	public void setPenWidthProgress(int progress) {
		mSmearSeekBar.setProgress(progress);
	}
	
	public int getPenWidthProgress() {
		return mSmearSeekBar.getProgress();
	}
	
	/**
	 * Null or recycled bitmaps are ignored and the previous state is kept. Otherwise the whole
	 * session is reset: a mutable ARGB_8888 copy becomes the drawing target, the move thresholds
	 * come from the diagonal, the filter is initialised with the source, touch input is enabled,
	 * and both history lists start empty.
	 */
	public void setSourceBitmap(Bitmap srcBmp) {
		if (srcBmp == null || srcBmp.isRecycled()) {
			return;
		}
		
		mSrcBitmap = srcBmp;
		mSmearBmp = mSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		mDiagLine = Math.sqrt(mSmearBmp.getWidth() * mSmearBmp.getWidth() 
									+ mSmearBmp.getHeight() * mSmearBmp.getHeight());
		Log.i(TAG , "mDiagLine = " + mDiagLine);
		mMinRealDistanceThreshold = mDiagLine * MIN_PER_DISTANCE_THRESHOLD;
		mMaxRealDistanceThreshold = mDiagLine * MAX_PER_DISTANCE_THRESHOLD;
		Log.i(TAG,"mMinRealDistanceThreshold = " + mMinRealDistanceThreshold 
				+ " mMaxRealDistanceThreshold = "+ mMaxRealDistanceThreshold);
		
		mDaubFilter.init(mSrcBitmap);
		mSmearTouchView.setOnTouchListener(this);
		mValidSlidePieces = new LinkedList<SlidePiece>();
		mInvalidSlidePieces = new LinkedList<SlidePiece>();
		updateStepBtns();
	}
	
	/**
	 * Detaches the touch listener so that no further strokes change the bitmap being handed out.
	 */
	public Bitmap getSmearBitmap() {
		mSmearTouchView.setOnTouchListener(null);
		return mSmearBmp;
	}
	
	private void setSlideType(SlideType slideType) {
		mLastSlideType = mSlideType;
		mSlideType = slideType;
	}
	
	private void setPenWidth(int width) {
		mWidth = width;
	}
	
	/**
	 * Each touch-down starts a new stroke and appends it to the undo history at once, before any
	 * point is drawn.
	 */
	private void smearDown(SlideType slideType, int width) {
		mCurSlidePiece = new SlidePiece(slideType, width);
		mValidSlidePieces.add(mCurSlidePiece);
	}
	
	/**
	 * Draws a segment from the stroke's last point to curPT, or just curPT for the first point,
	 * then notifies the listener. Does nothing if no stroke has begun.
	 */
	private void addPoint(Point curPT){
		Log.d(TAG, "addPoint @"+curPT.toString());
		if (mCurSlidePiece != null) { 
			try {
				LinkedList<Point> points = new LinkedList<Point>();
				if (mCurSlidePiece.mPoints.size() > 0) {
					Point lastPoint = mCurSlidePiece.mPoints.getLast();
					points.add(lastPoint);
				}
				points.add(curPT);
				mCurSlidePiece.addPoint(curPT);
				
				mDaubFilter.draw(mSmearBmp, points, mCurSlidePiece.mSlideType, mWidth);
				if (mOnSmearProcessListener != null) {
					mOnSmearProcessListener.onSmearDone(mSmearBmp);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True if a stroke is still in the undo history or strokes were merged into the base picture.
	 */
	public boolean isPhotoSmeared() {
		return !mValidSlidePieces.isEmpty() || isSrcBitmapChanged;
	}
	
	public boolean isSmearProcessing() {
		return isProcessing.get();
	}
	
	@Override
	public void onClick(View view) {
		
		// Pen buttons are ignored while a worker runs or when already selected, so repeated taps
		// don't overwrite mLastSlideType and mLastPenView with the current pen.
		switch (view.getId()) {
		case R.id.smear_splash_pen_view://溅射
			if (!isProcessing.get() && !mSplashPenView.isSelected()) {
				setSlideType(SlideType.Splash);
				setPenViewSelected(mSplashPenView);
			}
			break;
		case R.id.smear_strawberry_pen_view:
			if (!isProcessing.get() && !mStrawberryPenView.isSelected()) {
				setSlideType(SlideType.Gingham2);
				setPenViewSelected(mStrawberryPenView);
			}
			break;
		case R.id.smear_oil_pen_view:
			if (!isProcessing.get() && !mOilPenView.isSelected()) {
				setSlideType(SlideType.OilPaintPen);
				setPenViewSelected(mOilPenView);
			}
			break;
		case R.id.smear_space_pen_view:
			if (!isProcessing.get() && !mSpaceBluePenView.isSelected()) {
				setSlideType(SlideType.Gingham);
				setPenViewSelected(mSpaceBluePenView);
			}
			break;
		case R.id.smear_mosaic_pen_view://马赛克
			if (!isProcessing.get() && !mMosaicPenView.isSelected()) {
				setSlideType(SlideType.Mosaic);
				setPenViewSelected(mMosaicPenView);
			}
			break;
		case R.id.photo_edit_step_back:
			onStepBack();
			break;
		case R.id.photo_edit_step_forward:
			onStepForward();
			break;
			/*
			 * 橡皮.
			 */
		case R.id.smear_eraser_view:
			// The eraser needs some history to act on; a second tap restores the pen type and view
			// that were active before it.
			if(!mValidSlidePieces.isEmpty()||!mInvalidSlidePieces.isEmpty()){
				if(!isProcessing.get()){
					if(!mEraserView.isSelected()){
						setSlideType(SlideType.Eraser);
						setPenViewSelected(mEraserView);
					} else {
						setSlideType(mLastSlideType);
						setPenViewSelected(mLastPenView);
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (isProcessing.get()) {
			return false;
		}
		
		Point curPT ;
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d(TAG, "onTouch ACTION_DOWN @("+motionEvent.getX()+", "+motionEvent.getY()+")");
			smearDown(mSlideType, mWidth);
			// Scales view coordinates to bitmap pixels, using long arithmetic to avoid overflow;
			// for example, x 250 in a 1000-wide view over a 2000-wide bitmap gives 500.
			curPT = new Point((int) ((long) mSmearBmp.getWidth() * (int) motionEvent.getX() / mSmearTouchView.getWidth()), 
							  (int) ((long) mSmearBmp.getHeight() * (int) motionEvent.getY() / mSmearTouchView.getHeight()));
			addPoint(curPT);
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "onTouch ACTION_UP @("+motionEvent.getX()+", "+motionEvent.getY()+")");
			// A newly finished stroke makes the undone strokes unreachable, so redo history is
			// dropped.
			mInvalidSlidePieces.clear();
			updateStepBtns();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d(TAG, "onTouch ACTION_MOVE @("+motionEvent.getX()+", "+motionEvent.getY()+")");
			// Oil and splash pens get interpolated points between move events; the other pens draw
			// a straight segment per event.
			if(mSlideType != SlideType.OilPaintPen && mSlideType != SlideType.Splash){
				curPT = new Point((int) ((long) mSmearBmp.getWidth() * (int) motionEvent.getX() / mSmearTouchView.getWidth()),
						(int) ((long) mSmearBmp.getHeight() * (int) motionEvent.getY() / mSmearTouchView.getHeight()));
				addPoint(curPT);
			}else{
				Point lastPT = mCurSlidePiece.getLastPoint();
				curPT = new Point((int) ((long) mSmearBmp.getWidth() * (int) motionEvent.getX() / mSmearTouchView.getWidth()),
						(int) ((long) mSmearBmp.getHeight() * (int) motionEvent.getY() / mSmearTouchView.getHeight()));
				Log.i(TAG, "lastPT@"+lastPT.toString()+" curPT@"+curPT.toString());
				addPenPoint(lastPT,curPT);
			}
			break;
		}
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Maps progress linearly to width: 0 gives 10, 50 gives 55, and 100 gives 100.
		int penWidth = 10 + (progress*90)/100;
		setPenWidth(penWidth);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
		
	}
	
	/**
	 * Enables undo when a stroke is shown and redo when an undone stroke exists.
	 */
	private void updateStepBtns() {
		if (mValidSlidePieces.isEmpty()) {
			mSmearBackView.setEnabled(false);
		} else {
			mSmearBackView.setEnabled(true);
		}
		
		if (mInvalidSlidePieces.isEmpty()) {
			mSmearRecoverView.setEnabled(false);
		} else {
			mSmearRecoverView.setEnabled(true);
		}
	}
	
	private void onStepBack() {
		// compareAndSet claims the busy flag before the thread starts, so a second tap cannot
		// launch a parallel worker.
		if (!isProcessing.compareAndSet(false, true)) {
			return;
		} 
		
		new SmearProcessThread(0).start();
	}
	
	private void onStepForward() {
		if (!isProcessing.compareAndSet(false, true)) {
			return;
		}
		
		new SmearProcessThread(1).start();
	}
}
