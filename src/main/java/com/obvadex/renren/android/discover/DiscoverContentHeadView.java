/*
 * Custom view that draws a feed author header. It shows an avatar square at the top left,
 * optionally clipped to an oval through a BitmapShader, with the name and description to its
 * right. Optional extra info is drawn right-aligned, and a hot or ZhuBo icon sits on the avatar's
 * lower right corner. Callers should call setNormaData and setTextAttr before setItem, because
 * setItem trims the text using the configured sizes and maximum width. The avatar loads
 * asynchronously through RecyclingImageLoader, and its callbacks swap in the shader or bitmap and
 * invalidate. Any touch-up on the view reports the bound item to the click listener.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.DefaultIconUtils;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.lang.ref.WeakReference;

public class DiscoverContentHeadView<T> extends View{

    /**
     * Only assigned when an avatar load completes; onDraw never reads it.
     */
    private Rect mHeadBound;
    private String mHeadUrl = "";
    private Bitmap mDrawBitmap = null;
    private int mHeadWidth;
    private int mHeadPadding;
    private Paint mPaint;
    private String mName = "";
    private String mDec = "";
    /**
     * Right-aligned text on the name's baseline; it is drawn only when non-empty, using the paint
     * that cutText creates.
     */
    private String mOtherInfo;
    private Rect mNameBound;
    private Rect mDecBound;
    private Paint mNamePaint;
    private Paint mOhterPaint;
    private int mTextPadding;
    private int mDesColor, mNameColor, mOtherInfoColor;
    private int mDesSize, mNameSize, mOtherInfoSize;
    private Paint mDecPaint;
    private DiscoverContentClickListener mClickListener;
    private T mItem;
    private LoadOptions options;
    private Rect srcRect = new Rect();
    private Rect disRect = new Rect();
    /**
     * Name and description wider than this in pixels are shortened and end in "..." by cutText.
     */
    private int mTextMaxWidth;// 文字过长时，截断
    private Bitmap mHeadDefault;
    private boolean isDrawHeadOval = false;
    /**
     * Built from the default head in init and replaced after each load; onDraw uses it only when
     * the oval mode is on.
     */
    private BitmapShader bitmapShader = null;
    private int mOffset;
    /**
     * Stays 1, so the icon sizes are the drawables' intrinsic sizes, rounded by the +0.5 in init.
     */
    private float mIconScale = 1f;

    /**
     * Static and shared by all instances. It is decoded again whenever the field is null or its
     * bitmap has been collected.
     */
    private static WeakReference<Bitmap> mHotIconBitmap;//热门图标
    private static WeakReference<Bitmap> mZhuBoIconBitmap;
    private Drawable mHotIcon;
    private Drawable mZhuBoIcon;

    //绘制图标类型
    private HeadIconType drawIconType = HeadIconType.NO_ICON;

    public DiscoverContentHeadView(Context context) {
        this(context, null);
    }

    public DiscoverContentHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so the paints, the default head, the load options and the
     * shared icons are always set up.
     */
    public DiscoverContentHeadView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int mHotIconWidth;
    private int mHotIconHeight;
    private int mZhuBoIconWidth;
    private int mZhuBoIconHeight;
    /**
     * Right edge for the corner icons, equal to the avatar's right edge (mHeadWidth +
     * mHeadPadding); set in setNormaData.
     */
    private int mHotIconPadding;

    /**
     * 提供数据
     * @param headWidth 头像宽度
     * @param headPadding 头像边距
     * @param textPding 文本边距距离
     * @param textMaxwidth 文本的最大宽度，如果超过的话，使用...省略
     */
    public void setNormaData(int headWidth, int headPadding, int textPding, int textMaxwidth, int offset){
        mHeadWidth = headWidth;
        mHeadPadding = headPadding;
        mTextPadding = textPding;
        mTextMaxWidth = textMaxwidth;
        mOffset = offset;
        srcRect.set(0, 0, mHeadPadding+mHeadWidth, mHeadPadding+mHeadWidth);
        disRect.set(mHeadPadding, mHeadPadding, mHeadPadding+mHeadWidth, mHeadPadding+mHeadWidth);
        mHotIconPadding = mHeadWidth + mHeadPadding;
    }

    /**
     * Runs before setNormaData, so the first setShader call here scales by a zero head width. The
     * shader gets its real scale once a load callback calls setShader again.
     */
    private void init(Context context) {
        mPaint = new Paint();;
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        srcRect.set(0, 0, mHeadPadding+mHeadWidth, mHeadPadding+mHeadWidth);
        disRect.set(mHeadPadding, mHeadPadding, mHeadPadding+mHeadWidth, mHeadPadding+mHeadWidth);
        mHeadDefault = DefaultIconUtils.getDefaultHead();
        setShader(mHeadDefault);
        invalidate();
        options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        // Asks the loader for an 80 by 80 image, with the default head drawable as placeholder and
        // failure image.
        options.setSize(80, 80);
        mNamePaint = new Paint();;
        mNamePaint.setDither(true);
        mNamePaint.setAntiAlias(true);
        mDecPaint = new Paint();;
        mDecPaint.setDither(true);
        mDecPaint.setAntiAlias(true);
        // The icon bitmap is decoded only when no instance holds it any longer; each view then
        // wraps the shared bitmap in its own BitmapDrawable.
        if(mHotIconBitmap==null || mHotIconBitmap.get()==null){
            mHotIconBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), R.drawable.common_s_icon_32_32));
        }
        if(mHotIconBitmap!=null){
            mHotIcon = new BitmapDrawable(context.getResources(), mHotIconBitmap.get());
            mHotIconHeight = (int)(mHotIcon.getIntrinsicHeight()*mIconScale+0.5);
            mHotIconWidth = (int)(mHotIcon.getIntrinsicWidth()*mIconScale+0.5);
        }
        if(mZhuBoIconBitmap==null || mZhuBoIconBitmap.get()==null){
            mZhuBoIconBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeResource(context.getResources(), R.drawable.set_renzheng_icon_vj_selected2));
        }
        if(mZhuBoIconBitmap!=null){
            mZhuBoIcon = new BitmapDrawable(context.getResources(), mZhuBoIconBitmap.get());
            mZhuBoIconHeight = (int)(mZhuBoIcon.getIntrinsicHeight()*mIconScale+0.5);
            mZhuBoIconWidth = (int)(mZhuBoIcon.getIntrinsicWidth()*mIconScale+0.5);
        }
    }

    /**
     * Binds a new item and reloads the avatar from headUrl. This variant leaves mOtherInfo as it
     * was, so a reused view keeps any earlier extra info.
     */
    public void  setItem(T t, DiscoverContentClickListener mCl, boolean drawHeadOval, String headUrl, String name, String des, HeadIconType iconType){
        mItem = t;
        mName = name;
        mDec = des;
        drawIconType = iconType;
        mHeadUrl = headUrl;
        mClickListener = mCl;
        isDrawHeadOval = drawHeadOval;
        setDrawBitmapUrl(headUrl);
        cutText();
    }

    public void  setItem(T t, DiscoverContentClickListener mCl, boolean drawHeadOval, String headUrl, String name, String des, HeadIconType iconType, String otherInfo){
        mItem = t;
        mName = name;
        mDec = des;
        drawIconType = iconType;
        mHeadUrl = headUrl;
        mClickListener = mCl;
        isDrawHeadOval = drawHeadOval;
        mOtherInfo = otherInfo;
        setDrawBitmapUrl(headUrl);
        cutText();
    }

    /**
     * Shortens text by an estimate rather than by measuring each character. Each extra width of
     * two "a" glyphs removes one character, plus two more for the ellipsis. Example: name width
     * 300, max 200, two "a" = 20 gives 100/20 + 2 = 7 characters dropped before "..." is added.
     * For the name, the count is capped at the name's length.
     */
    private void cutText() {
        if(!TextUtils.isEmpty(mName)){
            mNamePaint.setColor(mNameColor);
            mNamePaint.setTextSize(mNameSize);
            float textLength = (float) (2 * mNamePaint.measureText("a"));
            float m = mNamePaint.measureText(mName);
            float noGetMore = m - mTextMaxWidth;// 超出最大宽度的长度
            if (m > mTextMaxWidth) {
                int m1 = Math.min((int)(noGetMore/textLength) + 2, mName.length());
                mName = mName.substring(0, mName.length() - m1) + "...";
            }
        }
        if(!TextUtils.isEmpty(mDec)){
            mDecPaint.setColor(mDesColor);
            mDecPaint.setTextSize(mDesSize);
            float textLength2 = (float) (2 * mDecPaint.measureText("a"));
            float m2 = mDecPaint.measureText(mDec);
            float noGetMore2 = m2 - mTextMaxWidth;// 超出最大宽度的长度
            if (m2 > mTextMaxWidth) {
                int m = (int)(noGetMore2/textLength2) + 2;
                mDec = mDec.substring(0, mDec.length() - m) + "...";
            }
        }
        // mOhterPaint is created only here, so drawName can draw the extra info only after a
        // setItem call that supplied it.
        if(!TextUtils.isEmpty(mOtherInfo)) {
            mOhterPaint = new Paint();
            mOhterPaint.setDither(true);
            mOhterPaint.setAntiAlias(true);
            mOhterPaint.setColor(mOtherInfoColor);
            mOhterPaint.setTextSize(mOtherInfoSize);
        }
    }

    private void initNameBounds()
    {
        mNameBound = new Rect();
        mNamePaint.getTextBounds(mName, 0, mName.length(), mNameBound);
        // Moves the measured text box to the right of the avatar, leaving one padding after it,
        // and keeps its width and height.
        mNameBound.set(mHeadPadding*2+mHeadWidth, mTextPadding, mHeadPadding*2+mNameBound.width()+mHeadWidth, mTextPadding+mNameBound.height());
    }

    private void initDecBounds()
    {
        mDecBound = new Rect();
        // Measures with the general paint, not mDecPaint, so the bound reflects that paint's
        // default text size.
        mPaint.getTextBounds(mDec, 0, mDec.length(), mDecBound);
        if(mDecBound!=null && mNameBound!=null)
            mDecBound.set(mHeadPadding*2+mHeadWidth, mTextPadding+mNameBound.height(), mHeadPadding*2+mDecBound.width()+mHeadWidth, mHeadPadding*2+mHeadWidth-mTextPadding);
    }

    /**
     * Only fills the fields; the sizes and colors reach the paints the next time cutText runs from
     * setItem.
     */
    public void setTextAttr(int nameSize,int nameColor,int desSize,int desColor)
    {
        this.mNameColor = nameColor;
        this.mNameSize = nameSize;
        this.mDesColor = desColor;
        this.mDesSize = desSize;
    }
    public void setTextAttr(int nameSize,int nameColor,int desSize,int desColor, int otherInfoSize, int otherInfoColor)
    {
        this.mNameColor = nameColor;
        this.mNameSize = nameSize;
        this.mDesColor = desColor;
        this.mDesSize = desSize;
        this.mOtherInfoSize = otherInfoSize;
        this.mOtherInfoColor = otherInfoColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = 0;
        int h = 0;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                w = MeasureSpec.getSize(widthMeasureSpec);
                break;
            // An AT_MOST width uses the spec size.
            // UNSPECIFIED gives 0.
            case MeasureSpec.AT_MOST:
                w = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                break;
        }
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                h = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
                // Wrap-content height is the avatar square plus padding on both sides, for example
                // 80 + 2×10 = 100.
                h = mHeadPadding*2+mHeadWidth;
                break;
            default:
                break;
        }
        setMeasuredDimension(w, h);
    }

    /**
     * 设置要绘制的头像的URL网络地址
     * @param url
     */
    public void setDrawBitmapUrl(String url)
    {
        mHeadUrl = url;
        // The view passes null for the image view and draws the result itself through the listener
        // callbacks.
        RecyclingImageLoader.loadImage(null,mHeadUrl, options, new BaseImageLoadingListener(){

            @Override
            public void onLoadingStarted(String imageUri,
                                         RecyclingImageView view, LoadOptions loptions) {

                // While loading, the shader shows the default head; a non-oval draw keeps showing
                // the previous bitmap, if there is one.
                setShader(mHeadDefault);
                invalidate();
            }

            @Override
            public void onLoadingFailed(String imageUri,
                                        RecyclingImageView view, LoadOptions options,
                                        FailReason failReason) {

                setShader(mHeadDefault);
                invalidate();
            }

            @Override
            public void onLoadingComplete(String imageUri,
                                          RecyclingImageView view, LoadOptions options,
                                          Drawable loadedDrawable, boolean isInCache) {
                // A recycled view may already have moved on to another URL; comparing it with the
                // current mHeadUrl stops a late result for an old item from replacing the avatar.
                if(imageUri.equals(mHeadUrl)){
                    // The cast assumes the loader delivers a BitmapDrawable here.
                    BitmapDrawable drawable = (BitmapDrawable)loadedDrawable;
                    mDrawBitmap = drawable.getBitmap();
                    setShader(mDrawBitmap);
                    mHeadBound = new Rect();
                    mHeadBound.set(Methods.computePixelsTextSize(5), Methods.computePixelsTextSize(5), Methods.computePixelsTextSize(40), Methods.computePixelsTextSize(40));
                    invalidate();

                }
            }
        });
    }

    /**
     * 设置Shader渲染大头像的Bitmap
     * @param bitmap
     */
    private void setShader(Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            return;
        }
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scaleWidth = (mHeadWidth*1.00f)/bitmap.getWidth();
        float scaleHeight = (mHeadWidth*1.00f)/bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleHeight);
        bitmapShader.setLocalMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Oval mode fills an oval with the shader, so the avatar is stretched to the square.
        // Otherwise the raw bitmap's top-left source rectangle is copied unscaled into the padded
        // square; nothing is drawn until a load completes.
        if(isDrawHeadOval && null != bitmapShader) {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.setBounds(mHeadPadding, mHeadPadding, mHeadWidth + mHeadPadding, mHeadWidth + mHeadPadding);
            shapeDrawable.draw(canvas);
        } else {
            if (mDrawBitmap!=null) {
                canvas.drawBitmap(mDrawBitmap, srcRect, disRect, mPaint);
            }
        }
        if(!TextUtils.isEmpty(mName)){
            drawName(canvas);
        }
        if(!TextUtils.isEmpty(mDec)){
            drawDes(canvas);
        }
        // Drawn last so the icon sits over the avatar.
        drawHotIcon(canvas);// 绘制头像角上的小图标
    }

    private void drawName(Canvas canvas)
    {
        // With no description, the baseline is put half an avatar width below the text padding,
        // which roughly centers the name beside the avatar.
        if(TextUtils.isEmpty(mDec)) {//不绘制des，要将name居中
            canvas.drawText(mName, mHeadPadding*2+mHeadWidth, mTextPadding + mHeadWidth/2, mNamePaint);
            if(!TextUtils.isEmpty(mOtherInfo))
                canvas.drawText(mOtherInfo, getWidth() - mOhterPaint.measureText(mOtherInfo), mTextPadding + mHeadWidth/2, mOhterPaint);
        } else{
            initNameBounds();
            // The name bound is measured on each draw because mName can change with every setItem.
            canvas.drawText(mName, mHeadPadding*2+mHeadWidth, mTextPadding + mNameBound.height()/2 + 2*mOffset, mNamePaint);
            if(!TextUtils.isEmpty(mOtherInfo))
                canvas.drawText(mOtherInfo, getWidth() - mOhterPaint.measureText(mOtherInfo), mTextPadding + mNameBound.height()/2 + 2*mOffset, mOhterPaint);
        }
    }

    private void drawDes(Canvas canvas)
    {
        initDecBounds();
        // The description's baseline is one text padding above the avatar square's bottom edge,
        // moved down by mOffset.
        canvas.drawText(mDec, mHeadPadding*2+mHeadWidth, mHeadPadding*2+mHeadWidth-mTextPadding+mOffset, mDecPaint);
    }

    //绘制热门按钮
    private void drawHotIcon(Canvas canvas){
        if(drawIconType == HeadIconType.ZHUBO_IDENTIFY_ICON) {
            // 绘制主播身份
            Rect rect = new Rect();
            // The icon's bottom right corner matches the avatar's. For example, width 80, padding
            // 10 and a 20 by 20 icon give (70,70,90,90).
            rect.set(mHotIconPadding-mZhuBoIconWidth, mHeadWidth-mZhuBoIconHeight+mHeadPadding, mHeadWidth + mHeadPadding, mHeadWidth + mHeadPadding);
            mZhuBoIcon.setBounds(rect);
            mZhuBoIcon.draw(canvas);
        } else if(drawIconType==HeadIconType.HOT_IDENTIFY_ICON) {
            // 绘制热门按钮
            Rect rect = new Rect();
            rect.set(mHotIconPadding-mHotIconWidth, mHeadWidth-mHotIconHeight+mHeadPadding, mHeadWidth + mHeadPadding, mHeadWidth + mHeadPadding);
            mHotIcon.setBounds(rect);
            mHotIcon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(mClickListener == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mClickListener.layoutClicked(mItem);
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Also drops the default head. Because setShader ignores null, later start or failure
     * callbacks then leave the shader unchanged.
     */
    public void clearImage() {
        mDrawBitmap = null;
        mPaint.setShader(null);
        bitmapShader = null;
        mHeadDefault = null;
    }

    /**
     * Chooses the icon drawHotIcon paints on the avatar corner; NO_ICON draws none.
     */
    public enum HeadIconType{
        HOT_IDENTIFY_ICON,
        ZHUBO_IDENTIFY_ICON,
        NO_ICON
    }
}
