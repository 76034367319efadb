/*
 * Video editing screen that plays the video described by a LocalMediaInfoBean. From here the user
 * can open split or filter screens, draw on a paint layer, and add, edit, drag or delete text and
 * sticker views. Split and filter each return a new bean under "ResultData", which replaces the
 * current one and reloads the preview. Saving with no edits returns the bean unchanged. Otherwise
 * the paint layer is first written to an image file, FFMpegUtils overlays that image on the video
 * at the size captured in onPrepared, and the bean comes back with the new file's path. A
 * delete-zone rectangle, measured after layout, decides whether a dragged sticker is removed when
 * released.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.FileUtils;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;
import com.obvadex.renren.android.lib.base.utils.AlbumNotifyHelper;
import com.obvadex.renren.android.lib.base.utils.FFMpegUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.VideoEditViewMode;
import com.obvadex.renren.android.lib.camera.listeners.OnEditVideoViewPaintLayoutListener;
import com.obvadex.renren.android.lib.camera.listeners.OnVideoViewInitListener;
import com.obvadex.renren.android.lib.camera.presenters.IVideoEditView;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.views.ColorPickerView;
import com.obvadex.renren.android.lib.camera.views.ImageEditAddStickerTextDialog;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;
import com.obvadex.renren.android.lib.camera.views.VideoEditView;
import com.obvadex.renren.android.lib.camera.views.VideoEditViewPaintLayout;

/**
 * 视频编辑
 */
public class VideoEditActivity extends BaseActivity implements IVideoEditView, OnVideoViewInitListener, OnEditVideoViewPaintLayoutListener, ImageEditAddStickerTextDialog.OnTextAddClickListener {
    @BindView(R2.id.iv_edit_video_back)
    ImageView ivEditVideoBack;
    @BindView(R2.id.iv_edit_video_save)
    TextView ivEditVideoSave;
    @BindView(R2.id.vv_edit_video_preview)
    VideoEditView vvEditVideoPreview;
    @BindView(R2.id.ll_edit_video_bottom_common)
    LinearLayout llEditVideoBottomCommon;
    @BindView(R2.id.cl_image_edit_bottom_clip)
    ConstraintLayout clImageEditBottomClip;
    @BindView(R2.id.cl_image_edit_bottom_mosaic)
    ConstraintLayout clImageEditBottomMosaic;
    @BindView(R2.id.iv_image_edit_bottom_paint_back)
    ImageView ivImageEditBottomPaintBack;
    @BindView(R2.id.iv_image_edit_bottom_paint_reset)
    ImageView ivImageEditBottomPaintReset;
    @BindView(R2.id.iv_image_edit_bottom_paint_save)
    ImageView ivImageEditBottomPaintSave;
    @BindView(R2.id.cp_image_edit_bottom_paint)
    ColorPickerView cpImageEditBottomPaint;
    @BindView(R2.id.hs_image_edit_bottom_paint)
    HorizontalScrollView hsImageEditBottomPaint;
    @BindView(R2.id.cl_image_edit_bottom_paint)
    ConstraintLayout clImageEditBottomPaint;
    /**
     * 其他的选项
     */
    @BindView(R2.id.cl_image_edit_bottom_other)
    ConstraintLayout clImageEditBottomOther;
    @BindView(R2.id.tv_edit_video_bottom_common_clip)
    TextView tvEditVideoBottomCommonClip;
    @BindView(R2.id.tv_edit_video_bottom_common_filter)
    TextView tvEditVideoBottomCommonFilter;
    @BindView(R2.id.tv_edit_video_bottom_common_paint)
    TextView tvEditVideoBottomCommonPaint;
    @BindView(R2.id.tv_edit_video_bottom_common_text)
    TextView tvEditVideoBottomCommonText;
    @BindView(R2.id.evv_edit_video_preview)
    VideoEditViewPaintLayout evvEditVideoPreview;
    @BindView(R2.id.iv_edit_video_bottom_is_delete)
    ImageView ivEditVideoBottomIsDelete;
    /**
     * 最底部
     */
    @BindView(R2.id.rl_edit_video_bottom)
    RelativeLayout rlEditVideoBottom;

    /**
     * 删除图标的区域
     */
    private RectF mDeleteIconRectF = new RectF();
    /**
     * Restored from the "DATA" key and passed on to the split and filter launches through
     * setImageBundleBuilder.
     */
    private ImageBundleBuilder mImageBundleBuilder;


