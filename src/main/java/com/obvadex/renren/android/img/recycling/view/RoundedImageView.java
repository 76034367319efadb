package com.obvadex.renren.android.img.recycling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.drawable.RoundedDrawable;
import com.obvadex.renren.android.utils.Methods;

/**
 * Image view that wraps every image, and optionally its background, in a RoundedDrawable
 * carrying the radius, border width and border colour held here.
 */
public class RoundedImageView extends AutoAttachRecyclingImageView {
	
	/**
	 * attributes
	 */
	public static final int DEFAULT_RADIUS = Methods.computePixelsWithDensity(4);
	public static final int DEFAULT_BORDER = 0;
	public static final int DEFAULT_BORDER_COLOR = Color.BLACK;
	
    private static final ImageView.ScaleType[] sScaleTypeArray = {
        ImageView.ScaleType.MATRIX,
        ImageView.ScaleType.FIT_XY,
        ImageView.ScaleType.FIT_START,
        ImageView.ScaleType.FIT_CENTER,
        ImageView.ScaleType.FIT_END,
        ImageView.ScaleType.CENTER,
        ImageView.ScaleType.CENTER_CROP,
        ImageView.ScaleType.CENTER_INSIDE
    };

    private boolean roundBackground;
    	
	protected ImageView.ScaleType mScaleType;
	protected int mCornerRadius  = DEFAULT_RADIUS;
	protected int mBorderWidth = DEFAULT_BORDER;
    protected int mBorderColor   = DEFAULT_BORDER_COLOR;

	protected Drawable   mDrawable;
    private Drawable   mBackgroundDrawable;

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundedImageView(Context context) {
		this(context,null,0);
	}
	
	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (mScaleType == null) {
			setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		if(drawable != null){
			// fromDrawable may return the input itself. The recycling URI is copied only when a
			// new wrapper results, so the wrapper still reports the source image.
			mDrawable = RoundedDrawable.fromDrawable(drawable, mScaleType, mCornerRadius, mBorderWidth, mBorderColor);
			if (drawable instanceof IRecyclingDrawable && mDrawable instanceof IRecyclingDrawable && drawable != mDrawable) {
				((IRecyclingDrawable) mDrawable).setUri(((IRecyclingDrawable) drawable).getUri());
			}
		}else{
			mDrawable = null;
		}
		// The view always holds the wrapper or null, never the drawable passed in.
		super.setImageDrawable(mDrawable);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bm != null){
			mDrawable = new RoundedDrawable(bm, mCornerRadius, mBorderWidth, mBorderColor);
			if(mScaleType != null){
				((RoundedDrawable) mDrawable).setScaleType(mScaleType);
			}
		}else{
			mDrawable = null;
		}
		super.setImageDrawable(mDrawable);
	}
    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Backgrounds are wrapped only while roundBackground is set; otherwise they pass through
        // unchanged.
        if (roundBackground && background != null) {
            mBackgroundDrawable = RoundedDrawable.fromDrawable(background,mScaleType,mCornerRadius,mBorderWidth,mBorderColor);
        } else {
            mBackgroundDrawable = background;
        }
        super.setBackgroundDrawable(mBackgroundDrawable);
    }
	
	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		if( null == scaleType)
			throw new NullPointerException();
		if (mScaleType != scaleType) {
			mScaleType = scaleType;
			// Every type except MATRIX sets FIT_XY on the view so the drawable fills it. The
			// requested type stays in mScaleType and is passed to the drawables below. MATRIX goes
			// to the view as is.
			switch (scaleType) {
			case CENTER: 
			case CENTER_CROP:
			case CENTER_INSIDE:
			case FIT_CENTER:
			case FIT_START:
			case FIT_END:
			case FIT_XY:
				super.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
			default:
				super.setScaleType(scaleType);
				break;
			}
			// Only drawables that are RoundedDrawable instances receive the new type.
			if(mDrawable instanceof RoundedDrawable && ((RoundedDrawable)mDrawable).getScaleType() != scaleType ){
				((RoundedDrawable)mDrawable).setScaleType(scaleType);
			}
			if(mBackgroundDrawable instanceof RoundedDrawable && ((RoundedDrawable)mBackgroundDrawable).getScaleType() != scaleType){
				((RoundedDrawable)mBackgroundDrawable).setScaleType(scaleType);
			}
			
			setWillNotCacheDrawing(true);
			requestLayout();
			invalidate();
		}
	}
	private Bitmap drawableToBitmap(Drawable drawable){
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
    private float calculateScale(Drawable drawable) {
        if (drawable == null)
            return 1.0f;
        
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        float dx = (float) (getWidth() * 1.0 / drawableWidth);
        float dy = (float) (getHeight() * 1.0 / drawableHeight);
        return Math.max(dx, dy);
    }
	public int getCornerRadius() {
		return mCornerRadius;
	}
	

	public int getBorder() {
		return mBorderWidth;
	}

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setCornerRadius(int cornerRadius) {
    	// Equal values return early without touching the drawables.
    	if(mCornerRadius == cornerRadius)
    		return;
        mCornerRadius = cornerRadius;
        if (mDrawable instanceof RoundedDrawable) {
            ((RoundedDrawable) mDrawable).setCornerRadius(cornerRadius);
        }
        if (roundBackground && mBackgroundDrawable instanceof RoundedDrawable) {
        	((RoundedDrawable) mBackgroundDrawable).setCornerRadius(cornerRadius);
        }
    }
    
    public void setBorderWidth(int border) {
    	if(mBorderWidth == border)
    		return;
        mBorderWidth = border;
        if(mDrawable instanceof RoundedDrawable)
        	((RoundedDrawable)mDrawable).setBorderWidth(border);
        if (roundBackground && mBackgroundDrawable instanceof RoundedDrawable) {
        	((RoundedDrawable) mBackgroundDrawable).setBorderWidth(border);
        }
        invalidate();
    }

    public void setBorderColor(int color) {
    	if (mBorderColor == color) return;
    	
        mBorderColor = color;
        if(mDrawable instanceof RoundedDrawable)
        	((RoundedDrawable)mDrawable).setBorderColor(color);
        if (roundBackground && mBackgroundDrawable instanceof RoundedDrawable) {
        	((RoundedDrawable) mBackgroundDrawable).setBorderColor(color);
        }
        // A colour change cannot be seen without a border, so the view redraws only when a border
        // is drawn.
        if (mBorderWidth > 0) {
            invalidate();
        }
    }


}
