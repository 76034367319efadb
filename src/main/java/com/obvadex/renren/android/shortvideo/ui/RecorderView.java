/*
 * Drives a camera recording screen built on RecorderGPUImageView. It binds the layout's buttons by
 * ids read from model and switches their visibility and enabled state. Touches become focus
 * requests or the start and stop of a recording piece. It shares parent state such as pieces,
 * totalRecordingMS, usingFrontCamera, usingFlashlight, isInitialized and camera, and it pushes
 * button looks out through model.invokeTrigger. invoke takes numbered events from the parent,
 * updates the finder and progress overlays that onFinderMeasured builds once the frame has a size,
 * and passes most events on to super.invoke. Deleting takes two taps: the first marks the last
 * kept clip and the second removes it.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvadex.renren.android.shortvideo.Mod;
import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.ui.components.CaptureFinderBaseView;
import com.obvadex.renren.android.shortvideo.ui.components.ProgressBaseView;
import com.obvadex.renren.android.shortvideo.util.FPSController;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

/**
 * Handles clicks for the plain buttons, and touches for the record button and the preview frame.
 */
public class RecorderView extends RecorderGPUImageView implements View.OnClickListener, View.OnTouchListener {

    CaptureFinderBaseView finderView;
    ProgressBaseView progressView;
    /**
     * Both controllers are created in onFinderMeasured with 24 and gate postInvalidate, so
     * frequent time and frame events do not force a redraw each time.
     */
    FPSController finderViewFPSController;
    FPSController progressViewFPSController;
    ViewGroup frameLayout;
    ViewGroup layoutProgress;
    ImageView btnChangeCamera;
    ImageView btnFlash;
    Button btnBack;
    LinearLayout labelNotice;
    ImageView btnDelete;
    ImageView btnPicture;
    ImageView btnImport;
    ImageView btnNextStep;
    private ImageView mRecordBtn;

    /**
     * These defaults are overwritten in onCreateView from the model's showPictureBtn and
     * showPickVideoBtn flags, which are reused when a full delete restores the start layout.
     */
    private boolean isShowPictureBtn = true;
    private boolean isShowPickVideoBtn = true;

    /**
     * Static, so it is shared by every instance. It is true between the first and second tap on
     * delete and is reset in onCreateView.
     */
    public static boolean mDeleteFlag = false;
    /**
     * Changed only on ACTION_UP in onTouch. Camera switching and flash toggling are refused while
     * it is true.
     */
    private boolean isRecording = false; //是否正在录制
    /**
     * onClick acts only when clickFPS.fpsAllow() returns true, except for the delete button, which
     * is never gated so both of its taps get through.
     */
    FPSController clickFPS = new FPSController(1);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the parent builds no view, nothing is bound and null is passed on.
        final View ret = super.onCreateView(inflater, container, savedInstanceState);
        if (ret == null) {
            return null;
        }

        // View ids are looked up by name through model.getInt, so the layout must define every one
        // of these names.
        frameLayout = (ViewGroup) ret.findViewById(model.getInt("frameLayout"));
        btnBack = (Button) ret.findViewById(model.getInt("btnBack"));
        btnFlash = (ImageView) ret.findViewById(model.getInt("btnFlash"));
        btnChangeCamera = (ImageView) ret.findViewById(model.getInt("btnChangeCamera"));
        btnNextStep = (ImageView) ret.findViewById(model.getInt("btnNextStep"));
        labelNotice = (LinearLayout) ret.findViewById(model.getInt("labelNotice"));
        mRecordBtn = (ImageView) ret.findViewById(model.getInt("btnRecord"));
        btnDelete = (ImageView) ret.findViewById(model.getInt("btnDelete"));
        btnImport = (ImageView) ret.findViewById(model.getInt("btnImport"));
        btnPicture = (ImageView) ret.findViewById(model.getInt("btnPicture"));
        // Delete stays hidden until recording starts or saved footage is shown again by btnChange.
        btnDelete.setVisibility(View.GONE);

        isShowPictureBtn = model.getBoolean("showPictureBtn");
        isShowPickVideoBtn = model.getBoolean("showPickVideoBtn");
        if (isShowPictureBtn) {
            btnPicture.setVisibility(View.VISIBLE);
        } else {
            btnPicture.setVisibility(View.GONE);
        }

        if (isShowPickVideoBtn) {
            btnImport.setVisibility(View.VISIBLE);
        } else {
            btnImport.setVisibility(View.GONE);
        }
        btnNextStep.setVisibility(View.GONE);

