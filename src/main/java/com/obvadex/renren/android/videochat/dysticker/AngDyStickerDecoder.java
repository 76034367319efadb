/*
 * Decodes animated PNG sticker frames into bitmaps: one stream for the sticker resource and an
 * optional one for a background. startDecode opens a reader and a frame renderer for each stream
 * in use. It also replaces the configured frame counts with the counts read from each file's
 * animation control chunk. A read or format error tears both streams down and sets both counts to
 * 0. Each decode...FrameBitmap call takes the next frame from its reader, decodes the frame's
 * image data with BitmapFactory and passes it to that stream's renderer. The reset methods rewind
 * a reader, and the IntBuffer variants always return null.
 */
package com.obvadex.renren.android.videochat.dysticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obvadex.library.apng.ApngFrame;
import com.obvadex.library.apng.ApngFrameRender;
import com.obvadex.library.apng.ApngReader;
import com.obvadex.library.apng.FormatNotSupportException;
import com.meltavex.filter.gpuimage.DynamicStickersType;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

import java.io.IOException;
import java.nio.IntBuffer;

public class AngDyStickerDecoder extends DyStickerFrameDecoder{
    private static final String TAG = "AngDyStickerDecoder";
    private ApngReader mResReader;
    private ApngFrameRender mResRender;
    private ApngReader mBgReader;
    private ApngFrameRender mBgRender;

    @Override
    public void startDecode() {

        try {
            // For BACK_GROUND_N no resource reader is opened, and decodeResFrameBitmap returns
            // null while mResReader is null.
            if(mType != DynamicStickersType.BACK_GROUND_N){
                mResReader = new ApngReader(mResFilePath);
                mResRender = new ApngFrameRender();
                // prepare receives the configured resource size, not a size read from the file.
                mResRender.prepare(mResWidth, mResHeight);
                Log.i(TAG,"Config resFrameNum = " + mResTotalFrameNum);
                Log.i(TAG,"Reader resFrameNum = " + mResReader.getACTL().getNumFrames());
                // The file's own frame count overrides the configured one. For example, a config
                // of 20 with a file holding 24 frames leaves mResTotalFrameNum at 24.
                mResTotalFrameNum = mResReader.getACTL().getNumFrames();
            }

            // The background stream is opened only when isHasBackground reports true, whether or
            // not a resource stream was opened.
            if(isHasBackground()){
                mBgReader = new ApngReader(mBgFilePath);
                mBgRender = new ApngFrameRender();
                mBgRender.prepare(mBgWidth, mBgHeight);
                Log.i(TAG,"Config bgFrameNum = " + mBgTotalFrameNum);
                Log.i(TAG,"Reader bgFrameNum = " + mBgReader.getACTL().getNumFrames());
                mBgTotalFrameNum = mBgReader.getACTL().getNumFrames();
            }
        } catch (IOException e) {
            Log.e(TAG, "startDecode failed to read animation file", e);
            // Both counts are zeroed, even for a stream that opened before the failure. For
            // example, a good resource file with a broken background file still ends with
            // mResTotalFrameNum at 0.
            stopDecode();
            mResTotalFrameNum = 0;
            mBgTotalFrameNum = 0;
        } catch (FormatNotSupportException e) {
            Log.e(TAG, "startDecode unsupported animation format", e);
            stopDecode();
            mResTotalFrameNum = 0;
            mBgTotalFrameNum = 0;
        }

    }

    /**
     * Nulling the readers turns every later decode call into a null result and every reset call
     * into a no-op until startDecode runs again.
     */
    @Override
    public void stopDecode() {
        mResReader = null;
        mBgReader = null;
        if(mResRender != null){
            mResRender.recycle();
        }
        if(mBgRender != null){
            mBgRender.recycle();
        }

    }

    /**
     * The index argument is not used: the whole reader is reset, whatever frame was asked for.
     */
    @Override
    public void resetResFrame(int index) {
        if(mResReader != null){
            mResReader.reset();
        }
    }

    /**
     * As with resetResFrame, index is ignored and the background reader is rewound as a whole.
     */
    @Override
    public void resetBgFrame(int index) {
        if(mBgReader != null){
            mBgReader.reset();
        }

    }

    /**
     * Each call consumes one frame from the reader. It returns null when no reader is open, when
     * nextFrame returns null, when the image data does not decode, or when anything throws. Errors
     * are printed, not rethrown.
     */
    @Override
    public Bitmap decodeResFrameBitmap() {
        if(mResReader != null){
            try {
                ApngFrame frame = mResReader.nextFrame();
                if(frame != null){
                    Log.v(TAG,"ang frame get");

                    Bitmap bmp = BitmapFactory.decodeStream(frame.getImageStream());
                    if(bmp != null){
                        Log.v(TAG,"bmp get");
                        Log.v(TAG,"bmp.width = " + bmp.getWidth() + " bmp.Height = " + bmp.getHeight());
                        Log.v(TAG,"mResWidth = "+ mResWidth + " mResHeight = " + mResHeight );

                        return mResRender.render(frame,bmp);
                    }
                }
            } catch (Throwable localThrowable) {
                localThrowable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same steps as decodeResFrameBitmap, using the background reader and renderer.
     */
    @Override
    public Bitmap decodeBgFrameBitmap() {
        if(mBgReader != null){
            try {
                ApngFrame frame = mBgReader.nextFrame();
                if(frame != null){
                    Bitmap bmp = BitmapFactory.decodeStream(frame.getImageStream());
                    if(bmp != null){

                        Log.v(TAG,"bg bmp get");
                        Log.v(TAG,"bg bmp.width = " + bmp.getWidth() + " bmp.Height = " + bmp.getHeight());
                        Log.v(TAG,"mBgWidth = "+ mBgWidth + " mBgHeight = " + mBgHeight );
                        return mBgRender.render(frame,bmp);
                    }
                }
            } catch (Throwable localThrowable) {
                localThrowable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * This decoder never produces raw pixel buffers, so callers must use the bitmap methods.
     */
    @Override
    public IntBuffer decodeBgFrame() {
        return null;
    }

    @Override
    public IntBuffer decodeResFrame() {
        return null;
    }


}
