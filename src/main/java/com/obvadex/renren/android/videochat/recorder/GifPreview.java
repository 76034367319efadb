/*
 * Turns a live camera feed into a short animated GIF and uploads it. The capture callbacks
 * onRGBAFrame and onYUVFrame open a new timestamped file on their first frame, keep every third
 * frame up to MAX_FRAME_COUNT, copy it and post it to a private HandlerThread. That thread scales
 * each frame to a third and feeds the AnimatedGifEncoder. On the last step it runs finish, which
 * closes the file, reads it back and uploads it; the returned URL is cached for getGifUrl, which
 * can also force an early finish. reset and release take the same object lock as the encoding
 * methods, and the constructor must create the thread and handler before any frame arrives.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RRCallback;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.meltavex.library.gif.AnimatedGifEncoder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GifPreview implements KSYRGBAFilter.OnKSYRGBAFrameListener {
    
    private static final String TAG = "GifPreview";
    /**
     * Frame-counter cap: counts 3, 6, ... 42 are encoded and count 45 posts a finish instead, so a
     * full run gives 14 frames, about 2.8 s at INTERVAL each.
     */
    public static final int MAX_FRAME_COUNT = 45;
    /**
     * Passed to the encoder as the delay for every frame.
     */
    public static final int INTERVAL = 200;
    private static final int MESSAGE_ADD_RGBA = 0;
    private static final int MESSAGE_ADD_YUV = 1;
    private static final int MESSAGE_FINISH = 2;

    /**
     * Resolved once when the class loads and shared by every instance; each recording writes a new
     * file named by the current time in milliseconds.
     */
    private static String mSaveDir = Methods.getCacheDirs("videochat");
    private AnimatedGifEncoder mGifEncoder;
    private boolean isRecording = false;
    private HandlerThread mThread = new HandlerThread("gifpreview");
    private Handler mHandler;
    private int mFrameCount;
    private FileOutputStream out;
    private String mGifSavePath;
    /**
     * Set on the handler thread by finish and read on the capture thread without the lock; once
     * true, incoming frames are ignored until reset.
     */
    public boolean isFinish;
    private boolean isUploading;
    private String mGifUrl;
    private RRCallback<String> uploadCallback;
    private String mStreamUrl;
    
    /**
     * A null or unchanged URL is ignored; a different one discards any partial or finished GIF and
     * its URL, so the next frames start a new file.
     */
    public void updateStreamUrl(String url) {
        if (url != null && !url.equals(mStreamUrl)) {
            mStreamUrl = url;
            reset();
        }
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    @Override
    public void onRGBAFrame(ByteBuffer byteBuffer, int stride, int width, int height) {
    	// Frames arrive on the capture thread; nothing is recorded until setRecording(true).
    	if(!isRecording)
    		return;
    	if(isFinish)
    		return;
        // The first frame after construction or reset opens the output file and starts the
        // encoder; if the file can't be created the frame is dropped and the next frame tries
        // again.
        if (out == null) {
            try {
                mGifSavePath = mSaveDir + "/" + System.currentTimeMillis() + ".gif";
                out = new FileOutputStream(mGifSavePath);
                mGifEncoder.start(out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        mFrameCount ++;
        if(mFrameCount<=MAX_FRAME_COUNT&&mFrameCount%3==0){
            if(mFrameCount==MAX_FRAME_COUNT){ //结束
                Message.obtain(mHandler, MESSAGE_FINISH) .sendToTarget();
                return;
            }
            // The source buffer belongs to the caller, so its bytes are copied before the
            // hand-off; rewinding both leaves copy ready to read and puts the caller's buffer back
            // at position 0.
            ByteBuffer copy = ByteBuffer.allocate(byteBuffer.capacity()).order(ByteOrder.nativeOrder());//此处数据的顺序 可能需要进行转换。

            // 先这样直接赋值，不做验证。
            copy.put(byteBuffer);
            copy.rewind();
            byteBuffer.rewind();
            Message msg = Message.obtain(mHandler, MESSAGE_ADD_RGBA);
            // stride arrives in bytes; dividing by 4 bytes per RGBA pixel gives the row length in
            // pixels, e.g. 2880 bytes become 720 pixels.
            msg.obj = new ImageData(copy, stride/4, width, height);
            msg.sendToTarget();
        }
    }

    /**
     * Carries one copied frame to the handler thread; the first constructor fills the RGBA fields,
     * the second the NV21 ones, and the other set keeps its defaults.
     */
    private class ImageData{
        public ImageData(ByteBuffer byteBuffer, int stride, int width, int height) {
            rgbaBuffer = byteBuffer;
            this.stride = stride;
            this.width = width;
            this.height = height;
        }
        public ImageData(byte[] data, int width, int height,int rotation,boolean flip) {
            yuv420sp = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.flipVertical = flip;
        }
        ByteBuffer rgbaBuffer;
        int stride;
        int width;
        int height;
        int rotation;
        boolean flipVertical;
        byte[] yuv420sp;
    }
    /**
     * 这里是在子线程中执行  同步操作。
     * @param byteBuffer
     * @param stride
     * @param width
     * @param height
     */
    private synchronized void addFrame(ByteBuffer byteBuffer,int stride,int width,int height){
        // Frames still queued when finish set isFinish are dropped here.
        if(isFinish)
            return;
        try{
            long st = System.currentTimeMillis();
            // The bitmap is as wide as the padded row so copyPixelsFromBuffer lines up with the
            // buffer; the next createBitmap crops to width columns and scales to a third, e.g.
            // 720x1280 becomes roughly 240x427.
            Bitmap bitmap = Bitmap.createBitmap(stride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(byteBuffer);
            Matrix matrix = new Matrix();
            matrix.postScale(0.33333334f,0.33333334f);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0,0, width, height,matrix, true);
            mGifEncoder.addFrame(newBitmap);
            Log.d(TAG, "addFrame: framecount="+ mFrameCount+" cost "+(System.currentTimeMillis()- st));
            
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Same sampling and hand-off as onRGBAFrame, but it takes an NV21 frame and does not check
     * isRecording.
     */
    public void onYUVFrame(byte[] yuv, int width, int height, int rotation, boolean flipVertical) {
        if(isFinish)
            return;
        if (out == null) {
            try {
                mGifSavePath = mSaveDir + "/" + System.currentTimeMillis() + ".gif";
                out = new FileOutputStream(mGifSavePath);
                mGifEncoder.start(out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
        }
        mFrameCount ++;
        if(mFrameCount<=MAX_FRAME_COUNT&&mFrameCount%3==0){
            if(mFrameCount==MAX_FRAME_COUNT){ //结束
                Message.obtain(mHandler, MESSAGE_FINISH) .sendToTarget();
                return;
            }
            byte[] datacopy = new byte[yuv.length]; //此处要进行拷贝操作，否则第二次进来的数据绘制到gif中会不太一致，原因是底层没有拷贝数据
            System.arraycopy(yuv, 0, datacopy, 0, yuv.length);
            Message msg = Message.obtain(mHandler, MESSAGE_ADD_YUV);
            msg.obj = new ImageData(datacopy, width, height,rotation,flipVertical);
            msg.sendToTarget();
        }

    }
    /**
     * 这里是在子线程中执行  同步操作。
     * @param yuv
     * @param width
     * @param height
     * @param rotation
     * @param flipVertical
     */
    private synchronized void addFrame(byte[] yuv,int width,int height,int rotation, boolean flipVertical){
        if(isFinish)
            return;
        try{
            long st = System.currentTimeMillis();
            // Converts on the handler thread at full size, then scales by a third and rotates
            // about the full-size centre.
            int[] pixels = decodeYUV420SP(yuv, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Matrix matrix = new Matrix();
            // With flipVertical the y scale is negated and the rotation angle is negated as well.
            if(flipVertical) {
                matrix.postScale(0.33333334f, -0.33333334f);
                matrix.postRotate(-rotation, width / 2f, height / 2f);//修正图片方向。

            }else {
                matrix.postScale(0.33333334f, 0.33333334f);
                matrix.postRotate(rotation, width / 2f, height / 2f);
            }
            // Passing true filters the downscale; the output size follows the transformed bounds,
            // so a 90-degree rotation swaps width and height.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
            mGifEncoder.addFrame(newBitmap);
            Log.d(TAG, "addFrame: framecount="+ mFrameCount+" cost "+(System.currentTimeMillis()- st));
        }catch (Throwable e){
            e.printStackTrace();
        }

    }
    
    /**
     * 重置gif编码状态到初始状态。
     */
    public synchronized void reset(){
        // Queued frames and finish requests are dropped first so none runs on the cleared state;
        // the encoder is started again only when the next frame opens a new file.
        mHandler.removeCallbacksAndMessages(null);
        if(out!=null){
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        out = null;
        mFrameCount = 0;
        mGifSavePath = null;
        mGifUrl = null;
        isFinish = false;
        isUploading = false;
        // A waiting callback is dropped without being called.
        uploadCallback = null;
    }


    /**
     * The thread is started before the handler is built because the handler needs its looper;
     * frame encoding, finish and the upload request all run on that thread.
     */
    public GifPreview(){
        mThread.start();
        mGifEncoder = new AnimatedGifEncoder();
        mGifEncoder.setDelay(INTERVAL);
        mGifEncoder.setRepeat(0);
        mHandler = new Handler(mThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MESSAGE_ADD_RGBA:
                        ImageData obj = (ImageData) msg.obj;
                        addFrame(obj.rgbaBuffer, obj.stride,obj.width,obj.height);
                        break;
                        case MESSAGE_ADD_YUV:
                            ImageData yuv = (ImageData) msg.obj;
                            addFrame(yuv.yuv420sp,yuv.width,yuv.height,yuv.rotation, yuv.flipVertical);
                        break;
                    case MESSAGE_FINISH:
                        finish();
                        break;
                }
            }
        };
    }
    private synchronized void finish() {
        // While the upload is in flight its reply serves a waiting callback; after a failed one
        // finish runs again and uploads the file once more.
        if(isUploading)
            return;
        // Completes the encoder output before the stream is closed and the whole file is read
        // back; if reading fails, data stays null and upload still runs with it.
        mGifEncoder.finish();
        isFinish = true;
        if(out!=null){
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "finish: path="+mGifSavePath);
        byte[] data = null;
        FileInputStream is;
        try {
            is = new FileInputStream(mGifSavePath);
            data = ImageUtil.readStream(is); //调用自定义的readSream()方法，返回的字节数组
            is.close(); //记得要关流
        } catch (Exception e) {
            e.printStackTrace();
        }
        upload(data);
    }
    /**
     * Marking the upload as in flight makes later finish calls return early, and queued finish
     * messages, such as those posted by getGifUrl, are removed so they don't run right after.
     */
    private void upload(byte[] data){
        Log.d(TAG, "upload: start");
        INetResponseWrapper callback = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest req, JsonObject object) {
                isUploading = false;
                // The large image URL is cached for later getGifUrl calls and delivered once to a
                // waiting callback, which is then cleared.
                mGifUrl = object.getString("img_large");
                if(uploadCallback!=null){
                    uploadCallback.onSuccess(mGifUrl);
                    uploadCallback = null;
                }
                Log.d(TAG, "upload: done url="+mGifUrl+"  uploadCallback="+uploadCallback);
            }

            @Override
            public void onFailed(INetRequest req, JsonValue result) {
                // Failure only clears the flag; mGifUrl stays null and a waiting uploadCallback is
                // kept for a later success.
                isUploading = false;
            }
        };
        mHandler.removeMessages(MESSAGE_FINISH);
        isUploading = true;
        
        ServiceProvider.upLoadCoverImage4LiveRoom(data, 0, "", callback);
    }

    /**
     * Answers at once if the URL is ready; otherwise only the latest callback is kept and a finish
     * is queued, so the frames encoded so far are uploaded without waiting for the full count.
     */
    public void getGifUrl(RRCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (null != mGifUrl) {//收集完成
            Log.d(TAG, "is ready");
            callback.onSuccess(mGifUrl);
        } else {
            this.uploadCallback = callback;
            Log.d(TAG, "not ready force finish:");
            Message.obtain(mHandler, MESSAGE_FINISH).sendToTarget();//提前回传
        }
    }

    public void release(){
    	Log.d(TAG, "release");
        // Quitting the looper discards pending messages and stops the thread; the stream is closed
        // under the lock so this can't land in the middle of an addFrame or finish.
        mHandler.getLooper().quit();
        synchronized (this) {
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * RGBA像素转为ARGB，按本机字节序处理。
     * @param pixels
     * @return
     */
    private int[]  rgbaToargb(int[] pixels){
        if(ByteOrder.nativeOrder()== ByteOrder.BIG_ENDIAN) {
            for (int i = 0; i < pixels.length; i++) {//rgba中的a 放到开头   高位是a  低位是r
                pixels[i] = (pixels[i] & 0x000000ff) << 24 | (pixels[i] >> 8);
            }
        }else {
            for (int i = 0; i < pixels.length; i++) {
                int temp = pixels[i];
                int a = (temp&0xff<<24)>>24;pixels[i] = a<<24;//a 放在最高位
                int r = (temp&0x00ff0000)>>16;pixels[i] |= r;//r 放在最低位
                int g = (temp & 0x0000ff00)>>8;pixels[i] |= g<<8;//g 放在次低位
                int b = temp&0x000000ff;pixels[i] |= b<<16;//b 放在 次高位

            }
        }
        return pixels;

    }


    /**
     * Converts YUV420 NV21 to ARGB8888.
     *
     * @param data byte array on YUV420 NV21 format.
     * @param width pixels width
     * @param height pixels height
     * 考虑到效率可以参考ffmpeg 或者libyuv的库实现。
     * @return a RGB8888 pixels int array. Where each int is a pixels ARGB.
     */
    public static int[] decodeYUV420SP(byte[] data, int width, int height) {

        // Expects width*height luma bytes followed by interleaved V,U pairs, one pair per 2x2
        // block, so data needs at least width*height*3/2 bytes.
        final int frameSize = width * height;
        int[] rgba = new int[frameSize];

        for (int j = 0, yp = 0; j < height; j++) {
            // Two luma rows share one chroma row, hence j>>1; V and U are read at every even
            // column and reused for the odd one.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & ((int) data[yp])) - 16;

                if (y < 0)
                    y = 0;

                if ((i & 1) == 0) {
                    v = (0xff & data[uvp++]) - 128;
                    u = (0xff & data[uvp++]) - 128;
                }

                // Fixed-point math with 10 fractional bits, clamped to 18 bits (0..262143). For
                // example, Y=235 with neutral chroma gives y=219, 1192*219=261048, and
                // 261048>>10=254 for r, g and b.
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                if (r < 0)
                    r = 0;
                else if (r > 262143)
                    r = 262143;
                if (g < 0)
                    g = 0;
                else if (g > 262143)
                    g = 262143;
                if (b < 0)
                    b = 0;
                else if (b > 262143)
                    b = 262143;

                // Alpha is forced to 0xff and the top 8 bits of each clamped channel are packed in
                // the int layout Bitmap.setPixels takes.
                rgba[yp] =  0xff000000 |((r << 6) & 0xff0000)| ((g >> 2) & 0xff00)| ((b >> 10) & 0xff);//便于bitmp的解析。这是一个大端模式
            }
        }
        return rgba;
    }
}
