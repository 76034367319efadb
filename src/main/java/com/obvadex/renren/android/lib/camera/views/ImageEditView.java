/*
 * Draws and saves an edited image. One drawing pass paints the source bitmap, pen strokes, mosaic
 * or blur strokes and, optionally, sticker views, all rotated about the centre of the image
 * rectangle. Saving runs that pass into a new ARGB_8888 bitmap sized by the rotated, rescaled and
 * optionally clipped image rectangle. Clipping turns the clip window's 0–1000 proportional corners
 * into view coordinates, moves the stickers into the new image rectangle and replaces the source
 * with the saved bitmap. A Handler moves the foreground sticker into the background list two
 * seconds after it is added or released, and dragging a sticker cancels that pending move. Tag
 * views are exported and restored as 0–1000 proportions of the image rectangle.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.camera.beans.ImageEditViewMode;
import com.obvadex.renren.android.lib.camera.beans.ImageTagInfoBean;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.MosaicPathBean;
import com.obvadex.renren.android.lib.camera.beans.MosaicType;
import com.obvadex.renren.android.lib.camera.beans.PaintPathBean;
import com.obvadex.renren.android.lib.camera.utils.ImageEditUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑
 */
public class ImageEditView extends BaseImageEditView {

    /**
     * 是否已保存过编辑结果
     */
    private boolean isEdit;
    /**
     * saveClip fills this from the clip window and empties it right after its own saveBitmap call,
     * so a direct saveBitmap call always covers the whole image rectangle.
     */
    private RectF mClipRectF = new RectF();//裁剪框在控件上的位置，宽度为 0 表示未裁剪

    /**
     * Message code that the Handler below handles by moving the foreground sticker into the
     * background list.
     */
    private final int DISMISS_TEXT = 201;

    /**
     * This field is set to null in onDetachedFromWindow, which is why every place that posts or
     * removes messages checks it for null first.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISMISS_TEXT:
                    move2Background(mForegroundImgStickerTextView);
                    break;
                default:
                    break;
            }
        }
    };

    public ImageEditView(Context context) {
        super(context);
    }

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected boolean onImageEditViewTouchEvent(MotionEvent event) {

        return false;
    }

    /**
     * Layers are drawn in a fixed order (background, pen strokes, mosaic), so strokes sit over the
     * image and mosaic covers the pen. In CLIP mode the stickers are drawn inside the rotated save
     * so they turn with the image. In other modes they are drawn after the restore, unrotated.
     * Passing isHaveSticker as false leaves the stickers out entirely.
     */
    @Override
    protected void drawAllContext2Canvas(Canvas canvas, boolean isHaveSticker) {
        /**
         * 旋转画布
         */
        canvas.save();
        canvas.rotate(getImageRotate(), mImageRect.centerX(), mImageRect.centerY());
        drawBackgroundBitmap(canvas);
        drawPenPaintPath(canvas);
        drawMosaicPath(canvas);
        if (isHaveSticker && getImageEditViewMode() == ImageEditViewMode.CLIP) {
            drawStickers(canvas);
        }
        canvas.restore();
        if (isHaveSticker && getImageEditViewMode() != ImageEditViewMode.CLIP) {
            drawStickers(canvas);
        }
    }

