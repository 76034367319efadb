/*
 * Lets the user rotate and crop one local image, then saves the result as a JPEG and returns it to
 * the caller. The image description and crop options come from the saved-instance bundle;
 * initData2View loads the image into the ImageEditView, and the onInit callback switches that view
 * into clip mode with its bottom bar. The bottom buttons rotate, reset the crop window, go back or
 * save. Saving writes the rendered bitmap to a file and returns the updated LocalMediaInfoBean
 * with RESULT_OK. Tag, sticker and undo callbacks do nothing here.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;
import com.obvadex.renren.android.lib.base.utils.BitmapUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.utils.yase.YaSe;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.ImageEditViewMode;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.listeners.BaseImageEditViewListener;
import com.obvadex.renren.android.lib.camera.presenters.IImageClipView;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;
import com.obvadex.renren.android.lib.camera.views.ImageTagView;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;

public class ImageClipActivity extends BaseActivity implements IImageClipView,
    BaseImageEditViewListener {

  /**
   * ImageClipActivity_ViewBinding assigns these fields directly from the same package, so they
   * cannot be private.
   */
  @BindView(R2.id.iev_image_clip_preview)
  ImageEditView ievImageClipPreview;
  @BindView(R2.id.tv_image_edit_bottom_clip_route)
  TextView tvImageEditBottomClipRoute;
  @BindView(R2.id.tv_image_edit_bottom_clip_reset)
  TextView tvImageEditBottomClipReset;
  @BindView(R2.id.iv_image_edit_bottom_clip_back)
  ImageView ivImageEditBottomClipBack;
  @BindView(R2.id.iv_image_edit_bottom_clip_save)
  ImageView ivImageEditBottomClipSave;
  @BindView(R2.id.cl_image_edit_bottom_clip)
  ConstraintLayout clImageEditBottomClip;

  /**
   * Both are read only from savedInstanceState; mImageBundleBuilder supplies the square-crop flag
   * and mLocalMediaInfoBean the source path.
   */
  private ImageBundleBuilder mImageBundleBuilder;
  private LocalMediaInfoBean mLocalMediaInfoBean;


  @Override
  public void initToobarData() {
    super.initToobarData();
    // Runs after the base toolbar setup so the preview can sit beneath a transparent status bar.
    StatusBarUtils.instance().setStatusBarTransparent(this);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // When the bundle is null, both fields stay null, so initData2View loads nothing and no
    // square-crop flag is applied.
    if (savedInstanceState != null) {
      mImageBundleBuilder = savedInstanceState.getParcelable("DATA");
      mLocalMediaInfoBean = savedInstanceState.getParcelable("ImgData");
    }
    initData2View();
    initListener();
  }

  private void initListener() {
    ievImageClipPreview.setBaseImageEditViewListener(this);
  }

  @Override
  public int getContentLayout() {
    return R.layout.activity_image_clip;
  }

  @OnClick({R2.id.tv_image_edit_bottom_clip_route, R2.id.tv_image_edit_bottom_clip_reset,
      R2.id.iv_image_edit_bottom_clip_back, R2.id.iv_image_edit_bottom_clip_save})
  public void onViewClicked(View view) {
    // One handler serves all four buttons and chooses by view id.
    int id = view.getId();
    if (id == R.id.tv_image_edit_bottom_clip_route) {
      // Each tap turns the image by -90, so four taps bring it back to its start; enabling reset
      // lets the user undo the change.
      ievImageClipPreview.routeImage(-90);
      tvImageEditBottomClipReset.setEnabled(true);
    } else if (id == R.id.tv_image_edit_bottom_clip_reset) { //重置裁剪框
      ievImageClipPreview.resetClipWindow();
      tvImageEditBottomClipReset.setEnabled(false);
    } else if (id == R.id.iv_image_edit_bottom_clip_back) { //返回
      onBackPressed();
    } else if (id == R.id.iv_image_edit_bottom_clip_save) { //保存
      // saveClip runs before saveClipAndForResult, which then reads the bitmap from the same
      // preview.
      ievImageClipPreview.saveClip();
      tvImageEditBottomClipReset.setEnabled(false);
      saveClipAndForResult();
    }
  }

  @Override
  public void showPreviewClipMode() {
    ievImageClipPreview.setImageEditViewMode(ImageEditViewMode.CLIP);
    // Without a bundle builder, the view keeps its own default crop-window shape.
    if (mImageBundleBuilder != null) {
      ievImageClipPreview.setClipWindowIsSquare(mImageBundleBuilder.mClipWindowIsSquare);
    }
    showBottomForClip();
    startBottomAnimation();
    // Scaling is switched off in clip mode; both image-load callbacks in initData2View switch it
    // back on.
    ievImageClipPreview.setCanScale(false);
  }

  @Override
  public void showRootLayoutStatus(int status) {
  }

  @Override
  public void showBottomForClip() {
    clImageEditBottomClip.setVisibility(View.VISIBLE);
  }

  @Override
  public void startBottomAnimation() {
    // Starts the bar one full height of itself below its place and slides it up to its place over
    // 200 ms.
    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
        0, Animation.RELATIVE_TO_SELF, 0,
        Animation.RELATIVE_TO_SELF, 1,
        Animation.RELATIVE_TO_SELF, 0);
    translateAnimation.setDuration(200);
    clImageEditBottomClip.startAnimation(translateAnimation);
    // Shown again here, so the method works even if showBottomForClip was not called first.
    clImageEditBottomClip.setVisibility(View.VISIBLE);
  }

  /**
   * The remaining listener methods are empty: this screen only clips, so tag, sticker, clip-change
   * and undo events are ignored.
   */
  @Override
  public void onAddTag(MotionEvent motionEvent) {

  }

  @Override
  public void onImgStickerContextUpdate(ImgStickerTextBean updateImgStickerTextBean) {

  }

  @Override
  public void onTagMoveListener(MotionEvent motionEvent) {
  }

  @Override
  public void onTagCancelTouchListener(MotionEvent motionEvent, ImageTagView imageTagView) {

  }

  @Override
  public void onImageStickerMoveListener(MotionEvent motionEvent) {

  }

  @Override
  public void onImageStickerCancelTouchListener(MotionEvent motionEvent,
      ImgStickerTextView imgStickerView) {

  }

  @Override
  public void onClipWindowChange() {
  }

  @Override
  public void canUndo(int mode, boolean isCanUndo) {

  }

  @Override
  public void initData2View() {
    // Nothing is loaded when the media bean is absent.
    if (mLocalMediaInfoBean != null) {
      String path = mLocalMediaInfoBean.path;
      YaSe ase = new YaSe();
      // On success the returned bitmap is shown; on failure the view loads the image from the
      // given path instead.
      ase.compress(path, new YaSe.OnCompressListener() {
        @Override
        public void onSuccess(Bitmap bitmap) {
          // The null check covers a callback arriving after unbind has cleared the view field.
          if (ievImageClipPreview != null) {
            ievImageClipPreview.setImageResourceBitmap(bitmap);
            ievImageClipPreview.setCanScale(true);
          }
        }

        @Override
        public void onFailure(String path) {
          if (ievImageClipPreview != null) {
            ievImageClipPreview.setImageResource(path);
            ievImageClipPreview.setCanScale(true);
          }
        }
      });

    }
  }

  @Override
  public void saveClipAndForResult() {
    Intent intent = new Intent();
    // Names the file with the current time in milliseconds plus ".jpg", placed in the edit
    // manager's image directory.
    String filePath = ImageEditManager.getInstance().getImageFileDirPath()
        + System.currentTimeMillis()
        + ".jpg";
    // JPEG quality 100 is the highest setting for Bitmap.compress.
    BitmapUtils.getInstance()
        .saveBitmapFile(ievImageClipPreview.saveBitmap(true), filePath, Bitmap.CompressFormat.JPEG,
            100, new OnSaveFileListener() {
              @Override
              public void onSuccess() {
                // The original path stays as it was, and the cropped file is reported through
                // editPath.
                mLocalMediaInfoBean.editPath = filePath;
                intent.putExtra("ResultData", mLocalMediaInfoBean);
                setResult(RESULT_OK, intent);
                finish();
              }

              @Override
              public void onFailure() {
                // On failure no result is set and the activity stays open, so the user can try
                // again.
                T.show("编辑照片失败");
              }
            });
  }

  @Override
  public void onInit() {
    // Clip mode is entered from the onInit callback.
    showPreviewClipMode();
  }
}
