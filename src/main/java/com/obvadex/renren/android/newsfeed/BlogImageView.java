/*
 * Recycling image view that can paint a shared cover drawable over its image. The cover is one
 * drawable, newfeed_blog_background, kept behind a static weak reference, so all instances reuse
 * it until it is collected. needCover, set through setCover or cleared by setDefaultBg, decides
 * whether onDraw paints the cover.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.lang.ref.WeakReference;

/**
 * 博客自定义View
 * 
 */
public class BlogImageView extends AutoAttachRecyclingImageView {
    private BitmapDrawable mAlphaCover;
    /**
     * Static and shared by every instance; weak, so the drawable can be freed once no view holds
     * it in mAlphaCover.
     */
    private static WeakReference<BitmapDrawable> sCoverRef;
    private boolean needCover = false;

    public void setCover(boolean cover) {
        this.needCover = cover;
    }

    public BlogImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAlphaCover != null) {
            // Bounds follow the measured size; onDraw resets them to the laid-out size before each
            // draw.
            mAlphaCover.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public BlogImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
         // Reloads the drawable when it was never loaded or has been collected.
         if (sCoverRef == null || sCoverRef.get() == null) { 
                  sCoverRef = new WeakReference<BitmapDrawable>((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.newfeed_blog_background)); 
         } 
         mAlphaCover = sCoverRef.get();
    }

    /**
     * 关闭遮罩绘制
     * 
     * @param id
     */
    public void setDefaultBg(long id) {
        // The id argument is ignored; only the cover flag is cleared.
        needCover = false;
    }

    private void loadBlogBackground(int index) {
        // Index 0 loads nothing; other values are wrapped into a drawable-scheme URI and loaded
        // with async animation.
        if (index != 0) {
            String uri = RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(index));
            LoadOptions options =new LoadOptions();
            options.animationForAsync = true;
            loadImage(uri,options, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image is drawn first, so the cover is painted on top of it.
        if (mAlphaCover != null && needCover) {
            mAlphaCover.setBounds(0, 0, getWidth(), getHeight());
            mAlphaCover.draw(canvas);
        }
    }
}
