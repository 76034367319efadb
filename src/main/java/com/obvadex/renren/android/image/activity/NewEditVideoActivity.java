/*
 * Lets the user decorate a video given as a LocalMedia: free-hand paint and draggable text
 * stickers go on a layer over the preview, which is then saved as an image and passed with the
 * source video to FFMpegUtils.addWaterMark. initData reads the media from the bundle and wires
 * listeners. The preview then reports its on-screen rect and video size, which feed the paint
 * layer and the save call. Bottom buttons switch between the common tool row and the paint panel,
 * or open the clip and filter screens with the same media. Dragging a sticker shows a delete icon,
 * and releasing the sticker over that icon removes it.
 */
package com.obvadex.renren.android.image.activity;

import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.FileUtils;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.FFMpegUtils;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.camera.utils.ThreadHelper;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.image.presenters.INewEditVideoView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;
import com.obvadex.renren.android.lib.camera.activitys.VideoFilterActivity;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.VideoEditViewMode;
import com.obvadex.renren.android.lib.camera.listeners.OnEditVideoViewPaintLayoutListener;
import com.obvadex.renren.android.lib.camera.listeners.OnVideoViewInitListener;
import com.obvadex.renren.android.lib.camera.views.ColorPickerView;
import com.obvadex.renren.android.lib.camera.views.ImageEditAddStickerTextDialog;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;
import com.obvadex.renren.android.lib.camera.views.VideoEditView;
import com.obvadex.renren.android.lib.camera.views.VideoEditViewPaintLayout;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.File;

/**
 * <p>
 * 编辑视频
 *
 * @description:编辑视频
 */
public class NewEditVideoActivity extends BaseActivity implements INewEditVideoView, OnVideoViewInitListener, OnEditVideoViewPaintLayoutListener, ImageEditAddStickerTextDialog.OnTextAddClickListener {