        // Clears any half-finished two-tap delete, including the static flag that another instance
        // may have left set.
        isDeleteBtnClick = false;
        mDeleteFlag = false;
        if (null != btnDelete) btnDelete.setOnClickListener(this);
        // The record button and the preview frame use onTouch, the rest use onClick. btnImport and
        // btnPicture get no listener here.
        mRecordBtn.setOnTouchListener(this);
        frameLayout.setOnTouchListener(this);
        btnBack.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        btnChangeCamera.setOnClickListener(this);
        btnNextStep.setOnClickListener(this);

        layoutProgress = (ViewGroup) ret.findViewById(model.getInt("layoutProgress"));

        // Turns off the debug overlay text that event -16777208 would otherwise write onto the
        // finder.
        Mod.getInstance().isDebug = false;

        return ret;
    }

    @Override
    protected void initValue() {
        super.initValue();

        //
        // restore last middle information
        //
        try {
            // Restores the camera facing and focus mode from the bundle that invoke builds for
            // event 50331650. A key that is absent keeps the current value.
            Bundle last = model.getBundle("middle_state");
            if (last != null) {
                usingFrontCamera = (last.containsKey("usingFrontCamera") ? last.getBoolean("usingFrontCamera") : usingFrontCamera);
                isInFocusMode = (last.containsKey("isInFocusMode") ? last.getBoolean("isInFocusMode") : isInFocusMode);
                // Pushes the restored facing onto the camera button, then btnChange lays out the
                // buttons for the restored focus mode.
                model.invokeTrigger(16777221, btnChangeCamera, usingFrontCamera);
                btnChange(isInFocusMode);
            } else {
                // With no saved state, the frame counter starts from zero.
                count = 0;
            }
        } catch (Exception ex) {
            // A failed restore is only logged, and the screen keeps its default values.
            ThrowableExtension.printStackTrace(ex);
            LogUtils.e(TAG, "restore middle state fail", ex);
        }
    }

    @Override
    public Object invoke(int event, Object sender, Object args) {
        // Returns the snapshot directly, so this event never reaches super.invoke. initValue reads
        // back the same two keys.
        if (event == 50331650) {
            // snapshot of the current camera state
            final Bundle bundle = new Bundle();
            bundle.putBoolean("usingFrontCamera", usingFrontCamera);
            bundle.putBoolean("isInFocusMode", isInFocusMode);
            return bundle;
        }
        switch (event) {
            case -16777215: {
                // args is the recording time in milliseconds. A null value returns true at once
                // and skips super.invoke.
                Log.d(TAG, "internal_recording_time_changed  (Long)args===" + args);
                if (args == null) {
                    return true;
                }
                if (progressView != null) {
                    final Long time = (Long) args;

                    // Any positive time posts trigger 1398101 with true as a runnable instead of
                    // firing it inline.
                    if (time > 0) {
                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                model.invokeTrigger(1398101, null, true);
                            }
                        });
                    }
                    // The bar always gets the new time, but a redraw happens only when the
                    // controller allows it.
                    progressView.setRecordingTime(time);
                    if (progressViewFPSController.fpsAllow()) {
                        progressView.postInvalidate();
                    }
                }
                break;
            }
            // Marks the finder as having reached an accepted state, if the finder exists.
            case -16777214: {
                if (finderView != null) finderView.toggleStateOK(true);
                break;
            }
            case -16777212: {
                if (finderView != null) {
                    if (finderViewFPSController.fpsAllow()) {
                        finderView.postInvalidate();
                    }
                }
                break;
            }
            // Disables next step and fires its look trigger with true.
            case -16777211: {
                btnNextStep.setEnabled(false);
                model.invokeTrigger(16777221, btnNextStep, true);
                break;
            }
            case -16777210: {
                Log.d(TAG, "internal_focus_focusing");
                model.invokeTrigger(932067, null, args);
                break;
            }
            case -16777209: {
                Log.d(TAG, "internal_focus_focusing");
                model.invokeTrigger(883011, null, null);
                break;
            }
            // The debug text shows current, average and target fps, the last as 1000 /
            // FrameInterval. For example, an interval of 40 ms shows 25. Frame counters follow.
            case -16777208: {
                if (Mod.getInstance().isDebug) {
                    finderView.setDebug("fps " +
                            currentFPS +
                            "/" + currentAverageFPS +
                            "/" + 1000L / FrameInterval +
                            " frame" +
                            frames +
                            "/" +
                            framesTemporarySaved +
                            "/" +
                            framesSaved);
                }
                break;
            }
            // While a piece records, switching camera and deleting are disabled, false is sent for
            // next step through ThreadUtils.uiUpdate, and the bar's warning colour is cleared.
            case -16777207: {
                btnChangeCamera.setEnabled(false);
                btnDelete.setEnabled(false);
                ThreadUtils.uiUpdate(ui, btnNextStep, false);
                progressView.setWarning(false);
                break;
            }
            // Pause: the finder shows Pause. A clip boundary is added only when the total has
            // grown since the last pause, so a pause with no new footage adds no empty clip.
            // totalPreveMs then catches up.
            case -16777206: {
                finderView.setState(CaptureFinderBaseView.CaptureStates.Pause);

                if (progressView != null) {
                    if (totalPreveMs != totalRecordingMS) {
                        progressView.addClipAt(totalRecordingMS);
                    }
                }
                totalPreveMs = totalRecordingMS;
                btnChangeCamera.setEnabled(true);
                btnDelete.setEnabled(true);
                // The comparison is strict. With a minimum of 3000 ms, a total of exactly 3000 ms
                // leaves next step alone.
                if (totalRecordingMS > model.getMinRecordingMS()) {
                    ThreadUtils.uiUpdate(ui, btnNextStep, true);
                }
                break;
            }
            case -16777204: {
                btnChangeCamera.setEnabled(false);
                break;
            }
            case -16777203: {
                break;
            }
            // Drops both overlays and nulls them, so the null-checked branches above skip them
            // until onFinderMeasured builds new ones.
            case -16777202: {
                if (progressView != null) {
                    layoutProgress.removeView(progressView);
                    progressView = null;
                }
                if (finderView != null) {
                    frameLayout.removeView(finderView);
                    finderView = null;
                }
                break;
            }
            case -16777201: {
                // Switches the progress bar to its warning shader.
                progressView.setWarning(true);
                break;
            }
            case -16777198: {
                // Forces the flash flag off and shows that on the flash button.
                if (btnFlash != null) {
                    usingFlashlight = false;
                    model.invokeTrigger(16777221, btnFlash, usingFlashlight);
                }
                break;
            }
            default:
                break;
        }

        return super.invoke(event, sender, args);
    }

    private boolean isDeleteBtnClick;

    public void onClick(View paramView) {

        if (clickFPS.fpsAllow() || paramView == btnDelete) {
            if (paramView == btnBack) {
                doCancel();
            } else if (paramView == btnChangeCamera) {
                // The check and the clearing of isInitialized happen under one lock, so two quick
                // taps cannot both start a camera switch. In this method it is set back to true
                // only on the failure paths.
                synchronized (this) {
                    if (isRecording || !isInitialized) {
                        return;
                    }
                    isInitialized = false;
                }
                try {
                    usingFrontCamera = !usingFrontCamera;

                    // A negative id means no camera exists for the new facing. Trigger 16777222
                    // gets the attempted value, then the flag is flipped back.
                    if (getCameraID() < 0) {
                        // rollback
                        model.invokeTrigger(16777222, btnChangeCamera, usingFrontCamera);
                        usingFrontCamera = !usingFrontCamera;

                        // restore
                        isInitialized = true;
                        return;
                    }
                    //
                    // reset
                    //
                    finderView.setFocusState(CaptureFinderBaseView.FocusState.Disabled, 0F, 0F);

                    model.invokeTrigger(16777221, btnChangeCamera, usingFrontCamera);
                    usingFlashlight = false;
                    model.invokeTrigger(16777221, btnFlash, usingFlashlight);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);

                    // restore
                    isInitialized = true;
                    return;
                }
                // Runs only when no exception occurred and no rollback returned early.
                initCamera();

            } else if (paramView == btnFlash) {
                try {
                    // Ignored while recording or before the camera is ready.
                    if (isRecording || !isInitialized) return;
                    Camera.Parameters localParameters = null;
                    if (camera != null) {
                        localParameters = camera.getParameters();
                        // Toggles only when the camera lists torch among its flash modes.
                        // Otherwise the flag is forced off and a toast is shown. With no camera
                        // the flag goes off and no parameters are written.
                        if (localParameters.getSupportedFlashModes() != null && localParameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                            usingFlashlight = !usingFlashlight;
                        } else {
                            usingFlashlight = false;
                            LogUtils.e(TAG, "不支持闪光灯" + "  usingFlashlight==" + usingFlashlight);
                            Toast.makeText(safelyGetActivity(), "不支持闪光灯", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        usingFlashlight = false;
                    }
                    // The button shows the new flag before the parameters are applied. A failing
                    // setParameters is caught and logged.
                    model.invokeTrigger(16777221, btnFlash, usingFlashlight);
                    if (localParameters != null) {
                        LogUtils.e(TAG, "闪光灯错误" + "  usingFlashlight==" + usingFlashlight);
                        localParameters.setFlashMode(usingFlashlight ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(localParameters);
                    }
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                    LogUtils.e(TAG, "闪光灯错误", ex);

                }
            } else if (paramView == btnNextStep) {
                // Fires the look trigger for next step, then doComplete finishes the recording.
                model.invokeTrigger(16777221, btnNextStep, true);
                doComplete();

            } else if (paramView == btnDelete) {
                // Counts the frames of every piece not marked Abandon. This count numbers the
                // cached picture files below.
                int total = 0;
                for (int k = 0; k < pieces.size(); k++) {

                    if (!pieces.get(k).Abandon) {
                        total += pieces.get(k).Frames.size();
                    }
                }

                LogUtils.d(TAG, "total  totalRecordingMS=" + totalRecordingMS + " recordingTime== " + recordingTime + "  total==0  pieces.size==" + pieces.size());
                // The last entry in pieces is never chosen. The search starts one before it and
                // takes the nearest kept piece. For example, with [A kept, B abandoned, C] it
                // picks A. If none is kept, position stays at size - 2.
                int position = pieces.size() - 2;
                // Needs at least two pieces and some recorded time, otherwise the tap does
                // nothing.
                if (pieces != null && pieces.size() > 1 && totalRecordingMS > 0) {

                    // find the last piece before the current one that is still kept
                    for (int i = pieces.size() - 2; i >= 0; i--) {
                        if (!pieces.get(i).Abandon) {
                            LogUtils.d(TAG, "total  position=" + i + "  pieces.get(i)==" + pieces.get(i).getDuration());
                            position = i;
                            break;
                        }
                    }
                    // Second tap: the chosen piece is abandoned, and count and framesSaved drop by
                    // its frame count.
                    if (mDeleteFlag) {
                        pieces.get(position).Abandon = true;

                        isDeleteBtnClick = true;

                        count = total - pieces.get(position).Frames.size();
                        framesSaved -= pieces.get(position).Frames.size();
                        LogUtils.d(TAG, "totalFrame=" + total + " pieces.get(position).Frames.size()== " + pieces.get(position).Frames.size() + "  saveCacheTo==" + saveCacheTo);
                        // Deletes cached pictures named saveCacheTo + k + ext for k from total + 1
                        // down to total minus the clip's frames. With total 50 and a 20-frame
                        // clip, k runs from 51 to 30. savePicStartIndex ends at the last k and
                        // becomes -1 when that is zero or less.
                        for (int k = total + 1; k >= total - pieces.get(position).Frames.size(); k--) {
                            savePicStartIndex = k;

                            if (savePicStartIndex <= 0) {
                                savePicStartIndex = -1;
                            }
                            File pictureFile = new File(saveCacheTo + k + "." + RecordPiece.DefaultPictureExt);
                            if (pictureFile.exists()) {
                                pictureFile.delete();
                            }
                        }
                        if (progressView != null) {
                            // Removes the last clip mark, subtracts the clip's duration from
                            // totalRecordingMS and redraws the bar. This happens only when the bar
                            // exists.
                            progressView.removeClipAt();
                            LogUtils.d(TAG, "btnDelete2  pieces.get(position).getDuration()=" + pieces.get(position).getDuration() + " pieces.get(position).RecordSpeed== " + pieces.get(position).RecordSpeed);
                            totalRecordingMS -= pieces.get(position).getDuration();
                            progressView.setRecordingTime(totalRecordingMS);
                            progressView.postInvalidate();
                        }

                        // At or below the minimum, next step is disabled. A total of zero or less
                        // resets the whole screen.
                        if (totalRecordingMS <= model.getMinRecordingMS()) {
                            ThreadUtils.uiUpdate(ui, btnNextStep, false);
                            Log.d(TAG, "totalRecordingMS ==" + totalRecordingMS);

                            if (totalRecordingMS <= 0) {
                                model.invokeTrigger(1398101, null, false);
                                // pieces and savingList are emptied, with savingList changed under
                                // its own lock. A fresh piece is started, the start layout
                                // returns, and trigger 16777229 gets a bundle holding the now
                                // empty pieces as text.
                                pieces.clear();
                                synchronized (savingList) {
                                    savingList.clear();
                                }
                                initNewPiece();
                                btnDelete.setVisibility(View.GONE);
                                btnBack.setVisibility(View.VISIBLE);
                                if (isShowPictureBtn) {

                                    btnPicture.setVisibility(View.VISIBLE);
                                }
                                if (isShowPickVideoBtn) {

                                    btnImport.setVisibility(View.VISIBLE);
                                }
                                btnNextStep.setVisibility(View.GONE);
                                count = 0;
                                final Bundle bundle = genBundle();
                                bundle.putString("pieces", RecordPiece.piecesToString(pieces));
                                model.invokeTrigger(16777229, null, bundle);
                                // Also clamps a negative total back to zero.
                                totalRecordingMS = 0;
                            } else {
                                model.invokeTrigger(1398101, null, true);

                            }
                        }
                        mDeleteFlag = false;


                        LogUtils.d(TAG, "btnDelete2    pieces.size==" + pieces.size() + "  totalRecordingMS:" + totalRecordingMS);
                    } else {
                        // First tap: progressView.deleteAt is called and the flag is set, so only
                        // a second tap removes the clip.
                        if (progressView != null) {
                            progressView.deleteAt();
                            progressView.postInvalidate();
                        }
                        LogUtils.d(TAG, "btnDelete2    mDeleteFlag==" + mDeleteFlag + "  totalRecordingMS:" + totalRecordingMS);
                        mDeleteFlag = true;
                    }
                    // The delete button look follows the flag, which shows whether a second tap is
                    // pending.
                    model.invokeTrigger(16777221, btnDelete, mDeleteFlag);


                    LogUtils.d(TAG, "btnDelete    pieces.size==" + pieces.size() + "  totalRecordingMS==" + totalRecordingMS);
                }


            }
        }
    }

    /**
     * In focus mode, flash and camera switching are disabled. Otherwise their looks are restored
     * from the current flags, and saved footage brings back the recording layout with delete and
     * next step shown.
     */
    private void btnChange(boolean flag) {
        if (flag) {
            model.invokeTrigger(1398101, null, true);

            btnFlash.setEnabled(false);
            btnChangeCamera.setEnabled(false);
        } else {
            model.invokeTrigger(16777221, btnFlash, usingFlashlight);
            model.invokeTrigger(16777221, btnChangeCamera, usingFrontCamera);
            Log.d(TAG, "totalRecordingMS == " + totalRecordingMS);
            if (totalRecordingMS > 0) {

                btnImport.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);
                btnPicture.setVisibility(View.GONE);
                btnBack.setVisibility(View.GONE);
                btnNextStep.setVisibility(View.VISIBLE);
                model.invokeTrigger(1398101, null, true);
            } else {

                model.invokeTrigger(1398101, null, false);
            }
            btnFlash.setEnabled(true);
            btnChangeCamera.setEnabled(true);
        }
    }

    protected void updateRecordSpeed(int paramInt) {
        // Speeds below 1 are clamped to 1 and applied only to the newest piece.
        if (paramInt < 1) paramInt = 1;
        pieces.getLast().RecordSpeed = paramInt;
        LogUtils.d(TAG, "piece resume speed " + paramInt);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A press on the preview frame asks for focus at the touch point, in frame coordinates.
        if (view == frameLayout) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                float[] position = new float[2];
                position[0] = motionEvent.getX();
                position[1] = motionEvent.getY();
                doFocus(position);
            }
        }
        if (view == mRecordBtn) {
            // In focus mode the record button only focuses, on a single-finger press, using
            // coordinates relative to the button.
            if (isInFocusMode) {
                //
                // focus mode, no recording operate
                //
                if (motionEvent.getPointerCount() == 1 && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    float[] position = new float[2];
                    position[0] = motionEvent.getX();
                    position[1] = motionEvent.getY();

                    doFocus(position);
                }
            } else {
                switch (motionEvent.getAction()) {
                    // Press only switches the layout to the recording look and turns delete off.
                    // Recording is toggled on release, so one tap starts a piece and the next tap
                    // stops it.
                    case MotionEvent.ACTION_DOWN: {
                        model.invokeTrigger(16777221, mRecordBtn, true);
                        btnImport.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                        btnPicture.setVisibility(View.GONE);
                        btnNextStep.setVisibility(View.VISIBLE);
                        btnBack.setVisibility(View.GONE);
                        model.invokeTrigger(16777221, btnDelete, false);
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (isRecording) {
                            model.invokeTrigger(16777221, mRecordBtn, false);
                            // The stopping piece is marked as not resumed, and fifoOverflowMark is
                            // cleared under the same lock that guards camera switching.
                            lastPiece.isFifoResume = false;
                            stopRecording();
                            synchronized (this) {
                                fifoOverflowMark = 0;
                                LogUtils.d(TAG, "clean fifo resume mark: mark=" + fifoOverflowMark);
                            }
                            isRecording = false;
                        } else {
                            model.invokeTrigger(16777221, mRecordBtn, true);
                            btnImport.setVisibility(View.GONE);
                            btnDelete.setVisibility(View.VISIBLE);
                            btnPicture.setVisibility(View.GONE);
                            btnNextStep.setVisibility(View.VISIBLE);
                            btnBack.setVisibility(View.GONE);
                            model.invokeTrigger(16777221, btnDelete, false);
                            startRecording();
                            isRecording = true;
                        }
                    }
                    break;
                }
            }
        }
        // Every touch on either view is consumed.
        return true;
    }

    @Override
    protected void onFinderMeasured() {
        try {
            super.onFinderMeasured();

            final int w = frameLayout.getWidth(), h = frameLayout.getHeight(), hFinder;
            // A fixed layout height above 100 px is used as the finder height. MATCH_PARENT (-1),
            // WRAP_CONTENT (-2) or small values fall back to the measured height.
            if (frameLayout.getLayoutParams() != null && frameLayout.getLayoutParams().height > 100) {
                // using real height value for finder Height
                hFinder = frameLayout.getLayoutParams().height;
            } else
                hFinder = h;

            LogUtils.d(TAG, "finder align height=" + hFinder);

            // Old overlays are removed first, so measuring again does not stack duplicates.
            if (finderView != null) {
                frameLayout.removeView(finderView);
                finderView = null;
            }
            if (progressView != null) {
                layoutProgress.removeView(progressView);
                progressView = null;
            }


            finderView = new CaptureFinderBaseView(safelyGetActivity().getApplicationContext(), model, 0, 0, w, w, w, hFinder, 0xcc000000);
            finderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The finder starts in its accepted state when saved time already meets the minimum.
            finderView.toggleStateOK(totalRecordingMS >= model.getMinRecordingMS());
            frameLayout.addView(finderView);
            finderViewFPSController = new FPSController(24);

            progressView = new ProgressBaseView(safelyGetActivity().getApplicationContext(), model, layoutProgress.getWidth(), layoutProgress.getHeight());
            progressView.setShader(new int[]{0xFF35A2E7, 0xFF35A2E7});
            progressView.setShaderWarning(new int[]{0xFFE3C800, 0xFFE3C800});
            layoutProgress.addView(progressView);
            progressViewFPSController = new FPSController(24);
            // Rebuilds clip marks as running sums over kept pieces with positive duration. For
            // example, durations 1000, 500 (abandoned) and 2000 give marks at 1000 and 3000.
            if (totalRecordingMS > 0) {
                long total = 0;
                for (RecordPiece piece : pieces) {
                    LogUtils.d(TAG, "pieces==" + piece.Abandon);
                    if (piece.getDuration() <= 0 || piece.Abandon) {
                        continue;
                    }
                    total += piece.getDuration();

                    progressView.addClipAt(total);
                }
                invoke(-16777212, null, null);
                invoke(-16777208, null, null);
                // After 500 ms, the saved time is replayed into the bar, the finder is marked once
                // the minimum is passed, and -16777213 is sent at the maximum. That event has no
                // case here and goes to super.invoke.
                ThreadUtils.runLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            invoke(-16777215, null, totalRecordingMS);
                            if (totalRecordingMS > model.getMinRecordingMS()) {
                                invoke(-16777214, null, null);
                            }
                            if (totalRecordingMS >= model.getMaxRecordingMS()) {
                                invoke(-16777213, null, null);
                            }

                        } catch (final Exception ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }
                    }
                }, 500, ui);

            }


        } catch (final Exception ex) {
            // A failure while building the overlays is only logged, so the screen can be left
            // without a finder or a bar.
            ThrowableExtension.printStackTrace(ex);
            LogUtils.e(TAG, "mesure failed", ex);
        }
    }
}
