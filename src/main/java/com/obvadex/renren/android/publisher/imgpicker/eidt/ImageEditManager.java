/*
 * Process-wide singleton holding the state the edit screens share: the working bitmap, the source
 * media, the clip rectangle and a count of -90° turns. The crop and mosaic screens write its
 * package-private fields directly.
 */
package com.obvadex.renren.android.publisher.imgpicker.eidt;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ImageEditManager {

    private ImageEditManager(){

    };

    public static ImageEditManager getInstance = new ImageEditManager();
    Bitmap editBitmap;
    LocalMedia localMedia;
    List<TextData> textDataList = new ArrayList<>();
    RectF rectF;
    int rotateDegree = 0;

    public RectF getClipRectF() {
        return rectF;
    }

    public void setClipRectF(RectF rectF1) {
        this.rectF = rectF1;
    }

    public void init(LocalMedia media){
        this.localMedia = media;
        editBitmap = ImageUtil.getSmallBitmap(media.path,false);
    }

    public void reset(){
        // Returns every field to its starting state; the edit screen calls this before init.
        editBitmap = null;
        textDataList.clear();
        this.localMedia = null;
        rectF = null;
        rotateDegree = 0;
    }

    public Bitmap getEditBitmap(){
        return editBitmap;
    }



}