    /**
     * The views below are assigned by the generated binder from these layout ids; they are null
     * before binding runs and again after unbind.
     */
    @BindView(R.id.iv_edit_video_back)
    ImageView ivEditVideoBack;
    @BindView(R.id.iv_edit_video_save)
    TextView ivEditVideoSave;
    @BindView(R.id.vv_edit_video_preview)
    VideoEditView vvEditVideoPreview;
    @BindView(R.id.evv_edit_video_preview)
    VideoEditViewPaintLayout evvEditVideoPreview;
    @BindView(R.id.tv_edit_video_bottom_common_clip)
    TextView tvEditVideoBottomCommonClip;
    @BindView(R.id.tv_edit_video_bottom_common_filter)
    TextView tvEditVideoBottomCommonFilter;
    @BindView(R.id.tv_edit_video_bottom_common_paint)
    TextView tvEditVideoBottomCommonPaint;
    @BindView(R.id.tv_edit_video_bottom_common_text)
    TextView tvEditVideoBottomCommonText;
    @BindView(R.id.ll_edit_video_bottom_common)
    LinearLayout llEditVideoBottomCommon;
    @BindView(R.id.cl_image_edit_bottom_clip)
    ConstraintLayout clImageEditBottomClip;
    @BindView(R.id.cl_image_edit_bottom_mosaic)
    ConstraintLayout clImageEditBottomMosaic;
    @BindView(R.id.cp_image_edit_bottom_paint)
    ColorPickerView cpImageEditBottomPaint;
    @BindView(R.id.hs_image_edit_bottom_paint)
    HorizontalScrollView hsImageEditBottomPaint;
    @BindView(R.id.iv_image_edit_bottom_paint_reset)
    ImageView ivImageEditBottomPaintReset;
    @BindView(R.id.iv_image_edit_bottom_paint_back)
    ImageView ivImageEditBottomPaintBack;
    @BindView(R.id.iv_image_edit_bottom_paint_save)
    ImageView ivImageEditBottomPaintSave;
    @BindView(R.id.cl_image_edit_bottom_paint)
    ConstraintLayout clImageEditBottomPaint;
    @BindView(R.id.cl_image_edit_bottom_other)
    ConstraintLayout clImageEditBottomOther;
    @BindView(R.id.rl_edit_video_bottom)
    RelativeLayout rlEditVideoBottom;
    /**
     * Shown only while a sticker is dragged. Its selected state records whether the last move was
     * over it, and isDeleteImgStickerTextView reads that state on release.
     */
    @BindView(R.id.iv_edit_video_bottom_is_delete)
    ImageView ivEditVideoBottomIsDelete;
    /**
     * 删除图标的矩形范围
     */
    private RectF mDeleteIconRectF = new RectF();
    /**
     * Set only from the bundle in initData. Its path feeds the preview and the watermark source,
     * and the object itself is passed on to the clip and filter screens.
     */
    private LocalMedia mMedia;
    /**
     * Filled by onPrepared; both stay 0 until then, and saveVideo passes them to the watermark
     * step as they are.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Created afresh on every save. It is dismissed when the watermark step finishes or the overlay cannot be saved.
     */
    private CommonProgressDialog mCommonProgressDialog;

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle instance) {
        if (instance != null) {
            mMedia = (LocalMedia) instance.getSerializable("data");
        }
        // mMedia must already be set here, since its path is what the preview loads.
        vvEditVideoPreview.setVideoPath(mMedia.path);
        initListener();
    }

    private void initListener() {
        // Each pick on the colour picker becomes the paint layer's current colour; the position
        // argument is ignored.
        cpImageEditBottomPaint.setOnColorCheckChangeListener(((position, color) -> evvEditVideoPreview.setCurrentColor(color)));
        vvEditVideoPreview.setOnVideoViewInitListener(this);
        evvEditVideoPreview.setOnEditVideoViewPaintLayoutListener(this);
        // View bounds exist only after layout, so they are copied in a posted task. Until it runs
        // the rect stays zero, and the hit test checks left != 0 to skip it.
        ivEditVideoBottomIsDelete.post(() -> {
            mDeleteIconRectF.left = ivEditVideoBottomIsDelete.getLeft();
            mDeleteIconRectF.top = ivEditVideoBottomIsDelete.getTop();
            mDeleteIconRectF.right = ivEditVideoBottomIsDelete.getRight();
            mDeleteIconRectF.bottom = ivEditVideoBottomIsDelete.getBottom();
            L.d("移动的位置", mDeleteIconRectF.toString());
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_new_edit_video;
    }

    /**
     * Type 1 shows the common tool row and hides the panel area; type 3 shows the paint panel and
     * hides the common row, clip and mosaic. Any other value changes nothing.
     */
    public void showBottomForType(int type) {
        if (type == 1) {
            clImageEditBottomOther.setVisibility(View.GONE);
            llEditVideoBottomCommon.setVisibility(View.VISIBLE);
        }  else if (type == 3) {
            clImageEditBottomOther.setVisibility(View.VISIBLE);
            llEditVideoBottomCommon.setVisibility(View.GONE);
            clImageEditBottomClip.setVisibility(View.GONE);
            clImageEditBottomMosaic.setVisibility(View.GONE);
            clImageEditBottomPaint.setVisibility(View.VISIBLE);
        }
    }

    public void startBottomAnimation() {
        // Moves from one full own height below to its resting place; for a 300 px tall bar it
        // starts 300 px lower and slides up over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(200);
        rlEditVideoBottom.startAnimation(translateAnimation);
        rlEditVideoBottom.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.iv_edit_video_back,
            R.id.iv_edit_video_save,
            R.id.tv_edit_video_bottom_common_clip,
            R.id.tv_edit_video_bottom_common_filter,
            R.id.tv_edit_video_bottom_common_paint,
            R.id.tv_edit_video_bottom_common_text,
            R.id.iv_image_edit_bottom_paint_reset,
            R.id.iv_image_edit_bottom_paint_back,
            R.id.iv_image_edit_bottom_paint_save})
    public void onViewClicked(View view) {
        // Only the clip and filter branches use this bundle, to hand the current media to the
        // screen they open.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mMedia);
        switch (view.getId()) {
            case R.id.iv_edit_video_save:
                saveVideo();
                break;
            // Back and confirm in the paint panel do the same thing: leave paint mode, restore the
            // common row and slide the bar in again.
            case R.id.iv_image_edit_bottom_paint_back:
            case R.id.iv_image_edit_bottom_paint_save:
                evvEditVideoPreview.setVideoEditViewMode(VideoEditViewMode.NONE);
                showBottomForType(1);
                startBottomAnimation();
                break;
            case R.id.iv_image_edit_bottom_paint_reset:
                // The reset icon's selected state is kept in step with undo availability by
                // canUndo.
                evvEditVideoPreview.undoPaint();
                break;
            case R.id.tv_edit_video_bottom_common_clip:
                intent2Activity(NewVideoSplitActivity.class, bundle);
                break;
            case R.id.tv_edit_video_bottom_common_filter:
                intent2Activity(VideoFilterActivity.class, bundle);
                break;
            case R.id.tv_edit_video_bottom_common_paint:
                evvEditVideoPreview.setVideoEditViewMode(VideoEditViewMode.PAINT);
                showBottomForType(3);
                startBottomAnimation();
                break;
            case R.id.tv_edit_video_bottom_common_text:
                // Passing null opens the dialog with no existing text; onImgStickerContextUpdate
                // opens the same dialog with a sticker's bean.
                showImageTextDialog(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(RectF videoRectF) {
        evvEditVideoPreview.setVideoRectF(videoRectF);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Used later as the width and height argument of the watermark call.
        mVideoWidth = mediaPlayer.getVideoWidth();
        mVideoHeight = mediaPlayer.getVideoHeight();
    }

    @Override
    public void canUndo(boolean isCanUndo) {
        ivImageEditBottomPaintReset.setSelected(isCanUndo);
    }

    @Override
    public void onImageStickerMoveListener(MotionEvent event) {
        // Each move event reruns the delete icon hit test.
        imgStickerTextViewMoveIsDelete(event);
    }

    @Override
    public void onImageStickerCancelTouchListener(MotionEvent event, ImgStickerTextView imgStickerTextView) {
        // Deletion is decided before the bottom bar comes back, which the move handler had hidden.
        isDeleteImgStickerTextView(event, imgStickerTextView);
        rlEditVideoBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImgStickerContextUpdate(ImgStickerTextBean imgStickerTextBean) {
        showImageTextDialog(imgStickerTextBean);
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void showImageTextDialog(ImgStickerTextBean imageTextBean) {
        ImageEditAddStickerTextDialog imageTextDialog = new ImageEditAddStickerTextDialog(this);
        imageTextDialog.setText(imageTextBean);
        imageTextDialog.setOnTextAddClickListener(this);
        imageTextDialog.show();
    }

    @Override
    public void saveVideo() {
        // The dialog is shown before any file work, and one of the two callbacks below dismisses
        // it.
        mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "视频添加水印中");
        mCommonProgressDialog.show();
        // With a base path B, the overlay goes to B/renren/image/<current millis>.jpg and the
        // video to B/renren/image/RenRenWang_<date>.mp4, both in one folder that is created when
        // missing.
        String SDFilePaht = FileUtils.instance().getSDFilePaht() + File.separator + "renren" + File.separator + "image" + File.separator;
        L.d("保存的文件路径是啥", SDFilePaht);
        if (!com.obvadex.renren.utils.FileUtils.exist(SDFilePaht)) {
            FileUtils.instance().creatDir(SDFilePaht);
        }
        String filePath = SDFilePaht + System.currentTimeMillis() + ".jpg";
        // The overlay is written first. Only when that succeeds does the watermark step run, with
        // the source path, the overlay file and the size from onPrepared.
        evvEditVideoPreview.saveBitmap2File(filePath, new OnSaveFileListener() {
            @Override
            public void onSuccess() {
                String videoFileName = SDFilePaht + "RenRenWang_" + MiscUtil.getCurrentDate() + ".mp4";
                FFMpegUtils.getInstance().addWaterMark(mMedia.path, filePath, mVideoWidth, mVideoHeight, videoFileName, new ThreadHelper.Callback() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        T.show("添加水印成功");
                        mCommonProgressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure() {
                // On overlay failure no watermark is attempted.
                T.show("保存失败");
                mCommonProgressDialog.dismiss();
            }
        });

    }

    @Override
    public void imgStickerTextViewMoveIsDelete(MotionEvent motionEvent) {
        // During a drag the delete icon is shown and the bottom bar hidden.
        ivEditVideoBottomIsDelete.setVisibility(View.VISIBLE);
        rlEditVideoBottom.setVisibility(View.GONE);
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        // Raw screen coordinates with strict bounds: for a rect of 40..120 by 900..980, a touch at
        // (80, 950) selects the icon, while (40, 950) or (80, 990) clears it.
        if (mDeleteIconRectF.left != 0f) {
            if (rawX > mDeleteIconRectF.left && rawX < mDeleteIconRectF.right) {
                if (rawY > mDeleteIconRectF.top && rawY < mDeleteIconRectF.bottom) {
                    ivEditVideoBottomIsDelete.setSelected(true);
                    return;
                }
            }
        }
        ivEditVideoBottomIsDelete.setSelected(false);
    }

    @Override
    public void isDeleteImgStickerTextView(MotionEvent event, ImgStickerTextView imgStickerTextView) {
        // The icon hides on every release. A sticker is removed only when the last move left the
        // icon selected, and the selection is then cleared so the next drag starts unselected.
        ivEditVideoBottomIsDelete.setVisibility(View.GONE);
        if (ivEditVideoBottomIsDelete.isSelected()) {
            if (evvEditVideoPreview != null) {
                evvEditVideoPreview.removeSticker(imgStickerTextView);
            }
            ivEditVideoBottomIsDelete.setSelected(false);
        }
    }

    @Override
    public void onTextAddClick(ImgStickerTextBean imgStickerTextBean) {
        // Text confirmed in the dialog becomes a new sticker on the paint layer.
        evvEditVideoPreview.addStickerText(imgStickerTextBean);
    }

    @Override
    public void onUpdateText(ImgStickerTextBean imgStickerTextBean) {
        // Changed text is applied to an existing sticker on the paint layer.
        evvEditVideoPreview.updateStickerTextView(imgStickerTextBean);
    }
}
