/*
 * Wraps a Bitmap with a reference count so the bitmap is cleared only after no ImageView tagged
 * with this image still holds it. renderTo binds the image to a view through a view tag, releasing
 * whatever Image that tag held before and incrementing this image's count. recycle marks the image
 * and clears the bitmap at once if the count is zero or below; otherwise a later release that
 * brings the count down finishes the clear. Once recycled, or with a negative count, renderTo does
 * nothing. As a Parcelable, the image writes its digest, count, recycled flag and bitmap, and
 * CREATOR reads them back in that order.
 */
package com.baidu.music.manager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.music.R;
import com.baidu.music.util.ImageUtil;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 图片资源管理类，防止图片内存引用不当导致的异常
 */
public class Image implements Parcelable {

    private static final String TAG = "ImageClass";

    private Bitmap mBitmap;

    private String mDigest;

    // a flag to indicate this image has been associated with an ImageView
    // reference number must be equal or greater than 0, otherwise this memory
    // image will be recycled
    private int mReferenceCount;

    /**
     * mRecycled is set once the bitmap reports recycled or the wrapper is finalized; mNeedRecycle
     * is set by recycle so that later releases complete the clear. mNeedRecycle is not parcelled,
     * so a restored image starts unmarked.
     */
    private boolean mRecycled;
    private boolean mNeedRecycle;

    public static final Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            String digest = source.readString();
            int referenceCount = source.readInt();
            boolean recycled = source.readInt() == 1;
            Bitmap bitmap = source.readParcelable(Image.class.getClassLoader());
            // create returns null for a null or recycled bitmap, so unparcelling such an image
            // yields null and the count and flag are not applied.
            Image image = create(bitmap, digest);
            if (image != null) {
                image.mReferenceCount = referenceCount;
                image.mRecycled = recycled;
            }
            return image;
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private Image(Bitmap bitmap, String digest) {
        mBitmap = bitmap;
        mDigest = digest;
    }

    private Image(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The constructors are private, so instances only come from create, which refuses a null or
     * already recycled bitmap.
     */
    public static Image create(Bitmap bitmap, String digest) {
        if (bitmap == null || bitmap.isRecycled())
            return null;
        return new Image(bitmap, digest);
    }

    public static Image create(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return null;
        return new Image(bitmap);
    }
    
    public String getDigest() {
        return mDigest;
    }

    /**
     * Renders the image to the passed {@link ImageView}. If the ImageView is <b>already rendered</b> by this image,
     * only the bitmap is set again.
     * 
     * @param iv
     */
    public synchronized void renderTo(ImageView iv) {
        renderTo(iv, R.id.img_tag);
    }

    /**
     * Renders the image to the passed {@link ImageView}. If the ImageView is <b>already rendered</b> by this image,
     * only the bitmap is set again.
     * 
     * @param iv
     */
    public synchronized void renderTo(ImageView iv, int resId) {
        LogUtil.d(TAG, " iv == null : " + (iv == null));
        LogUtil.d(TAG, " mReferenceCount < 0 : " + (mReferenceCount < 0));
        LogUtil.d(TAG, " mRecycled : " + mRecycled);
        // A negative count is set only by finalize.
        if (iv == null || mReferenceCount < 0 || mRecycled) {
            return;
        }
        Image imgInView = getTagImage(iv, resId);
        LogUtil.d(TAG, mBitmap + " renderTo : " + iv);
        // The view already shows this image, so the bitmap is set again but the count is left
        // alone; re-rendering the same view does not inflate it.
        if (imgInView == this) {
            LogUtil.d(TAG, "already rendered : " + imgInView);
            iv.setImageBitmap(mBitmap);
            return;
        }
        if (imgInView != null) {
            // The previous image loses this view's reference first. If recycle had marked it and
            // this was its last view, its bitmap is cleared now.
            imgInView.release();
        }
        iv.setImageBitmap(mBitmap);
        // getTagImage reads this tag back on the next render, so a given view must always use the
        // same resId.
        iv.setTag(resId, this);
        mReferenceCount++;
        LogUtil.d(TAG, "render mReferenceCount = " + mReferenceCount + " " + mBitmap);

    }

    public synchronized void renderToListView(ListView lv, Object picUrl, int resId) {
        if (lv == null || picUrl == null)
            return;
        ImageView iv = getImageViewByTag(lv, picUrl);
        // If no ImageView carries picUrl as its tag, iv is null and renderTo returns without doing
        // anything.
        renderTo(iv, resId);
    }

    public Image revise(int width, int height, int roundedCornerRadius, boolean fitLongerSide,
            boolean aliased, boolean antialias) {

        LogUtil.d(TAG, "revise (mBitmap == null) : " + (mBitmap == null));
        if (mBitmap != null) {
            LogUtil.d(TAG, "revise mBitmap.isRecycled() : " + mBitmap.isRecycled());
        }
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }

        LogUtil.d(TAG, "revise to width : " + width + " height : " + height);

        Bitmap b = ImageUtil.revise(mBitmap, width, height, roundedCornerRadius, fitLongerSide,
                aliased, antialias);

        // ImageUtil.revise may hand back the same bitmap. Copying it keeps the new Image from
        // sharing a bitmap whose clearing through one wrapper would affect the other.
        if (b == mBitmap) {
            b = ImageUtil.copy(mBitmap);
        }
        return create(b);
    }

