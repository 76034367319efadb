/*
 * Draws overlays on top of the loaded image. The overlays are a corner badge with a short label
 * for GIF, long, wide, voice and live images, a centered play button for video and live, and a
 * dimmed layer with a three-part count label. setIconType picks and loads the badge drawable, and
 * onMeasure stores the measured size and places the drawable bounds. onDraw then paints, in order,
 * the image, the badge, the live play button, the count layer, the badge label and the status
 * icon. Badge bitmaps and button drawables are shared between views through static weak
 * references, so they are reloaded whenever the collector has cleared them.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.newsfeed.ImageViewSetting;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.WeakReference;

public class IconImageView extends AutoAttachRecyclingImageView {
	public static enum IconType {
		NO_ICON,
		GIF_ICON,
		VIDEO_ICON,
		LIVE_ICON,
		LONG_ICON,
		WIDE_ICON,
		VOICE_ICON,
	}
	
	public static enum VideoStatusIconType {
		LIVE_VIDEO_NO_STATE,
		LIVE_VIDEO_PLAYING_ICON,
		LIVE_VIDEO_FINISH_ICON,
		LIVE_VIDEO_PLAYBACK_ICON,
		LIVE_VIDEO_PLAYTRANS_ICON
	}

	/**
	 * Prefix and suffix drawn around the count on the dimmed layer.
	 */
	private static final String mText1 = "共上传:";
	private static final String mText3 = "张";
	private String mIconText = "";
	private String mCount;
	private PointF mPoint1,mPoint2,mPoint3;
	private PointF mIconTextPoint = new PointF();
	private ImageViewSetting mSetting;
	private Drawable mIcon;
	private Drawable mLiveCenterIcon;		//直播 需要中间的播放按钮icon
	private TextPaint mTextPaint12 = new TextPaint();
	private TextPaint mTextPaint30 = new TextPaint();
	private TextPaint mIconTextPaint = new TextPaint();
	/**
	 * Multiplies the text sizes and the live play-button size; nothing in this class changes it
	 * from 1.
	 */
	private float mIconScale = 1;
	private int mWidth,mHeight;
	private Context mContext;
	private int mIconWidth, mIconHeight, mIconLiveWidth, mIconLiveHeight;
	private IconType mIconType;
	
	private Drawable mVideoStatusIcon;
	private PointF mVideoStatusIconTextPoint = new PointF();
	private VideoStatusIconType mVideoStatusIconType;
	
	/**
	 * Shared by all instances; a cleared reference means the resource must be decoded again.
	 */
	private static WeakReference<Bitmap> sPhotoIconBitmap;
	private static WeakReference<StateListDrawable> sVideoIconDrawable;
	private static WeakReference<StateListDrawable> sLiveIconBitmap;	// 直播 需要中间的播放按钮icon
	public ImageViewSetting getImageSetting() {
		return mSetting;
	}

	public void setImageSetting(ImageViewSetting mSetting) {
		this.mSetting = mSetting;
	}

	public IconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public IconImageView(Context context) {
		super(context);
		initView(context);
	}

	public IconImageView(Context context, IconType mIconType) {
		super(context);
		initView(context);
		setIconType(mIconType);
		this.mIconType = mIconType;
	}

	/**
	 * 如果为视频直播，需要传入视频状态
	 * @param context
	 * @param mIconType
	 * @param mVideoStatusIconType
	 */
	public IconImageView(Context context, IconType mIconType, VideoStatusIconType mVideoStatusIconType) {
		super(context);
		initView(context);
		setIconType(mIconType);
		this.mIconType = mIconType;
		this.mVideoStatusIconType = mVideoStatusIconType;
	}

	/**
	 * Zero clears the overlay and counts of 1000 or more show as "999+". Overlay positions are
	 * computed again for each count, on the first call that finds a non-zero width.
	 */
	public void setImageCount(int count) {
		if (count == 0) {
			mCount = null;
			return;
		}
		// For example, 42 shows as "42" and 1500 shows as "999+".
		if (count < 1000) {
			mCount = "" + count;
		} else {
			mCount = "999+";
		}
		// The count text width changes with each count, so the cached positions are dropped before
		// being rebuilt.
		isInitTextOrigin = false;
		initTextOrigin();
	}

	boolean isInitTextOrigin;

	/**
	 * Returns early before layout (width 0) so onDraw can retry; isInitTextOrigin then keeps the
	 * positions until the count or the measured size changes.
	 */
	private void initTextOrigin() {
		if (getWidth() == 0) {
			return;
		}
		if(isInitTextOrigin){
			return;
		}
		isInitTextOrigin = true;

		int width = getWidth();
		float mTextWidth = mTextPaint12.measureText(mText1);

		// Centers the prefix horizontally. Width is also used for the vertical offset, so with
		// width 300, P(45)=90 and P(12)=24, where P is computePixelsWithDensity, the prefix
		// baseline is (300-90)/2+24=129.
		float x = (width - mTextWidth) / 2.0f;
		float y = (width - Methods.computePixelsWithDensity(45))/2 + Methods.computePixelsWithDensity(12);

		mPoint1 = new PointF(x, y);

		mTextWidth = mTextPaint30.measureText(mCount); 

		// Centers the count and suffix as one run; the second row sits P(36) below the first.
		x = (width - mTextWidth - mTextPaint12.measureText(mText3)) / 2;
		y = y + Methods.computePixelsWithDensity(36);
		mPoint2 = new PointF(x, y);

		// The suffix starts where the measured count text ends, so both share one baseline.
		x = x + mTextWidth;
		mPoint3 = new PointF(x,y);

	}

	private void initView(Context context) {
		mContext = context;
		mTextPaint12.setColor(Color.WHITE);
		mTextPaint12.setAntiAlias(true);
		mIconTextPaint.setColor(Color.BLACK);
		mIconTextPaint.setAntiAlias(true);
		mTextPaint30.setColor(Color.WHITE);
		mTextPaint30.setAntiAlias(true);
		initTextSize();
	}
	
	private void initTextSize(){
		float density = Variables.scaledDensity;
        float real_density = mIconScale;
        // Scales 16 and 30 by scaledDensity and mIconScale and rounds to the nearest pixel, e.g.
        // density 2 gives 32 and 60.
        int text_12 = (int) (Variables.scaledDensity * 16 * mIconScale + 0.5);
        int text_30 = (int) (Variables.scaledDensity * 30 * mIconScale + 0.5);
        TextPaint mTextPaint12 = this.mTextPaint12;
        mTextPaint12.setTextSize(text_12);
        mTextPaint30.setTextSize(text_30);
        mIconTextPaint.setTextSize(text_12);
	}
	
	private void initPhotoIcon(){
		// Decodes the badge background on every call and replaces the shared reference, unlike the
		// video drawable, which is reused while still held.
		sPhotoIconBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.icon_text_bg));
        mIconTextPaint.setColor(Color.WHITE);
		if(IconType.GIF_ICON.equals(mIconType)){
            mIconText = "GIF";
		} else if(IconType.LONG_ICON.equals(mIconType)){
            mIconText = "长图";
		} else if(IconType.WIDE_ICON.equals(mIconType)){
            mIconText = "宽图";
        } else if(IconType.VOICE_ICON.equals(mIconType)){
            mIconText = "语音";
		} else if(IconType.LIVE_ICON.equals(mIconType)) {
            mIconText = "直播";
			// Live badges use their own background and black text; other badges keep the white set
			// above.
			mIconTextPaint.setColor(Color.BLACK);
			// bitmap
			sPhotoIconBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.feed_video_live_txt_bg)); 
			// Reuses the shared play button while it is held and this view already has one,
			// otherwise loads it again.
			if(mLiveCenterIcon == null || sLiveIconBitmap.get() == null)
			{
				sLiveIconBitmap = new WeakReference<StateListDrawable>((StateListDrawable) mContext.getResources()
						.getDrawable(R.drawable.vc_0_0_1_newsfeed_share_video_button));
			}
			mLiveCenterIcon  = sLiveIconBitmap.get();
			// 播放按钮长宽
			mIconLiveWidth = (int)(mLiveCenterIcon.getIntrinsicWidth() * mIconScale + 0.5);
			mIconLiveHeight= (int)(mLiveCenterIcon.getIntrinsicHeight() * mIconScale + 0.5);
		} else {
			mIconText = "";
		}
		// The badge's intrinsic size, taken from the decoded bitmap, drives the bounds in
		// setIconBounds.
		mIcon = new BitmapDrawable(mContext.getResources(), sPhotoIconBitmap.get());
		mIconWidth = mIcon.getIntrinsicWidth();
		mIconHeight = mIcon.getIntrinsicHeight();
	}
	
	private void initVideoIcon(){
		// One video drawable is cached for all views through a weak reference and is reloaded once
		// collected; each view draws its own copy of it.
		if( sVideoIconDrawable == null || sVideoIconDrawable.get() == null){
			sVideoIconDrawable = new WeakReference<StateListDrawable>((StateListDrawable) mContext.getResources()
		                .getDrawable(R.drawable.vc_0_0_1_newsfeed_share_video_button));
		}
		// mutate gives this view its own state, so a press on one view does not change the button
		// drawn by others that share the constant state.
		mIcon = sVideoIconDrawable.get().getConstantState().newDrawable(mContext.getResources()).mutate();
		mIconWidth = mIcon.getIntrinsicWidth();
		mIconHeight = mIcon.getIntrinsicHeight();
	}
	
	@Override
	protected void drawableStateChanged() {
		// Only the video button follows pressed and focused states.
		if(IconType.VIDEO_ICON.equals(mIconType)){
			if(mIcon!=null && mIcon.isStateful()){
				((StateListDrawable)mIcon).setState(getDrawableState());
			}
		}
		super.drawableStateChanged();
	}

	@Override
	protected boolean verifyDrawable(Drawable dr) {
		// Lets mIcon invalidate this view when its state changes.
		return dr.equals(mIcon) || super.verifyDrawable(dr);
	}

	public void setIconType(IconType type){
		// A repeated type returns without reloading; the first call always proceeds because
		// mIconType starts null.
		if(this.mIconType == type)
			return;
		mIconType = type;
		// Dropping the play button for non-live types stops onDraw from painting it.
		if (!IconType.LIVE_ICON.equals(type))
			mLiveCenterIcon = null;
		if (IconType.GIF_ICON.equals(type)
				|| IconType.LONG_ICON.equals(type)
				|| IconType.WIDE_ICON.equals(type)
				|| IconType.VOICE_ICON.equals(type)
				|| IconType.LIVE_ICON.equals(type)) {
			initPhotoIcon();
		} else if (IconType.VIDEO_ICON.equals(type)) {
			initVideoIcon();
			mIconText = "";
		} else if (IconType.NO_ICON.equals(type)) {
			mIcon = null;
			mIconText = "";
		}	
		// mWidth and mHeight stay 0 until the first measure, so these bounds are provisional until
		// onMeasure places them again.
		setIconBounds(mIconType);
		requestLayout();
	}

	private void setIconBounds(IconType type) {
		if(this.mIcon == null)
			return;
		Rect rect = new Rect();
		int width = mIconWidth, height = mIconHeight;

		if(type.equals(IconType.VIDEO_ICON)){
			// Integer division centers the button, e.g. view 200x200 and icon 60x60 give left 70
			// and top 70.
			int left = (int)((mWidth-width)/2 + .5);
			int top = (int)((mHeight-height)/2 + .5);
			rect.set(left, top, left+width, top+height);
			mIcon.setBounds(rect);
		}else if (IconType.GIF_ICON.equals(type)
				|| IconType.LONG_ICON.equals(type)
				|| IconType.WIDE_ICON.equals(type)
				|| IconType.VOICE_ICON.equals(type)
				|| IconType.LIVE_ICON.equals(type)) {
			// The badge is pinned P(7) from the right and bottom edges. Height equals mIconHeight
			// here, so the middle term of the top coordinate is zero.
			int right = mWidth - Methods.computePixelsWithDensity(7);
			int left = mWidth- width-Methods.computePixelsWithDensity(7);
			rect.set(left, mHeight - height+(height-this.mIconHeight)/2-Methods.computePixelsWithDensity(7), right, mHeight-Methods.computePixelsWithDensity(7));
			mIcon.setBounds(rect);
			
			if(!TextUtils.isEmpty(mIconText)){
				float textWidth = mIconTextPaint.measureText(mIconText, 0, mIconText.length());
				mIconTextPoint.x = left + (rect.width()-textWidth)/2.0f;
				Paint.FontMetrics fontMetrics = mIconTextPaint.getFontMetrics();
				// Centers the text box vertically in the badge, e.g. top 100, height 40, font top
				// -30 and bottom 8 give a baseline of 100+(40-38)/2+30=131.
				float textY = rect.top + (rect.bottom-rect.top - fontMetrics.bottom + fontMetrics.top)/2.0f - fontMetrics.top;
				mIconTextPoint.y = textY;
			}
			
			// 直播播放按钮
			if(IconType.LIVE_ICON.equals(type))
			{
				Rect mLiveIconRect = new Rect();
				width = mIconLiveWidth;
				height = mIconLiveHeight;
				// The play button is centered the same way as the video icon.
				int mLifeIconleft = (int)((mWidth-width)/2 + .5);
				int mLifeIcontop = (int)((mHeight-height)/2 + .5);
				mLiveIconRect.set(mLifeIconleft, mLifeIcontop, mLifeIconleft+width, mLifeIcontop+height);
				mLiveCenterIcon.setBounds(mLiveIconRect);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// A new size can move the count layer, so its positions are recomputed on the next draw.
		isInitTextOrigin = false;
		setIconBounds(mIconType);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        if(mIcon != null){
        	mIcon.draw(canvas);
        }
        // 画直播播放按钮
        if(mLiveCenterIcon != null)
        {
        	mLiveCenterIcon.draw(canvas);
        }
		if (!TextUtils.isEmpty(mCount)) {
			// Darkens the whole view with black at alpha 165 before the count text is drawn.
			canvas.drawARGB(165, 0, 0, 0);
			// Builds the positions here when setImageCount ran before the view had a width.
			initTextOrigin();
			canvas.drawText(mText1, mPoint1.x, mPoint1.y, mTextPaint12);
			canvas.drawText(mCount, mPoint2.x, mPoint2.y, mTextPaint30);
			canvas.drawText(mText3, mPoint3.x, mPoint3.y, mTextPaint12);
		}
		// icon text draw
		if(!TextUtils.isEmpty(mIconText)){
			canvas.drawText(mIconText, mIconTextPoint.x, mIconTextPoint.y, mIconTextPaint);
		}
        if(mVideoStatusIcon != null){
        	mVideoStatusIcon.draw(canvas);
        }
	}

}
