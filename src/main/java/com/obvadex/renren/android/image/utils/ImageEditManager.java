/*
 * Keeps edit state per image path in a concurrent map of ImageEditInfo, along with the filter list
 * and paint path list. One instance is created by the holder class on the first getInstance.
 * getEditInfo(LocalMedia) creates and stores an info on a miss, while the lookup by path returns
 * null. Removal and clear call clear on each ImageEditInfo before dropping it, while clear(String)
 * only clears the info and keeps its entry. renameFile copies the media list first, then on a
 * ThreadManager thread moves edited files into the gallery folder and registers them with
 * MediaStore.
 */
package com.obvadex.renren.android.image.utils;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.common.config.Constant;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.bean.PaintPathBean;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageEditManager {

    private ConcurrentHashMap<String, ImageEditInfo> imgMap = new ConcurrentHashMap<>();
    public List<FilterInfo> filterInfoList;
    private List<PaintPathBean> mPaintPathBeanList = new ArrayList<>();

    private ImageEditManager() {

    }

    public static ImageEditManager getInstance() {
        // The holder class is initialised only when first used, and class initialisation makes
        // that single creation thread-safe.
        return SingletonHolder.sInstance;
    }

    public void add(String path, ImageEditInfo editInfo) {
        imgMap.put(path, editInfo);
    }


    public ImageEditInfo getEditInfo(String path) {
        return imgMap.get(path);
    }

    public List<PaintPathBean> getPaintPathBeanList() {
        return mPaintPathBeanList;
    }

    public void setFilterInfoList(List<FilterInfo> filterList) {
        this.filterInfoList = filterList;
    }

    public void setPaintPathBeanList(List<PaintPathBean> paintPathBeanList) {
        mPaintPathBeanList = paintPathBeanList;
    }

    /**
     * Returns a new list of the map's values, in the map's iteration order, which is not defined.
     */
    public List<ImageEditInfo> getEditList() {
        List<ImageEditInfo> list = new ArrayList<>();
        for (Map.Entry<String, ImageEditInfo> entry : imgMap.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }


    public ImageEditInfo getEditInfo(LocalMedia localMedia) {
        ImageEditInfo editInfo = imgMap.get(localMedia.path);
        if (editInfo != null) {
            return editInfo;
        } else {
            editInfo = new ImageEditInfo();
            // A new info is initialised from the media and stored under its path, so later calls
            // with the same path get the same object.
            editInfo.init(localMedia);
            imgMap.put(localMedia.path, editInfo);
        }
        return editInfo;
    }


    public void remove(String path) {

        ImageEditInfo editInfo = imgMap.get(path);

        if (editInfo != null) {
            editInfo.clear();
            imgMap.remove(path);
        }
    }

    public void remove(LocalMedia media) {
        if (media == null) {
            return;
        }

        ImageEditInfo imageEditInfo = imgMap.get(media.path);

        if (imageEditInfo != null) {
            imageEditInfo.clear();
            imgMap.remove(media.path);
        }
    }


    public boolean contains(ImageEditInfo editInfo) {
        // Compares with equals against every value, so the cost grows with the map size.
        return imgMap.containsValue(editInfo);
    }

    public boolean contains(String path) {
        return imgMap.containsKey(path);
    }


    public void clear() {
        // Removing during iteration is allowed because ConcurrentHashMap iterators do not throw on
        // concurrent changes.
        for (Map.Entry<String, ImageEditInfo> entry : imgMap.entrySet()) {
            entry.getValue().clear();
            imgMap.remove(entry.getKey());
        }
        if (filterInfoList != null) {
            filterInfoList.clear();
            filterInfoList = null;
        }
    }

    public List<LocalMedia> getList() {
        List<LocalMedia> list = new ArrayList<>();
        for (Map.Entry<String, ImageEditInfo> entry : imgMap.entrySet()) {
            list.add(entry.getValue().localMedia);
        }
        return list;
    }


    public void clear(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ImageEditInfo editInfo = imgMap.get(path);
        if (editInfo != null) {
            editInfo.clear();
        }
    }

    private static class SingletonHolder {
        private static final ImageEditManager sInstance = new ImageEditManager();
    }

    /**
     * Takes the media list at once (its callers clear the infos right after) and, on a background
     * thread, moves each media's non-empty editPath into the gallery folder.
     */
    public void renameFile() {
        // The list is built on the calling thread before the task runs, so a clear right after
        // does not empty it.
        final List<LocalMedia> list = getList();
        ThreadManager.getManager().execute(new Runnable() {
            @Override
            public void run() {

                for (LocalMedia media : list) {
                    if (!TextUtils.isEmpty(media.editPath)) {
                        rename(media.editPath);
                    }
                }
            }
        });

    }

    public void rename(String pathOld) {
        if (TextUtils.isEmpty(pathOld)) {
            return;

        }
        // Only files whose path contains Constant.EditPath are moved; any other path is left
        // alone.
        if (!pathOld.contains(Constant.EditPath)) {
            return;
        }
        // The new name is the gallery folder plus the current time in milliseconds and a .png
        // suffix.
        String pathNew = Constant.ImagePath + System.currentTimeMillis() + ".png";
        FileUtil.rename(pathOld, pathNew);

        File ff = new File(pathNew);

        // Asks the media scanner to index the new file.
        RenrenApplication.getContext().sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(ff)));
        //update data
        try {
            // The MediaStore row is added only if the renamed file exists; failures here are
            // printed, not thrown.
            if (ff.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, ff.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                RenrenApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
                RenrenApplication.getContext().sendBroadcast(new
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ff)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
