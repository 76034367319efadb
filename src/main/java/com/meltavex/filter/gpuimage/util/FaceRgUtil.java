/*
 * Wraps a native face alignment model. The constructor copies three raw model resources into
 * app-private files, init passes their paths to the native library and keeps the returned handle,
 * and release frees it, so calls go construct, init, detect, release. detect runs on preview
 * frames: it calls the native detector only on every detectInterval-th call while detection is
 * enabled, and keeps the last hit for a short span after the face is lost. detectFaceFromPicture
 * does the same for a still bitmap without that span, and while recording each detect call appends
 * a FaceInfo snapshot to frameFaceInfoList.
 */
package com.meltavex.filter.gpuimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.meltavex.filter.gpuimage.GPUImageNativeLibrary;
import com.meltavex.filter.gpuimage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FaceRgUtil {
    /**
     * Starting value of the countdown that keeps a found face in the results after misses;
     * detectInterval is used instead when it is larger.
     */
    static final int LIVE_SPAN = 3;
    private static final String TAG = "FaceRgUtil";

    /**
     * Native model handle returned by faInit; it stays 0 until init runs.
     */
    private long regressorModel = 0;
    private long frameNum = 0;
    private float[] faceParam = new float[1];
    private float[] currentFaceParam = new float[1];
    private int faceNum = 3;
    /**
     * One-element array so the native call can write the detected count back.
     */
    private int[] currentDetectedNum = new int[1];
    private int detectedNum = 0;
    /**
     * Last accepted rectangles and points, sized from the starting faceNum of 3 at 4 and 56 ints
     * per face. A hit replaces them with clones, and once the live span runs out they become null.
     */
    int[] resultFaceRect = new int[faceNum * 4];
    int[] resultFactPts = new int[faceNum * 56];
    /**
     * Working buffers the native calls write into; cloning them into the result arrays keeps later
     * writes from changing a result already handed out.
     */
    int[] faceRect = new int[faceNum * 4];
    int[] facePts = new int[faceNum * 56];
    /**
     * Must be positive, because 0 makes the modulo in detect throw ArithmeticException.
     */
    private int detectInterval = 1;
    public int cameraDirection = 0;
    /**
     * volatile so a change made on another thread is seen by the next detect call.
     */
    private volatile boolean faceDetectEnabled = false;
    public int phoneDirection = 0;
    private int leftAliveCount;
    private boolean YUVResizeInited = false;

    private volatile boolean isRecording = false;
    public int videoFrame = 0;
    /**
     * Per-frame snapshots gathered while recording; they are cleared when recording starts and by
     * clearLastInfo, but not when recording stops.
     */
    public ArrayList<FaceInfo> frameFaceInfoList = new ArrayList<FaceInfo>(100);
    int[] leftEyeRect = new int[faceNum * 4];
    int[] rightEyeRect = new int[faceNum * 4];
    int[] monthRect = new int[faceNum * 4];
    int[] noseRect = new int[faceNum * 4];
    int[] leftCheekRect = new int[faceNum * 4];
    int[] rightCheekRect = new int[faceNum * 4];
    int[] chinRect = new int[faceNum * 4];
    int[] foreheadRect = new int[faceNum * 4];
    int[] hairTopRect = new int[faceNum * 4];
    int[] leftBrowPoints = new int[faceNum * 6];
    int[] rightBrowPoints = new int[faceNum * 6];

    public Context mContext;
    String config;
    String cascade;
    String model;

    public long getFrameNum() {
        return frameNum;
    }

    public void setFrameNum(int n) {
        this.frameNum = n;
    }

    public void setPhoneDirection(int d) {
        Log.v(TAG, "phoneDirection ======> " + d);
        this.phoneDirection = d;
    }

    public void setCameraDirection(int d) {
        Log.v(TAG, "cameraDirection ======> " + d);
        this.cameraDirection = d;
    }

    public void setFaceDetectEnabled(boolean enable) {
        this.faceDetectEnabled = enable;
    }

    public FaceRgUtil(Context context) {
        super();
        this.mContext = context;
        config = getModelPath(R.raw.config);
        cascade = getModelPath(R.raw.model_facedetect);
        model = getModelPath(R.raw.model_facealigment);
    }

    public long getRegressorModel() {
        return regressorModel;
    }

    public boolean isYUVResizeInited() {
        return YUVResizeInited;
    }

    public void setYUVResizeInited(boolean yUVResizeInited) {
        YUVResizeInited = yUVResizeInited;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Only a change from false to true clears earlier snapshots; stopping keeps them so the caller
     * can read them.
     */
    public void setRecording(boolean isRecording) {
        if (isRecording != this.isRecording) {
            if (isRecording) {
                frameFaceInfoList.clear();
            }
            this.isRecording = isRecording;
        }
    }

    public int getFaceDetectedNum() {
        return detectedNum;
    }

    public int[] getResultFaceRect() {
        return resultFaceRect;
    }

    public int[] getResultFactPts() {
        return resultFactPts;
    }

    public void setDetectInterval(int interval) {
        this.detectInterval = interval;
    }

    /**
     * Changes only the field: the buffers were sized from the initial value of 3 when the instance
     * was built, and their lengths stay as they are.
     */
    public void setFaceNum(int faceNum) {
        this.faceNum = faceNum;
    }

    public void clearLastInfo() {
        frameFaceInfoList.clear();
    }

    public void release() {
        GPUImageNativeLibrary.faRelease(regressorModel);
    }

    public void init() {

        regressorModel = GPUImageNativeLibrary.faInit(config, cascade, model);
    }

    /**
     * Maps a raw resource id to a fixed file name in the private model directory and returns that
     * file's absolute path. The resource is copied there in 4096-byte chunks only when the file
     * does not yet exist; if the copy fails, the partial file is deleted and the error logged, but
     * the path is still returned.
     */
    public String getModelPath(int id) {
        File cascadeDir = mContext.getDir("model", Context.MODE_PRIVATE);
        File cascadeFile = null;
        if (id == R.raw.haarcascade_frontalface_alt)
            cascadeFile = new File(cascadeDir, "haarcascade_frontalface_alt.xml");
        else if (id == R.raw.config)
            cascadeFile = new File(cascadeDir, "config.yml");
        else if (id == R.raw.model_3043n_20_8t_5s_28p_915d_float)
            cascadeFile = new File(cascadeDir, "model_3043n_20_8t_5s_28p_915d_float");
        else if (id == R.raw.model_facealigment)
            cascadeFile = new File(cascadeDir, "model_facealigment");
        else if (id == R.raw.model_facedetect)
            cascadeFile = new File(cascadeDir, "facedetect");
        // An existing file is reused as it is, so a resource that has changed is not copied again
        // while the old file remains.
        if (cascadeFile.exists())
            return cascadeFile.getAbsolutePath();
        InputStream ins = mContext.getResources().openRawResource(id);


        FileOutputStream fos;
        try {
            fos = new FileOutputStream(cascadeFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            ins.close();
            fos.close();


        } catch (Exception e) {
            cascadeFile.delete();
            Log.d("ferro", e.getMessage());

        }

        return cascadeFile.getAbsolutePath();
    }

    public void detect(int[] facePixels, int w, int h) {
        // Example with detectInterval 5: calls 0, 5 and 10 run the detector, and the calls in
        // between keep the previous result, since frameNum advances on every call.
        if (frameNum % detectInterval == 0 && faceDetectEnabled) {
            GPUImageNativeLibrary.processMultiFaces3(regressorModel, facePixels, w, h, cameraDirection, faceRect, facePts, currentDetectedNum, phoneDirection,
                    currentFaceParam);
            Log.v(TAG, "regressorModel ===> " + regressorModel);
            Log.v(TAG, "w ===> " + w);
            Log.v(TAG, "h ===> " + h);
            Log.v(TAG, "cameraDirection ===> " + cameraDirection);
            Log.v(TAG, "currentDetectedNum[0]: ===> " + currentDetectedNum[0]);
            Log.v(TAG, "phoneDirection ===> " + phoneDirection);
            Log.v(TAG, "currentFaceParam[0]: ===> " + currentFaceParam[0]);
            Log.d("show", "currentDetectedNum[0]: " + currentDetectedNum[0] + " avg" + faceParam[0]);

            if (currentDetectedNum[0] > 0) {
                detectedNum = currentDetectedNum[0];
                resultFaceRect = faceRect.clone();
                resultFactPts = facePts.clone();
                faceParam = currentFaceParam.clone();
                // keep the last result alive for a few frames after the face is lost
                leftAliveCount = LIVE_SPAN < detectInterval ? detectInterval : LIVE_SPAN;
            } else {
                detectedNum = 0;
            }
        }
        // Trace with interval 1: a hit sets the countdown to 3, and this line drops it to 2. The
        // following misses leave 1, then 0, then -1, so the results survive two missed frames and
        // are cleared on the third. With interval 5 the countdown reaches 0 just before the next
        // detector call, so a miss there clears them at once.
        leftAliveCount--;
        frameNum++;
        // Clearing needs both a miss and a spent countdown. The working buffers and faceParam are
        // zeroed, but the result arrays become null, so callers of the result getters must check
        // for null.
        if (detectedNum == 0 && leftAliveCount < 0) {
            resultFaceRect = null;
            resultFactPts = null;
            Arrays.fill(faceRect, 0);
            Arrays.fill(facePts, 0);
            Arrays.fill(faceParam, 0);
        }

        if (isRecording) {
            // The snapshot takes the already incremented frame counter as its sticker frame and
            // keeps at most one face; with detectedNum 0 the result arrays, which may be null, are
            // not read.
            frameFaceInfoList.add(new FaceInfo(videoFrame, (int) frameNum, detectedNum, resultFactPts, resultFaceRect, faceParam[0], phoneDirection));
        }
    }

    /**
     * Same native handoff for a still bitmap, but without the interval, the countdown or
     * recording. A miss stores the returned count and zeroes the working buffers, while the
     * earlier result arrays and faceParam keep their old values.
     */
    public void detectFaceFromPicture(Bitmap bmp) {
        GPUImageNativeLibrary.faGetShape2(regressorModel, bmp, faceRect, facePts, currentDetectedNum, currentFaceParam);
        if (currentDetectedNum[0] <= 0) {
            detectedNum = currentDetectedNum[0];
            Arrays.fill(faceRect, 0);
            Arrays.fill(facePts, 0);
        } else {
            detectedNum = currentDetectedNum[0];
            resultFaceRect = faceRect.clone();
            resultFactPts = facePts.clone();
            faceParam = currentFaceParam.clone();
        }
    }

    public float[] getFaceParam() {
        return faceParam;
    }
}