    /**
     * 绘制贴图数据
     *
     * @param canvas
     */
    private void drawStickers(Canvas canvas) {
        // Only stickers whose isShowing() is false are painted here. Each one is translated to its
        // view position, then scaled and rotated about its own centre, matching how the view
        // itself is transformed.
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            canvas.save();
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                if (!imgStickerTextView.isShowing()) {
                    canvas.save();
                    float x = imgStickerTextView.getX();
                    float y = imgStickerTextView.getY();
                    // Integer halving with >>1 drops the remainder before the value becomes a
                    // float, so a width of 101 gives a centre of 50.
                    float centerX = imgStickerTextView.getWidth() >> 1;
                    float centerY = imgStickerTextView.getHeight() >> 1;
                    float pivotX = x + centerX;
                    float pivotY = y + centerY;
                    float[] centerPoint = new float[]{centerX, centerY};
                    float[] startPoint = new float[]{x, y};
                    canvas.translate(startPoint[0], startPoint[1]);
                    float scale = imgStickerTextView.getScale();
                    canvas.scale(scale, scale, centerPoint[0], centerPoint[1]);
                    canvas.rotate(imgStickerTextView.getRotation(), centerPoint[0], centerPoint[1]);
                    L.d("字体控件的位置", x + "***" + y + "***" + centerX + "***" + centerY + "***" + pivotX + "***" + pivotY + "***" + scale);
                    // The live view's visibility is set from the mode before it is drawn:
                    // invisible while clipping and visible otherwise.
                    if (mImageEditViewMode == ImageEditViewMode.CLIP) {
                        imgStickerTextView.setVisibility(View.INVISIBLE);
                    } else {
                        imgStickerTextView.setVisibility(View.VISIBLE);
                    }
                    imgStickerTextView.draw(canvas);
                    canvas.restore();
                }

            }
            canvas.restore();
        }
    }

    /**
     * 画马赛克
     *
     * @param canvas
     */
    private void drawMosaicPath(Canvas canvas) {
        // Each path gets its own layer bounded by mImageRect. The stroke is drawn there first,
        // then the mosaic or blur bitmap is drawn over it with mMosaicPaint. Restoring to layerId
        // composites the result back onto the canvas.
        if (!ListUtils.isEmpty(mMosaicPathBeanList) && mMosaicBitmap != null) {
            canvas.save();
            for (MosaicPathBean mosaicPathBean : mMosaicPathBeanList) {
                int layerId = canvas.saveLayer(mImageRect.left, mImageRect.top, mImageRect.right, mImageRect.bottom, null, Canvas.ALL_SAVE_FLAG);
                canvas.save();
                canvas.translate(mImageRect.left, mImageRect.top);
                canvas.scale(getScale(), getScale());
                // Paths are stored in image-local units and drawn under a scale of getScale(), so
                // the stroke width is divided by that scale to keep it at mPaintWidth on screen.
                // For example, width 20 at scale 2 gives a stroke of 10 units, which is drawn as
                // 20 pixels.
                float scale = 1.0f / getScale();
                mPenPaint.setStrokeWidth(mPaintWidth * scale);
                canvas.drawPath(mosaicPathBean.mPath, mPenPaint);
                canvas.restore();
                /**
                 * 绘制马赛克层
                 */
                if (mosaicPathBean.mMosaicType == MosaicType.MOSAIC_TYPE) {
                    canvas.drawBitmap(mMosaicBitmap, null, mImageRect, mMosaicPaint);
                    canvas.restoreToCount(layerId);
                } else if (mosaicPathBean.mMosaicType == MosaicType.BLUR_TYPE) {
                    canvas.drawBitmap(mBlurBitmap, null, mImageRect, mMosaicPaint);
                    canvas.restoreToCount(layerId);
                }

            }

            canvas.restore();
        }
    }

    /**
     * 画画笔涂鸦的路径
     *
     * @param canvas
     */
    private void drawPenPaintPath(Canvas canvas) {
        // Strokes are kept in coordinates relative to the image's top-left corner at unit scale.
        // The canvas is therefore moved to mImageRect's origin and scaled, and each path is drawn
        // with its own colour and a stroke width corrected by the inverse scale.
        if (!ListUtils.isEmpty(mPaintPathList)) {
            canvas.save();
            canvas.translate(mImageRect.left, mImageRect.top);
            canvas.scale(getScale(), getScale());
            for (PaintPathBean path : mPaintPathList) {
                mPenPaint.setColor(path.mColor);
                float scale = 1.0f / getScale();
                mPenPaint.setStrokeWidth(mPaintWidth * scale);
                canvas.drawPath(path.mPath, mPenPaint);
            }
            canvas.restore();
        }
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBackgroundBitmap(Canvas canvas) {
        // A null source rectangle takes the whole bitmap, which is stretched to fill mImageRect.
        if (mSourceBitmap != null) {
            canvas.drawBitmap(mSourceBitmap, null, mImageRect, null);
        }
    }

    /**
     * 添加贴图，稍后移到背景层
     *
     * @param imageTextBean
     */
    @Override
    public void addStickerTextView(ImgStickerTextBean imageTextBean) {
        // After the base class adds the sticker, DISMISS_TEXT is scheduled for 2000 ms later. Each
        // add schedules its own message.
        super.addStickerTextView(imageTextBean);
        if (mHandle != null) {
            /**
             * 2秒之后消失
             */
            mHandle.sendMessageDelayed(mHandle.obtainMessage(DISMISS_TEXT), 2000);
        }
    }

    /**
     * 贴图控件触摸结束
     *
     * @param motionEvent
     * @param imgStickerTextView
     */
    @Override
    public void onImgStickerCancelTouch(MotionEvent motionEvent, ImgStickerTextView imgStickerTextView) {
        super.onImgStickerCancelTouch(motionEvent, imgStickerTextView);

        if (mHandle != null) {
            // Releasing a sticker restarts the two-second delay before it is moved to the
            // background.
            mHandle.sendMessageDelayed(mHandle.obtainMessage(DISMISS_TEXT), 2000);
        }
    }

    @Override
    public void onImgStickerMove(MotionEvent motionEvent) {
        super.onImgStickerMove(motionEvent);
        if (mHandle != null) {
            // Passing null removes every pending message and callback on this Handler, so a
            // sticker being dragged is not pushed to the background mid-move.
            mHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onWindowChange(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    protected void onScale(float scale, float focusX, float focusY, boolean isCanScaleMin) {
        super.onScale(scale, focusX, focusY, isCanScaleMin);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending messages are dropped so nothing touches the sticker views after detach. The null
        // assignment then stops any later posts.
        if (mHandle != null) {
            mHandle.removeCallbacksAndMessages(null);
            mHandle = null;
        }
    }

    /**
     * 保存bitmap
     *
     * @param isHaveSticker
     * @return
     */
    public Bitmap saveBitmap(boolean isHaveSticker) {
        // The foreground sticker is moved into the background list first, so drawStickers includes
        // it in the output.
        isEdit = true;
        move2Background(mForegroundImgStickerTextView);
        float scale = 1.0f / getScale();
        RectF imageRect = new RectF(mImageRect);
        if (mClipRectF.width() != 0) {
            imageRect = new RectF(mClipRectF);
        }
        // The image or clip rectangle is rotated about the image centre and scaled by
        // 1/getScale(), and mapRect gives the axis-aligned bounds. For example, an image rectangle
        // of 0,0,1000,500 at scale 2 rotated by 90 becomes 250,-250,750,750, then 375,0,625,500,
        // which yields a 250×500 bitmap.
        mMatrix.reset();
        mMatrix.postRotate(getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
        mMatrix.postScale(scale, scale, mImageRect.centerX(), mImageRect.centerY());
        mMatrix.mapRect(imageRect);
        Bitmap bitmap = Bitmap.createBitmap(Math.round(imageRect.width()), Math.round(imageRect.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the mapped top-left puts the output region at the bitmap origin, and the
        // scale about the image centre matches the matrix. drawAllContext2Canvas then applies the
        // rotation itself.
        canvas.translate(-imageRect.left, -imageRect.top);
        canvas.scale(scale, scale, mImageRect.centerX(), mImageRect.centerY());
        drawAllContext2Canvas(canvas, isHaveSticker);
        // Both rotations are reset once the content has been saved, so later draws treat the
        // result as unrotated.
        mImageRotate = 0;
        mTargetRotate = 0;
        return bitmap;
    }


    /**
     * 保存裁剪后的bitmap
     */
    public void saveClip() {
        // Stickers are rotated while getTargetRotate() still holds the pending angle, because
        // saveBitmap clears it.
        routeSticker(getTargetRotate());
        if (mClipWindowView != null) {
            float[] clipPoint = mClipWindowView.getClipPoint();
            if (clipPoint != null) {
                // Clip points are 0–1000 proportions of the image rectangle. For example, 250 with
                // left 100 and width 800 gives 100 + 200 = 300.
                mClipRectF.left = clipPoint[0] / 1000 * mImageRect.width() + mImageRect.left;
                mClipRectF.top = clipPoint[1] / 1000 * mImageRect.height() + mImageRect.top;

                mClipRectF.right = clipPoint[2] / 1000 * mImageRect.width() + mImageRect.left;
                mClipRectF.bottom = clipPoint[3] / 1000 * mImageRect.height() + mImageRect.top;
            }
        }
        translateClipSticker();
        // Stickers are left out of the bitmap so they remain separate views. The clipped bitmap
        // becomes the new source image.
        setImageResourceBitmap(saveBitmap(false));
        mClipRectF.setEmpty();
    }

    /**
     * 贴图的坐标需要看的是中心点
     */
    private void translateClipSticker() {
        // The clip rectangle is rotated about the image centre by the same angle saveBitmap uses,
        // giving its bounds in the rotated output.
        mMatrix.setRotate(getTargetRotate(), mImageRect.centerX(), mImageRect.centerY());
        RectF newClipRectF = new RectF();
        mMatrix.mapRect(newClipRectF, mClipRectF);
        L.d("裁剪框的参数", newClipRectF.toString() + "***" + mWindowReact.toString());
        // Each edge is rounded to two decimals, so 123.456 becomes 123.46.
        newClipRectF.left = Math.round(newClipRectF.left * 100) / 100f;
        newClipRectF.top = Math.round(newClipRectF.top * 100) / 100f;
        newClipRectF.right = Math.round(newClipRectF.right * 100) / 100f;
        newClipRectF.bottom = Math.round(newClipRectF.bottom * 100) / 100f;
        // Both values come from the window rectangle and the clip size truncated to int. The scale
        // multiplies each sticker's own scale, and the rectangle is where the clipped image will
        // sit.
        float scale = ImageEditUtils.getImageScale(mWindowReact, (int) newClipRectF.width(), (int) newClipRectF.height());
        RectF newImageRectF = ImageEditUtils.getImageRectF(mWindowReact, (int) newClipRectF.width(), (int) newClipRectF.height());
        if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
            for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                float stickerScale = imgStickerTextView.getScale();
                imgStickerTextView.setScale(stickerScale * scale);
                float[] pointProportionXYForClipRect = imgStickerTextView.getPointProportionXYForClipRect(newClipRectF);
                // The sticker's 0–1000 position within the clip rectangle is mapped into the new
                // image rectangle to give its centre.
                float[] centerXY = new float[]{pointProportionXYForClipRect[0] / 1000 * newImageRectF.width() + newImageRectF.left,
                        pointProportionXYForClipRect[1] / 1000 * newImageRectF.height() + newImageRectF.top};
                imgStickerTextView.setCenterXY(centerXY);
                imgStickerTextView.setImageRect(newImageRectF);
                // The view's left and top edges are placed at the centre minus half its current
                // width and height.
                imgStickerTextView.setX(centerXY[0] - ((imgStickerTextView.getRight() - imgStickerTextView.getLeft()) / 2f));
                imgStickerTextView.setY(centerXY[1] - ((imgStickerTextView.getBottom() - imgStickerTextView.getTop()) / 2f));
            }
        }
    }

    /**
     * 旋转要贴图数据也需要相应的旋转和矩阵的移动
     */
    private void routeSticker(float targetRotate) {
        // A zero angle leaves the stickers untouched. Otherwise each sticker's rotation grows by
        // the angle, and its centre is rotated about the image centre. For example, at 90, the
        // point (600,250) around (500,250) moves to (500,350).
        if (targetRotate != 0) {
            if (!ListUtils.isEmpty(mBackgroundImgStickerTextViewList)) {
                for (ImgStickerTextView imgStickerTextView : mBackgroundImgStickerTextViewList) {
                    imgStickerTextView.setRotation(imgStickerTextView.getRotation() + targetRotate);
                    mMatrix.setRotate(targetRotate, mImageRect.centerX(), mImageRect.centerY());
                    float[] xyProportion = imgStickerTextView.getCenterXY();
                    mMatrix.mapPoints(xyProportion);
                    imgStickerTextView.setCenterXY(xyProportion);
                    imgStickerTextView.setImageRect(mImageRect);
                }
            }
        }
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public ArrayList<ImageTagInfoBean> getImageTagInfoBeanArrayList() {
        // A new list is built on each call and is empty when there are no tags. The margins hold
        // the same 0–1000 proportions that resetTagView reads back.
        ArrayList<ImageTagInfoBean> imageTagInfoBeanArrayList = new ArrayList<>();
        if (!ListUtils.isEmpty(mImageTagViewList)) {
            for (ImageTagView imageTagView : mImageTagViewList) {
                ImageTagInfoBean imageTagInfoBean = new ImageTagInfoBean();
                imageTagInfoBean.text = imageTagView.getText();
                imageTagInfoBean.mImageTagOrigin = imageTagView.getImageTagOrigin();
                float[] pointProportionXY = imageTagView.getPointProportionXY();
                imageTagInfoBean.leftMargin = pointProportionXY[0];
                imageTagInfoBean.topMargin = pointProportionXY[1];
                imageTagInfoBeanArrayList.add(imageTagInfoBean);
            }
        }
        return imageTagInfoBeanArrayList;
    }


    public List<ImgStickerTextView> getBackgroundImgStickerTextViewList() {
        // The background sticker list itself is returned, not a copy.
        return mBackgroundImgStickerTextViewList;
    }

    public ImgStickerTextView getForegroundImgStickerTextView() {
        return mForegroundImgStickerTextView;
    }


    public void resetTagView(List<ImageTagInfoBean> imageTagInfoBeanList) {
        // The current tags are cleared, or the list is created, before anything else. As a result,
        // every early return leaves no tags and repeated calls never duplicate them. A zero-width
        // image rectangle means layout has not happened yet.
        if (ListUtils.isEmpty(mImageTagViewList)) {
            mImageTagViewList = new ArrayList<>();
        } else {
            mImageTagViewList.clear();
        }
        if (mImageRect.width() == 0) {
            return;
        }
        if (ListUtils.isEmpty(imageTagInfoBeanList)) {
            return;
        }
        if (mImageRect.width() == 0) {
            return;
        }
        for (ImageTagInfoBean imageTagInfoBean : imageTagInfoBeanList) {

            // Proportions are turned back into view coordinates. For example, a leftMargin of 500
            // with width 800 and left 100 gives 500.
            float left = imageTagInfoBean.leftMargin / 1000 * mImageRect.width() + mImageRect.left;
            float top = imageTagInfoBean.topMargin / 1000 * mImageRect.height() + mImageRect.top;
            addTagView(left, top);
            // Text and origin are applied straight after addTagView for the same bean.
            setTagViewText(imageTagInfoBean.text, imageTagInfoBean.mImageTagOrigin);
        }
    }



    public void setClipWindowIsSquare(boolean clipWindowIsSquare) {
        // The setting is forwarded only when a clip window view exists; otherwise the call does
        // nothing.
        if( mClipWindowView != null) {
            mClipWindowView.setClipWindowIsSquare(clipWindowIsSquare);
        }
    }
}
