/*
 * Runs an image editing screen. The launch bundle supplies an image record and a set of feature
 * flags; the activity loads a compressed bitmap into an ImageEditView and switches the bottom bar
 * between a common panel and the clip, mosaic and paint panels. The ImageEditView holds the
 * editing state (mode, tags, text stickers, drawn paths) and calls back into this activity through
 * BaseImageEditViewListener for tag placement, undo availability and drag-to-delete. Filtering is
 * done in ImageFilterActivity: the bitmap goes out and comes back through the static
 * ImageEditUtils.editBitmap field, under request code 301. Saving writes a JPEG only when
 * something changed, then hands the updated record back to the caller as "ResultData" with
 * RESULT_OK.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;
import com.obvadex.renren.android.lib.base.utils.BitmapUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.utils.yase.YaSe;
import com.obvadex.renren.android.lib.base.views.IOSChooseDialog;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.ImageEditViewMode;
import com.obvadex.renren.android.lib.camera.beans.ImgStickerTextBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MosaicType;
import com.obvadex.renren.android.lib.camera.listeners.BaseImageEditViewListener;
import com.obvadex.renren.android.lib.camera.presenters.IImageEditView;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.utils.ImageEditUtils;
import com.obvadex.renren.android.lib.camera.views.AddTagDialog;
import com.obvadex.renren.android.lib.camera.views.ColorPickerView;
import com.obvadex.renren.android.lib.camera.views.ImageEditAddStickerTextDialog;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;
import com.obvadex.renren.android.lib.camera.views.ImageTagView;
import com.obvadex.renren.android.lib.camera.views.ImgStickerTextView;

import java.util.ArrayList;

// 编辑图片页面
public class ImageEditActivity extends BaseActivity implements IImageEditView, BaseImageEditViewListener {

    /**
     * Image record read from the "ImgData" extra. Its path or editPath picks the file to load, its
     * tag list seeds the preview and later receives the edited tags, and the same object is
     * returned on save.
     */
    private LocalMediaInfoBean mLocalMediaInfoBean;
    /**
     * Feature flags read from the "DATA" extra. initPreview hides each common-panel entry whose
     * flag is false; when the extra is absent, every entry keeps its layout visibility.
     */
    private ImageBundleBuilder mImageBundleBuilder;

    @BindView(R2.id.iv_image_edit_back)
    ImageView ivImageEditBack;
    @BindView(R2.id.iv_image_edit_save)
    TextView ivImageEditSave;
    @BindView(R2.id.iev_image_edit_preview)
    ImageEditView ievImageEditPreview;
    @BindView(R2.id.ll_image_edit_tag_tip)
    LinearLayout llImageEditTagTip;

    /**
     * Outer container of all bottom panels. showBottomForType toggles it, startBottomAnimation
     * slides it up, and drags on tags or stickers hide it.
     */
    @BindView(R2.id.rl_edit_image_bottom)
    RelativeLayout rlEditImageBottom;
    @BindView(R2.id.ll_image_edit_bottom_common)
    LinearLayout llImageEditBottomCommon;
    @BindView(R2.id.tv_image_edit_bottom_common_clip)
    TextView tvImageEditBottomCommonClip;
    @BindView(R2.id.tv_image_edit_bottom_common_filter)
    TextView tvImageEditBottomCommonFilter;
    @BindView(R2.id.tv_image_edit_bottom_common_tag)
    TextView tvImageEditBottomCommonTag;
    @BindView(R2.id.tv_image_edit_bottom_common_mosaic)
    TextView tvImageEditBottomCommonMosaic;
    @BindView(R2.id.tv_image_edit_bottom_common_paint)
    TextView tvImageEditBottomCommonPaint;
    @BindView(R2.id.tv_image_edit_bottom_common_text)
    TextView tvImageEditBottomCommonText;
    /**
     * Holds the clip, mosaic and paint panels; showBottomForType shows exactly one of them for
     * statuses 2, 3 and 4.
     */
    @BindView(R2.id.cl_image_edit_bottom_other)
    ConstraintLayout clImageEditBottomOther;
    @BindView(R2.id.cl_image_edit_bottom_clip)
    ConstraintLayout clImageEditBottomClip;
    @BindView(R2.id.tv_image_edit_bottom_clip_route)
    TextView tvImageEditBottomClipRoute;
    @BindView(R2.id.tv_image_edit_bottom_clip_reset)
    TextView tvImageEditBottomClipReset;
    @BindView(R2.id.iv_image_edit_bottom_clip_back)
    ImageView ivImageEditBottomClipBack;
    @BindView(R2.id.iv_image_edit_bottom_clip_save)
    ImageView ivImageEditBottomClipSave;

    @BindView(R2.id.cl_image_edit_bottom_mosaic)
    ConstraintLayout clImageEditBottomMosaic;
    @BindView(R2.id.iv_image_edit_bottom_mosaic_mosaic)
    ImageView ivImageEditBottomMosaicMosaic;
    @BindView(R2.id.v_image_edit_bottom_mosaic_space)
    View vImageEditBottomMosaicSpace;
    @BindView(R2.id.iv_image_edit_bottom_mosaic_blur)
    ImageView ivImageEditBottomMosaicBlur;
    @BindView(R2.id.iv_image_edit_bottom_mosaic_reset)
    ImageView ivImageEditBottomMosaicReset;
    @BindView(R2.id.iv_image_edit_bottom_mosaic_back)
    ImageView ivImageEditBottomMosaicBack;
    @BindView(R2.id.iv_image_edit_bottom_mosaic_save)
    ImageView ivImageEditBottomMosaicSave;

    @BindView(R2.id.cl_image_edit_bottom_paint)
    ConstraintLayout clImageEditBottomPaint;
    @BindView(R2.id.cpv_image_edit_bottom_paint)
    ColorPickerView cpImageEditBottomPaint;
    @BindView(R2.id.hsv_image_edit_bottom_paint)
    HorizontalScrollView hsImageEditBottomPaint;

    @BindView(R2.id.iv_image_edit_bottom_paint_reset)
    ImageView ivImageEditBottomPaintReset;

    @BindView(R2.id.iv_image_edit_bottom_paint_back)
    ImageView ivImageEditBottomPaintBack;
    @BindView(R2.id.iv_image_edit_bottom_paint_save)
    ImageView ivImageEditBottomPaintSave;

    /**
     * Drag-to-delete target, shown only while a tag or sticker is being dragged. Its selected
     * state records whether the finger was inside it at the last move event.
     */
    @BindView(R2.id.iv_edit_image_bottom_is_delete)
    ImageView ivEditImageBottomIsDelete;

    //判断是否删除标签View的rectf
    private RectF mDeleteIconRectF = new RectF();

    /**
     * Intentionally empty, so any status passed in has no effect on this screen.
     */
    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_edit;
    }

    @Override
    public void initToobarData() {
        super.initToobarData();

        // Runs after the base toolbar setup so the transparent status bar setting is applied last.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            // With no bundle, both fields stay null: initPreview returns early and initData2View
            // loads no image.
            mImageBundleBuilder = bundle.getParcelable("DATA");
            mLocalMediaInfoBean = bundle.getParcelable("ImgData");
        }

        initPreview();
        initData2View();
        // Posted 50 ms later on the main handler, so the bottom bar slides in after initData has
        // returned rather than during it.
        ObvaDexApplication.getMainHandler().postDelayed(this::startBottomAnimation, 50);

        initListener();
    }

    private void initListener() {
        // Each color picked in the paint panel becomes the preview's current stroke color; there
        // is no other path that sets it here.
        cpImageEditBottomPaint.setOnColorCheckChangeListener((position, color) -> ievImageEditPreview.setCurrentColor(color));

        // Registers this activity as the listener, so the preview's touch callbacks (onAddTag, the
        // move and cancel-touch callbacks, canUndo, onInit) arrive here.
        ievImageEditPreview.setBaseImageEditViewListener(this);

        //判断删除区域的坐标
        ivEditImageBottomIsDelete.post(() -> {
            mDeleteIconRectF.left = ivEditImageBottomIsDelete.getLeft();
            mDeleteIconRectF.top = ivEditImageBottomIsDelete.getTop();
            mDeleteIconRectF.right = ivEditImageBottomIsDelete.getRight();
            mDeleteIconRectF.bottom = ivEditImageBottomIsDelete.getBottom();
            L.d("移动的位置", mDeleteIconRectF.toString());
        });
    }

    @Override
    public void initData2View() {
        // Without an image record nothing is loaded, and the preview keeps whatever it had.
        if (mLocalMediaInfoBean != null) {
            String path = mLocalMediaInfoBean.path;
            // A previous edit result takes priority. For example, path "a.jpg" with editPath
            // "b.jpg" reopens b.jpg, so earlier edits are kept.
            if (!TextUtils.isEmpty(mLocalMediaInfoBean.editPath)) {
                path = mLocalMediaInfoBean.editPath;
            }

            // Loading is asynchronous through YaSe. Both callbacks check the preview for null and
            // turn scaling back on once an image has been handed to it.
            new YaSe().compress(path, new YaSe.OnCompressListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (ievImageEditPreview != null) {
                        ievImageEditPreview.setImageResourceBitmap(bitmap);
                        ievImageEditPreview.setCanScale(true);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    if (ievImageEditPreview != null) {
                        ievImageEditPreview.setImageResource(msg);
                        ievImageEditPreview.setCanScale(true);
                    }
                }
            });
        }
    }

    @Override
    public void initPreview() {
        // Without flags, all common-panel entries keep the visibility set in the layout.
        if (mImageBundleBuilder == null) {
            return;
        }
        tvImageEditBottomCommonClip.setVisibility(mImageBundleBuilder.isCanClip ? View.VISIBLE : View.GONE);
        tvImageEditBottomCommonFilter.setVisibility(mImageBundleBuilder.isNeedFilter ? View.VISIBLE : View.GONE);
        tvImageEditBottomCommonTag.setVisibility(mImageBundleBuilder.isCanAddTag ? View.VISIBLE : View.GONE);
        tvImageEditBottomCommonMosaic.setVisibility(mImageBundleBuilder.isCanDrawMosaic ? View.VISIBLE : View.GONE);
        tvImageEditBottomCommonPaint.setVisibility(mImageBundleBuilder.isCanDrawPaint ? View.VISIBLE : View.GONE);
        tvImageEditBottomCommonText.setVisibility(mImageBundleBuilder.isCanAddTextView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startBottomAnimation() {
        // Vertical slide relative to the panel's own height, from 1 (fully below its position) to
        // 0. For example, a 120 px panel starts 120 px lower; x stays put.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        rlEditImageBottom.startAnimation(translateAnimation);
        // Visibility is set after the animation starts so a hidden panel also appears; the slide
        // plays on every call, even if the panel is already visible.
        rlEditImageBottom.setVisibility(View.VISIBLE);
    }

    //公用的View处理
    @OnClick({R2.id.iv_image_edit_back, R2.id.iv_image_edit_save,
            R2.id.tv_image_edit_bottom_common_clip, R2.id.tv_image_edit_bottom_common_filter, R2.id.tv_image_edit_bottom_common_tag, R2.id.tv_image_edit_bottom_common_mosaic,
            R2.id.tv_image_edit_bottom_common_paint, R2.id.tv_image_edit_bottom_common_text,
            //裁剪的View
            R2.id.tv_image_edit_bottom_clip_route, R2.id.tv_image_edit_bottom_clip_reset, R2.id.iv_image_edit_bottom_clip_back, R2.id.iv_image_edit_bottom_clip_save,
            //马赛克
            R2.id.iv_image_edit_bottom_mosaic_mosaic, R2.id.v_image_edit_bottom_mosaic_space, R2.id.iv_image_edit_bottom_mosaic_blur, R2.id.iv_image_edit_bottom_mosaic_reset, R2.id.iv_image_edit_bottom_mosaic_back, R2.id.iv_image_edit_bottom_mosaic_save,
            //涂鸦
            R2.id.iv_image_edit_bottom_paint_reset, R2.id.iv_image_edit_bottom_paint_back, R2.id.iv_image_edit_bottom_paint_save})
    public void onViewClicked(View view) {
        // Bindings use R2 ids because ButterKnife annotations in a library module need constant
        // values; the comparisons here use the runtime R ids.
        int id = view.getId();
        if (id == R.id.iv_image_edit_back) {
            onBackPressed();
        } else if (id == R.id.iv_image_edit_save) {
            saveImageEdit();

        } else if (id == R.id.tv_image_edit_bottom_common_clip) {

            // If tags are present, clipping first asks for confirmation to remove them; with no
            // tags it goes straight to clip mode.
            if (!ListUtils.isEmpty(ievImageEditPreview.getImageTagViewList())) {
                showIsDeleteAllTagDialog();
            } else {
                showPreviewClipMode();
            }

        } else if (id == R.id.tv_image_edit_bottom_common_filter) {
            //滤镜
            ImageEditUtils.editBitmap = ievImageEditPreview.getSourceBitmap();
            // The result comes back through onActivityResult with the same code 301, which reads
            // the filtered bitmap from the same static field.
            intent2Activity(ImageFilterActivity.class, 301);
            // Zero animation resources disable the activity transition in both directions.
            overridePendingTransition(0, 0);

        } else if (id == R.id.tv_image_edit_bottom_common_tag) {
            //标签
            ievImageEditPreview.setImageEditViewMode(ImageEditViewMode.TAG);
            // Tag mode keeps the top buttons but hides the whole bottom bar (status -1), leaving
            // the image free for taps that add tags.
            showOrHideToolbar(true);
            showBottomForType(-1);
            // The tag hint appears only when the preview has no tags yet; onAddTag and
            // onBackPressed hide it again.
            if (ListUtils.isEmpty(ievImageEditPreview.getImageTagViewList())) {
                llImageEditTagTip.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.tv_image_edit_bottom_common_mosaic) {
            //马赛克
            ievImageEditPreview.setImageEditViewMode(ImageEditViewMode.MOSAIC);
            showOrHideToolbar(false);
            // Entering mosaic mode always resets the brush to the mosaic type and updates both
            // selector buttons to match.
            showBottomForType(3);
            startBottomAnimation();
            // Scaling stays off for clip, mosaic and paint modes; only showPreviewNoneMode turns
            // it back on.
            ievImageEditPreview.setCanScale(false);
            ievImageEditPreview.setMosaicType(MosaicType.MOSAIC_TYPE);
            ivImageEditBottomMosaicMosaic.setSelected(true);
            ivImageEditBottomMosaicBlur.setSelected(false);
        } else if (id == R.id.tv_image_edit_bottom_common_paint) {
            //涂鸦
            ievImageEditPreview.setImageEditViewMode(ImageEditViewMode.PAINT);
            showOrHideToolbar(false);
            showBottomForType(4);
            startBottomAnimation();
            ievImageEditPreview.setCanScale(false);
        } else if (id == R.id.tv_image_edit_bottom_common_text) {
            //文本
            showAddStickerTextViewDialog(null);

        } else if (id == R.id.tv_image_edit_bottom_clip_route) {
            //裁剪旋转
            ievImageEditPreview.routeImage(-90);
            //1、如果旋转了，那么可以重置
            tvImageEditBottomClipReset.setEnabled(true);
        } else if (id == R.id.tv_image_edit_bottom_clip_reset) {
            //裁剪重置
            ievImageEditPreview.resetClipWindow();
            // Reset stays disabled until a rotation or an onClipWindowChange callback enables it
            // again.
            tvImageEditBottomClipReset.setEnabled(false);
        } else if (id == R.id.iv_image_edit_bottom_clip_back) {
            //返回
            showPreviewNoneMode();
            // Leaving clip mode disables reset so the next clip session starts with it off.
            tvImageEditBottomClipReset.setEnabled(false);
        } else if (id == R.id.iv_image_edit_bottom_clip_save) {
            //保存(逻辑)
            ievImageEditPreview.saveClip();
            showPreviewNoneMode();
            // saveClip runs before the mode change, so the clip is applied while the preview is
            // still in CLIP mode.
            tvImageEditBottomClipReset.setEnabled(false);
        } else if (id == R.id.iv_image_edit_bottom_mosaic_mosaic) {
            //涂抹马赛克
            ievImageEditPreview.setMosaicType(MosaicType.MOSAIC_TYPE);
            ivImageEditBottomMosaicMosaic.setSelected(true);
            ivImageEditBottomMosaicBlur.setSelected(false);

        } else if (id == R.id.iv_image_edit_bottom_mosaic_blur) {
            //涂抹模糊
            ievImageEditPreview.setMosaicType(MosaicType.BLUR_TYPE);
            ivImageEditBottomMosaicMosaic.setSelected(false);
            ivImageEditBottomMosaicBlur.setSelected(true);

        } else if (id == R.id.iv_image_edit_bottom_mosaic_reset) {
            //撤销
            ievImageEditPreview.undoMosaic();

        } else if (id == R.id.iv_image_edit_bottom_mosaic_back) {
            //马赛克撤销
            ievImageEditPreview.clearAllMosaicPath();
            showPreviewNoneMode();

        } else if (id == R.id.iv_image_edit_bottom_mosaic_save) {
            //保存(逻辑)
            ievImageEditPreview.setImageResourceBitmap(ievImageEditPreview.saveBitmap(false));
            // The current drawing is first baked into the preview image with saveBitmap(false);
            // only then are the mosaic paths cleared, so they are not drawn a second time over the
            // baked result.
            ievImageEditPreview.clearAllMosaicPath();
            showPreviewNoneMode();
            ievImageEditPreview.undoMosaic();

        } else if (id == R.id.iv_image_edit_bottom_paint_reset) {
            //撤销
            ievImageEditPreview.undoPaint();

        } else if (id == R.id.iv_image_edit_bottom_paint_back) {
            //涂鸦撤销
            ievImageEditPreview.clearAllPaintPath();
            showPreviewNoneMode();

        } else if (id == R.id.iv_image_edit_bottom_paint_save) {
            //保存(逻辑)
            ievImageEditPreview.setImageResourceBitmap(ievImageEditPreview.saveBitmap(false));
            // Same order as the mosaic save: bake the paint strokes into the image, then clear the
            // paint paths and return to the common panel.
            ievImageEditPreview.clearAllPaintPath();
            showPreviewNoneMode();
            ievImageEditPreview.undoPaint();
        }
    }

    //保存编辑内容
    @Override
    public void saveImageEdit() {
        //查看状态
        if (ievImageEditPreview.getImageEditViewMode() == ImageEditViewMode.TAG) {
            // In tag mode the save button only leaves tag mode; the activity stays open and no
            // result is set.
            showPreviewNoneMode();
        } else {
            Intent intent = new Intent();
            //先处理mTagInfoBeanArrayList
            if (mLocalMediaInfoBean.mTagInfoBeanArrayList == null) {
                // A null tag list is replaced with an empty one so the clear and addAll below can
                // run.
                mLocalMediaInfoBean.mTagInfoBeanArrayList = new ArrayList<>();
            }
            // The list is replaced rather than merged, so tags deleted in the editor also
            // disappear from the returned record.
            mLocalMediaInfoBean.mTagInfoBeanArrayList.clear();
            mLocalMediaInfoBean.mTagInfoBeanArrayList.addAll(ievImageEditPreview.getImageTagInfoBeanArrayList());

            //最后处理文件地址以及回调
            //1、先判断是否需要保存
            if (ievImageEditPreview.isEdit() || !ListUtils.isEmpty(ievImageEditPreview.getImageTagInfoBeanArrayList())
                    || !ListUtils.isEmpty(ievImageEditPreview.getBackgroundImgStickerTextViewList()) || ievImageEditPreview.getForegroundImgStickerTextView() != null) {
                // The file name is the current time in milliseconds plus ".jpg", placed under
                // ImageEditManager's image directory.
                String filePath = ImageEditManager.getInstance().getImageFileDirPath() + System.currentTimeMillis() + ".jpg";
                // A file is written only when the image was edited or has tags or text stickers;
                // the JPEG is saved at quality 100.
                BitmapUtils.getInstance().saveBitmapFile(ievImageEditPreview.saveBitmap(true),
                        filePath, Bitmap.CompressFormat.JPEG, 100, new OnSaveFileListener() {
                            @Override
                            public void onSuccess() {
                                //成功
                                mLocalMediaInfoBean.editPath = filePath;
                                intent.putExtra("ResultData", mLocalMediaInfoBean);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                // On failure the activity stays open, editPath is left unchanged
                                // and no result is set.
                                T.show("编辑照片失败");
                            }
                        });

            } else {
                // With nothing changed, no file is written; the record is returned with its
                // refreshed tag list and its old editPath.
                intent.putExtra("ResultData", mLocalMediaInfoBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void showOrHideToolbar(boolean isShow) {
        // Toggles both top buttons together with GONE. During a tag drag,
        // tagOrImgStickerTextViewMoveIsDelete uses INVISIBLE instead.
        ivImageEditBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ivImageEditSave.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBottomForType(int status) {
        // Status codes: -1 hides the bar, 1 shows the common panel, 2 clip, 3 mosaic, 4 paint. Any
        // other value changes nothing.
        if (status == -1) {
            rlEditImageBottom.setVisibility(View.GONE);
        } else if (status == 1) {
            //预览的普通View
            rlEditImageBottom.setVisibility(View.VISIBLE);
            llImageEditBottomCommon.setVisibility(View.VISIBLE);
            clImageEditBottomOther.setVisibility(View.GONE);
        } else if (status == 2) {
            //裁剪
            rlEditImageBottom.setVisibility(View.VISIBLE);
            llImageEditBottomCommon.setVisibility(View.GONE);
            clImageEditBottomOther.setVisibility(View.VISIBLE);
            clImageEditBottomClip.setVisibility(View.VISIBLE);
            clImageEditBottomMosaic.setVisibility(View.GONE);
            clImageEditBottomPaint.setVisibility(View.GONE);
        } else if (status == 3) {
            //马赛克
            rlEditImageBottom.setVisibility(View.VISIBLE);
            llImageEditBottomCommon.setVisibility(View.GONE);
            clImageEditBottomOther.setVisibility(View.VISIBLE);
            clImageEditBottomClip.setVisibility(View.GONE);
            clImageEditBottomMosaic.setVisibility(View.VISIBLE);
            clImageEditBottomPaint.setVisibility(View.GONE);
        } else if (status == 4) {
            //涂鸦
            rlEditImageBottom.setVisibility(View.VISIBLE);
            llImageEditBottomCommon.setVisibility(View.GONE);
            clImageEditBottomOther.setVisibility(View.VISIBLE);
            clImageEditBottomClip.setVisibility(View.GONE);
            clImageEditBottomMosaic.setVisibility(View.GONE);
            clImageEditBottomPaint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showIsDeleteAllTagDialog() {
        // The dialog is built fresh on each call.
        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(ImageEditActivity.this, "", "裁剪或旋转后，已添加的标签将被删除，确认继续？", "取消", "确定");
        iosChooseDialog.setOnItemClickListener(type -> {
            // Only item type 100 removes every tag and enters clip mode; any other choice leaves
            // the tags and the mode unchanged.
            if (type == 100) {
                ievImageEditPreview.removeAllTagView();
                showPreviewClipMode();
            }
        });
        iosChooseDialog.show();
    }

    @Override
    public void showPreviewNoneMode() {
        // Common exit from every sub-mode: mode NONE, top buttons shown, common panel shown,
        // scaling back on, and the bar slides in again.
        ievImageEditPreview.setImageEditViewMode(ImageEditViewMode.NONE);
        showOrHideToolbar(true);
        showBottomForType(1);
        ievImageEditPreview.setCanScale(true);
        startBottomAnimation();
    }

    @Override
    public void showPreviewClipMode() {
        // Clip mode hides the top buttons, so leaving it goes through the clip panel's back or
        // save button.
        ievImageEditPreview.setImageEditViewMode(ImageEditViewMode.CLIP);
        showOrHideToolbar(false);
        showBottomForType(2);
        startBottomAnimation();
        ievImageEditPreview.setCanScale(false);
    }

    @Override
    public void showAddStickerTextViewDialog(ImgStickerTextBean imgStickerTextBean) {
        // A new dialog is created on each call. Adding fires onTextAddClick, which creates a
        // sticker; editing fires onUpdateText, which changes the existing one.
        ImageEditAddStickerTextDialog imageEditAddStickerTextDialog = new ImageEditAddStickerTextDialog(ImageEditActivity.this);

        //监听，添加
        imageEditAddStickerTextDialog.setOnTextAddClickListener(new ImageEditAddStickerTextDialog.OnTextAddClickListener() {
            @Override
            public void onTextAddClick(ImgStickerTextBean imageTextBean) {
                ievImageEditPreview.addStickerTextView(imageTextBean);
            }

            @Override
            public void onUpdateText(ImgStickerTextBean imageTextBean) {
                ievImageEditPreview.updateStickerTextView(imageTextBean);
            }
        });
        // A non-null bean fills the dialog with that sticker's text, which is how
        // onImgStickerContextUpdate reopens an existing sticker for editing.
        if (imgStickerTextBean != null) {
            imageEditAddStickerTextDialog.setText(imgStickerTextBean);
        }
        imageEditAddStickerTextDialog.show();
    }

    //Tag或者文本移动是否删除
    @Override
    public void tagOrImgStickerTextViewMoveIsDelete(MotionEvent event) {
        //删除显示
        ivEditImageBottomIsDelete.setVisibility(View.VISIBLE);
        // In tag mode the top buttons become INVISIBLE rather than GONE, so they keep their space
        // and onTagCancelTouchListener can restore them.
        if (ievImageEditPreview.getImageEditViewMode() == ImageEditViewMode.TAG) {
            ivImageEditBack.setVisibility(View.INVISIBLE);
            ivImageEditSave.setVisibility(View.INVISIBLE);
        }
        // The bottom bar is hidden while a drag is in progress so the delete target is visible and
        // free to reach.
        rlEditImageBottom.setVisibility(View.GONE);

        float rawX = event.getRawX();
        float rawY = event.getRawY();

        // A strict bounds test in raw screen coordinates. A left of 0 means the bounds were never
        // measured, so the target is never selected. For example, rect (400,1500)-(680,1700) with
        // a touch at (500,1600) selects it.
        if (mDeleteIconRectF.left != 0 && rawX > mDeleteIconRectF.left && rawX < mDeleteIconRectF.right && rawY > mDeleteIconRectF.top && rawY < mDeleteIconRectF.bottom) {
            ivEditImageBottomIsDelete.setSelected(true);
        } else {
            ivEditImageBottomIsDelete.setSelected(false);
        }
    }

    //是否删除TagOrImgStickerTextView
    @Override
    public void isDeleteTagOrImgStickerTextView(MotionEvent event, int type, ImageTagView imageTagView, ImgStickerTextView imgStickerTextView) {
        // The target is hidden first. Deletion depends on the selected state left by the last move
        // event, not on the coordinates of this event.
        ivEditImageBottomIsDelete.setVisibility(View.GONE);

        if (ivEditImageBottomIsDelete.isSelected()) {
            // Type 1 means a tag and removes imageTagView; any other type removes
            // imgStickerTextView.
            if (type == 1) {
                if (ievImageEditPreview != null) {
                    ievImageEditPreview.removeTagView(imageTagView);
                }
            } else {
                if (ievImageEditPreview != null) {
                    ievImageEditPreview.removeSticker(imgStickerTextView);
                }
            }
            // The selection is cleared after a deletion so the next drag starts unselected.
            ivEditImageBottomIsDelete.setSelected(false);
        }
    }

    /**
     * Tags are restored from the record only when the preview has none, so repeated onInit calls
     * do not add duplicates.
     */
    @Override
    public void onInit() {
        //初始化Tag,如果不为空，并且Tag为空的情况下
        if (mLocalMediaInfoBean != null && ListUtils.isEmpty(ievImageEditPreview.getImageTagViewList()) && !ListUtils.isEmpty(mLocalMediaInfoBean.mTagInfoBeanArrayList)) {
            //初始化标签内容
            ievImageEditPreview.resetTagView(mLocalMediaInfoBean.mTagInfoBeanArrayList);
        }
    }

    @Override
    public void canUndo(int moveType, boolean isCanUndo) {
        // moveType 2 updates the mosaic undo button and 1 updates the paint one; their selected
        // state shows whether an undo is available.
        if (moveType == 2) {
            ivImageEditBottomMosaicReset.setSelected(isCanUndo);
        } else if (moveType == 1) {
            ivImageEditBottomPaintReset.setSelected(isCanUndo);
        }
    }

    @Override
    public void onAddTag(MotionEvent event) {
        // The limit is ten tags: with 9 tags a tenth can be added, with 10 the request is refused
        // and nothing is placed.
        if (!ListUtils.isEmpty(ievImageEditPreview.getImageTagViewList()) && ievImageEditPreview.getImageTagViewList().size() >= 10) {
            T.show("最多只可以添加十个标签哦");
            return;
        }
        llImageEditTagTip.setVisibility(View.GONE);
        // The tag is placed at the touch point before any text exists. Confirming sets its text;
        // cancelling removes it.
        ievImageEditPreview.addTagView(event.getX(), event.getY());

        AddTagDialog addTagDialog = new AddTagDialog(ImageEditActivity.this);
        addTagDialog.showAtLocation(getContentLayout());

        addTagDialog.setOnAddTagListener(new AddTagDialog.OnAddTagListener() {
            @Override
            public void onConfirm(String tagContent) {
                //1、处理数据
                ievImageEditPreview.setTagViewText(tagContent);
            }

            @Override
            public void onCancelClick() {
                //取消
                ievImageEditPreview.removeTagView();
            }
        });
    }

    @Override
    public void onImgStickerContextUpdate(ImgStickerTextBean imageStickerBean) {
        // Tapping to edit an existing sticker reopens the text dialog filled with that sticker's
        // content.
        showAddStickerTextViewDialog(imageStickerBean);
    }

    @Override
    public void onTagMoveListener(MotionEvent event) {
        //1、判断删除事件
        tagOrImgStickerTextViewMoveIsDelete(event);
    }

    /**
     * Restores only what tagOrImgStickerTextViewMoveIsDelete hid for the current mode. Outside tag
     * mode the bottom bar returns; in tag mode the top buttons return and the bottom bar stays
     * hidden.
     */
    @Override
    public void onTagCancelTouchListener(MotionEvent event, ImageTagView imageTagView) {
        //1、是否删除
        isDeleteTagOrImgStickerTextView(event, 1, imageTagView, null);
        //恢复
        if (ievImageEditPreview.getImageEditViewMode() != ImageEditViewMode.TAG) {
            rlEditImageBottom.setVisibility(View.VISIBLE);
        }
        if (ievImageEditPreview.getImageEditViewMode() == ImageEditViewMode.TAG) {
            ivImageEditBack.setVisibility(View.VISIBLE);
            ivImageEditSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImageStickerMoveListener(MotionEvent event) {
        //1、判断删除事件
        tagOrImgStickerTextViewMoveIsDelete(event);
    }

    /**
     * Stickers are not tied to tag mode, so the bottom bar is always restored after a sticker
     * drag.
     */
    @Override
    public void onImageStickerCancelTouchListener(MotionEvent event, ImgStickerTextView imgStickerTextView) {
        //1、是否删除
        isDeleteTagOrImgStickerTextView(event, 2, null, imgStickerTextView);
        //恢复
        rlEditImageBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClipWindowChange() {
        // A change to the clip window is enough to make reset available, even without a rotation.
        tvImageEditBottomClipReset.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back handling: in tag mode it returns to the common panel; after edits it asks for
        // confirmation; otherwise it finishes at once.
        llImageEditTagTip.setVisibility(View.GONE);
        if (ievImageEditPreview.getImageEditViewMode() == ImageEditViewMode.TAG) {
            showPreviewNoneMode();
        } else if (ievImageEditPreview.isEdit()) {
            IOSChooseDialog iosChooseDialog = new IOSChooseDialog(ImageEditActivity.this, "", "是否放弃此次编辑", "取消", "确定");
            iosChooseDialog.show();
            iosChooseDialog.setOnItemClickListener(type -> {
                // Only item type 100 finishes the screen and discards the edits; any other choice
                // stays in the editor.
                if (type == 100) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    //滤镜页面返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for code 301, which the filter launch uses, is accepted;
        // cancelled results leave the preview unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 301) {
            //滤镜完成
            ievImageEditPreview.setImageResourceBitmap(ImageEditUtils.editBitmap);
            // Marking the image as edited makes back ask for confirmation and makes saveImageEdit
            // write a new file.
            ievImageEditPreview.setEdit(true);
        }
    }
}
