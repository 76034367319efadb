/*
 * Shows a profile cover image through an image matrix, scaled to fill the cover and placed either
 * where the user drags it or at a position saved as fractions. Each new drawable goes through
 * init, which picks the larger of the width and height ratios. When the view is not editable and a
 * loaded CoverModel exists, init also shifts the image back to the saved spot and keeps that in
 * mOriginalMatrix. While editable, drags update the shared matrix field through caculate, which
 * clamps them. getCoverInfo turns the placement back into fractions, and getNowMatrix adapts
 * mOriginalMatrix to another cover height.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

public class CoverViewV2 extends AutoAttachRecyclingImageView{

	public interface CoverVersion{
		public int Version_One = 1;
		public int Version_Two = 2;
	}
	
	//当前版本
	private int mVersion = CoverVersion.Version_Two;
	//垂直移动时屏幕我能看到的不可移动的区域高度，单位 px
	private float mVerticalInvisibleHeight = 0;
	
	//垂直是否不能移动
	private boolean mVerticalCannotMove = false;
	//水平是否不能移动
	private boolean mHorizontalCannotMove = false;
	
	private float mBitmapWidth;
	private float mBitmapHeight;
	//X方向上的偏移像素
	private float mDeltaX = 0;
	//Y方向上的偏移像素
	private float mDeltaY = 0;
	
	//封面高度
	protected float mCoverHeight;
	
	//封面蒙版的高度
	protected float mCoverMaxHeight;
	
	private boolean isWidthOverFlow = false; 
	
	protected float mCoverWidth;
	
	private CoverModel mCoverModel;
	
	private LoadOptions options;
	
	//能否编辑
	private boolean mEnabled = false;
	
	// set为image drawable 之后 第一次花matrix
	private boolean bitmapFirstMartixed = false;
	
	private boolean bitmapFromGif = false;
	
	// 是否为被选的封面
	private boolean isSelectedCover = false;
	
	private BaseImageLoadingListener baseImageLoadingListener;
	
	public CoverViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setScaleType(ScaleType.MATRIX);
		
		mVerticalInvisibleHeight = Methods.computePixelsWithDensity(50);
		mCoverHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
		// Must follow the lines above, because the mask height is mCoverHeight plus a margin,
		// which in version one is 2 * mVerticalInvisibleHeight.
		mCoverMaxHeight = getCoverMaskHeight();
		mCoverWidth = getResources().getDisplayMetrics().widthPixels;
		options = new LoadOptions();
		options.imageOnFail = R.drawable.profile_cover_default;
		options.setRequestWebp(true);
	}
	
	public CoverViewV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setScaleType(ScaleType.MATRIX);
		
		mVerticalInvisibleHeight = Methods.computePixelsWithDensity(50);
		mCoverHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
		mCoverMaxHeight = getCoverMaskHeight();
		mCoverWidth = getResources().getDisplayMetrics().widthPixels;
		options = new LoadOptions();
		options.imageOnFail = R.drawable.profile_cover_default;
		options.setRequestWebp(true);
	}
	
	public int getCoverHeight() {
		// Adding 0.5 before the cast rounds a non-negative height to the nearest pixel, e.g. 300.6
		// becomes 301.
		return (int) (mCoverHeight + 0.5);
	}
	
	//封面最大可编辑高度
	public float getMaxCoverHeight() {
		return mCoverMaxHeight;
	}
	
	/**
	 * Clearing bitmapFirstMartixed makes version two build a fresh scale matrix for this drawable,
	 * and clearing bitmapFromGif keeps that scale uniform.
	 */
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmapFirstMartixed = false;
		bitmapFromGif = false;
		init(drawable);
		this.requestFocus();
		this.requestLayout();
		this.invalidate();
	}
	
	public void setImageBitmap(Bitmap bm) {
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		// Calls the superclass directly, so bitmapFirstMartixed is not reset. Version two rebuilds
		// the matrix only if that flag is still false, and then stretches with separate X and Y
		// ratios.
		super.setImageDrawable(bd);
		bitmapFromGif = true;
		init(bd);
		this.requestFocus();
		this.requestLayout();
		this.invalidate();
	}
	
	public void setSelectedCover(boolean isSelectedCover){
		this.isSelectedCover = isSelectedCover;
	}
	
	//初始化手动缩放时用
	PointF start = new PointF();
	/**
	 * matrix is the working drag matrix and the one getNowImageState reads. savedMatrix holds it
	 * at touch-down, so each move restarts from savedMatrix with the full offset since the down
	 * point instead of adding up steps.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!mEnabled){
			return super.onTouchEvent(event);
		}
		
		// Keeps a scrolling parent from taking the gesture while the cover is dragged;
		// setEditable(false) lifts this again.
		ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
		
        int Action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (Action) {
		case MotionEvent.ACTION_DOWN:
			matrix.set(getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			caculate(event.getX() - start.x, event.getY() - start.y);
			break;
		}
		// Runs for every event while editable, including ACTION_UP, so the last clamped move stays
		// applied; returning true claims the whole gesture.
		setImageMatrix(matrix);
		invalidate();
		return true;
	}

	//在原版的情况下 需要在matrix中添加偏移量进去 来补偿新高度带来的偏移差
	public Matrix getNowMatrix(int currentCoverHeight){
		// mDeltaY is how far the saved image sits above the cover. A taller cover first slides the
		// image down by up to mDeltaY, and growth beyond that is filled by scaling.
		float deltaCoverHeight = mCoverMaxHeight - mCoverHeight;
		
		if(mVersion == 2){
			// The pivot is filled while its y is not positive, at the cover's horizontal middle
			// and y = mDeltaY, and is reused afterwards.
			if(scaleMidPoint.y <= 0){
				scaleMidPoint.x = mCoverWidth/2;
				scaleMidPoint.y = mDeltaY;
			}
			
			float moveDistance = currentCoverHeight - mCoverHeight;
			// Returns the stored instance, not a copy, so changing it changes the saved placement.
			if(currentCoverHeight == mCoverHeight){
				return mOriginalMatrix;
			}
			if(mDeltaY >= deltaCoverHeight){
				// The hidden part is at least the mask's extra height, so sliding alone fills any
				// growth the mask allows.
				if(moveDistance < mDeltaY){
					Matrix matrix = new Matrix();
					matrix.set(mOriginalMatrix);
					matrix.postTranslate(0, moveDistance);
					return matrix;
				}else{
					Matrix matrix = new Matrix();
					matrix.set(mOriginalMatrix);
					matrix.postTranslate(0, mDeltaY);
					return matrix;
				}
			}else{
				if(moveDistance <= mDeltaY){
					Matrix matrix = new Matrix();
					matrix.set(mOriginalMatrix);
					matrix.postTranslate(0, moveDistance);
					return matrix;
				}else{
					Matrix matrix = new Matrix();
					matrix.set(mOriginalMatrix);
					matrix.postTranslate(0, mDeltaY);
					// Example: mCoverHeight 400, mDeltaY 50, currentCoverHeight 500 give a slide
					// of 50 and scale (400 + 50) / 400 = 1.125.
					float scale = (mCoverHeight + (moveDistance - mDeltaY))/mCoverHeight;
					matrix.postScale(scale, scale, scaleMidPoint.x, scaleMidPoint.y);
					return matrix;
				}
			}
		}else{
			Matrix matrix = new Matrix();
			matrix.set(mOriginalMatrix);
			// Version one moves the image by half the height change, e.g. 40 px down for a cover
			// 80 px taller.
			matrix.postTranslate(0, (currentCoverHeight - mCoverHeight)/2);
			return matrix;
		}
	}
	
	/**
	 * 当前封面的位置信息
	 */
	class ImageState
	{
		private float left;
		private float top;
		private float right;
		private float bottom;
		public float getLeft() {
			return left;
		}
		public void setLeft(float left) {
			this.left = left;
		}
		public float getTop() {
			return top;
		}
		public void setTop(float top) {
			this.top = top;
		}
		public float getRight() {
			return right;
		}
		public void setRight(float right) {
			this.right = right;
		}
		public float getBottom() {
			return bottom;
		}
		public void setBottom(float bottom) {
			this.bottom = bottom;
		}
	}
	
	/**
	 * Bounds in view coordinates, read from the touch matrix field, not getImageMatrix. Each
	 * extent uses the scale of its own axis. With no drawable, the full cover rectangle is returned.
	 */
	public ImageState getNowImageState() {
		Rect rect = new Rect();
		if(this.getDrawable() == null)
		{
			ImageState imageState = new ImageState();
			imageState.setLeft(0);
			imageState.setTop(0);
			imageState.setRight(mCoverWidth);
			imageState.setBottom(mCoverHeight);
			
			return imageState;
		}
		
		// Bounds are in unscaled drawable units; multiplying by the scale entries holds for
		// matrices that only scale and translate, as those built here do.
		getDrawable().copyBounds(rect);
		
		float v[] = new float[9];
		matrix.getValues(v);
		
		ImageState imageState = new ImageState();
    	imageState.setLeft(v[Matrix.MTRANS_X]);
    	imageState.setTop(v[Matrix.MTRANS_Y]);
    	imageState.setRight(imageState.getLeft() + rect.width() * v[0]);
    	imageState.setBottom(imageState.getTop() + rect.height() * v[Matrix.MSCALE_Y]);
		
    	return imageState;
	}
	
	
	PointF scaleMidPoint = new PointF();
	/**
	 * Only the version two path sets mDeltaY, which getNowMatrix depends on.
	 */
	private void init(Drawable drawable) {
		if(mVersion != CoverVersion.Version_Two){
			initVersionOne(drawable);
		}else{
			initVersiontTwo(drawable);
		}
	}
	
	/**
	 * The offsets are totals since touch-down, and matrix was just reset to savedMatrix, so the
	 * bounds read here are those at touch-down.
	 */
	private void caculate(float disX, float disY) {
		ImageState imageState = getNowImageState();
		if(imageState == null)
			return ;
		
		//图片起始位置X
    	float imageLeft = imageState.getLeft();
    	//图片起始位置Y
    	float imageTop = imageState.getTop();
    	//图片结束位置X
    	float imageRight = imageState.getRight(); 
    	//图片结束位置Y
    	float imageBottom = imageState.getBottom();
    	
    	// Version two moves only vertically; disX is dropped.
    	if(mVersion == CoverVersion.Version_Two){
    		if (mVerticalCannotMove) {
    			disY = 0;
    		} else {
    			if(disY >= 0) {// 图片向下拉
    				// Example: top at -100 and a 150 px drag down would give 50, so disY becomes
    				// 100 and the top stops at 0.
    				if(imageTop + disY >= 0) {
    					disY = 0 - imageTop;
    				}
    			} else {// 图片向上提
    				
    				// Likewise, the bottom never rises above the view's height.
    				if(imageBottom + disY <= getHeight()) {
    					disY = getHeight() - imageBottom;
    				} 
    			}
    		}
    		matrix.postTranslate(0, disY);
    		imageState = getNowImageState();
    	}else{
    		if (mHorizontalCannotMove) {
    			disX = 0;
    		} else {
    			if(disX >= 0) {// 图片向右拉
    				if(imageLeft + disX >= 0) {
    					disX = 0 - imageLeft;
    				}
    			} else {// 图片向左提
    				if(imageRight + disX <= getWidth()) {
    					disX = getWidth() - imageRight;
    				} 
    			}
    		}
    		

    		if (mVerticalCannotMove) {
    			disY = 0;
    		} else {
    			if(disY >= 0) {// 图片向下拉
    				// Version one keeps a margin: the top stays at least mVerticalInvisibleHeight
    				// above the view and the bottom that far below it, matching the mask's two
    				// margins.
    				if(imageTop + disY >= -mVerticalInvisibleHeight) {
    					disY = -mVerticalInvisibleHeight - imageTop;
    				}
    			} else {// 图片向上提
    				if(imageBottom + disY <= getHeight() + mVerticalInvisibleHeight) {
    					disY = getHeight() + mVerticalInvisibleHeight - imageBottom;
    				} 
    			}
    		}
    		matrix.postTranslate(disX, disY);
    		imageState = getNowImageState();
    	}
	}
	
	/**
	 * Releases the parent lock set in onTouchEvent, so the parent may intercept again.
	 */
	public void setEditable(boolean editable) {
		this.mEnabled = editable;
		if (!mEnabled) {
			ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
		}
	}
	
	public boolean getEditable(){
		return mEnabled;
	}
	
	/**
	 * Saves the 10 dp / 105 dp reference point as fractions of the scaled bitmap size. init
	 * reverses this as size * ratio - offset. Example: density 2, translate Y -150, height 1200
	 * gives mYScale (210+150)/1200 = 0.3. X and Y both come from getImageMatrix.
	 */
	public CoverModel getCoverInfo() {
		CoverModel coverModel = new CoverModel();
		//原左边坐标
		float originalXCoordinate = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		//原上边坐标
		float originalYCoordinate = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());
		
		ImageState imageState=getNowImageState();
		if(imageState==null)
		    return null;
		Matrix matrix = getImageMatrix();
		float[] martixValues = new float[9];
		matrix.getValues(martixValues);
		
		coverModel.mXScale = (originalXCoordinate - martixValues[Matrix.MTRANS_X]) / mBitmapWidth;
		coverModel.mYScale = (originalYCoordinate - martixValues[Matrix.MTRANS_Y])/ mBitmapHeight;
		
		// These are ratios of the visible cover to the scaled bitmap, e.g. 400 / 1200 = 0.333 for
		// the height.
		coverModel.mHeightScale = mCoverHeight / mBitmapHeight;
		coverModel.mWidthScale = (float) (getResources().getDisplayMetrics().widthPixels) / mBitmapWidth;
		coverModel.mThumbWidth = Methods.computePixelsWithDensity(80);
		return coverModel;
	}
	
    public void setCoverInfo(CoverModel coverInfo) {
    	if(coverInfo == null){
    		return;
    	}
    	this.mCoverModel = coverInfo;
    	if(TextUtils.isEmpty(coverInfo.mImageLargeUrl)){
    		return;
    	}
    	Log.d("dev_b", "url为" +coverInfo.mImageLargeUrl);
    	// Until setLoadRealCoverOver(true) is called, init uses the default placement instead of
    	// the saved fractions.
    	loadRealCoverOver = false;
    	this.loadImage(getCoverUrlWithWhiteList(), options,baseImageLoadingListener);
    }
    
    /**
     * Loads the URL as given, without the rewrite, and leaves mCoverModel unchanged.
     */
    public void setCoverInfo(String defUrl){
    	if(TextUtils.isEmpty(defUrl)){
    		return;
    	}
    	loadRealCoverOver = false;
    	this.loadImage(defUrl, options,baseImageLoadingListener);
    }

    public void setLoadRealCoverOver(Boolean isLoadOver){
        this.loadRealCoverOver = isLoadOver;
    }
    
    public void setBaseImageLoadingListener(BaseImageLoadingListener listener){
    	baseImageLoadingListener = listener;
    }
    
    private Matrix mOriginalMatrix = new Matrix();
    
	private boolean loadRealCoverOver = false;
	
	private final String WHITE_LIST = "/p/m2w480hq85lt_";
	
	/**
	 * Inserts WHITE_LIST after the last '/': "a/b/c.jpg" becomes "a/b" + WHITE_LIST + "c.jpg", and
	 * the leading '/' of the constant keeps the separator. The URL needs a '/', or substring(0,
	 * -1) throws.
	 */
	private String getCoverUrlWithWhiteList(){
		if(mCoverModel == null ||TextUtils.isEmpty(mCoverModel.mImageLargeUrl)){
			return "";
		}
		String url = mCoverModel.mImageLargeUrl;
        String preSection = url.substring(0, url.lastIndexOf("/"));
        url = preSection + WHITE_LIST + url.substring(preSection.length() + 1);
		return url;
	}
	
	/**
	 * Version two adds one 70-unit margin; version one adds the invisible height above and below,
	 * the room caculate allows.
	 */
	private float getCoverMaskHeight(){
		if(mVersion == CoverVersion.Version_Two){
			return mCoverHeight + Methods.computePixelsWithDensity(70)*1.0f;
		}else{
			return mCoverHeight + 2 * mVerticalInvisibleHeight;
		}
	}
	
	/**
	 * Loads without a listener and leaves loadRealCoverOver as it is; with no model the default
	 * drawable is shown.
	 */
	public void resetCover(){
		if(mCoverModel != null){
			if(TextUtils.isEmpty(mCoverModel.mImageLargeUrl)){
				return;
			}
			this.loadImage(getCoverUrlWithWhiteList(), options,null);
		}else{
			this.setImageResource(R.drawable.profile_cover_default);
		}
	}
	
	private void initVersionOne(Drawable drawable) {
		if(drawable == null)
			return;
		float coverRealWidth = mCoverWidth;
		
		float coverRealHeight = mCoverMaxHeight;
		
		// weight  height
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		
		float sw = coverRealWidth / (float) w;
		float sh = coverRealHeight / (float) h;
		
		float s = 0.0f;
		// Version one fills the taller mask so there is overhang to drag in. Example: 800 x 800 on
		// 1080 x 600 gives sw 1.35 and sh 0.75, so s = 1.35 and a 1080 x 1080 bitmap.
		if (sh > sw) {
			s = sh;
		} else {
			s = sw;
		}
		
		matrix = new Matrix();
		matrix.postScale(s, s);

		setImageMatrix(matrix);
		
		mBitmapHeight = (float) h * s ;
		mBitmapWidth =  (float) w * s;
		
		// These compare the unscaled intrinsic size with the cover sizes.
		mHorizontalCannotMove = w == coverRealWidth;
		mVerticalCannotMove = h == mCoverMaxHeight;
		
		//如果不能编辑
		if(!mEnabled){
			if(mCoverModel != null && loadRealCoverOver){
				// Inverts getCoverInfo: scaled size times saved fraction, minus the 105 and 10
				// reference offsets, gives how far to shift up and left.
				float yCoordinate =  (float) (mBitmapHeight * mCoverModel.mYScale - Methods.computePixelsWithDensity(105));
				float xCoordinate =  (float) (mBitmapWidth * mCoverModel.mXScale - Methods.computePixelsWithDensity(10));
				
				yCoordinate = yCoordinate <= 0 ? 0: yCoordinate;
				xCoordinate = xCoordinate <=  0 ? 0: xCoordinate;
				
				Matrix matrix = getImageMatrix();
				// Holds the top offset between mVerticalInvisibleHeight and the value leaving
				// mCoverHeight + mVerticalInvisibleHeight of image below; the empty branch keeps
				// in-range values.
				if(yCoordinate < mVerticalInvisibleHeight){
					yCoordinate =  mVerticalInvisibleHeight;
				}else if(mBitmapHeight - yCoordinate >= mCoverHeight + mVerticalInvisibleHeight){
				}else{
					yCoordinate = mBitmapHeight - (mCoverHeight + mVerticalInvisibleHeight);
				}
				// Pins the right edge of the image to the right edge of the cover.
				if(mBitmapWidth - xCoordinate < mCoverWidth){
					xCoordinate = mBitmapWidth - mCoverWidth;
					if(xCoordinate < 0){
						xCoordinate = 0;
					}
				}
				matrix.postTranslate(-xCoordinate, -yCoordinate);
				setImageMatrix(matrix);
				
				mOriginalMatrix.set(matrix);
			}else{
				Matrix matrixRef = getImageMatrix();
				
				// Falls back to density * 480 when the scaled width is zero, so the centring has a
				// width.
				if(mBitmapWidth == 0){
					mBitmapWidth = getResources().getDisplayMetrics().density * 480;
				}
				// 宽于封面的就要居中 否则不需要居中处理
				matrixRef.postTranslate(mBitmapWidth > mCoverWidth ? (mCoverWidth - mBitmapWidth) / 2 : 0  , -mVerticalInvisibleHeight);
				setImageMatrix(matrixRef);
				if(mOriginalMatrix == null){
					mOriginalMatrix = new Matrix();
				}
				//正式记录进原始matirxs
				mOriginalMatrix.set(matrixRef);
			}
		}else{
			if(isSelectedCover){
				Matrix matrixTemp = getImageMatrix();
	            matrixTemp.postTranslate( 0, -mVerticalInvisibleHeight);
	            setImageMatrix(matrixTemp);
	            getNowImageState();
			}
		}

	}
	
	/**
	 * The image is not laid out again until the next drawable is set.
	 */
	public void setCoverHeight( int coverHeight){
		mCoverHeight = coverHeight;
		mCoverMaxHeight = getCoverMaskHeight();
	}
	
	private void initVersiontTwo(Drawable drawable) {
		if(drawable == null)
			return;
		float coverRealWidth = mCoverWidth;
		float coverRealHeight = mCoverHeight;
		
		// weight  height
		float w = drawable.getIntrinsicWidth();
		float h = drawable.getIntrinsicHeight();
		
		float sw = coverRealWidth / w;
		float sh = coverRealHeight / h;
		
		float s = 0.0f;
		if (sh > sw) {
			s = sh;
		} else {
			s = sw;
		}
		
		// The height ratio winning means the scaled width reaches at least the cover width, which
		// the selected branch centres.
		isWidthOverFlow = s == sh;
		
		// mBitmapWidth and mBitmapHeight below still use uniform s, even when the matrix stretches
		// by sw and sh.
		if(!bitmapFirstMartixed){
			matrix = new Matrix();
			if(bitmapFromGif){
				matrix.postScale(sw, sh);
			}else{
				matrix.postScale(s, s);
			}
			setImageMatrix(matrix);
			bitmapFirstMartixed = true;
		}
		
		mBitmapHeight = h * s ;
		mBitmapWidth =  w * s;
		
		//如果不能编辑
		if(!mEnabled){
			if(mCoverModel != null && loadRealCoverOver){
				// Example: density 2, scaled height 1200, mYScale 0.3 give 360 - 210 = 150; 1050
				// px remain for a 400 px cover, so the image shifts up 150.
				float yCoordinate =  (float) (mBitmapHeight * mCoverModel.mYScale - Methods.computePixelsWithDensity(105));
				float xCoordinate =  (float) (mBitmapWidth * mCoverModel.mXScale - Methods.computePixelsWithDensity(10));
				
				yCoordinate = yCoordinate <= 0 ? 0: yCoordinate;
				xCoordinate = xCoordinate <=  0 ? 0: xCoordinate;
				
				Matrix matrix = getImageMatrix();
				if(mBitmapHeight - yCoordinate < mCoverHeight){
					yCoordinate =  mBitmapHeight - mCoverHeight;
				}
				// getNowMatrix uses this hidden height to decide how far the image can slide down.
				mDeltaY = yCoordinate;
				
				if(mBitmapWidth - xCoordinate < mCoverWidth){
					xCoordinate = mBitmapWidth - mCoverWidth;
				}
				
				Log.d("dev_a"," mdeltaX "+mDeltaX);
				mDeltaX = xCoordinate;
				matrix.postTranslate(-xCoordinate, -yCoordinate);
				setImageMatrix(matrix);
				
				mOriginalMatrix.set(matrix);
				
			}else{
				// Without a loaded model, the matrix field with no saved shift becomes the
				// original placement, and mDeltaY keeps its old value.
				if(mOriginalMatrix == null){
					mOriginalMatrix = new Matrix();
				}
				//正式记录进原始matirxs
				mOriginalMatrix.set(matrix);
			}
		}else{
			if(isSelectedCover){
				Matrix matrixTemp = getImageMatrix();
	            // Centres an overflowing image, e.g. 1300 px on 1080 px moves left 110.
	            matrixTemp.postTranslate( (isWidthOverFlow ? -(mBitmapWidth - mCoverWidth)/2 : 0), 0);
	            setImageMatrix(matrixTemp);
	            getNowImageState();
			}
		}

	}
	
	
	
}
