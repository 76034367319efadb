/*
 * Process-wide store of ImageEditBean objects keyed by image path, plus a shared Bitmap field.
 * getInstance creates the single instance lazily under a class lock.
 */
package com.obvadex.renren.android.image.utils;

import android.graphics.Bitmap;

import com.obvadex.renren.android.image.bean.ImageEditBean;

import java.util.concurrent.ConcurrentHashMap;

public class EditImageManager {
    private static EditImageManager mEditImageManager = null;
    public ConcurrentHashMap<String, ImageEditBean> mAllEditImageBeanList = new ConcurrentHashMap<>();
    public Bitmap mBitmap;

    private EditImageManager() {
    }

    public static EditImageManager getInstance() {
        synchronized (EditImageManager.class) {
            if (mEditImageManager == null) {
                mEditImageManager = new EditImageManager();
            }
        }
        return mEditImageManager;
    }

    public ConcurrentHashMap<String, ImageEditBean> getAllEditImageBeanList() {
        return mAllEditImageBeanList;
    }

    /**
     * Replaces the whole map; the getter returns the live map, not a copy.
     */
    public void setAllEditImageBeanList(ConcurrentHashMap<String, ImageEditBean> imageEditBeanList) {
        mAllEditImageBeanList = imageEditBeanList;
    }


    public void put(String path, ImageEditBean imageEditBean) {
        mAllEditImageBeanList.put(path, imageEditBean);
    }

    /**
     * A missing path yields a fresh bean that is not stored, so changes to it are kept only if put
     * is called.
     */
    public ImageEditBean get(String path) {
        ImageEditBean imageEditBean = mAllEditImageBeanList.get(path);
        if (imageEditBean == null) {
            return new ImageEditBean();
        }
        return imageEditBean;
    }


    public void remove(String path) {

        ImageEditBean imageEditBean = mAllEditImageBeanList.get(path);

        // An absent path leaves the map unchanged.
        if(imageEditBean != null) {

            mAllEditImageBeanList.remove(path);
        }
    }
}