    /**
     * The video being edited. Its path feeds the player, the first-frame grab and the FFmpeg
     * input. Each split or filter result replaces it, and a save rewrites its path to the output
     * file.
     */
    private LocalMediaInfoBean mLocalMediaInfoBean;
    /**
     * Shown for the whole two-step save and dismissed on each of its failure callbacks and on the
     * final success.
     */
    private CommonProgressDialog mCommonProgressDialog;
    /**
     * 当前播放的视频的宽度
     */
    private int mVideoWidth;
    /**
     * 当前播放的视频的高度
     */
    private int mVideoHeight;

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // When restoring, the builder and the bean come back from the "DATA" and "VideoData" keys.
        if (savedInstanceState != null) {
            mImageBundleBuilder = savedInstanceState.getParcelable("DATA");
            mLocalMediaInfoBean = savedInstanceState.getParcelable("VideoData");
        }
        // Listeners are attached before setVideoPath, so the preview's init and prepare callbacks
        // for the load started below reach this activity.
        initListener();
        if (mLocalMediaInfoBean != null) {
            String path = mLocalMediaInfoBean.path;
            vvEditVideoPreview.setVideoPath(path);
        }
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_video_edit;
    }


    @OnClick({R2.id.iv_edit_video_back, R2.id.iv_edit_video_save, R2.id.tv_edit_video_bottom_common_clip, R2.id.tv_edit_video_bottom_common_filter, R2.id.tv_edit_video_bottom_common_paint, R2.id.tv_edit_video_bottom_common_text, R2.id.iv_image_edit_bottom_paint_reset, R2.id.iv_image_edit_bottom_paint_back, R2.id.iv_image_edit_bottom_paint_save})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_edit_video_back) {
            onBackPressed();
        } else if (id == R.id.iv_edit_video_save) {
            //开始合成
            saveVideo();
        } else if (id == R.id.tv_edit_video_bottom_common_clip) {
            //视频拆分，启动视频拆分Activity
            Bundle bundle = new Bundle();
            bundle.putParcelable("VideoData", mLocalMediaInfoBean);
            // Request code 207 is matched in onActivityResult, where the returned bean replaces
            // the current one and reloads the preview.
            ImageBundleBuilder.doVideoSplit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 207);
            // Zero animation resources make the switch to the next screen happen without a
            // transition.
            overridePendingTransition(0, 0);
        } else if (id == R.id.tv_edit_video_bottom_common_filter) {
            // 添加滤镜
            Bundle bundle = new Bundle();
            bundle.putParcelable("VideoData", mLocalMediaInfoBean);
            ImageBundleBuilder.doVideoFilter().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 208);
            overridePendingTransition(0, 0);
        } else if (id == R.id.tv_edit_video_bottom_common_paint) {
            //涂鸦
            evvEditVideoPreview.setVideoEditViewMode(VideoEditViewMode.PAINT);
            // Type 3 shows the paint tool bar and hides the common bar.
            showBottomForType(3);
            // Replays the slide-up so the switched bar enters from below.
            startBottomAnimation();
        } else if (id == R.id.tv_edit_video_bottom_common_text) {
            //添加文字或者贴纸
            showImageTextDialog(null);
        } else if (id == R.id.iv_image_edit_bottom_paint_reset) {
            //涂鸦回退
            evvEditVideoPreview.undoPaint();
        } else if (id == R.id.iv_image_edit_bottom_paint_back || id == R.id.iv_image_edit_bottom_paint_save) {
            //关闭涂鸦画板
            evvEditVideoPreview.setVideoEditViewMode(VideoEditViewMode.NONE);
            showBottomForType(1);
            startBottomAnimation();
        }
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {
    }

    /**
     * 显示文字或者贴纸添加弹窗
     */
    @Override
    public void showImageTextDialog(@Nullable ImgStickerTextBean imgStickerTextBean) {
        ImageEditAddStickerTextDialog imageEditAddStickerTextDialog = new ImageEditAddStickerTextDialog(this);
        imageEditAddStickerTextDialog.setText(imgStickerTextBean);
        imageEditAddStickerTextDialog.setOnTextAddClickListener(this);
        imageEditAddStickerTextDialog.show();
    }

    /**
     * 保存视频
     */
    @Override
    public void saveVideo() {
        //保存
        if (!evvEditVideoPreview.isEdit()) {
            //未编辑的时候返回原来的地址即可
            Intent intent = new Intent();
            // The original bean goes back untouched, so the caller gets the same path it sent.
            intent.putExtra("ResultData", mLocalMediaInfoBean);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // The dialog is created before the asynchronous work so the failure callbacks and the
        // final success can all dismiss it.
        mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "合成视频中");
        mCommonProgressDialog.show();
        String filePathDir = ImageEditManager.getInstance().getImageFileDirPath();
        // Named by the current millisecond count, e.g. 1234 gives dir + "1234.jpg".
        String filePath = filePathDir + System.currentTimeMillis() + ".jpg";
        //先生成图片
        evvEditVideoPreview.saveBitmap2File(filePath, new OnSaveFileListener() {
            @Override
            public void onFailure() {
                //生成图片失败
                T.show("合成失败");
                mCommonProgressDialog.dismiss();
            }

            @Override
            public void onSuccess() {
                //生成成功之后需要对视频进行添加
                String videoFileDirPath = ImageEditManager.getInstance().getVideoFileDirPath();
                String videoFileName = videoFileDirPath + System.currentTimeMillis() + ".mp4";
                // Inputs are the source video path, the flattened image, the video size recorded
                // in onPrepared (0 if the player never prepared), and the output path.
                FFMpegUtils.getInstance().addWaterMark(mLocalMediaInfoBean.path, filePath, mVideoWidth, mVideoHeight, videoFileName, new FFMpegUtils.OnFFmpegResultListener() {
                    @Override
                    public void onFinish() {
                        // The overlay image is only an intermediate, so it is deleted once the
                        // merged video exists.
                        FileUtils.instance().deleteFile(filePath);
                        // Registers the new file with the media store, reusing the original
                        // video's duration.
                        AlbumNotifyHelper.insertVideoToMediaStore(VideoEditActivity.this, videoFileName, System.currentTimeMillis(), mLocalMediaInfoBean.duration);
                        // The bean is changed in place, so the caller receives the same media info
                        // with the new path.
                        mLocalMediaInfoBean.path = videoFileName;
                        Intent intent = new Intent();
                        intent.putExtra("ResultData", mLocalMediaInfoBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        mCommonProgressDialog.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        T.show("合成失败");
                        mCommonProgressDialog.dismiss();
                    }
                });
            }
        });

    }


    @Override
    public void imgStickerTextViewMoveIsDelete(MotionEvent event) {
        // While a sticker is dragged, the delete icon replaces the bottom bar;
        // onImageStickerCancelTouchListener brings the bar back.
        ivEditVideoBottomIsDelete.setVisibility(View.VISIBLE);
        rlEditVideoBottom.setVisibility(View.GONE);
        // The finger's raw coordinates are compared against the icon bounds recorded in
        // initListener.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        //如果拖动到指定区域内，在进行删除按顺确认，如果其他区域只需要拖动到其他区域或者抬起即可放弃删除
        if (mDeleteIconRectF.left != 0 && rawX > mDeleteIconRectF.left && rawX < mDeleteIconRectF.right) {
            if (rawY > mDeleteIconRectF.top && rawY < mDeleteIconRectF.bottom) {
                // The selected state is the flag that isDeleteImgStickerTextView reads when the
                // finger lifts.
                ivEditVideoBottomIsDelete.setSelected(true);
                return;
            }
        }
        // Outside the zone the selection is cleared, so moving back out cancels the pending
        // delete.
        ivEditVideoBottomIsDelete.setSelected(false);
    }

    @Override
    public void isDeleteImgStickerTextView(MotionEvent event, ImgStickerTextView imgStickerTextView) {
        ivEditVideoBottomIsDelete.setVisibility(View.GONE);
        // Whether the sticker is deleted depends only on where the last move event left the
        // selection.
        if (ivEditVideoBottomIsDelete.isSelected()) {
            //删除文字或者贴纸
            if (evvEditVideoPreview != null) {
                evvEditVideoPreview.removeSticker(imgStickerTextView);
            }
            // Reset so the next drag starts unselected.
            ivEditVideoBottomIsDelete.setSelected(false);
        }
    }


    @Override
    public void initListener() {
        // A picked color becomes the paint layer's current color.
        cpImageEditBottomPaint.setOnColorCheckChangeListener((position, item) -> {
            evvEditVideoPreview.setCurrentColor(item);
        });

        vvEditVideoPreview.setOnVideoViewInitListener(this);
        evvEditVideoPreview.setOnEditVideoViewPaintLayoutListener(this);

        //布局完成后记录删除图标的范围区域
        ivEditVideoBottomIsDelete.post(() -> {
            mDeleteIconRectF.left = ivEditVideoBottomIsDelete.getLeft();
            mDeleteIconRectF.top = ivEditVideoBottomIsDelete.getTop();
            mDeleteIconRectF.right = ivEditVideoBottomIsDelete.getRight();
            mDeleteIconRectF.bottom = ivEditVideoBottomIsDelete.getBottom();
            L.d("移动的位置", mDeleteIconRectF.toString());
        });
    }

    @Override
    public void showBottomForType(int type) {
        if (type == 1) {
            clImageEditBottomOther.setVisibility(View.GONE);
            llEditVideoBottomCommon.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            clImageEditBottomOther.setVisibility(View.VISIBLE);
            llEditVideoBottomCommon.setVisibility(View.GONE);
            clImageEditBottomClip.setVisibility(View.GONE);
            clImageEditBottomMosaic.setVisibility(View.GONE);
            clImageEditBottomPaint.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void startBottomAnimation() {
        // The Y offset runs from 1f to 0f of the bar's own height. The bar starts one full height
        // below its place (e.g. 300 px lower for a 300 px bar) and slides up in 200 ms.
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation2.setDuration(200);
        rlEditVideoBottom.startAnimation(animation2);
        // Set visible after starting the animation because a sticker drag may have hidden the bar.
        rlEditVideoBottom.setVisibility(View.VISIBLE);
    }


    /**
     * Passes the rectangle reported by the preview on to the paint layer.
     */
    @Override
    public void onCreate(RectF rectF) {
        //初始化视频编辑范围区域
        evvEditVideoPreview.setVideoRectF(rectF);
    }


    /**
     * 取视频首帧作为预览背景
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates a retriever and grabs the closest sync frame at time 0 as a still
        // background for the preview.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mLocalMediaInfoBean.path);
        Bitmap frameAtTime = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        vvEditVideoPreview.setVideoViewBackground(frameAtTime);
        // release is declared to throw IOException, hence the catch.
        try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
    }

    /**
     * 当视频初始化完成
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The save path needs this pixel size for the FFmpeg overlay; it stays 0 until the player
        // prepares.
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
    }

    @Override
    public void canUndo(boolean isUndo) {
        // The reset icon's selected state mirrors whether a stroke can be undone.
        ivImageEditBottomPaintReset.setSelected(isUndo);
    }

    @Override
    public void onImageStickerMoveListener(MotionEvent event) {
        imgStickerTextViewMoveIsDelete(event);
    }

    @Override
    public void onImageStickerCancelTouchListener(MotionEvent event, ImgStickerTextView imgStickerTextView) {
        isDeleteImgStickerTextView(event, imgStickerTextView);
        // Brings back the bottom bar that was hidden during the drag, after the delete decision
        // has been made.
        rlEditVideoBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImgStickerContextUpdate(ImgStickerTextBean imgStickerTextBean) {
        // Passing the existing bean prefills the dialog, unlike the null passed when adding new
        // text.
        showImageTextDialog(imgStickerTextBean);
    }

    /**
     * 添加文本
     *
     * @param imgStickerTextBean
     */
    @Override
    public void onTextAddClick(ImgStickerTextBean imgStickerTextBean) {
        evvEditVideoPreview.addStickerText(imgStickerTextBean);
    }

    /**
     * 更新文本
     *
     * @param imgStickerTextBean
     */
    @Override
    public void onUpdateText(ImgStickerTextBean imgStickerTextBean) {
        evvEditVideoPreview.updateStickerTextView(imgStickerTextBean);
    }


    /**
     * 界面结果返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results keep the current bean and preview.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 207) {
                //视频分割界面返回
                if (data != null) {
                    // The returned bean fully replaces the current one. If the extra is missing,
                    // the field becomes null and the preview is not reloaded.
                    mLocalMediaInfoBean = data.getParcelableExtra("ResultData");
                    if (mLocalMediaInfoBean != null) {
                        String path = mLocalMediaInfoBean.path;
                        vvEditVideoPreview.setVideoPath(path);
                    }
                }
            } else if (requestCode == 208) {
                //滤镜
                if (data != null) {
                    // Filter output is handled the same way as a split result.
                    mLocalMediaInfoBean = data.getParcelableExtra("ResultData");
                    if (mLocalMediaInfoBean != null) {
                        String path = mLocalMediaInfoBean.path;
                        vvEditVideoPreview.setVideoPath(path);
                    }
                }
            }
        }

    }
}