    public int getWidth() {
        // Reports 0 when the bitmap is missing or recycled.
        return (mBitmap != null && !mBitmap.isRecycled()) ? mBitmap.getWidth() : 0;
    }

    public int getHeight() {
        return (mBitmap != null && !mBitmap.isRecycled()) ? mBitmap.getHeight() : 0;
    }

    public void save(String absPath) {
        if (mBitmap == null || mBitmap.isRecycled() || TextUtil.isEmpty(absPath))
            return;
        ImageUtil.writeToFile(mBitmap, absPath, 80, false);
    }

    /**
     * To release(reduce the reference count) the memory image, by calling this method means the original creator (or
     * the invoker) had rendered it on the {@link ImageView} and does not reference to it any more. When it has no
     * reference, the memory image will be clear up.
     */
    public synchronized void release() {
         // The guard stops extra releases from pushing the count below zero.
         if (mReferenceCount > 0) {
            mReferenceCount--;
        }

        if (mNeedRecycle) {
            recycle();
        }
        LogUtil.d(TAG, "release mReferenceCount = " + mReferenceCount + " " + mBitmap);
    }

    public synchronized void recycle() {
        mNeedRecycle = true;
        // While views still count, only the mark is set, and the clear waits for release to bring
        // the count to zero. For example, if two views hold the image, recycle does nothing at
        // first, and the second release after it clears the bitmap.
        if (mReferenceCount <= 0 && mBitmap != null) {
            ImageUtil.clear(mBitmap);
            // mRecycled becomes true only if the bitmap itself reports recycled after
            // ImageUtil.clear.
            if (mBitmap.isRecycled()) {
                mRecycled = true;
            }
        }
        LogUtil.d(TAG, " recycle mReferenceCount = " + mReferenceCount + " " + mBitmap);

    }

    private Image getTagImage(ImageView iv, int resId) {
        if (iv == null) {
            return null;
        }
        Object tag = iv.getTag(resId);
        if (tag == null) {
            return null;
        }
        Image imgInView = null;
        try {
            // A tag holding some other type ends in the catch and returns null, so renderTo treats
            // the view as holding no image.
            imgInView = (Image) tag;
        } catch (ClassCastException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return imgInView;
    }

    private ImageView getImageViewByTag(ListView lv, Object picUrl) {
        ImageView iv = null;
        if (lv == null || picUrl == null) {
            return null;
        }
            try {
                // A matching view that is not an ImageView fails the cast and leaves iv null.
                iv = (ImageView) lv.findViewWithTag(picUrl);
            } catch (ClassCastException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        return iv;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR.createFromParcel.
        dest.writeString(mDigest);
        dest.writeInt(mReferenceCount);
        dest.writeInt(mRecycled ? 1 : 0);
        dest.writeParcelable(mBitmap, flags);
    }

    @Override
    protected void finalize() throws Throwable {
        // When the wrapper is collected, its bitmap is cleared and the image is marked recycled
        // with a count of -1.
        ImageUtil.clear(mBitmap);
        mReferenceCount = -1;
        mRecycled = true;
        super.finalize();
    }

}
