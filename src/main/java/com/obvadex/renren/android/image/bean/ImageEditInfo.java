/*
 * Keeps the working state for editing one picked image: a bitmap loaded from the media path,
 * stroke and mosaic paths, text layers, crop rectangle, rotation and chosen filter. init must run
 * before isEdited or onlyFilter, since it creates the lists they read. The bitmap and path lists
 * are transient, so they are null after deserialization and are rebuilt only through init.
 */
package com.obvadex.renren.android.image.bean;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * //记录图片的编辑信息
 */
public class ImageEditInfo implements Serializable {
    public LocalMedia localMedia;

    public transient Bitmap editBitmap; //重新创建的源Bitmap，用于编辑
    public transient List<Path> graphicPaths; //图形列表
    public transient List<Path> mosaicPaths; //马赛克列表
    public List<TextData> textDataList;//文字
    public RectF rectF; //剪切区域
    public int rotateDegree = 0;//旋转值
    public FilterInfo filterInfo;//滤镜信息
    public int filterPos = 0;//滤镜在列表的位置

    public RectF getClipRectF() {
        return rectF;
    }

    public void setClipRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public void init(LocalMedia media) {
        localMedia = media;
        graphicPaths = new ArrayList<>();
        mosaicPaths = new ArrayList<>();
        textDataList = new ArrayList<>();
        if (filterInfo == null) {
            filterPos = media.filterPos;
            // Position 0 counts as no filter; otherwise the entry at that index of the manager's
            // list is taken, e.g. filterPos 3 gives the fourth entry. An existing filterInfo is
            // kept untouched.
            if (filterPos != 0 && !ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
                filterInfo = ImageEditManager.getInstance().filterInfoList.get(filterPos);
            }
        }
        editBitmap = ImageUtil.getSmallBitmap(media.path, true);
    }

    public void setEditBitmap(Bitmap bitmap) {
        // The old bitmap is recycled first, so passing in the bitmap already held would leave a
        // recycled one in place.
        if (editBitmap != null) {
            editBitmap.recycle();
            editBitmap = null;
        }
        editBitmap = bitmap;
    }

    public void clear() {
        // If localMedia is null, as after an earlier clear, the first access throws and the catch
        // skips the rest; filterInfo and filterPos are not reset in any case.
        try {
            //clear editPath
            if (!TextUtils.isEmpty(localMedia.editPath)) {
                FileUtil.deleteFile(localMedia.editPath);
            }
            if (editBitmap != null) {
                editBitmap.recycle();
            }
            editBitmap = null;
            if (textDataList != null) {
                textDataList.clear();
            }
            textDataList = null;
            localMedia = null;
            rectF = null;
            rotateDegree = 0;
            if (graphicPaths != null) {
                graphicPaths.clear();
            }
            if (mosaicPaths != null) {
                mosaicPaths.clear();
            }
            graphicPaths = null;
            mosaicPaths = null;
            runGc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEdited() {
        return rectF != null
                || graphicPaths.size() > 0
                || mosaicPaths.size() > 0
                || textDataList.size() > 0
                || filterPos > 0;
    }

    public boolean onlyFilter() {
        return rectF == null
                && graphicPaths.size() == 0
                && mosaicPaths.size() == 0
                && textDataList.size() == 0
                && filterPos > 0;
    }

    private void runGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

    public Bitmap getEditBitmap() {
        // Reloading goes through init, which also replaces the path and text lists with empty
        // ones, so edits recorded before recycleBitmap or deserialization are dropped; localMedia
        // must still be set.
        if (editBitmap == null) {
            init(localMedia);
        }
        return editBitmap;
    }

    public void recycleBitmap() {
        if (editBitmap != null) {
            try {
                editBitmap.recycle();
                editBitmap = null;
                runGc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
