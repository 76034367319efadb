/*
 * Turns touches on a sticker text view into dragging, pinch scaling and two-finger rotation.
 * moveType drives onTouch: a first finger down starts a drag, a second finger switches to scale
 * and rotate, and any lift ends the gesture. Each move applies only the change since the previous
 * event, and the optional callback hears about moves and lifts.
 */
package com.obvadex.renren.android.image.utils;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.image.view.ImgStickerTextView;

public class ImgStickerMoveHelper {

    private ImgStickerTextView mImgStickerTextView;
    private static final Matrix mMatrix = new Matrix();

    private int moveType;//移动类型 0 代表无 1 代表移动 2 代表缩放和旋转
    private float actionX;
    private float actionY;
    private float spacing;//两指间的距离
    private float degree; //两指按下时的角度
    private float rotation;
    /**
     * Scale and rotation persist across gestures, so a new pinch continues from the values the
     * previous one left.
     */
    private float scale = 1.0f;
    private BaseImgCallback mImgStickerCallback;

    public ImgStickerMoveHelper(ImgStickerTextView imgStickerTextView) {
        mImgStickerTextView = imgStickerTextView;
    }


    /**
     * Returning true keeps the event stream coming for down, second-finger down and move; lifts
     * and other actions return false.
     */
    public boolean onTouch(ImgStickerTextView imgStickerTextView, MotionEvent event) {
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                moveType = 1;
                actionX = event.getRawX();
                actionY = event.getRawY();
                mMatrix.reset();
                mMatrix.setRotate(imgStickerTextView.getRotation());
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // After a second finger lifts, moveType stays 0, so the remaining finger neither drags
            // nor scales until a new first-finger down.
            case MotionEvent.ACTION_UP:
                moveType=0;
                if (mImgStickerCallback!=null){
                    mImgStickerCallback.onCancelTouch(event,1);
                }
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                spacing = getSpacing(event);
                degree=getDegree(event);
                break;
            case MotionEvent.ACTION_MOVE:

                if (moveType == 1) {
                    // Raw screen coordinates are measured against the previous event's, because
                    // actionX and actionY are refreshed after every move.
                    float[] dxy = new float[]{event.getRawX() - actionX, event.getRawY() - actionY};
                    L.d("移动的距离","dxy[0]="+dxy[0]+"dxy[1]="+dxy[1]);
                    float x = mImgStickerTextView.getTranslationX() + dxy[0];
                    float y = mImgStickerTextView.getTranslationY() + dxy[1];
                    imgStickerTextView.setTranslationX(x);
                    imgStickerTextView.setTranslationY(y);
                    if (mImgStickerCallback!=null){
                        mImgStickerCallback.onMove(event,1);
                    }
                } else if (moveType == 2) {
                    float spacing = getSpacing(event);
                    // Multiplies by the ratio of the new finger spacing to the previous one, e.g.
                    // spacing 100 then 120 with scale 1.0 gives 1.2; storing the new spacing makes
                    // the next event relative to this one.
                    scale = scale * spacing / this.spacing;
                    this.spacing = spacing;
                    L.d("字体控件缩放比例",String.valueOf(scale));
                    imgStickerTextView.setScale(scale);
                    float v = getDegree(event);
                    rotation =rotation+ v-degree;
                    degree = v;
                    // Wraps at most once per event, e.g. 365 becomes 5 and -370 becomes -10.
                    if (rotation>360) {
                        rotation = rotation - 360;
                    }
                    if (rotation<-360){
                        rotation=rotation+360;
                    }
                    L.d("字体控件旋转角度",String.valueOf(rotation));
                    imgStickerTextView.setRotation(rotation);
                }
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            default:
                return false;
        }
        return true;

    }

    /**
     * 获取两点触摸控件本身时的距离
     *
     * @param event 事件
     * @return 两点间距离
     */
    private float getSpacing(MotionEvent event) {
        // Uses pointer indices 0 and 1 in view coordinates; if reading the second pointer throws,
        // it logs and returns 0.
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取旋转的角度
     *
     * @param event 事件
     * @return 两点连线的角度
     */
    private float getDegree(MotionEvent event) {
        try {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            // atan2 gives the angle of the line between the fingers in -180 to 180 degrees, e.g.
            // delta_x 0 and delta_y 10 gives 90.
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public void registerCallback(BaseImgCallback imgStickerCallback){
        this.mImgStickerCallback=imgStickerCallback;
    }
    /**
     * Clears whatever callback is registered, ignoring the argument.
     */
    public void unregisterCallback(BaseImgCallback imgStickerCallback){
        this.mImgStickerCallback=null;
    }
}
