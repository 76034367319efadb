/*
 * Turns one frame of int pixel data into a Bitmap, cropping a videoWidth×videoHeight window from
 * the centre of the source frame when the source is at least that large. Callers set the source
 * size, pass pixels with freshBgraData, then call freshBitmap. Bitmaps alternate between two
 * pooled slots, so a slot's bitmap is refilled two frames later instead of reallocated.
 */
package com.obvadex.renren.android.video.entity;

import android.graphics.Bitmap;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.video.editvideoplayer.PlayerInfo;

public class FrameDataModel {

    public PlayerInfo playerInfo;

    public Bitmap bitmap;

    public int[] BgraData;

    /**
     * videoWidth、videoHeight 为截取区域的宽高，
     * 只有在不大于 srcVideoWidth、srcVideoHeight 时才居中截取
     * */
    public int fid = 0;
    public int srcVideoWidth, srcVideoHeight;
    public int videoWidth, videoHeight;
    public int startX = 0;
    public int startY = 0;
    public int offset = 0;
    int stride = 0;


    public int rotate = 0;

    /**
     * Until setSrcVideoWidthAndHeight runs, the source is treated as the target size: offset 0 and
     * stride videoWidth.
     */
    public FrameDataModel(int videoWidth,int videoHeigh) {
        this.srcVideoWidth = -1;
        this.srcVideoHeight = -1;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeigh;
        startX = 0;
        startY = 0;
        offset = startX + startY * videoWidth;
        stride = this.videoWidth;
    }

    public void setSrcVideoWidthAndHeight(int width,int height){
        srcVideoWidth = width;
        srcVideoHeight = height;
        // If the source is smaller in either dimension, the sizes are stored but the earlier
        // offset and stride stay, so copying starts at the top-left.
        if(srcVideoWidth < videoWidth || srcVideoHeight < videoHeight){
            return;
        }
        // A 720×1280 source with a 720×720 target gives startX 0, startY 280, offset 280×720 =
        // 201600 and stride 720.
        startX = (srcVideoWidth - videoWidth) >> 1;
        startY = (srcVideoHeight - videoHeight) >> 1;
        offset = startX + startY * srcVideoWidth;
        stride = srcVideoWidth;
    }

    int i = 0;

    /**
     * Uses the slot getCachedBitmap moves to. A new mutable bitmap is made and stored there when
     * the slot is empty, recycled or immutable; otherwise the slot's bitmap is overwritten in
     * place.
     */
    private Bitmap createBitmap(){
        Bitmap cachedBitmap = getCachedBitmap();
        if (cachedBitmap == null || cachedBitmap.isRecycled() || !cachedBitmap.isMutable()) {
            Bitmap roughBm = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
            // setPixels needs a mutable bitmap, and copying with true gives one.
            Bitmap bm = roughBm.copy(Bitmap.Config.ARGB_8888,true);
            roughBm.recycle();
            // Reads rows of videoWidth values from BgraData starting at offset, stride apart. The
            // array must therefore hold at least offset + stride×(videoHeight−1) + videoWidth
            // values.
            bm.setPixels(BgraData, offset, stride, 0, 0, videoWidth, videoHeight);
            cachePool[index] = bm;
            return bm;
        }
        cachedBitmap.setPixels(BgraData, offset, stride, 0, 0, videoWidth, videoHeight);
        return cachedBitmap;
    }




    public void freshBgraData(int[] BgraData){
        this.BgraData = BgraData;
    }

    public void freshBitmap(){
        bitmap = createBitmap();
    }

    /**
     * playerInfo must be set first. A frame counts as past the end only when fid exceeds
     * lastFrameId.
     */
    public boolean isLastFrame(){
        return fid > playerInfo.lastFrameId;
    }

    public boolean isBgraDataVaild(){
        return !(BgraData == null || BgraData.length == 0);
    }

    public boolean isBitmapVaild(){
        return !(bitmap == null || bitmap.isRecycled());
    }

    Bitmap[] cachePool = new Bitmap[2];

    int index = 0;
    /**
     * Each call flips index between 0 and 1, so calling it outside createBitmap shifts which slot
     * the next frame uses.
     */
    public Bitmap getCachedBitmap(){
        index ++;
        index %= 2;
        return cachePool[index];
    }

    /**
     * Encodes the current bitmap through ImageUtil, not BgraData.
     */
    public byte[] changeIntToByte(){
        byte[] temp = ImageUtil.bitmap2Bytes(bitmap);


        return temp;
    }

    /**
     * Writes four bytes at offset in little-endian order: 0x11223344 becomes 44 33 22 11.
     */
    public void int2byte(int res, byte[] buffer, int offset) {
        buffer[0 + offset] = (byte) (res & 0xff);
        buffer[1 + offset] = (byte) ((res >> 8) & 0xff);
        buffer[2 + offset] = (byte) ((res >> 16) & 0xff);
        buffer[3 + offset] = (byte) ((res >> 24) & 0xff);
    }
}
